/*
 * Shows a paged news list. getEB requests one page of records from the shop server, parses the
 * GBK-decoded JSON with Gson, appends the records to data and refreshes the adapter. A footer
 * under the list shows progress, a "load more" hint or an error. When scrolling stops at the
 * footer, the next page is requested, but only if the last page was full and no request is pending
 * (tracked by flag). Tapping a row opens ZiXunWebViewActivity with that record's id.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.ZiXunInfo;
import com.dd369.doying.domain.ZiXunListInfo;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//分页加载资讯列表，底部脚标显示加载状态
public class ZixunListActivity extends Activity implements AbsListView.OnScrollListener {

    private ImageView person_title_return;
    private ImageView person_search;
    private TextView person_title_text;
    private ListView person_money_recordlist;
    private TextView person_record_errmessage;
    private RelativeLayout person_record_error;
    private View loadMoreView;
    private TextView more_edit;
    private ProgressBar progress_morebar;

    /**
     * Index of the last visible list row, footer included. onScroll updates it and
     * onScrollStateChanged compares it with the adapter count.
     */
    private int visibleLastIndex;
    /**
     * 1-based page number sent with the next request. It advances only after a full page arrives,
     * so a failed request retries the same page.
     */
    private int page = 1;
    private int perPage = 20;
    /**
     * 1 (or 2) means a request is in flight and blocks scroll-triggered loads. 10 means the last
     * request finished and another may start.
     */
    private int flag = 1;//加载状态
    /**
     * All records loaded so far, in page order. The adapter reads this list directly, so each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<ZiXunInfo> data = new ArrayList<ZiXunInfo>();
    /**
     * Covers only data. The ListView adds the footer itself, so any position at or past
     * data.size() is the footer.
     */
    private BaseAdapter adapter = new BaseAdapter() {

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

        // Reuses recycled rows through the holder stored in the view's tag, so findViewById runs
        // once per inflated row.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            if (convertView == null) {
                hoder = new ViewHoder();
                convertView = View
                        .inflate(getBaseContext(), R.layout.item_zixun, null);
                hoder.zixun_content = (TextView) convertView
                        .findViewById(R.id.zixun_content);
                hoder.zixun_time = (TextView) convertView
                        .findViewById(R.id.zixun_time);
                hoder.zixun_img_hot = (ImageView) convertView
                        .findViewById(R.id.zixun_img_hot);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            ZiXunInfo mEBInfo = data.get(position);

            // Date and title are trimmed before display, so both fields must be non-null.
            hoder.zixun_time.setText(mEBInfo.IN_DATE.trim());
            hoder.zixun_content.setText(mEBInfo.TITLE.trim());
            // 根据不同的状态显示不同的显示标记
            String EB_STATE = mEBInfo.HOT;
            // Only a HOT value of exactly "1" after trimming shows the badge. Visibility is set in
            // both branches because a recycled row may still carry the previous record's state.
            if (!"1".equals(EB_STATE.trim())) {
                hoder.zixun_img_hot.setVisibility(View.GONE);
            } else {
                hoder.zixun_img_hot.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // Caches the three child views of one item_zixun row.
        class ViewHoder {
            public TextView zixun_time;
            public TextView zixun_content;
            public ImageView zixun_img_hot;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun);

        person_title_return = (ImageView) findViewById(R.id.person_title_return);
        person_title_text = (TextView) findViewById(R.id.person_title_text);
        person_money_recordlist = (ListView) findViewById(R.id.person_money_recordlist);
        person_record_errmessage = (TextView) findViewById(R.id.person_record_errmessage);
        person_record_error = (RelativeLayout) findViewById(R.id.person_record_error);
        person_search = (ImageView) findViewById(R.id.person_search);
        person_search.setVisibility(View.GONE);
        // The footer is inflated once and kept, so it can later be removed when no more pages
        // exist. Its progress bar and text stay hidden until a page has loaded.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more1, null);
        more_edit = (TextView) loadMoreView.findViewById(R.id.more_edit);
        progress_morebar = (ProgressBar) loadMoreView
                .findViewById(R.id.progress_morebar);
        progress_morebar.setVisibility(View.GONE);
        more_edit.setVisibility(View.GONE);
        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        person_title_text.setText("商城资讯");
        // The footer makes the list's count one more than the adapter's, which the item click and
        // scroll checks rely on.
        person_money_recordlist.addFooterView(loadMoreView);
        person_money_recordlist.setAdapter(adapter);
        person_money_recordlist.setOnScrollListener(this);
        person_money_recordlist
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 点击脚标时不跳转
                        if (position >= data.size()) {
                            return;
                        }
                        ZiXunInfo info = data.get(position);
                        Intent i = new Intent(ZixunListActivity.this,
                                ZiXunWebViewActivity.class);
                        // The trimmed record ID is passed under the extra key "tid".
                        i.putExtra("tid", info.ID.trim());
                        startActivity(i);
                    }
                });
        // Loads page 1; later pages are only requested from onScrollStateChanged.
        getEB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void getEB() {
        // 网络加载数据
        final HttpUtils http = new HttpUtils();
        //防止乱码
        http.configResponseTextCharset("GBK");
        // Page and size go into the query, e.g. page=2&perPage=20 for the second request.
        String Url = "http://www.shop.example/shopmobile/new/newlist_mobile.jsp?page=" + page + "&perPage="
                + perPage;
        http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // If page 1 fails, the error panel replaces the list and the footer is removed. On
                // a later page only the footer shows the error, and flag 10 lets the next scroll
                // retry the same page.
                if (page == 1) {
                    person_record_error.setVisibility(View.VISIBLE);
                    person_record_errmessage.setText("连接服务失败");
                    person_money_recordlist.removeFooterView(loadMoreView);
                } else {
                    progress_morebar.setVisibility(View.GONE);
                    more_edit.setVisibility(View.VISIBLE);
                    more_edit.setText("连接服务失败");
                    flag = 10;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    Gson gson = new Gson();
                    ZiXunListInfo mZixunListinfo = gson.fromJson(json.trim(), ZiXunListInfo.class);
                    // "0002" is the success state. Any other state shows the server's MESSAGE in
                    // the error panel.
                    if ("0002".equals(mZixunListinfo.STATE.trim())) {
                        ArrayList<ZiXunInfo> list = mZixunListinfo.root;
                        data.addAll(list);
                        //没有数据显示信息
                        if (data.size() == 0) {
                            person_record_error.setVisibility(View.VISIBLE);
                            person_record_errmessage.setText("暂无资讯");
                        } else {
                            // Fewer records in total than one page means page 1 was the only page,
                            // e.g. 12 records. The footer is removed and page is not advanced.
                            if (data.size() < perPage) {
                                //如果只有第一页就隐藏脚标
                                person_money_recordlist.removeFooterView(loadMoreView);
                                ToastUtil.toastshow1(getApplicationContext(), "只有一页记录");
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            // A short or empty later page ends the list. For example, 20 + 5
                            // records leaves a remainder of 5. 20 + 0 leaves a remainder of 0, but
                            // list is empty. Either way the footer goes and no more loads are
                            // offered.
                            if (data.size() % perPage != 0 || list.isEmpty()) {
                                person_money_recordlist.removeFooterView(loadMoreView);
                                adapter.notifyDataSetChanged();
                                ToastUtil.toastshow1(getApplicationContext(), "资讯已经加载完");
                                return;
                            }
                            // A full page arrived. The footer offers "load more", flag 10 allows
                            // the next load, and page advances, e.g. to 3 once 40 records are
                            // held.
                            progress_morebar.setVisibility(View.GONE);
                            more_edit.setVisibility(View.VISIBLE);
                            more_edit.setText("加载更多");
                            adapter.notifyDataSetChanged();
                            flag = 10;
                            page++;
                        }
                    } else {
                        person_record_error.setVisibility(View.VISIBLE);
                        person_record_errmessage
                                .setText(mZixunListinfo.MESSAGE.trim());
                    }
                } catch (Exception e) {

                    // Any parse or null error in the response lands here. As in onFailure, page 1
                    // fills the error panel and later pages only update the footer.
                    if (page == 1) {
                        person_record_error.setVisibility(View.VISIBLE);
                        person_record_errmessage.setText("获取数据失败,请重试");
                    } else {
                        progress_morebar.setVisibility(View.GONE);
                        more_edit.setVisibility(View.VISIBLE);
                        more_edit.setText("加载失败");
                        flag = 10;
                    }
                }
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requires all of these: scrolling has stopped, the footer is the last visible row, the
        // loaded count is a whole number of pages, and page has advanced past 1. For example, with
        // 20 records the footer is at position 20, matching getCount() of 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == adapter.getCount()
                && data.size() %perPage == 0
                && page != 1) {
            // 如果滚动到最后一行
            if (flag == 1 || flag == 2) {
                // A request is already pending, so this idle event is ignored.
                return;
            } else {
                // Without a connection, only a toast shows and flag stays unchanged, so a later
                // scroll can retry.
                if (Utils.ischeckConnection(ZixunListActivity.this)) {
                    // flag is set to 1 before the request, so repeated idle events during the
                    // request do nothing.
                    flag = 1;
                    progress_morebar.setVisibility(View.VISIBLE);
                    more_edit.setVisibility(View.VISIBLE);
                    more_edit.setText("正在加载");
                    getEB();
                } else {
                    Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The last visible row is the first visible index plus the visible count minus one, e.g.
        // 14 + 7 - 1 = 20.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


}
