/*
 * Shows a customer's saved delivery addresses, loaded from the shop server, either to manage them
 * (mFlag 0) or to pick one for the caller (mFlag 1). onCreate reads the launch extras, binds the
 * list to AddressAdapter and starts getAdress. The adapter's row buttons either open
 * AddressAddActivity for a result or post changes through subAddressInfo. Editor results come back
 * through onActivityResult, which either reloads via reflush or passes the chosen address up to
 * the caller. The iswork flag is shared by all these paths: it is set before each request and
 * cleared in its callbacks, and taps are refused while it is set.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.AddressListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddressListActivity extends Activity {
    private ImageButton top_back;
    private TextView top_text_center;
    private ProgressBar pb_load;
    private ListView lv_main;
    private TextView tv_list_empty;
    private boolean iswork;
    private Button bt_add;
    /**
     * Address the caller marked as current, passed in as "bean"; only its ID is used, to highlight
     * the matching row in selection mode.
     */
    private AddressInfo addressInfo;
    private AddressAdapter addressAdapter;
    /**
     * Stays null when no "bean" extra was given, so no row matches it.
     */
    private String cId;
    /**
     * 0 gives the management screen and 1 the selection screen; any other value leaves the title
     * unset and uses management-style rows.
     */
    private int mFlag=0;
    private View ll_touming;
    private boolean ischanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        Intent intent = getIntent();
        // Read before initView so cId is ready by the time the first rows are drawn.
        addressInfo = (AddressInfo) intent.getSerializableExtra("bean");
        mFlag = intent.getIntExtra("flag", 0);
        if (addressInfo != null) {
            cId = addressInfo.ID;
        }
        initView();

        if (mFlag == 0) {
            top_text_center.setText("地址管理");
        } else if (1 == mFlag) {
            top_text_center.setText("选择地址");
        }

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts with an empty list so the ListView has an adapter before the network reply
        // replaces its data.
        addressAdapter = new AddressAdapter(new ArrayList<AddressInfo>());
        lv_main.setAdapter(addressAdapter);

        //当为选择地址,并且有条目,点击之后选择当前地址.
        if (1 == mFlag) {
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Disabling the list blocks a second tap from sending another result while
                    // finish is still pending.
                    lv_main.setEnabled(false);
                    AddressInfo info = addressAdapter.data.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("bean", info);
                    // Result code 2 is the value the caller receives for a picked address;
                    // onActivityResult forwards the same code from the editor for request 66.
                    setResult(2, intent);
                    finish();
                }
            });
        }
        // Spinner on and iswork set before the first fetch, so the add button is refused until the
        // list has loaded or failed.
        tv_list_empty.setVisibility(View.GONE);
        pb_load.setVisibility(View.VISIBLE);
        iswork = true;
        getAdress();
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswork) {
                    ToastUtil.toastMsg(getApplicationContext(), "稍后重试");
                    return;
                }
                // startActivityForResult returns at once, so the button is re-enabled right after
                // the launch rather than when the editor closes.
                bt_add.setEnabled(false);
                //选择地址的部分
                if (1 == mFlag) {
                    // In selection mode the editor runs under request 66, whose result code 2 is
                    // forwarded to this screen's caller.
                    Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                    intent.putExtra("flag", 11);
                    intent.putExtra("setdef", true);
                    startActivityForResult(intent, 66);
                } else {
                    // In management mode the editor runs under request 68; result code 2 triggers
                    // a reload.
                    Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                    intent.putExtra("flag", 21);
                    intent.putExtra("setdef", false);
                    startActivityForResult(intent, 68);
                }
                bt_add.setEnabled(true);
            }
        });
    }

    private void initView() {
        top_back = (ImageButton) findViewById(R.id.top_back);
        top_text_center = (TextView) findViewById(R.id.top_text_center);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        lv_main = (ListView) findViewById(R.id.lv_main);
        tv_list_empty = (TextView) findViewById(R.id.tv_list_empty);
        bt_add = (Button) findViewById(R.id.bt_add);
    }

    private void getAdress() {
        // The customer ID from Utils.getCustomer is appended unencoded as the only query value
        // besides the action.
        String url = "http://www.shop.example/mobile/new/address_index_mobile.jsp" + "?action=list&customerId=" + Utils.getCustomer(getApplicationContext());
        OkGo.get(url).execute(new JsonCommCallback<AddressListInfo>() {
            @Override
            public void onSuccess(AddressListInfo bean, Call call, Response response) {
                final String state = bean.STATE;
                pb_load.setVisibility(View.GONE);
                // "0002" is the only state treated as success here; any other state shows the
                // empty-list message, even when the server sent rows.
                if ("0002".equals(state)) {
                    tv_list_empty.setVisibility(View.GONE);
                    // The adapter's list is replaced by the server's root list rather than merged,
                    // so this list object is the one reflush later clears.
                    addressAdapter.data = bean.root;
                    addressAdapter.notifyDataSetChanged();
                } else {
                    pb_load.setVisibility(View.GONE);
                    tv_list_empty.setText("还没有设置收货地址,现在添加吧");
                    tv_list_empty.setVisibility(View.VISIBLE);
                }
                // Cleared only after the UI is updated, so taps during loading are still refused.
                iswork = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pb_load.setVisibility(View.GONE);
                iswork = false;
                tv_list_empty.setText("访问异常,点击重试");
                tv_list_empty.setVisibility(View.VISIBLE);
                // On failure the empty-text view becomes a retry control that sets the busy state
                // again and repeats the same fetch.
                tv_list_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pb_load.setVisibility(View.VISIBLE);
                        iswork = true;
                        getAdress();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection made in the editor under request 66 ends this screen as well, handing the
        // editor's result intent straight to the caller.
        if (66 == requestCode && 2 == resultCode) {
            setResult(resultCode, data);
            finish();
            return;
        } else if (67 == requestCode && 2 == resultCode) {
            reflush();
        } else if (67 == requestCode && 1 == resultCode) {
            reflush();
        } else if (67 == requestCode && 3 == resultCode) {
            reflush();
        } else if (68 == requestCode && 2 == resultCode) {
            reflush();
        }
    }

    /**
     * Clears the visible rows before fetching so stale addresses are not shown while the spinner
     * runs; iswork blocks row actions until the reply arrives.
     */
    private void reflush() {
        pb_load.setVisibility(View.VISIBLE);
        iswork = true;
        addressAdapter.data.clear();
        addressAdapter.notifyDataSetChanged();
        getAdress();
    }

    /**
     * Encodes in GB2312 to match the charset declared on the POST body. Prefixing "" makes a null
     * argument the text null rather than throwing; if GB2312 is unsupported the raw text is
     * returned.
     */
    private String enc(String s) {
        try {
            return URLEncoder.encode("" + s, "GB2312");
        } catch (UnsupportedEncodingException e) {
            return "" + s;
        }
    }


    /**
     * 新建地址,修改地址,删除地址方法的调用
     */
    private void subAddressInfo(final int flag, String url) {
        // flag picks the server action: 1 insert, 2 update, 3 del. url holds the already-built
        // field pairs, which are joined after the action and customer ID.
        String body = null;
        String customerId = Utils.getCustomer(getApplicationContext());
        if (1 == flag) {
            body = "action=insert&customerId=" + customerId + "&" + url;
        } else if (2 == flag) {
            body = "action=update&customerId=" + customerId + "&" + url;
        } else if (3 == flag) {
            body = "action=del&customerId=" + customerId + "&" + url;
        } else {
            // Any other flag ends the busy state here, since no callback will run to clear it.
            pb_load.setVisibility(View.GONE);
            iswork = false;
            ToastUtil.toastMsg(getApplicationContext(), "数据错误");
            return;
        }

        // Sent as a form body rather than a query string, with the gb2312 charset declared so the
        // server decodes the enc output.
        OkGo.post("http://www.shop.example/mobile/new/address_index_mobile.jsp").requestBody(
                RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), body
                )).execute(new JsonCommCallback<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo bean, Call call, Response response) {

                final String state = bean.STATE;
                pb_load.setVisibility(View.GONE);
                // The busy state is cleared before any reflush, which then sets it again for the
                // reload.
                iswork = false;
                if ("0002".equals(state)) {
                    // An insert only shows a toast; the list is not reloaded here.
                    if (1 == flag) {
                        ToastUtil.toastMsg(getApplicationContext(), "添加成功");
                    } else if (2 == flag) {
                        ToastUtil.toastMsg(getApplicationContext(), "修改成功");
                        reflush();
                    } else if (3 == flag) {
                        reflush();
                        ToastUtil.toastMsg(getApplicationContext(), "删除成功");
                    }
                } else {
                    ToastUtil.toastMsg(getApplicationContext(), bean.MESSAGE);
                    if (2 == flag) {
                        // A failed update redraws the rows so the checkbox the user tapped goes
                        // back to the state in the data.
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pb_load.setVisibility(View.GONE);
                iswork = false;
                if (2 == flag) {
                    // Same redraw on a network failure so the default checkbox does not stay
                    // ticked for an update that did not happen.
                    addressAdapter.notifyDataSetChanged();
                }
                ToastUtil.toastMsg(getApplicationContext(), "服务网络异常");
            }
        });
    }

    class AddressAdapter extends BaseAdapter<AddressInfo> {

        public AddressAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            HodlerView holder;
            if (null == convertView) {
                holder = new HodlerView();
                convertView = View.inflate(getApplication(), R.layout.item_address_list, null);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.ll_end_option = (LinearLayout) convertView.findViewById(R.id.ll_end_option);
                holder.ll_edit_root = (LinearLayout) convertView.findViewById(R.id.ll_edit_root);
                holder.cb_cart1_shop = (CheckBox) convertView.findViewById(R.id.cb_cart1_shop);
                holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
                holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
                convertView.setTag(holder);
            } else {
                holder = (HodlerView) convertView.getTag();
            }
            final AddressInfo addressInfo = data.get(i);
            final String id = addressInfo.ID;
            final String cusName = addressInfo.CUS_NAME;
            final String mobile = addressInfo.MOBILE;

            final String province = addressInfo.PROVINCE;
            final String city = addressInfo.CITY;
            final String district = addressInfo.DISTRICT;
            final String address = addressInfo.ADDRESS;
            final String isdef = addressInfo.IS_DEFAULT;
            final String code = addressInfo.CODE;
            // Joining with "" keeps phone and post non-null, so phone.matches below cannot throw;
            // a null value becomes the text null, which fails the pattern.
            final String phone = "" + addressInfo.PHONE;
            final String post = "" + addressInfo.POST;

            if (1 == mFlag) {
                holder.ll_end_option.setVisibility(View.GONE);
                holder.ll_edit_root.setVisibility(View.VISIBLE);
                final HodlerView hodlerView = holder;
                // id must be non-null here; a row whose ID equals cId gets the check mark and a
                // red name, and every other row is reset to hidden and black because views are
                // recycled.
                if (id.equals(cId)) {
                    holder.iv_check.setVisibility(View.VISIBLE);
                    holder.tv_name.setTextColor(Color.RED);
                } else {
                    holder.iv_check.setVisibility(View.GONE);
                    holder.tv_name.setTextColor(Color.BLACK);
                }
                // IS_DEFAULT "1" marks the default address; the suffix 默认 means "default".
                if ("1".equals(isdef)) {
                    holder.tv_name.setText(cusName + "        " + mobile + "    默认");
                } else {
                    holder.tv_name.setText(cusName + "        " + mobile);
                }
                holder.tv_address.setText(province + city + district + " " + address);
                holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hodlerView.iv_edit.setEnabled(false);
                        Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                        intent.putExtra("info", addressInfo);
                        intent.putExtra("flag", 12);
                        // The editor is told setdef true only when this address is not already the
                        // default.
                        if ("1".equals(isdef)) {
                            intent.putExtra("setdef", false);
                        } else {
                            intent.putExtra("setdef", true);
                        }
                        startActivityForResult(intent, 66);
                        hodlerView.iv_edit.setEnabled(true);
                    }
                });
            } else {
                holder.ll_end_option.setVisibility(View.VISIBLE);
                holder.ll_edit_root.setVisibility(View.GONE);
                holder.tv_name.setText(cusName + "    " + mobile);
                holder.tv_address.setText(province + city + district + " " + address);
                // The default row's box is ticked and disabled, so a click listener left on a
                // recycled view cannot fire for it.
                if ("1".equals(isdef)) {
                    holder.cb_cart1_shop.setChecked(true);
                    holder.cb_cart1_shop.setEnabled(false);
                    holder.cb_cart1_shop.setText("默认地址");
                    ischanged=true;
                } else {
                    holder.cb_cart1_shop.setChecked(false);
                    holder.cb_cart1_shop.setEnabled(true);
                    holder.cb_cart1_shop.setText("设为默认");
                    holder.cb_cart1_shop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click has already toggled the box on screen; if a request is
                            // running, the tap is dropped and the box keeps its toggled look until
                            // the next redraw.
                            ischanged=true;
                            if (iswork) return;
                            iswork=true;
                            pb_load.setVisibility(View.VISIBLE);

                            String p1 = "";
                            String p2 = "";
                            // 固定电话拆分为区号和号码
                            if (phone.matches("^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$")) {
                                p1 = phone.substring(0, phone.indexOf("-"));
                                p2 = phone.substring(phone.indexOf("-") + 1);
                            }
                            // The row's CODE value is sent as the address parameter, and its
                            // ADDRESS text as addr in the next line.
                            String temp = "province=" + enc(province) + "&city=" + enc(city) + "&area=" + enc(district) + "&address=" + enc(code);
                            // The whole record is resent with IS_DEFAULT=1, so the update rewrites
                            // every field from the row's current data.
                            String url = "id=" + enc(addressInfo.ID) + "&name=" + enc(cusName) + "&addr=" + enc(address) + "&mobilePhone=" + enc(mobile) + "&postNum=" + enc(post) + "&" + temp + "&phone2=" + enc(p2) + "&phone1=" + enc(p1) + "&IS_DEFAULT=1";
                            subAddressInfo(2, url);
                        }
                    });
                }
                final HodlerView hodlerView = holder;
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edits are refused while a request is running; request 67 lets
                        // onActivityResult reload on result codes 1, 2 or 3.
                        if (iswork) return;
                        hodlerView.tv_edit.setEnabled(false);
                        Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                        intent.putExtra("info", addressInfo);
                        intent.putExtra("flag", 22);
                        intent.putExtra("setdef", false);
                        startActivityForResult(intent, 67);
                        hodlerView.tv_edit.setEnabled(true);
                    }
                });
                holder.tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iswork) return;
                        // Delete asks for confirmation first; only the OK handler sets the busy
                        // state and posts the del action.
                        AlertCommDialog dialog = new AlertCommDialog(AddressListActivity.this);
                        dialog.setContent("确定删除地址吗?");
                        dialog.setEventOk(new AlertCommDialog.OnclickOk() {
                            @Override
                            public void event() {
                                iswork = true;
                                pb_load.setVisibility(View.VISIBLE);
                                // The ID is sent without enc, unlike the fields in the update
                                // body.
                                String url = "id=" + addressInfo.ID;
                                subAddressInfo(3, url);
                            }
                        });
                        dialog.show();
                    }
                });
            }
            if (lv_main.getCount() == 1) {
                if (!holder.cb_cart1_shop.isChecked()) {
                    String p1 = "";
                    String p2 = "";
                    if (phone.matches("^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$")) {
                        p1 = phone.substring(0, phone.indexOf("-"));
                        p2 = phone.substring(phone.indexOf("-") + 1);
                    }
                    String temp = "province=" + province + "&city=" + city + "&area=" + district + "&address=" + code;
                    String url = "id=" + addressInfo.ID + "&name=" + cusName + "&addr=" + address + "&mobilePhone=" + mobile + "&postNum=" + post + "&" + temp + "&phone2=" + p2 + "&phone1=" + p1 + "&IS_DEFAULT=1";
                }
            }
            return convertView;
        }

        /**
         * Caches one row's child views; it is created once per inflated row and read back from the
         * view's tag on reuse.
         */
        class HodlerView {
            ImageView iv_check;
            ImageView iv_edit;
            TextView tv_name;
            TextView tv_address;

            LinearLayout ll_end_option;
            LinearLayout ll_edit_root;
            CheckBox cb_cart1_shop;
            TextView tv_edit;
            TextView tv_del;
        }

    }

}
