/*
 * Shows one shop's page: a picture carousel at the top, a grid of second-level categories, and a
 * content area in which each category gets its own ComFragment. The shop bean comes from the
 * launching intent and supplies the ddid and industry id used by both network loaders and by every
 * fragment. getData fills datalist for the carousel and starts a timer that moves the pager every
 * five seconds through mHandler. getejhome replaces homeerji for the grid and adds the first
 * category's fragment. Tapping a grid cell hides every added fragment and then shows or creates
 * the one at that position.
 */
package com.dd369.doying.bsj.liren;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BsjInfoActivity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BSJhomeerjiListinfo;
import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.dd369.doying.domain.LunbocInfo;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGridView;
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

public class LirenProActivity extends FragmentActivity {
	private FragmentManager mFragmentManager;
	private ViewPager viewPager;// 首页上面轮播条viewPager
	private ImageView mymap_go,myjieshao;// 地图跟选项卡的详细说明
	private FrameLayout net_conn_err,mainbsj;// 网络连接失败显示的视图和展示的页面主体
	private Button loading_error_but,clear_check,addtocart;
	private TextView bsj_type_name,bsj_secondtishi,bsj_lunbopic;// 每个店顶部的名称和二级分类加载提示
	private MyGridView gridView;// 展示二级分类的gridview
	private ArrayList<LunbocInfo> datalist = new ArrayList<LunbocInfo>();// 轮播数据集合
	public String ddid = "";// 每家店的duoduoId这里标记为ddid
	private ComFragment fragment0, fragment1, fragment2, fragment3,
			fragment4,fragment5, fragment6, fragment7, fragment8;// 各二级分类对应的fragment
	/**
	 * The array is built while the nine fields are still null, so it starts as nine null slots.
	 * Fragments created later are stored only in the array, never in those fields.
	 */
	private Fragment[] fragments = { fragment0, fragment1, fragment2,
			fragment3, fragment4, fragment5,  fragment6, fragment7, fragment8 };// 手动建立Fragment集合
	/**
	 * Holds the category TextView currently drawn disabled, meaning selected. It is set both by
	 * the tap handler and by the grid adapter, so the next tap can re-enable it.
	 */
	private View flag;// 用来标记选中项
	/**
	 * Starts at 0, so the first row renders as selected, matching the fragment that getejhome adds
	 * to slot 0.
	 */
	private int selectedPos = 0;
	private HttpHandler<String> httpHandler;// 联网请求的句柄
	private HttpUtils httpUtils = null;
	private ProgressBar ebq_progress;

