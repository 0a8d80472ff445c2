/*
 * Shows a fixed explanation page about e-vouchers in a WebView. The page comes from an inline HTML
 * string, not a URL, and the screen has a close button and a progress bar fed by the
 * WebChromeClient. Link taps go through MyWebViewClient, which keeps navigation inside the WebView
 * or hands tel: links to the dialer. onKeyDown and onPageFinished share the clearHistoryOnLoad
 * flag: a Back press steps back and reloads the inline markup, and once that load finishes the
 * history is wiped so the following Back leaves the activity. Umeng analytics is told of each
 * resume and pause.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;
import com.dd369.doying.utils.Utils;

//e券说明页
public class EBDIRWebViewActivity extends  Activity {
    private WebView webview_action;
    private TextView title_name_set;
    private ImageView findpassclose;
    private ProgressBar findpass_pro;
/**
 * Markup that onKeyDown reloads when Back is pressed. It holds the same HTML that onCreate loads
 * first, so going back always returns to the explanation page.
 */
private String prod="";
    /**
     * One-shot flag. onKeyDown sets it just before reloading prod, and the next onPageFinished
     * reads it and resets it.
     */
    private boolean clearHistoryOnLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent=getIntent();
        String cid=intent.getStringExtra("shopID");
        String url="http://m.shop.example/shopindex/"+cid;
        webview_action=(WebView)findViewById(R.id.webview_action);
        findpassclose=(ImageView)findViewById(R.id.findpassclose);
        findpass_pro=(ProgressBar)findViewById(R.id.web_url_pro);
        title_name_set=(TextView)findViewById(R.id.title_name_set) ;
        title_name_set.setText("e券说明");
        // onProgressChanged reports values from 0 to 100, so a max of 100 maps them straight onto
        // the bar without scaling.
        findpass_pro.setMax(100);
        webview_action.getSettings().setDefaultTextEncodingName("utf-8") ;
        webview_action.getSettings().setBlockNetworkImage(false); //设置不阻止网络图片
        WebSettings webSettings = webview_action.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overlay scrollbars are drawn over the page content, so they take no width from the
        // layout.
        webview_action.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存模式
        webSettings.setDatabaseEnabled(true); // 开启 database storage API 功能
        // getDir creates the private directory if it is missing, so the database path handed to
        // the WebView always exists.
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);

        // 开启 Application Caches 功能
        // 设置Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        prod="<style>   img{ width:100%; height: auto ; padding:5px;} </style>  <div class='eb_right'><div class='eb_right_c'><div class='eb_right_cc eb_mt30' ><ul><li class='eb_mt30'><img src='http://www.shop.example/images/eb_sm.jpg' class='eb_ml330'/></li>" +
                "<li><p>e券是由示例商城的合作商家（简称宝商家）送给顾客的电子礼品券（电子积分）；e券可在示例商城换领相应各种礼品、或等值人民币（一个e券抵一元）用于购物。</p>" +
                "<p>宝商家赠送e券</p><p>宝商家是指和示例商城合作的实体商家，顾客到其商家消费，宝商家根据顾客的消费金额，赠送一定数额的e券给顾客（如买一送一），赠送e券给顾客如以下方式：</p>" +
                "<p>1、发放e券卡并充值e券到其电子账户；</p><p>2、通过顾客所报的手机号码自动在示例商城建立电子账户，充入e券；</p>" +
                "<p>3、顾客报来已有的账户（示例码或手机号码），直接充入。</p></li><li class='eb_mt30 eb_mb10'><img src='http://www.shop.example/images/ebk.jpg' class='eb_ml250' />" +
                "<h1 class='eb_mt10 eb_ml420 eb_mb30'>e券卡</h1></li></ul></div>" +
                "<div class='eb_right_cc eb_mt30'><ul><li class='eb_mt30'><img src='http://www.shop.example/images/eb_zmy.jpg' class='eb_ml330'/></li>" +
                "<li class='eb_mt80 eb_mb50'><p>　　e券是电子礼品券（积分），以电子形式存放在持卡人的账户，当持卡人使用时，系统自动按先有先用原则自动抵扣最早获得的e券，充值日期早的，优先使用。" +
                " e券可转送，e券转送时，也按照充值的时间顺序，先转出充值日期早的。e券在示例商城通用。</p><p>　　购物时，若选用全额e券，点击所选商品，系统自动扣除您账户e券，届时商品就送到您的门前。" +
                "个别商品不包邮，需承担邮费（邮费可到付）。部分商品是人民币+e券，这些商品可大比例使用e券+人民币方式特惠购物，即一个e券当一元人民币抵用。当您没有或e券不足，也可用人民币等值使用。</p>" +
                " <p>　　e券有效期</p><p>　　每笔e券从充值之日起，有效使用期为18个月。</p></li></ul></div></div></div><div class='clear'></div> ";
        // The page text is built in code. Every image uses an absolute http URL, so the images
        // still resolve when the base URL passed to loadDataWithBaseURL is null.
        String html="<style>   img{ width:100%; height: auto ; padding:5px;} </style>  <div class='eb_right'><div class='eb_right_c'><div class='eb_right_cc eb_mt30' ><ul><li class='eb_mt30'><img src='http://www.shop.example/images/eb_sm.jpg' class='eb_ml330'/></li>" +
                "<li><p>e券是由示例商城的合作商家（简称宝商家）送给顾客的电子礼品券（电子积分）；e券可在示例商城换领相应各种礼品、或等值人民币（一个e券抵一元）用于购物。</p>" +
                "<p>宝商家赠送e券</p><p>宝商家是指和示例商城合作的实体商家，顾客到其商家消费，宝商家根据顾客的消费金额，赠送一定数额的e券给顾客（如买一送一），赠送e券给顾客如以下方式：</p>" +
                "<p>1、发放e券卡并充值e券到其电子账户；</p><p>2、通过顾客所报的手机号码自动在示例商城建立电子账户，充入e券；</p>" +
                "<p>3、顾客报来已有的账户（示例码或手机号码），直接充入。</p></li><li class='eb_mt30 eb_mb10'><img src='http://www.shop.example/images/ebk.jpg' class='eb_ml250' />" +
                "<h1 class='eb_mt10 eb_ml420 eb_mb30'>e券卡</h1></li></ul></div>" +
                "<div class='eb_right_cc eb_mt30'><ul><li class='eb_mt30'><img src='http://www.shop.example/images/eb_zmy.jpg' class='eb_ml330'/></li>" +
                "<li class='eb_mt80 eb_mb50'><p>　　e券是电子礼品券（积分），以电子形式存放在持卡人的账户，当持卡人使用时，系统自动按先有先用原则自动抵扣最早获得的e券，充值日期早的，优先使用。" +
                " e券可转送，e券转送时，也按照充值的时间顺序，先转出充值日期早的。e券在示例商城通用。</p><p>　　购物时，若选用全额e券，点击所选商品，系统自动扣除您账户e券，届时商品就送到您的门前。" +
                "个别商品不包邮，需承担邮费（邮费可到付）。部分商品是人民币+e券，这些商品可大比例使用e券+人民币方式特惠购物，即一个e券当一元人民币抵用。当您没有或e券不足，也可用人民币等值使用。</p>" +
                " <p>　　e券有效期</p><p>　　每笔e券从充值之日起，有效使用期为18个月。</p></li></ul></div></div></div><div class='clear'></div> ";
        // Loaded as data with utf-8 declared both as the encoding argument and as the default text
        // encoding, so the Chinese text renders correctly.
        webview_action.loadDataWithBaseURL(null,html, "text/html", "utf-8",null);
        webview_action.setWebViewClient(new MyWebViewClient());
        findpassclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBDIRWebViewActivity.this.finish();
            }
        });

        // The bar follows each load's progress. When a load reaches 100 the bar is set to GONE,
        // and no code here makes it visible again.
        webview_action.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                findpass_pro.setProgress(progress);
                if(progress==100) {
                    findpass_pro.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng counts page sessions from paired onResume and onPause calls, so each call stays
        // inside the matching lifecycle callback, after the super call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 在当前WebView中打开链接，tel: 链接打开拨号
     *
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "tel:" anywhere opens the dialer. Every other link opens inside
            // this WebView, not an external browser.
            if(url.indexOf("tel:")<0){
                // Loading the URL here keeps the new page in this WebView's back history, which
                // onKeyDown then relies on through canGoBack.
                view.loadUrl(url);
            }else{
                // The whole URL string is passed to the dialer helper. For example, "tel:123"
                // reaches Utils.dial unchanged, prefix included.
                Utils.dial(EBDIRWebViewActivity.this, url);
            }
            // Returning true tells the WebView the app handled the URL. The branches above do the
            // actual navigation or dialing in both cases.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first load that finishes after a Back press clears history, because the
            // flag is reset before clearHistory runs.
            if (clearHistoryOnLoad) {
                clearHistoryOnLoad = false;
                view.clearHistory();
            }
        }
    }
    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the WebView has a previous page. Otherwise the check
        // fails and the press falls through to the default handling.
        if (webview_action.canGoBack()&&keyCode ==KeyEvent.KEYCODE_BACK)
        {
            webview_action.goBack(); //goBack()表示返回WebView的上一页面
            // The reload of the explanation markup from prod replaces the history step from
            // goBack(); its history is cleared once it has loaded, so the next Back closes the screen.
            clearHistoryOnLoad = true;
            webview_action.loadDataWithBaseURL(null,prod, "text/html", "utf-8",null);
            return true;
        }
        // Other keys, and Back when the WebView has no history, go to Activity's own handling,
        // where Back closes the screen.
        return super.onKeyDown(keyCode, event);
    }
}
