/*
 * Lets the user pick one customer account linked to a mobile number and send it an e-coupon
 * amount. On create it reads the number and amount extras, then GETs checkNoCard with the number
 * and saved DUODUO_ID. When STATE is "0002", it fills the list from the reply's root array. The
 * row checkboxes keep at most one entry in selectrootdata. Confirming with exactly one selected
 * POSTs the noCard action with that entry, the amount and the saved IS_DYB and FEE values. A
 * "0002" reply opens SaveNoCardebiHaveSuccessActivity, and its 101 or 55 result is passed back to
 * the caller as this screen closes.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.SaveNoCardebiInfo;
import com.dd369.doying.domain.SaveNoCardebiRootInfo;
import com.dd369.doying.domain.SaveNoeBiConfirmInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ShowMsg;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SaveNoCardebiHaveActivity extends Activity {

	private ImageView person_title_return;// 返回键
	private TextView person_title_text;
	private ImageView pro_sharde;
	private ListView address_list; 
	private Button confirmpayment;// 确认支付

	/**
	 * Filled in onCreate before the list request is made.
	 */
	private String DUODUOID = "", url = "";
	/**
	 * Replaced as a whole by the reply's root list, never appended to.
	 */
	private ArrayList<SaveNoCardebiRootInfo> rootdata = new ArrayList<SaveNoCardebiRootInfo>();
	/**
	 * The checkbox listener keeps this to zero or one entry, and confirm requires exactly one.
	 */
	private ArrayList<SaveNoCardebiRootInfo> selectrootdata = new ArrayList<SaveNoCardebiRootInfo>();
	private HttpUtils httpUtils = null;
    /**
     * Set to null after dismissal so later reply branches skip it.
     */
    private AlertDialog pro1;
    private String customerId;
	/**
	 * Holds only the latest request, either the list load or the confirm; onDestroy cancels that
	 * one.
	 */
	private HttpHandler<String> htpH;
	private String selectText;
	private String selectVal;
	private ProgressDialog pd;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nocardsaveebihave);
        person_title_return = (ImageView) findViewById(R.id.person_title_return);
        person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        person_title_text = (TextView) findViewById(R.id.person_title_text);
        person_title_text.setText("e券发放");
        pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
        pro_sharde.setVisibility(View.GONE);
       
        address_list = (ListView) findViewById(R.id.address_list);
        confirmpayment = (Button) findViewById(R.id.confirmpayment);
        // The adapter field is initialised when the activity is constructed, so it exists here. It
        // reads rootdata on every call, which is why replacing the list and calling
        // notifyDataSetChanged is enough to refresh it.
        address_list.setAdapter(adapter);
        Intent intent = getIntent();
        // Put as Serializable strings by SaveNoCardebiActivity.
        final String ed_ebinum = (String) intent.getSerializableExtra("ed_ebinum");
        
        final String ed_phone = (String) intent.getSerializableExtra("ed_phone");
       //获得id
       SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
       DUODUOID = sharedPreferences.getString("DUODUO_ID", "0");
      //拼接URL  获取账号列表
       url = "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=checkNoCard&"
       		+ "mobile="+ed_phone+"&duoduoId="+DUODUOID;
       //执行Url
       getAllduoduoId(url);
       confirmpayment.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Disabled until the confirm request ends; every outcome turns it back on.
			confirmpayment.setEnabled(false);
			// With nothing selected, the user is prompted and no request is sent.
			if (selectrootdata.size() == 1) {
				SaveNoCardebiRootInfo rootInfo = selectrootdata.get(0);
                selectText= rootInfo.TEXT.trim();
                // Sent as VAL and CUSTOMERID joined by a comma. For example, VAL "A1" and
                // CUSTOMERID "77" give "A1,77".
                selectVal = rootInfo.VAL.trim()+","+rootInfo.CUSTOMERID.trim();
                getselectdata(selectText, selectVal,ed_ebinum,ed_phone);
			}else {
				ToastUtil.toastshow1(getApplicationContext(), "请选择顾客");
				confirmpayment.setEnabled(true);
				return;
			}
		}
	});
	}

	/**
	 * Called with the selected TEXT as customerName, the joined value as customer, then the amount
	 * and the mobile number.
	 */
	private void getselectdata(final String customerName,final String customer,final String ebi,final String mobile) {
		final AlertDialog  pro2 = ShowMsg.showProgressDialog(this, " 正在处理");
		 RequestParams params = new RequestParams("GBK");
		 String url = "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=noCard";// 地址
		 SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
			String DUODUO_ID = sharedPreferences.getString("DUODUO_ID", "0");
            // IS_DYB and FEE default to the empty string and are sent unchanged.
            String IS_DYB = sharedPreferences.getString("IS_DYB", "");
            String FEE = sharedPreferences.getString("FEE", "");
			params.addBodyParameter("mobile",mobile);
			params.addBodyParameter("duoduoId", DUODUO_ID);
			params.addBodyParameter("isDyb", IS_DYB);
			params.addBodyParameter("fee",FEE);
			params.addBodyParameter("ebi",ebi);
			params.addBodyParameter("customer", customer);
			params.addBodyParameter("customerName", customerName);
	        htpH = NetUtils.postHttp(httpUtils, url, params , new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case NetUtils.SUCESS:
							String result = (String) msg.obj;
							try {
								//需要判断状态码
								result = result.trim();
								Gson gson = new Gson();
			                    SaveNoeBiConfirmInfo bean = gson.fromJson(result, SaveNoeBiConfirmInfo.class);
								String state = bean.STATE.trim();
								String message = bean.MESSAGE.trim();
								// Turned back on before the state is checked, so the user can
								// retry after either outcome.
								confirmpayment.setEnabled(true);
								if ("0002".equals(state)) {
									//成功
									Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getBaseContext(), SaveNoCardebiHaveSuccessActivity.class);
									// The success screen's result comes back through
									// onActivityResult.
									startActivityForResult(intent, 101);
								}else {
									ToastUtil.toastshow1(getApplicationContext(), message);
								}
								// Dismissed after either state branch; if parsing throws first,
								// the catch block dismisses it instead.
								if (null != pro2) {
                                    pro2.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (null != pro2) {
                                    pro2.dismiss();
								}
								confirmpayment.setEnabled(true);
								ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
							}
						break;
					case NetUtils.EXCEP:	
                    case NetUtils.FAIL:
                    	if (null != pro2) {
                    		pro2.dismiss();
						}
                    	confirmpayment.setEnabled(true);
                        if (NetUtils.FAIL ==msg.what) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (NetUtils.EXCEP==msg.what) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
						break;	
					default:
						break;
					}
				}
			}, String.class);
	}
	private void getAllduoduoId(String url) {
		//等待条
		pro1 = ShowMsg.showProgressDialogcanc(this, "正在处理");
		pro1.setOnCancelListener(new OnCancelListener(){			
		 @Override
		 public void onCancel(DialogInterface dialog) {
		     if (null!=pro1) {
		    pro1.dismiss();
		    }
			pro1 = null;
		     }
		});
		htpH = NetUtils.getHttp(httpUtils, url , new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:	
						String result = (String) msg.obj;
						try {
							result = result.trim();
							Gson gson = new Gson();
							SaveNoCardebiInfo bean = gson.fromJson(result, SaveNoCardebiInfo.class);
							String state = bean.STATE.trim();
                            if (null != pro1) {
                                pro1.dismiss();
                            }
							pro1=null;
							if ("0002".equals(state)) {
								// The entries selected earlier stay in selectrootdata even though
								// the list is replaced.
								rootdata = bean.root;
								adapter.notifyDataSetChanged();
							}else{
								// MESSAGE is read only when STATE is not "0002".
								String message = bean.MESSAGE.trim();
								ToastUtil.toastshow1(getApplicationContext(), message);
							}
						} catch (Exception e) {
							if (null!=pro1) {
                                pro1.dismiss();
							}
							pro1 = null;
							e.printStackTrace();
							ToastUtil.toastshow1(getApplicationContext(), "数据获取失败，请重试");
						}
						break;
					case NetUtils.EXCEP:	
                    case NetUtils.FAIL:
                    	if (null!=pro1) {
                            pro1.dismiss();
                    	}
						pro1= null;
                        if (NetUtils.FAIL ==msg.what) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (NetUtils.EXCEP==msg.what) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
						break;
					default:
						break;
				}
			}
		}, String.class);
	}
	 /**
	  * Every method reads the current rootdata field, so a list assigned after a reply is picked
	  * up on the next refresh.
	  */
	 private  BaseAdapter adapter = new BaseAdapter() {
		@Override
		public Object getItem(int arg0) {
			return rootdata.get(arg0);
		}
		@Override
		public int getCount() {
			return rootdata.size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			View v = null;
            // Reuses the recycled row view when one is given and inflates a new one otherwise.
            if (view == null) {
                v = View.inflate(getBaseContext(), R.layout.item_savenocardebihave,
                        null);
            } else {
                v = view;
            }
            TextView ll_duoduoid_name = (TextView) v.findViewById(R.id.name);
            TextView ll_duoduoid = (TextView) v.findViewById(R.id.duoduoid);
            CheckBox ll_duoduoid_check = (CheckBox) v.findViewById(R.id.choise_duoduoid);
            final SaveNoCardebiRootInfo rootInfo = rootdata.get(position);
            ll_duoduoid.setText(rootInfo.VAL);
            ll_duoduoid_name.setText(rootInfo.TEXT);
			// A new listener is attached on each bind so a recycled row acts on its current entry.
			// Checking a row clears the selection before adding it. For example, rows A and B:
			// checking A gives [A], and checking B gives [B], after which the refresh rebinds A's
			// row.
			ll_duoduoid_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// true 选 false 不选
					if (arg1) {
						selectrootdata.clear();
						selectrootdata.add(rootInfo);
					} else {
						selectrootdata.remove(rootInfo);
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Only unchecks rows; a row whose entry is selected keeps whatever state its view
			// already had. Unchecking fires the listener with false, but remove has no effect
			// because the entry is not in the list.
			if (!selectrootdata.contains(rootInfo)) {
				ll_duoduoid_check.setChecked(false);
			}
			return v;
		}

	};
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest request if it has not finished.
        if (null != htpH && !htpH.isCancelled()) {
            htpH.cancel();
        }
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key press and sets 55 before the default handling.
		setResult(55);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 from the success screen is passed up as 101 and this screen closes; 55 is handled
		// the same way.
		if (resultCode == 101) {
			setResult(101);
			finish();
		}
		if (resultCode == 55) {
			setResult(55);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
