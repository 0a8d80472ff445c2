/*
 * Home-screen fragment that stacks several independently loaded sections in one pull-to-refresh
 * list: a header holding the carousel, notice ticker, category pager, four-image block, hot
 * products and up to five product floors, then a body that pages a two-per-row product list. Each
 * section makes its own OkGo request whose JSON callback treats STATE "0002" as success, fills its
 * views and sets a completion flag (index1 to index5). curPage, curNum and totalNum are shared
 * between getListData and onScrollStateChanged to drive paging, and index5 stops a second page
 * request from starting while one is running. Taps on banners, notices, floors and the category
 * grid all end in activity launches, most of them routed by a type code through intentact. The
 * city label comes from SPUtils preferences and is refreshed by the city picker result and, only
 * while the fragment is resumed, by Otto location events.
 */
package com.dd369.doying.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dd369.doying.activity.CityListActivity;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.InfoWebActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.RewardListActivity;
import com.dd369.doying.activity.ShopCityActivity;
import com.dd369.doying.activity.ShopEdianActivity;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.activity.ShopSearchActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
import com.dd369.doying.adapter.BoomGoodsRecyclerViewAdapter;
import com.dd369.doying.adapter.ImageViewAda;
import com.dd369.doying.adapter.IndexListAdapter;
import com.dd369.doying.adapter.viewpager_gireview.BoomGoodsRecyclerViewAdapterHot;
import com.dd369.doying.adapter.viewpager_gireview.MyGridViewAdpter;
import com.dd369.doying.adapter.viewpager_gireview.MyViewPagerAdapter;
import com.dd369.doying.adapter.viewpager_gireview.ProdctBean;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.bsj.event.LocationChangedEvent;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.ceiba.view.CeibaActivity;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BsjListTypes;
import com.dd369.doying.domain.BsjTypes;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.domain.FloorBannerInfo;
import com.dd369.doying.domain.FloorProInfo;
import com.dd369.doying.domain.FloorProList;
import com.dd369.doying.domain.GHSInfo;
import com.dd369.doying.domain.IndexHeadBean;
import com.dd369.doying.domain.IndexHeadListBean;
import com.dd369.doying.domain.IndexLoveBean;
import com.dd369.doying.domain.IndexLoveList;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.interfaces.OnItemClickListener;
import com.dd369.doying.manager.MyLayoutManager;
import com.dd369.doying.map.locate.LocateUtils;
import com.dd369.doying.okgo.GlideImageLoader1;
import com.dd369.doying.okgo.GlideImageLoader2;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.FlipTextView;
import com.dd369.doying.ui.ListViewFriction;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.indicator.CirclePageIndicator;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.MyGlide;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.SPUtils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class IndexFragment extends Fragment implements AbsListView.OnScrollListener, AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, RequestListener, OnItemClickListener {
    /**
     * Placeholder text that onCreateView replaces with the errnet string resource; it is shown
     * when a pull-to-refresh starts without a network connection.
     */
    private static String ERRNET = "net err";
    private static final int NUM = 10;
    private static final String TAG = "nmsl";

    public static ArrayList<ArrayList<CateBean>> assContent = new ArrayList<ArrayList<CateBean>>();//格内容
    public static ArrayList<CateBean> assItem = new ArrayList<CateBean>();//格名称

    @ViewInject(R.id.actionbar_scan_iv)
    private ImageView actionbar_scan_iv;
    @ViewInject(R.id.actionbar_shard)
    private FrameLayout actionbar_shard;

    @ViewInject(R.id.first_container)
    private FrameLayout first_container;//第一个模块的容器，里面包含轮播图
    @ViewInject(R.id.second_container)
    private FrameLayout second_container;
    @ViewInject(R.id.third_container)
    private FrameLayout third_container;
    @ViewInject(R.id.forth_container)
    private FrameLayout forth_container;
    @ViewInject(R.id.fifth_container)
    private FrameLayout fifth_container;
    @ViewInject(R.id.sixth_container)
    private FrameLayout sixth_container;
    @ViewInject(R.id.seventh_container)
    private FrameLayout seventh_container;
    @ViewInject(R.id.eighth_container)
    private FrameLayout eighth_container;
    @ViewInject(R.id.ninth_container)
    private FrameLayout ninth_container;
    @ViewInject(R.id.tenth_container)
    private FrameLayout tenth_container;
    @ViewInject(R.id.eleventh_container)
    private FrameLayout eleventh_container;
    @ViewInject(R.id.twelfth_container)
    private FrameLayout twelfth_container;
    @ViewInject(R.id.index_notice_container)
    private FrameLayout index_notice_container;//首页的循环滚动通知栏
    @ViewInject(R.id.mlv_hot)
    private RecyclerView mlv_hot;
    /**
     * Number of categories per ViewPager page; initData2 divides the category count by this to get
     * the page count, and each page's grid adapter gets it too.
     */
    public int mPageSize = 12;
    private int totalPage;
    /**
     * Built in getBsjFldata from proName and imageid in matching order, so entry i here, in those
     * two lists and in bsjFlInfos all describe the same category; grid clicks rely on that
     * alignment to index bsjFlInfos.
     */
    private List<ProdctBean> listDatass = new ArrayList<ProdctBean>();
    private List<String> proName = new ArrayList<String>();
    private List<String> imageid = new ArrayList<String>();
    //返回折叠分类的请求结果处理的类
    private ArrayList<BsjTypes> bsjFlInfos = new ArrayList<BsjTypes>();
    @ViewInject(R.id.layout_detail)
    private FrameLayout layout_detail;

    @ViewInject(R.id.index_hot_shopping_list)
    private MyGridView index_hot_shopping_list;//热卖商品的容器
    @ViewInject(R.id.index_hot_shopping_linear)
    private LinearLayout index_hot_shopping_linear;
    private AssortmentAdapter assAdapter;
    @ViewInject(R.id.index_assortment_indicator)
    private CirclePageIndicator index_assortment_indicator;
    @ViewInject(R.id.index_assortment_viewpage)
    private ViewPager index_assortment_viewpage;
    @ViewInject(R.id.index_flip_txt)
    private FlipTextView index_flip_txt;
    @ViewInject(R.id.intelli_click_bound)
    private LinearLayout intelli_click_bound;
    @ViewInject(R.id.index_hot_one)
    private ImageView index_hot_one;
    @ViewInject(R.id.index_hot_two)
    private ImageView index_hot_two;
    @ViewInject(R.id.index_hot_three)
    private ImageView index_hot_three;
    @ViewInject(R.id.index_hot_four)
    private ImageView index_hot_four;

    //各模块数据是否加载完成的标识
    private boolean index1 = false;//轮播图
    /**
     * Each indexN flag turns true once its section's request has finished, whether it succeeded or
     * failed; index5 also decides whether another page of the bottom list may be requested and
     * whether closePtrFrame ends the refresh.
     */
    private boolean index2 = false;//通知栏
    private boolean index3 = false;//分类信息
    private boolean index4 = false;//热卖商品
    private boolean index5 = false;//猜你喜欢的商品列表
    //控件
    @ViewInject(R.id.city_button)
    private TextView city_button;
    @ViewInject(R.id.search_edit)
    private TextView search_edit;

    /**
     * Host-supplied callback, set through setOnButtonClick; the "more news" row forwards its click
     * here, and nothing happens when no callback has been set.
     */
    private OnButtonClick onButtonClick;

    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;//加载无内容错误首页的加载中按钮
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;//加载异常首页
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;//加载异常首页的刷新按钮

    //布局
    private LayoutInflater inflater;//充气机
    /**
     * Header inflated in initHeadView and attached to the list in setView; its injected child
     * views (the carousel frame and the three reward entries) only resolve after that inflation.
     */
    private View head;
    /**
     * Footer whose visibility stands for "loading the next page"; getListData hides it on every
     * finish, and onScrollStateChanged shows it again, either with the spinner or with the
     * end-of-list text.
     */
    private View foot;
    private View brandView;
    private View categoryView;
    private View hotView;//首页热卖显示到的商品
    private View hotProView;
    private View ceibaFolating;
    private BitmapUtils bitUtil;
    /**
     * Screen size in pixels, taken from the default display's metrics in onCreateView.
     */
    int width;
    int height;

    private GeocodeSearch geocoderSearch;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String ind_name;
    private String imageUrl;
    private String ind_id;
    //控件
    Banner banner;
    @ViewInject(R.id.index_list)
    private IndexListAdapter list;
    @ViewInject(R.id.frool_1)
    private LinearLayout frool_1;
    @ViewInject(R.id.ll_foor_all)
    private LinearLayout ll_foor_all;//猜您喜欢上面商品展示的总布局
    @ViewInject(R.id.frool_2)
    private LinearLayout frool_2;//banner_floor_2所在布局
    @ViewInject(R.id.frool_3)
    private LinearLayout frool_3;//banner_floor_3所在布局
    @ViewInject(R.id.frool_4)
    private LinearLayout frool_4;//banner_floor_4所在布局
    @ViewInject(R.id.frool_5)
    private LinearLayout frool_5;//banner_floor_5所在布局
    @ViewInject(R.id.banner_floor_1)
    private Banner banner_floor_1;
    @ViewInject(R.id.banner_floor_2)
    private Banner banner_floor_2;
    @ViewInject(R.id.banner_floor_3)
    private Banner banner_floor_3;
    @ViewInject(R.id.banner_floor_4)
    private Banner banner_floor_4;
    @ViewInject(R.id.banner_floor_5)
    private Banner banner_floor_5;
    @ViewInject(R.id.boomGoods1)
    private RecyclerView boomGoods1;
    @ViewInject(R.id.boomGoods2)
    private RecyclerView boomGoods2;
    @ViewInject(R.id.boomGoods3)
    private RecyclerView boomGoods3;
    @ViewInject(R.id.boomGoods4)
    private RecyclerView boomGoods4;
    @ViewInject(R.id.boomGoods5)
    private RecyclerView boomGoods5;

    @ViewInject(R.id.iv_jiameng)
    private ImageView iv_jiameng;
    @ViewInject(R.id.iv_jptj)
    private ImageView iv_jptj;
    @ViewInject(R.id.iv_sczx)
    private ImageView iv_sczx;
    @ViewInject(R.id.iv_ed_shop)
    private ImageViewAda iv_ed_shop;
    @ViewInject(R.id.iv_eq_shop)
    private ImageViewAda iv_eq_shop;
    @ViewInject(R.id.rl_zixun_more)
    private RelativeLayout rl_zixun_more;
    @ViewInject(R.id.mgv_main)
    private MyGridView mgv_main;
    @ViewInject(R.id.fl_inner)
    private FrameLayout fl_inner;
    @ViewInject(R.id.points1)
    private LinearLayout group;
    @ViewInject(R.id.viewpager3)
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    public List<View> viewPagerList;
    private ImageView[] ivPoints;
    private String name;
    private String areaname;
    /*头部viewPager数据*/
    private ArrayList<IndexHeadBean> headData = new ArrayList<IndexHeadBean>();
    /**
     * Adapter for a grid of single images built from IndexHeadBean rows; each cell is sized from
     * the application's screen width so that two cells fit in a row.
     */
    private BaseAdapter<IndexHeadBean> headAdapter = new BaseAdapter<IndexHeadBean>(headData) {
        public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
            HoderView holderView = null;
            if (convertView == null) {
                holderView = new HoderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.index_hot_shopping_item_img, parent, false);
                holderView.img = (ImageView) convertView.findViewById(R.id.index_hot_shopping_item_img);
                convertView.setTag(holderView);
            } else {
                holderView = (HoderView) convertView.getTag();
            }
            // Server paths that begin with "/" are relative, so the site host is prefixed;
            // absolute URLs and nulls pass through unchanged.
            String url = data.get(position).PIC_URL;
            if (url != null) {
                if (url.startsWith("/")) {
                    url = "http://www.mall.example" + url;
                }
            }
            int width = MyApplication.width;
            int px5 = MyApplication.px5;
            // Six px5 gaps are taken off the width and the rest is split between two columns, with
            // height set to half the width; for example width 1080 and px5 10 give (1080 - 60) / 2
            // = 510 by 255 px. With width 0 the cell keeps its inflated size.
            if (width > 0) {
                width = (width - px5 - px5 - px5 - px5 - px5 - px5) / 2;
                int height = width / 2;
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            }
            MyGlide.toShowing(getContext(), url, holderView.img, Priority.LOW);

            return convertView;
        }

        class HoderView {
            public ImageView img;
        }
    };

    class HodlerView {
        public ImageView bsj_listimage;
        public TextView bsj_dname;
        public TextView bsj_addr;
        public TextView bsj_type;
        public LinearLayout ll_left;
        public LinearLayout ll_right;

        public ImageView bsj_listimage2;
        public TextView bsj_shopping_name;
        public TextView bsj_shopping_vipprice;
        public TextView bsj_shopping_price;

        public TextView bsj_shopping_vipprice2;
        public TextView bsj_shopping_name2;
    }

    /* 首页适配器，每行显示两个商品 */
    private BaseAdapter<IndexLoveBean> adapter = new BaseAdapter<IndexLoveBean>(new ArrayList<IndexLoveBean>()) {
        @Override
        public int getCount() {
            // Every row shows two products, so the row count is the item count halved and rounded
            // up: 6 items give 3 rows, and 5 items give 5 / 2 = 2 plus 1, also 3 rows.
            int count = data.size();
            if (count % 2 == 0) {
                count = count / 2;
            } else {
                count = (int) Math.floor((double) (count / 2) + 1);
            }
            return count;
        }

        @Override
        public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
            HodlerView holder;
            if (convertView == null) {
                holder = new HodlerView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.index_list_item, parent, false);
                holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
                holder.bsj_listimage = (ImageView) convertView.findViewById(R.id.bsj_listimage);
                holder.bsj_dname = (TextView) convertView.findViewById(R.id.bsj_dname);
                holder.bsj_addr = (TextView) convertView.findViewById(R.id.bsj_addr);
                holder.bsj_type = (TextView) convertView.findViewById(R.id.bsj_type);
                holder.bsj_shopping_name = (TextView) convertView.findViewById(R.id.bsj_shopping_name);
                holder.bsj_shopping_vipprice = (TextView) convertView.findViewById(R.id.bsj_shopping_vipprice);
                holder.bsj_shopping_price = (TextView) convertView.findViewById(R.id.bsj_shopping_price);
                convertView.setTag(holder);
            } else {
                holder = (HodlerView) convertView.getTag();
            }
            // The right-hand views are looked up on every bind rather than cached when the holder
            // is created, so a recycled row always has them set before they are used below.
            holder.bsj_listimage2 = (ImageView) convertView.findViewById(R.id.bsj_listimage2);
            holder.bsj_shopping_vipprice2 = (TextView) convertView.findViewById(R.id.bsj_shopping_vipprice2);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.bsj_shopping_name2 = (TextView) convertView.findViewById(R.id.bsj_shopping_name2);
            //显示商家名称，显示位置为第一个
            String shopTitle = data.get(position * 2).SHOP_TITLE;

            holder.bsj_shopping_name.setText(data.get(position * 2).NAME);
            if (position * 2 + 1 < data.size()) {
                holder.bsj_shopping_name2.setText(data.get(position * 2 + 1).NAME);
            }

            holder.bsj_dname.setText(shopTitle);

            // The price text depends on TYPES: "0" shows the VIP price, "1" and "4" show cash plus
            // points (for example CASH 10 and DYB 5 give "￥10+5E点"), and any other value, null
            // included, shows A_PRICE followed by "e券".
            if ("0".equals(data.get(position * 2).TYPES)) {
                holder.bsj_shopping_vipprice.setText("¥" + data.get(position * 2).VIP_PRICE);
            } else if ("1".equals(data.get(position * 2).TYPES)) {
                holder.bsj_shopping_vipprice.setText("￥" + data.get(position * 2).CASH + "+" + data.get(position * 2).DYB + "E点");
            } else if ("4".equals(data.get(position * 2).TYPES)) {
                holder.bsj_shopping_vipprice.setText("￥ " + data.get(position * 2).CASH + "+" + data.get(position * 2).DYB + "E点");
            } else {
                holder.bsj_shopping_vipprice.setText(data.get(position * 2).A_PRICE + "e券");
            }
            if (data.get(position * 2).PIC != null) {
                String picUrl = "http://www.mall.example" + data.get(position * 2).PIC;
                MyGlide.toShowing(getContext(), picUrl, holder.bsj_listimage, Priority.LOW);
            }
            // With an odd count the last row has no right item: for 5 items row 2 gives 2 * 2 + 1
            // = 5, which equals the size. INVISIBLE rather than GONE keeps the left cell at half
            // width.
            if (position * 2 + 1 == data.size()) {
                //奇数个商品时最后一行没有右侧商品
                holder.ll_right.setVisibility(android.view.View.INVISIBLE);
            } else {
                holder.ll_right.setVisibility(android.view.View.VISIBLE);
                if ("0".equals(data.get(position * 2 + 1).TYPES)) {
                    holder.bsj_shopping_vipprice2.setText("¥" + data.get(position * 2 + 1).VIP_PRICE);
                } else if ("1".equals(data.get(position * 2 + 1).TYPES)) {
                    holder.bsj_shopping_vipprice2.setText("￥" + data.get(position * 2 + 1).CASH + "+" + data.get(position * 2 + 1).DYB + "E点");
                } else if ("4".equals(data.get(position * 2 + 1).TYPES)) {
                    holder.bsj_shopping_vipprice2.setText("￥ " + data.get(position * 2 + 1).CASH + "+" + data.get(position * 2 + 1).DYB + "E点");
                } else {
                    holder.bsj_shopping_vipprice2.setText(data.get(position * 2 + 1).A_PRICE + "e券");
                }
                if (data.get(position * 2 + 1).PIC != null) {
                    String picUrl = "http://www.mall.example" + data.get(position * 2 + 1).PIC;
                    MyGlide.toShowing(getContext(), picUrl, holder.bsj_listimage2, Priority.LOW);
                }
            }
            // New listeners are set on every bind and capture this bind's position, so recycled
            // rows always open the product currently shown in them.
            holder.ll_left.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    IndexLoveBean indexLoveBean = data.get(position * 2);
                    String pro_id = indexLoveBean.ID;
                    String types = indexLoveBean.TYPES;
                    // Items with a null or empty ID do nothing when tapped; otherwise TYPES and ID
                    // go to the product detail screen as "type" and "productId".
                    if (pro_id != null && !("".equals(pro_id))) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("type", types);
                        intent.putExtra("productId", pro_id);
                        getActivity().startActivity(intent);
                    }
                }
            });
            holder.ll_right.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    IndexLoveBean indexLoveBean = data.get(position * 2 + 1);
                    String pro_id = indexLoveBean.ID;
                    String types = indexLoveBean.TYPES;
                    if (pro_id != null && !("".equals(pro_id))) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("type", types);
                        intent.putExtra("productId", pro_id);
                        getActivity().startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    };

    /**
     * Next page number of the bottom list to request. It starts at 1 and getListData moves it
     * forward after each successful page; pageInit puts it back to 1 on refresh.
     */
    private int curPage = 1;
    ArrayList<FloorProInfo> floorProInfos = null;
    ArrayList<FloorBannerInfo> floorBanners;
    /**
     * One shared list of image URLs that setFloorData clears and refills for each floor before
     * handing it to that floor's banner.
     */
    ArrayList<String> floor1_imglist = new ArrayList<>();
    /**
     * Per-floor banner lists saved by setFloorData; the floor banner click listeners read these
     * fields when a tap happens, so they see whatever the most recent load stored.
     */
    ArrayList<FloorBannerInfo> floor_1_banner;
    ArrayList<FloorBannerInfo> floor_2_banner;
    ArrayList<FloorBannerInfo> floor_3_banner;
    ArrayList<FloorBannerInfo> floor_4_banner;
    ArrayList<FloorBannerInfo> floor_5_banner;

    private BaseAdapter<FloorBannerInfo> adapter2 = new BaseAdapter<FloorBannerInfo>(new ArrayList<FloorBannerInfo>()) {

        @Override
        public int getCount() {
            int size = adapter2.data.size();
            return size;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
            HodlerView2 hodlerView2;
            if (view == null) {
                hodlerView2 = new HodlerView2();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.floor_gv_item, viewGroup, false);
                hodlerView2.bsj_listimage = (ImageView) view.findViewById(R
                        .id.bsj_listimage);
                hodlerView2.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView2.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                view.setTag(hodlerView2);
            } else {
                hodlerView2 = (HodlerView2) view.getTag();
            }
            FloorBannerInfo floorBannerInfo = data.get(i);
            String name = floorBannerInfo.NAME + "";
            String pic = floorBannerInfo.PIC + "";
            String types = floorBannerInfo.TYPES;
            String vIp_price = floorBannerInfo.VIP_PRICE;
            String a_price = floorBannerInfo.A_PRICE;
            String dyb = floorBannerInfo.DYB;
            String cash = floorBannerInfo.CASH;

            hodlerView2.bsj_shopping_name.setText(name);
            // Same price rules as the two-per-row list, except that type "4" ends with "点" instead
            // of "E点".
            if ("0".equals(types)) {
                hodlerView2.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(types)) {
                hodlerView2.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(types)) {
                hodlerView2.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView2.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            // The + "" above turns a null PIC into the text "null", so pic is never null here and
            // only a leading "/" gets the host prefix.
            if (pic.startsWith("/")) {
                pic = "http://www.mall.example" + pic;
            }
            MyGlide.toShowing(getContext(), pic, hodlerView2.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView2 {
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_vipprice;
        }
    };

    private ArrayList<String> mImageUrl = new ArrayList<String>();

    private Handler handle1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    ArrayList<IndexHeadBean> data1 = (ArrayList<IndexHeadBean>) msg.obj;
                    if (seventh_container != null) {
                        seventh_container.removeAllViews();
                    }
                    initHotView();//热卖商品的布局
                    initHotViewData();//热卖商品列表的适配器和点击事件
                    noteAdapter(data1);//更新适配器的数据
                    seventh_container.addView(hotView);
                    index4 = true;
                    break;
                case 300:
                    index4 = true;
                    break;
                case 400:
                    index4 = true;
                    break;
                case 500:
                    index4 = true;
                    break;
                default:
                    break;
            }
            closePtrFrame();
        }
    };

    /**
     * Carousel data. getLbData replaces this reference with each successful response, and the
     * carousel click listener reads the field when tapped, so a tap always indexes the latest
     * list.
     */
    private ArrayList<IndexHeadBean> headlb = new ArrayList<IndexHeadBean>();
    private BaseAdapter<IndexLoveBean> adapter1 = new BaseAdapter<IndexLoveBean>(new ArrayList<IndexLoveBean>()) {
        @Override
        public android.view.View getView(int i, android.view.View view,
                                         android.view.ViewGroup viewGroup) {
            HodlerView1 hodlerView1;
            if (view == null) {
                hodlerView1 = new HodlerView1();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.index_hot_item, viewGroup, false);
                hodlerView1.bsj_listimage = (ImageView) view.findViewById(R.id.bsj_listimage);
                hodlerView1.bsj_dname = (TextView) view.findViewById(R.id.bsj_dname);
                hodlerView1.bsj_addr = (TextView) view.findViewById(R.id.bsj_addr);
                hodlerView1.bsj_type = (TextView) view.findViewById(R.id.bsj_type);
                hodlerView1.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView1.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                hodlerView1.bsj_shopping_price = (TextView) view.findViewById(R.id.bsj_shopping_price);
                view.setTag(hodlerView1);
            } else {
                hodlerView1 = (HodlerView1) view.getTag();
            }
            IndexLoveBean indexLoveBean = data.get(i);
            // As in the other adapters, + "" turns a null name or picture path into the text
            // "null" rather than passing null on.
            String name = indexLoveBean.NAME + "";
            String title = indexLoveBean.SHOP_TITLE;
            String type = indexLoveBean.TYPES;
            String vIp_price = indexLoveBean.VIP_PRICE;
            String a_price = indexLoveBean.A_PRICE;
            String dyb = indexLoveBean.DYB;
            String cash = indexLoveBean.CASH;
            String pic = indexLoveBean.PIC + "";
            hodlerView1.bsj_shopping_name.setText(name);
            hodlerView1.bsj_dname.setText(title);
            if ("0".equals(type)) {
                hodlerView1.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(type)) {
                hodlerView1.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(type)) {
                hodlerView1.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView1.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            if (pic.startsWith("/")) {
                pic = "http://www.mall.example" + pic;
            }
            MyGlide.toShowing(getContext(), pic, hodlerView1.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView1 {
            public TextView bsj_addr;
            public TextView bsj_dname;
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_price;
            public TextView bsj_shopping_vipprice;
            public TextView bsj_type;
        }
    };

    /**
     * Callback a host can register to handle the "more news" row; it receives the clicked view.
     */
    public interface OnButtonClick {//接口回调
        public void onClick(android.view.View v);
    }

    /**
     * Upper bound on how many list items to page through. It starts at 100, and getListData lowers
     * it to the server's TOTALNUM when that is smaller; pageInit restores 100.
     */
    private int totalNum = 100;
    /**
     * Items requested so far, computed as pages loaded times 20; paging stops once this reaches
     * totalNum.
     */
    private int curNum = 0;
    /**
     * Set to true by a location event whose flag is true; nothing in this class sets it back to
     * false.
     */
    boolean locatFlag = false;

    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;

    private BaseAdapter<FloorBannerInfo> adapter3 = new BaseAdapter<FloorBannerInfo>(new ArrayList<FloorBannerInfo>()) {

        @Override
        public int getCount() {
            int size = adapter3.data.size();
            return size;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
            HodlerView3 hodlerView3;
            if (view == null) {
                hodlerView3 = new HodlerView3();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.floor_gv_item, viewGroup, false);
                hodlerView3.bsj_listimage = (ImageView) view.findViewById(R
                        .id.bsj_listimage);
                hodlerView3.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView3.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                view.setTag(hodlerView3);
            } else {
                hodlerView3 = (HodlerView3) view.getTag();
            }
            FloorBannerInfo floorBannerInfo = data.get(i);
            String name = floorBannerInfo.NAME + "";
            String title = floorBannerInfo.SHOP_TITLE;
            String addr = floorBannerInfo.ADDRESS;
            String pic = floorBannerInfo.PIC + "";
            String types = floorBannerInfo.TYPES;
            String vIp_price = floorBannerInfo.VIP_PRICE;
            String a_price = floorBannerInfo.A_PRICE;
            String dyb = floorBannerInfo.DYB;
            String cash = floorBannerInfo.CASH;

            hodlerView3.bsj_shopping_name.setText(name);

            if ("0".equals(types)) {
                hodlerView3.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(types)) {
                hodlerView3.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(types)) {
                hodlerView3.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView3.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            if (pic != null) {
                if (pic.startsWith("/")) {
                    pic = "http://www.mall.example" + pic;
                }
            }
            MyGlide.toShowing(getContext(), pic, hodlerView3.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView3 {
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_vipprice;
        }
    };
    private BaseAdapter<FloorBannerInfo> adapter4 = new BaseAdapter<FloorBannerInfo>(new ArrayList<FloorBannerInfo>()) {

        @Override
        public int getCount() {
            int size = adapter4.data.size();
            return size;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
            HodlerView4 hodlerView4;
            if (view == null) {
                hodlerView4 = new HodlerView4();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.floor_gv_item, viewGroup, false);
                hodlerView4.bsj_listimage = (ImageView) view.findViewById(R
                        .id.bsj_listimage);
                hodlerView4.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView4.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                view.setTag(hodlerView4);
            } else {
                hodlerView4 = (HodlerView4) view.getTag();
            }
            FloorBannerInfo floorBannerInfo = data.get(i);
            String name = floorBannerInfo.NAME + "";
            String title = floorBannerInfo.SHOP_TITLE;
            String addr = floorBannerInfo.ADDRESS;
            String pic = floorBannerInfo.PIC + "";
            String types = floorBannerInfo.TYPES;
            String vIp_price = floorBannerInfo.VIP_PRICE;
            String a_price = floorBannerInfo.A_PRICE;
            String dyb = floorBannerInfo.DYB;
            String cash = floorBannerInfo.CASH;

            hodlerView4.bsj_shopping_name.setText(name);

            if ("0".equals(types)) {
                hodlerView4.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(types)) {
                hodlerView4.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(types)) {
                hodlerView4.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView4.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            if (pic != null) {
                if (pic.startsWith("/")) {
                    pic = "http://www.mall.example" + pic;
                }
            }
            MyGlide.toShowing(getContext(), pic, hodlerView4.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView4 {
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_vipprice;
        }
    };
    private BaseAdapter<FloorBannerInfo> adapter5 = new BaseAdapter<FloorBannerInfo>(new ArrayList<FloorBannerInfo>()) {

        @Override
        public int getCount() {
            int size = adapter5.data.size();
            return size;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
            HodlerView5 hodlerView5;
            if (view == null) {
                hodlerView5 = new HodlerView5();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.floor_gv_item, viewGroup, false);
                hodlerView5.bsj_listimage = (ImageView) view.findViewById(R
                        .id.bsj_listimage);
                hodlerView5.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView5.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                view.setTag(hodlerView5);
            } else {
                hodlerView5 = (HodlerView5) view.getTag();
            }
            FloorBannerInfo floorBannerInfo = data.get(i);
            String name = floorBannerInfo.NAME + "";
            String title = floorBannerInfo.SHOP_TITLE;
            String addr = floorBannerInfo.ADDRESS;
            String pic = floorBannerInfo.PIC + "";
            String types = floorBannerInfo.TYPES;
            String vIp_price = floorBannerInfo.VIP_PRICE;
            String a_price = floorBannerInfo.A_PRICE;
            String dyb = floorBannerInfo.DYB;
            String cash = floorBannerInfo.CASH;

            hodlerView5.bsj_shopping_name.setText(name);

            if ("0".equals(types)) {
                hodlerView5.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(types)) {
                hodlerView5.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(types)) {
                hodlerView5.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView5.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            if (pic != null) {
                if (pic.startsWith("/")) {
                    pic = "http://www.mall.example" + pic;
                }
            }
            MyGlide.toShowing(getContext(), pic, hodlerView5.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView5 {
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_vipprice;
        }
    };
    private BaseAdapter<FloorBannerInfo> adapter6 = new BaseAdapter<FloorBannerInfo>(new ArrayList<FloorBannerInfo>()) {

        @Override
        public int getCount() {
            int size = adapter6.data.size();
            return size;
        }

        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
            HodlerView6 hodlerView6;
            if (view == null) {
                hodlerView6 = new HodlerView6();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.floor_gv_item, viewGroup, false);
                hodlerView6.bsj_listimage = (ImageView) view.findViewById(R
                        .id.bsj_listimage);
                hodlerView6.bsj_shopping_name = (TextView) view.findViewById(R.id.bsj_shopping_name);
                hodlerView6.bsj_shopping_vipprice = (TextView) view.findViewById(R.id.bsj_shopping_vipprice);
                view.setTag(hodlerView6);
            } else {
                hodlerView6 = (HodlerView6) view.getTag();
            }
            FloorBannerInfo floorBannerInfo = data.get(i);
            String name = floorBannerInfo.NAME + "";
            String title = floorBannerInfo.SHOP_TITLE;
            String addr = floorBannerInfo.ADDRESS;
            String pic = floorBannerInfo.PIC + "";
            String types = floorBannerInfo.TYPES;
            String vIp_price = floorBannerInfo.VIP_PRICE;
            String a_price = floorBannerInfo.A_PRICE;
            String dyb = floorBannerInfo.DYB;
            String cash = floorBannerInfo.CASH;

            hodlerView6.bsj_shopping_name.setText(name);

            if ("0".equals(types)) {
                hodlerView6.bsj_shopping_vipprice.setText("¥" + vIp_price);
            } else if ("1".equals(types)) {
                hodlerView6.bsj_shopping_vipprice.setText("￥" + cash + "+" + dyb + "E点");
            } else if ("4".equals(types)) {
                hodlerView6.bsj_shopping_vipprice.setText("￥ " + cash + "+" + dyb + "点");
            } else {
                hodlerView6.bsj_shopping_vipprice.setText(a_price + "e券");
            }
            if (pic != null) {
                if (pic.startsWith("/")) {
                    pic = "http://www.mall.example" + pic;
                }
            }
            MyGlide.toShowing(getContext(), pic, hodlerView6.bsj_listimage, Priority.LOW);
            return view;
        }

        class HodlerView6 {
            public ImageView bsj_listimage;
            public TextView bsj_shopping_name;
            public TextView bsj_shopping_vipprice;
        }
    };
    private HttpUtils htp = null;
    private HttpHandler<String> send = null;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment
     * after process or configuration changes.
     */
    public IndexFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取保存的当前城市，没有的话默认广州
        name = (String) SPUtils.get(getActivity(), "curcity", "name", "");
        // The saved area name takes precedence over the city name on the city button, both here
        // and in onActivityResult.
        areaname = (String) SPUtils.get(getActivity(), "curcity", "areaname", "");
        // When no city is saved, the default city name is stored in both fields so that later
        // reads, including the location event handler, find a value.
        if (name == null || "".equals(name)) {
            name = "广州";
            SPUtils.put(getActivity(), "curcity", "name", "广州");
            SPUtils.put(getActivity(), "curcity", "areaname", "");
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters from here: views must be injected before any injected field is used, and
        // initCoreView sets the inflater that initHeadView and initFootView rely on.
        initHttp();
        bitUtil = new BitmapUtils(getActivity());
        android.view.View v = inflater.inflate(R.layout.fragment_index, container, false);
        ceibaFolating = v.findViewById(R.id.ceibaFloating);

        ceibaFolating.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The floating entry opens its screen only when Utils.isLoading reports true;
                // otherwise it opens the login screen instead.
                if (Utils.isLoading(getActivity().getApplicationContext())) {
                    Intent intent = new Intent(getActivity(), CeibaActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 将View注入Fragment中
        ViewUtils.inject(this, v);
        // Screen size is read from the default display; initBannerSize and the adapters use other
        // width sources.
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        ERRNET = getResources().getString(R.string.errnet);
        //有区域名就显示区域名，否则显示城市名
        if (areaname == null || "".equals(areaname)) {
            // The city button shows the area name when one is saved and falls back to the city
            // name otherwise.
            city_button.setText(name);
        } else {
            city_button.setText(areaname);
        }
        //城市的选择跳转
        city_button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                //防止重复提交
                city_button.setEnabled(false);
                // Request code 200 pairs with onActivityResult, which re-reads the chosen city
                // from preferences when the result code is also 200.
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, 200);
                city_button.setEnabled(true);
            }
        });
        // initCoreView must run first because it assigns inflater; setView then needs head and
        // foot, which the two init calls after it create.
        initCoreView();//下拉刷新的监听设置
        initHeadView();//头部view的设置
        initFootView();//尾部view的设置

        setView();//设置现实的view和底部的view
        // All five completion flags go back to false before the first round of requests.
        initFlag();//初始化flag，为false；
        //检查网络
        if (Utils.ischeckConnection(getActivity())) {
            // With a connection, the footer spinner stands in for the loading state until the
            // first page of the bottom list arrives.
            foot.setVisibility(android.view.View.VISIBLE); //有网络的话就显示加载布局，
            cord_err_page.setVisibility(android.view.View.GONE);//把异常的布局进行隐藏
            //先加载数据
            getLbData();//轮播图的数据
            getNoticeData();//通知栏的数据
            getHotData();//分类图片的数据
            hotCakePro();//热卖商品
            getListData();//猜你喜欢的商品列表
        } else {
            //没有网络就显示异常布局，点击异常布局的按钮，就进行刷新，需要判断是否可以刷新
            cord_err_page.setVisibility(android.view.View.VISIBLE);
            // Offline start: the error page shows its retry button and hides its spinner. The
            // retry listener only reloads when a connection is available at tap time, and it
            // repeats the same five loads as the online start.
            mycode_load.setVisibility(android.view.View.VISIBLE);
            iv_loading.setVisibility(android.view.View.GONE);
            mycode_load.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    //检查网络是否可用
                    if (Utils.ischeckConnection(getActivity())) {
                        //此时有网络可以刷新，
                        cord_err_page.setVisibility(android.view.View.GONE);
                        foot.setVisibility(android.view.View.VISIBLE);
                        initFlag();
                        getLbData();//轮播图的数据
                        getNoticeData();//通知栏的数据
                        getHotData();//分类图片的数据
                        hotCakePro();//热卖商品
                        getListData();//猜你喜欢的商品列表
                    }
                }
            });
        }
        //搜索框点击进入搜索页
        search_edit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The search box stays disabled after a tap until onResume re-enables it, so a
                // quick double tap cannot open two search screens.
                search_edit.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShopSearchActivity.class);
                startActivity(intent);
            }
        });
        //二维码按钮的点击事件，未登录先登录
        actionbar_shard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The share button is disabled while the tap is handled and re-enabled on every
                // branch below.
                actionbar_shard.setEnabled(false);
                if (Utils.ischeckConnection(getActivity())) {
                    SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                    // A user counts as logged in only when both CUSTOMER_ID and STATE in the
                    // loginInfo preferences are non-empty; otherwise the login screen opens with
                    // request code 101.
                    String uid = sp.getString("CUSTOMER_ID", "");
                    String state = sp.getString("STATE", "");
                    if (!"".equals(uid) && !"".equals(state)) {
                        Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
                        startActivity(intent);
                        actionbar_shard.setEnabled(true);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // onActivityResult opens the QR-code screen when this request returns
                        // result code 2, so a successful login continues straight to it.
                        startActivityForResult(intent, 101);
                        actionbar_shard.setEnabled(true);
                    }
                } else {
                    ToastUtil.toastshow1(getActivity(), "网络异常,请检查");
                    actionbar_shard.setEnabled(true);
                }
            }
        });
        // Both logos load at HIGH priority, ahead of the LOW-priority product images used in the
        // lists.
        MyGlide.toShowing(getContext(), "http://img.mall.example/index/indexEdNewLogo.png", iv_ed_shop, Priority.HIGH);
        MyGlide.toShowing(getContext(), "http://img.mall.example/index/indexEqNewLogo.png", iv_eq_shop, Priority.HIGH);
        iv_ed_shop.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), ShopEdianActivity.class);
                getActivity().startActivity(intent);
            }
        });
        iv_eq_shop.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), ShopCityActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The category and floor requests run whether or not the network check above passed, and
        // pull-to-refresh repeats both of them.
        getBsjFldata();//请求集合分类的数据，展示在首页的商品展示的gridView中
        getFloorData();//请求楼层的数据
        /**
         * 资讯更多按钮的点击事件
         */
        rl_zixun_more.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // When no host callback has been set, the tap is ignored.
                if (onButtonClick != null) {
                    onButtonClick.onClick(rl_zixun_more);
                }
            }
        });

        ListViewFriction.addFriction(list);
        // AbsListView keeps only one scroll listener, so this replaces the one set in setView; it
        // forwards state changes to onScrollStateChanged, which keeps the paging logic in one
        // place.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e(TAG, "onScrollStateChanged: " + scrollState);
                IndexFragment.this.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The carousel scrolls automatically only while the fragment is started; onStop halts it.
        if (banner != null)
            banner.startAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the search box that its click handler disabled, once the user returns from
        // the search screen.
        search_edit.setEnabled(true);
        //注册otto事件订阅：定位事件
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        // Registration and unregistration pair onResume with onPause, so location events are
        // handled only while the fragment is in the foreground.
        super.onPause();
        //解除定位事件订阅
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null)
            banner.stopAutoPlay();
    }

    /**
     * Carousel height is a fixed fraction of screen width; a 1080 px wide screen gives 1080 *
     * 0.40672... = 439.26, truncated to 439 px. The banner must already be in its parent so that
     * getLayoutParams is not null.
     */
    private void initBannerSize() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        int height = (int) (width * 0.40672268907563025);
        banner.getLayoutParams().height = height;
    }

    /**
     * 实现按钮点击
     */
    public OnButtonClick getOnButtonClick() {
        return onButtonClick;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * 楼层商品和热卖商品的点击跳转，1为楼层商品，2为热卖商品
     *
     * @param v        The View that was clicked.
     * @param position The position of the view in the adapter.
     * @param t        The model of the view.
     * @param type     The kind of item.
     */
    @Override
    public void onItemClick(android.view.View v, int position, Object t, final int type) {

        // A null model cannot be mapped to a product, so a toast is shown and nothing opens.
        if (t == null) {
            Toast.makeText(getContext(), "未找到商品详情..", Toast.LENGTH_SHORT).show();
            return;
        }

        String dataId = "";
        String dataType = "";

        // Floor items carry their ID and type in FloorBannerInfo, hot items in IndexLoveBean; any
        // other type value leaves both strings empty.
        switch (type) {
            case 1:
                FloorBannerInfo item = (FloorBannerInfo) t;
                dataId = item.ID;
                dataType = item.TYPES;
                break;
            case 2:
                IndexLoveBean bean = (IndexLoveBean) t;
                dataId = bean.ID;
                dataType = bean.TYPES;
                break;
            default:
                break;
        }
        // The detail screen opens for every non-null model, including an unknown type that passes
        // empty extras.
        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
        intent.putExtra("type", dataType);
        intent.putExtra("productId", dataId);
        getActivity().startActivity(intent);
    }

    /*
     * 集合分类的数据请求
     */
    private void getBsjFldata() {
        // Loads the category list that feeds the paged category grid; bsjFlInfos keeps the full
        // response so grid taps and type "5" navigation can pass it on.
        OkGo.post("http://www.mall.example/mallmobile/new/dyb_mobile.jsp?action=induty")
                .execute(new JsonCommCallback<BsjListTypes>() {
                    @Override
                    public void onSuccess(BsjListTypes bsjListTypes, Call call, Response response) {
                        // STATE "0002" is the success code here and in every other callback in
                        // this class; on any other state the server's MESSAGE is shown.
                        if ("0002".equals(bsjListTypes.STATE)) {
                            bsjFlInfos = bsjListTypes.root;
                            // All three derived lists are cleared before refilling, so a refresh
                            // does not append duplicate categories.
                            proName.clear();
                            imageid.clear();
                            listDatass.clear();
                            if (bsjFlInfos != null) {
                                try {
                                    // ind_name, imageUrl and ind_id are fields, so after the loop
                                    // they hold the last category's values.
                                    for (int i = 0; i < bsjFlInfos.size(); i++) {
                                        ind_name = bsjFlInfos.get(i).IND_NAME;
                                        imageUrl = bsjFlInfos.get(i).APP_LOGO_NEW;
                                        ind_id = bsjFlInfos.get(i).IND_ID;
                                        proName.add(ind_name);
                                        imageid.add(imageUrl);
                                    }
                                    for (int i = 0; i < proName.size(); i++) {
                                        listDatass.add(new ProdctBean(proName.get(i), imageid.get(i)));
                                    }
                                    // Exceptions thrown while building the lists or the pages are
                                    // caught and printed, and any pages already built are
                                    // discarded with them.
                                    initData2();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ToastUtil.toastMsg(getActivity(), "数据异常");
                            }
                        } else {
                            ToastUtil.toastMsg(getActivity(), bsjListTypes.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getContext(), "网络异常");
                    }
                });
    }

    /**
     * 根据分类数据生成分页的GridView和页面指示点
     */
    private void initData2() {
        // Page count is the category count divided by mPageSize and rounded up; for example 25
        // categories with 12 per page give ceil(2.08) = 3 pages.
        double count = listDatass.size();
        totalPage = (int) Math.ceil(count * 1.0 / mPageSize);
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = (GridView) android.view.View.inflate(getActivity(), R.layout.item_viewp_gridview, null);
            // Every page's grid gets the full category list plus its page index and page size, so
            // the adapter picks out its own slice.
            gridView.setAdapter(new MyGridViewAdpter(getActivity(), listDatass, i, mPageSize));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    Object itemAtPosition = gridView.getItemAtPosition(position);
                    if (itemAtPosition != null && itemAtPosition instanceof ProdctBean) {
                        ProdctBean bean = (ProdctBean) itemAtPosition;
                        System.out.println(bean);
                    }

                    // The grid's item id is used directly as the index into bsjFlInfos, so it must
                    // match the category's position in the full list and not its position within
                    // the page.
                    int bsj_address_id1 = (int) id;
                    startact2(bsjFlInfos.get(bsj_address_id1).IND_ID, bsjFlInfos.get(bsj_address_id1).IND_NAME, bsjFlInfos);

                }
            });
            viewPagerList.add(gridView);

        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(viewPagerList);
        viewPager.setAdapter(adapter);

        // One indicator dot per page. They are only created when there is more than one page, and
        // a single page hides the dot row instead.
        ivPoints = new ImageView[totalPage];
        group.removeAllViews();
        // The first dot starts focused because the pager opens on page 0.
        if (totalPage > 1) {

            for (int i = 0; i < totalPage; i++) {
                ivPoints[i] = new ImageView(getActivity());
                if (i == 0) {
                    ivPoints[i].setImageResource(R.drawable.page_focuese);
                } else {
                    ivPoints[i].setImageResource(R.drawable.page_unfocused);
                }

                ivPoints[i].setPadding(2, 0, 2, 0);
                group.addView(ivPoints[i]);
            }
        } else {

            group.setVisibility(android.view.View.GONE);
        }

        // Each category reload builds a new listener, so the old one is removed first; otherwise
        // stacked listeners would keep updating dot arrays from earlier loads.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one dot, the one for the selected page, shows the focused drawable.
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        ivPoints[i].setImageResource(R.drawable.page_focuese);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.page_unfocused);
                    }
                }

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * 数据加载过程中控件的标识设置
     */
    private void initFlag() {
        // Called before a full load so that every section's flag reads "not finished" until its
        // callback runs.
        index1 = false;
        index2 = false;
        index3 = false;
        index4 = false;
        index5 = false;
    }

    /**
     * On pull-to-refresh the header flags are treated as finished, leaving index5 alone to track
     * the list page.
     */
    private void initHeadFlag() {//下拉刷新时把头部几个模块的flag置为true
        index1 = true;
        index2 = true;
        index3 = true;
        index4 = true;
    }

    /**
     * 第一步的显示
     */
    private void stateOne() {
        // Resets the footer to its loading look: footer hidden, spinner ready, end-of-list text
        // hidden, so a later scroll to the end starts from a clean state.
        if (foot != null) {
            foot.setVisibility(android.view.View.GONE); //隐藏尾部
            proView.setVisibility(android.view.View.VISIBLE); //显示加载转圈
            proText.setVisibility(android.view.View.GONE); //隐藏到底提示
        }
    }

    /**
     * 重置三个参数
     */
    private void pageInit() {//就是初始化参数
        // Restores paging to the first page with the default cap of 100, so the next getListData
        // clears the list and starts over.
        totalNum = 100;
        curPage = 1;
        curNum = 0;
    }

    /**
     * 对控件以及相关信息进行设置
     */
    private void initCoreView() {//下拉刷新的监听处理
        // inflater is set here and used later by initHeadView, initFootView and the lazy section
        // inflaters, so this method has to run first.
        inflater = LayoutInflater.from(getActivity());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A resistance of 1.7 slows the pull, and a ratio of 1.2 means the header must be pulled
        // to 1.2 times its height to trigger a refresh; the header closes over 200 ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);//阻力
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);//松手后才刷新
        mPtrFrame.setKeepHeaderWhenRefresh(true);//在请求刷新的过程中依然显示头部view
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                // A refresh can begin only when the content is scrolled to its top, as decided by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (Utils.ischeckConnection(getActivity())) {
                    //清除所有的请求网络
                    OkGo.getInstance().cancelAll();
                    // cancelAll above drops requests still in flight so that their late callbacks
                    // cannot mix old data into the refreshed sections.
                    initHeadFlag();//头部模块的flag置为true
                    index5 = false; //把flag 设置为false
                    // pageInit must come before getListData so that the request asks for page 1
                    // and its callback clears the old items.
                    pageInit(); //重新初始化参数
                    stateOne(); //显示第一步的状态
                    getLbData();//轮播图的请求数据
                    getNoticeData();//通知栏数据
                    getHotData();//分类图片的数据
                    hotCakePro();//热卖商品
                    getListData();//猜你喜欢的商品列表的请求
                    getFloorData();
                    getBsjFldata();
                } else {
                    Toast.makeText(getActivity(), ERRNET, Toast.LENGTH_SHORT).show();
                    // Without a connection the pull ends at once, because no callback would ever
                    // call refreshComplete.
                    mPtrFrame.refreshComplete();//没有网络直接结束刷新
                }
            }
        });
    }

    /**
     * 设置header，添加移动部分
     */
    private void initHeadView() {
        // frool_4 is passed only so the header gets proper layout params; attachToRoot is false,
        // and setView adds the header to the list.
        head = inflater.inflate(R.layout.fragment_index_listheader, frool_4, false);
        ViewUtils.inject(this, head);
        // The carousel is created while the header is built, and its images arrive later from
        // getLbData.
        initLb();
        // Each of the three reward entries opens RewardListActivity with its own title and page
        // address as the "name" and "url" extras.
        iv_jiameng.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), RewardListActivity.class);
                intent.putExtra("name", "招赏榜");
                intent.putExtra("url", "http://m.mall.example/reward/rewardList.jsp");
                getActivity().startActivity(intent);
            }
        });
        iv_jptj.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), RewardListActivity.class);
                intent.putExtra("name", "自性绽放");
                intent.putExtra("url", "http://m.mall.example/reward/personBlossom.jsp");
                getActivity().startActivity(intent);

            }
        });
        iv_sczx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), RewardListActivity.class);
                intent.putExtra("name", "商道学院");
                intent.putExtra("url", "http://m.mall.example/reward/bussinessSchool.jsp");
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * 设置轮播图
     */
    private void initLb() {
        // The banner must be added to fl_inner before initBannerSize, because adding it gives it
        // the layout params that method resizes.
        banner = new Banner(getActivity());
        fl_inner.addView(banner);
        initBannerSize();
    }

    /**
     * 设置底部
     */
    private void initFootView() {
        // A null root means the footer takes its layout params from the list when added as a
        // footer view in setView.
        foot = inflater.inflate(R.layout.listview_footer, null);
        ViewUtils.inject(this, foot);
    }

    /**
     * 热卖商品的布局
     */
    private void initHotView() {
        // Inflated and injected once, then reused when the section is rebuilt.
        if (hotView == null) {
            hotView = inflater.inflate(R.layout.index_hot_shopping_item, null);
            ViewUtils.inject(this, hotView);
        }
    }

    /**
     * 热卖商品的点击跳转事件
     */
    private void initHotViewData() {
        // The grid may be absent when hotView's layout does not contain it, in which case no
        // adapter or listener is set.
        if (index_hot_shopping_list != null) {
            index_hot_shopping_list.setAdapter(headAdapter);
            index_hot_shopping_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    // Opens product details with the item's PID and TYPE from the adapter's
                    // current data.
                    IndexHeadBean indexHeadBean = headAdapter.data.get(position);
                    String pid = indexHeadBean.PID;
                    String type = indexHeadBean.TYPE;
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("productId", pid);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * 更新热卖商品适配器的数据
     *
     * @param data1
     */
    private void noteAdapter(ArrayList<IndexHeadBean> data1) {
        // The old list is cleared first and then swapped for data1 when it is non-null; a null
        // data1 leaves the adapter empty.
        if (headAdapter != null) {
            headAdapter.data.clear();
            if (data1 != null) {
                headAdapter.data = data1;
            }
            headAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分类布局的view：
     */
    private void initCateView() {
        // Inflated once and reused, and getHotData removes it from sixth_container before adding
        // it again.
        if (categoryView == null) {
            categoryView = inflater.inflate(R.layout.index_hot_category_container_layout, null);
            ViewUtils.inject(this, categoryView);
        }
    }

    /**
     * 加载分类的图片，以及添加点击事件,这里就是四宫格
     *
     * @param data2
     */
    private void setDataAndLis(ArrayList<IndexHeadBean> data2) {
        // Fewer than four entries leave the four image slots untouched: no images are loaded and
        // no listeners are set.
        if (data2 == null || data2.size() < 4) {
            return;
        }
        IndexHeadBean indexHeadBean1 = data2.get(0);
        IndexHeadBean indexHeadBean2 = data2.get(1);
        IndexHeadBean indexHeadBean3 = data2.get(2);
        IndexHeadBean indexHeadBean4 = data2.get(3);
        String pic_url1 = indexHeadBean1.PIC_URL;
        final String pid1 = indexHeadBean1.PID;
        final String type1 = indexHeadBean1.TYPE;
        final String htm1 = indexHeadBean1.ADS_HTML;
        final String sintro1 = indexHeadBean1.INTRO;

        String pic_url2 = indexHeadBean2.PIC_URL;
        final String pid2 = indexHeadBean2.PID;
        final String type2 = indexHeadBean2.TYPE;
        final String htm2 = indexHeadBean2.ADS_HTML;
        final String sintro2 = indexHeadBean2.INTRO;

        String pic_url3 = indexHeadBean3.PIC_URL;
        final String pid3 = indexHeadBean3.PID;
        final String type3 = indexHeadBean3.TYPE;
        final String htm3 = indexHeadBean3.ADS_HTML;
        final String sintro3 = indexHeadBean3.INTRO;

        String pic_url4 = indexHeadBean4.PIC_URL;
        final String pid4 = indexHeadBean4.PID;
        final String type4 = indexHeadBean4.TYPE;
        final String htm4 = indexHeadBean4.ADS_HTML;
        final String sintro4 = indexHeadBean4.INTRO;
        // Each relative picture path gets the site host prefix, as in the adapters.
        if (pic_url1 != null) {
            if (pic_url1.startsWith("/")) {
                pic_url1 = "http://www.mall.example" + pic_url1;
            }
        }

        if (pic_url2 != null) {
            if (pic_url2.startsWith("/")) {
                pic_url2 = "http://www.mall.example" + pic_url2;
            }
        }

        if (pic_url3 != null) {
            if (pic_url3.startsWith("/")) {
                pic_url3 = "http://www.mall.example" + pic_url3;
            }
        }

        if (pic_url4 != null) {
            if (pic_url4.startsWith("/")) {
                pic_url4 = "http://www.mall.example" + pic_url4;
            }
        }
        int withForindex = MyApplication.with4;
        int heightForindex1 = (int) (withForindex * 1.2);
        LinearLayout.LayoutParams params_smallImg = new LinearLayout.LayoutParams((int) (MyApplication.with4 * 1.5), heightForindex1);
        LinearLayout.LayoutParams params_bigImg = new LinearLayout.LayoutParams(withForindex, heightForindex1);

        // The four category images load at HIGH priority because they sit near the top of the
        // screen.
        MyGlide.toShowing(getContext(), pic_url1, index_hot_one, Priority.HIGH);
        MyGlide.toShowing(getContext(), pic_url2, index_hot_two, Priority.HIGH);
        MyGlide.toShowing(getContext(), pic_url3, index_hot_three, Priority.HIGH);
        MyGlide.toShowing(getContext(), pic_url4, index_hot_four, Priority.HIGH);
        //为布局设置点击事件
        index_hot_one.setOnClickListener(new android.view.View.OnClickListener() {
            /**
             * 点击事件跳转
             *
             * @param arg0
             */
            @Override
            public void onClick(android.view.View arg0) {
                /**
                 * 判断是否有跳转值，有跳转地址则跳转
                 */
                if (pid1 == null || "0".equals(pid1) || "".equals(pid1.trim())) {
                    // A PID that is null, "0" or blank has no target, so a toast is shown instead
                    // of navigating.
                    ToastUtil.toastshow(getContext(), getActivity().getString(R.string.no_modle));
                } else {
                    intentact(pid1, htm1, type1, sintro1);
                }

            }
        });
        // Same rule as the first slot, using the second entry's captured values.
        index_hot_two.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                if (pid2 == null || "0".equals(pid2) || "".equals(pid2.trim())) {
                    ToastUtil.toastshow(getContext(), getActivity().getString(R.string.no_modle));
                } else {
                    intentact(pid2, htm2, type2, sintro2);
                }
            }
        });

        index_hot_three.setOnClickListener(new android.view.View.OnClickListener() {


            @Override
            public void onClick(android.view.View v) {
                if (pid3 == null || "0".equals(pid3) || "".equals(pid3.trim())) {
                    ToastUtil.toastshow(getContext(), getActivity().getString(R.string.no_modle));
                } else {
                    intentact(pid3, htm3, type3, sintro3);
                }
            }
        });
        index_hot_four.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                if (pid4 == null || "0".equals(pid4) || "".equals(pid4.trim())) {
                    ToastUtil.toastshow(getContext(), getActivity().getString(R.string.no_modle));
                } else {
                    intentact(pid4, htm4, type4, sintro4);
                }
            }
        });

    }

    //显示
    private void setView() {
        // Header and footer are added before setAdapter, as ListView requires on older platforms.
        // The footer is not selectable, and its views were injected in initFootView.
        list.addHeaderView(head);//轮播图
        list.addFooterView(foot, null, false);//添加底部view
        list.setAdapter(adapter);//添加主体listview adapter
        // This listener is later replaced by the forwarding listener set in onCreateView.
        list.setOnScrollListener(this);//添加滚动监听
    }

    /**
     * 首页显示列表数据
     */
    private void getListData() {
        // Pages hold 20 items, and the page number comes from curPage, which the success callback
        // advances.
        String urlStr = "http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=guessLikeProduct&page=" + curPage + "&perPage=20";
        Log.e(TAG, "getListData: " + urlStr);
        OkGo.get(urlStr)
                .execute(new JsonCommCallback<IndexLoveList>() {
                    @Override
                    public void onSuccess(final IndexLoveList list, Call call, Response response) {
                        if ("0002".equals(list.STATE)) {
                            // Page 1 replaces the list, which happens both on the first load and
                            // after pageInit on refresh; later pages append.
                            if (curPage == 1) {
                                adapter.data.clear();
                            }
                            ArrayList<IndexLoveBean> ds = list.root;
                            int totalnum = list.TOTALNUM;
                            // The cap only moves down toward the server total: with TOTALNUM 57
                            // the cap becomes 57, while 300 leaves it at 100, so paging stops
                            // after five pages.
                            if (totalnum <= totalNum) {
                                totalNum = totalnum;
                            } else {
                                totalNum = 100;
                            }
                            // Counts are in whole pages: after page 3, curNum is 60, which reaches
                            // a cap of 57 and stops further requests.
                            curNum = curPage * 20;
                            curPage += 1;
                            foot.setVisibility(android.view.View.GONE);
                            adapter.data.addAll(ds);
                            adapter.notifyDataSetChanged();
                        }
                        // Whatever the STATE, the footer hides, paging is re-armed through index5
                        // and any pull-to-refresh is closed.
                        foot.setVisibility(android.view.View.GONE);
                        index5 = true;
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On error curPage does not advance, so the next scroll to the end asks
                        // for the same page again.
                        foot.setVisibility(android.view.View.GONE);
                        index5 = true;
                        mPtrFrame.refreshComplete();
                    }
                });
    }

    /**
     * 首页中间的五个楼层商品
     */
    private void getFloorData() {
        // Loads up to five product floors, each with its own banner and horizontal product row.
        OkGo.post("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=saleFloorPro")
                .execute(new JsonCommCallback<FloorProList>() {
                    @Override
                    public void onSuccess(FloorProList floorProList, Call call, Response response) {
                        if ("0002".equals(floorProList.STATE)) {
                            floorProInfos = floorProList.root;
                            Log.i("楼层商品数据获取", floorProList.MESSAGE);
                            int size = floorProInfos == null ? 0 : floorProInfos.size();
                            // Floors past the server's count are hidden. A count of zero,
                            // including a null root, hides the whole floor area, and a count above
                            // five matches no branch, so no floor gets filled.
                            if (size < 1) {
                                ll_foor_all.setVisibility(android.view.View.GONE);
                            } else if (size == 1) {
                                frool_2.setVisibility(android.view.View.GONE);
                                frool_3.setVisibility(android.view.View.GONE);
                                frool_4.setVisibility(android.view.View.GONE);
                                frool_5.setVisibility(android.view.View.GONE);
                                setFloorData(0, banner_floor_1, boomGoods1);
                            } else if (size == 2) {
                                frool_3.setVisibility(android.view.View.GONE);
                                frool_4.setVisibility(android.view.View.GONE);
                                frool_5.setVisibility(android.view.View.GONE);
                                setFloorData(0, banner_floor_1, boomGoods1);
                                setFloorData(1, banner_floor_2, boomGoods2);
                            } else if (size == 3) {
                                frool_4.setVisibility(android.view.View.GONE);
                                frool_5.setVisibility(android.view.View.GONE);
                                setFloorData(0, banner_floor_1, boomGoods1);
                                setFloorData(1, banner_floor_2, boomGoods2);
                                setFloorData(2, banner_floor_3, boomGoods3);
                            } else if (size == 4) {
                                frool_5.setVisibility(android.view.View.GONE);
                                setFloorData(0, banner_floor_1, boomGoods1);
                                setFloorData(1, banner_floor_2, boomGoods2);
                                setFloorData(2, banner_floor_3, boomGoods3);
                                setFloorData(3, banner_floor_4, boomGoods4);
                            } else if (size == 5) {
                                setFloorData(0, banner_floor_1, boomGoods1);
                                setFloorData(1, banner_floor_2, boomGoods2);
                                setFloorData(2, banner_floor_3, boomGoods3);
                                setFloorData(3, banner_floor_4, boomGoods4);
                                setFloorData(4, banner_floor_5, boomGoods5);
                            }
                            // A null root has already hidden the floor area through size 0; this
                            // branch adds the toast and the log.
                            if (floorProInfos == null) {
                                ToastUtil.toastMsg(getActivity(), "数据异常");
                                Log.i("首页楼层商品", floorProList.MESSAGE);
                                ll_foor_all.setVisibility(android.view.View.GONE);
                            }
                        } else {
                            Log.i("首页楼层商品——state", floorProList.STATE);
                            Log.i("首页楼层商品", floorProList.MESSAGE);
                            ll_foor_all.setVisibility(android.view.View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getContext(), "网络异常");
                        // Failed loads hide the whole floor area instead of leaving empty floors
                        // on screen.
                        ll_foor_all.setVisibility(android.view.View.GONE);
                    }
                });
    }

    /**
     * Fills one floor from floorProInfos[position] into the given banner and product row; the
     * caller checks that position is within the list size.
     */
    private void setFloorData(int position, Banner bannerView_floor, RecyclerView boomGoodsView) {
        if (floorProInfos != null) {
            ArrayList<FloorBannerInfo> bannerList = floorProInfos.get(position).BANNER_LIST;
            ArrayList<FloorBannerInfo> proList = floorProInfos.get(position).PRO_LIST;
            // The shared URL list is cleared so this floor's banner does not show the previous
            // floor's images.
            floor1_imglist.clear();
            floorBanners = bannerList;
            // Each floor's banner list is saved under its own field, because the click listeners
            // below are shared code and look the list up per floor.
            if (position == 0) {
                floor_1_banner = bannerList;
            } else if (position == 1) {
                floor_2_banner = bannerList;
            } else if (position == 2) {
                floor_3_banner = bannerList;
            } else if (position == 3) {
                floor_4_banner = bannerList;
            } else if (position == 4) {
                floor_5_banner = bannerList;
            }

            // A floor without a banner list hides its banner; its product row can still show.
            if (bannerList == null) {
                bannerView_floor.setVisibility(android.view.View.GONE);
            } else {
                int size = bannerList.size();
                // The banner is restarted after each image is added, so the last call carries the
                // complete list. One image uses the default timing, and two or more switch every
                // 2000 ms.
                for (int i = 0; i < size; i++) {
                    String imgURl = bannerList.get(i).PIC_URL;
                    if (imgURl != null) {
                        if (imgURl.startsWith("/")) {
                            imgURl = "http://www.mall.example" + imgURl;
                        }
                    }
                    floor1_imglist.add(imgURl);

                    if (floor1_imglist.size() == 1) {
                        bannerView_floor.setImages(floor1_imglist).setImageLoader(new GlideImageLoader2()).start();
                    } else if (floor1_imglist.size() > 1) {
                        bannerView_floor.setImages(floor1_imglist).setImageLoader(new GlideImageLoader2()).setDelayTime(2000).start();
                    }
                }
            }
            // All five banner listeners are set again on every call; since they read the
            // floor_N_banner fields at tap time, binding a floor that is still empty does no harm
            // until it is shown.
            banner_floor_1.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Log.i("点击楼层1的轮播", "点击成功");
                    floor_banner_click(floor_1_banner, position);
                }
            });
            banner_floor_2.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    floor_banner_click(floor_2_banner, position);
                }
            });
            banner_floor_3.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    floor_banner_click(floor_3_banner, position);
                }
            });
            banner_floor_4.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    floor_banner_click(floor_4_banner, position);
                }
            });
            banner_floor_5.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    floor_banner_click(floor_5_banner, position);
                }
            });
            // A floor without a product list hides its horizontal row.
            if (proList == null) {
                boomGoodsView.setVisibility(android.view.View.GONE);
            } else {
                Log.e("nmsl", "setFloorData: ");
                boomGoodsAddDatas(boomGoodsView, proList);
            }
        }
    }

    /**
     * 楼层的轮播被点击时执行的方法
     *
     * @param banner
     * @param position
     */
    private void floor_banner_click(ArrayList<FloorBannerInfo> banner, int position) {
        // Maps a floor banner tap to the same type-coded navigation as the top carousel.
        FloorBannerInfo bean = banner.get(position);
        // All four fields must be present, otherwise the tap is ignored; TYPE is trimmed so stray
        // spaces still match intentact's codes.
        if (bean.PID == null || bean.ADS_HTML == null || bean.INTRO == null || bean.TYPE == null) {
            return;
        }
        String pID = bean.PID;
        String htl = bean.ADS_HTML;
        String type = bean.TYPE.trim();
        String sintro = bean.INTRO;
        Log.i("楼层banner点击传值", "pID=" + pID + ", htl=" + htl + ", type=" + type + ", sintro=" + sintro);
        intentact(pID, htl, type, sintro);
    }

    //楼层商品的横向列表
    private void boomGoodsAddDatas(RecyclerView boomGoods, ArrayList<FloorBannerInfo> datas) {
        // Horizontal row with a scroll speed ratio of 0.45, as set on MyLayoutManager; the hot
        // list uses 0.43.
        final MyLayoutManager myLayoutManager = new MyLayoutManager(getContext());
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myLayoutManager.setSpeedRatio(0.45d);
        boomGoods.setLayoutManager(myLayoutManager);

        BoomGoodsRecyclerViewAdapter floorAdapter = new BoomGoodsRecyclerViewAdapter(getContext(), datas);
        // Three columns per screen width are set on the adapter; the hot list uses the same.
        floorAdapter.setColumnNumber(3);
        boomGoods.setAdapter(floorAdapter);
        // Item taps come back to this fragment's onItemClick, which opens product details.
        floorAdapter.setOnItemClickListener(this);
    }

    /**
     * xUtils 网络请求配置
     */
    private void initHttp() {
        // xUtils client set up with a 10 * 1000 = 10000 ms cache expiry, a cache size of 0 and GBK
        // decoding of response text.
        htp = new HttpUtils();
        htp.configCurrentHttpCacheExpiry(10 * 1000);
        htp.configHttpCacheSize(0);
        htp.configResponseTextCharset("GBK");
    }

    /**
     * 首页分类图片的网络请求
     */
    private void getHotData() {
        // Loads the category images for the four-image block; position_parent selects which ad
        // slot the server returns, and the notice and carousel requests use other values.
        OkGo.get("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=index&position=INDEX_APP_DYB_PRODUCT&num=10&position_parent=3AD")
                .execute(new JsonCommCallback<IndexHeadListBean>() {
                    @Override
                    public void onSuccess(IndexHeadListBean indexHeadListBean, Call call, Response response) {
                        if ("0002".equals(indexHeadListBean.STATE)) {
                            ArrayList<IndexHeadBean> data2 = indexHeadListBean.root;
                            // At least three entries rebuild the block, and fewer remove it;
                            // setDataAndLis itself only fills the images when there are four or
                            // more.
                            if (data2.size() >= 3) {
                                if (sixth_container != null) {
                                    sixth_container.removeAllViews();
                                }
                                initCateView();
                                setDataAndLis(data2);//这里是商品分类的view的设置
                                sixth_container.addView(categoryView);
                            } else {
                                if (sixth_container != null) {
                                    sixth_container.removeAllViews();
                                }
                            }
                        }
                        // Marked finished on every outcome, including a non-success STATE.
                        index3 = true;

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        index3 = true;
                    }
                });
    }

    /**
     * 首页通知栏的数据
     */
    private void getNoticeData() {
        // Loads the notice ticker entries; an empty result hides the ticker container.
        OkGo.get("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=index&position=INDEX_APP_DYB_PRODUCT&num=10&position_parent=2AD")
                .execute(new JsonCommCallback<IndexHeadListBean>() {
                    @Override
                    public void onSuccess(IndexHeadListBean indexHeadListBean, Call call, Response response) {
                        if ("0002".equals(indexHeadListBean.STATE)) {
                            final ArrayList<IndexHeadBean> data = indexHeadListBean.root;
                            if (data.size() > 0) {
                                // The container is made visible before the ticker gets its data
                                // and the view that receives its taps.
                                index_notice_container.setVisibility(android.view.View.VISIBLE);
                                //这是通知栏的初始化
                                index_flip_txt.setData(data, new FlipTextView.ItemDataListener() {

                                    @Override
                                    public void onItemClick(int position) {
                                        String intro = data.get(position).INTRO;
                                        String adsConent = data.get(position).ADS_HTML;
                                        String pId = data.get(position).PID;
                                        String htl = data.get(position).ADS_HTML;
                                        // TYPE is trimmed when present, so a value padded with
                                        // spaces still matches intentact's codes.
                                        String type = data.get(position).TYPE == null ? null : data.get(position).TYPE.trim();
                                        String sintro = data.get(position).INTRO;
                                        intentact(pId, htl, type, sintro);
                                    }
                                }, intelli_click_bound);
                            } else {
                                index_notice_container.setVisibility(android.view.View.GONE);
                            }
                        }
                        index2 = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        index2 = true;
                    }
                });
    }

    /**
     * 各种跳转处理1
     *
     * @param pId
     * @param htl   网页内容，用于传递
     * @param type
     * @param sintro 标题，用于传递
     */
    private void intentact(String pId, String htl, String type, String sintro) {
        // Nothing happens for a null or empty pId, even for type "4", which does not use it.
        if (pId != null && !("".equals(pId))) {
            // Type codes: "0" opens product details, "1" looks up a supplier shop, "2" looks up a
            // store, "3" opens HTML content, "4" opens the main screen with a flag to go to the
            // cart, and "5" opens a category shop list. Any other code does nothing.
            if ("0".equals(type)) {// 商品详情
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);

                intent.putExtra("productId", pId);
                getActivity().startActivity(intent);
            } else if ("1".equals(type)) {
                getGHSInfo(pId);
            } else if ("2".equals(type)) {
                getPInfo(pId, type);
            } else if ("3".equals(type)) {// 网页
                // HTML content must be non-empty and not the literal text "null" before the web
                // screen opens with it as "data" and sintro as "title".
                if (htl != null && !"".equals(htl) && !"null".equals(htl)) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", sintro);
                    intent.putExtra("data", htl);
                    getActivity().startActivity(intent);
                }
            } else if ("4".equals(type)) {
                Intent g1intent = new Intent(getActivity(), IndexMainActivity.class);
                g1intent.putExtra("bsj_to_cart", "go");
                getActivity().startActivity(g1intent);
            } else if ("5".equals(type)) {// 分类店铺列表
                Intent intent = new Intent(getActivity(), BSJListNActivity.class);
                // Type "5" passes the whole category list with pId as the selected category and an
                // empty name.
                intent.putExtra("bsjInfo", bsjFlInfos);
                intent.putExtra("bsjtype", pId);
                intent.putExtra("name", "");
                startActivity(intent);
            }
        }
    }

    /**
     * 首页轮播图的数据
     */
    private void getLbData() {
        //首页轮播图数据
        OkGo.get("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=index&position=INDEX_APP_DYB_PRODUCT&num=10&position_parent=1AD")
                .execute(new JsonCommCallback<IndexHeadListBean>() {
                    @Override
                    public void onSuccess(IndexHeadListBean indexHeadListBean, Call call, Response response) {
                        // On success the carousel images and tap targets are rebuilt from the new
                        // response.
                        if ("0002".equals(indexHeadListBean.STATE)) {
                            if (headlb == null) {
                                headlb = new ArrayList<IndexHeadBean>();
                            }
                            headlb.clear();
                            // The cleared list is dropped and the field then points at the
                            // response's list, which the click listener reads at tap time.
                            headlb = indexHeadListBean.root;
                            mImageUrl.clear();

                            for (int i = 0; i < headlb.size(); i++) {
                                // Concatenating with "" turns a null PIC_URL into the text "null",
                                // so pic is never null here and only a "/" prefix is rewritten.
                                String pic = headlb.get(i).PIC_URL + "";
                                if (pic != null) {
                                    if (pic.startsWith("/")) {
                                        pic = "http://www.mall.example" + pic;
                                    }
                                }
                                mImageUrl.add(pic.toString());
                            }
                            // The banner restarts with the rebuilt URL list; banner position i
                            // lines up with headlb entry i.
                            banner.setImages(mImageUrl).setImageLoader(new GlideImageLoader1()).start();
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    String pId = headlb.get(position).PID;
                                    String htl = headlb.get(position).ADS_HTML;
                                    String type = headlb.get(position).TYPE == null ? null : headlb.get(position).TYPE.trim();
                                    String sintro = headlb.get(position).INTRO;

                                    intentact(pId, htl, type, sintro);
                                }
                            });
                        }
                        // Marked finished on every outcome, so a failed carousel load does not
                        // hold up the other sections.
                        index1 = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        index1 = true;
                    }
                });
    }

    /**
     * 各种跳转处理2
     */
    private void getPInfo(String pID, String type) {
        // 店铺数据请求
        OkGo.post("http://www.mall.example/mallmobile/new/dyb_mobile.jsp?action=typedyb&duoduoId=" + pID)
                .execute(new JsonCommCallback<BSJListShopinfo>() {
                    @Override
                    public void onSuccess(BSJListShopinfo bsjListShopinfo, Call call, Response response) {
                        // A store lookup whose success opens the store page using the first
                        // returned shop.
                        if ("0002".equals(bsjListShopinfo.STATE)) {
                            Intent intent = new Intent(getActivity(), BsjIndexActivity.class);
                            BSJShopinfo shopinfo = new BSJShopinfo();
                            ArrayList<BSJShopinfo> shop = bsjListShopinfo.root;
                            if (shop == null) {
                                ToastUtil.toastMsg(getActivity(), "数据异常");
                            } else {
                                // Only these five fields are copied into a new BSJShopinfo passed
                                // as "bean"; a null root shows a toast instead.
                                shopinfo.DUODUO_ID = shop.get(0).DUODUO_ID;
                                shopinfo.ADDRESS = shop.get(0).ADDRESS;
                                shopinfo.CITY = shop.get(0).CITY;
                                shopinfo.SHOP_NAME = shop.get(0).SHOP_NAME;
                                shopinfo.SHOP_ID = shop.get(0).SHOP_ID;
                                intent.putExtra("bean", shopinfo);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastMsg(getActivity(), bsjListShopinfo.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getContext(), "网络异常");
                    }
                });
    }

    /**
     * 各种跳转处理3
     */
    private void getGHSInfo(String pID) {
        // 请求店铺信息后进入店铺商品列表
        OkGo.post("http://www.mall.example/mallmobile/ProductListByShopid_mobile.jsp?id=" + pID).execute(new JsonCommCallback<GHSInfo>() {
            @Override
            public void onSuccess(GHSInfo ghsInfo, Call call, Response response) {
                // A shop lookup whose success opens that shop's product list.
                if ("0002".equals(ghsInfo.STATE)) {
                    Intent intent = new Intent(getActivity(), ShopProductListActivity.class);
                    ProductInfo info = new ProductInfo();
                    // The root only decides whether to continue; address, city, company name and
                    // province come from the top-level response fields.
                    if (ghsInfo.root == null) {
                        ToastUtil.toastMsg(getActivity(), "数据为空");
                    } else {
                        info.ADDRESS = ghsInfo.ADDRESS;
                        info.CITY = ghsInfo.CITY;
                        info.SHOP_TITLE = ghsInfo.COM_NAME;
                        // The shop id is the pId that was asked for, not a value from the
                        // response.
                        info.SHOP_ID = pID;
                        info.PROVINCE = ghsInfo.PROVINCE;
                        intent.putExtra("bean", info);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.toastMsg(getActivity(), ghsInfo.MESSAGE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.toastMsg(getContext(), "网络异常");
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only once scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            // The footer counts as the last position, so reaching it means the end was reached;
            // more items are requested only while curNum is below totalNum.
            if ((view.getLastVisiblePosition() == view.getCount() - 1) && (curNum < totalNum)) {
                // index5 is false while a page is loading and getListData's callbacks set it true
                // again, so a second idle at the bottom cannot start a duplicate request.
                if (index5) {
                    index5 = false; // 保护机制，防止多次加载数据
                    foot.setVisibility(android.view.View.VISIBLE);
                    getListData();
                }
            } else if ((view.getLastVisiblePosition() == view.getCount() - 1) && (curNum >= totalNum && curNum > 0)) {
                foot.setVisibility(android.view.View.VISIBLE); //底部的加载更多显示出来
                proView.setVisibility(android.view.View.GONE);//加载的转圈隐藏
                proText.setVisibility(android.view.View.VISIBLE); //显示拉到底部了。
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 for request 101 means the login started from the share button succeeded,
        // so the QR-code screen follows.
        if (resultCode == 2 && requestCode == 101) {
            Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
            startActivity(intent);
        } else if (resultCode == 200 && requestCode == 200) {
            name = (String) SPUtils.get(getActivity(), "curcity", "name", "");
            areaname = (String) SPUtils.get(getActivity(), "curcity", "areaname", "");
            if (areaname == null || "".equals(areaname)) {
                if (name == null || "".equals(name)) {
                    name = "广州";
                    SPUtils.put(getActivity(), "curcity", "name", "广州");
                    SPUtils.put(getActivity(), "curcity", "areaname", "");
                    city_button.setText(name);
                } else {
                    city_button.setText(name);
                }
            } else {
                city_button.setText(areaname);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //逆地理编码的初始化
    private void initGeocoderSearch() {
        // Created once and bound to this fragment as its listener; getAddress needs it to exist.
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is success; any other code, or a null result, shows a failure toast.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                // GPS fixes are reverse-geocoded to get a city, while network fixes already carry
                // a city and just show it.
                boolean gpsState = LocateUtils.GpsProvider(aMapLocation);
                if (gpsState) {//GPS定位
                    initGeocoderSearch();
                    getAddress(new LatLonPoint(latitude, longitude));
                } else {//网络定位
                    String sts = aMapLocation.getCity();
                    Toast.makeText(getActivity(), "高德网络定位：" + sts, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        // The lookup is asynchronous and its answer arrives in onRegeocodeSearched; geocoderSearch
        // must be set by initGeocoderSearch first, as onLocationChanged does.
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 0 counts as success here, and it also needs a formatted address; the city
        // from that address is shown in a toast.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getCity();
                Toast.makeText(getActivity(), addressName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
        // Returning false lets Glide go on with its normal handling of the failure.
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        // Returning false lets Glide set the loaded resource on its target as usual.
        return false;
    }

    @Subscribe
    public void onLocationChanged(LocationChangedEvent event) {
        // A true flag is remembered in locatFlag, and a false one leaves it unchanged.
        if (event.flag) {
            locatFlag = true;
        }

        String name = (String) SPUtils.get(getActivity().getApplicationContext(), "curcity", "name", "");
        // Concatenating with "" turns a null saved name into the text "null", so the comparison
        // never throws, and the button only updates when the stored city differs.
        if (!("" + name).equals(this.name)) {
            this.name = name;
            city_button.setText(this.name);
        }
    }

    /**
     * 列表数据未加载完成时结束下拉刷新
     */
    private void closePtrFrame() {
        // Only when the list page is still loading does this close the pull-to-refresh; once
        // index5 is true, getListData has already closed it.
        if (!index5) {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /*物品分类点击的bsjflinfo*/
    private void startact2(String bsj_address_id, String ind_name, ArrayList<BsjTypes> bsjFlInfos) {
        // Opens the category shop list with the tapped category's id and name plus the full
        // category list.
        Intent intent = new Intent(getActivity(), BSJListNActivity.class);
        intent.putExtra("bsjtype", bsj_address_id);
        intent.putExtra("name", ind_name);
        intent.putExtra("bsjInfo", bsjFlInfos);
        startActivity(intent);
    }

    private void initHotPROView() {
        // Inflated and injected once; hotCakePro detaches it from seventh_container before adding
        // it back.
        if (hotProView == null) {
            hotProView = inflater.inflate(R.layout.index_hot_product_container_layout, null);
            ViewUtils.inject(this, hotProView);
        }
    }

    /**
     * Converts dp to pixels by rounding to the nearest whole pixel: 10 dp at density 1.5 gives 15
     * + 0.5 = 15.5, truncated to 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initHotProData(ArrayList<IndexLoveBean> list1) {
        // Hot products scroll horizontally with a 0.43 speed ratio and three columns; taps reach
        // onItemClick.
        final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSpeedRatio(0.43);
        mlv_hot.setLayoutManager(layoutManager);
        final BoomGoodsRecyclerViewAdapterHot adapterHot = new BoomGoodsRecyclerViewAdapterHot(getContext(), list1);
        adapterHot.setOnItemClickListener(this);
        adapterHot.setColumnNumber(3);
        mlv_hot.setAdapter(adapterHot);
    }

    private void hotCakePro() {
        // Requests four hot products; num sets how many the server returns.
        OkGo.get("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=hotCakePro&num=4")
                .execute(new JsonCommCallback<IndexLoveList>() {
                    @Override
                    public void onSuccess(IndexLoveList indexLoveList, Call call, Response response) {
                        if ("0002".equals(indexLoveList.STATE)) {
                            // The container is emptied before the reused view is added back,
                            // because a view that still has a parent cannot be added again.
                            if (seventh_container != null) {
                                seventh_container.removeAllViews();
                            }
                            ArrayList<IndexLoveBean> proList = indexLoveList.root;
                            initHotPROView();//热卖商品的布局
                            initHotProData(proList);//热卖商品的数据填充
                            seventh_container.addView(hotProView);
                        }
                        // The hot section counts as finished on every outcome, including a
                        // non-success STATE.
                        index4 = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        index4 = true;
                    }
                });
    }

}
