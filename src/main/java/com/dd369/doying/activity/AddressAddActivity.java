/*
 * Lets the user create, edit or delete a delivery address and sends the change to the shop server.
 * onCreate reads the intent extras "info", "flag" and "setdef", fills the form through setShow
 * when editing, and wires the buttons. The save button validates each field, builds a GB2312
 * URL-encoded parameter string and passes it to subAddressInfo, which posts it and returns the
 * server's answer to the caller through setResult. The region field opens a dialog driven by
 * getAddressData and showaddress: each tap on a region fetches that region's children by code and
 * adds a new tab, and when a fetch returns no children the chosen chain becomes checkAddress. The
 * iswork flag is shared by every request, so a second submit or delete is refused until the
 * running request calls back.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.AddressListInfo;
import com.dd369.doying.domain.PCCAdressInfo;
import com.dd369.doying.domain.PCCAdressList;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddressAddActivity extends Activity {
    private ImageButton top_back;
    private TextView top_text_center;
    private ProgressBar pb_load;
    private TextView action_edit;
    private EditText et_name, et_callphone, et_phone, et_ybcode;
    private TextView tv_area;
    private ClearEditText cet_address;
    private FrameLayout fl_add;
    private Switch aSwitch;
    private Button bt_add;
    private RelativeLayout rl_setdef;

    /**
     * Region chain confirmed by the dialog, ordered from the top level down; getStringBuffer turns
     * it into province, city, area and address parameters, and saving a new address requires it to
     * be non-empty.
     */
    private ArrayList<PCCAdressInfo> checkAddress = new ArrayList<>();//选定的地址
    /**
     * Top-level regions, fetched with code "0"; the dialog shows them whenever tab 0 is active.
     */
    private ArrayList<PCCAdressInfo> addressList = new ArrayList<>();//最上面父的地址
    /**
     * Child lists keyed by tab index: after a region on tab n is picked, its children are stored
     * under n + 1, so the keys line up with the positions in titles.
     */
    private HashMap<Integer, ArrayList<PCCAdressInfo>> allMap = new HashMap<>();
    /**
     * Entries shown as dialog tabs; while a level is still open, the last entry is the "请选择"
     * placeholder, and TitleAdapter uses this same list as its backing data.
     */
    private ArrayList<PCCAdressInfo> titles = new ArrayList<>();
    private TitleAdapter titleAdapter;
    private AddressAdapter addressAdapter;
    /**
     * Mirrors the switch; it is read only when setdefshow is true, otherwise edits keep the stored
     * IS_DEFAULT and new addresses send "0".
     */
    private boolean isDefault = false;
    private boolean setdefshow = false;
    ProgressBar pb_load_dialog;//弹出框加载圈
    ListView lv_data;
    ListDialog dialogg;
    ScrollIndicatorView indicatorView;//可滑动的指示器

    /**
     * Mode from the "flag" extra: 12 and 22 edit an existing address when one is passed, 22 also
     * shows the delete action, and 12 and 11 label the save button "保存并使用".
     */
    private int mFlag = 0;
    private AddressInfo addressInfo;

    /**
     * Set before a request is sent and cleared in its callbacks; the click handlers check it
     * because they re-enable their buttons as soon as the asynchronous call is queued.
     */
    private boolean iswork;//有没活动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        Intent intent = getIntent();
        addressInfo = (AddressInfo) intent.getSerializableExtra("info");//编辑的内容
        mFlag = intent.getIntExtra("flag", 0);
        setdefshow = intent.getBooleanExtra("setdef", false);//设为默认
        initView();//初始化
        if (setdefshow) {
            rl_setdef.setVisibility(View.VISIBLE);
        } else {
            rl_setdef.setVisibility(View.GONE);
        }
        // Editing needs both an edit flag and the passed address; any other combination falls
        // through to the create layout.
        if ((12 == mFlag || 22 == mFlag) && addressInfo != null) {
            top_text_center.setText("编辑收货地址");
            setShow(addressInfo);
            if (22 == mFlag) {
                action_edit.setVisibility(View.VISIBLE);
                action_edit.setText("删除");
                action_edit.setOnClickListener(new View.OnClickListener() {//删除地址按钮
                    @Override
                    public void onClick(View v) {
                        if (iswork) {
                            ToastUtil.toastMsg(getApplicationContext(), "稍后再试");
                            return;
                        }
                        action_edit.setEnabled(false);
                        iswork = true;
                        pb_load.setVisibility(View.VISIBLE);
                        // Delete sends only the encoded id; on success the caller receives result
                        // code 3.
                        subAddressInfo(3, "id=" + encodeParam(addressInfo.ID));
                        // Re-enabled at once because the request is asynchronous; iswork blocks
                        // repeated taps until the callback runs.
                        action_edit.setEnabled(true);
                    }
                });
            } else {
                action_edit.setVisibility(View.GONE);
            }
        } else {
            top_text_center.setText("新建收货地址");
            action_edit.setVisibility(View.GONE);
        }
        if (12 == mFlag || 11 == mFlag) {
            bt_add.setText("保存并使用");
        } else {
            bt_add.setText("保存");
        }
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_area.setOnClickListener(new View.OnClickListener() {//点击弹出选择地址
            @Override
            public void onClick(View view) {
                tv_area.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                // Fetches the top-level regions with code "0"; on success the callback stores them
                // in addressList and opens the dialog.
                getAddressData(0, null, 0);
                tv_area.setEnabled(true);
            }
        });
        fl_add.setOnClickListener(new View.OnClickListener() {//通过通讯录添加
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 11 is matched in onActivityResult, which fills the name and mobile
                // from the picked contact.
                startActivityForResult(intent, 11);
            }
        });
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//switch设置
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isDefault follows the switch, including the setChecked calls made by setShow.
                if (b) {
                    isDefault = true;
                } else {
                    isDefault = false;
                }
            }
        });
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswork) {
                    ToastUtil.toastMsg(getApplicationContext(), "稍后再试");
                    return;
                }
                // Disabled during validation; each failing check below re-enables it before
                // returning.
                bt_add.setEnabled(false);
                String cusName = et_name.getText().toString();
                if (cusName != null && !"".equals(cusName.trim())) {
                    String mobile = "";
                    mobile += et_phone.getText().toString();
                    // Requires eleven digits starting with 1, so "13912345678" passes and
                    // "23912345678" fails.
                    if (!mobile.matches("^1[0-9]{10}$")) { //手机号正则表达式
                        ToastUtil.toastMsg(getApplicationContext(), "请填写手机号码");
                        bt_add.setEnabled(true);
                        return;
                    }

                    String area = tv_area.getText().toString();
                    if (area != null && !"".equals(area.trim())) {
                        // When editing, an untouched region field is allowed because the stored
                        // province, city and district are sent instead; when creating, a dialog
                        // selection is required even if the field already shows text.
                        if (!((12 == mFlag || 22 == mFlag) && addressInfo != null) && (checkAddress == null || checkAddress.size() <= 0)) {
                            ToastUtil.toastMsg(getApplicationContext(), "请选择地区");
                            bt_add.setEnabled(true);
                            return;
                        }
                    } else {
                        ToastUtil.toastMsg(getApplicationContext(), "请选择地区");
                        bt_add.setEnabled(true);
                        return;
                    }
                    String cusAddress = cet_address.getText().toString();
                    if (cusAddress != null && !"".equals(cusAddress.trim())) {
                        // Length is counted after trimming, so "  abcde " (5 characters) is
                        // rejected.
                        if (cusAddress.trim().length() < 6) {
                            ToastUtil.toastMsg(getApplicationContext(), "详细地址不少于6个字");
                            bt_add.setEnabled(true);
                            return;
                        }
                    } else {
                        ToastUtil.toastMsg(getApplicationContext(), "请填写详细地址");
                        bt_add.setEnabled(true);
                        return;
                    }
                    String code = "";
                    code += et_ybcode.getText().toString();
                    code = code.trim();
                    // The postcode is optional; when one is entered it must be exactly six digits.
                    if (code.length() != 0 && code != null && !code.matches("^[0-9]{6}$")) { //邮编正则表达式
                        ToastUtil.toastMsg(getApplicationContext(), "请填写正确邮编");
                        bt_add.setEnabled(true);
                        return;
                    }
                    String phone = "";
                    phone += et_callphone.getText().toString();
                    phone = phone.trim();
                    if (phone != null && !"".equals(phone.trim())) {
                        // The landline is optional: it takes a 3-digit area code with 8 digits, or
                        // a 4-digit area code with 7 or 8 digits, each with an optional extension
                        // of 1 to 4 digits, such as "010-12345678" or "0755-1234567-12".
                        if (!phone.matches("^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$")) { //电话正则表达式
                            ToastUtil.toastMsg(getApplicationContext(), "请填写正确的电话");
                            bt_add.setEnabled(true);
                            return;
                        }
                    }
                    // Set only after validation passes, so a rejected form never blocks later
                    // taps.
                    iswork = true;
                    pb_load.setVisibility(View.VISIBLE);
                    String phone_pre = "";
                    String phone_areacode = "";
                    String phone_other = "";
                    // Splits the landline into area code, number and extension; "0755-1234567-12"
                    // gives phone1 "0755", phone2 "1234567" and phone3 "12", and an empty landline
                    // leaves all three empty.
                    if (phone.matches("^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$")) {
                        phone_areacode = phone.substring(0, phone.indexOf("-"));//第一个-前面的是区号
                        phone_other = phone.substring(phone.indexOf("-") + 1);
                        if (phone_other.contains("-")) {
                            phone_pre = phone_other.substring(phone_other.indexOf("-") + 1);//第二个-后面的是分机号码
                            phone_other = phone_other.substring(0, phone_other.indexOf("-"));
                        } else {
                            phone_pre = "";
                        }
                    }
                    if ((12 == mFlag || 22 == mFlag) && addressInfo != null) {
                        String temp;
                        // A new dialog selection replaces the region; otherwise the edited
                        // address's stored province, city, district and code are sent again.
                        if (checkAddress != null && checkAddress.size() > 0) {
                            StringBuffer myBuffer = getStringBuffer();//对选定的地址进行拼装成字符串
                            temp = myBuffer.toString();
                        } else {
                            temp = "province=" + encodeParam(addressInfo.PROVINCE) + "&city=" + encodeParam(addressInfo.CITY) + "&area=" + encodeParam(addressInfo.DISTRICT) + "&address=" + encodeParam(addressInfo.CODE);
                        }
                        //在查询的地址全信息中找出地址编号还有省、市、区信息拼装成字符串，用于修改
                        String isDef;
                        // Edits send the switch state only when the default row is shown;
                        // otherwise they resend the stored IS_DEFAULT.
                        if (setdefshow) {
                            if (isDefault) {
                                isDef = "1";
                            } else {
                                isDef = "0";
                            }
                        } else {
                            isDef = addressInfo.IS_DEFAULT;
                        }
                        // The update carries the address id so the server changes that record; on
                        // success the caller receives result code 2.
                        String params = "id=" + encodeParam(addressInfo.ID) + "&name=" + encodeParam(cusName) + "&addr=" + encodeParam(cusAddress) + "&mobilePhone=" + encodeParam(mobile) + "&" + temp + "&phone2=" + encodeParam(phone_other) + "&phone1=" + encodeParam(phone_areacode) + "&phone3=" + encodeParam(phone_pre) + "&IS_DEFAULT=" + encodeParam(isDef);
                        subAddressInfo(2, params);
                    } else {
                        String isDef;
                        if (setdefshow) {
                            if (isDefault) {
                                isDef = "1";
                            } else {
                                isDef = "0";
                            }
                        } else {
                            // Without the default row, a new address is never sent as default.
                            isDef = "0";
                        }
                        StringBuffer myBuffer = getStringBuffer();

                        String params = "name=" + encodeParam(cusName) + "&addr=" + encodeParam(cusAddress) + "&mobilePhone=" + encodeParam(mobile) + "&" + myBuffer.toString() + "&phone2=" + encodeParam(phone_other) + "&phone1=" + encodeParam(phone_areacode) + "&phone3=" + encodeParam(phone_pre) + "&IS_DEFAULT=" + encodeParam(isDef);
                        // Insert request; on success the created address comes back to the caller
                        // under "bean".
                        subAddressInfo(1, params);
                    }
                    // Re-enabled right after the request is queued; iswork keeps further taps out
                    // until the callback runs.
                    bt_add.setEnabled(true);
                } else {
                    ToastUtil.toastMsg(getApplicationContext(), "请填写姓名");
                    bt_add.setEnabled(true);
                }
            }
        });
    }

    /**
     * Turns checkAddress into query parameters: index 0 gives province, index 1 gives city, and
     * the last index from 2 on gives area, while address always takes the value of the last entry.
     * For [P, C, D] the result is "&province=P&city=C&area=D&address=" plus D's value. [P] alone
     * gives province and address only, a list of four entries skips the third, and an empty list
     * yields an empty buffer.
     */
    private StringBuffer getStringBuffer() {
        int siz = checkAddress.size();
        StringBuffer myBuffer = new StringBuffer();
        for (int j = 0; j < siz; j++) {//对选定的地址进行拼装成字符串
            PCCAdressInfo reObj = checkAddress.get(j);
            if (j == 0) {
                myBuffer.append("&province=" + encodeParam(reObj.text));
                if (j == siz - 1) {
                    myBuffer.append("&address=" + encodeParam(reObj.value));
                }
            } else if (j == 1) {
                myBuffer.append("&city=" + encodeParam(reObj.text));
                if (j == siz - 1) {
                    myBuffer.append("&address=" + encodeParam(reObj.value));
                }
            } else if (j == siz - 1) {
                myBuffer.append("&area=" + encodeParam(reObj.text));
                myBuffer.append("&address=" + encodeParam(reObj.value));
            }
        }
        return myBuffer;
    }

    /**
     * Encodes in GB2312 to match the charset that subAddressInfo declares on its form body, and
     * falls back to Uri.encode if that charset is unsupported. String.valueOf turns a null value
     * into the text "null".
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "gb2312");
        } catch (UnsupportedEncodingException e) {
            return Uri.encode(text);
        }
    }

    /**
     * Must run before onCreate touches any view; the delete action and the default row start
     * hidden until onCreate decides whether to show them.
     */
    private void initView() {
        top_back = (ImageButton) findViewById(R.id.top_back);//返回
        top_text_center = (TextView) findViewById(R.id.top_text_center);//文字提示
        pb_load = (ProgressBar) findViewById(R.id.pb_load);//加载
        et_name = (EditText) findViewById(R.id.et_name);//真实姓名
        et_callphone = (EditText) findViewById(R.id.et_callphone);//固话座机号
        et_phone = (EditText) findViewById(R.id.et_phone);//手机号码
        tv_area = (TextView) findViewById(R.id.tv_area);//选择地区
        cet_address = (ClearEditText) findViewById(R.id.cet_address);//详细地址
        fl_add = (FrameLayout) findViewById(R.id.fl_add);//添加联系人
        aSwitch = (Switch) findViewById(R.id.switch_address);//默认地址按钮
        bt_add = (Button) findViewById(R.id.bt_add);//保存地址
        et_ybcode = (EditText) findViewById(R.id.et_ybcode);//邮编
        action_edit = (TextView) findViewById(R.id.action_edit);//右上角
        action_edit.setVisibility(View.GONE);
        rl_setdef = (RelativeLayout) findViewById(R.id.rl_setdef);//设置默认
        rl_setdef.setVisibility(View.GONE);
    }


    /**
     * Requests the customer's address list; STATE is the only field of the result that is read,
     * and both callbacks hide the spinner and clear iswork.
     */
    private void getAdress() {
        OkGo.get("http://www.shop.example/shopmobile/new/address_index_mobile.jsp?action=list&customerId=" + encodeParam(Utils.getCustomer(getApplicationContext())))
                .execute(new JsonCommCallback<AddressListInfo>() {
                    @Override
                    public void onSuccess(AddressListInfo addressListInfo, Call call, Response response) {
                        String state = addressListInfo.STATE;
                        pb_load.setVisibility(View.GONE);
                        if (!"0002".equals(state)) {
                            pb_load.setVisibility(View.GONE);
                        }
                        iswork = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pb_load.setVisibility(View.GONE);
                        iswork = false;
                    }
                });
    }

    /**
     * Builds and shows the region dialog from the current state. If a chain was chosen before, its
     * entries become the tabs and the list shows the children for the last tab (addressList for
     * tab 0, allMap otherwise). Otherwise the tabs start with a single "请选择" placeholder, the
     * cached child lists are dropped and the top-level list is shown.
     */
    private void showaddress() {//弹出地址选择
        // Reset before the tabs are built; set() then moves it to the last tab.
        curPos = 0;
        ListDialog.Builder mBuilder = new ListDialog.Builder(AddressAddActivity.this);
        View dialogView = LayoutInflater.from(AddressAddActivity.this).inflate(R.layout.dialog_address_check, null);//选择地址框
        TextView title_view_text = dialogView.findViewById(R.id.title_view_text);//选择地址
        indicatorView = dialogView.findViewById(R.id.singleTab_scrollIndicatorView);//指示器
        lv_data = dialogView.findViewById(R.id.lv_data);//列表数据
        pb_load_dialog = dialogView.findViewById(R.id.pb_load_dialog);//加载
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);//关闭
        title_view_text.setText("选择地址");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.disMiss();
            }
        });
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(new ArrayList<PCCAdressInfo>());
        }
        if (titles == null) {
            titles = new ArrayList<>();//选定地址
        }
        if (allMap == null) {
            allMap = new HashMap<>();//完整地址
        }
        titles.clear();
        if (checkAddress != null && checkAddress.size() > 0) {
            titles.addAll(checkAddress);
            int pos = titles.size() - 1;
            if (pos == 0) {
                addressAdapter.data = addressList;
            } else {
                ArrayList<PCCAdressInfo> adressInfos = allMap.get(pos);
                addressAdapter.data = adressInfos;
            }
        } else {
            checkAddress = new ArrayList<>();
            PCCAdressInfo pccAdressInfo = new PCCAdressInfo();
            pccAdressInfo.text = "请选择";
            titles.add(pccAdressInfo);
            allMap.clear();
            addressAdapter.data = addressList;
        }
        lv_data.setAdapter(addressAdapter);
        // Marks and scrolls to the row picked for the last tab; any exception here is ignored so
        // the dialog still opens.
        try {
            PCCAdressInfo pccAdressInfo = titles.get(titles.size() - 1);
            addressAdapter.setAddrId(pccAdressInfo.value);
            lv_data.setSelection(pccAdressInfo.postion);
        } catch (Exception e) {

        }
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {//顶部滑动指示器
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // curPos is the tab whose list is showing; item clicks below replace the entry at
                // this index.
                curPos = select;
                PCCAdressInfo obj = titleAdapter.getCurObj(select);//获取当前点击的选择地址
                addressAdapter.setAddrId(obj.value);//详细地址编码
                if (select == 0) {
                    addressAdapter.data = addressList;//右边的数据列表
                } else {
                    ArrayList<PCCAdressInfo> adressInfos = allMap.get(select);
                    addressAdapter.data = adressInfos;
                }
                addressAdapter.notifyDataSetChanged();
                try {
                    lv_data.setSelection(obj.postion);//右边的数据定位到相应位置
                } catch (Exception e) {

                }

            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {//右边的数据列表点击
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pick on tab curPos discards the deeper tabs: with tabs [P, C, D] and curPos 1,
                // choosing a new city leaves [P, newC], and then newC's children are fetched.
                PCCAdressInfo pccAdressInfo = addressAdapter.data.get(i);
                addressAdapter.setAddrId(pccAdressInfo.value);//添加ID
                addressAdapter.notifyDataSetChanged();
                ArrayList<PCCAdressInfo> temp = new ArrayList<>();
                for (int j = 0; j <= curPos; j++) {
                    temp.add(titles.get(j));
                }
                titles.clear();
                titles.addAll(temp);
                PCCAdressInfo pccAdressInfo2 = new PCCAdressInfo();
                // A new object replaces the entry instead of editing it, so an object shared with
                // checkAddress keeps its old text and value; postion stores the tapped row for
                // scrolling back later.
                titles.set(curPos, pccAdressInfo2);
                pccAdressInfo2.text = pccAdressInfo.text;
                pccAdressInfo2.value = pccAdressInfo.value;
                pccAdressInfo2.postion = i;
                titleAdapter.setPccAdressInfos(titles);
                titleAdapter.notifyDataSetChanged();
                pb_load_dialog.setVisibility(View.VISIBLE);
                // A flag2 of 1 makes getAddressData query with this region's value as the code.
                getAddressData(curPos, pccAdressInfo, 1);
            }
        });
        set(indicatorView, titles);
        dialogg = mBuilder.listDialog1(dialogView);
        dialogg.show();

        // The dialog takes three fifths of MyApplication.height, so a height of 1920 gives 1152.
        int dialogh = MyApplication.height * 3 / 5;

        WindowManager.LayoutParams wmLp = dialogg.getWindow().getAttributes();
        wmLp.height = dialogh;//设置dialog高度
        dialogg.getWindow().setAttributes(wmLp);
        dialogg.getWindow().setWindowAnimations(R.style.dialog_shop);
    }

    /**
     * Fetches the child regions of a code and advances the dialog. With flag2 0 it requests the
     * top level with code "0" and, if the answer is non-empty, opens the dialog. Otherwise it
     * requests the children of adressInfo.value: a non-empty list adds a new tab, and an empty one
     * means the picked region is the last level, so the chain is committed.
     */
    private void getAddressData(final int flag, final PCCAdressInfo adressInfo, final int flag2) {//获取地址数据信息
        String code = "0";
        if (flag2 != 0 && adressInfo != null) {
            code = adressInfo.value;
        }
        OkGo.get("http://www.shop.example/usebean/address_find.jsp?code=" + encodeParam(code))
                .execute(new JsonCommCallback<PCCAdressList>() {
                    @Override
                    public void onSuccess(PCCAdressList pccAdressList, Call call, Response response) {
                        ArrayList<PCCAdressInfo> root = pccAdressList.root;//地址数据信息
                        pb_load.setVisibility(View.GONE);
                        if (pb_load_dialog != null) {
                            pb_load_dialog.setVisibility(View.GONE);
                        }
                        tv_area.setEnabled(true);
                        // A null or empty root means there is no deeper level; it is handled in
                        // the else branch.
                        if (root != null && root.size() > 0) {
                            if (flag2 == 0) {
                                addressList = root;
                                showaddress();
                            }
                            if (flag2 != 0) {
                                // The new level sits one tab to the right, and its list is cached
                                // under that index so it can be shown again when the user returns
                                // to that tab.
                                curPos = curPos + 1;
                                allMap.put(curPos, root);
                                PCCAdressInfo pccAdressInfo = new PCCAdressInfo();
                                pccAdressInfo.text = "请选择";
                                titles.add(pccAdressInfo);
                                addressAdapter.data = root;
                                titleAdapter.setPccAdressInfos(titles);
                                titleAdapter.notifyDataSetChanged();
                                indicatorView.setCurrentItem(curPos);
                                indicatorView.requestLayout();
                                addressAdapter.notifyDataSetChanged();
                                lv_data.setSelection(0);
                            }
                        } else {
                            // With no children, the current tabs form the full chain: they are
                            // copied into checkAddress and their texts are joined without
                            // separators into the region field.
                            if (flag2 != 0) {
                                if (checkAddress == null) {
                                    checkAddress = new ArrayList<>();
                                }
                                checkAddress.clear();
                                checkAddress.addAll(titles);
                                if (dialogg != null && dialogg.isShowing()) {
                                    dialogg.disMiss();
                                }
                                StringBuffer myBuffer = new StringBuffer();
                                for (PCCAdressInfo reObj : checkAddress) {
                                    if (reObj != null) {
                                        myBuffer.append(reObj.text);
                                    }
                                }
                                tv_area.setText(myBuffer.toString());
                            } else {
                                // The top-level request returned nothing, so no dialog is opened.
                                ToastUtil.toastMsg(getApplicationContext(), "没有数据");
                            }
                        }
                        // Cleared here and in onError, so both outcomes release the busy flag.
                        iswork = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pb_load.setVisibility(View.GONE);
                        iswork = false;
                        tv_area.setEnabled(true);
                        if (pb_load_dialog != null) {
                            pb_load_dialog.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fills the form from the address being edited. The region text joins province, city and
     * district, and the switch and isDefault are set from IS_DEFAULT.
     */
    public void setShow(AddressInfo addressInfo) {//用于编辑地址设置内容
        String cusName = "";
        cusName += addressInfo.CUS_NAME;
        et_name.setText(cusName);//设置真实姓名
        et_name.setSelection(cusName.length() - 1);

        String phoneOne = "";
        phoneOne += addressInfo.MOBILE;
        et_phone.setText(phoneOne);//设置手机号码
        et_phone.setSelection(phoneOne.length() - 1);

        String province = addressInfo.PROVINCE;//省
        String city = addressInfo.CITY;//市
        String area = addressInfo.DISTRICT;//区
        String phoneTwo = "";
        phoneTwo += addressInfo.ADDRESS;//详细地址
        String codeText = province + city + area;
        tv_area.setText(codeText);//设置所在地区
        cet_address.setText(phoneTwo);
        cet_address.setSelection(phoneTwo.length() - 1);

        String code = "";
        code += addressInfo.POST;//邮编
        et_ybcode.setText(code);
        // Math.max keeps the cursor index at 0 when the postcode is empty.
        et_ybcode.setSelection(Math.max(0, code.length() - 1));
        String phone = addressInfo.PHONE;
        // The values "0-0-0" and "0-0" are treated as no landline and shown as an empty field.
        if (phone != null && !"".equals(phone.trim()) && !"0-0-0".equals(phone) && !"0-0".equals(phone)) {
            et_callphone.setText(phone);//固定电话
        } else {
            et_callphone.setText("");
        }

        // Only "1" counts as default; setChecked also fires the switch listener, which sets
        // isDefault to the same value.
        if ("1".equals(addressInfo.IS_DEFAULT)) {
            aSwitch.setChecked(true);//默认地址
            isDefault = true;
        } else {
            aSwitch.setChecked(false);
            isDefault = false;
        }
    }

    /**
     * Index of the dialog tab whose list is shown; it is updated by set(), by tab selection and by
     * each non-empty child fetch.
     */
    private int curPos = 0;

    /**
     * Binds the tab list to the indicator, creating TitleAdapter only once so later calls keep its
     * current list. It also styles the red underline and the text colours, then selects the last
     * tab and moves curPos there, so three tabs put it at 2.
     */
    private void set(Indicator fixedIndicatorView, ArrayList<PCCAdressInfo> dotList) {

        if (titleAdapter == null) {
            titleAdapter = new TitleAdapter(dotList);
        }
        fixedIndicatorView.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        fixedIndicatorView.setScrollBar(new ColorBar(getApplicationContext(), Color.RED, 5));// 设置滚动下方的颜色-红色
        OnTransitionTextListener listener = new OnTransitionTextListener().setColor(Color.RED, Color.BLACK);// 设置滚动时的颜色
        listener.setSize(12f, 12f);
        fixedIndicatorView.setOnTransitionListener(listener);
        int len = dotList.size();
        fixedIndicatorView.setCurrentItem(len - 1, true);
        curPos = len - 1;
    }

    /**
     * 跟随视图点击自定义的Adapter
     */
    private class TitleAdapter extends Indicator.IndicatorAdapter {

        /**
         * Backing list; set() and the dialog code pass titles itself, so changes to titles appear
         * after notifyDataSetChanged.
         */
        private ArrayList<PCCAdressInfo> pccAdressInfos = new ArrayList<>();

        public TitleAdapter(ArrayList<PCCAdressInfo> pccAdressInfos) {
            this.pccAdressInfos = pccAdressInfos;
        }

        @Override
        public int getCount() {
            return pccAdressInfos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top_address, parent, false);
            }
            PCCAdressInfo pccAdressInfo = pccAdressInfos.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(pccAdressInfo.text);
            // Each tab is 20% wider than its measured text, so text measuring 50 px gets a 60 px
            // tab.
            int wid = (int) (getTextWidth(textView) * 1.2f);
            textView.setWidth(wid);
            return convertView;
        }

        // 测量文字长度
        private int getTextWidth(TextView tv) {
            // Returns the right edge of the text bounds measured with the view's own paint, or 0
            // for a null view.
            if (tv == null)
                return 0;
            Rect rect = new Rect();
            String str = tv.getText().toString();
            tv.getPaint().getTextBounds(str, 0, str.length(), rect);
            return rect.left + rect.width();
        }

        public void setPccAdressInfos(ArrayList<PCCAdressInfo> pccAdressInfos) {
            this.pccAdressInfos = pccAdressInfos;
        }

        /**
         * Used when a tab is selected, to get the region whose value and row position the list
         * should restore.
         */
        public PCCAdressInfo getCurObj(int position) {
            return pccAdressInfos.get(position);
        }
    }

    /**
     * Lists the regions of one level and highlights the row whose value equals addrId with a red
     * name and a visible check mark; the dialog code swaps data directly and then calls
     * notifyDataSetChanged.
     */
    class AddressAdapter extends BaseAdapter<PCCAdressInfo> {

        private String addrId = "";

        public AddressAdapter(List<PCCAdressInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HodlerView hodlerView;
            // Rows are reused through the tag holder, so only new rows inflate the layout.
            if (convertView == null) {
                hodlerView = new HodlerView();
                convertView = View.inflate(getApplication(), R.layout.item_address_name, null);
                hodlerView.tv_name = convertView.findViewById(R.id.tv_name);
                hodlerView.iv_check = convertView.findViewById(R.id.iv_check);
                convertView.setTag(hodlerView);
            } else {
                hodlerView = (HodlerView) convertView.getTag();
            }

            PCCAdressInfo pccAdressInfo = data.get(position);
            String value = pccAdressInfo.value;
            String text = pccAdressInfo.text;
            if (value.equals(addrId)) {
                hodlerView.iv_check.setVisibility(View.VISIBLE);
                hodlerView.tv_name.setTextColor(Color.RED);
            } else {
                hodlerView.iv_check.setVisibility(View.GONE);
                hodlerView.tv_name.setTextColor(Color.BLACK);
            }

            hodlerView.tv_name.setText(text);//地区

            return convertView;
        }

        /**
         * Takes effect only after the caller calls notifyDataSetChanged.
         */
        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }

        class HodlerView {
            TextView tv_name;
            ImageView iv_check;
        }
    }

    /**
     * On a press outside the focused EditText, hides the soft keyboard and then dispatches
     * normally. Every other action goes to the window first and falls back to onTouchEvent, so
     * views still receive moves and releases.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);


    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle or on its edge. For a field at left 100 and width 200, with y inside the field, a
     * touch at x 100 or x 350 hides the keyboard but one at x 150 does not.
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
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            Uri contactData = data.getData();
            String[] phoneContacts = getPhoneContacts(contactData);
            try {
                if (phoneContacts != null) {
                    et_name.setText(phoneContacts[0]);
                    String phoneNumber = phoneContacts[1];
                    et_phone.setText(formatPhoneNum(phoneNumber));
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * 获取手机联系人
     */
    private String[] getPhoneContacts(Uri contactData) {
        // Index 0 holds the display name and index 1 the number. Null is returned when the query
        // yields no cursor or no rows, and the cursor is closed on both the found and the empty
        // paths.
        String[] contact = new String[2];
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contact[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
        }else {
            return null;
        }
        return contact;
    }

    /**
     * 格式化联系人的电话中的+86
     */
    private String formatPhoneNum(String phoneNumber) {
        // Removes a "+86" prefix and then every non-digit, so "+86 139-1234-5678" becomes
        // "13912345678".
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(phoneNumber);
        phoneNumber = m.replaceAll("");
        return phoneNumber;
    }


    /**
     * Posts an insert (flag 1), update (2) or delete (3) as a GB2312 form body with the customer
     * id placed before params. Any other flag shows an error and clears the busy state without
     * sending. Callers set iswork and show pb_load before calling.
     */
    private void subAddressInfo(final int flag, String params) {
        String customerId = encodeParam(Utils.getCustomer(getApplicationContext()));
        String body = "";
        if (1 == flag) {
            body = "action=insert" + "&customerId=" + customerId + "&" + params;
        } else if (2 == flag) {
            body = "action=update" + "&customerId=" + customerId + "&" + params;
        } else if (3 == flag) {
            body = "action=del" + "&customerId=" + customerId + "&" + params;
        } else {
            pb_load.setVisibility(View.GONE);
            iswork = false;
            ToastUtil.toastMsg(getApplicationContext(), "数据错误");
            return;
        }
        //采用字符串的方式提交表单
        OkGo.post("http://www.shop.example/shopmobile/new/address_index_mobile.jsp")
                .requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), body))
                .execute(new JsonCommCallback<AddressInfo>() {
                    @Override
                    public void onSuccess(AddressInfo s, Call call, Response response) {
                        String state = s.STATE;
                        pb_load.setVisibility(View.GONE);
                        // State "0002" counts as success: insert and update return result code 2
                        // and delete returns 3, each with the response under "bean", and the
                        // activity then closes. Any other state shows the server's MESSAGE and
                        // leaves the form open.
                        if ("0002".equals(state)) {
                            if (1 == flag) {
                                ToastUtil.toastMsg(getApplicationContext(), "添加成功");
                                Intent intent = new Intent();
                                intent.putExtra("bean", s);
                                setResult(2, intent);
                                finish();
                            } else if (2 == flag) {
                                ToastUtil.toastMsg(getApplicationContext(), "修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("bean", s);
                                setResult(2, intent);
                                finish();
                            } else if (3 == flag) {
                                Intent intent = new Intent();
                                intent.putExtra("bean", s);
                                setResult(3, intent);
                                finish();
                                ToastUtil.toastMsg(getApplicationContext(), "删除成功");
                            }
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), s.MESSAGE);
                        }
                        // Cleared after both success and server-side refusal, so the user can
                        // retry.
                        iswork = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pb_load.setVisibility(View.GONE);
                        iswork = false;
                        // On a network or parsing failure the form stays open with its input
                        // intact.
                        ToastUtil.toastMsg(getApplicationContext(), "服务网络异常");
                    }
                });
    }
}
