/*
 * Shows how a merchant's reward for one consumer order was split across up to three levels of
 * referrers. The SanJiDetail from the "reward" extra supplies the ORDER_ID for a GET request.
 * getCode's callbacks map the outcome to a status code (200 parsed, 400 network failure, 500
 * unparsable body) and pass it to handler. On 200 with STATE "0002", handler renders the first
 * record as three header lines and a paragraph giving each referrer's id, percentage and award,
 * picking one of three paragraph variants by which referrer ids are present. initPage resets the
 * overlay to its loading state before the first request and before each retry.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.SJMYRewarDetail;
import com.dd369.doying.domain.SJMYRewarDetailList;
import com.dd369.doying.domain.SanJiDetail;
import com.dd369.doying.domain.YiYuanCodeBean;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.NumberFormat;
import java.util.ArrayList;

public class MySJRewardDirActivity extends Activity {

	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;// 自定义标题，返回
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;// 自定义标题，文字

	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;

	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;// loading

	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;

	@ViewInject(R.id.sj_me_reward_dier_one)
	private TextView sj_me_reward_dier_one;// 消费订单号:<font color='red'></font>

	@ViewInject(R.id.sj_me_reward_dier_two)
	private TextView sj_me_reward_dier_two;// 商家名称:<font color='red'></font>

	@ViewInject(R.id.sj_me_reward_dier_three)
	private TextView sj_me_reward_dier_three;// 消费者多赢码:<font color='red'></font>

	@ViewInject(R.id.sj_me_reward_dier_content)
	private TextView sj_me_reward_dier_content;// 明细

	/**
	 * Read once in onCreate. When it is null, getCode closes the screen with a toast instead of
	 * sending a request.
	 */
	private SanJiDetail bean;

	private ArrayList<YiYuanCodeBean> data = new ArrayList<YiYuanCodeBean>();

	private SharedPreferences sp;
	private String duoduoId = "";
	private NumberFormat formatter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sj_reward_detail);
		ViewUtils.inject(this);

		bean = (SanJiDetail) getIntent().getSerializableExtra("reward");

		// Created before getCode runs, so handler normally finds it ready; handler still recreates
		// it if null.
		formatter = NumberFormat.getPercentInstance();

		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		person_title_text.setText(getResources().getString(
				R.string.sj_me_screen_level_reward_dir_text));

		// 1.初始化页面
		initPage();
		// 2.填充数据
		getCode();

	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		// Overlay visible, spinner on and reload box hidden. Handler hides the overlay on success
		// or swaps the spinner for the reload box on failure.
		cord_err_page.setVisibility(View.VISIBLE);
		mycode_load.setVisibility(View.GONE);// 重新加载的空间的框加载
		iv_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求数据
	 */
	private void getCode() {
		// A missing extra stops here: a toast is shown, finish closes the screen and no request is
		// sent.
		if (bean == null) {
			Toast.makeText(getApplicationContext(), "页面错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Only the order id is sent; the stored user id plays no part in this request.
		String path = "http://www.mall.example/mobile/new/distribution_mobile.jsp?action=getConsumeByOrderId&OrderId="
				+ this.bean.ORDER_ID;
		final HttpUtils utils = new HttpUtils();
		// Cached responses expire after ten seconds, the cache size is set to zero, and the body
		// is decoded as GBK before Gson reads it.
		utils.configCurrentHttpCacheExpiry(1000 * 10);
		utils.configHttpCacheSize(0);
		utils.configResponseTextCharset("GBK");
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Message msg = handler.obtainMessage();
				msg.what = 400;
				// Passed straight to handler with 400, which shows the reload box.
				handler.handleMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Message msg = handler.obtainMessage();
				try {
					// A parse error becomes 500. An empty body yields a null list, which the 200
					// branch treats as no data.
					SJMYRewarDetailList sjDirList = new Gson().fromJson(json,
							SJMYRewarDetailList.class);
					msg.what = 200;
					msg.obj = sjDirList;
				} catch (Exception e) {
					msg.what = 500;
				} finally {
					handler.handleMessage(msg);
				}
			}
		});
	}// end of getCode

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int code = msg.what;

			// No dialog is shown on this screen, so the overlay's spinner is the only progress
			// indicator and nothing needs closing before the switch.
			switch (code) {
			case 400:
				// 数据请求失败
				cord_err_page.setVisibility(View.VISIBLE);
				mycode_load.setVisibility(View.VISIBLE);// 重新加载的空间的框加载
				iv_loading.setVisibility(View.GONE);
				// Each failure sets a new listener that replaces the old one. A tap resets the
				// overlay and requests again.
				mycode_load.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						initPage();
						getCode();
					}
				});
				break;
			case 500:
				cord_err_page.setVisibility(View.VISIBLE);
				mycode_load.setVisibility(View.VISIBLE);// 重新加载的空间的框加载
				iv_loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "数据异常(data exception)",
						Toast.LENGTH_SHORT).show();
				mycode_load.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initPage();
						getCode();
					}
				});
				break;
			case 200:
				// The overlay is hidden before the STATE check, so a response without data leaves
				// the empty detail layout visible alongside the toast.
				cord_err_page.setVisibility(View.GONE);
				SJMYRewarDetailList sjDirList = (SJMYRewarDetailList) msg.obj;// 明细列表

				// Only STATE "0002" counts as having data; any other state, or a null list, falls
				// through to the 没有数据 toast.
				if (sjDirList != null && "0002".equals(sjDirList.STATE)) {// 有数据

					// Only the first record of root is shown, so root must hold at least one entry
					// whenever STATE is "0002".
					SJMYRewarDetail codebean = sjDirList.root.get(0);

					String orderid = codebean.ORDER_ID;// 订单
					String awardFrom = codebean.AWARD_FROM;// 商家名称
					String curId = codebean.CUSTOMER_ID;// 消费者多赢码
					String awardDate = codebean.AWARD_DATE;// 消费日期
					String order_price = codebean.ORDER_PRICE;// 订单金额
					String awardType = codebean.AWARD_TYPE; // 0为多赢币，否则为e券

					String award_e_1 = codebean.AWARD_E_1; // 赠送的E券
					String award_e_2 = codebean.AWARD_E_2;
					String award_e_3 = codebean.AWARD_E_3;

					String award_dyb_1 = codebean.AWARD_DYB_1; // 赠送的多赢币
					String award_dyb_2 = codebean.AWARD_DYB_2;
					String award_dyb_3 = codebean.AWARD_DYB_3;

					String lv1_id = codebean.DUODUO_ID_1;// 1级推荐人
					String lv2_id = codebean.DUODUO_ID_2;// 2级推荐人
					String lv3_id = codebean.DUODUO_ID_3;// 3级推荐人

					// A1 to A3 are in percent units. They are divided by 100 below and the
					// formatter multiplies back, so A1 = 15 is shown as 15%.
					float lv1_pecent = codebean.A1;// 1级推荐比例
					float lv2_pecent = codebean.A2; // 2级推荐比例
					float lv3_pecent = codebean.A3;// 3级推荐比例

					Spanned orderId = Html
							.fromHtml("<font color='#ff999999'>消费订单号:</font>"
									+ "<font color='red'>" + orderid + "</font>");

					Spanned awardFroms = Html
							.fromHtml("<font color='#ff999999'>商家名称:</font>"
									+ "<font color='red'>" + awardFrom
									+ "</font>");

					Spanned curDuoduoId = Html
							.fromHtml("<font color='#ff999999'>消费者多赢码:</font>"
									+ "<font color='red'>" + curId + "</font>");
					sj_me_reward_dier_one.setText(orderId);
					sj_me_reward_dier_two.setText(awardFroms);
					sj_me_reward_dier_three.setText(curDuoduoId);

					// Guards against a null formatter even though onCreate already created one.
					if (formatter == null) {
						formatter = NumberFormat.getPercentInstance();
					}
					float  lv1_pecent0=lv1_pecent/(float)100;
					float  lv2_pecent0=lv2_pecent/(float)100;
					float  lv3_pecent0=lv3_pecent/(float)100;
					// Allows at most three integer digits and no decimals. For example, 15 becomes
					// 0.15 and then "15%"; fractional ratios round to a whole percent, and ratios
					// of 1000 or more lose their leading digits.
					formatter.setMaximumIntegerDigits(3);
					formatter.setMaximumFractionDigits(0);

					String lv1pecent = formatter.format(lv1_pecent0);// 百分比
					String lv2pecent = formatter.format(lv2_pecent0);// 2级百分比
					String lv3pecent = formatter.format(lv3_pecent0);// 3级百分比

					// Start empty; exactly one branch below fills all three.
					String lv1_ewal = "";
					String lv2_ewal = "";
					String lv3_ewal = "";

					// awardType "0" selects the 多赢币 amounts with the 元 suffix. Any other value,
					// null included, selects the E券 amounts with the e券 suffix.
					if ("0".equals(awardType)) {// 多赢币
						 lv1_ewal = award_dyb_1+"元";
					     lv2_ewal = award_dyb_2+"元";
					     lv3_ewal = award_dyb_3+"元";
					} else {
						 lv1_ewal = award_e_1+"e券";
					     lv2_ewal = award_e_2+"e券";
					     lv3_ewal = award_e_3+"e券";
					}

					// Full paragraph, used when both the level-2 and level-3 referrer ids are
					// present. It gives the consumer id, date, merchant and amount, then one line
					// per level with id, percentage and award.
					Spanned info_party=Html.fromHtml("<font color='#ff999999'> 多赢码为</font>"+
					                "<font color='red'>"+curId+"</font>"+
							        "<font color='#ff999999'>的顾客于</font>"+
					                "<font color='red'>"+awardDate+"</font>"+
					                "<font color='#ff999999'>在</font>"+
					                "<font color='red'>"+awardFrom+"</font>"+
					                "<font color='#ff999999'>消费</font>"+
					                "<font color='red'>￥"+order_price+"</font>"+
					                "<font color='#ff999999'>，商家奖励如下：</font>"+
					                "<br/>"+
					                "<font color='red'>1级</font>"+
					                "<font color='#ff999999'>推荐人</font>"+
					                "<font color='red'>"+lv1_id+"</font>"+
					                "<font color='#ff999999'>奖励比例</font>"+
					                "<font color='red'>"+lv1pecent+"</font>"+
					                "<font color='#ff999999'>,奖励</font>"+
					                "<font color='red'>"+lv1_ewal+"</font>"+
					                 "<br/>"+
					                 "<font color='red'>2级</font>"+
					                 "<font color='#ff999999'>推荐人</font>"+
					                 "<font color='red'>"+lv2_id+"</font>"+
					                 "<font color='#ff999999'>奖励比例</font>"+
					                 "<font color='red'>"+lv2pecent+"</font>"+
					                 "<font color='#ff999999'>,奖励</font>"+
					                 "<font color='red'>"+lv2_ewal+"</font>"+
					                  "<br/>"+
					                  "<font color='red'>3级</font>"+
					                  "<font color='#ff999999'>推荐人</font>"+
					                  "<font color='red'>"+lv3_id+"</font>"+
					                  "<font color='#ff999999'>奖励比例</font>"+
					                  "<font color='red'>"+lv3pecent+"</font>"+
					                  "<font color='#ff999999'>,奖励</font>"+
					                   "<font color='red'>"+lv3_ewal+"</font>");
					// Variant used when the level-2 id is absent. Levels 2 and 3 print 暂无 in place
					// of an id but still show their percentage and award.
					Spanned info_party2=Html.fromHtml("<font color='#ff999999'> 多赢码为</font>"+
			                "<font color='red'>"+curId+"</font>"+
			                "<font color='#ff999999'>的顾客于</font>"+
			                "<font color='red'>"+awardDate+"</font>"+
			                "<font color='#ff999999'>在</font>"+
			                "<font color='red'>"+awardFrom+"</font>"+
			                "<font color='#ff999999'>消费</font>"+
			                "<font color='red'>￥"+order_price+"</font>"+
			                "<font color='#ff999999'>，商家奖励如下：</font>"+
			                "<br/>"+
			                "<font color='red'>1级</font>"+
			                "<font color='#ff999999'>推荐人</font>"+
			                "<font color='red'>"+lv1_id+"</font>"+
			                "<font color='#ff999999'>奖励比例</font>"+
			                "<font color='red'>"+lv1pecent+"</font>"+
			                "<font color='#ff999999'>,奖励</font>"+
			                "<font color='red'>"+lv1_ewal+"</font>"+
			                 "<br/>"+
			                 "<font color='red'>2级</font>"+
			                 "<font color='#ff999999'>推荐人(暂无)奖励比例</font>"+
			                 "<font color='red'>"+lv2pecent+"</font>"+
			                 "<font color='#ff999999'>,奖励</font>"+
			                 "<font color='red'>"+lv2_ewal+"</font>"+
			                  "<br/>"+
			                  "<font color='red'>3级</font>"+
			                  "<font color='#ff999999'>推荐人(暂无)奖励比例</font>"+
			                  "<font color='red'>"+lv3pecent+"</font>"+
			                  "<font color='#ff999999'>,奖励</font>"+
			                   "<font color='red'>"+lv3_ewal+"</font>");

					// Variant used when the level-2 id is present but the level-3 id is absent;
					// only level 3 prints 暂无 in place of its id.
					Spanned info_party3=Html.fromHtml("<font color='#ff999999'> 多赢码为</font>"+
			                "<font color='red'>"+curId+"</font>"+
			                "<font color='#ff999999'>的顾客于</font>"+
			                "<font color='red'>"+awardDate+"</font>"+
			                "<font color='#ff999999'>在</font>"+
			                "<font color='red'>"+awardFrom+"</font>"+
			                "<font color='#ff999999'>消费</font>"+
			                "<font color='red'>￥"+order_price+"</font>"+
			                "<font color='#ff999999'>，商家奖励如下：</font>"+
			                "<br/>"+
			                "<font color='red'>1级</font>"+
			                "<font color='#ff999999'>推荐人</font>"+
			                "<font color='red'>"+lv1_id+"</font>"+
			                "<font color='#ff999999'>奖励比例</font>"+
			                "<font color='red'>"+lv1pecent+"</font>"+
			                "<font color='#ff999999'>,奖励</font>"+
			                "<font color='red'>"+lv1_ewal+"</font>"+
			                 "<br/>"+
			                 "<font color='red'>2级</font>"+
			                 "<font color='#ff999999'>推荐人</font>"+
			                 "<font color='red'>"+lv2_id+"</font>"+
			                 "<font color='#ff999999'>奖励比例</font>"+
			                 "<font color='red'>"+lv2pecent+"</font>"+
			                 "<font color='#ff999999'>,奖励</font>"+
			                 "<font color='red'>"+lv2_ewal+"</font>"+
			                  "<br/>"+
			                  "<font color='red'>3级</font>"+
			                  "<font color='#ff999999'>推荐人(暂无)奖励比例</font>"+
			                  "<font color='red'>"+lv3pecent+"</font>"+
			                  "<font color='#ff999999'>,奖励</font>"+
			                   "<font color='red'>"+lv3_ewal+"</font>");
					// An id counts as absent when it is null or "0". Level 3 is only checked when
					// level 2 is present, so DUODUO_ID_2 "0" with DUODUO_ID_3 "123" still shows
					// info_party2.
					if(lv2_id!=null && !"0".equals(lv2_id)){
						if(lv3_id!=null && !"0".equals(lv3_id)){
							sj_me_reward_dier_content.setText(info_party);
						}else{
							sj_me_reward_dier_content.setText(info_party3);
						}
					}else{
						sj_me_reward_dier_content.setText(info_party2);
					}

				} else {
					// Covers a null list and any STATE other than "0002"; the overlay is already
					// hidden, so no reload box is offered.
					Toast.makeText(getApplicationContext(), "没有数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

		};
	};
}
