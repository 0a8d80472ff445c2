/*
 * Shop category list: on start it fetches the first-level categories over HTTP, decodes the GBK
 * response with Gson and, when the state is "0002", swaps the returned list into the one the
 * adapter reads and refreshes the ListView. A label shows loading and error text and works as a
 * retry button. Tapping a row opens EJFLActivity with that category and the incoming "flag" value.
 * The options menu offers a jump to IndexMainActivity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商城商品分类
 * 
 */
public class ScspActivity extends Activity {

	private ImageButton top_back;// 返回
	private TextView top_text_center;// 标题
	private ImageView pro_sharde;// 分享

	private TextView scfl_jztshi;// 加载提示
	private ListView list_category;// 商品分类
	/**
	 * Replaced whole on a successful load rather than filled in place, so the adapter reads this
	 * field on every call.
	 */
	private ArrayList<FLInfo> data = new ArrayList<FLInfo>();// 一级
	/**
	 * Value of the "flag" extra, null if none was passed; forwarded unchanged to the next screen
	 * as "flag2".
	 */
	private String type = "";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei1);

		top_back = (ImageButton) findViewById(R.id.top_back);// 返回
		top_text_center = (TextView) findViewById(R.id.top_text_center);// 标题
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);// 分享
		list_category = (ListView) findViewById(R.id.list_category);
		top_text_center.setText("商品分类");
		pro_sharde.setVisibility(View.GONE);
		// 加载提示信息
		scfl_jztshi = (TextView) findViewById(R.id.scfl_jztshi);

		type = getIntent().getStringExtra("flag");

		// 返回键监听
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registers this activity with the application object, which keeps it outside this class.
		MyApplication.getInstance().addActivity(this);

		// 适配器绑定
		list_category.setAdapter(adapter);
		list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly, the same list getItem and getView use, so
				// the tapped row and the category sent agree.
				FLInfo info = data.get(position);
				String kindid = info.KIND_ID;
				Intent intent = new Intent(ScspActivity.this, EJFLActivity.class);
				// The whole FLInfo goes as an extra, so the next screen has the category's name
				// and KIND_ID without another request.
				intent.putExtra("catory", info);
				intent.putExtra("flag2", type);
				startActivity(intent);
			}
		});
		url = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
		if ("ecode".equals(type)) {
			url = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
		}
		// 重新加载
		scfl_jztshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMeun disables this label while a request runs, so taps cannot start
				// overlapping loads; only the error paths enable it again.
				getMeun(url);// ->一级菜单数据
			}
		});

		getMeun(url);// ->一级菜单数据
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below so the analytics agent can time the visit; both calls are
		// needed for a balanced session.
		MobclickAgent.onResume(this);
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one home entry as a submenu in group 2, order 1, under the id tested in
		// onOptionsItemSelected.
		menu.addSubMenu(2, R.id.action_shouye, 1, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_shouye:
			Intent intent = new Intent(ScspActivity.this, IndexMainActivity.class);
			// If an IndexMainActivity is already in the task, CLEAR_TOP closes every activity
			// above it, this screen included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取菜单数据
	 */
	public void getMeun(String path) {
		// The label serves as both progress text and retry button; disabled here, it accepts taps
		// again only after a failure.
		scfl_jztshi.setEnabled(false);// 加载的时候设置不可点击
		scfl_jztshi.setVisibility(View.VISIBLE);
		scfl_jztshi.setText("正在加载...");
		// 请求对象
		HttpUtils http = new HttpUtils();
		// 设置缓存大小
		http.configHttpCacheSize(7200);
		// The body is decoded as GBK before parsing; any other charset would garble the category
		// names.
		http.configResponseTextCharset("GBK");
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				scfl_jztshi.setText("连接服务失败,点击重试");
				scfl_jztshi.setEnabled(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					String json = result.result;// 获取json
					FLListInfo fllist = new Gson().fromJson(json, FLListInfo.class);// 解析json
					// A missing STATE or MESSAGE makes trim throw; the catch below turns that into
					// the retry text instead of a crash.
					String state = fllist.STATE.trim();
					String message = fllist.MESSAGE.trim();
					if ("0002".equals(state)) {
						// Only a state of "0002" replaces the rows; any other state keeps the old
						// rows and shows the server's message as a toast.
						data = fllist.root;
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.toastshow1(getApplicationContext(), message);
					}
					// Reached on both branches, so the label is hidden after any response that
					// parses.
					scfl_jztshi.setVisibility(View.GONE);
				} catch (Exception e) {
					scfl_jztshi.setText("获取数据异常,点击重试");
					scfl_jztshi.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views found once, and the holder
			// rides on the row's tag so later calls skip findViewById.
			HoderView holder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.item_fl1, null);
				holder = new HoderView();
				holder.feilei1_text = (TextView) convertView.findViewById(R.id.feilei1_text);
				holder.img = (ImageView) convertView.findViewById(R.id.feilei1_img);
				convertView.setTag(holder);
			} else {
				holder = (HoderView) convertView.getTag();
			}
			FLInfo info = data.get(position);
			String kindid = info.KIND_ID;
			holder.feilei1_text.setText(info.KIND_NAME.trim());
			// The icon is chosen by KIND_ID against eight known ids; any other id, such as "900",
			// gets main_default.
			if ("858".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_chuju);// 厨具
			} else if ("857".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_jiajujiafang);// 家居家纺
			} else if ("855".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_jiadian);// 家电
			} else if ("860".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_fuzhuang);// 服装
			} else if ("856".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_fuhumeizhuang);// 护肤美妆
			} else if ("859".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_muying);// 母婴
			} else if ("861".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_shipin);// 食品
			} else if ("862".equals(kindid)) {
				holder.img.setImageResource(R.drawable.sc_huwaiyongpin);// 户外用品
			} else {
				holder.img.setImageResource(R.drawable.main_default);
			}
			return convertView;
		}
	};

	/**
	 * listveiw组件缓存
	 */
	class HoderView {
		TextView feilei1_text;// 分类名称
		ImageView img;// 图片
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
