/*
 * Shows whether one order's payment went through, using the order id from the launching intent and
 * the customer id saved in the "loginInfo" preferences. onCreate shows a progress dialog and then
 * calls getPayResult, which posts both ids to the order endpoint through OkGo. Both the success
 * and error callbacks dismiss the dialog, set the success image's visibility and write the same
 * hint text; the error path also shows a toast chosen by HTTP status. The top button, the bottom
 * button and the back key each start IndexMainActivity with CLEAR_TOP and initpage "0". setInfo
 * can format one record's payment breakdown as coloured HTML in the same text view.
 */
package com.dd369.doying.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.PaySuccessInfo;
import com.dd369.doying.domain.PaySuccessRootInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class PaySuccessList extends Activity {
	private ImageButton top_back;
	private Button goback;
	private TextView top_text_center;
	private HttpUtils httpUtils = null;
	private ArrayList<PaySuccessRootInfo> data = new ArrayList<PaySuccessRootInfo>();
	private ProgressDialog pd;
	private String order_id;
	private TextView pay_info_dir;
	private ImageView img_sucess_show;
	/**
	 * Views are looked up and listeners attached before the request starts, so the callbacks
	 * always have the image and text view to write to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccesslist_ys);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_text_center.setText("支付信息");
		img_sucess_show = (ImageView) findViewById(R.id.img_sucess_show);
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PaySuccessList.this,
						IndexMainActivity.class);
				// With CLEAR_TOP, if IndexMainActivity is already in the task, the activities
				// above it, this one included, are closed and the intent goes to that instance;
				// initpage travels as the string "0".
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("initpage", "0");
				startActivity(in);

			}
		});
		goback =  (Button) findViewById(R.id.goback_but);
		// 返回到首页
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PaySuccessList.this,
						IndexMainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("initpage", "0");
				startActivity(in);
			}
		});
		pay_info_dir = (TextView) findViewById(R.id.pay_info_dir);
		// The launching intent must carry extras with "orderid"; getExtras() returns null when
		// there are none, and this line then throws.
		order_id = getIntent().getExtras().getString("orderid");

		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo",
				MODE_PRIVATE);
		// Falls back to an empty string when no customer id is stored, and the request is still
		// sent with that empty value.
		String CUSTOMER_ID = sharedPreferences.getString("CUSTOMER_ID", "");
		pd = new ProgressDialog(PaySuccessList.this);
		pd.setMessage("请稍后...");
		// The dialog is shown before the request so that each of the two callbacks has it to
		// dismiss.
		pd.show();
		getPayResult(CUSTOMER_ID, order_id);
	}

	private void getPayResult(String CUSTOMER_ID, String order_id) {
		// The action is part of the URL; customerId and id go as form parameters of the POST.
		String url_head = "https://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_byPid_order";
		OkGo.post(url_head)
				.params("customerId", CUSTOMER_ID)
				.params("id", order_id)
				.execute(new JsonCommCallback<PaySuccessInfo>() {
					@Override
					public void onSuccess( PaySuccessInfo paySuccessInfo,  Call call,  Response response) {
						String STATE = paySuccessInfo.STATE;

						// Checking isShowing keeps dismiss from running on a dialog that is
						// already closed.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// The constant comes first, so a null STATE falls to the else branch
						// instead of throwing. Only "0002" makes the success image visible.
						if (("0002").equals(STATE)) {
							img_sucess_show.setVisibility(View.VISIBLE);
							// Expects root to hold at least one record when STATE matches; an
							// empty list throws IndexOutOfBoundsException here.
							PaySuccessRootInfo paySuccessRootInfo = paySuccessInfo.root.get(0);
							// Both branches write the same hint, so the image is the only thing
							// that differs between them.
							pay_info_dir.setText("请到个人中心-我的订单 查询具体支付信息");
						} else {
							img_sucess_show.setVisibility(View.GONE);
							pay_info_dir.setText("请到个人中心-我的订单 查询具体支付信息");
						}
					}

					// 请求失败时按响应码提示
					@Override
					public void onError( Call call,  Response response,  Exception e) {
						super.onError(call, response, e);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						img_sucess_show.setVisibility(View.GONE);
						pay_info_dir.setText("请到个人中心-我的订单 查询具体支付信息");
						// A null response means no HTTP reply arrived, so there is no status code
						// to inspect.
						if(response == null){
							ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
						}else{
							int code = response.code();
							// Status ranges map to toasts: 404 gives "地址错误", 503 gives "服务异常", and
							// anything below 400, such as 302, gives "网络异常".
							if (code >= 400 && code < 500) { //404等错误
								ToastUtil.toastMsg(getApplicationContext(),"地址错误");
							} else if (code >= 500) {         //服务器内部错误
								ToastUtil.toastMsg(getApplicationContext(),"服务异常");
							} else {                         //其他网络错误
								ToastUtil.toastMsg(getApplicationContext(),"网络异常");
							}
						}
					}
				});
	}

	/**
	 * Creates the xUtils client at most once: the cache size is set to 0 so responses are not
	 * cached, and response text is decoded as GBK. Later calls keep the first instance.
	 */
	private void initHttp() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("GBK");
		}
	}

	/**
	 * The back key is consumed and opens the home screen. This activity is not finished here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent in = new Intent(this, IndexMainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("initpage", "0");
		startActivity(in);
		return true;
	}

	/**
	 * Only passes the result on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * A null record leaves the view as it is. PAY_WAY "5" shows the time, the prepaid amount and
	 * the e-voucher amount. Any other value shows the time and then each of DYB_A, DYB_B, PROD_E
	 * and PAY_RMB that parses to a number greater than zero.
	 */
	private void setInfo(PaySuccessRootInfo paySuccessRootInfo) {
		if (paySuccessRootInfo == null) {
			return;
		}
		String PAY_WAY = paySuccessRootInfo.PAY_WAY;
		String ORDER_TIME = paySuccessRootInfo.ORDER_TIME;
		// String comparison with the constant first, so a null PAY_WAY goes to the else branch.
		if ("5".equals(PAY_WAY)) {
			String ORDER_PRICE = paySuccessRootInfo.ORDER_PRICE;
			String PROD_E1 = paySuccessRootInfo.PROD_E;
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#ff999999'>" + "付款时间:" + ORDER_TIME
					+ "</font>");
			sb.append("<br/>");
			sb.append("<font color='#ff999999'>" + "预存支付:"
					+ "</font>"
					+ "<font color='red'>￥ " + ORDER_PRICE + "</font>");
			// Double.valueOf throws on null or non-numeric text, and the empty catch then leaves
			// that line out. For example, PROD_E "12.5" adds a line, while "0" or "" adds nothing.
			try {
				if(Double.valueOf(PROD_E1)>0){
					sb.append("<br/>");
					sb.append("<font color='#ff999999'>" + "e券:"
							+ "</font>"
							+ "<font color='red'> " + PROD_E1 + "e券</font>");
				}
			} catch (Exception e) {

			}

			// Html.fromHtml turns the font tags into coloured spans and each br into a line break.
			Spanned text = Html.fromHtml(sb.toString());
			pay_info_dir.setText(text);
		} else {
			String DYB_A = paySuccessRootInfo.DYB_A;
			String DYB_B = paySuccessRootInfo.DYB_B;
			String PROD_E = paySuccessRootInfo.PROD_E;
			String PAY_RMB = paySuccessRootInfo.PAY_RMB;

			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#ff999999'>" + "付款时间:" + ORDER_TIME
					+ "</font>");
			try {
				// Each amount is checked in its own try block, so a bad DYB_A does not stop DYB_B,
				// PROD_E or PAY_RMB from being shown.
				if(Double.valueOf(DYB_A) >0){
					sb.append("<br/>");
					sb.append("<font color='#ff999999'>" + "多赢A币:"
							+ "</font>"
							+ "<font color='red'>￥ " + DYB_A + "</font>");
					// UPDATAB is set only when a DYB_A, DYB_B or PROD_E amount is positive; a
					// positive PAY_RMB alone leaves it unchanged.
					MyApplication.UPDATAB = true;

				}
			} catch (Exception e) {

			}
			try {
				if(Double.valueOf(DYB_B) >0){
					sb.append("<br/>");
					sb.append("<font color='#ff999999'>" + "多赢B币:"
							+ "</font>"
							+ "<font color='red'>￥ " + DYB_B + "</font>");
					MyApplication.UPDATAB = true;

				}
			} catch (Exception e) {

			}
			try {
				if(Double.valueOf(PROD_E) >0){
					sb.append("<br/>");
					sb.append("<font color='#ff999999'>" + "多赢e券:"
							+ "</font>"
							+ "<font color='red'> " + PROD_E + " e券</font>");
					MyApplication.UPDATAB = true;

				}
			} catch (Exception e) {

			}
			try {
				if(Double.valueOf(PAY_RMB) >0){
					sb.append("<br/>");
					sb.append("<font color='#ff999999'>" + "人民币:"
							+ "</font>"
							+ "<font color='red'>￥ " + PAY_RMB + " </font>");
				}
			} catch (Exception e) {

			}
			Spanned text = Html.fromHtml(sb.toString());
			pay_info_dir.setText(text);
		}
	}
}
