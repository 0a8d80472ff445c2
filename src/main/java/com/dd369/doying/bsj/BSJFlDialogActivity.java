/*
 * Shows the ten category names of bsjfl as a list inside a window sized from the screen, and on a
 * tap returns the tapped row's index as the activity result code and closes. Umeng analytics is
 * told of each resume and pause.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class BSJFlDialogActivity extends Activity {
	/**
	 * Row order here fixes the result codes: the row at index i is returned as result code i,
	 * which BSJListActivity maps to a category id.
	 */
	public static String[] bsjfl = new String[] { "美容美体", "餐饮美食", "酒店旅游", "休闲生活", "保健养生", "快乐购物", "保险理财",
			"生活服务", "学习进修", "其他" };
	private ListView listview; // 定义了一个ListView对象
	private RelativeLayout bsj_flrel;
    private int height;
	
	private  BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return bsjfl.length;
		}

		@Override
		public Object getItem(int position) {
			return bsjfl[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Recycled rows reuse the TextView cached in the ViewHolder tag; only new rows inflate
			// the item layout.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getBaseContext(), R.layout.item_string1, null);
				holder.pcc_address = (TextView) view.findViewById(R.id.pcc_address);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String data = bsjfl[position];
			holder.pcc_address.setText(data);
			return view;
		}

		class ViewHolder {
			public TextView pcc_address;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置界面布局
		this.setContentView(R.layout.activity_bsjdialog);
		// 查找布局文件用到的控件
		listview = (ListView) findViewById(R.id.list_bsjdialog);
		bsj_flrel = (RelativeLayout) findViewById(R.id.bsj_flrel);
		
		// 获得屏幕尺寸
				DisplayMetrics metrics = new DisplayMetrics();  
				this.getWindowManager().getDefaultDisplay().getMetrics(metrics);  
				int width = metrics.widthPixels;// 得到屏幕的宽度  
				int screenHeight = metrics.heightPixels;// 得到屏幕的高度  
				
				// Sizes the window from the screen: on a 1080 by 1920 display this gives width
				// 540, height 1010, x offset -530 and y offset -150, with a dim amount of 0.5.
				WindowManager.LayoutParams params = this.getWindow().getAttributes();
				params.width = width/2;
				params.height = screenHeight/2+50;
				params.x = -width/2 + 10;
				params.y = -150;
				params.dimAmount = 0.5f;	
			this.getWindow().setAttributes(params);
			
			bsj_flrel.getTop();
			
		// 设置 ListView的Adapter
		// 给listview对象的列表内容
		listview.setAdapter(adapter);
		// 向ListView添加一个监听器，当列表项被点击时触发
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Row 0 returns result code 0, the value of RESULT_CANCELED, so the non-null empty
			// Intent is what lets the caller tell a tap from backing out.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// 给结果设置为被点击的item的索引号，即第几个item
				BSJFlDialogActivity.this.setResult(index, new Intent());
				// 关闭activity，返回结果数据
				BSJFlDialogActivity.this.finish();

			}

		});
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
}
