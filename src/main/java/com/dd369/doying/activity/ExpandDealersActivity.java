/*
 * Shows the dealer screen, which has two panels chosen by the activation level stored for the
 * user. In the registration panel, submit posts a pay-info request and opens DealersPayActivity
 * with the reply. The expand panel draws a QR code of a referral link and opens a share panel when
 * the code is tapped. Row clicks write the chosen registration type into a one-element array
 * captured by initShow's listeners, and excueSub reads it later. The QR bitmap is built on a
 * worker thread, stored in the shared bitmap field and shown by hd1 on the main thread, while
 * iswork allows only one pay request at a time.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.RegisterPay;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扩展经销商
 *
 *
 */
public class ExpandDealersActivity extends Activity {
	private LinearLayout ll_regist_expand,ll_regist;
	private RelativeLayout rl_com,rl_high,rl_expand_com,rl_expand_high;
	private ImageButton top_back;
	private TextView top_text_center,tv_com_dir,tv_high_dir,tv_dir,tv_agree;
	private Button bt_sub;
	private ImageView iv_expand;
	private CheckBox cb_jxs;
	private ProgressBar pb_load;
	/**
	 * Edge length in pixels for the QR code; it stays 0 until onCreate converts 200dp, so a code
	 * can only be built after that.
	 */
	private int imgSize = 0;
	/**
	 * iswork is set by excueSub and cleared by both callbacks of getPayinfo, which blocks a second
	 * submit while a request is pending.
	 */
	private boolean iswork = false,firstshow = false;
    /**
     * Share controller that ShareUtils.setPlatforms configures once in onCreate; every share tap
     * reuses it.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private AlertDialog notifyDialog;
    /**
     * Builds the dialog lazily on first use and reuses it afterwards; the builder's fixed message
     * is replaced by msg before each show, so the caller's text is what appears.
     */
    private void showNotifyDialog(String msg) {
        if (notifyDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("提醒");
            builder.setMessage("该功能暂未开放");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            notifyDialog = builder.create();
        }
        notifyDialog.setMessage(msg);
        notifyDialog.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandingdealers);
		initView();
		ShareUtils.setPlatforms(mController);
		top_text_center.setText(R.string.sanji_string_text4);
		// 200dp in pixels, e.g. 600 at a density of 3, used as the QR code size.
		imgSize = DensityUtils.dp2px(getApplicationContext(), 200);
		// Clears the refresh flag so onResume only rebuilds the panel if the flag becomes true
		// after this point.
		MyApplication.UPDEALERS = false;
		initShow();
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		rl_expand_com.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The expand link is refused while the registration row is visible, so the user
				// must register first.
				if(ExpandDealersActivity.this.rl_com.getVisibility() == View.VISIBLE){
					showNotifyDialog("请您先注册成为经销商");
					return;
				}
				initbg();
				ExpandDealersActivity.this.rl_expand_com.setBackgroundResource(R.color.main_top_bg_active);
				ll_regist.setVisibility(View.GONE);
				// Drops the previous code and hides the image first; hd1 only shows the image
				// again once the worker thread has stored a new bitmap.
				bitmap = null;
				iv_expand.setVisibility(View.GONE);
				expanddir = 1;
				// The referral link carries the user's id from Utils.getdym and registerType=1;
				// flag 1 becomes the message's what value.
				runfun("http://m.shop.example/member/register/?fd="+Utils.getdym(getApplicationContext())+"&registerType=1",1);
			}
		});
		rl_expand_high.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showNotifyDialog("该功能暂未开放");
			}
		});
		iv_expand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Rebuilds the same link the QR code encodes and hands it as text to each
				// ShareUtils target, then removes two platforms and opens the share panel.
				String url = "http://m.shop.example/member/register/?fd="+Utils.getdym(getApplicationContext())+"&registerType=1";
				String _text = "欢迎注册优选经销商,介绍人:"+Utils.getdym(getApplicationContext())+"点我:"+url;
				ShareUtils.WXFXText(mController, ExpandDealersActivity.this,_text ,url , "优选经销商注册");
				ShareUtils.WXFXQ(mController, ExpandDealersActivity.this, _text, url);
				ShareUtils.QQFX(mController, ExpandDealersActivity.this,_text ,url);
				ShareUtils.QQQFX(mController, ExpandDealersActivity.this,_text ,url);
				ShareUtils.TXWB(mController, _text);
				ShareUtils.XLWB(mController, _text);
				ShareUtils.SMSFX(mController, _text);
				ShareUtils.EMAILFX(mController, _text);
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
				mController.openShare(ExpandDealersActivity.this, false);
			}
		});
		// commit writes synchronously on the main thread, storing a fixed marker under
		// jxs_activity in the JXSPAY preferences.
		SharedPreferences setDealers_pay = getSharedPreferences("JXSPAY", MODE_PRIVATE);
		SharedPreferences.Editor editor = setDealers_pay.edit();
		editor.putString("jxs_activity", "jxspay");
		editor.commit();
	}
	/**
	 * Written by the worker thread in runfun and read on the main thread by hd1; null means no
	 * code is ready to show.
	 */
	public Bitmap bitmap;
	private int expanddir = 0;
	
	/**
	 * Receives the message sent after the QR bitmap is built; it ignores what and shows the image
	 * whenever bitmap is non-null.
	 */
	private Handler hd1 = new Handler() {  
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
			if(null != bitmap){
				iv_expand.setImageBitmap(bitmap);
				iv_expand.setVisibility(View.VISIBLE);
			}
		};
	};
	/**
	 * Configures the panel from the activation level string. 0 hides the panel; 1 or 2 and 3 show
	 * both rows, with the common row selecting type 12 or 11 respectively; 4 hides the common row;
	 * any other value leaves visibility as it was. Each call makes a fresh pflag shared by that
	 * call's row and submit listeners, so a rerun resets the selection to 0.
	 */
	private void initShow() {
		String canActivateJxs = Utils.getCanActivateJxs(getApplicationContext());
		if("0".equals(canActivateJxs)){//0完全不能激活
			ll_regist_expand.setVisibility(View.GONE);
		}else if("1".equals(canActivateJxs) || "2".equals(canActivateJxs)){
			// An array lets the anonymous listeners change the selection; it starts at 0, which
			// getPayinfo maps to no dealer type if submit is pressed before a row.
			final int[] pflag = new int[1];
			ll_regist_expand.setVisibility(View.VISIBLE);
			rl_com.setVisibility(View.VISIBLE);
			rl_high.setVisibility(View.VISIBLE);
			tv_com_dir.setText(R.string.dealers_com_next);
			tv_high_dir.setText(R.string.dealers_high_next);
			rl_com.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					initbg();
					ExpandDealersActivity.this.rl_com.setBackgroundResource(R.color.main_top_bg_active);
					// Unchecks the agreement box whenever a type is chosen, so the agreement must
					// be accepted again.
					cb_jxs.setChecked(false);
					showhide(12);
					pflag[0] = 12;
				}
			});
			rl_high.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					showNotifyDialog("该功能暂未开放");
				}
			});
			tv_agree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popdilag();
				}
			});
			bt_sub.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					excueSub(pflag);
				}
			});
		}else if("3".equals(canActivateJxs)){//23(普通和超级)
			final int[] pflag = new int[1];
			ll_regist_expand.setVisibility(View.VISIBLE);
			rl_com.setVisibility(View.VISIBLE);
			rl_high.setVisibility(View.VISIBLE);
			tv_com_dir.setText(R.string.dealers_com);
			tv_high_dir.setText(R.string.dealers_high);
			rl_com.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					initbg();
					ExpandDealersActivity.this.rl_com.setBackgroundResource(R.color.main_top_bg_active);
					cb_jxs.setChecked(false);
					showhide(11);
					pflag[0] = 11;
				}
			});
			rl_high.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					showNotifyDialog("该功能暂未开放");
				}
			});
			tv_agree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popdilag();
				}
			});
			bt_sub.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					excueSub(pflag);
				}
			});
		}else if("4".equals(canActivateJxs)){//仅可以激活超级经销商
			final int[] pflag = new int[1];
			ll_regist_expand.setVisibility(View.VISIBLE);
			rl_com.setVisibility(View.GONE);
			rl_high.setVisibility(View.VISIBLE);
			tv_high_dir.setText(R.string.dealers_high_sub);
			rl_high.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					showNotifyDialog("该功能暂未开放");
				}
			});
			tv_agree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popdilag();
				}
			});
			bt_sub.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					excueSub(pflag);
				}
			});
		}
	}
	/**
	 * Rebuilds the panel once when the shared flag was raised while away, clearing it first so
	 * later resumes skip the rebuild.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(MyApplication.UPDEALERS){
			MyApplication.UPDEALERS = false;
			initShow();
		}
	}
	/**
	 * 确定按
	 * @param pflag
	 */
	private void excueSub(int[] pflag) {
		// A pending request is checked before the box; only when both checks pass is the lock
		// taken and the progress bar shown before the request.
		if(iswork){ToastUtil.toastMsg(getApplicationContext(), "网络忙");
		}else if(!cb_jxs.isChecked()){ToastUtil.toastMsg(getApplicationContext(), "请同意协议说明");
		}else{
			iswork = true;
			pb_load.setVisibility(View.VISIBLE);
			getPayinfo(pflag[0]);
		}
	}
	private void initView() {
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		ll_regist_expand = (LinearLayout) findViewById(R.id.ll_regist_expand);
		rl_com = (RelativeLayout) findViewById(R.id.rl_com);
		rl_high = (RelativeLayout) findViewById(R.id.rl_high);
		rl_expand_com = (RelativeLayout) findViewById(R.id.rl_expand_com);
		rl_expand_high = (RelativeLayout) findViewById(R.id.rl_expand_high);
		//经销商注册
		ll_regist =  (LinearLayout) findViewById(R.id.ll_regist);
		cb_jxs = (CheckBox) findViewById(R.id.cb_jxs);
		tv_dir = (TextView) findViewById(R.id.tv_dir);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		
		iv_expand = (ImageView) findViewById(R.id.iv_expand);
		tv_com_dir = (TextView) findViewById(R.id.tv_com_dir);
		tv_high_dir = (TextView) findViewById(R.id.tv_high_dir);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
	}
	/**
	 * Encodes data into a square black QR code imgSize pixels wide, passing the decoded icon_jxs
	 * bitmap as the logo argument; it runs on the worker thread.
	 */
	private Bitmap getImgBitmap(String data) {
		Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jxs);
		return QRCodeEncoder.syncEncodeQRCode(data,imgSize,Color.BLACK,bp);//Color.BLACK设置二维码的颜色
	}
	/**
	 * 二维码
	 * @param data
	 */
	public synchronized void runfun(final String data,final int flag){
		// The lock only covers starting the thread; encoding happens off the main thread, and the
		// message is taken from handler's pool but sent to hd1, so hd1 is the one that handles it.
		new Thread() {
			public void run() {
				bitmap = getImgBitmap(data);
				Message msg = handler.obtainMessage();
				msg.what = flag;
				hd1.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Shows the bitmap for what values 1 or 2 when one is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
			if(1 == type || 2 == type){
				if(null != bitmap){
					iv_expand.setImageBitmap(bitmap);
					iv_expand.setVisibility(View.VISIBLE);
				}
			}
		};
	};
	
	/**
	 * Hides the QR image and shows the registration panel; types 11 and 12 pick the common
	 * agreement text, 21 to 23 the high one, and other values keep the current text.
	 */
	private void showhide(int type) {
		iv_expand.setVisibility(View.GONE);
		ll_regist.setVisibility(View.VISIBLE);
		if(11 == type || 12 == type){//注册
			tv_agree.setText(R.string.dealers_com_agreement);
		}else if(21 == type || 22 == type || 23 == type){
			tv_agree.setText(R.string.dealers_high_agreement);
		}
	}
	/**
	 * 获取支付信息
	 * 明细
	 */
	private void getPayinfo(int type) {
		String url = "http://www.shop.example/mobile/new/register_wap.jsp?action=getPay";
		// Maps the selection to the request type and the registType passed on: 11 gives type 2 and
		// 4, 12 gives 0 and 4, 21 or 23 give 3 and 0, and 22 gives 1 and 0. Any other value, such
		// as the initial 0, sends type unchanged with -1.
		int jxstype = -1;
		if(type == 11){//普通入驻
			type = 2;jxstype = 4;
		}else if(type == 12){//普通订购
			type = 0;jxstype = 4;
		}else if(type == 21 || 23 == type){//超级高点订购
			type = 3;jxstype = 0;
		}else if(type == 22){//超级入驻
			type = 1;jxstype = 0;
		}
		final int finalJxstype = jxstype;
		PostRequest request = OkGo.post(url).params("duoduoId", Utils.getdym(getApplicationContext())).params("type",type);
		request.execute(new JsonCommCallback<RegisterPay>() {
			@Override
			public void onSuccess(RegisterPay response, Call call, Response response2) {
				// Only state 0002 opens the pay screen, with registType attached as text, e.g. "4"
				// for a common dealer; other states toast the server message.
				if ("0002".equals(response.STATE)) {
					response.registType = ""+ finalJxstype;
					Intent intent = new Intent(ExpandDealersActivity.this	,DealersPayActivity.class);
					intent.putExtra("bean", response);
					startActivity(intent);
				} else {
					ToastUtil.toastMsg(getApplicationContext(), response.MESSAGE);
				}
				// The lock and spinner are released on both success and error, so submit works
				// again afterwards.
				iswork = false;
				pb_load.setVisibility(View.GONE);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				iswork = false;
				pb_load.setVisibility(View.GONE);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
			}
		});
	}
	/**
	 * Resets all four rows to white so only the row tapped next ends up highlighted.
	 */
	private void initbg() {
		rl_com.setBackgroundResource(R.color.white);
		rl_high.setBackgroundResource(R.color.white);
		rl_expand_com.setBackgroundResource(R.color.white);
		rl_expand_high.setBackgroundResource(R.color.white);
	}
	/**
	 * 弹出对话框dealers_agreement
	 */
	private void popdilag() {
		View viewt = LayoutInflater.from(this).inflate(R.layout.dialog_webview,null);
		final WebView wv_detail = (WebView) viewt.findViewById(R.id.wv_detail);
		ProgressBar pb_show = (ProgressBar) viewt.findViewById(R.id.pb_web_load);
		Button bt_close = (Button) viewt.findViewById(R.id.bt_close);
		final ListDialog dialogg = new ListDialog.Builder(this).listDialog(viewt);
		dialogg.show();
		// The dialog is three quarters of the stored screen height, e.g. 1440 for 1920; the window
		// attributes are changed after show.
		int heithtall = MyApplication.height * 3 / 4;
		WindowManager.LayoutParams p = dialogg.getWindow().getAttributes();
		p.height = heithtall;
		dialogg.getWindow().setAttributes(p);
		initWebView(wv_detail,pb_show,"http://m.shop.example/member/jxsContract.jsp");
		dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {//dialog->销毁时，webview也要销毁
					public void onDismiss(DialogInterface dialog) {
						if (null != wv_detail) {
							wv_detail.stopLoading();
							wv_detail.removeAllViews();
							wv_detail.destroy(); 
						}
					}
				});
		bt_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogg.disMiss();
			}
		});
	}
	/**
	 * 初始化数据展示的WebView设置
	 * @param wv_detail wv大类
	 */
	public void initWebView(WebView wv_detail,final ProgressBar pb_show,String htmldata) {
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_back = (ImageButton) findViewById(R.id.top_back);
		wv_detail.setFocusable(false);
		// A string matching an http, https or ftp address with a host name or IPv4, optional port
		// and path is loaded as a page; anything else is rendered as HTML markup with no base URL.
		if(htmldata.trim().matches("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")){
			wv_detail.loadUrl(htmldata);
		}else{
			wv_detail.loadDataWithBaseURL(null, htmldata, "text/html", "utf-8", null);
		}
		WebSettings webSettings = wv_detail.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true); //webview 适应屏幕
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
		webSettings.setBlockNetworkImage(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_detail.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and otherwise shows the current percentage.
				if (newProgress == 100) {
					pb_show.setVisibility(View.GONE);
				} else {
					pb_show.setVisibility(View.VISIBLE);
					pb_show.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}
}
