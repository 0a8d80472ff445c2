/*
 * Application subclass that holds process-wide state: the running instance and context in static
 * fields, screen-derived pixel sizes and public boolean flags as statics, a list of registered
 * activities, and per-instance payment and order values. onCreate records the instance and
 * context, and init must run after it because it reads sContext. init migrates one stored login
 * preference, logs out when the activation value from Utils is empty, sets up Universal Image
 * Loader, Fresco and OkGo, and computes layout sizes in which width is always the shorter screen
 * side. The database helper is created lazily, and MultiDex is installed in attachBaseContext.
 */
package com.dd369.doying.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.dd369.doying.dbhelper.DDSqliteHelper;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.DensityUtils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set to the running application object in onCreate, and returned by getInstance.
     */
    private static MyApplication instance1;
    private DDSqliteHelper instance;
    /**
     * Activities registered through addActivity, which exit finishes together.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private com.dd369.doying.domain.PayBean payBean;
    private ABEBean abe;
    public static boolean DAIZHIFU = false;
    public static boolean EBIFLAG = false;
    public static boolean EJFFLAG = false;
    public static boolean CZFALG = false;
    public static boolean ABICHANGE = false;
    public static boolean orderChange= false;
    public static boolean WXZDPAY=false;
    public static boolean bsjRecharge=false;
    public static boolean CARTPROUDCUTL1=false;
    public static boolean CARTPROUDCUTL2=false;
    public static int CARTUPCOUNT=0;
    public static boolean UPDEALERS=false;
    public static boolean RATEUP=false;
    public static boolean UPDATAB=false;
    //屏幕宽
    public static int width;
    public static int px5;//5的margin
    public static int px16;//16的margin
    public static int px2;//2的margin
    public static int with2;//把屏幕宽分成俩份的那一份
    public static int with3;//把屏幕宽分成三份的那一份
    public static int with4;//把屏幕宽分成四份的那一份
    public static int RADITIMG;
    //屏幕高
    public static int height;


    public static int PX50;
    public static int px100;

    public static int itemWidth;
    private String order_id = "";

    public static MyApplication getInstance() {
        if (instance1 == null) {
            instance1 = new MyApplication();
        }
        return instance1;
    }

    public void addActivity(Activity activity) {
        // Walks backwards so removing by index does not shift entries that are still to be
        // checked; finishing activities are pruned before the new one is appended, and duplicates
        // are not checked.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (activityList.get(i).isFinishing()) {
                activityList.remove(i);
            }
        }
        activityList.add(activity);
    }

    //遍历所有Activity并finish
    public void exit() {
        // finish only asks each activity to close; the list is not cleared here, so entries stay
        // until a later addActivity prunes the finishing ones.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    static public Context sContext;
    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.sContext = this;
        instance1 = this;
    }
    public static void init(){
        SharedPreferences spf = sContext.getSharedPreferences(
                "loginInfo", Context.MODE_PRIVATE);
        // Only the exact stored value "0555" is rewritten; a missing key reads as the default and
        // is left unchanged.
        if ("0555".equals(spf.getString("PWD2", "0000"))) {
            SharedPreferences.Editor editor = spf.edit(); // 获取编辑器
            editor.putString("PWD2", "0212");
            editor.commit(); // 提交修改
        }

        String canActivateJxs = Utils.getCanActivateJxs(sContext.getApplicationContext());
        // An empty activation value forces a logout at start-up.
        if ("".equals(canActivateJxs)) {
            Utils.logout(sContext.getApplicationContext());
        }

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
        //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.empty_photo)
        //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
        //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .build();
        // The disk cache is capped at 50 MB (50*1024*1024 bytes) and 100 files, and every load
        // uses the display options built above by default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(sContext.getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)//缓存的文件数量
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
// 初始化组件
        Fresco.initialize(sContext);
        width = ScreenUtils.getScreenWidth(sContext);
        height = ScreenUtils.getScreenHeight(sContext);

        // Swaps the two values so a landscape start still yields portrait sizes; for example,
        // 1920x1080 becomes width 1080 and height 1920.
        if (width>height){//保证width为较短的一边
            int tmp=width;
            MyApplication.width=height;
            height=tmp;
        }
        px5=DensityUtils.dp2px(sContext,5f);//5的margin
        px16=DensityUtils.dp2px(sContext,16f);//16的margin
        px2=DensityUtils.dp2px(sContext,2f);//2的margin
        // With width 1080 and px5 15, with2 is (1080-15)/2 = 532 after integer division.
        with2=(width-px5)/2;//把屏幕宽分成俩份的那一份

        // One fifth of the short side, for example 1080/5 = 216.
        itemWidth=width/5;
        px100=DensityUtils.dp2px(sContext,100f);
        PX50=DensityUtils.dp2px(sContext,50f);
        // with3 subtracts two gaps and with4 subtracts three: with the same numbers, (1080-30)/3 =
        // 350 and (1080-45)/4 = 258.
        with3=(width-px5-px5)/3;
        with4= (width-px5-px5-px5)/4;
        // Splits into four what remains of the width after a 30 dp margin.
        RADITIMG=(width-DensityUtils.dp2px(sContext,30f))/4;
        OkGo.init((Application)sContext);
    }
    public DDSqliteHelper getDBManagerInstance() {
        if(instance==null){
            // Created on the first request and reused by every later call on this instance.
            instance=new DDSqliteHelper(this, 29);
        }
        return instance;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public com.dd369.doying.domain.PayBean getPayBean() {
        return payBean;
    }

    public void setPayBean(com.dd369.doying.domain.PayBean payBean) {
        this.payBean = payBean;
    }
   /**
    * Plain holder for three doubles and a flag that starts false; being a non-static inner class,
    * it needs a MyApplication instance to construct.
    */
   public class ABEBean{
    	public double a;
		public double b;
		public double e;
		public boolean s = false;
	}

	public ABEBean getAbe() {
		return abe;
	}

	public void setAbe(ABEBean abe) {
		this.abe = abe;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, loads the secondary dex files before any
		// start-up code needs classes from them.
		MultiDex.install(this);
	}
}
