/*
 * Shows the shopping cart kept in a local SQLite database as an expandable list with one group per
 * shop, and lets the user select rows, change quantities, delete rows, favorite the selected items
 * or go on to ordering. getData reads every row through CartManger into groups and children, the
 * same lists the ShopcartAdapter renders. The adapter's callbacks change those lists and the
 * database together, and then call calculate, which rebuilds totals from the database rather than
 * from the lists. The iswork flag blocks the settle and favorite buttons while a load or request
 * is running. The shared counter MyApplication.CARTUPCOUNT, compared with curCount, decides when
 * onResume or onHiddenChanged reloads the list.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.ShopOrderActivityNew;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.ShopcartAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.CartALL;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.FavoriteInfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.ProductListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新增购物车
 * 
 * */
public class CartNewFragment extends Fragment implements ShopcartAdapter.CheckInterface,
		ShopcartAdapter.ModifyCountInterface, ShopcartAdapter.GroupEdtorListener, ShopcartAdapter.Jump2Click {
	
	/**
	 * Argument key for the header style; the value "1" gives a white header with a visible back
	 * button.
	 */
	public static final String CART_BUNDLE_FLAG = "title";
	
	private ExpandableListView exlistview;// 带有groupview的ListView,可以展开和缩进
	private CheckBox allChekbox;// 全选框
	private TextView tv_cart1_settle_ship, // 配送费用
			tv_cart1_settle_button,//结算
			tv_cart1_settle_total_price,//总价
			tv_cart1_delete_num,
			tv_cart1_delete_share,//分享
			tv_cart1_delete_button,//删除
			tv_subtitle,
			tv_cart1_save_button; 
	private TextView tv_title; // 标题-------
	private LinearLayout ll_cart;
	private RelativeLayout rl_go,rl_option;
	private ShopcartAdapter selva;
	private LinearLayout ll_cart1_use_coupon;
	/**
	 * True is normal mode, where the settle bar rl_go shows and click() navigates; false is edit
	 * mode, where rl_option with the delete and favorite buttons shows and click() does nothing.
	 */
	private boolean editState = true;// 标记"编辑"/"完成"
	/**
	 * Set while a load or favorite request is in progress; the settle and save buttons show a
	 * "busy" toast and return while it is true.
	 */
	private boolean iswork = false;
	private ImageButton top_back;
	private LinearLayout ll_top_bar; //---------
	private ProgressBar pb_load;
	private TextView price_favorable_view; // 其他促销享受的优惠
	private LinearLayout ll_cart1_settle_load;
	private String isshowtitle;
	private View include_view;
	private View layout_cart_empty;//----------
   private double totalPrice = 0.00;// 购买的商品总价
   private int totalCount = 0;// 购买的商品总数量
   private String httpUrl;
   /**
    * The CARTUPCOUNT value this fragment last loaded or produced; a higher global value means the
    * cart changed elsewhere and must be reloaded.
    */
   private int curCount = 0; //当前计数
   private ProductInfo bean;
   private TextView tv_cart1_use_coupon;
   
   private ArrayList<BSJShopinfo> bsjInfo = new ArrayList<BSJShopinfo>();
   
   Intent bsjIntent;

	/**
	 * Clears iswork on the main thread once the worker thread in getAllData has finished getData.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iswork = false;
		}	
	};
	private SQLiteDatabase db;
	private CartManger cm = null;
	/**
	 * One entry per shop: the first cart row of that shop's run, whose isGourpChoosed carries the
	 * group checkbox. The adapter holds this same list, so getData clears and refills it in place.
	 */
	private List<CartGInfo> groups = new ArrayList<CartGInfo>();// 组元素数据列表
	/**
	 * Each shop's rows keyed by shopid; the first row of a shop is both its group entry and its
	 * first child.
	 */
	private Map<String, List<CartGInfo>> children = new HashMap<String, List<CartGInfo>>();// 子元素数据列表

	/**
	 * Wraps the title flag in the arguments bundle so that onCreate can read it back.
	 */
	public static CartNewFragment newInstance(String title) {
		Bundle bundle = new Bundle();
		bundle.putString(CART_BUNDLE_FLAG,title);
		CartNewFragment cartfragment = new CartNewFragment();
		cartfragment.setArguments(bundle);
		return cartfragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curCount = MyApplication.CARTUPCOUNT;
        Bundle bundle = getArguments();
        curCount = MyApplication.CARTUPCOUNT;
        if(bundle != null){
        	isshowtitle = bundle.getString(CART_BUNDLE_FLAG);
        }
        // One writable database is opened per fragment creation; every cart read and write below
        // goes through cm.
        db = ((MyApplication)getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
        cm = new CartManger(db);
	}

	/**
	 * Runs getData off the main thread and posts to the handler when it is done, so iswork is
	 * reset afterwards.
	 */
	private void getAllData(){
		iswork = true;
		new Thread(){
			@Override
			public void run() {
				super.run();
				getData();
				handler.sendEmptyMessage(0);
			}
			
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cart_main_layout, null);
		initView(view);
		// With "1" the back button finishes the host activity; any other value or a missing
		// argument gives the drawable background with no back button.
		if("1".equals(isshowtitle)){//显示头部
			ll_top_bar.setBackgroundColor(Color.WHITE);
			top_back.setVisibility(View.VISIBLE);
			tv_title.setTextColor(Color.BLACK);
			tv_subtitle.setTextColor(Color.BLACK);
			top_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}else{
			ll_top_bar.setBackgroundResource(R.drawable.nav_background2);
			top_back.setVisibility(View.GONE);
			tv_title.setTextColor(Color.WHITE);
			tv_subtitle.setTextColor(Color.WHITE);
		}
		// Loads the cart synchronously before returning the view; initView must come first because
		// getData needs selva, exlistview and the footer views.
		iswork = true;
		pb_load.setVisibility(View.VISIBLE);
		getData();
		return view;

	}
	private void initView(View view) {

		//用到的控件-------------
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		exlistview = (ExpandableListView) view.findViewById(R.id.exlistview);
		allChekbox = (CheckBox) view.findViewById(R.id.cb_cart1_settle);

		tv_cart1_settle_total_price = (TextView) view.findViewById(R.id.tv_cart1_settle_total_price);
		tv_cart1_settle_button = (TextView) view.findViewById(R.id.tv_cart1_settle_button);
	
		rl_go = (RelativeLayout) view.findViewById(R.id.rl_go);
		rl_option = (RelativeLayout) view.findViewById(R.id.rl_option);

		ll_cart1_use_coupon = (LinearLayout) view.findViewById(R.id.ll_cart1_use_coupon);
		ll_top_bar = (LinearLayout) view.findViewById(R.id.ll_top_bar);
		tv_cart1_use_coupon = (TextView) view.findViewById(R.id.tv_cart1_use_coupon);
		tv_cart1_settle_ship = (TextView) view.findViewById(R.id.tv_cart1_settle_ship);
		price_favorable_view = (TextView) view.findViewById(R.id.price_favorable_view);
		ll_cart1_settle_load = (LinearLayout) view.findViewById(R.id.ll_cart1_settle_load);
		tv_cart1_delete_num = (TextView) view.findViewById(R.id.tv_cart1_delete_num);
		tv_cart1_delete_share = (TextView) view.findViewById(R.id.tv_cart1_delete_share);
		tv_cart1_delete_button = (TextView) view.findViewById(R.id.tv_cart1_delete_button_one);
		tv_cart1_save_button = (TextView) view.findViewById(R.id.tv_cart1_save_button);
		include_view = view.findViewById(R.id.include_view);
		top_back = (ImageButton) view.findViewById(R.id.top_back);
		layout_cart_empty = view.findViewById(R.id.layout_cart_empty);
		pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
		top_back.setVisibility(View.VISIBLE);
		tv_cart1_settle_ship.setVisibility(View.GONE);
		// The adapter is created and attached here, before any listener fires and before getData
		// fills the lists.
		initEvents();
	
		allChekbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public synchronized void onClick(View v) {
				doCheckAll();
			}
		});

		tv_cart1_delete_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public synchronized void onClick(View v) {
				// The button is disabled while the count is checked; cm.getChooseCount counts rows
				// marked chosen in the database, not in the in-memory lists.
				tv_cart1_delete_button.setEnabled(false);
				int chooseCount = cm.getChooseCount();
				if(chooseCount > 0){
					tv_cart1_delete_button.setEnabled(true);
					doDelete();
				}else{
					ToastUtil.toastMsg(getContext(), "请选择");
					tv_cart1_delete_button.setEnabled(true);
				}
			}
		});
		tv_cart1_save_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Favoriting needs an idle screen, at least one chosen row and a logged-in user.
				// Otherwise LoginActivity is opened with request code 31, and onActivityResult
				// continues with excuseSubfavor when result code 2 comes back.
				if(iswork){
					ToastUtil.toastMsg(getContext(), "网络忙");
					return;
				}
                tv_cart1_save_button.setEnabled(false);
				if(cm.getChooseCount() > 0){
					boolean isLoading = Utils.isLoading(getActivity());
					if(!isLoading){
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intent, 31);
						tv_cart1_save_button.setEnabled(true);
						return;
					}
					excuseSubfavor();
					tv_cart1_save_button.setEnabled(true);
				}else{
					ToastUtil.toastMsg(getContext(), "请选择");
					tv_cart1_save_button.setEnabled(true);
				}
			}
		});

		// --编辑
		tv_subtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between normal and edit mode, swapping the subtitle text and which
				// bottom bar is visible.
				if (editState) {
					editState = false;
					tv_subtitle.setText("完成");
					rl_option.setVisibility(View.VISIBLE);
					rl_go.setVisibility(View.GONE);
				} else {
					editState = true;
					tv_subtitle.setText("编辑");
					rl_option.setVisibility(View.GONE);
					rl_go.setVisibility(View.VISIBLE);

				}
			}
		});

		tv_cart1_settle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settling needs an idle screen, at least one chosen row, a network connection and
				// a login; a login started with request code 51 resumes subBuy through
				// onActivityResult.
				if(iswork){
					ToastUtil.toastMsg(getContext(), "网络忙");
					return;
				}
                tv_cart1_settle_button.setEnabled(false);
				if (cm.getChooseCount() > 0) {
					boolean check = Utils.ischeckConnection(getActivity());
					if (check) {
						boolean isLoading = Utils.isLoading(getContext());
						if(!isLoading){
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivityForResult(intent, 51);
							tv_cart1_settle_button.setEnabled(true);
							return;
						}
						subBuy();
						tv_cart1_settle_button.setEnabled(true);
					} else {
						ToastUtil.toastMsg(getContext(), "网络异常");
						tv_cart1_settle_button.setEnabled(true);
					}
				} else {
					ToastUtil.toastMsg(getContext(), "请选择");
					tv_cart1_settle_button.setEnabled(true);
				}

			}
		});
	}
	// 跳转到订单页---
	private void subBuy(){
		// Only the ctl flag goes into the intent, and no cart items: "1" when cm.getCtlCount() is
		// above 0, otherwise "2".
		String isctl = "2";
		int qddcount = cm.getCtlCount();
		if(qddcount > 0){
			isctl = "1";
		}
		Intent intent = new Intent(getActivity(), ShopOrderActivityNew.class);
		intent.putExtra("ctl", isctl);
		startActivity(intent);
	}

    /**
     * 收藏操作
     * */
    private void excuseSubfavor(){
    	// Sets iswork and shows progress; both favoriteop callbacks clear them again.
    	iswork = true;
		pb_load.setVisibility(View.VISIBLE);
		Cursor cursor = cm.getChooseList();
		StringBuffer sbuf = new StringBuffer();
    	while(cursor.moveToNext()){
        	// Concatenating with "" turns a null column into the text "null" instead of throwing.
        	String pro_Id = "" + cursor.getString(1);
        	String protype = "" + cursor.getString(4);
        	// Row type "4" is sent as type 2 and every other type as 1. For example, rows (A,"4")
        	// and (B,"1") build "A_2,B_1,", with a trailing comma.
        	if(!"4".equals(protype)){
        			protype = "1";
        			}else {
        			protype = "2";
        			}
        	sbuf.append(pro_Id + "_" + protype);
        	sbuf.append(",");
        }
    	cursor.close();
    	favoriteop("1", sbuf.toString());
    }
	

    /**
     * 从数据库中获取数据并根据shopid判断是否在同一个商店,由此生成children
     * 
     * */
	private void getData() {

		// Null guards only; normally both lists exist, and clearing them in place keeps the
		// adapter's references valid.
		if (groups == null) {
			groups = new ArrayList<CartGInfo>();
		}

		if (children == null) {
			children = new HashMap<String, List<CartGInfo>>();
		}
		groups.clear();
		children.clear();
		// 从数据库中获取所需的值
		CartGInfo cartGInfo = null;
		Cursor cursor = cm.getall();
		List<CartGInfo> chindata = new ArrayList<CartGInfo>();
		String shopid = "";
		// num counts chosen rows and allnum counts all rows; the select-all box is checked when
		// they are equal, and an empty cart counts as equal (0 == 0).
		int num = 0; // 如果在选中的项跟总数量相同，则全选框选中
		int allnum = 0;
		boolean isfir = true;
		int index = 0;
		// Running AND of isChoosed across the current shop's rows; index points at that shop's
		// entry in groups.
		boolean diffgourpchoosed = true;
		while (cursor.moveToNext()) {
			cartGInfo = new CartGInfo();
			// Column positions follow the cursor layout returned by cm.getall(); text columns get
			// the "" prefix, so a null becomes "null".
			cartGInfo._id = cursor.getInt(0);
			cartGInfo.pro_id = "" + cursor.getString(1);
			cartGInfo.pro_name = "" + cursor.getString(2);
			cartGInfo.pro_price = "" + cursor.getString(3);
			cartGInfo.pro_types = "" + cursor.getString(4);
			cartGInfo.attr = "" + cursor.getString(5);
			cartGInfo.num = "" + cursor.getString(6);
			cartGInfo.total_ebi = "" + cursor.getString(7);
			cartGInfo.payway = "" + cursor.getString(8);
			cartGInfo.flag = "" + cursor.getString(9);
			cartGInfo.picurl = "" + cursor.getString(10);
			cartGInfo.ctl = "" + cursor.getString(11);
			cartGInfo.shopid = "" + cursor.getString(12);
			cartGInfo.shopname = "" + cursor.getString(13);
			cartGInfo.price = cursor.getDouble(14);
			cartGInfo.dyb = cursor.getDouble(15);
			cartGInfo.dybe = cursor.getDouble(16);
			
			// Column 17 above 0 marks the row as selected in the database.
			int choose = cursor.getInt(17);
			
			if (choose > 0) {
				cartGInfo.isChoosed = true;
				num++;
			}else{
					cartGInfo.isChoosed = false;
				}
				cartGInfo.shop_ddid = cursor.getString(18);
				cartGInfo.isshopdyb = cursor.getString(19);
				cartGInfo.province = cursor.getString(20);
				cartGInfo.city = cursor.getString(21);
				cartGInfo.address = cursor.getString(22);

				allnum++;
				// The first row always opens the first group.
				if (isfir) {
					shopid = cartGInfo.shopid;
					chindata = new ArrayList<CartGInfo>();
					cartGInfo.isGourpChoosed = cartGInfo.isChoosed;
					groups.add(cartGInfo);// 添加tab头
					children.put(shopid, chindata);// 添加tab对应的详情
					diffgourpchoosed = cartGInfo.isChoosed;
					index = 0;
					isfir = false;
				} else if (shopid.equals(cartGInfo.shopid)) {
					if (diffgourpchoosed && cartGInfo.isChoosed) { // 是同一组的子义为true,则组为true;
						diffgourpchoosed = true;
					} else {
						diffgourpchoosed = false;
					}
					try {
						groups.get(index).isGourpChoosed = diffgourpchoosed;
					} catch (Exception e) {
					}
				} else {
					// A new shopid starts a new group, whose flag begins as that row's own choice.
					index = index + 1;
					chindata = new ArrayList<CartGInfo>();
					cartGInfo.isGourpChoosed = cartGInfo.isChoosed;
					groups.add(cartGInfo);
					children.put(cartGInfo.shopid, chindata);
					// 新组的选中状态取第一个子元素的状态
					if (cartGInfo.isChoosed) {
						diffgourpchoosed = true;
					} else {
						diffgourpchoosed = false;
					}
				}
				shopid = cartGInfo.shopid;
				// 添加详情
				chindata.add(cartGInfo);
			}
			cursor.close();

			selva.setGroups(groups);
			selva.setChildren(children);
			// All groups are expanded after each reload so that no child is hidden.
			for (int i = 0; i < selva.getGroupCount(); i++) {
				exlistview.expandGroup(i);// 展开所有组
			}

			if (num == allnum) {
				allChekbox.setChecked(true);
			} else {
				allChekbox.setChecked(false);
			}
			selva.notifyDataSetChanged();
			// A non-empty cart shows the list and recalculates totals; otherwise the empty-state
			// logic runs.
			if (groups.size() > 0) {
				hide2showview();
				calculate();
			} else {
				setEmpty();
			}
			iswork = false;
			pb_load.setVisibility(View.GONE);
		}

	/**
	 * The title shows cm.getNumALL only when it is above 0, but the broadcast is sent for any
	 * value, including 0.
	 */
	private void setSumChange() {
		int sum = 0;
		sum = cm.getNumALL();
		if (sum > 0) {
			if (null != tv_title) {
				tv_title.setText("购物车(" + sum + ")");
			}
		}
		sendbroad(sum);
	}

	// 发送购物车触发数量
	private void sendbroad(int allcount) {
		// Broadcasts the cart count under the extra "cartnum" with this action string.
		Intent intent = new Intent("com.example.doying.notice.cart.num");
		Bundle bundle = new Bundle();
		bundle.putInt("cartnum", allcount);
		intent.putExtras(bundle);
		getActivity().sendBroadcast(intent);
	}

	// 适配器
	private void initEvents() {
		// The adapter receives the same groups and children objects and reports checkbox,
		// quantity, edit and click events back to this fragment.
		selva = new ShopcartAdapter(groups, children, getActivity());
		selva.setCheckInterface(this);// 关键步骤1,设置复选框接口
		selva.setModifyCountInterface(this);// 关键步骤2,设置数量增减接口
		selva.setmListener(this);
		selva.setJump2Click(this);
		exlistview.setAdapter(selva);
		for (int i = 0; i < selva.getGroupCount(); i++) {
			exlistview.expandGroup(i);// 默认展开所有组
		}
	}

	/**
	 * 组选框状态改变触发的事件
	 * 
	 * @param groupPosition
	 *            组元素位置
	 * @param isChecked
	 *            组元素选中与否
	 */
	@Override
	public synchronized void checkGroup(int groupPosition, boolean isChecked) {
		// Sets every child of the shop to isChecked, recomputes the select-all box from the group
		// flags, and writes the choice for the whole shop to the database by shop id.
		CartGInfo shopGroups = groups.get(groupPosition);
		String shopGid = shopGroups.shopid;
		List<CartGInfo> childs = children.get(shopGroups.shopid);
		for (int i = 0; i < childs.size(); i++) {
			childs.get(i).isChoosed = isChecked;
		}
		if (isAllCheck())
			allChekbox.setChecked(true);// 全选
		else
			allChekbox.setChecked(false);// 反选

		if (isChecked) {
			cm.updataIschoosed(shopGid, 1);
		} else {
			cm.updataIschoosed(shopGid, 0);
		}
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 子选框状态改变时触发的事件
	 * 
	 * @param groupPosition
	 *            组元素位置
	 * @param childPosition
	 *            子元素位置
	 * @param isChecked
	 *            子元素选中与否
	 */
	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
		// The database flag follows the child's current isChoosed. The group ends up checked only
		// when every child equals isChecked and isChecked is true; if all are now unchecked, the
		// group is unchecked as well.
		CartGInfo shopGroups = groups.get(groupPosition);
		List<CartGInfo> childs = children.get(shopGroups.shopid);
		CartGInfo child = childs.get(childPosition);
		boolean isAllChildSelected = child.isChoosed;
		int cId = child._id;
		if (isAllChildSelected) {
			upData(cId, 1);
		} else {
			upData(cId, 0);
		}
		boolean isAllChildSelect = true;
		for (int i = 0; i < childs.size(); i++) { // 判断同组是否所有的子元素都被选中
			if (childs.get(i).isChoosed != isChecked) {
				isAllChildSelect = false;
				break;
			}
		}
		if (isAllChildSelect) { // 如果所有子元素都被选中,那么组元素也要选中
			shopGroups.isGourpChoosed = isChecked;
		} else { // 否则,组元素不被选中
			shopGroups.isGourpChoosed = false;
		}

		if (isAllCheck())
			allChekbox.setChecked(true);// 全选
		else
			allChekbox.setChecked(false);// 反选

		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 增加操作
	 * 
	 * @param groupPosition
	 *            组元素位置
	 * @param childPosition
	 *            子元素位置
	 * @param showCountView
	 *            用于展示变化后数量的View
	 * @param isChecked
	 *            子元素选中与否
	 */
	@Override
	public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		// A num that does not parse counts as 0, so it becomes 1. The new quantity is written to
		// the database and setupall bumps the shared counter before the totals are recalculated.
		CartGInfo shopgroups = (CartGInfo) selva.getChild(groupPosition, childPosition);
		int count = 0;
		try {
			count = Integer.valueOf(shopgroups.num);
		} catch (Exception e) {
		}
		count++;
		shopgroups.num = count + "";
		((TextView) showCountView).setText(count + "");
		cm.updata(shopgroups._id, shopgroups.num);
		selva.notifyDataSetChanged();
        setupall();
		calculate();
	}

	/**
	 * 删减操作
	 * 
	 * @param groupPosition
	 *            组元素位置
	 * @param childPosition
	 *            子元素位置
	 * @param showCountView
	 *            用于展示变化后数量的View
	 * @param isChecked
	 *            子元素选中与否
	 */
	@Override
	public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		CartGInfo shopgroups = (CartGInfo) selva.getChild(groupPosition, childPosition);
		int count = 0;
		try {
			count = Integer.valueOf(shopgroups.num);
		} catch (Exception e) {
		}
		// A quantity of 1 is left unchanged, so this button cannot take a row below one; removal
		// goes through delete.
		if (count == 1) {
			return;
		}
		count--;
		shopgroups.num = count + "";
		((TextView) showCountView).setText(count + "");
		cm.updata(shopgroups._id, shopgroups.num);
		selva.notifyDataSetChanged();
		setupall();
		calculate();
	}

	/**
	 * 删除
	 * 
	 * @param groupPosition
	 *            组元素位置
	 * @param childPosition
	 *            子元素位置
	 */
	@Override
	public synchronized void childDelete(int groupPosition, int childPosition, int cid) {

		// Removes the child from its shop list and drops the group when that list becomes empty,
		// then deletes the database row by cid.
		String gid = groups.get(groupPosition).shopid;

		List<CartGInfo> chds = children.get(gid);
		chds.remove(childPosition);

		if (children.get(gid).size() == 0) {
			groups.remove(groupPosition);
		}
		cm.delete(cid);// 删除数据库中内容
		selva.notifyDataSetChanged();
		calculate();
		setupall();
	}

	/**
	 * Returns true when there are no groups at all.
	 */
	private boolean isAllCheck() {
		for (CartGInfo group : groups) {
			if (!group.isGourpChoosed)
				return false;
		}
		return true;
	}

    /**
     * 更新数据库数据
     * 
     * */
	private synchronized void upData(int cid, int flag) {
		cm.updataIschoosed(cid, flag);
	}

	/**
	 * Totals come from cm.getCartALL, so they reflect only what has been written to the database.
	 * For example, price 25.0 and edian 3.0 give "合计:￥25.0+3.0e点", and edian 0.0 shows only the
	 * price.
	 */
	private synchronized void calculate() {
		CartALL all = cm.getCartALL();
		if(null != all){
        if(all.num > 0){
        	if(all.edian == 0.00){
        		tv_cart1_settle_total_price.setText("合计:￥" + all.price);
        	}else{
        		 tv_cart1_settle_total_price.setText("合计:￥" + all.price + "+" + all.edian + "e点");
        	}
        	tv_cart1_settle_button.setText(getString(R.string.cart_settle_num, "" + all.num));
        	setYFshow();
		    setSumChange();
        	}else{
        		tv_cart1_settle_total_price.setText("合计:￥" + 0 );
	        	tv_cart1_settle_button.setText(getString(R.string.cart_settle_num, "0"));
	        	tv_cart1_settle_ship.setVisibility(View.GONE);
	        	setEmpty();
        	}
        }else{
        	setEmpty();
        }
	}

    /**
     * 全选与反全选
     * 
     * */
	private synchronized void doCheckAll() {
		// Uses the checkbox state after the click has toggled it, applying it to every group and
		// child and then to every database row.
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).isGourpChoosed = allChekbox.isChecked();
			CartGInfo group = groups.get(i);
			List<CartGInfo> childs = children.get(group.shopid);
			for (int j = 0; j < childs.size(); j++) {
				childs.get(j).isChoosed = allChekbox.isChecked();
			}
		}
		if (allChekbox.isChecked()) {
			cm.updataIschoosed(1);
		} else {
			cm.updataIschoosed(0);
		}
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Chosen children are filtered out of each shop's list, but a group entry is removed only when
	 * its own isGourpChoosed is set. All chosen rows are then deleted in one call with
	 * delete1Choosed.
	 */
	protected synchronized void doDelete() {

		List<CartGInfo> toBeDeleteGroups = new ArrayList<CartGInfo>();// 待删除的组元素列表
		for (int i = 0; i < groups.size(); i++) {
			CartGInfo group = groups.get(i);
			if (group.isGourpChoosed) {
				toBeDeleteGroups.add(group);
			}
			List<CartGInfo> toBeDeleteChilds = new ArrayList<CartGInfo>();// 待删除的子元素列表
			List<CartGInfo> childs = children.get(group.shopid);
			for (int j = 0; j < childs.size(); j++) {
				if (childs.get(j).isChoosed) {
					toBeDeleteChilds.add(childs.get(j));
				}
			}
			childs.removeAll(toBeDeleteChilds);

		}
		groups.removeAll(toBeDeleteGroups);
		cm.delete1Choosed();
		calculate();
        setupall();
		selva.notifyDataSetChanged();
	}
	
	/**
	 * 收藏---
	 * */
	private void favoriteop(String option,String dataid){
		// Posts the customer id, the option (which is "1" here) and the comma-joined id list. A
		// STATE of "0002" shows "已收藏", otherwise the server MESSAGE is shown; both paths clear
		// iswork and the progress bar.
		String customer = Utils.getCustomer(getContext());
		String httpUrl = "http://www.shop.example/shopmobile/new/favorite_mobile.jsp?action=addMyFavoriteBatch";
		PostRequest params = OkGo.post(httpUrl)
        		.params("customerId", customer)
        		.params("type", option)
        		.params("id", dataid);
		params.execute(new JsonCommCallback<FavoriteInfo>() {
			
			@Override
			public void onSuccess(FavoriteInfo con, Call call, Response response) {
				if("0002".equals(con.STATE)){
					ToastUtil.toastMsg(getActivity(), "已收藏");
				}else{
					ToastUtil.toastMsg(getActivity(), con.MESSAGE);
				}
				iswork = false;
                pb_load.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.toastMsg(getContext(), "网络异常");
				iswork = false;
		        pb_load.setVisibility(View.GONE);
			}
			
		});
	}
	
	//为空时
	private void setEmpty(){
		setViewShow();
	}
	
	/**
	 * If the database still has rows, only the title and the broadcast are updated; the empty
	 * layout appears only when the count is 0.
	 */
	private void setViewShow(){
		int sum = cm.getNumALL();
		sendbroad(sum);
		if(sum > 0){
		  if(null != tv_title  ){
			   tv_title.setText("购物车(" + sum + ")");
		   }
		}else{
			setViewHide();
		}
	}

	/**
	 * Shows the empty layout and resets edit mode, the select-all box, the totals and the title,
	 * so a cart refilled later starts in normal mode.
	 */
	private void setViewHide() {
		tv_subtitle.setVisibility(View.GONE);
		include_view.setVisibility(View.GONE);
		layout_cart_empty.setVisibility(View.VISIBLE);
        allChekbox.setChecked(false);
        tv_subtitle.setText("编辑");
		tv_cart1_settle_button.setText(getString(R.string.cart_settle_num, "0"));
		tv_cart1_settle_total_price.setText("合计:￥" + 0 );
		editState = true;
		rl_option.setVisibility(View.GONE);
		rl_go.setVisibility(View.VISIBLE);
		if(null != tv_title ){
			tv_title.setText("购物车");
		}
	}
	
	/**
	 * Puts the screen back into normal mode before a reload, because getData does not touch
	 * editState.
	 */
	private void refrushinit(){
		allChekbox.setChecked(false);
    tv_subtitle.setText("编辑");
	editState = true;
	rl_option.setVisibility(View.GONE);
	rl_go.setVisibility(View.VISIBLE);
	}

	private void hide2showview() {
		tv_subtitle.setVisibility(View.VISIBLE);
		include_view.setVisibility(View.VISIBLE);
		layout_cart_empty.setVisibility(View.GONE);
	}

	// 设置运费标题和价格
	private void setYFshow() {
	    // The shipping label is visible only when cm.getCtlCount() is above 0.
	    int CtlCount = cm.getCtlCount();
		if (CtlCount > 0) {
			if (null != tv_cart1_settle_ship) {
				tv_cart1_settle_ship.setVisibility(View.VISIBLE);
			}
		}else{
			if (null != tv_cart1_settle_ship) {
				tv_cart1_settle_ship.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 刷新更新--------------
	 * */
	private void setupall(){
		// Raises the global counter and matches curCount to it, so this fragment does not reload
		// its own change, while any fragment with a lower curCount reloads on its next resume or
		// show.
		MyApplication.CARTUPCOUNT += 1;
		curCount = MyApplication.CARTUPCOUNT;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the login screen resumes the action that asked for it: 31 resumes
		// favoriting and 51 resumes settling.
		if(31 == requestCode && 2 == resultCode){
			excuseSubfavor();
		}else if(51 == requestCode && 2 == resultCode){
			subBuy();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the shared counter has moved past curCount; curCount is updated first,
		// so the same change triggers one reload.
		if(curCount < MyApplication.CARTUPCOUNT){
			curCount = MyApplication.CARTUPCOUNT;
		iswork = true;
		pb_load.setVisibility(View.VISIBLE);
        refrushinit();
        getData();
	   	}
	}
	
	/**
	 * 重新显示时若购物车有更新则刷新
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
		// The same reload check as onResume, applied when the fragment becomes visible again.
		if(curCount < MyApplication.CARTUPCOUNT){
			curCount = MyApplication.CARTUPCOUNT;
			iswork = true;
            pb_load.setVisibility(View.VISIBLE);
            refrushinit();
            getData();
		}
		}
	}
	
	/**
	 * Fetches a product list and, when STATE equals "0002", keeps the first root entry in bean.
	 */
	private void getData(String url) {
		OkGo.get(url).execute(new JsonCommCallback<ProductListInfo>() {

			@Override
			public void onSuccess(ProductListInfo response, Call call, okhttp3.Response response1) {
				if ("0002".equals(response.STATE)) {
					bean = response.root.get(0);
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.toastshow(getActivity(), "网络错误");
			}

		});

	}
	
	

	@Override
	public void click(int type, CartGInfo pro) {
		// Clicks are handled only outside edit mode. Type 1 is a shop header and type 2 is a
		// product row.
		if(editState){
		if (1 == type) {
			boolean dybflag = "1".equals(pro.isshopdyb);
			// For a shop with isshopdyb "1", the shop info is requested first, and DUODUO_ID,
			// ADDRESS and CITY from the first root entry replace the cart values before
			// BsjIndexActivity opens.
			if (dybflag) {
				final BSJShopinfo shoPoi = new BSJShopinfo();
                shoPoi.SHOP_NAME = pro.shopname;
				shoPoi.DUODUO_ID = pro.shop_ddid;
				shoPoi.ADDRESS = pro.address;
				shoPoi.CITY = pro.city;
				shoPoi.SHOP_ID = pro.shopid;

			String httpurl = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=typedyb&shopId="+shoPoi.SHOP_ID;
			OkGo.post(httpurl).execute(new JsonCommCallback<BSJListShopinfo>(){
				
				
				@Override
				public void onSuccess(BSJListShopinfo con,Call call,Response response) {
					if("0002".equals(con.STATE)){
						bsjIntent = new Intent(CartNewFragment.this.getActivity(),BsjIndexActivity.class);
						
						bsjInfo = con.root;
						if(bsjInfo == null){
			        		ToastUtil.toastMsg(CartNewFragment.this.getActivity(), "数据异常");
			        		}else {
			        		shoPoi.DUODUO_ID = bsjInfo.get(0).DUODUO_ID;
							shoPoi.ADDRESS = bsjInfo.get(0).ADDRESS;
							shoPoi.CITY = bsjInfo.get(0).CITY;
							bsjIntent.putExtra("bean", shoPoi);
							CartNewFragment.this.startActivity(bsjIntent);
			        		}
					}else{
						ToastUtil.toastMsg(CartNewFragment.this.getActivity(), con.MESSAGE);
					}
					iswork = false;
	                pb_load.setVisibility(View.GONE);
				}
				
				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					ToastUtil.toastMsg(getContext(), "网络异常");
					iswork = false;
	                pb_load.setVisibility(View.GONE);
				}
				
			});

			} else {

				// Other shops open ShopProductListActivity directly, using the shop fields stored
				// on the cart row.
				final ProductInfo shoPoi = new ProductInfo();
				shoPoi.SHOP_ID = pro.shopid;
				shoPoi.SHOP_TITLE = pro.shopname;
				shoPoi.PROVINCE = pro.province;
				shoPoi.CITY = pro.city;
				shoPoi.ADDRESS = pro.address;

				Intent intent = new Intent(getActivity(), ShopProductListActivity.class);
				intent.putExtra("bean", shoPoi);
				startActivity(intent);
			}
		}else if(2 == type){
			if(pro != null){
				// Opens the product detail screen with the row's product type and product id.
				Intent intent = new Intent(this.getActivity(), ProductDetailsActivity.class);
				String prId = pro.pro_id;// 商品id
				intent.putExtra("type", pro.pro_types);
				intent.putExtra("productId", prId);
				startActivity(intent);
			}
		}
	 }
	}

	/**
	 * Group edit events from the adapter cause no action here.
	 */
	@Override
	public void groupEdit(int groupPosition) {
		
	}

}
