/*
 * Shows the signed-in customer's hotel bookings for one shop as a paged list, and each row carries
 * a QR code that can be shared. onCreate reads the shop ID from the launching intent and the
 * customer ID from the loginInfo preferences, then fetches page 1. getDingFData posts the paging
 * query, parses the GBK reply with Gson and appends the rows to dataList, which backs the
 * anonymous adapter. onScroll records the last visible index, and onScrollStateChanged uses it
 * together with counts, page and flag to fetch the next page when the list stops at its final row.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.HotelRecodeInfo;
import com.dd369.doying.domain.HotelRecodeListInfo;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 酒店订单记录
 */
public class DingFRecodsActivity extends Activity implements OnScrollListener {
	private ImageView person_title_return;
	private FrameLayout net_conn_err;
	private ProgressBar ebq_progress;
	private ListView bsj_listView;
	private Button loading_error_but;
	private LinearLayout yuding_linear;
	private LinearLayout yuding_return;
	private LinearLayout dingf_loding;
	private TextView person_title_text;
	/**
	 * Updated on every onScroll and compared with the adapter's last position to detect that the
	 * list is resting at its end.
	 */
	private int visibleLastIndex;// 最后一个可见条目的索引
	private ArrayList<HotelRecodeInfo> dataList = new ArrayList<HotelRecodeInfo>();;// 适配器数据集合
	/**
	 * Holds TOTALNUM from the latest successful reply. Paging continues only while dataList holds
	 * fewer rows than this.
	 */
	private int counts = 0;// 总条数（判断加载更多是否有数据）
	/**
	 * Starts at 1, so scroll loads are refused until the first request's callback sets it to 10.
	 * Each scroll-triggered load sets it back to 1.
	 */
	private int flag = 1;// 加载标志，1、2:加载中 10:可加载
	private int perPage = 12;// 每页条目数12条
	/**
	 * The next page to request. It rises only after a success that leaves more rows to fetch, so
	 * no scroll load is attempted while it is still 1.
	 */
	private int page = 1;// 当前页数据
	private String cID = "";
	private String shopID ="";//门店ID
	/**
	 * One share-service instance, reused by the QR click of every row.
	 */
	private UMSocialService mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotelrecode);
		MyApplication.getInstance().addActivity(this);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		net_conn_err = (FrameLayout) findViewById(R.id.net_conn_err);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		bsj_listView = (ListView) findViewById(R.id.bsj_listView);
		loading_error_but = (Button) findViewById(R.id.loading_error_but);
		yuding_linear = (LinearLayout) findViewById(R.id.yuding_linear);
		yuding_return = (LinearLayout) findViewById(R.id.yuding_return);
		dingf_loding = (LinearLayout) findViewById(R.id.dingf_loding);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("我的预定记录");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		yuding_linear.setVisibility(View.GONE);
		dingf_loding.setVisibility(View.GONE);
		//获取门店ID
		shopID = getIntent().getStringExtra("shopID");
		// The customer ID falls back to an empty string when loginInfo has no CUSTOMER_ID, and
		// that empty value is still sent as the customerId parameter.
		SharedPreferences sp = getSharedPreferences("loginInfo",Activity.MODE_PRIVATE);
		String shared_CUSTOMER_ID = sp.getString("CUSTOMER_ID", "");
		cID = shared_CUSTOMER_ID;
		// The adapter field is built when the activity object is constructed, so it already exists
		// here. Its rows come from dataList, which stays empty until the first reply.
		bsj_listView.setAdapter(adapter);
		bsj_listView.setOnScrollListener(this);
		
		yuding_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DingFRecodsActivity.this.finish();
			}
		});

		loading_error_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts from page 1, so if this attempt fails too, onFailure shows the error
				// panel again. The panel is hidden right after the request is queued because the
				// reply arrives asynchronously.
				page = 1;
				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getDingFData();
					net_conn_err.setVisibility(View.GONE);
				} else {
					ToastUtil.toastshow1(getApplicationContext(),"连接服务失败");
				}
			}
		});

		person_title_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DingFRecodsActivity.this.finish();
			}
		});
		ebq_progress.setVisibility(View.VISIBLE);
		//获取预定记录
		getDingFData();
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 获取预定记录
	 */
	private void getDingFData() {
		HttpUtils httpUtils = new HttpUtils();
		// A cache size of 0 keeps a page request from being answered by a cached response. The
		// reply body is decoded as GBK before Gson parses it.
		httpUtils.configHttpCacheSize(0);// 设置缓存为0
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		// customerId and shop_duoduoId scope the query, while page and perPage are sent as decimal
		// strings.
		params.addQueryStringParameter("customerId", cID);
		params.addQueryStringParameter("shop_duoduoId", shopID);
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("perPage", perPage + "");

		// The request is asynchronous: onCreate, the retry button and the scroll handler all
		// return before either callback runs.
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.hotel-booking.example/mobile/new/dyb_hotel_mobile.jsp?action=getMybookHotelList",params,new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed first page replaces the list with the error panel. A
						// failed later page keeps the rows already shown and only shows a toast.
						if (page == 1) {
							net_conn_err.setVisibility(View.VISIBLE);
						}
						ebq_progress.setVisibility(View.GONE);// 取消进度条
						Toast.makeText(getBaseContext(), "连接服务失败",Toast.LENGTH_SHORT).show();
						// Re-enables scroll loading so the same page can be requested again by
						// scrolling.
						flag = 10;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							Gson gson = new Gson();
							HotelRecodeListInfo mDfInfo = gson.fromJson(result,HotelRecodeListInfo.class);
							String sysstate = mDfInfo.STATE;
							String rsMsg = mDfInfo.MESSAGE;
							// The state 0002 is treated as success. Any other state shows the
							// server's MESSAGE and leaves the list unchanged.
							if ("0002".equals(sysstate)) {
								ArrayList<HotelRecodeInfo> queryDoyingList = mDfInfo.root;
								counts = mDfInfo.TOTALNUM;// 获取预定信息总条数
								//将数据添加到适配器
								dataList.addAll(queryDoyingList);
								adapter.notifyDataSetChanged();
								// Both checks use the accumulated size, not the size of this
								// reply. Example with TOTALNUM 30: page 1 brings 12 rows, so
								// neither branch fires and page becomes 2. Page 2 brings the total
								// to 24 and page becomes 3. Page 3 brings it to 30, which equals
								// counts, so loading stops. With only 5 records, the first reply
								// hits the one-page branch.
								if (dataList.size() < perPage) {
									//只有一页记录
									Toast.makeText(getBaseContext(),"只有一页记录", Toast.LENGTH_SHORT).show();
									ebq_progress.setVisibility(View.GONE);
									return;
								} else if (dataList.size() == counts) {
									//数据加载完
									Toast.makeText(getBaseContext(), "数据已加载完",Toast.LENGTH_SHORT).show();
									ebq_progress.setVisibility(View.GONE);
									return;
								}
								// Advanced only when more rows remain, so the next scroll load
								// asks for the following page.
								page++;// 数据加载时page+1
							} else {
								Toast.makeText(getBaseContext(), rsMsg,Toast.LENGTH_SHORT).show();
							}
							flag = 10;
							ebq_progress.setVisibility(View.GONE);//取消进度条                    
						} catch (Exception e) {
							Toast.makeText(getBaseContext(), "获取数据失败",Toast.LENGTH_SHORT).show();
							ebq_progress.setVisibility(View.GONE);// 取消进度条
							flag = 10;
						}
					}
				});
	}
	/**
	 * Item IDs are simply positions, and the rows are whatever dataList holds when the list asks.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder holder = null;
			// A row is inflated only when the list supplies no recycled view. The holder stored as
			// the tag lets recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_hotelrecode,null);
				holder = new ViewHoder();
				holder.morder_time = (TextView) convertView.findViewById(R.id.morder_time); // 商家名字
				holder.morder_num = (TextView) convertView.findViewById(R.id.morder_num); // 抵达时间
				holder.morder_shopname = (TextView) convertView.findViewById(R.id.morder_shopname); // 房间信息
				holder.morder_prod = (TextView) convertView.findViewById(R.id.morder_prod); // 退房时间
				holder.morder_pwd = (TextView) convertView.findViewById(R.id.morder_pwd);  //密码
				holder.morder_sendm = (TextView) convertView.findViewById(R.id.morder_sendm); // 入住人信息
				holder.morder_jystate = (TextView) convertView.findViewById(R.id.morder_jystate);// 使用状态
				holder.morder_linear = (LinearLayout) convertView.findViewById(R.id.morder_linear);// 外部布局
				holder.morder_sendlinear = (LinearLayout)convertView.findViewById(R.id.morder_sendlinear);
				holder.passwd_linear = (LinearLayout) convertView.findViewById(R.id.passwd_linear);
				holder.passwd_img = (ImageView) convertView.findViewById(R.id.passwd_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}
			holder.passwd_linear.setVisibility(View.VISIBLE);
			//获取预定记录
			HotelRecodeInfo rinfo = dataList.get(position);
			String order_time = rinfo.SHOP_NAME;//商家名字
			String order_num = rinfo.START_TIME;//抵达时间
			String order_shop = rinfo.ROOM_NAME;//房间名字
			String roomtype = rinfo.ROOM_TYPE;//房间类型
			String roomstatus=""; //房间类型
			// ROOM_TYPE codes 0 to 3 map to the suite, single, double and triple labels. Any other
			// value, including null, gives an empty label, so the room line becomes the room name
			// followed by two spaces.
			if("0".equals(roomtype)){
				roomstatus = "套房";
			}else if("1".equals(roomtype)){
				roomstatus = "单人房";
			}else if("2".equals(roomtype)){
				roomstatus = "双人房";
			}else if("3".equals(roomtype)){
				roomstatus = "3人房";
			}else{
				roomstatus = "";
			}
			final String order_prod = order_shop+"  "+ roomstatus;//房间信息
			String order_instate = rinfo.CHECKIN_NAME+"  "+rinfo.CHECKIN_MOBILE;//入住人信息
			String order_outate =rinfo.END_TIME;//退房时间
			String confirmstr =rinfo.CONFIRM;//是否使用
			String order_pwd = rinfo.PASSWD;//密码
			String order_jystate;
			// Only a CONFIRM of "1" counts as used. Null or any other value shows as unused.
			if("1".equals(confirmstr)){
				order_jystate = "已使用";
			}else{
				order_jystate = "未使用";
			}
			holder.morder_time.setText(order_time);
			holder.morder_num.setText(order_num);
			holder.morder_shopname.setText(order_prod);
			holder.morder_sendm.setText(order_instate);
			holder.morder_prod.setText(order_outate);
			holder.morder_jystate.setText(order_jystate);
			holder.morder_pwd.setText(order_pwd);
			//生成二维码
			final String text = order_time+"\n"+roomstatus+"\n"+order_pwd;
			final Bitmap bitmap = createImage(text,holder.passwd_img);
			// A new listener is set on each bind, so a recycled image view shares the text and
			// bitmap of the row it now shows.
			holder.passwd_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击二维码，分享到微信
					ShareUtils.WXFX(mController, DingFRecodsActivity.this, text, bitmap);
					//短信分享
					ShareUtils.SMSFX(mController, text);
					//去除其他平台
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
					// Strips further platforms from the share configuration before openShare
					// displays the panel.
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ);
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN_CIRCLE);
					mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL);
					mController.openShare(DingFRecodsActivity.this, false);
				}
			});
	
			return convertView;
		}
	};

	/**
	 * Caches one row's child views, so getView looks them up only once per inflated row.
	 */
	class ViewHoder {
		public ImageView passwd_img;
		public LinearLayout passwd_linear;
		public TextView morder_time;
		public TextView morder_num;
		public TextView morder_shopname;
		public TextView morder_prod;
		public TextView morder_sendm;
		public TextView morder_jystate;
		public TextView morder_pwd;
		public LinearLayout morder_linear;
		public LinearLayout morder_sendlinear;
	}

	// 二维码扫描宽高
	public static final int QR_WIDTH = 200;
	/**
	 * Both sides are 200, so each QR bitmap holds 40,000 pixels.
	 */
	public static final int QR_HEIGHT = 200;

	/**
	 * 生成二维码 要转换的地址或字符串,可以是中文
	 */
	private Bitmap createImage(String url,ImageView v) {
		// Stays null if encoding throws WriterException. In that case the image view keeps its
		// previous image and null is what getView passes on to the share call.
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			// 图像数据转换，使用了矩阵转换
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 character-set hint lets the Chinese text in the payload be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// A row-major pixel buffer: module (x, y) lands at y * 200 + x, so x 3, y 2 is index
			// 403. Set modules become black and the rest become white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 按照二维码的算法,逐个生成二维码的图片,
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					}else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-major layout that the loops used to fill
			// pixels.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			v.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling has stopped, the last visible row is the
		// adapter's last row, fewer than counts rows are held, and at least one page has succeeded
		// (page above 1).
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == adapter.getCount() -1 && dataList.size() < counts && page!=1) {
			// A flag of 1 or 2 marks a load in progress, so the event is ignored rather than
			// requesting the same page twice.
			if (flag == 1 || flag == 2) {
				return;
			}
			if (!Utils.ischeckConnection(DingFRecodsActivity.this)) {
				Toast.makeText(getBaseContext(), "连接服务异常",Toast.LENGTH_SHORT).show();
				return;// 点击后的没有网络不执行加载
			} else {
				// Set before the request so later idle events are blocked until a callback sets
				// flag back to 10.
				flag = 1;
				getDingFData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible position of 5 with 7 visible rows gives a last index of 11,
		// which matches the last position of a 12-row list.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
