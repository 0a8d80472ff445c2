/*
 * Shows one news item in a WebView. onCreate takes the "message" extra as the content id and
 * builds the detail request. It shows a progress dialog and calls getDate, which passes a
 * main-thread Handler to NetUtils.getHttp. That Handler parses the JSON reply, puts TITLE in the
 * title bar and loads CONTENT as styled HTML. The returned HttpHandler is kept in htpH so
 * onDestroy can cancel it. getDatemassage is a separate path that turns the pieces in strsplit
 * into image and text child views of the same WebView.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.HomeNewMessageRoot;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页最新消息详情
 *
 */
public class HomeNewMessage extends Activity {

	private ImageView person_title_return;//标题栏返回
	private ImageView pro_sharde;//首页最新消息分享按钮
	private TextView  person_title_text;//首页最新消息标题栏的标题
	private ProgressDialog dialog;
    private WebView prodir_linear;//显示详情内容的主界面
	private ProgressDialog pd;
	private HttpHandler<String> htpH;
	/**
	 * Starts as an empty array, not null, so getDatemassage passes its null check, loops zero
	 * times and only shows and hides its dialog.
	 */
	private String[] strsplit = {};
	/**
	 * Nothing in this class assigns it; it is passed unchanged to NetUtils.getHttp.
	 */
	private HttpUtils httpUtils = null;
	/**
	 * Holds the item parsed from the last reply with STATE "0002"; it stays null until then.
	 */
	private HomeNewMessageRoot roots = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homenewmessage);
		//退出
		person_title_return=(ImageView)findViewById(R.id.person_title_return);
        person_title_text = (TextView)findViewById(R.id.person_title_text);
        pro_sharde = (ImageView)findViewById(R.id.pro_sharde);
        // The share button is hidden on this screen.
        pro_sharde.setVisibility(View.GONE);
        person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //初始化详情的主界面
        prodir_linear = (WebView)findViewById(R.id.prodir_linear);
        //设置编码格式
        prodir_linear.getSettings().setDefaultTextEncodingName("utf-8");
        //允许加载网络图片
        prodir_linear.getSettings().setBlockNetworkImage(false);
        //启用JavaScript
        prodir_linear.getSettings().setJavaScriptEnabled(true);
        // This is the content id appended as contId; if the extra is absent, string concatenation
        // appends the text "null".
        String message = getIntent().getStringExtra("message");
        String Surl1="http://www.app-host.example/mobile/new/info_mobile.jsp?action=view&duoduoId=264425&contId="+message;
        // The dialog is shown before the request starts, and every branch of the reply handler
        // dismisses it.
        pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        pd.show();
        getDate(Surl1);
        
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
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the reply handler from touching views and the dialog after the activity
		// is gone.
		if (htpH != null) {
			htpH.cancel();
		}
	}
	/**
	 * new Handler() binds to the Looper of the calling thread, the main thread when called from
	 * onCreate, so handleMessage can update views. The reply arrives with what set to SUCESS, FAIL
	 * or EXCEP.
	 */
	private void getDate(String surl){
		htpH = NetUtils.getHttp(httpUtils, surl, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.SUCESS:
					// msg.obj carries the response body as a String, matching the String.class
					// passed to getHttp.
					String result = (String)msg.obj;
					try {
						JSONObject ob = new JSONObject(result);
						String stats = ob.getString("STATE").trim();
						// Only STATE "0002" is shown; any other state just dismisses the dialog
						// and leaves the screen empty with no toast.
						if("0002".equals(stats)){
							JSONArray roo = ob.getJSONArray("root");
							// Only the first element of root is read. If any key below is missing,
							// getString throws, and the catch shows the failure toast.
							JSONObject rooobb = roo.getJSONObject(0);
							roots = new HomeNewMessageRoot();
							roots.SUMMARY=rooobb.getString("SUMMARY").trim();
							roots.AUTHOR=rooobb.getString("AUTHOR").trim();
							roots.DUODUO_ID=rooobb.getString("DUODUO_ID").trim();
							roots.MENU_ID=rooobb.getString("MENU_ID").trim();
							roots.INFOKEY=rooobb.getString("INFOKEY").trim();
							roots.TITLE=rooobb.getString("TITLE").trim();
							roots.PIC_URL2=rooobb.getString("PIC_URL2").trim();
							roots.ID=rooobb.getString("ID").trim();
							roots.MODEL_TYPE=rooobb.getString("MODEL_TYPE").trim();
							roots.CREATE_TIME=rooobb.getString("CREATE_TIME").trim();
							roots.PIC_URL=rooobb.getString("PIC_URL").trim();
							roots.UPDATE_TIME=rooobb.getString("UPDATE_TIME").trim();
							roots.CONTENT=rooobb.getString("CONTENT").trim();
							person_title_text.setText(roots.TITLE);
							
							//加入样式，并把相对图片路径换成完整地址
					       String text="<style> .gsjj_da_li2 img{ width:100%; height: auto ; padding:5px;} li{list-style:none;} </style>  "+roots.CONTENT.replace("/images", " http:\\www.app-host.example/images");
					      // A null base URL means the HTML has no origin to resolve relative paths
					      // against.
					      prodir_linear.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
					       
						}
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						e.printStackTrace();
						Toast.makeText(HomeNewMessage.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
				// FAIL and EXCEP share the dismiss, then each picks its own toast by msg.what.
				case NetUtils.EXCEP:
						pd.dismiss();
						if(msg.what==NetUtils.FAIL){
							Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						}
						if(msg.what==NetUtils.EXCEP){
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					break;

				}
			}
		}, String.class);
				
	}

	/**
	 * 将拆分出的文字和网络图片逐项显示在界面上
	 */
	private void getDatemassage() {

		// 判断是否有网络
		if (!Utils.ischeckConnection(getBaseContext())) {
			Toast.makeText(HomeNewMessage.this, "网络异常,请检查", Toast.LENGTH_SHORT).show();
			return;
		}

		// 代表没有数据，将不同类型文字和网络图片区分出来并展示在界面上
		if (strsplit == null) {
			return;
		}
		final int plen = strsplit.length;

		// 加载进度条
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		dialog.setTitle("温馨提示");
		dialog.setCancelable(false);
		dialog.setMessage("正在加载,请稍等...");
		dialog.show();
		Toast.makeText(getBaseContext(), "正在加载", Toast.LENGTH_SHORT).show();
		// 清空已有内容
		prodir_linear.removeAllViews();

		// A delay of 0 queues the loop behind the current main-thread work, so the dialog is shown
		// before the views are built.
		new  Handler().postDelayed(new Runnable() {
			public void run() {
				
				for (int i = 0; i < plen; i++) {

					// Each piece is trimmed and stripped of "&nbsp;" before it is classified.
					String value = strsplit[i].trim();
					if (value.contains("&nbsp;")) {// 防止出现空格
						value = value.replace("&nbsp;", "");
					}

					// Case 1: the whole piece is an image path, starting with "http" or "/images"
					// and ending in .jpg, .png or .gif. For example, "/images/a.png" is loaded
					// from the site host plus "/images/a.png".
					if ((value.startsWith("http") && (value.endsWith(".jpg")
							|| value.endsWith(".png") || value.endsWith(".gif")))
							|| (value.startsWith("/images") && (value.endsWith(".jpg")
									|| value.endsWith(".png") || value.endsWith(".gif")))) {//根据图片格式去判断是否是图片
						// 网络图片
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

						View view1 = View.inflate(getBaseContext(),
								R.layout.item_imageview, null);
						view1.setLayoutParams(params);
						ImageView prodir_image = (ImageView) view1
								.findViewById(R.id.prodir_image);
						if (value != null && !"".equals(value)) {
							if (value.startsWith("/images")) {
								Picasso.with(HomeNewMessage.this)
										.load("http://www.app-host.example" + value)
										.into(prodir_image);
								prodir_linear.addView(view1);
							} else {
								Picasso.with(HomeNewMessage.this)
										.load(value).into(prodir_image);
								prodir_linear.addView(view1);
							}
						}
					} else if (value.contains("http")
							&& value.contains("/images")) {
						if (value.contains("http") || value.contains("/images")) {
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);

							View view1 = View.inflate(getBaseContext(),
									R.layout.item_imageview, null);
							view1.setLayoutParams(params);
							ImageView prodir_image = (ImageView) view1
									.findViewById(R.id.prodir_image);
							if (value != null && !"".equals(value)) {
								if (value.contains("/images")) {
									Picasso.with(HomeNewMessage.this).load(
											"http://www.app-host.example"
													+ value.substring(value.indexOf("/images")))
											.into(prodir_image);
									prodir_linear.addView(view1);
								} else {
									Picasso.with(HomeNewMessage.this)
											.load(value).into(prodir_image);
									prodir_linear.addView(view1);
								}
							}
						}
					} else {
						// 纯文字
						TextView textview = new TextView(HomeNewMessage.this);
						textview.setText(value);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						textview.setTextSize(16);
						textview.setPadding(5, 5, 5, 5);
						textview.setGravity(Gravity.LEFT);
						prodir_linear.addView(textview);
					}
					
				}
				// Dismissed only after every piece has been added.
				dialog.dismiss();//隐藏加载的进度条
				
			}
		}, 0);

	}
}
