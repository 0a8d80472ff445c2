/*
 * Shows the bill for one dining order, lets staff settle it through several payment routes, and
 * lets them edit dishes on it. The order comes from a bean delivered on the Otto bus before the
 * view is built. getOrderData fetches the order, and the main handler fills the dish list and
 * summary lines and chooses which pay buttons to show, using the mode value, login preferences and
 * the order's amounts. Each pay button opens a dialog that sends one request, and its reply lands
 * on a dedicated Handler. The isWork flag and the shared ld loading dialog tie those request flows
 * together.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.PayErWeiActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanBillChangedEvent;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.BaseBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.PayObj;
import com.dd369.doying.domain.UnionList;
import com.dd369.doying.manager.BsjCollectionManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomBanks;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Bus;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's scroll listener only to detect when the list has been scrolled to the last
 * row, which triggers the next page. The pull-to-refresh header restarts the load from page one.
 */
public class FoodBillListFragment1 extends Fragment implements AbsListView.OnScrollListener {

    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;

    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.bsj_food_cart_order_list)
    private ListView list;

    MyAdapter adapter;
    private LayoutInflater inflater;
    // 分页处理
    private int totalNum = 0, curPage = 1, pageNum = 1000, curNum = 0;
    private View foot;  // 底布局，加载更多
    private AVLoadingIndicatorView proView;
    private TextView proText;
    private String state = "0";
    /**
     * True while a bill request is in flight. Every branch of the bill handler sets it back to
     * false, and the scroll listener fetches only when it is false, so one scroll can never start
     * two page loads.
     */
    boolean connState = true;
    // 监听
    Bus instance;
    private BsjCollectionManger cm = null;
    private FoodRoomBean bean;
    private SharedPreferences sp;
    /**
     * Handle of the latest bill request, kept so that setRefreshFun can cancel it if it is still
     * running before starting a new load.
     */
    private HttpHandler<String> htpH;
    /**
     * Loading dialog shared by most request flows. Whichever handler receives the reply dismisses
     * it, so a flow that shows it must end in a handler that checks and dismisses it.
     */
    private LoadingDialog ld;
    /**
     * Starts as the class constant doying_fid. Being a static compile-time constant, it is already
     * set when this instance field is initialised, even though it is declared further down.
     */
    private String shopId = doying_fid;
    /**
     * Order id sent with every bill, update and pay request. It is copied from the bus-delivered
     * bean once, in onCreateView, and stays empty if no bean has arrived by then.
     */
    private String orderId = ""; // 订单号
    /**
     * Order id as returned in the latest bill reply. It is used only for the order-number line on
     * screen.
     */
    private String orderIdtemp = "";//订单号，用来赋值显示到页面
    /**
     * Tag of the offline route chosen last ("POS", "XJ" or "5"). hd3 reads it to name the route in
     * its success message.
     */
    private String payOff = ""; //支付方式
    /**
     * Offline amount from the latest bill reply. hd3 shows it as the sum still to pay.
     */
    private String mallPrice = ""; //金额
    /**
     * Value stored under the "MODE" key. Together with the login preferences, it decides which pay
     * buttons are shown.
     */
    private String zidian = ""; //版本模式
    private String appName = "";  //应用名字
    private int temp = -1;

    /**
     * Customer mobile from the latest bill reply. It pre-fills the phone fields of the pay
     * dialogs, and when it is empty, those dialogs hide the existing-customer phone row.
     */
    private String mPhone = "";
    // --- 底部
    @ViewInject(R.id.food_bill_room_num)
    private TextView food_bill_room_num;
    @ViewInject(R.id.food_bill_order_num)
    private TextView food_bill_order_num;
    @ViewInject(R.id.food_bill_kaitai_time)
    private TextView food_bill_kaitai_time;
    @ViewInject(R.id.food_bill_kaitai_info)
    private TextView food_bill_kaitai_info;
    @ViewInject(R.id.food_bill_pay_money)
    private TextView food_bill_pay_money;
    @ViewInject(R.id.food_bill_pay_online_money)
    private TextView food_bill_pay_online_money;

    @ViewInject(R.id.food_bill_but1)
    private Button food_bill_but1;
    @ViewInject(R.id.food_bill_but2)
    private Button food_bill_but2;
    @ViewInject(R.id.food_bill_but3)
    private Button food_bill_but3;
    @ViewInject(R.id.food_bill_but4)
    private Button food_bill_but4;
    @ViewInject(R.id.food_bill_but5)
    private Button food_bill_but5;
    @ViewInject(R.id.food_bill_online_but)
    private Button food_bill_online_but;

    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;

    /**
     * Shared by popSendDialog and popSendDialogOnLine. Each one stores its new dialog here, and
     * its submit and cancel listeners dismiss whatever dialog this field holds at the time of the
     * click.
     */
    private AlertDialog dialog;

    private View titleView;
    private TextView titleText, msgText, phoneText;
    private RadioButton radioBut1, radioBut2;
    private Button bsj_food_sendebi_submint, bsj_food_sendebi_cancel;
    private RadioGroup foodGroup;
    private Button btSubmit;

    private Button btCancel;
    /**
     * The logged-in account id from preferences. It is sent as duoduoId on the offline and member
     * pay requests and compared with doying_fid when choosing which buttons to show.
     */
    private String ddid;
    private ClearEditText editText;
    private LinearLayout telLinear;
    // 获取账单数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Handles the bill reply. Page one replaces the list while later pages append, and the
        // summary lines and pay-button visibility are recomputed on every successful reply. Every
        // outcome ends the pull-to-refresh animation and clears connState, so both the header and
        // the next page load are released even on failure.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            // Both progress indicators are hidden before the outcome is checked, so a failed or
            // empty reply never leaves a spinner running.
            foot.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.GONE);
            switch (what) {
                case NetUtils.SUCESS:
                    FoodOrderList orderList = (FoodOrderList) msg.obj;
                    String state = orderList.STATE; //0002代表成功
                    String message = orderList.MESSAGE;
                    //订单状态
                    String onlineState = orderList.ORDER_STATE;
                    // "0002" is the success state. Any other state shows the no-orders toast and
                    // leaves the list and summary as they were.
                    if ("0002".equals(state)) {
                        // On the first page the rows are cleared, so a refresh replaces the list
                        // rather than appending a second copy of it.
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        mPhone = orderList.CUS_MOBILE;
                        totalNum = orderList.TOTALNUM; //总商品数
                        // 账单数据
                        orderIdtemp = orderList.ORDER_ID; //订单号
                        String totals = orderList.TOTAL_PRICE; //总价
                        String onlineTotals = orderList.ONLINE_PRICE; //线上总价
                        String payTotals = orderList.OFFLINE_PRICE; //线下总价
                        String roomNo = orderList.ROOMNO; //房间号
                        String roomMarks = orderList.MARK; //备注
                        String roomDate = orderList.IN_DATE;  //入座时间
                        String roomName = orderList.ROOM_NAME; //房间名称
                        String payWay = orderList.PAY_WAY; //付款方式
                        // Order state "2" hides both the online-confirm button and the notice
                        // panel, and the pay buttons keep their current visibility.
                        if ("2".equals(onlineState)) {
                            food_bill_online_but.setVisibility(View.GONE);
                            food_order_notice_dir.setVisibility(View.GONE);
                        } else {
                            // Online and offline totals decide the buttons. For example, online 58
                            // with offline 0 is a purely online order, so only the online-confirm
                            // button shows. Online 0 with offline 30 goes to the mode rules. A
                            // null or non-numeric total throws into the empty catch, so button
                            // visibility stays as it was.
                            try {
                                float onlineMoney = Float.valueOf(onlineTotals);
                                float payOff = Float.valueOf(payTotals);
                                if (onlineMoney > 0 && payOff <= 0) {
                                    food_bill_online_but.setVisibility(View.VISIBLE);
                                    food_order_notice_dir.setVisibility(View.GONE);
                                } else {
                                    food_bill_online_but.setVisibility(View.GONE);
                                    // Modes "11" and "10" offer only online pay and member pay.
                                    // Mode "10" labels the first button as WeChat online pay.
                                    if ("11".equals(zidian) || "10".equals(zidian)) {
                                        food_order_notice_dir.setVisibility(View.VISIBLE);
                                        food_bill_but1.setVisibility(View.VISIBLE);
                                        food_bill_but5.setVisibility(View.VISIBLE);
                                        food_bill_but2.setVisibility(View.GONE);
                                        food_bill_but3.setVisibility(View.GONE);
                                        if ("10".equals(zidian)) {
                                            food_bill_but1.setText("微信在线支付");
                                        } else {
                                            food_bill_but1.setText("在线支付");
                                        }
                                    } else {
                                        food_order_notice_dir.setVisibility(View.VISIBLE);
                                        // Other modes read the login preferences again. All four
                                        // buttons appear when the account id equals doying_fid, or
                                        // when FATHER_ID equals it with FEE "4" and TYPES "1".
                                        // Otherwise, buttons two and three are hidden, and button
                                        // one keeps the visibility it already had.
                                        String fatherId = sp.getString("FATHER_ID", "");
                                        String fee = sp.getString("FEE", "");
                                        String types = sp.getString("TYPES", "").trim();
                                        boolean ddr = doying_fid.equals(ddid);
                                        if (ddr || (doying_fid.equals(fatherId) && "4".equals(fee) && "1".equals(types))) {
                                            food_bill_but1.setVisibility(View.VISIBLE);
                                            food_bill_but2.setVisibility(View.VISIBLE);
                                            food_bill_but3.setVisibility(View.VISIBLE);
                                            food_bill_but5.setVisibility(View.VISIBLE);
                                            food_bill_but1.setText("在线支付");
                                        } else {
                                            food_bill_but2.setVisibility(View.GONE);
                                            food_bill_but3.setVisibility(View.GONE);
                                            food_bill_but5.setVisibility(View.VISIBLE);
                                            food_bill_but1.setText("在线支付");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        String customer_name = orderList.CUS_NAME;  //顾客名字
                        String customer_phone = orderList.CUS_MOBILE; //顾客手机
                        String kaka;
                        // The card-info line shows the phone alone when there is no customer name.
                        // Otherwise it shows "Name(phone)".
                        if (customer_name == null || "".equals(customer_name)) {
                            kaka = customer_phone;
                        } else {
                            kaka = customer_name + "(" + customer_phone + ")";
                        }
                        // The room line combines the room name and number as "name(no)", for
                        // example a room named Hall with number 3 gives "Hall(3)".
                        String roomNos = roomName + "(" + roomNo + ")";
                        Spanned roomNum = Html.fromHtml("<font color='#ff999999'>房/台号:" + roomNos + "</font>");
                        Spanned kaitai = Html.fromHtml("<font color='#ff999999'>入座时间:" + roomDate + "</font>");
                        Spanned kapian = Html.fromHtml("<font color='#ff999999'>账单号:" + orderIdtemp + "</font>");
                        Spanned order = Html.fromHtml("<font color='#ff999999'>账单号: </font>" + "<font color='red'>" + orderIdtemp + "</font>");
                        // Labels the offline amount by PAY_WAY code: 0 to 4 select one of five
                        // route names, and any other value, including null, keeps the generic
                        // "amount due" label.
                        String prices = "应支付";
                        if ("0".equals(payWay)) {
                            prices = "多赢支付";
                        } else if ("1".equals(payWay)) {
                            prices = "POS机支付";
                        } else if ("2".equals(payWay)) {
                            prices = "现金支付";
                        } else if ("3".equals(payWay)) {
                            prices = "银联支付";
                        } else if ("4".equals(payWay)) {
                            prices = "微信支付";
                        }
                        Spanned pay = Html.fromHtml("<font color='#ff999999'>总价: </font>" + "<font color='red'> ￥" + totals + "</font>");
                        Spanned payOnline = Html.fromHtml("<font color='#ff999999'>网上订单已支付: </font><font color='red'>  ￥" + onlineTotals + "</font>");
                        Spanned payMonry = Html.fromHtml("<font color='#ff999999'>" + prices + ": </font><font color='red'> ￥" + payTotals + "</font>");
                        Spanned customer = Html.fromHtml("<font color='#ff999999'>开卡信息: </font><font color='red'> " + kaka + "</font>");
                        food_bill_room_num.setText(roomNum);
                        food_bill_order_num.setText(kapian);
                        food_bill_kaitai_time.setText(kaitai);

                        food_bill_kaitai_info.setText(customer);
                        food_bill_pay_money.setText(payMonry);
                        // The online-paid line is hidden only when the value is null or exactly
                        // "0". A value such as "0.00" is still shown.
                        if (onlineTotals == null || "0".equals(onlineTotals)) {
                            food_bill_pay_online_money.setVisibility(View.GONE);
                            food_bill_pay_online_money.setText("");
                        } else {
                            food_bill_pay_online_money.setVisibility(View.VISIBLE);
                            food_bill_pay_online_money.setText(payOnline);
                        }
                        // Kept so that hd3's success message can quote the offline sum to pay.
                        mallPrice = payTotals;
                        //==============
                        adapter.data.addAll(orderList.root);
                        adapter.notifyDataSetChanged();

                        // Advances paging only after a successful page. Failures leave curPage
                        // unchanged, so the same page is requested again next time.
                        curNum = pageNum * curPage;
                        curPage++;
                    } else {
                        Toast.makeText(getActivity(), "还没有订单", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared for every reply state, so a non-success reply still allows the next
                    // scroll or refresh to fetch.
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
                case NetUtils.FAIL:
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
                default:
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
            }
        }

        ;
    };
    /**
     * Constant used as the shop id in every request and compared with the preference ids to unlock
     * the POS and cash buttons.
     */
    private static final String doying_fid = "268268";

    /**
     * Takes no arguments, because the order to show arrives later through BeanBillChangedEvent.
     */
    public static FoodBillListFragment1 newInstance() {
        FoodBillListFragment1 fragment = new FoodBillListFragment1();
        return fragment;
    }

    /**
     * Registers with the bus in onCreate, before onCreateView reads bean, so a bean event can
     * reach this fragment before the first fetch. onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == instance) {
            instance = BusProvider.getInstance();
        }
        instance.register(this);
    }

    /**
     * Builds the view, sets the initial button visibility from the mode and preferences, starts
     * the first bill fetch if a connection exists, and wires the five pay buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_bsj_bill_list_fragment, container, false);
        // Fills every @ViewInject field from the inflated view. All view access below depends on
        // this happening first.
        ViewUtils.inject(this, view);
        // Creates the WeChat API object that hdwx later uses to hand a signed pay request to the
        // WeChat app.
        msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        zidian = Utils.getValue(getActivity(), "MODE");

        sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String fatherId = sp.getString("FATHER_ID", "");
        String fee = sp.getString("FEE", "");
        ddid = sp.getString("DUODUO_ID", "");
        String types = sp.getString("TYPES", "");

        appName = getResources().getString(R.string.app_name);

        // Same visibility rules as the bill handler, applied before any data arrives. The handler
        // can change them once the order's amounts are known.
        if ("11".equals(zidian) || "10".equals(zidian)) {
            food_order_notice_dir.setVisibility(View.VISIBLE);
            food_bill_but1.setVisibility(View.VISIBLE);
            food_bill_but2.setVisibility(View.GONE);
            food_bill_but3.setVisibility(View.GONE);
            food_bill_but5.setVisibility(View.VISIBLE);
            if ("10".equals(zidian)) {
                food_bill_but1.setText("微信在线支付");
            } else {
                food_bill_but1.setText("在线支付");
            }
        } else {
            food_order_notice_dir.setVisibility(View.VISIBLE);
            boolean ddr = doying_fid.equals(ddid);
            if (ddr || (doying_fid.equals(fatherId) && "4".equals(fee) && "1".equals(types))) {
                food_bill_but1.setVisibility(View.VISIBLE);
                food_bill_but2.setVisibility(View.VISIBLE);
                food_bill_but3.setVisibility(View.VISIBLE);
                food_bill_but5.setVisibility(View.VISIBLE);
                food_bill_but1.setText("在线支付");
            } else {
                food_bill_but2.setVisibility(View.GONE);
                food_bill_but3.setVisibility(View.GONE);
                food_bill_but5.setVisibility(View.VISIBLE);
                food_bill_but1.setText("在线支付");
            }
        }
        this.shopId = doying_fid;
        // Without a bean, orderId stays empty, and the first request is sent with an empty
        // orderId.
        if (bean != null) {
            this.orderId = bean.ORDER_ID;
        }
        initViews();

        // Without a connection, only the error page shows and nothing is fetched. A later
        // pull-to-refresh can retry.
        if (Utils.ischeckConnection(getActivity())) {
            stateOne();
            cord_err_page.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            getOrderData();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }
        //在线支付
        food_bill_but1.setOnClickListener(new View.OnClickListener() {
            // Mode "10" goes straight to in-app WeChat pay. Other modes get the dialog that
            // chooses between a WeChat QR code and a UnionPay QR code. Both require at least one
            // dish row, and the button is re-enabled before the click returns.
            @Override
            public void onClick(View v) {
                food_bill_but1.setEnabled(false);
                if (adapter.data != null && adapter.data.size() > 0) {
                    if ("10".equals(zidian)) {
                        showPayWXDialog();
                    } else {
                        FoodOrderBean bean = adapter.data.get(0);
                        showPayDialog();
                    }
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_but1.setEnabled(true);
            }
        });
        //pos机
        food_bill_but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                food_bill_but2.setEnabled(false);
                if (adapter.data != null && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);
                    String message = "确认pos机支付后,将无法大堂支付";
                    // Offline POS settlement uses action OffLinePay with type=1. The "POS" tag
                    // passed on becomes payOff, which hd3 uses for its message.
                    String payurl = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId=" + shopId + "&orderId=" + bean.ORDER_ID + "&type=1&duoduoId=" + ddid;
                    popSendDialog("POS支付", message, payurl, "POS");
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_but2.setEnabled(true);
            }
        });
        //现金
        food_bill_but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                food_bill_but3.setEnabled(false);
                if (adapter.data != null && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);
                    String message = "确认现金支付后,将无法大堂支付";
                    // Cash settlement uses the same action with type=2 and the tag "XJ".
                    String payurl = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId=" + shopId + "&orderId=" + bean.ORDER_ID + "&type=2&duoduoId=" + ddid;
                    popSendDialog("现金支付", message, payurl, "XJ");
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_but3.setEnabled(true);
            }
        });
        // 会员支付(短信验证码)
        food_bill_but5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member pay needs an SMS code, so this only opens the code dialog. The request is
                // built when that dialog is submitted.
                food_bill_but5.setEnabled(false);
                if (adapter.data != null && adapter.data.size() > 0) {
                   showPayDYBDialog();
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_but5.setEnabled(true);
            }
        });
        //线上订单确认
        food_bill_online_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                food_bill_online_but.setEnabled(false);
                if (adapter.data != null && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);
                    String message = "此订单为纯线上订单,提交后订单状态将改变,将无法继续下单";
                    // Confirms a purely online order with action OrderPay. The reply goes to hd5,
                    // which hides this button on success.
                    String payurl = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=OrderPay&shop_duoduoId=" + shopId + "&orderId=" + bean.ORDER_ID + "&type=2&duoduoId=" + ddid;
                    popSendDialogOnLine("纯线上订单确认", message, payurl, "");
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_online_but.setEnabled(true);
            }
        });
        return view;
    }

    /**
     * Configures the pull-to-refresh frame. With pull-to-refresh off, the refresh starts on
     * release past the trigger height, which is 1.2 times the header height, and the header stays
     * visible until refreshComplete. The footer is added before setAdapter, which older Android
     * versions require for addFooterView.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getActivity());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the list content is already at its top, so pulling
                // in the middle of the list scrolls rather than refreshes.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 尾布局加载
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = ((AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar));
        proText = ((TextView) foot.findViewById(R.id.listview_footer_text));
        adapter = new MyAdapter(new ArrayList<FoodOrderBean>());
        list.addFooterView(foot);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
    }

    /**
     * Resets paging, so the next getOrderData reply is treated as page one and replaces the rows.
     */
    private void pageInit() {
        this.totalNum = 0;
        this.curPage = 1;
        this.curNum = 0;
    }

    /*
    * 加载更多
    *
    * */
    private void stateOne() {
        // Hides the footer and returns it to spinner mode, so the next load-more shows the spinner
        // rather than the no-more text left from an earlier end of list.
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * resumeLoad is set only after a WeChat pay request has been sent. Returning from the WeChat
     * app then reloads the bill once, and the flag is cleared first so later resumes do not
     * reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumeLoad) {
            resumeLoad = false;
            setRefreshFun();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from the bus and dismisses a loading dialog that is still showing, so neither
     * outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != instance) {
            instance.unregister(this);
        }
        if (ld != null && ld.isShowing()) {
            ld.dismiss();
        }
    }

    /**
     * GET of the order and its dishes, parsed as FoodOrderList, with the reply going to handler.
     * Paging is counted only on the client side, because the request carries just the shop and
     * order ids.
     */
    private void getOrderData() {
        String url = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=getRoomMsg&shop_duoduoId=" + shopId + "&orderId=" + orderId;
        htpH = NetUtils.getHttp(null, url, handler, FoodOrderList.class);
    }

    /**
     * Asks for confirmation that a dish was served, then sends the given msg and state through
     * crud with the loading dialog showing.
     */
    private void hcDialog(final String orderId, final String msg, final String state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("划菜提示");
        builder.setMessage("确定完成并已上桌得到客户确认");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                crud(orderId, msg, state);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Change-quantity dialog. Input that is empty or non-numeric stays at -1, and that or any
     * value up to 0 only shows a toast. A valid value is appended to msg as a float, so msg "A"
     * with input "2" sends "A_2.0".
     */
    private void checkDialog(final String orderId, final String msg, final String state, String conut) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_num_check, null);
        final TextView one = (TextView) view.findViewById(R.id.dialog_first_two);
        final EditText two = (EditText) view.findViewById(R.id.dialog_two_two);
        one.setText(conut);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("修改数量");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String epio = two.getText().toString();
                float s = -1;
                try {
                    s = Float.valueOf(epio);
                } catch (Exception e) {

                }
                if (s <= 0) {
                    Toast.makeText(getActivity(), "输入数量有误", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                    ld.show();
                    crud(orderId, msg + "_" + s, state);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Records the consume-ingredients choice of the return dialog: "1" or "2" once a radio is
     * checked, and empty until then, which blocks submit.
     */
    private String rgTag = "";

    /**
     * Return-dish dialog. The count must satisfy 0 < count <= conut, so with conut "3", an input
     * of "2" passes and "4" is rejected. A consume choice is also required. The request sends msg
     * plus "_" plus the count text as typed, with state "-1".
     */
    private void noDialog(final String orderId, final String msg, final String state, final String conut) {
        ListDialog.Builder builder = new ListDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_dialog, null);
        listview = (ListView) view.findViewById(R.id.buildings_listview);
        titleView = view.findViewById(R.id.title_view_text);
        footView = view.findViewById(R.id.include_dialog_tuicai_item);
        final EditText ed = (EditText) view.findViewById(R.id.food_tuicai_count);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.foodtuicaigroup);
        final RadioButton left = (RadioButton) view.findViewById(R.id.foodtuicairight);
        final RadioButton right = (RadioButton) view.findViewById(R.id.foodtuicaino);
        final Button submit = (Button) view.findViewById(R.id.dialog_button_ok);
        Button no = (Button) view.findViewById(R.id.dialog_button_no);
        ed.setText(conut);
        rgTag = "";
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == left.getId()) {
                    rgTag = "1";
                } else if (checkedId == right.getId()) {
                    rgTag = "2";
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tcAdapter.setSelectItem(position);
                tcAdapter.notifyDataSetChanged();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit.setEnabled(false);
                int positions = tcAdapter.getPosition();
                BaseBean bean = tcAdapter.data.get(positions);
                String content = ed.getText().toString();
                float contents = Float.valueOf(content);
                float fc = Float.valueOf(conut);
                if (!(contents <= 0) && !(contents > fc)) {
                    if (rgTag != null && !"".equals(rgTag)) {
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                        ld.show();
                        crud(orderId, msg + "_" + content, "-1");
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.disMiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请选择是否消耗原料", Toast.LENGTH_SHORT).show();
                        submit.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getActivity(), "数量输入错误", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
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
        // The dialog is built and shown before initBuilds, because refreshHeight reads
        // listDialog's window attributes.
        listDialog = builder.listDialog(view);
        listDialog.show();
        initBuilds();
    }

    // 更新订单菜品
    private void crud(String orderId, String msg, String state) {
        // POSTs the update as a GBK-encoded form with action UpdateOrder. hd1 handles the reply.
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("shop_duoduoId", shopId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("state", state);
        String url = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=UpdateOrder";
        NetUtils.postHttp(null, url, params, hd1, FoodOrderList.class);
    }

    // 获取状态
    @SuppressLint("HandlerLeak")
    private Handler hd1 = new Handler() {
        // On success the list is replaced with the server's returned rows rather than appended to.
        // Each known failure state gets its own toast, and the loading dialog is dismissed before
        // any branch runs.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            switch (what) {
                case NetUtils.SUCESS:
                    FoodOrderList orderList = (FoodOrderList) msg.obj;
                    String state = orderList.STATE;
                    if ("0002".equals(state)) {
                        adapter.data = orderList.root;
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    } else if ("0004".equals(state)) {
                        Toast.makeText(getActivity(), "订单错误", Toast.LENGTH_SHORT).show();
                    } else if ("0005".equals(state)) {
                        Toast.makeText(getActivity(), "商品ID有错误", Toast.LENGTH_SHORT).show();
                    } else if ("0006".equals(state)) {
                        Toast.makeText(getActivity(), "线上购买的菜不能退", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NetUtils.FAIL:
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(getActivity(), "数据异常，重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stores the order chosen elsewhere. orderId is copied from it only in onCreateView, while the
     * member-pay and hd3 paths read bean.ORDER_ID directly at the time of use.
     */
    @Subscribe
    public void onBeanBillChanged(BeanBillChangedEvent event) {
        this.bean = event.bean;
    }

    /**
     * getCount includes the footer, so the condition means the footer row is visible. If more rows
     * exist and no request is running, it loads the next page. If everything is loaded and at
     * least one page arrived, it switches the footer to the no-more text.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && curNum < totalNum) {
                // 加载更多
                foot.setVisibility(View.VISIBLE);
                if (!connState) {
                    connState = true;
                    getOrderData();  // 获取数据
                }
            } else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0) {
                foot.setVisibility(View.VISIBLE);// 显示没有更多
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * State of the return-dish dialog, rebuilt each time noDialog opens. listDialog is what the
     * submit and cancel buttons dismiss.
     */
    private ListView listview;
    private View footView;
    private ListDialog listDialog;
    private TCadapter tcAdapter;
    private ArrayList<BaseBean> tuiData = new ArrayList<>();

    /**
     * Fills tuiData with five fixed return reasons, clearing it first so repeated calls never
     * duplicate them.
     */
    private void initData() {
        if (tuiData == null) {
            tuiData = new ArrayList<>();
        }
        tuiData.clear();
        BaseBean bean1 = new BaseBean();
        bean1.name = "不想要了";
        BaseBean bean2 = new BaseBean();
        bean2.name = "有异物";
        BaseBean bean3 = new BaseBean();
        bean3.name = "上菜慢";
        BaseBean bean4 = new BaseBean();
        bean4.name = "误点";
        BaseBean bean5 = new BaseBean();
        bean5.name = "其他";
        tuiData.add(bean1);
        tuiData.add(bean2);
        tuiData.add(bean3);
        tuiData.add(bean4);
        tuiData.add(bean5);
    }

    /**
     * The adapter is created once and reused. Each opening resets the selection to the first
     * reason and reloads the rows from tuiData before sizing the dialog.
     */
    private void initBuilds() {
        if (tcAdapter == null) {
            tcAdapter = new TCadapter(new ArrayList<BaseBean>());
        }
        tcAdapter.setSelectItem(0);
        listview.setAdapter(tcAdapter);
        tcAdapter.data.clear();
        tcAdapter.data.addAll(tuiData);
        refreshHeight();
    }

    // 退菜原因列表
    class TCadapter extends BaseAdapter<BaseBean> {
        /**
         * Index of the selected reason. getView checks only that row's radio, which makes the list
         * single-choice.
         */
        public int position = 0;

        public TCadapter(List<BaseBean> data) {
            super(data);
        }

        @Override
        public View getView(final int positions, View convertView, ViewGroup parent) {
            ViewHodlert hodlert;
            View view;
            if (convertView == null) {
                hodlert = new ViewHodlert();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_list, parent, false);
                hodlert.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
                hodlert.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
                view.setTag(hodlert);
            } else {
                view = convertView;
                hodlert = (ViewHodlert) view.getTag();
            }

            BaseBean bean = data.get(positions);
            String name = bean.name;
            hodlert.text.setText(name);
            if (position == positions) {
                hodlert.butt.setChecked(true);
            } else {
                hodlert.butt.setChecked(false);
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            position = selectItem;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Row holder for the reason list: the reason text and its radio button.
     */
    class ViewHodlert {
        TextView text;
        RadioButton butt;
    }

    // 根据列表内容调整对话框高度
    public void refreshHeight() {
        // Measures each row unconstrained and adds the title, the footer and the status-bar top.
        // For example, 5 rows of 120 plus 200 plus 100 plus 50 give 950, which fits a 1920 screen,
        // so the dialog wraps its content. A total at or above the screen height caps the dialog
        // at the screen height minus twice the footer.
        ListAdapter listAdapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int title = titleView.getMeasuredHeight();
        int foot = footView.getMeasuredHeight();
        int totalBg = totalHeight + foot + title + outRect.top;

        WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();
        int height = MyApplication.height;
        if (totalBg > height || totalBg == height) {
            params.height = height - foot * 2;
        } else {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        listDialog.getWindow().setAttributes(params);
    }

    // 菜品列表没有编辑模式
    class MyAdapter extends BaseAdapter<FoodOrderBean> {
        /**
         * Dish rows with no edit mode: name, unit price, amount and line total. Dishes flagged
         * ISLINE "1" get a red online prefix before the name.
         */
        public MyAdapter(List<FoodOrderBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_food_comm4, null);
                holder.one = (TextView) view.findViewById(R.id.food_text_one);
                holder.two = (TextView) view.findViewById(R.id.food_text_two);
                holder.three = (TextView) view.findViewById(R.id.food_text_three);
                holder.four = (TextView) view.findViewById(R.id.food_text_four);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Reads through the fragment's adapter field, which holds this same adapter, so the
            // rows come from the same list.
            FoodOrderBean bean = adapter.data.get(position);
            String name = bean.NAME;
            String sumMoney = bean.PRICE;   //金额
            String countt = bean.AMOUNT;  //数量
            String prices = bean.UNIT_PRICE; //单价
            String online = bean.ISLINE; //1为线上购买的菜
            // PRICE and AMOUNT are parsed here, so a non-numeric value from the server throws
            // while the row is being drawn.
            float sums = Float.valueOf(sumMoney);
            float counts = Float.valueOf(countt);
            if ("1".equals(online)) {
                Spanned online_pay = Html.fromHtml("<font color='red'>(网)</font><font color='#ff999999'> " + name + "</font>");
                holder.one.setText(online_pay);
            } else {
                holder.one.setText(name);
            }
            holder.two.setText("￥" + prices);
            holder.three.setText(countt);
            holder.four.setText("￥" + sumMoney);
            return view;
        }
    }

    class ViewHolder {
        TextView one;
        TextView two;
        TextView three;
        TextView four;
    }

    /**
     * Shows the pay-list layout as a full-width sheet pinned to the bottom with the pop-up
     * animation. No listener is attached to its button.
     */
    private void dialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_diancai_pay_list, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Button butt = (Button) view.findViewById(R.id.dialog_button_ok);
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popUpAnimtation);
    }

    // 获取支付类型的dialog
    private void dialogShouDan(final String orderId) {
        // Payment-route sheet. The CustomBanks tag "SKWX" fetches a WeChat QR code through hd4,
        // and any other tag fetches a UnionPay QR code through hd2. Both reply handlers dismiss
        // ld1, the loading dialog shown here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_bill_payway, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        final CustomBanks banks = (CustomBanks) view.findViewById(R.id.banks);
        final Button btsub = (Button) view.findViewById(R.id.submityy);
        banks.setWXShow();
        banks.setCheck();
        btsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btsub.setEnabled(false);
                dialog.dismiss();
                String tag = banks.getTag();
                ld1 = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld1.setCanceledOnTouchOutside(false);
                ld1.show();
                if ("SKWX".equals(tag)) {
                    String payurl = "http://m.restaurant-pay.example/payer/weixinpayFoodOrder.htm?shop_duoduoId=" + shopId + "&orderId=" + orderId;
                    getPayWxUrl(payurl);
                } else {
                    String payurl = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=PayToShopPending&shop_duoduoId=" + shopId + "&orderId=" + orderId;
                    getPayUrl(payurl);
                }
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popUpAnimtation);
    }

    /**
     * GET for the UnionPay QR code, parsed as UnionList, with the reply going to hd2.
     */
    private void getPayUrl(String url) {
        NetUtils.getHttp(null, url, hd2, UnionList.class);
    }
    /**
     * Loading dialog used only by the payment-route sheet. hd2 and hd4 dismiss it alongside ld.
     */
    private LoadingDialog ld1;
    // 获取银联支付二维码
    @SuppressLint("HandlerLeak")
    private Handler hd2 = new Handler() {
        // On "0002", it opens the QR screen with the image address, the "upay" marker and this
        // order's id. It then sets isUpdata and posts a DataChangedEvent, so subscribers learn
        // that the bill changed. isWork is cleared on every outcome.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            switch (what) {
                case NetUtils.SUCESS:
                    UnionList orderList = (UnionList) msg.obj;
                    String state = orderList.STATE;
                    if ("0002".equals(state)) {
                        String imgUrl = orderList.IMG;
                        Intent intent = new Intent(getActivity(), PayErWeiActivity.class);
                        intent.putExtra("payUrl", imgUrl);
                        intent.putExtra("dir", "upay");
                        intent.putExtra("order", orderId);
                        startActivity(intent);
                        isUpdata = true;
                        BusProvider.getInstance().post(dataChangedEvent());
                    } else {
                        Toast.makeText(getActivity(), "没有生成数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NetUtils.FAIL:
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            isWork = false;
            if (ld1 != null && ld1.isShowing()) {
                ld1.dismiss();
            }
        }
    };
    // 线下支付提交结果
    @SuppressLint("HandlerLeak")
    private Handler hd3 = new Handler() {
        // Reply to an offline or member settlement. On success it disables the four pay buttons,
        // so the order cannot be settled twice from this screen. It then names the route from
        // payOff, where "POS" and "XJ" have names and "5" gets an empty name, quotes mallPrice,
        // and sets isUpdata.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case NetUtils.SUCESS:
                    BaseList orderList = (BaseList) msg.obj;
                    String state = orderList.STATE;
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    if ("0002".equals(state)) {
                        food_bill_but1.setEnabled(false);
                        food_bill_but2.setEnabled(false);
                        food_bill_but3.setEnabled(false);
                        food_bill_but5.setEnabled(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提交成功");
                        String pay = "";
                        if ("POS".equals(payOff)) {
                            pay = "POS机支付";
                        } else if ("XJ".equals(payOff)) {
                            pay = "现金支付";
                        }
                        builder.setMessage(Html.fromHtml(new StringBuffer().append("订单状态已经确定为:").append("<font color='red'>" + pay + "</font>").append("<br>").append("请尽快通过  ").append("<font color='red'>" + pay + "</font>").append("支付 ").append("<font color='red'>￥" + mallPrice + "</font>").toString()));
                        builder.setPositiveButton("知道了~~~", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming the message opens the day-bill screen for the bean's
                                // order, with the "bill" marker.
                                Intent intent = new Intent(getActivity(), FoodSystemDayBillListActivity.class);
                                intent.putExtra("orderId", bean.ORDER_ID);
                                intent.putExtra("bill", "bill");
                                startActivity(intent);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        isUpdata = true;
                        BusProvider.getInstance().post(dataChangedEvent());
                    } else {
                        ToastUtil.toastMsg(getActivity(), "提交失败");
                    }
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
                default:
                    break;
            }
            isWork = false;
        }
    };

    /**
     * GET for offline settlement, parsed as BaseList, with the reply going to hd3.
     */
    private void getOffPayUrl(String url) {
        NetUtils.getHttp(null, url, hd3, BaseList.class);
    }
    /**
     * WeChat QR reply. Result "00" means success, and reason carries the QR content passed on as
     * payUrl with the "wx" marker. Like hd2, it sets isUpdata and posts the change event.
     */
    @SuppressLint("HandlerLeak")
    private Handler hd4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            switch (what) {
                case NetUtils.SUCESS:
                    PayObj payObj = (PayObj) msg.obj;
                    String state = payObj.result;
                    if ("00".equals(state)) {
                        String er = payObj.reason;
                        Intent intent = new Intent(getActivity(), PayErWeiActivity.class);
                        intent.putExtra("payUrl", er);
                        intent.putExtra("dir", "wx");
                        intent.putExtra("order", orderId);
                        startActivity(intent);
                        isUpdata = true;
                        BusProvider.getInstance().post(dataChangedEvent());
                    } else {
                        Toast.makeText(getActivity(), "没有生成数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NetUtils.FAIL:
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            isWork = false;
            if (ld1 != null && ld1.isShowing()) {
                ld1.dismiss();
            }
        }
    };

    private void getPayWxUrl(String url) {
        NetUtils.getHttp(null, url, hd4, PayObj.class);
    }

    /**
     * Simple confirm dialog for offline settlement. The loading dialog shows before the isWork
     * check. When a request is already running, it only shows the busy toast.
     */
    private void popDialog(String title, String message, final String url, final String type) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                        ld.show();
                        if (!isWork) {
                            isWork = true;
                            payOff = type;
                            getOffPayUrl(url);
                        } else {
                            ToastUtil.toastMsg(getActivity(), "网络正在请求,请稍等");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Offline settlement dialog with a phone choice. The first radio, which sets foodPhone to 0,
     * uses the customer phone already on the order. The second one, which sets it to 1, asks for a
     * new number, and only then is "&mobile=" added to the URL. When mPhone is empty and the first
     * radio is selected, the phone row is hidden.
     */
    private void popSendDialog(String title, String message, final String url, final String type) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi, null);
        radioBut1 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_old);
        radioBut2 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_new);
        foodGroup = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_group);
        telLinear = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear);
        editText = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_phone);
        msgText = (TextView) view.findViewById(R.id.bsj_food_sendebi_msg);
        titleText = (TextView) view.findViewById(R.id.bsj_food_sendebi_title_text);
        phoneText = (TextView) view.findViewById(R.id.bsj_food_sendebi_phone_tv);
        bsj_food_sendebi_submint = (Button) view.findViewById(R.id.bsj_food_sendebi_submint);
        bsj_food_sendebi_cancel = (Button) view.findViewById(R.id.bsj_food_sendebi_cancel);
        radioBut1.setChecked(true);
        foodPhone = 0;
        if (mPhone == null || "".equals(mPhone)) {
            telLinear.setVisibility(View.GONE);
        } else {
            phoneText.setText(mPhone);
            editText.setVisibility(View.GONE);
            telLinear.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
        }
        titleText.setText("" + title);
        msgText.setText("" + message);

        foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioBut1.getId()) {
                    foodPhone = 0;
                    if (mPhone == null || "".equals(mPhone)) {
                        telLinear.setVisibility(View.GONE);
                    } else {
                        phoneText.setText(mPhone);
                        editText.setVisibility(View.GONE);
                        telLinear.setVisibility(View.VISIBLE);
                        phoneText.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == radioBut2.getId()) {
                    foodPhone = 1;
                    phoneText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    telLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        bsj_food_sendebi_submint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsj_food_sendebi_submint.setEnabled(false);
                String ponoe = "";
                if (foodPhone != 0) {
                    ponoe = editText.getText().toString();
                    // The entered number passes only when it is non-empty and matches splitMb.
                    // Otherwise the toast shows and the submit button is re-enabled.
                    if (!(ponoe == null || "".equals(ponoe) || !ponoe.matches(splitMb))) {

                    } else {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        bsj_food_sendebi_submint.setEnabled(true);
                        return;
                    }
                }
                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                if (!isWork) {
                    isWork = true;
                    // payOff is set only after the busy check passes, so a rejected tap cannot
                    // change the route that hd3 names for the request already running.
                    payOff = type;
                    String payUrl = url;
                    if (foodPhone != 0) {
                        payUrl = url + "&mobile=" + ponoe;
                    }
                    getOffPayUrl(payUrl);
                } else {
                    ToastUtil.toastMsg(getActivity(), "网络正在请求,请稍等");
                }
                dialog.dismiss();
            }
        });
        bsj_food_sendebi_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsj_food_sendebi_cancel.setEnabled(false);
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog and phone rules as popSendDialog, but the request goes to hd5, which confirms a
     * purely online order. payOff is not touched.
     */
    private void popSendDialogOnLine(String title, String message, final String url, String imei) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi, null);
        radioBut1 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_old);
        radioBut2 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_new);
        foodGroup = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_group);
        telLinear = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear);
        editText = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_phone);
        msgText = (TextView) view.findViewById(R.id.bsj_food_sendebi_msg);
        titleText = (TextView) view.findViewById(R.id.bsj_food_sendebi_title_text);
        bsj_food_sendebi_submint = (Button) view.findViewById(R.id.bsj_food_sendebi_submint);
        bsj_food_sendebi_cancel = (Button) view.findViewById(R.id.bsj_food_sendebi_cancel);
        phoneText = (TextView) view.findViewById(R.id.bsj_food_sendebi_phone_tv);
        radioBut1.setChecked(true);
        foodPhone = 0;
        titleText.setText("" + title);
        msgText.setText("" + message);
        if (mPhone == null || "".equals(mPhone)) {
            telLinear.setVisibility(View.GONE);
        } else {
            phoneText.setText(mPhone);
            editText.setVisibility(View.GONE);
            telLinear.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
        }

        foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioBut1.getId()) {
                    foodPhone = 0;
                    if (mPhone == null || "".equals(mPhone)) {
                        telLinear.setVisibility(View.GONE);
                    } else {
                        phoneText.setText(mPhone);
                        editText.setVisibility(View.GONE);
                        telLinear.setVisibility(View.VISIBLE);
                        phoneText.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == radioBut2.getId()) {
                    foodPhone = 1;
                    phoneText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    telLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        bsj_food_sendebi_submint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsj_food_sendebi_submint.setEnabled(false);
                String ponoe = "";
                if (foodPhone != 0) {
                    ponoe = editText.getText().toString();
                    if (!(ponoe == null || "".equals(ponoe) || !ponoe.matches(splitMb))) {

                    } else {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        bsj_food_sendebi_submint.setEnabled(true);
                        return;
                    }
                }
                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                if (!isWork) {
                    isWork = true;
                    String payUrl = url;
                    if (foodPhone != 0) {
                        payUrl = url + "&mobile=" + ponoe;
                    }
                    getOnPayUrl(payUrl);
                } else {
                    ToastUtil.toastMsg(getActivity(), "网络正在请求,请稍等");
                }
                dialog.dismiss();
            }
        });
        bsj_food_sendebi_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsj_food_sendebi_cancel.setEnabled(false);
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Allows one payment-related request at a time across every pay flow. Each flow sets it before
     * sending, and each reply handler clears it.
     */
    private boolean isWork = false;
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits. "13912345678" matches, while
     * "12912345678" and ten-digit numbers do not.
     */
    String splitMb = "^1[3-9][0-9]\\d{8}$";
    /**
     * Reply to the online-order confirmation. Success hides the online-confirm button. Failures
     * only show a toast, so the button stays available to retry.
     */
    @SuppressLint("HandlerLeak")
    private Handler hd5 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case NetUtils.SUCESS:
                    BaseList orderList = (BaseList) msg.obj;
                    String state = orderList.STATE;
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    if ("0002".equals(state)) {
                        ToastUtil.toastMsg(getActivity(), "账单状态已经更新成功");
                        food_bill_online_but.setVisibility(View.GONE);
                    } else {
                        ToastUtil.toastMsg(getActivity(), "提交失败");
                    }
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
                default:
                    break;
            }
            isWork = false;
        }
    };

    private void getOnPayUrl(String url) {
        NetUtils.getHttp(null, url, hd5, BaseList.class);
    }

    private AlertDialog payDilog;

    private RadioButton rbPerson1, rbPerson2, rbPay1, rbPay2;
    private RadioGroup rgPerson, rgPay;
    private LinearLayout llperson;
    private TextView tvold;
    private ClearEditText etnew;
    private Button btSub;
    /**
     * personFlag, tempPhone and payWay outlive the dialog, so reopening it restores the last
     * person choice, the typed number and the payment route.
     */
    private int personFlag = 0;
    private String tempPhone = "";
    private int payWay = 0;

    /**
     * Online pay dialog for modes other than "10". It chooses the payer phone (existing or new)
     * and the route (WeChat QR with payWay 0, UnionPay QR with 1), then fetches the matching QR
     * code.
     */
    private void showPayDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_online, null);
        rbPerson1 = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_person_old);
        rbPerson2 = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_person_new);
        rbPay1 = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_online_pay_wx);
        rbPay2 = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_online_pay_union);
        rgPerson = (RadioGroup) v.findViewById(R.id.bsj_food_sendebi_person_group);
        rgPay = (RadioGroup) v.findViewById(R.id.bsj_food_sendebi_online_pay_group);
        llperson = (LinearLayout) v.findViewById(R.id.bsj_food_sendebi_linear_online);
        tvold = (TextView) v.findViewById(R.id.bsj_food_sendebi_online_phone_tv);
        etnew = (ClearEditText) v.findViewById(R.id.bsj_food_sendebi_online_phone);
        btSub = (Button) v.findViewById(R.id.bsj_food_sendebi_online_submint);
        if (personFlag == 0) {
            rbPerson1.setChecked(true);
            if (mPhone == null || "".equals(mPhone)) {
                llperson.setVisibility(View.GONE);
            } else {
                tvold.setText(mPhone);
                etnew.setVisibility(View.GONE);
                llperson.setVisibility(View.VISIBLE);
                tvold.setVisibility(View.VISIBLE);
            }
        } else {
            rbPerson2.setChecked(true);
            tvold.setVisibility(View.GONE);
            etnew.setVisibility(View.VISIBLE);
            llperson.setVisibility(View.VISIBLE);
            etnew.setText(tempPhone);
        }
        if (payWay == 0) {
            rbPay1.setChecked(true);
        } else {
            rbPay2.setChecked(true);
        }
        rgPerson.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPerson1.getId()) {
                    personFlag = 0;
                    if (mPhone == null || "".equals(mPhone)) {
                        llperson.setVisibility(View.GONE);
                    } else {
                        tvold.setText(mPhone);
                        etnew.setVisibility(View.GONE);
                        llperson.setVisibility(View.VISIBLE);
                        tvold.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == rbPerson2.getId()) {
                    personFlag = 1;
                    tvold.setVisibility(View.GONE);
                    etnew.setVisibility(View.VISIBLE);
                    llperson.setVisibility(View.VISIBLE);
                    etnew.setText(tempPhone);
                }
            }
        });
        rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPay1.getId()) {
                    payWay = 0;
                } else if (checkedId == rbPay2.getId()) {
                    payWay = 1;
                }
            }
        });
        btSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btSub.setEnabled(false);
                String phone = "";
                if (personFlag == 1) {
                    phone = etnew.getText().toString();
                    if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        btSub.setEnabled(true);
                        return;
                    }
                }
                tempPhone = phone;
                // Checked after the phone is validated, so a busy tap still records tempPhone but
                // sends nothing.
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                    btSub.setEnabled(true);
                    return;
                }
                // The shared loading dialog is created only once and then reused, so it is the
                // same instance that hd2 and hd4 dismiss.
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                if (payDilog != null) {
                    payDilog.dismiss();
                }
                //开始配置
                isWork = true;
                // The WeChat query starts with "?" because it follows a page path, and it carries
                // the GBK-encoded body. If GBK is unsupported, the query is sent without a body.
                // The UnionPay query starts with "&" because it follows the action parameter.
                String body = getResources().getString(R.string.app_name)
                        + " 支付订单：" + orderId;
                String url = "?shop_duoduoId=" + shopId + "&orderId=" + orderId;
                try {
                    url = "?shop_duoduoId=" + shopId + "&orderId=" + orderId + "&body=" + URLEncoder.encode(body, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String urlUnion = "&shop_duoduoId=" + shopId + "&orderId=" + orderId;
                if (personFlag == 1) {
                    url = url + "&mobile=" + tempPhone;
                    urlUnion = urlUnion + "&mobile=" + tempPhone;
                }
                // Only 0 and 1 are ever assigned to payWay. Any other value would clear the busy
                // state without sending.
                if (payWay == 0) {
                    getPayWxUrl("http://m.restaurant-pay.example/payer/weixinpayFoodOrder.htm" + url);
                } else if (payWay == 1) {
                    getPayUrl("http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=PayToShopPending" + urlUnion);
                } else {
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    isWork = false;
                }
                btSub.setEnabled(true);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        payDilog = builder.create();
        payDilog.show();
    }

    /**
     * Set once a payment request has produced a QR code or a settlement, and carried in every
     * DataChangedEvent that this fragment posts or produces.
     */
    private boolean isUpdata = false;

    /**
     * Otto producer, so a subscriber registering later immediately receives the current isUpdata
     * value.
     */
    @Produce
    public DataChangedEvent dataChangedEvent() {
        return new DataChangedEvent(isUpdata);
    }

    private RadioButton rbPerson1_wx, rbPerson2_wx;
    private RadioGroup rgPerson_wx;
    private LinearLayout llperson_wx;
    private TextView tvold_wx;
    private TextView etnew_wx;
    private Button btSub_wx;
    /**
     * Person choice and typed number for the WeChat dialog, kept separately from the other online
     * dialog's own fields.
     */
    private int personFlagWX = 0;
    private String tempPhoneWX = "";

    private AlertDialog wxDialog;

    /**
     * In-app WeChat pay dialog for mode "10". The same phone choice and validation as the other
     * online dialog apply, and submit calls wxPay instead of fetching a QR code.
     */
    private void showPayWXDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_online_wxpay, null);
        rbPerson1_wx = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_person_old);
        rbPerson2_wx = (RadioButton) v.findViewById(R.id.bsj_food_sendebi_person_new);
        rgPerson_wx = (RadioGroup) v.findViewById(R.id.bsj_food_sendebi_person_group);
        llperson_wx = (LinearLayout) v.findViewById(R.id.bsj_food_sendebi_linear_online);
        tvold_wx = (TextView) v.findViewById(R.id.bsj_food_sendebi_online_phone_tv);
        etnew_wx = (ClearEditText) v.findViewById(R.id.bsj_food_sendebi_online_phone);
        btSub_wx = (Button) v.findViewById(R.id.bsj_food_sendebi_online_submint);
        if (personFlagWX == 0) {
            rbPerson1_wx.setChecked(true);
            if (mPhone == null || "".equals(mPhone)) {
                llperson_wx.setVisibility(View.GONE);
            } else {
                tvold_wx.setText(mPhone);
                etnew_wx.setVisibility(View.GONE);
                llperson_wx.setVisibility(View.VISIBLE);
                tvold_wx.setVisibility(View.VISIBLE);
            }
        } else {
            rbPerson2_wx.setChecked(true);
            tvold_wx.setVisibility(View.GONE);
            etnew_wx.setVisibility(View.VISIBLE);
            llperson_wx.setVisibility(View.VISIBLE);
            etnew_wx.setText(tempPhoneWX);
        }
        rgPerson_wx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPerson1_wx.getId()) {
                    personFlagWX = 0;
                    if (mPhone == null || "".equals(mPhone)) {
                        llperson_wx.setVisibility(View.GONE);
                    } else {
                        tvold_wx.setText(mPhone);
                        etnew_wx.setVisibility(View.GONE);
                        llperson_wx.setVisibility(View.VISIBLE);
                        tvold_wx.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == rbPerson2_wx.getId()) {
                    personFlagWX = 1;
                    tvold_wx.setVisibility(View.GONE);
                    etnew_wx.setVisibility(View.VISIBLE);
                    llperson_wx.setVisibility(View.VISIBLE);
                    etnew_wx.setText(tempPhoneWX);
                }
            }
        });
        btSub_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btSub_wx.setEnabled(false);
                String phone = "";
                if (personFlagWX == 1) {
                    phone = etnew_wx.getText().toString();
                    if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        btSub_wx.setEnabled(true);
                        return;
                    }
                }
                tempPhoneWX = phone;
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                    btSub_wx.setEnabled(true);
                    return;
                }
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                if (wxDialog != null) {
                    wxDialog.dismiss();
                }
                //开始配置
                isWork = true;
                // When the existing customer is chosen, mPhone is passed, but wxPay adds the
                // mobile only when the flag is non-zero, so only a newly entered number is sent.
                if (personFlagWX == 0) {
                    wxPay(mPhone, personFlagWX);
                } else {
                    wxPay(phone, personFlagWX);
                }
                btSub_wx.setEnabled(true);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        wxDialog = builder.create();
        wxDialog.show();
    }

    private IWXAPI msgApi;

    /**
     * Created once on first use: 10-second cache expiry, a cache size of 0, and UTF-8 replies.
     */
    private HttpUtils httpWx;

    // 微信在线支付
    private void wxPay(String phone, int flag) {
        // POSTs a UTF-8 form with the shop constant, the id from Utils.getdym, the order id, a
        // body naming the app and the order, an optional mobile and an empty type. The raw reply
        // text goes to hdwx.
        if (httpWx == null) {
            httpWx = new HttpUtils();
            //设置当前请求的缓存时间
            httpWx.configCurrentHttpCacheExpiry(10 * 1000L);
            //设置请求的缓存最大容量
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        RequestParams params = new RequestParams("utf-8");
        if (appName == null || "".equals(appName)) {
            appName = getResources().getString(R.string.app_name);
        }
        String duoduoId = Utils.getdym(getActivity());
        params.addBodyParameter("shop_duoduoId", doying_fid);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("body", appName + "订单：" + orderId);
        if (flag != 0) {
            params.addBodyParameter("mobile", phone);
        }
        params.addBodyParameter("type", "");
        String urlhost="http://m.restaurant-pay.example/";
        NetUtils.postHttpWX(this.httpWx, urlhost + "payer/weixinpayFoodOrderByApp.htm", params, hdwx);
    }

    /**
     * Expects JSON. retcode "0" builds a PayReq from seven fields and sends it to the WeChat app,
     * then sets resumeLoad so the bill reloads on return. Any other retcode shows retmsg, and a
     * missing key lands in the JSONException toast. The loading dialog and isWork are cleared
     * after every case.
     */
    @SuppressLint("HandlerLeak")
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 处理订单数据
            switch (what) {
                case NetUtils.SUCESS:
                    String json = (String) msg.obj;
                    try {
                        JSONObject info = new JSONObject(json);
                        String state = info.getString("retcode");
                        if ("0".equals(state)) {
                            PayReq req = new PayReq();
                            req.appId = info.getString("appid");
                            req.partnerId = info.getString("partnerid");
                            req.prepayId = info.getString("prepayid");
                            req.nonceStr = info.getString("noncestr");
                            req.timeStamp = info.getString("timestamp");
                            req.packageValue = info.getString("package");
                            req.sign = info.getString("sign");
                            msgApi.sendReq(req);
                            resumeLoad = true;
                        } else {
                            String retMsg = info.getString("retmsg");
                            ToastUtil.toastMsg(getActivity(), retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastMsg(getActivity(), "服务异常");
                    }
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    break;
            }
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            isWork = false;
        }
    };
    private boolean resumeLoad = false;
    /**
     * Full reload from page one. It cancels a bill request that is not yet finished, failed or
     * cancelled, so an older reply cannot overwrite the new one. Without a connection, it only
     * toasts and closes the refresh header.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getActivity())) {
            if (htpH != null && htpH.getState() != HttpHandler.State.FAILURE
                    && htpH.getState() != HttpHandler.State.SUCCESS && htpH.getState() != HttpHandler.State.CANCELLED) {
                htpH.cancel();//停止网络下载HTTP
            }
            cord_err_page.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            connState = true;
            pageInit();
            stateOne();
            getOrderData();
        } else {
            ToastUtil.toastMsg(getActivity(), "网络异常");
            closePtrClassicFrameLayout();
            bsj_food_kaitai_loading.setVisibility(View.GONE);
        }
    }

    // 结束刷新
    public void closePtrClassicFrameLayout() {
        // Null check, because the pull-to-refresh frame exists only after view injection.
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * The phone number that passed the balance check. subPayInfo sends the SMS code to this
     * number.
     */
    private String tele;
    /**
     * Notice panel shown with the pay buttons and hidden for orders whose state or amounts call
     * for the online-confirm path.
     */
    @ViewInject(R.id.food_order_notice_dir)
    private LinearLayout food_order_notice_dir;
    private AlertDialog yzDialog;
    private ClearEditText etPhone, etYZM;
    private TextView tvWarn, tvAccept;
    private TimeCount mTiemTimeCount;
    /**
     * Member pay dialog. "Get code" validates the phone and runs the balance check (isEnough). If
     * the balance is enough, it requests the SMS code (getVerCode), and hd6 starts a 60-second
     * countdown. Submit needs a valid phone, a balance state other than "300" and a six-digit
     * code, then settles through OffLinePay type=5 into hd3.
     */
    private void showPayDYBDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_offline_member, null);
        etPhone = (ClearEditText) view.findViewById(R.id.et_offline_ammount_phone);
        etYZM = (ClearEditText) view.findViewById(R.id.et_offline_ammount_yzm);
        tvWarn = (TextView) view.findViewById(R.id.tv_offline_ammount_warn);
        tvAccept = (TextView) view.findViewById(R.id.tv_offline_ammount_yzm_accept);
        btSubmit = (Button) view.findViewById(R.id.bt_offline_ammount_sub);
        btCancel = (Button) view.findViewById(R.id.bt_offline_ammount_no);
        etPhone.setText(mPhone);
        if (etPhone != null) {
            etPhone.setEnabled(true);
        }
        // Cancels a countdown left from an earlier opening, because it would otherwise keep
        // rewriting the text of the new dialog's "get code" view.
        if (mTiemTimeCount != null) {
            mTiemTimeCount.cancel();
        }
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAccept.setEnabled(false);
                String phone = "" + etPhone.getText().toString();
                if (!(phone == null || "".equals(phone) || !phone.matches(splitMb))) {
                    if (isWork) {
                        ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                        tvAccept.setEnabled(true);
                        return;
                    }
                    if (ld == null) {
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                    }
                    ld.show();
                    isWork = true;
                    etPhone.setEnabled(false);
                    tvAccept.setEnabled(false);
                    // The phone field and the get-code view stay locked until the balance reply,
                    // or later hd6, re-enables them.
                    getPayState(phone);
                } else {
                    ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                    tvAccept.setEnabled(true);
                    return;
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit to the phone clears the warning and yzmState, so an earlier
            // insufficient-balance result no longer blocks submit for a different number.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tvWarn != null) {
                    tvWarn.setVisibility(View.GONE);
                    yzmState = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btSubmit.setEnabled(false);
                String phone = "" + etPhone.getText().toString();
                if (!(phone == null || "".equals(phone) || !phone.matches(splitMb))) {
                    // Only "300" (insufficient balance) blocks here. An empty state or "400"
                    // (failed check) lets the submission through to the server.
                    if ("300".equals(yzmState)) {
                        ToastUtil.toastMsg(getActivity(), "账号余额不足");
                        btSubmit.setEnabled(true);
                        return;
                    }
                    String yzm = "" + etYZM.getText().toString();
                    if (!yzm.matches(splitYZM)) {
                        ToastUtil.toastMsg(getActivity(), "请输入6位验证码");
                        btSubmit.setEnabled(true);
                        return;
                    }
                    if (isWork) {
                        ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                        btSubmit.setEnabled(true);
                        return;
                    }
                    if (ld == null) {
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                    }
                    ld.show();
                    if (yzDialog != null) {
                        yzDialog.dismiss();
                    }
                    isWork = true;
                    // Tag "5" matches type=5 in the URL. hd3 has no route name for it, so its
                    // message leaves the route blank.
                    payOff = "5";
                    String payurl = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId="
                            + shopId + "&orderId=" + bean.ORDER_ID + "&type=5&yzm=" + yzm + "&duoduoId=" + ddid
                            + "&mobile=" + phone;
                    getOffPayUrl(payurl);
                    btSubmit.setEnabled(true);
                } else {
                    ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                    btSubmit.setEnabled(true);
                    return;
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzDialog != null) {
                    yzDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        yzDialog = builder.create();
        yzDialog.show();
        yzDialog.setCanceledOnTouchOutside(false);
    }

    // 检查余额是否足够
    private void getPayState(String phone) {
        // POST with the fields carried as query parameters. On "0002", yzmState becomes "200" and
        // the code request follows at once, keeping isWork and the loading dialog until hd6. Any
        // other state becomes "300" with the warning shown. A network or data failure becomes
        // "400", and both of those paths release the fields.
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("shop_duoduoId", doying_fid);
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("orderId", bean.ORDER_ID);
        params.addQueryStringParameter("mobile", phone);
        tele = phone;
        String url = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=isEnough";
        NetUtils.postHttp(null, url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case NetUtils.SUCESS:
                        BaseList list = (BaseList) msg.obj;
                        String state = list.STATE;
                        if ("0002".equals(state)) {
                            //余额充足
                            if (tvWarn != null) {
                                tvWarn.setText("余额不足");
                                tvWarn.setVisibility(View.GONE);
                            }
                            yzmState = "200";
                            subPayInfo();
                        } else {
                            //余额不足
                            if (ld != null && ld.isShowing()) {
                                ld.dismiss();
                            }
                            if (tvWarn != null) {
                                tvWarn.setText("余额不足");
                                tvWarn.setVisibility(View.VISIBLE);
                            }
                            tvAccept.setEnabled(true);

                            isWork = false;
                            etPhone.setEnabled(true);
                            yzmState = "300";
                        }
                        break;
                    case NetUtils.FAIL:
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.toastMsg(getActivity(), "网络异常");
                        isWork = false;
                        tvAccept.setEnabled(true);
                        yzmState = "400";
                        etPhone.setEnabled(true);
                        break;
                    case NetUtils.EXCEP:
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.toastMsg(getActivity(), "数据异常");
                        isWork = false;
                        tvAccept.setEnabled(true);
                        etPhone.setEnabled(true);
                        yzmState = "400";
                        break;
                }
            }
        }, BaseList.class);
    }

    // 获取验证码
    private void subPayInfo() {
        // Requests an SMS code for tele, the number that passed the balance check. The reply goes
        // to hd6.
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("shop_duoduoId", doying_fid);
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("orderId", bean.ORDER_ID);
        params.addQueryStringParameter("mobile", tele);
        String url = "http://www.restaurant-pay.example/mobile/new/foodorder_mobile.jsp?action=getVerCode";
        NetUtils.postHttp(null, url, params, hd6, BaseList.class);
    }
    /**
     * Balance-check result: empty before a check or after the phone is edited, "200" enough, "300"
     * insufficient, and "400" when the check failed.
     */
    private String yzmState = "";
    /**
     * 0 means the customer phone already on the order is used, and 1 means a newly entered number,
     * which is validated and appended as mobile.
     */
    private int foodPhone;

    /**
     * Counts down the resend wait. With 60000 and 1000, each tick shows the whole seconds
     * remaining, from about 60 down, and keeps the view unclickable. onFinish relabels it "resend"
     * and unlocks it together with the phone field.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            if (tvAccept != null) {
                tvAccept.setText("重新发送");
                tvAccept.setClickable(true);
                tvAccept.setEnabled(true);
                etPhone.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (tvAccept != null) {
                tvAccept.setClickable(false);
                tvAccept.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    // 获取验证码结果
    @SuppressLint("HandlerLeak")
    private Handler hd6 = new Handler() {
        // Code-request reply. Success starts the 60-second countdown, which keeps the get-code
        // view and the phone field locked until it finishes. A failure state re-enables both at
        // once. isWork is cleared on every outcome, which releases the flag held since the balance
        // check.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case NetUtils.SUCESS:
                    BaseList orderList = (BaseList) msg.obj;
                    String state = orderList.STATE;
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    if ("0002".equals(state)) {
                        mTiemTimeCount = new TimeCount(60000, 1000);
                        mTiemTimeCount.start();
                    } else {
                        ToastUtil.toastMsg(getActivity(), "获取失败");
                        tvAccept.setEnabled(true);
                        etPhone.setEnabled(true);
                    }
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    isWork = false;
                    tvAccept.setEnabled(true);
                    etPhone.setEnabled(true);
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    isWork = false;
                    tvAccept.setEnabled(true);
                    etPhone.setEnabled(true);
                    break;
                default:
                    break;
            }
            isWork = false;
        }
    };
    /**
     * The SMS code must be exactly six digits, so "123456" passes and "12345" or "12345a" do not.
     */
    private String splitYZM = "^\\d{6}$";  // 验证码
}
