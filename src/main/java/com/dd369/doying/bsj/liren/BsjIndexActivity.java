/*
 * Shows one shop's home screen: a banner carousel, a scrolling notice, a strip of partner shops, a
 * row of product categories, and a paged grid of the chosen category's products that can be ticked
 * and added to the cart in bulk. onCreate reads the shop from the "bean" extra, wires the side
 * menu, fires four GET requests, and then looks up the shop's group. Each of the four GET
 * callbacks parses JSON on a worker thread and posts a Message to a main-thread Handler: 200 for
 * success, 300 for another STATE, 400 for a network failure and 500 for a parse error. The index
 * flags record which requests have finished, so pull-to-refresh only reissues those, and index6
 * also gates paging. Ticked products stay in the grid adapter's position-keyed SparseArray until
 * the popup's cart action posts each one to the server and then records it in the local SQLite
 * cart.
 */
package com.dd369.doying.bsj.liren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.BsjMenuGridAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BsjDirActivity;
import com.dd369.doying.bsj.DingFRecodsActivity;
import com.dd369.doying.bsj.JFActivity;
import com.dd369.doying.bsj.JFShowActivity;
import com.dd369.doying.bsj.jiudian.Dingfang_Activity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BSJhomeerjiListinfo;
import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.dd369.doying.domain.BsjErjiInfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.domain.ShopBean;
import com.dd369.doying.domain.ShopBeanList;
import com.dd369.doying.domain.ShopDFListInfo;
import com.dd369.doying.domain.ShopHeadLbBean;
import com.dd369.doying.domain.ShopHeadlbListBean;
import com.dd369.doying.domain.UnionInfo;
import com.dd369.doying.domain.UnionListInfo;
import com.dd369.doying.interfaces.Onclick;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.ui.AutoScrollTextView;
import com.dd369.doying.ui.Cart2ClearPopupWindow;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.dd369.doying.ui.ImageCycleView;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.RoundImageViewN;
import com.dd369.doying.ui.ShopMorePopupWindow;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.NetUtils;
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
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BsjIndexActivity extends FragmentActivity implements AbsListView.OnScrollListener {
    @ViewInject(R.id.shop_title)
    private TextView shop_title;
    @ViewInject(R.id.right_close)
    private ImageView right_close;
    @ViewInject(R.id.ll_shop_address)
    private LinearLayout ll_shop_address;
    @ViewInject(R.id.ll_shop_childshop)
    private LinearLayout ll_shop_childshop;
    @ViewInject(R.id.ll_shop_childshop_edit)
    private TextView ll_shop_childshop_edit;
    private View unionView;
    /**
     * Shared client for the banner, notice and partner requests; initHttp configures it, and the
     * getters rebuild it without that configuration if it is null.
     */
    private HttpUtils htp = null;
    /**
     * Separate client used only by getErJiData, so the category request does not share a client
     * with the header requests.
     */
    private HttpUtils httpU = null;
    /**
     * Product grid adapter, created at the end of initCoreView, which has to run before setView
     * attaches it to the list.
     */
    private GridAdapter adapter = null;
    /**
     * The index flags start false, and each is set true once its request ends with any outcome: 1
     * banners, 2 partners, 3 notice, 5 categories, 6 a product page. Pull-to-refresh only restarts
     * a request whose flag is true, and clears the flag first.
     */
    private boolean index1 = false;
    private boolean index2 = false;
    private boolean index3 = false;
    private boolean index5 = false;
    private boolean index6 = false;
    BitmapUtils bitUtil = null;
    /**
     * Banner records from the last successful banner response; onImageClick indexes this list by
     * carousel position, so it must stay in step with mImageUrl.
     */
    private ArrayList<ShopHeadLbBean> datalist = new ArrayList<ShopHeadLbBean>();
    /**
     * Absolute image URLs built from datalist in the same order, and handed to the carousel.
     */
    private ArrayList<String> mImageUrl = new ArrayList<String>();

    /**
     * Partner shops backing unionAdapter; handler2 replaces this reference, and the adapter reads
     * it directly on every call.
     */
    private ArrayList<UnionInfo> unionData = new ArrayList<UnionInfo>();
    private ArrayList<CommInfo> selectdata = new ArrayList<CommInfo>();
    private SharedPreferences sp = null;
    /**
     * IND_ID of the shop; initRightMenu uses it to choose the side-menu entries, and it is passed
     * on to group and sub-shop screens.
     */
    private String rn = "";
    /**
     * DUODUO_ID of the shop, sent as the shop key in every request on this screen.
     */
    public String ddid = "";
    public String shopId = "";
    /**
     * Paging state of this screen; initPage resets all three.
     */
    private int totalNum;
    private int curNum;
    private int curPage = 1;
    /**
     * Which group case (0, 1 or 2) getIsGroup last posted to handle, kept with info so onCreate's
     * else branch can replay it.
     */
    private int messint = -1;
    /**
     * Starts at 10 and becomes 11 only after getIsGroup gets STATE 0002; onCreate checks it to
     * choose between fetching and replaying the group result.
     */
    private int isflag = 10;

    /**
     * Row views cached on each product grid cell through setTag, so recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        ImageView grid_image;
        TextView grid_infoname;
        TextView grid_infoprice;
        CheckBox checkBox;
    }

    // 集团旗下公司
    @ViewInject(R.id.shop_isgroup)
    private TextView shop_isgroup;
    @ViewInject(R.id.mymap_go)
    private ImageView mymap_go;
    @ViewInject(R.id.myjieshao)
    private ImageView myjieshao;
    @ViewInject(R.id.ll_shop_dingfang)
    private LinearLayout ll_shop_dingfang;
    @ViewInject(R.id.ll_shop_yuyue)
    private LinearLayout ll_shop_yuyue;
    @ViewInject(R.id.ll_shop_hotel_introduce)
    private LinearLayout ll_shop_hotel_introduce;

    @ViewInject(R.id.bt_cart)
    private Button bt_cart;
    @ViewInject(R.id.shop_intelli_click_bound)
    private LinearLayout shop_intelli_click_bound;
    @ViewInject(R.id.bt_clear)
    private Button bt_clear;
    @ViewInject(R.id.ll_shop_hotel_show)
    private LinearLayout ll_shop_hotel_show;
    @ViewInject(R.id.ll_shop_hotel_yuding)
    private LinearLayout ll_shop_hotel_yuding;
    @ViewInject(R.id.ll_shop_hotel_record)
    private LinearLayout ll_shop_hotel_record;
    @ViewInject(R.id.bt_addtocart)
    private Button bt_addtocart;

    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.shop_union_scrollview)
    private HorizontalScrollView shop_union_scrollview;
    @ViewInject(R.id.shop_union_grid)
    private GridView shop_union_grid;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.foot_load_relative_text)
    private RelativeLayout foot_load_relative_text;
    @ViewInject(R.id.foot_load_relative_pro)
    private RelativeLayout foot_load_relative_pro;
    @ViewInject(R.id.ll_shop_jieshao)
    private LinearLayout ll_shop_jieshao;
    @ViewInject(R.id.shop_flip_txt)
    private AutoScrollTextView shop_flip_txt;
    @ViewInject(R.id.shop_notice_container)
    private FrameLayout shop_notice_container;
    @ViewInject(R.id.mypromore)
    private LinearLayout mypromore;
    @ViewInject(R.id.fl_right)
    private FrameLayout fl_right;
    @ViewInject(R.id.shop_eb2shopping_img)
    private FrameLayout shop_eb2shopping_img;
    @ViewInject(R.id.shop_linear_root2)
    private LinearLayout shop_linear_root2;

    @ViewInject(R.id.shop_list_container)
    private FrameLayout shop_list_container;
    /**
     * Product grid with one header (banner, notice, partners, categories) and one loading footer;
     * both are added in setView before the adapter.
     */
    @ViewInject(R.id.bsj_index_grid)
    private GridViewWithHeaderAndFooter list;
    @ViewInject(R.id.bsj_index_loading)
    private ProgressBar load_grid_shop;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * Pull-to-refresh container; the category handler ends the refresh because
     * setKeepHeaderWhenRefresh(true) is set in initCoreView.
     */
    @ViewInject(R.id.bsj_index_ptr)
    private PtrClassicFrameLayout mPtrFrame;
    private LayoutInflater layoutInfater;
    @ViewInject(R.id.shop_title_gridview)
    private MyGridView shop_title_gridview;
    /**
     * Last parsed group response, filled in getIsGroup's callback and carried in the Bundle for
     * case 2.
     */
    private BsjErjiInfo info;
    @ViewInject(R.id.shop_lb_view)
    private ImageCycleView shop_lb_view;
    /**
     * Shop passed in through the "bean" extra; onCreate reads its fields right away, so the
     * launching Intent must carry one.
     */
    private BSJShopinfo infod;
    /**
     * Category strip adapter; its selected position decides which category a click ignores and
     * which KIND_ID is loaded.
     */
    private BsjMenuGridAdapter erjiAdapter;
    private ArrayList<BSJhomeerjiinfo> homeerji = new ArrayList<BSJhomeerjiinfo>();
    private View head;
    private View foot;

    public Onclick clickHandler = null;
    @ViewInject(R.id.shop_eighth_container)
    private FrameLayout shop_eighth_container;
    @ViewInject(R.id.shop_ninth_container)
    private FrameLayout shop_ninth_container;
    /**
     * Popup holding the add-to-cart and clear actions; it appears while at least one product is
     * ticked.
     */
    private Cart2ClearPopupWindow pop;
    /**
     * Set to cartO in initPop and called by bt_addtocart; until initPop runs it is null and the
     * button does nothing.
     */
    private Onclick cart1 = null;
    public CartManger cartManger;
    private SQLiteDatabase db;
    /**
     * Static, so every instance of this activity shares it; it stays false only while a category
     * click is being handled, and a second click in that window returns early.
     */
    private static boolean itemFlag = true;
    private ShopMorePopupWindow menuWindow;
    @ViewInject(R.id.shop_first_container)
    private FrameLayout shop_first_container;
    @ViewInject(R.id.shop_second_container)
    private FrameLayout shop_second_container;
    @ViewInject(R.id.shop_third_container)
    private FrameLayout shop_third_container;
    @ViewInject(R.id.shop_forth_container)
    private FrameLayout shop_forth_container;
    @ViewInject(R.id.shop_fifth_container)
    private FrameLayout shop_fifth_container;
    @ViewInject(R.id.shop_sixth_container)
    private FrameLayout shop_sixth_container;
    @ViewInject(R.id.seventh_container)
    private FrameLayout seventh_container;
    @ViewInject(R.id.shop_tenth_container)
    private FrameLayout shop_tenth_container;
    @ViewInject(R.id.bsj_type_name)
    private TextView bsj_type_name;

    /**
     * Created in a field initializer, so it is bound to the main looper, the thread that builds
     * the activity; getIsGroup's callback posts cases 0-4 here so views are only touched on that
     * thread.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // ISGROUP is "1": this shop heads a group, so the side-menu entry and the popup
                // entry are both pointed at the list of its sub-shops.
                case 0:
                    shop_isgroup.setVisibility(View.GONE);
                    shop_isgroup.setText("集团旗下商家");
                    shop_isgroup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BsjIndexActivity.this, ShopListActivity.class);
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", rn);
                            startActivity(intent);
                        }
                    });

                    // Returning here skips all menu wiring below, but shop_isgroup has already
                    // been set up.
                    if (menuWindow == null)
                        return;
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    // The side-menu entry is only shown when the right panel is open; when it is
                    // closed the entry stays hidden.
                    if (fl_right.getVisibility() == View.VISIBLE) {
                        ll_shop_childshop.setVisibility(View.VISIBLE);
                        ll_shop_childshop_edit.setText("集团旗下商家");
                    } else {
                        ll_shop_childshop.setVisibility(View.GONE);
                    }

                    menuWindow.shop_childshop_edit.setText("集团旗下商家");
                    menuWindow.shop_childshop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BsjIndexActivity.this, ShopListActivity.class);
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", rn);
                            startActivity(intent);

                        }
                    });
                    ll_shop_childshop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BsjIndexActivity.this, ShopListActivity.class);
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", rn);
                            startActivity(intent);

                        }
                    });
                    break;
                // Not part of a group and GROUPNAME is empty, so every group entry is hidden.
                case 1:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null)
                        return;
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    ll_shop_childshop.setVisibility(View.GONE);
                    break;
                // The shop belongs to a group; the group entries open BsjIndexActivityNew for the
                // parent shop, built from FATHER_DUODUO_ID, CITY and ADDRESS.
                case 2:
                    BsjErjiInfo message = (BsjErjiInfo) bundle.getSerializable("info");
                    String mess = message.GROUPNAME;
                    final String city = message.CITY;
                    final String address = message.ADDRESS;
                    final String duoid = message.FATHER_DUODUO_ID;
                    // The word "旗下" is removed before "集团旗下" is appended, so a GROUPNAME of "A旗下"
                    // shows as "A集团旗下" instead of repeating the suffix.
                    if (mess != null && !"".equals(mess)) {
                        mess = mess.replace("旗下", "");
                    }
                    // Final copies are needed because the click listeners below capture them after
                    // this method returns.
                    final String groupShopName = mess;
                    final String groupname = mess + "集团旗下";
                    shop_isgroup.setVisibility(View.VISIBLE);
                    shop_isgroup.setText(groupname);
                    // All three listeners build the same BSJShopinfo under the "alltypes" extra,
                    // with the current rn as IND_ID.
                    shop_isgroup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(BsjIndexActivity.this, BsjIndexActivityNew.class);
                            BSJShopinfo s = new BSJShopinfo();
                            s.SHOP_NAME = groupShopName;
                            s.DUODUO_ID = duoid;
                            s.CITY = city;
                            s.ADDRESS = address;
                            s.IND_ID = rn;
                            i.putExtra("alltypes", s);
                            startActivity(i);
                        }
                    });
                    if (menuWindow == null)
                        return;
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    ll_shop_childshop.setVisibility(View.VISIBLE);
                    menuWindow.shop_childshop_edit.setText(groupname);
                    ll_shop_childshop_edit.setText(groupname);
                    menuWindow.shop_childshop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(BsjIndexActivity.this, BsjIndexActivityNew.class);
                            BSJShopinfo s = new BSJShopinfo();
                            s.SHOP_NAME = groupShopName;
                            s.CITY = city;
                            s.ADDRESS = address;
                            s.DUODUO_ID = duoid;
                            s.IND_ID = rn;
                            i.putExtra("alltypes", s);
                            startActivity(i);
                        }
                    });
                    ll_shop_childshop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(BsjIndexActivity.this, BsjIndexActivityNew.class);
                            BSJShopinfo s = new BSJShopinfo();
                            s.SHOP_NAME = groupShopName;
                            s.CITY = city;
                            s.ADDRESS = address;
                            s.DUODUO_ID = duoid;
                            s.IND_ID = rn;
                            i.putExtra("alltypes", s);
                            startActivity(i);
                        }
                    });

                    break;
                // The group response could not be parsed, so the group entries are hidden.
                case 3:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null)
                        return;
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    ll_shop_childshop.setVisibility(View.GONE);
                    break;
                // The group request failed on the network, handled like case 3.
                case 4:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null)
                        return;
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    ll_shop_childshop.setVisibility(View.GONE);
                    break;

            }

        };
    };
    /**
     * Add-to-cart action run from the popup: it turns each ticked product into a CartGInfo and
     * sends it through getState(2, ...), then clears the selection.
     */
    private Onclick cartO = new Onclick() {

        @Override
        public void event() {

            // Checked before the popup is dismissed, so with no network the popup and the ticks
            // both stay.
            boolean connection = Utils.ischeckConnection(getApplicationContext());
            if (!connection) {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }

            pop.dismiss();
            SparseArray<CommInfo> sparseArray = adapter.getSparseArray();

            // Nothing ticked: a toast asks the user to pick something, and the cart counter is not
            // incremented.
            if (sparseArray == null || sparseArray.size() == 0) {
                ToastUtil.show(BsjIndexActivity.this, "请选择再加入购物车");
                return;
            }

            // Each entry is posted on its own asynchronous request, so success toasts come back
            // one per product and in any order.
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                CommInfo valueAt = sparseArray.valueAt(i);
                CartGInfo in = new CartGInfo();

                in.pro_id = valueAt.PRODUCT_ID;
                in.pro_name = valueAt.PRODUCT_NAME;
                in.pro_types = valueAt.TYPES;

                String pro_types = in.pro_types;
                in.ctl = valueAt.CTL.trim();
                in.attr = "";
                in.num = "1";
                in.total_ebi = "";
                in.flag = "1";
                in.payway = pro_types;
                in.shopid = valueAt.SHOP_ID;
                in.shopname = valueAt.SHOP_TITLE;
                in.isChoosed = true;
                in.isshopdyb = "1";
                in.shop_ddid = infod.DUODUO_ID;

                // Relative picture paths get the mall host in front; absolute URLs are stored as
                // they are.
                String u = valueAt.PRODUCT_PIC;
                in.picurl = u;
                if (u != null && u.startsWith("/")) {
                    u = "http://www.mall.example/" + u;
                    in.picurl = u;
                }

                // TYPES decides which price fields are used; a field that fails to parse keeps its
                // default, and the display string is still built. For example TYPES "1", REALPAY
                // "10", PV "5" gives pro_price "￥10+5e点", price 10.0 and dybe 5.0.
                String p = "";
                if ("0".equals(pro_types)) {
                    // 实物
                    p += "￥" + valueAt.PRODUCT_PRICE;
                    try {
                        in.price = Double.valueOf(valueAt.PRODUCT_PRICE);
                    } catch (Exception e) {
                    }

                } else if ("1".equals(pro_types)) {
                    // 一比
                    p += "￥" + valueAt.REALPAY + "+" + valueAt.PV + "e点";
                    try {
                        in.price = Double.valueOf(valueAt.REALPAY);
                        in.dybe = Double.valueOf(valueAt.PV);
                    } catch (Exception e) {
                    }
                } else if ("4".equals(pro_types)) {
                    p += "￥" + valueAt.REALPAY + "+" + valueAt.PV + "e券";
                    // The two fields are parsed in separate try blocks, so a bad PV still leaves a
                    // parsed REALPAY in price.
                    try {
                        in.price = Double.valueOf(valueAt.REALPAY);
                    } catch (Exception e) {
                    }
                    try {
                        in.dybe = Double.valueOf(valueAt.PV);
                    } catch (Exception e) {
                    }
                }

                else {
                    // Any other TYPES is priced by A_PRICE alone, stored in dyb.
                    p += valueAt.A_PRICE + "e券";
                    try {
                        in.dyb = Double.valueOf(valueAt.A_PRICE);
                    } catch (Exception e) {
                    }
                }
                in.pro_price = p;
                // getState sends num "1" for each product; in mode 2 it inserts a new cart row or
                // adds to the stored quantity.
                getState(2, in);
            }

            // Incremented once per add action, however many products were sent and whatever the
            // server answers.
            MyApplication.CARTUPCOUNT++;

            // The CartGInfo objects are already built, so clearing the ticks here does not affect
            // requests still in flight.
            if (sparseArray != null) {
                sparseArray.clear();
            }
            adapter.notifyDataSetChanged();
        }
    };
    private HttpUtils htpList = null;
    /**
     * Handle of the current product page request, kept so a refresh or a category switch can
     * cancel it while it is still running.
     */
    private HttpHandler<String> handlerList = null;
    /**
     * Kind id of the selected category, used for every later page.
     */
    private String tid;

    /**
     * Copies the category list, dropping entries whose KIND_ID is 996, 997, 998 or 999; since the
     * id is turned into a string first, a null KIND_ID becomes "null" and is kept.
     */
    private ArrayList<BSJhomeerjiinfo> filter(ArrayList<BSJhomeerjiinfo> array) {
        ArrayList<BSJhomeerjiinfo> data = new ArrayList<BSJhomeerjiinfo>();
        for (BSJhomeerjiinfo in : array) {
            String pro_id = in.KIND_ID + "";
            if ("999".equals(pro_id.trim()) || "996".equals(pro_id.trim()) || "998".equals(pro_id.trim())
                    || "997".equals(pro_id.trim())) {
                continue;
            } else {
                data.add(in);
            }
        }
        return data;
    }

    /**
     * Clear action from the popup: dismisses it and unticks everything by emptying the adapter's
     * selection.
     */
    private Onclick clearO = new Onclick() {

        @Override
        public void event() {

            pop.dismiss();
            SparseArray<CommInfo> sparseArray = adapter.getSparseArray();
            if (sparseArray != null) {
                sparseArray.clear();
            }

            adapter.notifyDataSetChanged();

        }
    };
    /**
     * Receives product page results from getDataGridView; whatever the outcome it hides the footer
     * and sets index6 so scrolling can ask for the next page.
     */
    private Handler handler6 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            initFootViewGone();
            switch (msg.what) {
                case 500:
                    load_grid_shop.setVisibility(View.GONE);
                    // 服务器异常
                    index6 = true;
                    break;
                // The result is the whole CommListInfo, because TOTALNUM is needed here as well as
                // the rows.
                case 200:
                    // 成功
                    CommListInfo l = (CommListInfo) msg.obj;
                    ArrayList<CommInfo> data = l.root;
                    // Page 1 replaces the grid contents; later pages are appended. Rows with no
                    // price to show are left out here, before the grid lays them out.
                    if (1 == curPage) {
                        adapter.data.clear();
                    }
                    adapter.data.addAll(BsjIndexActivityNew.filterPrice(data));

                    adapter.notifyDataSetChanged();
                    // curNum counts requested slots, 20 per page, not rows kept after filterPrice;
                    // after page 2 it is 40. onScrollStateChanged compares it with the server's
                    // TOTALNUM.
                    totalNum = l.TOTALNUM;
                    curNum = curPage * 20;
                    // Advanced only on success, so a failed page is requested again with the same
                    // number on the next scroll.
                    curPage++;
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                case 300:
                    // 后台非0002
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                case 400:
                    // The network toast is shown only when no page has loaded yet, and failed
                    // later pages pass silently.
                    if (1 == curPage) {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
            }
        };
    };
    /**
     * Receives the category list; each of the four outcomes sets index5 and ends a pending
     * pull-to-refresh.
     */
    private Handler handle5 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 400:
                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;
                    if (mPtrFrame != null) {
                        if (mPtrFrame.isKeepHeaderWhenRefresh()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                    break;
                case 200:
                    // 成功
                    if (homeerji == null) {
                        homeerji = new ArrayList<BSJhomeerjiinfo>();
                    }
                    homeerji.clear();

                    // 过滤
                    ArrayList<BSJhomeerjiinfo> array = (ArrayList<BSJhomeerjiinfo>) msg.obj;
                    // The excluded KIND_IDs are removed before the strip is shown, so the first
                    // kept entry is the default selection.
                    array = filter(array);

                    homeerji = array;
                    // The strip is reset to the first item on every load, including after a
                    // pull-to-refresh.
                    erjiAdapter.setSelectItem(0);
                    erjiAdapter.listData = homeerji;
                    erjiAdapter.notifyDataSetChanged();

                    // With no categories nothing loads into the grid, so only the spinner needs
                    // hiding; the old products stay.
                    if (homeerji.isEmpty()) {
                        load_grid_shop.setVisibility(View.GONE);
                    } else {
                        // The first category is loaded from page 1, and tid keeps its KIND_ID for
                        // the following scroll pages.
                        String kind_id = homeerji.get(0).KIND_ID;
                        tid = kind_id;
                        initPage();
                        getDataGridView(kind_id);
                    }
                    index5 = true;
                    if (mPtrFrame != null) {
                        if (mPtrFrame.isKeepHeaderWhenRefresh()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                    break;
                case 300:
                    // 后台非0002

                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;

                    if (mPtrFrame != null) {
                        if (mPtrFrame.isKeepHeaderWhenRefresh()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                    break;

                case 500:
                    // 服务器异常
                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;

                    if (mPtrFrame != null) {
                        if (mPtrFrame.isKeepHeaderWhenRefresh()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                    break;
            }
        };
    };

    /**
     * Receives the shop info list; only the first entry's MARQUEE_TITLE is used as the scrolling
     * notice.
     */
    private Handler handler3 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 400:
                    index3 = true;
                    break;
                case 200:
                    // 成功
                    ArrayList<ShopBean> root = (ArrayList<ShopBean>) msg.obj;
                    int size1 = root.size();
                    // An empty list gives null, which hides the notice just like an empty title.
                    String f = root.isEmpty() ? null : root.get(0).MARQUEE_TITLE;
                    if (f != null && !"".equals(f)) {
                        shop_notice_container.setVisibility(View.VISIBLE);
                        shop_flip_txt.setText(f);
                        // init has to run before startScroll, and it is given the window manager
                        // each time new text is set.
                        shop_flip_txt.init(getWindowManager());
                        shop_flip_txt.startScroll();
                    } else {
                        shop_notice_container.setVisibility(View.GONE);
                    }
                    index3 = true;
                    break;

                case 300:
                    // 后台非0002
                    index3 = true;
                    break;
                case 500:
                    // 服务器异常
                    index3 = true;
                    break;
            }
        };
    };
    /**
     * Receives the partner shop list and rebuilds the partner strip inside shop_first_container.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 400:
                    // 网络异常
                    index2 = true;
                    break;
                case 200:
                    // 联盟网 0002
                    ArrayList<UnionInfo> data = (ArrayList<UnionInfo>) msg.obj;
                    int size = data.size();

                    if (unionData == null) {
                        unionData = new ArrayList<UnionInfo>();
                    }
                    // This clears the old list object before the field is pointed at the new one,
                    // so the adapter only ever sees the new data.
                    unionData.clear();
                    unionData = data;

                    // Old content is removed first so that adding unionView below does not put it
                    // in the container twice.
                    if (shop_first_container != null)
                        shop_first_container.removeAllViews();
                    // The partner view is inflated only once, and the same instance is moved back
                    // into the container on each refresh.
                    initUnionView();
                    setUnionItemView(data);
                    shop_first_container.addView(unionView);
                    index2 = true;

                    break;
                case 300:
                    // 后台:非0002
                    index2 = true;
                    break;
                case 500:
                    // 服务器异常
                    index2 = true;
                    break;

            }
        }
    };
    /**
     * Adapter for the horizontal partner grid; it shows each partner's name and round logo, read
     * from unionData.
     */
    private BaseAdapter unionAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return unionData.get(position);
        }

        @Override
        public int getCount() {
            return unionData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            HolderView holder;
            // Rows are inflated once and reused through the HolderView tag.
            if (v == null) {
                holder = new HolderView();
                v = View.inflate(getApplicationContext(), R.layout.item_union_grid, null);
                holder.text = (TextView) v.findViewById(R.id.item_textview);
                holder.image = (RoundImageViewN) v.findViewById(R.id.img_custom);
                v.setTag(holder);
            } else {
                holder = (HolderView) v.getTag();
            }

            UnionInfo info = unionData.get(position);
            String title = info.TG_DUODUO_ID_NAME;
            // Concatenating "" turns a null logo into "null", so startsWith never sees null; only
            // paths starting with "/" get the host.
            String u = info.TG_DUODUO_ID_LOGO + "";
            if (u.startsWith("/")) {
                u = "http://www.mall.example" + u;
            }

            holder.text.setText(title + "");

            // Picasso errors are ignored, leaving the placeholder or the recycled image in place.
            try {
                Picasso.with(BsjIndexActivity.this).load(u).placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo).into(holder.image);
            } catch (Exception e) {
            }

            return v;
        }
    };

    /**
     * Cached views of one partner grid cell.
     */
    class HolderView {
        public TextView text;
        public RoundImageViewN image;
    }

    /**
     * Receives banner records and loads their image URLs into the carousel.
     */
    private Handler handle1 = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 400:
                    // 网络异常
                    index1 = true;
                    break;
                case 200:
                    // 成功
                    if (datalist == null) {
                        datalist = new ArrayList<ShopHeadLbBean>();
                    }
                    datalist.clear();
                    // datalist now points at the response list, so onImageClick positions match
                    // the rows sent to the carousel.
                    datalist = (ArrayList<ShopHeadLbBean>) msg.obj;

                    mImageUrl.clear();
                    int size = datalist.size();
                    for (int i = 0; i < size; i++) {
                        // The "" suffix means a missing FILEPATH becomes "null" rather than null,
                        // and it is passed to the carousel as it is.
                        String a = datalist.get(i).FILEPATH + "";
                        if (a != null && a.startsWith("/")) {
                            a = "http://www.mall.example" + a;
                        }
                        mImageUrl.add(a);
                    }

                    // The current cycle is stopped before new images are set.
                    if (shop_lb_view != null)
                        shop_lb_view.pushImageCycle();
                    shop_lb_view.setImageResources(mImageUrl, mAdCycleViewListener);
                    index1 = true;
                    break;
                case 300:
                    // 后台:非0002
                    index1 = true;
                    break;
                case 500:
                    // 服务器异常
                    index1 = true;
                    break;
            }
        };
    };

    /**
     * Loads banner images with Picasso, and opens a product when a banner carries a product id.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String path, ImageView imageView) {
            try {
                Picasso.with(BsjIndexActivity.this).load(path).into(imageView);
            } catch (Exception e) {
            }
        }

        @Override
        public void onImageClick(int position, View imageView) {
            ShopHeadLbBean info = datalist.get(position);
            if (info != null) {
                String pid = info.PID;
                // A PID that is empty or "0" means the banner opens nothing.
                if (pid != null && !"".equals(pid) && !("0").equals(pid)) {
                    Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                    intent.putExtra("productId", pid);
                    startActivity(intent);
                }
            }

        }

    };

    /**
     * Builds the screen, then starts the data requests; the order of the init calls matters
     * because later ones use what earlier ones create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsj_index);
        // Fields annotated with @ViewInject are filled here, so no view field can be used before
        // this line.
        ViewUtils.inject(this);
        bitUtil = new BitmapUtils(getApplicationContext());
        mypromore.setVisibility(View.INVISIBLE);
        // Created before any request, so the group and hotel handlers find menuWindow set.
        menuWindow = new ShopMorePopupWindow(this);

        infod = (BSJShopinfo) getIntent().getSerializableExtra("bean");
        String name = infod.SHOP_NAME;
        shopId = infod.SHOP_ID;
        bsj_type_name.setText(name);
        ddid = infod.DUODUO_ID;
        rn = infod.IND_ID;

        // The clear button is disabled while it runs, so repeated taps are ignored during the
        // call.
        bt_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bt_clear.setEnabled(false);
                if (adapter != null) {
                    adapter.cleanSelectData();
                }
                bt_clear.setEnabled(true);

            }
        });

        // Opens the main activity with "bsj_to_cart" set to "3", which that screen reads to show
        // the cart.
        bt_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjIndexActivity.this, IndexMainActivity.class);
                intent.putExtra("bsj_to_cart", "3");
                startActivity(intent);

            }
        });
        // Runs the same cart action as the popup, through cart1.
        bt_addtocart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bt_addtocart.setEnabled(false);
                if (cart1 != null) {
                    cart1.event();
                }
                bt_addtocart.setEnabled(true);

            }
        });
        myjieshao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BsjIndexActivity.this, BsjDirActivity.class);
                intent.putExtra("bean", infod);

                startActivity(intent);
            }
        });
        mymap_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BsjIndexActivity.this, BsjMapActivity.class);
                intent.putExtra("bean", infod);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closing the right panel brings back the "more" button; mypromore at 1076 does the
        // reverse.
        right_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mypromore.setVisibility(View.VISIBLE);
                fl_right.setVisibility(View.GONE);
            }
        });
        ll_shop_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjIndexActivity.this, BsjMapActivity.class);
                intent.putExtra("bean", infod);
                startActivity(intent);
            }
        });
        ll_shop_dingfang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjIndexActivity.this, Dingfang_Activity.class);
                intent.putExtra("duoduoId", ddid);
                startActivity(intent);
            }

        });
        ll_shop_yuyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjIndexActivity.this, PersonProjectActivty.class);
                intent.putExtra("bean", infod);
                startActivity(intent);
            }

        });
        ll_shop_jieshao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BsjIndexActivity.this, BsjDirActivity.class);
                intent.putExtra("bean", infod);
                startActivity(intent);
            }
        });
        // Default sub-shop entry; handle cases 0 and 2 replace this listener once the group lookup
        // returns.
        ll_shop_childshop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BsjIndexActivity.this, ShopListActivity.class);
                intent.putExtra("duoduoId", ddid);
                intent.putExtra("rn", rn);
                startActivity(intent);

            }
        });
        ll_shop_hotel_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 展示
                getOrder();

            }
        });
        // Hotel booking entry: it checks login, then the network, then loads the bookable rooms;
        // the entry stays disabled until one of those steps re-enables it.
        ll_shop_hotel_yuding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ll_shop_hotel_yuding.setEnabled(false);

                SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String ID = sp.getString("CUSTOMER_ID", ""); // 用户登录后,本地保存的id
                String STATE = sp.getString("STATE", "");

                // Login counts only when the saved STATE is "0002" and a CUSTOMER_ID is stored;
                // anything else opens LoginActivity with request code 396.
                if (!"0002".equals(STATE) || ID == null || "".equals(ID)) {
                    Intent intent = new Intent(BsjIndexActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 396);
                    ll_shop_hotel_yuding.setEnabled(true);
                    return;
                }

                boolean c = NetUtils.isConnected(getApplicationContext());

                if (!c) {
                    ToastUtil.toastshow1(getApplicationContext(), "请检查网络");
                    ll_shop_hotel_yuding.setEnabled(true);
                    return;
                }

                // getOrderData re-enables this entry in both of its callbacks.
                getOrderData();

            }
        });
        ll_shop_hotel_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BsjIndexActivity.this, DingFRecodsActivity.class);
                intent.putExtra("shopID", ddid);
                startActivity(intent);
            }
        });

        // The cart manager uses the application's writable database, which getState also uses for
        // each cart write.
        db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();
        cartManger = new CartManger(db);
        initHttp();
        initHttpU();
        initHtpList();
        // Must come before the head, foot and union views, because it sets layoutInfater and
        // creates adapter.
        initCoreView();
        initFootView();
        initHeadView();
        initUnionView();
        erjiView();
        // Needs head, foot and adapter, so it runs after the three init calls above.
        setView();
        initFlag();
        // Creates the popup and sets cart1, so the add-to-cart button works from here on.
        initPop();
        // With a connection the four requests start at once; without one the error page stays up,
        // and a tap retries the same set once a connection exists.
        boolean connection = Utils.ischeckConnection(getApplicationContext());
        if (connection) {
            cord_err_page.setVisibility(View.GONE);
            load_grid_shop.setVisibility(View.VISIBLE);

            getLbData();
            getNoticeData();
            getUnionData();
            getErJiData();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
            mycode_load.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean connection2 = Utils.ischeckConnection(getApplicationContext());
                    if (connection2) {

                        cord_err_page.setVisibility(View.GONE);
                        load_grid_shop.setVisibility(View.VISIBLE);

                        // Flags are cleared so that nothing counts as finished until these retries
                        // return.
                        initFlag();
                        getLbData();
                        getNoticeData();
                        getUnionData();
                        getErJiData();
                    }
                }
            });
        }

        mypromore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fl_right.setVisibility(View.VISIBLE);
                mypromore.setVisibility(View.INVISIBLE);
            }
        });
        // isflag is still 10 unless a group lookup has already succeeded; otherwise the stored
        // messint and info are replayed through handle.
        if (isflag == 10) {
            getIsGroup();
        } else {
            Message obtain = handle.obtainMessage(messint);
            Bundle data = new Bundle();
            data.putSerializable("info", info);
            obtain.setData(data);
            handle.sendMessage(obtain);// 发送消息
        }

        initRightMenu();

    }

    /**
     * Shows the extra side-menu entries for the shop's IND_ID: "2" shows the yuyue entry, "3" the
     * dingfang entry, "4" the three hotel entries, and every other entry stays hidden.
     */
    private void initRightMenu() {

        if ("2".equals(rn)) {
            ll_shop_yuyue.setVisibility(View.VISIBLE);
        } else {
            ll_shop_yuyue.setVisibility(View.GONE);
        }

        if ("3".equals(rn)) {
            ll_shop_dingfang.setVisibility(View.VISIBLE);
        } else {
            ll_shop_dingfang.setVisibility(View.GONE);
        }

        if ("4".equals(rn)) {
            ll_shop_hotel_show.setVisibility(View.VISIBLE);
            ll_shop_hotel_yuding.setVisibility(View.VISIBLE);
            ll_shop_hotel_record.setVisibility(View.VISIBLE);
        } else {
            ll_shop_hotel_show.setVisibility(View.GONE);
            ll_shop_hotel_yuding.setVisibility(View.GONE);
            ll_shop_hotel_record.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the grid header once and injects its views into this activity's fields, so those
     * fields must not be used before this runs.
     */
    private void initHeadView() {
        if (head == null) {
            head = layoutInfater.inflate(R.layout.fragment_shop_listheader, null);
            ViewUtils.inject(this, head);
        }

    }

    /**
     * Marks all five requests as unfinished, which keeps pull-to-refresh and paging from starting
     * them again until they return.
     */
    private void initFlag() {
        index1 = false;
        index2 = false;
        index3 = false;
        index5 = false;
        index6 = false;
    }

    /**
     * The header and footer have to be added before setAdapter.
     */
    private void setView() {
        list.addHeaderView(head);
        list.addFooterView(foot);
        list.setAdapter(adapter);

        // This activity handles scrolling itself to load the next page.
        list.setOnScrollListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into adapter.data.
                CommInfo info = adapter.data.get(position);
                String pro_id = info.PRODUCT_ID;
                pro_id = pro_id.trim();
                String types = info.TYPES;
                Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                intent.putExtra("type", types);
                intent.putExtra("productId", pro_id);
                startActivity(intent);

            }
        });
    }

    /**
     * Sets up the inflater, the pull-to-refresh behaviour and the product adapter.
     */
    private void initCoreView() {
        layoutInfater = LayoutInflater.from(getApplicationContext());// 得到一个LayoutInfalte
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // DIY Resistance Ratio
        mPtrFrame.setResistance(1.7f);

        // DIY Ratio Of Header Height To Refresh
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        // DIY Duration To Close
        mPtrFrame.setDurationToClose(200);

        // DIY Duration To CloseHeader
        mPtrFrame.setDurationToCloseHeader(1000);

        // With this false, the refresh starts when the user releases the pull, not when the pull
        // passes the threshold.
        mPtrFrame.setPullToRefresh(false);

        // Keep header if keep refresh
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                boolean connection = Utils.ischeckConnection(getApplicationContext());
                if (connection) {
                    // initHeadFlag runs only if htp was cleared; it marks the three header
                    // requests as free to restart.
                    if (htp == null) {
                        htp = new HttpUtils();
                        initHeadFlag();

                    }

                    // Each header request is restarted only if its last run has finished, and its
                    // flag is cleared first so a second pull will not start it again.
                    if (index1) {
                        index1 = false;
                        getLbData();

                    }
                    if (index2) {
                        index2 = false;
                        getUnionData();

                    }
                    if (index3) {
                        index3 = false;
                        getNoticeData();

                    }
                    // If categories have finished loading, any running product request is
                    // cancelled, ticks are cleared and the categories are fetched again, which in
                    // turn reloads page 1 of the first category.
                    if (index5) {

                        // 取消仍在进行的商品列表请求
                        if (handlerList != null) {
                            HttpHandler.State state = handlerList.getState();
                            if (state != HttpHandler.State.FAILURE && state != HttpHandler.State.SUCCESS
                                    && state != HttpHandler.State.CANCELLED) {
                                handlerList.cancel();
                            }
                        }
                        // A new client is built after cancelling, so the next product request does
                        // not use the client of the cancelled one.
                        initHtpList();
                        adapter.cleanSelectData();
                        adapter.notifyDataSetChanged();

                        // Paging is blocked until the new first page arrives.
                        index6 = false;

                        index5 = false;
                        getErJiData();
                    } else {
                        // When the category request is still running, the refresh ends at once.
                        index5 = true;
                        mPtrFrame.refreshComplete();
                    }
                } else {

                    // Without a network the refresh header is closed at once.
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }

            }
        });

        // Created empty; handler6 fills adapter.data page by page.
        adapter = new GridAdapter(new ArrayList<CommInfo>());

    }

    /**
     * Marks the banner, partner and notice requests as finished so the refresh handler will start
     * them again.
     */
    private void initHeadFlag() {
        index1 = true;
        index2 = true;
        index3 = true;

    }

    /**
     * Product grid adapter with ticking; the ticks live in a SparseArray keyed by list position,
     * so they have to be cleared whenever the data is replaced.
     */
    class GridAdapter extends com.dd369.doying.base.BaseAdapter<CommInfo> {

        /**
         * Position to product for each ticked cell; cartO reads it to add items, and clearO and
         * cleanSelectData empty it.
         */
        private SparseArray<CommInfo> sparseArray = new SparseArray<CommInfo>();

        public GridAdapter(List<CommInfo> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();

                v = View.inflate(getApplicationContext(), R.layout.item_list1, null);
                holder.grid_image = (ImageView) v.findViewById(R.id.grid_image);
                holder.grid_infoname = (TextView) v.findViewById(R.id.grid_infoname);
                holder.grid_infoprice = (TextView) v.findViewById(R.id.grid_infoprice);
                holder.checkBox = (CheckBox) v.findViewById(R.id.bsj_checkBox);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The concatenations below turn null fields into the text "null", so the equals checks
            // never meet a null.
            final CommInfo info = data.get(position);

            String tyeps = info.TYPES + "";
            String pid = info.PRODUCT_PIC + "";
            String pv = info.PV + "";
            String a_price = info.A_PRICE + "";
            String p_price = info.PRODUCT_PRICE + "";
            String realPay = info.REALPAY + "";
            String name = info.NAME + "";
            String proid = info.PRODUCT_ID + "";
            final String isAttr = info.IS_MULTIATTR;
            // A shared cell size from MyApplication; when it is 0 or less the layout's own image
            // size is kept.
            int with4 = MyApplication.with4;

            ViewGroup.LayoutParams params = holder.grid_image.getLayoutParams();
            if (with4 > 0) {
                params.width = with4;
                params.height = with4;
                holder.grid_image.setLayoutParams(params);
            }

            if (pid != null && pid.startsWith("/")) {
                pid = "http://www.mall.example" + pid;
            }
            // --------- 价格设置-----------------
            if ("32322".equals(proid) || "32321".equals(proid) || "32320".equals(proid)) {
                // These three product ids always show a price of "¥ 0", whatever their TYPES.
                holder.grid_infoprice.setText("¥ 0");
            } else {
                // The grid uses the same TYPES split as cartO: "0" uses PRODUCT_PRICE, "1" and "4"
                // use REALPAY plus PV, and anything else uses A_PRICE.
                if ("0".equals(tyeps)) {
                    holder.grid_infoprice.setText("¥" + p_price);
                } else if ("1".equals(tyeps)) {
                    holder.grid_infoprice.setText("￥" + realPay + "+" + pv + "E点");
                } else if ("4".equals(tyeps)) {
                    holder.grid_infoprice.setText("￥ " + realPay + "+" + pv + "E点");
                } else {
                    holder.grid_infoprice.setText(a_price + "e券");
                }
            }

            // Products with IS_MULTIATTR "1" hide the checkbox, and the listener below ignores
            // them too, so they cannot be ticked.
            if ("1".equals(isAttr)) {
                holder.checkBox.setVisibility(View.INVISIBLE);

            } else {
                holder.checkBox.setVisibility(View.VISIBLE);

            }
            holder.grid_infoname.setText(name);
            try {
                Glide.with(BsjIndexActivity.this).load(pid)
                .apply(new RequestOptions().placeholder(R.drawable.empty_photo)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.grid_image);
            } catch (Exception e) {
            }

            // The listener is replaced before setChecked below, so the state restored for this
            // position is recorded under this position and not under the recycled view's old one.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if ("1".equals(isAttr)) {
                        return;
                    }
                    if (isChecked) {
                        // The first tick shows the popup half-way down the screen; later ticks
                        // leave it where it is.
                        sparseArray.put(position, info);

                        if (pop == null) {
                            initPop();
                            int h = MyApplication.height;
                            pop.showAtLocation(shop_linear_root2, Gravity.NO_GRAVITY, 0, h / 2);

                        } else {
                            if (pop.isShowing() == true) {

                            } else {
                                int h = MyApplication.height;
                                pop.showAtLocation(shop_linear_root2, Gravity.NO_GRAVITY, 0, h / 2);
                            }
                        }

                    } else {
                        // Unticking the last product hides the popup.
                        sparseArray.remove(position);
                        if (sparseArray.size() <= 0) {
                            if (pop != null) {
                                pop.dismiss();
                            }

                        }

                    }

                }
            });

            // The checkbox reflects the selection map, so a recycled cell shows this position's
            // tick.
            CommInfo commInfo = sparseArray.get(position);

            if (commInfo == null) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }

            return v;
        }

        /**
         * Empties the selection and redraws, so every checkbox goes back to unticked.
         */
        public void cleanSelectData() {
            if (this.sparseArray != null) {
                sparseArray.clear();
            } else {
                this.sparseArray = new SparseArray<CommInfo>();
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live map, not a copy; cartO and clearO clear this same object.
         */
        public SparseArray<CommInfo> getSparseArray() {
            return sparseArray;
        }

        /**
         * Replaces the selection map; passing null would make getSparseArray return null.
         */
        public void setSparseArray(SparseArray<CommInfo> sparseArray) {
            this.sparseArray = sparseArray;
        }
    }

    /**
     * Configures the header client: 10-second cache expiry, cache size 0, and responses decoded as
     * GBK.
     */
    private void initHttp() {
        htp = new HttpUtils();
        htp.configCurrentHttpCacheExpiry(10 * 1000);// 设置缓存最大存活时间
        htp.configHttpCacheSize(0);
        htp.configResponseTextCharset("GBK");
    }

    /**
     * Same settings as initHttp, for the category client.
     */
    private void initHttpU() {
        httpU = new HttpUtils();
        httpU.configCurrentHttpCacheExpiry(10 * 1000);// 设置缓存最大存活时间
        httpU.configHttpCacheSize(0);
        httpU.configResponseTextCharset("GBK");
    }

    /**
     * The product client only sets GBK decoding; it is rebuilt each time a product request is
     * cancelled.
     */
    private void initHtpList() {
        htpList = new HttpUtils();
        htpList.configResponseTextCharset("GBK");
    }

    /**
     * Inflates the footer once; the injection fills foot_load_relative_text and
     * foot_load_relative_pro.
     */
    private void initFootView() {
        if (foot == null) {
            foot = layoutInfater.inflate(R.layout.load_item_all, null);
        }
        ViewUtils.inject(this, foot);
        initFootViewGone();
    }

    /**
     * Shows the footer; 1 shows the loading spinner, 2 shows the end-of-list text, and any other
     * value shows the footer with neither.
     */
    private void initFootViewVisable(int i) {
        foot.setVisibility(View.VISIBLE);
        switch (i) {
            case 1:
                foot_load_relative_text.setVisibility(View.GONE);
                foot_load_relative_pro.setVisibility(View.VISIBLE);

                break;
            case 2:
                foot_load_relative_text.setVisibility(View.VISIBLE);
                foot_load_relative_pro.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * Hides the footer and both of its parts; handler6 calls this on every result.
     */
    private void initFootViewGone() {
        foot.setVisibility(View.GONE);
        foot_load_relative_text.setVisibility(View.GONE);
        foot_load_relative_pro.setVisibility(View.GONE);
    }

    /**
     * Inflates the partner strip once and injects its grid and scroll views.
     */
    private void initUnionView() {
        if (unionView == null) {
            unionView = layoutInfater.inflate(R.layout.shop_union, null);
            ViewUtils.inject(this, unionView);
        }
    }

    /**
     * Sets up the category strip; clicking a category reloads the grid from page 1 with that
     * KIND_ID.
     */
    private void erjiView() {
        if (homeerji == null) {
            homeerji = new ArrayList<BSJhomeerjiinfo>();
        }
        erjiAdapter = new BsjMenuGridAdapter(getApplicationContext(), homeerji, R.layout.item_bsj_erji);
        shop_title_gridview.setAdapter(erjiAdapter);
        shop_title_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                boolean connection = Utils.ischeckConnection(getApplicationContext());
                if (!connection) {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tapping the category that is already selected does nothing.
                int position2 = erjiAdapter.getPosition();

                if (position2 == index) {
                    return;
                }
                load_grid_shop.setVisibility(View.VISIBLE);

                // A second click while this one is still being handled returns here.
                if (itemFlag) {
                    itemFlag = false;
                } else {
                    return;
                }
                initFootViewGone();
                erjiAdapter.setSelectItem(index);
                erjiAdapter.notifyDataSetChanged();
                // The KIND_ID is read from the adapter's list, which handle5 sets after filtering.
                String kind_id = erjiAdapter.listData.get(index).KIND_ID;
                tid = kind_id;
                // initPage sets curPage to 1, so the grid is emptied here, before the new
                // category's first page arrives.
                initPage();
                if (1 == curPage) {
                    adapter.data.clear();
                    adapter.notifyDataSetChanged();
                }

                // 取消仍在进行的商品列表请求
                if (handlerList != null) {
                    // Only a request that is still running is cancelled, so a late page of the old
                    // category cannot land in the new grid.
                    HttpHandler.State state = handlerList.getState();
                    if (state != HttpHandler.State.FAILURE && state != HttpHandler.State.SUCCESS
                            && state != HttpHandler.State.CANCELLED) {
                        handlerList.cancel();
                    }
                }
                initHtpList();
                index6 = false;
                // Positions are about to mean different products, so the ticks from the old
                // category are dropped.
                adapter.cleanSelectData();
                adapter.notifyDataSetChanged();
                getDataGridView(tid);
                // getDataGridView only queues the request, so the flag is released as soon as the
                // click has been handled.
                itemFlag = true;
            }

        });
    }

    /**
     * Resets paging so the next request asks for page 1, and scrolling will not fetch more until
     * TOTALNUM arrives.
     */
    private void initPage() {
        curPage = 1;
        totalNum = 0;
        curNum = 0;
    }

    /**
     * Fetches this shop's partner list and posts the outcome to handler2.
     */
    private void getUnionData() {
        String u = "http://www.mall.example/dd369mobile/new/horizontal_alliances_mobile.jsp?action=getHAlist&shop_duoduoId="
                + ddid;
        if (htp == null) {

            htp = new HttpUtils();
        }

        htp.send(HttpRequest.HttpMethod.GET, u, new RequestCallBack<String>() {
            // One Message per request, taken when the callback is built; each path sends it once,
            // either from onFailure or from the finally block.
            Message msg = handler2.obtainMessage();

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handler2.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                // JSON is parsed on a separate thread; the result only reaches the views through
                // handler2.
                new Thread() {
                    public void run() {
                        try {
                            Gson gson = new Gson();

                            UnionListInfo lb = gson.fromJson(json, UnionListInfo.class);
                            String STATE = lb.STATE;
                            // Only STATE "0002" counts as success; any other state is reported as
                            // 300, without data.
                            if ("0002".equals(STATE)) {
                                ArrayList<UnionInfo> data = lb.root;
                                msg.what = 200;
                                msg.obj = data;
                            } else {
                                msg.what = 300;
                            }

                        } catch (Exception e) {
                            msg.what = 500;
                        } finally {
                            handler2.sendMessage(msg);
                        }

                    };
                }.start();

            }
        });
    }

    /**
     * Lays the partners out as one row of fixed-width columns inside the horizontal scroll view:
     * width = size * itemWidth + px5, so 4 partners of 200 px with px5 = 5 gives 805 px.
     */
    private void setUnionItemView(ArrayList<UnionInfo> data) {
        int size = data.size();
        int itemW = MyApplication.itemWidth;

        int w = MyApplication.px5;
        int width = size * itemW + w;

        LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        shop_union_grid.setLayoutParams(params);

        shop_union_grid.setColumnWidth(itemW);

        // With NO_STRETCH the columns keep itemW, which the computed width assumes.
        shop_union_grid.setStretchMode(GridView.NO_STRETCH);

        shop_union_grid.setNumColumns(size);
        shop_union_grid.setAdapter(unionAdapter);
        unionAdapter.notifyDataSetChanged();

        // Tapping a partner opens its TG_DUODUO_ID_HREF in WebActivity, titled with its short
        // title.
        shop_union_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                UnionInfo info = unionData.get(index);
                String url = info.TG_DUODUO_ID_HREF;
                String title = info.TG_DUODUO_ID_SHORT_TITLE;
                Intent intent = new Intent(BsjIndexActivity.this, WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("data", url);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the banner images for this shop and posts the outcome to handle1.
     */
    private void getLbData() {
        String u = "http://www.mall.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId="
                + ddid;
        if (htp == null) {
            htp = new HttpUtils();
        }

        htp.send(HttpRequest.HttpMethod.GET, u, new RequestCallBack<String>() {
            Message msg = handle1.obtainMessage();

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handle1.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                new Thread() {
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            ShopHeadlbListBean lb = gson.fromJson(json, ShopHeadlbListBean.class);
                            String STATE = lb.STATE;
                            if ("0002".equals(STATE)) {
                                ArrayList<ShopHeadLbBean> data = lb.root;
                                msg.what = 200;
                                msg.obj = data;
                            } else {
                                msg.what = 300;
                            }

                        } catch (Exception e) {
                            msg.what = 500;
                        } finally {
                            handle1.sendMessage(msg);
                        }

                    };
                }.start();

            }
        });
    }

    /**
     * Fetches the product categories over httpU and posts the outcome to handle5, which then loads
     * the first category's products.
     */
    private void getErJiData() {
        String u = "http://www.mall.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=dybproType&duoduoId="
                + ddid;

        httpU.send(HttpRequest.HttpMethod.GET, u, new RequestCallBack<String>() {
            Message msg = handle5.obtainMessage();

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handle5.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                new Thread() {
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            BSJhomeerjiListinfo lb = gson.fromJson(json, BSJhomeerjiListinfo.class);

                            String STATE = lb.STATE;
                            if ("0002".equals(STATE)) {
                                ArrayList<BSJhomeerjiinfo> data = lb.root;
                                msg.what = 200;
                                msg.obj = data;
                            } else {
                                msg.what = 300;
                            }

                        } catch (Exception e) {
                            msg.what = 500;
                        } finally {
                            handle5.sendMessage(msg);
                        }

                    };
                }.start();

            }
        });
    }

    /**
     * Fetches the shop info that holds the notice text and posts the outcome to handler3.
     */
    private void getNoticeData() {

        String u = "http://www.mall.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId="
                + ddid;
        if (htp == null) {

            htp = new HttpUtils();
        }
        htp.send(HttpRequest.HttpMethod.GET, u, new RequestCallBack<String>() {
            Message msg = handler3.obtainMessage();

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handler3.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                new Thread() {
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            ShopBeanList obj = gson.fromJson(json, ShopBeanList.class);

                            String STATE = obj.STATE;
                            if ("0002".equals(STATE)) {
                                ArrayList<ShopBean> root = obj.root;
                                msg.what = 200;
                                msg.obj = root;
                            } else {
                                msg.what = 300;
                            }

                        } catch (Exception e) {
                            msg.what = 500;
                        } finally {
                            handler3.sendMessage(msg);
                        }

                    };
                }.start();

            }
        });
    }

    /**
     * Requests one page of 20 products for kind tid2 at curPage; handler6 advances curPage on
     * success, so curPage must not change while this request is running.
     */
    private void getDataGridView(String tid2) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("single", "product_type");
        params.addQueryStringParameter("product_type", tid2);
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("page", curPage + "");
        // The page size must stay 20 to match the curPage * 20 count in handler6.
        params.addQueryStringParameter("perPage", "20");
        // The handle is kept so a refresh or a category switch can cancel this page.
        handlerList = htpList.send(HttpRequest.HttpMethod.POST,
                "http://www.mall.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb", params,
                new RequestCallBack<String>() {
                    Message msg = handler6.obtainMessage();

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        msg.what = 400;
                        handler6.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final String json = responseInfo.result;
                        new Thread() {
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    CommListInfo obj = gson.fromJson(json, CommListInfo.class);

                                    String STATE = obj.STATE;
                                    if ("0002".equals(STATE)) {

                                        msg.what = 200;
                                        msg.obj = obj;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handler6.sendMessage(msg);
                                }

                            };
                        }.start();

                    }
                });
    }

    /**
     * Registers one product in the server cart, and when the server answers "0002" also in the
     * local SQLite cart; id 1 adds one to an existing row, while other ids (cartO passes 2) add
     * cinfo.num and show a toast.
     */
    public void getState(final int id, final CartGInfo cinfo) {

        HttpUtils http = new HttpUtils();
        http.configResponseTextCharset("GBK");
        // Parameters are sent as GBK, the same charset the responses are decoded with.
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("product_id", cinfo.pro_id);
        params.addQueryStringParameter("num", cinfo.num);
        params.addQueryStringParameter("types", cinfo.pro_types);
        params.addQueryStringParameter("item_attr", cinfo.attr);
        http.send(HttpRequest.HttpMethod.POST, "http://www.mall.example/dd369mobile/cart_insert_mobile.jsp", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {

                        try {
                            String res = result.result.trim();

                            // The response is a bare code, not JSON; codes other than those
                            // checked here are ignored.
                            if ("0179".equals(res)) {
                                Toast.makeText(getApplicationContext(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            } else if ("0180".equals(res)) {
                                Toast.makeText(getApplicationContext(), "此商品已下架", Toast.LENGTH_SHORT).show();
                            } else if ("0181".equals(res)) {
                                Toast.makeText(getApplicationContext(), "请选择属性", Toast.LENGTH_SHORT).show();
                            } else if ("0002".equals(res)) {
                                // 添加成功
                                if (id == 1) {
                                    // queryOne returns [row id, quantity]; a positive id means the
                                    // product is already in the cart with the same attributes and
                                    // types.
                                    CartManger cartManger = new CartManger(db);

                                    int[] datatemp = cartManger.queryOne(cinfo.pro_id, cinfo.attr, cinfo.pro_types);
                                    if (datatemp[0] > 0) {
                                        int num2 = datatemp[1];
                                        // 购物车内有该商品
                                        int sum = num2 + 1;
                                        cartManger.updata(datatemp[0], sum + "");

                                    } else {
                                        // 购物车内无该商品
                                        cartManger.insert(cinfo);

                                    }

                                } else {
                                    // Mode used by cartO: on success the quantity is added to any
                                    // row already stored, or a new row is inserted.
                                    CartManger cartManger = new CartManger(db);
                                    String attr = cinfo.attr;
                                    String pro_id = cinfo.pro_id;
                                    String pro_count = cinfo.num;
                                    // cinfo is not a copy, so this flag also changes
                                    // the caller's CartGInfo, and that object is what gets
                                    // inserted.
                                    cinfo.flag = "0";
                                    // 查询数据库 ,看购物车是否已经有了
                                    int[] datatemp = cartManger.queryOne(pro_id, attr, cinfo.pro_types);
                                    // A negative id means no matching row exists; for example,
                                    // with a stored count of 3 and num "1", the row is updated to
                                    // 4.
                                    int cart_count = datatemp[1];
                                    int cart_id = datatemp[0];

                                    if (cart_id < 0) {

                                        long insert = cartManger.insert(cinfo);
                                        if (insert > 0) {

                                            Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "添加失败,请重试", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // 购物车内有该商品
                                        // 购物车数量
                                        // 要添加的数量
                                        int temp = Integer.valueOf(pro_count).intValue();
                                        int sum = temp + cart_count;
                                        cartManger.updata(cart_id, sum + "");

                                        Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }
                        } catch (Exception e) {
                            // Any failure while handling the response, including a non-numeric
                            // quantity or a database error, ends in one generic toast.
                            Toast.makeText(getApplicationContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                });

    }

    /**
     * Builds the cart/clear popup and wires its two actions; the GridAdapter also calls this when
     * pop is null.
     */
    private void initPop() {

        pop = new Cart2ClearPopupWindow(this);
        pop.eventCartHandle(cartO);
        pop.eventHandle(clearO);

        cart1 = cartO;
        clearO = clearO;
        // Not focusable and not touchable outside, so touches outside the popup reach the grid
        // beneath and do not close it, and ticking can go on while it is shown.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);

    }

    /**
     * Loads the next page when scrolling stops with the last cell visible; view.getCount()
     * includes the header and footer.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 到达底部，加载新数据
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // More pages remain while curNum is below TOTALNUM; for example, TOTALNUM 45 loads
                // pages 2 and 3, and after page 3 curNum is 60.
                if (curNum < totalNum) {
                    // index6 is false while a page is loading, so one load at a time.
                    if (index6) {

                        // 显示
                        index6 = false;
                        initFootViewVisable(1);
                        getDataGridView(tid);
                    }

                } else {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // curNum > 0 keeps the end-of-list text hidden before the first page has
                        // loaded.
                        if (curNum >= totalNum && curNum > 0) {
                            // 已经到最下底了
                            initFootViewVisable(2);
                        }

                    }
                }
            }
        }

    }

    /**
     * Not needed; paging is driven from onScrollStateChanged only.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Asks the server whether this shop is a group, a member of one, or neither, and posts case 0,
     * 1 or 2 to handle; a parse error posts 3 and a network failure posts 4.
     */
    public void getIsGroup() {
        HttpUtils http = new HttpUtils();
        http.configResponseTextCharset("GBK");
        String url = "http://www.mall.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=isGroup&duoduoId="
                + ddid;

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException ex, String errorMsg) {
                // Network failure is reported as case 4, which hides the group entries.
                Message message = handle.obtainMessage(4);
                handle.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                try {
                    String json = result.result;
                    Gson gson = new Gson();
                    // Stored in the field so onCreate's replay branch can send the same data.
                    info = gson.fromJson(json, BsjErjiInfo.class);

                    String iWtate = info.STATE;
                    String itmess = info.MESSAGE;
                    String istate = info.ISGROUP;
                    String companyName = info.GROUPNAME;

                    // For any STATE other than "0002" nothing is posted, and isflag stays 10.
                    if ("0002".equals(iWtate)) {
                        // 后台返回成功
                        if ("1".equals(istate)) {
                            messint = 0;

                            Message message = handle.obtainMessage(0);
                            handle.sendMessage(message);
                        } else {
                            // A member shop is told apart from a stand-alone one by a non-empty
                            // GROUPNAME.
                            if ("".equals(companyName)) {
                                messint = 1;

                                Message message = handle.obtainMessage(1);
                                handle.sendMessage(message);

                            } else {
                                messint = 2;
                                Message message = handle.obtainMessage(2);
                                Bundle data = new Bundle();
                                data.putSerializable("info", info);
                                message.setData(data);
                                handle.sendMessage(message);
                            }
                        }
                        // Recorded after a successful lookup, so a replay uses messint instead of
                        // asking again.
                        isflag = 11;
                    }

                } catch (Exception e) {
                    Message message = handle.obtainMessage(3);
                    handle.sendMessage(message);
                }

            }
        });
    }
    /**
     * Loads the hotel's room list and opens JFShowActivity if it is not empty; both show entries
     * stay disabled and a loading dialog is shown until the request ends.
     */
    private void getOrder() {
        // 请求网络
        menuWindow.shop_hotel_show.setEnabled(false);
        ll_shop_hotel_show.setEnabled(false);

        // The dialog can't be dismissed by tapping outside, so the user waits for the callback.
        final LoadingDialog dialog = new LoadingDialog(this, R.layout.view_tips_loading2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HttpUtils htp = new HttpUtils();
        htp.configHttpCacheSize(0);

        htp.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shop_duoduoId", ddid);
        // The shop is identified by ddid; a root list that is missing ends in the catch block's
        // toast.
        htp.send(HttpRequest.HttpMethod.POST, "http://www.mall.example/dd369mobile/new/dyb_hotel_mobile.jsp"
                + "?action=getHotelNameList", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        dialog.dismiss();
                        menuWindow.shop_hotel_show.setEnabled(true);
                        ll_shop_hotel_show.setEnabled(true);

                        ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            String json = info.result;
                            Gson g = new Gson();
                            ShopDFListInfo inf = g.fromJson(json, ShopDFListInfo.class);
                            String state = inf.STATE;
                            String message = inf.MESSAGE;

                            if ("0002".equals(state)) {
                                // An empty room list gives a toast instead of opening the next
                                // screen.
                                if (inf.root.size() == 0) {
                                    // 无数据
                                    ToastUtil.toastshow1(getApplicationContext(), "没有房间信息");
                                } else {
                                    Intent intent = new Intent(BsjIndexActivity.this, JFShowActivity.class);
                                    intent.putExtra("shopID", ddid);
                                    startActivity(intent);
                                }

                            } else {
                                dialog.dismiss();

                                ToastUtil.toastshow1(getApplicationContext(), message);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();

                            ToastUtil.toastshow1(getApplicationContext(), "获取数据异常");
                        }finally{
                            // The finally block re-enables both entries and closes the dialog on
                            // every successful-response path, including the error toasts.
                            menuWindow.shop_hotel_show.setEnabled(true);
                            ll_shop_hotel_show.setEnabled(true);
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取所有酒店预定信息
     */
    private void getOrderData() {

        
        // Both booking entries are disabled until the request returns, so repeated taps don't
        // start more requests.
        menuWindow.shop_hotel_yuding.setEnabled(false);
        ll_shop_hotel_yuding.setEnabled(false);
        
        // The saved customer id is sent with the shop id; the click handler only gets here after
        // checking that it is not empty.
        String ID = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("CUSTOMER_ID", "");
        // 请求网络
        final LoadingDialog dialog = new LoadingDialog(this, R.layout.view_tips_loading2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HttpUtils htp = new HttpUtils();
        htp.configHttpCacheSize(0);

        htp.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("customerId", ID);
        params.addQueryStringParameter("shop_duoduoId", ddid);
        // Same flow as getOrder, but it asks for the bookable room list and opens JFActivity.
        htp.send(HttpRequest.HttpMethod.POST, "http://www.mall.example/dd369mobile/new/dyb_hotel_mobile.jsp"
                + "?action=getHotelOrderList", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        dialog.dismiss();

                        menuWindow.shop_hotel_yuding.setEnabled(true);
                        ll_shop_hotel_yuding.setEnabled(true);

                        ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            String json = info.result;
                            Gson g = new Gson();
                            ShopDFListInfo inf = g.fromJson(json, ShopDFListInfo.class);
                            String state = inf.STATE;
                            String message = inf.MESSAGE;

                            if ("0002".equals(state)) {
                                // An empty list gives a toast and leaves the user on this screen.
                                if (inf.root.size() == 0) {
                                    // 无数据
                                    ToastUtil.toastshow1(getApplicationContext(), "没有可预定房间信息");
                                } else {

                                    Intent intent = new Intent(BsjIndexActivity.this, JFActivity.class);
                                    intent.putExtra("shopID", ddid);
                                    startActivity(intent);
                                }

                            } else {
                                dialog.dismiss();

                                ToastUtil.toastshow1(getApplicationContext(), message);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();

                            ToastUtil.toastshow1(getApplicationContext(), "获取数据异常");
                        }finally{
                            
                            // Re-enabled here for every parsed or failed response; onFailure does
                            // the same for network errors.
                            menuWindow.shop_hotel_yuding.setEnabled(true);
                            ll_shop_hotel_yuding.setEnabled(true);
                            
                            dialog.dismiss();
                        }
                        
                        
                        
                    }
                });
    }
}
