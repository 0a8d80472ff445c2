/*
 * Shows a paged product grid for one category, with pull-to-refresh, loading more on scroll, sort
 * options and a back-to-top button. onCreate takes the category id from the FLInfo in the
 * arguments, and onCreateView wires the views and asks for page one. getData builds its request
 * from kindId, curPage and orderByInfo. Its callback fills adapter1, advances curPage, and clears
 * connState, the busy flag that the scroll and refresh paths check before starting a load. Refresh
 * and re-sorting first cancel pending requests and reset the paging with pageInit. A second grid,
 * fed by getejlist and showFl, shows up to eight sub-categories.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the scroll listener itself so that one callback can drive both loading more and
 * showing the back-to-top button.
 */
public class ShopEdFlejFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Bundle key written by newInstance and read by onCreate, which casts the value to FLInfo, so
     * any other Serializable stored here throws ClassCastException.
     */
    public static final String BUNDLE_FLAG = "title";
    @ViewInject(R.id.fab_up_slide)
    private FloatingActionButton fab_up_slide;
    private ArrayList<ProductAllInfo> data = new ArrayList();
    private View foot;
    private View head;
    private HttpUtils http;
    /**
     * The number of items taken as loaded, set to curPage * 20 after each successful page, so it
     * can run past the real count on a short last page.
     */
    private int curNum = 0;
    /**
     * The total item count reported by the server, compared with curNum to decide whether another
     * page exists.
     */
    private int totalNum = 0;
    /**
     * The next page to request; it is 1 for a fresh list and goes up only after a successful
     * response.
     */
    private int curPage = 1;
    /**
     * True while a load started from scrolling, refresh or sorting is running, so a second one is
     * not started on top of it.
     */
    private boolean connState = false;
    /**
     * Stays empty when no FLInfo was passed, and is sent as the id parameter in that form.
     */
    private String kindId = "";
    private FLInfo mFLInfo;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.ecode_index_grid)
    private GridViewWithHeaderAndFooter ecode_index_grid;
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;
    @ViewInject(R.id.person_search)
    private ImageView person_search;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.ecode_index_ptr)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;

    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    @ViewInject(R.id.sov_hide)
    private ShopOrderView sov_hide;
    @ViewInject(R.id.ecode_index_loading)
    private ProgressBar ecode_index_loading;

    /**
     * Null until the user picks a sort; getData then adds its type and, for price, its flag to the
     * URL.
     */
    private OrderByInfo orderByInfo;
    @ViewInject(R.id.index_assortment_list)
    private MyGridView index_assortment_list;
    private LayoutInflater inflater;
    /**
     * Replaced whole by getejlist's result; the sub-category adapter reads this list directly, so
     * it always shows the latest assignment.
     */
    private ArrayList<FLInfo> fl2list = new ArrayList<FLInfo>();
    private AssortmentAdapter assAdapter;


    /**
     * Stores the given value under BUNDLE_FLAG; it should be an FLInfo because onCreate casts it
     * to that type.
     */
    public static ShopEdFlejFragment newInstance(Serializable title) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FLAG, title);
        ShopEdFlejFragment fragment = new ShopEdFlejFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built without newInstance, and then kindId
        // stays empty.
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
        // The steps run in a fixed order: views must be injected before use, and inflater must be
        // stored before initFootView, whose footer initList then adds to the grid.
        View view = inflater.inflate(R.layout.fragment_shopfl_ej, container, false);
        ViewUtils.inject(this, view);
        this.inflater = inflater;
        initCoreView(view);
        initFootView();
        initList();
        // The button stays hidden until onScroll sees more than 20 rows scrolled past.
        fab_up_slide.hide();
        // The sort bar stays hidden until a first page comes back with the success state.
        sov_hide.setVisibility(View.GONE);
        ecode_index_loading.setVisibility(View.VISIBLE);
        // The first load does not set connState, so a scroll or refresh that arrives before it
        // finishes can start a second request.
        getData();
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo orderByInfo) {
                ecode_index_loading.setVisibility(View.VISIBLE);
                // The choice is stored before oderbyFun runs so that getData builds the URL with
                // the new sort.
                ShopEdFlejFragment.this.orderByInfo = orderByInfo;
                oderbyFun();
            }
        });


        //点击回到顶部
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_up_slide.hide();
                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
            }
        });

        return view;
    }

    private void initCoreView(View view) {
        // Pulling has to reach 1.2 times the header height, and because pull-to-refresh is off,
        // the refresh starts on release; the header stays visible while loading.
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
                // Lets a pull start only when the grid is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no connection, a toast shows at once and the header closes. If a load is
                // already running, nothing starts, and the header waits for that load's callback
                // to close it.
                if (Utils.ischeckConnection(getActivity())) {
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

    private void initHeadView() {
        this.head = inflater.inflate(R.layout.fragment_shopfl_listheader, null);
        ViewUtils.inject(this, this.head);

    }


    private void initList() {
        // The footer is added as not selectable; with no header view, grid positions match the
        // indices of adapter1.data, as the click handler expects.
        ecode_index_grid.addFooterView(this.foot, null, false);
        ecode_index_grid.setAdapter(this.adapter1);
        ecode_index_grid.setOnScrollListener(this);
        ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped product's id and TYPES value are passed as extras to the detail
                // screen.
                ProductAllInfo info = adapter1.data.get(position);
                String productId = info.PRODUCT_ID;
                String type = info.TYPES;
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("type", type);
                startActivity(intent);

            }
        });
    }

    private void initFootView() {
        // The footer starts hidden; injecting it binds proView and proText, which the scroll
        // handler switches between the loading and end-of-list states.
        this.foot = this.inflater.inflate(R.layout.listview_footer, null);
        this.foot.setVisibility(View.GONE);
        ViewUtils.inject(this, this.foot);
    }

    /**
     * Goes back to page one with nothing counted, so the next success clears the list instead of
     * appending to it.
     */
    private void pageInit() {
        this.totalNum = 0;
        this.curPage = 1;
        this.curNum = 0;
    }


    /**
     * Hides the footer but sets it to loading mode, spinner shown and text hidden, so that it
     * shows a spinner the next time it appears.
     */
    private void stateOne() {
        if (this.foot != null) {
            this.foot.setVisibility(View.GONE);
            this.proView.setVisibility(View.VISIBLE);
            this.proText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts as a grid item. With 20 products loaded, getCount is 21, and a last
        // visible position of 20 loads more when curNum 20 is less than totalNum, for example 45.
        if (scrollState == SCROLL_STATE_IDLE) { // 当停止滚动时

            if ((view.getLastVisiblePosition() == view
                    .getCount() - 1) && (curNum < totalNum)) {
                this.foot.setVisibility(View.VISIBLE);
                if (!connState) {
                    connState = true;
                    getData();
                }

            } else if (view.getLastVisiblePosition() == view.getCount() - 1
                    && curNum >= totalNum && (curNum > 0)) {
                this.foot.setVisibility(View.VISIBLE);
                this.proView.setVisibility(View.GONE);
                this.proText.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button shows once the first visible item index is above 20 and hides again at 20 or
        // below.
        if (firstVisibleItem > 20) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }
    }


    /**
     * Holds one product cell's views so that recycled cells skip findViewById.
     */
    class HolderView {
        TextView ebq_infoname;
        TextView ebq_infoprice;
        ImageView ebq_image;

    }

    /**
     * Owns its own list; getData fills it and the item click reads from it.
     */
    private BaseAdapter<ProductAllInfo> adapter1 = new BaseAdapter<ProductAllInfo>(new ArrayList<ProductAllInfo>()) {

        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder = null;
            if (convertView == null) {
                holder = new HolderView();
                convertView = View.inflate(getActivity(),
                        R.layout.item_buy_like, null);
                holder.ebq_infoname = (TextView) convertView
                        .findViewById(R.id.ebq_infoname);
                holder.ebq_infoprice = (TextView) convertView
                        .findViewById(R.id.ebq_infoprice);
                holder.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            ProductAllInfo info = this.data.get(position);
            // Each field is trimmed without a null check, so every product in the response must
            // carry all these fields.
            String type = info.TYPES.trim();
            String price = info.PRODUCT_PRICE.trim();
            String aPrice = info.A_PRICE.trim();
            String picUrl = info.PRODUCT_PIC.trim();

            String pv = info.PV.trim();
            String realPay = info.REALPAY.trim();

            holder.ebq_infoname.setText(info.NAME.trim());
            // TYPES picks the price format: "0" shows the plain price; "1" shows REALPAY plus PV
            // in e券; "4" shows the same pair in E点; anything else shows A_PRICE in e券. For
            // example, type 1 with 10 and 5 gives "￥ 10+5 e券".
            if ("0".equals(type)) {
                holder.ebq_infoprice.setText("¥" + price);
            } else if ("1".equals(type)) {
                holder.ebq_infoprice.setText("￥ " + realPay + "+" + pv + " e券");
            } else if ("4".equals(type)) {
                holder.ebq_infoprice.setText("￥ " + realPay + "+" + pv + "E点");
            } else {
                holder.ebq_infoprice.setText(aPrice + " e券");
            }

            // Paths starting with a slash get the shop host added in front; absolute URLs are used
            // as they are.
            if ((picUrl != null) && (picUrl.startsWith("/"))) {
                picUrl = "http://www.shop.example" + picUrl;
            }
            ViewGroup.LayoutParams lp = holder.ebq_image.getLayoutParams();
            // When the application has set a positive with2, the image is forced to a square of
            // that size; otherwise the layout's own size is kept.
            if (MyApplication.with2 > 0) {
                lp.width = MyApplication.with2;
                lp.height = MyApplication.with2;
                holder.ebq_image.setLayoutParams(lp);
            }
            // Binding Glide to the fragment ties image loads to the fragment's lifecycle.
            Glide.with(ShopEdFlejFragment.this).load(picUrl).into(holder.ebq_image);
            return convertView;
        }
    };


    private void getData() {
        // The page size of 20 here must match the 20 used to compute curNum. With no sort chosen,
        // type is left empty.
        String url = "http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=getEjfProductList"
                + "&id=" + kindId + "&page=" + curPage + "&perPage=20&type=";
        if (orderByInfo != null) {
            String orderType = orderByInfo.type;
            url += orderType;
            // Only the price sort sends a direction flag.
            if ("price".equals(orderType)) {
                url += "&desc=" + orderByInfo.flag;
            }

        }
        // Tagging the request with this fragment lets cancelTag in refresh, re-sort and onDestroy
        // drop it.
        OkGo.get(url)
                .tag(this)
                .execute(new JsonCommCallback<ProductAllListInfo>() {
                    @Override
                    public void onSuccess(ProductAllListInfo info, Call call, Response response) {
                        // Page one replaces the list and shows the sort bar; later pages append to
                        // it.
                        if ("0002".equals(info.STATE)) {
                            if (curPage == 1) {
                                adapter1.data.clear();
                                sov_hide.setVisibility(View.VISIBLE);
                            }

                            totalNum = info.TOTALNUM;
                            // For example, page 3 with totalNum 45 gives curNum 60, which is at
                            // least 45, so scrolling stops asking for more.
                            curNum = (curPage * 20);
                            adapter1.data.addAll(info.root);
                            adapter1.notifyDataSetChanged();
                            if (curPage == 1) {
                                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
                            }
                            // Goes up only on success, so a page that failed is asked for again on
                            // the next scroll to the end.
                            curPage++;
                        } else {
                            // A non-success state on page one empties the grid and shows the "no
                            // products" text; on later pages the loaded items are kept.
                            if (curPage == 1) {
                                adapter1.data.clear();
                                adapter1.notifyDataSetChanged();
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText("抱歉,还没有商品");
                                sov_hide.setVisibility(View.GONE);
                            }
                        }

                        // This cleanup runs on every success path, and it has to clear connState
                        // or no later scroll or refresh could load.
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Hides the sort bar only when the failed request was for page one.
                        if (curPage == 1) {
                            sov_hide.setVisibility(View.GONE);
                        }
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();
                        // A null response means no HTTP reply arrived, so a connection error is
                        // shown and the status-code checks are skipped.
                        if (response == null) {
                            ToastUtil.toastMsg(getContext(), "网络连接异常");
                            return;
                        }
                        int responseCode = response.code();
                        // 4xx codes report a bad address and 5xx a server failure; any other code,
                        // such as a 2xx whose body failed to parse, gets the generic network
                        // message.
                        if (responseCode >= 400 && responseCode < 500) {
                            ToastUtil.toastMsg(getContext(), "地址错误");
                        } else if (responseCode >= 500) {
                            ToastUtil.toastMsg(getContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getContext(), "网络异常");
                        }
                    }
                });
    }

    //获取二级分类信息
    private void getejlist() {
        // Posts the current kindId; a success state replaces fl2list and redraws the grid, and
        // failures change nothing.
        OkGo.post("http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=kind_list")
                .params("id", kindId)
                .tag(this)
                .execute(new JsonCommCallback<FLListInfo>() {
                    @Override
                    public void onSuccess(FLListInfo info, Call call, Response response) {
                        if ("0002".equals(info.STATE)) {
                            fl2list = info.root;
                            showFl();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    private void showFl() {
        // Nothing is set up for an empty or null list, so the grid keeps its earlier adapter and
        // listener, if it has any.
        if (fl2list == null || fl2list.size() <= 0) {
            return;
        }
        int flsize = fl2list.size();
        // Columns are the smaller of the item count and 4: three entries give three columns, ten
        // give four.
        if (flsize < 4) {
            index_assortment_list.setNumColumns(flsize);
        } else {
            index_assortment_list.setNumColumns(4);
        }


        index_assortment_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        index_assortment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FLInfo flInfo = fl2list.get(position);


                // Positions 0 to 6 open their own category. Position 7 opens the full list, with
                // an extra "全部" entry for this kindId placed first, only when there are more than
                // eight entries; with exactly eight, it is an ordinary category.
                if (position < 7) {
                    Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                    intent.putExtra("fl", flInfo);
                    startActivity(intent);
                } else if (fl2list.size() > 8) {
                    //有更多二级分类
                    ArrayList<FLInfo> fl222222222 = new ArrayList<FLInfo>();
                    fl222222222.addAll(fl2list);
                    FLInfo info = new FLInfo();
                    info.KIND_NAME = "全部";
                    info.KIND_ID = kindId;
                    // Inserted at index 0 so the "all" entry comes before the copied
                    // sub-categories.
                    fl222222222.add(0, info);
                    Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                    intent.putExtra("fl", fl222222222);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                    intent.putExtra("fl", flInfo);
                    startActivity(intent);
                }

            }
        });

    }


    private android.widget.BaseAdapter adapter = new android.widget.BaseAdapter() {

        @Override
        public int getCount() {

            // Caps the grid at eight cells, so ten entries show eight.
            return fl2list.size() <= (8) ? (fl2list.size()) : 8;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView1 holder = null;
            if (convertView == null) {
                holder = new HolderView1();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.tv_fl, null);
                holder.more = (ImageView) convertView
                        .findViewById(R.id.iv_more);
                holder.text = (TextView) convertView
                        .findViewById(R.id.tv_fl);
                holder.fl_img_lay = (FrameLayout) convertView
                        .findViewById(R.id.fl_img_lay);

                convertView.setTag(holder);
            } else {
                holder = (HolderView1) convertView.getTag();
            }
            // Follows the same position rules as the click handler: the eighth cell shows the
            // "more" image only when more than eight entries exist, and every other cell shows its
            // KIND_NAME.
            if (position < 7) {
                holder.fl_img_lay.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                String kind_name = fl2list.get(position).KIND_NAME;
                holder.text.setText(kind_name);
            } else if (fl2list.size() > 8) {
                holder.fl_img_lay.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.fl_img_lay.setVisibility(View.GONE);
                String kind_name = fl2list.get(position).KIND_NAME;
                holder.text.setText(kind_name);
            }

            return convertView;
        }
    };

    /**
     * Caches a sub-category cell's "more" image, its label and the frame around the image.
     */
    public class HolderView1 {
        public ImageView more;
        public TextView text;
        public FrameLayout fl_img_lay;
    }


    /**
     * Pending requests are cancelled first so that a late page cannot append to the reset list;
     * then paging is reset and page one is requested. Without a connection, only the refresh
     * header is closed.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(this.getContext())) {
            OkGo.getInstance().cancelTag(this);
            clearSearchData();
            connState = true;
            tv_empty.setVisibility(View.GONE);
            pageInit();
            stateOne();
            getData();
        } else {
            closePtrClassicFrameLayout();
        }
    }


    /**
     * mPtrFrame is set only once onCreateView injects the views, so the check covers calls made
     * before then.
     */
    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy keeps request callbacks from touching views that are gone.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Works like setRefreshFun but without the connectivity check, so a sort change always cancels
     * pending requests and reloads from page one.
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
}
