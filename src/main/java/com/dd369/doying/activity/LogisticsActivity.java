/*
 * Shows shipment tracking for one order item passed in the launching Intent: a header with the
 * item image, order status, carrier name and tracking number, carrier phone and delivery address,
 * above a timeline list of tracking events. onCreate injects the views and builds the adapter,
 * then initViews sets up pull-to-refresh and attaches the header and adapter, and only after that
 * is the first request made. Loading on open, retrying from the error page and pull-to-refresh all
 * call getData with the item's carrier code and tracking number. Its callback hides the spinner,
 * ends any refresh and, on success, fills the header and replaces the list, while every request is
 * tagged with the activity so it can be cancelled later.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.LogisticsInfo;
import com.dd369.doying.domain.LogisticsListInfo;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.okgo.JsonCommCallback;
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

/**
 * @ClassName: LogisticsActivity
 * @Description: (查看物流)
 */
public class LogisticsActivity extends Activity {
    @ViewInject(R.id.rotate_header_logis)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    private LayoutInflater inflater;
    @ViewInject(R.id.lv_logis)
    private ListView lv_logis;
    /**
     * Holds the timeline entries; it starts with an empty list and its data list is swapped for
     * the response's list on each successful load.
     */
    private BaseAdapter<LogisticsInfo> adapter;
    @ViewInject(R.id.pb_logis)
    private ProgressBar pb_logis;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;//网络加载异常布局
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;//刷新细节
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    /**
     * Order item read from the Intent extra "bean"; when it is null no request is sent and the
     * header is never shown.
     */
    private MiddeOrderInfo_productlist info;
    /**
     * Header row added to the ListView; it stays GONE until setView runs after a successful
     * response.
     */
    private View head;

    private ImageView iv_shopping;
    private TextView tv_state, tv_name, tv_moblie, tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        ViewUtils.inject(this);
        inflater = LayoutInflater.from(this);
        adapter = new BaseAdapter<LogisticsInfo>(new ArrayList<LogisticsInfo>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;

                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_logistics, null);
                    viewHolder.rlTimeline = convertView.findViewById(R.id.rlTimeline);
                    viewHolder.tvTopLine = convertView.findViewById(R.id.tvTopLine);
                    viewHolder.tvDot = convertView.findViewById(R.id.tvDot);
                    viewHolder.rlCenter = convertView.findViewById(R.id.rlCenter);
                    viewHolder.tvAcceptTime = convertView.findViewById(R.id.tvAcceptTime);
                    viewHolder.tvAcceptStation = convertView.findViewById(R.id.tvAcceptStation);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // ListView passes the wrapped adapter positions that already exclude the header,
                // so position 0 here is the first tracking entry, not the header row.
                LogisticsInfo info = data.get(position);

                String mTime = info.time;
                String mAcceptStation = info.context;

                // Hiding the connector line above the first entry makes the timeline start at its
                // first dot; the line must be made visible again otherwise, because recycled rows
                // may come from position 0.
                if (position == 0) {
                    viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tvTopLine.setVisibility(View.VISIBLE);
                }

