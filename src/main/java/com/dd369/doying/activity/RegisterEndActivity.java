/*
 * Shows the result of a registration, the account id and mobile number passed in as extras, and
 * counts down ten seconds before closing. Every exit path returns result code 4 with the same two
 * extras, so the caller gets both values however the screen closes. These paths are the back
 * image, the login button, any key press and the timer running out. The manual paths cancel the
 * timer first.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterEndActivity extends Activity{
	private TimeCount mTiemTimeCount;
	@ViewInject(R.id.bt_back)
	private ImageView bt_back;
	@ViewInject(R.id.tv_time_min)
	private TextView tv_time_min;
	
	@ViewInject(R.id.tv_duoduoid)
	private TextView tv_duoduoid;
	@ViewInject(R.id.but_login)
	private Button but_login;	
	private String ddid = "";
	private String mb = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_end);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		ddid = intent.getStringExtra("ddid");
		mb = intent.getStringExtra("mobile");
		// Both values are drawn in red between grey labels and inserted into the HTML as given.
		Spanned ms = Html.fromHtml("<font color='#ff999999'>多赢码: </font><font color='red'> "+ddid+"</font><font color='#ff999999'>(可用于登录)</font>" +
				"<br/><font color='#ff999999'>手机号码: </font><font color='red'> "+mb+"</font>");
		
		tv_duoduoid.setText(ms);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first stops onFinish from calling setResult and finish again after
				// this activity has already finished.
				if (mTiemTimeCount != null) {
					mTiemTimeCount.cancel();
				}
				Intent intent = new Intent();
				intent.putExtra("ddid", ddid);
				intent.putExtra("mobile",mb);
				setResult(4, intent);
				finish();
			}
		});
		but_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mTiemTimeCount != null) {
					mTiemTimeCount.cancel();
				}
				Intent intent = new Intent();
				intent.putExtra("ddid", ddid);
				intent.putExtra("mobile",mb);
				setResult(4, intent);
				finish();
				
			}
		});
		// 10000 ms in total with a tick every 1000 ms drives the seconds label and the automatic
		// close.
		mTiemTimeCount = new TimeCount(10000, 1000);
		mTiemTimeCount.start();
	

	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (tv_time_min != null) {
				Intent intent = new Intent();
				intent.putExtra("ddid", ddid);
				intent.putExtra("mobile",mb);
				setResult(4, intent);
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (tv_time_min != null) {
				// Integer division truncates, so 9950 ms left shows 9秒.
				tv_time_min.setText((millisUntilFinished / 1000) + "秒");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 任意按键: 取消计时并返回结果
		if (mTiemTimeCount != null) {
			mTiemTimeCount.cancel();
		}
		Intent intent = new Intent();
		intent.putExtra("ddid", ddid);
		intent.putExtra("mobile",mb);
		setResult(4, intent);
		finish();
		// The result is set and finish is called before the superclass sees the key.
		return super.onKeyDown(keyCode, event);
	}

	

	

}
