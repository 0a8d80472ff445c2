/*
 * Shows one paid order passed in through the launching Intent and lets the user cancel single
 * product lines. onCreate reads the serialized order under the "bean" extra, fills the header
 * views and a combined paid-amount string, and hands the order's product list to an adapter whose
 * rows build their own price and status text. A row whose NEWSTATE is "1" or "2" shows a cancel
 * control. Confirming it posts that row's order id and the customer id through acce2no. The shared
 * iswork flag and loading dialog block a second request until a callback clears them, and a
 * successful cancel sets MyApplication.RATEUP and closes the screen.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付订单详情1
 */
public class XforderdriActivity extends Activity {

	/**
	 * Order taken from the launching Intent; if the extra is absent it stays null and every view
	 * keeps its layout defaults.
	 */
	private MiddeOrderInfo_new middeOrderInfo;
	/**
	 * Loading dialog created on the first cancel confirmation and reused after that; both network
	 * callbacks dismiss it.
	 */
	private LoadingDialog pd;
	/**
	 * Set true when a cancel request starts and reset in both callbacks; while it is true, tapping
	 * a cancel control only shows a busy toast.
	 */
	private boolean iswork = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_xf_xiangqing);
		// Must run before any listener or adapter touches the @ViewInject fields, which are null
		// until then.
		ViewUtils.inject(this);

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 获取数据*/
		Intent intent = getIntent();
		middeOrderInfo = (MiddeOrderInfo_new) getIntent().getSerializableExtra("bean");
		if (middeOrderInfo != null) {

			// The adapter reads this field on every call, so assigning it before setAdapter makes
			// the first layout pass show the order's products.
			list = middeOrderInfo.PRODUCT_LIST;
			mlv_name.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			sv_root.smoothScrollTo(0, 0);

			/** 合约或消费标示 */
			String orstate = "2"; // 1：合约；2消费
			orstate = middeOrderInfo.CTL;
			/** 订单状态 */
			String state = "";
			state = middeOrderInfo.STATE;


			/** 订单状态 */
			if ("0".equals(middeOrderInfo.MID_ORDER_STATE)) {
				tv_zhuangtai.setText("进行中");
			} else {
				tv_zhuangtai.setText("已完成");
			}

			/** 订单号 */
			tv_ordernum.setText(middeOrderInfo.ORDER_ID);

			/** 卖家名称 */
			tv_shopname.setText(middeOrderInfo.SELLER_NAME);

			/** 下单时间 */
			tv_date.setText(middeOrderInfo.ORDER_TIME);

			/** 实付 */
			String PayWay = "";
			String DybA = "";
			String DybB = "";
			String OrderPrice = "";
			String ProdE = "";
			String PayRmb = "";
			PayWay = middeOrderInfo.PAY_WAY.trim();
			DybA = middeOrderInfo.DYB_A.trim();
			DybB = middeOrderInfo.DYB_B.trim();
			ProdE = middeOrderInfo.PROD_E.trim();
			PayRmb = middeOrderInfo.PAY_RMB.trim();
			OrderPrice = middeOrderInfo.ORDER_PRICE;
			StringBuffer buffer = new StringBuffer();
			// Pay way "5" is prestored payment: the order price, then an e-coupon part only when
			// PROD_E parses above zero; e.g. ORDER_PRICE "30" and PROD_E "2" give "预存支付
			// ￥30+2.0e券".
			if ("5".equals(PayWay)) {
				buffer.append("预存支付 ");
				buffer.append("￥" + OrderPrice);
				try {
					double e = Double.valueOf(ProdE);
					if (e > 0) {
						buffer.append("+" + e + "e券");
					}
				} catch (Exception e) {
				}
			} else {
				// Each non-zero part is appended as its original string, with a "+" only if an
				// earlier part was appended; e.g. DYB_A "0", DYB_B "5", PAY_RMB "10" give "5
				// B币+￥10".
				double a = 0, b = 0, rmb = 0;
				if (DybA != null && !"".equals(DybA)
						&& Double.valueOf(DybA) != 0) {
					a = Double.valueOf(DybA);
					buffer.append(DybA + " A币");
				}
				if (DybB != null && !"".equals(DybB)
						&& Double.valueOf(DybB) != 0) {
					b = Double.valueOf(DybB);
					if (a != 0) {
						buffer.append("+" + DybB + " B币");
					} else {
						buffer.append(DybB + " B币");
					}
				}
				if (PayRmb != null && !"".equals(PayRmb)
						&& Double.valueOf(PayRmb) != 0) {
					rmb = Double.valueOf(PayRmb);
					if (a == 0 && b == 0) {
						buffer.append("￥" + PayRmb);
					} else {
						buffer.append("+￥" + PayRmb);
					}
				}
				// The e-coupon part takes a leading "+" if any of the A, B or RMB amounts was
				// non-zero.
				if (ProdE != null && !"".equals(ProdE)
						&& Double.valueOf(ProdE) != 0) {
					if (a == 0 && b == 0 && rmb == 0) {
						buffer.append(ProdE + " e券");
					} else {
						buffer.append("+" + ProdE + " e券");
					}
				}
			}
			String prices = buffer.toString().trim();
			tv_prdprice.setText(prices);

			/** 卖家联系信息 */
			tv_name.setText(middeOrderInfo.SELLER_NAME);
			tv_phone.setText(middeOrderInfo.SHOP_MOBILE);
			tv_dizhi.setText(middeOrderInfo.ADDRESS);

		}
	}

	@ViewInject(R.id.tv_ordernum)
	private TextView tv_ordernum;

	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_zhuangtai)
	private TextView tv_zhuangtai;

	/** 返回按钮 */
	@ViewInject(R.id.top_back)
	private ImageButton top_back;

	/** 实付金额 */
	@ViewInject(R.id.tv_prdprice)
	private TextView tv_prdprice;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.tv_dizhi)
	private TextView tv_dizhi;

	@ViewInject(R.id.sv_root)
	private ScrollView sv_root;

	@ViewInject(R.id.iv_pic)
	private TextView tv1;

	/**
	 * 列表
	 */
	private ArrayList<MiddeOrderInfo_productlist> list = new ArrayList<MiddeOrderInfo_productlist>();
	@ViewInject(R.id.mlv_name)
	private MyListView mlv_name;

	/**
	 * 适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		// The adapter reads the activity's list field directly, so reassigning list changes what
		// it shows; a null list gives zero rows.
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Rows are recycled: the holder is stored as the view's tag, so findViewById runs only
			// once for each inflated row.
			ViewHoder holder = null;
			if (convertView == null) {
				convertView = View.inflate(XforderdriActivity.this,
						R.layout.activity_order_fw_xiangqing_item, null);
				holder = new ViewHoder();
				holder.tv_prdname = (TextView) convertView
						.findViewById(R.id.tv_prdname);
				holder.iv_prd = (ImageView) convertView
						.findViewById(R.id.iv_prd);
				holder.tv_prdname_attr = (TextView) convertView
						.findViewById(R.id.tv_prdname_attr);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}

			// A failure while binding one row is caught so the rest of the list still renders;
			// that row keeps whatever was set before the failure.
			try {
				final MiddeOrderInfo_productlist orderInfo = list.get(position);
				String pic = orderInfo.PIC;
				// Relative picture paths starting with "/" are prefixed with the shop host; any
				// other value goes to Glide unchanged.
				if (pic != null && pic.startsWith("/")) {
					pic = "http://www.shop-host.example" + pic;
				}

				Glide.with(XforderdriActivity.this).load(pic).into(holder.iv_prd);
				holder.tv_prdname.setText(orderInfo.PROD_NAME);
				try {
					String price = orderInfo.PRICE; // 单价
					String dyb_a = orderInfo.DYB_A; // a币
					String dyb_b = orderInfo.DYB_B; // b币
					String rmb = orderInfo.ORDER_PRICE; // 人民币
					String pay_way = orderInfo.PAY_WAY; // 支付方式，5：预存支付
					final String oid = orderInfo.ORDER_ID; // 订单号
					rmb = orderInfo.ORDER_PRICE;
					final String types = orderInfo.TYPES;
					String pv = orderInfo.PV_PRICE; // E点/e券
					String amount = orderInfo.AMOUNT; // 数量
					String orstate = orderInfo.CTL; // 1：合约 2：消费
					String state = orderInfo.STATE; // 订单状态
					final String proId = orderInfo.PRODUCT_ID; // 产品ID
					final String attr = orderInfo.ATTR; // 属性
					holder.tv_prdname_attr.setText("数量:" + amount + " " + attr);
					// e stays 0 when PV_PRICE is null or cannot be parsed, which hides the E-point
					// or e-coupon part.
					double e = 0;
					try {
						e = Double.valueOf(pv);
					} catch (Exception ex) {
					}
					StringBuffer buffer = new StringBuffer();
					buffer.append("单价:￥" + price);
					// TYPES "4" labels the extra amount as E点; every other type labels it e券.
					if ("5".equals(pay_way)) {
						buffer.append("\n");
						buffer.append("预存支付:￥" + rmb);
						buffer.append("+");
						if (e > 0) {
							if ("4".equals(types)) {
								buffer.append(e + "E点");
							} else {
								buffer.append(e + "e券");
							}
						}
					} else {
						// Each part that parses above zero is appended with a trailing "+", and
						// the final "+" is cut below; e.g. DYB_A "3", ORDER_PRICE "12", PV_PRICE
						// "0" and an unparsable DYB_B give "实付:3.0A币+￥12.0".
						buffer.append("\n");

						buffer.append("实付:");
						try {

							double a = Double.valueOf(dyb_a);
							if (a > 0) {
								buffer.append(a + "A币");
								buffer.append("+");
							}
						} catch (Exception ex) {
						}
						try {
							double b = Double.valueOf(dyb_b);
							if (b > 0) {
								buffer.append(b + "B币");
								buffer.append("+");
							}
						} catch (Exception ex) {
						}
						try {
							double money = Double.valueOf(rmb);
							if (money > 0) {

								buffer.append("￥" + money);
								buffer.append("+");
							}
						} catch (Exception ex) {
						}
						if (e > 0) {
							if ("4".equals(types)) {
								buffer.append(e + "E点");
							} else {
								buffer.append(e + "e券");
							}
							buffer.append("+");
						}
					}
					String price_s = buffer.toString();
					// Only one trailing "+" is removed; in the prestored branch with e at 0, it is
					// the "+" right after the price.
					if (price_s.endsWith("+")) {
						price_s = price_s.substring(0, price_s.length() - 1);
					}
					holder.tv_price.setText(price_s);

					String STATENAME = "";
					// For CTL "2" the status comes from NEWSTATE, otherwise from STATE; a code
					// matching no branch leaves the status text empty.
					if ("2".equals(orstate)) { // 2 消费
						if ("-3".equals(orderInfo.NEWSTATE)) {
							STATENAME = "退款中";
						} else if ("-2".equals(orderInfo.NEWSTATE)) {
							STATENAME = "退款完成";
						} else if ("-1".equals(orderInfo.NEWSTATE)) {
							STATENAME = "取消订单";
						} else if ("0".equals(orderInfo.NEWSTATE)) {
							STATENAME = "待支付";
						} else if ("1".equals(orderInfo.NEWSTATE) ||
								"2".equals(orderInfo.NEWSTATE)) {
							STATENAME = "未消费";
						} else if ("3".equals(orderInfo.NEWSTATE)) {
							STATENAME = "已消费";
						}
					} else {
						if ("-3".equals(state)) {
							STATENAME = "退款中";
						} else if ("-2".equals(state)) {
							STATENAME = "退款完成";
						} else if ("-1".equals(state)) {
							STATENAME = "取消订单";
						} else if ("0".equals(state)) {
							STATENAME = "待支付";
						} else if ("1".equals(state)) {
							STATENAME = "已付款";
						} else if ("2".equals(state)) {
							STATENAME = "已发货";
						} else if ("3".equals(state)) {
							STATENAME = "已收货";
						}
					}

					// Visibility depends only on NEWSTATE, whatever CTL is; it is set in both
					// branches because a recycled row may still show another row's control.
					if ("1".equals(orderInfo.NEWSTATE) || "2".equals(orderInfo.NEWSTATE)) {
						holder.tv_no.setVisibility(View.VISIBLE);
						// oid, proId and types are final locals, so each listener acts on the row
						// it was created for, not on the recycled view's latest row.
						holder.tv_no.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (XforderdriActivity.this.iswork) {
									ToastUtil.toastMsg(getApplicationContext(), "网络忙");
									return;
								}

								final AlertCommDialog alertDialog1 = new AlertCommDialog(XforderdriActivity.this);
								alertDialog1.setContent("确认取消订单吗");
								alertDialog1.setDisflag(false);
								alertDialog1.setEventOk(new AlertCommDialog.OnclickOk() {
									@Override
									public void event() {
										// iswork is raised only after the user confirms, so
										// dismissing the dialog without confirming leaves new
										// requests allowed.
										if (pd == null) {
											pd = new LoadingDialog(XforderdriActivity.this, R.layout.view_tips_loading2);
										}
										pd.show();
										iswork = true;

										HttpParams params = new HttpParams();
										params.put("orderId", oid);
										params.put("customerId", Utils.getCustomer(getApplicationContext()));
										final String url = "http://www.shop-host.example/shopmobile/new/done_index_mobile.jsp?action=tuiqianorder";
										// The dialog is passed along so the success callback can
										// close it; on any other reply it is left as it is.
										acce2no(url, params, 2, alertDialog1);
									}
								});
								alertDialog1.show();
							}
						});
					} else {
						holder.tv_no.setVisibility(View.GONE);
					}
					holder.tv_state.setText(STATENAME);

					// Tapping the row opens product details with that row's product type and id.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									XforderdriActivity.this, ProductDetailsActivity.class);
							intent.putExtra("type", types);
							intent.putExtra("productId", proId);
							startActivity(intent);
						}
					});

				} catch (Exception e) {
				}

			} catch (Exception e) {
			}
			return convertView;
		}

		class ViewHoder {
			public ImageView iv_prd;
			public TextView tv_prdname;
			public TextView tv_prdname_attr;
			public TextView tv_price;
			public TextView tv_state;
			public TextView tv_no;
		}

	};


	/**
	 * Posts params to url and parses the reply into BaseList through JsonCommCallback; both
	 * callbacks first dismiss the loading dialog and clear iswork so another cancel can start.
	 */
	private void acce2no(final String url, final HttpParams params,
						 final int method, final AlertCommDialog alertDialog) {

		OkGo.post(url).params(params).execute(new JsonCommCallback<BaseList>() {
			@Override
			public void onSuccess(BaseList o, Call call, Response response) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				iswork = false;

				// Server state "0002" counts as success: show its message, set RATEUP and close
				// this screen; any other state only shows the message.
				if ("0002".equals(o.STATE)) {
					if (alertDialog != null) {
						alertDialog.setDismiss();
					}
					ToastUtil.toastMsg(getApplicationContext(), o.MESSAGE);

					MyApplication.RATEUP = true;
					finish();
				} else {
					ToastUtil.toastMsg(getApplicationContext(), o.MESSAGE);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				iswork = false;

				// No response means the request got no HTTP reply; otherwise 4xx shows an address
				// error, 5xx a service error, and any other code a generic network error.
				if (response == null) {
					ToastUtil.toastMsg(getApplicationContext(),
							"网络连接异常");
				} else {
					int code = response.code();
					if (code >= 400 && code < 500) {
						ToastUtil.toastMsg(getApplicationContext(),
								"地址错误");
					} else if (code >= 500) {
						ToastUtil.toastMsg(getApplicationContext(), "服务异常");
					} else {
						ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					}
				}
			}
		});
	}

}
