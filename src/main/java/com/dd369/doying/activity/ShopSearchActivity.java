/*
 * Runs a two-tab keyword search screen: with tableTag 1 the keyword is posted to the product
 * search endpoint, with tableTag 2 to the merchant endpoint, and both tabs fill the one
 * GridAdapter, which draws a merchant row or a product row depending on each item's type. A search
 * can start from the search button, the keyboard search action, a tapped history entry,
 * pull-to-refresh or a tab switch, and each of these ends in setRefreshFun. setRefreshFun cancels
 * pending requests, resets paging and records the keyword in the local history store through
 * BsjFoodSearchManger. Scrolling to the footer requests the next page while curNum is below
 * totalNum, and connState keeps a second page request from starting while one is pending. A second
 * list shows saved history entries that match the typed text.
 */
package com.dd369.doying.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.bsj.liren.FSZBActivity;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.SearchInfo;
import com.dd369.doying.domain.SearchListInfo;
import com.dd369.doying.domain.SearchNewInfo;
import com.dd369.doying.manager.BsjFoodSearchManger;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.KeyBoardUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**搜索*/

public class ShopSearchActivity extends FragmentActivity implements AbsListView.OnScrollListener {
    //搜索结果列表
    @ViewInject(R.id.bsj_food_null_list)
    private ListView bsj_food_null_list;
    /**
     * Footer under the result list. It shows a spinner while the next page loads, or proText once
     * every page has been received.
     */
    private View foot;
    /**
     * Total result count reported by the server for the current query, set on each successful
     * response.
     */
    private int totalNum = 0;
    /**
     * Estimated count loaded so far, computed as pageSize times the pages received, so it can pass
     * the real count on the last page. For example, with pageSize 20, after page 2 curNum is 40;
     * with totalNum 35 no further page is requested.
     */
    private int curNum = 0;
    private String state = "0";
    private String duoduoId = "";
    /**
     * Next page to request, 1-based. pageInit resets it, and only a successful "0002" response
     * advances it.
     */
    private int curPage = 1;
    private int pageSize = 20;
    HttpUtils htp = null;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    private String longinddid;
    public String room_type = "";

    //搜索
    private SQLiteDatabase db;
    /**
     * History store for typed keywords; every call in this class passes the same "1" argument.
     */
    private BsjFoodSearchManger cm = null;
    private FoodRoomBean bean;
    private String modex;

    @ViewInject(R.id.filter_order_nospending_bottom)
    private View filter_order_nospending_bottom;//第二个标签选中时显示的线

    @ViewInject(R.id.filter_order_all_bottom)
    private View filter_order_all_bottom;//第一个标签选中时显示的线


    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;//搜索按钮

    @ViewInject(R.id.bsj_food_cet_search)
    private ClearEditText serchet;//输入文本框

    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;

    private LayoutInflater inflater;

    @ViewInject(R.id.bsj_food_null_room_search_img)
    private ImageView bsj_food_null_room_search_img;

    @ViewInject(R.id.bsj_food_null_search_list)
    private ListView bsj_food_null_search_list;

    @ViewInject(R.id.filter_table_layout_allorder)
    private RelativeLayout filter_table_layout_allorder;

    @ViewInject(R.id.filter_table_layout_nospend)
    private RelativeLayout filter_table_layout_nospend;

    /**
     * Shared by both tabs. It holds BSJShopinfo items from the merchant search or SearchListInfo
     * items from the product search.
     */
    private GridAdapter adapter;
    private boolean isWork = false;
    private AVLoadingIndicatorView proView;
    private TextView proText;

