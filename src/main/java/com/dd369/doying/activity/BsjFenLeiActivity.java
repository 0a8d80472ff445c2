/*
 * Fetches industry categories from the mall server with a GET request and lists each one with its
 * name and an icon loaded through BitmapUtils. Tapping a row opens BSJListNActivity with that
 * category's trimmed IND_ID as "bsjtype" and IND_NAME as "name". The scfl_jztshi text view serves
 * as both loading indicator and retry button: getMeun disables and labels it, failures enable it
 * again with a retry message, and success hides it. An options menu entry returns to
 * IndexMainActivity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.domain.BsjListTypes;
import com.dd369.doying.domain.BsjTypes;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 爆商家搜的分类界面
 */
public class BsjFenLeiActivity extends Activity {
	private TextView scfl_jztshi;
	private ListView list_category;
	private ImageView person_title_return, pro_sharde;
	private TextView person_title_text;
	private ArrayList<BsjTypes> data = new ArrayList<BsjTypes>();
	/**
	 * Created once per activity and reused by every row to load and show category icons.
	 */
	private BitmapUtils bit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei1);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		list_category = (ListView) findViewById(R.id.list_category);
		person_title_text.setText("更多分类");
		pro_sharde.setVisibility(View.GONE);
		scfl_jztshi = (TextView) findViewById(R.id.scfl_jztshi);
		bit = new BitmapUtils(getApplicationContext());

		//返回键执行操作
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 将当前activity添加到集合中
		MyApplication.getInstance().addActivity(this);

		list_category.setAdapter(adapter);
		list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position; the list has no header, so it indexes data directly.
				BsjTypes klj = data.get(arg2);
				String name = klj.IND_NAME;
				name = name.trim();
				String bsjtype = klj.IND_ID;
				bsjtype = bsjtype.trim();
				Intent it = new Intent(getApplicationContext(), BSJListNActivity.class);
				it.putExtra("bsjtype", bsjtype);
				it.putExtra("name", name);
				startActivity(it);

			}
		});

		scfl_jztshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMeun();
			}
		});
		// Initial load; later taps on scfl_jztshi call the same method to retry.
		getMeun();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.addSubMenu(2, R.id.action_shouye, 1, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_shouye) {
			Intent it = new Intent(this, IndexMainActivity.class);
			// If IndexMainActivity is already in the task, CLEAR_TOP closes every activity above
			// it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
		return super.onOptionsItemSelected(item);
	}

	// 更多分类MeunListview的适配器
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getView(int position, View canOD, ViewGroup arg2) {
			HoderView hv;
			// A null convertView gets a freshly inflated row with its holder stored as the tag;
			// recycled rows reuse that holder, so the view lookups run once per row view.
			if (canOD == null) {
				canOD = View.inflate(getBaseContext(), R.layout.item_fl1, null);
				hv = new HoderView();
				hv.feilei1_text = (TextView) canOD.findViewById(R.id.feilei1_text);
				hv.img = (ImageView) canOD.findViewById(R.id.feilei1_img);
				canOD.setTag(hv);
			} else {
				hv = (HoderView) canOD.getTag();
			}
			BsjTypes kPop = data.get(position);
			String type_nama = kPop.IND_NAME;
			String _img = kPop.SMALL_LOGO;

			// 相对地址补全为完整地址
			if (!_img.contains("http://www.mall.example")) {
				_img = "http://www.mall.example" + _img;
			}
			hv.feilei1_text.setText(type_nama);
			bit.display(hv.img, _img);
			return canOD;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};

	class HoderView {
		TextView feilei1_text;
		ImageView img;
	}

	/**
	 * 获取分类数据
	 */
	public void getMeun() {
		// Disabled during the request so repeated taps cannot start parallel loads; only the
		// failure paths enable it again.
		scfl_jztshi.setEnabled(false);
		scfl_jztshi.setVisibility(View.VISIBLE);
		scfl_jztshi.setText("正在加载...");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(7200);
		// The server's text is decoded as GBK before Gson parses it.
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.mall.example/mallmobile/new/dyb_mobile.jsp?action=induty", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				scfl_jztshi.setText("连接服务失败,点击重试");
				scfl_jztshi.setEnabled(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					String result_string = arg0.result;
					Gson gson = new Gson();
					BsjListTypes getmoney = gson.fromJson(result_string, BsjListTypes.class);
					String sate = getmoney.STATE.trim();
					String message = getmoney.MESSAGE.trim();
					if ("0002".equals(sate)) {
						// The adapter reads the data field on each call, so replacing the
						// reference only takes effect once notifyDataSetChanged asks the list to
						// redraw.
						data = getmoney.root;
						adapter.notifyDataSetChanged();// 此方法不可丢
					} else {
						// A non-success state shows the server message as a toast; the indicator
						// is still hidden below.
						ToastUtil.toastshow1(getApplicationContext(), message);
					}
					scfl_jztshi.setVisibility(View.GONE);
				} catch (Exception e) {
					scfl_jztshi.setText("获取数据异常,点击重试");
					scfl_jztshi.setEnabled(true);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
