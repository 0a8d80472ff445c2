/*
 * Shows the dish rows of one room's order and lets staff act on them: mark dishes as served,
 * correct a quantity, return a dish, mark a ticked batch at once, request a print, submit a key
 * and settle the bill. The room arrives as a FoodRoomBean through the Otto bus, and its ids feed
 * the requests. Each server reply lands on a main-thread Handler that rebuilds the SelectAdapter's
 * rows and the price header. SelectAdapter.sparseArray holds the ticked rows by list index, and
 * allSize, flag and the select-all box keep it in step.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.bsj.food.foodsystem.util.DataUtil;
import com.dd369.doying.domain.BaseBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.manager.BsjCollectionManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.pop.ShowTextPop;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.squareup.otto.Bus;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own scroll listener for paging and as the Runnable that the submit button starts on
 * a new thread; run() checks the rows there and reports to hd.
 */
public class FoodOderListFragment extends Fragment implements
        AbsListView.OnScrollListener, Runnable {

    /**
     * Inflated once and kept across view re-creation; onCreateView skips all setup while it is set
     * and simply returns it.
     */
    private View mFragmentView;
    /**
     * Room order set only by onBeanChanged. Its ORDER_ID, SHOP_DUODUO_ID and ROOM_CODE seed the
     * first request in onCreateView. keySubmit, hd4, hd and the settle success path read bean
     * directly, so it must have arrived before any of those run.
     */
    private FoodRoomBean bean;

    public static FoodOderListFragment newInstance() {
        FoodOderListFragment fragment = new FoodOderListFragment();
        return fragment;
    }

    // 客户手机号
    private String mtelephone = "";
    // 订单总量
    private int totalNum = 0;
    // 当前页码
    private int curPage = 1;
    /**
     * Page size used only to advance curNum. After the first successful load with curPage 1,
     * curNum becomes 1000 and curPage 2. onScrollStateChanged asks for more only while curNum is
     * below totalNum.
     */
    private int pageNum = 1000;
    // 请求条数
    private int curNum = 0;
    // 订单状况
    private String state = "0";
    /**
     * True while an order load is pending. The refresh paths set it before getOrderData, and every
     * branch of handler clears it, so a scroll to the bottom cannot start a second load on top of
     * a running one.
     */
    boolean connState = true;
    private LayoutInflater inflater;
    private BsjCollectionManger cm = null;
    private Context context;
    /**
     * onCreateView first sets this to an empty string and then to the bean's SHOP_DUODUO_ID when a
     * bean is present, so this initial value is not what requests send after the view is built.
     */
    private String shopId = "268268";
    /**
     * Order id sent with most requests. handler and updata replace it only when the server returns
     * a non-empty ORDER_ID, so a reply without one keeps the last known id.
     */
    private String orderId = "";
    /**
     * Reassigned from Utils.getdym right before each key or print request, so its initial value is
     * never sent.
     */
    private String ddid = "123456";
    /**
     * Last non-empty ORDER_ID returned by the server. The state button of an open row sends it in
     * place of that row's own ORDER_ID.
     */
    private String orderIdtemp = "";
    /**
     * Created in initViews and never replaced. handler and hd1 refill its data, and its
     * sparseArray is the shared selection state.
     */
    SelectAdapter adapter;
    private SQLiteDatabase db;
    // 当前展开的条目
    private int temp = -1;

    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;
    @ViewInject(R.id.food_list_order_code)
    private TextView food_list_cart_code;
    @ViewInject(R.id.food_list_order_price)
    private TextView food_list_cart_price;
    @ViewInject(R.id.food_list_order_finish)
    private TextView food_list_order_finish;
    @ViewInject(R.id.food_list_order_subprice)
    private TextView food_list_order_subprice;
    // 整单备注
    @ViewInject(R.id.food_order_notice_dir)
    private TextView food_cart_notice;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    // 用户信息
    @ViewInject(R.id.food_list_order_user_info)
    private TextView food_list_order_user_info;
    // 去错误页面
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    // 服务费
    @ViewInject(R.id.food_list_order_servicemon)
    private TextView food_list_order_servicemon;
    @ViewInject(R.id.food_list_order_youhuimon)
    private TextView food_list_order_youhuimon;
    @ViewInject(R.id.food_list_order_fujia)
    private TextView food_list_order_fujia;
    @ViewInject(R.id.food_list_order_tuangou)
    private TextView food_list_order_tuangou;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    // listview
    @ViewInject(R.id.bsj_food_cart_order_list)
    private ListView list;
    // 下拉刷新
    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    /**
     * Otto bus from BusProvider. Registration in onCreate is undone in onDestroy, so events reach
     * this fragment for its whole lifetime, not only while its view exists.
     */
    private Bus instance;
    // 加载footer
    private View foot;
    /**
     * Assigned "10" in onCreateView and nowhere else. That value makes the print button pass flag
     * 2 and keeps the correction and return buttons of every open row disabled.
     */
    private String zixuan = "";
    // 合菜标记
    private String flag = "";
    // 总金额
    private String mAllPrice = "";
    // 异步请求
    private HttpHandler<String> htpH;
    // 是否可见
    private boolean isVisibale = false;
    // 是否初始展示
    private boolean isFirst = true;
    // 是否跳转再次进入
    private boolean isResume = false;
    // 是否正在结账提交
    private boolean isWork = false;

    /**
     * Registers for BeanChangedEvent and DataChangedEvent before any view exists, so a bean posted
     * between onCreate and onCreateView is stored in time for the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts from reply handlers, which would otherwise have to call getActivity
        // again.
        context = getActivity();
        if (instance == null) {
            instance = BusProvider.getInstance();
        }
        instance.register(this);
    }

    /**
     * Only stores the bean; nothing reloads here. A bean that arrives after the first onCreateView
     * reaches only the paths that read bean directly, while orderId, shopId and roomCode keep
     * their earlier values.
     */
    @Subscribe
    public void onBeanChanged(BeanChangedEvent event) {
        bean = event.bean;
    }

    /**
     * Builds the view once: injects the annotated views, reads the ids from bean, wires every
     * button and starts the first load when online.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no cached view exists; later calls return the same view with its
        // listeners and data kept.
        if (null == mFragmentView) {
            mFragmentView = inflater.inflate(R.layout.food_bsj_cart_order_list_fragment, container, false);
            ViewUtils.inject(this, mFragmentView);

            // zixuan is fixed to "10" here, and shopId is cleared so that a missing bean leaves
            // empty ids instead of the field's initial value.
            zixuan = "10";
            shopId = "";
            if (bean != null) {
                orderId = bean.ORDER_ID;
                shopId = bean.SHOP_DUODUO_ID;
                roomCode = bean.ROOM_CODE;
            }
            // Hidden before any data arrives. The roomCode checks below and in handler and updata
            // hide it as well when the room code is null, empty, "000" or the text "null".
            food_print.setVisibility(View.GONE);

            // initViews must run before getOrderData, because the reply handler writes into
            // adapter, foot and the pull frame that initViews sets up.
            initViews();

            if (roomCode == null || "".equals(roomCode) || "000".equals(roomCode)
                    || "null".equals(roomCode)) {
                food_print.setVisibility(View.GONE);
            }
            // 网络判断：
            Boolean conn = Utils.ischeckConnection(getActivity());
            // Online: hide the error page, show the spinner and request the order. Offline: show
            // the error page with its load area, hide the small spinner, and make no request until
            // setRefreshFun runs.
            if (conn) {
                cord_err_page.setVisibility(View.GONE);
                bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
                getOrderData();
            } else {
                cord_err_page.setVisibility(View.VISIBLE);
                // The error page stays up until a later successful setRefreshFun hides it; nothing
                // here retries on its own.
                mycode_load.setVisibility(View.VISIBLE);
                iv_loading.setVisibility(View.GONE);
            }
            // 初始数据
            initData();
            // 购物车提交
            food_cart_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Disabled at once so repeated taps cannot start several checks. Every branch
                    // below re-enables it; the thread branch does so later in hd, after run()
                    // posts its result.
                    food_cart_submit.setEnabled(false);
                    if (adapter.data != null && adapter.data.size() > 0) {
                        // isWork is true while subOnLine's settle request is pending, so no new
                        // settle path starts until that request answers.
                        if (isWork) {
                            ToastUtil.toastMsg(getActivity(), "网络忙");
                            food_cart_submit.setEnabled(true);
                            return;
                        }
                        try {
                            // mAllPrice holds the last OFFLINE_PRICE. A positive value such as
                            // "12.5" starts run() on a new thread, which ends in the bill list.
                            // "0" or "0.00" opens the settle dialog directly. A null or
                            // non-numeric value lands in the catch with a toast.
                            Double d = Double.valueOf(mAllPrice);
                            if (d > 0) {
                                new Thread(FoodOderListFragment.this).start();
                            } else {
                                subDialog("订单结账确认");
                                food_cart_submit.setEnabled(true);
                            }
                        } catch (Exception e) {
                            ToastUtil.toastMsg(getActivity(), "数据异常");
                            food_cart_submit.setEnabled(true);
                        }
                    } else {
                        // An empty list, before the first load or after a reply with no rows, only
                        // shows a toast.
                        ToastUtil.toastMsg(context, "没有订单");
                        food_cart_submit.setEnabled(true);
                    }
                }
            });
            // 打印
            food_print.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // typeFlag comes from the reply's IS_PRINT: "1" asks for a full print and "2"
                    // for an add-on print, and any other value does nothing. With zixuan at "10",
                    // the flag passed on is always 2, which makes dlPrint show its longer notice.
                    if ("1".equals(typeFlag)) {
                        // 全单打印提交

                        int flag = 1;
                        if ("11".equals(zixuan) || "10".equals(zixuan)) {
                            flag = 2;
                        } else {
                            flag = 1;
                        }

                        dlPrint(typeFlag, flag);

                    } else if ("2".equals(typeFlag)) {
                        // 追单打印提交

                        int flag = 1;
                        if ("11".equals(zixuan) || "10".equals(zixuan)) {
                            flag = 2;
                        } else {
                            flag = 1;
                        }

                        dlPrint(typeFlag, flag);
                    }
                }
            });
            // 验证
            food_order_key.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Re-enabled as soon as dialog() returns, since dialog() only shows the key
                    // dialog and does not wait for input.
                    food_order_key.setEnabled(false);
                    dialog();
                    food_order_key.setEnabled(true);
                }
            });
            // 全选
            food_order_all_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Ticking the box selects every row that can be marked, unless the ticked rows
                    // already reach allSize. When setCheckBox ticks the box because rows were
                    // ticked one by one, curAdapterSize is not below allSize, so nothing is
                    // re-added.
                    if (isChecked) {
                        if (adapter != null && adapter.data != null
                                && adapter.data.size() > 0) {
                            // allSize is 0 when no row has STATE "0" or before hd3 has delivered
                            // the count, and the box is then unticked again.
                            if (allSize > 0) {
                                int curAdapterSize = adapter.sparseArray.size();
                                if (curAdapterSize < allSize) {
                                    allAdd();
                                }
                            } else {
                                ToastUtil.toastMsg(getActivity(), "没有需要划的菜");
                                // Setting the box back to false runs this listener again with
                                // isChecked false. With an empty selection, that second call only
                                // re-enables the box.
                                food_order_all_checkBox.setChecked(false);
                            }
                        } else {
                            ToastUtil.toastMsg(getActivity(), "没有需要划的菜");
                            food_order_all_checkBox.setChecked(false);
                        }
                    } else {
                        // noticeAll reads flag. "11" means a single row was just unticked, so only
                        // the box follows it. "" means the user unticked the box, so the whole
                        // selection is cleared.
                        if (adapter != null && adapter.sparseArray != null
                                && adapter.sparseArray.size() > 0) {
                            noticeAll(flag);
                        }
                        food_order_all_checkBox.setEnabled(true);
                    }
                }
            });
            // 一键手划菜品
            food_order_all_go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled at once. hcDialogs re-enables it while its dialog is up, and the
                    // confirm callback disables it again until hd1 or hd4 handles the reply.
                    food_order_all_go.setEnabled(false);
                    if (adapter != null && adapter.sparseArray != null
                            && adapter.sparseArray.size() > 0) {
                        hcDialogs();
                    } else {
                        food_order_all_go.setEnabled(true);
                        ToastUtil.toastMsg(getActivity(), "还没有选择");
                    }
                }
            });
            // isResume is cleared here so that a DataChangedEvent received before the view existed
            // does not trigger a second load in the first onResume.
            isFirst = false;
            isResume = false;
        }
        return mFragmentView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Stored for inflating the list footer below; the adapters inflate through getActivity
        // instead.
        this.inflater = LayoutInflater.from(getActivity());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);// 阻尼
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);// 一旦超出这个刷新
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);// 延时关闭
        // With pullToRefresh false, the refresh starts when the header is released past 1.2 times
        // its height, not while it is still being pulled.
        mPtrFrame.setPullToRefresh(false);// 下拉刷新
        mPtrFrame.setKeepHeaderWhenRefresh(true);// 头在停留
        // A refresh runs setRefreshFun. checkCanDoRefresh allows the pull only when the list
        // content is already at its top, so pulling inside a scrolled list just scrolls.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // 加载数据
        foot = inflater.inflate(R.layout.listview_footer, null);
        // The footer starts hidden. onScrollStateChanged shows it with either the spinner or the
        // end text, and stateOne puts the spinner back before a reload.
        proView = (AVLoadingIndicatorView) foot
                .findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        if (null != foot) {
            foot.setVisibility(View.GONE);
        }
        // 数据初始化加载
        adapter = new SelectAdapter(new ArrayList<FoodOrderBean>());
        // The footer is counted by the list but has no bean, which is why the item click and
        // paging code compare positions against the data size and getCount.
        list.addFooterView(foot);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int curpos,
                                    long id) {
                // Positions at or past the data size belong to the footer, so a tap on it is
                // ignored.
                if (curpos >= adapter.data.size()) {
                    return;
                }
                // 获取item对象
                FoodOrderBean map = adapter.data.get(curpos);
                // Returned rows (STATE "-1" or "-2") and rows with PRODUCT_TYPE1 "9995" never
                // expand. For any other row, a tap on the open row closes it and a tap on another
                // row moves the single open row there.
                String typeFlag = map.STATE;
                String typePro = map.PRODUCT_TYPE1;
                // 如果不是-1 or -2 点击过程有展开效果
                if (!"-1".equals(typeFlag) && !"-2".equals(typeFlag)) {
                    // The empty branch leaves type "9995" rows closed and leaves the currently
                    // open row unchanged.
                    if ("9995".equals(typePro)) {

                    } else {
                        // temp mirrors adapter.position so that a second tap on the same row can
                        // be told from a tap on a new one; both go back to -1 on reload and after
                        // hd1's success.
                        if (temp == curpos) {
                            adapter.setSelectItem(-1);
                            adapter.notifyDataSetChanged();
                            temp = -1;
                        } else {
                            adapter.setSelectItem(curpos);
                            adapter.notifyDataSetChanged();
                            temp = curpos;
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets paging before a full reload. totalNum and curNum at 0 keep onScrollStateChanged from
     * paging or showing the end text until the reply sets them again.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Puts the footer back into its loading look while it is hidden, so the next time paging shows
     * it the spinner appears rather than the end text.
     */
    private void stateOne() {
        // 准备下载
        if (null != foot) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * The cached root is detached from its old container so the next onCreateView can return the
     * same view. Messages already queued on handler, hd1, hk, hd2, hd3, hd4 and hdPrint are
     * dropped so they do not update views after the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(hd1!=null){
            hd1.removeCallbacksAndMessages(null);
        }
        if(hk!=null){
            hk.removeCallbacksAndMessages(null);
        }
        if(hd2!=null){
            hd2.removeCallbacksAndMessages(null);
        }

        if(hd3!=null){
            hd3.removeCallbacksAndMessages(null);
        }

        if(hd4!=null){
            hd4.removeCallbacksAndMessages(null);
        }
        if(hdPrint!=null){
            hdPrint.removeCallbacksAndMessages(null);
        }

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * isResume is set by onDataChanged and used here only once, so one change event causes one
     * reload when the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isResume){
            isResume=false;
            setRefreshFun();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from the bus to match onCreate, and closes the loading dialog if it is still on
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != instance) {
            instance.unregister(this);
        }
        if (null != ld) {
            if (ld.isShowing()) {
                ld.dismiss();
            }
        }
    }

    // 获取全部订单
    private void getOrderData() {
        // Requests the room's order by shop and order id; the FoodOrderList reply goes to handler.
        // The returned HttpHandler is kept in htpH so setRefreshFun can cancel a request that is
        // still running.
        htpH = NetUtils.getHttp(null, "http://www.food-server.example/mobile/new/foodorder_mobile.jsp?action=getRoomMsg&shop_duoduoId=" + shopId + "&orderId=" + orderId, handler, FoodOrderList.class);
    }

    /**
     * Main-thread callback for getOrderData. It always hides the footer and the loading bar first,
     * and every branch ends with connState false and refreshComplete, so a failed load still
     * allows paging again and closes the pull header.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 等待动画处理
            foot.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.GONE);
            switch (what) {
                case NetUtils.SUCESS:
                    FoodOrderList obj = (FoodOrderList) msg.obj;
                    String state = obj.STATE;
                    String mess = obj.MESSAGE;
                    // "0002" is the only success code handled here; any other state shows a toast
                    // and leaves the old rows on screen.
                    if ("0002".equals(state)) {
                        // 查询成功
                        adapter.data.clear();//初始数据
                        // The rows are cleared before the refill, so each successful reply
                        // replaces the whole order instead of appending a page to it.
                        totalNum = obj.TOTALNUM;
                        String orderId1 = obj.ORDER_ID;
                        // An empty or null ORDER_ID keeps the current orderId, so a reply without
                        // an id does not wipe the id that later requests send.
                        if (orderId1 != null && !"".equals(orderId1)) {
                            orderIdtemp = orderId1;
                            orderId = orderIdtemp;
                        }
                        // This list is only used for the empty check below; the rows shown are
                        // taken from obj.root again further down.
                        ArrayList<FoodOrderBean> data = obj.root;
                        String TOTAL_PRICE = obj.TOTAL_PRICE;
                        String ONLINE_PRICE = obj.ONLINE_PRICE;
                        String OFFLINE_PRICE = obj.OFFLINE_PRICE;
                        String MARK = obj.MARK;


                        String CUS_NAME = obj.CUS_NAME;
                        String CUS_MOBILE = obj.CUS_MOBILE;
                        String IS_PRINT = obj.IS_PRINT;
                        String ROOM_NAME = obj.ROOM_NAME;

                        String SERVICE_CHARGE = obj.SERVICE_CHARGE;
                        String DISCOUNT = obj.DISCOUNT;
                        String EXTRA_CHARGE = obj.EXTRA_CHARGE;
                        String TUANGOU = obj.TUANGOU;
                        mtelephone = CUS_MOBILE;
                        // OFFLINE_PRICE becomes mAllPrice, which the submit button parses to
                        // choose between the served check and the settle dialog.
                        mAllPrice = OFFLINE_PRICE;
                        // With rows present, only a bad room code hides the print button; with no
                        // rows it is hidden in any case.
                        if (data != null && data.size() > 0) {
                            // 条件判断
                            if (roomCode == null || "".equals(roomCode) || "000".equals(roomCode)
                                    || "null".equals(roomCode)) {
                                // 隐藏
                                food_print.setVisibility(View.GONE);
                            }
                        } else {
                            food_print.setVisibility(View.GONE);
                        }

                        // IS_PRINT "0" selects typeFlag "1" with the full-print label. Any other
                        // value, null included, selects "2" with the add-on label; hdPrint also
                        // switches to "2" after a print succeeds.
                        if ("0".equals(IS_PRINT)) {
                            food_print.setText("全单打印");
                            typeFlag = "1";
                        } else {
                            food_print.setText("追单打印");
                            typeFlag = "2";
                        }
                        // The old selection is dropped because its keys are list indexes that the
                        // new rows no longer match. allSize is set to 0 and recounted by
                        // getAllSize below.
                        allSize = 0;//全选字段
                        food_order_all_checkBox.setChecked(false);
                        adapter.sparseArray.clear();

                        offAllPrice = Float.valueOf(OFFLINE_PRICE);

                        Spanned cartCode = Html.fromHtml("<font color='#ff999999'>账单号: </font>" + "<font color='red'>" + orderId + "</font>");
                        Spanned cartPrice = Html.fromHtml("<font color='#ff999999'>总价: </font>"
                                + "<font color='red'> ￥" + TOTAL_PRICE + "</font>");
                        Spanned cartFinish = Html.fromHtml("<font color='#ff999999'>已缴额: </font>"
                                + "<font color='red'> ￥" + ONLINE_PRICE + "</font>");
                        Spanned cartPriceSub = Html.fromHtml("<font color='#ff999999'>应缴额: </font>"
                                + "<font color='red'> ￥" + OFFLINE_PRICE + "</font>");
                        // With no customer name the line reads mobile(room); with a name it reads
                        // name(mobile)(room).
                        String info = "";

                        if (CUS_NAME == null
                                || "".equals(CUS_NAME)) {
                            info = CUS_MOBILE + "(" + ROOM_NAME + ")";
                        } else {
                            info = CUS_NAME + "(" + CUS_MOBILE + ")" + "(" + ROOM_NAME + ")";
                        }

                        Spanned cartUserInfo = Html.fromHtml("<font color='#ff999999'>开卡信息: </font>"
                                + "<font color='red'> " + info + "</font>");
                        Spanned cartMoney = Html.fromHtml("<font color='#ff999999'>服务费: </font>"
                                + "<font color='red'> ￥" + SERVICE_CHARGE + "</font>");
                        Spanned cartDisc = Html.fromHtml("<font color='#ff999999'>优惠: </font>"
                                + "<font color='red'> ￥" + DISCOUNT + "</font>");
                        Spanned cartAdd = Html.fromHtml("<font color='#ff999999'>附加费: </font>"
                                + "<font color='red'> ￥" + EXTRA_CHARGE + "</font>");
                        Spanned cartTuan = Html.fromHtml("<font color='#ff999999'>团购: </font>"
                                + "<font color='red'> ￥" + TUANGOU + "</font>");

                        food_list_cart_code.setText(cartCode);
                        food_list_cart_price.setText(cartPrice);
                        food_list_order_finish.setText(cartFinish);
                        food_list_order_subprice.setText(cartPriceSub);
                        food_list_order_user_info.setText(cartUserInfo);
                        food_list_order_servicemon.setText(cartMoney);
                        food_list_order_youhuimon.setText(cartDisc);
                        food_list_order_fujia.setText(cartAdd);
                        food_list_order_tuangou.setText(cartTuan);

                        // A leading semicolon is stripped, so ";no onion" shows as "no onion". A
                        // null or empty MARK shows the fixed no-remark text instead.
                        if (MARK != null && !"".equals(MARK)) {
                            if (MARK.startsWith(";")) {
                                MARK = MARK.substring(1);
                            }
                            food_cart_notice.setText(MARK);
                        } else {
                            // The text is set on both branches so a reload never leaves the
                            // previous order's remark on screen.
                            food_cart_notice.setText("整单无备注");
                        }
                        // 数据加载
                        ArrayList<FoodOrderBean> orderlist = obj.root;
                        // 此处对数据特殊处理
                        // 加载进入
                        if (obj.root != null) {
                            // Rows pass through DataUtil.dataTran before they reach the adapter;
                            // the raw root list is only checked for null here.
                            adapter.data.addAll(DataUtil.dataTran(obj.root));
                        }
                        adapter.notifyDataSetChanged();

                        // With curPage 1 this gives curNum 1000 and curPage 2. A second load would
                        // give 2000 and 3, and so on.
                        curNum = pageNum * curPage;
                        // getAllSize below posts its count to hd3, so allSize is updated by a
                        // later message, not by the time this handler returns.
                        curPage++;
                        getAllSize();
                    } else {
                        ToastUtil.toastMsg(context, "还没有订单");
                    }
                    // 数据加载完等待条件修改
                    bsj_food_kaitai_loading.setVisibility(View.GONE);
                    connState = false;
                    // Closes the pull header whether this load came from a pull, from
                    // setRefreshFun or from the first onCreateView.
                    mPtrFrame.refreshComplete();

                    break;

                // Network failure and parse failure leave the rows and header as they were; only
                // the toast text differs.
                case NetUtils.FAIL:
                    // 网络异常
                    ToastUtil.toastMsg(context, "网络异常");
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;

                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(context, "数据异常");
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
                default:
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
            }
        }
    };

    // 结算提交
    @ViewInject(R.id.food_order_submit)
    private Button food_cart_submit;
    // 全单打印
    @ViewInject(R.id.food_print)
    private Button food_print;
    // 输入秘钥，确认发送
    @ViewInject(R.id.food_order_key_yanzheng)
    private Button food_order_key;
    // 全选
    @ViewInject(R.id.food_order_all_checkBox)
    private CheckBox food_order_all_checkBox;
    // 手选划菜
    @ViewInject(R.id.food_order_all_go)
    private Button food_order_all_go;
    // 加载footer
    private TextView proText;
    private AVLoadingIndicatorView proView;
    // 进入判断
    private String roomCode;
    private ListDialog listDialog;

    /**
     * Asks for confirmation before marking one row as served. On OK it shows a new loading dialog
     * and sends crud with state "3"; hd1 closes that dialog when the reply comes. msg carries
     * PRODUCT_ID_SO_ROWID_AMOUNT, for example p7_r12_2.
     */
    private void hcDialog(final String orderId, final String msg,
                          final String state, final String soRowid) {
        AlertCommDialog listDialog = new AlertCommDialog(getActivity());
        listDialog.setTitle("划菜提示");
        listDialog.setContent("确定完成并已上桌得到客户确认");
        listDialog.setEventOk(new AlertCommDialog.OnclickOk() {

            @Override
            public void event() {
                // 确定
                ld = new LoadingDialog(getActivity(),
                        R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                crud(orderId, msg, state, "", soRowid);
            }
        });
        listDialog.show();
    }

    /**
     * Quantity correction dialog: it shows the current count and accepts a new one. A valid entry
     * goes through crud with state "0", so oldAmount is sent too. The new number is a float when
     * it is joined, so an entry of 2 is sent as p_r_2.0.
     */
    private void checkDialog(final String orderId, final String proId,
                             final String state, final String count, final String soRowid) {
        // 初始化数据
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_num_check, null);
        // The first text view shows the current count; the edit field below it starts empty.
        TextView tv = (TextView) view.findViewById(R.id.dialog_first_two);
        final EditText ev = (EditText) view.findViewById(R.id.dialog_two_two);
        tv.setText(count);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("校正");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String da = ev.getText().toString();
                float num = -1;
                try {
                    num = Float.valueOf(da);
                } catch (Exception e) {
                }
                // Input that does not parse keeps num at -1, so it is refused together with 0 and
                // negative values; a toast is shown and nothing is sent.
                if (num <= 0) {
                    ToastUtil.toastMsg(context, "输入数量有误");
                } else {
                    dialog.dismiss();
                    ld = new LoadingDialog(getActivity(),
                            R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                    ld.show();
                    crud(orderId, proId + "_" + soRowid + "_" + num, state,
                            count, soRowid);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Return dialog with a reason list, a count field prefilled with the row's amount, and a radio
     * pair whose choice is stored in rgTag. initBuilds runs only after the dialog is shown,
     * because refreshHeight sizes listDialog's window and measures the dialog's parts.
     */
    private void noDialog(final String orderId, final String proId,
                          final String state, final String count, final String soRowid) {

        // 初始化数据
        com.dd369.doying.ui.dialog.ListDialog.Builder builder = new com.dd369.doying.ui.dialog.ListDialog.Builder(
                getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_dialog, null);
        listview = (ListView) view.findViewById(R.id.buildings_listview);
        titleView = view.findViewById(R.id.title_view_text);
        footView = view.findViewById(R.id.include_dialog_tuicai_item);
        final EditText et = (EditText) view
                .findViewById(R.id.food_tuicai_count);
        final RadioGroup group = (RadioGroup) view
                .findViewById(R.id.foodtuicaigroup);
        final RadioButton rbone = (RadioButton) view
                .findViewById(R.id.foodtuicairight);
        final RadioButton rbtwo = (RadioButton) view
                .findViewById(R.id.foodtuicaino);
        final Button btsub = (Button) view.findViewById(R.id.dialog_button_ok);
        Button no = (Button) view.findViewById(R.id.dialog_button_no);
        et.setText(count);
        // rgTag starts at "2" to match the radio button checked here, and the group listener keeps
        // it in step with later choices.
        rgTag = "";
        rbtwo.setChecked(true);
        rgTag = "2";
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbone.getId()) {
                    rgTag = "1";
                } else if (checkedId == rbtwo.getId()) {
                    rgTag = "2";
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The reason list is a single choice: the tapped index becomes tcAdapter's
                // position, and a redraw moves the checked radio there.
                tcAdapter.setSelectItem(position);
                tcAdapter.notifyDataSetChanged();
            }
        });
        btsub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled so one tap sends one request. The error paths below re-enable it; on
                // success the dialog is closed instead.
                btsub.setEnabled(false);
                // 获取当前选择哪一个退菜理由
                int pos = tcAdapter.getPosition();
                // The reason at tcAdapter's position is looked up, but only the count and rgTag go
                // into the request below.
                BaseBean b = tcAdapter.data.get(pos);
                // 获取当前EditText中数量
                String amount = et.getText().toString();
                float floatValue;
                try {
                    floatValue = Float.valueOf(amount);
                } catch (NumberFormatException e) {
                    floatValue = -1;
                }
                // The row's own amount is the upper limit for the count entered.
                float floatValue2 = Float.valueOf(count);
                // The count must be above 0 and at most the row's amount. With AMOUNT "3", an
                // entry of "2" passes, while "4", "0" or text that does not parse is refused.
                if (floatValue <= 0 || floatValue > floatValue2) {
                    ToastUtil.toastMsg(context, "数量输入错误");
                    btsub.setEnabled(true);
                } else {
                    if (rgTag == null || "".equals(rgTag)) {
                        ToastUtil.toastMsg(context, "请选择是否消耗原料");
                        btsub.setEnabled(true);
                    } else {
                        ld = new LoadingDialog(getActivity(),
                                R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                        ld.show();
                        // The typed text, not the parsed float, goes into msg, so "2" is sent as
                        // p_r_2. The state sent is "-1".
                        crud(orderId, proId + "_" + soRowid + "_" + amount,
                                "-1", "", soRowid);
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.disMiss();
                        }
                    }
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.disMiss();
                }
            }
        });
        listDialog = builder.listDialog(view);
        listDialog.show();
        // 再次加载数据
        initBuilds();
    }

    // 提交菜品状态修改
    private void crud(String orderId, String msg, String state, String oldAmount, String soRowid) {
        // Posts a dish-state change with GBK-encoded parameters and routes the reply to hd1. msg
        // holds one or more PRODUCT_ID_SO_ROWID_AMOUNT parts, and state selects the change.
        String duoduoId = Utils.getdym(getActivity());
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("shop_duoduoId", shopId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("state", state);
        params.addBodyParameter("duoduoId", duoduoId);
        // oldAmount is sent only for state "0", the correction path. The serve, batch and return
        // paths leave it out.
        if ("0".equals(state)) {
            params.addBodyParameter("oldAmount", oldAmount);
        }
        // oper_type is always "1" for every change made from this screen.
        params.addBodyParameter("oper_type", "1");
        NetUtils.postHttp(null, "http://www.food-server.example/mobile/new/foodorder_mobile.jsp?action=UpdateOrder_New", params, hd1, FoodOrderList.class);
    }

    /**
     * Pages only when scrolling has stopped with the last item in view, and that item is the
     * footer, since getCount includes it. With totalNum 1500 and curNum 1000, the spinner footer
     * shows and a load starts unless connState says one is running.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once curNum reaches totalNum, the footer switches to its end text. The curNum above 0
        // test keeps a never-loaded or empty order from showing that text.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 滑到底部且还有数据时加载下一页
            if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                if (!connState) {
                    connState = true;
                    getOrderData();
                }
            } else if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (curNum >= totalNum && curNum > 0) {
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.GONE);
                    proText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * One loading dialog slot shared by all requests. hcDialog, checkDialog, noDialog and
     * hcDialogs put a new instance here. dialog(), dlPrint and subDialog reuse the existing one.
     * The reply handlers hd1, hk and hdPrint close it.
     */
    private LoadingDialog ld;
    /**
     * Ingredient choice from the return dialog, "1" or "2"; an empty value blocks the return
     * submit.
     */
    private String rgTag = "";
    /**
     * Handles replies to crud. It always closes the loading dialog and re-enables the batch button
     * first, so that button recovers from every outcome.
     */
    private Handler hd1 = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Both single-row and batch changes end here, so the batch button is re-enabled even
            // after a single-row change.
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            food_order_all_go.setEnabled(true);
            switch (what) {
                case NetUtils.SUCESS:
                    FoodOrderList obj = (FoodOrderList) msg.obj;
                    String state = obj.STATE;
                    // On "0002" the reply carries the whole updated order. The rows are replaced,
                    // the open row, selection and select-all box are reset, allSize is recounted,
                    // and updata refreshes the header. Other codes only show a toast matching the
                    // code.
                    if ("0002".equals(state)) {
                        // 此处直接刷新当前界面
                        if (adapter != null) {
                            adapter.setSelectItem(-1);
                            temp = -1;
                        }
                        // The rows are replaced by a new list rather than cleared and refilled, so
                        // any earlier reference to the old data list no longer matches what the
                        // adapter shows.
                        adapter.data = DataUtil.dataTran(obj.root);
                        adapter.notifyDataSetChanged();
                        allSize = 0;//全选字段
                        food_order_all_checkBox.setChecked(false);
                        adapter.sparseArray.clear();
                        //获取全部选择
                        getAllSize();
                        // 提交成功，更新金额
                        updata(obj);
                        ToastUtil.toastMsg(context, "提交成功");
                    } else if ("0004".equals(state)) {
                        ToastUtil.toastMsg(context, "订单错误");
                    } else if ("0005".equals(state)) {
                        ToastUtil.toastMsg(context, "商品ID有错误");
                    } else if ("0006".equals(state)) {
                        ToastUtil.toastMsg(context, "线上购买的菜不能退");
                    } else {
                        ToastUtil.toastMsg(context, "系统错误");
                    }
                    break;

                case NetUtils.FAIL:
                    // 网络异常
                    ToastUtil.toastMsg(context, "网络异常");
                    break;

                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(context, "数据异常，重试");
                    break;
            }
        }

        ;
    };
    // 退菜弹框底部
    private View footView;
    private View titleView;
    // 退菜理由列表
    private ListView listview;
    // 退菜理由适配器
    private TCadapter tcAdapter;
    /**
     * Return reasons that initData fills; they are copied into tcAdapter each time the return
     * dialog opens.
     */
    private ArrayList<BaseBean> tuiData = new ArrayList<BaseBean>();
    /**
     * Handles the key check reply from keySubmit. On "0002" it resets paging, marks a load as
     * running, refetches the order and closes the key dialog; otherwise it shows the server's
     * MESSAGE. The loading dialog is closed in every case.
     */
    private Handler hk = new Handler() {
        public void handleMessage(Message msg) {
            if (ld != null) {
                ld.dismiss();
            }
            int what = msg.what;
            // 等待动画处理
            foot.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.GONE);
            switch (what) {
                case NetUtils.SUCESS:
                    FoodOrderList obj = (FoodOrderList) msg.obj;
                    String state = obj.STATE;
                    String mess = obj.MESSAGE;
                    // connState is set before getOrderData, as setRefreshFun does, so paging
                    // cannot start a parallel load while this one runs.
                    if ("0002".equals(state)) {
                        ToastUtil.toastMsg(context, "验证成功,开始更新数据");
                        connState = true;
                        pageInit();
                        stateOne();
                        getOrderData();
                        if (dialogKey != null && dialogKey.isShowing()) {
                            dialogKey.dismiss();
                        }
                    } else {
                        // The server's own message is shown, so a wrong key is reported in the
                        // server's words.
                        ToastUtil.toastMsg(context, mess);
                    }
                    break;

                case NetUtils.FAIL:
                    // 网络异常
                    ToastUtil.toastMsg(context, "网络异常");
                    break;

                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(context, "数据异常");
                    break;
            }
        }
    };

    // 退菜理由适配器
    class TCadapter extends BaseAdapter<BaseBean> {
        /**
         * Rows of the return-reason list. Only the radio at position is shown checked.
         */
        public TCadapter(List<BaseBean> data) {
            super(data);
        }

        /**
         * Index of the chosen reason. initBuilds resets it to 0 on each opening, and the submit in
         * noDialog reads it back.
         */
        public int position = 0;// 被选中项，初始为第一项

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHodlert v = null;
            if (view == null) {
                v = new ViewHodlert();
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.dialog_item_list, parent, false);
                v.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
                v.butt = (RadioButton) view
                        .findViewById(R.id.dialog_item_radiob_dir);
                view.setTag(v);
            } else {
                v = (ViewHodlert) view.getTag();
            }
            // 设置text数据

            BaseBean obj = this.data.get(index);
            String text = obj.name;
            v.text.setText(text);
            // The radio only mirrors position; it changes through the list's item click, which
            // calls setSelectItem and then redraws.
            if (position == index) {
                v.butt.setChecked(true);
            } else {
                v.butt.setChecked(false);
            }
            return view;
        }

        public void setSelectItem(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Holder for one reason row, kept in the row's tag so recycled views skip findViewById.
     */
    class ViewHodlert {
        TextView text;
        RadioButton butt;
    }

    // 显示点菜操作的ViewHolder
    class ViewHolder {
        RelativeLayout bjs_food_rel;
        CheckBox box;
        ImageView img;
        LinearLayout liner;
        TextView name;
        TextView price;
        TextView state;
        TextView stateCheck;
        TextView stateNo;
        TextView sum;
        TextView tv_bsj_order_mark;
        TextView tv_dazhe;
        TextView tv_dzdir;
        TextView tv_give;
        TextView tv_shop_jq;
        TextView yesState;
    }

    /**
     * Adapter for the order rows. position is the single expanded row, and sparseArray maps list
     * indexes to the beans currently ticked; handler and hd1 reset both whenever they rebuild the
     * rows.
     */
    class SelectAdapter extends BaseAdapter<FoodOrderBean> {
        /**
         * One popup shared by all rows, reused to show the item names of a set.
         */
        private ShowTextPop ttpop = new ShowTextPop(getActivity(), "");
        public SelectAdapter(List<FoodOrderBean> data) {
            super(data);
        }

        /**
         * -1 means no row is expanded; setSelectItem stores the index, and the caller redraws.
         */
        public int position = -1;// 声明被选中项，初始化值为-1即不选中。
        /**
         * Keys are list indexes, not bean ids, so the map only holds for the current row order;
         * handler and hd1 clear it whenever they rebuild the rows.
         */
        private SparseArray<FoodOrderBean> sparseArray = new SparseArray<FoodOrderBean>();

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder v = null;
            if (view == null) {
                v = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_food_order_diancai, parent, false);
                // 商品名称
                v.name = (TextView) view
                        .findViewById(R.id.food_item_cart_shop_name);
                // 商品价格
                v.price = (TextView) view
                        .findViewById(R.id.food_item_cart_shop_price);
                // 数量
                v.sum = (TextView) view
                        .findViewById(R.id.food_item_order_count);
                // 状态
                v.state = (TextView) view
                        .findViewById(R.id.food_item_order_state);
                // 收取
                v.yesState = (TextView) view
                        .findViewById(R.id.food_item_order_ok);
                // 退款
                v.stateCheck = (TextView) view
                        .findViewById(R.id.food_item_order_check);
                // 取消菜
                v.stateNo = (TextView) view
                        .findViewById(R.id.food_item_order_no);
                // 收取、确认退款、取消整个菜
                v.img = (ImageView) view.findViewById(R.id.orderArr);
                v.liner = (LinearLayout) view.findViewById(R.id.food_state_show);
                // 备注信息
                v.tv_bsj_order_mark = (TextView) view
                        .findViewById(R.id.tv_bsj_order_mark);
                // 点选
                v.box = (CheckBox) view.findViewById(R.id.food_order_checkBox);
                // 容器
                v.bjs_food_rel = (RelativeLayout) view
                        .findViewById(R.id.bjs_food_rel);
                // 赠
                v.tv_give = (TextView) view
                        .findViewById(R.id.tv_shop_give);
                // 折扣
                v.tv_dazhe = (TextView) view
                        .findViewById(R.id.food_item_order_dazhe);
                // 折扣率
                v.tv_dzdir = (TextView) view
                        .findViewById(R.id.tv_shop_give_dz);
                // 叫起
                v.tv_shop_jq = (TextView) view.findViewById(R.id.tv_shop_jq);
                view.setTag(v);
            } else {
                v = (ViewHolder) view.getTag();
            }
            // The arrow and the action row follow position on every bind, since a recycled view
            // keeps whatever the previous row set.
            if (position == index) {
                v.img.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_arr_up_gray));
                v.liner.setVisibility(View.VISIBLE);
            } else {
                v.img.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_arr_down_gray));
                v.liner.setVisibility(View.GONE);
            }
            // The bean is final because the click and check listeners created below capture it.
            final FoodOrderBean map = this.data.get(index);
            // 商品名称
            String Name = map.NAME;
            // 商品价格
            String Price = map.PRICE;
            // 数量
            final String Amount = map.AMOUNT;
            // 状态
            String State = map.STATE;
            //
            final String productId = map.PRODUCT_ID;
            // 账单询问
            String orderId1 = map.ORDER_ID;

            final String proType = map.PRO_TYPE;
            String typePro = map.PRODUCT_TYPE1;
            String is_free = map.IS_FREE;
            String ATTACH_NAME = map.ATTACH_NAME;
            String UNIT = map.UNIT;
            String discount = map.DISCOUNT;
            String isWait = map.IS_WAIT;
            String isTuangou = map.IS_TUANGOU;
            String NEED_WEIGHT = map.NEED_WEIGHT;
            String PRO_ATTR = map.PRO_ATTR;
            // A null PRO_ATTR becomes "" so the name does not show the text null, which string
            // concatenation would print.
            if (PRO_ATTR == null) {
                PRO_ATTR = "";
            }
            // IS_WAIT "1" rows show the hold label and, further down, cannot be ticked or marked
            // as served.
            if ("1".equals(isWait)) {
                v.tv_shop_jq.setVisibility(View.VISIBLE);
                v.tv_shop_jq.setText("叫起");
            } else {
                v.tv_shop_jq.setVisibility(View.GONE);
                v.tv_shop_jq.setText("");
            }
            // SO_ROWID and PRODUCT_ID together name the row in every change message built from
            // this row.
            final String soRowId = map.SO_ROWID;
            String IS_CUSTOM = map.IS_CUSTOM;
            String ISLINE = map.ISLINE;
            String MARK = map.MARK;
            // A remark made only of spaces counts as empty and shows the fixed no-remark text.
            if (MARK != null && !"".equals(MARK.trim())) {
                v.tv_bsj_order_mark.setText(MARK);
            } else {
                v.tv_bsj_order_mark.setText("无备注");
            }
            // DISCOUNT is read as a percentage. 100 hides the label; 85 shows 8.5 followed by the
            // discount word (85 / 10). 0, negative or unparsable values hide it too.
            try {
                double p = Double.valueOf(discount);
                if (p == (double)100) {
                    v.tv_dzdir.setVisibility(View.GONE);
                    v.tv_dzdir.setText("");
                } else {
                    if (p > 0) {
                        v.tv_dzdir.setVisibility(View.VISIBLE);
                        v.tv_dzdir.setText((p / 10) + "折");
                    } else {
                        v.tv_dzdir.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e1) {
                v.tv_dzdir.setVisibility(View.GONE);
            }

            // Final copy for the click listener, which needs the row container as the popup's
            // parent view.
            final ViewHolder holder = v;
            // 明细弹框
            v.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only set rows (PRO_TYPE "2") with a non-empty tcList respond. Their item
                    // names are joined with commas, so A, B and C become "A,B,C", and the popup
                    // opens at x MyApplication.PX50 and the tapped name's screen y.
                    if ("2".equals(proType)) {
                        ArrayList<FoodOrderBean> listDia = map.tcList;
                        if (listDia != null && listDia.size() > 0) {
                            int size2 = listDia.size();
                            StringBuilder sb = new StringBuilder();
                            // The comma goes after every name except the last, so no separator
                            // trails the text.
                            for (int i = 0; i < size2; i++) {
                                // 拼接
                                FoodOrderBean foodOrderInfoDialog = listDia.get(i);
                                String NAME = foodOrderInfoDialog.NAME;
                                sb.append(NAME);
                                if (i != (size2 - 1)) {
                                    sb.append(",");
                                }
                            }
                            //显示弹框
                            ttpop.setTextContent(sb.toString());
                            //显示
                            int[] location = new int[2];
                            // Screen coordinates are used because showAtLocation with NO_GRAVITY
                            // places the popup by absolute position.
                            v.getLocationOnScreen(location);
                            ttpop.showAtLocation(holder.bjs_food_rel, Gravity.NO_GRAVITY,
                                    MyApplication.PX50, location[1]);
                        }
                    }
                }
            });

            // The state branches below each set every view state they touch, because a recycled
            // row may come from another state. Returned rows get a strike-through with all actions
            // off, served rows red text with actions off, and open rows black text with actions
            // enabled by IS_WAIT, zixuan and ISLINE.
            v.price.setText("￥ " + Price);
            v.sum.setText("" + Amount);

            // 状态判断
            if ("-1".equals(State) || "-2".equals(State)) {
                // setFlags replaces the paint's whole flag set, and the other branches set it back
                // to 0, so a recycled row never keeps a strike-through it should not have.
                v.box.setEnabled(false);
                // 删除线
                v.name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // 设置Name
                if ("1".equals(ISLINE)) {
                    // Name labels depend on ISLINE first, then IS_CUSTOM, each with a set variant
                    // for PRO_TYPE "2". The parts joined differ slightly between the three state
                    // branches.
                    if ("2".equals(proType)) {
                        v.name.setText("(网 套餐)" + Name + " " + UNIT);
                    } else {
                        v.name.setText("(网) " + UNIT + " " + Name + " "
                                + PRO_ATTR);
                    }
                } else if ("1".equals(IS_CUSTOM)) {
                    if ("2".equals(proType)) {
                        v.name.setText("(客 套餐)" + Name + " " + UNIT);
                    } else {
                        v.name.setText("(客)" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                } else {
                    if ("2".equals(proType)) {
                        v.name.setText("(套餐)" + Name + UNIT);
                    } else {
                        v.name.setText(Name + UNIT + " " + PRO_ATTR + " " + ATTACH_NAME);
                    }
                }
                // 状态
                v.state.setEnabled(false);
                v.state.setText("已退");
                v.yesState.setEnabled(false);
                v.stateCheck.setEnabled(false);
                v.stateNo.setEnabled(false);
            } else if ("3".equals(State)) {
                (v.box).setEnabled(false);
                v.name.setTextColor(Color.RED);
                v.name.getPaint().setFlags(0);
                // 菜名
                if ("1".equals(ISLINE)) {
                    if ("2".equals(proType)) {
                        v.name.setText("(网 套餐)" + Name + UNIT);
                    } else {
                        v.name.setText("(网)" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                } else if ("1".equals(IS_CUSTOM)) {
                    if ("2".equals(proType)) {
                        v.name.setText("(客 套餐)" + Name);
                    } else {
                        v.name.setText("(客)" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                } else {
                    if ("2".equals(proType)) {
                        v.name.setText("(套餐)" + Name + UNIT);
                    } else {
                        v.name.setText("" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                }
                // 已划
                v.state.setEnabled(false);
                v.state.setText("已划");
                v.yesState.setEnabled(false);
                v.stateCheck.setEnabled(false);
                v.stateNo.setEnabled(false);
            } else {
                // 颜色
                v.name.setTextColor(Color.BLACK);
                // 删除线
                v.name.getPaint().setFlags(0);
                // Rows with IS_WAIT "1" cannot be ticked; allAdd leaves them out for the same
                // reason.
                if ("1".equals(isWait)) {
                    (v.box).setEnabled(false);
                } else {
                    (v.box).setEnabled(true);
                }
                // The same ISLINE, IS_CUSTOM and PRO_TYPE order as above picks the label, now in
                // black text with no strike-through.
                if ("1".equals(ISLINE)) {
                    if ("2".equals(proType)) {
                        v.name.setText("(网 套餐)" + Name);
                    } else {
                        v.name.setText("(网)" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                } else if ("1".equals(IS_CUSTOM)) {
                    if ("2".equals(proType)) {
                        v.name.setText("(客 套餐)" + Name + UNIT);
                    } else {
                        v.name.setText("(客)" + Name + UNIT + " " + PRO_ATTR + " "
                                + ATTACH_NAME);
                    }
                } else {
                    if ("2".equals(proType)) {
                        v.name.setText("(套餐)" + Name + UNIT);
                    } else {
                        v.name.setText(Name + UNIT + PRO_ATTR + " " + ATTACH_NAME);
                    }
                }
                // 叫起的菜不能划
                if ("1".equals(isWait)) {
                    v.state.setEnabled(false);
                    v.yesState.setEnabled(false);
                } else {
                    v.state.setEnabled(true);
                    v.yesState.setEnabled(true);
                    v.state.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both serve buttons send PRODUCT_ID_SO_ROWID_AMOUNT with state "3".
                            // This one uses orderIdtemp, the last id returned by the server, while
                            // yesState below uses the row's own ORDER_ID.
                            String m = productId + "_" + soRowId + "_" + Amount;
                            hcDialog(orderIdtemp, m, "3", soRowId);
                        }
                    });
                    v.yesState.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String m = productId + "_" + soRowId + "_" + Amount;
                            hcDialog(orderId1, m, "3", soRowId);
                        }
                    });
                }
                v.state.setText("划菜");
                v.yesState.setText("划菜");
                // zixuan "10" or "11" disables correction and return for open rows; the listeners
                // are then not attached at all.
                if ("11".equals(zixuan) || "10".equals(zixuan)) {
                    v.stateCheck.setEnabled(false);
                    v.stateNo.setEnabled(false);
                } else {
                    v.stateCheck.setEnabled(true);
                    // Correction sends the fragment's orderId, not the row's, and the current
                    // AMOUNT as the old amount.
                    v.stateCheck.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkDialog(orderId, productId, "0", Amount,
                                    soRowId);
                        }
                    });
                    // 线上后台购买的不能退款
                    if ("1".equals(ISLINE)) {
                        // Rows with ISLINE "1" can still be corrected but not returned.
                        v.stateNo.setEnabled(false);
                    } else {
                        v.stateNo.setEnabled(true);
                        v.stateNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                noDialog(orderId, productId, "-2", Amount, soRowId);
                            }
                        });
                    }
                }
            }

            // A row that is both free and group-buy gets both words separated by a space. With
            // neither flag, the tag view is emptied and hidden.
            if ("1".equals(is_free) || "1".equals(isTuangou)) {
                // 状态判断赠
                String tag = "";
                if ("1".equals(is_free)) {
                    tag = "赠";
                }
                if ("1".equals(isTuangou)) {
                    if ("".equals(tag)) {
                        tag = "团";
                    } else {
                        tag += " 团";
                    }
                }
                v.tv_give.setText(tag);
                v.tv_give.setVisibility(View.VISIBLE);
            } else {
                v.tv_give.setText("");
                v.tv_give.setVisibility(View.GONE);
            }
            // The listener is attached before the box is set below, so that setChecked call can
            // fire it on a recycled view. The null checks make such a call change nothing, so
            // binding never alters the selection.
            v.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        //设置数据
                        if (sparseArray.get(index) == null) {
                            // Adding a row may complete the selection, so setCheckBox checks
                            // whether the select-all box should now be ticked.
                            sparseArray.put(index, map);
                            setCheckBox();
                        }
                    } else {
                        //移除数据
                        if (sparseArray.get(index) != null) {
                            sparseArray.remove(index);
                            // flag "11" tells noticeAll, and through it the select-all listener,
                            // that only this row was unticked, so the rest of the selection
                            // survives the box being unticked.
                            flag = "11";//全选为了关联
                            noticeAll(flag);
                        }

                    }
                }
            });
            // 需要处理信息
            FoodOrderBean foodOrderBean = sparseArray.get(index);
            // The box is driven from sparseArray, not from the bean, so ticks survive scrolling
            // and each recycled row shows its own index's state.
            if (foodOrderBean == null) {
                (v.box).setChecked(false);
            } else {
                (v.box).setChecked(true);
            }
            return view;
        }

        /**
         * Only stores the index; the caller must call notifyDataSetChanged for the rows to redraw.
         */
        public void setSelectItem(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void cleanSelectData() {
            if (sparseArray != null) {
                sparseArray.clear();
            } else {
                sparseArray = new SparseArray<FoodOrderBean>();
            }
        }

        /**
         * @return the sparseArray
         */
        public SparseArray<FoodOrderBean> getSparseArray() {
            return sparseArray;
        }

        /**
         * @param sparseArray2 the sparseArray to set
         */
        public void setSparseArray(SparseArray<FoodOrderBean> sparseArray2) {
            this.sparseArray = sparseArray2;
        }
    }

    // 初始化数据
    private void initData() {
        // Rebuilds the fixed list of five return reasons. The first one is preselected, because
        // initBuilds sets position 0.
        if (tuiData == null) {
            tuiData = new ArrayList<BaseBean>();
        }
        tuiData.clear();
        BaseBean mask = new BaseBean();
        mask.name = "不想要了";
        BaseBean mask1 = new BaseBean();
        mask1.name = "有异物";
        BaseBean mask2 = new BaseBean();
        mask2.name = "上菜慢";
        BaseBean mask3 = new BaseBean();
        mask3.name = "误点";
        BaseBean mask4 = new BaseBean();
        mask4.name = "其他";
        tuiData.add(mask);
        tuiData.add(mask1);
        tuiData.add(mask2);
        tuiData.add(mask3);
        tuiData.add(mask4);
    }

    // 刷新数据
    private void initBuilds() {
        // tcAdapter is created once and reused. On every opening it goes back to the first reason,
        // is set on the new dialog's list, is refilled from tuiData, and the dialog height is
        // recomputed.
        if (tcAdapter == null) {
            tcAdapter = new TCadapter(new ArrayList<BaseBean>());
        }
        tcAdapter.setSelectItem(0);
        // Each opening inflates a new list view, so the adapter has to be set on it again even
        // though the adapter itself is reused.
        listview.setAdapter(tcAdapter);
        tcAdapter.data.clear();
        tcAdapter.data.addAll(tuiData);
        refreshHeight();
    }

    /**
     * Sizes the return dialog. It adds the measured heights of all reason rows, the status bar
     * top, the title and the bottom part. If the sum stays below MyApplication.height, the dialog
     * wraps its content; otherwise it is capped at that height minus twice the bottom part. With
     * five rows of 100 plus 50, 80 and 120 the sum is 750; on a height of 700 the dialog gets 700
     * - 240 = 460.
     */
    public void refreshHeight() {
        // 动态设置
        ListAdapter listAdapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // 状态栏
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int tons = frame.top; // 状态栏高度
        int text = titleView.getMeasuredHeight();
        // This local foot is the height of the return dialog's bottom part; inside this method it
        // hides the list footer field of the same name.
        int foot = footView.getMeasuredHeight();
        totalHeight = totalHeight + tons + text + foot;
        WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();
        // The two tests together mean strictly below the screen height; a sum equal to it takes
        // the capped branch.
        if (totalHeight <= MyApplication.height
                && totalHeight != MyApplication.height) {
            // 自适应
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // 满屏显示
            params.height = MyApplication.height - foot * 2;
        }
        listDialog.getWindow().setAttributes(params);
    }

    /**
     * Key input dialog, kept in a field so hk can close it after a successful check.
     */
    private AlertDialog dialogKey;
    EditText food_online_key;
    Button food_online_button;

    /**
     * Builds and shows a full-width key dialog anchored at the bottom. The window content is set
     * to viewKey, the view whose button carries the listener. This is done after show, because
     * showing an AlertDialog installs its own content.
     */
    private void dialog() {
        // 初始化数据
        View viewKey = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_food_key_check, null);
        dialogKey = new AlertDialog.Builder(getActivity()).create();
        dialogKey.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_food_key_check,
                null));
        dialogKey.show();
        food_online_key = (EditText) viewKey.findViewById(R.id.food_online_key);
        food_online_button = (Button) viewKey.findViewById(R.id.food_online_button);
        food_online_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty key only shows a toast. Otherwise the loading dialog is shown, created
                // first if missing, and keySubmit sends the key. The button is enabled again right
                // away, and hk closes the loading dialog when the reply arrives.
                food_online_button.setEnabled(false);
                String key = food_online_key.getText().toString();
                if (key == null || "".equals(key)) {
                    ToastUtil.toastMsg(context, "请输入密码");
                } else {
                    if (ld == null) {
                        ld = new LoadingDialog(getActivity(),
                                R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                    }
                    ld.show();
                    keySubmit(key);
                }
                food_online_button.setEnabled(true);
            }
        });
        Window dialogWindow = dialogKey.getWindow();
        // Removing the decor padding lets the content fill the full window width set below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setContentView(viewKey);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置动画
        dialogWindow.setWindowAnimations(R.style.popUpAnimtation);
    }

    private void dialogkey() {
        // 初始化数据
        View viewKey = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_food_diancai_pay_list, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // btn
        Button ok = (Button) viewKey.findViewById(R.id.dialog_button_ok);
        // 获取窗口对象
        Window dialogWindow = dialog.getWindow();
        // 设置自定义布局
        dialogWindow.setContentView(viewKey);
        // 消除Padding部分
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获取窗口布局信息
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置动画
        dialogWindow.setWindowAnimations(R.style.popUpAnimtation);
    }

    // 提交成功后更新金额信息
    private void updata(FoodOrderList obj) {
        // Refreshes the header from the order carried by a crud reply: ids, prices, print type and
        // remark. Unlike handler it leaves the customer info line and the rows alone, since hd1
        // has already replaced the rows.
        curPage = 1;
        totalNum = obj.TOTALNUM;
        String orderId1 = obj.ORDER_ID;
        // Same rule as in handler: only a non-empty id replaces orderId and orderIdtemp.
        if (orderId1 != null && !"".equals(orderId1)) {
            orderIdtemp = orderId1;
            orderId = orderIdtemp;
        }
        String TOTAL_PRICE = obj.TOTAL_PRICE;
        String ONLINE_PRICE = obj.ONLINE_PRICE;
        String OFFLINE_PRICE = obj.OFFLINE_PRICE;
        String MARK = obj.MARK;
        String SERVICE_CHARGE = obj.SERVICE_CHARGE;
        String DISCOUNT = obj.DISCOUNT;
        mAllPrice = OFFLINE_PRICE;
        String EXTRA_CHARGE = obj.EXTRA_CHARGE;
        String TUANGOU = obj.TUANGOU;
        String IS_PRINT = obj.IS_PRINT;
        // The room code check can only hide the print button; the print label and typeFlag are
        // still refreshed below.
        if (roomCode == null || "".equals(roomCode) || "000".equals(roomCode)
                || "null".equals(roomCode)) {
            // 隐藏
            food_print.setVisibility(View.GONE);
        }
        if ("0".equals(IS_PRINT)) {
            food_print.setText("全单打印");
            typeFlag = "1";
        } else {
            food_print.setText("追单打印");
            typeFlag = "2";
        }

        // 赋值
        Spanned cartCode = Html.fromHtml("<font color='#ff999999'>账单号: </font>"
                + "<font color='red'>" + orderId + "</font>");
        Spanned cartPrice = Html.fromHtml("<font color='#ff999999'>总价: </font>"
                + "<font color='red'> ￥" + TOTAL_PRICE + "</font>");
        Spanned cartFinish = Html.fromHtml("<font color='#ff999999'>已缴额: </font>"
                + "<font color='red'> ￥" + ONLINE_PRICE + "</font>");
        Spanned cartPriceSub = Html.fromHtml("<font color='#ff999999'>应缴额: </font>"
                + "<font color='red'> ￥" + OFFLINE_PRICE + "</font>");

        Spanned cartMoney = Html.fromHtml("<font color='#ff999999'>服务费: </font>"
                + "<font color='red'> ￥" + SERVICE_CHARGE + "</font>");
        Spanned cartDisc = Html.fromHtml("<font color='#ff999999'>优惠: </font>"
                + "<font color='red'> ￥" + DISCOUNT + "</font>");
        Spanned cartAdd = Html.fromHtml("<font color='#ff999999'>附加费: </font>"
                + "<font color='red'> ￥" + EXTRA_CHARGE + "</font>");
        Spanned cartTuan = Html.fromHtml("<font color='#ff999999'>团购: </font>"
                + "<font color='red'> ￥" + TUANGOU + "</font>");

        food_list_cart_code.setText(cartCode);
        food_list_cart_price.setText(cartPrice);
        food_list_order_finish.setText(cartFinish);
        food_list_order_subprice.setText(cartPriceSub);
        food_list_order_servicemon.setText(cartMoney);
        food_list_order_youhuimon.setText(cartDisc);
        food_list_order_fujia.setText(cartAdd);
        food_list_order_tuangou.setText(cartTuan);

        if (MARK != null && !"".equals(MARK)) {
            if (MARK.startsWith(";")) {
                MARK = MARK.substring(1);
            }
            food_cart_notice.setText(MARK);
        } else {
            food_cart_notice.setText("整单无备注");
        }
    }

    // 提交验证密码
    private void keySubmit(String key) {
        // Sends the key with the bean's ORDER_ID rather than the orderId field, and the shop id
        // under two parameter names; the reply goes to hk. bean must be set before this runs.
        ddid = Utils.getdym(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_duoduoId", shopId);
        params.addBodyParameter("duoduoId", ddid);
        params.addBodyParameter("orderId", bean.ORDER_ID);
        params.addBodyParameter("YZM", key);
        params.addBodyParameter("shopId", shopId);
        NetUtils.postHttp(null,"http://www.food-server.example/mobile/new/foodorder_mobile.jsp?action=YZM",params,hk,FoodOrderList.class);
    }

    // 线程1：检查菜是否都已划完或已退
    @Override
    public void run() {
        // Runs on the thread the submit button starts. The first row whose STATE is not "-1", "-2"
        // or "3" posts 400 at once; only when every row is returned or served is 200 posted. hd
        // receives either one.
        Message msg = hd.obtainMessage();
        List<FoodOrderBean> data = adapter.data;
        if (data != null && data.size() > 0) {
            int size = data.size();
            // Rows are checked in list order, and the loop stops at the first open row.
            for (int i = 0; i < size; i++) {
                FoodOrderBean orderInfo = data.get(i);
                String STATE = orderInfo.STATE;
                if (!"-1".equals(STATE) && !"-2".equals(STATE)
                        && !"3".equals(STATE)) {
                    msg.what = 400;
                    hd.sendMessage(msg);
                    return;
                }
            }
            // The submit button checks for a non-empty list before starting this thread, so one of
            // the two messages is always posted.
            msg.what = 200;
            hd.sendMessage(msg);
        }
    }

    // 去结账
    private Handler hd = new Handler() {
        // 200 opens FoodSystemBillListActivity with the current bean as orderBean; 400 asks the
        // user to finish serving first. The submit button is enabled again in both cases.
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case 200:
                    // 成功
                    // 跳转到另外一个页面:
                    FoodOrderBean mapp = adapter.data.get(0);
                    // 执行跳转
                    FoodRoomBean orderBean = new FoodRoomBean();
                    Intent intent = new Intent(getActivity(),
                            FoodSystemBillListActivity.class);
                    intent.putExtra("orderBean", bean);
                    startActivity(intent);
                    break;

                case 400:
                    // 错误
                    ToastUtil.toastMsg(getActivity(), "请确认菜已划完");
                    break;

            }
            food_cart_submit.setEnabled(true);
        }
    };

    /**
     * Receives allAdd's result on a later pass of the message loop. A non-empty selection redraws
     * the rows with their boxes ticked; an empty one unticks the select-all box with a toast.
     */
    private Handler hd2 = new Handler() {
        public void handleMessage(Message message) {
            int what = message.what;
            if (200 == what) {
                // 获取或数据集合，提交修改数据到SparseArray集合和adapter中
                if (adapter.sparseArray.size() > 0) {
                    // The redraw is what shows the ticks, since getView sets each box from
                    // sparseArray.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastMsg(getActivity(), "没有可划的菜");
                    food_order_all_checkBox.setChecked(false);
                }
            }
        }
    };

    // 全选可划的菜
    private void allAdd() {
        // Replaces the selection with every row whose STATE is "0" and IS_WAIT is not "1", keyed
        // by list index. With rows in states 0, 3, 0 (held) and 0, keys 0 and 3 are selected.
        Message msg = hd2.obtainMessage();
        // Clearing first makes this a replacement, so rows ticked earlier that no longer qualify
        // are dropped.
        adapter.sparseArray.clear();
        if (adapter != null) {
            List<FoodOrderBean> data = adapter.data;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                FoodOrderBean bean = data.get(i);
                String STATE = bean.STATE;
                String isWait = bean.IS_WAIT;
                // Only STATE "0" rows are open for marking, and held rows are left out as in
                // getView.
                if ("0".equals(STATE) && !"1".equals(isWait)) {
                    adapter.sparseArray.put(i, bean);
                }
            }
            msg.what = 200;
        }
        hd2.sendMessage(msg);
    }

    // 获取当前状态为0的菜品数量
    private int getSize() {
        int count = 0;
        List<FoodOrderBean> data = adapter.data;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            FoodOrderBean bean = data.get(i);
            String STATE = bean.STATE;
            if ("0".equals(STATE)) {
                count++;
            }
        }
        return count;
    }

    // 改变全选
    private void setCheckBox() {
        // Ticks the select-all box once the ticked rows reach allSize; with allSize 0 it never
        // ticks. Ticking it runs the select-all listener, which sees the selection already
        // complete and adds nothing.
        int curAdapterSize = adapter.sparseArray.size();
        if (curAdapterSize >= allSize && allSize > 0) {
            food_order_all_checkBox.setChecked(true);
        }
    }

    /**
     * Count of rows with STATE "0", delivered through hd3. It is 0 until the first count arrives
     * and after each reset in handler and hd1.
     */
    private int allSize = 0;// 总数
    /**
     * Sets allSize only for what 200. getAllSize leaves what at 0 when adapter is null, and that
     * count is then ignored.
     */
    private Handler hd3 = new Handler() {
        public void handleMessage(Message mshhage) {
            int what = mshhage.what;
            if (200 == what) {
                allSize = (Integer) mshhage.obj;
            }
        }
    };

    // 点选菜品的总数
    private void getAllSize() {
        // Counts STATE "0" rows, held rows included, and posts the count to hd3 rather than
        // assigning it directly.
        Message msg = hd3.obtainMessage();
        int size = 0;
        if (adapter != null) {
            List<FoodOrderBean> data = adapter.data;
            int size2 = data.size();
            for (int i = 0; i < size2; i++) {
                FoodOrderBean bean = data.get(i);
                String STATE = bean.STATE;
                if ("0".equals(STATE)) {
                    size++;
                }
            }
            msg.what = 200;
        }
        // The count is boxed into msg.obj; hd3 unboxes it with an Integer cast.
        msg.obj = size;
        hd3.sendMessage(msg);
    }

    private float offAllPrice = -1;

    // 一键划菜
    private void hcDialogs() {
        // Confirms a batch mark of the ticked rows. The button stays enabled while the dialog is
        // up. On OK it is disabled, the loading dialog is shown, and getMsg builds the message on
        // a new thread and posts it to hd4, whose crud reply ends in hd1.
        food_order_all_go.setEnabled(true);
        AlertCommDialog listDialog = new AlertCommDialog(getActivity());
        listDialog.setTitle("划菜提示");
        listDialog.setContent("确定完成并已上桌得到客户确认,如果全划先确定是否存在退菜行为(如有先退菜)");
        listDialog.setEventOk(new AlertCommDialog.OnclickOk() {

            @Override
            public void event() {
                // 确定
                food_order_all_go.setEnabled(false);
                ld = new LoadingDialog(getActivity(),
                        R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                // getMsg only reads the selection and posts a message, so the crud call itself
                // happens back on the main thread in hd4.
                new Thread() {
                    public void run() {
                        getMsg(hd4);
                    }

                    ;
                }.start();
            }
        });
        listDialog.show();
        food_order_all_go.setEnabled(true);
    }

    /**
     * 200 sends the joined message through crud with state "3", the bean's ORDER_ID and oldAmount
     * "1", which crud drops for that state. Other codes close the loading dialog with a toast and
     * re-enable the batch button.
     */
    private Handler hd4 = new Handler() {
        public void handleMessage(Message message) {
            int what = message.what;
            if (200 == what) {
                String orderMsg = (String) message.obj;
                crud(bean.ORDER_ID, orderMsg, "3", "1", "");
            } else {
                if (ld != null) {
                    if (ld.isShowing()) {
                        ld.dismiss();
                        ToastUtil.toastMsg(getActivity(), "没有可划的菜");
                    }
                }
                food_order_all_go.setEnabled(true);
            }
        }
    };

    /**
     * Joins every ticked row as PRODUCT_ID_SO_ROWID_AMOUNT plus a comma, in ascending key order.
     * Rows p1/r1 with amount 2 and p2/r2 with amount 1 give "p1_r1_2,p2_r2_1,". An empty selection
     * gives an empty string, still with what 200.
     */
    private void getMsg(Handler hd) {
        Message msg = hd.obtainMessage();
        StringBuffer tuiData = new StringBuffer();
        // Keys can have gaps, such as 0, 3 and 5, so the loop goes by position and reads each key
        // with keyAt.
        int size = adapter.sparseArray.size();
        for (int i = 0; i < size; i++) {
            int key = adapter.sparseArray.keyAt(i);
            FoodOrderBean bean = adapter.sparseArray.get(key);
            tuiData.append(bean.PRODUCT_ID + "_" + bean.SO_ROWID + "_"
                    + bean.AMOUNT + ",");
        }
        msg.what = 200;
        msg.obj = tuiData.toString();
        hd.sendMessage(msg);
    }

    /**
     * With "11" only the select-all box is unticked. That untick fires the box's listener, which
     * calls this again while flag is still "11", so the rows stay ticked. Any other value clears
     * and redraws the whole selection. flag is reset at the end so a later user untick of the box
     * clears again.
     */
    private void noticeAll(String checkFlag) {
        if ("11".equals(checkFlag)) {
            // 当取消一条时，执行
            food_order_all_checkBox.setChecked(false);
        } else {
            // 执行清理多余
            adapter.sparseArray.clear();
            adapter.notifyDataSetChanged();
        }
        flag = "";
    }

    /**
     * Full reload used by pull-to-refresh, onResume and a successful print. A request in htpH that
     * has not failed, succeeded or been cancelled is cancelled first. Then paging, the footer and
     * the open row are reset before getOrderData. Offline, it only shows a toast, closes the
     * header and hides the loading bar.
     */
    public void setRefreshFun() {
        Boolean conn = Utils.ischeckConnection(getActivity());
        if (conn) {
            // 判断是否存在,存在关闭
            if (htpH != null) {
                // A request that has already finished or been cancelled is left alone; only a
                // request still in progress is cancelled.
                if (htpH.getState() != HttpHandler.State.FAILURE
                        && htpH.getState() != HttpHandler.State.SUCCESS
                        && htpH.getState() != HttpHandler.State.CANCELLED) {
                    htpH.cancel();
                }
            }
            // 根据当前条件更新数据
            cord_err_page.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            connState = true;
            pageInit();
            stateOne();
            // The open row is collapsed because the reload replaces the rows, and an index from
            // the old list would point at a different row.
            if (adapter != null) {
                adapter.setSelectItem(-1);
                temp = -1;
            }
            getOrderData();
        } else {
            ToastUtil.toastMsg(context, "网络异常");
            closePtrClassicFrameLayout();
            // 加载完成
            bsj_food_kaitai_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉关闭
     */
    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    // 打印类型：1 全单，2 追单
    private String typeFlag = "1";

    /**
     * Posts a print request of type typeFlag for the current orderId with GBK-encoded parameters;
     * the BaseList reply goes to hdPrint.
     */
    private void printSend() {
        ddid = Utils.getdym(getActivity());
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("shop_duoduoId", shopId);
        params.addBodyParameter("duoduoId", ddid);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("type", typeFlag);
        NetUtils.postHttp(null, "http://www.food-server.example/mobile/new/foodorder_mobile.jsp?action=ReqPrint", params, hdPrint, BaseList.class);
    }

    /**
     * On "0002" the next print becomes an add-on print and the order is reloaded. Any other state
     * names the print type that had nothing to print. The loading dialog is closed and the print
     * button re-enabled in every case.
     */
    private Handler hdPrint = new Handler() {
        public void handleMessage(Message msg) {
            int w = msg.what;
            if (ld != null) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
            }
            switch (w) {
                case NetUtils.SUCESS:
                    // 打印成功
                    BaseList obj = (BaseList) msg.obj;
                    String state = obj.STATE;
                    String mess = obj.MESSAGE;
                    if ("0002".equals(state)) {
                        // 修改打印状态，提交异步请求数据
                        typeFlag = "2";
                        // The label and typeFlag change before the reload, and the reloaded
                        // IS_PRINT then sets them again.
                        food_print.setText("追单打印");
                        ToastUtil.toastMsg(context, "打印提交成功");
                        // 提交成功获取数据
                        setRefreshFun();
                    } else {
                        String typeName = "";
                        // The toast names the type just requested, full for "1" and add-on for
                        // "2".
                        if ("1".equals(typeFlag)) {
                            typeName = "全";
                        } else if ("2".equals(typeFlag)) {
                            typeName = "追";
                        }
                        ToastUtil.toastMsg(context, "没有" + typeName + "单可打");
                    }
                    break;

                case NetUtils.FAIL:
                    // 网络异常
                    ToastUtil.toastMsg(context, "网络异常");
                    break;

                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(context, "数据异常");
                    break;
            }
            food_print.setEnabled(true);
        }

        ;
    };

    /**
     * Latches isResume. Once it is true it stays true until onResume uses it, so a later event
     * with false cannot cancel a pending reload.
     */
    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        if (!isResume) {
            isResume = event.flag;
        }
    }

    // 打印确认
    private void dlPrint(String typeFlag, final int count) {
        // The title is the print type word followed by the prompt. Count 2 shows the longer notice
        // about repeated printing; any other count shows a short confirmation. OK disables the
        // print button, shows the loading dialog and calls printSend, and hdPrint re-enables the
        // button.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        String titlePrintName = "";
        String contentPrintText = "";
        if ("1".equals(typeFlag)) {
            titlePrintName = "全单";
        } else if ("2".equals(typeFlag)) {
            titlePrintName = "追单";
        }
        String pt = "打印提示";
        pt = titlePrintName + pt;
        // With zixuan fixed at "10", the print button always passes 2, so the longer notice is the
        // one shown.
        if (2 == count) {
            contentPrintText = "尊敬的客户，为了保证您的用餐质量，请勿多次使用打印按钮，菜品尽量一次点完。多谢合作！！！";
        } else {
            contentPrintText = "确认发送打印指示吗?";
        }
        AlertCommDialog ac = new AlertCommDialog(getActivity());
        ac.setTitle(pt);
        ac.setContent(contentPrintText);
        ac.setEventOk(new AlertCommDialog.OnclickOk() {

            @Override
            public void event() {
                // 打印提交
                food_print.setEnabled(false);
                // The loading dialog is created only if the slot is empty, so a dialog left by
                // another path is shown again here.
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(),
                            R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                printSend();
            }
        });
        ac.show();
    }


    private TextView comm_alert_title_text1;
    private ClearEditText cet_content1;
    private Button comm_alert_ok1;
    private Button comm_alert_cancel1;
    private AlertDialog dialog1;

    // 订单结账确认
    private void subDialog(String titleText) {
        // Settle dialog with an optional phone field. A stored mobile of eleven digits starting
        // with 1 is prefilled; any other value leaves the field empty.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comm_arlert_edit_phone, null);
        comm_alert_title_text1 = (TextView) view1.findViewById(R.id.comm_alert_title_text);
        cet_content1 = (ClearEditText) view1.findViewById(R.id.cet_content);
        comm_alert_ok1 = (Button) view1.findViewById(R.id.comm_alert_ok);
        comm_alert_cancel1 = (Button) view1.findViewById(R.id.comm_alert_cancel);
        //标题
        comm_alert_title_text1.setText(titleText);

        String comm_cont = "";
        // The pattern anchors both ends, so "138" or a twelve-digit number is not prefilled.
        if (mtelephone != null && mtelephone.matches("^1[0-9]{10}$")) {
            comm_cont = mtelephone;
            cet_content1.setText(comm_cont);
        }

        comm_alert_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }
        });

        comm_alert_ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone is accepted. A non-empty one must match the same eleven-digit
                // pattern, so "12345" is refused with a toast.
                String phone = cet_content1.getText().toString();
                // 可不填手机号，填了则需格式正确
                if (!TextUtils.isEmpty(phone) && !phone.matches("^1[0-9]{10}$")) {
                    ToastUtil.toastMsg(getActivity(), "请确认手机号码");
                    return;
                }
                // isWork is set before the request and cleared by both callbacks of subOnLine, so
                // a second OK tap in the meantime only shows a toast.
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络忙");
                    return;
                }
                isWork = true;
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(),
                            R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                subOnLine(phone);
            }
        });
        builder1.setView(view1);
        // The dialog is kept in dialog1 so the cancel button and a successful settle can close it.
        dialog1 = builder1.create();
        dialog1.show();
    }

    /**
     * Posts the settle request through OkGo with shop, user, order id and the phone, which may be
     * empty. On "0002" the dialog closes and the day bill list opens for the bean's ORDER_ID;
     * other states show the server's MESSAGE.
     */
    private void subOnLine(String phone) {
        String duoduoId = Utils.getdym(getActivity());
        //提交数据基本
        OkGo.post("http://www.food-server.example/mobile/new/foodorder_mobile.jsp?action=OrderPay")
                .params("shop_duoduoId", shopId)
                .params("duoduoId", duoduoId)
                .params("orderId", orderId)
                .params("mobile", phone)
                .execute(new JsonCommCallback<BaseList>() {
                    @Override
                    public void onSuccess(BaseList mobilessc, Call call, Response response) {
                        //成功
                        if (ld != null) {
                            if (ld.isShowing()) {
                                ld.dismiss();
                            }
                        }
                        isWork = false;
                        // The loading dialog and isWork are reset before the state is checked, so
                        // a refused settle can be retried at once.
                        if ("0002".equals(mobilessc.STATE)) {
                            //提交成功
                            ToastUtil.toastCusMsg(getActivity(), "结账成功");
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                            Intent intent = new Intent(getActivity(),
                                    FoodSystemDayBillListActivity.class);
                            // The extra "bill" is sent along with the bean's ORDER_ID rather than
                            // the orderId field.
                            intent.putExtra("orderId", bean.ORDER_ID);
                            intent.putExtra("bill", "bill");
                            startActivity(intent);
                        } else {
                            //结账失败
                            ToastUtil.toastMsg(getActivity(), mobilessc.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        //失败
                        if (ld != null) {
                            if (ld.isShowing()) {
                                ld.dismiss();
                            }
                        }
                        isWork = false;
                        //判断网络
                        if (response == null) {
                            // No response means the request never got an HTTP answer, so only the
                            // connection message is shown.
                            ToastUtil.toastMsg(getActivity(), "网络连接异常");
                            return;
                        }
                        // The status decides the message: 404 falls in the first range, 503 in the
                        // second, and any code below 400 reaches the last branch.
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            //地址错误
                            ToastUtil.toastMsg(getActivity(), "地址错误");
                        } else if (code >= 500) {
                            //服务器端异常
                            ToastUtil.toastMsg(getActivity(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getActivity(), "网络异常");
                        }
                    }
                });
    }
}
