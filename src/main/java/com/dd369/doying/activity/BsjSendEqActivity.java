/*
 * Shows a paged list of records (operation date and face value) for the shop id passed in the
 * "bsjddid" extra. getData requests page curPage of pageNum rows through OkGo, tagged with the
 * activity. onSuccess appends rows to MyAdapter's list, clearing it on page 1, stores TOTALNUM and
 * advances curPage. onScrollStateChanged loads the next page when the list rests on its last row
 * and fewer rows than the total have been requested. A pull-down refresh resets paging and reloads
 * from page 1. connState works as a busy flag: it is set true before a scroll or refresh request
 * and false when the callback finishes, which keeps requests from overlapping. onDestroy cancels
 * every request carrying the tag.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BsjSendInfo;
import com.dd369.doying.domain.BsjSendList;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BsjSendEqActivity extends FragmentActivity implements AbsListView.OnScrollListener{

    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;

    @ViewInject(R.id.bsj_food_null_search_list)
    private ListView bsj_food_null_search_list;

    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.bsj_food_null_room_text)
    private ClearEditText bsj_food_null_room_text;

    //加载进度
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;

    //是否显示错误提示
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;

    @ViewInject(R.id.bsj_food_null_list)
    private ListView bsj_food_null_list;
    //加载数据进程
    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;

    /**
     * curNum counts rows requested so far (pageNum × pages loaded), and totalNum holds the
     * server's TOTALNUM. For example, after page 2 curNum is 40 and curPage is 3; with totalNum 45
     * another page is fetched, and with totalNum 40 the end text is shown.
     */
    private int totalNum = 0;
    //当前页数
    private int curPage = 1;
    private int pageNum = 20;
    private int curNum = 0;
    private String state = "";
    /**
     * Starts true because onCreate's first load is already in flight; the offline branch sets it
     * false so a pull-down refresh can start a load.
     */
    boolean connState = true;
    private View foot;
    private LayoutInflater inflater;
    private TextView proText;
    private AVLoadingIndicatorView proView;
    private HttpHandler<String> htpH;

    private MyAdapter adapter;
    private String shop_ddid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personexpand_bsj_sendeq);
        // Must run before any injected view is used below.
        ViewUtils.inject(this);
        Intent mIntent=getIntent();
        shop_ddid = mIntent.getStringExtra("bsjddid");
        String title = mIntent.getStringExtra("shiptitle");
        top_text_center.setText(title+" 发放e券列表");
        //后退事件
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        initViews();
        //判断网络
        if(Utils.ischeckConnection(getApplicationContext())) {

            cord_err_page.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            bsj_food_kaitai_loading.setVisibility(View.VISIBLE);

            getData();

        }else{
            connState = false;
            foot.setVisibility(View.GONE);
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }
    }
    private void initViews() {
        inflater =  LayoutInflater.from(this);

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
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh starts a load only when no request is in flight; pageInit sets curPage
                // to 1 so the response clears the old rows.
                if (!connState) {
                    if(Utils.ischeckConnection(BsjSendEqActivity.this)){
                        connState = true;
                        pageInit();
                        stateOne();
                        getData();
                    }else{
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        // No request is made here, so the header is closed directly.
                        mPtrFrame.refreshComplete();
                    }
                }
            }
        });

        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        // The footer is added before setAdapter and shows either the load-more spinner or the
        // end-of-list text.
        bsj_food_null_list.addFooterView(foot);
        adapter = new MyAdapter(new ArrayList<>());
        bsj_food_null_list.setAdapter(adapter);
        bsj_food_null_list.setOnScrollListener(this);
    }

    /**
     * 初始化数据
     * */
    private void pageInit(){
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }
    /**
     * Returns the footer to a hidden spinner state, undoing the end text that onScrollStateChanged
     * may have shown.
     */
    private void stateOne(){
        if(foot != null){
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }
    /**
     * 获取数据
     * */
    public void getData(){
        // tag(this) ties the request to this activity so onDestroy can cancel it with cancelTag.
        OkGo.get("http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=listBsjSendDetailE")
                .tag(this)
                .params("duoduoId", shop_ddid)
                .params("page", curPage+"")
                .params("perPage", pageNum+"")
                .execute(new JsonCommCallback<BsjSendList>() {
                    @Override
                    public void onSuccess(BsjSendList data, Call call, Response response) {
                        // This local shadows the unused `state` field.
                        String state = data.STATE;
                        foot.setVisibility(View.GONE);
                        bsj_food_kaitai_loading.setVisibility(View.GONE);
                        if("0002".equals(state)){

                            // A first-page response replaces the list instead of appending to it.
                            if(1 == curPage){
                                adapter.data.clear();
                            }
                            totalNum = data.TOTALNUM;
                            adapter.data.addAll(data.root);
                            adapter.notifyDataSetChanged();
                            // Counts full pages even when the last page is short: page 3 returning
                            // 5 rows still gives 60, which is at least totalNum 45, so paging
                            // stops.
                            curNum = pageNum*curPage;
                            curPage++;

                        }else{
                            // On a non-"0002" state, page 1 empties the list while later pages
                            // keep their rows; curPage is not advanced, so the next scroll asks
                            // for the same page.
                            if(1 == curPage){
                                adapter.data.clear();
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(),data.MESSAGE);
                        }
                        // Cleared in both branches so a scroll or refresh can issue the next
                        // request.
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
                        // A null response means no HTTP reply arrived, so there is no status code
                        // to classify.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                            return;
                        }

                        // 4xx, 5xx and any other status each get their own toast.
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                        }

                    }
                });
    }
    class ViewHolder {
        TextView one,two;
    }

    /**
     * getData adds to and clears this adapter's inherited `data` list directly.
     */
    class MyAdapter extends BaseAdapter<BsjSendInfo> {
        public MyAdapter(List<BsjSendInfo> data) {
            super(data);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row and its cached ViewHolder, inflating only when none is given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(BsjSendEqActivity.this, R.layout.item_expand_public_bsj_sende, null);
                holder.one = (TextView) convertView.findViewById(R.id.tv_expand_pulic_one);
                holder.two = (TextView) convertView.findViewById(R.id.tv_expand_pulic_two);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BsjSendInfo mBankInfo = data.get(position);
            String name=mBankInfo.OPER_DATE;
            String number=mBankInfo.FACEVALUE;
            holder.one.setText(name);
            holder.two.setText(number);

            return convertView;
        }
    }
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            {
                // getCount includes the footer, so the last position is the footer row. More data
                // is requested only while curNum is below totalNum and no load is running.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
                    foot.setVisibility(View.VISIBLE);
                    if(!connState){
                        connState = true;
                        getData();
                    }
                } else if(view.getLastVisiblePosition() == (view.getCount() - 1) && curNum >= totalNum && curNum > 0){
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.GONE);
                    proText.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the activity is torn down, so their callbacks do
        // not reach destroyed views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
