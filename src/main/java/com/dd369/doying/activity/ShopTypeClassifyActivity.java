/*
 * Shows a grid of shop category tiles and routes each tap to another screen. onCreate inflates the
 * layout and then calls three setup methods in order: initUI finds the views, initview sets the
 * title bar text, and initlister attaches a click listener to the back button and to each tile.
 * Nine of the eleven tiles open BSJListNActivity with two string extras: a type code under bsjtype
 * and a display label under name. The sixth tile opens HappyShoppingActivity with no extras. The
 * jy tile only shows a toast.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;

public class ShopTypeClassifyActivity extends Activity {

	/**
	 * Each tile field is assigned in initUI and gets its listener in initlister, so both methods
	 * must run before any tap can be handled.
	 */
	private LinearLayout shop_type_one;
	private LinearLayout shop_type_two;
	private LinearLayout shop_type_three;
	private LinearLayout shop_type_four;
	private LinearLayout shop_type_five;
	private LinearLayout shop_type_six;
	private LinearLayout shop_type_seven;
	private LinearLayout shop_type_eight;
	private LinearLayout shop_type_nine;
	private LinearLayout shop_type_ten;
	private LinearLayout shop_type_jy;

	private ImageButton top_back;

	private TextView top_text_center;
	private TextView top_text_c1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_type_classify_new);
		// Order matters here: initview and initlister dereference fields that initUI assigns, so
		// running either one first would throw a NullPointerException.
		initUI();
		initview();
		initlister();

	}

	// 获取控件
	private void initUI() {

		top_back = (ImageButton) findViewById(R.id.top_back);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_text_c1 = (TextView) findViewById(R.id.top_text_c1);

		shop_type_one = (LinearLayout) findViewById(R.id.shop_type_one);//美业
		shop_type_two = (LinearLayout) findViewById(R.id.shop_type_two);//餐饮
		shop_type_three = (LinearLayout) findViewById(R.id.shop_type_three);//旅游
		shop_type_four = (LinearLayout) findViewById(R.id.shop_type_four);//理财
		shop_type_five = (LinearLayout) findViewById(R.id.shop_type_five);//养生
		// This tile is handled differently from the others: its listener starts
		// HappyShoppingActivity rather than the category list, and sends no bsjtype or name.
		shop_type_six = (LinearLayout) findViewById(R.id.shop_type_six);
		shop_type_seven = (LinearLayout) findViewById(R.id.shop_type_seven);//娱乐
		shop_type_eight = (LinearLayout)findViewById(R.id.shop_type_eight);//服务
		shop_type_nine = (LinearLayout)findViewById(R.id.shop_type_nine);//居家
		shop_type_ten = (LinearLayout)findViewById(R.id.shop_type_ten);//其它
		// This tile gets no category extras; its listener only shows a message.
		shop_type_jy = (LinearLayout)findViewById(R.id.shop_type_jy);

	}

	private void initview() {

		top_text_center.setText("更多分类");
		top_text_c1.setText("返回");

	}

	private void initlister() {
		// Finishing this activity returns to whichever screen started it; no result is set.
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopTypeClassifyActivity.this.finish();
			}
		});

		shop_type_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The application context here only names the target component. The launch goes
				// through the activity's own startActivity, so no new-task flag is needed.
				Intent intent = new Intent(getApplicationContext(),
						BSJListNActivity.class);
				// Type codes are strings, not ints, and do not follow tile order: tile one sends
				// "2", tile four "11", tile seven "5" and tile ten "1". Editing a code changes
				// which category is requested while the name label stays the same, so the two
				// extras must be kept in step.
				intent.putExtra("bsjtype", "2");
				intent.putExtra("name","美业");

				ShopTypeClassifyActivity.this.startActivity(intent);
				
			}
		});
		
		
		shop_type_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BSJListNActivity.class);
				intent.putExtra("bsjtype", "3");
				intent.putExtra("name","餐饮");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
				
			}
		});
		
		shop_type_three.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BSJListNActivity.class);
				intent.putExtra("bsjtype", "4");
				intent.putExtra("name","旅游");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
				
			}
		});
		

		
		shop_type_four.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "11");
				intent.putExtra("name","理财");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
			}
		});
		
		shop_type_five.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "6");
				intent.putExtra("name","养生");
				ShopTypeClassifyActivity.this.startActivity(intent);
			}
		});
		
		shop_type_six.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the component is set on this intent; the target screen receives no category
				// extras from this tile.
				Intent intent = new Intent(getApplicationContext(),
						HappyShoppingActivity.class);
				ShopTypeClassifyActivity.this.startActivity(intent);
				
			}
		});
		
		shop_type_seven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "5");
				intent.putExtra("name","娱乐");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
				
			}
		});
		
		shop_type_eight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "10");
				intent.putExtra("name","服务");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
			}
		});
		
		shop_type_nine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "9");
				intent.putExtra("name","居家");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
				
			}
		});
		
		shop_type_ten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),BSJListNActivity.class);
				intent.putExtra("bsjtype", "1");
				intent.putExtra("name","其他");
				ShopTypeClassifyActivity.this.startActivity(intent);
				
			}
		});

		shop_type_jy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text comes from the no_modle string resource; the user stays on this screen.
				ToastUtil.toastshow(getApplicationContext(),getString(R.string.no_modle));
			}
		});
	}

}
