/*
 * Shows the user's red-packet records as a paged list, 20 rows per request, with a pull-to-refresh
 * header and a footer for loading more. onCreate reads the user id from shared preferences, builds
 * the list and requests page 1 through initData1, or shows a retry panel when offline. initData1
 * sends the request, parses the reply on a worker thread and passes the result to handler1, which
 * updates the list and the paging fields on the main thread. loadBoolean gates scroll loads and
 * refreshes, so they start a request only after handler1 has handled the previous reply.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RedPMeBean;
import com.dd369.doying.domain.RedPMeList;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MeRedPackActivity extends Activity implements AbsListView.OnScrollListener {

    @ViewInject(R.id.red_pack_me_record_list)
    private ListView list;
    @ViewInject(R.id.sj_me_loading)
    private ProgressBar core_loading;//显示内容
    @ViewInject(R.id.cord_err_page)
    private FrameLayout page_fram;//显示状态
    @ViewInject(R.id.iv_loading)
    private ProgressBar page_loading;
    @ViewInject(R.id.mycode_load)
    private LinearLayout page_err_linear;
    @ViewInject(R.id.sanji_buttom_rmb)
    private TextView sanji_buttom_rmb;
    @ViewInject(R.id.sanji_buttom_ebi)
    private TextView sanji_buttom_ebi;
    @ViewInject(R.id.red_pack_me_cus_ptrclass)
    private PtrClassicFrameLayout mPtrFrame;


    //返回
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    //显示标题
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;
    //上啦加载
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    //下拉刷新加载
    private boolean loadBoolean = false;
    private LayoutInflater inflater;
    private View foot;
    private ArrayList<RedPMeBean> data1 = new ArrayList<RedPMeBean>();
    /**
     * Row total from the server's TOTALNUM; loading more stops once curNum reaches it.
     */
    private int totalNum = 0;
    //参数
    private int curPage = 1;
    private int pageNum = 20;
    /**
     * Rows counted as loaded, pageNum * curPage after each page, so it can pass totalNum on the
     * last page.
     */
    private int curNum = 0;
    /**
     * User id sent as duoduoId; stays empty if no DUODUO_ID is saved under loginInfo.
     */
    private String ddid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_pack_me_record);
        ViewUtils.inject(this);
        person_title_text.setText(getResources().getString(R.string.me_redp_text));
        SharedPreferences sp = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        ddid = sp.getString("DUODUO_ID", "");
        inflater = LayoutInflater.from(this);
        initCoreView();//处理下拉刷新
        initFootView();
        // Added as a non-selectable footer before setAdapter; getCount still counts it, which the
        // scroll check relies on.
        list.addFooterView(foot, null, false);//添加一个页脚
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        // Online, the full-screen spinner covers the first load and the footer stays hidden.
        if (Utils.ischeckConnection(getApplicationContext())) {
            page_fram.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            core_loading.setVisibility(View.VISIBLE);
            //有网络线程
            String url = "http://www.app-host.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp";
            initData1(url);
        } else {
            // Set true offline so that a later pull-to-refresh is allowed to start a load.
            loadBoolean = true;
            page_fram.setVisibility(View.VISIBLE);
            page_err_linear.setVisibility(View.VISIBLE);
            page_loading.setVisibility(View.GONE);
            page_err_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click while still offline does nothing.
                    if (Utils.ischeckConnection(getApplicationContext())) {
                        loadBoolean = false;
                        foot.setVisibility(View.GONE);
                        page_fram.setVisibility(View.GONE);
                        core_loading.setVisibility(View.VISIBLE);
                        String url = "http://www.app-host.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp";
                        initData1(url);
                    }
                }
            });
        }
        //返回事件
        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Triggers a load-more when scrolling stops with the footer as the last visible row. With
        // totalNum 45, curNum 20 and then 40 request more; after the third page curNum is 60 and
        // the footer shows its end text.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1) && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                //上次请求结束后才触发
                if (loadBoolean) {
                    loadBoolean = false;
                    String url = "http://www.app-host.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp";
                    initData1(url);
                }
            } else if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1) && curNum >= totalNum) {
                // Skipped while curNum is 0, so no end text appears before any page has loaded.
                if (curNum > 0) {
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.GONE);
                    proText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Binds rows with the holder pattern; rows alternate backgrounds by position parity, e.g.
     * position 0 white and position 1 light grey.
     */
    private BaseAdapter<RedPMeBean> adapter = new BaseAdapter<RedPMeBean>(data1) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MeRedPackActivity.HolderView holderView = null;
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_red_pack_item, null);
                holderView = new MeRedPackActivity.HolderView();
                holderView.one = (TextView) view.findViewById(R.id.me_red_pack_one);
                holderView.two = (TextView) view.findViewById(R.id.me_red_pack_two);
                holderView.three = (TextView) view.findViewById(R.id.me_red_pack_three);
                holderView.content = (LinearLayout) view.findViewById(R.id.me_red_pack_item_linear);
                view.setTag(holderView);
            } else {
                holderView = (MeRedPackActivity.HolderView) view.getTag();
            }
            if (position % 2 == 0) {
                //隔行背景色
                holderView.content.setBackgroundColor(Color.WHITE);
            } else {
                holderView.content.setBackgroundColor(0xfff0f0f0);
            }

            RedPMeBean red_pack_bean = data.get(position);
            String one = red_pack_bean.ORDER_ID;
            float two = red_pack_bean.MY_RP_AMOUNT;
            String three = red_pack_bean.ORDER_NAME;

            // The first line wraps ORDER_ID in fixed text. The amount is a float, so 5 shows as
            // 5.0 before the e-voucher suffix.
            holderView.one.setText("duobno" + "红包" + "(" + "duobno号：" + one + ")");
            holderView.two.setText(three);
            String stwo = two + "e" + "券";
            holderView.three.setText(stwo);
            return view;
        }
    };

    class HolderView {
        public TextView one;
        public TextView two;
        public TextView three;
        public LinearLayout content;
    }

    /**
     * Injecting with foot as root binds proView and proText from the footer layout, which stateOne
     * and onScrollStateChanged toggle.
     */
    private void initFootView() {
        foot = inflater.inflate(R.layout.listview_footer, null);
        ViewUtils.inject(this, foot);
    }

    //分页参数初始化
    private void pageInit() {
        // Resets paging so the next reply counts as page 1 and replaces the list.
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    //1.上啦加载时显示
    private void stateOne() {
        // Returns the footer to spinner mode and hides it, undoing any end text.
        if (null != foot) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a pull header that refreshes on release and stays open while loading.
     */
    private void initCoreView() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (Utils.ischeckConnection(getApplicationContext())) {
                    // If a request is still pending nothing starts here, and the header closes
                    // when handler1 handles that request's reply.
                    if (loadBoolean) {
                        loadBoolean = false;
                        pageInit();
                        stateOne();
                        String url = "http://www.app-host.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp";
                        initData1(url);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    //获取数据
    public void initData1(String url) {
//联网请求数据
        HttpUtils httpUtils = new HttpUtils();
        // Responses are cached for 10 s (10,000 ms) with cache size 0, and text is decoded as GBK;
        // the params are GBK-encoded and sent in the query string of a POST.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.configHttpCacheSize(0);
        httpUtils.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("page", curPage + "");
        params.addQueryStringParameter("perPage", pageNum + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure becomes message 400 for handler1.
                Message message = handler1.obtainMessage();
                message.what = 400;//联网异常
                handler1.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                final String r = stringResponseInfo.result;
                // Parsing runs on a new thread. The finally block sends exactly one message
                // whatever the parse outcome: 200 with the list, or 500 for malformed JSON.
                new Thread() {

                    @Override
                    public void run() {
                        Message message = handler1.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            RedPMeList et_list = gson.fromJson(r, RedPMeList.class);//数据解析
                            message.what = 200;
                            message.obj = et_list;
                        } catch (JsonSyntaxException e) {
                            message.what = 500;//返回数据异常
                            e.printStackTrace();
                        } finally {
                            handler1.sendMessage(message);
                        }
                    }
                }.start();
            }
        });
    }

    //处理联网请求
    Handler handler1 = new Handler() {

        // Runs on the thread that created the activity, the main thread, so it can update views;
        // every message hides the first-load spinner.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            core_loading.setVisibility(View.GONE);
            switch (what) {
                case 200:
                    RedPMeList red_pack_record = (RedPMeList) msg.obj;
                    // A null parse result, as Gson gives for an empty body, fails the success
                    // check through these null guards.
                    String state = red_pack_record == null ? null : red_pack_record.STATE;
                    String message = red_pack_record == null ? null : red_pack_record.MESSAGE;
                    // Success needs STATE 0002 and a non-null root. Page 1 replaces the rows,
                    // later pages append, and curNum becomes pageNum * curPage, e.g. 40 after page
                    // 2.
                    if ("0002".equals(state) && red_pack_record.root != null) {
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        totalNum = red_pack_record.TOTALNUM;
                        adapter.data.addAll(red_pack_record.root);
                        adapter.notifyDataSetChanged();
                        curNum = pageNum * curPage;
                        curPage++;
                    } else {
                        Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                    }
                    loadBoolean = true;//命令可以重新出发上啦加载
                    mPtrFrame.refreshComplete();
                    break;
                // Malformed JSON re-enables loading, closes the header and toasts a data error;
                // paging is unchanged, so the same page is requested next.
                case 500:
                    loadBoolean = true;
                    mPtrFrame.refreshComplete();
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                // A network failure keeps curPage, so the next scroll or refresh retries the same
                // page.
                case 400:
                    loadBoolean = true;//命令可以重新出发上啦加载
                    mPtrFrame.refreshComplete();
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
