/*
 * Lets a user pick a start and end date and look up their bookings in that range, shown as room,
 * project, beautician and booking time in a list. onCreate fills both date fields with today's
 * date and sets the class-wide date strings. onTouch opens a date dialog for whichever field was
 * touched and rewrites those strings when the user confirms. The search button sends the compact
 * forms of the strings to the server in getSearching, which parses the JSON reply with Gson. On
 * success it replaces rootdate, which MyBaseAdapter reads to build the rows.
 */
package com.dd369.doying.bsj.liren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.domain.QuickDingFangSearchingInfo;
import com.dd369.doying.domain.QuickDingFangSearchingRootInfo;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuickDingFangSearching extends Activity implements OnTouchListener {
    private String ddid;
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;
    @ViewInject(R.id.choose1)
    private EditText choose1;
    @ViewInject(R.id.choose2)
    private EditText choose2;
    /**
     * Builders for the confirmed date text; they are rebuilt on each confirm and passed to the
     * EditText.
     */
    private static StringBuffer sb1;
    private static StringBuffer sb2;
    /**
     * Static, so shared by all instances of this activity. date1 and date2 hold "yyyy-MM-dd" text,
     * and dates1 and dates2 hold the same text with the dashes removed, which is the form sent to
     * the server.
     */
    public static String date1, dates1, date2, dates2;
    @ViewInject(R.id.searchfang_listview)
    private MyListView searchfang_listview;
    @ViewInject(R.id.searching)
    private Button searching;
    /**
     * Backing list for the adapter. It starts empty and is replaced whole, not merged, by each
     * successful query.
     */
    private ArrayList<QuickDingFangSearchingRootInfo> rootdate = new ArrayList<QuickDingFangSearchingRootInfo>();
    private MyBaseAdapter listAdapter = null;
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_quickdingfangsearch);
        // Fills every @ViewInject field from the layout, so it must run after setContentView and
        // before any of those fields is used.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // The id passed in by the caller. It is sent as the duoduoId query parameter and is null
        // if the extra is missing.
        ddid = intent.getStringExtra("duoduoId");
        person_title_text.setText("我的预订查询");
        // -------------数据适配器MyBaseAdapter 将数据显示在listview中-------------//
        listAdapter = new MyBaseAdapter();

        // -------------退出当前页面-------------//
        person_title_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // -------------获取系统当期日期-------------//
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date cu = new Date();
        String cudate = formatter.format(cu);
        choose1.setText(cudate);
        choose2.setText(cudate);
        // Both ends of the range default to today, so a search made without opening a dialog
        // covers a single day.
        date1 = cudate.toString();
        date2 = cudate.toString();
        // Removing the dashes turns a "yyyy-MM-dd" string into the eight-digit "yyyyMMdd" form
        // used for startTime and endTime.
        dates1 = date1.replace("-", "");
        dates2 = date2.replace("-", "");
        /**
		 *  点击编辑框弹出日期选择对话框.
		 */
        choose1.setOnTouchListener(this);
        // Both fields share this activity's onTouch, which tells them apart by view id.
        choose2.setOnTouchListener(this);

        // -------------点击查询操作-------------//
        searching.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the compact dash-free forms as they stand when clicked, so the last
                // confirmed dialog values are used.
                getSearching(dates1, dates2);
            }
        });
    }

    // -------------根据选择的日期，获取不同时间段内的约房预定信息-------------//
    private void getSearching(final String date1, final String date2) {
        // The progress dialog is closed on every path below: failure, a non-success state,
        // success, and a parse exception.
        final ProgressDialog pd = Utils.getPd(this, "正在查询...", ProgressDialog.THEME_HOLO_LIGHT);
        HttpUtils httpUtils = new HttpUtils();
        // The reply text is decoded as GBK to match the GBK-encoded request parameters.
        httpUtils.configResponseTextCharset("GBK");
        // 设置缓存数据为0
        httpUtils.configHttpCacheSize(0);
        RequestParams params = new RequestParams("GBK");
        SharedPreferences sp = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Reads the stored customer id. It falls back to an empty string when no login has been
        // saved, and it is still sent.
        String customerId = sp.getString("CUSTOMER_ID", "");
        params.addQueryStringParameter("action", "mydyb");
        params.addQueryStringParameter("single", "historyRoom");
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("cusname", customerId);
        params.addQueryStringParameter("startTime", date1);
        params.addQueryStringParameter("endTime", date2);
        params.addQueryStringParameter("mobile", "");
        // The request runs asynchronously. The callbacks below are where the UI is updated and the
        // dialog is dismissed.
        httpUtils.send(HttpMethod.POST,
                "http://www.shop.example/mobile/new/dyb_look_mobile.jsp", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        pd.dismiss();
                        ToastUtil.toastshow1(getApplicationContext(), "连接服务异常,点击重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            QuickDingFangSearchingInfo wrapInfo = new Gson()
                                    .fromJson(result,
                                            QuickDingFangSearchingInfo.class);
                            // If STATE or MESSAGE is missing, trim throws here and the catch below
                            // shows the generic error toast.
                            String state = wrapInfo.STATE.trim();
                            String message = wrapInfo.MESSAGE.trim();
                            // Only state "0002" counts as results found. Any other state leaves
                            // the current list untouched and just shows the server's message.
                            if ("0002".equals(state)) {
                                // If the reply has no root array this becomes null, and getCount
                                // then reports zero rows.
                                rootdate = wrapInfo.root;
                                // The adapter is attached on each successful search.
                                // notifyDataSetChanged then makes the list re-read the new
                                // rootdate.
                                searchfang_listview.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();
                                pd.dismiss();
                                ToastUtil.toastshow1(getApplicationContext(), message);
                            } else {
                                pd.dismiss();
                                ToastUtil.toastshow1(getApplicationContext(), message);
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                            ToastUtil.toastshow1(getApplicationContext(), "连接服务异常,点击重试");
                        }
                    }
                });
    }

    // -------------数据适配器MyBaseAdapter 将数据显示在listview中-------------//
    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Checks for null because a successful reply can set rootdate to null.
            return (rootdate == null ? 0 : rootdate.size());
        }

        @Override
        public Object getItem(int position) {
            return rootdate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views. Each view is inflated and looked up only once, and its holder is
            // cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.quickdingfangsearch_item, null);
                holder.s_fangjian = (TextView) convertView
                        .findViewById(R.id.s_fangjian);    // 房间
                holder.s_project = (TextView) convertView
                        .findViewById(R.id.s_project);     // 项目
                holder.s_master = (TextView) convertView
                        .findViewById(R.id.s_master);      // 美容师
                holder.s_date = (TextView) convertView
                        .findViewById(R.id.s_date);        // 预定时间
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuickDingFangSearchingRootInfo quickdingfangsearchinfo = rootdate
                    .get(position);
            // Each trimmed field must be non-null in the reply, or trim throws while the row is
            // drawn. Only room, project, beautician and booking date end up on screen.
            String rn = quickdingfangsearchinfo.RN.trim();
            String bookDate = quickdingfangsearchinfo.BOOK_DATE.trim();
            String projectname = quickdingfangsearchinfo.PROJECTNAME.trim();
            String beautyname = quickdingfangsearchinfo.BEAUTYNAME.trim();
            String contacttel = quickdingfangsearchinfo.CONTACT_TEL.trim();
            String room = quickdingfangsearchinfo.ROOMNAME.trim();
            String state = quickdingfangsearchinfo.STATE.trim();
            String create_date = quickdingfangsearchinfo.CREATE_DATE.trim();
            String LINKMAN = quickdingfangsearchinfo.LINKMAN.trim();
            holder.s_fangjian.setText(room);
            holder.s_project.setText(projectname);
            holder.s_master.setText(beautyname);
            holder.s_date.setText(bookDate);
            return convertView;
        }

        class ViewHolder {
            /**
             * Cached references to the four TextViews of one row.
             */
            public TextView s_fangjian, s_project, s_master, s_date;
        }
    }

    // -------------点击EditText按钮触发的事件-------------//
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both names refer to the same picker, looked up by the same id in the one inflated dialog
        // view.
        final DatePicker datepicker1, datepicker2;
        // Only the initial press opens a dialog. Later events of the same gesture fall through and
        // are still consumed by the return below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            View view = View.inflate(this, R.layout.date_time_dialog1, null);
            datepicker1 = (DatePicker) view.findViewById(R.id.date_picker);
            datepicker2 = (DatePicker) view.findViewById(R.id.date_picker);
            builder1.setView(view);
            builder2.setView(view);
            // java.util.Calendar.getInstance()
            // 使用默认时区和语言环境获得一个日历。
            Calendar cal = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already shown in the field.
            cal.setTimeInMillis(System.currentTimeMillis());
            int year = cal.get(Calendar.YEAR);
            int monthOfYear = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            datepicker1.init(year,monthOfYear,dayOfMonth, null);
            datepicker2.init(year,monthOfYear,dayOfMonth, null);
            // Decides which field the dialog edits, so confirming writes date1 and dates1 here,
            // and date2 and dates2 in the second branch.
            if (v.getId() == R.id.choose1) {
                // 阻止打开软键盘
                int inType1 = choose1.getInputType();
                // While the input type is TYPE_NULL, the forwarded touch focuses the field without
                // raising the soft keyboard. Restoring the type afterwards keeps the field's
                // normal behaviour.
                choose1.setInputType(InputType.TYPE_NULL);
                choose1.onTouchEvent(event);
                // 恢复EditText默认的输入方式
                choose1.setInputType(inType1);
                // 恢复光标定位
                choose1.setSelection(choose1.getText().length());
                builder1.setTitle("请选择日期");
                builder1.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 日期格式
                                sb1 = new StringBuffer();
                                // The picker's month is zero-based, so 1 is added. %02d pads
                                // single digits, so month index 2 becomes "03".
                                sb1.append(String.format("%d-%02d-%02d",
                                        datepicker1.getYear(), datepicker1
                                                .getMonth() + 1, datepicker1
                                                .getDayOfMonth()));
                                date1 = sb1.toString();
                                dates1 = date1.replace("-", "");
                                // 显示所选日期
                                choose1.setText(sb1);
                                // Only the confirm button is set. Dismissing the dialog any other
                                // way leaves the previous dates in place.
                                dialog.cancel();
                            }
                        });
                Dialog dialog = builder1.create();
                dialog.show();
            }
            // Mirrors the start-date branch for the end field and writes only the end-date
            // strings.
            if (v.getId() == R.id.choose2) {
                // 阻止打开软键盘
                int inType2 = choose2.getInputType();
                choose2.setInputType(InputType.TYPE_NULL);
                choose2.onTouchEvent(event);
                // 恢复EditText默认的输入方式
                choose2.setInputType(inType2);
                // 恢复光标定位
                choose2.setSelection(choose2.getText().length());
                builder2.setTitle("请选择日期");
                builder2.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // 日期格式
                                sb2 = new StringBuffer();
                                // Uses the same format as the start date, so both strings strip to
                                // eight digits.
                                sb2.append(String.format("%d-%02d-%02d",
                                        datepicker2.getYear(), datepicker2
                                                .getMonth() + 1, datepicker2
                                                .getDayOfMonth()));
                                date2 = sb2.toString();
                                dates2 = date2.replace("-", "");
                                // 显示所选日期
                                choose2.setText(sb2);
                                dialogInterface.cancel();
                            }
                        });
                Dialog dialog = builder2.create();
                dialog.show();
            }
        }
        // Returning true consumes every touch on both fields. The EditText only sees the
        // ACTION_DOWN events forwarded to it above.
        return true;
    }
}
