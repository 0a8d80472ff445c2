/*
 * Shows one product's detail screen: a three-page pager (info, web detail, ratings) with a sliding
 * tab underline, and a bottom bar for the cart badge, favorite toggle, shop link, customer
 * service, sharing, add-to-cart and buy. The product id and type come from the launching Intent.
 * productInfo and proFlag are read throughout but never assigned in this class, so most buttons do
 * nothing until they are set. Buying goes through an attribute dialog that fills selection maps
 * and may ask the server for the price of a chosen combination. It then posts the item to the cart
 * endpoint and, on success, either opens the order screen (tag 1) or merges the item into the
 * local cart database (tag 2). The iswork flag is a busy guard shared by the favorite, price and
 * cart requests. Login-gated actions start the login screen with a request code and resume in
 * onActivityResult.
 */
package com.dd369.doying.activity.shopdir;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.ClientAcitivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.ShopOrderActivityNew;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.domain.AtrrBean;
import com.dd369.doying.domain.AttrBean;
import com.dd369.doying.domain.AttrPrice;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.FavoriteInfo;
import com.dd369.doying.domain.MulAttrBean;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.ProductListInfo;
import com.dd369.doying.domain.QQKefuInfo;
import com.dd369.doying.domain.QQKefuListInfo;
import com.dd369.doying.domain.ShopInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.CommonViewPager;
import com.dd369.doying.ui.LazyFragmentPagerAdapter;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ShopAttrUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProductDetailsActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Static, so every instance shares it; onCreate and onResume both overwrite it from the
	 * Intent's "productId" extra.
	 */
	public static String proId = "";
	/**
	 * Single-attribute groups, parsed from productInfo.ATTR by ShopAttrUtils.getALLAttr; it is
	 * parsed only while the list is null or empty, then reused.
	 */
	public ArrayList<AtrrBean> atrrBeanArrayList;
	/**
	 * Multi-attribute groups taken from productInfo.MULTI_ATTR; its size is the number of groups
	 * the user must pick before the dialog's buttons will act.
	 */
	public ArrayList<AttrBean> attrBeanArrayList;
	public TextView tv_goods_title;
	public TextView tv_detail_title;
	public TextView tv_evel_title;

	public TextView tv_name_title;
	/**
	 * Page index matches fragmentList order; setEnable locks swiping through setNoScroll.
	 */
	public CommonViewPager vp_commodity_main;
	/**
	 * Underline whose width is set to the first tab's measured width and which slides by width
	 * times page index.
	 */
	public View view_line_tab;
	public RelativeLayout ll_goodsdetail_tab_three;
	public LinearLayout ll_commodity_title_top;
	private ImageButton top_back;
	private TextView tv_goodsdetail_goods_num_shopcart;
	public LinearLayout ll_goodsdetail_bottom;
	public Button btn_goodsdetail_add_shopcart,btn_goodsdetail_buy_now;
	public ImageView iv_goodsdetail_shop,iv_goodsdetail_customer_service,iv_goodsdetail_farvor;
	public RelativeLayout iv_goodsdetail_more_layout,rl_complaint;
	private ProgressBar pb_bar_main;
	public RelativeLayout rl_goodsdetail_shopcat;
	private View inflate;
	private TextView qqtalk;
	private Dialog dialog;
	private TextView webtalk;
	private TextView goodsName;
	
	private ListView lv_qq;
    private HttpUtils httpUtils;
    private HttpHandler<String> htpH;
	public ProductInfo productInfo;
	/**
	 * Filled by getData with the first element of the response root when the state is "0002".
	 */
	private ProductInfo bean;
	private GoodsInfoFragmentNew goodsInfoFragmentNew;
	private GoodsDetailWebFragment goodsDetailWebFragment;
	private GoodsInfoRateFragment goodsInfoRateFragment;

	/**
	 * Order is the page index: 0 info, 1 web detail, 2 ratings; the tab clicks in onClick and the
	 * pager adapter both depend on it.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Page the underline animation starts from; updated after each page change.
	 */
	private int lastPosition = 0;
	/**
	 * "4" maps to favorite type "2" in every favorite request, any other value to "1".
	 */
	public String type = "";
	/**
	 * Must be true, together with a non-null productInfo, before the shop, share and web-chat
	 * actions run.
	 */
	public boolean proFlag = false;
	/**
	 * Busy flag shared by favorite, price and cart requests; while true, the buy and cart buttons
	 * only show a "busy" toast and excuseFav returns at once.
	 */
	private boolean iswork = false;
	/**
	 * Favorite status: -1 unknown (not yet queried), 0 not a favorite, 1 a favorite.
	 */
	private int isfav = -1;
	/**
	 * Set when login finishes while the status is unknown, so that after the status query a
	 * product found not to be a favorite is added automatically.
	 */
	private boolean favAfterLogin = false;

	CustomLazyFragmentPagerAdapter customLazyFragmentPagerAdapter;

	/**
	 * Single-attribute choice per group name; LinkedHashMap keeps insertion order, so updir joins
	 * values in the order the groups were first filled.
	 */
	public Map<String, MulAttrBean> selectedMap = new LinkedHashMap<String, MulAttrBean>();
	/**
	 * Multi-attribute choice per group name; a purchase is allowed only when its size equals the
	 * number of groups.
	 */
	public Map<String,String> selectedChildMap = new LinkedHashMap<String,String>();
	/**
	 * Comma-joined names of the chosen single-attribute values, shown with the quantity by setup.
	 */
	public String checkAttr = "";
	/**
	 * Chosen quantity; kept at 1 or more by the dialog's minus and plus buttons.
	 */
	public int checkNum = 1;
	/**
	 * Reused for every cart or order request, so fields that setCartInfo does not overwrite keep
	 * their earlier values.
	 */
	private CartGInfo cartInfo = new CartGInfo();

	private SQLiteDatabase db;
	private CartManger cm;

	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public int sum = 1;
	public LinkedHashMap<String,String> attrs = new LinkedHashMap<String,String>();
    private  String url;
    public ArrayList<MulAttrBean> mull_attr_property;
    /**
     * Stays 0 until the first layout pass measures the first tab.
     */
    private int width;
    private String httpUrl;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail_main_layout);
		
		// Writable database from the application's DB manager; CartManger uses it for the badge
		// count and the local cart rows.
		db = ((MyApplication) getApplication())
				.getDBManagerInstance().getWritableDatabase();
		cm = new CartManger(db);
		
		// Snapshot of the global cart counter; onResume refreshes the badge only when the counter
		// has grown past it.
		curCount = MyApplication.CARTUPCOUNT;
		
		
        ShareUtils.setPlatforms(mController);
		
		Intent intent  = getIntent();
		proId = intent.getStringExtra("productId");
		type = intent.getStringExtra("type");
		// Detail URL for getData; a missing extra makes proId null, which is concatenated as the
		// text "null".
		httpUrl = "http://www.mall.example/mallmobile/product_mobile.jsp?product_id="+proId;
		
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title_act) ;
		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_evel_title = (TextView) findViewById(R.id.tv_evel_title);
	
		tv_name_title = (TextView) findViewById(R.id.tv_name_title);
		vp_commodity_main = (CommonViewPager) findViewById(R.id.vp_commodity_main);
		view_line_tab = findViewById(R.id.view_line_tab);
		top_back = (ImageButton) findViewById(R.id.top_back);
		ll_goodsdetail_tab_three = (RelativeLayout) findViewById(R.id.ll_goodsdetail_tab_three);
		tv_goodsdetail_goods_num_shopcart = (TextView) findViewById(R.id.tv_goodsdetail_goods_num_shopcart);

		/** 收藏定购等布局 */
		ll_goodsdetail_bottom = (LinearLayout) findViewById(R.id.ll_goodsdetail_bottom);
		iv_goodsdetail_customer_service = (ImageView) findViewById(R.id.iv_goodsdetail_customer_service);
		iv_goodsdetail_shop = (ImageView) findViewById(R.id.iv_goodsdetail_shop);
		iv_goodsdetail_farvor = (ImageView) findViewById(R.id.iv_goodsdetail_farvor);
		pb_bar_main = (ProgressBar)findViewById(R.id.pb_bar_main);
		btn_goodsdetail_add_shopcart = (Button) findViewById(R.id.btn_goodsdetail_add_shopcart);
		btn_goodsdetail_buy_now = (Button) findViewById(R.id.btn_goodsdetail_buy_now);
		rl_goodsdetail_shopcat = (RelativeLayout) findViewById(R.id.rl_goodsdetail_shopcat);
		iv_goodsdetail_more_layout = (RelativeLayout) findViewById(R.id.iv_goodsdetail_more_layout);

		rl_complaint = (RelativeLayout) findViewById(R.id.rl_complaint);

		// The three page fragments are created once here and handed out by position in
		// CustomLazyFragmentPagerAdapter.
		goodsInfoFragmentNew = new GoodsInfoFragmentNew();
		goodsName = (TextView) findViewById(R.id.tv_goods_title);
		goodsDetailWebFragment = new GoodsDetailWebFragment();
		goodsInfoRateFragment = new GoodsInfoRateFragment();
		fragmentList.add(goodsInfoFragmentNew);
		fragmentList.add(goodsDetailWebFragment);
		fragmentList.add(goodsInfoRateFragment);
		customLazyFragmentPagerAdapter = new CustomLazyFragmentPagerAdapter(
				getSupportFragmentManager());
		vp_commodity_main.setAdapter(customLazyFragmentPagerAdapter);
		vp_commodity_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Slides the underline from the old tab to the new one; with width 120, moving
				// from page 0 to page 2 animates x from 0 to 240.
				TranslateAnimation animation = new TranslateAnimation(
						lastPosition * width, (float) (width * position),
						(float) 0.0, (float) 0.0);
				animation.setDuration(300);
				// Keeps the underline at its end position after the animation, since the view
				// itself is not moved.
				animation.setFillAfter(true);
				view_line_tab.startAnimation(animation);
				lastPosition = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

		rl_complaint.setOnClickListener(this);
		tv_goods_title.setOnClickListener(this);
		tv_detail_title.setOnClickListener(this);
		tv_evel_title.setOnClickListener(this);
		rl_goodsdetail_shopcat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled only around startActivity and enabled again straight away.
				rl_goodsdetail_shopcat.setEnabled(false);
				Intent intent = new Intent(ProductDetailsActivity.this,CartShopActivity.class);
				startActivity(intent);
				rl_goodsdetail_shopcat.setEnabled(true);
			}
		});
		
		iv_goodsdetail_farvor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_goodsdetail_farvor.setEnabled(false);
				 // When Utils.isLoading reports false the login screen is started with request
				 // code 76, and onActivityResult resumes the favorite action.
				 if(!Utils.isLoading(getApplicationContext()))
				 {
					 Intent intent = new Intent(ProductDetailsActivity.this,LoginActivity.class);
					 startActivityForResult(intent, 76);
					 iv_goodsdetail_farvor.setEnabled(true);
					 return;
				 }else
				 {
					 excuseFav();
					 iv_goodsdetail_farvor.setEnabled(true);
				 }
			}
		});
		// Measures the first tab once, sizes the underline to match, then removes itself so it
		// does not run on every later layout pass.
		tv_goods_title.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						width = tv_goods_title.getWidth();
						view_line_tab.getLayoutParams().width = width;
						view_line_tab.requestLayout();
						tv_goods_title.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		// Queries the initial favorite status only when Utils.isLoading is true; otherwise isfav
		// stays -1 until the first favorite click.
		if(Utils.isLoading(getApplicationContext()))
		{
		    iswork = false;
			String types = "4".equals(type) ? "2":"1";
			String fav_url = "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=isMyFavorite&customerId="+Utils.getCustomer(getApplicationContext())+"&id="+proId+"&type="+types;
			favorite(fav_url);
		}
		// Checks in order: busy, connectivity, productInfo present, login (request code 60), then
		// opens the attribute dialog; each early exit re-enables the button.
		btn_goodsdetail_buy_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_goodsdetail_buy_now.setEnabled(false);
				if (iswork) {
					ToastUtil.toastMsg(getApplicationContext(), "网络忙,请稍后");
					btn_goodsdetail_buy_now.setEnabled(true);
					return;
				}

				if (!Utils.ischeckConnection(getBaseContext())) {
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					btn_goodsdetail_buy_now.setEnabled(true);
					return;
				}
				
				if(productInfo  != null)
				{
					boolean loading = Utils.isLoading(getApplicationContext());
					// Loaded here so the dialog can build the multi-attribute rows and compare the
					// selection count.
					attrBeanArrayList = productInfo.MULTI_ATTR;
					if(!loading)
					{
						 Intent intent = new Intent(ProductDetailsActivity.this,LoginActivity.class);
					     startActivityForResult(intent, 60);
					     btn_goodsdetail_buy_now.setEnabled(true);
						 return;
					}
					showAttrDialog(true);
				}
				btn_goodsdetail_buy_now.setEnabled(true);
			} 
		});
		
		
		// Every branch ends in showAttrDialog(true); the branches differ only in first loading
		// attrBeanArrayList or parsing atrrBeanArrayList from ATTR.
		btn_goodsdetail_add_shopcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					btn_goodsdetail_add_shopcart.setEnabled(false);
				if (iswork) {
					ToastUtil.toastMsg(getApplicationContext(), "网络忙,请稍后");
					btn_goodsdetail_add_shopcart.setEnabled(true);
					return;
				}

				if (!Utils.ischeckConnection(getBaseContext())) {
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					btn_goodsdetail_add_shopcart.setEnabled(true);
					return;
				}
				
				if(productInfo  != null)
				{
							String attr = productInfo.ATTR;
							String idMuAttr = productInfo.IS_MULTIATTR;
							if("1".equals(idMuAttr))
							{
								attrBeanArrayList = productInfo.MULTI_ATTR;
								if(attrBeanArrayList.size() >0)
								{
									//弹出属性选择框
									showAttrDialog(true);
								}else
								{
									showAttrDialog(true);
								}
							}else
							{
								if(attr != null && !"".equals(attr.trim()) && !"null".equals(attr.trim()))
								{
									if(atrrBeanArrayList == null || atrrBeanArrayList.size() <= 0)
									{
										atrrBeanArrayList = ShopAttrUtils.getALLAttr(attr);
									}
									if(atrrBeanArrayList != null && atrrBeanArrayList.size() >0)
									{
										//弹出属性选择框
										showAttrDialog(true);
									}else
									{
										showAttrDialog(true);
									}
								}else
								{
									showAttrDialog(true);
								}
							}
				
				}
				btn_goodsdetail_add_shopcart.setEnabled(true);
			}
		});
		
		// Needs productInfo and proFlag; a shop whose IS_DYB is "1" opens BsjIndexActivity with a
		// BSJShopinfo built from product and shop fields, and any other shop opens the product
		// list with the whole productInfo.
		iv_goodsdetail_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				iv_goodsdetail_shop.setEnabled(false);
				if(productInfo != null && proFlag)
				{
					String CTL = productInfo.CTL;
					ShopInfo bsjInfo = productInfo.SHOP_CUS_INFO;
					if(bsjInfo != null)
					{
						if("1".equals(bsjInfo.IS_DYB))
						{
							Intent intent =  new Intent(ProductDetailsActivity.this, BsjIndexActivity.class);
							BSJShopinfo shopinfo = new BSJShopinfo();
							shopinfo.SHOP_NAME = productInfo.SHOP_TITLE;
							shopinfo.DUODUO_ID = bsjInfo.DUODUO_ID;
							shopinfo.ADDRESS = productInfo.ADDRESS;
							shopinfo.CITY = productInfo.CITY;
							shopinfo.SHOP_ID = productInfo.SHOP_ID;
							shopinfo.IND_ID =  bsjInfo.IND_ID;
							intent.putExtra("bean", shopinfo);
							startActivity(intent);
						}else
						{
							Intent intent =  new Intent(ProductDetailsActivity.this, ShopProductListActivity.class);
							intent.putExtra("bean", productInfo);
							startActivity(intent);
						}
						
					}else
					{
						Intent intent =  new Intent(ProductDetailsActivity.this, ShopProductListActivity.class);
						intent.putExtra("bean", productInfo);
						startActivity(intent);
					}
					
					iv_goodsdetail_shop.setEnabled(true);
					
				}else
				{
					iv_goodsdetail_shop.setEnabled(true);
				}
			}
		});
		iv_goodsdetail_customer_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getqq();
			}
		});
		
		// Opens the share panel whose content setshare must already have configured.
		iv_goodsdetail_more_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(productInfo != null && proFlag)
				{
					mController.openShare(ProductDetailsActivity.this, false);
				}else
				{
					Toast.makeText(getBaseContext(), "数据获取失败,请重试", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// A View holds one click listener, so this empty listener replaces the activity listener
		// set earlier for this view.
		rl_complaint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Initial badge fill; it also advances the global counter, so onResume right after
		// onCreate does not refresh again.
		getCartNum();
	}
	
	/**
	 * GETs the URL with OkGo and parses it into ProductListInfo; only state "0002" stores the
	 * first root item in bean, and a failure shows a network-error toast.
	 */
	private void getData(String url) {
		OkGo.get(url)
		.execute(new JsonCommCallback<ProductListInfo>() {
			@Override
			public void onSuccess(ProductListInfo info, Call call, Response response) {
				String state = info.STATE;
				if("0002".equals(state)){
					bean = info.root.get(0);
					String name=bean.PRODUCT_NAME;
				} 
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.toastshow(getApplicationContext(), "网络错误");   
			}
		}); 
	}
	
	
    /**
     * Opens the customer-service screen directly.
     */
    private void getqq() {
		
		Intent intent = new Intent(ProductDetailsActivity.this,ClientAcitivity.class);
		startActivity(intent); 
	} 
	  /**
	   * Opens the live-chat page in an external viewer with ACTION_VIEW, only when productInfo is
	   * set and proFlag is true.
	   */
	  private void getwebtalk() {
		  if(productInfo != null && proFlag){ 
				url = "http://203.0.113.10/chat/livezilla.php";
			    Uri uri = Uri.parse("http://203.0.113.10/chat/livezilla.php");
	            startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
	}
	
		
	/**
	 * Builds a bottom-anchored, full-width sheet listing the adapter's service entries; the
	 * adapter must already hold the data.
	 */
	private void getdialog() {
		
		dialog = new Dialog(ProductDetailsActivity.this,R.style.ActionSheetDialogStyle);
		inflate = LayoutInflater.from(ProductDetailsActivity.this).inflate(R.layout.kefu_dialog, null);
	    webtalk=(TextView) inflate.findViewById(R.id.webtalk);
	    qqtalk = (TextView) inflate.findViewById(R.id.qqtalk);
		lv_qq = (ListView) inflate.findViewById(R.id.lv_qq);
		lv_qq.setAdapter(adapter);
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
	    dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
	    p.width = WindowManager.LayoutParams.MATCH_PARENT;
	    dialogWindow.setAttributes(p); 
	    dialog.show();
	}
	/**
	 * Value of MyApplication.CARTUPCOUNT when this screen last refreshed its badge.
	 */
	private int curCount = 0;
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads this instance's id, because another instance's onCreate may have overwritten
		// the shared static.
		proId = getIntent().getStringExtra("productId");
		if(curCount < MyApplication.CARTUPCOUNT)
		{
			curCount = MyApplication.CARTUPCOUNT;
			getCartNum();
		}
		
	}
	
	/**
	 * Counts local cart items through CartManger; 100 or more shows "99+", and 0 or less hides the
	 * badge.
	 */
	private void getCartNum() { 
    	int num = cm.getNumALL();
    	if(num > 0){
    		tv_goodsdetail_goods_num_shopcart.setVisibility(View.VISIBLE);
    		if(num >= 100)
    		{
    			tv_goodsdetail_goods_num_shopcart.setText("99+");
    		}else
    		{
    			tv_goodsdetail_goods_num_shopcart.setText(""+num);
    		}
    	}else
    	{
    		tv_goodsdetail_goods_num_shopcart.setVisibility(View.GONE);
    	}
    	// Advances the global counter and syncs it here; for example, counter 5 becomes 6, so this
    	// screen stays at 6 while another screen holding 5 sees 5 < 6 and refreshes on resume.
    	MyApplication.CARTUPCOUNT++;
    	curCount = MyApplication.CARTUPCOUNT;
    }
	
	/**
	 * Runs after login for request code 60; products with attribute groups reopen the dialog,
	 * others go straight to the order flow with the current checkNum.
	 */
	private void buygo()
	{
		
		String attr = productInfo.ATTR;
		String idMuAttr = productInfo.IS_MULTIATTR;
		if("1".equals(idMuAttr))
		{
			attrBeanArrayList = productInfo.MULTI_ATTR;
			if(attrBeanArrayList != null && attrBeanArrayList.size() >0)
			{
				//弹出属性选择框
				showAttrDialog(true);
			}else
			{
				addcart2buy(1);
			}
		}else
		{
			if(attr != null && !"".equals(attr.trim()) && !"null".equals(attr.trim()))
			{
				if(atrrBeanArrayList == null || atrrBeanArrayList.size() <= 0)
				{
					atrrBeanArrayList = ShopAttrUtils.getALLAttr(attr);
				}
				if(atrrBeanArrayList != null && atrrBeanArrayList.size() >0)
				{
					//弹出属性选择框
					showAttrDialog(true);
				}else
				{
					addcart2buy(1);
				}
			}else
			{
				addcart2buy(1);
			}
		}
		
	}
	
	/**
	 * Marks busy and shows the screen's progress bar before posting; getState's callbacks clear
	 * both.
	 */
	private void addcart2buy(int tag)
	{
		iswork = true;
		pb_bar_main.setVisibility(View.VISIBLE);
		getState(tag);
	}
	
	/**
	 * Same as addcart2buy but shows the dialog's progress bar, if a dialog has been built.
	 */
	private void addcart2buy1(int tag)
	{
		iswork = true;
		if(pb_dialog != null)
		{
			pb_dialog.setVisibility(View.VISIBLE);
		}
		getState(tag);
	}
	
	/**
	 * Ignores clicks while busy; otherwise a known status is toggled through favoriteop, and an
	 * unknown status (-1) is first queried through favorite.
	 */
	private void excuseFav()
	{
		 if(iswork)
		 {
			 return;
		 }
		 
		 iswork = true;
		 pb_bar_main.setVisibility(View.VISIBLE);
		 String customer_id = Utils.getCustomer(getApplicationContext());
		 String url = "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?";
		 String types = "4".equals(type) ? "2":"1";
		 if(isfav == 1)
		 {
			  url+= "action=delMyFavorite&id="+proId+"&customerId="+customer_id+"&type="+types;
			  favoriteop(url);
		 }else if(isfav == 0)
		 {
			 url+= "action=addMyFavorite&id="+proId+"&customerId="+customer_id+"&type="+types;
			 favoriteop(url);
		 }else
		 {
			 url =  "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=isMyFavorite&customerId="+customer_id+"&id="+proId+"&type="+types;
		     favorite(url);
		 }
	}


	@Override 
	public void onClick(View v) {
		// Jumps to the page without a scroll animation; the underline still moves through the
		// page-change listener.
		switch (v.getId()) {
		case R.id.tv_goods_title_act:
			vp_commodity_main.setCurrentItem(0, false);
			break;
		case R.id.tv_detail_title:
			vp_commodity_main.setCurrentItem(1, false);
			break;
		case R.id.tv_evel_title:
			vp_commodity_main.setCurrentItem(2, false);
			break;
		}
	}

	 /**
	  * 检查QQ是否安装
	  * @param context
	  * @return
	  */
		   public static boolean isQQClientAvailable(Context context) {  
			    // Walks every installed package looking for the QQ package name and returns false
			    // when none matches or the list is null.
			    final PackageManager packageManager = context.getPackageManager();  
			    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
			    if (pinfo != null) {  
			        for (int i = 0; i < pinfo.size(); i++) {  
			            String pn = pinfo.get(i).packageName;  
			            if (pn.equals("com.tencent.mobileqq")) {  
			                return true;  
			            }  
			        }  
			    }  
			    return false;  
			}
		   /**
		    * Enables or disables the tabs and bottom-bar icons together, locks pager swiping when
		    * disabled, and fetches the detail data on every call; the buy and cart buttons are
		    * toggled separately by setEnableButton.
		    */
		   public void setEnable(boolean falg) {
				// 禁止或允许点击和滑动 
			    tv_goods_title.setEnabled(falg);
				tv_detail_title.setEnabled(falg);
				tv_evel_title.setEnabled(falg);
				iv_goodsdetail_customer_service.setEnabled(falg);
				iv_goodsdetail_shop.setEnabled(falg);
				iv_goodsdetail_farvor.setEnabled(falg);
			    getData(httpUrl);
				vp_commodity_main.setNoScroll(!falg);
				iv_goodsdetail_more_layout.setEnabled(falg);
				rl_goodsdetail_shopcat.setEnabled(falg);
			}

		 /**
		  * Smooth-scrolls to the page, unlike the tab clicks in onClick.
		  */
		 public void setCurItem(int id) {
				vp_commodity_main.setCurrentItem(id);
			}
	/**
	 * Hands out the pre-built fragments by position; the page count is the list size, three.
	 */
	private class CustomLazyFragmentPagerAdapter extends
			LazyFragmentPagerAdapter {
		private CustomLazyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(ViewGroup container, int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	/**
	 * Any successful response sets isfav to 1 when IS_FAV is "1" and to 0 otherwise, whatever its
	 * STATE, then clears busy and the progress bar.
	 */
	private void favorite(String url)
	{
		OkGo.get(url).execute(
				new JsonCommCallback<FavoriteInfo>() {

					@Override
					public void onSuccess(FavoriteInfo bean, Call call, Response response) {
						
						String state = bean.STATE;
						String isfav = bean.IS_FAV;
						if("1".equals(isfav))
						{
							iv_goodsdetail_farvor.setSelected(true);
							//收藏
							ProductDetailsActivity.this.isfav = 1;
						}else
						{
							iv_goodsdetail_farvor.setSelected(false);
							//没有收藏
							ProductDetailsActivity.this.isfav = 0;
						}						
						pb_bar_main.setVisibility(View.GONE);
					    iswork = false;
						// Completes a post-login favorite: an unknown status is queried first, and
						// only a product found not to be a favorite is then added by excuseFav.
						if(favAfterLogin)
						{
							favAfterLogin = false;
							if(ProductDetailsActivity.this.isfav == 0)
							{
								excuseFav();
							}
						}
					}
					// A failed query leaves isfav unchanged and drops the pending post-login add.
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						pb_bar_main.setVisibility(View.GONE);
						 iswork = false;
						favAfterLogin = false;
					}
				});
	}
	
	/**
	 * Runs the add or delete request built by excuseFav; the icon and isfav flip only on state
	 * "0002", and busy is cleared for any response.
	 */
	private void favoriteop(String url)
	{
		OkGo.get(url).execute(
				new JsonCommCallback<FavoriteInfo>() {
					@Override
					public void onSuccess(FavoriteInfo bean, Call call, Response response) {
						
						String state = bean.STATE;

						if("0002".equals(state))
						{
							 if(isfav == 1)
							 {
								 isfav = 0;
								 iv_goodsdetail_farvor.setSelected(false);
								 ToastUtil.toastMsg(getApplicationContext(), "已取消收藏");
							 }else if(isfav == 0)
							 {
								 isfav = 1;
								 iv_goodsdetail_farvor.setSelected(true);
								 ToastUtil.toastMsg(getApplicationContext(), "已收藏");
							 }
						}
						 
						iswork = false;
						pb_bar_main.setVisibility(View.GONE);
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						iswork = false;
						pb_bar_main.setVisibility(View.GONE);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 2 is what this code treats as a completed login; 76 resumes the favorite
		// click, 60 the bottom buy button, and 78 the dialog's buy button.
		if(requestCode == 76 && resultCode == 2)
		{
			// With an unknown status excuseFav will query rather than toggle, so this flag lets
			// favorite() add the product once the status comes back.
			favAfterLogin = isfav == -1;
			excuseFav();
		}else if( requestCode == 60 && resultCode == 2)
		{
			buygo();
		}else if( requestCode == 78 && resultCode == 2)
		{
			// Multi-attribute products with a resolved price (isCur) order directly; otherwise the
			// price is fetched with tag 1, which orders only if the price turns out to be unique.
			String idMuAttr = productInfo.IS_MULTIATTR;
			if("1".equals(idMuAttr))
			{
				if(isCur)
				{
					addcart2buy1(1);
				}else
				{
					excuseAttrPrice(1);
				}
			}else
			{
				addcart2buy1(1);
			}
		}
	}
	
	
	/**
	 * Builds the attribute dialog; tv_price and pb_dialog are stored in fields so later price and
	 * cart callbacks update the dialog built most recently.
	 */
	public void showAttrDialog(boolean isOnResume)
	{
		ListDialog.Builder builder = new ListDialog.Builder(this);
		View viewContent = LayoutInflater.from(this).inflate(R.layout.dialog_shop_attr, null);
		ImageView iv_shopmain = (ImageView)viewContent.findViewById(R.id.iv_shopmain);
		tv_price = (TextView) viewContent.findViewById(R.id.tv_price);
		ImageView iv_close = (ImageView)viewContent.findViewById(R.id.iv_close);
		LinearLayout ll_content = (LinearLayout)viewContent.findViewById(R.id.ll_content);
		final ImageButton imb_minus = (ImageButton) viewContent.findViewById(R.id.imb_minus);
		ImageButton imb_plus = (ImageButton) viewContent.findViewById(R.id.imb_plus);
		final EditText et_num = (EditText) viewContent.findViewById(R.id.et_num);
		final ScrollView sv_head = (ScrollView)viewContent.findViewById(R.id.sv_head);
		final Button btn_goodsdetail_add_shopcart = (Button)viewContent.findViewById(R.id.btn_goodsdetail_add_shopcart);
		final Button btn_goodsdetail_buy_now = (Button)viewContent.findViewById(R.id.btn_goodsdetail_buy_now);
		pb_dialog = (ProgressBar) viewContent.findViewById(R.id.pb_dialog);
		RelativeLayout rl_title_group = (RelativeLayout) viewContent.findViewById(R.id.rl_title_group);
		// The views are inflated before this check, so a null productInfo returns without showing
		// anything.
		if(productInfo == null)
		{
			return;
		}else
		{
			if(isOnResume)
			{
				ll_content.setVisibility(View.VISIBLE);
			}else
			{
				ll_content.setVisibility(View.INVISIBLE);
			}
			//价格
			String price = " ";
			String TYPES = productInfo.TYPES;
			 // Multi-attribute products replace this with MULTI_ATTR_PRICE, which the code shows
			 // until a full combination is priced.
			 price = getPriceString(productInfo, TYPES);
			 String imgurl = productInfo.PRODUCT_PIC;
			 String isMulti= productInfo.IS_MULTIATTR;
			if("1".equals(isMulti))
			{
				price = productInfo.MULTI_ATTR_PRICE;
				tv_price.setText(price);
			}else
			{
				tv_price.setText(price);
			}
			if(imgurl != null)
			{
				// Relative image paths are prefixed with the site root before Picasso loads them.
				if(imgurl.startsWith("/"))
				{
					imgurl = "http://www.mall.example/"+imgurl;
				}
				Picasso.with(this).load(imgurl).into(iv_shopmain);
			}
			// Restores a quantity of 1 and refreshes the summary if checkNum was ever 0 or less.
			if(checkNum <= 0)
			{
				checkNum = 1;
				setup();
			}
			if(checkNum == 1)
			{
				imb_minus.setEnabled(false);
			}
			// Typing into et_num does not change checkNum; only the minus and plus buttons write
			// it.
			et_num.setText(""+checkNum);
		}
		
		// Decrements the shown quantity, never below 1; for example "3" becomes 2 with minus still
		// enabled, and "2" becomes 1 with minus disabled.
		imb_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = parseNum(et_num.getText().toString());
				if(num <= 1)
				{
					imb_minus.setEnabled(false);
					et_num.setText("1");
					checkNum = 1;
					setup();
				}else
				{
					num--;
					if(num == 1)
					{
						imb_minus.setEnabled(false);
					}else
					{
						imb_minus.setEnabled(true);
					}
					
					et_num.setText(""+num);
					checkNum = num;
					setup();
				}
				
			}
		});
		
		// Increments the shown quantity; text such as "abc" parses to 0 and jumps straight to 2,
		// and any increment leaves minus enabled.
		imb_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = parseNum(et_num.getText().toString());
				if(num <= 0)
				{
					et_num.setText(2 + "");
					checkNum = 2;
					setup();
					imb_minus.setEnabled(true);
				}else
				{
					if(num >= 1)
					{
						imb_minus.setEnabled(true);
					}
					checkNum = ++num;
					imb_minus.setEnabled(true);
					et_num.setText(""+checkNum);
					setup();
				}
			}
		});
		
		
		// Multi-attribute products need every group chosen and an in-stock combination (isNo
		// false); a resolved price adds at once, otherwise the price is fetched with tag 2, which
		// adds only if the price is unique.
		btn_goodsdetail_add_shopcart.setOnClickListener( new View.OnClickListener()
	        {
	          	@Override
	          	public void onClick(View v)
	            {
	          		btn_goodsdetail_add_shopcart.setEnabled(false);
                    if(iswork)
                    {
                      ToastUtil.toastMsg(getApplicationContext(), "网络忙,请稍后");
                      btn_goodsdetail_add_shopcart.setEnabled(true);
                      return;
                    }
                 if (!Utils.ischeckConnection(getBaseContext())) {
    					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
    					btn_goodsdetail_add_shopcart.setEnabled(true);
    					return;
    				}
	         if(productInfo  != null)
	         {
                       String isMulti = productInfo.IS_MULTIATTR;
					   if("1".equals(isMulti)) 
					   {
							// Compares the number of chosen groups with the number of groups; for
							// example, 1 of 2 groups chosen shows the "choose attributes" toast.
							if(selectedChildMap.size() != attrBeanArrayList.size())
							{
								ToastUtil.toastMsg(getApplicationContext(), "请选择属性");
								btn_goodsdetail_add_shopcart.setEnabled(true);
								return;
							}else
							{
								// Out-of-stock combinations return silently, since the price field
								// already shows the out-of-stock text.
								if(isNo)
								{
									btn_goodsdetail_add_shopcart.setEnabled(true);
									return;
								}else
								{
									if(isCur)
									{
										//加入购物车
										addcart2buy1(2);
									}else
									{
										excuseAttrPrice(2);
									}
								}
							}
						}else
						{
							//加入购物车
							addcart2buy1(2);
						}
									
				}
                btn_goodsdetail_add_shopcart.setEnabled(true);
	   		}
		});
		
		
		
		// Same checks as the dialog's add button plus a login check with request code 78; a
		// resolved or single-attribute product goes to the order flow (tag 1).
		btn_goodsdetail_buy_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_goodsdetail_buy_now.setEnabled(false);
				if(iswork)
				{
					ToastUtil.toastMsg(getApplicationContext(), "网络忙,请稍后");
					btn_goodsdetail_buy_now.setEnabled(true);
					return;
				}
				if(!Utils.ischeckConnection(getBaseContext()))
				{
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					btn_goodsdetail_buy_now.setEnabled(true);
					return;
				}
				
				if(productInfo != null)
				{
					String isMulti = productInfo.IS_MULTIATTR;
					if("1".equals(isMulti))
					{
						if(selectedChildMap.size() != attrBeanArrayList.size())
						{
							ToastUtil.toastMsg(getApplicationContext(), "请选择属性");
							btn_goodsdetail_buy_now.setEnabled(true);
							return;
						}else
						{
								if(isNo)
								{
									btn_goodsdetail_buy_now.setEnabled(true);
									return;
								}
			           	 		//判断登陆
								if(!Utils.isLoading(getApplicationContext()))
			           	 		{
			           	 			//跳转登陆界面
			           	 			Intent intent = new Intent(ProductDetailsActivity.this,LoginActivity.class);
			           	 			startActivityForResult(intent, 78);
			           	 			btn_goodsdetail_buy_now.setEnabled(true);
			           	 			return;
			           	 		}  
			           	 		
			           	 		if(isCur)
			           	 		{
			           	 			//走订单确认界面
				           	 			addcart2buy1(1);
			           	 		}else
			           	 		{
			           	 			excuseAttrPrice(1);
			           	 		}
						}
					}else
					{
						//判断登陆
						if(!Utils.isLoading(getApplicationContext()))
		           	 	{
		           	 		//跳转登陆界面
		           	 		Intent intent = new Intent(ProductDetailsActivity.this,LoginActivity.class);
		           	 		startActivityForResult(intent, 78);
		           	 		btn_goodsdetail_buy_now.setEnabled(true);
		           	 		return;
		           	 	}  
		           	 		//走订单确认界面
		           	 		addcart2buy1(1);
					}
				}
				
				btn_goodsdetail_buy_now.setEnabled(true);
			}
		});
		 // The dialog is created only after all listeners are set on its content view, and the
		 // close icon dismisses it.
		 final ListDialog attrDialog =  builder.listDialog1(viewContent);
		 iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attrDialog.dismiss(); 
			}
		});
		attrDialog.show();	
		// The attribute rows are filled after show, and only when the dialog was opened with
		// isOnResume true.
		if(isOnResume)
		{
			String idMuAttr = productInfo.IS_MULTIATTR;
			if("1".equals(idMuAttr))
			{
				showAttrFlowLayout(ll_content, attrBeanArrayList);
			}else
			{
				showFlowLayout(ll_content, atrrBeanArrayList);
			}
		}
		
		// Two thirds of the stored screen height; for example 1920 gives a 1280-pixel dialog.
		int height = MyApplication.height*2/3;
		WindowManager.LayoutParams params = attrDialog.getWindow().getAttributes();
		params.height = height;
		attrDialog.getWindow().setAttributes(params);
		attrDialog.getWindow().setWindowAnimations(R.style.dialog_shop);
		// Resets the header scroll so the product image is visible on each opening.
		sv_head.smoothScrollTo(0, 0);
	}
	
	
	/**
	 * Fills one row per single-attribute group, pre-selects the value chosen before (matched by
	 * name), and keeps selectedMap in step with taps.
	 */
	private void showFlowLayout(LinearLayout ll_productlist_shop_detail_attrs,
			final ArrayList<AtrrBean> atrrBeanArrayList) {
		if (ll_productlist_shop_detail_attrs == null)
			return;
		if (atrrBeanArrayList == null)
			return;
		ll_productlist_shop_detail_attrs.removeAllViews();

		final int size = atrrBeanArrayList.size();
		for (int i = 0; i < size; i++) {
			final AtrrBean bean = atrrBeanArrayList.get(i);
			final String curKey = bean.NAME;
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_attr_shop_item, null);
			final TagFlowLayout tagFlowLayouts = (TagFlowLayout) view
					.findViewById(R.id.id_flowlayout);
			TextView tv_cluster_color_name = (TextView) view.findViewById(R.id.tv_cluster_color_name);
			tv_cluster_color_name.setText(curKey);
			final ArrayList<MulAttrBean> mbeans = bean.VALUE;
			final MulAttrBean finalMbean = selectedMap != null?selectedMap
					.get(curKey):null;

			// One-element array so the anonymous adapter can report the matched index; it is read
			// right after setAdapter, so a match counts only if getView has already run by then.
			final int[] pos = {-1};
			tagFlowLayouts.setAdapter(new TagAdapter<MulAttrBean>(mbeans) {
				boolean isflag = true;

				@Override
				public View getView(FlowLayout parent, int position,
						MulAttrBean t) {
					TextView tv = (TextView) LayoutInflater.from(
							ProductDetailsActivity.this).inflate(R.layout.tv,
							tagFlowLayouts, false);
					String name = t.NAME;
					tv.setText(name);
					// isflag records only the first value whose name matches the previous choice.
					if (finalMbean != null && isflag && name.equals(finalMbean.NAME)) {
						pos[0] = position;
						selectedMap.put(curKey,t);
						isflag = false;
					}
					return tv;
				}
			});
			final int cur = pos[0];
			if (cur >= 0 && cur < mbeans.size()) {
				HashSet<Integer> set = new HashSet<>();
				set.add(cur);
				tagFlowLayouts.getAdapter().setSelectedList(set);
			}else
			{
				// Without a usable match the first value is shown as selected and recorded, so
				// every group always has a choice.
				HashSet<Integer> set = new HashSet<>();
				set.add(0);
				tagFlowLayouts.getAdapter().setSelectedList(set);
				if (mbeans != null && mbeans.size() > 0) {
					selectedMap.put(curKey, mbeans.get(0));
				}
			}
			tagFlowLayouts.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public synchronized boolean onTagClick(View view, int position, FlowLayout parent) {
					HashSet<Integer> set = new HashSet<>();
					set.add(position);
					selectedMap.put(curKey,mbeans.get(position));
					checkAttr = updir(selectedMap);
					setup();
					tagFlowLayouts.getAdapter().setSelectedList(set);
					return false;
				}
			});
			ll_productlist_shop_detail_attrs.addView(view);
		}
	}
	
	
	
	
	/**
	 * Fills one single-choice row per multi-attribute group; unlike showFlowLayout nothing is
	 * pre-selected unless selectedChildMap already holds a value for the group.
	 */
	private void showAttrFlowLayout(LinearLayout ll_productlist_shop_detail_attrs,
			ArrayList<AttrBean> atrrBeanArrayList) {
		if (ll_productlist_shop_detail_attrs == null)
			return;
		if (atrrBeanArrayList == null)
			return;
		ll_productlist_shop_detail_attrs.removeAllViews();

		final int size = atrrBeanArrayList.size();
		for (int i = 0; i < size; i++) {
			final AttrBean bean = atrrBeanArrayList.get(i);
			final String curKey = bean.ANAME;
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_attr_shop_item1, null);
			final TagFlowLayout tagFlowLayouts = (TagFlowLayout) view
					.findViewById(R.id.id_flowlayout_one);
			TextView tv_cluster_color_name = (TextView) view.findViewById(R.id.tv_cluster_color_name);
			tv_cluster_color_name.setText(curKey);
			final ArrayList<String> mbeans = bean.MESSAGE;
			final String finalMbean = selectedChildMap != null && selectedChildMap.size() >0?selectedChildMap.get(curKey):null;

			
			final int[] pos = {-1};
			tagFlowLayouts.setMaxSelectCount(1);
			tagFlowLayouts.setAdapter(new TagAdapter<String>(mbeans) {
				boolean isflag = true;
				@Override
				public View getView(FlowLayout parent, int position,
						String t) {
					TextView tv = (TextView) LayoutInflater.from(
							ProductDetailsActivity.this).inflate(R.layout.tv,
							tagFlowLayouts, false);
					tv.setText(t);
					if (finalMbean != null && isflag && t.equals(finalMbean)) {
						pos[0] = position;
						selectedChildMap.put(curKey,t);
						isflag = false;
					}
					return tv;
				}
			});
			final int cur = pos[0];
			if (cur >= 0 && cur < mbeans.size()) {
				HashSet<Integer> set = new HashSet<>();
				set.add(cur);
				tagFlowLayouts.getAdapter().setSelectedList(set);
			}
			
			tagFlowLayouts.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

				@Override
				public synchronized boolean onTagClick(View view, int position, FlowLayout parent) {
					// The code treats the TagView's checked state as the state after this tap:
					// checked records the value, unchecked removes the group.
					TagView tag = (TagView) view.getParent(); 
					
					if(tag.isChecked()) 
					{
						selectedChildMap.put(curKey,mbeans.get(position));
						// Once every group has a value, the combination's price is fetched with
						// tag 0 (display only); otherwise any pending lookup is cancelled and the
						// price shown goes back to MULTI_ATTR_PRICE.
						if(selectedChildMap.size() == size) 
						{
							excuseAttrPrice(0);
						}else
						{
							 OkGo.getInstance().cancelTag("ProductDetailsActivity_getAttrPrice");
							 if(tv_price != null)
							 {
								 tv_price.setText(productInfo.MULTI_ATTR_PRICE);
							 }
						}
					}else 
					{ 
						OkGo.getInstance().cancelTag("ProductDetailsActivity_getAttrPrice");
						selectedChildMap.remove(curKey);
						if(tv_price != null)
						{
							tv_price.setText(productInfo.MULTI_ATTR_PRICE);
						}
					}
					
					return false;
				}
			});
			ll_productlist_shop_detail_attrs.addView(view);
		}
		
		// On reopening with every group already chosen, a resolved price is redrawn from curPrice
		// and curDyb, and an unresolved one is fetched again.
		if(selectedChildMap.size() == size)
		{
			if(isCur) 
			{
			   String TYPES = productInfo.TYPES;
				if(isNo)
				{
					if(tv_price != null)
					{
						tv_price.setText("缺货");
					}
				}else
				{
					String price = " ";
					if("1".equals(TYPES)) 
					{
						// For example TYPES "1", curPrice 30.0 and curDyb 5.0 give "￥30.0+5.0e券".
						price = "￥" + curPrice + "+"+curDyb+"e券";
					}else if("4".equals(TYPES))
					{
						price = "￥" + curPrice + "+"+curDyb+"E点";
					}else if("0".equals(TYPES))
					{
						price = "￥" + curPrice;
					}else
					{
						price = curDyb + "e券";
					}
					if(tv_price != null)
					{
						tv_price.setText(price);
					}
				}
				
			}else
			{
				excuseAttrPrice(0);
			}
		}
	}
	
	/**
	 * tag 0 only updates the shown price, tag 1 orders and tag 2 adds to the cart once the price
	 * is unique. Resetting isCur and isNo and cancelling the tagged request keep an earlier
	 * combination's answer from being applied to this one.
	 */
	private void excuseAttrPrice(int tag)
	{
		if(pb_dialog != null)
		{
			pb_dialog.setVisibility(View.VISIBLE);
		}
		iswork = false;
		isCur = false;
		isNo = false;
		OkGo.getInstance().cancelTag("ProductDetailsActivity_getAttrPrice");
		String attrStr = ShopAttrUtils.getStringBuffer(selectedChildMap);
		iswork = true;
		getAttrPrice(attrStr, tag);
	}
	
	/**
	 * Trims and parses the text; non-numeric text returns 0, which the callers treat as below the
	 * minimum.
	 */
	private int parseNum(String s)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Formats the list price by TYPES; for example TYPES "1" with REALPAY 30 and PV 5 gives
	 * "￥30+5e券", and any TYPES other than 0, 1 or 4 shows only A_PRICE.
	 */
	private String getPriceString(ProductInfo info, String TYPES)
	{
		String price;
		if("0".equals(TYPES))
		{
			price = "￥"+info.PRODUCT_PRICE;
		}else if("1".equals(TYPES))
		{
			price = "￥"+info.REALPAY+"+"+info.PV+"e券";
		}else if("4".equals(TYPES))
		{
			price = "￥"+info.REALPAY+"+"+info.PV+"E点";
		}else
		{
			price = info.A_PRICE+"e券";
		}
		return price;
	}
	
	/**
	 * Joins the chosen value names with commas in map order; for example {color → Red, size → M}
	 * gives "Red,M", and a null or empty map gives an empty string.
	 */
	public String updir(Map<String, MulAttrBean> map)
	{
		String attr;
		if(map != null && map.size() > 0)
		{
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String, MulAttrBean> entry : map.entrySet())
			{
				sb.append(entry.getValue().NAME);
				sb.append(",");
			}
			attr = sb.toString();
			if(attr.endsWith(","))
			{
				attr = attr.substring(0, attr.length()-1);
			}
		}else
		{
			attr = "";
		}
		return attr;
	}
	
	/**
	 * Pushes the selection summary to the info fragment, for example "Red,M,2件", or only "2件" when
	 * no attribute text exists.
	 */
	private synchronized void setup() {
		if (checkAttr == null || "".equals(checkAttr.trim())) {
			goodsInfoFragmentNew.upData(checkNum + "件");
		} else {
			goodsInfoFragmentNew.upData(checkAttr + "," + checkNum + "件");
		}
	}
	public void getState(final int tag) {
		String atr = productInfo.ATTR;
		String idMuAttr = productInfo.IS_MULTIATTR;
		String item_attr = "";
		if ("1".equals(idMuAttr)) 
		{
			// Sorting by key makes the attribute string independent of tap order, which matters
			// because queryOne matches local cart rows on it.
			Map<String,String> ss = ShopAttrUtils.sortsByKey(selectedChildMap);
			item_attr = ShopAttrUtils.getStringBuffer(ss);
		}else
		{
			if (atr != null && !"".equals(atr.trim())) {
				Map<String, MulAttrBean> inMapatr = ShopAttrUtils
						.sortByKey(selectedMap);
				String sb = ShopAttrUtils.getCheckAttr(inMapatr);
				item_attr = sb;
			}
		}
		
		// cartInfo is filled before the request so that the order screen and the local cart
		// receive the same attribute string and quantity.
		setCartInfo(item_attr);
		
		String encAttr = item_attr;
		try {
			// Encoded in gb2312 to match the declared body charset; if that charset is
			// unsupported, the raw string is sent.
			encAttr = URLEncoder.encode(item_attr, "gb2312");
		} catch (UnsupportedEncodingException e) {
		}
		String params = "product_id="+productInfo.PRODUCT_ID+"&num="+checkNum+"&types="+productInfo.TYPES+"&item_attr="+encAttr;
		OkGo.post("http://www.mall.example/mallmobile/cart_insert_mobile.jsp")
		.requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"),params)).execute(new StringCallback() {

			@Override
			public void onSuccess(String t, Call call, Response response) {
				
				String datas = t +"";
				String responseCode = datas.trim();
				 // The codes 0179, 0180 and 0181 only show toasts; "0002" continues to the order
				 // screen or the local cart.
				 if("0179".equals(responseCode))
				 {
					 Toast.makeText(getBaseContext(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
				 }else if("0180".equals(responseCode))
				 { 
					 Toast.makeText(getBaseContext(), "此商品暂时缺货", Toast.LENGTH_SHORT).show();
				 }else if("0181".equals(responseCode))
				 {
					 Toast.makeText(getBaseContext(), "请选择属性", Toast.LENGTH_SHORT).show();
				 }else if("0002".equals(responseCode))                                               
				 {
					if(tag == 1)
					{
						
						String CTL = productInfo.CTL;
						Intent intent = new Intent(ProductDetailsActivity.this, ShopOrderActivityNew.class);
						intent.putExtra("cartinfo", cartInfo);
						intent.putExtra("ctl", CTL);
						startActivity(intent);
					}else
					{
					 String attr = cartInfo.attr;
					 String pro_id= cartInfo.pro_id;
					 String num =cartInfo.num;
					 String pro_types = cartInfo.pro_types;
						
					 // queryOne returns {row id, stored count}; a negative id means no row with
					 // this product, attribute and type exists yet.
					 int[] arr = cm.queryOne(pro_id, attr, pro_types);
					 int id = arr[0];
					 int count = arr[1];
					 if(id <0)
					 {
						  long ins = cm.insert(cartInfo);
						  if(ins >0)
						  {
							  Toast.makeText(getBaseContext(), "添加成功", Toast.LENGTH_SHORT).show();
							  getCartNum();
						  }else
						  {
							  Toast.makeText(getBaseContext(), "添加失败,请重试", Toast.LENGTH_SHORT).show();
						  }
					 }else
					 {
						
						 // Merges into the existing row; for example a stored count of 2 plus 3
						 // added gives "5".
						 String newNum = (Integer.valueOf(num)+count)+"";
						 cm.updata(id, newNum);
						 Toast.makeText(getBaseContext(), "添加成功", Toast.LENGTH_SHORT).show();
						 getCartNum();
					 }
				}
				}
				
				// Every response code clears busy and hides both progress bars.
				iswork = false;
				pb_bar_main.setVisibility(View.GONE);
				if(pb_dialog != null)
				{
					pb_dialog.setVisibility(View.GONE);
				}						
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				iswork = false;
				pb_bar_main.setVisibility(View.GONE);
				if(pb_dialog != null)
				{
					pb_dialog.setVisibility(View.GONE);
				}
				// A null response means no HTTP reply; otherwise 4xx and 5xx codes get their own
				// toasts.
				if(response == null)
				{
					ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
				}else
				{
					int code = response.code();
					if(code >=400 && code < 500)
					{
						ToastUtil.toastMsg(getApplicationContext(), "地址错误");
					}else if(code >=500)
					{
						ToastUtil.toastMsg(getApplicationContext(), "服务异常");
					}else
					{
						ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					}
				}
			}
		});
		
	
	}
	/**
	 * Copies the product's fields and quantity into the reused cartInfo. Multi-attribute products
	 * take curPrice and curDyb from the last unique price lookup, while others parse the
	 * list-price strings. A failed parse leaves the earlier value in place.
	 */
	private void setCartInfo(String item_attr)
	{
		if(cartInfo == null)
		{
			cartInfo = new CartGInfo();
		}
		cartInfo.num = checkNum+"";
		cartInfo.pro_id = productInfo.PRODUCT_ID;
		cartInfo.pro_types = productInfo.TYPES;
		cartInfo.pro_name = productInfo.NAME;
		cartInfo.total_ebi = productInfo.TOTALEBI;
		cartInfo.ctl = productInfo.CTL;
		cartInfo.attr = item_attr;
		cartInfo.shopid = productInfo.SHOP_ID;
		cartInfo.shopname = productInfo.SHOP_TITLE;
		cartInfo.isChoosed = true;
		ShopInfo shopinfo =  productInfo.SHOP_CUS_INFO;
		if(shopinfo != null)
		{
			cartInfo.shop_ddid = shopinfo.DUODUO_ID;
			cartInfo.isshopdyb = shopinfo.IS_DYB;
		}
		cartInfo.city = productInfo.CITY;
		cartInfo.province = productInfo.PROVINCE;
		cartInfo.address = productInfo.ADDRESS;
		String pic = productInfo.PRODUCT_PIC;
		if(pic != null)
		{
			// Relative picture paths get the site root prefix, as in the dialog image.
			if(pic.startsWith("/"))
			{
				pic = "http://www.mall.example/"+pic;
			}
		}
		cartInfo.picurl = pic;
		String price = "";
		String idMuAttr = productInfo.IS_MULTIATTR;
		if("0".equals(productInfo.TYPES))
		{
			if("1".equals(idMuAttr))
			{
				price = "￥"+curPrice;
				cartInfo.price = curPrice;
			}else
			{
				price = "￥"+productInfo.PRODUCT_PRICE;
				try {
					cartInfo.price = Double.valueOf(productInfo.PRODUCT_PRICE);
				} catch (Exception e) {	
				}
			}
		}else if("1".equals(productInfo.TYPES))
		{
			if("1".equals(idMuAttr))
			{
				price = "￥"+curPrice+"+"+curDyb+"e券";
				cartInfo.price = curPrice;
				cartInfo.dyb = curDyb;
			}else
			{
				price = "￥"+productInfo.REALPAY+"+"+productInfo.PV+"e券";
				try {
					cartInfo.price = Double.valueOf(productInfo.REALPAY);
				} catch (Exception e) {
					
				}
				try {
					cartInfo.dyb = Double.valueOf(productInfo.PV);
				} catch (Exception e) {	
				}
			}
		}else if("4".equals(productInfo.TYPES))
		{
			if("1".equals(idMuAttr))
			{
				price = "￥"+curPrice+"+"+curDyb+"E点";
				cartInfo.price = curPrice;
				cartInfo.dybe = curDyb;
			}else
			{
				price = "￥"+productInfo.REALPAY+"+"+productInfo.PV+"E点";
				try {
					cartInfo.price = Double.valueOf(productInfo.REALPAY);
				} catch (Exception e) {
					
				}
				try {
					cartInfo.dybe = Double.valueOf(productInfo.PV);
				} catch (Exception e) {	
				}
			}
		}else
		{
			if("1".equals(idMuAttr))
			{
				price = curDyb+"e券";
				cartInfo.dyb = curDyb;
			}else
			{
				price = productInfo.A_PRICE+"e券";
				try {
					cartInfo.dyb = Double.valueOf(productInfo.A_PRICE);
				} catch (Exception e) {	
				}
			}
		}
		// Display price text stored next to the numeric amounts.
		cartInfo.pro_price = price;
	}
	
	/**
	 * Builds the share text as product name, shop name in brackets and product link, and appends
	 * the user's code when Utils.getdym returns a value other than null or "0". It then passes
	 * this text to each platform helper.
	 */
	public void setshare()
	{
		String pro_title = productInfo.NAME;
		String shop_title = productInfo.SHOP_TITLE;
		String pro_id = productInfo.PRODUCT_ID;
		String img = productInfo.PRODUCT_PIC;
		String product_brief = "http://m.mall.example/productBrief/" + pro_id + "/";
		//产品名+【店铺名】+链接+.tjm+用户多赢码
		String title = pro_title + "【"+shop_title+"】|"+product_brief;
		String dym = Utils.getdym(getApplicationContext());
		if(dym != null && !"0".equals(dym))
		{
			title += ".tjm"+dym+"|注册邀请码(介绍人多赢码)："+dym;
		}
		if(img != null)
		{
			if(img.startsWith("/"))
			{
				img = "http://www.mall.example/"+img;
			}
		}
		ShareUtils.WXFX(mController, ProductDetailsActivity.this, pro_title,
				title, product_brief, img);
		ShareUtils.WXFXQ(mController, ProductDetailsActivity.this, pro_title,
				title, product_brief, img);
		ShareUtils.QQFX(mController, ProductDetailsActivity.this, pro_title,
				title, product_brief, img);
		ShareUtils.QQQFX(mController, ProductDetailsActivity.this, pro_title,
				title, product_brief, img);
		ShareUtils.TXWB(mController, ProductDetailsActivity.this, pro_title,
				title, img);
		ShareUtils.XLWB(mController, ProductDetailsActivity.this, pro_title,
				title, img);
	
		ShareUtils.SMSFX(mController, title);
		ShareUtils.EMAILFX(mController, title);
	}
	/**
	 * Points at the progress bar of the most recently built attribute dialog; null until one is
	 * built.
	 */
	ProgressBar pb_dialog;
	/**
	 * Price label of the most recently built dialog, written by the price lookups and the tag
	 * clicks.
	 */
	TextView tv_price;
	/**
	 * Cash part of the last unique price lookup, used by setCartInfo for multi-attribute products.
	 */
	private double curPrice = 0.00d;
	/**
	 * Second currency part of the last unique price lookup.
	 */
	private double curDyb = 0.00d;
	/**
	 * True once the current combination has a final answer, either a unique price or out of stock;
	 * excuseAttrPrice resets it.
	 */
	private boolean isCur = false;
	/**
	 * True when the last lookup found the combination out of stock; the dialog's buttons then
	 * return without acting.
	 */
	private boolean isNo = false;
	
	/**
	 * Tagged so that excuseAttrPrice and the tag clicks can cancel a request still in flight.
	 */
	private synchronized void getAttrPrice(String attrStr, final int tag)
	{
		String params = "action=getAttr&id="+productInfo.PRODUCT_ID+"&attrStr="+attrStr;
		OkGo.post("http://www.mall.example/product/getAttr.jsp")
		.requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"),params))
		.tag("ProductDetailsActivity_getAttrPrice")
		.execute(new JsonCommCallback<AttrPrice>() {

			@Override
			public void onSuccess(AttrPrice price, Call call, Response response) {
				if("002".equals(price.STATE))
				{
					double minVipPrice = price.Min_VIP_PRICE;
					double maxVipPrice = price.Max_VIP_PRICE;
					String minTypes = "" + price.Min_TYPES;
					String maxTypes = price.Max_TYPES;
					double minLpq = price.Min_LPQ_E;
					double maxCash = price.Max_CASH;
					double minCash = price.Min_CASH;
					double maxLpq = price.Max_LPQ_E;
					// No matching attribute strings means out of stock: isNo and isCur are both
					// set, busy is cleared and nothing is bought.
					if(price.attrsStr == null || price.attrsStr.size() <= 0)
					{
						//该属性组合缺货
						isNo = true;
						isCur = true;
						if(tv_price != null)
						{
							tv_price.setText("缺货");
						}
						iswork = false;
						if(pb_dialog != null)
						{
							pb_dialog.setVisibility(View.GONE);
						}
						return;
					}
					String priceText;
					String TYPES = productInfo.TYPES;
					// Equal minimum and maximum price and type means a unique price; curPrice and
					// curDyb are stored and tags 1 and 2 continue into the order or cart flow.
					if(minVipPrice == maxVipPrice && minTypes.equals(maxTypes))
					{
						//价格唯一,可直接加入购物车或购买
						isCur = true;
						isNo = false;
						if("1".equals(TYPES))
						{
							priceText = "￥"+minCash+"+"+minLpq+"e券";
							curPrice = minCash;
							curDyb = minLpq;
						}else if("4".equals(TYPES))
						{
							priceText = "￥"+minCash+"+"+minLpq+"E点";
							curPrice = minCash;
							curDyb = minLpq;
						}else if("0".equals(TYPES))
						{
							priceText = "￥"+minVipPrice;
							curPrice = minVipPrice;
							curDyb = 0.0;
						}else
						{
							priceText = minLpq+"e券";
							curPrice = 0.0;
							curDyb = minLpq;
						}
						// addcart2buy1 sets iswork again, so busy stays on until getState
						// finishes.
						if(tag == 2)
						{
							addcart2buy1(2);
						}else if(tag == 1)
						{
							addcart2buy1(1);
						}
					}else
					{
						//价格区间
						String lowPrice;
						if("1".equals(TYPES))
						{
							lowPrice = "￥"+minCash+"+"+minLpq+"e券";
						}else if("4".equals(TYPES))
						{
							lowPrice = "￥"+minCash+"+"+minLpq+"E点";
						}else if("0".equals(TYPES))
						{
							lowPrice = "￥"+minVipPrice;
						}else
						{
							lowPrice = minLpq+"e券";
						}
						String highPrice;
						if("1".equals(TYPES))
						{
							highPrice = "￥"+maxCash+"+"+maxLpq+"e券";
						}else if("4".equals(TYPES))
						{
							highPrice = "￥"+maxCash+"+"+maxLpq+"E点";
						}else if("0".equals(TYPES))
						{
							highPrice = "￥"+maxVipPrice;
						}else
						{
							highPrice = maxLpq+"e券";
						}
						// A range such as min 10 and max 12 with TYPES "0" shows "￥10.0-￥12.0",
						// and nothing is bought.
						priceText = lowPrice+"-"+highPrice;
						if(tag >= 1)
						{
							iswork = false;
							if(pb_dialog != null)
							{
								pb_dialog.setVisibility(View.GONE);
							}
						}
					}
					if(tv_price != null)
					{
						tv_price.setText(priceText);
					}
				}else
				{
					ToastUtil.toastMsg(getApplicationContext(), price.MESSAGE);
					if(tag >= 1)
					{
						iswork = false;
						if(pb_dialog != null)
						{
							pb_dialog.setVisibility(View.GONE);
						}
					}
				}
				// Display-only lookups (tag 0) always release busy here; tags 1 and 2 released it
				// on their own branches.
				if(tag < 1)
				{
					iswork = false;
					if(pb_dialog != null)
					{
						pb_dialog.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				iswork = false;
				if(pb_dialog != null)
				{
					pb_dialog.setVisibility(View.GONE);
				}
				// Only lookups started by a button show the network toast; display-only lookups
				// fail quietly.
				if(tag >= 1)
				{
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				}
			}
		});
	}

		/**
		 * Message 200 carries the customer-service list: a single entry opens its chat directly,
		 * several entries open the picker sheet, and a non-"0002" state falls back to web chat.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					QQKefuListInfo bean = (QQKefuListInfo)msg.obj;
					String state = bean.STATE;
					String message = bean.MESSAGE;
					if("0002".equals(state))
					{
						if(adapter.data != null)
						{
							adapter.data.clear();
							adapter.data.addAll(bean.root);
							adapter.notifyDataSetChanged();
						}
						// The list's contents are replaced first, so the count checked here is the
						// new one.
						if(adapter.data.size() == 1)
						{
							 
							String QQ = adapter.data.get(0).QQ;
							if(isQQClientAvailable(ProductDetailsActivity.this))
							{
								 url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQ;
					                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}else
							{
								ToastUtil.show(getApplication(), "请先安装QQ");
							} 
						}else
						{
							//弹出对话框
							getdialog();
						}
					
					}else
					{
						getwebtalk();
					} 
					break;
				case 400:
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(ProductDetailsActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					break; 
				default:
					break;
				} 
			}
		};  

		/**
		 * Caches a row's label so recycled rows skip findViewById.
		 */
		class ViewHoder{
			public TextView tv_qqtalk;
		}
		/**
		 * Lists the customer-service entries; rows are labelled by 1-based position, and tapping a
		 * row opens that entry's QQ chat.
		 */
		private BaseAdapter<QQKefuInfo> adapter = new BaseAdapter<QQKefuInfo>(new ArrayList<QQKefuInfo>()) {
	
		 
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHoder holder = null; 
				if(convertView==null){
					convertView = View.inflate(getBaseContext(),R.layout.lv_qq_item, null);
					holder= new ViewHoder(); 
					holder.tv_qqtalk= (TextView) convertView.findViewById(R.id.tv_qqtalk); 
					convertView.setTag(holder);
				}else{
					holder = (ViewHoder) convertView.getTag();
				}
				final String QQ = data.get(position).QQ;
			
				if(data!=null){
					// With exactly one entry, rendering the row itself opens the chat, or shows
					// the "install QQ" toast.
					if(data.size()==1){
						if(isQQClientAvailable(ProductDetailsActivity.this))
						{
							 url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQ;
				                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}else
						{
							ToastUtil.show(getApplication(), "请先安装QQ");
						} 
					}else{
						holder.tv_qqtalk.setText("QQ客服"+(position+1));
					}
				 
				}else{
					getwebtalk();   
				}
				convertView.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						if(isQQClientAvailable(ProductDetailsActivity.this))
						{
							 url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQ;
				                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}else
						{
							ToastUtil.show(getApplication(), "请先安装QQ");
						} 
					}
				});
				return convertView;
			}
			 
	 
    };           

	/**
	 * Toggles the bottom bar's buy and cart buttons, which setEnable leaves unchanged.
	 */
	public void setEnableButton(boolean enable)
	{
		btn_goodsdetail_buy_now.setEnabled(enable);
		btn_goodsdetail_add_shopcart.setEnabled(enable);
	}

	/**
	 * Stored on the reused cartInfo; setCartInfo does not overwrite it, so it reaches the order
	 * screen.
	 */
	public void setSelMentionAddress(String selfMentionAddress) {
		cartInfo.selfMentionAddress = selfMentionAddress;
	}

	/**
	 * Same as the address: kept on cartInfo across setCartInfo calls.
	 */
	public void setSelMentionAddressId(String selfMentionAddressId) {
		cartInfo.selfMentionAddressId = selfMentionAddressId;
	}
	
}
