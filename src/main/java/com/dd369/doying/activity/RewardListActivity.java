/*
 * Shows a web page whose address and title arrive as the "url" and "name" intent extras. The
 * WebView stays hidden behind a progress bar until a runnable, posted with an 1800 ms delay, swaps
 * them regardless of how far loading has got. onDestroy removes that runnable before destroying
 * the WebView. Zoom gestures stay enabled while the on-screen zoom buttons are hidden by
 * reflection.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class RewardListActivity extends FragmentActivity {
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;// 标题中心的文本
	@ViewInject(R.id.pb_load)
	private ProgressBar pb_load;
	@ViewInject(R.id.web_reward)
	private WebView web_reward;
	private int progressDone = 0;

	public String na = "";
	Handler mHandler = new Handler();
	Runnable showPageRunnable = new Runnable() {

		@Override
		public void run() {
			web_reward.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.GONE);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewardlist);
		ViewUtils.inject(this);
		web_reward.setVisibility(View.GONE);
		pb_load.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		na = intent.getStringExtra("name");
		String rewardurl = intent.getStringExtra("url");

		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the name extra is missing, na is null and the concatenation shows the literal text
		// "null".
		top_text_center.setText(na + "");

		WebSettings ws = web_reward.getSettings();
		web_reward.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		// 隐藏缩放按钮
		setZoomControlGone(web_reward);

		web_reward.setWebViewClient(new WebViewClient() {
			// Loads every link inside this WebView and returns true, so navigation never hands the
			// URL to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		web_reward.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (progress == 100) {
					progressDone = 100;
				}
			}
		});
		web_reward.loadUrl(rewardurl);
		mHandler.postDelayed(showPageRunnable, 1800);

	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable first keeps it from touching the destroyed WebView when
		// the activity closes within 1800 ms.
		mHandler.removeCallbacks(showPageRunnable);
		web_reward.destroy();
		super.onDestroy();
	}

	/**
	 * Replaces WebView's private mZoomButtonsController field with a new controller whose zoom
	 * controls are set GONE, so the built-in zoom buttons do not appear. If the field does not
	 * exist or cannot be set, the exception is only printed and the default controls remain.
	 */
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