    //判断是否是第一页调用还是第二页调用
    private int tableTag = 1;
    /**
     * True while a page request is pending or a refresh has just started; each onAfter sets it
     * back to false. Scroll-triggered loading runs only while it is false, so no page is requested
     * by scrolling before the first response completes.
     */
    boolean connState = true;
    /**
     * The query that the listed results belong to. isyes compares the input box against it to skip
     * redundant searches.
     */
    private String keywords = "";//记录输入框搜索内容

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_bsj_food_pro_search1);
        // Fills every @ViewInject field. It must run before initViews and the rest, which use
        // those views.
        ViewUtils.inject(this);

        bean = (FoodRoomBean) getIntent().getSerializableExtra("orderBean");

        inflater = LayoutInflater.from(this);

        //初始化 布局ui
        initViews();

        //输入框 hint文本
        serchet.setHint(R.string.search_poi_hint);
        //底部滑动
        filter_order_all_bottom.setVisibility(View.VISIBLE);
        filter_order_nospending_bottom.setVisibility(View.INVISIBLE);
        tableTag = 1;//设置 第一页 搜索


        //记录 搜索 记录
        db = ((MyApplication) getApplication())
                .getDBManagerInstance().getWritableDatabase();
        cm = new BsjFoodSearchManger(db);


        cm.delectAll("1");//清除所有 记录
        List<SearchNewInfo> list1 = cm.queryAll("1");
        // The history list is shown only when entries exist; otherwise it is hidden.
        if (list1 != null && list1.size() > 0) {
            bsj_food_null_search_list.setVisibility(View.VISIBLE);
            recordAdapter.data = list1;
        } else {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }
        bsj_food_null_search_list.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();

        bsj_food_null_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // isOitem is cleared for the duration of this handler and restored at its end, so
                // a click fired while the handler is running is ignored.
                if (isOitem) {
                    isOitem = false;
                    SearchNewInfo info = recordAdapter.data.get(i);
                    // setText runs the initlis watcher, which reloads matching history into
                    // recordAdapter. The tapped entry was already read, and closeListView below
                    // hides and empties that list again.
                    serchet.setText(info.name);
                    serchet.setSelection(info.name.length());
                    closeInputMethod(); //隐藏键盘

                    // Setting keywords to the entry before setRefreshFun makes isyes return true
                    // there, so excuseSave is skipped and the tapped entry is not stored again.
                    keywords = info.name;
                    closeListView();//关闭搜索列表
                    setRefreshFun();

                    isOitem = true;
                }
            }
        });

        longinddid = Utils.getdym(getApplicationContext());
        modex = Utils.getValue(getApplicationContext(), "MODE");


        // Inflated without a parent and hidden until a scroll reaches the end of a list that has
        // more pages.
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot
                .findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);

        foot.setVisibility(View.GONE);

        adapter = new GridAdapter(new ArrayList<Object>());//gridview数数据


        //搜索结果列表
        bsj_food_null_list.addFooterView(foot);
        bsj_food_null_list.setAdapter(adapter);
        bsj_food_null_list.setOnScrollListener(this);


        //listview 点击监听
        bsj_food_null_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //底部加载视图没有对应数据
                if (position >= adapter.data.size()) {
                    return;
                }

                Object shopinfo = adapter.data.get(position);
                if (shopinfo instanceof BSJShopinfo) {


                    BSJShopinfo shopinfo1 = (BSJShopinfo) shopinfo;
                    String iND_NAME = shopinfo1.IND_NAME.trim();//搜索
                    String duoduoId = shopinfo1.DUODUO_ID.trim();
                    // A shop whose trimmed DUODUO_ID equals this literal opens FSZBActivity; every
                    // other shop opens BsjIndexActivity with the whole BSJShopinfo passed as
                    // "bean".
                    if ("264425".equals(duoduoId)) {
                        Intent intent = new Intent(getApplicationContext(),
                                FSZBActivity.class);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(ShopSearchActivity.this, BsjIndexActivity.class);
                        intent.putExtra("bean", shopinfo1);

                        startActivity(intent);
                    }
                } else if (shopinfo instanceof SearchListInfo) {
                    // Products open the details screen with the TYPES value as "type" and the
                    // trimmed product id as "productId".
                    SearchListInfo info = (SearchListInfo) shopinfo;
                    String product_id = info.getPRODUCT_ID().trim();
                    String id_type = info.getTYPES();
                    Intent intent = new Intent(
                            ShopSearchActivity.this,
                            ProductDetailsActivity.class);
                    intent.putExtra("type", id_type);
                    intent.putExtra("productId", product_id);
                    startActivity(intent);
                }
            }
        });

        // Registers the history-filter text watcher, then the ClearEditText callback that resets
        // the lists through refush.
        initlis();
        initInter();//内容变化监听

        initStdin();//搜索监听
        initOnclick();
        //后退
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索监听
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keywords keeps any surrounding spaces here. isyes compares trimmed values, so
                // setRefreshFun skips excuseSave and the untrimmed text is what gets encoded and
                // sent. History stores the trimmed text, and only when it is non-blank.
                keywords = serchet.getText().toString();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //插入记录
                if (keywords != null && !"".equals(keywords.trim())) {
                    cm.updatasimple(keywords.trim(), "1");
                }
                setRefreshFun();
            }
        });
    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod() {
        // Uses the focused view's window token and does nothing when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化 控件
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        // Initialize PtrFrameLayout
        final PtrClassicFrameLayout ptrBsjFoodLayout = mPtrFrame;
        // Configures pull-to-refresh: 1.7 pull resistance, a pull of 1.2 header heights needed to
        // refresh, and a header that stays visible during the refresh. With
        // setPullToRefresh(false) the refresh starts on release.
        ptrBsjFoodLayout.setLastUpdateTimeRelateObject(this);
        ptrBsjFoodLayout.setResistance(1.7f);
        ptrBsjFoodLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrBsjFoodLayout.setDurationToClose(200);
        ptrBsjFoodLayout.setDurationToCloseHeader(1000);
        ptrBsjFoodLayout.setPullToRefresh(false);
        ptrBsjFoodLayout.setKeepHeaderWhenRefresh(true);

        ptrBsjFoodLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A refresh may start only when the list content cannot scroll further up, that is
                // when it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request of either tab when the screen is destroyed.
        OkGo.getInstance().cancelTag("ShopSearchActivity_first");
        OkGo.getInstance().cancelTag("ShopSearchActivity_two");
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Runs only when scrolling stops. getCount includes the footer, so last visible position
        // count-1 means the footer is on screen.
        if (i == SCROLL_STATE_IDLE) {//没有滑动
            if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1)
                    && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.VISIBLE);
                proText.setVisibility(View.GONE);

                // A request starts only when none is pending. The flag is set before the call and
                // cleared again in that request's onAfter.
                if (!connState) {
                    connState = true;

                    //执行第几页
                    if (1 == tableTag) {
                        //搜索商品
                        getShopData(keywords);
                    } else if (2 == tableTag) {
                        //搜索商户
                        getData(keywords);
                    }
                }
            } else if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1)
                    && curNum >= totalNum && curNum > 0) {
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }


    /**
     * 查询sqlite
     */
    private void initlis() {
        serchet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Blank text restores the full history list and clears results and keywords
                // through refush; other text filters the history by that text.
                if (editable == null || "".equals(text.trim())) {
                    refush();//清空列表数据
                } else {
                    List<SearchNewInfo> list = cm.queryInfo(text, "1");
                    if (list != null && list.size() > 0) {
                        bsj_food_null_search_list.setVisibility(View.VISIBLE);
                        recordAdapter.data = list;
                        recordAdapter.notifyDataSetChanged();

                    } else {
                        bsj_food_null_search_list.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 查询内容发生变化
     */
    private void initInter() {
        // Whenever ClearEditText reports a change through this callback, the history and results
        // are reset the same way as for blank text.
        serchet.setTextChange(new ClearEditText.TextChange() {
            @Override
            public void onTextChangeAfetr(String sect) {
                refush();//清空列表数据
            }
        });
    }

    /**
     * keybordstdin
     */
    private void initStdin() {
        serchet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. Unlike tv_search, blank
                // input starts no search here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = serchet.getText().toString();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //插入记录
                    if (keywords != null && !"".equals(keywords.trim())) {
                        cm.updatasimple(keywords.trim(), "1");
                        setRefreshFun();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化重新开始 的值
     */
    private void pageInit() {
        // Resets paging so the next success callback treats its response as page 1 and clears the
        // old rows.
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Hides the footer and puts it back in spinner mode, so the next load-more shows progress.
     */
    private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    //关键字按表单格式编码
    private String encodeKeyword(String msg) {
        // Form-encodes the keyword in GB2312 to match the charset in the request content type; for
        // example "a b" becomes "a+b". If the charset is unsupported, the raw text is returned.
        if (msg == null) {
            return null;
        }
        try {
            return URLEncoder.encode(msg, "gb2312");
        } catch (UnsupportedEncodingException e) {
            return msg;
        }
    }

    //商户信息请求
    private void getData(String msg) {
        // Merchant search. For keyword "abc" on page 2 the body is
        // "action=searchDyb&keyword=abc&page=2&perPage=20".
        String RequestUlr = "http://www.shop.example/mobile/new/dyb_mobile.jsp";
        //参数
        String postData = "action=searchDyb&keyword=" + encodeKeyword(msg)
                + "&page=" + curPage
                + "&perPage=" + pageSize;
        // The body is sent as a raw form-encoded string. The tag lets setRefreshFun, the tab
        // clicks and onDestroy cancel the request.
        OkGo.post(RequestUlr)
                .requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), postData))
                .tag("ShopSearchActivity_first")
                .execute(new JsonCommCallback<BSJListShopinfo>() {
                    private LoadingDialog loadingDialog;

                    @Override
                    public void onBefore(BaseRequest request) {
                        // Each request gets a new callback instance, so one blocking dialog is
                        // created per request, and a tap outside it does not close it.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(ShopSearchActivity.this, R.layout.view_tips_loading2);
                            //点击外部不关闭对话框
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        loadingDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BSJListShopinfo shopinfo, Call call, Response response) {
                        String STATE = shopinfo.STATE;
                        String MESSAGE = shopinfo.MESSAGE;

                        // Only state "0002" is treated as carrying rows. Page 1 clears the list
                        // first so a new query replaces the old rows, and later pages append.
                        // curNum is set before curPage advances: after page 1, curNum is 20 and
                        // curPage becomes 2.
                        if ("0002".equals(STATE)) {
                            if (1 == curPage)
                                adapter.data.clear();

                            totalNum = shopinfo.TOTALNUM;
                            adapter.data.addAll(shopinfo.root);
                            adapter.notifyDataSetChanged();
                            curNum = pageSize * curPage;
                            curPage++;

                        } else {
                            if (1 == curPage)
                                adapter.data.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(), "没有数据");
                        }
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // No response means the connection failed; otherwise the toast depends on
                        // the HTTP code: 4xx, 5xx, or anything else.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            }
                        }
                    }

                    @Override
                    public void onAfter(BSJListShopinfo bsjListShopinfo, Exception e) {
                        // Runs after both success and error. It ends the refresh, closes the
                        // dialog and clears connState so scrolling can request another page.
                        closePtrClassicFrameLayout();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        connState = false;
                        super.onAfter(bsjListShopinfo, e);
                    }
                });
    }

    //商品搜索
    private void getShopData(String msg) {
        // Product search. It uses the same paging, dialog and error flow as getData, but posts to
        // the product endpoint without an action field; the rows it adds are the SearchListInfo
        // items GridAdapter draws as product rows.
        String RequestUlr = "http://www.shop.example/mobile/search_mobile.jsp";
        String postData = "keyword=" + encodeKeyword(msg)
                + "&page=" + curPage
                + "&perPage=" + pageSize;

        OkGo.post(RequestUlr)
                .requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), postData))
                .tag("ShopSearchActivity_two")
                .execute(new JsonCommCallback<SearchInfo>() {
                    private LoadingDialog loadingDialog;

                    @Override
                    public void onBefore(BaseRequest request) {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(ShopSearchActivity.this, R.layout.view_tips_loading2);
                            //点击外部不关闭对话框
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        loadingDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(SearchInfo info, Call call, Response response) {
                        String STATE = info.STATE;
                        String MESSAGE = info.MESSAGE;

                        // Same page handling as the merchant search: page 1 replaces the rows,
                        // later pages append, and curNum becomes pageSize times pages received.
                        if ("0002".equals(STATE)) {
                            if (1 == curPage)
                                adapter.data.clear();
                            totalNum = info.TOTALNUM;
                            adapter.data.addAll(info.root);
                            adapter.notifyDataSetChanged();
                            curNum = pageSize * curPage;
                            curPage++;
                        } else {
                            if (1 == curPage)
                                adapter.data.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(), "没有数据");
                        }
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            }
                        }
                    }

                    @Override
                    public void onAfter(SearchInfo searchInfo, Exception e) {
                        // Shared cleanup after success or error, which lets the next
                        // scroll-triggered page request run.
                        closePtrClassicFrameLayout();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        connState = false;
                        super.onAfter(searchInfo, e);
                    }
                });
    }

    /**
     * Without a connection it only ends the refresh animation. With one, the order matters:
     * pending requests are cancelled, connState is set to block load-more until the new response,
     * paging is reset so that response replaces the rows, and the history list is closed before
     * the keyword is checked.
     */
    public void setRefreshFun() {
        //有网络连接
        if (Utils.ischeckConnection(getApplicationContext())) {


            OkGo.getInstance().cancelTag("ShopSearchActivity_first");
            OkGo.getInstance().cancelTag("ShopSearchActivity_two");
            connState = true;
            pageInit();
            stateOne();


            closeListView();//关闭搜索列表

            //判断 输入框输入内容和已经加载的内容 是否相同
            if (!isyes()) {
                excuseSave();
            }
            //判断 是否有内容
            if (keywords == null || keywords.isEmpty()) {
                mPtrFrame.refreshComplete();
                return;
            }

            //执行第几页
            if (1 == tableTag) {
                //搜索商品
                getShopData(keywords);
            } else if (2 == tableTag) {
                //搜索商户
                getData(keywords);
            }
        } else {
            closePtrClassicFrameLayout();
        }
    }


    public void closePtrClassicFrameLayout() {//结束刷新
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * 关闭搜索列表
     */
    private void closeListView() {
        // Hides the history list and empties whatever list recordAdapter currently holds.
        hideSeachListView();
        clearSearchData();
    }

    /**
     * 隐藏搜索列表
     */
    private void hideSeachListView() {
        if (bsj_food_null_search_list != null) {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }
    }

    /**
     * 清空搜索 记录data
     */
    private void clearSearchData() {
        if (recordAdapter != null && recordAdapter.data != null) {
            recordAdapter.data.clear();
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     */
    private void refush() {
        //重新加载 查询的记录
        List<SearchNewInfo> list1 = cm.queryAll("1");
        if (list1 != null && list1.size() > 0) {
            bsj_food_null_search_list.setVisibility(View.VISIBLE);
            recordAdapter.data = list1;
        } else {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }
        recordAdapter.notifyDataSetChanged();

        //清空列表信息
        keywords = "";
        adapter.data.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Initialized with the activity instance, so it exists before onCreate uses it. Its data list
     * is both replaced by assignment and cleared in place elsewhere.
     */
    private BaseAdapter<SearchNewInfo> recordAdapter = new BaseAdapter<SearchNewInfo>(new ArrayList<SearchNewInfo>()) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are reused through the ViewHolder stored as the view's tag, so layout
                // inflation and lookup happen once per recycled view.
                convertView = LayoutInflater.from(ShopSearchActivity.this).inflate(R.layout.item_food_recodedb_pro, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_tv_food_pro_flag);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchNewInfo bsj_shopinfo = data.get(position);
            holder.textView.setText(bsj_shopinfo.name);
            return convertView;
        }
    };

    /**
     * Caches the single label of a history row.
     */
    class ViewHolder {
        public TextView textView;
    }

    private void initOnclick() {
        // Tab 1 does nothing when it is already selected and the input matches the shown query.
        // Otherwise it switches the underline, cancels both requests, empties the results and
        // searches again, so the same text is run against the product endpoint.
        filter_table_layout_allorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serchet.getText().toString();

                if (1 == tableTag) {
                    if (isyes()) {
                        return;
                    }
                }

                tableTag = 1;
                filter_order_all_bottom.setVisibility(View.VISIBLE);
                filter_order_nospending_bottom.setVisibility(View.INVISIBLE);

                OkGo.getInstance().cancelTag("ShopSearchActivity_first");
                OkGo.getInstance().cancelTag("ShopSearchActivity_two");

                closePtrClassicFrameLayout();

                if (adapter != null) {
                    if (adapter.data != null) {
                        adapter.data.clear();
                    }
                    adapter.notifyDataSetChanged();
                }

                setRefreshFun();

            }
        });


        // Tab 2 mirrors tab 1 and reruns the current text against the merchant endpoint.
        filter_table_layout_nospend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (2 == tableTag) {
                    if (isyes()) {
                        return;
                    }
                }
                tableTag = 2;
                filter_order_all_bottom.setVisibility(View.INVISIBLE);
                filter_order_nospending_bottom.setVisibility(View.VISIBLE);

                OkGo.getInstance().cancelTag("ShopSearchActivity_first");
                OkGo.getInstance().cancelTag("ShopSearchActivity_two");

                closePtrClassicFrameLayout();

                if (adapter != null) {
                    if (adapter.data != null) {
                        adapter.data.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                setRefreshFun();
            }
        });
    }


    /**
     * Every row inflates the same layout with a merchant part and a product part. getView shows
     * one and hides the other by item type, and both visibilities are set each time because rows
     * are recycled.
     */
    class GridAdapter extends BaseAdapter<Object> {

        public GridAdapter(List<Object> infos) {
            super(infos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView hv = null;
            if (convertView == null) {
                hv = new HolderView();
                convertView = LayoutInflater.from(ShopSearchActivity.this)
                        .inflate(R.layout.layout_item_search, null);
                hv.bsj_listimage = ((ImageView) convertView.findViewById(R.id.bsj_listimage));
                hv.bsj_dname = ((TextView) convertView.findViewById(R.id.bsj_dname));
                hv.bsj_addr = ((TextView) convertView.findViewById(R.id.bsj_addr));
                hv.bsj_type = ((TextView) convertView.findViewById(R.id.bsj_type));

                hv.bsj_root = ((FrameLayout) convertView.findViewById(R.id.fl_item_root));

                hv.product_imagemore = ((ImageView) convertView.findViewById(R.id.product_imagemore));
                hv.product_namemore = ((TextView) convertView.findViewById(R.id.product_namemore));
                hv.shop_title = ((TextView) convertView.findViewById(R.id.shop_title));
                hv.product_pricemore = ((TextView) convertView.findViewById(R.id.product_pricemore));
                hv.product_market_price = ((TextView) convertView.findViewById(R.id.product_market_price));
                hv.ll_item_root = ((LinearLayout) convertView.findViewById(R.id.ll_item_root));

                convertView.setTag(hv);
            } else {
                hv = (HolderView) convertView.getTag();
            }

            Object infos = data.get(position);
            if (infos instanceof BSJShopinfo) {
                hv.bsj_root.setVisibility(View.VISIBLE);
                hv.ll_item_root.setVisibility(View.GONE);
                BSJShopinfo shopinfo = (BSJShopinfo) infos;
                String SHOP_NAME = shopinfo.SHOP_NAME;
                String ADDRESS = shopinfo.ADDRESS;
                String IND_NAME = shopinfo.IND_NAME;
                String pic_url = shopinfo.FILEPATH;
                hv.bsj_dname.setText(SHOP_NAME);
                hv.bsj_addr.setText(ADDRESS);
                hv.bsj_type.setText(IND_NAME);

                String image_url;
                // Relative image paths starting with "/" are prefixed with the site host; any
                // other value is passed to Glide as is.
                if (pic_url != null && pic_url.startsWith("/")) {
                    image_url = "http://www.shop.example" + pic_url;
                } else {
                    image_url = pic_url;
                }

                Glide.with(ShopSearchActivity.this).load(image_url).into(hv.bsj_listimage);
            } else if (infos instanceof SearchListInfo) {
                hv.bsj_root.setVisibility(View.GONE);
                hv.ll_item_root.setVisibility(View.VISIBLE);
                SearchListInfo info = (SearchListInfo) infos;
                hv.product_namemore.setText(info.getNAME().trim());
                hv.shop_title.setText(info.getSHOP_TITLE().trim());
                String id_type = info.getTYPES().trim();
                //商品价格
                String product_price = info.getPRODUCT_PRICE().trim();
                //商品e券价格
                String e_price = info.getA_PRICE().trim();
                //商品图片
                String pic_urlrl = info.getPRODUCT_PIC().trim();
                //E点
                String pv = info.getPV().trim();
                //现金
                String realpay = info.getREALPAY().trim();
                //价格
                hv.product_market_price.setText("");
                // Price text by TYPES: "0" gives "￥ price" plus the market price; "1" gives
                // realpay and pv with e券, for example "￥ 10+5 e券"; "4" gives the same with E点; any
                // other value shows the e-coupon price alone.
                if ("0".equals(id_type)) {
                    hv.product_pricemore.setText("￥ " + product_price);
                    // product_market_price is only filled for type "0". Other types leave it
                    // empty, as cleared above.
                    hv.product_market_price.setText("市场价: ￥" + info.getPRODUCT_MARKET_PRICE());
                } else if ("1".equals(id_type)) {
                    hv.product_pricemore.setText("￥ " + realpay + "+" + pv + " e券");
                } else if ("4".equals(id_type)) {
                    hv.product_pricemore.setText("￥ " + realpay + "+" + pv + "E点");
                } else {//　eprice 默认
                    hv.product_pricemore.setText(e_price + " e券");
                }

                //商品图片
                if (pic_urlrl != null) {
                    String image_url;
                    if (pic_urlrl != null && pic_urlrl.startsWith("/")) {
                        image_url = "http://www.shop.example" + pic_urlrl;
                    } else {
                        image_url = pic_urlrl;
                    }

                    Glide.with(ShopSearchActivity.this).load(image_url)
                            .into(hv.product_imagemore);
                }
            }

            return convertView;
        }


    }

    /**
     * Caches the views of both row parts so a recycled row can switch between merchant and product
     * display.
     */
    class HolderView {
        public FrameLayout bsj_root;
        public LinearLayout ll_item_root;
        public ImageView bsj_listimage;
        public TextView bsj_dname;
        public TextView bsj_addr;
        public TextView bsj_type;

        public ImageView product_imagemore;
        public TextView product_namemore;
        public TextView shop_title;
        public TextView product_pricemore;
        public TextView product_market_price;
    }

    /**
     * 输入框中内容和现在列表中的内容是否相同 true代表相同，false代表不相同
     */
    private boolean isyes() {
        //输入框 的内容
        String input = ("" + serchet.getText().toString()).trim();
        // Both sides are trimmed before the comparison, so input " tea " matches keywords "tea"
        // and counts as the same query.
        String start = ("" + keywords).trim();
        if (input.equals(start)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set to false while a history tap is being handled, so a click arriving during that handler
     * is ignored.
     */
    private boolean isOitem = true;

    /**
     * 执行存储
     */
    private void excuseSave() {
        // The trimmed input becomes the current query. Exceptions from the keyboard helper are
        // swallowed so the save still runs, and only non-blank text is stored in history.
        keywords = ("" + serchet.getText().toString()).trim();
        //关闭键盘
        try {
            if (KeyBoardUtils.keybordState(getApplicationContext())) {
                KeyBoardUtils.closeKeybord(serchet, getApplicationContext());
            }
        } catch (Exception e) {

        }
        //插入记录
        if (keywords != null && !"".equals(keywords.trim())) {
            cm.updatasimple(keywords.trim(), "1");
        }
    }
}
