/*
 * Shows one merchant's profile screen, identified by the "duoduoId" and "shopname" extras of the
 * starting intent. After onCreate wires up the views and click listeners, it posts getData, which
 * starts two requests at the same time: one for the introduction text and one for the detail
 * record. Both requests share one progress dialog. The detail callback fills sjPersonInfo, which
 * the map, share and app-download actions read later, so those actions depend on that request
 * having succeeded. onDestroy cancels any request still running.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.ShopnItroduceActivity;
import com.dd369.doying.domain.SJPersonInfo;
import com.dd369.doying.map.BsjMap1Activity;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.utils.ApkUpdateUtils;
import com.dd369.doying.utils.Utils;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息显示
 */
public class ShopCountActivity extends Activity{
    /**
     * Shared by both requests in getData; whichever of their callbacks runs dismisses it, on
     * success and on each failure path.
     */
    private ProgressDialog pd;
    private TextView shangjia_personintroduce; // 商家介绍
    private TextView shangjia_personphone; // 商家电话
    private LinearLayout shangjia_personphone_lin; // 商家电话区域
    private TextView bsj_appdown; //app下载
    private TextView shangjia_address; // 商家地址
    private LinearLayout map; // 商家地图
    private ImageView QRCode; // 分享的二维码
    private LinearLayout shangjia_qrcode; // 商家二维码区域

    private ImageView logo_search; // 商家logo

    private TextView title;
    /**
     * Stays null until the detail request returns STATE "0002", so every listener that uses it
     * checks for null first.
     */
    private SJPersonInfo sjPersonInfo = null; // 商家人员信息的类
    private ImageFetcher fetcher = null; // 获取图片
    /**
     * Replaced in onCreate by the "duoduoId" extra, which is null if the intent lacks that extra.
     */
    private String ddid = "";
    /**
     * App download page for this merchant, built in onCreate from ddid; it is the link that the
     * share panel sends.
     */
    private String urlPath = "";

    /**
     * Handed to NetUtils.getHttp for both requests.
     */
    private HttpUtils httpUtils = null;
    private HttpHandler<String> htpH;
    private HttpHandler<String> htpIntroH;

    public  static final String DOWNLOAD_FOLDER_NAME = "ddsc369";

