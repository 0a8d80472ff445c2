/*
 * Shows one shop's products in a pull-to-refresh grid loaded page by page, with a header holding
 * the shop's name and address, a customer-service button and a favourite toggle for the shop.
 * onCreate reads the ProductInfo extra "bean", wires the listeners and starts getallpro, which
 * filters each page into data and advances curPage. onScrollStateChanged asks for the next page
 * when the grid rests on its last cell, and pull-to-refresh resets paging through pageInit first.
 * Both paths check connState, so neither starts a list request while one is pending. The service
 * button fetches a contact list whose result picks between a direct chat link, a bottom picker
 * dialog or a web chat page. The favourite button runs a query, add or remove request chosen by
 * isfav, and iswork blocks overlapping requests.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.MyAutoMaticPageAdapter;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BsjKindList;
import com.dd369.doying.domain.FavoriteInfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.QQKefuInfo;
import com.dd369.doying.domain.QQKefuListInfo;
import com.dd369.doying.domain.ShopProInfo;
import com.dd369.doying.domain.ShopProListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registered as the grid's scroll listener in initViews; its View.OnClickListener method is empty
 * because every click here goes through an anonymous listener.
 */
public class ShopProductListActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.ebi_more_content)
    private GridView ebi_more_content;  //适配器

    /**
     * Rows bound by adapter1: a page-1 response replaces them, later pages append, and only rows
     * passing hasValidPrice are added.
     */
    private ArrayList<ShopProInfo> data = new ArrayList<>();//商品列表
    private ArrayList<BsjKindList> titleDate = new ArrayList<BsjKindList>();
    private List<Integer> myData;  //小图标
    private MyAutoMaticPageAdapter myAutoMaticPageAdapter;
    private int refrush = 0;
    /**
     * Shop ID from the intent extra, used in the list URL and in every favourite request; the grid
     * item listener declares its own local pid for the product.
     */
    private String pid = "";
    /**
     * totalNum comes from the server's TOTALNUM, and curNum becomes pageNum * curPage after each
     * page with STATE "0002". With 20 per page, curNum is 40 after page 2, and scroll loading
     * stops once curNum reaches totalNum.
     */
    private int totalNum = 0;
    private int curPage = 1;
    private int pageNum = 20;
    // 加载的是第几条数据
    private int curNum = 0;
    /**
     * True while a list request is pending. It starts true because onCreate fires the first
     * request, and every getallpro outcome sets it back to false so scroll or refresh can request
     * again.
     */
    boolean connState = true;

    /**
     * Loads product thumbnails into grid cells from their URLs.
     */
    private BitmapUtils bit;

    @ViewInject(R.id.person_title_return)//导航栏返回键id
    private ImageView person_title_return;

    @ViewInject(R.id.mycode_load)  //加载不到数据的时候显示的id
    private LinearLayout mycode_load;
    // 显示错误页面
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;

    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;

    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;

    //导航栏标题
    @ViewInject(R.id.category_wap_name)
    private TextView category_wap_name;

    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.iv_goodsdetail_customer_service)  //客服按钮
    private ImageView iv_goodsdetail_customer_service;

    @ViewInject(R.id.iv_goodsdetail_farvor)       //收藏
    private ImageView iv_goodsdetail_farvor;

    /**
     * Last chat URL built; written by the handler, getwebtalk and the contact adapter.
     */
    private String url;

    /**
     * Read once in onCreate; getView sizes every thumbnail from the width.
     */
    int screenWidth;
    int screenHeight;
    private ProductInfo info;

    /**
     * Created lazily by the first getqq call and reused afterwards.
     */
    private HttpUtils httpUtils;

    private HttpHandler<String> httpHandler;

    WindowManager windowManager;

    /**
     * True while a favourite request is in flight; excuseFav ignores calls while it is set, and
     * each favourite callback clears it.
     */
    private boolean iswork=false;
    /**
     * -1 until the status is known, then 1 for favourited and 0 for not, set from IS_FAV or
     * flipped after a successful change.
     */
    private int isfav=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppro_new);
        ViewUtils.inject(ShopProductListActivity.this);

        // The header stays hidden until the shop details below have been read into it.
        rl_head.setVisibility(View.GONE);

        category_wap_name.setText("商品列表");

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth= windowManager.getDefaultDisplay().getWidth();
        screenHeight=windowManager.getDefaultDisplay().getHeight();

        bit = new BitmapUtils(getApplicationContext());
        info = (ProductInfo) getIntent().getSerializableExtra("bean");

        // The trimmed shop title fills both the title bar and the header name.
        String shopName = info.SHOP_TITLE.trim();

        pid = info.SHOP_ID;

        category_wap_name.setText(shopName);

        if (null != info) {
            String sHOP_PROVINCE = info.PROVINCE;
            String sHOP_CITY = info.CITY;
            String sHOP_ADDRESS = info.ADDRESS;
            rl_head.setVisibility(View.VISIBLE);

            tv_name.setText(shopName);
            tv_address.setText(sHOP_PROVINCE + sHOP_CITY + sHOP_ADDRESS);
        }

        //返回键
        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShopProductListActivity.this.finish();
            }
        });


        initViews();
        // The first page is requested only with a connection; otherwise the error page shows its
        // no-data view without a spinner.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            // 拿取商品列表
              getallpro();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }

        //客服
        iv_goodsdetail_customer_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getqq();
            }
        });

        ebi_more_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is taken from the adapter, so the position maps into the filtered data
                // list, not the raw server page.
                ShopProInfo gvd = (ShopProInfo) parent.getAdapter().getItem(position);
                String pid = gvd.PID.trim();// 商品的ID
                String p_type = gvd.P_TYPE;//商品的种类
                Intent e = new Intent(ShopProductListActivity.this, ProductDetailsActivity.class);
                e.putExtra("type", p_type);
                e.putExtra("productId", pid);
                startActivity(e);
            }
        });
        iv_goodsdetail_farvor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disabled only while the click handler runs and re-enabled on both paths once a
                // request is started; overlapping favourite requests are blocked by iswork, not by
                // this.
                iv_goodsdetail_farvor.setEnabled(false);
                // Logged-out users go to login with request code 76; onActivityResult resumes the
                // favourite action when login returns result code 2.
                if (!Utils.isLoading(getApplicationContext())) {
                    Intent intent = new Intent(ShopProductListActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 76);
                    iv_goodsdetail_farvor.setEnabled(true);
                    return;
                }
                // 收藏
                excuseFav();
                iv_goodsdetail_farvor.setEnabled(true);
            }
        });
        // For a logged-in user the favourite status is queried at start, so isfav leaves -1 and
        // the button shows the right selected state before any tap.
        if (Utils.isLoading(getApplicationContext())){
            iswork=false;
            String url="http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=isMyFavorite&customerId="+Utils.getCustomer(getApplicationContext())+"&id="+pid+"&type=0";
            favorite(url);
        }
    }

    //统计activity
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause reported in pairs for this
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Receives getqq's parsed reply from NetUtils.postHttp, keyed by NetUtils.SUCESS, FAIL and
     * EXCEP. It is created on the main thread, so it can update the adapter and start activities.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            QQKefuListInfo info = null;
            switch (msg.what) {
                case NetUtils.SUCESS:
                    info = (QQKefuListInfo) msg.obj;
                    String stateCode = info.STATE;
                    String replyMessage = info.MESSAGE;
                    // With STATE "0002" the contact list replaces the adapter's contents. Exactly
                    // one contact opens its chat link at once, while zero or several open the
                    // picker dialog; any other state falls back to the web chat page.
                    if ("0002".equals(stateCode)) {

                        if (adapter.data != null) {
                            adapter.data.clear();
                            adapter.data.addAll(info.root);
                            adapter.notifyDataSetChanged();
                        }
                        if (adapter.data.size() == 1) {

                            String qq = adapter.data.get(0).QQ;
                            // Without the chat client installed, only a toast is shown and no link
                            // is opened.
                            if (ProductDetailsActivity.isQQClientAvailable(ShopProductListActivity.this)) {
                                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                ToastUtil.show(getApplication(), "请先安装QQ");
                            }
                        }
                        else{
                            getdialog();
                        }

                    } else {
                        getwebtalk();
                    }
                    break;

                case NetUtils.FAIL:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(ShopProductListActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Dialog dialog;
    private View inflate;
    private TextView qqtalk;
    private ListView lv_qq;
    private TextView webtalk;

    /**
     * Reuses one HttpUtils with GBK response text and no HTTP cache, and posts the shop ID as a
     * query parameter; the reply is delivered to handler rather than returned.
     */
    private void getqq() {

        if (null == httpUtils) {
            httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GBK");
            httpUtils.configHttpCacheSize(0);
        }
        String url = "http://www.mall.example/mallmobile/new/shop_mobile.jsp?action=getQQService";
        String shopId = info.SHOP_ID;
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("shopId", shopId);
        httpHandler = NetUtils.postHttp(httpUtils, url, params, handler, QQKefuListInfo.class);

    }
    /**
     * Opens the fixed web chat page in whatever app handles the URL.
     */
    private void getwebtalk(){
        //访问网页客服
        url = "http://203.0.113.10/chat/livezilla.php";
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    /**
     * Any dialog still showing is dismissed before a new one is built, so repeated taps never
     * stack dialogs. The list is bound to the shared contact adapter that handler has already
     * filled.
     */
    private void getdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 创建Dialog弹窗
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // 获取自定义布局文件kefu_dialog.xml的视图
        inflate = LayoutInflater.from(this).inflate(R.layout.kefu_dialog, null);
        webtalk = (TextView) inflate.findViewById(R.id.webtalk);
        qqtalk=(TextView)inflate.findViewById(R.id.qqtalk);
        lv_qq = (ListView) inflate.findViewById(R.id.lv_qq);
        lv_qq.setAdapter(adapter);

        dialog.setContentView(inflate);

        //获得window窗口
        Window window = dialog.getWindow();
        //窗口显示在底部
        window.setGravity(Gravity.BOTTOM);
        //获得窗口属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width=WindowManager.LayoutParams.FILL_PARENT;
        //将属性设置给窗口
        window.setAttributes(lp);
        dialog.show();
    }
    /**
     * Contact list adapter over QQKefuInfo rows filled by handler. Rows are labelled by their
     * 1-based position, so the third row reads QQ客服3.
     */
    private BaseAdapter<QQKefuInfo> adapter=new BaseAdapter<QQKefuInfo>(new ArrayList<QQKefuInfo>()) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder = null;
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.lv_qq_item, null);
                hoder = new ViewHoder();
                hoder.tv_qqtalk=(TextView)convertView.findViewById(R.id.tv_qqtalk);
                convertView.setTag(hoder);
            }else{
                hoder = (ViewHoder) convertView.getTag();
            }
            final String qq = data.get(position).QQ;
            if (data!=null) {
                if (data.size() == 1) {
                    if (ProductDetailsActivity.isQQClientAvailable(ShopProductListActivity.this)) {
                        url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ToastUtil.show(getApplication(), "请先安装QQ");
                    }
                }else{
                    hoder.tv_qqtalk.setText("QQ客服"+(position+1));
                }
            }else{
                getwebtalk();
            }
            // The listener is replaced on every bind, so a recycled row opens the number captured
            // in qq for its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ProductDetailsActivity.isQQClientAvailable(ShopProductListActivity.this)) {
                        url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ToastUtil.show(getApplication(), "请先安装QQ");
                    }
                }
            });
            return convertView;
        }
    };
    class ViewHoder {
        public TextView tv_qqtalk;
    }
    /**
     * A new GBK HttpUtils is built per call to GET page curPage with pageNum rows for the shop.
     * Success, failure and parse errors all hide the spinner, clear connState and close the
     * refresh header.
     */
    public void getallpro() {
        HttpUtils http = new HttpUtils();
        http.configResponseTextCharset("GBK");
        String allprodeturl = "http://www.mall.example/mallmobile/ProductListByShopid_mobile.jsp?id=" + pid + "&page=" + curPage + "&perpage=" + pageNum;
        http.send(HttpRequest.HttpMethod.GET, allprodeturl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    bsj_food_kaitai_loading.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // A null or malformed body throws inside this try, and the catch reports 数据异常
                    // without touching data or paging.
                    ShopProListInfo pros = gson.fromJson(result.trim(), ShopProListInfo.class);
                    String stateCode = pros.STATE.trim();
                    if ("0002".equals(stateCode)) {
                        cord_err_page.setVisibility(View.GONE);
                        // Page 1 replaces the list, which covers both the first load and a refresh
                        // after pageInit; later pages append.
                        if (1 == curPage) {
                            data.clear();
                        }
                        ArrayList<ShopProInfo> roots = pros.root;
                        totalNum = pros.TOTALNUM;
                        // Rows failing hasValidPrice are dropped here, so curNum counts requested
                        // rows rather than rows shown.
                        for (ShopProInfo gv : roots) {
                            if (hasValidPrice(gv)) {
                                data.add(gv);
                            }
                        }
                        adapter1.notifyDataSetChanged();

                        // 记录数据的是第几条
                        curNum = pageNum * curPage;
                        // 每次请求之后页码加一
                        curPage++;

                    } else {
                        // 如果错误就全部清空
                        if (1 == curPage) {
                            data.clear();
                        }
                        adapter1.notifyDataSetChanged();
                        String err = pros.MESSAGE;
                        ToastUtil.toastMsg(getApplicationContext(), err);
                    }

                    // Cleared only after the response is handled, so a scroll or refresh during
                    // the request cannot start a second one.
                    connState = false;
                    mPtrFrame.refreshComplete();

                } catch (Exception e) {
                    bsj_food_kaitai_loading.setVisibility(View.GONE);
                    ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                bsj_food_kaitai_loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                connState = false;
                mPtrFrame.refreshComplete();
            }

        });

    }

    @Override
    protected void onDestroy() {
        // The picker dialog is dismissed before the activity goes away so its window is not left
        // attached.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    class ViewHolder {
        TextView ebq_infoname;
        TextView ebq_infoprice;
        ImageView ebq_image;
    }

    /**
     * Grid adapter over data. Cells are reused through ViewHolder, the price text is formatted by
     * P_TYPE, and every thumbnail is sized from screenWidth.
     */
    private android.widget.BaseAdapter adapter1 = new android.widget.BaseAdapter() {
        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = null;
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                inflate = View.inflate(getBaseContext(), R.layout.item_buy_like, null);
                viewHolder.ebq_infoname = (TextView) inflate.findViewById(R.id.ebq_infoname);
                viewHolder.ebq_infoprice = (TextView) inflate.findViewById(R.id.ebq_infoprice);
                viewHolder.ebq_image = (ImageView) inflate.findViewById(R.id.buy_like_image);
                inflate.setTag(viewHolder);
            } else {
                inflate = convertView;
                viewHolder = (ViewHolder) inflate.getTag();
            }
            // P_TYPE, NAME and PIC are trimmed directly, while the four price fields are
            // null-checked before trimming.
            ShopProInfo gv = data.get(position);
            String p_type = gv.P_TYPE.trim();//商品类型
            String cash = gv.CASH == null ? null : gv.CASH.trim();//现金
            String a_price = gv.A_PRICE == null ? null : gv.A_PRICE.trim();
            String dyb = gv.DYB == null ? null : gv.DYB.trim();//e点
            String vip = gv.VIP_PRICE == null ? null : gv.VIP_PRICE.trim();//vip
            viewHolder.ebq_infoname.setText(gv.NAME.trim());

            String pid = gv.PID;
            String pic = gv.PIC.trim();
            // 没有有效价格的商品在加载时已从列表中移除
            if (!("32322".equals(pid) || "32321".equals(pid) || "32320".equals(pid))) {
                if ("0".equals(p_type)) {
                    if (null == vip || "".equals(vip.trim()) || "0".equals(vip.trim())) {
                        return inflate;
                    }
                } else if ("1".equals(p_type)) {// 混合
                    if ((null == cash || "".equals(cash.trim()) || "0".equals(cash.trim()))
                            &&(null == dyb || "".equals(dyb.trim()) || "0".equals(dyb.trim()))) {
                        return inflate;
                    }
                } else {// e券
                    if (null == a_price || "".equals(a_price.trim()) || "0".equals(a_price.trim())) {
                        return inflate;
                    }
                }
            }
            // The three fixed IDs show ¥ 0. Type 0 shows VIP_PRICE, types 1 and 4 show cash plus
            // DYB (CASH "10" and DYB "5" give "￥ 10+5 E点"), and any other type shows A_PRICE in
            // e券.
            if (("32322".equals(pid) || "32321".equals(pid) || "32320".equals(pid))) {
                viewHolder.ebq_infoprice.setText("¥ 0");
            } else {
                if ("0".equals(p_type)) {// VIP
                    viewHolder.ebq_infoprice.setText("￥ " + vip);
                } else if ("1".equals(p_type)) {// 混合
                    viewHolder.ebq_infoprice.setText("￥ " + cash + "+" + dyb + " E点");
                } else if ("4".equals(p_type)) {// E券+现金
                    viewHolder.ebq_infoprice.setText("￥ " + cash + "+" + dyb + "E点");
                } else {// e券
                    viewHolder.ebq_infoprice.setText(a_price + " e券");
                }
            }
            // Relative picture paths get the site host prepended; paths that already contain it
            // are used unchanged.
            if (!pic.contains("http://www.mall.example")) {
                pic = "http://www.mall.example" + pic;
            }
            // 设置图片
            ViewGroup.LayoutParams lp = viewHolder.ebq_image.getLayoutParams();
            // The thumbnail is a square of 30% of the screen width, rounded up, so a 720 px wide
            // screen gives 216 px.
            lp.width = (int) Math.ceil(screenWidth * 0.3);
            lp.height = (int) Math.ceil(screenWidth * 0.3);
            viewHolder.ebq_image.setLayoutParams(lp);
            bit.display(viewHolder.ebq_image, pic);
            return inflate;
        }

    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Acts only when scrolling stops with the last cell visible. With curNum below totalNum and no
     * pending request it loads the next page. If totalNum is 45 with 20 per page, page 3 loads at
     * curNum 40, then curNum 60 only brings the 数据加载完毕 toast; curNum > 0 keeps that toast off an
     * empty list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && (curNum < totalNum)) {
                if (!connState) {
                    bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
                    connState = true;
                    getallpro();
                }

            } else if (view.getLastVisiblePosition() == view.getCount() - 1 && (curNum >= totalNum) && curNum > 0) {
                ToastUtil.toastMsg(getApplicationContext(), "数据加载完毕");
            }
        }
    }

    /**
     * Configures pull-to-refresh so a refresh fires only on release and the header stays visible
     * until refreshComplete. It also binds adapter1 and this scroll listener to the grid.
     */
    private void initViews() {

        // 记录最后更新时间
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // 设置阻尼系数
        mPtrFrame.setResistance(1.7f);
        // 设置刷新距离系数
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // 设置回弹时长
        mPtrFrame.setDurationToClose(200);
        // 设置头部关闭时长
        mPtrFrame.setDurationToCloseHeader(1000);

        // 释放时才刷新
        mPtrFrame.setPullToRefresh(false);
        // 刷新时保持头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // 避免快速刷新导致的数据错乱问题
                if (connState) {
                    // do nothing
                } else {
                    // 加载数据
                    boolean bl = Utils.ischeckConnection(ShopProductListActivity.this);
                    // Without a connection the header is closed at once and paging is left
                    // untouched.
                    if (bl == false) {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        mPtrFrame.refreshComplete();
                        return;
                    }
                    connState = true;
                    // Paging is reset before getallpro so it requests page 1, and the response
                    // replaces data instead of appending.
                    pageInit();
                    bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
                    getallpro();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the grid content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ebi_more_content.setAdapter(adapter1);
        ebi_more_content.setOnScrollListener(this);
    }

    // 没有有效价格的商品不加入列表
    private boolean hasValidPrice(ShopProInfo gv) {
        String pid = gv.PID;
        if ("32322".equals(pid) || "32321".equals(pid) || "32320".equals(pid)) {
            return true;
        }
        String p_type = gv.P_TYPE.trim();
        if ("0".equals(p_type)) {
            return !isEmptyPrice(gv.VIP_PRICE);
        } else if ("1".equals(p_type)) {
            return !isEmptyPrice(gv.CASH) || !isEmptyPrice(gv.DYB);
        }
        return !isEmptyPrice(gv.A_PRICE);
    }

    /**
     * A price is empty when it is null, blank, or exactly "0" after trimming; "0.00" counts as a
     * price.
     */
    private boolean isEmptyPrice(String s) {
        return null == s || "".equals(s.trim()) || "0".equals(s.trim());
    }

    /**
     * Set when login succeeds before the favourite status was known; favorite then adds the
     * favourite automatically if the shop turns out not to be one.
     */
    private boolean favAfterLogin = false;

    /**
     * Resetting curPage to 1 makes the next getallpro response clear data before filling it.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        // 加载的是第几条数据
        curNum = 0;
    }

    /**
     * Does nothing while iswork is set. isfav 1 sends a remove request and 0 sends an add request,
     * while -1 only queries the status and changes nothing.
     */
    private void excuseFav() {
        if(!iswork) {
            iswork=true;
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            if (isfav == 1) {
                String url = "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=delMyFavorite&id=" + pid + "&customerId=" + Utils.getCustomer(getApplicationContext()) + "&type=0";
                favoriteop(url);

            } else if (isfav == 0) {
                String url = "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=addMyFavorite&id=" + pid + "&customerId=" + Utils.getCustomer(getApplicationContext()) + "&type=0";
                favoriteop(url);
            } else {
                String url = "http://www.mall.example/mallmobile/new/favorite_mobile.jsp?action=isMyFavorite&customerId=" + Utils.getCustomer(getApplicationContext()) + "&id=" + pid + "&type=0";
                favorite(url);
            }
        }
    }

    /**
     * Only STATE "0002" flips isfav and the button's selected state to match the action just sent.
     * Any other state or an error leaves isfav unchanged, and every path clears iswork and hides
     * the spinner.
     */
    private void favoriteop(String url) {

        OkGo.get(url).execute(new JsonCommCallback<FavoriteInfo>() {

            @Override
            public void onSuccess(FavoriteInfo t, Call call, Response response) {

                String stateCode = t.STATE;
                if ("0002".equals(stateCode)) {
                    if (isfav == 1) {
                        isfav = 0;
                        iv_goodsdetail_farvor.setSelected(false);
                        ToastUtil.toastMsg(getApplicationContext(), "已取消收藏");
                    } else if (isfav == 0) {
                        isfav = 1;
                        iv_goodsdetail_farvor.setSelected(true);
                        ToastUtil.toastMsg(getApplicationContext(), "已收藏");
                    }
                }
                iswork=false;
                bsj_food_kaitai_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iswork=false;
                bsj_food_kaitai_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets isfav from IS_FAV, treating anything but "1" as not favourited, and ignores STATE. It
     * is used both for the start-up check and for the query excuseFav sends while isfav is -1.
     */
    private void favorite(String url) {

        OkGo.get(url).execute(new JsonCommCallback<FavoriteInfo>() {

            @Override
            public void onSuccess(FavoriteInfo t, Call call, Response response) {

                String stateCode = t.STATE;
                String isfavor = t.IS_FAV;
                if ("1".equals(isfavor)) {
                    iv_goodsdetail_farvor.setSelected(true);
                    isfav = 1;

                } else {
                    iv_goodsdetail_farvor.setSelected(false);
                    isfav = 0;
                }
                bsj_food_kaitai_loading.setVisibility(View.GONE);
                // Cleared before the follow-up below, because excuseFav would otherwise ignore the
                // call.
                iswork=false;
                // After a login-triggered query, a shop that is not yet a favourite gets the add
                // request straight away, since isfav is now 0.
                if (favAfterLogin) {
                    favAfterLogin = false;
                    if (isfav == 0) {
                        excuseFav();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                bsj_food_kaitai_loading.setVisibility(View.GONE);
                iswork=false;
                // On error the pending follow-up is dropped, so the user must tap again.
                favAfterLogin = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the favourite tap after login returns result code 2. With isfav still -1,
        // favAfterLogin makes excuseFav query first and add afterwards; with the status known,
        // excuseFav toggles directly.
        if (requestCode == 76) {
            if (resultCode == 2) {
                favAfterLogin = isfav == -1;
                excuseFav();
            }
        }
    }
}
