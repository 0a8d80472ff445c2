/*
 * Shows one product's detail page. onCreate binds the views, builds the product query URL from the
 * intent's productId and type, disables the cart and buy buttons behind a loading dialog, and
 * starts getData. getData forwards the network result to dataHandler as message 200 or 400; on 200
 * the JSON fills the price, attribute, shop, share and description views, copies the product
 * fields into cartInfo, and re-enables the buttons. Add-to-cart and buy both go through getState,
 * which asks the server whether the chosen quantity and attributes can be bought. Buying then
 * opens a checkout screen, while adding merges the item into the local SQLite cart. attrmap and
 * cartInfo are the shared state written by the attribute grids, quantity steppers and these
 * handlers.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.ProductListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.ScrollViewListener;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.VScrollView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商品详情
 * 
 */
public class ProductDriActivity extends Activity implements ScrollViewListener {

	private LinearLayout pro_price_dis;
	private ImageView pro_pic;
	private TextView pro_vipprice;
	private TextView pro_makprice;
	private TextView pro_name;
	private TextView sjdir_name;
	private TextView sj_addr;
	private LinearLayout proattr;
	private ImageView proback;
	private TextView pro_price_dis_text;

	private ImageButton pro_item_des;
	private ImageButton pro_item_add;
	private TextView pro_item_edit;
	private Button addtocart;
	private Button purchase;
	private ImageView pro_sharde;
	private ImageView tocart;
	private TextView person_title_text;
	private TextView pro_press_more;
	private TextView pro_digou;
	private TextView pro_digouprice;
	private LinearLayout pro_goumai;
	private TextView pro_contentpro;
	
	private LinearLayout pro_price_show;
	
	private TextView price_vip_dir;
	private LinearLayout productdisplay;
	private TextView tv_sj_server;
	private WebView prodir_web;
	private ImageView top_back;
	private VScrollView vscroll;
	int screenHeight;
	int screenWidth;
	WindowManager windowManager;
	private HttpUtils http;
	private BitmapUtils bitmapUtils;
	private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
	/**
	 * Product parsed from the first root entry of the response; it stays null until message 200
	 * succeeds, and the shop and share listeners check for that before using it.
	 */
	private ProductInfo info = null;
	/**
	 * Cart line under construction: created in onCreate, filled from info in dataHandler, and
	 * updated by the quantity, attribute and button handlers before it is sent to the server,
	 * stored in the cart table or passed to checkout.
	 */
	private CartGInfo cartInfo = null;
	/**
	 * Used only to defer the back-to-top visibility check until after onCreate.
	 */
	private final Handler mHandler = new Handler();
	private ProgressDialog loadingDialog;

	/**
	 * Trimmed description HTML, kept so the more-details button can load it later when it was not
	 * loaded automatically on Wi-Fi.
	 */
	private String prod = "";

	private static final int THUMB_SIZE = 80;
	private LinearLayout shopinfo;

	/**
	 * Window height in pixels; onScrollChanged compares the scroll offset against one and a half
	 * times this value.
	 */
	private int height = 0;
	private LinearLayout prodir_linear;
	
	private String typeCode;

	/**
	 * Referral code read from loginInfo; the default "0" (or null) means no referral suffix is
	 * added to the shared text.
	 */
	private String duoduoId = "0";