    private ImageView tocart;
	private String industryId = "";// 行业编号
	private ArrayList<BSJhomeerjiinfo> homeerji = new ArrayList<BSJhomeerjiinfo>();// 二级菜单集合，动态加载
	
//轮播句柄
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Page index advanced by ViewPagerTask on the executor thread and read by mHandler on the main
     * thread.
     */
    int currentItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homem);

		mFragmentManager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		bsj_type_name = (TextView) findViewById(R.id.bsj_type_name);
		mainbsj = (FrameLayout) findViewById(R.id.mainbsj);
		gridView = (MyGridView) findViewById(R.id.ebq_title_gridview);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		net_conn_err = (FrameLayout) findViewById(R.id.net_conn_err);
		loading_error_but = (Button) findViewById(R.id.loading_error_but);
		mymap_go = (ImageView) findViewById(R.id.mymap_go);
		myjieshao = (ImageView) findViewById(R.id.myjieshao);
		clear_check = (Button) findViewById(R.id.clear_check);
		addtocart = (Button) findViewById(R.id.addtocartcomm);
		tocart = (ImageView) findViewById(R.id.tocart);
		bsj_secondtishi = (TextView) findViewById(R.id.bsj_secondtishi);
		bsj_lunbopic = (TextView) findViewById(R.id.bsj_lunbopic);
		// Precondition: the intent must carry a BSJShopinfo under "alltypes". If it is absent,
		// infod is null and the trim calls below throw.
		final BSJShopinfo infod = (BSJShopinfo) getIntent()
				.getSerializableExtra("alltypes");
		String shopName = infod.SHOP_NAME.trim();
		industryId = infod.IND_ID;

		bsj_type_name.setText(shopName);
		ddid = infod.DUODUO_ID.trim();
		// The adapter is attached before any data exists; its count stays zero until getejhome
		// replaces homeerji.
		gridView.setAdapter(adapterhomeer);
		MyApplication.getInstance().addActivity(this);
		myjieshao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LirenProActivity.this,
						BsjInfoActivity.class);
				intent.putExtra("bean", infod);
				startActivity(intent);
			}
		});
		mymap_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LirenProActivity.this,
						BsjMapActivity.class);
				intent.putExtra("bean", infod);
				startActivity(intent);
			}
		});
		// 如果网络加载失败，点击此按钮重新加载
		loading_error_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				net_conn_err.setVisibility(View.GONE);
				// The error view is hidden first and shown again only if there is still no
				// connection.
				if (Utils.ischeckConnection(LirenProActivity.this)) {
					// Both loads are posted to the main thread's queue, the category load 10 ms
					// after the carousel load. Each one reassigns httpHandler, so the field ends
					// up holding the category request's handle.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getData(ddid);
						}
					}, 0);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getejhome(ddid);
						}
					}, 10);

				} else {
					net_conn_err.setVisibility(View.VISIBLE);
				}
			}
		});
		// 二级分类显示失败，点击重新加载
		bsj_secondtishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getejhome(ddid);
			}
		});
		// 轮播显示失败，点击重新加载
		bsj_lunbopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(ddid);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView text = (TextView) view
						.findViewById(R.id.bsj_home_text);
				if (flag != null) {
					flag.setEnabled(true);
				}
				// The tapped cell and its text are disabled to mark them as selected; the
				// previously selected text, if any, was re-enabled just above.
				text.setEnabled(false);

				view.setEnabled(false);
				String kindid = homeerji.get(position).KIND_ID.trim();
				int length = homeerji.size();

				FragmentTransaction transaction = mFragmentManager
						.beginTransaction();
				// Grows the array when the server returns more than nine categories. With 12
				// categories it is copied to length 12, and the three new slots are null.
				if (fragments.length < length) {
					fragments = Arrays.copyOf(fragments, length);
				}
				// Every fragment already added is hidden, and the tapped one is then shown, all in
				// one transaction, so only one category is visible. Fragments are created on first
				// use and reused afterwards.
				for (int i = 0; i < length; i++) {
					if (fragments[i] != null) {
						transaction.hide(fragments[i]);
					}
				}

				// Example: the first tap on position 3 creates and adds a fragment for that
				// KIND_ID; a later tap on 3 only shows the existing one.
				if (fragments[position] == null) {
					fragments[position] = new ComFragment(ddid, kindid,
							industryId);
					transaction.add(R.id.mainbsj, fragments[position]);
				} else {
					transaction.show(fragments[position]);
				}

				transaction.commit();
				flag = text;
				selectedPos = position;
			}
		});
		if (Utils.ischeckConnection(LirenProActivity.this)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getData(ddid);
				}
			}, 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getejhome(ddid);
				}
			}, 10);
		} else {
			net_conn_err.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both entries are in group 1, ordered exit first and home page second.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_exit:
			// 退出应用
			AlertDialog alertDialog1 = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).create();
			alertDialog1.setTitle("系统提示");
			alertDialog1.setMessage("确定要退出吗");
			// One listener serves both buttons and tells them apart by the button index it
			// receives.
			alertDialog1.setButton("确定", listener1);
			alertDialog1.setButton2("取消", listener1);
			alertDialog1.show();
			break;
		case R.id.action_shouye:
			// 退回首页
			Intent intent = new Intent(LirenProActivity.this,
					IndexMainActivity.class);
			// CLEAR_TOP brings an existing home activity in the task to the front and finishes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			switch (i) {
			case AlertDialog.BUTTON_POSITIVE:// “确认”按钮退出程序
				MyApplication.getInstance().exit();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// “取消”第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	// 获取二级列表
	public void getejhome(String ddid) {
		// The hint stays disabled while loading, so taps cannot start a second request. It is
		// re-enabled on failure to act as the retry button.
		bsj_secondtishi.setVisibility(View.VISIBLE);
		bsj_secondtishi.setEnabled(false);
		bsj_secondtishi.setText("正在加载...");
		String url = "http://www.shop.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=dybproType&duoduoId="
				+ ddid;
		httpHandler = NetUtils.getHttp(httpUtils, url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String string = (String) msg.obj;
					try {
						String root = string.trim();
						Gson gson = new Gson();
						BSJhomeerjiListinfo kindlist = gson.fromJson(root,
								BSJhomeerjiListinfo.class);

						// Only STATE "0002" is treated as success; any other state shows the
						// server's MESSAGE in a toast.
						if ("0002".equals(kindlist.STATE.trim())) {
							// The list is replaced rather than merged; the adapter reads the field
							// on each call, so notifying it is enough to redraw the grid.
							homeerji = kindlist.root;
							adapterhomeer.notifyDataSetChanged();
							if (homeerji.size() > 0) {
								BSJhomeerjiinfo firsthomeerji = homeerji.get(0);
								FragmentTransaction transaction = mFragmentManager
										.beginTransaction();
								// The first category's fragment goes straight into slot 0,
								// matching the initial selectedPos. commitAllowingStateLoss lets
								// the commit go through even if the callback arrives after the
								// activity saved its state.
								fragments[0] = new ComFragment(ddid,
										firsthomeerji.KIND_ID, industryId);
								transaction.add(R.id.mainbsj, fragments[0]);
								transaction.commitAllowingStateLoss();
							}
						} else {
							Toast.makeText(LirenProActivity.this.getBaseContext(),
									kindlist.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
						}
						// The hint is hidden for both success and non-success states. Only a
						// thrown exception, such as malformed JSON or a missing STATE, keeps it
						// visible for retry.
						bsj_secondtishi.setVisibility(View.GONE);
					} catch (Exception e) {
						bsj_secondtishi.setEnabled(true);
						bsj_secondtishi.setText("获取数据异常，点击重试");
					}
					break;
				case NetUtils.FAIL:

					bsj_secondtishi.setEnabled(true);
					bsj_secondtishi.setText("连接服务失败，点击重试");
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case NetUtils.EXCEP:
					bsj_secondtishi.setEnabled(true);
					bsj_secondtishi.setText("连接服务失败，点击重试");
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, String.class);
	}


	/**
	 * Backs the category grid. Its count and items come from homeerji at call time, and it marks
	 * the row at selectedPos as selected.
	 */
	private BaseAdapter adapterhomeer = new BaseAdapter() {
		private int flagone = 1;

		@Override
		public Object getItem(int position) {
			return homeerji.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return homeerji.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every call inflates a new row. The selected position is drawn as the selected item.
			View view = View.inflate(getBaseContext(),
					R.layout.item_bsj_erji, null);
			TextView text = (TextView) view
					.findViewById(R.id.bsj_home_text);
			BSJhomeerjiinfo bean = homeerji.get(position);

			String name = bean.KIND_NAME.trim();
			bean.KIND_ID.trim();

			text.setText(name);
			if (position == selectedPos) {
				text.setEnabled(false);
				// Remembers the selected item's text as the current selection, so the next tap
				// elsewhere re-enables it.
				flag = text;
			}
			return view;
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
	public void onDestroy() {
		super.onDestroy();
		// Cancels the tracked request so its callback does not update views after destruction, and
		// stops the carousel timer thread.
		if (httpHandler != null) {
			if (!httpHandler.isCancelled()) {
				httpHandler.cancel();
			}
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}
	// 获取轮播数据
	public void getData(String ddid) {
		bsj_lunbopic.setVisibility(View.VISIBLE);
		bsj_lunbopic.setText("正在加载...");
		bsj_lunbopic.setEnabled(false);
		String url = "http://www.shop.example/mobile/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId="
				+ ddid;
		httpHandler = NetUtils.getHttp(httpUtils, url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String string1 = (String) msg.obj;

					try {
						     // The reply is parsed by hand: each element of "root" becomes a
						     // LunbocInfo. Fields are read with optString, so a missing key does
						     // not throw.
						     JSONObject jsonObject = new JSONObject(string1);
						     JSONArray subjsonarray = jsonObject.getJSONArray("root");
							for (int i = 0; i < subjsonarray.length(); i++) {
								LunbocInfo info = new LunbocInfo();
								JSONObject subjsonobj = subjsonarray
										.getJSONObject(i);
								info.PID = subjsonobj.optString("PID");
								info.HOMEPAGE = subjsonobj
										.optString("HOMEPAGE");
								info.DUODUO_ID = subjsonobj
										.optString("DUODUO_ID");
								info.FILEPATH = subjsonobj
										.optString("FILEPATH");
								info.IN_DATE = subjsonobj.optString("IN_DATE");
								info.DESCRIPTION = subjsonobj
										.optString("DESCRIPTION");
								info.ID = subjsonobj.optString("ID");
								info.COVER = subjsonobj.optString("COVER");
								info.UPDATE_DATE = subjsonobj
										.optString("UPDATE_DATE");
								info.PICSIZE = subjsonobj.optString("PICSIZE");
								info.NAME = subjsonobj.optString("NAME");
								datalist.add(info);
							}
							// The adapter is set only after the loop, so the pager sees the
							// complete list.
							viewPager.setAdapter(adapter);
							// Any earlier timer is stopped before a new one is created, so only
							// one task moves the pages.
							if (scheduledExecutorService != null) {
								scheduledExecutorService.shutdownNow();
							}
							scheduledExecutorService = Executors
									.newSingleThreadScheduledExecutor();
							// First tick after 1 second, then every 5 seconds.
							scheduledExecutorService.scheduleAtFixedRate(
									new ViewPagerTask(), 1, 5,
									TimeUnit.SECONDS);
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
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case NetUtils.EXCEP:
					bsj_lunbopic.setText("连接服务失败，请重试");
					bsj_lunbopic.setVisibility(View.VISIBLE);
					bsj_lunbopic.setEnabled(true);
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
	}

	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page is keyed by its root view, which instantiateItem returns.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String filePath = datalist.get(position).FILEPATH;
			View view = LayoutInflater.from(LirenProActivity.this).inflate(
					R.layout.item_lunbotp, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageLayout);
			imageView.setTag(filePath);
			// A null or empty path leaves the image view without a loaded picture.
			if (filePath != null && !"".equals(filePath)) {
				Picasso.with(LirenProActivity.this)
						.load(filePath).into(imageView);
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}
	};

	/**
	 * Created on the main thread, so setCurrentItem runs on the UI thread even though the timer
	 * task sends the message from its executor thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

    private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps around the list. With 4 pictures and currentItem at 0, successive ticks give
			// 1, 2, 3 and then 0 again.
			currentItem = (currentItem + 1) % datalist.size();
			mHandler.obtainMessage().sendToTarget();
		}
	}
}
