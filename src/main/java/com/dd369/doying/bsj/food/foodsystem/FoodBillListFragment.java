/*
 * Shows the bill of one table order and lets staff settle it. On creation it requests the order
 * through getRoomMsg, and `handler` fills the header texts and the item list from the reply and
 * decides which payment buttons appear. Each button opens a dialog that collects customer phone
 * numbers and then sends one request: offline POS or cash settlement, confirmation of a purely
 * online order, a QR-code online payment, a native WeChat app payment, or a stored-value payment
 * that first checks the balance. Payment requests set the `isWork` flag and show the shared
 * loading dialog `ld`, and the handler or callback that receives the reply clears them again.
 * Several success paths open a follow-up screen and post a DataChangedEvent on the Otto bus that
 * carries `isUpdata`.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.app.ActivityCompat;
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
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.bsj.food.foodsystem.pay.ZbarPayCommAcitivity;
import com.dd369.doying.bsj.food.foodsystem.util.DataUtil;
import com.dd369.doying.domain.BaseBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.CZYEInfo;
import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.MeCodeInfo;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.domain.PayObj;
import com.dd369.doying.domain.UnionList;
import com.dd369.doying.manager.BsjCollectionManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomBanks;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.pop.ShowTextPop;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Produce;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens to list scrolling so it can load further pages, and receives EasyPermissions results for
 * the camera check that gates stored-value payment.
 */
