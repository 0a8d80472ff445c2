/*
 * Shows one shop's detail screen from the BSJShopinfo passed in the "bean" extra. On create it
 * starts three HTTP GETs with GBK-decoded responses: introduction, details (phone, address, logo
 * and two QR images) and group membership. The group result reaches the UI through the Handler as
 * codes 0–4, which decide whether the group row shows and where it leads. Tapping a QR image
 * builds share text and a link, adds the logged-in user's id from "loginInfo" when present, and
 * opens the Umeng share panel. The download button checks the shop id, network, storage and loaded
 * details, picks an APK URL and, with storage permission granted, downloads it with OkGo and hands
 * the file to ApkUtils for install; the fields path and ddid carry that choice across the
 * permission callback.
 */
package com.dd369.doying.bsj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.liren.BsjIndexActivityNew;
import com.dd369.doying.bsj.liren.ShopListActivity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BsjDirInfo;
import com.dd369.doying.domain.BsjDirListInfo;
import com.dd369.doying.domain.BsjErjiInfo;
import com.dd369.doying.domain.BsjPro;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.utils.ApkUtils;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BsjInfoActivity extends Activity implements
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    public static final String DOWNLOAD_FOLDER_NAME = "shopmall";
    /**
     * Request code for the storage permission request in excuseFun; onPermissionsGranted acts only
     * when it sees this same code.
     */
    private static final int WRITE_PHONE_STATE = 220;

    private TextView shangjia_personphone, shangjia_address,
            shangjia_personintroduce, shop_group_text;
    private LinearLayout shangjia_personphone_lin, shangjia_qrcode,
            shop_isgroup_js;
    private Button bsj_appdown;
    /**
     * First row of the details response. It stays null until getDataPersonDetailed succeeds, and
     * while it is null the download button reports that no app exists.
     */
    private BsjDirInfo sjPersonInfo = null;
    /**
     * Both come from the intent bean: ddid goes into every request URL and the downloaded file
     * name, and rn is passed on unchanged as IND_ID to the group screens.
     */
    private String ddid = "", rn;
    private String urlPath = "";

    private ImageView QRCode, QRCode2;
    private BitmapUtils bit;
    private ProgressDialog pd;

    /**
     * One share service for the whole activity; both QR click handlers register platforms on it
     * and open its panel.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private LinearLayout map;
    private TextView title;
    // 当前url
    private String path = "";
    /**
     * Used only by sendApk. It is set in onCreate and cleared after one successful generation
     * request, so later QRCode shares in this activity skip the request.
     */
    HttpUtils htp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsjinfo);
        shangjia_personphone_lin = (LinearLayout) findViewById(R.id.shangjia_personphone_lin);
        shangjia_qrcode = (LinearLayout) findViewById(R.id.shangjia_qrcode);
        shop_isgroup_js = (LinearLayout) findViewById(R.id.shop_isgroup_js);//是否是集团
        shop_group_text = (TextView) findViewById(R.id.shop_group_text);//是否是集团旗下文字
        Intent intent = getIntent();
        // The extra must be present and SHOP_NAME must be non-null, or the next lines throw before
        // the layout is wired.
        BSJShopinfo bsjinfo = (BSJShopinfo) intent.getSerializableExtra("bean");
        ddid = bsjinfo.DUODUO_ID;
        rn = bsjinfo.IND_ID;
        String shopname = bsjinfo.SHOP_NAME.trim();
        MyApplication.getInstance().addActivity(this);
        htp = new HttpUtils();
        // Server responses are decoded as GBK, and every request in this class configures the same
        // charset.
        htp.configResponseTextCharset("GBK");

        logo_search = (ImageView) findViewById(R.id.logo_search);
        shangjia_personphone = (TextView) findViewById(R.id.shangjia_personphone);
        bsj_appdown = (Button) findViewById(R.id.bsj_appdown);
        shangjia_personphone_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = shangjia_personphone.getText().toString()
                        .trim();

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneNumber));

                // Opens the dialer with the number shown on screen; whatever text the phone view
                // holds at tap time is dialled.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        bsj_appdown.setOnClickListener(downlisteren);
        shangjia_address = (TextView) findViewById(R.id.shangjia_address);
        shangjia_personintroduce = (TextView) findViewById(R.id.shangjia_personintroduce);
        map = (LinearLayout) findViewById(R.id.shop_map);
        title = (TextView) findViewById(android.support.v4.R.id.title);
        QRCode = (ImageView) findViewById(R.id.QRCode);
        QRCode2 = (ImageView) findViewById(R.id.QRCode2);
        bit = new BitmapUtils(getApplicationContext());

        // Download-page link for this shop alone, without a referring user.
        urlPath = "http://www.shopmall.example/shopmobile/new/download_mobile.jsp?duoduoId="
                + ddid;

        QRCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "loginInfo", Context.MODE_PRIVATE);
                // "0" is the default when nobody has logged in; both QR handlers treat null or "0"
                // as logged out.
                String duoduoIdPre = sharedPreferences.getString("DUODUO_ID",
                        "0");

                // Carries both ids, e.g. user 5 and shop 100 give
                // "...duoduoId=5&shop_duoduoId=100".
                String downloadUrl = "http://www.shopmall.example/shopmobile/new/download_mobile.jsp?duoduoId="
                        + duoduoIdPre + "&shop_duoduoId=" + ddid;

                // Parts of the share text are joined with "|", and the link is always the last
                // part unless an invitation code is appended below.
                String text = "【" + shopname
                        + "】消费送E点，E点免费换商品，快快行动吧|" + downloadUrl;
                // A logged-out user only sees a notice; execution then falls through, so the share
                // panel still opens with text that has no invitation code.
                if (duoduoIdPre == null || "0".equals(duoduoIdPre)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            BsjInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT);// 选择背景和动画样式
                    builder.setTitle("提示");
                    builder.setMessage("还没有登陆,登陆分享有奖励");
                    builder.setPositiveButton("知道了~",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    builder.create().show();
                } else {
                    // A logged-in user gets their id appended as the invitation code, and the
                    // server is asked to build an APK for this user and shop.
                    text += "|注册邀请码(介绍人多赢码)：" + duoduoIdPre;
                    // 生成apk安装包
                    if (htp != null) {
                        sendApk(duoduoIdPre, ddid);
                    }
                }

                // Each platform gets the same text; the first four also get the link, the others
                // receive the text alone.
                ShareUtils.WXFX(mController, BsjInfoActivity.this, text,
                        downloadUrl);
                ShareUtils.WXFXQ(mController, BsjInfoActivity.this, text,
                        downloadUrl);
                ShareUtils.QQFX(mController, BsjInfoActivity.this, text,
                        downloadUrl);
                ShareUtils.QQQFX(mController, BsjInfoActivity.this, text,
                        downloadUrl);
                ShareUtils.TXWB(mController, text);
                ShareUtils.XLWB(mController, text);
                ShareUtils.SMSFX(mController, text);
                ShareUtils.EMAILFX(mController, text);
                // These two platforms are removed from the panel before it opens.
                mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
                        SHARE_MEDIA.DOUBAN);
                mController.openShare(BsjInfoActivity.this, false);
            }
        });

        QRCode2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "loginInfo", Context.MODE_PRIVATE);
                String duoduoIdPre = sharedPreferences.getString("DUODUO_ID",
                        "0");
                // This local link hides the field of the same name and points to the mobile shop
                // page rather than the download page.
                String urlPath = "http://m.shopmall.example/dybindex/" + ddid;
                String text = "【" + shopname
                        + "】消费送E点，E点免费换商品，快快行动吧|" + urlPath;
                if (duoduoIdPre == null || "0".equals(duoduoIdPre)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            BsjInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT);// 选择背景和动画样式
                    builder.setTitle("提示");
                    builder.setMessage("还没有登陆,登陆分享有奖励");
                    builder.setPositiveButton("知道了~",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    builder.create().show();
                } else {
                    text += "/.tjm" + duoduoIdPre + "|注册邀请码(介绍人多赢码)："
                            + duoduoIdPre;

                    // The referrer suffix goes into both text and link, e.g. shop 100 and user 5
                    // give ".../dybindex/100/.tjm5".
                    urlPath = "http://m.shopmall.example/dybindex/" + ddid
                            + "/.tjm" + duoduoIdPre;
                }

                ShareUtils.WXFX(mController, BsjInfoActivity.this, text,
                        urlPath);
                ShareUtils.WXFXQ(mController, BsjInfoActivity.this, text,
                        urlPath);
                ShareUtils.QQFX(mController, BsjInfoActivity.this, text,
                        urlPath);
                ShareUtils.QQQFX(mController, BsjInfoActivity.this, text,
                        urlPath);
                ShareUtils.TXWB(mController, text);
                ShareUtils.XLWB(mController, text);
                ShareUtils.SMSFX(mController, text);
                ShareUtils.EMAILFX(mController, text);
                mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
                        SHARE_MEDIA.DOUBAN);
                mController.openShare(BsjInfoActivity.this, false);

            }
        });
        PushAgent.getInstance(this).onAppStart();
        map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjInfoActivity.this,
                        BsjMapActivity.class);
                // Hands the same bean on to the map screen, which reads it under the same key.
                intent.putExtra("bean", bsjinfo);
                startActivity(intent);
            }
        });
        //获取个人信息
        getData(ddid);
    }

    /**
     * 发送给服务器现成apk
     */
    private void sendApk(String duoduoIdPre, String ddid2) {
        // Asks the server to generate an APK tied to this shop and user; the response body is not
        // read.
        String urlPath = "http://www.shopmall.example/" + "/shopmobile/new/genapk_mobile.jsp?shop_duoduoId="
                + ddid2 + "&duoduoId=" + duoduoIdPre;
        htp.send(HttpRequest.HttpMethod.GET, urlPath, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Clearing the field makes the htp != null guard in the QRCode handler skip any
                // further request.
                htp = null;
            }

            // On failure the field stays set, so the next share tap sends the request again.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause must stay paired for the timing
        // to count.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the home entry as a submenu in group 2, order 1.
        menu.addSubMenu(2, R.id.action_shouye, 1, R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_shouye) {// 首页
            Intent intent = new Intent(BsjInfoActivity.this,
                    IndexMainActivity.class);
            // CLEAR_TOP finishes the activities above an existing IndexMainActivity in the task,
            // so this returns to it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one progress dialog and starts all three requests at once without waiting between
     * them. The introduction and details callbacks both dismiss the dialog, so it closes when the
     * first of them finishes; the group check never touches it.
     */
    private void getData(String ddid) {

        pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        pd.show();
        // The two URLs differ only in the single parameter: introduce for the text, my for the
        // details.
        String introUrl = "http://www.shopmall.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=introduce&duoduoId="
                + ddid;
        String url = "http://www.shopmall.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId="
                + ddid;
        //先获取个人介绍
        getDatePersonintroduce(introUrl);
        //获取个人详情
        getDataPersonDetailed(url);
        //判断是否是集团
        getIsGroup();
    }

    private void getDatePersonintroduce(String introUrl) {
        HttpUtils htp = new HttpUtils();
        htp.configResponseTextCharset("GBK");
        htp.send(HttpRequest.HttpMethod.GET, introUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    BsjPro bsjpro = gson.fromJson(result, BsjPro.class);
                    String State = bsjpro.STATE;
                    // "0002" is the only state treated as success, for this request and the other
                    // two.
                    if ("0002".equals(State)) {
                        // Kept final so the click listener can open the full text in
                        // ShopnItroduceActivity.
                        final String introduce = bsjpro.INTRODUCE;

                        shangjia_personintroduce.setText(introduce);
                        shangjia_personintroduce
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                ShopnItroduceActivity.class);
                                        intent.putExtra("introduce", introduce);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // For any other state the server's own message is shown.
                        String MESSAGE = bsjpro.MESSAGE;
                        ToastUtil
                                .toastshow1(getApplicationContext(), MESSAGE);
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    ToastUtil.toastshow1(getApplicationContext(),
                            "获取数据失败,请重试");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");
            }
        });
    }

    private void getDataPersonDetailed(String url) {
        HttpUtils htp = new HttpUtils();
        htp.configResponseTextCharset("GBK");
        htp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    BsjDirListInfo dirlist = gson.fromJson(result,
                            BsjDirListInfo.class);
                    String State = dirlist.STATE;
                    if ("0002".equals(State)) {
                        // The QR area shows only on success; every failure path below hides it.
                        shangjia_qrcode.setVisibility(View.VISIBLE);
                        ArrayList<BsjDirInfo> lists = dirlist.root;
                        // Only the first row is used; an empty list throws here and reaches the
                        // catch, which hides the QR area.
                        sjPersonInfo = lists.get(0);

                        shangjia_personphone.setText(sjPersonInfo.MOBILE_DL);
                        shangjia_address.setText(sjPersonInfo.ADDRESS_DL);
                        // Server paths that start with "/" get the site host in front, e.g.
                        // "/upload/a.png" becomes the host plus "/upload/a.png"; other values are
                        // used as they are.
                        String logourl = "" + sjPersonInfo.FILEPATH;
                        if (logourl != null && logourl.startsWith("/")) {
                            logourl = "http://www.shopmall.example" + logourl;
                        }

                        bit.display(logo_search, logourl);

                        String QRcodeUrl = "" + sjPersonInfo.ERWEIMA_PATH;
                        String QRcodeUrl2 = "" + sjPersonInfo.MDYB_ERWEIMA_PATH;
                        if (QRcodeUrl != null && QRcodeUrl.startsWith("/")) {
                            QRcodeUrl = "http://www.shopmall.example" + QRcodeUrl;
                        }
                        if (QRcodeUrl2 != null && QRcodeUrl2.startsWith("/")) {
                            QRcodeUrl2 = "http://www.shopmall.example" + QRcodeUrl2;
                        }
                        // BitmapUtils loads the two QR images asynchronously into the views; these
                        // images are the share targets of the two click handlers.
                        bit.display(QRCode, QRcodeUrl);
                        bit.display(QRCode2, QRcodeUrl2);

                        shangjia_personphone.setText(sjPersonInfo.MOBILE_DL);
                        shangjia_address.setText(sjPersonInfo.ADDRESS_DL);

                    } else {
                        ToastUtil.toastshow1(getApplicationContext(),
                                dirlist.MESSAGE.trim());
                        shangjia_qrcode.setVisibility(View.GONE);
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    shangjia_qrcode.setVisibility(View.GONE);
                    ToastUtil.toastshow1(getApplicationContext(),
                            "获取数据失败,请重试");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                shangjia_qrcode.setVisibility(View.GONE);
                ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");
            }
        });
    }

    /**
     * Views of the download progress dialog; they are built once in onBefore of downFile and
     * reused by later downloads.
     */
    private ImageView logo_search;
    private View view1;
    private ProgressBar pb;
    private TextView tv_pg, tv_size;
    private AlertDialog dialog;
    // 点击下载按钮
    View.OnClickListener downlisteren = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Refuses to download without a real shop id, since the id is part of both the URL and
            // the file name.
            if (ddid == null || "".equals(ddid) || "0".equals(ddid)) {
                ToastUtil.toastshow1(getApplicationContext(), "获取数据失败");
                return;
            }

            // 判断连接，判断sdcard
            if (!Utils.ischeckConnection(getApplicationContext())) {
                ToastUtil.toastshow1(getApplicationContext(),
                        "网络连接异常");
                return;
            }
            if (!checkSDCardIsAvailable()) {
                ToastUtil.toastshow1(getApplicationContext(),
                        "外部存储空间不可用，请检查后再试");
                return;
            }

            // An empty QR path, including the case where details have not loaded, is taken to mean
            // no app exists for this shop.
            String ERWEIMA_PATH = sjPersonInfo == null || sjPersonInfo.ERWEIMA_PATH == null ? "" : sjPersonInfo.ERWEIMA_PATH.trim();
            if (ERWEIMA_PATH == null || "".equals(ERWEIMA_PATH)) {
                ToastUtil.toastshow1(getApplicationContext(),
                        "该app暂时不存在");
                return;
            } else {
                path = "http://www.shopmall.example/download/?info=DYB.apk";
                // Shop "268268" downloads the shared DYB.apk; any other shop gets its own file,
                // e.g. ddid 100 gives "info=100DYB.apk".
                if (!"268268".equals(ddid)) {
                    path = "http://www.shopmall.example/download/?info=" + ddid
                            + "DYB.apk";
                }
            }

            // The local name is always ddid + "DYB.apk", even when the generic server file is
            // fetched.
            final String DOWNLOAD_FILE_NAME = ddid + "DYB.apk";
            // 判断网络
            int netWorkType = Utils.checkedNetWorkType(getApplicationContext());
            // Only type 1 starts the download at once; any other value first shows a dialog
            // recommending Wi-Fi, and the download starts only on confirm.
            if (netWorkType == 1) {
                excuseFun(path, DOWNLOAD_FILE_NAME);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(BsjInfoActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT);// 选择背景和动画样式
                builder.setTitle("提示");
                builder.setMessage("建议WIFI下下载,数据包比较大");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (sjPersonInfo != null) {
                                    sjPersonInfo.TITLE.trim();
                                }
                                // 下载文件
                                excuseFun(path, DOWNLOAD_FILE_NAME);

                            }
                        });
                // Cancel only closes the dialog.
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });

                builder.create().show();
            }

        }

    };
    /**
     * Created while the activity is constructed, so it runs on the main thread and can touch
     * views. Codes: 0 shop is itself a group, 1 no parent group, 2 has a parent group with details
     * under "info", 3 parse failure, 4 network failure; 1, 3 and 4 all hide the row.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0://在集团下
                    shop_isgroup_js.setVisibility(View.VISIBLE);
                    shop_group_text.setText("集团旗下商家");
                    shop_isgroup_js.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 集团下的集团商家
                            Intent intent = new Intent(BsjInfoActivity.this, ShopListActivity.class);
                            // The group's own shop list gets this shop's id and rn.
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", rn);

                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    shop_isgroup_js.setVisibility(View.GONE);
                    break;
                case 2:
                    BsjErjiInfo bsjerji = (BsjErjiInfo) bundle.getSerializable("info");
                    String groupname = bsjerji.GROUPNAME;//挂靠的集团商家
                    final String city = bsjerji.CITY;
                    final String address = bsjerji.ADDRESS;
                    final String duoid = bsjerji.FATHER_DUODUO_ID;
                    if (groupname != null && !"".equals(groupname)) {
                        // Removes the word 属下 from the parent's name, e.g. "X属下" is shown as
                        // "X集团旗下".
                        groupname = groupname.replace("属下", "");
                    }
                    final String shopName = groupname;
                    shop_isgroup_js.setVisibility(View.VISIBLE);
                    shop_group_text.setText(shopName + "集团旗下");
                    shop_isgroup_js.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BsjInfoActivity.this, BsjIndexActivityNew.class);
                            // Builds a minimal bean for the parent shop from the response, using
                            // FATHER_DUODUO_ID as its id and keeping this shop's rn. It is passed
                            // under "alltypes", not "bean".
                            BSJShopinfo bsj = new BSJShopinfo();
                            bsj.SHOP_NAME = shopName;
                            bsj.DUODUO_ID = duoid;
                            bsj.CITY = city;
                            bsj.ADDRESS = address;
                            bsj.IND_ID = rn;
                            intent.putExtra("alltypes", bsj);
                            startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    shop_isgroup_js.setVisibility(View.GONE);
                    break;
                case 4:
                    shop_isgroup_js.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    public boolean checkSDCardIsAvailable() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将url编码为GB2312的格式
     */
    public String encodeGB(String url) {
        String complexurl[] = url.split("/");
        for (int i = 1; i < complexurl.length; i++) {
            try {
                complexurl[i] = URLEncoder.encode(complexurl[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            complexurl[0] += "/" + complexurl[i];
        }
        // URLEncoder writes spaces as "+", which this turns into "%20"; a literal "+" in an
        // encoded segment has already become "%2B".
        complexurl[0] = complexurl[0].replaceAll("\\+", "%20");
        return complexurl[0];
    }

    /**
     * 验证该商家是否在集团旗下
     */
    public void getIsGroup() {
        HttpUtils htp = new HttpUtils();
        htp.configResponseTextCharset("GBK");
        String IsGroupurl = "http://www.shopmall.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=isGroup&duoduoId="
                + ddid;
        htp.send(HttpRequest.HttpMethod.GET, IsGroupurl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    BsjErjiInfo bsjerji = gson.fromJson(result, BsjErjiInfo.class);
                    String state = bsjerji.STATE;
                    String MESSAGE = bsjerji.MESSAGE;
                    // "1" means this shop is itself a group shop; GROUPNAME holds the parent
                    // group's name.
                    String isGroup = bsjerji.ISGROUP;//1,说明该商家是集团商家
                    String groupname = bsjerji.GROUPNAME;//挂靠的集团商家

                    // Any state other than "0002" sends no message, so the row keeps its layout
                    // default.
                    if ("0002".equals(state)) {
                        if ("1".equals(isGroup)) {
                            android.os.Message message = handle.obtainMessage(0);
                            handle.sendMessage(message);
                        } else {
                            // Only an exactly empty name sends code 1; any other value sends code
                            // 2 with the whole parsed object in the bundle.
                            if ("".equals(groupname)) {
                                android.os.Message message = handle.obtainMessage(1);
                                handle.sendMessage(message);
                            } else {
                                android.os.Message message = handle.obtainMessage(2);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", bsjerji);
                                message.setData(bundle);
                                handle.sendMessage(message);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Parse errors send code 3, which hides the row.
                    android.os.Message message = handle.obtainMessage(3);
                    handle.sendMessage(message);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure sends code 4, which also hides the row.
                android.os.Message message = handle.obtainMessage(4);
                handle.sendMessage(message);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static final int RC_SETTINGS_SCREEN = 125;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions can report a partial grant, so both storage permissions are checked
        // again. The file name is rebuilt from ddid the same way the download button builds it,
        // and path still holds the URL chosen there.
        if (requestCode == WRITE_PHONE_STATE && EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downFile(path, ddid + "DYB.apk");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Picks the wording of the denial dialog: 1 is the storage text, 2 the location text, any
     * other value shows nothing. excuseFun sets it to 1.
     */
    private int excusePers = 0;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A dialog shows only when a permission is permanently denied; an ordinary denial does
        // nothing, and the user can tap download again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String string = getString(R.string.app_name_file);
            String string1 = getString(R.string.app_rationale_phone_satate);
            String string2 = getString(R.string.app_rationale_phone_satate_dir);
            String string3 = getString(R.string.app_rationale_phone_satate_location);
            if (excusePers == 1) {
                DialogUtils.show(this, string + " " + string1 + "," + string2);
            } else if (excusePers == 2) {
                DialogUtils.show(this, string + " " + string3 + "," + string2);
            }
        }
    }

    /**
     * Downloads at once if both storage permissions are held; otherwise it requests them, and the
     * download resumes from onPermissionsGranted.
     */
    public void excuseFun(String url, String DOWNLOAD_FILE_NAME) {
        excusePers = 1;
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //下载文件
            downFile(url, DOWNLOAD_FILE_NAME);
        } else {
            // Uses the same request code that onPermissionsGranted checks; the result comes back
            // through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, perms, WRITE_PHONE_STATE);
        }
    }

    private void downFile(String url, final String DOWNLOAD_FILE_NAME) {
        // Saves into the app's own external files "download" folder, under the name passed in.
        String destFileDir = getApplication().getExternalFilesDir("download").getAbsolutePath();


        // Asks for an uncompressed body, so the sizes and progress reported during the download
        // match the file itself.
        OkGo.get(url).headers("Accept-Encoding", "identity").execute(new FileCallback(destFileDir, DOWNLOAD_FILE_NAME) {
            @Override
            public void onBefore(BaseRequest request) {
                // The dialog is built on the first download only; later downloads show the same
                // instance again.
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BsjInfoActivity.this);
                    view1 = LayoutInflater.from(BsjInfoActivity.this).inflate(R.layout.dialog_filedown_pro, null);
                    pb = (ProgressBar) view1.findViewById(R.id.filedown_progress_show);
                    tv_pg = (TextView) view1.findViewById(R.id.tv_filedown_progress);
                    tv_size = (TextView) view1.findViewById(R.id.tv_filedown_size);
                    builder.setView(view1);
                    dialog = builder.create();
                }
                if (pb != null) {
                    pb.setMax(100);
                }
                // Touching outside cannot close it; it closes only on success or error.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Hands the saved file to ApkUtils to start installation.
                ApkUtils.installApk(file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Calls the library's own error handling first, then closes the dialog and shows a
                // toast.
                super.onError(call, response, e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.toastMsg(BsjInfoActivity.this.getApplicationContext(), "下载失败");
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Byte counts are formatted for display, e.g. "1.2 MB/5.0 MB".
                String hadD = Formatter.formatFileSize(BsjInfoActivity.this.getApplicationContext(), currentSize);
                String allD = Formatter.formatFileSize(BsjInfoActivity.this.getApplicationContext(), totalSize);
                if (tv_size != null) {
                    tv_size.setText(hadD + "/" + allD);
                }
                if (tv_pg != null) {
                    // progress is a fraction from 0 to 1, shown with two decimals: 0.4567 gives
                    // round(4567) / 100 = 45.67%.
                    float speed = Math.round(progress * 10000) * 1.0f / 100;//保留两位小数
                    tv_pg.setText(speed + "%");
                }
                if (pb != null) {
                    pb.setMax(100);
                    // The bar takes whole percents only, so 0.4567 shows as 45.
                    pb.setProgress((int) (progress * 100));
                }
            }
        });
    }
}
