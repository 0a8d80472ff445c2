/*
 * Shows the products of one category as a paged grid, with a header holding up to eight
 * subcategory cells and two sort bars whose state is kept in sync. The category id comes from the
 * FLInfo passed in the arguments. onCreateView wires the views, then starts the subcategory
 * request and the first product page. Scroll loading, pull-to-refresh and sort changes share the
 * paging counters and the connState flag, and each restart calls pageInit before getData so that
 * page 1 replaces the list. Requests carry either the fragment or a fixed string as their tag, so
 * refresh, sorting and onDestroy can cancel them.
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
 * Acts as its own grid scroll listener: onScrollStateChanged drives paging, onScroll drives the
 * back-to-top button, and onChangedlis drives the pinned copy of the sort bar.
 */
public class ShopFlFragment extends Fragment implements AbsListView.OnScrollListener, GridViewWithHeaderAndFooter.OnScrollChangedlis {

    /**
     * newInstance stores the FLInfo under this key and onCreate reads it back with the same key.
     */
    public static final String BUNDLE_FLAG = "title";
    private AssortmentAdapter assAdapter;
    private LayoutInflater inflater;
    private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
    /**
     * Set to curPage * 20 after each successful page, so it counts requested slots rather than
     * rows received: after page 2 it is 40 even if the server sent only 35.
     */
    private int curNum = 0; // 当前获取的项目数目
    private int totalNum = 0; // 服务器返回的总项目数目
    private int curPage = 1; // 当前获取到了第几页
    private HttpUtils http;
    private View head, foot;
    /**
     * Set to true just before a load starts and cleared in both onSuccess and onError of getData.
     */
    private boolean connState = false; // 用于标记当前网络连接状态，据此避免重复请求服务器
    @ViewInject(R.id.ecode_index_ptr)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Stays empty when no FLInfo arrives; it is sent as the id in both the product and the
     * subcategory requests.
     */
    private String  kindId = "";
    private FLInfo mFLInfo;

