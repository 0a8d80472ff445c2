/*
 * Lets the user type a keyword, posts it to the shop's search endpoint, lists the matching
 * products and opens ProductDetailsActivity for a tapped row. A tap on searchq shows the progress
 * dialog and disables the button, then getData sends the request through NetUtils.postHttp with a
 * Handler whose messages drive the rest. A long reply is parsed with Gson into SearchInfo, and its
 * root list replaces data, which the anonymous BaseAdapter reads on each call; a "0003" reply
 * clears the list and shows the empty-result text. Every outcome in the Handler re-enables the
 * button and dismisses the dialog, and onDestroy cancels a request that is still pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.SearchInfo;
import com.dd369.doying.domain.SearchListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class SearchActivity extends Activity {
    private TextView searchq, search_ct;
    private EditText sousuo;
    private ListView search_list;
    // 存放adapter数据
    private ArrayList<SearchListInfo> data = new ArrayList<SearchListInfo>();
    private ProgressDialog pd;
    private HttpUtils httpUtils = null;
    /**
     * Handle of the most recent request, kept so onDestroy can cancel it. Each new search
     * overwrites it.
     */
    private HttpHandler<String> htpH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置切换动画
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        setContentView(R.layout.activity_search);
        sousuo = (EditText) findViewById(R.id.sousuo);
        searchq = (TextView) findViewById(R.id.searchq);
        search_list = (ListView) findViewById(R.id.search_list);
        search_ct = (TextView) findViewById(R.id.search_ct);
        // The adapter field is initialised when the object is constructed, before onCreate runs,
        // so it is already non-null here.
        search_list.setAdapter(adapter);
        pd = Utils.getPd(this, "正在查询...", ProgressDialog.THEME_HOLO_LIGHT);
        PushAgent.getInstance(this).onAppStart();
        // 点击搜索需要获取输入的值,网络请求
        searchq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown and the button disabled before the input is checked, so the
                // empty-input branch below has to undo both. While the button stays disabled, a
                // second search cannot start until the Handler re-enables it.
                pd.show();
                searchq.setEnabled(false);
                // Because of trim, input made only of spaces counts as empty and sends no request.
                String cond = sousuo.getText().toString().trim();
                if ("".equals(cond) || cond == null) {
                    searchq.setEnabled(true);
                    pd.dismiss();
                    return;
                }

                getData(cond);
            }
        });
        // 列表监听,获取点击的条目
        search_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
                                    long arg3) {
                // Reads the product id through the adapter at the tapped position arg2, trims it
                // and hands it to the details screen as "productId".
                String PRODUCT_ID = ((SearchListInfo) parent.getAdapter()
                        .getItem(arg2)).getPRODUCT_ID().trim();
                Intent intent = new Intent(SearchActivity.this,
                        ProductDetailsActivity.class);
                intent.putExtra("productId", PRODUCT_ID);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            // Holder pattern: a new row inflates item_productslistdetail and caches its child
            // views in the view's tag, while a recycled converView reuses the cached holder.
            ViewHolder holder = null;
            if (converView == null) {
                holder = new ViewHolder();
                converView = View.inflate(getBaseContext(),
                        R.layout.item_productslistdetail, null);
                holder.product_imagemore = (ImageView) converView
                        .findViewById(R.id.product_imagemore);
                holder.product_namemore = (TextView) converView
                        .findViewById(R.id.product_namemore);
                holder.shop_title = (TextView) converView
                        .findViewById(R.id.shop_title);
                holder.product_pricemore = (TextView) converView
                        .findViewById(R.id.product_pricemore);
                // 市场价
                holder.product_market_price = (TextView) converView
                        .findViewById(R.id.product_market_price);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            SearchListInfo s = data.get(position);
            holder.product_namemore.setText(s.getNAME().trim());
            holder.shop_title.setText(s.getSHOP_TITLE().trim());
            String types = s.getTYPES().trim();
            String shop_price = s.getPRODUCT_PRICE().trim();
            String a_price = s.getA_PRICE().trim();
            String pic = s.getPRODUCT_PIC().trim();
            String pv = s.getPV().trim();
            String realPy = s.getREALPAY().trim();
            // Cleared first because a recycled row may still show the market price of an earlier
            // type "0" item. Only the "0" branch sets it again.
            holder.product_market_price.setText("");
            // types chooses the price format. "0" shows the cash price plus the market price; "1"
            // shows cash plus PV in e券, for example realPay 10 and pv 5 give "￥ 10+5 e券"; any
            // other value shows only a_price in e券.
            if ("0".equals(types)) {
                holder.product_pricemore.setText("￥ " + shop_price);
                holder.product_market_price.setText("市场价: ￥"
                        + s.getPRODUCT_MARKET_PRICE());
            } else if ("1".equals(types)) {
                holder.product_pricemore
                        .setText("￥ " + realPy + "+" + pv + " e券");
            } else {
                holder.product_pricemore.setText(a_price + " e券");
            }
            // A picture value that already contains the site host is loaded as given. Any other
            // value is treated as a relative path and gets the host prefixed before Picasso loads
            // it.
            if (pic != null) {
                if (pic.contains("http://www.shop.example")) {
                    Picasso.with(getBaseContext()).load(pic)
                            .into(holder.product_imagemore);
                } else {
                    Picasso.with(getBaseContext())
                            .load("http://www.shop.example" + pic)
                            .into(holder.product_imagemore);
                }
            }
            return converView;
        }

        // Caches a row's child views so recycled rows skip findViewById.
        class ViewHolder {
            public ImageView product_imagemore;
            public TextView product_namemore, shop_title, product_pricemore,
                    product_market_price;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished request so its Handler does not go on to update the views of a
        // destroyed screen.
        if (htpH != null && !htpH.isCancelled()) {
            htpH.cancel();
        }
        // Dismisses a dialog that is still showing, which avoids the leaked-window error Android
        // reports when an activity is destroyed with a dialog attached.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Sends the keyword as a GBK-encoded form body and always asks for page 1 with up to 100
     * results. Only the first 100 matches can ever be listed.
     */
    public void getData(String cond) {
        RequestParams ps = new RequestParams("GBK");
        ps.addBodyParameter("keyword", cond);
        ps.addBodyParameter("page", "1");
        ps.addBodyParameter("perPage", "100");
        String url = "http://www.shop.example/mobile/search_mobile.jsp";
        // The Handler is created on the UI thread inside the click listener, so handleMessage runs
        // there and may touch views directly. msg.what carries SUCESS, FAIL or EXCEP.
        htpH = NetUtils.postHttp(httpUtils, url, ps, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                int code = msg.what;
                switch (code) {
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;

                        try {
                            String json = result.toString().trim();

                            // Replies longer than 10 characters are treated as JSON results, and
                            // shorter ones as status codes. For example "0003" (4 characters)
                            // means no matches; any other short reply just ends the wait and
                            // leaves the previous list on screen.
                            if (json.length() > 10) {
                                // 转为字符串不为空就表示有数据
                                //有数据就不显示
                                search_ct.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                SearchInfo si = gson.fromJson(json,
                                        SearchInfo.class);
                                data = si.getRoot();
                                adapter.notifyDataSetChanged();
                                searchq.setEnabled(true);
                                pd.dismiss();
                            } else if ("0003".equals(json)) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                                searchq.setEnabled(true);
                                pd.dismiss();
                                search_ct.setVisibility(TextView.VISIBLE);
                            } else {
                                searchq.setEnabled(true);
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pd.dismiss();
                            searchq.setEnabled(true);
                            Toast.makeText(getBaseContext(), "获取数据失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // FAIL and EXCEP differ only in the toast text. In both cases data and the
                    // list are left as they were.
                    case NetUtils.FAIL:
                        searchq.setEnabled(true);
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        searchq.setEnabled(true);
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "数据异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, String.class);
    }
}