public class FoodBillListFragment extends Fragment implements AbsListView.OnScrollListener,
        EasyPermissions.PermissionCallbacks {
    @ViewInject(R.id.food_bill_kaitai_info)
    private TextView food_bill_kaitai_info;
    /**
     * Progress bar shown while the bill loads. `handler` hides it after every reply, whatever the
     * outcome.
     */
    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;
    @ViewInject(R.id.food_bill_kaitai_order_state)
    private TextView food_bill_kaitai_order_state;
    @ViewInject(R.id.food_bill_option_info)
    private TextView food_bill_option_info;
    @ViewInject(R.id.food_bill_money_info)
    private TextView food_bill_money_info;
    /**
     * Error page shown instead of the bill when onCreateView finds no network connection. It is
     * hidden again when a load or refresh starts.
     */
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.food_bill_room_num)
    private TextView food_bill_room_num;
    @ViewInject(R.id.food_bill_order_num)
    private TextView food_bill_order_num;
    @ViewInject(R.id.food_bill_kaitai_time)
    private TextView food_bill_kaitai_time;
    @ViewInject(R.id.food_bill_pay_money)
    private TextView food_bill_pay_money;
    @ViewInject(R.id.food_bill_pay_online_money)
    private TextView food_bill_pay_online_money;

    /**
     * Service charge, discount, extra charge and group-buy amounts. `handler` writes each one as a
     * grey label followed by a red yuan amount.
     */
    @ViewInject(R.id.food_list_order_servicemon)
    private TextView food_list_order_servicemon;
    @ViewInject(R.id.food_list_order_youhuimon)
    private TextView food_list_order_youhuimon;
    @ViewInject(R.id.food_list_order_fujia)
    private TextView food_list_order_fujia;
    @ViewInject(R.id.food_list_order_tuangou)
    private TextView food_list_order_tuangou;

    /**
     * Item list backed by `adapter`, with the paging footer `foot` added in initViews.
     */
    @ViewInject(R.id.bsj_food_cart_order_list)
    private ListView list;
    /**
     * but1 starts online payment, but2 POS settlement, but3 cash settlement and but5 stored-value
     * payment. Which of them show is decided by `zidian`, by Utils.isCash and by the order's
     * prices.
     */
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
    /**
     * Shown only when the order has an online amount and no offline amount. It confirms the purely
     * online order.
     */
    @ViewInject(R.id.food_bill_online_but)
    private Button food_bill_online_but;

    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    /**
     * List footer. proView spins while a further page loads, and proText replaces it once
     * everything is loaded.
     */
    private View foot;
    private TextView proText;
    private AVLoadingIndicatorView proView;
    /**
     * Order passed in under the argument key "orderBean". Several payment paths and the day-bill
     * navigation read bean.ORDER_ID directly, so they need this to be non-null.
     */
    private FoodRoomBean bean;
    /**
     * Shop id sent as shop_duoduoId. Some parameter sets use the same literal directly instead of
     * reading this field.
     */
    private String shopId = "268268";
    private String ddid;
    /**
     * Copied from bean.ORDER_ID in onCreateView. It stays empty if no bean was given.
     */
    private String orderId = "";
    /**
     * Paging state. totalNum is the server's TOTALNUM, curPage is the next page number, pageNum is
     * the page size and curNum is the number of rows assumed loaded. After the first reply curNum
     * = 1000 × 1 = 1000 and curPage becomes 2, so a bill with 12 rows counts as complete and the
     * footer switches to its end text.
     */
    private int totalNum = 0;
    private int curPage = 1;
    private int pageNum = 1000;
    private int curNum = 0;
    private String state = "0";

    /**
     * Handle of the latest getRoomMsg request. It is kept so that setRefreshFun can cancel a
     * request that is still running.
     */
    private HttpHandler<String> htpH;
    /**
     * Adapter of the item list. `handler` appends to its data, while hd1 replaces its data with a
     * new list.
     */
    MyAdapter adapter;

    /**
     * True while a bill request is in flight. `handler` clears it on every outcome, and
     * onScrollStateChanged only requests another page when it is false, so two page loads never
     * run side by side.
     */
    boolean connState = true;

    MyApplication app;
    private SharedPreferences sp;

    /**
     * Pull-to-refresh container. Its handler calls setRefreshFun, and every bill reply ends its
     * refresh state.
     */
    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;

    private View footView;
    private View titleView;
    private ListView listview;
    private TCadapter tcAdapter;
    private LayoutInflater inflater;
    /**
     * `ld` is the shared loading dialog for item edits and most payments; some paths reuse it and
     * others replace it with a new one. `ld1` belongs to the payment-method dialog and is
     * dismissed by hd2 and hd4.
     */
    private LoadingDialog ld;
    private LoadingDialog ld1;

    private BsjCollectionManger cm = null;
    /**
     * Order id from the latest bill reply, shown as the bill number.
     */
    private String orderIdtemp = "";
    /**
     * Kind of the last offline payment: "POS", "XJ" for cash, or "5" for stored value. hd3 uses it
     * to word its success message.
     */
    private String payOff = "";
    /**
     * Offline amount of the latest bill (OFFLINE_PRICE). It is printed in hd3's success message
     * and compared against the balance in checkCZDYC.
     */
    private String mallPrice = "";
    
    /**
     * Views and state of the member verification-code dialog built by showPayDYBDialog. `tele` is
     * the phone whose balance was checked; it is reused for the code request and for the success
     * message.
     */
    private TextView tvWarn,tvAccept;
    private ClearEditText etPhone,etYZM;
    private Button btSubmit,btCancel;
    private AlertDialog yzDialog;
    private TimeCount mTiemTimeCount;
    private String tele;
    
    /**
     * Widgets of the payment dialogs. Each dialog method reassigns them, so they always refer to
     * the dialog built last, and its listeners read them from there.
     */
    private Button btSub,btSub_wx;
    private LinearLayout lln;
    private LinearLayout llperson;
    private ClearEditText editText,etsendo,etsendn,etnew;
    private TextView msgText;
    private RadioButton rbPerson1,rbPerson2;
    private RadioButton radioBut1, radioBut2;

    private Button bsj_food_sendebi_submint;
    private LinearLayout telLinear;
    private AlertDialog dialog;
    private AlertDialog payDilog;

    private TextView phoneText;
    private TextView titleText;
    private Button bsj_food_sendebi_cancel;
    private RadioGroup foodGroup;
    private RadioGroup rgPerson;

    /**
     * Selects the payment button layout. "10" and "11" show only but1 and but5; "10" labels but1
     * for WeChat and routes it to showPayWXDialog. Any other value also shows the POS and cash
     * buttons when Utils.isCash returns true. onCreateView assigns "10".
     */
    private String zidian ="";

    private String appName = "";
    private RadioButton rbPay1, rbPay2;
    private RadioGroup rgPay;

    /**
     * Set by excuseFun. It is true only while the camera permission is held, and but5 goes on only
     * in that case.
     */
    private boolean quanxian = false; //扫码使用
    public static final int REQUEST_CAMERA_PERM = 101;

    private int temp = -1;
    private TextView tvold;
    private LinearLayout lloln;
    private ClearEditText etolo, etoln;

    /**
     * Customer mobile (CUS_MOBILE) of the latest bill. When it is empty, the payment dialogs ask
     * for phone numbers instead of showing it.
     */
    private String mPhone = "";

    /**
     * State of showPayDialog, kept across openings. personFlag 0 pays for the bound customer and 1
     * for another person. tempPhone is that other person's phone. payWay 0 picks the WeChat QR
     * channel and 1 picks PayToShopPending.
     */
    private int personFlag = 0;
    private String tempPhone = "";
    private int payWay = 0;
    private String selfmb = "";
    /**
     * Value carried by DataChangedEvent. It is set to true before each event that is posted after
     * a payment.
     */
    private boolean isUpdata = false;

    /**
     * Receives the getRoomMsg reply on the main thread. On the success code "0002" it writes every
     * header text, picks the payment buttons and appends the items; any other code or a failure
     * only shows a toast. Every branch ends the pull-to-refresh and clears connState, and
     * afterwards the footer and loading bar are hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    FoodOrderList bean = (FoodOrderList) msg.obj;
                    String sta = bean.STATE;
                    String msgResult = bean.MESSAGE;
                    String orderState = bean.ORDER_STATE;

                    if ("0002".equals(sta)) {

                        // A refresh resets curPage to 1 through pageInit, so the first page
                        // replaces the items instead of appending duplicates.
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        // mPhone is refreshed on every successful load, so dialogs opened later
                        // show the current customer.
                        mPhone = bean.CUS_MOBILE;
                        totalNum = bean.TOTALNUM;
                        orderIdtemp = bean.ORDER_ID;
                        String total_price = bean.TOTAL_PRICE;
                        String online_price = bean.ONLINE_PRICE;
                        String offline_price = bean.OFFLINE_PRICE;
                        String room = bean.ROOMNO;
                        String mark = bean.MARK;
                        String inDate = bean.IN_DATE;
                        String roomName = bean.ROOM_NAME;
                        String operator = bean.OPERATOR;
                        String pay_operator = bean.PAY_OPERATOR;
                        String pay_way = bean.PAY_WAY;

                        String tuan = bean.TUANGOU; //团购信息

                        // A settled order hides both the online-confirm button and the payment
                        // button row.
                        if ("2".equals(orderState)) {
                            food_bill_online_but.setVisibility(View.GONE);
                            food_order_notice_dir.setVisibility(View.GONE);
                        } else {
                            // Parses both prices. A null or non-numeric value throws, the empty
                            // catch swallows the exception, and the buttons keep their current
                            // visibility.
                            try{
                                float on = Float.valueOf(online_price);
                                float off = Float.valueOf(offline_price);
                                // 只有线上金额、没有线下金额时显示纯线上订单确认
                                if(on>0&&off<=0){
                                    // For example, online 30 with offline 0 shows only the confirm
                                    // button. Online 30 with offline 12 hides it and shows the
                                    // payment row instead.
                                    food_bill_online_but.setVisibility(View.VISIBLE);
                                    food_order_notice_dir.setVisibility(View.GONE);
                                }else {
                                    food_bill_online_but.setVisibility(View.GONE);
                                    // Same layout rules as in onCreateView, applied again because
                                    // each reply may change the prices.
                                    if ("11".equals(zidian)||"10".equals(zidian)) {
                                        food_order_notice_dir.setVisibility(View.VISIBLE);
                                        food_bill_but1.setVisibility(View.VISIBLE);
                                        food_bill_but2.setVisibility(View.GONE);
                                        food_bill_but3.setVisibility(View.GONE);
                                        food_bill_but5.setVisibility(View.VISIBLE);
                                        if("10".equals(zidian)){
                                            food_bill_but1.setText("微信在线支付");
                                        }else {
                                            food_bill_but1.setText("在线支付");
                                        }
                                    } else {
                                        food_order_notice_dir.setVisibility(View.VISIBLE);
                                        // Without Utils.isCash only but5 is made visible here.
                                        // but1 gets its label but keeps whatever visibility it
                                        // had.
                                        if (Utils.isCash(getActivity())) {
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

                            }catch (Exception e){

                            }

                        }

                        // Maps ORDER_STATE to a label: -1 cancelled, 0 reserved, 1 open and
                        // awaiting payment, 2 settled, 3 cleared. Any other value leaves the label
                        // empty.
                        String orderInfo = "";
                        if ("-1".equals(orderState)) {
                            orderInfo = "取消";
                        } else if ("0".equals(orderState)) {
                            orderInfo = "预订";
                        } else if ("1".equals(orderState)) {
                            orderInfo = "已开台(待支付)";
                        } else if ("2".equals(orderState)) {
                            orderInfo = "已结账";
                        } else if ("3".equals(orderState)) {
                            orderInfo = "已清台";
                        }

                        Spanned fromHtml = Html.fromHtml("<font color='#ff999999'>订单状态: </font><font color='red'> "
                                + orderInfo + "</font>");
                        food_bill_kaitai_order_state.setText(fromHtml);
                        if ("2".equals(orderState)) {
                            //已结账时显示操作员和收银员
                            if (operator != null && !"".equals(operator)) {
                                Spanned fromHtml1 = Html.fromHtml("<font color='#ff999999'>操作员: </font><font color='red'> "
                                        + operator + "</font>");
                                food_bill_option_info.setText(fromHtml1);
                            }
                            if (pay_operator != null && !"".equals(pay_operator)) {
                                Spanned fromHtml1 = Html.fromHtml("<font color='#ff999999'>收银员: </font><font color='red'> "
                                        + pay_operator + "</font>");
                                food_bill_money_info.setText(fromHtml1);
                            }
                            food_bill_option_info.setVisibility(View.VISIBLE);
                            food_bill_money_info.setVisibility(View.VISIBLE);

                        }else {
                            food_bill_option_info.setVisibility(View.GONE);
                            food_bill_money_info.setVisibility(View.GONE);
                        }

                        // The card line reads "name(mobile)" when CUS_NAME is present, and the
                        // mobile alone otherwise.
                        String phone = bean.CUS_NAME;
                        String cus_mob = bean.CUS_MOBILE;
                        String kapNum = "";
                        if (phone != null && !"".equals(phone)) {
                            kapNum = phone + "(" + cus_mob + ")";
                        } else {
                            kapNum = cus_mob;
                        }

                        // The room line combines ROOM_NAME and ROOMNO as "name(number)".
                        String rooms = roomName + "(" + room + ")";
                        Spanned room1 = Html.fromHtml("<font color='#ff999999'>房/台号:" + rooms + "</font>");
                        Spanned in = Html.fromHtml("<font color='#ff999999'>入座时间:" + inDate + "</font>");
                        Spanned dd = Html.fromHtml("<font color='#ff999999'>账单号:" + orderIdtemp + "</font>");

                        Spanned dd1 = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>" +
                                orderIdtemp + "</font>");

                        // Label of the offline amount line, chosen from PAY_WAY 0 to 8; unknown
                        // values keep 应支付 (amount due). For example, PAY_WAY "4" prints 微信支付: ￥
                        // followed by OFFLINE_PRICE.
                        String cash = "应支付";

                        if ("0".equals(pay_way)) {
                            cash = "订单支付";
                        } else if ("1".equals(pay_way)) {
                            cash = "POS机支付";
                        } else if ("2".equals(pay_way)) {
                            cash = "现金支付";
                        } else if ("3".equals(pay_way)) {
                            cash = "银联支付";
                        } else if ("4".equals(pay_way)) {
                            cash = "微信支付";
                        } else if ("5".equals(pay_way)) {
                            cash = "充值抵用";
                        } else if ("6".equals(pay_way)) {
                            cash = "挂账";
                        } else if ("7".equals(pay_way)) {
                            cash = "免单";
                        } else if ("8".equals(pay_way)) {
                            cash = "团购";
                        }
                        Spanned dd2 = Html.fromHtml("<font color='#ff999999'>总价: </font>" +
                                "<font color='red'> ￥" + total_price + "</font>");
                        Spanned dd3 = Html.fromHtml("<font color='#ff999999'>网上订单已支付: </font>" +
                                "<font color='red'>  ￥" + online_price + "</font>");

                        String pays = cash + "";
                        Spanned dd4 = Html.fromHtml("<font color='#ff999999'>" + pays + ": </font>" +
                                "<font color='red'> ￥" + (offline_price) + "</font>");
                        Spanned dd5 = Html.fromHtml("<font color='#ff999999'>开卡信息: </font><font " +
                                "color='red'> " + kapNum + "</font>");

                        String service = bean.SERVICE_CHARGE;
                        String discount = bean.DISCOUNT;
                        String extra = bean.EXTRA_CHARGE;

                        Spanned dd6 = Html.fromHtml("<font color='#ff999999'>服务费: </font><font " +
                                "color='red'> ￥" + service + "</font>");
                        Spanned dd7 = Html.fromHtml("<font color='#ff999999'>优惠: </font><font " +
                                "color='red'> ￥" + discount + "</font>");
                        Spanned dd8 = Html.fromHtml("<font color='#ff999999'>附加费: </font><font " +
                                "color='red'> ￥" + extra + "</font>");
                        Spanned dd9 = Html.fromHtml("<font color='#ff999999'>团购: </font><font " +
                                "color='red'> ￥" + tuan + "</font>");
                        food_bill_room_num.setText(room1);
                        food_bill_order_num.setText(dd);
                        food_bill_kaitai_time.setText(in);
                        food_list_order_fujia.setText(dd8);
                        food_list_order_tuangou.setText(dd9);
                        food_bill_kaitai_info.setText(dd5);
                        food_bill_pay_money.setText(dd4);
                        food_list_order_servicemon.setText(dd6);
                        food_list_order_youhuimon.setText(dd7);
                        // The online-paid line appears unless ONLINE_PRICE is null or exactly "0".
                        // The test compares text, so "0.00" is still shown.
                        if (online_price != null && !"0".equals(online_price)) {
                            food_bill_pay_online_money.setVisibility(View.VISIBLE);
                            food_bill_pay_online_money.setText(dd3);
                        } else {
                            food_bill_pay_online_money.setVisibility(View.GONE);
                            food_bill_pay_online_money.setText("");
                        }
                        // Kept for the success message in hd3 and for the balance check in
                        // checkCZDYC.
                        mallPrice = offline_price;

                        ArrayList<FoodOrderBean> root = bean.root;
                        // DataUtil.dataTran reshapes the raw rows before they are appended to the
                        // list.
                        List<FoodOrderBean> t = DataUtil.dataTran(root);
                        adapter.data.addAll(t);
                        adapter.notifyDataSetChanged();

                        // curNum is computed before curPage advances, so it counts every page
                        // received so far times the page size.
                        curNum = pageNum * curPage;
                        curPage++;
                    } else {
                        Toast.makeText(getActivity(), "还没有订单", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Clearing connState on every outcome lets the next scroll to the bottom start
                    // a new request.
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
            // Runs after every outcome, so neither the footer spinner nor the top progress bar
            // stays visible.
            foot.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.GONE);

        }
    };
    /**
     * Row holding the payment buttons. `handler` and onCreateView toggle it according to the order
     * state.
     */
    @ViewInject(R.id.food_order_notice_dir)
    private LinearLayout food_order_notice_dir;


    /**
     * onCreate reads the "orderBean" argument, which this factory does not set. The caller has to
     * supply the arguments before the fragment is created.
     */
    public static FoodBillListFragment newInstance() {
        FoodBillListFragment pageFragment = new FoodBillListFragment();
        return pageFragment;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (FoodRoomBean) getArguments().getSerializable("orderBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Injection must come first because every @ViewInject field used below is null until then.
        // The WeChat API object is created with a null app id, and hdwx later sends the payment
        // request through it.
        View view = inflater.inflate(R.layout.food_bsj_bill_list_fragment, container, false);
        ViewUtils.inject(this, view);
        msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        // With zidian set to "10" here, the block below takes its first branch: but1 and but5
        // become visible and but1 is labelled for WeChat.
        zidian = "10";

        app = ((MyApplication) getActivity().getApplication());
        // Clears the static WXZDPAY flag, so onResume only reacts when the flag is raised again
        // after this view was created.
        MyApplication.WXZDPAY = false;
        sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        appName = getResources().getString(R.string.app_name);
        // ddid comes from the loginInfo preferences and is empty when no DUODUO_ID was saved. It
        // is sent with offline and member payments.
        ddid = sp.getString("DUODUO_ID", "");
        if ("11".equals(zidian)||"10".equals(zidian)) {
            food_order_notice_dir.setVisibility(View.VISIBLE);
            food_bill_but1.setVisibility(View.VISIBLE);
            food_bill_but2.setVisibility(View.GONE);
            food_bill_but3.setVisibility(View.GONE);
            food_bill_but5.setVisibility(View.VISIBLE);
            if("10".equals(zidian)){
                food_bill_but1.setText("微信在线支付");
            }else {
                food_bill_but1.setText("在线支付");
            }
        } else {
            food_order_notice_dir.setVisibility(View.VISIBLE);
            //表示线下支付和在线支付
            if (Utils.isCash(getActivity())) {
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


        shopId = "268268";

        // Without a bean, orderId stays empty and the bill request is sent with an empty order id.
        if (null != bean) {
            orderId = bean.ORDER_ID;
        }


        // initViews must run before getOrderData, because `handler` writes into `adapter`, `foot`
        // and `mPtrFrame`, which initViews creates or configures.
        initViews();

        // When offline, it shows the error page and skips the request. The bill stays empty until
        // a pull-to-refresh succeeds.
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


        // Each button disables itself during its click to stop double taps, and enables itself
        // again before returning because the dialogs it opens do not block. An empty item list
        // means no bill is loaded, so payment is refused.
        food_bill_but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_bill_but1.setEnabled(false);
                if (null != adapter.data && adapter.data.size() > 0) {
                    // zidian "10" opens the WeChat app payment dialog; other values open the
                    // dialog that offers the QR-code channels.
                    if("10".equals(zidian)){
                        showPayWXDialog();
                    }else {
                        FoodOrderBean bean = adapter.data.get(0);
                        showPayDialog();
                    }


                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_but1.setEnabled(true);

            }
        });

        food_bill_but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_bill_but2.setEnabled(false);
                if (null != adapter.data && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);
                    // OffLinePay with type=1 marks a POS settlement. popSendDialog appends the
                    // phone parameters and stores "POS" in payOff for hd3.
                    String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId="
                            + shopId + "&orderId=" + bean.ORDER_ID + "&type=1&duoduoId=" + ddid;
                    popSendDialog("POS支付", "确认pos机支付后,将无法线上支付", url, "POS");
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }

                food_bill_but2.setEnabled(true);
            }
        });
        food_bill_but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_bill_but3.setEnabled(false);
                if (null != adapter.data && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);

                    // Same request as the POS one but with type=2, the cash settlement, tagged
                    // "XJ".
                    String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId="
                            + shopId + "&orderId=" + bean.ORDER_ID
                            + "&type=2&duoduoId=" + ddid;
                    popSendDialog("现金支付", "确认现金支付后,将无法线上支付", url, "XJ");

                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }

                food_bill_but3.setEnabled(true);
            }
        });
        food_bill_but5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_bill_but5.setEnabled(false);
                if (null != adapter.data && adapter.data.size() > 0) {
                    // isWork blocks a second stored-value attempt while any payment request is
                    // still open.
                    if (isWork) {
                        ToastUtil.toastMsg(getActivity(), "正在支付...");
                    } else {
                        //先判断权限
                        excuseFun();
                        if (quanxian) {
                            if (ld == null) {
                                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                                ld.setCanceledOnTouchOutside(false);
                            }
                            ld.show();
                            isWork = true;
                            // The customer id for the balance query comes from Utils.getdym, not
                            // from the login preferences used for ddid. getCZYE's callback clears
                            // isWork and dismisses ld when the reply arrives.
                            String ddid = Utils.getdym(getActivity());
                            HttpParams parame = new HttpParams();
                            parame.put("cus_duoduoId", ddid, new boolean[0]);
                            parame.put("shop_duoduoId", "268268", new boolean[0]);
                            getCZYE(parame);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }

                food_bill_but5.setEnabled(true);
            }
        });
        food_bill_online_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_bill_online_but.setEnabled(false);
                if (null != adapter.data && adapter.data.size() > 0) {
                    FoodOrderBean bean = adapter.data.get(0);

                    // OrderPay action that confirms a purely online order. popSendDialogOnLine
                    // adds &mobile only when another person is chosen.
                    String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=OrderPay&shop_duoduoId=" + shopId +
                            "&orderId=" + bean.ORDER_ID + "&type=2&duoduoId=" + ddid;
                    popSendDialogOnLine("纯线上订单确认", "此订单为纯线上订单,提交后订单状态将改变,将无法继续下单", url, "");
                } else {
                    Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                }
                food_bill_online_but.setEnabled(true);

            }
        });

        return view;
    }


    /**
     * Sets up pull-to-refresh and the list. Resistance 1.7 makes the header move slower than the
     * finger, and ratio 1.2 means the header must be pulled to 1.2 times its height to trigger.
     * setPullToRefresh(false) triggers on release rather than during the pull, and the header
     * stays visible until refreshComplete.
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
                // Refresh starts only when the list cannot scroll further up, so pulling inside a
                // scrolled list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // 脚布局
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        // The adapter starts empty and is filled by `handler`.
        adapter = new MyAdapter(new ArrayList<FoodOrderBean>());

        // The footer is added before setAdapter, because older Android versions reject
        // addFooterView once an adapter is set.
        list.addFooterView(foot);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
    }

    /**
     * Resets paging so the next reply is treated as page 1, which makes `handler` clear the list.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Puts the footer into spinner mode but keeps it hidden. onScrollStateChanged shows it when
     * the user reaches the bottom. The null check covers calls made before initViews.
     */
    private void stateOne() {
        if (null != foot) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }


    public void onResume() {
        super.onResume();
        // 注册事件总线
        BusProvider.getInstance().register(this);

        if(MyApplication.WXZDPAY){
            MyApplication.WXZDPAY = false;
            Intent intent = new Intent(getActivity(), FoodSystemDayBillListActivity.class);
            intent.putExtra("orderId", bean.ORDER_ID);
            intent.putExtra("bill", "bill");
            startActivity(intent);
            isUpdata = true;
            BusProvider.getInstance().post(dataChangedEvent());
        }
    }

    /**
     * Unregistering here pairs with the register call in onResume. Otto refuses a second
     * registration of the same producer, so the two calls must stay balanced.
     */
    public void onPause() {
        super.onPause();
        // 取消注册事件总线
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Dismisses `ld` if it is still showing, so its window does not outlive the fragment. ld1 is
     * not handled here.
     */
    public void onDestroy() {
        super.onDestroy();
        if (null != ld && ld.isShowing()) {
            ld.dismiss();
        }
    }



    /**
     * GET of getRoomMsg for the current shop and order, with the reply going to `handler`. The URL
     * carries no page number, so curPage and pageNum only drive the local paging logic.
     */
    private void getOrderData() {
        String ur = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=getRoomMsg&shop_duoduoId=" +
                shopId + "&orderId=" + orderId;
        htpH = NetUtils.getHttp(null, ur, handler, FoodOrderList.class);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * If the user ticked "don't ask again", only the system settings can grant the permission, so
     * a dialog with the rationale_ask_again text is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 用户勾选了不再提示权限，引导用户去设置里添加权限
            DialogUtils.show(getActivity(), getString(R.string.rationale_ask_again));
        }
    }

    /**
     * Confirms that a dish is finished and served, then sends the update through crud with `count`
     * passed as the state value. hd1 handles the reply and closes `ld`.
     */
    private void hcDialog(final String id, final String proId, final String count) {
        AlertCommDialog acd = new AlertCommDialog(getActivity());
        acd.setTitle("划菜提示");
        acd.setContent("确定完成并已上桌得到客户确认");
        acd.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                // 开启
                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                crud(id, proId, count);
            }
        });
        acd.show();
    }

    /**
     * Asks for a new quantity and sends it as msg "proId_quantity". The typed value goes through
     * Float first, so for proId "P1" the input "2" is sent as "P1_2.0". Empty or non-numeric input
     * leaves cul at -1 and is refused, just like zero or a negative number.
     */
    private void checkDialog(final String id, final String proId, final String state,
                             String station) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_num_check, null);

        TextView dialog_first_two = (TextView) view.findViewById(R.id.dialog_first_two);
        final EditText dialog_two_two = (EditText) view.findViewById(R.id.dialog_two_two);

        dialog_first_two.setText(station);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("修改数量");
        dialog.setView(view);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogs, int which) {
                String count = dialog_two_two.getText().toString();

                float cul = -1;
                try {
                    cul = Float.valueOf(count);
                } catch (Exception e) {
                }

                if (cul <= 0) {
                    Toast.makeText(getActivity(), "输入数量有误", Toast.LENGTH_SHORT).show();
                } else {
                    dialogs.dismiss();
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                    ld.show();
                    crud(id, proId + "_" + cul, state);
                }

            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    /**
     * Caches the text and radio button of one reason row in TCadapter.
     */
    class ViewHodlert {
        RadioButton butt;
        TextView text;
    }

    /**
     * Single-choice reason list. `position` holds the selected row, and getView checks only that
     * row's radio button, so the selection survives view recycling.
     */
    class TCadapter extends BaseAdapter<BaseBean> {
        public TCadapter(List<BaseBean> data) {
            super(data);
        }

        public int position = 0;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHodlert hodir = null;
            if (view == null) {
                hodir = new ViewHodlert();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_list, viewGroup, false);
                hodir.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
                hodir.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
                view.setTag(hodir);
            } else {
                hodir = (ViewHodlert) view.getTag();
            }

            String name = data.get(i).name;

            hodir.text.setText(name);

            if (position == i) {
                hodir.butt.setChecked(true);
            } else {
                hodir.butt.setChecked(false);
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

    private ListDialog listDialog;

    /**
     * Dialog for returning a dish. The reason list comes from tuiData via initBuilds, the quantity
     * starts at the ordered `count`, and a choice about raw-material use must be made. A valid
     * submission calls crud with state "-1" and msg "proId_quantity".
     */
    private void noDialog(final String id, final String proId, String station, final String count) {
        ListDialog.Builder builder = new ListDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_dialog, null);

        listview = (ListView) view.findViewById(R.id.buildings_listview);

        titleView = view.findViewById(R.id.title_view_text);
        footView = view.findViewById(R.id.include_dialog_tuicai_item);

        final EditText count1 = (EditText) view.findViewById(R.id.food_tuicai_count);

        final RadioGroup rg = (RadioGroup) view.findViewById(R.id.foodtuicaigroup);
        final RadioButton rb1 = (RadioButton) view.findViewById(R.id.foodtuicairight);
        final RadioButton rb2 = (RadioButton) view.findViewById(R.id.foodtuicaino);
        final Button btsub = (Button) view.findViewById(R.id.dialog_button_ok);
        Button btNo = (Button) view.findViewById(R.id.dialog_button_no);

        count1.setText(count);
        //初始化确定数量
        rgTag = "";
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb1.getId()) {
                    rgTag = "1";
                } else if (checkedId == rb2.getId()) {
                    rgTag = "2";
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-renders the list so only the tapped row's radio button is checked.
                tcAdapter.setSelectItem(position);
                tcAdapter.notifyDataSetChanged();
            }
        });


        btsub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btsub.setEnabled(false);
                int posi = tcAdapter.getPosition();
                BaseBean buildingName = tcAdapter.data.get(posi);

                String coun1 = count1.getText().toString();

                // The quantity must be above 0 and not above the ordered count. With count "3",
                // the input "2" passes and is sent as "P1_2", using the raw text unlike
                // checkDialog; "4" or "0" shows an error.
                float cul = Float.valueOf(coun1);
                float countC = Float.valueOf(count);
                if (cul <= 0 || cul > countC) {
                    Toast.makeText(getActivity(), "数量输入错误", Toast.LENGTH_SHORT).show();
                    btsub.setEnabled(true);
                } else {
                    if (null != rgTag && !"".equals(rgTag)) {
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                        ld.show();
                        crud(id, proId + "_" + coun1, "-1");

                        // The list dialog closes only after a valid submission. On an error it
                        // stays open and the button is enabled again.
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.disMiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请选择是否消耗原料", Toast.LENGTH_SHORT).show();
                        btsub.setEnabled(true);
                    }

                }
            }
        });
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.disMiss();
                }
            }
        });


        // The dialog is created and shown before initBuilds, because refreshHeight reads
        // listDialog's window attributes.
        listDialog = builder.listDialog(view);
        listDialog.show();
        initBuilds();
    }

    /**
     * POSTs UpdateOrder with a GBK-encoded body: the order id, msg (a product id, or a product id
     * and a quantity joined by "_") and state. hd1 handles the reply and closes `ld`.
     */
    private void crud(String id, String proId, String op) {
        String ur = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=UpdateOrder";
        RequestParams param = new RequestParams("GBK");
        param.addBodyParameter("shop_duoduoId", shopId);
        param.addBodyParameter("orderId", id);
        param.addBodyParameter("msg", proId);
        param.addBodyParameter("state", op);
        NetUtils.postHttp(null, ur, param, hd1, FoodOrderList.class);
    }

    /**
     * Reply of an item update. On "0002" the item list is replaced by the returned rows rather
     * than appended to. "0004", "0005" and "0006" name the rejection: bad order, bad product id,
     * or an online dish that cannot be returned. `ld` is dismissed after every outcome.
     */
    private Handler hd1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    FoodOrderList root = (FoodOrderList) msg.obj;
                    String state1 = root.STATE;
                    if ("0002".equals(state1)) {
                        adapter.data = DataUtil.dataTran(root.root);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    } else if ("0004".equals(state1)) {
                        Toast.makeText(getActivity(), "订单错误", Toast.LENGTH_SHORT).show();
                    } else if ("0005".equals(state1)) {
                        Toast.makeText(getActivity(), "商品ID有错误", Toast.LENGTH_SHORT).show();
                    } else if ("0006".equals(state1)) {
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
            }
            if (null != ld && ld.isShowing()) {
                ld.dismiss();
            }

        }
    };

    /**
     * Loads the next page when scrolling stops. getCount includes the footer, so "at the bottom"
     * means the footer row is visible. If rows remain (curNum < totalNum), the spinner footer
     * shows and one more page is requested unless connState says one is running. If everything is
     * loaded and at least one page came in, the footer shows the end text instead; for example,
     * totalNum 12 with curNum 1000 gives the end text.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == (view.getCount() - 1)
                        && curNum < totalNum) {
                    foot.setVisibility(View.VISIBLE);
                    if (!connState) {
                        connState = true;
                        getOrderData();
                    }
                } else if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (curNum >= totalNum && curNum > 0) {
                        foot.setVisibility(View.VISIBLE);
                        proView.setVisibility(View.GONE);
                        proText.setVisibility(View.VISIBLE);
                    }
                } else {
                    //不是最后一条 什么也不做

                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Holds the four text columns of one item row: description, unit price, amount and price.
     */
    class ViewHolder {
        TextView one, two, three, four;
    }


    /**
     * Renders the bill items. A single ShowTextPop is shared by all rows and lists the contents of
     * a tapped set meal.
     */
    class MyAdapter extends BaseAdapter<FoodOrderBean> {
        public MyAdapter(List<FoodOrderBean> data) {
            super(data);
        }

        private ShowTextPop ttpop = new ShowTextPop(getActivity(), "");

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder hol;
            if (view == null) {
                hol = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_food_comm4, null);
                hol.one = (TextView) view.findViewById(R.id.food_text_one);
                hol.two = (TextView) view.findViewById(R.id.food_text_two);
                hol.three = (TextView) view.findViewById(R.id.food_text_three);
                hol.four = (TextView) view.findViewById(R.id.food_text_four);
                view.setTag(hol);
            } else {
                hol = (ViewHolder) view.getTag();
            }

            // Reads from the outer `adapter` field, which is this same adapter instance, so it
            // also sees the data after hd1 replaces adapter.data.
            final FoodOrderBean bean = adapter.data.get(i);

            String name = bean.NAME;
            String price = bean.PRICE;
            String count = bean.AMOUNT;
            String returnNum = bean.UNIT_PRICE;
            String isInOnLine = bean.ISLINE;

            final String pro_type = bean.PRO_TYPE;

            String attr = bean.PRO_ATTR;
            String attach = bean.ATTACH_NAME;
            final String unit = bean.UNIT;
            String is_free = bean.IS_FREE;
            String discount = bean.DISCOUNT;
            String is_tuan = bean.IS_TUANGOU;
            // DISCOUNT is a percentage that is turned into the 折 notation: 85 gives "8.5折" and 90
            // gives "9.0折". A value of 0 or 100 or more, or an unparsable value, prints nothing.
            double disc = 0;
            try {
                disc = Double.valueOf(discount);
            } catch (Exception e) {
            }
            final String dis;
            if (disc > 0 && disc < 100) {
                dis = disc / 10 + "折";
            } else {
                dis = "";
            }

            if (null == attr) {
                attr = "";
            }
            String tag = "";
            // Free items get "(赠)", group-buy items get "(团)", and an item that is both gets
            // "(赠)(团)".
            if ("1".equals(is_free) || "1".equals(is_tuan)) {

                if ("1".equals(is_free)) {
                    tag = "(赠)";
                }
                if ("1".equals(is_tuan)) {
                    if ("".equals(tag)) {
                        tag = "(团)";
                    }else {
                        tag = tag + "(团)";
                    }

                }
            }

            float pricePrice = Float.valueOf(price);
            float countCount = Float.valueOf(count);
            // ISLINE "1" marks a dish ordered online. It is prefixed "(网)" and shows no free,
            // group-buy or discount tags. PRO_TYPE "2" is a set meal, and its line leaves out the
            // attribute and attachment names.
            if ("1".equals(isInOnLine)) {
                //网上的单子
                Spanned info2 = Html.fromHtml("<font color='red'>(网)</font>" +
                        "<font color='#ff999999'> " + name + " " + unit + " " + attr + " " + attach + "</font>");
                if ("2".equals(pro_type)) {
                    info2 = Html.fromHtml("<font color='red'>(网 套餐)</font>" +
                            "<font color='#ff999999'> " + name + " " + unit + "</font>");
                }
                hol.one.setText(info2);
            } else {
                Spanned info2 = Html.fromHtml("<font color='red'>" + tag + dis + "</font>" +
                        "<font color='#ff999999'> " + name + " " + unit + " " + attr + " " + attach + "</font>");
                if ("2".equals(pro_type)) {
                    info2 = Html.fromHtml("<font color='red'>" + tag + dis + "(套餐)</font>" +
                            "<font color='#ff999999'> " + name + " " + unit + "</font>");
                }
                hol.one.setText(info2);
            }

            // The second column shows UNIT_PRICE and the fourth shows PRICE.
            hol.two.setText("￥" + returnNum);
            hol.three.setText(count);

            hol.four.setText("￥" + price);
            // Tapping a set meal's description lists its tcList dish names joined by commas; for
            // example, three dishes A, B and C give "A,B,C". The popup appears at x
            // MyApplication.PX50 and at the row's screen y. Other rows ignore the tap.
            hol.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("2".equals(pro_type)) {
                        ArrayList<FoodOrderBean> tcList = bean.tcList;
                        if (null != tcList && tcList.size() > 0) {
                            int leng = tcList.size();
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < leng; i++) {
                                FoodOrderBean foodOrderBean = tcList.get(i);
                                String NAME = foodOrderBean.NAME;
                                sb.append(NAME);
                                if (i != leng - 1) {
                                    sb.append(",");
                                }
                            }
                            ttpop.setTextContent(sb.toString());
                            int[] loc = new int[2];
                            view.getLocationOnScreen(loc);
                            ttpop.showAtLocation(hol.one, Gravity.NO_GRAVITY, MyApplication.PX50, loc[1]);
                        }

                    }
                }
            });
            return view;
        }
    }


    /**
     * Fills tuiData with the five fixed return reasons. Clearing first keeps repeated calls from
     * adding duplicates.
     */
    private void initData() {

        if (null == tuiData) {
            tuiData = new ArrayList<BaseBean>();
        }

        tuiData.clear();

        BaseBean base = new BaseBean();
        base.name = "不想要了";
        BaseBean base1 = new BaseBean();
        base1.name = "有异物";
        BaseBean base2 = new BaseBean();
        base2.name = "上菜慢";
        BaseBean base3 = new BaseBean();
        base3.name = "误点";
        BaseBean base4 = new BaseBean();
        base4.name = "其他";

        tuiData.add(base);
        tuiData.add(base1);
        tuiData.add(base2);
        tuiData.add(base3);
        tuiData.add(base4);
    }

    /**
     * Return reasons that initBuilds copies into tcAdapter. The list stays empty until initData
     * runs.
     */
    private ArrayList<BaseBean> tuiData = new ArrayList<>();

    /**
     * Selects the first reason, attaches the adapter, copies in the current reasons and then sizes
     * the dialog to fit them.
     */
    private void initBuilds() {
        if (null == tcAdapter) {
            tcAdapter = new TCadapter(new ArrayList<BaseBean>());
        }
        tcAdapter.setSelectItem(0);
        listview.setAdapter(tcAdapter);
        tcAdapter.data.clear();
        tcAdapter.data.addAll(tuiData);
        refreshHeight();
    }

    /**
     * Sizes the return dialog. Each row is measured without constraints and the heights are
     * summed, then the title height, the footer height and the status-bar offset are added. For
     * example, 5 rows of 100 px plus title 80, footer 120 and top 60 give 760; that is below a
     * screen height of 1920, so the dialog wraps its content. At 1920 or more the height is capped
     * at 1920 − 2 × 120 = 1680.
     */
    public void refreshHeight() {
        ListAdapter adapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        Rect outRect1 = new Rect();

        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

        int totalH = titleView.getMeasuredHeight();
        int totalH1 = footView.getMeasuredHeight();
        //计算高度
        int totAll = totalHeight +totalH1+ totalH + outRect1.top;
        WindowManager.LayoutParams attributes = listDialog.getWindow().getAttributes();
        int height = MyApplication.height;
        if (totAll > height || totAll == height) {
            attributes.height = height-totalH1*2;
        } else {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        listDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Shows the dish pay list layout as a full-width dialog that slides in at the bottom of the
     * screen.
     */
    private void dialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_diancai_pay_list, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();

        Button btsub = (Button) view.findViewById(R.id.dialog_button_ok);

        Window window = dialog.getWindow();
        // setContentView comes after show() because showing an AlertDialog installs its own
        // content, which would replace any view set earlier.
        window.setContentView(view);

        // 内容在底部 显示
        window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);   // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.popUpAnimtation);


    }

    /**
     * Lets the user choose a payment method for `orderId` and starts it. The "SKWX" tag asks for a
     * WeChat QR payment URL, answered in hd4; any other tag asks PayToShopPending, answered in
     * hd2. Both handlers close ld1, which is created here.
     */
    private void dialogShouDan(final String orderId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_bill_payway,
                null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        final CustomBanks banks = (CustomBanks) view.findViewById(R.id.banks);
        Button btsub = (Button) view.findViewById(R.id.submityy);

        banks.setWXShow();
        banks.setCheck();

        btsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btsub.setEnabled(false);
                dialog.dismiss();
                String tag = banks.getTag();
                ld1 = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld1.setCanceledOnTouchOutside(false);
                ld1.show();
                if ("SKWX".equals(tag)) {
                    String url = "http://m.foodorder.example/payer/weixinpayFoodOrder.htm?shop_duoduoId="
                            + shopId + "&orderId=" + orderId;
                    getPayWxUrl(url);
                } else {
                    String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=PayToShopPending" +
                            "&shop_duoduoId=" + shopId + "&orderId=" + orderId;
                    getPayUrl(url);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(view);

        // 内容在底部 显示
        window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);   // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.popUpAnimtation);
    }

    /**
     * GET helpers that pair each payment URL with its reply handler and result type: hd2 parses
     * UnionList, hd3 parses BaseList and hd4 parses PayObj.
     */
    private void getPayUrl(String url) {
        NetUtils.getHttp(null, url, hd2, UnionList.class);
    }

    private void getOffPayUrl(String url) {
        NetUtils.getHttp(null, url, hd3, BaseList.class);
    }

    private void getPayWxUrl(String url) {
        NetUtils.getHttp(null, url, hd4, PayObj.class);
    }

    /**
     * Reply of a PayToShopPending request. On "0002", root.IMG holds the payment page URL, which
     * PayErWeiActivity shows with dir "upay" for this order, and a DataChangedEvent is posted.
     * Every outcome clears isWork and closes both loading dialogs.
     */
    private Handler hd2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != ld && ld.isShowing()) {
                ld.dismiss();
            }
            switch (msg.what) {
                case NetUtils.SUCESS:
                    UnionList root = (UnionList) msg.obj;
                    String stat1 = root.STATE;
                    if ("0002".equals(stat1)) {
                        //表示成功了
                        String url = root.IMG;
                        Intent intent = new Intent(getActivity(), PayErWeiActivity.class);
                        intent.putExtra("payUrl", url);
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
            }
            isWork = false;
            if (null != ld1 && ld1.isShowing()) {
                ld1.dismiss();
            }

        }
    };

    /**
     * Reply of an offline settlement: POS, cash or stored value. On "0002" every payment button is
     * disabled, a non-cancelable success dialog is shown whose OK opens the day-bill screen, and a
     * DataChangedEvent is posted. isWork is cleared on every outcome.
     */
    private Handler hd3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList bl = (BaseList) msg.obj;
                    String state = bl.STATE;

                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }

                    if ("0002".equals(state)) {
                        food_bill_but1.setEnabled(false);
                        food_bill_but2.setEnabled(false);
                        food_bill_but3.setEnabled(false);
                        food_bill_but5.setEnabled(false);
                        String say = "";
                        // payOff chooses the wording; "5" is the member payment started from
                        // showPayDYBDialog.
                        if ("POS".equals(payOff)) {
                            say = "POS机支付";
                        } else if ("XJ".equals(payOff)) {
                            say = "现金支付";
                        } else if ("5".equals(payOff)) {
                            say = "充值抵用";
                        }

                        // For example, payOff "XJ" and mallPrice "58" produce 订单状态已经确定为:现金支付, a
                        // line break, then 请尽快通过 现金支付 支付 ￥58. For "5" the text names the paying
                        // phone instead.
                        StringBuffer sf = new StringBuffer();
                        if ("5".equals(payOff)) {
                            sf.append("<font color='red'>" + tele + "</font>");
                            sf.append("成功支付");
                            sf.append("<font color='red'>￥" + mallPrice + "</font>");
                        } else {
                            sf.append("订单状态已经确定为:");
                            sf.append("<font color='red'>" + say + "</font>");
                            sf.append("<br>");
                            sf.append("请尽快通过  ");
                            sf.append("<font color='red'>" + say + "</font>");
                            sf.append("支付 ");
                            sf.append("<font color='red'>￥" + mallPrice + "</font>");

                        }

                        AlertCommDialog comm = new AlertCommDialog(getActivity());
                        comm.setTitle("提交成功");
                        comm.setContent(Html.fromHtml(sf.toString()));
                        comm.setCanVisibale();
                        comm.setCancelable(false);
                        comm.setEventOk(new AlertCommDialog.OnclickOk() {
                            @Override
                            public void event() {
                                Intent intent = new Intent(getActivity(), FoodSystemDayBillListActivity.class);
                                intent.putExtra("orderId", bean.ORDER_ID);
                                intent.putExtra("bill", "bill");
                                intent.putExtra("shopddid", shopId);
                                startActivity(intent);
                            }
                        });
                        comm.show();
                        isUpdata = true;
                        BusProvider.getInstance().post(dataChangedEvent());

                        // Clears the member-payment state, so the next member payment has to check
                        // the balance again.
                        tele = "";
                        yzmState = "";
                    } else {
                        ToastUtil.toastMsg(getActivity(), "提交失败");
                    }

                    break;
                case NetUtils.FAIL:
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");

                    break;
                case NetUtils.EXCEP:
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
            }

            isWork = false;

        }
    };


    //支付
    private Handler hd4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply of the WeChat QR payment request. A result of "00" means `reason` holds the
            // payment URL, which is opened in PayErWeiActivity with dir "wx". Both loading dialogs
            // close and isWork is cleared on every outcome.
            if (null != ld && ld.isShowing()) {
                ld.dismiss();
            }
            switch (msg.what) {
                case NetUtils.SUCESS:
                    PayObj bl = (PayObj) msg.obj;

                    String state = bl.result;

                    if ("00".equals(state)) {
                        String url = bl.reason;
                        Intent intent = new Intent(getActivity(), PayErWeiActivity.class);
                        intent.putExtra("payUrl", url);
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
            }
            if (null != ld1 && ld1.isShowing()) {
                ld1.dismiss();
            }
            isWork = false;

        }
    };

    /**
     * Guard against overlapping payment requests. It is set just before a request is sent and
     * cleared by the handler or callback that receives the reply, including on failure.
     */
    private boolean isWork = false;

    //支付
    private void popSendDialog(String title, String message, final String url, final String type) {
        // Builds the offline settlement dialog. The first radio keeps the bound customer, showing
        // mPhone, or asks for a phone when none is bound. The second radio asks for another
        // person's phone, or for both the customer's phone and the other person's phone when none
        // is bound. Submission checks those fields, stores `type` in payOff and sends the URL with
        // the phones appended, with the reply going to hd3.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_offline, null);
        radioBut1 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_old);
        radioBut2 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_new);
        foodGroup = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_group);
        telLinear = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear);
        lln = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear_n);
        editText = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_phone);
        etsendo = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_kt_phone_o);
        etsendn = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_kt_phone_n);
        msgText = (TextView) view.findViewById(R.id.bsj_food_sendebi_msg);
        titleText = (TextView) view.findViewById(R.id.bsj_food_sendebi_title_text);
        phoneText = (TextView) view.findViewById(R.id.bsj_food_sendebi_phone_tv);
        bsj_food_sendebi_submint = (Button) view.findViewById(R.id.bsj_food_sendebi_submint);
        bsj_food_sendebi_cancel = (Button) view.findViewById(R.id.bsj_food_sendebi_cancel);
        radioBut1.setChecked(true);
        foodPhone = 0;
        // The starting view matches the first radio, which was just checked; foodPhone is reset to
        // 0 for the same reason.
        if (null != mPhone && !"".equals(mPhone)) {
            phoneText.setText(mPhone);
            editText.setVisibility(View.GONE);
            telLinear.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            lln.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            telLinear.setVisibility(View.VISIBLE);
            lln.setVisibility(View.GONE);
        }

        titleText.setText(title + "");
        msgText.setText(message + "");


        foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioBut1.getId()) {
                    foodPhone = 0;
                    if (null != mPhone && !"".equals(mPhone)) {
                        phoneText.setText(mPhone);
                        editText.setVisibility(View.GONE);
                        telLinear.setVisibility(View.VISIBLE);
                        phoneText.setVisibility(View.VISIBLE);
                        lln.setVisibility(View.GONE);
                    } else {
                        phoneText.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        telLinear.setVisibility(View.VISIBLE);
                        lln.setVisibility(View.GONE);
                    }

                } else if (checkedId == radioBut2.getId()) {
                    foodPhone = 1;
                    if (null != mPhone && !"".equals(mPhone)) {
                        lln.setVisibility(View.GONE);
                        phoneText.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        telLinear.setVisibility(View.VISIBLE);
                    } else {
                        telLinear.setVisibility(View.GONE);
                        lln.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        bsj_food_sendebi_submint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsj_food_sendebi_submint.setEnabled(false);
                String phone = "";
                String phone1 = "";
                String phone3 = "";
                String phone4 = "";
                // Only the fields visible in the chosen case are checked. With foodPhone 0 and a
                // bound phone, no field is read at all.
                if (foodPhone == 0) {
                    //表示选择原来的
                    if (null == mPhone || "".equals(mPhone)) {
                        phone1 = editText.getText().toString();
                        if (phone1 == null || "".equals(phone1) || !phone1.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            bsj_food_sendebi_submint.setEnabled(true);
                            return;
                        }
                    }
                } else {
                    if (null != mPhone && !"".equals(mPhone)) {
                        phone3 = editText.getText().toString();
                        if (phone3 == null || "".equals(phone3) || !phone3.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            bsj_food_sendebi_submint.setEnabled(true);
                            return;
                        }
                    } else {
                        phone = etsendo.getText().toString();
                        phone4 = etsendn.getText().toString();
                        if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            bsj_food_sendebi_submint.setEnabled(true);
                            return;
                        }
                        if (phone4 == null || "".equals(phone4) || !phone4.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            bsj_food_sendebi_submint.setEnabled(true);
                            return;
                        }
                    }
                }
                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络正在请求,请稍等");
                } else {
                    isWork = true;
                    payOff = type;
                    String tempUrl = url;
                    // Phone parameters: foodPhone 0 with a bound phone adds none, and foodPhone 0
                    // without one adds &mobile= followed by the typed phone. foodPhone 1 adds
                    // &mobile= followed by the other person's phone, plus &cusmobile= followed by
                    // the customer's phone when no phone was bound.
                    if (foodPhone == 0) {
                        if (null != mPhone && !"".equals(mPhone)) {

                        } else {
                            tempUrl = url + "&mobile=" + phone1;
                        }

                    } else {
                        if (null != mPhone && !"".equals(mPhone)) {
                            tempUrl = url + "&mobile=" + phone3;
                        } else {
                            tempUrl = url + "&mobile=" + phone4 + "&cusmobile=" + phone;
                        }
                    }
                    getOffPayUrl(tempUrl);
                }
                // `dialog` is the field assigned at the end of this method, so it refers to this
                // dialog by the time a click arrives.
                dialog.dismiss();
            }
        });

        bsj_food_sendebi_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsj_food_sendebi_cancel.setEnabled(false);
                dialog.dismiss();
            }
        });

        AlertDialog.Builder dialogg = new AlertDialog.Builder(getActivity());
        dialogg.setView(view);
        dialog = dialogg.create();
        dialog.show();
    }
    /**
     * Accepts 11 digits starting with 1 and a second digit from 3 to 9; for example, "13900000000"
     * passes and "12900000000" fails. splitYZM below accepts exactly six digits.
     */
    String splitMb = "^1[3-9][0-9]\\d{8}$";
    String splitYZM = "^\\d{6}$";

    /**
     * Confirmation dialog for a purely online order. With the first radio nothing extra is sent.
     * The second radio asks for another person's phone and appends it as &mobile. The request goes
     * through getOnPayUrl to hd5.
     */
    private void popSendDialogOnLine(String title, String message, final String url, final String type) {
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
        titleText.setText(title + "");
        msgText.setText(message + "");
        // Without a bound phone, the first radio shows no phone row at all, because nothing needs
        // to be entered.
        if (null != mPhone && !"".equals(mPhone)) {
            phoneText.setText(mPhone);
            editText.setVisibility(View.GONE);
            telLinear.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);

        } else {
            telLinear.setVisibility(View.GONE);
        }
        foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioBut1.getId()) {
                    foodPhone = 0;
                    if (null != mPhone && !"".equals(mPhone)) {
                        phoneText.setText(mPhone);
                        editText.setVisibility(View.GONE);
                        telLinear.setVisibility(View.VISIBLE);
                        phoneText.setVisibility(View.VISIBLE);
                    } else {
                        telLinear.setVisibility(View.GONE);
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
            public void onClick(View view) {
                bsj_food_sendebi_submint.setEnabled(false);
                String phone = "";
                if (foodPhone != 0) {
                    phone = editText.getText().toString();
                    if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        bsj_food_sendebi_submint.setEnabled(true);
                        return;
                    }

                }

                ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络正在请求,请稍等");
                } else {
                    isWork = true;
                    String temp = url;
                    if (foodPhone != 0) {
                        temp = url + "&mobile=" + phone;
                    }

                    getOnPayUrl(temp);
                }

                dialog.dismiss();
            }
        });

        bsj_food_sendebi_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsj_food_sendebi_cancel.setEnabled(false);
                dialog.dismiss();
            }
        });

        AlertDialog.Builder dialogg = new AlertDialog.Builder(getActivity());
        dialogg.setView(view);
        dialog = dialogg.create();
        dialog.show();
    }

    private void getOnPayUrl(String url) {
        NetUtils.getHttp(null, url, hd5, BaseList.class);
    }

    /**
     * Reply of the online-order confirmation. On "0002" the confirm button is hidden, so the order
     * cannot be confirmed twice. isWork is cleared on every outcome.
     */
    private Handler hd5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList bl = (BaseList) msg.obj;
                    String state = bl.STATE;

                    if (null != ld && ld.isShowing()) {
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
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");

                    break;
                case NetUtils.EXCEP:
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
            }

            isWork = false;

        }
    };


    /**
     * Radio choice of the offline dialog and the online confirm dialog: 0 for the first (bound
     * customer) option and 1 for the second. It is reset to 0 whenever either dialog opens.
     */
    private int foodPhone;

    /**
     * Online payment dialog offering the WeChat QR channel or PayToShopPending. personFlag, payWay
     * and tempPhone are fields, so reopening the dialog restores the previous choices. Submission
     * checks the phone fields for the chosen case, builds both parameter strings and sends the one
     * that matches payWay.
     */
    private void showPayDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_online, null);
        rbPerson1 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_person_old);
        rbPerson2 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_person_new);
        rbPay1 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_online_pay_wx);
        rbPay2 = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_online_pay_union);
        rgPerson = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_person_group);
        rgPay = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_online_pay_group);
        llperson = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear_online);
        lloln = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear_ol);
        tvold = (TextView) view.findViewById(R.id.bsj_food_sendebi_online_phone_tv);
        etnew = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_online_phone);
        etolo = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_ol_phone_o);
        etoln = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_ol_phone_n);
        btSub = (Button) view.findViewById(R.id.bsj_food_sendebi_online_submint);

        if (personFlag == 0) {
            rbPerson1.setChecked(true);
            if (null != mPhone && !"".equals(mPhone)) {
                tvold.setText(mPhone);
                etnew.setVisibility(View.GONE);
                llperson.setVisibility(View.VISIBLE);
                tvold.setVisibility(View.VISIBLE);
                lloln.setVisibility(View.GONE);
            } else {
                tvold.setVisibility(View.GONE);
                etnew.setVisibility(View.VISIBLE);
                llperson.setVisibility(View.VISIBLE);
                lloln.setVisibility(View.GONE);
            }
        } else {
            rbPerson2.setChecked(true);
            if (null != mPhone && !"".equals(mPhone)) {
                llperson.setVisibility(View.VISIBLE);
                lloln.setVisibility(View.GONE);
                tvold.setVisibility(View.GONE);
                etnew.setVisibility(View.VISIBLE);
                etnew.setText(tempPhone);
            } else {
                llperson.setVisibility(View.GONE);
                lloln.setVisibility(View.VISIBLE);
            }
        }
        if (payWay == 0) {
            rbPay1.setChecked(true);
        } else {
            rbPay2.setChecked(true);
        }
        // Switching the person radio only toggles views; anything typed earlier stays in its
        // field.
        rgPerson.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPerson1.getId()) {
                    personFlag = 0;
                    if (null != mPhone && !"".equals(mPhone)) {
                        tvold.setText(mPhone);
                        etnew.setVisibility(View.GONE);
                        llperson.setVisibility(View.VISIBLE);
                        tvold.setVisibility(View.VISIBLE);
                        lloln.setVisibility(View.GONE);
                    } else {
                        tvold.setVisibility(View.GONE);
                        etnew.setVisibility(View.VISIBLE);
                        llperson.setVisibility(View.VISIBLE);
                        lloln.setVisibility(View.GONE);
                    }
                } else if (checkedId == rbPerson2.getId()) {
                    personFlag = 1;
                    if (null != mPhone && !"".equals(mPhone)) {
                        llperson.setVisibility(View.VISIBLE);
                        lloln.setVisibility(View.GONE);
                        tvold.setVisibility(View.GONE);
                        etnew.setVisibility(View.VISIBLE);
                        etnew.setText(tempPhone);
                    } else {
                        llperson.setVisibility(View.GONE);
                        lloln.setVisibility(View.VISIBLE);
                    }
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
            public void onClick(View view) {
                btSub.setEnabled(false);
                String phone = "";
                String phoneO = "";
                String phoneN = "";
                String phoneA = "";
                if (personFlag == 1) {
                    if (null == mPhone || "".equals(mPhone)) {
                        phoneO = etolo.getText().toString();
                        phoneN = etoln.getText().toString();
                        if (phoneO == null || "".equals(phoneO) || !phoneO.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub.setEnabled(true);
                            return;
                        }
                        if (phoneN == null || "".equals(phoneN) || !phoneN.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub.setEnabled(true);
                            return;
                        }
                    } else {
                        phone = etnew.getText().toString();
                        if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub.setEnabled(true);
                            return;
                        }
                    }
                } else if (personFlag == 0 && (null == mPhone || "".equals(mPhone))) {
                    phoneA = etnew.getText().toString();
                    if (phoneA == null || "".equals(phoneA) || !phoneA.matches(splitMb)) {
                        ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                        btSub.setEnabled(true);
                        return;
                    }
                }
                // tempPhone only gets a value in the other-person branch with a bound phone; every
                // other case stores an empty string.
                tempPhone = phone;
                selfmb = "";
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                    btSub.setEnabled(true);
                    return;
                }
                // Unlike the offline dialog, this path reuses `ld` when it already exists.
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                // The payment dialog closes before the request is sent, and the reply handler
                // reports the result.
                if (null != payDilog) {
                    payDilog.dismiss();
                }
                // The body text is URL-encoded in GBK for the WeChat parameters. If that charset
                // is unavailable, the catch keeps the parameters without a body.
                String body = getResources().getString(R.string.app_name) + " 支付订单：" + orderId;
                isWork = true;
                String wxParam = "?shop_duoduoId=" + shopId + "&orderId=" + orderId;
                try {
                    wxParam = "?shop_duoduoId=" + shopId + "&orderId=" + orderId
                            + "&body=" + URLEncoder.encode(body, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String unionParam = "&shop_duoduoId=" + shopId + "&orderId=" + orderId;
                // For example, personFlag 1 without a bound phone appends &mobile= followed by the
                // other phone and &cusmobile= followed by the customer phone to both strings.
                // personFlag 0 with a bound phone appends nothing.
                if (personFlag == 1) {
                    if (null != mPhone && !"".equals(mPhone)) {
                        wxParam = wxParam + "&mobile=" + tempPhone;
                        unionParam = unionParam + "&mobile=" + tempPhone;
                    } else {
                        wxParam = wxParam + "&mobile=" + phoneN + "&cusmobile=" + phoneO;
                        unionParam = unionParam + "&mobile=" + phoneN + "&cusmobile=" + phoneO;
                    }
                } else if (null == mPhone || "".equals(mPhone)) {
                    wxParam = wxParam + "&mobile=" + phoneA;
                    unionParam = unionParam + "&mobile=" + phoneA;
                }
                // A payWay other than 0 or 1 sends nothing and undoes the busy state, so another
                // attempt is possible.
                if (payWay == 0) {
                    getPayWxUrl("http://m.foodorder.example/payer/weixinpayFoodOrder.htm" + wxParam);
                } else if (payWay == 1) {
                    getPayUrl("http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=PayToShopPending"
                            + unionParam);
                } else {
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    isWork = false;
                }
                btSub.setEnabled(true);
            }
        });
        AlertDialog.Builder dialogg = new AlertDialog.Builder(getActivity());
        dialogg.setView(view);
        payDilog = dialogg.create();
        payDilog.show();
    }

    /**
     * Otto calls this producer whenever a subscriber for DataChangedEvent registers while this
     * fragment is registered, passing the current isUpdata. The payment paths also call it
     * directly to build the events they post.
     */
    @Produce
    public DataChangedEvent dataChangedEvent() {
        return new DataChangedEvent(isUpdata);
    }


    /**
     * Widgets and remembered state of the WeChat app payment dialog. personFlagWX and tempPhoneWX
     * survive between openings, like their counterparts in showPayDialog.
     */
    private RadioGroup rgPerson_wx;
    private RadioButton rbPerson1_wx;
    private RadioButton rbPerson2_wx;

    private LinearLayout llperson_wx;
    private TextView tvold_wx;
    private ClearEditText etnew_wx;
    private LinearLayout lln_wx;
    private ClearEditText etnew_wxo;
    private ClearEditText etnew_wxn;

    private int personFlagWX = 0;
    private String tempPhoneWX = "";
    private AlertDialog wxDialog;
    /**
     * WeChat API object created in onCreateView; hdwx sends the payment request through it.
     */
    private IWXAPI msgApi;

    /**
     * WeChat app payment dialog with the same phone rules as showPayDialog. On submission it calls
     * wxPay with the paying mobile, the customer mobile, personFlagWX, and a type of 1 when no
     * phone is bound or 0 when one is.
     */
    private void showPayWXDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_online_wxpay, null);
        rbPerson1_wx = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_person_old);
        rbPerson2_wx = (RadioButton) view.findViewById(R.id.bsj_food_sendebi_person_new);
        rgPerson_wx = (RadioGroup) view.findViewById(R.id.bsj_food_sendebi_person_group);
        llperson_wx = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear_online);
        lln_wx = (LinearLayout) view.findViewById(R.id.bsj_food_sendebi_linear_wx);
        tvold_wx = (TextView) view.findViewById(R.id.bsj_food_sendebi_online_phone_tv);
        etnew_wx = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_online_phone);
        etnew_wxo = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_wx_phone_o);
        etnew_wxn = (ClearEditText) view.findViewById(R.id.bsj_food_sendebi_wx_phone_n);
        btSub_wx = (Button) view.findViewById(R.id.bsj_food_sendebi_online_submint);

        if (personFlagWX == 0) {
            rbPerson1_wx.setChecked(true);
            if (null != mPhone && !"".equals(mPhone)) {
                tvold_wx.setText(mPhone);
                etnew_wx.setVisibility(View.GONE);
                llperson_wx.setVisibility(View.VISIBLE);
                tvold_wx.setVisibility(View.VISIBLE);
                lln_wx.setVisibility(View.GONE);
            } else {
                llperson_wx.setVisibility(View.VISIBLE);
                lln_wx.setVisibility(View.GONE);
                tvold_wx.setVisibility(View.GONE);
                etnew_wx.setVisibility(View.VISIBLE);
            }
        } else {
            rbPerson2_wx.setChecked(true);
            if (null != mPhone && !"".equals(mPhone)) {
                lln_wx.setVisibility(View.GONE);
                tvold_wx.setVisibility(View.GONE);
                tvold_wx.setVisibility(View.GONE);
                etnew_wx.setVisibility(View.VISIBLE);
                llperson_wx.setVisibility(View.VISIBLE);
                etnew_wx.setText(tempPhoneWX);
            } else {
                lln_wx.setVisibility(View.VISIBLE);
                llperson_wx.setVisibility(View.GONE);
            }
        }
        rgPerson_wx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPerson1_wx.getId()) {
                    personFlagWX = 0;
                    if (null != mPhone && !"".equals(mPhone)) {
                        tvold_wx.setText(mPhone);
                        etnew_wx.setVisibility(View.GONE);
                        llperson_wx.setVisibility(View.VISIBLE);
                        tvold_wx.setVisibility(View.VISIBLE);
                        lln_wx.setVisibility(View.GONE);
                    } else {
                        llperson_wx.setVisibility(View.VISIBLE);
                        lln_wx.setVisibility(View.GONE);
                        tvold_wx.setVisibility(View.GONE);
                        etnew_wx.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == rbPerson2_wx.getId()) {
                    personFlagWX = 1;
                    if (null != mPhone && !"".equals(mPhone)) {
                        lln_wx.setVisibility(View.GONE);
                        tvold_wx.setVisibility(View.GONE);
                        tvold_wx.setVisibility(View.GONE);
                        etnew_wx.setVisibility(View.VISIBLE);
                        llperson_wx.setVisibility(View.VISIBLE);
                        etnew_wx.setText(tempPhoneWX);
                    } else {
                        lln_wx.setVisibility(View.VISIBLE);
                        llperson_wx.setVisibility(View.GONE);
                    }
                }
            }
        });
        btSub_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btSub_wx.setEnabled(false);
                String phoneA = "";
                String phone8n = "";
                String phone8o = "";
                String s = "";
                if (personFlagWX == 1) {
                    if (null == mPhone || "".equals(mPhone)) {
                        phone8o = etnew_wxo.getText().toString();
                        phone8n = etnew_wxn.getText().toString();
                        if (phone8o == null || "".equals(phone8o) || !phone8o.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub_wx.setEnabled(true);
                            return;
                        }
                        if (phone8n == null || "".equals(phone8n) || !phone8n.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub_wx.setEnabled(true);
                            return;
                        }
                    } else {
                        s = etnew_wx.getText().toString();
                        if (s == null || "".equals(s) || !s.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub_wx.setEnabled(true);
                            return;
                        }
                    }
                } else {
                    if (null == mPhone || "".equals(mPhone)) {
                        phoneA = etnew_wx.getText().toString();
                        if (phoneA == null || "".equals(phoneA) || !phoneA.matches(splitMb)) {
                            ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                            btSub_wx.setEnabled(true);
                            return;
                        }
                    }
                }
                // Remembers the other person's phone for the next opening; it is empty in every
                // other case.
                tempPhoneWX = s;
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
                if (null != wxDialog) {
                    wxDialog.dismiss();
                }
                isWork = true;
                // For example, another person with a bound phone calls wxPay(entered phone,
                // mPhone, 1, 0). Another person without a bound phone calls wxPay(new phone,
                // customer phone, 1, 1).
                if (personFlagWX == 0) {
                    if (null != mPhone && !"".equals(mPhone)) {
                        wxPay(mPhone, mPhone, personFlagWX, 0);
                    } else {
                        wxPay(phoneA, phoneA, personFlagWX, 1);
                    }
                } else {
                    if (null != mPhone && !"".equals(mPhone)) {
                        wxPay(s, mPhone, personFlagWX, 0);
                    } else {
                        wxPay(phone8n, phone8o, personFlagWX, 1);
                    }
                }
                btSub_wx.setEnabled(true);
            }
        });
        AlertDialog.Builder dialogg = new AlertDialog.Builder(getActivity());
        dialogg.setView(view);
        wxDialog = dialogg.create();
        wxDialog.show();
    }

    /**
     * HTTP client for wxPay, built once on first use.
     */
    private HttpUtils httpWx;

    /**
     * POSTs the app payment request for `orderId` as UTF-8 form data, with the reply going to
     * hdwx. The client is built lazily with a 10 s cache expiry and a cache size of 0. Phone
     * parameters follow the dialog: the bound customer sends none, a typed customer phone is sent
     * as mobile, and another person is sent as mobile, with cusmobile added when type is 1.
     */
    private void wxPay(String mobile, String cusMobile, int personFlagWX, int type) {
        if (httpWx == null) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(10 * 1000);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        String url = "http://m.foodorder.example/payer/weixinpayFoodOrderByApp.htm";
        RequestParams rp = new RequestParams("utf-8");
        String dym = Utils.getdym(getActivity());
        if (appName == null || "".equals(appName)) {
            appName = getResources().getString(R.string.app_name);
        }
        String typeName = "";

        rp.addBodyParameter("shop_duoduoId", "268268");
        rp.addBodyParameter("duoduoId", dym);
        rp.addBodyParameter("orderId", orderId);
        rp.addBodyParameter("body", appName + "订单：" + orderId);
        if (personFlagWX == 0 && type == 1) {
            rp.addBodyParameter("mobile", mobile);
        } else {
            if (personFlagWX != 0) {
                rp.addBodyParameter("mobile", mobile);
                if (type == 1) {
                    rp.addBodyParameter("cusmobile", cusMobile);
                }
            }
        }
        rp.addBodyParameter("type", typeName);
        NetUtils.postHttpWX(httpWx, url, rp, hdwx);
    }

    /**
     * Parses the JSON reply of wxPay. retcode "0" builds a PayReq from appid, partnerid, prepayid,
     * noncestr, timestamp, package and sign, tags it with extData "foodOrder" and hands it to the
     * WeChat app. It then empties the order id on the application, stores a PayBean with payWay
     * 888 and finishes the activity. Any other code shows retmsg, and malformed JSON shows a
     * service error.
     */
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    String json = (String) msg.obj;
                    try {
                        JSONObject joWx = new JSONObject(json);
                        String ret = joWx.getString("retcode");
                        if ("0".equals(ret)) {
                            //唤醒微信支付
                            PayReq request = new PayReq();
                            request.appId = joWx.getString("appid");
                            request.partnerId = joWx.getString("partnerid");
                            request.extData = "foodOrder";
                            request.prepayId = joWx.getString("prepayid");
                            request.nonceStr = joWx.getString("noncestr");
                            request.timeStamp = joWx.getString("timestamp");
                            request.packageValue = joWx.getString("package");
                            request.sign = joWx.getString("sign");
                            msgApi.sendReq(request);
                            MyApplication ma = (MyApplication) getActivity().getApplication();
                            ma.setOrder_id("");
                            PayBean cPay = new PayBean();
                            cPay.payWay = 888;
                            ma.setPayBean(cPay);
                            getActivity().finish();
                        } else {
                            String retmsg = joWx.getString("retmsg");
                            ToastUtil.toastMsg(getActivity(), retmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastMsg(getActivity(), "服务异常");
                    }
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;
            }
            // Runs for every message kind, including kinds not matched above, so the loading state
            // never sticks.
            if (null != ld && ld.isShowing()) {
                ld.dismiss();
            }
            isWork = false;
        }
    };


    /**
     * 刷新
     */

    public void setRefreshFun() {
        // Entry point for pull-to-refresh. A request that is still pending or running is
        // cancelled, so its late reply cannot interleave with the new page 1; then paging is reset
        // and the bill is reloaded. Without a connection the refresh header is closed at once.
        if (Utils.ischeckConnection(getActivity())) {
            if (null != htpH && htpH.getState() != HttpHandler.State.FAILURE
                    && htpH.getState() != HttpHandler.State.SUCCESS && htpH.getState() != HttpHandler.State.CANCELLED) {
                htpH.cancel();
            }
            cord_err_page.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            connState = true;
            // 页面初始化
            pageInit();
            stateOne();
            getOrderData();
        } else {
            ToastUtil.toastMsg(getActivity(), "网络异常");
            closePtrClassicFrameLayout();
            bsj_food_kaitai_loading.setVisibility(View.GONE);
        }
    }

    public void closePtrClassicFrameLayout() {
        // The null check covers calls made before view injection.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Raw-material choice of the return dialog: "1" or "2" from its radio group, and empty until
     * one is chosen.
     */
    private String rgTag = "";

    //以会员模式支付
    private void showPayDYBDialog() {
        // Member (stored-value) payment with a verification code. Tapping the accept text checks
        // the balance through getPayState; if it is enough, subPayInfo requests a code and hd6
        // starts a 180 s countdown. Submit needs a valid phone, a balance not reported short and a
        // six-digit code. It then sends OffLinePay with type=5, the code and the phone, with the
        // reply going to hd3 and payOff set to "5".
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_send_ebi_offline_member, null);
        etPhone = (ClearEditText) view.findViewById(R.id.et_offline_ammount_phone);
        etYZM = (ClearEditText) view.findViewById(R.id.et_offline_ammount_yzm);
        tvWarn = (TextView) view.findViewById(R.id.tv_offline_ammount_warn);
        tvAccept = (TextView) view.findViewById(R.id.tv_offline_ammount_yzm_accept);
        btSubmit = (Button) view.findViewById(R.id.bt_offline_ammount_sub);
        btCancel = (Button) view.findViewById(R.id.bt_offline_ammount_no);
        etPhone.setText(mPhone);

        if (null != etPhone) {
            etPhone.setEnabled(true);
        }
        // Stops a countdown left over from an earlier dialog, so it cannot keep writing into the
        // accept text.
        if (mTiemTimeCount != null) {
            mTiemTimeCount.cancel();
        }

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAccept.setEnabled(false);
                String phone = etPhone.getText().toString();
                if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                    ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                    tvAccept.setEnabled(true);
                    return;
                }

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
                // The phone field and the accept text stay disabled until the balance or code
                // request fails or the countdown ends.
                etPhone.setEnabled(false);
                tvAccept.setEnabled(false);
                getPayState(phone);

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone hides the warning and clears yzmState, so a short balance
                // reported for the old number no longer blocks submission.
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
            public void onClick(View view) {
                btSubmit.setEnabled(false);
                String phone = etPhone.getText().toString();
                if (phone == null || "".equals(phone) || !phone.matches(splitMb)) {
                    ToastUtil.toastMsg(getActivity(), "手机号码不正确");
                    btSubmit.setEnabled(true);
                    return;
                }

                // yzmState "300" is set by getPayState when the balance for this phone was
                // insufficient.
                if ("300".equals(yzmState)) {
                    ToastUtil.toastMsg(getActivity(), "账号余额不足");
                    btSubmit.setEnabled(true);
                    return;
                }

                String s = "";
                s = s + etYZM.getText().toString();
                if (!s.matches(splitYZM)) {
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
                // The member dialog closes before the request, and hd3's result dialog then
                // reports the outcome.
                if (null != yzDialog) {
                    yzDialog.dismiss();
                }
                isWork = true;
                payOff = "5";
                String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=OffLinePay&shop_duoduoId=" +
                        shopId + "&orderId=" + bean.ORDER_ID
                        + "&type=5&yzm=" + s //验证码
                        + "&duoduoId=" + ddid
                        + "&mobile=" + phone;   //手机号码
                getOffPayUrl(url);
                btSubmit.setEnabled(true);

            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != yzDialog) {
                    yzDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder dialogg = new AlertDialog.Builder(getActivity());
        dialogg.setView(view);
        yzDialog = dialogg.create();
        yzDialog.show();
        yzDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Countdown shown on the accept text. For example, with 179,999 ms left a tick shows "179秒",
     * because of integer division by 1000. onFinish offers 重新发送 (resend) and unlocks the phone
     * field.
     */
    private class TimeCount extends CountDownTimer {   // 验证码重发倒计时
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != tvAccept) {
                tvAccept.setClickable(false);
                tvAccept.setText(millisUntilFinished / 1000 + "秒");
            }


        }

        @Override
        public void onFinish() {
            if (null != tvAccept) {
                tvAccept.setText("重新发送");
                tvAccept.setClickable(true);
                etPhone.setEnabled(true);
            }
        }
    }

    /**
     * Result of the balance check: "200" enough, "300" insufficient (which blocks submit), "400"
     * the check failed, and empty when no check was made.
     */
    private String yzmState = "";
    /**
     * Reply of the verification-code request. On "0002" a countdown of 180,000 ms with 1,000 ms
     * ticks starts; otherwise the phone field and the accept text are unlocked again. isWork is
     * cleared in every case.
     */
    private Handler hd6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList bl = (BaseList) msg.obj;
                    String state = bl.STATE;
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    if ("0002".equals(state)) {
                        mTiemTimeCount = new TimeCount(180000, 1000);
                        mTiemTimeCount.start();
                    } else {
                        ToastUtil.toastMsg(getActivity(), "获取失败");
                        tvAccept.setEnabled(true);
                        etPhone.setEnabled(true);
                    }
                    break;
                case NetUtils.FAIL:
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    tvAccept.setEnabled(true);
                    etPhone.setEnabled(true);
                    break;
                case NetUtils.EXCEP:
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    tvAccept.setEnabled(true);
                    etPhone.setEnabled(true);
                    break;
            }
            isWork = false;
        }
    };

    /**
     * Asks isEnough whether the account behind the phone can pay this order. The parameter shadows
     * the mPhone field and is kept in tele. On "0002" it goes straight on to subPayInfo, leaving
     * `ld` shown and isWork set until hd6 answers. Any other outcome unlocks the dialog and clears
     * isWork.
     */
    private void getPayState(String mPhone) {
        String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=isEnough";
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("shop_duoduoId", "268268");
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("orderId", bean.ORDER_ID);
        params.addQueryStringParameter("mobile", mPhone);
        tele = mPhone;
        NetUtils.postHttp(null, url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        BaseList bl = (BaseList) msg.obj;
                        String state = bl.STATE;
                        if ("0002".equals(state)) {
                            if (null != tvWarn) {
                                tvWarn.setText("余额不足");
                                tvWarn.setVisibility(View.GONE);
                            }
                            yzmState = "200";

                            subPayInfo();

                        } else {
                            if (null != ld && ld.isShowing()) {
                                ld.dismiss();
                            }
                            if (null != tvWarn) {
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
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.toastMsg(getActivity(), "网络异常");
                        isWork = false;
                        tvAccept.setEnabled(true);
                        yzmState = "400";
                        etPhone.setEnabled(true);
                        break;
                    case NetUtils.EXCEP:
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.toastMsg(getActivity(), "数据异常");
                        isWork = false;
                        tvAccept.setEnabled(true);
                        yzmState = "400";
                        etPhone.setEnabled(true);
                        break;



                }
            }
        }, BaseList.class);

    }

    /**
     * Requests the verification code (getVerCode) for tele, which getPayState set just before.
     */
    private void subPayInfo() {
        String url = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=getVerCode";
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("shop_duoduoId", "268268");
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("orderId", bean.ORDER_ID);
        params.addQueryStringParameter("mobile", tele);
        NetUtils.postHttp(null, url, params, hd6, BaseList.class);
    }


    /**
     * Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied, and run
     * excuseFun again after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    /**
     * Updates quanxian from the current camera permission and asks for the permission when it is
     * missing. Because of its annotation, it runs again once a REQUEST_CAMERA_PERM request is
     * fully granted.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void excuseFun() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            quanxian = true;
        } else {
            quanxian = false;
            // Request one permission
            requestPermissions(perms, REQUEST_CAMERA_PERM);
        }
    }

    /**
     * 获取储值余额
     */
    private void getCZYE(HttpParams parame) {
        // Fetches the stored-value balance with OkGo. On "0002", REMAIN is parsed (0 when
        // unparsable) and checkCZDYC shows the balance option; any other state shows the dialog
        // with only the scan option. Errors become toasts: no response means no connection, 4xx a
        // wrong address, 5xx a service error, and anything else a network problem.
        OkGo.post("http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=getCzRemainByddId")//
                .params(parame)//
                .execute(new JsonCommCallback<CZYEInfo>() {
                    @Override
                    public void onSuccess(CZYEInfo data, Call call, Response response) {

                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }

                        String state = data.STATE;
                        String message = data.MESSAGE;
                        if ("0002".equals(state)) {
                            // 可以使用
                            String remain = data.REMAIN;
                            double rem = 0;
                            try {
                                rem = Double.valueOf(remain);
                            } catch (Exception e) {

                            }
                            checkCZDYC(rem, true);

                        } else {
                            // 说明不能使用
                            checkCZDYC(null, false);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        if (response == null) {
                            ToastUtil.toastMsg(getActivity(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getActivity(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getActivity(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getActivity(), "网络异常");
                            }
                        }
                    }
                });
    }

    /**
     * Lets the user pay from the balance or have someone else pay by scanning. The balance row
     * appears only when b is true, and rem1 is read only then, so null is harmless otherwise. For
     * example, mallPrice "58" with a balance of 100.0 enables the button, which posts CzPayByPass;
     * with 30.0 the row reads "¥ 30.0(余额不足)" and the button is disabled. An unparsable mallPrice
     * counts as 0.
     */
    private void checkCZDYC(Double rem1, boolean b) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_pay_check_item2,
                null);
        LinearLayout zhiflinear = (LinearLayout) view.findViewById(R.id.item_pay_czdy_zh_liner);
        TextView czzh = (TextView) view.findViewById(R.id.item_pay_czdy_zh_yuer);
        final TextView sm_person = (TextView) view.findViewById(R.id.item_pay_czdy_sm_xaiofei);
        View viewline = view.findViewById(R.id.item_line);
        final Button paybut = (Button) view.findViewById(R.id.item_pay_czdy_zh_yuer_but);
        sm_person.setText("扫码他人代付");


        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        if (b) {
            zhiflinear.setVisibility(View.VISIBLE);
            viewline.setVisibility(View.VISIBLE);
            double le1 = 0;
            try {
                le1 = Double.valueOf(mallPrice);
            } catch (Exception e) {

            }
            if (le1 <= rem1) {
                czzh.setText("¥ " + rem1);
                paybut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paybut.setEnabled(false);
                        sm_person.setEnabled(false);
                        alertDialog.dismiss();
                        // The request carries the customer id from Utils.getdym and the CUS_TEXT
                        // value read through Utils.getValue.
                        String name = Utils.getValue(getActivity(), "CUS_TEXT");
                        String ddid = Utils.getdym(getActivity());
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("shop_duoduoId", "268268", new boolean[0]);
                        httpParams.put("cus_duoduoId", ddid, new boolean[0]);
                        httpParams.put("cus_text", name, new boolean[0]);
                        httpParams.put("orderId", orderId, new boolean[0]);

                        if (ld == null) {
                            ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                            ld.setCanceledOnTouchOutside(false);
                        }
                        ld.show();
                        isWork = true;
                        payCZK(httpParams);
                    }
                });
            } else {
                czzh.setText("¥ " + rem1 + "(余额不足)");
                paybut.setEnabled(false);
            }
        } else {
            zhiflinear.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        }
        // The scan option opens ZbarPayCommAcitivity with request code 600, and onActivityResult
        // continues from there.
        sm_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sm_person.setEnabled(false);
                zhiflinear.setEnabled(false);
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), ZbarPayCommAcitivity.class);
                startActivityForResult(intent, 600);
            }
        });

        alertDialog.show();

    }

    /**
     * Handles the scan result. A request 600 that returned RESULT_OK posts the scanned text as
     * TEXT to CzPayByEWM, with the user's own id as operator. Any exception while preparing it,
     * such as a null result intent, clears the busy state and reports that payment failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (600 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String result = data.getStringExtra("result");
                    HashMap<String, String> stringStringHashMap = new HashMap<>();

                    String ddid = Utils.getdym(getActivity());
                    HttpParams httpParams = new HttpParams();
                    stringStringHashMap.put("shop_duoduoId", "268268");
                    stringStringHashMap.put("operator", ddid);
                    stringStringHashMap.put("orderId", orderId);
                    stringStringHashMap.put("TEXT", result);
                    httpParams.put(stringStringHashMap);

                    ToastUtil.toastMsg(getActivity().getApplicationContext(), "开始支付");
                    if (ld == null) {
                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                        ld.setCanceledOnTouchOutside(false);
                    }
                    ld.show();
                    isWork = true;
                    paySM(httpParams);
                } catch (Exception e) {
                    isWork = false;
                    if (null != ld && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "支付失败");
                }
            }
        }
    }

    /**
     * Pays the order with the scanned code. On "0002" it opens the day-bill screen and posts a
     * DataChangedEvent; otherwise the server message is shown. Errors are mapped as in getCZYE.
     */
    private void paySM(HttpParams httpParams) {
        OkGo.post("http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=CzPayByEWM")//
                .params(httpParams)//
                .execute(new JsonCommCallback<MeCodeInfo>() {
                    @Override
                    public void onSuccess(MeCodeInfo data, Call call, Response response) {

                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }

                        String state = data.STATE;
                        String message = data.MESSAGE;
                        if ("0002".equals(state)) {
                            ToastUtil.toastCusMsg(getActivity(), "支付成功");

                            Intent intent = new Intent(getActivity(), FoodSystemDayBillListActivity.class);
                            intent.putExtra("orderId", bean.ORDER_ID);
                            intent.putExtra("bill", "bill");
                            startActivity(intent);
                            isUpdata = true;
                            BusProvider.getInstance().post(dataChangedEvent());
                        } else {
                            ToastUtil.toastCusMsg(getActivity(), message);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        if (response == null) {
                            ToastUtil.toastMsg(getActivity(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getActivity(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getActivity(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getActivity(), "网络异常");
                            }
                        }
                    }
                });
    }


    /**
     * Charges the order to the customer's stored value. Success and error handling are the same as
     * in paySM.
     */
    private void payCZK(HttpParams params) {
        OkGo.post("http://www.foodorder.example/mobile/new/foodorder_mobile.jsp?action=CzPayByPass")//
                .params(params)//
                .execute(new JsonCommCallback<MeCodeInfo>() {
                    @Override
                    public void onSuccess(MeCodeInfo data, Call call, Response response) {
                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        String state = data.STATE;
                        String message = data.MESSAGE;
                        if ("0002".equals(state)) {
                            ToastUtil.toastCusMsg(getActivity(), "支付成功");
                            Intent intent = new Intent(getActivity(), FoodSystemDayBillListActivity.class);
                            intent.putExtra("orderId", bean.ORDER_ID);
                            intent.putExtra("bill", "bill");
                            startActivity(intent);
                            isUpdata = true;
                            BusProvider.getInstance().post(dataChangedEvent());
                        } else {
                            ToastUtil.toastCusMsg(getActivity(), message);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isWork = false;
                        if (null != ld && ld.isShowing()) {
                            ld.dismiss();
                        }
                        if (response == null) {
                            ToastUtil.toastMsg(getActivity(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getActivity(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getActivity(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getActivity(), "网络异常");
                            }
                        }
                    }
                });
    }
}
