/*
 * Lets a user book one beauty service item at a shop: pick an item, assign a staff member, choose
 * a date and time, enter headcount and contact details, confirm, and post the reservation.
 * onCreate reads the shop bean from the intent, then starts two GET requests tagged with this
 * activity: getProjectList fills ListAdapter, and getPersonList caches the staff list in
 * personGroups. The selected row is kept in ListAdapter.pos. Staff chosen in showPersonDialog are
 * written onto the selected BeautyProductBean or one of its TaoCanBean children, and the submit
 * path reads them from there. Submitting runs from the bt_sub handler, or from excuseFun after
 * login returns, into dialogInfo for confirmation and then subData1 for the POST. The iswork and
 * isconn flags are shared by every request and button, and turn away repeated taps while a load or
 * submit is running.
 */
package com.dd369.doying.bsj.liren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BeautyProductBean;
import com.dd369.doying.domain.BeautyProductList;
import com.dd369.doying.domain.BeautyStaffBean;
import com.dd369.doying.domain.BeautyStaffList;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.TimeUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimeListener;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimePicker;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 丽人预定项目
 */
public class PersonProjectActivty extends FragmentActivity {

    private ListView mylv_pro;
    private ImageButton top_back;
    private TextView top_text_center;
    private ProgressBar bsj_me_loading; // 进度条
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Same list object as listAdapter.data once a load succeeds, so staff assigned through the
     * adapter are stored on these beans too.
     */
    private ArrayList<BeautyProductBean> productGroups; // 数据结果（项目）
    private Button bt_show;
    private Button bt_sub;
    private LoadingDialog ld;
    private TextView tv_choosedate;
    /**
     * Reservation time in "yyyy-MM-dd HH:mm" form, shown in tv_choosedate and sent as reservedate.
     * It starts as the current time and is replaced by the date picker.
     */
    private String date; // 日期
    private EditText et_humannum; // 人数
    private EditText et_contacts; // 联系人
    private EditText et_tels; // 电话
    private LinearLayout ll_group; // 添加项
    private ListAdapter listAdapter; // 项目列表
    /**
     * Null until the first successful staff request; a later failed request keeps the previous
     * list. The dialogs and buttons test it before opening.
     */
    private ArrayList<BeautyStaffBean> personGroups; // 数据结果（员工）
    private GdAdapter gdAdapter; // 员工列表
    private BSJShopinfo info; // 店家对象
    /**
     * Sent as the shopId parameter of the product request; stays null when the intent carries no
     * "bean" extra.
     */
    private String shopId; // 店家id
    private TextView action_edit; // 查看按钮
    /**
     * Sent as shop_duoduoId for staff and reservations, and passed as the "duoduoId" extra to
     * MyBoobeautyNewActivity.
     */
    private String shop_ddid; // 店家duoduoId

    /**
     * shopId and shop_ddid must be read from the intent before getProjectList and getPersonList
     * run, because both requests take their parameters from these fields at call time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_project);
        info = (BSJShopinfo) getIntent().getSerializableExtra("bean");
        if (info != null) {
            shopId = info.SHOP_ID;
            shop_ddid = info.DUODUO_ID;
        }

        initView();
        top_text_center.setText("预定项目");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action_edit.setText("查看");
        action_edit.setVisibility(View.VISIBLE);
        action_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so the login screen cannot be opened twice; it is enabled again in
                // onActivityResult for request code 68, or at once in the logged-in branch.
                action_edit.setEnabled(false);
                // A false result from Utils.isLoading routes through LoginActivity first; when it
                // returns with result code 2, onActivityResult opens the same screen as the else
                // branch.
                if (!Utils.isLoading(getApplicationContext())) {
                    Intent intent = new Intent(PersonProjectActivty.this, LoginActivity.class);
                    startActivityForResult(intent, 68);
                } else {
                    Intent intent = new Intent(PersonProjectActivty.this, MyBoobeautyNewActivity.class);
                    intent.putExtra("duoduoId", shop_ddid);
                    startActivity(intent);
                    action_edit.setEnabled(true);
                }
            }
        });

        // Whichever request callback finishes hides the spinner again; both success and error
        // paths do this.
        bsj_me_loading.setVisibility(View.VISIBLE);
        getProjectList();
        // Mode 0 only fills the staff cache: no dialog opens, and errors raise no toast because
        // every message in the callbacks requires isshow > 0.
        getPersonList(0, 0);

        bt_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isconn is set by showFun and setRefreshFun for their own staff requests. The
                // first request at startup does not set it, but bt_show stays disabled until that
                // request's callback enables it.
                if (isconn) {
                    ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                    return;
                }

                // With no cached staff, mode 1 fetches first and then opens the read-only dialog.
                // Otherwise the read-only dialog opens straight from the cache.
                if (personGroups == null || personGroups.isEmpty()) {
                    showFun(1, 0);

                } else {
                    showPersonDialog(0, false, false);
                }
            }
        });

    }

    /**
     * Sets isconn before the request so a second tap gets the busy toast; the getPersonList
     * callbacks clear it on success and on error. tag selects the getPersonList mode, and pos is
     * passed on to the dialog.
     */
    private void showFun(int tag, int pos) {
        bsj_me_loading.setVisibility(View.VISIBLE);
        isconn = true;
        getPersonList(tag, pos);
    }

