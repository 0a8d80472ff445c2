/*
 * Shows the product list for one category, given as an FLInfo argument, in a paged grid. The grid
 * has a header of up to eight subcategory cells and two sort bars that mirror each other.
 * onCreateView binds the views and builds the header and footer. It then starts two requests:
 * getejlist fills the subcategory header and getData loads the first page of 20 products. The
 * paging counters (curPage, curNum, totalNum) and the busy flag connState are shared by getData,
 * the scroll listener, pull-to-refresh and the sort handlers, and every reload path resets paging
 * through pageInit before calling getData. Requests carry tags so that refresh, re-sorting and
 * onDestroy can cancel them.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.ShopHpFlEjActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.domain.OrderByInfo;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.ShopOrderView;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页几首页二级分类适配
 *
 */
public class ShopHpFlFragment extends Fragment implements AbsListView.OnScrollListener, GridViewWithHeaderAndFooter.OnScrollChangedlis {
    @ViewInject(R.id.tv_empty) //空的
    private TextView tv_empty;

    @ViewInject(R.id.ecode_index_ptr)//视图外层
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.cord_err_page)//网络链接异常
    private FrameLayout cord_err_page;

    @ViewInject(R.id.person_title_return)//往回
    private ImageView person_title_return;

    @ViewInject(R.id.person_search)//搜索
    private ImageView person_search;

    @ViewInject(R.id.person_title_text)//标题
    private TextView person_title_text;

    @ViewInject(R.id.ecode_index_grid)//GridViewWithHeaderAndFooter
    private GridViewWithHeaderAndFooter ecode_index_grid;

    @ViewInject(R.id.ecode_index_loading)//首次加载进度
    private ProgressBar ecode_index_loading;

    private View foot;//底部加载

    @ViewInject(R.id.iv_loading)//加载动画
    private ProgressBar iv_loading;

    @ViewInject(R.id.listview_footer_progressbar)//加载传动画
    private AVLoadingIndicatorView proView;

    @ViewInject(R.id.listview_footer_text)//下载文字
    private TextView proText;

    @ViewInject(R.id.ecode_linear_root)//根基局
    private LinearLayout ecode_linear_root;

    @ViewInject(R.id.sov_hear)//头部几排序
    private ShopOrderView sov_hear;

    @ViewInject(R.id.sov_hide)//排序影藏
    private ShopOrderView sov_hide;
    @ViewInject(R.id.fab_up_slide)//回到顶部
    private FloatingActionButton fab_up_slide;
    private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();

    /**
     * Number of products the loaded pages cover, counted as pages times 20; it is compared with
     * totalNum to decide whether another page may be requested.
     */
    private int curNum = 0;

    /**
     * Total product count reported by the server; it stays 0 until a non-empty page arrives, so no
     * further page is requested before that.
     */
    private int totalNum = 0;

    /**
     * Page that the next getData call requests; it starts at 1 and moves on only after a non-empty
     * successful page.
     */
    private int curPage = 1;

    /**
     * Busy flag that is true while a product request is in flight, so scroll-to-end and
     * pull-to-refresh do not start a second one; both getData callbacks set it back to false.
     */
    private boolean connState = false;

    /**
     * Category id sent to both endpoints; it stays empty when no FLInfo argument was given.
     */
    private String kindId = "";

    private HttpUtils http;

    private LayoutInflater inflater;

    private View head;//头部

    private FLInfo mFLInfo;

    /**
     * Current sort choice from either sort bar; it is null until the user picks one, and then the
     * type parameter is sent empty.
     */
    private OrderByInfo orderByInfo;

    /**
     * Subcategories from the kind_list response; the header adapter and its click handler both
     * read it, and each successful response replaces it whole.
     */
    private ArrayList<FLInfo> fl2list = new ArrayList<>();

    public static final String BUNDLE_FLAG = "title";

    /**
     * Stores the given object under BUNDLE_FLAG; onCreate casts it back to FLInfo, so callers must
     * pass an FLInfo or null.
     */
    public static synchronized ShopHpFlFragment newInstance(Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FLAG, serializable);
        ShopHpFlFragment instance = new ShopHpFlFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; in that case mFLInfo stays null and kindId stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFLInfo = (FLInfo) bundle.getSerializable(BUNDLE_FLAG);
            if (mFLInfo != null) {
                kindId = mFLInfo.KIND_ID;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopfl, container, false);
        // Binds the annotated fields found in the fragment layout; the header and footer are
        // injected separately because they are inflated apart from this view.
        ViewUtils.inject(this, view);
        // Kept because initHeadView and initFootView inflate through this field, so it must be set
        // before they run.
        this.inflater = inflater;
        initCoreView(view);
        initHeadView();
        // The footer must exist before initList, which passes it to addFooterView.
        initFootView();
        initList();
        fab_up_slide.hide();
        ecode_index_loading.setVisibility(View.VISIBLE);
        // Both requests start together, and the subcategory header and the first product page fill
        // in independently as each response arrives.
        getejlist();
        getData();
        // A click on either sort bar stores the choice, syncs the other bar through synfun and
        // reloads from page 1 via oderbyFun.
        sov_hear.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo orderByInfo) {
                ecode_index_loading.setVisibility(View.VISIBLE);
                ShopHpFlFragment.this.orderByInfo = orderByInfo;
                sov_hide.synfun(orderByInfo);
                oderbyFun();

            }
        });
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo orderByInfo) {
                ecode_index_loading.setVisibility(View.VISIBLE);
                ShopHpFlFragment.this.orderByInfo = orderByInfo;
                sov_hear.synfun(orderByInfo);
                oderbyFun();
            }
        });
        // Posted so the measurement runs after layout; viewY becomes the root layout's top in
        // window coordinates, which onChangedlis uses as the line the header sort bar must cross.
        ecode_linear_root.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                ecode_linear_root.getLocationInWindow(location);
                int x = location[0];
                viewY = location[1];
            }
        });
        // The button hides itself before scrolling; onScroll shows it again once the first visible
        // position passes 20.
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab_up_slide.hide();
                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);

            }
        });
        return view;
    }

    /**
     * Window Y of the root layout; it is 0 until the posted measurement runs.
     */
    private int viewY;

    private void initCoreView(View view) {
        // Pull settings: a resistance of 1.7 slows the drag, and a pull of 1.2 times the header
        // height is needed to refresh. Closing takes 200 ms for the content and 1000 ms for the
        // header. With pull-to-refresh off, the refresh starts on release and the header stays
        // shown while it runs.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing starts while a request is in flight, and that request's callback closes
                // the header. Without a connection the header is closed at once so it does not
                // stay open.
                if (Utils.ischeckConnection(getActivity())) {//没有网络无法下推
                    if (!connState) {
                        connState = true;
                        setRefreshFun();
                    }
                } else {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }
            }

        });
    }

    /**
     * 创建一个头部视图
     */
    private void initHeadView() {

        // Injecting against the header binds the annotated fields whose views live in the header
        // layout.
        head = inflater.inflate(R.layout.fragment_shopfl_listheader, null);
        ViewUtils.inject(this, head);
    }

    /**
     * Product cells for the main grid; each cell shows a name, a price string chosen by TYPES and
     * a square image.
     */
    private BaseAdapter<ProductAllInfo> adapter1 = new BaseAdapter<ProductAllInfo>(new ArrayList<ProductAllInfo>()) {
        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            // View-holder reuse: a new cell is inflated only when no recycled view is offered;
            // otherwise its cached child views come from the tag.
            HolderView holder = null;
            if (convertview == null) {
                holder = new HolderView();
                convertview = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holder.ebq_infoname = (TextView) convertview.findViewById(R.id.ebq_infoname);
                holder.ebq_infoprice = (TextView) convertview.findViewById(R.id.ebq_infoprice);
                holder.ebq_image = (ImageView) convertview.findViewById(R.id.buy_like_image);
                convertview.setTag(holder);
            } else {
                holder = (HolderView) convertview.getTag();
            }
            final ProductAllInfo ebuyqhotinfo = data.get(i);
            String TYPES = ebuyqhotinfo.TYPES;
            String ebq_pri = ebuyqhotinfo.PRODUCT_PRICE;
            String pApre = ebuyqhotinfo.A_PRICE;
            final String PRODUCT_PIC = ebuyqhotinfo.PRODUCT_PIC;
            String PV = ebuyqhotinfo.PV;
            String REALPAY = ebuyqhotinfo.REALPAY;
            holder.ebq_infoname.setText(ebuyqhotinfo.NAME);
            // Price text by TYPES: "0" shows PRODUCT_PRICE, and "1" shows REALPAY plus PV in e券,
            // so REALPAY 9.9 and PV 5 give "￥ 9.9+5 e券". "4" uses the same pair with E点, and any
            // other value, including null, shows A_PRICE in e券.
            if ("0".equals(TYPES)) {
                holder.ebq_infoprice.setText("¥" + ebq_pri);
            } else if ("1".equals(TYPES)) {
                holder.ebq_infoprice.setText("￥ " + REALPAY + "+" + PV + " e券");
            } else if ("4".equals(TYPES)) {
                holder.ebq_infoprice.setText("￥ " + REALPAY + "+" + PV + "E点");
            } else {
                holder.ebq_infoprice.setText(pApre + " e券");
            }
            String url = PRODUCT_PIC;
            // Relative picture paths that start with "/" get the shop host prefixed; absolute URLs
            // and null pass through unchanged.
            if (url != null && url.startsWith("/")) {
                url = "http://www.shop.example" + url;
            }
            //图片宽高设为相同的尺寸
            ViewGroup.LayoutParams linearParams = holder.ebq_image.getLayoutParams(); //取图片当前的布局参数
            // MyApplication.with2 sets both width and height so images are square; when it is 0 or
            // less the layout's own size is kept.
            int mw = MyApplication.with2;
            if (mw > 0) {
                linearParams.width = mw;
                linearParams.height = mw;
                holder.ebq_image.setLayoutParams(linearParams);
            }
            // Loading through the fragment ties the image request to the fragment's lifecycle.
            Glide.with(ShopHpFlFragment.this).load(url).into(holder.ebq_image);
            return convertview;
        }
    };

    private void initList() {
        // The header stays hidden until showFl finds at least one subcategory.
        if (head != null) {
            head.setVisibility(View.GONE);
        }
        ecode_index_grid.addHeaderView(head);
        // The footer is added as not selectable, so taps on the loading row do not count as item
        // selections.
        ecode_index_grid.addFooterView(foot, null, false);
        ecode_index_grid.setAdapter(adapter1);
        ecode_index_grid.setOnScrollListener(this);//设置滚动监听
        ecode_index_grid.setOnScrollChangedlis(this);//设置滚动距离
        ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductAllInfo info = adapter1.data.get(position);
                String goodsid = info.PRODUCT_ID;
                String types = info.TYPES;
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("productId", goodsid);
                intent.putExtra("type", types);
                startActivity(intent);
            }
        });

    }

    /************************************
     * 功能:创建一个底部视图
     ************************************/
    private void initFootView() {
        foot = inflater.inflate(R.layout.listview_footer, null);
        // Hidden until the scroll listener reaches the end; this injection binds the footer's
        // spinner and text fields.
        foot.setVisibility(View.GONE);
        ViewUtils.inject(this, foot);
    }

    /**
     * 请求初始化
     */
    private void pageInit() {
        // Resets paging to the first page; getData then treats the response as a fresh list and
        // clears the old items.
        this.totalNum = 0;
        this.curPage = 1;
        this.curNum = 0;
    }

    /**
     * 重运行动画
     */
    private void stateOne() {
        // Returns the footer to its loading state, undoing the end-of-list text that
        // onScrollStateChanged shows after the last page.
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangedlis(int x) {
        // Shows the pinned sort bar once the header's sort bar has scrolled above the root
        // layout's top. For example, with viewY at 200, a header bar at window Y 150 shows it and
        // one at 260 hides it.
        int[] location = new int[2];
        sov_hear.getLocationInWindow(location);
        int vvp = location[0];
        int vxp = location[1];
        if (viewY > vxp) {
            sov_hide.setVisibility(View.VISIBLE);
        } else {
            sov_hide.setVisibility(View.GONE);
        }
    }

    /**
     * 功能:滚动监听
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        // Acts only when scrolling stops with the last row, the footer, in view.
        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // More pages remain while curNum is below totalNum. For example, totalNum 45 allows
            // pages 1 to 3, because after page 3 curNum is 60.
            if (arg0.getLastVisiblePosition() == arg0.getCount() - 1 && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                // The footer shows even when a request is already running, but only one request
                // starts.
                if (!connState) {
                    connState = true;
                    getData();
                }
            } else if (arg0.getLastVisiblePosition() == arg0.getCount() - 1 && curNum >= totalNum && curNum > 0) {//达到请求极限
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible position is past 20 and hides
        // again below that.
        if (firstVisibleItem > 20) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }

    }

    /**
     * 功能:获取数据
     */
    private void getData() {

        // Builds the page request with 20 items per page and the current curPage; the sort type
        // comes last and is empty when no sort is chosen.
        String url = "http://www.shop.example/shopmobile/new/ind_mobile.jsp?action=getPro&indId=7&id=" + kindId + "&page=" + curPage + "&perPage=20&type=";
        if (orderByInfo != null) {
            String type = orderByInfo.type;
            url = url + type;
            // Only price sorting carries a direction, taken from orderByInfo.flag.
            if ("price".equals(type)) {  //当前点中价排序
                url = url + "&desc=" + orderByInfo.flag;
            }
        }
        // Tagged with this fragment so that refresh, re-sorting and onDestroy can cancel it.
        OkGo.<ProductAllListInfo>get(url)//
                .tag(this)//
                .execute(new JsonCommCallback<ProductAllListInfo>() {
                    @Override
                    public void onSuccess(ProductAllListInfo listInfo, Call call, Response response) {
                        String state = listInfo.STATE;
                        ArrayList<ProductAllInfo> root = listInfo.root;
                        // Only state "0002" with a non-empty root counts as data; anything else
                        // ends this request without adding items.
                        if ("0002".equals(state) && root != null && root.size() > 0) {
                            // Page 1 replaces the list instead of appending, which is how refresh
                            // and re-sorting discard old results.
                            if (curPage == 1) {
                                adapter1.data.clear();
                                sov_hear.setVisibility(View.VISIBLE);
                            }
                            totalNum = listInfo.TOTALNUM;
                            // Counted as whole pages of 20, so after page 3 curNum is 60 however
                            // many items the last page held.
                            curNum = curPage * 20;
                            adapter1.data.addAll(listInfo.root);
                            adapter1.notifyDataSetChanged();
                            if (curPage == 1) {
                                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);//回到顶部
                            }
                            // Advanced only here, so an empty later page is requested again on the
                            // next scroll to the end.
                            curPage++;
                        } else {
                            // An empty first page shows the empty message and hides the sort bar;
                            // an empty later page changes nothing on screen.
                            if (curPage == 1) {
                                adapter1.data.clear();
                                adapter1.notifyDataSetChanged();
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText("抱歉,还没有商品");
                                sov_hear.setVisibility(View.GONE);
                            }
                        }
                        // Runs for every successful response: it hides both progress indicators,
                        // clears the busy flag and closes the pull header.
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();

                    }


                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        if (curPage == 1) {
                            sov_hear.setVisibility(View.GONE);
                        }
                        // The same clean-up as on success, so the fragment can request again.
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();
                        // A null response means no reply arrived; otherwise the HTTP status picks
                        // the message, one for 4xx, one for 5xx and one for any other code.
                        if (response == null) {
                            ToastUtil.toastMsg(getContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getContext(), "网络异常");
                        }
                    }
                });
        }

    /**
     * 获取fl2
     */
    private void getejlist() {

        // String tag shared with setRefreshFun and onDestroy, which cancel this request by it.
        String tag = "ShopEdFlFragment_gettitle";
        String url = "http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=kind_list";
        OkGo.<FLListInfo>post(url)//
                .tag(tag)//
                .params("id", kindId)//
                .execute(new JsonCommCallback<FLListInfo>() {
                    @Override
                    public void onSuccess(FLListInfo listInfo, Call call, Response response) {
                        String state = listInfo.STATE;
                        // On any other state the previous subcategories and header stay as they
                        // are.
                        if ("0002".equals(state)) {
                            fatherName = listInfo.KIND_NAME;
                            fl2list = listInfo.root;
                            showFl();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                    }
                });
    }
    private String fatherName = "";

    /**
     * Fills the header grid with at most 4 columns, fewer when there are fewer subcategories: 3
     * subcategories give 3 columns and 10 give 4.
     */
    private void showFl() {
        if (fl2list != null && fl2list.size() > 0) {
            int size = fl2list.size();
            if (head != null) {
                head.setVisibility(View.VISIBLE);
            }
            if (size < 4) {
                index_assortment_list.setNumColumns(size);
            } else {
                index_assortment_list.setNumColumns(4);
            }
            index_assortment_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            index_assortment_list.requestLayout();
            index_assortment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FLInfo flInfo = fl2list.get(position);
                    // Positions 0 to 6 open the second-level screen for that subcategory.
                    if (position < 7) {//跳到二级
                        Intent intent = new Intent(getActivity(), ShopHpFlEjActivity.class);
                        intent.putExtra("fl", flInfo);
                        startActivity(intent);
                    } else {
                        // Position 7 is the last cell, because the adapter shows at most 8. With
                        // more than 8 subcategories it acts as a more button: it passes the whole
                        // list with a "全部" entry for the parent kindId prepended, plus the parent
                        // name.
                        if (fl2list.size() > 8) {//更多:带上全部分类
                            ArrayList<FLInfo> ll = new ArrayList<>();
                            ll.addAll(fl2list);
                            FLInfo FLInfo = new FLInfo();
                            FLInfo.KIND_NAME = "全部";
                            FLInfo.KIND_ID = kindId;
                            ll.add(0, FLInfo);
                            Intent intent = new Intent(getActivity(), ShopHpFlEjActivity.class);
                            intent.putExtra("fl", ll);
                            intent.putExtra("name", fatherName);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ShopHpFlEjActivity.class);
                            intent.putExtra("fl", flInfo);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // With no subcategories only the grid is hidden; the header keeps its current
            // visibility.
            if (head != null) {
                index_assortment_list.setVisibility(View.GONE);
            }
        }
    }

    @ViewInject(R.id.index_assortment_list)//二级显示
    private MyGridView index_assortment_list;

    /**
     * View holder for subcategory cells: a name text, or the more image inside its frame.
     */
    public class HolderView1 {
        public ImageView more;
        public TextView text;
        public FrameLayout fl_img_lay;
    }

    /**
     * Adapter for the subcategory header; it reads fl2list directly, so showFl calls
     * notifyDataSetChanged after each replacement.
     */
    private android.widget.BaseAdapter adapter = new android.widget.BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return fl2list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView1 holder;
            if (convertView == null) {
                holder = new HolderView1();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tv_fl, null);
                holder.more = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.text = (TextView) convertView.findViewById(R.id.tv_fl);
                holder.fl_img_lay = (FrameLayout) convertView.findViewById(R.id.fl_img_lay);
                convertView.setTag(holder);
            } else {
                holder = (HolderView1) convertView.getTag();
            }
            // The first 7 cells always show names. The eighth shows the more image only when there
            // are more than 8 subcategories, which matches the click rule in showFl.
            if (position < 7) {//前7个显示文字
                holder.fl_img_lay.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                String name = fl2list.get(position).KIND_NAME;
                holder.text.setText(name);
            } else {
                if (fl2list.size() > 8) {
                    holder.fl_img_lay.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.fl_img_lay.setVisibility(View.GONE);
                    String name = fl2list.get(position).KIND_NAME;
                    holder.text.setText(name);
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Caps the header at 8 cells: 5 subcategories give 5 cells and 12 give 8.
            return fl2list.size() <= 8 ? fl2list.size() : 8; //不超过8个返回实际值
        }
    };

    /**
     * 下拉刷新
     */
    public void setRefreshFun() {
        // Reloads everything from page 1, first cancelling both pending requests so a late
        // response cannot mix into the new list; without a connection it only closes the pull
        // header.
        if (Utils.ischeckConnection(getContext())) {
            OkGo.getInstance().cancelTag(this);
            OkGo.getInstance().cancelTag("ShopEdFlFragment_gettitle");
            connState = true;
            tv_empty.setVisibility(View.GONE);
            pageInit();
            stateOne();
            clearSearchData();
            getData();
            getejlist();
        } else {
            closePtrClassicFrameLayout();
        }
    }

    /**
     * 关闭ptr
     */
    public void closePtrClassicFrameLayout() {
        // The null check covers calls made before the views are bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tags stops callbacks from touching views after the fragment is gone.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag("ShopEdFlFragment_gettitle");
    }

    /**
     * 排序开始
     */
    public void oderbyFun() {
        // Works like setRefreshFun, but only the product request is cancelled and reissued,
        // because the subcategory header does not depend on the sort order.
        OkGo.getInstance().cancelTag(this);
        connState = true;
        tv_empty.setVisibility(View.GONE);
        pageInit();
        stateOne();
        clearSearchData();
        getData();
    }

    /**
     * 清除搜索数据
     */
    private void clearSearchData() {
    }

    /**
     * View holder for product cells, cached in each cell's tag.
     */
    class HolderView {
        TextView ebq_infoname;
        ImageView ebq_image;
        TextView ebq_infoprice;
    }
}
