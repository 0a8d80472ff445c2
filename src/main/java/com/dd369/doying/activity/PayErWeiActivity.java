/*
 * Shows a payment QR-code image loaded from a URL passed in the intent, with a title that names
 * the payment channel. An optional button opens the online bill list for an order. onCreate binds
 * the annotated views and reads the payUrl, dir and order extras. It then sets the title, shows or
 * hides the button, completes a relative image path with the site host and hands the URL to
 * BitmapUtils for display.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.bsj.food.foodsystem.FoodSystemDayBillListActivity;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayErWeiActivity extends Activity {

	@ViewInject(R.id.pay_erwei_pic)
	private ImageView img;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.tv_online_show)
	private Button tv_online_show;
	private BitmapUtils bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_erwei_pic);
		// Fills the @ViewInject fields from the layout just set, so it must come after
		// setContentView.
		ViewUtils.inject(this);
		// 取得二维码图片地址的url
		Intent intent = getIntent();
		String payUrl = intent.getStringExtra("payUrl");
		String dir = intent.getStringExtra("dir");
		final String order = intent.getStringExtra("order");
		// dir picks a channel suffix for the title: upay and wx each add one, and any other value
		// or none leaves the plain title.
		if ("upay".equals(dir)) {
			person_title_text.setText(this.getResources().getString(R.string.pay_erwei_pic) + "(银联)");
		} else if ("wx".equals(dir)) {
			person_title_text.setText(this.getResources().getString(R.string.pay_erwei_pic) + "(微信)");
		} else {
			person_title_text.setText(this.getResources().getString(R.string.pay_erwei_pic));
		}
		// With no order ID the bill button is hidden; otherwise it opens the day bill list with
		// orderId and bill set to online.
		if (order == null || "".equals(order)) {
			tv_online_show.setVisibility(View.GONE);
		} else {
			tv_online_show.setVisibility(View.VISIBLE);
			tv_online_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_online_show.setEnabled(false);
					Intent intent = new Intent(PayErWeiActivity.this, FoodSystemDayBillListActivity.class);
					intent.putExtra("orderId", order);
					intent.putExtra("bill", "online");
					startActivity(intent);
					tv_online_show.setEnabled(true);
				}
			});
		}
		// A path starting with / is made absolute with the site host, e.g. /qr/1.png becomes the
		// host followed by /qr/1.png; full URLs pass through unchanged.
		if (payUrl.startsWith("/")) {
			payUrl = "http://www.shop-host.example" + payUrl;
		}
		person_title_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bitmap = new BitmapUtils(getApplicationContext());
		// BitmapUtils loads the image in the background and sets it on img.
		bitmap.display(img, payUrl);
	}
}