                viewHolder.tvAcceptTime.setText(mTime);
                viewHolder.tvAcceptStation.setText(mAcceptStation);
                return convertView;
            }
        };
        // Cast of the "bean" extra; a missing extra leaves info null, which every load path checks
        // before requesting.
        info = (MiddeOrderInfo_productlist) getIntent().getSerializableExtra("bean");
        top_text_center.setText("查看物流");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViews();
        // When online, the error page is hidden and the spinner shown before requesting; when
        // offline, the error page shows its retry content and hides its own loading indicator.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            pb_logis.setVisibility(View.VISIBLE);
            if (info!=null){
                getData(info.WULIU_CODE,info.WULIU_NUMBER);
            }else{
                ToastUtil.toastMsg(getApplicationContext(), "数据异常");
            }
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }
        cord_err_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error page is disabled while this handler runs and re-enabled at its end;
                // because getData only queues an asynchronous request, re-enabling happens before
                // the response arrives.
                cord_err_page.setEnabled(false);
                if (Utils.ischeckConnection(getApplicationContext())) {
                    cord_err_page.setVisibility(View.GONE);
                    pb_logis.setVisibility(View.VISIBLE);
                    if (info!=null){
                        getData(info.WULIU_CODE,info.WULIU_NUMBER);
                    }else{
                        ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    }
                } else {
                    cord_err_page.setVisibility(View.VISIBLE);
                    mycode_load.setVisibility(View.VISIBLE);
                    iv_loading.setVisibility(View.GONE);
                }
                cord_err_page.setEnabled(true);
            }
        });
    }

    private void initViews() {
        // Ties the header's "last updated" time to this activity; resistance 1.7 slows the drag,
        // and the header must be pulled to 1.2 times its height to trigger a refresh.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off the refresh starts on release rather than while dragging, and
        // the header stays visible until refreshComplete is called.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A refresh can start only when the list content is scrolled to the top and cannot
                // move further down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (info!=null){
                    //1.检测网络
                    if (!Utils.ischeckConnection(LogisticsActivity.this)){
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        if (mPtrFrame != null) {
                            // Every branch that starts no request must call refreshComplete
                            // itself, or the kept header would stay open.
                            mPtrFrame.refreshComplete();
                        }
                    }else{
                        // Cancels any request still tagged with this activity before starting a
                        // new one, so only the new request's callback updates the views.
                        OkGo.getInstance().cancelTag(LogisticsActivity.this);
                        pb_logis.setVisibility(View.VISIBLE);
                        //2.数据请求
                        getData(info.WULIU_CODE,info.WULIU_NUMBER);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    if (mPtrFrame != null) {
                        mPtrFrame.refreshComplete();
                    }
                }
            }
        });
        // The header is inflated without a parent and added before setAdapter, which older
        // ListView versions require for header views.
        head = inflater.inflate(R.layout.logistics_head,null);
        iv_shopping = head.findViewById(R.id.iv_shopping);
        tv_state = head.findViewById(R.id.tv_state);
        tv_name = head.findViewById(R.id.tv_name);
        tv_moblie = head.findViewById(R.id.tv_moblie);
        tv_address = head.findViewById(R.id.tv_address);
        head.setVisibility(View.GONE);
        lv_logis.addHeaderView(head);
        lv_logis.setAdapter(adapter);
    }

    class ViewHolder {
        RelativeLayout rlTimeline;
        TextView tvTopLine, tvDot;
        RelativeLayout rlCenter;
        TextView tvAcceptTime, tvAcceptStation;
    }


    /**
     * Posts the carrier code as "com" and the tracking number as "nu"; JsonCommCallback turns the
     * JSON reply into a LogisticsListInfo, and the tag lets refresh and onDestroy cancel the
     * request.
     */
    private void getData(String wuliu_code,String wuliu_number) {
        String url = "http://www.shop.example/shopmobile/new/logistics_info_mobile.jsp?action=getLogisticsInfo";
        OkGo.post(url)
                .params("com",wuliu_code)
                .params("nu",wuliu_number)
                .tag(this)
                .execute(new JsonCommCallback<LogisticsListInfo>() {
                    @Override
                    public void onSuccess(LogisticsListInfo data, Call call, Response response) {
                        // Spinner and refresh header are reset before the status check, so they
                        // close whether or not the server reports success.
                        if (pb_logis!=null){
                            pb_logis.setVisibility(View.GONE);
                        }
                        if (mPtrFrame != null) {
                            mPtrFrame.refreshComplete();
                        }
                        // Only status "1" counts as success; any other status shows the server's
                        // message and leaves the list as it was.
                        if ("1".equals(data.status)){
                            setView(data.com_name, data.nu, data.comcontact);
                            // The adapter takes the response's list object itself, and
                            // notifyDataSetChanged then redraws the rows from it.
                            adapter.data=data.data;
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.toastMsg(getApplicationContext(), data.message);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pb_logis!=null){
                            pb_logis.setVisibility(View.GONE);
                        }

                        if (mPtrFrame != null) {
                            mPtrFrame.refreshComplete();
                        }
                        // A null response means no HTTP reply arrived at all, so the status-code
                        // checks below are skipped.
                        if(response==null){
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        // For example, 404 shows the address-error toast, 503 the service-error
                        // toast, and any code below 400 falls to the generic network-error toast.
                        int code=response.code();
                        if (code>=400 && code<500){
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        }else if(code>=500){
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        }else{
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }
                    }
                });


    }

    /**
     * Fills the header from the order item and the carrier fields of the response; nothing happens
     * when info is null, so the header then stays hidden.
     */
    private void setView(String comname, String nu, String comcontact) {
        if (info != null) {
            head.setVisibility(View.VISIBLE);
            String pic = info.PIC;
            // Image paths beginning with "/" are treated as relative to the shop site and get the
            // site address prefixed before Glide loads them.
            if (pic != null && pic.startsWith("/"))
                pic = "http://www.shop.example/" + pic;
            Glide.with(this).load(pic).into(iv_shopping);
            String stateStr="";
            // When CTL is "2" the label comes from NEWSTATE, where 1 and 2 both mean not yet
            // consumed and 3 means consumed; otherwise STATE is used, where 1 is paid, 2 shipped
            // and 3 received. In both, -3, -2, -1 and 0 mean refunding, refunded, cancelled and
            // awaiting payment, and an unlisted code leaves the label empty.
            if ("2".equals(info.CTL)){
                String state=info.NEWSTATE;
                if ("-3".equals(state)){
                    stateStr="退款中";
                }else if ("-2".equals(state)){
                    stateStr="退款完成";
                }else if ("-1".equals(state)){
                    stateStr="取消订单";
                }else if ("0".equals(state)){
                    stateStr="待支付";
                }else if ("1".equals(state) || "2".equals(state)){
                    stateStr="未消费";
                }else if ("3".equals(state)){
                    stateStr="已消费";
                }
            }else{
                String state=info.STATE;
                if ("-3".equals(state)){
                    stateStr="退款中";
                }else if ("-2".equals(state)){
                    stateStr="退款完成";
                }else if ("-1".equals(state)){
                    stateStr="取消订单";
                }else if ("0".equals(state)){
                    stateStr="待支付";
                }else if ("1".equals(state)){
                    stateStr="已付款";
                }else if ("2".equals(state)){
                    stateStr="已发货";
                }else if ("3".equals(state)){
                    stateStr="已收货";
                }
            }
            tv_state.setText(stateStr);
            // Carrier name and tracking number are joined by a colon, so a name "Carrier" with
            // number "123" shows "Carrier:123".
            tv_name.setText(comname + ":" + nu);
            tv_moblie.setText("官方电话:" + comcontact);
            // The delivery address is built as province, city, district and street address
            // separated by single spaces after the address label.
            tv_address.setText("[收货地址] " + info.PROVINCE + " " + info.CITY + " " + info.DISTRICT
                    + " " + info.ADDRESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling tagged requests on destroy stops their callbacks from updating views and
        // showing toasts after the activity is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
