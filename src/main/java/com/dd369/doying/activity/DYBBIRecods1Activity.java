/*
 * Shows a paged list of balance records fetched with OkGo, along with the current balance, a
 * pull-to-refresh header and a footer that loads more. onCreate binds the views, initViews wires
 * the refresh handler, footer, adapter and scroll listener, and then the first getData call runs.
 * Each successful response appends one page to data, updates totalNum and curNum, and advances
 * curPage. Scrolling to the bottom requests the next page while records remain. A pull-down, or
 * returning with MyApplication.CZFALG set, goes through setRefreshFun, which resets paging before
 * loading page 1 again. connState stops a second request from starting while one is in flight.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.BBJYInfo;
import com.dd369.doying.domain.BBListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Arith;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.squareup.otto.Produce;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

// 收支明细列表
public class DYBBIRecods1Activity extends Activity implements
        AbsListView.OnScrollListener {
    private int page = 1;
    private int perPage = 20;
    private String duoid = "";
    private String[] str = new String[3];
    private int flag = 1;

    /**
     * Sum of the response's ADD_MONEY and USE_MONEY, shown as the balance and passed to
     * WinWinBankActivity1 as the "yue" extra.
     */
    private double curMoney = 0;

    private LinearLayout top_back;
    private LinearLayout ll_bbcz, ll_bbzs;
    private TextView person_money_own;
    private ListView lv_shouzhi;
    private PtrClassicFrameLayout mPtrFrame;

    //以下变量:初始化
    private LayoutInflater inflater;
    private View foot;
    private AVLoadingIndicatorView proView;// 加载进度圈
    private TextView proText;
    /**
     * Backing list for the adapter; it is cleared only when a response for page 1 arrives, so
     * later pages append.
     */
    private ArrayList<BBJYInfo> data = new ArrayList<BBJYInfo>();

    private ProgressDialog pd;

    private ProgressBar bsj_food_kaitai_loading;

    /**
     * True while a request is pending. It starts true, so a scroll to the bottom before the first
     * response cannot start a duplicate load; each response or error sets it back to false.
     */
    boolean connState = true;
    private int totalNum = 0; // 总数
    private int curPage = 1;
    private int pageNum = 20;
    private int curNum = 0;  // 当前记录数,相当于完成请求的请求是m * pageNum
    private int visibleLastIndex;  //最后的可视项索引

    boolean changbl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbbilist_new);

        person_money_own = (TextView) findViewById(R.id.person_money_own);
        ll_bbcz = (LinearLayout) findViewById(R.id.person_bbi_cz);
        ll_bbzs = (LinearLayout) findViewById(R.id.person_bbi_zs);
        top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        lv_shouzhi = (ListView) findViewById(R.id.lv_shouzhi);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_bsj_food);
        bsj_food_kaitai_loading = (ProgressBar) findViewById(R.id.bsj_food_kaitai_loading);
        MyApplication.CZFALG = false;

        ll_bbcz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_bbcz.setEnabled(false);
                Intent cz = new Intent(DYBBIRecods1Activity.this, WinWinBankActivity1.class);
                cz.putExtra("yue",curMoney);
                startActivity(cz);
                ll_bbcz.setEnabled(true);
            }
        });
        ll_bbzs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_bbzs.setEnabled(false);
                Intent zs = new Intent(DYBBIRecods1Activity.this, SendDYBActivity.class);
                startActivity(zs);
                ll_bbzs.setEnabled(true);
            }
        });

        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DYBBIRecods1Activity.this.finish();
            }
        });
        initViews();
        foot.setVisibility(View.GONE);

        bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here so that a single set of CZFALG triggers one refresh, not one on
        // every resume; UPDATAB is raised for other code that reads it.
        if (MyApplication.CZFALG) {
            MyApplication.CZFALG = false;
            MyApplication.UPDATAB = true;
            setRefreshFun();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Otto producer that hands the current changbl value to any subscriber registered for
     * DataChangedEvent.
     */
    @Produce
    public DataChangedEvent dataChangedEvent() {
        return new DataChangedEvent(changbl);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only once scrolling stops at the last row; the footer view counts as
        // that row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view
                    .getCount() - 1) {
                //第一次加载未完成时,不加载
                if (curNum < totalNum) {
                    foot.setVisibility(View.VISIBLE);
                    if (connState == false) {
                        connState = true;
                        getData();
                    }
                } else if (view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    // The curNum > 0 check keeps the end-of-list text hidden when nothing has
                    // loaded yet.
                    if (curNum >= totalNum && curNum > 0) {
                        foot.setVisibility(View.VISIBLE);
                        proView.setVisibility(View.GONE);
                        proText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int pos, View convertview, ViewGroup parent) {
            // Rows are recycled: the holder stored in the view's tag saves the findViewById
            // lookups when convertview is reused.
            ViewHoder viewhoder;
            if (convertview == null) {
                viewhoder = new ViewHoder();
                convertview = View.inflate(getBaseContext(), R.layout.item_dybjylistview_new, null);
                viewhoder.tv_gouwu = (TextView) convertview
                        .findViewById(R.id.tv_gouwu);
                viewhoder.tv_shijian = (TextView) convertview
                        .findViewById(R.id.tv_shijian);
                viewhoder.tv_qian = (TextView) convertview
                        .findViewById(R.id.tv_qian);
                convertview.setTag(viewhoder);
            } else {
                viewhoder = (ViewHoder) convertview.getTag();

            }

            BBJYInfo bbjyInfo = data.get(pos);
            String trim = bbjyInfo.ADD_MONEY.trim();
            // ADD_MONEY must parse as a number; negative amounts get one text colour, and zero or
            // positive amounts get the other.
            float parseFloat1 = Float.valueOf(trim);
            if (0.0f > parseFloat1) {
                viewhoder.tv_qian.setTextColor(0xfffb5d7e);
            } else {
                viewhoder.tv_qian.setTextColor(0xff05bc26);

            }
            viewhoder.tv_shijian.setText(bbjyInfo.ADD_TIME.trim());
            viewhoder.tv_qian.setText(trim);
            viewhoder.tv_gouwu.setText(bbjyInfo.REMARK.trim());
            return convertview;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        class ViewHoder {
            public TextView tv_gouwu;
            public TextView tv_qian;
            public TextView tv_shijian;
        }
    };

    private void initViews() {
        // The PtrHandler below routes every pull-down through setRefreshFun, so pulling and
        // returning from top-up reset paging the same way.
        inflater = LayoutInflater.from(this);
        // 下拉刷新
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);// 拖动到这么高就会松手刷新
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires when the header is released past 1.2 times
        // its height, not while it is still being dragged.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // 默认下拉刷新
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 獲取頁面數據
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // The default check allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // The footer is added before setAdapter, and later code only toggles its visibility and
        // that of its spinner and text.
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot
                .findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        lv_shouzhi.addFooterView(foot);
        lv_shouzhi.setAdapter(adapter);
        lv_shouzhi.setOnScrollListener(this);
    }

    /**
     * Sends the next getData back to page 1, which makes its response clear data instead of
     * appending.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Puts the footer back into spinner mode after the end-of-list text was shown, and hides it
     * until the next bottom scroll.
     */
    private void stateOne() {
        if (foot == null)
            return;

        foot.setVisibility(View.GONE);
        proView.setVisibility(View.VISIBLE);
        proText.setVisibility(View.GONE);
    }

    public void getData() {
        // The id is read on every request, not cached, so each page uses the current stored value.
        String duoid = Utils.getdym(getApplicationContext());
        // 获取完整路径
        String path = "https://www.appshop.example/mobile/new/my_index_mobile.jsp?action=b_list";
        // 发送Get请求
        OkGo.get(path)
                .params("duoduoId", duoid)
                .params("page", curPage + "")
                .params("perPage", pageNum + "")
                .tag(this)
                .execute(new JsonCommCallback<BBListInfo>() {

                    @Override
                    public void onSuccess(BBListInfo reqInfo, Call call, Response response) {
                        String state = reqInfo.STATE;
                        foot.setVisibility(View.GONE);
                        bsj_food_kaitai_loading.setVisibility(View.GONE);
                        // Only state "0002" counts as success. Any other state shows the server
                        // MESSAGE, and a failed first page still empties the list.
                        if ("0002".equals(state)) {
                            if (1 == curPage) {
                                data.clear();
                            }
                            // A null or unparsable money field is ignored here, so the previous
                            // balance stays and the records below are still applied.
                            try {
                                String trim1 = reqInfo.ADD_MONEY.trim();
                                String trim2 = reqInfo.USE_MONEY.trim();
                                curMoney = Arith.add(trim1, trim2);
                                person_money_own.setText(curMoney + "");
                            } catch (Exception e) {
                            }
                            totalNum = reqInfo.TOTALNUM;
                            data.addAll(reqInfo.root);
                            adapter.notifyDataSetChanged();
                            // curNum assumes every page before this one was full: after page 2 it
                            // is 40 even if page 2 held fewer rows, and the comparison with
                            // totalNum still ends paging.
                            curNum = pageNum * curPage;
                            curPage++;
                        } else {
                            if (1 == curPage) {
                                data.clear();
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(), reqInfo.MESSAGE);
                        }
                        // Reset on every outcome so the next bottom scroll or refresh can issue a
                        // request; refreshComplete closes the header even for load-more responses.
                        connState = false;
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        foot.setVisibility(View.GONE);
                        bsj_food_kaitai_loading.setVisibility(View.GONE);
                        connState = false;
                        mPtrFrame.refreshComplete();
                        // A null response means no HTTP reply arrived. Otherwise the status code
                        // picks the message: 4xx for an address error, 5xx and above for a service
                        // error, anything else for a generic network error.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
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
     * 刷新获取数据
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getApplicationContext())) {
            // Pending requests tagged with this activity are cancelled first so that a late
            // response for an old page cannot append after paging has been reset.
            OkGo.getInstance().cancelTag(this);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
            connState = true; // 第一次加载允许加载
            // pageInit must run before getData so that the new request asks for page 1 and its
            // response clears the old rows.
            pageInit();
            stateOne();
            getData();
        } else {
            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
            // Without a connection no request is sent, so the header is closed here instead of in
            // a callback.
            closePtrClassicFrameLayout();
            bsj_food_kaitai_loading.setVisibility(View.GONE);
        }
    }

    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this activity so their callbacks do not touch views
        // after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