    @Override
    public void onChangedlis(int y) {
        int [] location = new int[2] ;
        sov_hear.getLocationInWindow(location);
        int lx=location[0];
        int ly=location[1];
        if(viewY>ly){
            sov_hide.setVisibility(View.VISIBLE);
        }else{
            sov_hide.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the three views of one product cell so that recycled convertViews skip findViewById.
     */
    class HolderView{
        TextView ebq_infoname;
        TextView ebq_infoprice;
        ImageView ebq_image;
    }

    public ShopFlFragment() {
        super();
    }

    // 使用Adapter数据传递时，通过有参数的newInstance方法获取Fragment实例
    public static synchronized ShopFlFragment newInstance(Serializable FLInfo) {
        // Arguments go through a Bundle because Android recreates fragments with the no-argument
        // constructor, and a Bundle survives that recreation.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FLAG, FLInfo);
        ShopFlFragment fragment = new ShopFlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, and kindId
        // then keeps its empty default.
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

        //映射  用这种方式不用写那一长串的findbyid()
        View view = inflater.inflate(R.layout.fragment_shopfl, container, false);
        // Binds only the fields whose views are in the main layout; header and footer fields are
        // bound later by their own inject calls.
        ViewUtils.inject(this, view);
        this.inflater = inflater;
        // Order matters: mPtrFrame must be injected first, and initHeadView and initFootView must
        // create head and foot before initList adds them to the grid.
        initCoreView(view);
        initHeadView();
        initFootView();
        initList();
        // The button stays hidden until onScroll sees the first visible item pass position 20.
        fab_up_slide.hide();

        ecode_index_loading.setVisibility(View.VISIBLE);
        // The two requests run in parallel, and only getData's callbacks hide the loading bar
        // again.
        getejlist();
        getData();

        // Each sort bar stores the tapped sort, copies it to the other bar with synfun so both
        // show the same state, then restarts the list from page 1.
        sov_hear.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo tag) {
                ecode_index_loading.setVisibility(View.VISIBLE);
                orderByInfo = tag;
                sov_hide.synfun(orderByInfo);
                oderbyFun();
            }
        });
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo tag) {
                ecode_index_loading.setVisibility(View.VISIBLE);
                orderByInfo = tag;
                sov_hear.synfun(orderByInfo);
                oderbyFun();
            }
        });
        // Posting defers the measurement until after layout, so getLocationInWindow returns real
        // coordinates; the Y value becomes the baseline for onChangedlis.
        ecode_linear_root.post(new Runnable() {
            @Override
            public void run() {
                int [] location = new int[2] ;
                ecode_linear_root.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                int x = location[0];//得到x轴的坐标
                viewY = location[1];//得到y轴的坐标
            }
        });
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before scrolling, because onScroll shows the button again only past item
                // 20.
                fab_up_slide.hide();
                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
            }
        });
        return view;
    }

    private void initCoreView(View view) {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        // The header must be pulled to 1.2 times its own height before a release starts a refresh.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the library starts the refresh on release rather than as soon
        // as the threshold is passed.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, the header closes at once after the toast. When a load is already
                // running, nothing new starts and the header stays open until that load's callback
                // calls closePtrClassicFrameLayout.
                if (Utils.ischeckConnection(getActivity())) {
                    if (!connState) {
                        connState = true;
                        setRefreshFun();
                    }
                }else{
                    Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }


            }
        });
    }

    private void initHeadView() {
        // Inflated without a parent and then injected, so the fields whose views live in the
        // header layout, such as index_assortment_list, are bound.
        View view = inflater.inflate(R.layout.fragment_shopfl_listheader, null);
        ViewUtils.inject(this, view);
        head = view;
    }

    private void initList() {
        if (head != null) {
            head.setVisibility(View.VISIBLE);
        }
        ecode_index_grid.addHeaderView(head);
        // The footer is added as a non-selectable row, so taps on it produce no item click.
        ecode_index_grid.addFooterView(foot, null, false);
        ecode_index_grid.setAdapter(adapter1);
        ecode_index_grid.setOnScrollListener(this);
        ecode_index_grid.setOnScrollChangedlis(this);
        ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped product and passes its PRODUCT_ID and
                // TYPES as extras.
                ProductAllInfo bean = adapter1.data.get(position);
                String productId = bean.PRODUCT_ID;
                String type = bean.TYPES;
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }


    private void initFootView() {
        View view = inflater.inflate(R.layout.listview_footer, null);
        foot = view;
        // Stays hidden until onScrollStateChanged finds the grid scrolled to its end.
        view.setVisibility(View.GONE); // 初始设定FooterView为隐藏的
        // Injected after inflation so proText and proView point into this footer.
        ViewUtils.inject(this, view);
    }

    private void pageInit() {
        // With curPage back at 1, the next getData clears the list in onSuccess instead of
        // appending.
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    private void stateOne() {
        // Switches the footer back to spinner mode after the end-of-list text was shown; it checks
        // foot because initFootView creates it.
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE); // 状态初始化
            proText.setVisibility(View.GONE);
        }
    }


    @ViewInject(R.id.index_assortment_list)
    private MyGridView index_assortment_list;

    /**
     * Product grid adapter; its own list is filled and cleared only by getData's callbacks.
     */
    private BaseAdapter<ProductAllInfo> adapter1 = new BaseAdapter<ProductAllInfo>(new ArrayList<ProductAllInfo>()) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holderView.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
                holderView.ebq_infoprice = (TextView) convertView.findViewById(R.id.ebq_infoprice);
                holderView.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
