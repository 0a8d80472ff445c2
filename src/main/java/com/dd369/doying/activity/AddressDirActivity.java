/*
 * Shows one saved delivery address passed in through the Intent extra "addressinfo", lets the user
 * edit or delete it, and reports the outcome to the caller through setResult. onCreate fills the
 * form from the AddressInfo and wires the buttons. The region label starts a picker activity, and
 * onActivityResult stores the region it returns into mMap. The edit button validates the fields
 * and calls editInfo, which splits the landline, takes the region parameters from mMap or from the
 * original AddressInfo, and posts them; the delete button calls deleAdd. Both requests answer
 * through a Handler switched on NetUtils status codes, and both store their handle in httpHandler
 * so onDestroy can cancel the latest one.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits or deletes the address held in ainfo. On success it finishes with result code 160 after an
 * update or 150 after a delete; otherwise it stays open so the user can retry.
 */
public class AddressDirActivity
  extends Activity {
    private TextView addnew_adrp;
    private EditText addnew_adrxx;
    private EditText addnew_adryx;
    private EditText addnew_mob;
    private EditText addnew_name;
    private EditText addnew_tel;
    private ImageView address_back;
    private TextView address_delete;
    private TextView address_edit;
    /**
     * Handle of the most recent request. editInfo and deleAdd both overwrite it, so onDestroy can
     * reach only the last request started.
     */
    private HttpHandler<String> httpHandler;
    private TextView person_title_text;
    private ImageView pro_sharde;
    /**
     * Created in onCreate and shown before each request; each validation failure and each response
     * branch dismisses it again.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * Reads the address, fills the form and registers the four click listeners; nothing is sent
     * until the user presses edit or delete.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.activity_addressdir);
        ainfo = (AddressInfo) getIntent().getSerializableExtra("addressinfo");
        // The trimmed ID is kept in a final local so the edit and delete listeners can pass it as
        // the id query parameter.
        final String id = ainfo.ID.trim();
        this.address_delete = ((TextView) findViewById(R.id.address_delete));
        this.address_edit = ((TextView) findViewById(R.id.address_edit));
        this.addnew_name = ((EditText) findViewById(R.id.addnew_name));
        this.addnew_adrp = ((TextView) findViewById(R.id.addnew_adrp));
        this.addnew_adrxx = ((EditText) findViewById(R.id.addnew_adrxx));
        this.addnew_adryx = ((EditText) findViewById(R.id.addnew_adryx));
        this.addnew_tel = ((EditText) findViewById(R.id.addnew_tel));
        this.addnew_mob = ((EditText) findViewById(R.id.addnew_mob));
        this.person_title_text = ((TextView) findViewById(R.id.person_title_text));
        this.addnew_mob = ((EditText) findViewById(R.id.addnew_mob));
        this.address_back = ((ImageView) findViewById(R.id.person_title_return));
        this.pro_sharde = ((ImageView) findViewById(R.id.pro_sharde));
        // The title bar's extra icon is hidden because this screen does not use it.
        this.pro_sharde.setVisibility(View.GONE);
        this.person_title_text.setText("管理收货地址");
        this.addnew_name.setText(this.ainfo.CUS_NAME);
        // The label shows province, city and district joined with no separator; it is display
        // only, since the values sent come from ainfo or mMap.
        this.addnew_adrp.setText(this.ainfo.PROVINCE + this.ainfo.CITY + this.ainfo.DISTRICT);
        this.addnew_adrxx.setText(this.ainfo.ADDRESS);
        this.addnew_adryx.setText(this.ainfo.POST);
        this.addnew_tel.setText(this.ainfo.PHONE);
        this.addnew_mob.setText(this.ainfo.MOBILE);
        PushAgent.getInstance(this).onAppStart();
        if (this.ainfo == null) {
            Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences preferences2 = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Customer id saved under "loginInfo"; when none is stored the empty default is placed as
        // is into both request URLs.
        final String customerid = preferences2.getString("CUSTOMER_ID", "");
        this.progressDialog = Utils.getPd(this, "正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
        this.address_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddressDirActivity.this.finish();
            }
        });
        this.address_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown and the button disabled before the request so a second tap
                // cannot start another delete; deleAdd's handler re-enables the button afterwards.
                AddressDirActivity.this.progressDialog.show();
                AddressDirActivity.this.address_delete.setEnabled(false);
                AddressDirActivity.this.deleAdd(customerid, id);
            }
        });
        this.addnew_adrp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 100 is passed, but onActivityResult dispatches on the result code
                // alone.
                Intent intent = new Intent(AddressDirActivity.this, PCCAddressActivity.class);
                AddressDirActivity.this.startActivityForResult(intent, 100);
            }
        });
        this.address_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown and the button disabled first, so each validation failure
                // below dismisses the dialog and re-enables the button before returning.
                AddressDirActivity.this.progressDialog.show();
                AddressDirActivity.this.address_edit.setEnabled(false);
                String custom_name = AddressDirActivity.this.addnew_name.getText().toString().trim();
                String custom_idp = AddressDirActivity.this.addnew_adrp.getText().toString().trim();
                String custom_idxx = AddressDirActivity.this.addnew_adrxx.getText().toString().trim();
                String custom_idyx = AddressDirActivity.this.addnew_adryx.getText().toString().trim();
                String custom_tel = AddressDirActivity.this.addnew_tel.getText().toString().trim();
                String custom_mob = AddressDirActivity.this.addnew_mob.getText().toString().trim();
                if ("".equals(custom_name)) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "收货人姓名不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(custom_idp)) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "请选择所在地区", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(custom_idxx)) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "请填写详细联系地址", Toast.LENGTH_LONG).show();
                    return;
                }
                // The postal code is required and must be exactly six digits, so an empty field
                // also fails here, unlike the optional phone checks below.
                if (!custom_idyx.matches("\\d{6}")) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "邮编填写有误", Toast.LENGTH_LONG).show();
                    return;
                }
                // A landline is optional, but when given it must be 10 or 11 digits, which leaves
                // editInfo at least ten characters to split.
                if ((!"".equals(custom_tel)) && (!custom_tel.matches("\\d{10,11}"))) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "电话填写有误", Toast.LENGTH_LONG).show();
                    return;
                }
                // A mobile number is optional; when given it must be exactly 11 digits.
                if ((!"".equals(custom_mob)) && (!custom_mob.matches("\\d{11}"))) {
                    AddressDirActivity.this.progressDialog.dismiss();
                    AddressDirActivity.this.address_edit.setEnabled(true);
                    Toast.makeText(AddressDirActivity.this.getBaseContext(), "手机号码填写有误", Toast.LENGTH_LONG).show();
                    return;
                }
                // The region text is only checked for emptiness here; the region values themselves
                // reach the server through mMap or ainfo inside editInfo.
                AddressDirActivity.this.editInfo(customerid, custom_name, custom_idxx, custom_idyx, custom_tel, custom_mob, id);
            }
        });
    }
    
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below so Umeng analytics can track this screen's
        // visible time.
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Address being managed, read from the Intent in onCreate; its CODE, PROVINCE, CITY and
     * DISTRICT are the region values sent when no new region was picked.
     */
    AddressInfo ainfo = null;

    /**
     * Region values from the picker, keyed by request parameter name (province, city, area,
     * address); it stays empty until onActivityResult stores a pick.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    /**
     * Handed unchanged to NetUtils.postHttp and NetUtils.getHttp.
     */
    private HttpUtils httpUtils = null;


    /**
     * Builds a GBK-encoded POST body from the validated form values and posts it to the update
     * action, with customerId and id in the query string.
     */
    public void editInfo(String customerid, String usreName, String addr, String postNum, String phoneP, String phon2, String id) {
        String custom_telp = "";
        String custom_telxx = "";
        RequestParams params = new RequestParams("GBK");
        // A null or empty landline still sends phone1 and phone2, both as empty strings, through
        // the else branch.
        if ((phoneP != null) && (!"".equals(phoneP))) {
            int local = phoneP.trim().length();
            // The six listed three-digit prefixes are split after three characters: "02112345678"
            // gives phone1 "021" and phone2 "12345678".
            if (phoneP.startsWith("020")) {
                custom_telp = "020";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);
            } else if (phoneP.startsWith("021")) {
                custom_telp = "021";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);

            } else if (phoneP.startsWith("022")) {
                custom_telp = "022";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);

            } else if (phoneP.startsWith("023")) {
                custom_telp = "023";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);

            } else if (phoneP.startsWith("852")) {
                custom_telp = "852";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);

            } else if (phoneP.startsWith("853")) {
                custom_telp = "853";
                custom_telxx = phoneP.substring(3);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);
            } else {
                // Any other number is split after four characters: "07551234567" gives phone1
                // "0755" and phone2 "1234567".
                custom_telp = phoneP.substring(0, 4);
                custom_telxx = phoneP.substring(4);
                params.addBodyParameter("phone1", custom_telp);
                params.addBodyParameter("phone2", custom_telxx);
            }
        } else {
            custom_telp = "";
            custom_telxx = "";
            params.addBodyParameter("phone1", custom_telp);
            params.addBodyParameter("phone2", custom_telxx);
        }
        params.addBodyParameter("name", usreName);
        // With no pick, the stored region is sent, with ainfo.CODE as the address parameter. After
        // a pick only the keys in mMap are sent, so a result-112 pick sends province and address
        // but no city or area.
        if(mMap.size()==0){
            params.addBodyParameter("address", ainfo.CODE);
            params.addBodyParameter("province", ainfo.PROVINCE);
            params.addBodyParameter("city", ainfo.CITY);
            params.addBodyParameter("area", ainfo.DISTRICT);
        }else {
            // mMap keys are the request parameter names themselves, so each entry is added
            // unchanged.
            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        params.addBodyParameter("addr", addr);
        params.addBodyParameter("postNum", postNum);
        // phon2 carries the mobile number; an empty string is sent when that field was left blank.
        params.addBodyParameter("mobilePhone", phon2);//手机号码

        // The Handler is created on the thread running the click listener, so handleMessage can
        // update views directly; msg.obj is cast to String below.
        httpHandler=NetUtils.postHttp(httpUtils, "http://www.shop.example/shopmobile/address_index_mobile.jsp?action=update&customerId=" + customerid + "&id=" + id,params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String obj = (String) msg.obj;
                        try {
                            // A null body makes trim throw, and the catch turns that into the
                            // retry toast.
                            String string = obj.trim();
                            // "0002" ends the screen with result 160, and "0001" and "0005" show a
                            // toast. Any other reply shows nothing, but the dialog and button are
                            // restored in every case.
                            if ("0002".equals(string)) {
                                AddressDirActivity.this.address_edit.setEnabled(true);
                                AddressDirActivity.this.progressDialog.dismiss();
                                AddressDirActivity.this.setResult(160);
                                AddressDirActivity.this.finish();
                            } else if ("0001".equals(string)) {
                                Toast.makeText(AddressDirActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                            } else if ("0005".equals(string)) {
                                Toast.makeText(AddressDirActivity.this, "查无此项内容", Toast.LENGTH_SHORT).show();
                            }
                            AddressDirActivity.this.address_edit.setEnabled(true);
                            AddressDirActivity.this.progressDialog.dismiss();
                        } catch (Exception e1) {
                            AddressDirActivity.this.progressDialog.dismiss();
                            AddressDirActivity.this.address_edit.setEnabled(true);
                            Toast.makeText(AddressDirActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // FAIL and EXCEP also restore the dialog and button; they differ only in the
                    // toast text.
                    case NetUtils.FAIL:
                        AddressDirActivity.this.progressDialog.dismiss();
                        AddressDirActivity.this.address_edit.setEnabled(true);
                        Toast.makeText(AddressDirActivity.this.getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        AddressDirActivity.this.progressDialog.dismiss();
                        AddressDirActivity.this.address_edit.setEnabled(true);
                        Toast.makeText(AddressDirActivity.this.getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        },String.class);
    }

    /**
     * Takes the region from the picker by result code: 112 carries the province only, 113 adds the
     * city, and 114 and 115 add the city and area; each also carries an address. Entries are put
     * into mMap without clearing it, so keys from an earlier, deeper pick stay. For example, a 114
     * pick followed by a 112 pick still sends the earlier city and area.
     */
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg1 == 112) {
            String province = arg2.getStringExtra("province");
            String address = arg2.getStringExtra("address");
            this.mMap.put("province", province);
            this.mMap.put("address", address);
            this.addnew_adrp.setText(province);
            return;
        }
        if (arg1 ==113) {
            String province = arg2.getStringExtra("province");
            String city = arg2.getStringExtra("city");
            String address = arg2.getStringExtra("address");
            this.mMap.put("province", province);
            this.mMap.put("city", city);
            this.mMap.put("address", address);
            this.addnew_adrp.setText(province+city);
            return;
        }
        if (arg1 == 114) {
            String province = arg2.getStringExtra("province");
            String city = arg2.getStringExtra("city");
            String area = arg2.getStringExtra("area");
            String address = arg2.getStringExtra("address");
            this.mMap.put("province", province);
            this.mMap.put("city", city);
            this.mMap.put("area", area);
            this.mMap.put("address", address);
            this.addnew_adrp.setText(province+city+area);
            return;
        }
        if (arg1 ==115) {
            String province = arg2.getStringExtra("province");
            String city = arg2.getStringExtra("city");
            String area = arg2.getStringExtra("area");
            String address = arg2.getStringExtra("address");
            this.mMap.put("province", province);
            this.mMap.put("city", city);
            this.mMap.put("area", area);
            this.mMap.put("address", address);
            this.addnew_adrp.setText(province + city + area);
            return;
        }
        // Only result codes outside 112 to 115 reach the superclass.
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request held in httpHandler is cancelled; an earlier request that a later tap
        // replaced is no longer tracked.
        if(httpHandler!=null&&!httpHandler.isCancelled()){
            httpHandler.cancel();
        }
    }

    //删除收货地址信息
    public void deleAdd(String customerid, String index) {
        // Sends the delete as a GET with customerId and id in the query string; unlike editInfo,
        // no body is sent.
        httpHandler=NetUtils.getHttp(httpUtils, "http://www.shop.example/shopmobile/address_index_mobile.jsp?action=del&customerId=" + customerid + "&id=" + index,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String obj = (String) msg.obj;
                        try {
                            String data = obj.toString().trim();
                            // "0002" ends the screen with result 150. "0005", "0001" and "0004"
                            // each dismiss the dialog and show their own toast, and any other
                            // reply shows the not-found toast; the button is re-enabled after the
                            // chain.
                            if ("0002".equals(data)) {
                                AddressDirActivity.this.progressDialog.dismiss();
                                AddressDirActivity.this.address_delete.setEnabled(true);
                                AddressDirActivity.this.setResult(150);
                                AddressDirActivity.this.finish();
                            } else if ("0005".equals(data)) {
                                AddressDirActivity.this.progressDialog.dismiss();
                                Toast.makeText(getBaseContext(),"验证未通过", Toast.LENGTH_LONG).show();
                            } else if ("0001".equals(data)) {
                                AddressDirActivity.this.progressDialog.dismiss();
                                Toast.makeText(getBaseContext(),"验证失败", Toast.LENGTH_LONG).show();
                            } else if ("0004".equals(data)) {
                                AddressDirActivity.this.progressDialog.dismiss();
                                Toast.makeText(getBaseContext(),"请重新登录", Toast.LENGTH_LONG).show();
                            } else {
                                AddressDirActivity.this.progressDialog.dismiss();
                                Toast.makeText(getBaseContext(),"查无此内容", Toast.LENGTH_LONG).show();
                            }
                            AddressDirActivity.this.address_delete.setEnabled(true);
                        } catch (Exception e1) {
                            // A null body lands here; the dialog and button are restored as in the
                            // other branches.
                            e1.printStackTrace();
                            AddressDirActivity.this.progressDialog.dismiss();
                            Toast.makeText(getBaseContext(),"获取数据失败,请重试", Toast.LENGTH_LONG).show();
                            AddressDirActivity.this.address_delete.setEnabled(true);
                        }
                        break;

                    // FAIL and EXCEP also restore the dialog and delete button; they differ only
                    // in the toast text.
                    case NetUtils.FAIL:
                        AddressDirActivity.this.progressDialog.dismiss();
                        AddressDirActivity.this.address_delete.setEnabled(true);
                        Toast.makeText(AddressDirActivity.this.getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        AddressDirActivity.this.progressDialog.dismiss();
                        AddressDirActivity.this.address_delete.setEnabled(true);
                        Toast.makeText(AddressDirActivity.this.getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        },String.class);
    }
}
