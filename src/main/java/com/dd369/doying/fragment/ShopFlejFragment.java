/*
 * Shows the paged product grid for one product category, together with pull-to-refresh, sort
 * options, a scroll-to-top button and a grid of sub-categories. The category comes in through the
 * fragment arguments, and its KIND_ID goes into every request. getData fetches pages of 20
 * products by GET into adapter1. Scrolling to the bottom, pulling down and changing the sort order
 * all go back through getData. The connState flag keeps a second load from starting while one is
 * running. curPage, curNum and totalNum decide whether more pages exist, and pageInit resets them
 * whenever the list is rebuilt from page one. getejlist posts for the sub-categories, and showFl
 * then binds them to the small capped grid driven by the second adapter.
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

import com.dd369.doying.activity.ShopFlEjActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 二级分类
 */
public class ShopFlejFragment extends Fragment implements AbsListView.OnScrollListener {

    /** 参数 */
    public static final String BUNDLE_FLAG = "title";
    /** 页面 */
    @ViewInject(R.id.ecode_index_grid)
    private GridViewWithHeaderAndFooter ecode_index_grid;
    /**
     * Shown by onScroll once the grid scrolls past item 20, and hidden again when it is tapped.
     */
    @ViewInject(R.id.fab_up_slide)
    private FloatingActionButton fab_up_slide;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /** 下拉刷新条 */
    @ViewInject(R.id.ecode_index_ptr)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.ecode_index_loading)
    private ProgressBar ecode_index_loading;
    /**
     * Sort bar; it stays hidden until a first page loads successfully and is hidden again when
     * page one comes back empty or fails.
     */
    @ViewInject(R.id.sov_hide)
    private ShopOrderView sov_hide;
    /** 网格最下面加载 */
    private View foot;
    /**
     * proView and proText live inside the footer layout, so they are bound only when initFootView
     * injects the footer.
     */
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    private View head;
    @ViewInject(R.id.index_assortment_list)
    private MyGridView index_assortment_list;
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;
    @ViewInject(R.id.person_search)
    private ImageView person_search;

    private LayoutInflater inflater;
    private HttpUtils http;
    private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
    /**
     * Number of products assumed loaded, set to curPage * 20 after each successful page, so it can
     * exceed totalNum on the last page.
     */
    private int curNum = 0;
    /**
     * Total product count reported by the server; paging continues while curNum < totalNum.
     */
    private int totalNum = 0;
    /**
     * Next page to request, starting at 1; a successful response increments it, and page 1 is the
     * case that clears the list.
     */
    private int curPage = 1;
    /**
     * Busy flag that blocks overlapping loads; it is set before a refresh or next-page request and
     * cleared in both callbacks of getData.
     */
    private boolean connState = false;
    private FLInfo mFLInfo;
    /**
     * Sort choice from the sort bar; while it is null, getData sends an empty type parameter.
     */
    private OrderByInfo orderByInfo;
    /**
     * Category id sent as the id parameter by getData and getejlist; it stays "" when no FLInfo
     * argument is present.
     */
    private String kindId = "";
    /** 三级分类 */
    private ArrayList<FLInfo> fl2list = new ArrayList<FLInfo>();

    private AssortmentAdapter assAdapter;

    /**
     * Stores the value under BUNDLE_FLAG; onCreate later casts it back to FLInfo, so callers must
     * pass an FLInfo or the cast fails.
     */
    public static ShopFlejFragment newInstance(Serializable title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FLAG, title);
        ShopFlejFragment fragment = new ShopFlejFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFLInfo = (FLInfo) bundle.getSerializable(BUNDLE_FLAG);
            if (mFLInfo != null) {
                kindId = mFLInfo.KIND_ID;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection has to come before any other step, because initCoreView and the listeners
        // below dereference the injected fields.
        View view1 = inflater.inflate(R.layout.fragment_shopfl_ej, container, false);
        ViewUtils.inject(this, view1);
        this.inflater = inflater;
        initCoreView(view1);
        // The footer must be inflated before initList, which adds foot to the grid as a
        // non-selectable footer.
        initFootView();
        initList();
        fab_up_slide.hide();
        sov_hide.setVisibility(View.GONE);
        ecode_index_loading.setVisibility(View.VISIBLE);
        // This first load does not set connState, so a bottom scroll during it can still start a
        // second request for page 1.
        getData();
        sov_hide.setOrderByClick( new ShopOrderView.OrderByClick() {
            @Override
            public void orderby( OrderByInfo orderBy ) {
                // Changing the sort order shows the spinner and rebuilds the list from page one
                // with the new orderByInfo.
                ecode_index_loading.setVisibility(View.VISIBLE);
                orderByInfo = orderBy;
                oderbyFun();
            }
        });
        fab_up_slide.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                fab_up_slide.hide();
                ecode_index_grid.smoothScrollToPositionFromTop( 0, 0);
            }
        });
        return view1;
    }

    /**
     * Configures the pull-to-refresh frame. With setPullToRefresh(false), refresh fires on release
     * after pulling 1.2 times the header height, with a pull resistance of 1.7. The close
     * durations are in milliseconds.
     */
    private void initCoreView( View view) {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance( 1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh( 1.2f);
        mPtrFrame.setDurationToClose( 200);
        mPtrFrame.setDurationToCloseHeader( 1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler( new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows a pull only when the grid content is already at its top, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin( PtrFrameLayout frame) {
                // Refresh starts only when a connection exists and no load is running. With no
                // connection the header closes at once; a refresh that is skipped because
                // connState is set gets closed by the running load's callback.
                if( Utils.ischeckConnection( getActivity())) {
                    if( !connState) {
                        connState = true;
                        setRefreshFun();
                    }
                } else {
                    Toast.makeText( getActivity(), "网络异常",
                            Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * Inflates the sub-category header layout and injects it, which binds the annotated fields
     * whose ids appear in that layout.
     */
    private void initHeadView() {
        head = inflater.inflate(
                R.layout.fragment_shopfl_listheader, null);
        ViewUtils.inject( this, head);
    }

    private void initList() {
        ecode_index_grid.addFooterView(foot, null, false);
        ecode_index_grid.setAdapter(adapter1);
        ecode_index_grid.setOnScrollListener(this);
        ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as non-selectable, so clicks map straight onto adapter1's
                // list positions.
                ProductAllInfo info = adapter1.data.get(position);
                String productId = info.PRODUCT_ID;
                String types = info.TYPES;
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("type", types);
                startActivity(intent);
            }
        });
    }

    private void initFootView() {
        foot = inflater.inflate(R.layout.listview_footer, null);
        foot.setVisibility(View.GONE);
        ViewUtils.inject(this, foot);
    }

    /**
     * Resets paging so that the next getData asks for page 1, whose response then clears the
     * adapter.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Hides the footer and resets it to the spinner state, undoing the end-of-list text that
     * onScrollStateChanged may have shown.
     */
    private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * Paging happens only when scrolling stops with the last row, the footer, in view. Example:
     * with totalNum 45, pages end at curNum 20, 40 and then 60; after the third page 60 >= 45, so
     * the footer shows the end text instead of loading.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (curNum < totalNum) {
                        foot.setVisibility(View.VISIBLE);
                        if ( !connState) {
                            connState = true;
                            getData();
                        }
                    } else if (curNum >= totalNum) {
                        // The end text is skipped when nothing has loaded (curNum 0), so an empty
                        // result shows no footer.
                        if (curNum > 0) {
                            foot.setVisibility(View.VISIBLE);
                            proView.setVisibility(View.GONE);
                            proText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts grid cells, so the button appears once more than 20 leading
        // items have scrolled off.
        if (firstVisibleItem > 20) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }
    }

    /**
     * Builds the request from kindId, curPage, a fixed perPage of 20 and the sort. A "price" sort
     * becomes type "ebi" plus a desc flag, for example "&type=ebi&desc=" followed by
     * orderByInfo.flag. Any other sort type is appended as it is. The request is tagged with the
     * fragment so that cancelTag(this) can abort it.
     */
    private void getData() {
        String url = "http://www.mall.example/mobile/new/product_index_mobile.jsp" + "?action=prod_list&id=" + kindId + "&page=" + curPage + "&perPage=20" + "&type=";
        if ( orderByInfo != null) {
            String type_s = orderByInfo.type;
            if ( "price".equals(type_s)) {
                url = url + "ebi" + "&desc=" + orderByInfo.flag;
            } else {
                url = url + type_s;
            }
        }
        GetRequest listGetRequest = OkGo.get(url).tag(this);
        listGetRequest.execute( new JsonCommCallback <ProductAllListInfo>() {
            @Override
            public void onSuccess( ProductAllListInfo productAllListInfo, Call call, Response response) {
                String state = productAllListInfo.STATE;
                // Only a STATE of "0002" counts as data. Any other state clears the grid and shows
                // the empty message only when it was page 1, and leaves earlier pages untouched
                // otherwise.
                if ( "0002".equals( state )) {
                    if( curPage == 1) {
                        adapter1.data.clear();
                        sov_hide.setVisibility(View.VISIBLE);
                    }
                    totalNum = productAllListInfo.TOTALNUM;
                    // Assumes every page is full, for example page 3 sets curNum 60 even if only
                    // 45 products exist. This over-count is what ends paging.
                    curNum = curPage * 20;
                    adapter1.data.addAll( productAllListInfo.root);
                    adapter1.notifyDataSetChanged();
                    if( curPage == 1) {
                        ecode_index_grid.smoothScrollToPositionFromTop( 0, 0);
                    }
                    curPage++;
                } else {
                    if ( curPage == 1 ) {
                        adapter1.data.clear();
                        adapter1.notifyDataSetChanged();
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText( "抱歉,还没有商品");
                        sov_hide.setVisibility(View.GONE);
                    }
                }
                // Runs on success and on non-success states alike, so the spinner, footer, busy
                // flag and refresh header are always reset.
                ecode_index_loading.setVisibility(View.GONE);
                foot.setVisibility(View.GONE);
                connState = false;
                closePtrClassicFrameLayout();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failure on later pages keeps the sort bar and the loaded items, while a
                // failure on page 1 hides the sort bar.
                if ( curPage == 1 ) {
                    sov_hide.setVisibility(View.GONE);
                }
                ecode_index_loading.setVisibility(View.GONE);
                foot.setVisibility(View.GONE);
                connState = false;
                closePtrClassicFrameLayout();
                // A null response means the request never got an HTTP reply, so the code shows the
                // connection message and skips the status check.
                if( response == null) {
                    ToastUtil.toastMsg( getContext(), "网络连接异常");
                    return;
                }
                // Example: status 404 falls in 400–499 and gives the address message, 503 gives
                // the service message, and anything else, such as a 3xx, gives the generic network
                // message.
                int count = response.code();
                if( count >= 400 && count < 500) {
                    ToastUtil.toastMsg( getContext(), "地址错误");
                } else if( count >= 500) {
                    ToastUtil.toastMsg( getContext(), "服务异常");
                } else {
                    ToastUtil.toastMsg( getContext(), "网络异常");
                }
            }
        });
    }

    /**
     * Product adapter that reuses each cell through HolderView stored in the view tag. Here data
     * resolves to the adapter's own list, the same list that getData fills as adapter1.data.
     */
    private BaseAdapter<ProductAllInfo> adapter1 = new BaseAdapter<ProductAllInfo>( new ArrayList<ProductAllInfo>()) {
        @Override
        public View getView( int position, View contentView, ViewGroup parent) {
            View view = null;
            HolderView holderView = null;
            if (contentView == null) {
                view = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holderView = new HolderView();
                holderView.ebq_infoname= (TextView) view.findViewById(R.id.ebq_infoname);
                holderView.ebq_infoprice = (TextView) view.findViewById(R.id.ebq_infoprice);
                holderView.ebq_image = (ImageView) view.findViewById(R.id.buy_like_image);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) contentView.getTag();
                view = contentView;
            }
            ProductAllInfo productAllInfo = data.get( position);
            String TYPES = productAllInfo.TYPES.trim();
            String PRODUCT_PRICE = productAllInfo.PRODUCT_PRICE.trim();
            String A_PRICE = productAllInfo.A_PRICE.trim();
            String url = productAllInfo.PRODUCT_PIC.trim();
            String PV = productAllInfo.PV.trim();
            String REALPAY = productAllInfo.REALPAY.trim();
            holderView.ebq_infoname.setText( productAllInfo.NAME.trim());
            // The price label depends on TYPES. "0" shows PRODUCT_PRICE, "1" shows REALPAY plus PV
            // in e券, "4" shows REALPAY plus PV in E点, and any other value shows only A_PRICE in
            // e券.
            if( "0".equals(TYPES)) {
                holderView.ebq_infoprice.setText( "¥" + PRODUCT_PRICE);
            } else if( "1".equals(TYPES)) {
                holderView.ebq_infoprice.setText( "￥ " + REALPAY + "+" + PV + " e券");
            } else if( "4".equals(TYPES)) {
                holderView.ebq_infoprice.setText( "￥ " + REALPAY + "+" + PV + "E点");
            } else {
                holderView.ebq_infoprice.setText( A_PRICE + " e券");
            }
            // Image paths starting with "/" are relative to the mall host, so the host prefix is
            // added; absolute URLs pass through unchanged.
            if( url != null && url.startsWith( "/")) {
                url = "http://www.mall.example" + url;
            }
            ViewGroup.LayoutParams LayoutParams = holderView.ebq_image.getLayoutParams();
            int with = MyApplication.with2;
            // Makes the image square at MyApplication.with2 pixels when that value is positive;
            // otherwise the layout's own size stays.
            if( with > 0) {
                LayoutParams.width = with;
                LayoutParams.height = with;
                holderView.ebq_image.setLayoutParams(LayoutParams);
            }
            try {
                Picasso.with(getActivity()).load(url).into( holderView.ebq_image);
            } catch ( Exception e) {
                Picasso.with(getActivity()).cancelRequest( holderView.ebq_image);
                holderView.ebq_image.setImageDrawable( null);
            }
            return view;
        }
    };

    /**
     * Posts kindId to kind_list. On a "0002" state it replaces fl2list and rebuilds the
     * sub-category grid through showFl; failures change nothing here.
     */
    private void getejlist() {
        PostRequest listPostRequest = OkGo.post( "http://www.mall.example/mobile/new/product_index_mobile.jsp" + "?action=kind_list")
                .params( "id", kindId, new boolean[]{});
        listPostRequest.tag(this).execute(new JsonCommCallback<FLListInfo>() {
            @Override
            public void onSuccess(FLListInfo flListInfo, Call call, Response response) {
                String state = flListInfo.STATE;
                if ("0002".equals( state) ) {
                    fl2list = flListInfo.root;
                    showFl();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Sub-category adapter capped at 8 cells. Example: with 10 kinds, cells 0–6 show names and
     * cell 7 shows the "more" image. With exactly 8 kinds, all eight cells show names.
     */
    private android.widget.BaseAdapter adapter = new android.widget.BaseAdapter() {

        @Override
        public int getCount() {
            if( fl2list.size() <= 8) {
                return fl2list.size();
            } else {
                return 8;
            }
        }
        @Override
        public Object getItem(int position) {
            return fl2list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            HolderView1 holderView = null;
            View view = null;
            if (contentView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tv_fl, null);
                holderView = new HolderView1();
                holderView.more = (ImageView) view.findViewById(R.id.iv_more);
                holderView.text = (TextView) view.findViewById(R.id.tv_fl);
                holderView.fl_img_lay = (FrameLayout) view.findViewById(R.id.fl_img_lay);
                view.setTag(holderView);
            } else {
                holderView = (HolderView1) contentView.getTag();
                view = contentView;
            }
            if( position < 7) {
                holderView.fl_img_lay.setVisibility(View.GONE);
                holderView.text.setVisibility(View.VISIBLE);
                String KIND_NAME = fl2list.get(position).KIND_NAME;
                holderView.text.setText( KIND_NAME);
            } else {
                // Cell 7 becomes the "more" button only when kinds were left out by the cap;
                // otherwise it shows the eighth kind's name.
                if( fl2list.size() > 8) {
                    holderView.fl_img_lay.setVisibility(View.VISIBLE);
                    holderView.text.setVisibility(View.GONE);
                } else {
                    holderView.text.setVisibility(View.VISIBLE);
                    holderView.fl_img_lay.setVisibility(View.GONE);
                    String KIND_NAME = fl2list.get(position).KIND_NAME;
                    holderView.text.setText( KIND_NAME);
                }
            }
            return view;
        }
    };

    private void showFl() {
        if( fl2list != null && fl2list.size() > 0) {
            int size  = fl2list.size();
            // Uses one column per kind up to 4. For example, 3 kinds give 3 columns, and 6 kinds
            // give 4 columns in two rows.
            if( size < 4) {
                index_assortment_list.setNumColumns( size);
            } else {
                index_assortment_list.setNumColumns( 4);
            }
            index_assortment_list.setAdapter( adapter);
            adapter.notifyDataSetChanged();
            index_assortment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                    FLInfo flInfo = fl2list.get(position);
                    // Positions 0–6 always open ShopFlEjActivity for that single kind. Position 7
                    // opens it for the single kind only when it is a real name cell.
                    if ( position < 7 ) {
                        Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                        intent.putExtra("fl", flInfo);
                        startActivity(intent);
                    } else {
                        if (fl2list.size() > 8) {
                            // The "more" cell passes a copy of the whole list with an extra "全部"
                            // entry carrying the current kindId at the front. The extra goes as an
                            // ArrayList, unlike the single FLInfo passed by the other branches.
                            ArrayList<FLInfo> fl3list = new ArrayList<FLInfo>();
                            fl3list.addAll(fl2list);
                            FLInfo info1 = new FLInfo();
                            info1.KIND_NAME = "全部";
                            info1.KIND_ID = kindId;
                            fl3list.add(0, info1);
                            Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                            intent.putExtra("fl", fl3list);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                            intent.putExtra("fl", flInfo);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels tagged requests first, so that a late page response cannot append to the list being
     * rebuilt. It then resets paging and the footer and reloads page 1. Without a connection it
     * only closes the refresh header.
     */
    public void setRefreshFun() {
        if ( Utils.ischeckConnection( getContext())) {
            OkGo.getInstance().cancelTag( this);
            connState = true;
            tv_empty.setVisibility(View.GONE);
            pageInit();
            stateOne();
            clearSearchData();
            getData();
        } else {
            closePtrClassicFrameLayout();
        }
    }

    /** 关闭刷新动画 */
    public void closePtrClassicFrameLayout () {
        // Null check because load callbacks can call this before view injection or after the view
        // is gone.
        if( mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this fragment's outstanding requests so that their callbacks do not touch views
        // of a destroyed fragment.
        OkGo.getInstance().cancelTag( this);
    }

    /**
     * Does the same as setRefreshFun without the connectivity check; the sort listener calls it
     * after storing the new orderByInfo.
     */
    public void oderbyFun() {
        OkGo.getInstance().cancelTag(this);
        connState = true;
        tv_empty.setVisibility(View.GONE);
        pageInit();
        stateOne();
        clearSearchData();
        getData();
    }

    private void clearSearchData() {
    }

    /**
     * View holder for sub-category cells; text and fl_img_lay are shown or hidden alternately
     * depending on the position.
     */
    public class HolderView1 {
        public TextView text;
        public ImageView more;
        public FrameLayout fl_img_lay;
    }

    /**
     * View holder for product cells; it caches the lookups so that recycled views skip
     * findViewById.
     */
    class HolderView {
        ImageView ebq_image;
        TextView ebq_infoname;
        TextView ebq_infoprice;
    }

}
