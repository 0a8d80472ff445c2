/*
 * Lets the user transfer B-coin balance to another account, identified either by a phone number or
 * by a code, after loading the current balance. The submit button checks the inputs locally. A
 * phone number first goes through a server lookup (getdym, lookupHandler) that returns one or more
 * codes, and several codes open a picker list (popdybDialog, TCadapter). Every path ends in
 * rdialog, which asks for the second-level password and calls sendbbi; transferHandler then
 * reloads the balance through getABE. The flags isWork and abeLoading stop requests from being
 * sent twice, and each Handler gets the HTTP status in msg.what and the parsed bean in msg.obj.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ABEListInfo;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.DDIDInfo;
import com.dd369.doying.domain.SendEBInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

public class SendDYBActivity extends Activity {

    /**
     * True while a phone lookup or a transfer request is running. It is set before getdym or
     * sendbbi and cleared in lookupHandler and at the end of transferHandler, so a second tap
     * cannot start a parallel request.
     */
    private boolean isWork = false;
    private LoadingDialog loadingDialog;
    /**
     * Upper limit for a transfer, parsed from the server reply. It stays 0 until the first
     * successful load, so until then every positive amount fails the check in the submit listener.
     */
    private double balance = 0;
    /**
     * Codes returned by the phone lookup; initBuilds copies them into tcAdapter.
     */
    private ArrayList<SendEBInfo> dymList;
    /**
     * Guards getABE against overlapping requests; balanceHandler resets it whatever the outcome.
     */
    private boolean abeLoading;
    /**
     * inputM and mphone hold the amount and phone captured when a lookup starts. The picker and
     * the confirmation dialog run later from lookupHandler and use these rather than the edit
     * fields, which the user may have changed meanwhile.
     */
    private String inputM;
    private String mphone;
    /**
     * The confirmation dialog and its OK button from the latest rdialog call. transferHandler
     * re-enables okButton and dismisses alertDialog on success.
     */
    AlertDialog alertDialog;
    Button okButton;
    /**
     * Views from the picker layout, assigned in popdybDialog. refreshHeight reads them, so it only
     * works after popdybDialog has run.
     */
    private ListView listview;
    private View titleView;
    private TextView titleText;
    private View footView;
    private ListDialog listDialog;
    private TCadapter tcAdapter;

    @ViewInject(R.id.submitted)
    private Button submitted;
    @ViewInject(R.id.eb_send_person)
    private ClearEditText eb_send_person;
    @ViewInject(R.id.eb_send_person_num)
    private ClearEditText eb_send_person_num;
    @ViewInject(R.id.Ebiyue)
    private TextView Ebiyue;

    @ViewInject(R.id.tv_yue)
    private TextView tv_yue;


    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;


    @ViewInject(R.id.top_back)
    private ImageButton top_back;


    /**
     * Injects the annotated views, then starts the balance load before wiring the listeners, so
     * the loading dialog covers the screen until balanceHandler dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedyb_custom_new);
        ViewUtils.inject(this);
        top_text_center.setText("转送B币");
        //获取B币余额
        if (!abeLoading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(SendDYBActivity.this, R.layout.view_tips_loading2);
            }
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            abeLoading = true;
            getABE();
        }

        submitted.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled first and re-enabled on every rejecting return. Each
                // early exit must keep its setEnabled(true) call, or the button stays dead.
                submitted.setEnabled(false);
                String phoneStr = eb_send_person.getText().toString();
                String moneyStr = eb_send_person_num.getText().toString();
                if (phoneStr == null || "".equals(phoneStr.trim())) {
                    ToastUtil.toastMsg(getApplicationContext(), "请输入手机号码或者多赢码");
                    submitted.setEnabled(true);
                    return;
                } else if (moneyStr == null || "".equals(moneyStr.trim())) {
                    ToastUtil.toastMsg(getApplicationContext(), "请输入转送额");
                    submitted.setEnabled(true);
                    return;
                }

                // 判断金额
                double inputMoney;
                // Double.valueOf rejects text such as "abc" with NumberFormatException, which
                // leads to the same toast as an out-of-range amount.
                try {
                    inputMoney = Double.valueOf(moneyStr);
                } catch (NumberFormatException e) {
                    ToastUtil.toastMsg(getApplicationContext(), "请确认转送额填写是否正确");
                    submitted.setEnabled(true);
                    return;
                }
                // Example: with a balance of 50, "60" and "0" are rejected and "50" passes. An
                // amount equal to the balance is allowed, because only values above it fail.
                if (inputMoney <= 0 || inputMoney > balance) {
                    ToastUtil.toastMsg(getApplicationContext(), "请确认转送额填写是否正确");
                    submitted.setEnabled(true);
                    return;
                }
                //如果是自己的多赢码或手机号
                String dym = Utils.getdym(getApplicationContext());
                String mobile = Utils.getmb(getApplicationContext());
                // Both sides are compared after trim, so spaces around the user's own code or
                // number still count as a self-transfer.
                if (dym.equals(phoneStr.trim()) || mobile.equals(phoneStr.trim())) {
                    ToastUtil.toastMsg(getApplicationContext(), "无法为自己转送");
                    submitted.setEnabled(true);
                    return;
                }
                // Inputs from 5 to 11 characters pass. Anything else, such as a 12-digit string,
                // is rejected before any request is sent.
                int len = phoneStr.trim().length();
                if (len < 5 || len > 11) {
                    ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码或者多赢码");
                    submitted.setEnabled(true);
                    return;
                }

                // Only exactly 11 digits starting with 1 counts as a phone number and needs the
                // code lookup. Every other 5 to 11 character input goes straight to rdialog as a
                // code, with an empty phone, so the dialog shows the code alone.
                if (phoneStr.trim().matches("^1[0-9]{10}$")) {
                    // When no request is running, the submit button is left disabled here;
                    // lookupHandler re-enables it once the reply arrives.
                    if (!isWork) {
                        mphone = phoneStr.trim();
                        inputM = moneyStr;
                        isWork = true;
                        //手机号码开始进行多赢码的查询
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(SendDYBActivity.this, R.layout.view_tips_loading2);
                        }
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                        getdym(phoneStr.trim());

                    } else {
                        // A request is already running, so the tap is ignored apart from restoring
                        // the button.
                        submitted.setEnabled(true);
                    }
                } else {
                    // 多赢码的话，就可以直接转了
                    rdialog(moneyStr, phoneStr.trim(), "");
                    // The confirmation dialog does its own password check, so the submit button
                    // can be released right away on this path.
                    submitted.setEnabled(true);
                }
            }
        });

        top_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the balance for the signed-in user's code. The reply goes to balanceHandler, which
     * dismisses the loading dialog that the caller showed.
     */
    private void getABE() {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
        NetUtils.postHttp(null, "http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", params, balanceHandler, ABEListInfo.class);
    }

    /**
     * Runs on the main thread, with msg.what holding the HTTP status and msg.obj cast to
     * ABEListInfo, the class handed to postHttp.
     */
    private Handler balanceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (status) {
                case HttpStatus.SC_OK:
                    ABEListInfo balanceBean = (ABEListInfo) msg.obj;
                    String state = balanceBean.STATE;
                    // Only STATE "0002" updates the labels, reading TOTAL_MONEY_B from the first
                    // root entry. Any other state shows a failure toast and leaves balance
                    // unchanged.
                    if ("0002".equals(state)) {
                        String totalMoneyB = balanceBean.root.get(0).TOTAL_MONEY_B;
                        Ebiyue.setText("余额:" + totalMoneyB + "B币");
                        tv_yue.setText("可转送:" + totalMoneyB);
                        // If the text cannot be parsed, the exception is swallowed. The labels
                        // still show the new text, while balance keeps its previous value, which
                        // is 0 on the first load.
                        try {
                            balance = Double.valueOf(totalMoneyB);
                        } catch (Exception e) {
                        }
                    } else {
                        ToastUtil.toastMsg(getApplicationContext(), "获取失败");
                    }
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    // 服务器异常
                    ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    // 网络异常
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                default:
                    break;
            }
            // Cleared for every status, including unknown ones in default, so a later transfer
            // success can reload the balance.
            abeLoading = false;
        }
    };


    /**
     * 鉴别多赢码，在进行打开dialog
     */
    private void getdym(String phone) {
        // Posts both the user's own code and the typed phone. The reply is parsed as DDIDInfo and
        // handled by lookupHandler.
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext())); // 客户的多赢码
        params.addBodyParameter("inputValue", phone);
        NetUtils.postHttp(
                null,
                "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId",
                params, lookupHandler, DDIDInfo.class);
    }

    private Handler lookupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Reset before the switch, so every outcome, including unknown statuses, frees the
            // submit button and allows a new lookup.
            isWork = false;
            submitted.setEnabled(true);
            switch (status) {
                case HttpStatus.SC_OK:
                    DDIDInfo date = (DDIDInfo) msg.obj;
                    String rst = date.getSTATE();
                    if ("0002".equals(rst)) {
                        dymList = date.getRoot();
                        // One code opens the confirmation with the phone shown next to it, and
                        // several codes open the picker. An empty list opens nothing and shows no
                        // message, leaving the user back at the form.
                        int size = dymList.size();
                        if (size == 1) {
                            // 只有一个多赢码，直接弹出转送dialog
                            SendEBInfo sendEBInfo = dymList.get(0);
                            rdialog(inputM, sendEBInfo.getVAL(), mphone);
                        } else if (size > 1) {
                            // 多个多赢码，打开选择dialog
                            popdybDialog();
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isWork = false;
                        ToastUtil.toastMsg(getApplicationContext(), "手机号码没有注册");
                    }
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 多赢码的dialog
     */
    private void initBuilds() {
        // The adapter is created once and reused. Each call resets the selection to the first
        // entry and replaces the adapter's data with dymList.
        if (tcAdapter == null) {
            tcAdapter = new TCadapter(new ArrayList<SendEBInfo>());
        }
        tcAdapter.setSelectItem(0);
        listview.setAdapter(tcAdapter);
        // 处理出详细信息
        tcAdapter.data.clear();
        tcAdapter.data.addAll(dymList);
        // Needs listDialog to exist already, which is why popdybDialog calls this after show().
        refreshHeight();
    }

    /**
     * Sums the height of every item measured with unconstrained specs (measure(0, 0)). It then
     * adds the title, the footer and the visible frame's top offset to decide the dialog height.
     */
    public void refreshHeight() {
        ListAdapter adapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        // 获取屏幕可见区域
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int titleH = titleView.getMeasuredHeight();
        int footH = footView.getMeasuredHeight();
        int ffopp = totalHeight + footH + titleH + outRect.top;

        LayoutParams params = listDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The check passes only when the total is strictly below MyApplication.height; an exact
        // match counts as too tall. Example: five items of 100 px, a title of 80, a footer of 120
        // and a top of 60 give 760, which wraps on a 1920 px height. A total of 2000 instead sets
        // 1920 - 240 = 1680.
        if (ffopp <= MyApplication.height && ffopp != MyApplication.height) {
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params.height = MyApplication.height - (footH * 2);
        }
        listDialog.getWindow().setAttributes(params);
    }

    /**
     * Builds a new picker from a fresh layout on each call, so listview, titleView and footView
     * always point at the latest dialog.
     */
    private void popdybDialog() {
        ListDialog.Builder builder = new ListDialog.Builder(this);
        View listLayout = LayoutInflater.from(this).inflate(R.layout.listview_dialog_cus, null);
        listview = (ListView) listLayout.findViewById(R.id.buildings_listview);
        // titleView and titleText refer to the same view; the first is used for measuring and the
        // second for the text.
        titleView = listLayout.findViewById(R.id.title_view_text);
        titleText = (TextView) listLayout.findViewById(R.id.title_view_text);
        footView = listLayout.findViewById(R.id.include_dialog_button_item);
        Button listOKBtn = (Button) listLayout.findViewById(R.id.dialog_button_ok);
        Button listNoBtn = (Button) listLayout.findViewById(R.id.dialog_button_no);
        titleText.setText(mphone + "对应多个多赢码。请选择");
        // 设置list的点击事件
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the stored index changes. notifyDataSetChanged then redraws the rows so
                // that exactly one radio button is checked.
                tcAdapter.setSelectItem(position);
                tcAdapter.notifyDataSetChanged();
            }
        });
        // 设置点击对话框的确定
        listOKBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index defaults to 0 from initBuilds, so pressing OK without tapping a row
                // sends to the first code. The picker stays open until the confirmation's OK
                // closes it.
                int position = tcAdapter.getPosition();
                SendEBInfo sendEBInfo = tcAdapter.data.get(position);
                String dym = sendEBInfo.getVAL();
                rdialog(inputM, dym, mphone);
            }
        });
        // 取消点击事件
        listNoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.disMiss();
                }
            }
        });
        listDialog = builder.listDialog(listLayout);
        listDialog.setCanceledOnTouchOutside(false);
        listDialog.show();
        initBuilds();
    }

    /**
     * Single-choice adapter over SendEBInfo. The field position holds the selected row and is
     * separate from getView's parameter of the same name, which is why getView compares
     * this.position.
     */
    class TCadapter extends BaseAdapter<SendEBInfo> {

        public int position = 0;

        public TCadapter(List<SendEBInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlert hodll;
            View view;
            if (convertView == null) {
                hodll = new ViewHodlert();
                // Rows are inflated with parent and false, so they get layout params without being
                // attached. The holder stored as the tag lets recycled rows skip findViewById.
                view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.dialog_item_list, parent, false);
                hodll.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
                hodll.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
                view.setTag(hodll);
            } else {
                view = convertView;
                hodll = (ViewHodlert) view.getTag();
            }
            SendEBInfo info = data.get(position);
            String name = info.getTEXT();
            String val = info.getVAL();
            // Each row shows TEXT followed by VAL in parentheses, and VAL is the value that gets
            // sent.
            hodll.text.setText(name + "(" + val + ")");
            if (this.position == position) {
                hodll.butt.setChecked(true);
            } else {
                hodll.butt.setChecked(false);
            }
            return view;
        }

        public void setSelectItem(int postion) {
            this.position = postion;
        }

        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Caches a row's label and radio button, so getView can rebind a recycled row without lookups.
     */
    class ViewHodlert {
        TextView text;
        RadioButton butt;
    }

    /**
     * Posts the sender code, the recipient code, the amount as typed and the password as pwd2, all
     * GBK-encoded. The reply is parsed as BaseList for transferHandler.
     */
    private void sendbbi(String dym, String money, String pwd) {

        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext())); // 客户的多赢码
        params.addBodyParameter("inputDuoduoid", dym);
        params.addBodyParameter("inputMoney", money);
        params.addBodyParameter("pwd2", pwd);
        NetUtils.postHttp(
                null,
                "http://www.shop.example/mobile/new/my_index_mobile.jsp?action=songb",
                params, transferHandler, BaseList.class);
    }

    private Handler transferHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Re-enabled for every status, so the user can retry with another password after a
            // failure. The confirmation dialog stays open unless the state is "0002".
            if (okButton != null) {
                okButton.setEnabled(true);
            }
            switch (status) {
                case HttpStatus.SC_OK:
                    BaseList baseBean = (BaseList) msg.obj;
                    String state = baseBean.STATE;
                    if ("0002".equals(state)) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.toastMsg(getApplicationContext(), "转送成功");

                        // 清空
                        eb_send_person.setText("");
                        eb_send_person_num.setText("");
                        // 更新B币
                        if (!abeLoading) {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(SendDYBActivity.this, R.layout.view_tips_loading2);
                            }
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                            abeLoading = true;
                            getABE();
                        }
                        // Static flags on MyApplication are raised; this screen never reads them.
                        MyApplication.UPDATAB = true;
                        MyApplication.CZFALG = true;
                    } else {
                        // On any other state, the server's MESSAGE text is shown as it is.
                        ToastUtil.toastMsg(getApplicationContext(), baseBean.MESSAGE);
                    }
                    break;

                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    // 服务器异常
                    ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    // 网络异常
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                default:
                    break;
            }
            // Released last, after any new balance request has started, so the next confirmation
            // tap can send again.
            isWork = false;
        }
    };

    /**
     * 弹出转送dialog
     */
    private void rdialog(final String moneyStr, final String dym, final String phone) {
        // With a null or empty phone the label is the code alone; otherwise it reads phone(code),
        // with the looked-up number followed by its code in parentheses.
        String dymStr = "";
        if (phone == null || "".equals(phone)) {
            dymStr = dym;
        } else {
            dymStr = phone + "(" + dym + ")";
        }
        View arail = LayoutInflater.from(this).inflate(R.layout.dialog_comm_arlert_sub,
                null);

        TextView title = (TextView) arail.findViewById(R.id.comm_alert_title_text);
        TextView content = (TextView) arail.findViewById(R.id.comm_alert_content);

        // Stored in the field so transferHandler can re-enable this dialog's button. Each call
        // replaces the previous reference.
        okButton = (Button) arail.findViewById(R.id.comm_alert_ok);
        Button cancelButton = (Button) arail.findViewById(R.id.comm_alert_cancel);
        final ClearEditText pwdet = (ClearEditText) arail.findViewById(R.id.cet_pwdej);
        TextView findPwd = (TextView) arail.findViewById(R.id.tv_findpwd);
        findPwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the password recovery screen on top of this one.
                Intent i = new Intent(SendDYBActivity.this, FindPw2NewActivity.class);
                startActivity(i);
            }
        });
        content.setText("转送 " + moneyStr + "B币 到" + dymStr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(arail);

        alertDialog = builder.create();

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the checks. The empty-password branch re-enables
                // it, and after a send transferHandler does. If isWork is already true, nothing is
                // sent and the button stays disabled until the pending reply arrives.
                okButton.setEnabled(false);
                String pwd = pwdet.getText().toString();
                if (pwd == null || "".equals(pwd.trim())) {
                    ToastUtil.toastMsg(getApplicationContext(), "请输入二级密码");
                    okButton.setEnabled(true);
                    return;
                }
                // The picker is closed only once a password is present, so an empty password still
                // leaves the user able to pick another code.
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.disMiss();
                }
                if (!isWork) {
                    isWork = true;
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SendDYBActivity.this, R.layout.view_tips_loading2);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    sendbbi(dym, moneyStr, pwd);
                }

            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Taps outside the dialog do not close it; the cancel button dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes all callbacks and messages still queued on the three handlers, so none of those
        // already queued is handled after the activity is gone.
        super.onDestroy();

        if (balanceHandler != null) {
            balanceHandler.removeCallbacksAndMessages(null);
        }
        if (lookupHandler != null) {
            lookupHandler.removeCallbacksAndMessages(null);
        }
        if (transferHandler != null) {
            transferHandler.removeCallbacksAndMessages(null);
        }
    }
}
