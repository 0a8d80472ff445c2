/*
 * Shows one shop's page: its name, buttons that open the intro, map and booking screens, three
 * tabs that each swap in a new fragment, and a banner of photos that turns by itself. onCreate
 * reads the BSJShopinfo from the "alltypes" extra, builds the tab state from the title bar, shows
 * tab 0, then calls getData with the shop's DUODUO_ID. getData's Handler parses the JSON photo
 * list into datalist, attaches the PagerAdapter and starts a single-thread scheduler. On each
 * tick, ViewPagerTask advances currentItem and posts to mHandler, which moves the pager on the
 * main thread. onDestroy cancels the request, stops the scheduler and clears mHandler's queue, so
 * a tick that is already queued does not move the pager after teardown.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BsjInfoActivity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.LunbocInfo;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CanYinProActivity extends FragmentActivity implements
		View.OnClickListener {
	private HttpUtils httpUtils = null;
	private HttpHandler<String> pendingRequest;
	// ================首页切换按钮=========================
	private TextView shangjia_jingxuantitle;
	private TextView shangjia_morningteatitle;
	private TextView shangjia_wuwanteatitle;
	private LinearLayout home_child;
	private FragmentManager mFragmentManager;
	/**
	 * Indexed by tab position; each view's tag holds its own index, which onClick reads back.
	 */
	private TextView[] mTextViews;
	private int mViewCount;
	private JingxuanFragment jingxuanFragment;
	private ZaochaFragment zaochaFragment;
	private WuwanshiFragment wuwanshiFragment;
	private TextView bsj_type_name;
	/**
	 * Index of the selected tab; that tab's view is kept disabled while the others stay enabled.
	 */
	private int mCurSel;
	// ================首页切换按钮结束 =========================

	private ImageView mymap_go;
	private ImageView myjieshao;
	private TextView dingfang;
	private ViewPager viewPager;
	private ArrayList<LunbocInfo> datalist = new ArrayList<LunbocInfo>();
	/**
	 * Written by the scheduler thread in ViewPagerTask and read on the main thread in mHandler.
	 */
	int currentItem;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Set from the extra in onCreate and passed to Dingfang_Activity as "duoduoId".
	 */
	public String ddid = "";
	public String ctl = "2";

	// Dialog的按钮事件
	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				MyApplication.getInstance().exit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		mFragmentManager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		shangjia_jingxuantitle = (TextView) findViewById(R.id.shangjia_jingxuantitle);
		shangjia_morningteatitle = (TextView) findViewById(R.id.shangjia_morningteatitle);
		shangjia_wuwanteatitle = (TextView) findViewById(R.id.shangjia_wuwanteatitle);
		dingfang = (TextView) findViewById(R.id.dingfang);
		bsj_type_name = (TextView) findViewById(R.id.bsj_type_name);
		mymap_go = (ImageView) findViewById(R.id.mymap_go);
		myjieshao = (ImageView) findViewById(R.id.myjieshao);
		// 获取上一个页面传递过来的值
		Intent intent = this.getIntent();
		// Declared final so the click listeners below can capture it; the extra, along with its
		// SHOP_NAME and DUODUO_ID, must be non-null, or the trim calls throw.
		final BSJShopinfo infod = (BSJShopinfo) intent
				.getSerializableExtra("alltypes");
		String typeName = infod.SHOP_NAME.trim();
		bsj_type_name.setText(typeName);
		ddid = infod.DUODUO_ID.trim();
		// 把Activity添加到自定义的Application集合里面
		MyApplication.getInstance().addActivity(this);
		// 跳转到简介页面
		myjieshao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CanYinProActivity.this,
						BsjInfoActivity.class);
				intent.putExtra("bean", infod);
				startActivity(intent);

			}
		});
		// 跳转到地图页面
		mymap_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CanYinProActivity.this,
						BsjMapActivity.class);
				intent.putExtra("bean", infod);
				startActivity(intent);

			}
		});
		// 跳转到订房页面
		dingfang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CanYinProActivity.this,
						Dingfang_Activity.class);
				intent.putExtra("duoduoId", ddid);
				startActivity(intent);

			}
		});
		// ================首页切换按钮=========================
		home_child = (LinearLayout) findViewById(R.id.home_child);
		LinearLayout layout = (LinearLayout) findViewById(R.id.home_title);
		// The tab count comes from home_child, but the views come from home_title, so home_title
		// needs at least that many TextView children, or the cast or setEnabled fails.
		mViewCount = home_child.getChildCount();
		mTextViews = new TextView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mTextViews[i] = (TextView) layout.getChildAt(i);
			mTextViews[i].setEnabled(true);
			mTextViews[i].setOnClickListener(this);
			mTextViews[i].setTag(i);
		}

		// 初始化页面
		mCurSel = 0;
		// Tab 0 starts selected: disabled and highlighted, with its fragment added by
		// setTabSelection(0).
		mTextViews[0].setEnabled(false);
		shangjia_jingxuantitle
				.setBackgroundResource(R.drawable.secound);
		setTabSelection(mCurSel);

		// ================首页切换按钮结束=========================
		getData(ddid);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 菜单部分代码
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both entries share group 1; order 1 and 2 puts exit first.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_shouye:
			Intent intent2 = new Intent(CanYinProActivity.this,
					IndexMainActivity.class);
			// 防止activity多次重复
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		case R.id.action_exit:
			AlertDialog dialogExit = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
			dialogExit.setTitle("系统提示");
			dialogExit.setMessage("确定要退出吗");

			// setButton sets the positive button and setButton2 the negative one, so only the
			// first button leads to exit.
			dialogExit.setButton("确定", listener1);
			dialogExit.setButton2("取消", listener1);

			dialogExit.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 标签点击事件的处理
	@Override
	public void onClick(View v) {
		// The tag was set to an Integer in onCreate, so this unboxing cast matches.
		int pos = (Integer) v.getTag();
		setCurPoint(pos);
	}

	private void setCurPoint(int index) {
		// Out-of-range or already-selected indexes return early, so tapping the current tab does
		// not rebuild its fragment; for example, with three tabs, index 3 is ignored.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}
		// Re-enables the old tab before disabling the new one, keeping exactly one tab disabled.
		mTextViews[mCurSel].setEnabled(true);
		mTextViews[index].setEnabled(false);
		mCurSel = index;
		// Any index other than 0 or 1 falls to the last branch, which with three tabs means index
		// 2.
		if (mCurSel == 0) {
			shangjia_jingxuantitle
					.setBackgroundResource(R.drawable.secound720);
			shangjia_morningteatitle
					.setBackgroundResource(R.drawable.unsecound720);
			shangjia_wuwanteatitle
					.setBackgroundResource(R.drawable.unsecound720);

			setTabSelection(0);
		} else if (mCurSel == 1) {
			shangjia_jingxuantitle
					.setBackgroundResource(R.drawable.unsecound720);
			shangjia_morningteatitle
					.setBackgroundResource(R.drawable.secound720);
			shangjia_wuwanteatitle
					.setBackgroundResource(R.drawable.unsecound720);
			setTabSelection(1);
		} else {
			shangjia_jingxuantitle
					.setBackgroundResource(R.drawable.unsecound720);
			shangjia_morningteatitle
					.setBackgroundResource(R.drawable.unsecound720);
			shangjia_wuwanteatitle
					.setBackgroundResource(R.drawable.secound720);
			setTabSelection(2);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		// Drops any tick that was posted before the scheduler stopped, so no message reaches a
		// destroyed pager.
		mHandler.removeCallbacksAndMessages(null);
	}

	// ===========================设置选中的标签=================================
	private void setTabSelection(int i) {

		// All existing tab fragments are removed in the same transaction that adds a new one, so
		// every switch builds a fresh fragment; switching from 0 to 1, for example, removes
		// jingxuanFragment and adds a new ZaochaFragment into zaocha_show.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (i) {
		case 0:
			jingxuanFragment = new JingxuanFragment();
			transaction.add(R.id.jingxuan_show, jingxuanFragment);
			break;
		case 1:
			zaochaFragment = new ZaochaFragment();
			transaction.add(R.id.zaocha_show, zaochaFragment);
			break;

		case 2:
			wuwanshiFragment = new WuwanshiFragment();
			transaction.add(R.id.wuwanshi_show, wuwanshiFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (jingxuanFragment != null) {
			transaction.remove(jingxuanFragment);
		}

		if (zaochaFragment != null) {
			transaction.remove(zaochaFragment);
		}

		if (wuwanshiFragment != null) {
			transaction.remove(wuwanshiFragment);
		}

	}
	// ===========================设置选中的标签结束=================================

	/* 请求服务器得到商家轮播图片列表 */
	public void getData(String ddid) {

		// ddid is concatenated without encoding.
		String url = "http://www.portal.example/mobile/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId="+ddid;

		// The Handler is bound to the main Looper when getData is called from onCreate, so the
		// pager can be touched here.
		pendingRequest = NetUtils.getHttp(httpUtils, url, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case NetUtils.SUCESS:
					String obj = (String) msg.obj;
					try {
						// A missing "root" or invalid JSON throws into the catch below; inside
						// each element, optString turns missing keys into empty strings instead of
						// throwing.
						JSONObject jsonObject = new JSONObject(obj);
						JSONArray jsonArray = jsonObject.getJSONArray("root");
						for (int i = 0; i < jsonArray.length(); i++) {
							LunbocInfo lunbocInfo = new LunbocInfo();
							jsonObject = jsonArray.getJSONObject(i);
							lunbocInfo.PID = jsonObject.optString("PID");
							lunbocInfo.HOMEPAGE = jsonObject
									.optString("HOMEPAGE");
							lunbocInfo.DUODUO_ID = jsonObject
									.optString("DUODUO_ID");
							lunbocInfo.FILEPATH = jsonObject
									.optString("FILEPATH");
							lunbocInfo.IN_DATE = jsonObject.optString("IN_DATE");
							lunbocInfo.DESCRIPTION = jsonObject
									.optString("DESCRIPTION");
							lunbocInfo.ID = jsonObject
									.optString("ID");
							lunbocInfo.COVER = jsonObject
									.optString("COVER");
							lunbocInfo.UPDATE_DATE = jsonObject.optString("UPDATE_DATE");
							lunbocInfo.PICSIZE = jsonObject.optString("PICSIZE");
							lunbocInfo.NAME = jsonObject.optString("NAME");	
							// Entries are appended, so datalist grows with each successful reply.
							datalist.add(lunbocInfo);
						}
						// The adapter is attached only after the list is filled; the first tick
						// comes after 1 second and the next every 5 seconds.
						viewPager.setAdapter(adapter);
						// Each successful reply creates a new executor, and onDestroy shuts down
						// the one held in this field.
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(
								new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);

					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "获取数据异常，请重试", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					if (msg.what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, String.class);
	}

	/**
	 * Each page's key is its own View, so isViewFromObject compares identity.
	 */
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) container;
			View view = (View) object;
			// Removes the page view that instantiateItem added for this position.
			viewPager.removeView(view);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// The page's FILEPATH goes into the ImageView's tag and, when non-empty, is loaded by
			// Picasso; an empty path leaves the image unset.
			String PID = datalist.get(position).FILEPATH;
			View view = LayoutInflater.from(CanYinProActivity.this).inflate(
					R.layout.item_lunbotp, null);
			ImageView lunbotp = (ImageView) view
					.findViewById(R.id.imageLayout);
			lunbotp.setTag(PID);
			if (PID != null && !"".equals(PID)) {
				Picasso.with(CanYinProActivity.this).load(PID).into(lunbotp);
			}
			((android.support.v4.view.ViewPager) container).addView(view, 0);
			return view;
		}
	};

	/**
	 * Runs on the scheduler thread and only computes the next index; for example, with 3 photos it
	 * goes 0, 1, 2, 0. The view change is left to mHandler on the main thread.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			currentItem = (currentItem + 1) % datalist.size();
			mHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Created at field initialisation on the main thread, so setCurrentItem runs there; the
	 * message carries no data and only signals that currentItem has changed.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

}