    private void initView() {
        mylv_pro = (ListView) findViewById(R.id.mylv_pro);
        top_back = (ImageButton) findViewById(R.id.top_back);
        top_text_center = (TextView) findViewById(R.id.top_text_center);
        bsj_me_loading = (ProgressBar) findViewById(R.id.bsj_me_loading);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_bsj_food);
        bt_show = (Button) findViewById(R.id.bt_show);
        bt_sub = (Button) findViewById(R.id.bt_sub);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        tv_choosedate = (TextView) findViewById(R.id.tv_choosedate);
        et_humannum = (EditText) findViewById(R.id.et_humannum);
        et_contacts = (EditText) findViewById(R.id.et_contacts);
        et_tels = (EditText) findViewById(R.id.et_tels);
        action_edit = (TextView) findViewById(R.id.action_edit);

        // The same pattern is used in slistener, so the shown and submitted date keep one format
        // whether or not the user opens the picker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());

        // Today's date as yyyyMMdd, passed as the "time" extra after a successful reservation.
        dateymd = TimeUtils.getTimeDir(new Date(), "yyyyMMdd");

        String d = simpleDateFormat.format(new Date());
        date = d.toString();
        tv_choosedate.setText(d);
        tv_choosedate.setOnClickListener(dateListener);

        // Prefills contact and phone from the stored user info; excuseFun refills them from the
        // same source when they are empty or invalid.
        String cusName = Utils.getCusName(getApplicationContext());
        String mb = Utils.getMb(getApplicationContext());
        et_contacts.setText(cusName);
        et_tels.setText(mb);

        // The whole booking form stays hidden until getProjectList gets state "0002".
        ll_group.setVisibility(View.GONE);

        // Enabled in either getPersonList callback, so the show-staff button only works once the
        // first staff request has finished.
        bt_show.setEnabled(false);

        // Starts with an empty list so the ListView can be bound before the server answers;
        // getProjectList swaps in the real list.
        listAdapter = new ListAdapter(new ArrayList<BeautyProductBean>());
        mylv_pro.setAdapter(listAdapter);

