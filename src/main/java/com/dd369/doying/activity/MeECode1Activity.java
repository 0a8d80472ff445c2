/*
 * Shows a paged list of e-code records for the logged-in user, 20 rows per request, in a ListView
 * with a footer row for loading more. onCreate sets up the views through initViews and fetches
 * page 1 with getData. Scrolling to the footer calls getData again for the next page.
 * Pull-to-refresh, or MyApplication.EJFFLAG being set when the screen resumes, goes through
 * setRefreshFun, which resets paging and fetches again. curPage, curNum and totalNum carry paging
 * state between these calls, and connState stops a scroll from starting a second request while one
 * is pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ECodeBean;
import com.dd369.doying.domain.ECodeList;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MeECode1Activity extends Activity implements AbsListView.OnScrollListener {

    @ViewInject(R.id.red_pack_me_record_list)
    private ListView list;
    @ViewInject(R.id.iv_loading)
    private ProgressBar page_loading;
    @ViewInject(R.id.mycode_load)
    private LinearLayout page_err_linear;
    @ViewInject(R.id.ecode_buttom_rmb)
    private TextView ecode_buttom_rmb;
    @ViewInject(R.id.red_pack_me_cus_ptrclass)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    private boolean loadBoolean = false;
    private LayoutInflater inflater;
    private View foot;
    /**
     * Rows shown by the adapter; the list is passed to its constructor, and getData changes it
     * through adapter.data.
     */
    private ArrayList<ECodeBean> data1 = new ArrayList<ECodeBean>();
    /**
     * Row total the server reports in TOTALNUM; loading more stops once curNum reaches it.
     */
    private int totalNum = 0;

    /**
     * Next page to request, starting at 1; getData advances it after each successful page.
     */
    private int curPage = 1;
    private int pageNum = 20;
    /**
     * Rows counted as loaded, set to pageNum * curPage after a page arrives, so it can pass
     * totalNum on the last page, e.g. 60 for a 45-row total.
     */
    private int curNum = 0;

    private ListView lv_shouzhi;
    private LinearLayout person_abi_zhuansong2;
    private LinearLayout top_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecode_me_record_new);
        ViewUtils.inject(this);
        // Cleared here so the onResume that follows onCreate does not start a refresh on top of
        // the first load below.
        MyApplication.EJFFLAG = false;
        top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        lv_shouzhi = (ListView) findViewById(R.id.lv_shouzhi);
        person_abi_zhuansong2 = (LinearLayout) findViewById(R.id.person_abi_zhuansong2);

        // Looked up again by this id, replacing the injected value, before initViews configures
        // it.
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_bsj_food);
        bsj_food_kaitai_loading = (ProgressBar) findViewById(R.id.bsj_food_kaitai_loading);
        initViews();
        // The footer stays hidden during the first load; the full-screen spinner shows progress
        // instead.
        foot.setVisibility(View.GONE);
        bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
        getData();
        //转送按钮
        person_abi_zhuansong2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转送
                Intent intent = new Intent(getApplicationContext(), SendEjfenActivity1.class);
                startActivity(intent);
            }
        });
        //返回按钮
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * True while a request is pending; getData's callbacks clear it, and onScrollStateChanged and
     * setRefreshFun set it before starting a request.
     */
    boolean connState = true;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Acts only when scrolling stops with the footer as the last visible row, since getCount
        // includes the footer. With totalNum 45, curNum 20 and then 40 trigger pages 2 and 3;
        // after page 3 curNum is 60, so the footer shows its end text instead.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1) && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                if (connState == false) {
                    connState = true;
                    getData();
                }
            } else if (absListView.getLastVisiblePosition() == (absListView
                    .getCount() - 1) && curNum >= totalNum) {
                // curNum is 0 before any page arrives or after a reset, so no end text appears for
                // an empty list.
                if (curNum > 0) {
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.GONE);
                    proText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Binds each ECodeBean to a row with the holder pattern: new rows are inflated and their
     * TextViews cached in the tag, and recycled rows reuse them.
     */
    private BaseAdapter<ECodeBean> adapter = new BaseAdapter<ECodeBean>(data1) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            HolderView holderView = null;
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dybjylistview_new, null);
                holderView = new HolderView();
                holderView.tv_gouwu = (TextView) view.findViewById(R.id.tv_gouwu);
                holderView.tv_shijian = (TextView) view.findViewById(R.id.tv_shijian);
                holderView.tv_qian = (TextView) view.findViewById(R.id.tv_qian);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }

            ECodeBean red_pack_bean = data.get(position);
            String one = red_pack_bean.ORDER_ID;
            String two = red_pack_bean.END_TIME;
            String three = red_pack_bean.ADD_PV;

            // ADD_PV is parsed as a number only to pick a color, red-pink below zero and green for
            // zero or more; the text is shown as received.
            if (three != null) {
                if (Float.valueOf(three) < 0) {
                    holderView.tv_qian.setText(three);
                    holderView.tv_qian.setTextColor(0xfffb5d7e);
                } else {
                    holderView.tv_qian.setText(three);
                    holderView.tv_qian.setTextColor(0xff05bc26);
                }
            }

            if (one != null) {
                holderView.tv_gouwu.setText(one);
            }
            if (two != null) {
                holderView.tv_shijian.setText(two + "前使用");
            }
            return view;
        }
    };

    /**
     * Caches a row's child views in the row tag; this adapter fills only the tv_ fields.
     */
    class HolderView {
        public TextView one;
        public TextView two;
        public TextView three;
        public LinearLayout content;
        public TextView tv_gouwu;
        public TextView tv_shijian;
        public TextView tv_qian;
    }

    /**
     * Configures pull-to-refresh to refresh on release, with the header kept open while loading,
     * then attaches the footer, adapter and scroll listener to lv_shouzhi. It must run before
     * getData, whose callbacks use foot.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }
        });
        //适配器
        foot = inflater.inflate(R.layout.listview_footer, null);
        // proView and proText come from the footer, so stateOne and the scroll listener can switch
        // it between spinner and end text.
        proView = (AVLoadingIndicatorView) foot.findViewById
                (R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        // Added before setAdapter, which older Android versions require for footer views.
        lv_shouzhi.addFooterView(foot);
        lv_shouzhi.setAdapter(adapter);
        lv_shouzhi.setOnScrollListener(this);
    }

    // 页面数据分页初始化
    private void pageInit() {
        // Must run before a refresh's getData so that curPage 1 makes the reply replace the old
        // rows.
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    //1.上啦加载时显示
    private void stateOne() {
        // Returns the footer to spinner mode and hides it, undoing the end text set by
        // onScrollStateChanged.
        if (null != foot) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    private ProgressBar bsj_food_kaitai_loading;

    /**
     * Requests page curPage of pageNum rows for the id from Utils.getdym. The request is tagged
     * with this activity so setRefreshFun and onDestroy can cancel it.
     */
    public void getData() {
        //请求网络数据
        String dym = Utils.getdym(getApplicationContext());
        OkGo.get("http://www.app-host.example/mobile/new/my_index_mobile.jsp?action=ejf_list")
                .params("duoduoId", dym)
                .params("page", curPage + "")
                .params("perPage", pageNum + "")
                .tag(this)
                .execute(new JsonCommCallback<ECodeList>() {
                    @Override
                    public void onSuccess(ECodeList eCodeList, Call call, Response response) {
                        String state = eCodeList.STATE;
                        foot.setVisibility(View.GONE);
                        bsj_food_kaitai_loading.setVisibility(View.GONE);
                        // STATE 0002 marks success; page 1 replaces the list and later pages
                        // append.
                        if ("0002".equals(state)) {
                            if (1 == curPage) {
                                adapter.data.clear();
                            }
                            String red_pack_record = eCodeList.LPQ_RECORD;
                            // LPQ_RECORD fills the summary text at the bottom.
                            ecode_buttom_rmb.setText(red_pack_record);
                            totalNum = eCodeList.TOTALNUM;
                            adapter.data.addAll(eCodeList.root);
                            adapter.notifyDataSetChanged();
                            // E.g. after page 2 with pageNum 20, curNum becomes 40 and the next
                            // request asks for page 3.
                            curNum = pageNum * curPage;
                            curPage++;
                        } else {
                            // On any other state, page 1 still clears old rows so a refresh leaves
                            // no stale data, and the server MESSAGE is toasted.
                            if (1 == curPage) {
                                adapter.data.clear();
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(), eCodeList.MESSAGE);
                        }
                        connState = false;//数据请求成功，可以继续去访问数据[下拉刷新，上拉加载]
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        foot.setVisibility(View.GONE);
                        bsj_food_kaitai_loading.setVisibility(View.GONE);
                        connState = false;
                        mPtrFrame.refreshComplete();
                        // A null response means no HTTP reply arrived, so only a generic network
                        // message can be shown.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        // Status 404 gives the address-error toast and 503 the service-error
                        // toast; other codes fall through to the generic network message.
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }
                    }
                });
    }

    /**
     * Restarts from page 1. Pending tagged requests are cancelled first, so a late reply for an
     * old page cannot append to the reset list; then the flag is set, paging and footer are reset,
     * and page 1 is requested. When offline it only toasts and closes the pull header.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getApplicationContext())) {
            OkGo.getInstance().cancelTag(this);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            connState = true;
            pageInit();
            stateOne();
            getData();
        } else {
            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
            closePtrClassicFrameLayout();
            bsj_food_kaitai_loading.setVisibility(View.GONE);
        }
    }

    public void closePtrClassicFrameLayout() {
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app-wide flag is cleared before refreshing, so each time it is set causes one
        // refresh.
        if (MyApplication.EJFFLAG) {
            MyApplication.EJFFLAG = false;
            setRefreshFun();
        }
    }
}
