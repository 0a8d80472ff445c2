/*
 * Shows one product category as a paged grid that the user can re-sort. onCreate reads the
 * category id and title from the launching Intent, then getallpro requests a page over HTTP,
 * decodes the reply as GBK, parses it with Gson and appends the rows to data, which the anonymous
 * adapter renders. Scroll callbacks track the last visible cell and ask for the next page when the
 * grid rests on the final item, with page, totalnum and flag deciding whether a request may start.
 * The four sort tabs route through initaciton, which clears data, picks sort parameters and
 * reloads from page one; the tabs are disabled while a sort or scroll load is pending and
 * re-enabled by setTrue in the callbacks.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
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

public class ProductEListActivity extends Activity implements AbsListView.OnScrollListener,
        View.OnClickListener {

    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;

    @ViewInject(R.id.category_wap_name)
    private TextView category_wap_name;// 标题

    @ViewInject(R.id.ebi_more_content)
    private GridView ebi_more_content;

    @ViewInject(R.id.ebq_progress)
    private ProgressBar ebq_progress;// 加载数据的进度条

    @ViewInject(R.id.net_conn_err)
    private FrameLayout net_conn_err;// 网络连接错误提示的Frame

    @ViewInject(R.id.loading_error_but)
    private Button loading_error_but;// 加载重新点击开关

    @ViewInject(R.id.error_warn)
    private TextView error_warn;// 异常提示

    @ViewInject(R.id.product_list_float_count_num)
    private TextView product_list_float_count_num;

    @ViewInject(R.id.sort_tuijian_linear)
    private LinearLayout sort_tuijian_linear;

    @ViewInject(R.id.sort_time_linear)
    private LinearLayout sort_time_linear;

    @ViewInject(R.id.sort_alleb_linear)
    private LinearLayout sort_alleb_linear;

    @ViewInject(R.id.sort_monery_linear)
    private LinearLayout sort_monery_linear;

    @ViewInject(R.id.sort_time_img)
    private ImageView sort_time_img;

    @ViewInject(R.id.sort_time_img1)
    private ImageView sort_time_img1;

    @ViewInject(R.id.sort_alleb_img1)
    private ImageView sort_alleb_img1;

    @ViewInject(R.id.sort_alleb_img)
    private ImageView sort_alleb_img;

    @ViewInject(R.id.sort_monery_img1)
    private ImageView sort_monery_img1;

    @ViewInject(R.id.sort_monery_img)
    private ImageView sort_monery_img;

    @ViewInject(R.id.Shoplist_title_textbtn1)
    private TextView Shoplist_title_textbtn1;

    @ViewInject(R.id.Shoplist_title_textbtn2)
    private TextView Shoplist_title_textbtn2;

    @ViewInject(R.id.Shoplist_title_textbtn3)
    private TextView Shoplist_title_textbtn3;

    @ViewInject(R.id.Shoplist_title_textbtn4)
    private TextView Shoplist_title_textbtn4;

    /**
     * Display width and height in pixels, read once in onCreate.
     */
    WindowManager windowManager;
    int sw;
    int sh;

    /**
     * Created in onCreate and used by getView to load each product image from its URL into the
     * cell's ImageView.
     */
    private BitmapUtils bit;

    /**
     * Rows shown by adapter1: each successful page is appended, and every sort change clears the
     * list before reloading from page one.
     */
    private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
    private int refrush = 0; // 区分刷新加载数据初始化状态

    private String ebflag = "";// 排序请求标识
    private String type = "";// 排序类型
    private String desc = "";// 排序方向

    private String pid = "";// 分类ID
    private int totalnum = 0;// 服务器返回的总个数
    private String shopType = "";
    private String url = "";

    /**
     * Grid adapter reading straight from data; positions are indices into that list, so getItem
     * returns the ProductAllInfo that the item click handler needs.
     */
    private BaseAdapter adapter1 = new BaseAdapter() {

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View item = null;
            item = convertView;
            // Only a freshly inflated cell looks up its three views; a recycled convertView
            // already carries them in its ViewHolder tag.
            if (item == null) {
                holder = new ViewHolder();
                item = View.inflate(getBaseContext(), R.layout.item_buy_like,
                        null);
                holder.ebq_infoname = ((TextView) item
                        .findViewById(R.id.ebq_infoname));
                holder.ebq_infoprice = ((TextView) item
                        .findViewById(R.id.ebq_infoprice));
                holder.ebq_image = ((ImageView) item
                        .findViewById(R.id.buy_like_image));
                item.setTag(holder);
            } else {
                holder = (ViewHolder) item.getTag();
            }
            ProductAllInfo info = data.get(position);

            String type = info.TYPES;
            String productPrice = info.PRODUCT_PRICE;
            String a_price = info.A_PRICE;
            String product_image = info.PRODUCT_PIC;
            String pv = info.PV;
            String realpay = info.REALPAY;

            // 商品在item 中的显示
            holder.ebq_infoname.setText(info.NAME);
            // TYPES picks the price text: "0" shows PRODUCT_PRICE alone, "1" and "4" show REALPAY
            // plus PV with different unit labels, and any other value, null included, shows
            // A_PRICE in e券. For example type "1" with REALPAY 10 and PV 5 gives "￥ 10+5 e券".
            if ("0".equals(type)) {
                holder.ebq_infoprice.setText("￥ " + productPrice);
            } else if ("1".equals(type)) {
                holder.ebq_infoprice.setText("￥ " + realpay + "+" + pv + " e券");
            } else if ("4".equals(type)) {
                holder.ebq_infoprice.setText("￥ " + realpay + "+" + pv + "E点");
            } else {
                holder.ebq_infoprice.setText(a_price + " e券");
            }
            // 加载商品图片
            if (product_image != null && product_image.startsWith("/")) {
                product_image = "http://www.mall.example" + product_image;
            }

            ViewGroup.LayoutParams layoutParams = holder.ebq_image.getLayoutParams();
            int widRes = MyApplication.with2;
            // A positive MyApplication.with2 forces the image into a square of that many pixels;
            // zero or less keeps the layout's own size.
            if (widRes > 0) {
                layoutParams.width = widRes;
                layoutParams.height = widRes;
                holder.ebq_image.setLayoutParams(layoutParams);
            }
            bit.display(holder.ebq_image, product_image);

            return item;
        }

        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public int getCount() {
            return data.size();
        }
    };

    /**
     * onScrollStateChanged starts a page only when flag is neither 1 nor 2, so the callback paths
     * that set it back to 10 are what reopen scroll loading.
     */
    private int flag = 1;// 加载状态，1 表示正在加载，10 表示加载结束
    private int perPage = 12;// 每页加载的数据
    private int page = 1;// 当前页

    /**
     * Set in initaciton: 0 is the recommended order, 1 time, 2 e-coupon price and 3 cash price;
     * the recommend tab reloads only when this is not already 0.
     */
    private int checkFlag = 0;// 区分什么种类分类的规则

    /**
     * Tap counters for the time, e-coupon and cash tabs: their parity picks the next direction,
     * and choosing any tab zeroes the other counters, so returning to a tab starts again at its
     * first direction.
     */
    private int timeCount = 0;
    private int ebCount = 0;
    private int monCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebigride);// 设置引出布局

        // 初始化注入框架
        ViewUtils.inject(this);

        // This fixed title is replaced below by the titleName extra.
        category_wap_name.setText("商品列表");

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        sw = d.getWidth();
        sh = d.getHeight();
        bit = new BitmapUtils(getApplicationContext());
        // 获取前页面传递过来的 分类ID
        Intent intent = getIntent();
        // catgrayId becomes pid, the id sent with every page request, including sort reloads and
        // retries.
        pid = intent.getStringExtra("catgrayId");
        String name = intent.getStringExtra("titleName");
        shopType = intent.getStringExtra("flag3");
        category_wap_name.setText(name);
        // Base query string; getallpro appends the category id and the paging and sort parameters.
        url = "http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=getEjfProductList&id=";

        // 返回
        person_title_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 加载从网络上加载数据再次点击
        loading_error_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry restarts from the first page, matching onFailure, which shows the error
                // frame only when page is 1.
                page = 1;
                if (Utils.ischeckConnection(getBaseContext())) {
                    ebq_progress.setVisibility(View.VISIBLE);
                    getallpro(pid);
                    net_conn_err.setVisibility(View.GONE);
                } else {
                    ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");
                }

            }
        });

        // 显示
        ebi_more_content.setAdapter(adapter1);
        // The activity itself receives scroll events, which drive loading of later pages.
        ebi_more_content.setOnScrollListener(this);

        // initDefault must run before the first load: it empties the sort parameters and disables
        // the tabs, which that request's callback re-enables.
        initDefault();
        // 获取新数据
        getallpro(pid);

        ebi_more_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ProductAllInfo info = (ProductAllInfo) parent.getAdapter()
                        .getItem(position);

                // PRODUCT_ID is trimmed before being passed as the productId extra, and the
                // details screen is always opened with type "4".
                String get_productid = info.PRODUCT_ID.trim();

                Intent intent = new Intent(ProductEListActivity.this,
                        ProductDetailsActivity.class);
                intent.putExtra("productId", get_productid);
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });

        sort_tuijian_linear.setOnClickListener(this);
        sort_time_linear.setOnClickListener(this);
        sort_alleb_linear.setOnClickListener(this);
        sort_monery_linear.setOnClickListener(this);

    }

    /**
     * Puts the screen in the recommended-order state: red first tab, empty ebflag, type and desc
     * so the request carries empty sort parameters, checkFlag 0, and the tabs disabled until the
     * first load returns.
     */
    private void initDefault() {
        Shoplist_title_textbtn1.setTextColor(Color.RED);
        ebflag = "";
        type = "";
        desc = "";
        checkFlag = 0;
        setFalse();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single home entry whose id action_shouye is matched in onOptionsItemSelected.
        menu.addSubMenu(2, R.id.action_shouye, 1, R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_shouye) {
            Intent intent = new Intent(this, IndexMainActivity.class);
            // CLEAR_TOP returns to an existing IndexMainActivity by finishing the activities above
            // it in the task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获得分类列表产品
     */
    public void getallpro(String id) {
        ebq_progress.setVisibility(View.VISIBLE);
        HttpUtils net = new HttpUtils();
        // The response text is decoded as GBK before Gson parses it.
        net.configResponseTextCharset("GBK");
        // With the defaults the tail reads &page=1&perPage=12&flag=&type=&desc=; the cash-price
        // tab on its first tap sends &flag=mflag&type=price&desc=asc.
        String catgoryName = url + id + "&page=" + page + "&perPage="
                + perPage + "&flag=" + ebflag + "&type=" + type + "&desc=" + desc;

        net.send(HttpRequest.HttpMethod.GET, catgoryName,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String data1 = responseInfo.result;
                            Gson gson = new Gson();
                            ProductAllListInfo load_data = gson.fromJson(
                                    data1.trim(), ProductAllListInfo.class);
                            String state = load_data.STATE;

                            // Only STATE "0002" carries rows; any other state shows the server's
                            // MESSAGE. A null STATE or MESSAGE throws and lands in the catch
                            // below.
                            if ("0002".equals(state.trim())) {

                                ArrayList<ProductAllInfo> arr = load_data.root;
                                totalnum = load_data.TOTALNUM;
                                data.addAll(arr);
                                adapter1.notifyDataSetChanged();

                                // Fewer than perPage rows in total means everything fit on the
                                // first page: page stays 1, which keeps onScrollStateChanged from
                                // asking for more.
                                if (data.size() < perPage) {
                                    ebq_progress.setVisibility(View.GONE);
                                    setTrue();
                                    return;
                                }

                                // Once the list holds TOTALNUM rows the end is reached; page is
                                // not advanced, and the data.size() < totalnum test in
                                // onScrollStateChanged stops further requests.
                                if (data.size() == totalnum) {
                                    adapter1.notifyDataSetChanged();
                                    ToastUtil.toastshow1(getApplicationContext(), "数据已加载完");
                                    ebq_progress.setVisibility(View.GONE);
                                    setTrue();
                                    return;
                                }

                                // Only a page that neither ended the list nor fell short advances
                                // page, so the next scroll load asks for the following page. With
                                // perPage 12 and TOTALNUM 30: page 1 brings 12 rows and page
                                // becomes 2, page 2 brings 24 and page becomes 3, page 3 reaches
                                // 30 and loading stops.
                                page++;

                            } else {
                                ToastUtil.toastshow1(getApplicationContext(), load_data.MESSAGE.trim());
                            }
                            // Setting flag to 10 marks the request finished so a later scroll can
                            // start the next page.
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
                        // The full-screen error frame with its retry button appears only for a
                        // first-page failure; a failed later page just toasts, and since page was
                        // not advanced and flag is 10, the next scroll to the bottom asks for the
                        // same page again.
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when scrolling stops with the adapter's last row visible, the server
        // reported more rows than are held, page has advanced past 1, and no request is marked in
        // progress.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == adapter1.getCount() - 1) {
            // 判断数据是否已经加载完
            if (data.size() < totalnum) {
                if (page != 1) {
                    if (flag != 1 && flag != 2) {
                        // 判断网络情况
                        if (Utils.ischeckConnection(this)) {
                            // flag 1 and the disabled tabs keep a second scroll load or a sort
                            // change from starting until this request's callback finishes.
                            flag = 1;
                            setFalse();
                            getallpro(pid);
                        } else {
                            ToastUtil.toastshow1(getApplicationContext(), "连接服务异常");
                        }
                    }
                }
            }
        }
    }

    /**
     * Written by onScroll and compared by onScrollStateChanged with the adapter's last index.
     */
    private int visibleLastIndex;
    private int visibleItemCount;

    @Override
    // 记录最后一个可见条目的位置
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index of the last visible cell: first visible 6 with 6 cells visible gives 11, the last
        // row of a 12-item page.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        this.visibleItemCount = visibleItemCount;

    }

    @Override
    public void onClick(View view) {
        // Only the four sort tabs are registered with this listener, so the view id selects the
        // sort.
        initaciton(view.getId());
    }

    /**
     * Re-enables the four sort tabs; called when a load finishes or fails, or when recommend is
     * tapped while already active.
     */
    private void setTrue() {
        sort_tuijian_linear.setEnabled(true);
        sort_time_linear.setEnabled(true);
        sort_alleb_linear.setEnabled(true);
        sort_monery_linear.setEnabled(true);
    }

    /**
     * Disables the four sort tabs so no new sort can start while a request is pending.
     */
    private void setFalse() {
        sort_tuijian_linear.setEnabled(false);
        sort_time_linear.setEnabled(false);
        sort_alleb_linear.setEnabled(false);
        sort_monery_linear.setEnabled(false);
    }

    // 标记用户点击那个一条件
    private void initaciton(int btnNum) {

        // Each tap first disables the tabs, greys every label and hides every arrow; the chosen
        // branch then colours its own label and shows at most one arrow.
        setFalse();

        Shoplist_title_textbtn1
                .setTextColor(0xFF666666);
        Shoplist_title_textbtn2
                .setTextColor(0xFF666666);
        Shoplist_title_textbtn3
                .setTextColor(0xFF666666);
        Shoplist_title_textbtn4
                .setTextColor(0xFF666666);

        sort_time_img.setVisibility(View.GONE);
        sort_time_img1.setVisibility(View.GONE);

        sort_alleb_img1.setVisibility(View.GONE);
        sort_alleb_img.setVisibility(View.GONE);

        sort_monery_img.setVisibility(View.GONE);
        sort_monery_img1.setVisibility(View.GONE);

        if (btnNum == R.id.sort_tuijian_linear) {
            // 按推荐排序
            Shoplist_title_textbtn1.setTextColor(Color.RED);
            timeCount = 0;
            ebCount = 0;
            monCount = 0;

            // Tapping recommend while it is already active does no reload and only re-enables the
            // tabs; otherwise every sort parameter is emptied and the list reloads from page one.
            if (checkFlag == 0) {
                setTrue();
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
        } else if (btnNum == R.id.sort_time_linear) {
            // 按上架时间排序
            checkFlag = 1;
            Shoplist_title_textbtn2.setTextColor(Color.RED);
            // 其他归零
            ebCount = 0;
            monCount = 0;

            // 参数归零
            page = 1;
            refrush = 0;
            flag = 1;
            // Clearing data and notifying before the request empties the grid at once and makes
            // data.size() count only rows of the new order.
            data.clear();
            adapter1.notifyDataSetChanged();
            totalnum = 0;

            // Even counts, the first tap included, sort by time descending and show
            // sort_time_img1; odd counts sort ascending with sort_time_img. The time tab is the
            // only one whose first tap is descending.
            if ((timeCount % 2) == 0) {
                // 降序排列
                sort_time_img.setVisibility(View.GONE);
                sort_time_img1.setVisibility(View.VISIBLE);
                ebflag = "";
                type = "time";
                desc = "desc";
                timeCount++;
            } else {
                // 升序排列
                sort_time_img1.setVisibility(View.GONE);
                sort_time_img.setVisibility(View.VISIBLE);
                ebflag = "";
                type = "time";
                desc = "asc";
                timeCount++;
            }
            getallpro(pid);
        } else if (btnNum == R.id.sort_alleb_linear) {
            // 按e券价格排序

            Shoplist_title_textbtn3.setTextColor(Color.RED);
            checkFlag = 2;
            // Both price tabs send type "price"; only ebflag differs, "ebflag" here and "mflag"
            // for the cash tab.
            ebflag = "ebflag";
            type = "price";

            // 其他归零
            timeCount = 0;
            monCount = 0;

            page = 1;
            totalnum = 0;
            refrush = 0;
            flag = 1;
            data.clear();
            adapter1.notifyDataSetChanged();

            // Even counts sort ascending and odd counts descending, so repeated taps alternate
            // asc, desc, asc.
            if ((ebCount % 2) == 0) {
                // 升序排列
                sort_alleb_img1.setVisibility(View.GONE);
                sort_alleb_img.setVisibility(View.VISIBLE);
                desc = "asc";
            } else {
                // 降序排列
                sort_alleb_img.setVisibility(View.GONE);
                sort_alleb_img1.setVisibility(View.VISIBLE);
                desc = "desc";
            }
            ebCount++;

            getallpro(pid);
        } else if (btnNum == R.id.sort_monery_linear) {
            // 按现金价格排序

            Shoplist_title_textbtn4.setTextColor(Color.RED);
            checkFlag = 3;

            // 其他归零
            timeCount = 0;
            ebCount = 0;

            // Same flow as the e-coupon branch apart from ebflag "mflag", its own counter and its
            // own arrows.
            ebflag = "mflag";
            type = "price";

            page = 1;
            totalnum = 0;
            refrush = 0;
            flag = 1;
            data.clear();
            adapter1.notifyDataSetChanged();

            if ((monCount % 2) == 0) {
                // 升序
                sort_monery_img1.setVisibility(View.GONE);
                sort_monery_img.setVisibility(View.VISIBLE);
                desc = "asc";

            } else {
                // 降序
                sort_monery_img.setVisibility(View.GONE);
                sort_monery_img1.setVisibility(View.VISIBLE);
                desc = "desc";
            }
            monCount++;

            getallpro(pid);
        }

    }

    /**
     * Holds the three views of one grid cell, stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    class ViewHolder {

        TextView ebq_infoname;
        TextView ebq_infoprice;
        ImageView ebq_image;
    }

}