	/**
	 * Runs on the main thread and receives what getData forwards: 200 carries the response JSON,
	 * 400 reports a failed request. Both paths dismiss the loading dialog and re-enable the
	 * buttons that onCreate disabled.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:// success
				try {
					String objJson = (String) msg.obj;
					Gson gson = new Gson();
					ProductListInfo product = gson.fromJson(objJson,
							ProductListInfo.class);
					// Only the first product in root is used; an empty list throws, and the catch
					// below shows the failure toast.
					info = product.root.get(0);
					String picurl_1 = info.PRODUCT_PIC == null ? null : info.PRODUCT_PIC.trim();
					if (picurl_1 == null)
						picurl_1 = "";
					// A relative picture path is made absolute by prefixing the shop host, so
					// "/upload/a.jpg" becomes the host followed by "/upload/a.jpg"; a missing
					// picture leaves just the host.
					if (!picurl_1.contains("http://www.shop.example"))
						picurl_1 = "http://www.shop.example" + picurl_1;
					bitmapUtils.display(pro_pic, picurl_1);
					// The same absolute URL is reused below as the share image.
					cartInfo.picurl = picurl_1;

					String instructions = info.INSTRUCTIONS.trim();
					if (instructions == null || "".equals(instructions)) {
						pro_goumai.setVisibility(View.GONE);
					} else {
						pro_goumai.setVisibility(View.VISIBLE);
						pro_contentpro.setText(instructions);
					}
					// Each attribute key gets its own inflated row with a title and a grid of
					// option cells. attrmap starts each key as an empty choice, so every key is
					// present in the map before any pick.
					if (!"".equals(info.ATTR.trim())) {
						LinkedHashMap<String, String[]> attrinfo = Utils
								.attrinfo(info.ATTR.trim());
						int len = attrinfo.size();
						for (Map.Entry<String, String[]> entry : attrinfo.entrySet()) {
							String key = entry.getKey();
							String[] arrs = entry.getValue();
							View view = View.inflate(getBaseContext(),
									R.layout.attr_layout, null);
							// attr_title and attrgridview are fields but are reassigned on each
							// pass, so after the loop they refer to the last row only.
							attr_title = (TextView) view
									.findViewById(R.id.attr_title);
							attr_title.setText(key.trim()+":");
							attrgridview = (MyGridView) view
									.findViewById(R.id.attr_gridview);
							attrgridview.setSelector(new ColorDrawable(
									Color.TRANSPARENT));
							attrgridview.setAdapter(new MyBaseAdapter(arrs,
									key.trim()));
							attrmap.put(key.trim(), "");
							// A click paints the other cells of that grid red and the chosen one
							// dark red, records the pick under the grid's flag key, and rebuilds
							// cartInfo.attr from the whole map, so picks made in other grids are
							// kept.
							attrgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									MyBaseAdapter adapter = (MyBaseAdapter) parent
											.getAdapter();
									String trim = adapter.flag.trim();
									String key = (String) adapter.getItem(position);
									int count = adapter.getCount();
									for (int i = 0; i < count; i++) {
										if (i != position) {
											parent.getChildAt(i).findViewById(
													R.id.item)
													.setBackgroundColor(
															Color.RED);
										}
									}
									view.findViewById(R.id.item)
											.setBackgroundColor(0xffc4261e);
									if (trim != null
											&& !"".equals(trim)) {
										attrmap.put(trim, key.trim());
									}
									String map2str = Utils
											.map2Str(attrmap);
									cartInfo.attr = map2str;

								}
							});
							proattr.addView(view);
						}
						// Sets the attribute string once all rows exist, so a product whose
						// options are never clicked still sends the map with its empty values.
						String map2str = Utils.map2Str(attrmap);
						cartInfo.attr = map2str;
					}
					String types = info.TYPES;
					String digouss = info.P_PV;
					// Types 1 to 4 never touch the P_PV line. For other types it shows only when
					// P_PV parses to a positive number; zero or less leaves the view as laid out,
					// and a non-numeric P_PV throws into the outer catch.
					if ("1".equals(types) || "2".equals(types)
							|| "3".equals(types) || "4".equals(types)) {

					} else {
						if (digouss == null || "".equals(digouss)) {
							pro_digou.setVisibility(View.GONE);
						} else {
							float ds = Float.valueOf(digouss);
							if (ds > 0) {
								pro_digou.setVisibility(View.VISIBLE);
								pro_digouprice.setText(digouss + "e券");
							}
						}
					}
					String price = "";
					String product_price = "";
						String vip = "";
					// price goes into cartInfo.pro_price and product_price is what the screen
					// shows. Type 0 is cash only; type 1 is REALPAY plus PV in e券, e.g. REALPAY
					// "50" and PV "20" give "￥50+20e券". Type 4 shows PV parsed as a double with an
					// E点 suffix, so "30" displays as "30.0". Any other type is priced purely as
					// A_PRICE e券.
					if ("0".equals(types)) {
						price = "￥" + info.PRODUCT_PRICE;
						product_price = "￥" + info.PRODUCT_PRICE;
						vip = "¥" + info.PRODUCT_PRICE;
					} else if ("1".equals(types)) {
						pro_price_show.setVisibility(View.VISIBLE);
						price = "￥" + info.REALPAY + "+" + info.PV + "e券";
						product_price = "￥" + info.REALPAY + "+" + info.PV
								+ "e券";
						vip = "¥" + info.PRODUCT_PRICE + "(可用"
								+ info.PV + "e券抵¥" + info.PV
								+ ")";
					} else if ("4".equals(types)) {
						pro_price_show.setVisibility(View.VISIBLE);
						double pv = Double.parseDouble(info.PV);
						price = "￥" + info.REALPAY + "+" + info.PV + "e券";
						product_price = "￥" + info.REALPAY + "+" + pv
								+ "E点";
						vip = "¥" + info.REALPAY + "+" + pv + "E点";
					} else {
						pro_price_show.setVisibility(View.VISIBLE);
						price = info.A_PRICE + "e券";
						product_price = info.A_PRICE + "e券";
						vip = info.A_PRICE + "e券";
					}
					pro_makprice.setText(product_price);
					pro_name.setText(info.NAME);// 名称
					sjdir_name.setText(info.SHOP_TITLE);// 商家名称
					sj_addr.setText(info.PROVINCE + info.CITY);// 商家地址
					// A null CTL is harmless because equals is called on the literal, but a null
					// NAME would throw; the empty catch keeps that from failing the whole parse.
					try {
						if ("2".equals(info.CTL)
								|| info.NAME.contains("门店自提")) {
							tv_sj_server.setVisibility(View.GONE);
						} else {

							tv_sj_server.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {}
					
					String bse = info.P2;
					// The gift amount is PRODUCT_PRICE times P2 divided by 10, truncated. A price
					// of 99.5 with P2 "3" gives 298.5 / 10 = 29.85, shown as 29. P2 must be an
					// integer string, or valueOf throws into the outer catch.
					if ("1".equals(info.IS_DYB_PRODUCT)) {
						pro_price_dis.setVisibility(View.VISIBLE);
						int giveebi = (int) (Double.valueOf(info.PRODUCT_PRICE).doubleValue()*Integer.valueOf(bse).intValue()/10);
						pro_price_dis_text.setText("若没有e券，可全额使用￥，商家自动赠送 "+giveebi+" e券");
					} else {
						pro_price_dis.setVisibility(View.GONE);
					}
					String string = info.PRODUCT_ID;
					// These three product IDs override the price display set above: the list price
					// reads zero, REALPAY is shown as a deposit, and the gift line uses the same
					// formula as above.
					if ("32322".equals(string) || "32321".equals(string)
							|| "32320".equals(string)) {
						pro_makprice.setText("￥  "+"0");
						pro_price_show.setVisibility(View.VISIBLE);
						price_vip_dir.setVisibility(View.VISIBLE);
						price_vip_dir.setText("押金:￥ "+info.REALPAY);
						pro_price_dis.setVisibility(View.VISIBLE);
						int giveebi = (int) (Double.valueOf(info.PRODUCT_PRICE).doubleValue()*Integer.valueOf(bse).intValue()/10);
						pro_price_dis_text.setText("支付押金商家自动赠送 "+giveebi+" e券");
					} else {
						price_vip_dir.setVisibility(View.GONE);
					}
					// getState and checkout read these fields, and an empty pro_id is what the
					// button handlers treat as not yet loaded.
					cartInfo.pro_id = info.PRODUCT_ID;
					cartInfo.pro_types = types;
					cartInfo.pro_name = info.NAME;
					cartInfo.pro_price = price;
					cartInfo.total_ebi = info.TOTALEBI;
					cartInfo.ctl = info.CTL == null ? null : info.CTL.trim();
					// Only an exactly empty ATTR resets cartInfo.attr here; a whitespace-only ATTR
					// skipped the attribute block above and leaves cartInfo.attr as it was.
					if ("".equals(info.ATTR)) {
						cartInfo.attr = "";
					}
					String name = info.NAME;
					String title = info.SHOP_TITLE;
					String url = "http://m.shop.example/productBrief/" + info.PRODUCT_ID + "/";
					String contents =  name + "【"
							+ title + "】|" + url;
					// The referral suffix is added only for a real code: with duoduoId "123" the
					// text ends in ".tjm123|注册邀请码(介绍人多赢码)：123".
					if (duoduoId == null || "0".equals(duoduoId)) {

					} else {
						contents += ".tjm" + duoduoId + "|注册邀请码(介绍人多赢码)："
								+ duoduoId;
					}
					String picurl = cartInfo.picurl;
					// Registers the same title, text, link and image with each share channel, so
					// the dialog that pro_sharde opens already has content.
					ShareUtils.WXFX(mController,ProductDriActivity.this,name, contents,
							url, picurl);
					ShareUtils.WXFXQ(mController,ProductDriActivity.this,name, contents,
							url,picurl);
					ShareUtils.QQFX(mController,ProductDriActivity.this,name, contents,
							url,picurl);
					ShareUtils.QQQFX(mController,ProductDriActivity.this,name, contents,
							url,picurl);
					ShareUtils.TXWB(mController,ProductDriActivity.this,name, contents,picurl);
					ShareUtils.XLWB(mController,ProductDriActivity.this, name, contents,picurl);
					ShareUtils.SMSFX(mController,contents);
					ShareUtils.EMAILFX(mController,contents);
					prod = info.proIntro.trim();
					if (!(prod == null || "".equals(prod))) {
						// Image paths written as '/images in single-quoted attributes are
						// rewritten to absolute URLs, because the HTML is loaded with a null base
						// URL and relative paths would not resolve. The style rule scales images
						// to the view width.
						String body = "<style>   img{ width:100%; height: auto ; padding:5px;} </style>  "
								+ prod.replace("'/images", "'http://www.shop.example/images");
						ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						// This local NetworkInfo shadows the product field info for the rest of
						// the block.
						NetworkInfo info = cm.getActiveNetworkInfo();
						// With no active network neither branch runs, so the description is not
						// loaded and the more-details button keeps its layout visibility.
						if (info != null) {
							// 仅在 WIFI 下自动加载图文详情
							if (info.getType() == ConnectivityManager.TYPE_WIFI) {
								pro_press_more.setVisibility(View.GONE);
								prodir_web.loadDataWithBaseURL(null, body,
										"text/html", "utf-8", null);
								
							} else {
								pro_press_more.setVisibility(View.VISIBLE);
							}
						}

					}
					// The buttons were disabled in onCreate, so they become usable only here or in
					// the failure branches.
					loadingDialog.dismiss();
					addtocart.setEnabled(true);
					purchase.setEnabled(true);

				} catch (Exception e) {
					// Any parse or display failure still unlocks the buttons, so the screen stays
					// usable after the error toast.
					loadingDialog.dismiss();
					addtocart.setEnabled(true);
					purchase.setEnabled(true);
					Toast.makeText(getBaseContext(),
							"获取数据失败,请重试", Toast.LENGTH_SHORT)
							.show();
				}

				break;
			// getData sends this for both FAIL and EXCEP and also shows its own toast, so the user
			// sees two messages.
			case 400:// 网络异常
				loadingDialog.dismiss();
				addtocart.setEnabled(true);
				purchase.setEnabled(true);
				Toast.makeText(getApplicationContext(), "连接网络异常",
						Toast.LENGTH_SHORT).show();
				break;

			}

		};

	};
	private HttpUtils httpUtils = null;
	private HttpHandler<String> httpHandler;
	private TextView attr_title;
	private MyGridView attrgridview;

	private SQLiteDatabase db;

	private ProgressDialog reminderDialog;
	/**
	 * Share controller set up by ShareUtils.setPlatforms in onCreate and filled per product in
	 * dataHandler.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Maps each attribute key to its chosen value. Values start empty, are filled by grid clicks,
	 * and are serialized into cartInfo.attr.
	 */
	private HashMap<String, String> attrmap = new HashMap<String, String>();
	/**
	 * Product query URL built in onCreate from the intent extras.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writable cart database obtained through the application's database manager; the
		// CartManger instances in getState wrap it.
		db = ((MyApplication) getApplication()).getDBManagerInstance()
				.getWritableDatabase();
		http = new HttpUtils();
		// Cache expiry is in milliseconds, so responses are cached for 10 seconds; replies are
		// decoded as GBK.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.configResponseTextCharset("GBK");
		bitmapUtils = new BitmapUtils(getApplicationContext());
		setContentView(R.layout.activity_productdis);
		PushAgent.getInstance(this).onAppStart();

		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		cartInfo = new CartGInfo();

		pro_pic = (ImageView) findViewById(R.id.pro_pic);
		pro_vipprice = (TextView) findViewById(R.id.pro_vipprice);
		pro_makprice = (TextView) findViewById(R.id.pro_makprice);
		pro_name = (TextView) findViewById(R.id.pro_name);
		sjdir_name = (TextView) findViewById(R.id.sjdir_name);
		sj_addr = (TextView) findViewById(R.id.sj_addr);
		proback = (ImageView) findViewById(R.id.person_title_return);
		shopinfo = (LinearLayout) findViewById(R.id.shopinfo);
		prodir_linear = (LinearLayout) findViewById(R.id.prodir_linear);
		pro_item_des = (ImageButton) findViewById(R.id.pro_item_des);
		pro_item_add = (ImageButton) findViewById(R.id.pro_item_add);
		addtocart = (Button) findViewById(R.id.addtocart);
		purchase = (Button) findViewById(R.id.purchase);
		pro_item_edit = (TextView) findViewById(R.id.pro_item_edit);
		proattr = (LinearLayout) findViewById(R.id.proattr);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		tocart = (ImageView) findViewById(R.id.tocart);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_press_more = (TextView) findViewById(R.id.pro_press_more);
		pro_digou = (TextView) findViewById(R.id.pro_digou);
		pro_digouprice = (TextView) findViewById(R.id.pro_digouprice);
		pro_goumai = (LinearLayout) findViewById(R.id.pro_goumai);
		pro_contentpro = (TextView) findViewById(R.id.pro_contentpro);
		pro_price_show = (LinearLayout) this.findViewById(R.id.pro_price_show);
		pro_price_dis = (LinearLayout) this.findViewById(R.id.pro_price_dis);
		pro_price_dis_text = (TextView)this.findViewById(R.id.pro_price_dis_text);
		price_vip_dir = (TextView) this.findViewById(R.id.price_vip_dir);
		productdisplay = (LinearLayout) this.findViewById(R.id.productdisplay);
		tv_sj_server = (TextView) this.findViewById(R.id.tv_sj_server);
		prodir_web = (WebView) this.findViewById(R.id.prodir_web);
		top_back = (ImageView) this.findViewById(R.id.top_back_imgv);
		vscroll = (VScrollView) this.findViewById(R.id.vscroll);
		person_title_text.setText("商品详情");
		SharedPreferences userInfo = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		duoduoId = userInfo.getString("DUODUO_ID", "0");
		vscroll.setScrollViewListener(this);
		// Forces the product image square at full screen width.
		ViewGroup.LayoutParams para_pv = pro_pic.getLayoutParams();
		para_pv.width = screenWidth;
		para_pv.height = screenWidth;
		pro_pic.setLayoutParams(para_pv);

		Intent intent = getIntent();
		String pro_id = intent.getStringExtra("productId");
		typeCode = intent.getStringExtra("type");
		 // Type 4 adds a type parameter to the query; every other type uses the product ID alone.
		 url = "http://www.shop.example/mobile/product_mobile.jsp?product_id="
				+ pro_id;
		if("4".equals(typeCode)){
			 url = "http://www.shop.example/mobile/product_mobile.jsp?type="+typeCode+"&product_id="
						+ pro_id;
		}

		height = this.getWindowManager().getDefaultDisplay().getHeight();

		WebSettings settings = prodir_web.getSettings();

		settings.setDefaultTextEncodingName("utf-8");
		settings.setBlockNetworkImage(false);
		prodir_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		// These settings are applied before any HTML is loaded, because dataHandler or the
		// more-details button may load it.
		WebSettings webSettings = prodir_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		prodir_web.setInitialScale(100);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath());
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath());
		webSettings.setAppCacheEnabled(true);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vscroll.scrollTo(0, 0);
				top_back.setVisibility(View.GONE);
			}
		});

		// Posted rather than run directly, so the heights are read after onCreate returns. The
		// button shows only when the content is taller than the scroll view.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (top_back!=null&&productdisplay.getMeasuredHeight()
						- vscroll.getHeight() > 0){
				top_back.setVisibility(View.VISIBLE);
				}
			}
		};
		mHandler.post(r);
		// Quantity starts at 1 with minus disabled. After this line the text changes only through
		// the two stepper handlers below, which keep it at 1 or more and re-enable minus once it
		// passes 1.
		pro_item_edit.setText("1");
		pro_item_des.setEnabled(false);
		cartInfo.num = "1";
		shopinfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Needs a loaded product with a shop ID; the whole product bean is passed so the
				// shop list can use it.
				if (info == null || info.SHOP_ID == null || "".equals(info.SHOP_ID)) {
					Toast.makeText(ProductDriActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!Utils.ischeckConnection(getBaseContext())) {
						Toast.makeText(ProductDriActivity.this,
								"网络异常,请检查",
								Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(getBaseContext(),
							ShopProductListActivity.class);
					intent.putExtra("type", info.TYPES);
					intent.putExtra("bean", info);
					startActivity(intent);
				}
			}
		});
		ShareUtils.setPlatforms(mController);
		// 分享
		pro_sharde.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						if (info == null) {
							Toast.makeText(getBaseContext(), "数据获取失败,请重试",
									Toast.LENGTH_SHORT).show();
							return;
						}
						mController.openShare(ProductDriActivity.this, false);
					}

				});

		reminderDialog = new ProgressDialog(this);

		pro_press_more.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (!Utils.ischeckConnection(getBaseContext())) {
					Toast.makeText(ProductDriActivity.this,
							"网络异常,请检查",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(prod == null || "".equals(prod))) {
					String body = "<style>   img{ width:100%; height: auto ; padding:5px;} </style>  "
							+ prod.replace("'/images",
									"'http://www.shop.example/images");
					reminderDialog.setTitle("温馨提示");
					reminderDialog.setCancelable(false);
					reminderDialog.setMessage("正在加载,请稍等...");
					reminderDialog.show();
					prodir_web.loadDataWithBaseURL(null, body, "text/html",
							"utf-8", null);
					reminderDialog.dismiss();
				}
			}
		});

		// 数量加
		pro_item_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stepping from 1 to 2 also re-enables minus; otherwise the value simply grows by
				// one, e.g. 5 becomes 6.
				int a = Integer.valueOf(pro_item_edit.getText().toString());
				if (a == 1) {
					pro_item_edit.setText("2");
					pro_item_des.setEnabled(true);
				} else if (a > 1) {
					pro_item_edit.setText("" + (a + 1));
				}
			}
		});
		// 数量减
		pro_item_des.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stepping from 2 to 1 disables minus, so the quantity cannot drop below 1;
				// otherwise it shrinks by one, e.g. 4 becomes 3.
				int txt = Integer.valueOf(pro_item_edit.getText().toString());
				if (txt == 2) {
					pro_item_edit.setText("1");
					pro_item_des.setEnabled(false);
				} else if (txt > 2) {
					pro_item_edit.setText("" + (txt - 1));
				}
			}
		});
		tocart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ProductDriActivity.this,
						CartShopActivity.class);
				startActivity(intent);
			}
		});
		pro_name.getPaint().setFakeBoldText(true);

		// 加入购物车
		addtocart.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until the empty-ID check or getState's reply re-enables it, which
				// blocks repeat submissions while a request is pending.
				addtocart.setEnabled(false);

				CartManger cm = new CartManger(db);
				// Only the quantity is refreshed here, because product fields and attributes are
				// already in cartInfo. Unlike purchase, adding to the cart makes no login or
				// connectivity check before getState.
				cartInfo.num = pro_item_edit.getText().toString();
				if (cartInfo.pro_id == null || "".equals(cartInfo.pro_id)) {
					addtocart.setEnabled(true);
					Toast.makeText(getBaseContext(), "获取数据失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else {
					getState(2);
				}
			}
		}));
		// 立即购买
		purchase.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View v) {
				purchase.setEnabled(false);

					cartInfo.num = pro_item_edit.getText().toString().trim();
					// Buying checks connectivity and login before contacting the server, and each
					// early return re-enables the button.
					if (!Utils.ischeckConnection(getBaseContext())) {
						Toast.makeText(getBaseContext(), "连接网络异常,请检查",
								Toast.LENGTH_SHORT).show();
						purchase.setEnabled(true);
						return;
					}
					SharedPreferences userInfo = getSharedPreferences(
							"loginInfo", Context.MODE_PRIVATE);
					String CUSTOMER_ID = userInfo.getString("CUSTOMER_ID", "");
					String STATE = userInfo.getString("STATE", "");
					// Both CUSTOMER_ID and STATE must be stored. Otherwise login opens with
					// request code 60, and onActivityResult resumes the purchase.
					if (CUSTOMER_ID == null || "".equals(CUSTOMER_ID)||STATE==null||"".equals(STATE)) {
						Intent intent = new Intent(ProductDriActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 60);
						purchase.setEnabled(true);
						return;
					}
					if (cartInfo.pro_id == null || "".equals(cartInfo.pro_id)) {
						Toast.makeText(getBaseContext(), "获取数据失败，请重试",
								Toast.LENGTH_SHORT).show();
						purchase.setEnabled(true);
					} else {
						getState(1);
					}
				}
		}));

		proback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		addtocart.setEnabled(false);
		purchase.setEnabled(false);
		loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		loadingDialog.setMessage("正在加载中...");
		loadingDialog.show();
		getData(url);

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

	// 登录返回后继续购买
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns result code 2 re-runs the purchase check with flag 1, as if buy
		// had been pressed again.
		if (resultCode == 2) {
			if (cartInfo.pro_id == null || "".equals(cartInfo.pro_id)) {
				Toast.makeText(getBaseContext(), "获取数据失败，请重试",
						Toast.LENGTH_SHORT).show();
				purchase.setEnabled(true);
			} else {
				getState(1);
			}
		}
	}

	/**
	 * Returns the current epoch milliseconds as a string, prefixed with type when type is
	 * non-null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + String.valueOf(System.currentTimeMillis());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 销毁时取消响应的请求
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}

	}

	// 下载数据
	private void getData(String urltotal) {
		// Relays the NetUtils outcome to dataHandler rather than handling it here, so all view
		// updates for the load happen in one place.
		httpHandler = NetUtils.getHttp(httpUtils, urltotal, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:// success
					String objJson = (String) msg.obj;
					Message message = dataHandler
							.obtainMessage(200);
					message.obj = objJson;
					dataHandler.sendMessage(message);
					break;
				case NetUtils.EXCEP:// 请求异常
				case NetUtils.FAIL: // 网络异常
					Message message_1 = dataHandler
							.obtainMessage(400);
					dataHandler.sendMessage(message_1);
					if (msg.what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}, String.class);
	}

	// 检验购物是否可以购买
	public void getState(final int chackFlag) {
		// Server check made before any cart or checkout action, encoded as GBK. chackFlag 1 means
		// buy now, and any other value means add to the local cart. Replies 0179, 0180 and 0181
		// show their matching toast; only 0002 proceeds, and any other reply just re-enables the
		// buttons.
		RequestParams paramsPost = new RequestParams("GBK");
		paramsPost.addBodyParameter("product_id", cartInfo.pro_id);
		paramsPost.addBodyParameter("num", cartInfo.num);
		paramsPost.addBodyParameter("types", cartInfo.pro_types);
		paramsPost.addBodyParameter("item_attr", cartInfo.attr);
		httpHandler = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/"
				+ "cart_insert_mobile.jsp", paramsPost, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:// success
					String objJson = (String) msg.obj;
					try {
						objJson = objJson.toString().trim();
						if ("0179".equals(objJson)) {
							Toast.makeText(getBaseContext(), "请输入正确的数量",
									Toast.LENGTH_SHORT).show();
						} else if ("0180".equals(objJson)) {
							Toast.makeText(getBaseContext(), "此商品暂时缺货",
									Toast.LENGTH_SHORT).show();
						} else if ("0181".equals(objJson)) {
							Toast.makeText(getBaseContext(), "请选择属性",
									Toast.LENGTH_SHORT).show();
						} 
						else {
							if ("0002".equals(objJson)) {
								if (chackFlag == 1) {
									// Checkout needs a delivery mode from CTL. A value of "2" goes
									// straight to Accounts1Activity with request 61; any other
									// non-empty value goes to CheakAddress1Activity with request
									// 62.
									String ctl= info.CTL == null ? null : info.CTL.trim();
									if(ctl==null||"".equals(ctl)){
										Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
										addtocart.setEnabled(true);
										purchase.setEnabled(true);
										return;
									}
									if("2".equals(ctl)){
										Intent intent = new Intent(
												ProductDriActivity.this,
												Accounts1Activity.class);
										
										intent.putExtra("cartinfo", cartInfo);
										startActivityForResult(intent, 61);
									}else{
										Intent intent = new Intent(
												ProductDriActivity.this,
												CheakAddress1Activity.class);
										
										intent.putExtra("cartinfo", cartInfo);
										startActivityForResult(intent, 62);
									}
									
								} else {
									CartManger cm = new CartManger(db);
									String attr = cartInfo.attr;
									String proid = cartInfo.pro_id;
									String nums = cartInfo.num;
									// queryOne returns the cart id and quantity for the same
									// product, attributes and type; a negative id means no such
									// line exists yet.
									int[] one = cm.queryOne(proid, attr,cartInfo.pro_types);
									int cart_id = one[0];
									int cart_num = one[1];

									if (cart_id < 0) {
										long bool = cm.insert(cartInfo);
										if (bool > 0) {
											Toast.makeText(getBaseContext(),
													"添加成功", Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(getBaseContext(),
													"添加失败,请重试",
													Toast.LENGTH_SHORT).show();
										}
									} else {

										// Merges into the existing line: 2 already in the cart
										// plus 3 now gives 5.
										int sum = Integer.valueOf(nums).intValue()
												+ cart_num;
										cm.updata(cart_id, ""+sum);
										Toast.makeText(getBaseContext(), "添加成功",
												Toast.LENGTH_SHORT).show();
									}

								}

							}
						}
						addtocart.setEnabled(true);
						purchase.setEnabled(true);
					} catch (Exception e) {
						addtocart.setEnabled(true);
						purchase.setEnabled(true);
						Toast.makeText(getBaseContext(), "获取数据失败,请重试",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.EXCEP:// 请求异常
				case NetUtils.FAIL:// 网络异常
					if (msg.what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
					addtocart.setEnabled(true);
					purchase.setEnabled(true);
					break;
				}

			};
		}, String.class);
	}

	@Override
	public void onScrollChanged(VScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Uses the previous offset. With a window height of 1920, the button appears once oldy
		// exceeds 2880 and hides again below that.
		if (oldy > height * 3 / 2) {
			top_back.setVisibility(View.VISIBLE);
		} else {
			top_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the options of one attribute for its grid; flag is the attribute key that clicks write
	 * into attrmap.
	 */
	class MyBaseAdapter extends BaseAdapter {
		String[] list;
		String flag = "";

		public MyBaseAdapter(String[] list,String flag) {
			this.list = list;
			this.flag = flag;
		}

		/**
		 * 某个位置的数据
		 */
		@Override
		public Object getItem(int position) {
			return list[position];
		}

		/**
		 * 总条目个数
		 */
		@Override
		public int getCount() {
			return list.length;
		}

		/**
		 * 需要显示的数据
		 * 
		 * @param position
		 *            当前条目 相当于数组索引
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new cell on every call without reusing convertView. The cell's item view
			// is what the click handler recolours.
			convertView = View.inflate(getBaseContext(),
					R.layout.attr_itemgrideview, null);
			TextView tv_item = (TextView) convertView.findViewById(R.id.item);

			tv_item.setText(list[position].trim());
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
