/*
 * Shows the details of one order, taken from a serialized order object passed in the Intent under
 * "bean". The header shows the status, order number, seller, time, a combined payment summary and
 * the receiver's address. Product lines are drawn by an anonymous BaseAdapter into a MyListView,
 * and each row has its own payment breakdown, status label, optional shipping row and confirm or
 * cancel buttons. Each action first asks for confirmation in a dialog, then acce2no posts it to
 * the server, while the shared iswork flag and the loading dialog pd stop requests from
 * overlapping. A reply state of "0002" closes the screen and sets MyApplication.RATEUP.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SCorderdriActivity extends Activity {
    /**
     * Set to true just before each request is posted and reset in both callbacks of acce2no. While
     * it is true, every action button shows a "网络忙" toast and returns without opening a dialog, so
     * only one request runs at a time.
     */
    private boolean iswork=false;

    @ViewInject(R.id.sv_root)
    private ScrollView sv_root;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_ordernum)
    private TextView tv_ordernum;

    @ViewInject(R.id.tv_dizhi)
    private TextView tv_dizhi;

    @ViewInject(R.id.tv_buy_now)
    private TextView tv_buy_now;

    @ViewInject(R.id.tv_prdprice)
    private TextView tv_prdprice;

    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;

    @ViewInject(R.id.iv_pic)
    private TextView tv1;

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.tv_cancel_order)
    private TextView tv_cancel_order;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.mlv_name)
    private MyListView mlv_name;

    @ViewInject(R.id.tv_zhuangtai)
    private TextView tv_zhuangtai;

    @ViewInject(R.id.orderStatePic)
    ImageView orderStatePic;

    /**
     * Read from the Intent in onCreate and null when the "bean" extra is absent. In that case the
     * header is left empty and the adapter is never attached.
     */
    private MiddeOrderInfo_new middeOrderInfo_new;
    /**
     * Starts empty and is then replaced by the order's PRODUCT_LIST reference. The adapter reads
     * this field on every call, so whatever the field holds when the list asks for rows is what
     * gets shown.
     */
    private ArrayList<MiddeOrderInfo_productlist> list=new ArrayList<>();

    /**
     * Created on the first confirmed action and reused by every later action, header or row.
     */
    private LoadingDialog pd;

    /**
     * Order id used by the header cancel button, while row buttons use each product's own
     * ORDER_ID.
     */
    private String Odrer_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_xiangqing);
        // Binds the @ViewInject fields. It must run after setContentView, because the views are
        // looked up in that layout, and before any field below is touched, because until then they
        // are null.
        ViewUtils.inject(this);

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getSerializableExtra returns null when no "bean" extra was put, which the check below
        // handles.
        middeOrderInfo_new=(MiddeOrderInfo_new) getIntent().getSerializableExtra("bean");
        // Scrolls to the top now, and again after the adapter is attached, so the screen opens at
        // the header rather than wherever the list layout left the scroll position.
        sv_root.scrollTo(0,0);
        if(middeOrderInfo_new!=null){
            // The list field must be assigned before setAdapter, because the adapter's getCount
            // reads it straight away.
            list=middeOrderInfo_new.PRODUCT_LIST;
            mlv_name.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            sv_root.smoothScrollTo(0,0);

            String ctl=middeOrderInfo_new.CTL;
            String state=middeOrderInfo_new.STATE;

            //设置订单状态
            String midstate=middeOrderInfo_new.MID_ORDER_STATE;
            // Only "0" counts as in progress; any other value, including null, shows the completed
            // text and icon.
            if("0".equals(midstate)){
                tv_zhuangtai.setText("进行中");
                orderStatePic.setImageDrawable(getResources().getDrawable(R.drawable.time));
            }else{
                tv_zhuangtai.setText("已完成");
                orderStatePic.setImageDrawable(getResources().getDrawable(R.drawable.order_info_tradeok));
            }

            tv_ordernum.setText(middeOrderInfo_new.ORDER_ID);
            Odrer_id=middeOrderInfo_new.ORDER_ID;
            tv_shopname.setText(middeOrderInfo_new.SELLER_NAME);
            tv_date.setText(middeOrderInfo_new.ORDER_TIME);

            // Payment fields are trimmed so that the empty-string checks below treat
            // whitespace-only values as empty.
            String payWay=middeOrderInfo_new.PAY_WAY.trim();
            String DYB_A=middeOrderInfo_new.DYB_A.trim();
            String DYB_B=middeOrderInfo_new.DYB_B.trim();
            String PROD_E=middeOrderInfo_new.PROD_E.trim();
            String PAY_RMB=middeOrderInfo_new.PAY_RMB.trim();
            String ORDER_PRICE=middeOrderInfo_new.ORDER_PRICE;

            StringBuffer sb=new StringBuffer();
            // Pay way "5" is prepaid: ORDER_PRICE is shown, plus e-coupons when PROD_E parses
            // above zero. For example, ORDER_PRICE "30" and PROD_E "5" give "预存支付 ￥30+5.0e券",
            // since the parsed double prints as 5.0. A PROD_E that does not parse is ignored.
            if("5".equals(payWay)){
                sb.append("预存支付"+" ￥"+ORDER_PRICE);
                try{
                    double peamount = Double.valueOf(PROD_E);
                    if(peamount>0){
                        sb.append("+"+peamount+"e券");
                    }
                }catch(Exception e){}
            }else{
                // Otherwise the summary is built from the A coins, B coins, RMB and e-coupons, in
                // that order. Each part is added only when it is nonzero, and it gets a "+" prefix
                // only if an earlier part was nonzero. The raw trimmed strings are printed, not
                // the parsed numbers. For example, DYB_A "0", DYB_B "10", PAY_RMB "20" and PROD_E
                // "" give "10 B币+￥20".
                double dyb_amount=0;
                double dybb_amount=0;
                double rmb_amount=0;
                if(DYB_A==null||"".equals(DYB_A)){

                }else{
                    dyb_amount=Double.valueOf(DYB_A);
                    if(dyb_amount!=0){
                        sb.append(DYB_A+" A币");
                    }
                }
                if(DYB_B==null||"".equals(DYB_B)){

                }else{
                    dybb_amount=Double.valueOf(DYB_B);
                    if(dybb_amount!=0){
                        if(dyb_amount!=0){
                            sb.append("+"+DYB_B+" B币");
                        }else{
                            sb.append(DYB_B+" B币");
                        }
                    }
                }
                if(PAY_RMB==null||"".equals(PAY_RMB)){

                }else{
                    rmb_amount=Double.valueOf(PAY_RMB);
                    if(rmb_amount!=0){
                        if(dyb_amount==0&&dybb_amount==0){
                            sb.append("￥"+PAY_RMB);
                        }else{
                            sb.append("+￥"+PAY_RMB);
                        }
                    }

                }
                if(PROD_E==null||"".equals(PROD_E)){

                }else{
                    // The e-coupon prefix depends on all three earlier amounts, so "5 e券" appears
                    // without a "+" only when nothing else was paid.
                    if(Double.valueOf(PROD_E)!=0){
                        if(dyb_amount==0&&dybb_amount==0&&rmb_amount==0){
                            sb.append(PROD_E+" e券");
                        }else{
                            sb.append("+"+PROD_E+" e券");
                        }
                    }

                }
            }
            // The same text goes to both the price view and the paid view.
            String money=sb.toString().trim();
            tv_prdprice.setText(money);
            tv_pay.setText(money);

            // Receiver details come from the first product. If the list is empty, get(0) throws,
            // the exception is swallowed and these fields stay blank.
            try{
                MiddeOrderInfo_productlist orderlist=middeOrderInfo_new.PRODUCT_LIST.get(0);
                tv_name.setText(orderlist.RECEIVER);
                tv_phone.setText(orderlist.MOBILE);
                tv_dizhi.setText(orderlist.PROVINCE+orderlist.CITY+orderlist.DISTRICT+orderlist.ADDRESS);
            }catch(Exception e){}



        }


        tv_buy_now.setSelected(true);

        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Same cancel flow as the per-row cancel button, but it uses the header order id in
        // Odrer_id.
        tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iswork){
                    ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                    return;
                }
                final AlertCommDialog alertDialog = new AlertCommDialog(SCorderdriActivity.this);
                alertDialog.setContent("确认取消订单吗");
                alertDialog.setDisflag(false);
                alertDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                    @Override
                    public void event() {
                        // The loading dialog is created only once and shared with the row actions.
                        if(SCorderdriActivity.this.pd == null) {
                            pd = new LoadingDialog(SCorderdriActivity.this,R.layout.view_tips_loading2);
                        }
                        pd.show();
                        // Set before posting, so further taps are refused until a callback in
                        // acce2no clears it.
                        iswork=true;
                        String action="tuiqianorder";
                        String url = "http://www.mall.example/mobileapi/new/done_index_mobile.jsp?action=" + action;
                        HttpParams params = new HttpParams();
                        params.put("orderId", Odrer_id);
                        params.put("customerId", Utils.getCustomer(getApplicationContext()));
                        // The dialog is passed along so that a successful reply can close it;
                        // after a failure it stays open.
                        acce2no(url, params, 2,alertDialog);
                    }
                });
                alertDialog.show();
            }
        });
    }
    /**
     * An anonymous adapter that reads the list field on each call rather than keeping its own
     * copy.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // 得到条目的总数
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHoder holder;
            // Holder pattern: the row layout is inflated and its views looked up once, then cached
            // in the tag. Recycled rows keep their old visibility and listeners, so every optional
            // view below must be set in both branches, which is why each show has a matching hide.
            if (view == null) {
                // 加载Item的布局,转化为View对象
                view = View.inflate(SCorderdriActivity.this, R.layout.activity_order_xiangqing_item, null);
                // 为Item里的控件找到对应的id
                holder = new ViewHoder();
                holder.tv_title_pingpai = (TextView) view.findViewById(R.id.tv_prdname);
                holder.tv_pic = (ImageView) view.findViewById(R.id.iv_prd);
                holder.model=(TextView) view.findViewById(R.id.tv_prdname_attr);
                holder.price=(TextView) view.findViewById(R.id.tv_price);
                holder.tv_state=(TextView) view.findViewById(R.id.tv_state);
                holder.rl_wl=(RelativeLayout) view.findViewById(R.id.rl_wl);
                holder.tv_wl_company=(TextView) view.findViewById(R.id.tv_wl_name);
                holder.tv_wl_num=(TextView) view.findViewById(R.id.tv_wl_id);
                holder.tv_subyes=(TextView) view.findViewById(R.id.tv_subyes);
                holder.tv_no=(TextView) view.findViewById(R.id.tv_no);

                view.setTag(holder);// view的标签，封装了view中所有的孩子
            } else {
                holder = (ViewHoder) view.getTag();
            }
            // The whole binding sits in one try. Any exception stops binding for that row without
            // notice, and the view is still returned.
            try{
                final MiddeOrderInfo_productlist bean = list.get(i);
                String imgName = bean.PIC;
                // A relative picture path starting with "/" gets the site host put in front. Full
                // URLs and null are passed to Glide unchanged.
                if(imgName!=null&&imgName.startsWith("/")){
                    imgName="http://www.mall.example"+imgName;
                }
                Glide.with(SCorderdriActivity.this).load(imgName).into(holder.tv_pic);

                holder.tv_title_pingpai.setText(bean.PROD_NAME);
                String price=bean.PRICE;
                String dyb_a=bean.DYB_A;
                String dyb_b=bean.DYB_B;
                String rmb=bean.ORDER_PRICE;
                String payway=bean.PAY_WAY;
                String realprice=bean.ORDER_PRICE;
                String type=bean.TYPES;
                String pv=bean.PV_PRICE;//e券

                String ctl=bean.CTL;
                String shuliang=bean.AMOUNT;
                String attr=bean.ATTR;

                final String prodId=bean.PRODUCT_ID;
                String orderId=bean.ORDER_ID;

                holder.model.setText("数量:"+shuliang+" "+attr);

                // PV_PRICE holds the e-coupon or point amount. A null or non-numeric value leaves
                // it at 0, so no coupon part is shown.
                double peamount=0;
                try {
                    peamount = Double.valueOf(pv);
                }catch (Exception e){}


                // Builds two lines: the unit price, then the amount paid. TYPES "4" labels the
                // points as E点, and any other type labels them as e券.
                StringBuffer sb=new StringBuffer();
                sb.append("单价:￥"+price);
                // In prepaid mode a "+" is always added after the stored amount. If no coupons
                // follow, that plus is removed by the trailing-plus strip below. For example,
                // realprice "30" with peamount 0 gives "预存支付:￥30+", which becomes "…￥30".
                if("5".equals(payway)){
                    sb.append("\n");
                    sb.append("预存支付:￥"+realprice);
                    sb.append("+");
                    if(peamount>0){
                        if("4".equals(type)){
                            sb.append(peamount+"E点");
                        }else{
                            sb.append(peamount+"e券");
                        }
                    }
                }else{
                    // Each part adds itself followed by "+", and each parse has its own try, so a
                    // field that does not parse is simply skipped. For example, dyb_a "5", dyb_b
                    // "0", rmb "12.5" and pv "" give "实付:5.0A币+￥12.5+", then "实付:5.0A币+￥12.5". The
                    // RMB amount comes from ORDER_PRICE.
                    sb.append("\n");
                    sb.append("实付:");
                    try {
                        double dyb_amount = Double.valueOf(dyb_a);
                        if(dyb_amount>0.0){
                            sb.append(dyb_amount+"A币");
                            sb.append("+");
                        }
                    }catch (Exception e){}
                    try {
                        double dybb_amount = Double.valueOf(dyb_b);
                        if(dybb_amount>0.0){
                            sb.append(dybb_amount+"B币");
                            sb.append("+");
                        }
                    }catch (Exception e){}
                    try {
                        double rmb_amount = Double.valueOf(rmb);
                        if(rmb_amount>0.0){
                            sb.append("￥"+rmb_amount);
                            sb.append("+");
                        }
                    }catch (Exception e){}
                    if(peamount>0){
                        if("4".equals(type)){
                            sb.append(peamount+"E点");
                        }else{
                            sb.append(peamount+"e券");
                        }
                        sb.append("+");
                    }
                }
                String p=sb.toString();
                // Only one trailing "+" can be left, because each part adds exactly one and only
                // the last part's plus has nothing after it.
                if(p.endsWith("+")){
                    p=p.substring(0,p.length()-1);
                }


                holder.price.setText(p);


                //订单状态
                String tv_state="";
                // When CTL is "2" the label comes from NEWSTATE, with 1 and 2 both meaning not yet
                // used and 3 meaning used, and the shipping row is always hidden. Any other CTL
                // uses STATE with shipping labels. A code that matches no branch leaves the label
                // empty.
                if("2".equals(ctl)){
                    String newstate=bean.NEWSTATE;
                    holder.rl_wl.setVisibility(View.GONE);

                    if("-3".equals(newstate)){
                        tv_state="退款中";
                    }else if("-2".equals(newstate)){
                        tv_state="退款完成";
                    }else if("-1".equals(newstate)){
                        tv_state="取消订单";
                    }else if("0".equals(newstate)){
                        tv_state="待支付";
                    }else if("1".equals(newstate)||"2".equals(newstate)){
                        tv_state="未消费";
                    }else if("3".equals(newstate)){
                        tv_state="已消费";
                    }


                }else{
                    String state2=bean.STATE;
                    String wuliu_name=bean.WULIU_NAME;
                    String wuliu_number=bean.WULIU_NUMBER;
                    if("-3".equals(state2)){
                        tv_state="退款中";
                    }else if("-2".equals(state2)){
                        tv_state="退款完成";
                    }else if("-1".equals(state2)){
                        tv_state="取消订单";
                    }else if("0".equals(state2)){
                        tv_state="待支付";
                    }else if("1".equals(state2)){
                        tv_state="已付款";
                    }else if("2".equals(state2)){
                        tv_state="已发货";
                    }else if("3".equals(state2)){
                        tv_state="已收货";
                    }

                    // The shipping row is hidden for refunding, unpaid and paid states. Otherwise
                    // it is shown when both the carrier name and the number are non-null and at
                    // least one of them is non-empty. Tapping it opens LogisticsActivity with the
                    // whole product object.
                    if("-3".equals(state2)||"0".equals(state2)||"1".equals(state2)){
                        holder.rl_wl.setVisibility(View.GONE);
                    }else if(wuliu_name!=null&&wuliu_number!=null&&(!"".equals(wuliu_name)||!"".equals(wuliu_number))){
                        holder.rl_wl.setVisibility(View.VISIBLE);
                        holder.tv_wl_company.setText("配送方式:"+wuliu_name);
                        holder.tv_wl_num.setText("配送单号:"+wuliu_number);
                        final String wl_code=bean.WULIU_CODE;
                        final MiddeOrderInfo_productlist finalBean1 = bean;
                        holder.rl_wl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(SCorderdriActivity.this,LogisticsActivity.class);
                                intent.putExtra("bean", finalBean1);
                                startActivity(intent);
                            }
                        });
                    }else{
                        holder.rl_wl.setVisibility(View.GONE);
                    }
                }

                //用户确认已收货
                final String state3=bean.STATE;
                // Confirm receipt is offered only for STATE "2". It posts the "doneorder" action
                // for this row's own order id.
                if("2".equals(state3)){
                    holder.tv_subyes.setVisibility(View.VISIBLE);
                    holder.tv_subyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(iswork){
                                ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                                return;
                            }
                            final AlertCommDialog alertDialog = new AlertCommDialog(SCorderdriActivity.this);
                            alertDialog.setContent("请确认已经收到");
                            alertDialog.setDisflag(false);
                            alertDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                                @Override
                                public void event() {
                                    if(SCorderdriActivity.this.pd == null) {
                                        pd = new LoadingDialog(SCorderdriActivity.this,R.layout.view_tips_loading2);
                                    }
                                    pd.show();
                                    iswork=true;
                                    String action="doneorder";
                                    String url = "http://www.mall.example/mobileapi/new/done_index_mobile.jsp?action=" + action;
                                    HttpParams params = new HttpParams();
                                    params.put("orderId", orderId);
                                    params.put("customerId", Utils.getCustomer(getApplicationContext()));
                                    acce2no(url, params, 1,alertDialog);
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }else{
                    holder.tv_subyes.setVisibility(View.GONE);
                }


                //取消订单
                if("2".equals(state3)||"1".equals(state3)){
                    holder.tv_no.setVisibility(View.VISIBLE);
                    holder.tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(iswork){
                                ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                                return;
                            }
                            final AlertCommDialog alertDialog = new AlertCommDialog(SCorderdriActivity.this);
                            alertDialog.setContent("确认取消订单吗");
                            alertDialog.setDisflag(false);
                            alertDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                                @Override
                                public void event() {
                                    if(SCorderdriActivity.this.pd == null) {
                                        pd = new LoadingDialog(SCorderdriActivity.this,R.layout.view_tips_loading2);
                                    }
                                    pd.show();
                                    iswork=true;
                                    String action="tuiqianorder";
                                    String url = "http://www.mall.example/mobileapi/new/done_index_mobile.jsp?action=" + action;
                                    HttpParams params = new HttpParams();
                                    params.put("orderId", orderId);
                                    params.put("customerId", Utils.getCustomer(getApplicationContext()));
                                    acce2no(url, params, 2,alertDialog);
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }else{
                    holder.tv_no.setVisibility(View.GONE);
                }




                // Set after all branches, so an unknown status clears any text left over from a
                // recycled row.
                holder.tv_state.setText(tv_state);

                // Tapping the row opens the product page, passing this row's TYPES and PRODUCT_ID.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(SCorderdriActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("productId",prodId);
                        startActivity(intent);
                    }
                });


            }catch(Exception e){}

            return view;
        }

        // Filled once when a row is inflated and then stored in the row's tag for reuse.
        class ViewHoder {

            public TextView tv_title_pingpai;
            public View rl_title_group;
            public ImageView tv_pic;
            public TextView model;
            public TextView price;
            public TextView tv_state;
            public RelativeLayout rl_wl;
            public TextView tv_wl_company;
            public TextView tv_wl_num;
            public TextView tv_subyes;
            public TextView tv_no;
        }
    };

    /**
     * Posts the parameters with OkGo and parses the reply into BaseList through JsonCommCallback.
     * Both callbacks close the loading dialog and clear iswork first, so a failed request does not
     * leave the buttons locked.
     */
    private void acce2no(String url, HttpParams params, final int code, final AlertCommDialog alertDialog) {
        OkGo.<BaseList>post(url)//
                .params(params)//
                .execute(new JsonCommCallback<BaseList>() {

                    @Override
                    public void onSuccess(BaseList indexInfo, Call call, Response response) {
                        if(pd!=null&&pd.isShowing()){
                            pd.dismiss();
                        }
                        iswork=false;
                        String state = indexInfo.STATE;
                        // "0002" is treated as success: the confirm dialog closes, the server
                        // message is toasted, RATEUP is set and the screen finishes. Any other
                        // state only toasts the message and leaves the dialog open.
                        if("0002".equals(state)) {
                            if(alertDialog!=null){
                                alertDialog.setDismiss();
                            }
                            ToastUtil.toastMsg(getApplicationContext(), indexInfo.MESSAGE);
                            MyApplication.RATEUP = true;
                            finish();
                        }else{
                            ToastUtil.toastMsg(getApplicationContext(), indexInfo.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if(pd!=null&&pd.isShowing()){
                            pd.dismiss();
                        }
                        iswork=false;
                        // A null response means no HTTP reply came back at all. Otherwise the
                        // status is sorted by range: 404 gives "地址错误", 503 gives "服务异常", and
                        // anything below 400 gives "网络异常".
                        if(response==null){
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                        }else{
                            int httpcode =response.code();
                            if(httpcode>=400&&httpcode<500) {
                                ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                            } else if(httpcode>=500){
                                ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                            }else{
                                ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                            }
                        }
                    }
                });
    }}