    DownloadCompleteReceiver receiver;
    class DownloadCompleteReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
        }
    }
    /**
     * Umeng share controller, created with the instance; the QR code click configures it and then
     * opens it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays a slide-in-from-left animation as this screen opens.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        setContentView(R.layout.activity_bsjinfo);
        shangjia_personphone_lin = (LinearLayout) findViewById(R.id.shangjia_personphone_lin);
        shangjia_qrcode = (LinearLayout) findViewById(R.id.shangjia_qrcode);

        Intent intent = getIntent();
        this.ddid = intent.getStringExtra("duoduoId"); // 获取点点ID
        final String shopname = intent.getStringExtra("shopname"); //获取店铺名
        receiver=new DownloadCompleteReceiver();
        MyApplication.getInstance().addActivity(this);
        logo_search = (ImageView) findViewById(R.id.logo_search);
        shangjia_personphone = (TextView) findViewById(R.id.shangjia_personphone);
        bsj_appdown = (TextView)findViewById(R.id.bsj_appdown); //app下载

        // The whole phone row is clickable, not just the number text, and dials whatever text the
        // number view currently holds.
        shangjia_personphone_lin.setOnClickListener(new View.OnClickListener() { // 给予监听器
            @Override
            public void onClick(View v) {
                // 获取到text里面的值
                String s = shangjia_personphone.getText().toString().trim();
                // 拿到后进行跳转
                Intent intent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + s));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

       // The same listener object is set up as a field, and it reads ddid and sjPersonInfo only
       // when clicked.
       bsj_appdown.setOnClickListener(downlisteren);

        shangjia_address = (TextView) findViewById(R.id.shangjia_address);
        shangjia_personintroduce = (TextView) findViewById(R.id.shangjia_personintroduce);
        map = (LinearLayout) findViewById(R.id.shop_map);
        // This id comes from the support library's R class rather than the app's own R.
        title = (TextView) findViewById(android.support.v4.R.id.title);
        QRCode = (ImageView)findViewById(R.id.QRCode);
        // Images are requested at 230 by 230 pixels; the cache is attached before any loadImage
        // call so that both the logo and the QR code use it.
        fetcher = new ImageFetcher(getApplicationContext(), 230, 230);
        ImageCache imageCache = new ImageCache(getApplicationContext(),"bsjjieshao");
        fetcher.setImageCache(imageCache);

        urlPath = "http://www.shopapp.example/dd369mobile/new/download_mobile.jsp?duoduoId="+ddid;
        // Clicking the QR image opens the share panel rather than saving or scanning the image.
        QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: for shop name "A", the title is "Aapp下载:" and content adds urlPath
                // after it. The WeChat and QQ targets get the title plus link; the Weibo, SMS and
                // email targets get only content.
                String title = shopname+"app下载:";
                String content = shopname+"app下载:"+urlPath;
// 分享到微信好友
                ShareUtils.WXFX(mController, ShopCountActivity.this, title, urlPath);
// 分享到微信朋友圈
                ShareUtils.WXFXQ(mController, ShopCountActivity.this, title, urlPath);
// 分享到QQ
                ShareUtils.QQFX(mController, ShopCountActivity.this, title, urlPath);
// 分享到QQ空间
                ShareUtils.QQQFX(mController, ShopCountActivity.this, title, urlPath);
// 分享到腾讯微博
                ShareUtils.TXWB(mController, content);
// 分享到新浪微博
                ShareUtils.XLWB(mController, content);
// 点击分享列表页短信图标时调用
                ShareUtils.SMSFX(mController, content);
// 点击分享列表页email图标时调用
                ShareUtils.EMAILFX(mController, content);
// 关闭集成到分享中的平台
                mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
                // Called after every platform is set up and Renren and Douban are removed, so the
                // panel opens with those settings.
                mController.openShare(ShopCountActivity.this, false);

            }
        });

        // Reports app start to the Umeng push service.
        PushAgent.getInstance(this).onAppStart();
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without loaded details the map screen would get no "bean" extra, so a toast is
                // shown instead.
                if (sjPersonInfo != null) {
                    Intent intent = new Intent(ShopCountActivity.this,
                            BsjMap1Activity.class);
                    intent.putExtra("bean", sjPersonInfo);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "获取数据失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With a zero delay the fetch still waits until onCreate returns and the main looper
        // handles the posted message, so the progress dialog is shown after the activity is set
        // up. The handler callbacks are created inside getData, which runs on the main thread, so
        // they run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getData(ddid);
            }
        }, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single home entry, with id action_shouye, as a submenu.
        menu.addSubMenu(Menu.FIRST + 1, R.id.action_shouye, Menu.FIRST,
                R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shouye) {
            Intent intent = new Intent(this, IndexMainActivity.class);
            // CLEAR_TOP returns to an IndexMainActivity already in the task and finishes the
            // activities above it, including this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取数据
     */
    private void getData(String duoduoId) {
        // One dialog covers both requests started below, and neither request waits for the other.
        pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        pd.show();
        // Both URLs differ only in the "single" parameter: "introduce" gives the introduction
        // text, "my" gives the detail record.
        final String ITORDUCEpath = "http://www.shopapp.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=introduce&duoduoId="
                + duoduoId;
        getDatePersonintroduce(ITORDUCEpath); // 公司简介
        final String DEATILEDpath = "http://www.shopapp.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId="
                + duoduoId;
        getDataPersonDetailed(DEATILEDpath); // 详细信息
    }

    /**
     * 商家介绍加载数据
     *
     * @param path
     */
    private void getDatePersonintroduce(String path) {
        // The handle is kept so onDestroy can cancel the request. The handler gets what SUCESS
        // with the response string in obj, or FAIL or EXCEP.
        htpIntroH = NetUtils.getHttp(httpUtils, path, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    // The backend reports success through the JSON field STATE equal to "0002",
                    // not through HTTP status; any other state shows MESSAGE as a toast.
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;// 返回字符
                        try {
                            final JSONObject json = new JSONObject(result);
                            String  state2 = json.getString("STATE");
                            if ("0002".equals(state2)) {
                                 // Captured as final so the click listener below opens the
                                 // full-text screen with exactly this text.
                                 final String introduce = (json.getString("INTRODUCE")).trim();
                                shangjia_personintroduce.setText(introduce);
                                // The listener is only attached after a successful load, so
                                // tapping the introduction before that does nothing.
                                shangjia_personintroduce.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getApplicationContext(), ShopnItroduceActivity.class);
                                        intent.putExtra("introduce",introduce);
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                String message =(json.getString("MESSAGE")).trim();
                                Toast.makeText(ShopCountActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();
                            Toast.makeText(ShopCountActivity.this, "获取数据失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetUtils.FAIL:
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }, String.class);
    }

    /**
     * 人员详情加载数据
     *
     * @param path
     */
    private void getDataPersonDetailed(String path) {
        // Works like the introduction request, but fills sjPersonInfo and also shows or hides the
        // QR code area according to the result.
        htpH = NetUtils.getHttp(httpUtils, path, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case NetUtils.SUCESS: // 成功
                        String result = (String) msg.obj;// 返回字符
                        try {
                            final JSONObject json = new JSONObject(result);
                            String state2 = (json.getString("STATE")).trim();
                            // On success the QR area is shown before parsing; if parsing then
                            // throws, the catch block hides it again.
                            if ("0002".equals(state2)) {
                                shangjia_qrcode.setVisibility(View.VISIBLE);
                                JSONArray array = json.getJSONArray("root");
                                // Only the first element of "root" is used; an empty array throws
                                // JSONException, which takes the failure path.
                                JSONObject obj = array.getJSONObject(0);
                                // A new object replaces any earlier one, and listeners read the
                                // field when clicked, so they see the latest record.
                                sjPersonInfo = new SJPersonInfo(); // 商家的人员信息
                                // 保存到sjPersonInfo
                                sjPersonInfo.DUODUO_ID = obj.optString("DUODUO_ID");
                                sjPersonInfo.CUS_NAME = obj.optString("CUS_NAME");
                                sjPersonInfo.ADDRESS_DL = obj.optString("ADDRESS_DL");
                                sjPersonInfo.TYPES = obj.optString("TYPES");
                                sjPersonInfo.MOBILE_DL = obj.optString("MOBILE_DL");
                                sjPersonInfo.EMAIL = obj.optString("EMAIL");
                                sjPersonInfo.PLAQUE_DL = obj.optString("PLAQUE_DL");
                                sjPersonInfo.ERWEIMA_PATH = obj
                                        .optString("ERWEIMA_PATH");

                                sjPersonInfo.PV = obj.optString("PV");
                                sjPersonInfo.IS_DYB = obj.optString("IS_DYB");
                                sjPersonInfo.TITLE = obj.optString("TITLE");
                                sjPersonInfo.VISITORS = obj.optString("VISITORS");
                                sjPersonInfo.IN_DATE =  obj
                                        .optString("IN_DATE");
                                sjPersonInfo.FILEPATH = obj.optString("FILEPATH");
                                sjPersonInfo.NICKNAME = obj.optString("NICKNAME");
                                sjPersonInfo.CLICK = obj.optString("CLICK");
                                sjPersonInfo.STYLE = obj.optString("STYLE");
                                sjPersonInfo.CITY = obj.optString("CITY");
                                //判断logo是否可获取
                                if (sjPersonInfo.FILEPATH != null
                                        && !"".equals(sjPersonInfo.FILEPATH)) {
                                    // An empty FILEPATH skips the logo, leaving the image the
                                    // layout set.
                                    fetcher.loadImage(sjPersonInfo.FILEPATH,
                                            logo_search);
                                }
                                shangjia_personphone.setText(sjPersonInfo.MOBILE_DL);
                                shangjia_address.setText(sjPersonInfo.ADDRESS_DL);
                                //判断二维码
                                 String erweimaUrl = "http://www.shopapp.example"+sjPersonInfo.ERWEIMA_PATH;
                                if(sjPersonInfo.ERWEIMA_PATH.contains("http://www.shopapp.example")){
                                    fetcher.loadImage(sjPersonInfo.ERWEIMA_PATH, QRCode);
                                }else {
                                    if (erweimaUrl != null && !"".equals(erweimaUrl)) {
                                        fetcher.loadImage(erweimaUrl, QRCode);
                                    }
                                }

                                if(sjPersonInfo.FILEPATH!= null && !"".equals(sjPersonInfo.FILEPATH)){
                                    fetcher.loadImage(sjPersonInfo.FILEPATH, logo_search);
                                }
                                shangjia_personphone.setText(sjPersonInfo.MOBILE_DL);
                                shangjia_address.setText(sjPersonInfo.ADDRESS_DL);
                                // Example: TITLE "Shop" gives "Shop客户端,扫一扫 !".
                                title.setText(sjPersonInfo.TITLE+"客户端,扫一扫 !");
                            }else{
                                shangjia_qrcode.setVisibility(View.GONE);
                                String state = (json.getString("MESSAGE")).trim();
                             Toast.makeText(ShopCountActivity.this, state,
                                        Toast.LENGTH_SHORT).show();

                            }
                            pd.dismiss();
                        } catch (JSONException e) {
                            pd.dismiss();
                            shangjia_qrcode.setVisibility(View.GONE);
                            Toast.makeText(ShopCountActivity.this,"获取数据失败,请重试",
                                            Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case NetUtils.FAIL:
                        pd.dismiss();
                        // On network or data failure the QR area is hidden, so the share entry
                        // point is not offered without data.
                        shangjia_qrcode.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        shangjia_qrcode.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }, String.class);
    }
    /**
     * Checks run in order, and the first one that fails shows a toast and returns: a usable ddid
     * (not null, empty or "0"), a network connection, mounted external storage, and finally loaded
     * details with a non-empty QR path. Only then does it ask for confirmation.
     */
    View.OnClickListener downlisteren =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         // Copies ddid when clicked so the dialog callback below builds its URL from that value.
         final   String ddid2 = ddid;
            if (ddid2==null||"".equals(ddid2)||"0".equals(ddid2)) {
                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            }else if(!Utils.ischeckConnection(getApplicationContext())){
                Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT)
                        .show();
                return;
            }else if (!checkSDCardIsAvailable()) {
                Toast.makeText(getApplicationContext(), "外部存储空间不可用，请检查后再试",
                        Toast.LENGTH_LONG).show();
                return;
            }else if (!checkSDCardIsAvailable()) {
                Toast.makeText(getApplicationContext(), "外部存储空间不可用，请检查后再试",
                        Toast.LENGTH_LONG).show();
                return;
            }else if (sjPersonInfo == null||sjPersonInfo.ERWEIMA_PATH.trim()==null||"".equals(sjPersonInfo.ERWEIMA_PATH.trim())) {
                Toast.makeText(getApplicationContext(), "该app暂时不存在", Toast.LENGTH_LONG).show();
                return;
            }else{
                // The download starts only from the positive button; the negative button's
                // callback is empty, and the dialog closes either way.
                AlertDialog.Builder ab=new AlertDialog.Builder(ShopCountActivity.this,AlertDialog.THEME_HOLO_LIGHT);//实例化Builder对象
                ab.setTitle("提示");//设置对话框标题
                ab.setMessage("建议WIFI下下载,数据包比较大");//设置对话框显示内容
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String downLoadTitle = "";
                        if (sjPersonInfo != null) {
                            downLoadTitle = sjPersonInfo.TITLE.trim();
                        }
                        String download = "";
                        // Merchant "268268" maps to the plain "DYB.apk" file; any other id is put
                        // in front of it, e.g. "1001" gives "?info=1001DYB.apk".
                        if("268268".equals(ddid2)){
                            download = "http://www.shopapp.example/download/?info=DYB.apk";
                        }else {
                            download = "http://www.shopapp.example/download/?info="+ddid2+"DYB.apk";
                        }
                        String forced = ddid2+"DYB.apk";
                        try {
                            // The download title is the merchant TITLE, trimmed. Any exception
                            // from starting the download is only printed, and no message is shown
                            // to the user.
                            ApkUpdateUtils.download(ShopCountActivity.this, download, downLoadTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog ad=ab.create();
                ad.show();//显示对话框

            }

        }
    };


    /**
     * 判断sdcard是否可用
     */
    public boolean checkSDCardIsAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    public String encodeGB(String string)
    {
        // 按"/"拆分，第一段之后的每段用GB2312编码后重新拼接
        String split[] = string.split("/");
        for(int i=1;i<split.length;i++)
        {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] +"/" + split[i];
        }
        // 空格编码为%20
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is caught and ignored.
        if( receiver!=null)
        {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // 接收器未注册
            }
        }
        // Cancels only requests that have not already been cancelled, so their callbacks do not go
        // on updating this screen's views after it is destroyed.
        if (htpH != null && !htpH.isCancelled()) {
            htpH.cancel();
        }
        if (htpIntroH != null && !htpIntroH.isCancelled()) {
            htpIntroH.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matched with onPause so Umeng analytics counts the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }







}