//				得到每一条数据
            ProductAllInfo bean = data.get(position);
            // Each field is trimmed before use, so the bean is expected to carry non-null strings.
            String type = bean.TYPES;
            type = type.trim();
            String price = bean.PRODUCT_PRICE;
            price = price.trim();
            String a_price = bean.A_PRICE;
            a_price = a_price.trim();
            String puc = bean.PRODUCT_PIC;
            puc = puc.trim();
            String pv = bean.PV;
            pv = pv.trim();
            String real = bean.REALPAY;
            real = real.trim();
            holderView.ebq_infoname.setText(bean.NAME.trim());
            // The price text depends on TYPES. "0" shows the plain price, "1" and "4" show REALPAY
            // plus PV with the e券 or E点 suffix, and any other value shows A_PRICE in e券. For
            // example type "1" with real "9.9" and pv "5" gives "￥ 9.9+5 e券".
            if ("0".equals(type)) {
                holderView.ebq_infoprice.setText("¥" + price);
            } else if ("1".equals(type)) {
                holderView.ebq_infoprice.setText("￥ " + real + "+" + pv + " e券");
            } else if ("4".equals(type)) {
                holderView.ebq_infoprice.setText("￥ " + real + "+" + pv + "E点");
            } else {
                holderView.ebq_infoprice.setText(a_price + " e券");
            }
            // Picture paths starting with "/" are turned into full addresses on the shop host; any
            // other value is passed to Picasso unchanged.
            if (puc != null&&puc.startsWith("/")){
                puc= "http://www.shop.example"+puc;
            }
            ViewGroup.LayoutParams pp = holderView.ebq_image.getLayoutParams();
            // When MyApplication.with2 is positive it sets both sides of a square image; otherwise
            // the layout size is kept.
            int with = MyApplication.with2;
            if(with>0) {
                pp.width = with;
                pp.height = with;
                holderView.ebq_image.setLayoutParams(pp);
            }
            // If starting the load throws, any pending load for this view is cancelled and the
            // image is cleared, so a recycled cell does not keep the previous product's picture.
            try {
                Picasso.with(getActivity()).load(puc).into(holderView.ebq_image);
            }catch (Exception e){
                Picasso.with(getActivity()).cancelRequest(holderView.ebq_image);
                holderView.ebq_image.setImageDrawable(null);
            }

            return convertView;
        }
    };

    /**
     * Category name from the kind_list response; it is passed as "name" when the full subcategory
     * list is opened.
     */
    private String fatherName = "";
    @ViewInject(R.id.ecode_linear_root)
    private LinearLayout ecode_linear_root;
    /**
     * Window Y of ecode_linear_root, written once by the post in onCreateView.
     */
    private int viewY;
    /**
     * Each successful kind_list response replaces the whole list.
     */
    private ArrayList<FLInfo> fl2list = new ArrayList<FLInfo>();


    /**
     * Holder for one subcategory cell, which shows either the name text or the "more" frame.
     */
    public class HolderView1 {
        public ImageView more;
        public TextView text;
        public FrameLayout fl_img_lay;
    }

    private android.widget.BaseAdapter adapter = new android.widget.BaseAdapter() {
        @Override
        public int getCount() {
            // Caps the header at eight cells: twelve subcategories still give eight cells.
            return fl2list.size() <= 8 ? fl2list.size() : 8;
        }

        @Override
        public Object getItem(int arg0) {
            return fl2list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            HolderView1 holder = null;
            if (arg1 == null) {
                holder = new HolderView1();
                arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.tv_fl, null);
                holder.more = (ImageView) arg1.findViewById(R.id.iv_more);
                holder.text = (TextView) arg1.findViewById(R.id.tv_fl);
                holder.fl_img_lay = (FrameLayout) arg1.findViewById(R.id.fl_img_lay);
                arg1.setTag(holder);
            } else {
                holder = (HolderView1) arg1.getTag();
            }
            // The first seven cells always show a name. Cell 7 shows the "more" frame when there
            // are more than eight entries, otherwise the eighth name. With 12 entries: seven names
            // plus "more"; with exactly 8: eight names.
            if (arg0 < 7) {
                holder.fl_img_lay.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                String kind_name = fl2list.get(arg0).KIND_NAME;
                holder.text.setText(kind_name);
            } else {
                if (fl2list.size() > 8) {
                    holder.fl_img_lay.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.fl_img_lay.setVisibility(View.GONE);
                    String kind_name = fl2list.get(arg0).KIND_NAME;
                    holder.text.setText(kind_name);
                }
            }
            return arg1;
        }
    };

    /**
     * Acts only when scrolling stops, so loads are not started on every scroll frame.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停止
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The last visible position equal to getCount() - 1 means the final row, the footer,
            // is on screen. With totalNum 45, after page 2 curNum is 40, so page 3 is requested;
            // after page 3 curNum is 60, so the next branch shows the end text.
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                if (!connState) {
                    connState = true;
                    getData();
                }
            } else if (view.getLastVisiblePosition() == view.getCount() - 1
                    && curNum >= totalNum && curNum > 0) {
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shows the back-to-top button once the first visible item is past position 20.
        if (firstVisibleItem > 20) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }
    }

    @ViewInject(R.id.sov_hide)
    private ShopOrderView sov_hide;

    private void getData() {
        // Requests 20 items per page for kindId at curPage. With no sort chosen, type is sent
        // empty.
        String url = "http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=prod_list&id=" + kindId
                + "&page=" + curPage + "&perPage=20&type=";
        if (orderByInfo != null) {
            String type = orderByInfo.type;
            // A "price" sort sends "ebi" plus the orderByInfo flag as desc; any other sort type is
            // appended as it is.
            if ("price".equals(type)) {
                url = url + "ebi&desc=" + orderByInfo.flag;
            } else {
                url = url + type;
            }
        }
        // Tagging with the fragment lets setRefreshFun, oderbyFun and onDestroy cancel this
        // request.
        OkGo.get(url)
                .tag(this)
                .execute(new JsonCommCallback<ProductAllListInfo>() {
                    @Override
                    public void onSuccess(ProductAllListInfo response, Call call, Response response1) {
                        if ("0002".equals(response.STATE)) {
                            // On page 1 the old rows are cleared before new ones are added, so
                            // refresh and sorting replace the list rather than extend it.
                            if (curPage == 1) {
                                adapter1.data.clear();
                                sov_hear.setVisibility(View.VISIBLE);
                            }
                            totalNum = response.TOTALNUM;
                            curNum = curPage * 20;
                            adapter1.data.addAll(response.root);
                            adapter1.notifyDataSetChanged();
                            if (curPage == 1) {
                                ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
                            }
                            // The page advances only on success, so after a failure the next
                            // scroll asks for the same page again.
                            curPage++; // 这里的页数+1
                        } else {
                            // A response whose STATE is not "0002" on a later page leaves the rows
                            // already shown untouched.
                            if (curPage == 1) {
                                adapter1.data.clear();
                                adapter1.notifyDataSetChanged();
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText("抱歉,还没有商品");
                                sov_hear.setVisibility(View.GONE);
                            }

                        }
                        // Both callbacks end the same way: they hide the spinners, clear connState
                        // so further loads can start, and close the pull header.
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (curPage == 1) {
                            sov_hear.setVisibility(View.GONE);
                        }
                        ecode_index_loading.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        connState = false;
                        closePtrClassicFrameLayout();
                        // A null response means no HTTP reply came back. Otherwise the status
                        // range picks the message: 404 shows 地址错误 and 503 shows 服务异常.
                        if (response == null) {
                            ToastUtil.toastMsg(getContext(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getContext(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getContext(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getContext(), "网络异常");
                            }
                        }
                    }
                });


    }

    /**
     * Stays null until a sort bar is tapped, and getData then sends an empty type.
     */
    private OrderByInfo orderByInfo;

    private void getejlist() {
        // Tagged with a fixed string instead of the fragment, so oderbyFun can cancel product
        // loads without cancelling this request.
        OkGo.post("http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=kind_list")
                .params("id", kindId)
                .tag("ShopFlFragment_gettitle")
                .execute(new JsonCommCallback<FLListInfo>() {
                    @Override
                    public void onSuccess(FLListInfo response, Call call, Response response1) {
                        // Only the "0002" state updates the header; an error leaves the previous
                        // subcategories in place.
                        if ("0002".equals(response.STATE)) {
                            fatherName = response.KIND_NAME;
                            fl2list = response.root;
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
        // Uses as many columns as entries below four and caps them at four: three subcategories
        // give three columns, and ten give four.
        if (fl2list != null && fl2list.size() > 0) {
            if (head != null) {
                head.setVisibility(View.VISIBLE);
            }
            int size = fl2list.size();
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
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    FLInfo flInfo = fl2list.get(arg2);
                    // Cells 0 to 6 open ShopFlEjActivity with one FLInfo. Cell 7 with more than
                    // eight entries passes a copy of the list headed by a "全部" entry carrying this
                    // category's id, plus fatherName. The copy is built so fl2list itself is not
                    // changed.
                    if (arg2 < 7) {
                        Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                        intent.putExtra("fl", flInfo);
                        startActivity(intent);
                    } else {
                        if (fl2list.size() > 8) {
                            ArrayList<FLInfo> listAll = new ArrayList<>();
                            listAll.addAll(fl2list);
                            FLInfo pp = new FLInfo();
                            pp.KIND_NAME = "全部";
                            pp.KIND_ID = kindId;
                            listAll.add(0, pp);
                            Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                            intent.putExtra("fl", listAll);
                            intent.putExtra("name", fatherName);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
                            intent.putExtra("fl", flInfo);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // With no subcategories only the header grid is hidden; the rest of the header stays.
            if (head != null) {
                index_assortment_list.setVisibility(View.GONE);
            }
        }

    }



    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    @ViewInject(R.id.person_search)
    private ImageView person_search;
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;
    @ViewInject(R.id.ecode_index_loading)
    private ProgressBar ecode_index_loading;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    // 底部文件相关的View
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.ecode_index_grid)
    private GridViewWithHeaderAndFooter ecode_index_grid;

    @ViewInject(R.id.sov_hear)
    private ShopOrderView sov_hear;

    @ViewInject(R.id.fab_up_slide)
    private FloatingActionButton fab_up_slide;


    /**
     * Cancels both tagged requests first, so a late reply from the old run cannot append to the
     * restarted list. It then resets paging and reloads both products and subcategories; when
     * offline it only closes the header.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getContext())) {
            OkGo.getInstance().cancelTag(this);
            OkGo.getInstance().cancelTag("ShopFlFragment_gettitle");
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
     * Works like setRefreshFun but keeps the subcategory header, so it cancels and reloads only
     * the product request.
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

    public void closePtrClassicFrameLayout() {
        // Guards against mPtrFrame not yet being injected by onCreateView.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tags so that no callback touches this fragment's views after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag("ShopFlFragment_gettitle");
    }
}
