/*
 * Shows a grid of products for the category id passed in the launching Intent, loading them page
 * by page from a GBK-encoded JSON endpoint and appending each page to `data`, which backs
 * `adapter1`. `getallpro` builds its query from the shared fields `page`, `perPage`, `ebflag`,
 * `type` and `desc`. Its callback advances `page`, records `totalnum` and sets `flag` to 10 so
 * that `onScrollStateChanged` may ask for the next page once the grid rests on its last item. The
 * four sort headers go through `initaciton`, which clears the list, resets paging and refetches.
 * Headers are disabled by `setFalse` before such fetches and re-enabled by `setTrue` on every
 * callback path.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ProductListActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
    @ViewInject(R.id.error_warn)
    private TextView error_warn;
    @ViewInject(R.id.loading_error_but)
    private Button loading_error_but;
    @ViewInject(R.id.net_conn_err)
    private FrameLayout net_conn_err;
    @ViewInject(R.id.category_wap_name)
    private TextView category_wap_name;
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    @ViewInject(R.id.ebi_more_content)
    private GridView ebi_more_content;
    @ViewInject(R.id.ebq_progress)
    private ProgressBar ebq_progress;
    @ViewInject(R.id.sort_tuijian_linear)
    private LinearLayout sort_tuijian_linear;
    @ViewInject(R.id.sort_monery_linear)
    private LinearLayout sort_monery_linear;
    @ViewInject(R.id.sort_time_img1)
    private ImageView sort_time_img1;
    @ViewInject(R.id.sort_alleb_linear)
    private LinearLayout sort_alleb_linear;
    @ViewInject(R.id.sort_monery_img1)
    private ImageView sort_monery_img1;
    @ViewInject(R.id.sort_alleb_img1)
    private ImageView sort_alleb_img1;
    @ViewInject(R.id.sort_time_linear)
    private LinearLayout sort_time_linear;
    @ViewInject(R.id.sort_time_img)
    private ImageView sort_time_img;
    @ViewInject(R.id.sort_monery_img)
    private ImageView sort_monery_img;
    @ViewInject(R.id.sort_alleb_img)
    private ImageView sort_alleb_img;
    @ViewInject(R.id.product_list_float_count_num)
    private TextView product_list_float_count_num;
    @ViewInject(R.id.Shoplist_title_textbtn1)
    private TextView Shoplist_title_textbtn1;
    @ViewInject(R.id.Shoplist_title_textbtn2)
    private TextView Shoplist_title_textbtn2;
    @ViewInject(R.id.Shoplist_title_textbtn3)
    private TextView Shoplist_title_textbtn3;
    @ViewInject(R.id.Shoplist_title_textbtn4)
    private TextView Shoplist_title_textbtn4;
    /**
     * Rows shown by `adapter1`; each successful page is appended, and the list is cleared whenever
     * a sort header starts a new listing.
     */
    private ArrayList<ProductAllInfo> data = new ArrayList<>();
    private BitmapUtils bit;
    WindowManager windowManager;
    int screenWidth;
    int screenHeight;
    /**
     * Index of the last grid item currently on screen, kept by `onScroll` and compared with the
     * adapter count to detect the bottom.
     */
    private int visibleLastIndex;
    private int visibleItemCount;
    private int refrush = 0;

    /**
     * Sent as the `flag` query parameter: empty for the default and time sorts, "ebflag" or
     * "mflag" for the two price sorts.
     */
    private String ebflag = "";
    /**
     * 排序方式
     */
    private String type = "";
    /**
     * 排序升序与降序
     */
    private String desc = "";

    /**
     * Category id from the "catgrayId" extra, reused by every fetch including retries and sort
     * changes.
     */
    private String pid = "";

    /**
     * Row count reported by the last successful response; reset to 0 on a sort change, and
     * load-more stops once `data` reaches it.
     */
    private int totalnum = 0;

    private String shopType = "";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ebigrid);
        ViewUtils.inject(this);
        category_wap_name.setText("商品列表");
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        bit = new BitmapUtils(getApplicationContext());
        Intent in = getIntent();
        pid = in.getStringExtra("catgrayId");
        String titleName = in.getStringExtra("titleName");
        category_wap_name.setText(titleName);

        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListActivity.this.finish();
            }
        });

        // Retry restarts from page 1, but only when a connection is available; the error overlay
        // is hidden right after the request is sent.
        loading_error_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                boolean conn_boolean = Utils.ischeckConnection(getBaseContext());
                if (conn_boolean) {
                    ebq_progress.setVisibility(View.VISIBLE);
                    getallpro(pid);
                    net_conn_err.setVisibility(View.GONE);
                } else {
                    ToastUtil.toastshow1(ProductListActivity.this.getApplicationContext(), "连接服务失败");
                }

            }
        });
        // The adapter is attached before the first fetch so that `notifyDataSetChanged` in the
        // callback redraws the grid.
        ebi_more_content.setAdapter(adapter1);
        ebi_more_content.setOnScrollListener(this);
        // Resetting to the default sort first makes the initial request send empty `flag`, `type`
        // and `desc` values and highlights the first header.
        initDefault();
        getallpro(pid);

        ebi_more_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the adapter's row object and trimmed before being passed
                // under the "productId" extra.
                String productId = ((ProductAllInfo) parent.getAdapter().getItem(position)).PRODUCT_ID.trim();// 点击后id
                Intent intent = new Intent(ProductListActivity.this, ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);


            }
        });
        sort_tuijian_linear.setOnClickListener(this);
        sort_time_linear.setOnClickListener(this);
        sort_alleb_linear.setOnClickListener(this);
        sort_monery_linear.setOnClickListener(this);
    }

    /**
     * Puts the sort state back to the default header (`checkFlag` 0) and disables all headers
     * until the first load's callback calls `setTrue`.
     */
    private void initDefault() {
        Shoplist_title_textbtn1.setTextColor(Color.RED);
        ebflag = "";
        type = "";
        // 降升序
        desc = "";
        checkFlag = 0;
        setFalse();
    }

    protected void onResume() {
        super.onResume();
        /**
         * 友盟页面统计
         */
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        /**
         * 友盟页面统计
         */
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.addSubMenu(2, R.id.action_shouye, 1, R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_shouye) {
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing IndexMainActivity in
            // the task instead of stacking a new copy on top.
            Intent ini = new Intent(this, IndexMainActivity.class);
            ini.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ini);
        }
        return super.onOptionsItemSelected(item);
    }


    /************* 商品的适配器 */

    private BaseAdapter adapter1 = new BaseAdapter() {


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Reuses `convertView` through its ViewHolder tag. The price text depends on TYPES: "0"
        // gives "¥" plus PRODUCT_PRICE; "1" combines REALPAY and PV, e.g. REALPAY "20" and PV "5"
        // give "￥ 20+5 e券"; any other value shows A_PRICE followed by " e券".
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;

            if (convertView == null) {
                holder = new ViewHolder();
                v = View.inflate(getBaseContext(), R.layout.item_buy_like, null);
                holder.ebq_infoname = (TextView) v.findViewById(R.id.ebq_infoname);
                holder.ebq_infoprice = (TextView) v.findViewById(R.id.ebq_infoprice);
                holder.ebq_image = (ImageView) v.findViewById(R.id.buy_like_image);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();

            }
            ProductAllInfo size = data.get(position);
            // Every field is trimmed, so each must be present in the response row for the row to
            // render.
            String flag = size.TYPES.trim();
            String eb = size.PRODUCT_PRICE.trim();
            String aprice = size.A_PRICE.trim();
            String image = size.PRODUCT_PIC.trim();
            String pv = size.PV.trim();
            String realpay = size.REALPAY.trim();
            holder.ebq_infoname.setText(size.NAME.trim());
            if ("0".equals(flag)) {
                holder.ebq_infoprice.setText("¥" + eb);
            } else if ("1".equals(flag)) {
                holder.ebq_infoprice.setText("￥ " + realpay + "+" + pv + " e券");
            } else {
                holder.ebq_infoprice.setText(aprice + " e券");
            }

            // Paths beginning with "/" are prefixed with the site's host; any other value is
            // passed to the image loader unchanged.
            if (image != null && image.startsWith("/")) {
                image = "http://www.shop.example" + image;
            }
            ViewGroup.LayoutParams params = holder.ebq_image.getLayoutParams();
            // When `MyApplication.with2` is positive the image is forced to a square of that many
            // pixels; otherwise the layout's own size is kept.
            int with = MyApplication.with2;
            if (with > 0) {
                params.width = with;
                params.height = with;
                holder.ebq_image.setLayoutParams(params);
            }
            bit.display(holder.ebq_image, image);

            return v;
        }

    };

    /**
     * Holds the three views looked up once per inflated row, so recycled rows skip `findViewById`.
     */
    class ViewHolder {

        ImageView ebq_image;
        TextView ebq_infoname;

        TextView ebq_infoprice;

    }

    /**
     * Set to 1 before sort-change and scroll-triggered fetches and to 10 when a callback finishes
     * without an early return; `onScrollStateChanged` will not load more while it is 1 or 2.
     */
    private int flag = 1;
    /**
     * Page size sent to the server, also used to detect a listing that fits on one page.
     */
    private int perPage = 12;
    /**
     * One-based page number for the next request; only advanced when a successful response leaves
     * more rows to fetch.
     */
    private int page = 1;

    /**
     * Fetches one page for category `fid` using the current sort and paging fields. The response
     * is parsed on success, and both callback paths hide the progress bar and re-enable the sort
     * headers.
     */
    public void getallpro(String fid) {
        ebq_progress.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        // Response bodies are decoded as GBK before Gson parses them.
        httpUtils.configResponseTextCharset("GBK");
        // Empty sort fields are still sent as empty values, e.g. the first load for category "12"
        // ends with "&page=1&perPage=12&flag=&type=&desc=".
        String url = "http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=prod_list&id=" + fid
                + "&page=" + page + "&perPage=" + perPage + "&flag=" + ebflag + "&type=" + type + "&desc=" + desc;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;

                    ProductAllListInfo fromJson2 = new Gson().fromJson(result.trim(),
                            ProductAllListInfo.class);
                    String STATE = fromJson2.STATE.trim();
                    // Only state "0002" is treated as data; any other state shows the response's
                    // MESSAGE text as a toast.
                    if ("0002".equals(STATE)) {
                        ArrayList<ProductAllInfo> jsonArr = fromJson2.root;
                        totalnum = fromJson2.TOTALNUM;
                        data.addAll(jsonArr);
                        adapter1.notifyDataSetChanged();
                        // Compares the accumulated row count with the page size. For example, a
                        // first page of 7 rows ends loading here, leaving `page` at 1, which also
                        // blocks load-more.
                        if (data.size() < perPage) {
                            ToastUtil.toastshow1(getApplicationContext(), "只有一页记录");
                            ebq_progress.setVisibility(View.GONE);
                            setTrue();
                            return;
                        } else if (data.size() == totalnum) {
                            adapter1.notifyDataSetChanged();
                            ToastUtil.toastshow1(getApplicationContext(), "数据已加载完");
                            ebq_progress.setVisibility(View.GONE);
                            setTrue();
                            return;
                        } else {
                            // More rows remain, e.g. TOTALNUM 30 after the first 12 rows moves
                            // `page` to 2 for the next scroll-triggered fetch.
                            page++;
                        }
                    } else {
                        String message = fromJson2.MESSAGE.trim();
                        ToastUtil.toastshow1(getApplicationContext(), message);
                    }
                    // Lets the next idle scroll at the bottom start another request.
                    flag = 10;
                    ebq_progress.setVisibility(View.GONE);
                    setTrue();
                } catch (Exception e) {
                    ToastUtil.toastshow1(getApplicationContext(), "获取数据失败");
                    ebq_progress.setVisibility(View.GONE);
                    setTrue();
                    flag = 10;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The full-screen error overlay appears only while the current listing is still on
                // its first page; later failures just toast and keep the rows already shown.
                if (page == 1) {
                    net_conn_err.setVisibility(View.VISIBLE);
                }

                ebq_progress.setVisibility(View.GONE);
                ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");

                setTrue();
                flag = 10;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the next page when scrolling stops with the last item visible, fewer than `totalnum`
     * rows are loaded, and at least one page has advanced `page` past 1.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == adapter1.getCount() - 1) {
            if (data.size() < totalnum && page != 1) {
                if (flag == 1 || flag == 2) {
                    return;
                }
                /* 判断是否有网络链接 */
                boolean conn_boolean = Utils.ischeckConnection(this);
                if (conn_boolean) {
                    // Marking a request in flight before sending it stops further idle events from
                    // starting duplicate fetches.
                    flag = 1;
                    setFalse();
                    getallpro(pid);
                } else {
                    ToastUtil.toastshow1(getApplicationContext(), "连接服务异常");
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible item, e.g. first 8 plus 4 visible minus 1 gives 11.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * 视图的点击事件
     */
    @Override
    public void onClick(View v) {
        initaciton(v.getId());
    }

    /**
     * Which header is active: 0 default, 1 time, 2 "ebflag" price, 3 "mflag" price. A value of 0
     * lets a repeated tap on the default header skip reloading.
     */
    private int checkFlag = 0;

    private void setTrue() {
        sort_tuijian_linear.setEnabled(true);
        sort_time_linear.setEnabled(true);
        sort_alleb_linear.setEnabled(true);
        sort_monery_linear.setEnabled(true);
    }

    private void setFalse() {
        sort_tuijian_linear.setEnabled(false);
        sort_time_linear.setEnabled(false);
        sort_alleb_linear.setEnabled(false);
        sort_monery_linear.setEnabled(false);
    }

    /**
     * Disables all headers, greys every label and hides every arrow, then highlights the tapped
     * header. Except when the default header is already active, it resets paging and the list
     * before fetching.
     */
    private void initaciton(int id) {
        setFalse();

        Shoplist_title_textbtn1.setTextColor(0xff666666);
        Shoplist_title_textbtn2.setTextColor(0xff666666);
        Shoplist_title_textbtn3.setTextColor(0xff666666);
        Shoplist_title_textbtn4.setTextColor(0xff666666);
        sort_time_img.setVisibility(View.GONE);
        sort_time_img1.setVisibility(View.GONE);
        sort_alleb_img1.setVisibility(View.GONE);
        sort_alleb_img.setVisibility(View.GONE);
        sort_monery_img.setVisibility(View.GONE);
        sort_monery_img1.setVisibility(View.GONE);
        switch (id) {
            case R.id.sort_tuijian_linear:
                Shoplist_title_textbtn1.setTextColor(Color.RED);
                timeCount = 0;
                ebCount = 0;
                monCount = 0;
                // The default sort is already showing, so the headers are re-enabled without any
                // request.
                if (checkFlag == 0) {
                    setTrue();
                    return;
                } else {
                    checkFlag = 0;
                    ebflag = "";
                    type = "";
                    desc = "";
                    page = 1;
                    refrush = 0;
                    flag = 1;
                    totalnum = 0;
                    data.clear();
                    adapter1.notifyDataSetChanged();
                    getallpro(pid);
                }
                break;
            case R.id.sort_time_linear:
                checkFlag = 1;
                Shoplist_title_textbtn2.setTextColor(Color.RED);
                ebCount = 0;
                monCount = 0;
                page = 1;
                refrush = 0;
                flag = 1;
                data.clear();
                adapter1.notifyDataSetChanged();
                totalnum = 0;
                // Even `timeCount` sorts by time descending and odd sorts ascending, so the first
                // tap gives newest first and the next tap reverses it.
                if (timeCount % 2 == 0) {
                    sort_time_img.setVisibility(View.GONE);
                    sort_time_img1.setVisibility(View.VISIBLE);
                    ebflag = "";
                    type = "time";
                    desc = "desc";
                    timeCount++;

                } else {
                    sort_time_img1.setVisibility(View.GONE);
                    sort_time_img.setVisibility(View.VISIBLE);
                    ebflag = "";
                    type = "time";
                    desc = "asc";
                    timeCount++;
                }
                getallpro(pid);
                break;
            case R.id.sort_alleb_linear:
                Shoplist_title_textbtn3.setTextColor(Color.RED);
                checkFlag = 2;
                ebflag = "ebflag";
                type = "price";
                timeCount = 0;
                monCount = 0;
                page = 1;
                totalnum = 0;
                refrush = 0;
                flag = 1;
                data.clear();
                adapter1.notifyDataSetChanged();
                // Here the first tap (even count) sorts ascending and shows `sort_alleb_img`; the
                // next tap switches to descending.
                if (ebCount % 2 == 0) {
                    sort_alleb_img1.setVisibility(View.GONE);
                    sort_alleb_img.setVisibility(View.VISIBLE);
                    desc = "asc";
                } else {
                    sort_alleb_img.setVisibility(View.GONE);
                    sort_alleb_img1.setVisibility(View.VISIBLE);
                    desc = "desc";
                }
                ebCount++;

                getallpro(pid);
                break;
            case R.id.sort_monery_linear:
                Shoplist_title_textbtn4.setTextColor(Color.RED);
                checkFlag = 3;
                timeCount = 0;
                ebCount = 0;
                ebflag = "mflag";
                type = "price";
                page = 1;
                totalnum = 0;
                refrush = 0;
                flag = 1;
                data.clear();
                adapter1.notifyDataSetChanged();
                // Same alternation as the other price header, driven by `monCount`, starting
                // ascending.
                if (monCount % 2 == 0) {
                    sort_monery_img1.setVisibility(View.GONE);
                    sort_monery_img.setVisibility(View.VISIBLE);
                    desc = "asc";
                } else {
                    sort_monery_img.setVisibility(View.GONE);
                    sort_monery_img1.setVisibility(View.VISIBLE);
                    desc = "desc";
                }
                monCount++;
                getallpro(pid);
                break;

        }
    }

    /**
     * Tap counters for the three directional headers; parity picks the direction, and switching to
     * another header resets the others so each restarts from its first direction.
     */
    private int timeCount = 0;
    private int ebCount = 0;
    private int monCount = 0;
}
