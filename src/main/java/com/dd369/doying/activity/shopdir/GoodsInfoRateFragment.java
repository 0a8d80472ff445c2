/*
 * Shows a product's reviews as a paged, filterable list with pull-to-refresh. onCreateView binds
 * the views and, if the network is up, calls getRateData, which fetches one page of 20 for the
 * current filter and page. The success callback fills the tab counts, appends or replaces rows,
 * and advances curPage. Scrolling to the bottom while curNum is below totalNum loads the next
 * page, and a tab click or pull resets paging through setRefreshFun. connState keeps a second
 * paged load from starting while one is in flight, and RatedAdapter draws each review with its
 * avatar and picture grid.
 */
package com.dd369.doying.activity.shopdir;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RatedInfo;
import com.dd369.doying.domain.RatedList;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LazyFragmentPagerAdapter;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品详情评论布局
 */
public class GoodsInfoRateFragment extends Fragment implements LazyFragmentPagerAdapter.Laziable, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Each ll_ tab pairs with a name/number TextView pair; the selected tab's pair is red and the
     * others are black.
     */
    private LinearLayout ll_all, ll_good, ll_comm, ll_bad, ll_pic, ll_rate_title;
    private TextView tv_all_name, tv_all_num, tv_good_name, tv_good_num, tv_comm_name, tv_comm_num, tv_bad_name, tv_bad_num, tv_pic_name, tv_pic_num;

    //当前id
    private int oid = R.id.ll_all;

    // 显示网络不可用或空评论
    private FrameLayout cord_err_page;
    //显示此商品暂无评价
    private TextView tv_empty;
    //显示加载
    private ProgressBar ecode_index_loading;

    //下拉刷新组件
    private PtrClassicFrameLayout mPtrFrame;
    //评论列表
    private ListView listView;
    //商品评论适配器
    private RatedAdapter adapter;

    //评价筛选
    private String filter = "0";
    //当前的结果集数量
    private int curNum = 0;
    //当前的结果集总数量
    private int totalNum = 0;
    //当前页面记录
    private int curPage = 1;
    //防止网络连续请求
    private boolean connState = false;

    /**
     * Set in onAttach, so it is only usable after the fragment is attached.
     */
    public ProductDetailsActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ProductDetailsActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (ProductDetailsActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.fragment_goods_comment, null);
        initView(view);
        initCoreView();
        // Without a connection the error page is shown and made clickable; a tap retries only if
        // the connection has come back, otherwise the page stays up.
        if (Utils.ischeckConnection(getContext())) {
            cord_err_page.setVisibility(View.GONE);
            ecode_index_loading.setVisibility(View.VISIBLE);
            getRateData();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            cord_err_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.ischeckConnection(getContext())) {
                        cord_err_page.setVisibility(View.GONE);
                        ecode_index_loading.setVisibility(View.VISIBLE);
                        getRateData();
                    }
                }
            });
        }
        // All five tabs share onClick, which tells them apart by view id.
        ll_all.setOnClickListener(this);
        ll_good.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        ll_bad.setOnClickListener(this);
        ll_pic.setOnClickListener(this);

        return view;
    }

    private void initView(View view) {
        ll_all = view.findViewById(R.id.ll_all);
        tv_all_name = view.findViewById(R.id.tv_all_name);
        tv_all_num = view.findViewById(R.id.tv_all_num);
        ll_good = view.findViewById(R.id.ll_good);
        tv_good_name = view.findViewById(R.id.tv_good_name);
        tv_good_num = view.findViewById(R.id.tv_good_num);
        ll_comm = view.findViewById(R.id.ll_comm);
        tv_comm_name = view.findViewById(R.id.tv_comm_name);
        tv_comm_num = view.findViewById(R.id.tv_comm_num);
        ll_bad = view.findViewById(R.id.ll_bad);
        tv_bad_name = view.findViewById(R.id.tv_bad_name);
        tv_bad_num = view.findViewById(R.id.tv_bad_num);
        ll_pic = view.findViewById(R.id.ll_pic);
        tv_pic_name = view.findViewById(R.id.tv_pic_name);
        tv_pic_num = view.findViewById(R.id.tv_pic_num);
        ll_rate_title = view.findViewById(R.id.ll_rate_title);
        // The count header stays hidden until the first successful response shows it.
        ll_rate_title.setVisibility(View.GONE);
        tv_all_name.setTextColor(Color.RED);
        tv_all_num.setTextColor(Color.RED);
        // 绑定
        cord_err_page = (FrameLayout) view.findViewById(R.id.cord_err_page);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ecode_index_ptr);
        ecode_index_loading = (ProgressBar) view.findViewById(R.id.ecode_index_loading);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        listView = (ListView) view.findViewById(R.id.bsj_mybook_list);
        //适配器
        adapter = new RatedAdapter(new ArrayList<>());
        listView.setAdapter(adapter);
        // The fragment itself is the scroll listener that triggers loading the next page.
        listView.setOnScrollListener(this);
    }

    /**
     * 加载下拉框架内容
     */
    private void initCoreView() {
        // Pulling requires dragging 1.2 times the header height against a resistance of 1.7; with
        // pull-to-refresh off, the refresh starts on release, and the header stays visible until
        // refreshComplete is called from a request callback.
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
                // A pull is allowed only when the list cannot scroll further up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }
        });
    }

    /**
     * 刷新方法
     */
    public void setRefreshFun() {
        //网络判断
        if (Utils.ischeckConnection(getActivity())) {
            //停止当前所有请求
            OkGo.getInstance().cancelTag(this);
            //显示加载
            ecode_index_loading.setVisibility(View.VISIBLE);
            // Marks a request in flight so a bottom scroll cannot start a second paged load
            // meanwhile.
            connState = true;
            // Resetting to page 1 makes the success callback clear the old rows instead of
            // appending to them.
            pageInit();
            getRateData();
        } else {
            ToastUtil.toastMsg(getContext(), "网络异常");
            // Offline, the pull header still has to be closed, or it would stay open.
            closePtrClassicFrameLayout();
            ecode_index_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新完成
     */
    public void closePtrClassicFrameLayout() {
        // Guards against a call before initView has bound the layout.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * 初始化页码
     */
    private void pageInit() {
        // curNum and totalNum both at 0 also keep the bottom-of-list "加载完了" toast from showing
        // until a page has loaded.
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }


    //初始化颜色
    private void initTitle() {
        // Called before the chosen tab is colored red, so exactly one tab ends up highlighted.
        tv_all_name.setTextColor(Color.BLACK);
        tv_all_num.setTextColor(Color.BLACK);
        tv_good_name.setTextColor(Color.BLACK);
        tv_good_num.setTextColor(Color.BLACK);
        tv_comm_name.setTextColor(Color.BLACK);
        tv_comm_num.setTextColor(Color.BLACK);
        tv_bad_name.setTextColor(Color.BLACK);
        tv_bad_num.setTextColor(Color.BLACK);
        tv_pic_name.setTextColor(Color.BLACK);
        tv_pic_num.setTextColor(Color.BLACK);

    }

    /**
     * 评论数量  属性事先初始化
     */
    private void setView(RatedList ratedList) {
        // Every response overwrites all five counts, whichever filter it was fetched for.
        tv_all_num.setText(ratedList.RECORD_COUNT);
        tv_good_num.setText(ratedList.GOOD_COUNT);
        tv_comm_num.setText(ratedList.MEDIUM_COUNT);
        tv_bad_num.setText(ratedList.BAD_COUNT);
        tv_pic_num.setText(ratedList.PIC_COUNT);
    }

    private void getRateData() {

        // Product id comes from ProductDetailsActivity's static proId; page and filter come from
        // the fragment's state at call time, with a fixed page size of 20 that the success
        // callback also uses.
        OkGo.get("http://www.shop.example/dd369mobile/new/product_comment_mobile.jsp?action=getProductComment")
                .params("id", ProductDetailsActivity.proId)
                .params("filter", filter)
                .params("page", curPage)
                .params("perPage", 20)
                .tag(this)
                .execute(new JsonCommCallback<RatedList>() {
                    @Override
                    public void onSuccess(RatedList ratedList, Call call, Response response) {
                        ecode_index_loading.setVisibility(View.GONE);
                        // Only STATE "0002" is handled as data; any other value goes to the
                        // no-data branch.
                        if ("0002".equals(ratedList.STATE)) {
                            ll_rate_title.setVisibility(View.VISIBLE);

                            // Page 1 replaces the rows, which is what a refresh or a tab switch
                            // needs; later pages append.
                            if (1 == curPage) {
                                adapter.data.clear();
                            }
                            tv_empty.setVisibility(View.GONE);
                            setView(ratedList);
                            //设置适配器数据
                            adapter.data.addAll(ratedList.root);
                            adapter.notifyDataSetChanged();
                            //总量
                            totalNum = ratedList.TOTALNUM;
                            // Derived from the page size, not from the rows returned: with
                            // TOTALNUM 35, page 1 gives curNum 20 (< 35, so scrolling loads page
                            // 2), and page 2 gives 40 (≥ 35, so scrolling shows the finished
                            // toast).
                            curNum = curPage * 20;
                            //循环叠加，等于下一页
                            curPage++;
                        } else {
                            // On page 1, a non-data answer shows "暂无评价" and empties the list; on a
                            // later page the rows already loaded stay.
                            if (curPage == 1) {
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText("暂无评价");
                                adapter.data.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_empty.setVisibility(View.GONE);
                            }
                        }
                        // Cleared in both callbacks so scroll loading can resume, and the pull
                        // header is closed whichever way the request began.
                        connState = false;
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the current rows and page counter stay as they are, so the
                        // same page is requested again on the next bottom scroll.
                        ecode_index_loading.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.GONE);
                        connState = false;
                        mPtrFrame.refreshComplete();
                    }
                });
    }

    /**
     * 滚动状态
     *
     * @param view        The view whose scroll state is being reported
     * @param scrollState The current scroll state
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling stops, and "at the bottom" means the last adapter row is
        // visible.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            //滚动到底部且未加载完，继续加载下一页
            if ((view.getLastVisiblePosition() == view.getCount() - 1)
                    && (curNum < totalNum)) {
                // A bottom scroll during a load does nothing, so the same page is never requested
                // twice.
                if (!connState) {
                    connState = true;
                    ecode_index_loading.setVisibility(View.VISIBLE);

                    getRateData();
                }
            } else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0) {
                ToastUtil.toastMsg(getContext(), "加载完了");
            }

        }
    }

    /**
     * 可视item状态
     *
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *                         visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adapter
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 点击切换刷新
     */
    @Override
    public void onClick(View v) {
        int tmp_id = v.getId();
        //如果是一样的
        if (tmp_id == oid) {
            return;
        }
        oid = tmp_id;
        // The paging reset comes before the filter is set, so the new request starts at page 1 of
        // the new filter.
        pageInit();
        //重置颜色
        initTitle();
        switch (tmp_id) {
            case R.id.ll_all:
                //所有
                filter = "0";
                tv_all_name.setTextColor(Color.RED);
                tv_all_num.setTextColor(Color.RED);
                setRefreshFun();
                break;
            case R.id.ll_good:
                filter = "1";
                tv_good_name.setTextColor(Color.RED);
                tv_good_num.setTextColor(Color.RED);
                setRefreshFun();
                break;
            case R.id.ll_comm:
                filter = "2";
                tv_comm_name.setTextColor(Color.RED);
                tv_comm_num.setTextColor(Color.RED);
                setRefreshFun();
                break;
            case R.id.ll_bad:
                filter = "3";
                tv_bad_name.setTextColor(Color.RED);
                tv_bad_num.setTextColor(Color.RED);
                setRefreshFun();
                break;
            case R.id.ll_pic:
                filter = "4";
                tv_pic_name.setTextColor(Color.RED);
                tv_pic_num.setTextColor(Color.RED);
                setRefreshFun();
                break;
        }

    }

    /**
     * Rows come from the fragment's data list; each row shows an avatar, name, rating, text,
     * attribute line, date and an optional picture grid.
     */
    class RatedAdapter extends BaseAdapter<RatedInfo> {

        public RatedAdapter(List<RatedInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder: child lookups happen once per inflated row and are reused through the
            // view's tag when the list recycles it.
            HolderView holder = null;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_rate_all, null);
                holder.iv_info = convertView.findViewById(R.id.iv_info);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.rb_o2o_scoler = convertView.findViewById(R.id.rb_o2o_scoler);
                holder.tv_content = convertView.findViewById(R.id.etEvaluation);
                holder.tv_shipattr = convertView.findViewById(R.id.tv_shipattr);
                holder.mgv_list = convertView.findViewById(R.id.mgv_list);
                holder.tv_radit_data = convertView.findViewById(R.id.tv_radit_data);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            RatedInfo info = data.get(position);

            String ivImgUrl = info.IMG;
            final String name = info.CUS_NAME;
            String pro_level = info.PRO_LEVEL;
            String content = info.CONTENT;
            String attr = info.ATTR;
            final String comment_pic = info.COMMENT_PIC;
            String indate = info.INDATE;

            // A relative path starting with "/" is turned into an absolute URL on the shop host
            // before it is loaded.
            if (ivImgUrl != null && ivImgUrl.startsWith("/")) {
                ivImgUrl = "http://www.shop.example/" + ivImgUrl;
            }

            holder.tv_name.setText(name);
            //防止评分格式错误崩溃
            try {
                // A null or non-numeric PRO_LEVEL throws here and is shown as a rating of 0
                // instead of crashing the list.
                float wallet = Float.valueOf(pro_level);
                holder.rb_o2o_scoler.setRating(wallet);
            } catch (Exception e) {
                holder.rb_o2o_scoler.setRating(0);
            }
            holder.tv_content.setText(content);
            holder.tv_shipattr.setText(attr);
            //只显示日期部分
            int spaceIndex = indate.indexOf(" ");
            holder.tv_radit_data.setText(spaceIndex >= 0 ? indate.substring(0, spaceIndex) : indate);

            // Pictures are a comma-separated list, so "a.jpg,b.jpg" becomes two grid cells; a null
            // or empty value hides the grid, which a recycled row needs.
            if (comment_pic != null && !"".equals(comment_pic)) {
                //评论图片展示
                final String[] datas = comment_pic.split(",");
                if (datas != null) {
                    holder.mgv_list.setVisibility(View.VISIBLE);
                    // Each bind creates a new GridViewAdapter and gives it this row's picture list
                    // before it is set on this row's grid.
                    gridViewAdapter = new GridViewAdapter(new ArrayList<>());
                    final ArrayList<String> lists = new ArrayList<>();
                    lists.addAll(Arrays.asList(datas));
                    gridViewAdapter.data = lists;
                    holder.mgv_list.setAdapter(gridViewAdapter);
                    // The listener captures this row's own list and info, so a tap opens the
                    // viewer at the tapped index even after the grid adapter field has moved on to
                    // another row.
                    holder.mgv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //点击显示大图
                            Intent intent = new Intent(getActivity(), ShopImgSeeActivity.class);
                            intent.putExtra("index", position);
                            intent.putExtra("data", lists);
                            intent.putExtra("info", info);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.mgv_list.setVisibility(View.GONE);
                }

            } else {
                holder.mgv_list.setVisibility(View.GONE);
            }

            //用户头像
            if ((ivImgUrl != null)) {
                if (ivImgUrl.startsWith("/")) {
                    ivImgUrl = "http://www.shop.example/" + ivImgUrl;
                }
                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.personhead1);
                final HolderView finalHolder = holder;
                // The target's setResource is overridden so the loaded bitmap is shown as a circle
                // instead of the square crop.
                Glide.with(getActivity()).asBitmap().load(ivImgUrl).apply(options).into(new BitmapImageViewTarget(holder.iv_info) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        finalHolder.iv_info.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                // Clearing cancels any avatar load still pending on the recycled view, so another
                // row's image cannot land after the default head is set.
                Glide.with(getActivity()).clear(holder.iv_info);
                holder.iv_info.setImageResource(R.drawable.personhead1);
            }

            return convertView;
        }

        /**
         * Holds one row's child views, stored in the row's tag.
         */
        class HolderView {
            ImageView iv_info;
            TextView tv_name, tv_content, tv_shipattr, tv_radit_data;
            RatingBar rb_o2o_scoler;
            MyGridView mgv_list;
        }

        GridViewAdapter gridViewAdapter;

        /**
         * Renders one picture URL per cell for a review's picture grid.
         */
        class GridViewAdapter extends BaseAdapter<String> {

            public GridViewAdapter(List<String> data) {
                super(data);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HolderVeiw veiw = null;
                if (convertView == null) {
                    veiw = new HolderVeiw();
                    convertView = View.inflate(getActivity(), R.layout.item_radit_img, null);
                    veiw.imgView = convertView.findViewById(R.id.iv_ratdit_img);
                    convertView.setTag(veiw);
                } else {
                    veiw = (HolderVeiw) convertView.getTag();
                }

                // Each cell is sized to a square of MyApplication.RADITIMG on every bind,
                // including recycled cells.
                ViewGroup.LayoutParams params = veiw.imgView.getLayoutParams();
                params.height = MyApplication.RADITIMG;
                params.width = MyApplication.RADITIMG;
                veiw.imgView.setLayoutParams(params);
                String url = data.get(position);

                // A null or empty URL starts no load.
                if (url != null && !"".equals(url)) {
                    if (url.startsWith("/")) {
                        url = "http://www.shop.example/" + url;
                    }
                    // Tying Glide to the fragment cancels these loads when the fragment's
                    // lifecycle stops.
                    Glide.with(GoodsInfoRateFragment.this).load(url).into(veiw.imgView);
                }

                return convertView;
            }

            /**
             * Caches the cell's image view in the cell's tag.
             */
            class HolderVeiw {

                public ImageView imgView;

            }
        }

    }


}