        mylv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos is -1 when nothing is selected. Tapping the row that is already selected
                // changes nothing, so its staff assignment is kept.
                int pos = listAdapter.pos;
                if (pos == position) {
                } else {
                    /**
                     * pos>=0 清空上一个选中项的美容师
                     */
                    if (pos >= 0) {
                        BeautyProductBean beautyProductBean = listAdapter.data.get(pos);
                        beautyProductBean.beautyStaffBean = null;
                        ArrayList<TaoCanBean> taocan = beautyProductBean.PRODUCT_LIST;
                        if (taocan != null && !taocan.isEmpty()) {
                            TaoCanBean taoCanBean = taocan.get(0);
                            taoCanBean.beautyStaffBean = null;
                        }
                    }

                    // Redraws every visible row so the red title, add button and staff label move
                    // to the new selection.
                    listAdapter.pos = position;
                    listAdapter.notifyDataSetChanged();
                }

            }
        });
        initPtrFrame();

        // Checks run in this order: connection, the iswork busy flag, a selected item, an assigned
        // staff member, login, contact, phone. Only then does the confirmation dialog open. This
        // path builds the single-item form of servids only; excuseFun also handles packages.
        bt_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischeckConnection = Utils.ischeckConnection(getApplicationContext());
                if (!ischeckConnection) {
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    return;
                }

                // iswork is also true while setRefreshFun or getProjectList is loading, so a
                // submit during a refresh gets the busy toast.
                if (iswork) {
                    ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                    return;
                }
                // Held only while servids is being built; every early return below resets it, and
                // it is cleared again before the login check.
                iswork = true;

                int pos = listAdapter.pos;
                if (pos < 0) {
                    iswork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "请选择项目");
                    return;
                }
                BeautyProductBean beautyProductBean = listAdapter.data.get(pos);
                String productTc = beautyProductBean.TC_PIDS;

                final ArrayList<TaoCanBean> taoCanBilst = beautyProductBean.PRODUCT_LIST;
                // 主id
                String productId = beautyProductBean.PRODUCT_ID;
                StringBuffer servids = new StringBuffer();
                StringBuffer servdesc = new StringBuffer();

                BeautyStaffBean beautyStaffBean = beautyProductBean.beautyStaffBean;
                if (beautyStaffBean != null) {
                    String id = beautyStaffBean.ID;
                    if (id == null || "".equals(id.trim())) {
                        iswork = false;
                        ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                        return;
                    }

                    // Single-item format: product id, "_1_-", then staff id. For example, product
                    // "P7" with staff "S3" gives "P7_1_-S3", and servdesc becomes
                    // "name:staffname".
                    servids.append(productId + "_1_-" + id);
                    servdesc.append(
                            beautyProductBean.PRODUCT_NAME + ":" + beautyStaffBean.BEAUTYNAME);
                } else {
                    iswork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                    return;
                }

                String servIds = servids.toString();
                String servdescs = servdesc.toString();
                iswork = false;

                // When not logged in, submission stops here and resumes in excuseFun once
                // LoginActivity returns to request code 60 with result code 2.
                boolean isLogin = Utils.isLoading(getApplicationContext());
                if (!isLogin) {
                    Intent intent = new Intent(PersonProjectActivty.this, LoginActivity.class);
                    startActivityForResult(intent, 60);
                    return;
                }

                String contact = et_contacts.getText().toString().trim();
                if (contact == null || "".equals(contact)) {
                    ToastUtil.toastMsg(getApplicationContext(), "填写联系人");
                    return;
                }

                final String tel = et_tels.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1. For example, "1" followed by ten
                // digits passes, while a 10-digit number or one starting with 2 is rejected.
                if (tel == null || "".equals(tel) || !tel.matches("^1[0-9]{10}$")) {
                    ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
                    return;
                }

                if (listAdapter.pos < 0) {
                    ToastUtil.toastMsg(getApplicationContext(), "请选择项目");
                    return;
                }

                dialogInfo(beautyProductBean, servIds, servdescs);
            }
        });
    }

    // 获取数据 0002 是成功
    private void getProjectList() {
        // Loads the shop's service items. tag(this) lets setRefreshFun and onDestroy cancel the
        // request through OkGo.getInstance().cancelTag.
        String url = "http://www.shop.example/mobile/new/meirong_mobile.jsp?action=getBeautyProduct";
        GetRequest getRequest = OkGo.get(url).tag(this).params("shopId", shopId);
        getRequest.execute(new JsonCommCallback<BeautyProductList>() {
            @Override
            public void onSuccess(BeautyProductList beautyProductList, Call call, Response response) {

                String STATE = beautyProductList.STATE;
                if ("0002".equals(STATE)) {
                    // The adapter receives the server list itself rather than a copy, so the bean
                    // objects the adapter changes are the ones in productGroups.
                    productGroups = beautyProductList.root;
                    listAdapter.data = productGroups;
                    listAdapter.notifyDataSetChanged();
                    ll_group.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.toastMsg(getApplicationContext(), beautyProductList.MESSAGE);
                }
                // Runs on both success and server-reported failure: it clears the busy flag set by
                // setRefreshFun, ends the pull-to-refresh header and hides the spinner.
                iswork = false;
                closePtrClassicFrameLayout();
                bsj_me_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                iswork = false;
                bsj_me_loading.setVisibility(View.GONE);
                closePtrClassicFrameLayout();
                // A null response means no HTTP answer at all. Otherwise the code picks the
                // message: 404 gives the address-error toast, 503 the service-error toast, and
                // anything else, such as 304, the generic network toast.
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
        });
    }

    // isshow 0：仅获取员工列表 1：查看美容师 2：为项目选择美容师 3：为套餐子项选择美容师
    private void getPersonList(final int isshow, final int pos) {

        // Fetches the shop's staff. In modes 2 and 3, pos is forwarded to showPersonDialog as the
        // package child index; mode 0 opens no dialog.
        String url = "http://www.shop.example/mobile/new/meirong_mobile.jsp?action=getBeautyStaff";

        GetRequest getRequest = OkGo.get(url).tag(this).params("shop_duoduoId", shop_ddid);
        getRequest.execute(new JsonCommCallback<BeautyStaffList>() {
            @Override
            public void onSuccess(BeautyStaffList beautyStaffList, Call call, Response response) {
                String state = beautyStaffList.STATE;
                // Enabled on every completion, so bt_show becomes usable after the first request
                // finishes, whatever its result.
                bt_show.setEnabled(true);
                if ("0002".equals(state)) {
                    // The cache is replaced only on state "0002". For any other state the old
                    // personGroups stays, and only modes above 0 show the server message.
                    personGroups = beautyStaffList.root;
                    if (1 == isshow) {
                        showPersonDialog(0, false, false);
                    } else if (2 == isshow) {
                        showPersonDialog(pos, false, true);
                    } else if (3 == isshow) {
                        showPersonDialog(pos, true, true);
                    }
                } else {
                    if (isshow > 0) {
                        ToastUtil.toastMsg(getApplicationContext(), beautyStaffList.MESSAGE);
                    }
                }

                // Cleared for all modes, so the busy guard on bt_show and the add button is lifted
                // whether or not a dialog opened.
                isconn = false;
                bsj_me_loading.setVisibility(View.GONE);
                closePtrClassicFrameLayout();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                bt_show.setEnabled(true);
                isconn = false;
                bsj_me_loading.setVisibility(View.GONE);
                closePtrClassicFrameLayout();
                if (isshow > 0) {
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
                return;
            }
        });

    }

    /**
     * Shows the cached staff in a grid dialog. With canSelect, a tap assigns the staff member to
     * the bean at listAdapter.pos, or to its PRODUCT_LIST entry at index pos when isChild is true.
     * pos is not used when isChild is false.
     */
    public void showPersonDialog(final int pos, final boolean isChild, boolean canSelect) {
        final ListDialog.Builder builder = new ListDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.gridview_product_dialog, null);
        TextView title_view_text = (TextView) contentView.findViewById(R.id.title_view_text);

        final GridView mygv_pro = (GridView) contentView.findViewById(R.id.mygv_pro);
        // 取得对话框对象
        final ListDialog dialog = builder.listDialog1(contentView);
        // Each dialog gets its own adapter backed by the shared personGroups list.
        final GdAdapter gdAdapter = new GdAdapter(new ArrayList<BeautyStaffBean>());
        if (personGroups == null) {
            return;
        }
        gdAdapter.data = personGroups;
        mygv_pro.setAdapter(gdAdapter);
        if (canSelect) {
            // 选择员工
            title_view_text.setText("选择美容师");
            mygv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed before the assignment; notifyDataSetChanged then lets ListAdapter
                    // draw the "美容师:" label for the selected row.
                    dialog.dismiss();
                    BeautyStaffBean beautyStaffBean = gdAdapter.data.get(position);
                    // Selectable dialogs are opened from the add button that ListAdapter shows on
                    // the selected row, so listAdapter.pos names that row here.
                    BeautyProductBean itemBean = listAdapter.data
                            .get(listAdapter.pos);
                    if (isChild) {
                        ArrayList<TaoCanBean> taostaff = itemBean.PRODUCT_LIST;
                        TaoCanBean taoCanBean = taostaff.get(pos);
                        taoCanBean.beautyStaffBean = beautyStaffBean;
                    } else {
                        itemBean.beautyStaffBean = beautyStaffBean;
                    }
                    listAdapter.notifyDataSetChanged();
                }
            });
        } else {
            title_view_text.setText("查看美容师");
        }

        dialog.show();
        // Two thirds of MyApplication.height; for example, 1920 gives a height of 1280 pixels.
        int height = MyApplication.height * 2 / 3;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.dialog_shop);
    }

    /**
     * True while a staff request from showFun or setRefreshFun is running; bt_show and the add
     * button reply with the busy toast meanwhile.
     */
    private boolean isconn; // 是否发起了网络请求

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        // 阻尼系数，默认：1.7f，越大，感觉下拉时越吃力
        mPtrFrame.setResistance(1.7f);

        // 触发刷新时移动的位置比例，默认：1.2f，移动达到头部高度1.2倍时可触发刷新操作
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        // 回弹延时，默认：200ms，回弹到刷新高度所用时间
        mPtrFrame.setDurationToClose(200);

        // 头部回弹时间，默认：1000ms
        mPtrFrame.setDurationToCloseHeader(1000);

        // 刷新是保持头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // With pull-to-refresh off, the refresh starts when the user releases past the threshold,
        // not while still pulling.
        mPtrFrame.setPullToRefresh(false);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a refresh only when the content cannot scroll up any further, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Set by setRefreshFun and while the submit id string is built; cleared by the product
     * callbacks, the submit callbacks and each submit exit.
     */
    private boolean iswork; // 是否正在请求项目列表或提交

    /**
     * Cancels every request tagged with this activity, including a pending reservation, and
     * reloads both lists. Both busy flags are raised so the buttons answer with the busy toast
     * until each callback clears its flag.
     */
    public void setRefreshFun() {
        boolean connection = Utils.ischeckConnection(getApplicationContext());
        if (connection) {
            OkGo.getInstance().cancelTag(this);
            bsj_me_loading.setVisibility(View.GONE);
            iswork = true; // 刷新产品列表
            isconn = true; // 刷新员工列表
            if (listAdapter != null) {
                // The product list is about to be replaced, so a kept index could point at a
                // different item; -1 forces a new selection.
                listAdapter.pos = -1;
            }
            getProjectList();
            getPersonList(0, 0);
        } else {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            // Without this the header would keep showing the refresh indicator, because no request
            // callback will close it.
            closePtrClassicFrameLayout();
        }
    }

    /**
     * Called after every load, including the first ones that no pull started.
     */
    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Request code 68 comes from the view button and 60 from submit. Result code 2 is the only one
     * that continues the action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode是我们之前自己设置的
        if (requestCode == 68) {
            // Re-enabled for any result, so cancelling the login does not leave the view button
            // dead.
            action_edit.setEnabled(true);
        }
        if (requestCode == 60 && resultCode == 2) {
            excuseFun();
        } else if (requestCode == 68 && resultCode == 2) {
            Intent intent = new Intent(PersonProjectActivty.this, MyBoobeautyNewActivity.class);
            intent.putExtra("duoduoId", shop_ddid);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending callbacks from touching this activity's views after it
        // is destroyed.
        super.onDestroy();
        //取消所有订阅
        OkGo.getInstance().cancelTag(this);
    }

    // 登录成功后继续提交
    private void excuseFun() {
        // Repeats the bt_sub checks and also requires a headcount and builds package id strings.
        // Whenever it refills a field from stored user info, it stops so the user can review the
        // field and press submit again.
        String contact = et_contacts.getText().toString().trim();
        String tel = et_tels.getText().toString().trim();
        // An empty contact is refilled from the stored name. An invalid phone is refilled at the
        // same time so both fields are corrected in one pass.
        if (contact == null || "".equals(contact.trim())) {
            String cusName = Utils.getCusName(getApplicationContext());
            et_contacts.setText(cusName);
            ToastUtil.toastMsg(getApplicationContext(), "确认联系信息");
            if (tel == null || "".equals(tel) || !tel.matches("^1[0-9]{10}$")) {
                String mb = Utils.getMb(getApplicationContext());
                et_tels.setText(mb);
            }
            return;
        }

        if (tel == null || "".equals(tel) || !tel.matches("^1[0-9]{10}$")) {
            String mb = Utils.getMb(getApplicationContext());
            et_tels.setText(mb);
            ToastUtil.toastMsg(getApplicationContext(), "确认手机号码信息");
            return;
        }

        boolean ischeckConnection = Utils.ischeckConnection(getApplicationContext());
        if (!ischeckConnection) {
            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
            return;
        }

        if (iswork) {
            ToastUtil.toastMsg(getApplicationContext(), "网络忙");
            return;
        }

        // Only checked for being non-empty; any text is sent as holdnum.
        String humanNum = et_humannum.getText().toString().trim();
        if (humanNum == null || "".equals(humanNum)) {
            ToastUtil.toastMsg(getApplicationContext(), "填写人数");
            return;
        }

        BeautyProductBean beautyProductBean = null;
        // With nothing selected pos is -1, get throws, and the catch turns that into a null bean
        // and the "请选择" toast.
        try {
            beautyProductBean = listAdapter.data.get(listAdapter.pos);
        } catch (Exception e) {
            beautyProductBean = null;
        }
        if (beautyProductBean == null) {
            ToastUtil.toastMsg(getApplicationContext(), "请选择");
            return;
        }

        // Raised while the id strings are built; each staff-missing exit below lowers it again.
        iswork = true;

        String productTc = beautyProductBean.TC_PIDS;
        final ArrayList<TaoCanBean> taoCanBilst = beautyProductBean.PRODUCT_LIST;
        // 主id
        String productId = beautyProductBean.PRODUCT_ID;
        StringBuffer servids = new StringBuffer();
        StringBuffer servdesc = new StringBuffer();

        // 无套餐，单项目
        if (productTc == null || "".equals(productTc) || taoCanBilst == null
                || taoCanBilst.isEmpty()) {
            BeautyStaffBean beautyStaffBean = beautyProductBean.beautyStaffBean;
            if (beautyStaffBean != null) {
                String id = beautyStaffBean.ID;
                if (id == null || "".equals(id.trim())) {
                    iswork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                    return;
                }

                // Same single-item format as in the bt_sub handler: productId + "_1_-" + staffId.
                servids.append(productId + "_1_-" + id);
                servdesc.append(
                        beautyProductBean.PRODUCT_NAME + ":" + beautyStaffBean.BEAUTYNAME);
            } else {
                iswork = false;
                ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                return;
            }
        } else {
            // Package format: the product id and "_1_", then "childId-staffId;" for each child.
            // For example, P7 with children C1 and C2 assigned S3 and S4 gives
            // "P7_1_C1-S3;C2-S4;". The description is the product name, a newline, then
            // "childName:staffName;" per child.
            servdesc.append(beautyProductBean.PRODUCT_NAME + "\n"); // 组合套餐
            servids.append(productId + "_1_");
            // 套餐子项
            for (TaoCanBean taoCanBean : taoCanBilst) {
                // One child without a staff member aborts the whole submit, even if the others are
                // assigned.
                BeautyStaffBean beautyStaffBean = taoCanBean.beautyStaffBean;
                // 子id
                String proid = taoCanBean.PRODUCT_ID;
                if (beautyStaffBean != null) {
                    String id = beautyStaffBean.ID;
                    if (id == null || "".equals(id.trim())) {
                        iswork = false;
                        ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                        return;
                    }

                    servids.append(proid + "-" + id);
                    servids.append(";");

                    servdesc.append(taoCanBean.NAME + ":" + beautyStaffBean.BEAUTYNAME);
                    servdesc.append(";");

                } else {
                    iswork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "请选择美容师");
                    return;
                }
            }
        }

        String servIds = servids.toString();
        String servdescs = servdesc.toString();
        // Cleared before the confirmation dialog, so the flag does not stay raised while the user
        // decides.
        iswork = false;
        contact = et_contacts.getText().toString().trim();
        if (contact == null || "".equals(contact)) {
            ToastUtil.toastMsg(getApplicationContext(), "填写联系人");
            return;
        }

        final String tels = et_tels.getText().toString().trim();
        if (tels == null || "".equals(tels) || !tels.matches("^1[0-9]{10}$")) {
            ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
            return;
        }

        if (listAdapter.pos < 0) {
            ToastUtil.toastMsg(getApplicationContext(), "请选择项目");
            return;
        }

        dialogInfo(beautyProductBean, servIds, servdescs);
    }

    // 确认订单信息
    private void dialogInfo(final BeautyProductBean itemBean, final String servids,
            final String servdesc) {

        // Contact, headcount and phone are read once here, so edits made while the dialog is open
        // are not sent. The dialog text is "contact:phone", a newline, the service description, a
        // newline, then "￥" and the price.
        final AlertCommDialog alertCommDialog = new AlertCommDialog(this);
        final String contact = et_contacts.getText().toString().trim();
        final String humannums = et_humannum.getText().toString().trim();
        final String tels = et_tels.getText().toString().trim();
        String lastcontent = contact + ":" + tels + "\n";
        StringBuffer comment = new StringBuffer();
        comment.append(lastcontent);
        comment.append(servdesc + "\n");
        comment.append("￥" + itemBean.PRODUCT_PRICE);
        alertCommDialog.setContent(comment.toString());
        alertCommDialog.setDisflag(false);
        alertCommDialog.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                iswork = false;
                // Created on first use and reused for later submits.
                if (ld == null) {
                    ld = new LoadingDialog(PersonProjectActivty.this, R.layout.view_tips_loading2);

                }
                ld.show();
                subData1(servids, alertCommDialog, itemBean,
                        humannums, contact, tels);
            }
        });

        alertCommDialog.setEventCancl(new AlertCommDialog.OnclickCan() {
            @Override
            public void event() {
                alertCommDialog.setDismiss();
            }
        });

        alertCommDialog.show();

    }

    /**
     * Empty until initView sets it.
     */
    private String dateymd = "";

    /**
     * Posts the reservation as a form body whose values are gb2312-encoded; the content type
     * declares the same charset. The beauty field comes only from the bean's main staff member.
     */
    private void subData1(final String servids, final AlertCommDialog alertCommDialog,
            final BeautyProductBean itemBean,
            final String humannums, final String contact, final String tels) {

        String dym = Utils.getdym(getApplicationContext());
        Utils.getCustomer(getApplicationContext());

        String beatid = "";
        // Package items keep staff on their children, so the main beautyStaffBean can be null; the
        // catch then sends an empty beauty value.
        try {
            beatid = itemBean.beautyStaffBean.ID;
        } catch (Exception e) {
            beatid = "";
        }

        String url = "http://www.shop.example/mobile/new/meirong_mobile.jsp";
        // Each value is encoded on its own before the pairs are joined with "&". For example, a
        // contact of "A B" becomes "linkman=A+B", and a headcount of 2 becomes "holdnum=2".
        String content = "action=ProjectReserve&shop_duoduoId=" + encodeFormValue(shop_ddid)
                + "&duoduoId=" + encodeFormValue(dym)
                + "&reservedate=" + encodeFormValue(date)
                + "&service=" + encodeFormValue(itemBean.PRODUCT_ID)
                + "&beauty=" + encodeFormValue(beatid)
                + "&holdnum=" + encodeFormValue(humannums)
                + "&linkman=" + encodeFormValue(contact)
                + "&contactTel=" + encodeFormValue(tels);

        PostRequest postRequest = OkGo.post(url).tag(this).requestBody(RequestBody
                .create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"),
                        content));

        postRequest.execute(new JsonCommCallback<FoodOrderList>() {
            @Override
            public void onSuccess(FoodOrderList beautyStaffList, Call call, Response response) {
                // The loading dialog closes on both outcomes; the confirmation dialog closes only
                // on state "0002", so after a failure the user can confirm again.
                String state = beautyStaffList.STATE;
                if (ld != null && ld.isShowing()) {
                    ld.dismiss();
                }
                // On success this activity stays open underneath, and the bookings screen receives
                // the shop id plus dateymd as "time".
                if ("0002".equals(state)) {
                    if (alertCommDialog != null) {
                        alertCommDialog.setDismiss();
                    }
                    try {
                        Intent intent = new Intent(PersonProjectActivty.this,
                                MyBoobeautyNewActivity.class);
                        intent.putExtra("duoduoId", shop_ddid);
                        intent.putExtra("time", dateymd);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else {
                    ToastUtil.toastMsg(getApplicationContext(), beautyStaffList.MESSAGE);
                }
                // Clears the busy flag and hides the spinner for any server answer, successful or
                // not.
                iswork = false;
                bsj_me_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                iswork = false;
                bsj_me_loading.setVisibility(View.GONE);
                if (ld != null && ld.isShowing()) {
                    ld.dismiss();
                }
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
        });
    }

    /**
     * String.valueOf turns null into the text "null", so a missing shop id is sent as that word.
     * If gb2312 is unsupported, UTF-8 is used instead, and if that also fails the raw text is
     * sent.
     */
    private static String encodeFormValue(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "gb2312");
        } catch (UnsupportedEncodingException e) {
            try {
                return URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                return text;
            }
        }
    }

    /**
     * The picker starts at the current time and cannot go earlier; its upper bound comes from
     * TimeUtils.get2Date(now, 60).
     */
    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 初始化 Builder
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(slistener)
                    .setInitialDate(new Date())
                    .setMinDate(new Date())
                    .setMaxDate(TimeUtils.get2Date(new Date(), 60))
                    .build()
                    // 显示
                    .show();
        }
    };

    private SlideDateTimeListener slistener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The picked date and time go into date in the same pattern initView uses.
            PersonProjectActivty.this.date = TimeUtils.getTimeDir(date, "yyyy-MM-dd HH:mm");
            // dateymd is set from the current date, not from the picked one.
            dateymd = TimeUtils.getTimeDir(new Date(), "yyyyMMdd");
            tv_choosedate.setText(PersonProjectActivty.this.date);
        }

        // Cancelling keeps the previously chosen date.
        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Grid adapter for the staff dialog; each cell shows BEAUTYNAME, and recycled cells reuse the
     * holder stored in the view tag.
     */
    class GdAdapter extends BaseAdapter<BeautyStaffBean> {

        public GdAdapter(List<BeautyStaffBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplication())
                        .inflate(R.layout.item_beautyproduct_person_item, null);
                holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeautyStaffBean beautyStaffBean = data.get(position);
            String beautyname = beautyStaffBean.BEAUTYNAME;
            holder.tv_person.setText(beautyname);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_person;
        }
    }

    /**
     * Draws the product rows. The row at pos is red and shows the add button, plus either the
     * staff label for a single item or the child grid for a package; every other row is reset to
     * black with these hidden.
     */
    class ListAdapter extends BaseAdapter<BeautyProductBean> {

        /**
         * Index of the selected row in data, or -1 for none; written by the row click listener and
         * setRefreshFun, and read by the submit code and the dialogs.
         */
        public int pos = -1;

        public ListAdapter(List<BeautyProductBean> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplication())
                        .inflate(R.layout.item_beautyproduct_list, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.iv_downup = (ImageView) convertView.findViewById(R.id.iv_downup);
                holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
                holder.mygv_child = (MyGridView) convertView.findViewById(R.id.mygv_child);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeautyProductBean bean = data.get(position);

            String productname = bean.PRODUCT_NAME;
            String productTc = bean.TC_PIDS;
            final ArrayList<TaoCanBean> taoCanBilst = bean.PRODUCT_LIST;
            BeautyStaffBean beautyStaffBean = bean.beautyStaffBean;

            String price = bean.PRODUCT_PRICE;
            holder.tv_price.setText("￥" + price);

            // Recycled row views keep whatever state they last showed, so the add icon is hidden
            // on every bind and only turned on for the selected row.
            holder.iv_add.setVisibility(View.GONE);

            // A row counts as a package only when TC_PIDS is non-empty and PRODUCT_LIST has
            // entries. TC_PIDS with an empty list is drawn as a single item, and excuseFun and the
            // later check use the same test.
            if (productTc == null || "".equals(productTc) || taoCanBilst == null
                    || taoCanBilst.isEmpty()) {
                holder.iv_downup.setVisibility(View.GONE);
                holder.iv_downup.setOnClickListener(null);
            } else {
                holder.iv_downup.setVisibility(View.VISIBLE);
                holder.iv_downup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            holder.tv_title.setText(productname);
            // Only the selected row gets the red title and an add button, so staff can be assigned
            // only to the current selection.
            if (pos == position) {
                holder.tv_title.setTextColor(Color.RED);

                // 不是套餐
                if (productTc == null || "".equals(productTc) || taoCanBilst == null
                        || taoCanBilst.isEmpty()) {

                    holder.mygv_child.setVisibility(View.GONE); // 套餐

                    holder.iv_add.setVisibility(View.VISIBLE);
                    if (beautyStaffBean != null) {
                        holder.tv_person.setVisibility(View.VISIBLE);
                        String name = beautyStaffBean.BEAUTYNAME;
                        holder.tv_person.setText("美容师:" + name);
                    } else {
                        holder.tv_person.setVisibility(View.GONE);
                        holder.tv_person.setText("");
                    }
                } else {
                    holder.iv_add.setVisibility(View.VISIBLE);
                    holder.mygv_child.setVisibility(View.VISIBLE);
                }
                // Always opens the dialog with isChild false, so even for a package this assigns
                // the main item's staff.
                holder.iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isconn) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                            return;
                        }

                        if (personGroups == null || personGroups.isEmpty()) {
                            // Mode 2 fetches staff first and then opens the selectable dialog for
                            // this row.
                            showFun(2, position);

                        } else {
                            showPersonDialog(position, false, true);
                        }
                    }
                });
            } else {
                // Resets every selection-only view, since this convertView may last have shown the
                // selected row.
                holder.tv_title.setTextColor(Color.BLACK);
                holder.tv_title.setSelected(false);
                holder.mygv_child.setVisibility(View.GONE); // 套餐
                holder.tv_person.setVisibility(View.GONE);
                holder.tv_person.setText("");
            }
            // 是套餐
            if (productTc == null || "".equals(productTc) || taoCanBilst == null
                    || taoCanBilst.isEmpty()) {
            } else {
                // A new child adapter is made on every bind; isshow mirrors whether this row is
                // selected, and data points at the bean's own PRODUCT_LIST.
                ChildAdapter childAdapter = new ChildAdapter(new ArrayList<TaoCanBean>());
                if (pos == position) {
                    childAdapter.isshow = true;
                } else {
                    childAdapter.isshow = false;
                }
                childAdapter.data = taoCanBilst;
                holder.mygv_child.setAdapter(childAdapter);
                childAdapter.notifyDataSetChanged();
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_title;
            public TextView tv_person;
            public MyGridView mygv_child;
            public ImageView iv_add;
            public TextView tv_price;
            public ImageView iv_downup;
        }

        /**
         * Lists a package's child item names in the nested grid. isshow is set by ListAdapter, and
         * each bind hides the add icon and sets only the name.
         */
        class ChildAdapter extends BaseAdapter<TaoCanBean> {

            public boolean isshow = false;

            public ChildAdapter(List<TaoCanBean> data) {
                super(data);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getApplication())
                            .inflate(R.layout.item_beautyproduct_group_list, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                    holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                TaoCanBean taoCanBean = data.get(position);
                String name = taoCanBean.NAME;
                BeautyStaffBean beautyStaffBean = taoCanBean.beautyStaffBean;

                holder.iv_add.setVisibility(View.GONE);
                holder.tv_title.setText(name);
                return convertView;
            }

            class ViewHolder {
                public TextView tv_title;
                public TextView tv_person;
                public ImageView iv_add;
            }
        }

    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when the focused EditText is touched outside its
     * bounds, then dispatches normally. Other actions go to the window first and fall back to
     * onTouchEvent when it does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * The touch coordinates are compared with the view's position in the window. The bounds are
     * strict: for an EditText at left 40 and width 200, x from 41 to 239 counts as inside, while x
     * = 40 returns true. A null or non-EditText focus returns false, so the keyboard stays as it
     * is.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
