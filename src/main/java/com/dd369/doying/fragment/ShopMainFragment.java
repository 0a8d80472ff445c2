/*
 * Shows the shop home page: a pull-to-refresh list of recommended products, with a header holding
 * a banner and two entry menus, and a footer that shows a spinner while loading and a text once
 * loading stops. onCreateView builds the views, then, if the device is online, starts the banner
 * request (getLbData) and page 1 of the list (getListData); otherwise it shows an error page whose
 * tap retries. Later pages load when the list comes to rest at its bottom. A pull refresh resets
 * the paging fields and repeats both requests. curPage, curNum, totalNum and iswork are shared by
 * the scroll listener and the network callbacks and gate paging.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;

import com.dd369.doying.activity.ShopCityActivity;
import com.dd369.doying.activity.ShopEdianActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.IndexHeadBean;
import com.dd369.doying.domain.IndexHeadListBean;
import com.dd369.doying.domain.IndexLoveBean;
import com.dd369.doying.domain.IndexLoveList;
import com.dd369.doying.okgo.GlideImageLoader1;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ImageCycleView;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class ShopMainFragment extends Fragment implements AbsListView.OnScrollListener {
    // 数据总数上限
    private int totalNum = 100;
    /**
     * Page number sent with the next list request; it starts at 1 and goes up by one after each
     * accepted response.
     */
    private int curPage = 1;
    /**
     * Set to curPage times the page size after each accepted response, whatever the returned
     * count, so it counts rows requested rather than rows received.
     */
    private int curNum = 0;

    private LayoutInflater inflater;
    private View head;
    private View foot;
    private Banner banner;//首页轮播图


    @ViewInject(R.id.index_lb_view)
    private ImageCycleView index_lb_view;//首页轮播图

    @ViewInject(R.id.index_list)
    private ListView listview;//首页表

    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.listview_footer_text)
    private TextView proText;//刷新文本

    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;//刷新动画

    @ViewInject(R.id.ll_shop_main_fl)
    private LinearLayout ll_shop_main_fl;//浮动的菜单控件

    @ViewInject(R.id.ll_shop_fl_hide)
    private LinearLayout ll_shop_fl_hide;//隐形菜单控件

    @ViewInject(R.id.fl_eq)
    private FrameLayout fl_eq;//E权点

    @ViewInject(R.id.fl_ed)
    private FrameLayout fl_ed;//E点

    @ViewInject(R.id.fl_eq_hide)
    private FrameLayout fl_eq_hide;//E权点

    @ViewInject(R.id.fl_ed_hide)
    private FrameLayout fl_ed_hide;//E点

    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;

    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;

    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;//无网络时的错误页



    @ViewInject(R.id.ecode_linear_root)
    private LinearLayout ecode_linear_root;

    @ViewInject(R.id.fl_inner)
    private FrameLayout fl_inner;

    /**
     * Window Y of ecode_linear_root, measured once after the first layout; onScroll compares the
     * floating menu's current Y against it, and it stays 0 until that measurement runs.
     */
    private int viewY;

    /**
     * Set before a scroll-triggered load or a refresh and cleared in both list callbacks, so only
     * one load-more request runs at a time.
     */
    private boolean iswork = false;//是否在运行

    /**
     * Replaced by the response list on each banner load; the banner click handler indexes it, so
     * it stays in step with the images in mImageUrl.
     */
    private ArrayList<IndexHeadBean> headlb = new ArrayList<>();
    /**
     * Image addresses handed to the banner, rebuilt from headlb on each banner load.
     */
    private ArrayList<String> mImageUrl=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_main, container, false);
        ViewUtils.inject(this, view);
        // Order matters: initCoreView sets the inflater that initHeadView and initFootView use,
        // and setView needs head and foot to exist before it attaches them to the list.
        initCoreView();
        initHeadView();
        initFootView();
        setView();
        ll_shop_fl_hide.setVisibility(View.GONE);

        // Posted so the measurement runs after layout, when getLocationInWindow returns real
        // coordinates rather than zeros.
        ecode_linear_root.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                //获取在窗口内的坐标
                ecode_linear_root.getLocationInWindow(location);
                int x = location[0];//X轴的坐标
                int y = location[1];//Y轴的坐标
                viewY = y;

            }
        });


        // Online: both requests start at once. Offline: the error page and retry view are shown,
        // and loading waits for a tap while a connection exists.
        if (Utils.ischeckConnection(getActivity())) {
            cord_err_page.setVisibility(View.GONE);
            getLbData();//轮播图数据放前面
            getListData();//获取列表数据

        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
            // A tap with no connection does nothing, and the listener stays in place for later
            // taps.
            mycode_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.ischeckConnection(getActivity())) {
                        cord_err_page.setVisibility(View.GONE);
                        foot.setVisibility(View.VISIBLE);
                        getLbData();//轮播图数据放前面
                        getListData();//获取列表数据
                    }
                }
            });
        }
        return view;
    }

    /**
     * 下拉刷新控件
     */
    private void initCoreView() {
        // Inflater for the header and footer views, which are inflated without a parent.
        inflater = LayoutInflater.from(getActivity());

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        //触发刷新所需的下拉距离与头部高度的比例
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        //定义头部恢复原状的动画时间，毫秒数
        mPtrFrame.setDurationToClose(200);
        //定义刷新完成后头部关闭的时间
        mPtrFrame.setDurationToCloseHeader(1000);
        //是否下拉即刷新（false为松手后刷新）
        mPtrFrame.setPullToRefresh(false);
        //刷新是是否保持头部在最上面
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // A pull starts a refresh only when the list is scrolled to its top, as checked by the
        // library's default test.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //当scrollView和listView等控件处于最上，也就是说不是滚动到某一处时，可以刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //下拉刷新
                if (Utils.ischeckConnection(getContext())) {
                    setRefreshFun();
                }else{
                    // With no connection, ends the refresh at once so the header closes without a
                    // request.
                    mPtrFrame.refreshComplete();
                }
            }
        });


    }
    /**
     * 头部LB
     */
    private void initLb() {
        // The banner is built in code and placed into fl_inner from the header layout, so
        // initHeadView must inject the header before calling this.
        banner = new Banner(getActivity());
        fl_inner.addView(banner);

    }
    private void initHeadView() {
        head = inflater.inflate(R.layout.fragment_shopmain_header, null);
        ViewUtils.inject(this, head);
        initLb();
        fl_eq_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //E权点
                Intent intent = new Intent(getActivity(), ShopCityActivity.class);
                getActivity().startActivity(intent);
            }
        });
        fl_eq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //E权点
                Intent intent = new Intent(getActivity(), ShopCityActivity.class);
                getActivity().startActivity(intent);
            }
        });
        fl_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //E点
                Intent intent = new Intent(getActivity(), ShopEdianActivity.class);
                getActivity().startActivity(intent);
            }
        });
        fl_ed_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //E点
                Intent intent = new Intent(getActivity(), ShopEdianActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }
    private void initFootView() {
        foot = inflater.inflate(R.layout.listview_footer, null);
        ViewUtils.inject(this, foot);
    }
    private void setView() {
        // With one header before the data rows and a footer after them, list positions are shifted
        // by one and getCount is the data size plus two.
        listview.addHeaderView(head);//添加头部
        listview.addFooterView(foot, null, false);//添加底部
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; for example, position 3 reads adapter row 2. Rows with
                // an empty or null ID open nothing.
                if(position >0){
                    int po = position - 1;
                    IndexLoveBean bean = adapter.data.get(po);
                    String product_id = bean.ID;
                    String types = bean.TYPES;
                    if (product_id != null && !"".equals(product_id)) {
                        //跳转到商品详情
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("type",types);//两个参数全部传过去
                        intent.putExtra("productId",product_id);
                        getActivity().startActivity(intent);
                    }
                }

            }

        });
        listview.setOnScrollListener(this);

    }
    /**
     * Row data is appended by getListData and cleared only when page 1 succeeds, so during a
     * refresh the old rows stay until the new page arrives.
     */
    private BaseAdapter<IndexLoveBean> adapter = new BaseAdapter<IndexLoveBean>(new ArrayList<IndexLoveBean>()) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the tag holder so findViewById runs only when a row is
            // first inflated.
            HodlerView holder = null;
            if (convertView == null) {
                holder = new HodlerView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.index_list_item, null);
                holder.bsj_listimage = (ImageView) convertView.findViewById(R.id.bsj_listimage);
                //商户名称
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

            IndexLoveBean itemBean = data.get(position);
            // Appending "" turns a null NAME or PIC into the text "null" instead of null.
            String names = itemBean.NAME + "";
            String shop_title = itemBean.SHOP_TITLE;
            String ADDRESS = itemBean.ADDRESS;
            String litpic = itemBean.PIC + "";
            String types = itemBean.TYPES;

            String vip_price = itemBean.VIP_PRICE;
            String a_price = itemBean.A_PRICE;
            String dyb = itemBean.DYB;
            String cash = itemBean.CASH;

            holder.bsj_shopping_name.setText(names);
            holder.bsj_dname.setText(shop_title);
            // The price text depends on TYPES: for type 1 with CASH "12" and DYB "3" it reads
            // "￥12+3e券"; type 4 adds a space after the sign and ends in "E点"; any other type,
            // including null, shows only A_PRICE followed by "e券".
            if("0".equals(types)){
                //普通商品- vip_price价格
                holder.bsj_shopping_vipprice.setText("\u00a5"+vip_price);
            }else if("1".equals(types)){
                //云商品- cash价格 + 多少e券
                holder.bsj_shopping_vipprice.setText("\uffe5"+cash+"+"+dyb+"e券");
            }else if("4".equals(types)){
                //E点商品- cash价格 + 多少E点
                holder.bsj_shopping_vipprice.setText("\uffe5 "+cash+"+"+dyb+"E点");
            }else{
                //a商品 a_price → 多少e券
                holder.bsj_shopping_vipprice.setText(a_price+"e券");
            }

            // A picture path starting with "/" is relative and gets the shop host prepended; other
            // values are loaded as given.
            if (litpic != null && litpic.startsWith("/")) {
                litpic = "http://www.shop.example" + litpic;
            }
            // If starting the load throws, any pending request for this recycled image view is
            // cancelled and the image cleared, so the row does not keep a previous row's picture.
            try {
                Picasso.with(getActivity()).load(litpic).into(holder.bsj_listimage);
            } catch (Exception e) {
                Picasso.with(getActivity()).cancelRequest(holder.bsj_listimage);
                holder.bsj_listimage.setImageDrawable(null);
            }
            return convertView;
        }
    };
    /**
     * Holds a row's child views; bsj_addr, bsj_type and bsj_shopping_price are looked up but not
     * filled by getView.
     */
    class HodlerView {
        public ImageView bsj_listimage;
        public TextView bsj_dname;
        public TextView bsj_addr;
        public TextView bsj_type;
        public TextView bsj_shopping_name;
        public TextView bsj_shopping_vipprice;
        public TextView bsj_shopping_price;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        //判断滚动到底部
        if (scrollState == SCROLL_STATE_IDLE){
            // Acts only when scrolling stops with the footer, the last list position, in view.
            // While curNum is below totalNum and no load is running, the spinner footer is shown
            // and the next page requested; once curNum has reached totalNum, the footer shows its
            // text without the spinner.
            if(view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum){
                if(!iswork){
                    //显示预加载图片
                    foot.setVisibility(View.VISIBLE);
                    iswork = true;
                    //触发开始联网加载
                    getListData();
                }
            }else if(view.getLastVisiblePosition() == (view.getCount() - 1) && curNum >= totalNum && curNum > 0){
                //显示没有更多的提示
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }
        }

    }

    //滚动时监听事件
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll step and toggles the hidden copy of the menu: when the header's
        // menu rises above its first measured Y, ll_shop_fl_hide is shown, otherwise hidden.
        int[] location = new int[2];
        //获取在窗口内的坐标
        ll_shop_main_fl.getLocationInWindow(location);
        int x = location[0];//X轴的坐标
        int y = location[1];//Y轴的坐标
        if(viewY > y){
            //当ll_shop_main_fl的距离小于控件的初始距离时显示隐形菜单控件，否则隐藏
            ll_shop_fl_hide.setVisibility(View.VISIBLE);
        }else{
            ll_shop_fl_hide.setVisibility(View.GONE);
        }


    }

    private void getListData(){

        // Page size; curNum is derived from it in the success callback.
        int per_page = 20;
        OkGo.get("http://www.shop.example/dd369mobile/new/product_index_mobile.jsp?action=guessLikeProduct&page="+curPage+"&perPage=" + per_page)
                .execute(new JsonCommCallback<IndexLoveList>() {
                    @Override
                    public void onSuccess(IndexLoveList data, Call call, Response response) {
                        // Only a response whose STATE is "0002" changes the data or paging; any
                        // other state still hides the footer and clears iswork and the refresh
                        // below.
                        if("0002".equals(data.STATE)){
                            // Page 1 clears old rows first, so a refresh replaces the list instead
                            // of appending to it.
                            if(curPage == 1){
                                adapter.data.clear();
                            }
                            ArrayList<IndexLoveBean> loveList = data.root;
                            // Example: with TOTALNUM 37, totalNum becomes 37; page 1 sets curNum
                            // to 20 and curPage to 2, page 2 sets curNum to 40, and since 40 ≥ 37
                            // no further page is requested. With TOTALNUM 250 the cap stays 100,
                            // so at most five pages of 20 load.
                            int TOTALNUM = data.TOTALNUM;
                            if(TOTALNUM <= totalNum){
                                totalNum = TOTALNUM;
                            }else{
                                totalNum = 100;
                            }
                            curNum = curPage * per_page;
                            //开启下次预加载
                            curPage = curPage + 1;
                            //隐藏预加载图片
                            foot.setVisibility(View.GONE);
                            //追加数据
                            adapter.data.addAll(loveList);
                            //刷新适配器
                            adapter.notifyDataSetChanged();
                            //隐藏预加载图片
                            foot.setVisibility(View.GONE);
                        }
                        //隐藏预加载图片
                        foot.setVisibility(View.GONE);
                        // Clearing the flag and ending the refresh here lets the next scroll or
                        // pull start a new request.
                        iswork = false;
                        mPtrFrame.refreshComplete();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        //隐藏预加载图片
                        foot.setVisibility(View.GONE);
                        // A failed request leaves curPage and curNum unchanged, so the next scroll
                        // to the bottom retries the same page.
                        iswork = false;
                        mPtrFrame.refreshComplete();
                    }
                });
    }

    private void getLbData() {
        OkGo.get("http://www.shop.example/dd369mobile/new/product_index_mobile.jsp?" +
                "action=index" +
                "&position=INDEX_APP_DYB_PRODUCT" +
                "&num=10" +
                "&position_parent=1AD")
                .execute(new JsonCommCallback<IndexHeadListBean>() {
                    @Override
                    public void onSuccess(IndexHeadListBean data, Call call, Response response) {
                        //轮播大图
                        if ("0002".equals(data.STATE)) {
                            // Requests at most ten banner items; a response with any STATE other
                            // than "0002" leaves the current banner as it is.
                            if(headlb == null){
                                headlb = new ArrayList<>();
                            }
                            headlb.clear();
                            headlb = data.root;
                            mImageUrl.clear();
                            // Builds one address per item in the same order as headlb, so banner
                            // position i maps to headlb item i on click.
                            int size = headlb.size();
                            for (int i = 0; i < size; i++) {
                                IndexHeadBean indexHeadBean=headlb.get(i);
                                String imgSrc = indexHeadBean.PIC_URL + "";
                                if (imgSrc != null && imgSrc.startsWith("/")) {
                                    imgSrc = "http://www.shop.example" + imgSrc;
                                }
                                mImageUrl.add(imgSrc);
                            }

                            banner.setImages(mImageUrl)
                                    .setImageLoader(new GlideImageLoader1())
                                    .start();
                            // 设置点击事件
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {

                                    // A null or empty PID ignores the click; PID "0" opens the web
                                    // page with ADS_HTML as its content and INTRO as its title,
                                    // unless ADS_HTML is empty or the text "null"; any other PID
                                    // opens that product's detail page.
                                    IndexHeadBean indexHeadBean=headlb.get(position);
                                    String PRODUCT_ID=indexHeadBean.PID;
                                    String adsHtml = indexHeadBean.ADS_HTML;
                                    if (PRODUCT_ID == null || "".equals(PRODUCT_ID)) {
                                    } else {
                                        if ("0".equals(PRODUCT_ID)) {
                                            if (adsHtml != null && !("".equals(adsHtml)) && !("null".equals(adsHtml))) {
                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                intent.putExtra("title", indexHeadBean.INTRO);
                                                intent.putExtra("data", adsHtml);
                                                startActivity(intent);
                                            } else {

                                            }
                                        } else {
                                            //转到商品详情页
                                            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                            intent.putExtra("productId",PRODUCT_ID);
                                            getActivity().startActivity(intent);
                                        }
                                    }


                                }
                            });

                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    /**
     * 下拉刷新
     */
    private void setRefreshFun(){
        // Cancelling all pending requests first keeps late callbacks from an older page from
        // appending to the freshly reset list.
        OkGo.getInstance().cancelAll();
        // Set so a scroll to the bottom cannot start a second list request while the refresh runs;
        // the list callbacks clear it.
        iswork = true;
        //标准初始
        pageInit();
        stateOne();
        //获取轮播图数据
        getLbData();
        //获取列表数据
        getListData();
    }
    /**
     * Returns the footer to its loading look, hidden with the spinner shown and the end text
     * hidden, undoing the end-of-list state set in onScrollStateChanged.
     */
    private void stateOne(){
        if(foot != null){
            //初始化底部预加载状态
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }
    /**
     * 页面数据初始化
     */
    private void pageInit(){
        // Restores the starting paging values, so the next list request asks for page 1 and its
        // success clears the old rows.
        totalNum = 100;
        curPage = 1;
        curNum = 0;
    }

}
