/*
 * Shows the signed-in customer's paid middle orders in a paged list that is loaded from the shop
 * server. onCreate reads CUSTOMER_ID from the loginInfo preferences, shows a progress dialog and
 * calls getAllOrder. The handler in getAllOrder appends each returned page to data and decides
 * whether the list footer offers more rows. onScrollStateChanged requests the next page when the
 * footer comes into view. The adapter turns each MiddeOrderInfo into a row with a price summary,
 * then either an order password with a QR image or a postage amount, and finally a status label.
 * The fields page, flag and data are shared by the loading, scrolling and adapter code.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.MiddeOrderInfo;
import com.dd369.doying.domain.MiddeOrderListInfo;
import com.dd369.doying.domain.OrderInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Hashtable;

public class MiddleOrderActivity extends Activity implements
		OnScrollListener {
	/**
	 * Panel shown in place of the rows when the first page fails or comes back empty;
	 * person_record_errmessage holds its text.
	 */
	private RelativeLayout person_record_error;
	private TextView person_record_errmessage;
	private ImageView person_title_return;
	private TextView person_title_text;
	/**
	 * Handle of the most recent request; each getAllOrder and deleteOrder call overwrites it, so
	 * onDestroy can cancel only the last one.
	 */
	private HttpHandler<String> htpH;
	private ProgressDialog pd;
	private String ddid = "0";
	private ListView order_list;
	private ArrayList<MiddeOrderInfo> data = new ArrayList<MiddeOrderInfo>();
	/**
	 * Next page number to request. It starts at 1 and is incremented only after a full page
	 * arrives, so a failed load retries the same page. Error handling also uses page == 1 to tell
	 * a first load from a later one.
	 */
	private int page = 1;
	/**
	 * Rows asked for per request; the full-page test in both the handler and the scroll listener
	 * is data.size() % perPage.
	 */
	private int perPage = 12;
	private String duoid = "";
	/**
	 * Load lock: 1 while a request is in flight, including the initial load; 10 once another page
	 * may be requested. onScrollStateChanged starts nothing while it is 1 or 2.
	 */
	private int flag = 1;
	private String cid = "";
	/**
	 * List position of the last visible row, with the footer counted; onScroll keeps it current.
	 */
	private int visibleLastIndex;
	private TextView more_edit;
	private ProgressBar progress_morebar;
	/**
	 * Footer with a progress bar and a text; it is removed once no further page can exist.
	 */
	private View loadMoreView;
	private HttpUtils httpUtils = null;
	private UMSocialService mController;
	// 二维码
	public static final int QR_WIDTH = 200;
	/**
	 * Together with QR_WIDTH this makes the QR bitmap 200 by 200, so createImage fills 40000
	 * pixels.
	 */
	public static final int QR_HEIGHT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_me_orderinfo);
		order_list = (ListView) findViewById(R.id.order_list);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_record_errmessage = (TextView) findViewById(R.id.person_record_errmessage);
		person_record_error = (RelativeLayout) findViewById(R.id.person_record_error);

		// Both footer views start hidden and are shown only after a full page arrives.
		loadMoreView = this.getLayoutInflater().inflate(R.layout.load_more1,
				null);
		more_edit = (TextView) loadMoreView.findViewById(R.id.more_edit);
		progress_morebar = (ProgressBar) loadMoreView
				.findViewById(R.id.progress_morebar);
		progress_morebar.setVisibility(View.GONE);
		more_edit.setVisibility(View.GONE);
		person_title_text.setText("已支付订单");

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		PushAgent.getInstance(this).onAppStart();
		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The footer is added before setAdapter, which older Android versions require; the list
		// then wraps the adapter so that the footer sits at position data.size().
		order_list.addFooterView(loadMoreView);
		order_list.setAdapter(adapter);
		order_list.setOnScrollListener(this);
		// An empty customer id is still sent to the server as is.
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");
		ddid = sp.getString("DUODUO_ID", "0");
		// The dialog is shown before the first request, and every branch of the getAllOrder
		// handler dismisses it.
		pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getAllOrder(cid);
		order_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the footer gives null from the wrapping adapter because the footer was
				// added without data, so the check ignores that tap.
				MiddeOrderInfo orderInfo = (MiddeOrderInfo) parent.getAdapter()
						.getItem(position);
				if (orderInfo == null) {
					return;
				}
				String orderId = orderInfo.ORDER_ID.trim();
				Intent intent = new Intent(MiddleOrderActivity.this,
						DYSmallOrderActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads data directly, so any change to data must be followed by notifyDataSetChanged before
	 * the list is next laid out.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHoder viewHoder;
			// New rows cache their child views in a ViewHoder tag; recycled rows reuse that holder
			// and skip the lookups.
			if (convertView == null) {
				view = View.inflate(getBaseContext(),
						R.layout.item_midorderlistview, null);
				viewHoder = new ViewHoder();
				viewHoder.morder_time = (TextView) view
						.findViewById(R.id.morder_time);
				viewHoder.morder_num = (TextView) view
						.findViewById(R.id.morder_num);
				viewHoder.morder_shopname = (TextView) view
						.findViewById(R.id.morder_shopname);
				viewHoder.morder_prod = (TextView) view
						.findViewById(R.id.morder_prod);
				viewHoder.morder_pwd = (TextView) view
						.findViewById(R.id.morder_pwd);
				viewHoder.morder_sendm = (TextView) view
						.findViewById(R.id.morder_sendm);
				viewHoder.morder_jystate = (TextView) view
						.findViewById(R.id.morder_jystate);
				viewHoder.morder_linear = (LinearLayout) view
						.findViewById(R.id.morder_linear);
				viewHoder.morder_sendlinear = (LinearLayout) view
						.findViewById(R.id.morder_sendlinear);
				viewHoder.passwd_linear = (LinearLayout) view
						.findViewById(R.id.passwd_linear);
				viewHoder.passwd_img = (ImageView) view
						.findViewById(R.id.passwd_img);
				view.setTag(viewHoder);
			} else {
				view = convertView;
				viewHoder = (ViewHoder) view.getTag();
			}
			// Every field trimmed here must be non-null, and each non-empty amount must parse as a
			// float. NEWSTATE is not trimmed and is only compared, so null is tolerated there.
			MiddeOrderInfo orderInfo = data.get(position);
			String o_time = orderInfo.ORDER_TIME.trim();
			String o_num = orderInfo.ORDER_ID.trim();
			String seller_name = orderInfo.SELLER_NAME.trim();
			String prod_prices = orderInfo.PROD_PRICE.trim();
			String prod_e = orderInfo.PROD_E.trim();
			String order_pwd = orderInfo.ORDER_PWD.trim();

			String ctl = orderInfo.CTL.trim();
			String pay_way = orderInfo.PAY_WAY.trim();
			String order_state = orderInfo.ORDER_STATE.trim();

			String dybA = orderInfo.DYB_A.trim();
			String dybB = orderInfo.DYB_B.trim();
			String prodE = orderInfo.PROD_E.trim();
			String payRmb = orderInfo.PAY_RMB.trim();
			String post = orderInfo.POST.trim();
			String newstate = orderInfo.NEWSTATE;
			// Builds the price text from the non-zero amounts. A plus sign goes before the B
			// coins, e-coupons or yuan only when an earlier amount was non-zero. For example,
			// DYB_A "0", DYB_B "5", PROD_E "" and PAY_RMB "12.5" give "5 B币+￥12.5". When every
			// amount is zero or empty, the text is blank.
			StringBuffer sb = new StringBuffer();
			float a1 = 0;
			float a2 = 0;
			float a3 = 0;
			if (dybA != null && !"".equals(dybA)) {
				a1 = Float.valueOf(dybA);
				if (a1 != 0) {
					sb.append("+" + dybA + " A币");
				}
			}
			if (dybB != null && !"".equals(dybB)) {
				a2 = Float.valueOf(dybB);
				if (a2 != 0) {
					if (a1 != 0) {
						sb.append("+" + dybB + " B币");
					} else {
						sb.append(dybB + " B币");
					}
				}
			}
			if (prodE != null && !"".equals(prodE)) {
				a3 = Float.valueOf(prodE);
				if (a3 != 0) {
					if (a1 != 0 || a2 != 0) {
						sb.append("+" + prodE + " e券");
					} else {
						sb.append(prodE + " e券");
					}
				}
			}

			if (payRmb != null && !"".equals(payRmb)) {
				float a4 = Float.valueOf(payRmb);
				if (a4 != 0) {
					if (a1 != 0 || a2 != 0 || a3 != 0) {
						sb.append("+￥" + payRmb);
					} else {
						sb.append("￥" + payRmb);
					}
				}

			}

			String prod_pr = sb.toString().trim();

			viewHoder.morder_time.setText(o_time);
			viewHoder.morder_num.setText(o_num);
			viewHoder.morder_shopname.setText(seller_name);
			viewHoder.morder_prod.setText(prod_pr);
			// For CTL "2" the QR text is the seller name and the password on two lines. The bitmap
			// is rebuilt each time the row is bound.
			if ("2".equals(ctl)) {// 显示订单密码及其二维码
				viewHoder.morder_pwd.setText(order_pwd);
				viewHoder.morder_sendlinear.setVisibility(View.GONE);
				viewHoder.passwd_linear.setVisibility(View.VISIBLE);
				final String order_name = seller_name + "\n" + order_pwd;
				final Bitmap bitmap = createImage(order_name, viewHoder.passwd_img);
				// The listener is set again on every bind so that a recycled row shares this
				// order's text and bitmap, not those of the row it last showed.
				viewHoder.passwd_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShareUtils.WXFX(mController, MiddleOrderActivity.this, order_name,bitmap);
						ShareUtils.SMSFX(mController, order_name);
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);  
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);  
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.QQ);  
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.QZONE);  
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.WEIXIN_CIRCLE);  
						mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.EMAIL);  
						// 是否只有已登录用户才能打开分享选择页
						mController.openShare(MiddleOrderActivity.this, false);
					}
				});
			} else {// 显示 POST 金额
				// Other rows hide the password block and show POST as a yuan amount.
				viewHoder.passwd_linear.setVisibility(View.GONE);
				viewHoder.morder_sendlinear.setVisibility(View.VISIBLE);
				viewHoder.morder_sendm.setText("￥" + post);
			}

			// 根据 CTL、PAY_WAY、ORDER_STATE 和 NEWSTATE 确定交易状态文字
			String jystate = "交易取消";

			// CTL "2" rows use the reservation wording. PAY_WAY "3" gives a review label for state
			// "0" and has no refund labels.
			if ("2".equals(ctl)) {
				if ("3".equals(pay_way)) {

					if ("0".equals(order_state)) {
						jystate = "订单审核中";
					} else if ("1".equals(order_state)) {
						jystate = "等待卖家确认";
					} else if ("2".equals(order_state)) {
						jystate = "正在处理";
					} else if ("3".equals(order_state)) {
						jystate = "预定成功";
					} else if ("4".equals(order_state)) {
						jystate = "交易完成";
					}
				} else {
					if ("0".equals(order_state)) {
						jystate = "等待买家付款";
					} else if ("1".equals(order_state)) {
						jystate = "等待卖家确认";
					} else if ("2".equals(order_state)) {
						jystate = "正在处理";
					} else if ("3".equals(order_state)) {
						jystate = "预定成功";
					} else if ("4".equals(order_state)) {
						jystate = "交易完成";
					} else if ("-3".equals(order_state)) {
						jystate = "退款中";
					} else if ("-2".equals(order_state)) {
						jystate = "退款成功";
					}

				}
				// A NEWSTATE of "0" or "1" overrides whatever ORDER_STATE chose; for example,
				// ORDER_STATE "4" with NEWSTATE "1" shows 已消费.
				if ("0".equals(newstate)) {
					jystate = "未消费";
				} else if ("1".equals(newstate)) {
					jystate = "已消费";
				}
			} else {

				// Other rows use the shipping wording, with the same PAY_WAY "3" split and refund
				// labels only for other pay ways.
				if ("3".equals(pay_way)) {

					if ("0".equals(order_state)) {
						jystate = "订单审核中";
					} else if ("1".equals(order_state)) {
						jystate = "等待卖家发货";
					} else if ("2".equals(order_state)) {
						jystate = "等待买家收货";
					} else if ("3".equals(order_state)) {
						jystate = "交易完成";
					} else if ("4".equals(order_state)) {
						jystate = "社区已发货，等待买家收货";
					}
				} else {
					if ("0".equals(order_state)) {
						jystate = " 等待卖家发货";
					} else if ("1".equals(order_state)) {
						jystate = "等待买家收货";
					} else if ("2".equals(order_state)) {
						jystate = "卖家已发货";
					} else if ("3".equals(order_state)) {
						jystate = "交易完成";
					} else if ("4".equals(order_state)) {
						jystate = "社区已发货，等待买家收货";
					} else if ("-3".equals(order_state)) {
						jystate = "退款中";
					} else if ("-2".equals(order_state)) {
						jystate = "退款成功";
					}
				}
			}

			viewHoder.morder_jystate.setText(jystate);
			return view;
		}

		// Holds the child views of one row so that getView can fill a recycled row without new
		// lookups.
		class ViewHoder {
			public TextView morder_time;
			public TextView morder_num;
			public TextView morder_shopname;
			public TextView morder_prod;
			public TextView morder_pwd;
			public TextView morder_sendm;
			public TextView morder_jystate;
			public LinearLayout morder_linear;
			public LinearLayout morder_sendlinear;
			public LinearLayout passwd_linear;
			public ImageView passwd_img;

		}
	};

	// 订单操作菜单
	private void menuDialog(final OrderInfo info) {
		getResources().getStringArray(R.array.dingdan);
		// Offers the actions in the dingdan array for one order; the chosen index selects what
		// happens.
		AlertDialog ad = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).setTitle("请选择操作")
				.setItems(R.array.dingdan, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens the order record screen with the order id, index 1 opens
						// product details with the product id, and index 2 goes to the delete
						// confirmation.
						switch (which) {
						case 0:
							Intent intent = new Intent(MiddleOrderActivity.this,
									DYOrderRecodActivity.class);
							intent.putExtra("orderId", info.ORDER_ID.trim());
							startActivity(intent);
							break;
						case 1:
							//查看详情
							Intent intent2 = new Intent(MiddleOrderActivity.this,ProductDetailsActivity.class);
							intent2.putExtra("productId",info.PRODUCT_ID.trim());
							startActivity(intent2);
							break;
						case 2:// 删除订单
							deleteOrder(info);
							break;
						default:
							break;
						}

					}
				}).create();
		ad.show();
	}

	// 删除订单
	public void deleteOrder(final OrderInfo info) {
		// The customer id is read again from preferences and trimmed here instead of taken from
		// the cid field.
		SharedPreferences sp = getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
		final String cid = sp.getString("CUSTOMER_ID", "").trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("确认取消订单吗?");
		// The request is sent only after the user confirms; the negative button has no listener,
		// so it just closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog pdi = new ProgressDialog(
						MiddleOrderActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				pdi.setMessage("正在处理中...");
				pdi.show();
				// Body parameters are encoded as GBK, the same as in getAllOrder.
				RequestParams rp = new RequestParams("GBK");
				rp.addBodyParameter("orderId", info.ORDER_ID.trim());
				rp.addBodyParameter("customerId", cid);
				String url = "http://www.shop.example/mobile/new/order_index_mobile.jsp?"
						+ "action=del_order";
				htpH = NetUtils.postHttp(httpUtils, url, rp, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int code = msg.what;
						switch (code) {
						case NetUtils.SUCESS:
							String result = (String) msg.obj;
							try {
								// Only an exact "0002" body removes the entry equal to info from
								// data and refreshes the list; any other body shows a retry toast.
								if ("0002".equals(result.toString().trim())) {
									Toast.makeText(getBaseContext(), "订单已取消",
											Toast.LENGTH_SHORT).show();
									data.remove(info);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getBaseContext(), "取消失败,请重试",
											Toast.LENGTH_SHORT).show();
								}
								pdi.dismiss();
							} catch (Exception e) {
								pdi.dismiss();
								Toast.makeText(getBaseContext(), "请求失败,请重试", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						// Both failure codes dismiss the progress dialog, then each shows its own
						// toast.
						case NetUtils.FAIL:
						case NetUtils.EXCEP:
							pdi.dismiss();
							if (code == NetUtils.FAIL) {
								Toast.makeText(getApplicationContext(), "网络异常",
										Toast.LENGTH_SHORT).show();
							}
							if (code == NetUtils.EXCEP) {
								Toast.makeText(getApplicationContext(), "数据异常",
										Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				}, String.class);
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Posts customerId, page and perPage and handles the reply on the main thread. The caller sets
	 * flag to 1 first, or leaves it at 1 as on start, so the scroll listener cannot start a second
	 * request meanwhile.
	 */
	public void getAllOrder(String custom_id) {
		RequestParams rp = new RequestParams("GBK");
		rp.addBodyParameter("customerId", custom_id);
		rp.addBodyParameter("page", "" + page);
		rp.addBodyParameter("perPage", "" + perPage);
		String url = "http://www.shop.example/mobile/new/"
				+ "order_index_mobile.jsp?action=middle_order";
		htpH = NetUtils.postHttp(httpUtils, url, rp, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int code = msg.what;
				switch (code) {
				case NetUtils.SUCESS:
					String str = (String) msg.obj;
					try {
						Gson gson = new Gson();
						MiddeOrderListInfo list = gson.fromJson(str.trim(),
								MiddeOrderListInfo.class);
						// On status "0002" the rows in root are appended. A missing root makes
						// addAll throw, and the catch below handles that.
						if ("0002".equals(list.STATE.trim())) {
							ArrayList<MiddeOrderInfo> datas = list.root;
							data.addAll(datas);
							// The totals decide the footer. With 12 rows per page, a first page of
							// 5 leaves 5 and removes the footer. A first page of 12 keeps the
							// footer and moves page to 2. A second page of 7 gives 19, which is
							// not a multiple of 12, so the footer is removed. A second page of 0
							// leaves 12 but has no new rows, so the footer is also removed.
							if (data.size() == 0) {
								person_record_error.setVisibility(View.VISIBLE);
								person_record_errmessage.setText("没有相关交易记录");
							} else {
								// Only the first page can land here, because any later page starts
								// from at least 12 rows. The early return dismisses the dialog
								// itself, since it skips the dismiss below.
								if (data.size() < perPage) {
									order_list.removeFooterView(loadMoreView);
									pd.dismiss();
									Toast.makeText(getBaseContext(),
											"只有一页记录", Toast.LENGTH_SHORT).show();
									adapter.notifyDataSetChanged();
									return;
								} else if (data.size() % perPage != 0 || datas.size() == 0) {
									order_list.removeFooterView(loadMoreView);
									pd.dismiss();
									adapter.notifyDataSetChanged();
									Toast.makeText(getBaseContext(),
											"数据已经加载完", Toast.LENGTH_SHORT).show();
									return;
								} else {// 刚好整页
									progress_morebar.setVisibility(View.GONE);
									more_edit.setVisibility(View.VISIBLE);
									more_edit.setText("加载更多");
									adapter.notifyDataSetChanged();
									// Setting flag to 10 unlocks scroll loading, and the
									// incremented page is the one the next scroll asks for.
									flag = 10;
									page++;
								}
							}
						} else {
							// A status other than "0002" shows the server's MESSAGE in the error
							// panel, on later pages as well.
							person_record_error.setVisibility(View.VISIBLE);
							person_record_errmessage.setText(list.MESSAGE
									.trim());
						}
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						// A parse failure on the first page shows the error panel. On a later page
						// the footer shows a failure text and flag goes back to 10, so scrolling
						// to the footer again retries the same page.
						if (page == 1) {
							person_record_error.setVisibility(View.VISIBLE);
							person_record_errmessage.setText("获取数据失败,请重试");
						} else {
							progress_morebar.setVisibility(View.GONE);
							more_edit.setVisibility(View.VISIBLE);
							more_edit.setText("加载失败");
							flag = 10;
						}
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					// Network failures split the same way. On the first page the footer is also
					// removed, so no later scroll can retry.
					if (page == 1) {
						person_record_error.setVisibility(View.VISIBLE);
						person_record_errmessage.setText("连接服务失败");
						order_list.removeFooterView(loadMoreView);
					} else {
						progress_morebar.setVisibility(View.GONE);
						more_edit.setVisibility(View.VISIBLE);
						more_edit.setText("连接服务失败");
						flag = 10;
					}

					if (code == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}
					if (code == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
			}
		}, String.class);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position data.size(), which equals adapter.getCount(), so this is
		// true only when the footer is visible and scrolling has stopped.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter.getCount()) {
			// A whole number of pages with page past 1 means a full page has just arrived and the
			// footer still offers more.
			if (data.size() % perPage == 0 && page != 1) {
				if (flag == 1 || flag == 2) {
				} else {
					// The connectivity check runs before the lock is taken, so a failed check
					// leaves flag at 10 and a later scroll can try again.
					if (!Utils.ischeckConnection(this)) {
						Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
						return;
					}
					flag = 1;
					progress_morebar.setVisibility(View.VISIBLE);
					more_edit.setVisibility(View.VISIBLE);
					more_edit.setText("正在加载");
					getAllOrder(cid);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with the first visible item 3 and 10 items visible, the last index is 12;
		// with 12 rows loaded, that is the footer.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Encodes the text as a QR code, copies each module into a black or white pixel, puts the
	 * bitmap in imageView and returns it. If encoding throws WriterException, it returns null and
	 * leaves the image view unchanged.
	 */
	private Bitmap createImage(String url, ImageView imageView) {
		BitMatrix bitMatrix;
		Bitmap bitmap = null;
		try {
			bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 character set hint lets non-ASCII text, such as Chinese seller names, be
			// encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);

			// Pixels are stored row by row, so module x=3, y=2 goes to index 2*200+3 = 403.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}

				}
			}

			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			imageView.setImageBitmap(bitmap);

		} catch (WriterException e) {

			e.printStackTrace();

		}
		return bitmap;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the request held in htpH is cancelled, and only if it has not been cancelled
		// already.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
