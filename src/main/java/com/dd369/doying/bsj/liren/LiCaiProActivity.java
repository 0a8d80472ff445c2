/*
 * Shows one shop's page: a picture pager at the top that turns itself, a grid of product
 * categories, and a content area that holds one LiCaiComFragment per category. onCreate reads the
 * shop from the intent and wires the buttons. When a connection is available it starts two
 * requests: getData fills datalist and starts the timer that turns the pager, and getejhome fills
 * homeerji, which feeds the grid adapter, and opens the first category's fragment. Tapping a grid
 * cell hides the open fragments and shows, or lazily creates, the one for that cell, with fs, flag
 * and selectedPos tracking the choice. The more-button popup calls getIsGroup until it gets a
 * successful reply, then replays the cached answer through handle to set up the child-shop entry.
 */
package com.dd369.doying.bsj.liren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BsjInfoActivity;
import com.dd369.doying.bsj.jiudian.Dingfang_Activity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BSJhomeerjiListinfo;
import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.dd369.doying.domain.LunbocInfo;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.ShopMorePopupWindow;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiCaiProActivity extends FragmentActivity {

	private FragmentManager mFragmentManager;
	private FrameLayout mainbsj;
	private LiCaiComFragment f0,f1,f2,f3,f4,f5,f6,f7,f8;
	/**
	 * Label of the currently selected grid cell; it is enabled again when another cell is picked,
	 * and getView reassigns it whenever the selected row is rebuilt.
	 */
	private View flag;
	/**
	 * Grid position of the category being shown; getView compares each row against it to mark the
	 * selection.
	 */
	private int selectedPos=0;
	private Button loading_error_but,clear_check,addtocart;
	private ProgressBar ebq_progress;
	private ImageView mymap_go,myjieshao,tocart;
	private FrameLayout net_conn_err;
	private BSJShopinfo infod;
	private TextView bsj_type_name,bsj_secondtishi,bsj_lunbopic;
	private MyGridView gridView;
	private ShopMorePopupWindow menuWindow;

	private LinearLayout bsj_foot;
	private LinearLayout mypromore;
	/***图片滚动************************************************************************************************/
	private ViewPager viewPager;
	/**
	 * Index of the pager page to show next; ViewPagerTask advances it on the executor thread and
	 * mHandler applies it on the main thread.
	 */
	int currentItem;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Carousel entries; getData appends to it, and both the PagerAdapter and ViewPagerTask read
	 * its size.
	 */
	private ArrayList<LunbocInfo> datalist = new ArrayList<LunbocInfo>();
	public String ddid = "";
	/**
	 * Built from f0..f8 while they are still null, so it starts as nine empty slots. Slot i holds
	 * the fragment for grid cell i once that cell has been opened.
	 */
	private Fragment [] fs={f0,f1,f2,f3,f4,f5,f6,f7,f8};
	private String individualId="";
	/**
	 * 10：尚未获取连锁信息，11：已获取
	 */
	private int isflag=10;
	/**
	 * Category rows from the last successful getejhome. The grid adapter reads this field on every
	 * call, so replacing the reference and notifying the adapter is enough to refresh the grid.
	 */
	private ArrayList<BSJhomeerjiinfo> homeerji=new ArrayList<BSJhomeerjiinfo>();
 	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homem);
		mFragmentManager  =  this.getSupportFragmentManager();
		viewPager=(ViewPager) this.findViewById(R.id.viewpager);
		bsj_type_name=(TextView) this.findViewById(R.id.bsj_type_name);
		mainbsj=(FrameLayout) this.findViewById(R.id.mainbsj);
		gridView=(MyGridView) this.findViewById(R.id.ebq_title_gridview);
		ebq_progress=(ProgressBar) this.findViewById(R.id.ebq_progress);
		net_conn_err=(FrameLayout) this.findViewById(R.id.net_conn_err);
		loading_error_but=(Button) this.findViewById(R.id.loading_error_but);
		mymap_go=(ImageView) this.findViewById(R.id.mymap_go);
		myjieshao=(ImageView) this.findViewById(R.id.myjieshao);
		clear_check=(Button) this.findViewById(R.id.clear_check);
		addtocart=(Button) this.findViewById(R.id.addtocartcomm);
		tocart=(ImageView) this.findViewById(R.id.tocart);
		bsj_secondtishi=(TextView) this.findViewById(R.id.bsj_secondtishi);
		bsj_lunbopic=(TextView) this.findViewById(R.id.bsj_lunbopic);
		mypromore=(LinearLayout) this.findViewById(R.id.mypromore);
		bsj_foot=(LinearLayout) this.findViewById(R.id.bsj_foot);
		bsj_foot.setVisibility(View.GONE);
		// The launching intent must carry a BSJShopinfo under "alltypes" with non-null SHOP_NAME,
		// DUODUO_ID and IND_ID; otherwise the trim calls throw and the activity fails to start.
		infod = (BSJShopinfo)this.getIntent().getSerializableExtra("alltypes");
		String shopname=infod.SHOP_NAME.trim();
		bsj_type_name.setText(shopname);
		ddid=infod.DUODUO_ID.trim();
		individualId=infod.IND_ID.trim();
		// getCount is 0 until getejhome fills homeerji, so the grid starts empty.
		gridView.setAdapter(adapterhomeer);
		MyApplication.getInstance().addActivity(this);
		myjieshao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiCaiProActivity.this,BsjInfoActivity.class);
		    	intent.putExtra("bean", infod);
		    	startActivity(intent);
			}
		});
		mymap_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(LiCaiProActivity.this,BsjMapActivity.class);
		    	intent.putExtra("bean", infod);
		    	startActivity(intent);
			}
		});
		loading_error_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the error frame, checks the connection again and, if it is up, reissues
				// both loads in the same order as onCreate.
				net_conn_err.setVisibility(View.GONE);
				if(!Utils.ischeckConnection(LiCaiProActivity.this)){
					net_conn_err.setVisibility(View.VISIBLE);
				}else{
					// Handlers made here bind to the main looper, so both loads run after this
					// click returns: getData first, then getejhome about 10 ms later.
					new Handler().postDelayed(new Runnable() { 
					    public void run() {
					    	getData(ddid);
					    } 
					}, 0); 
					new Handler().postDelayed(new Runnable() { 
					    public void run() {
					    	getejhome(ddid);
					    } 
					}, 10); 
				}
			}
		});
		// Clickable only while enabled: getejhome disables this label during a load and enables it
		// again with a retry text when a load fails.
		bsj_secondtishi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getejhome(ddid);
			}
		});
		bsj_lunbopic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(ddid);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is shown through the enabled state: the picked cell and its label are
				// disabled, and the previously selected label, if any, is enabled again.
				TextView ti = (TextView) view.findViewById(R.id.bsj_home_text);
				if(flag!=null){
					flag.setEnabled(true);
				}
				ti.setEnabled(false);
				view.setEnabled(false);
				
				String kindid=homeerji.get(position).KIND_ID.trim();
				int ls=homeerji.size();
				// fs is grown to the category count before it is indexed; with 12 categories and 9
				// slots, Arrays.copyOf returns 12 slots, the last three null.
				if(fs.length<ls){
					fs=Arrays.copyOf(fs,ls);
				}
				// Every existing fragment among the first ls slots is hidden. The fragment for
				// this position is then shown, or created and added to mainbsj on the first visit,
				// so later visits reuse the same instance.
				FragmentTransaction transaction = mFragmentManager.beginTransaction();  
                for (int i = 0; i <ls; i++) {  
                    if (fs[i] != null) {  
                        transaction.hide(fs[i]);  
                    }
                }
                if (fs[position] == null) {  
                    // The switch has only a default branch, so every position gets a
                    // LiCaiComFragment built for its own KIND_ID.
                    switch (position) {  
                    default:
                    	fs[position] = new LiCaiComFragment(ddid,kindid);
                        transaction.add(R.id.mainbsj, fs[position]);
                        break;
                    }  
                } else {
                    transaction.show(fs[position]);  
                }
                transaction.commit();
                // Recorded after the commit so the next click enables this label again and getView
                // keeps this row marked when rows are rebuilt.
                flag=ti;
                selectedPos=position;
			}
		});
		
		// Without a connection only the error frame is shown, and nothing loads until
		// loading_error_but is tapped.
		if(!Utils.ischeckConnection(LiCaiProActivity.this)){
			net_conn_err.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() { 
			    public void run() {
			    	getData(ddid);
			    } 
			}, 0);
			new Handler().postDelayed(new Runnable() { 
			    public void run() {
			    	getejhome(ddid);
			    } 
			}, 10);
		}
			mypromore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new popup is built on every tap; handle updates whichever popup menuWindow
					// holds when its message arrives.
					menuWindow = new ShopMorePopupWindow(LiCaiProActivity.this);
				    // Shifts the popup left so its right edge lands 5 px inside the button's right
				    // edge: with a 300 px popup and a 100 px button, xPos is 205, so the popup
				    // spans from 205 px left of the button's left edge to 95 px right of it.
				    int xPos = menuWindow.getWidth()-mypromore.getWidth()+5;
				    menuWindow.showAsDropDown(mypromore,-xPos, 0);
				    menuWindow.shop_dingfang.setVisibility(View.VISIBLE);
				    // The earlier setVisibility is overridden here: the booking entry stays
				    // visible only when individualId is "3".
				    if("3".equals(individualId)){
				    	menuWindow.shop_dingfang.setVisibility(View.VISIBLE);
				    }else{
				    	menuWindow.shop_dingfang.setVisibility(View.GONE);
				    }
				    menuWindow.shop_jieshao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LiCaiProActivity.this,BsjInfoActivity.class);
					    	intent.putExtra("bean", infod);
					    	startActivity(intent);
						}
					});
				    menuWindow.shop_dingfang.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LiCaiProActivity.this,Dingfang_Activity.class);
							intent.putExtra("duoduoId", ddid);
							startActivity(intent);
						}
					});
				    menuWindow.shop_address.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LiCaiProActivity.this,BsjMapActivity.class);
					    	intent.putExtra("bean", infod);
					    	startActivity(intent);
						}
					});
				    // getIsGroup is asked again on every tap until a reply with STATE 0002 sets
				    // isflag to 11. After that, the cached messint, duoduo_id and groupname are
				    // replayed to handle without a request.
				    if(isflag==10){
						getIsGroup();
					}else{
						Message msg = handle.obtainMessage(messint);
						// The bundle is always attached on replay, but only code 2 in handle reads
						// it.
						Bundle data=new Bundle();
						data.putString("duoduoid", duoduo_id);
						data.putString("groupname", groupname);
						msg.setData(data);
						handle.sendMessage(msg);
				    }  
				}
			});
	}
	/**
	 * Cached results of getIsGroup: the parent shop id, the group name, and the handle code chosen
	 * for this shop, which stays -1 until a successful reply.
	 */
	private String duoduo_id="";
	private String groupname="";
	private int messint=-1;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items go in group 1, ordered exit first and home page second.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2,R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_exit:
			// The dialog routes both buttons to listener1, where only the positive button does
			// anything.
			AlertDialog alert = new AlertDialog.Builder(LiCaiProActivity.this,
					AlertDialog.THEME_HOLO_LIGHT).create();
			alert.setTitle("系统提示");
			alert.setMessage("确定要退出吗");
			alert.setButton("确定", listener1);
			alert.setButton2("取消", listener1);
			alert.show();
			break;
		case R.id.action_shouye:
			Intent startIntent = new Intent(LiCaiProActivity.this,
					IndexMainActivity.class);
			// Brings the user back to IndexMainActivity and finishes the activities stacked above
			// it when it is already in the task.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startIntent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * BUTTON_POSITIVE asks the application object to exit; the negative button only lets the
	 * dialog close.
	 */
	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog1, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				MyApplication.getInstance().exit();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};
	private HttpUtils httpUtils = null;
	/**
	 * All three loaders store their request here, so the field holds only the most recent one, and
	 * that is the request onDestroy cancels.
	 */
	private HttpHandler<String> httpRequest;
	/**
	 * Loads the category list for shop ddid. While loading, the status label is disabled; after a
	 * failure or parse error it becomes a tappable retry prompt. On STATE 0002, homeerji is
	 * replaced and the first category's fragment is added to fs[0].
	 */
	public void getejhome(final String ddid){
		bsj_secondtishi.setVisibility(View.VISIBLE);
		bsj_secondtishi.setEnabled(false);
		bsj_secondtishi.setText("正在加载...");
		String path = "http://www.mall.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=dybproType&duoduoId="+ddid;
		httpRequest = NetUtils.getHttp(httpUtils,path,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int state = msg.what;
				switch (state) {
				case NetUtils.SUCESS:
					String ret = (String) msg.obj;
					try {
						String json = ret.trim();
						Gson gson = new Gson(); 
						BSJhomeerjiListinfo mydatahome = gson.fromJson(json, BSJhomeerjiListinfo.class);
						String isf=mydatahome.STATE.trim();
						// Any other STATE shows the server's MESSAGE as a toast. A null STATE or
						// MESSAGE throws into the catch instead, which leaves the retry prompt.
						if("0002".equals(isf)){
							homeerji=mydatahome.root;
							adapterhomeer.notifyDataSetChanged();
							int len=homeerji.size();
							//初始化首页
							BSJhomeerjiinfo bean=null;
							if(len>0){
								bean=homeerji.get(0);
								FragmentTransaction transaction = mFragmentManager.beginTransaction(); 
								// fs[0] matches the initial selectedPos of 0, so grid cell 0
								// starts selected. commitAllowingStateLoss keeps the commit from
								// throwing when the reply arrives after the activity state was
								// saved.
								fs[0] = new LiCaiComFragment(ddid,bean.KIND_ID);  
								transaction.add(R.id.mainbsj, fs[0]);
								transaction.commitAllowingStateLoss();
							}
						}else{
							String messs=mydatahome.MESSAGE.trim();
							Toast.makeText(LiCaiProActivity.this.getBaseContext(), messs,Toast.LENGTH_SHORT).show();
						}
						// Reached for both a good STATE and a server message, so the label is
						// hidden in either case.
						bsj_secondtishi.setVisibility(View.GONE);	
					} catch (Exception e) {
						bsj_secondtishi.setEnabled(true);
						bsj_secondtishi.setText("获取数据异常，点击重试");
					}
					break;
				case NetUtils.FAIL:
					// FAIL and EXCEP both leave the label enabled, so tapping it calls getejhome
					// again.
					bsj_secondtishi.setEnabled(true);
					bsj_secondtishi.setText("连接服务失败，点击重试");
					Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					bsj_secondtishi.setEnabled(true);
					bsj_secondtishi.setText("连接服务失败，点击重试");
					Toast.makeText(getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
	}
	
	/**
	 * Asks whether this shop belongs to a chain and reports the outcome to handle: code 0 for a
	 * chain shop, 1 for an independent shop, 2 for a child shop with the parent id and name in the
	 * bundle, 3 for a reply that cannot be parsed, and 4 for a failed request. Only codes 0 to 2
	 * are cached in messint.
	 */
	public void getIsGroup(){
		String path = "http://www.mall.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=isGroup&duoduoId="+ddid;
		httpRequest = NetUtils.getHttp(httpUtils,path,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int state = msg.what;
				switch (state) {
				case NetUtils.SUCESS:
					String ret = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(ret); 
						// optString yields "" for absent keys, so missing fields read as empty
						// instead of throwing; an empty GROUPNAME on a shop that is not a chain
						// means it is independent.
						String STATE=json.optString("STATE").trim();
						String MESSAGE=json.optString("MESSAGE").trim();
						String ISGROUP=json.optString("ISGROUP").trim();//0、不是连锁1、连锁
					    String FATHER_DUODUO_ID=json.optString("FATHER_DUODUO_ID").trim();
					    String GROUPNAME=json.optString("GROUPNAME").trim();
					    // Stored before STATE is checked, so any parsed reply overwrites the
					    // cached values; isflag still stays 10 unless STATE is 0002.
					    duoduo_id=FATHER_DUODUO_ID;
					    groupname=GROUPNAME;
					    if("0002".equals(STATE)){
					    	if("1".equals(ISGROUP)){
					    		messint=0;
					    		//是连锁
								Message msg0 = handle.obtainMessage(0);
								handle.sendMessage(msg0);
					    	}else{
					    		if("".equals(groupname)){
					    			messint=1;
					    			//独立
									Message msg0 = handle.obtainMessage(1);
									handle.sendMessage(msg0);
					    			
					    		}else{
					    			messint=2;
					    			//子商家
									Message msg0 = handle.obtainMessage(2);
									Bundle data=new Bundle();
									data.putString("duoduoid", duoduo_id);
									data.putString("groupname", groupname);
									msg0.setData(data);
									handle.sendMessage(msg0);
					    		}
					    	}
					    	isflag=11;
					    }
					} catch (Exception e) {
						Message msg0 = handle.obtainMessage(3);
						handle.sendMessage(msg0);
					}
					break;
				case NetUtils.FAIL:
					//错误
					Message msg0 = handle.obtainMessage(4);
					handle.sendMessage(msg0);
					Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					Message msg1 = handle.obtainMessage(4);
					handle.sendMessage(msg1);
					Toast.makeText(getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
	}
	/**
	 * Runs on the main thread and configures the child-shop row of menuWindow, which the popup tap
	 * creates before any message is sent. msg.getData() returns an empty Bundle when none was
	 * attached, so duoid and shopname are null for every code except a fresh code 2.
	 */
	private Handler handle = new Handler(){
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg){

			final Bundle bu=msg.getData();
			final String duoid=bu.getString("duoduoid");
			final String shopname=bu.getString("groupname");
			switch(msg.what){
				case 0:
					//连锁
					menuWindow.shop_childshop.setVisibility(View.VISIBLE);
					menuWindow.shop_childshop_edit.setText("子商家");
					menuWindow.shop_childshop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								// Code 0 opens ShopListActivity for this shop's own ddid, while
								// code 2 opens ShopCountActivity with the parent id and name from
								// the bundle.
								Intent intent = new Intent(LiCaiProActivity.this,ShopListActivity.class);
								intent.putExtra("duoduoId", ddid);
								startActivity(intent);
						}
					});
					break;
				case 1:
					//独立商家
					menuWindow.shop_childshop.setVisibility(View.GONE);
					break;
				case 2:
					//子商家
					menuWindow.shop_childshop.setVisibility(View.VISIBLE);
					menuWindow.shop_childshop_edit.setText(shopname);
					menuWindow.shop_childshop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LiCaiProActivity.this,ShopCountActivity.class);
							intent.putExtra("duoduoId",duoid);
							intent.putExtra("shopname",shopname);
							startActivity(intent);
						}
					});
					break;
				// Parse errors and failed requests hide the row, exactly like an independent shop.
				case 3:
					menuWindow.shop_childshop.setVisibility(View.GONE);
					break;
				case 4:
					menuWindow.shop_childshop.setVisibility(View.GONE);
					break;
			}
		}
	};
	private BaseAdapter adapterhomeer = new BaseAdapter() {
		private int flagone=1;
		@Override
		public Object getItem(int position) {
			// Positions come from homeerji as it stands when the grid asks, which matches getCount
			// after notifyDataSetChanged.
			return homeerji.get(position);
		}
		
		@Override
		public int getCount() {
			return homeerji.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= View.inflate(LiCaiProActivity.this.getBaseContext(), R.layout.item_bsj_erji, null);
			TextView ti=(TextView) view.findViewById(R.id.bsj_home_text);
			BSJhomeerjiinfo bean=homeerji.get(position);
			String nameti=bean.KIND_NAME.trim();
			@SuppressWarnings("unused")
			String ltypeid=bean.KIND_ID.trim();
			ti.setText(nameti);
			// getView inflates a fresh row on every call. Whenever the selected row is rebuilt, its
			// label is disabled again and becomes flag, which marks it as the current selection.
			if(position==selectedPos){
				ti.setEnabled(false);
				flag=ti;
			}
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads of homeerji.
			return position;
		}
	};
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
	@Override
    protected void onStop() {
		// The popup is dismissed so it does not stay attached once the activity is no longer
		// visible.
		if(menuWindow!=null){
			menuWindow.dismiss();
		}
        super.onStop();
	}
	@Override 
	public void onDestroy() { 
		super.onDestroy(); 
		if (httpRequest != null && !httpRequest.isCancelled()) {
			httpRequest.cancel();
		}
		// Stops the pager timer, so ViewPagerTask no longer posts to mHandler after the activity
		// is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}
	/**
	 * Loads carousel pictures, appends each entry of root to datalist as a LunbocInfo, then sets
	 * the pager adapter and starts the timer. Parse errors and network failures turn bsj_lunbopic
	 * into an enabled retry prompt.
	 */
	public void getData(final String duoduoId){
		bsj_lunbopic.setVisibility(View.VISIBLE);
		bsj_lunbopic.setText("正在加载...");
		bsj_lunbopic.setEnabled(false);
		String path = "http://www.mall.example/mobile/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId="+duoduoId;
		httpRequest = NetUtils.getHttp(httpUtils,path,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int state = msg.what;
				switch (state) {
				case NetUtils.SUCESS:
					String ret = (String) msg.obj;
					try {
						 JSONObject json = new JSONObject(ret); 
						 JSONArray rootar=json.getJSONArray("root");
						// Missing keys read as "" through optString; a missing root array makes
						// getJSONArray throw into the catch.
						for(int i=0;i<rootar.length();i++){
							LunbocInfo lunbo=new LunbocInfo();
							JSONObject rootjson=rootar.getJSONObject(i);
							String PID=rootjson.optString("PID");
							String HOMEPAGE=rootjson.optString("HOMEPAGE");
							String DUODUO_ID=rootjson.optString("DUODUO_ID");
							String FILEPATH=rootjson.optString("FILEPATH");
							String IN_DATE=rootjson.optString("IN_DATE");
						    String DESCRIPTION=rootjson.optString("DESCRIPTION");
							String ID=rootjson.optString("ID");
							String COVER=rootjson.optString("COVER");
							String UPDATE_DATE=rootjson.optString("UPDATE_DATE");
							String PICSIZE=rootjson.optString("PICSIZE");
							String NAME=rootjson.optString("NAME");
							lunbo.PID=PID;
							lunbo.HOMEPAGE=HOMEPAGE;
							lunbo.DUODUO_ID=DUODUO_ID;
							lunbo.FILEPATH=FILEPATH;
							lunbo.IN_DATE=IN_DATE;
							lunbo.DESCRIPTION=DESCRIPTION;
							lunbo.ID=ID;
							lunbo.COVER=COVER;
							lunbo.UPDATE_DATE=UPDATE_DATE;
							lunbo.PICSIZE=PICSIZE;
							lunbo.NAME=NAME;
							datalist.add(lunbo);
						}
							viewPager.setAdapter(adapter);
							// The first advance comes 1 s after start and then every 5 s; with 3
							// pictures and currentItem at 0, the pager moves to pages 1, 2, 0, 1
							// and so on.
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
	                        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
	                        bsj_lunbopic.setVisibility(View.GONE);
					} catch (Exception e) {
						bsj_lunbopic.setText("获取数据失败，请重试");
						bsj_lunbopic.setVisibility(View.VISIBLE);
						bsj_lunbopic.setEnabled(true);
					}
					break;
				case NetUtils.FAIL:
					bsj_lunbopic.setText("连接服务失败，请重试");
					bsj_lunbopic.setVisibility(View.VISIBLE);
					bsj_lunbopic.setEnabled(true);
					Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					bsj_lunbopic.setText("连接服务失败，请重试");
					bsj_lunbopic.setVisibility(View.VISIBLE);
					bsj_lunbopic.setEnabled(true);
					Toast.makeText(getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
		}, String.class);
	}
	/**
	 * Each page is inflated fresh and added to the container; destroyItem removes that same view
	 * object, which isViewFromObject matches by identity.
	 */
	PagerAdapter adapter=new PagerAdapter() {
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String uri =null;
			View view=null;
			uri=datalist.get(position).FILEPATH;
			LayoutInflater lif=LayoutInflater.from(LiCaiProActivity.this);
			view=lif.inflate(R.layout.item_lunbotp, null);
			ImageView iamg=(ImageView)view.findViewById(R.id.imageLayout);
			// The image path is kept as the view's tag; a null or empty path skips Picasso and
			// leaves the image view as inflated.
			iamg.setTag(uri);
			if (uri != null&&!"".equals(uri)) {
				Picasso.with(LiCaiProActivity.this).load(uri).into(iamg);
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}
		
		@Override
		public int getCount() {
			
			return datalist.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	};
	/**
	 * Runs on the scheduler thread, so it only computes the next index and posts an empty message;
	 * the page change itself happens in mHandler on the main thread, where views may be touched.
	 */
	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// Wraps at the end of the list: with 4 pictures and currentItem 3, (3 + 1) % 4 gives
			// 0, the first page.
			currentItem = (currentItem + 1)%datalist.size();
	        mHandler.obtainMessage().sendToTarget();           
		}
		
	}
	/**
	 * Created on the main thread while the activity is built, so setCurrentItem runs on the thread
	 * that owns viewPager.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem); 
		}
	};
}
