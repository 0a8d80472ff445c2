/*
 * Shows the customer's orders as a paged, pull-to-refresh list filtered by seven tabs, and renders
 * each order's payment summary, status text and, for service orders, a QR code of the consumption
 * password. onCreate maps the "id" intent extra to a tab, highlights it through setTable and calls
 * getData, which builds query parameters from oldId and posts an asynchronous request whose result
 * arrives in handler. handler appends each page to the adapter and updates totalNum, curNum and
 * curPage, which onScrollStateChanged reads to decide whether to fetch the next page. Tab clicks,
 * pull gestures and a resume with MyApplication.RATEUP set all go through setRefreshFun, which
 * cancels an in-flight request and restarts from page one.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderListInfo_new;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Hashtable;

public class PayMiddleOrderActivity extends FragmentActivity implements
		OnScrollListener, OnClickListener {
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.tv_top_back)
	private TextView tv_top_back;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.ly_wudingdan)
	private LinearLayout ly_wudingdan;
	private PopupWindow popupwindow, popupwindow2;
	private ArrayList<String> list, list2, list3, list4;
	private ListView popu, popu2;
	/**
	 * Handle of the latest request started by getData, kept so setRefreshFun can cancel it before
	 * a reload and an older page cannot be appended after a filter switch.
	 */
	private HttpHandler<String> htpH;
	/**
	 * handler sets this to false after every response; onScrollStateChanged only requests the next
	 * page while it is false and sets it to true first, so repeated idle events at the bottom do
	 * not send duplicate page requests.
	 */
	private boolean connState = true;

	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;

	// 基本信息
	private int totalNum = 0;// 总数
	/**
	 * Next page to request; handler increments it after each successful page, and pageInit resets
	 * it to 1.
	 */
	private int curPage = 1;// 加载页码
	private int pageNum = 30;// 每页显示的条数
	/**
	 * Counted as pageNum * pages loaded, not as items received, e.g. after two pages of 30 it is
	 * 60 even if the server returned fewer rows.
	 */
	private int curNum = 0;// 当前加载总条数
	private int o_ctl = 1;
	private int o_state = 1;
	private int new_state = 1;
	private boolean listState = false;

	private UMSocialService mController;

	private HttpUtils httpUtils;

	/**
	 * The same width and height are used for encoding and for the bitmap, so each matrix cell maps
	 * to exactly one pixel.
	 */
	public static final int QR_WIDTH = 200; // 宽度
	public static final int QR_HEIGHT = 200; // 高度

	@ViewInject(R.id.filter_order_all)
	private TextView filter_order_all;
	@ViewInject(R.id.filter_order_all_bottom)
	private View filter_order_all_bottom;
	@ViewInject(R.id.filter_order_nospending)
	private TextView filter_order_nospending;
	@ViewInject(R.id.filter_order_nospending_bottom)
	private View filter_order_nospending_bottom;
	@ViewInject(R.id.filter_order_yspending)
	private TextView filter_order_yspending;
	@ViewInject(R.id.filter_order_yspending_bottom)
	private View filter_order_yspending_bottom;
	@ViewInject(R.id.filter_order_nosend)
	private TextView filter_order_nosend;
	@ViewInject(R.id.filter_order_nosend_bottom)
	private View filter_order_nosend_bottom;
	@ViewInject(R.id.filter_table_layout_allorder)
	private RelativeLayout filter_table_layout_all;
	@ViewInject(R.id.filter_table_layout_nospend)
	private RelativeLayout filter_table_layout_nospend;
	@ViewInject(R.id.filter_table_layout_yspend)
	private RelativeLayout filter_table_layout_yspend;
	@ViewInject(R.id.filter_table_layout_nsend)
	private RelativeLayout filter_table_layout_nsend;
	@ViewInject(R.id.filter_table_layout_ydxf)
	private RelativeLayout filter_table_layout_ydxf;
	@ViewInject(R.id.filter_order_ydxf_msg)
	private TextView filter_order_ydxf_msg;
	@ViewInject(R.id.filter_order_ydxf_bottom)
	private View filter_order_ydxf_bottom;

	// 预约消费
	@ViewInject(R.id.filter_table_layout_accept)
	private RelativeLayout filter_table_layout_accept;

	@ViewInject(R.id.filter_order_accept)
	private TextView filter_order_accept;
	@ViewInject(R.id.filter_order_accept_bottom)
	private View filter_order_accept_bottom;
	
	@ViewInject(R.id.filter_table_layout_no_comment)
	private RelativeLayout filter_table_layout_no_comment;

	@ViewInject(R.id.filter_order_no_comment)
	private TextView filter_order_no_comment;
	@ViewInject(R.id.filter_order_no_comment_bottom)
	private View filter_order_no_comment_bottom;

	/**
	 * Layout id of the selected tab; getData derives its filter parameters from it, and onClick
	 * compares against it to ignore taps on the tab that is already selected.
	 */
	private int oldId;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_middle_order_new2);
		// Must follow setContentView, because injection looks the annotated ids up in the inflated
		// layout.
		ViewUtils.inject(this);// 注入视图
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		PushAgent.getInstance(this).onAppStart();
		// Limits the share panel to the two platforms that the QR click handler in getView fills
		// with content.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS);
		inflater = LayoutInflater.from(this);
		// 返回
		top_text_center.setText(getString(R.string.middle_order_text));

		tv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PayMiddleOrderActivity.this.finish();
			}
		});
		// onResume checks and clears this flag, so setting it here makes the first resume after
		// creation run setRefreshFun and reload from page one.
		MyApplication.RATEUP = true;
		
		// Has to run before the connection check below, because foot, proView and proText are
		// created here and used right away.
		initViews();
		
		String oldString = getIntent().getStringExtra("id");
		// The extra uses the same numbers as setTable; for example "3" selects the yspend tab, so
		// getData sends can_comment=0 and new_state=1.
		int id = Integer.parseInt(oldString);
		if (id == 0) {
			oldId = R.id.filter_table_layout_allorder;
		} else if (id == 1) {
			oldId = R.id.filter_table_layout_nospend;
		} else if (id == 2) {
			oldId = R.id.filter_table_layout_ydxf;
		} else if (id == 3) {
			oldId = R.id.filter_table_layout_yspend;
		}else if (id == 6) {
			oldId = R.id.filter_table_layout_no_comment;
		}
		
		setTable(id);
		// Offline, no request is made; the error page stays up and the list stays empty until a
		// refresh succeeds.
		if (Utils.ischeckConnection(getApplicationContext())) {
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		// 设置布局监听
		filter_table_layout_all.setOnClickListener(this);
		filter_table_layout_nospend.setOnClickListener(this);
		filter_table_layout_yspend.setOnClickListener(this);
		filter_table_layout_nsend.setOnClickListener(this);
		filter_table_layout_accept.setOnClickListener(this);// 预约消费
		filter_table_layout_ydxf.setOnClickListener(this);
		filter_table_layout_no_comment.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.RATEUP) {
			// The flag is cleared before refreshing, so each time it is set causes at most one
			// reload.
			MyApplication.RATEUP = false;
			// 调用刷新方法
			setRefreshFun();
		}
	}

	/**
	 * Requests page curPage with pageNum rows; the reply is not returned here but delivered to
	 * handler as a NetUtils result code. o_ctl is always sent as 2, and the other parameters come
	 * from oldId: "all" sends an empty new_state, the ydxf tab sends can_comment=1 with
	 * new_state=2, and the nsend and accept tabs send only new_state=1.
	 */
	private void getData() {
		// One HttpUtils is reused across calls; replies are decoded as GBK, and a cache size of 0
		// makes each refresh go to the server.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			// 设置缓存大小
			httpUtils.configHttpCacheSize(0);
		}
		String userid = Utils.getCustomer(getApplicationContext());
		RequestParams param = new RequestParams("GBK");
		param.addQueryStringParameter("customerId", userid);
		param.addQueryStringParameter("page", curPage + "");
		param.addQueryStringParameter("perPage", pageNum + "");
		param.addQueryStringParameter("o_ctl", 2 + "");
		if (oldId == R.id.filter_table_layout_allorder) {
			param.addQueryStringParameter("new_state", "");
		} else if (oldId == R.id.filter_table_layout_nospend) {
			param.addQueryStringParameter("new_state", 0 + "");
		} else if (oldId == R.id.filter_table_layout_ydxf) {
			param.addQueryStringParameter("can_comment", 1 + "");
			param.addQueryStringParameter("new_state", "2");
		} else if (oldId == R.id.filter_table_layout_yspend) {
			param.addQueryStringParameter("can_comment", 0+"");
			param.addQueryStringParameter("new_state", 1 + "");
		}else if (oldId == R.id.filter_table_layout_no_comment) {
			param.addQueryStringParameter("can_comment", 1+"");
			param.addQueryStringParameter("new_state", 1 + "");
		}else if (oldId == R.id.filter_table_layout_nsend) {
			param.addQueryStringParameter("new_state", 1 + "");
		} else if (oldId == R.id.filter_table_layout_accept) {
			param.addQueryStringParameter("new_state", 1 + "");
		}
		// The response is parsed into MiddeOrderListInfo_new before reaching handler; the returned
		// handle is stored so a later refresh can cancel it.
		htpH = NetUtils.postHttp(
				httpUtils,
				"https://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_order_new",
				param, handler, MiddeOrderListInfo_new.class);
	}

	/**
	 * Sets up the pull-to-refresh frame and the paging footer; the footer is added before
	 * setAdapter because older Android versions only accept footers added before an adapter is
	 * set.
	 */
	private void initViews() {
		// 设置刷新view
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts on release past the threshold, and the
		// header stays visible until handler calls refreshComplete.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Lets a pull start a refresh only when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer counts as a list item, so getCount() - 1 in onScrollStateChanged is the
		// footer's position.
		bsj_mybook_list.addFooterView(foot);
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
	}

	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;

	/**
	 * Resets paging so the next getData asks for page 1 and handler clears the old rows before
	 * adding new ones.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and restores the spinner in place of the end-of-list text, undoing the
	 * state set when all rows were loaded.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tab highlights itself through setTable with the same number used by the intent extra,
	 * then updates oldId; oldId must change before setRefreshFun because getData reads it to
	 * choose the filter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_table_layout_allorder:
			if (oldId == R.id.filter_table_layout_allorder)
				return;
			setTable(0);
			oldId = R.id.filter_table_layout_allorder;
			break;
		case R.id.filter_table_layout_nospend:
			if (oldId == R.id.filter_table_layout_nospend)
				return;
			setTable(1);
			oldId = R.id.filter_table_layout_nospend;
			break;
		case R.id.filter_table_layout_ydxf:
			if (oldId == R.id.filter_table_layout_ydxf)
				return;
			setTable(2);
			oldId = R.id.filter_table_layout_ydxf;
			break;
		case R.id.filter_table_layout_yspend:
			if (oldId == R.id.filter_table_layout_yspend)
				return;
			setTable(3);
			oldId = R.id.filter_table_layout_yspend;
			break;
		case R.id.filter_table_layout_no_comment:
			if (oldId == R.id.filter_table_layout_no_comment)
				return;
			setTable(6);
			oldId = R.id.filter_table_layout_no_comment;
			break;
		case R.id.filter_table_layout_nsend:
			if (oldId == R.id.filter_table_layout_nsend)
				return;
			setTable(4);
			oldId = R.id.filter_table_layout_nsend;
			break;
		case R.id.filter_table_layout_accept:
			if (oldId == R.id.filter_table_layout_accept)
				return;
			setTable(5);
			oldId = R.id.filter_table_layout_accept;
			break;
		default:
			break;
		}
		setRefreshFun();

	}

	/**
	 * Acts only when scrolling stops with the footer as the last visible item. Example with
	 * totalNum 75 and pageNum 30: after page 1 curNum is 30, so page 2 loads; after page 2 it is
	 * 60, so page 3 loads; after page 3 it is 90, so the footer switches to its end text.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 停止滚动的状态
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getData();
				}
			} else if ((view.getLastVisiblePosition() == (view.getCount() - 1)
					&& curNum >= totalNum && curNum > 0)) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Only a request that is still pending or running gets cancelled; finished, failed or
	 * cancelled handles are left alone. The reload then starts from page one with the footer
	 * reset.
	 */
	public void setRefreshFun() {
		if (Utils.ischeckConnection(getApplicationContext())) {
			if (htpH != null && htpH.getState() != HttpHandler.State.FAILURE
					&& htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			connState = true;
			pageInit();
			stateOne();
			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			// Closes the refresh header when offline, since no response will arrive to close it.
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}

	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * Rows are recycled through a ViewHoder stored as the view tag, so every branch below sets
	 * each conditional view both visible and hidden; otherwise a recycled row would keep the
	 * previous order's layout.
	 */
	private BaseAdapter<MiddeOrderInfo_new> adapter = new BaseAdapter<MiddeOrderInfo_new>(
			new ArrayList<MiddeOrderInfo_new>()) {

		@Override
		public View getView(int i, View v, ViewGroup vg) {

			ViewHoder hoder = null;
			if (v == null) {
				v = View.inflate(getBaseContext(),
						R.layout.item_midorderlistview_new1, null);
				hoder = new ViewHoder();
				hoder.tvShare = v.findViewById(R.id.tvShare);
				hoder.ivShare = v.findViewById(R.id.ivShare);
				hoder.morder_time = (TextView) v.findViewById(R.id.morder_time);
				hoder.morder_num = (TextView) v.findViewById(R.id.morder_num);
				hoder.morder_shopname = (TextView) v
						.findViewById(R.id.morder_shopname);
				hoder.morder_prod = (TextView) v.findViewById(R.id.morder_prod);

				hoder.morder_pwd = (TextView) v.findViewById(R.id.morder_pwd);
				hoder.morder_jystate = (TextView) v
						.findViewById(R.id.morder_jystate);

				hoder.passwd_linear = (LinearLayout) v
						.findViewById(R.id.passwd_linear);
				hoder.passwd_img = (ImageView) v.findViewById(R.id.passwd_img);

				hoder.morder_service_room_linear = (LinearLayout) v
						.findViewById(R.id.morder_service_room_linear);
				hoder.morder_service_room_info = (TextView) v
						.findViewById(R.id.morder_service_room_info);

				hoder.agree_yd_room = (TextView) v.findViewById(R.id.agree_yd_room);

				hoder.morder_service_offorder_liner = (LinearLayout) v
						.findViewById(R.id.morder_service_offorder_liner);
				hoder.morder_service_offorder_info = (TextView) v
						.findViewById(R.id.morder_service_offorder_info);

				hoder.iv_xiala = (ImageView) v.findViewById(R.id.iv_xiala);

				hoder.lv_dir = (LinearLayout) v.findViewById(R.id.lv_dir);
				
				hoder.tv_order_pj = (TextView) v.findViewById(R.id.tv_order_pj);//订单评价
				
				hoder.ll_service_pass = (LinearLayout) v.findViewById(R.id.ll_service_pass);
				v.setTag(hoder);
			} else {
				hoder = (ViewHoder) v.getTag();
			}
			// 填充数据
			final MiddeOrderInfo_new info = data.get(i);
			final String orderTime = info.ORDER_TIME.trim();// 下单时间
			final String orderId = info.ORDER_ID.trim();// 订单id
			final String proname = info.SELLER_NAME.trim();// 商家名
			final String proA = info.PROD_PRICE.trim();// 市场价
			final String prodE = info.PROD_E.trim();// 商品E券
			final String pwd = info.ORDER_PWD.trim();// 消费密码
			final String ctl = info.CTL.trim();// 服务类型
			// --------------------
			final String pay_way = info.PAY_WAY.trim();// 支付方式
			final String orderstate = info.ORDER_STATE;// 消费状态
			final String dybA = info.DYB_A.trim();// A币
			final String dybB = info.DYB_B.trim();// B币
			final String e = info.PROD_E.trim();// E券
			final String payrmb = info.PAY_RMB.trim();// RMB
			final String post = info.POST.trim();// 邮费
			// --------------------
			final String state = info.STATE;// 订单状态 0未支付、1待发货、2已发货、3已收货、-1订单取消、-2退款完成、-3申请退款
			// 服务订单被约服务开单序列号
			final String service_id = info.OFFLINE_ORDER_ID;
			// 房间信息
			final String roomUseTime = info.ROOM_TIME;// 房间使用时间
			String roomno = info.ROOMNO;// 房间台号
			final String roomname = info.ROOM_NAME;// 房间名称
			// 关联订单
			final String offorderstate = info.OFFLINE_ORDER_STATE;// 关联订单消费状态
			final String offorderid = info.OFFLINE_ORDER_ID;// 关联订单id
			final String offorderprice = info.ORDER_PRICE;// 服务金额

			final String is_comment = info.MID_ORDER_STATE;

			// Builds the price line. For pay_way "5" it shows the prepaid ORDER_PRICE plus the
			// e-coupon amount when that parses as positive, and ignores parse errors. Otherwise it
			// joins the non-zero A, B, RMB and e-coupon amounts, with "+" only after an earlier
			// non-zero part. Example: DYB_A "0", DYB_B "10", PAY_RMB "5.5", PROD_E "0" gives "10
			// B币+￥5.5".
			StringBuffer buffer = new StringBuffer();
			if ("5".equals(pay_way)) {
				buffer.append("预存支付 ￥" + offorderprice);
				try {
					double dprodE = Double.valueOf(prodE);
					if (dprodE > 0) {
						buffer.append("+" + dprodE + "e券");
					}
				} catch (Exception e2) {
				}
			} else {
				double dA = 0;
				if (dybA != null && !"".equals(dybA)) {
					dA = Double.valueOf(dybA);
					if (dA != 0) {
						buffer.append(dybA + " A币");
					}
				}
				double dB = 0;
				if (dybB != null && !"".equals(dybB)) {
					dB = Double.valueOf(dybB);
					if (dB != 0) {
						if (dA != 0) {
							buffer.append("+" + dybB + " B币");
						} else {
							buffer.append(dybB + " B币");
						}
					}
				}
				double rmb = 0;
				if (payrmb != null && !"".equals(payrmb)) {
					rmb = Double.valueOf(payrmb);
					if (rmb != 0) {
						if (dA != 0 || dB != 0) {
							buffer.append("+￥" + payrmb);
						} else {
							buffer.append("￥" + payrmb);
						}
					}
				}
				if (prodE != null && !"".equals(prodE)) {
					if (e != null && !"".equals(e)) {
						double de = Double.valueOf(e);
						if (de != 0) {
							if (dA != 0 || dB != 0 || rmb != 0) {
								buffer.append("+" + e + " e券");
							} else
								buffer.append(e + " e券");
						}
					}
				}
			}
			final String totalPriceStr = buffer.toString().trim();

			// Room and linked-order rows appear only for ctl "2" with OFFLINE_ORDER_STATE "5" and
			// a trimmed ROOM_TIME of at least 9 characters; every other case hides both.
			if ("2".equals(ctl)) {
				if ("5".equals(offorderstate)) {
					if (roomUseTime == null) {
						hoder.morder_service_room_linear
								.setVisibility(View.GONE);
						hoder.morder_service_offorder_liner
								.setVisibility(View.GONE);
					} else {
						String roomUseTimea = roomUseTime.trim();
						int length = roomUseTimea.length();
						if (length >= 9) {
							hoder.morder_service_room_linear
									.setVisibility(View.VISIBLE);
							hoder.morder_service_offorder_liner
									.setVisibility(View.VISIBLE);
							hoder.morder_service_offorder_info
									.setText(offorderid);

							// 服务房间
							String string = roomUseTimea.substring(
									roomUseTimea.length() - 2,
									roomUseTimea.length() - 1);
							roomno = roomUseTimea.substring(0,
									roomUseTimea.length() - 2);
							StringBuilder builder = new StringBuilder();
							builder.append(roomname + "  " + roomno + " ");
							if ("1".equals(string)) {
								builder.append("早餐");
							} else if ("2".equals(string)) {
								builder.append("午餐");
							} else if ("3".equals(string)) {
								builder.append("晚餐");
							} else if ("4".equals(string)) {
								builder.append("夜市");
							}
							hoder.morder_service_room_info.setText(builder
									.toString());
						} else {
							// 服务房间
							hoder.morder_service_room_linear
									.setVisibility(View.GONE);
							// 被约关联订单
							hoder.morder_service_offorder_liner
									.setVisibility(View.GONE);

						}
					}
				} else {
					// 服务房间
					hoder.morder_service_room_linear.setVisibility(View.GONE);
					// 被约关联订单
					hoder.morder_service_offorder_liner.setVisibility(View.GONE);
				}
			} else {
				// 服务房间
				hoder.morder_service_room_linear.setVisibility(View.GONE);
				// 被约关联订单
				hoder.morder_service_offorder_liner.setVisibility(View.GONE);
			}
			// 消费密码二维码
			final String proInfo = proname + "\n消费密码:" + pwd;
			// Service orders (ctl "2") show the password and its QR code; tapping the image to
			// share is enabled only while ORDER_STATE is "0", and the disabled state is set
			// explicitly for recycled rows.
			if ("2".equals(ctl)) {
				hoder.morder_pwd.setText(pwd);
				hoder.passwd_linear.setVisibility(View.VISIBLE);
				createImage(proInfo, hoder.passwd_img);
				if ("0".equals(orderstate)) {
					hoder.passwd_img.setEnabled(true);
					hoder.passwd_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareUtils.WXFX(mController,
									PayMiddleOrderActivity.this, proInfo, "");
							ShareUtils.SMSFX(mController, proInfo);
							mController.openShare(PayMiddleOrderActivity.this,
									false);
						}
					});
				} else {
					hoder.passwd_img.setEnabled(false);
				}
				//预约房间时间
				hoder.agree_yd_room.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent ydintent = new Intent(PayMiddleOrderActivity.this,XforderdriActivity.class);
						ydintent.putExtra("bean", info);
						PayMiddleOrderActivity.this.startActivity(ydintent);
					}
				});
			} else {
				hoder.morder_service_room_linear.setVisibility(View.GONE);
				hoder.morder_service_offorder_liner.setVisibility(View.GONE);
				hoder.passwd_linear.setVisibility(View.GONE);
				
				//服务凭证消费
				hoder.agree_yd_room.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent ydintent = new Intent(getApplication(),SCorderdriActivity.class);
						ydintent.putExtra("bean", info);
						PayMiddleOrderActivity.this.startActivity(ydintent);
					}
				});
			}

			// Service orders take their status from ORDER_STATE, where "1" combined with offline
			// state "5" reads as reserved consumption; other orders map the STATE codes listed
			// above, and any other value shows the unknown-status text.
			String state_desc;
			if ("2".equals(ctl)) {
				// 消费状态：0、未消费，1、已消费
				if ("0".equals(orderstate)) {
					state_desc = "未消费";
				} else if ("1".equals(orderstate)) {
					if ("5".equals(offorderstate)) {
						state_desc = "约定消费";
					} else {
						state_desc = "已消费";
					}
				} else {
					state_desc = "状态未知";
				}
			} else {
				if ("0".equals(state)) {
					state_desc = "未支付";
				} else if ("1".equals(state)) {
					state_desc = "待发货";
				} else if ("2".equals(state)) {
					state_desc = "已发货";
				} else if ("3".equals(state)) {
					state_desc = "已收货";
				} else if ("-1".equals(state)) {
					state_desc = "订单取消";
				} else if ("-2".equals(state)) {
					state_desc = "退款完成";
				} else if ("-3".equals(state)) {
					state_desc = "申请退款";
				} else {
					state_desc = "状态未知";
				}
			}
			hoder.morder_time.setText(orderTime);
			hoder.morder_num.setText(orderId);
			hoder.morder_shopname.setText(proname);
			hoder.morder_prod.setText(totalPriceStr);
			hoder.morder_jystate.setText(state_desc);
			// info.close stores the collapsed state on the data item, so a recycled row restores
			// the right state for its order.
			if (info.close) {
				hoder.lv_dir.setVisibility(View.GONE);
				hoder.iv_xiala.setVisibility(View.VISIBLE);
			} else {
				hoder.lv_dir.setVisibility(View.VISIBLE);
				hoder.iv_xiala.setVisibility(View.GONE);
			}
			final ViewHoder holSerder = hoder;

			// Toggles info.close and updates this row's views directly, without
			// notifyDataSetChanged, so the list does not rebind.
			hoder.iv_xiala.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listState = true;
					info.close = !info.close;
					holSerder.lv_dir.setVisibility(View.VISIBLE);
					holSerder.iv_xiala.setVisibility(View.GONE);
				}
			});

			hoder.lv_dir.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listState = false;
					info.close = !info.close;
					holSerder.lv_dir.setVisibility(View.GONE);
					holSerder.iv_xiala.setVisibility(View.VISIBLE);
				}
			});
			// 评价分享
			if("1".equals(info.MID_ORDER_STATE)){
				hoder.ivShare.setVisibility(View.INVISIBLE);
				hoder.tvShare.setVisibility(View.INVISIBLE);
				if ("0".equals(info.MID_COMMENT_STATE)&& "1".equals(info.MID_ORDER_CAN_COMMENT)) {
					hoder.tv_order_pj.setVisibility(View.VISIBLE);
					hoder.tv_order_pj.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(PayMiddleOrderActivity.this, EvaluationActivity.class);
							intent.putExtra("bean", info);
							startActivity(intent);
						}
					});
				}else {
					hoder.tv_order_pj.setVisibility(View.GONE);
				}
				
				
			}else{
				hoder.ivShare.setVisibility(View.VISIBLE);
				hoder.tvShare.setVisibility(View.VISIBLE);
				hoder.tv_order_pj.setVisibility(View.GONE);
			}

			return v;
		}
	};

	/**
	 * Created on the main thread, so responses from getData are handled on the UI thread. Every
	 * branch clears connState and closes the refresh header, so both paging and pull-to-refresh
	 * work again after success, a parse error or a network failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (what) {
			case NetUtils.SUCESS:
				MiddeOrderListInfo_new info = (MiddeOrderListInfo_new) msg.obj;
				// Rows are replaced only when curPage is 1, so later pages append. Any other STATE
				// empties a first page and shows the no-orders view.
				if ("0002".equals(info.STATE)) {
					if (1 == curPage) {
						adapter.data.clear();
					}
					totalNum = info.TOTALNUM;
					adapter.data.addAll(info.root);
					adapter.notifyDataSetChanged();
					// Computed from pages, not rows, e.g. with pageNum 30, finishing page 3 gives
					// 90, which onScrollStateChanged compares against totalNum.
					curNum = pageNum * curPage;
					++curPage;
					ly_wudingdan.setVisibility(View.GONE);
				} else {
					if (1 == curPage) {
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					ly_wudingdan.setVisibility(View.VISIBLE);
				}
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(PayMiddleOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(PayMiddleOrderActivity.this.getApplicationContext(),
						"网络异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			}

		}
	};

	/**
	 * Holds the row's subviews, found once when getView inflates a row and then reused through the
	 * view tag.
	 */
	class ViewHoder {
		public TextView morder_time;
		public TextView morder_num;
		public TextView morder_shopname;
		public TextView morder_prod;
		public LinearLayout morder_linear, morder_sendlinear;
		public TextView morder_sendm;
		public TextView morder_pwd;
		public TextView morder_jystate;
		public LinearLayout passwd_linear;
        public ImageView passwd_img;
		public LinearLayout morder_service_room_linear;
        public TextView morder_service_room_info;
        public TextView agree_yd_room;
        public LinearLayout morder_service_offorder_liner;
        public TextView morder_service_offorder_info;
        public ImageView iv_xiala;
        
        public LinearLayout lv_dir;
        public View tvShare,ivShare;
        public TextView tv_order_pj;
        
        public LinearLayout ll_service_pass;
	}

	/**
	 * Accepts 0 to 6 in the same numbering as the intent extra and onClick; tableInit runs first,
	 * so only the chosen tab ends up red with its underline shown.
	 */
	private void setTable(int i) {
		tableInit();
		switch (i) {
		case 0:
			filter_order_all.setTextColor(Color.RED);
			filter_order_all_bottom.setVisibility(View.VISIBLE);
			break;
		case 1:
			filter_order_nospending.setTextColor(Color.RED);
			filter_order_nospending_bottom.setVisibility(View.VISIBLE);
			break;
		case 2:
			filter_order_ydxf_msg.setTextColor(Color.RED);
			filter_order_ydxf_bottom.setVisibility(View.VISIBLE);
			break;
		case 3:
			filter_order_yspending.setTextColor(Color.RED);
			filter_order_yspending_bottom.setVisibility(View.VISIBLE);
			break;
		case 4:
			filter_order_nosend.setTextColor(Color.RED);
			filter_order_nosend_bottom.setVisibility(View.VISIBLE);
			break;
		case 5:
			filter_order_accept.setTextColor(Color.RED);
			filter_order_accept_bottom.setVisibility(View.VISIBLE);
			break;
		case 6:
			filter_order_no_comment.setTextColor(Color.RED);
			filter_order_no_comment_bottom.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Resets all seven tabs to the shared unselected color; INVISIBLE rather than GONE keeps each
	 * underline's space reserved.
	 */
	private void tableInit() {
		filter_order_all.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_all_bottom.setVisibility(View.INVISIBLE);
		filter_order_nospending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nospending_bottom.setVisibility(View.INVISIBLE);
		filter_order_ydxf_msg.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_ydxf_bottom.setVisibility(View.INVISIBLE);
		filter_order_yspending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_yspending_bottom.setVisibility(View.INVISIBLE);
		filter_order_nosend.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nosend_bottom.setVisibility(View.INVISIBLE);
		filter_order_accept.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_accept_bottom.setVisibility(View.INVISIBLE);
		filter_order_no_comment.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_no_comment_bottom.setVisibility(View.INVISIBLE);
	}

	private static final int WHITE = 0xFFFFFFFF; // 白色
	private static final int BLACK = 0xFF000000; // 黑色

	/**
	 * Encodes text with a UTF-8 hint, so the Chinese label and the newline can be encoded, then
	 * copies the matrix into a row-major pixel array where cell (X, Y) goes to index Y * QR_WIDTH
	 * + X; for example (5, 2) goes to 405. The bitmap is set on view here, and getView ignores the
	 * return value; on WriterException the view is left unchanged and null is returned.
	 */
	private Bitmap createImage(final String text, ImageView view) {

		Bitmap bitmap = null;
		try {
			new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT);
			// 把输入的文本转为二维码
			Hashtable<EncodeHintType, String> hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix martix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int Y = 0; Y < QR_HEIGHT; Y++) {
				for (int X = 0; X < QR_WIDTH; X++) {
					if (martix.get(X, Y)) {
						pixels[Y * QR_WIDTH + X] = BLACK;
					} else {
						pixels[Y * QR_WIDTH + X] = WHITE;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			view.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
