/*
 * Fragment for choosing one room or table and booking it. It reads its query values from static
 * fields of Dingfang_Activity. On creation it fetches the room list into dingfangdata and shows it
 * through an adapter with one checkbox per row; ticking a row makes that entry the only one in
 * selectdata. The add button checks the network and the stored login, builds dInfo from the
 * selection, confirms, then posts a createRoom request. On success it clears Dingfang_Activity's
 * lists and closes the host activity. The list fetch and the booking post share htpH: lifecycle
 * callbacks cancel it in onStop and onDestroy, and onStart fetches again when a cancelled fetch
 * left the list empty.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.DingFGInfo;
import com.dd369.doying.domain.DingfangInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.showphoto.ImagePagerActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigRoom extends Fragment implements View.OnClickListener {
    private ListView big_listview;
    private String IS_WINDOW = "0", IS_TOILET = "0";
    private ProgressDialog pd;
    private Button addtocart;
    private MyBaseAdapter bigAdapter = null;
    /**
     * Backs the list adapter; only getDataGridView replaces its contents. The object references
     * are shared with selectdata.
     */
    private ArrayList<DingfangInfo> dingfangdata = new ArrayList<DingfangInfo>();
    /**
     * Holds at most one entry, because ticking a row clears it first. contains and remove depend
     * on DingfangInfo's equals.
     */
    private ArrayList<DingfangInfo> selectdata = new ArrayList<DingfangInfo>();
    private TextView big_tishi;
    /**
     * Built from the selection in the add listener, then read by the confirm dialog and by
     * getstate.
     */
    private DingFGInfo dInfo;

    /**
     * Starts from the stored CUSTOMER_ID. The add listener overwrites it with a fresh read before
     * booking, and getstate sends it as customerId.
     */
    private String cid = "";
    private String duoduoId = "";
    private SharedPreferences sp;
    private HttpUtils httpUtils = null;
    /**
     * Handle of the most recent request, either the list fetch or the booking post. The cancel
     * calls in onStop, onDestroy and onClick act only on whichever request started last.
     */
    private HttpHandler<String> htpH;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created at attach time so the adapter already exists when onResume calls
        // notifyDataSetChanged, even if no list has loaded.
        bigAdapter = new MyBaseAdapter();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.big_activity, container, false);
        big_tishi = (TextView) view.findViewById(R.id.big_tishi);
        big_listview = (ListView) view.findViewById(R.id.big_listview);
        addtocart = (Button) view.findViewById(R.id.addtocart);
        addtocart.setOnClickListener(addListener);

        // Both values come from the "loginInfo" preferences file. Missing keys give "" and "0".
        sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        cid = sp.getString("CUSTOMER_ID", "");
        duoduoId = sp.getString("DUODUO_ID", "0");

        // Only the time of day is formatted here; Dingfang_Activity supplies the date. "%20" is a
        // URL-encoded space, so at 14:05:09 bookdate becomes the date, a space, then "14:05:09".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        java.util.Date newtime = new java.util.Date(System.currentTimeMillis());
        String urltime = format.format(newtime);
        // Kept in a field so onStart can repeat the same fetch. roomCapacity is always sent as 3.
        url = "http://www.shop.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList"
                + "&roomCapacity=3&duoduoId="
                + Dingfang_Activity.DUID
                + "&bookdate="
                + Dingfang_Activity.date
                + "%20" + urltime
                + "&busihours="
                + Dingfang_Activity.TIMECHOOSE
                + "&roomType="
                + Dingfang_Activity.FZCHOOSE;

        // Each handler branch in getDataGridView dismisses this dialog, including the exception
        // path.
        pd = Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        pd.show();
        getDataGridView(url);

        return view;
    }

    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Disabled so repeated taps are ignored while the checks run. Every early return
            // enables it again.
            addtocart.setEnabled(false);
            boolean isConnection = Utils.ischeckConnection(getActivity());
            if (!isConnection) {
                Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT).show();
                addtocart.setEnabled(true);
                return;
            }

            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            String shCid = sharedPreferences.getString("CUSTOMER_ID", "");
            String state = sharedPreferences.getString("STATE", "");

            // The user counts as logged in only when CUSTOMER_ID and STATE are both non-empty.
            // Otherwise LoginActivity opens with request code 51 and nothing is booked.
            if (shCid == null || "".equals(shCid) || state == null
                    || "".equals(state)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 51);
                addtocart.setEnabled(true);
                return;
            }
            cid = shCid;

            if (selectdata.size() == 0) {
                Toast.makeText(getActivity(), "请选择房间或者桌子", Toast.LENGTH_SHORT)
                        .show();
                addtocart.setEnabled(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("提示");
                int size = selectdata.size();
                // Each pass overwrites dInfo. Since selectdata holds at most one entry, dInfo ends
                // up as a copy of the one selected room. consume is filled from miniconsume as
                // well.
                for (int i = 0; i < size; i++) {
                    DingfangInfo dfInfo = selectdata.get(i);
                    dInfo = new DingFGInfo();
                    dInfo.id = dfInfo.id;
                    dInfo.duoduoid = dfInfo.duoduoid;
                    dInfo.code = dfInfo.roomcode;
                    dInfo.name = dfInfo.roomname;
                    dInfo.type = dfInfo.roomtype;
                    dInfo.miniconsume = dfInfo.miniconsume;
                    dInfo.capacity = dfInfo.roomcapacity;
                    dInfo.consume = dfInfo.miniconsume;
                    dInfo.status = dfInfo.status;

                }
                builder.setMessage("您定的是" + dInfo.name + ",时间为:"
                        + Dingfang_Activity.date + ",最低消费为:" + dInfo.miniconsume);
                builder.setNegativeButton("取消", null);
                // The button is enabled again before the dialog appears, so cancelling the dialog
                // leaves it usable.
                addtocart.setEnabled(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new progress dialog replaces the field. The getstate handler dismisses
                        // it on every outcome.
                        pd = Utils.getPd(getActivity(), "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
                        pd.show();
                        getstate(dInfo);
                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * Posts the booking as a GBK-encoded form. The reply is parsed with Gson, and STATE "0002"
     * means the room is booked. Any other state is read as the room being taken in the meantime. A
     * missing STATE or a bad reply throws, is caught, and shows the data-error toast.
     */
    private void getstate(final DingFGInfo dInfo) {
        String childUrl = "http://www.shop.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom";
        RequestParams rp = new RequestParams("GBK");
        rp.addBodyParameter("duoduoId", Dingfang_Activity.DUID);
        rp.addBodyParameter("roomId", dInfo.id);
        rp.addBodyParameter("bookdate", Dingfang_Activity.date);
        rp.addBodyParameter("busihours", Dingfang_Activity.TIMECHOOSE);
        rp.addBodyParameter("customerId", cid);

        htpH = NetUtils.postHttp(httpUtils, childUrl, rp, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String ob = (String) msg.obj;
                        try {
                            String trim = ob.trim();
                            Gson gson = new Gson();
                            CheckGoodSubmitInfo gsInfo = gson.fromJson(trim,CheckGoodSubmitInfo.class);
                            String STATE = gsInfo.STATE;
                            STATE = STATE.trim();
                            if ("0002".equals(STATE)) {
                                Toast.makeText(getActivity(), "预定成功 !",Toast.LENGTH_SHORT).show();
                                bigAdapter.notifyDataSetChanged();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle("提示");
                                builder.setMessage("您定的是" + dInfo.name
                                        + ",时间为:" + Dingfang_Activity.date
                                        + ",最低消费为:" + dInfo.miniconsume);
                                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        // Clears the shared lists in Dingfang_Activity before
                                        // closing the host activity, so the booking flow starts
                                        // empty next time.
                                        Dingfang_Activity.timeList.clear();
                                        Dingfang_Activity.fdList.clear();
                                        getActivity().finish();
                                    }
                                });
                                builder.create().show();
                            } else {
                                Toast.makeText(getActivity(), "房间刚被预定!请重新预定 !",Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case NetUtils.FAIL:
                        pd.dismiss();
                        addtocart.setEnabled(true);
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        addtocart.setEnabled(true);
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }, String.class);
    }

    /**
     * Shows the empty-list hint whenever dingfangdata is empty, and hides it otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        bigAdapter.notifyDataSetChanged();
        if (dingfangdata.size() == 0) {
            big_tishi.setVisibility(View.VISIBLE);
        } else {
            big_tishi.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the room list. With STATE "0002", the "root" array replaces dingfangdata. "0003" and
     * "0283" show their own toasts, and any other state only dismisses the dialog. A missing
     * "root" throws, so the catch shows the slow-network toast.
     */
    private void getDataGridView(String url) {

        htpH = NetUtils.getHttp(httpUtils, url, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String ob = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(ob);
                            String STATE = jsonObject.getString("STATE");
                            String trim = STATE.trim();
                            if ("0002".equals(trim)) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("root");
                                // Cleared only after STATE is "0002", so a failed or rejected
                                // fetch keeps the rows already shown.
                                dingfangdata.clear();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    DingfangInfo dingfangInfo = new DingfangInfo();
                                    JSONObject object = jsonArray
                                            .getJSONObject(m);
                                    // optString returns "" for a missing key, so the trim calls in
                                    // getView never get null from an absent field.
                                    dingfangInfo.duoduoid = object
                                            .optString("DUODUO_ID");
                                    dingfangInfo.busihours = object
                                            .optString("BUSI_HOURS");
                                    dingfangInfo.status = object
                                            .optString("STATUS");
                                    dingfangInfo.miniconsume = object
                                            .optString("MINI_CONSUME");
                                    dingfangInfo.roomname = object
                                            .optString("ROOM_NAME");
                                    dingfangInfo.roomcode = object
                                            .optString("ROOM_CODE");
                                    dingfangInfo.remark = object
                                            .optString("REMARK");
                                    dingfangInfo.roomcapacity = object
                                            .optString("ROOM_CAPACITY");
                                    dingfangInfo.id = object.optString("ID");
                                    dingfangInfo.iswindow = object
                                            .optString("IS_WINDOW");
                                    dingfangInfo.istoilet = object
                                            .optString("IS_TOILET");
                                    dingfangInfo.roomtype = object
                                            .optString("ROOM_TYPE");
                                    dingfangInfo.picurl = object
                                            .optString("PIC_URL");
                                    // ROOM_CAPACITY is stored twice. getView shows this copy,
                                    // while the booking copies roomcapacity.
                                    dingfangInfo.ROOM_CAPACITY = object.optString("ROOM_CAPACITY");
                                    dingfangdata.add(dingfangInfo);
                                }
                                if (dingfangdata.size() < 1) {
                                    big_tishi.setVisibility(View.VISIBLE);
                                } else {
                                    big_tishi.setVisibility(View.GONE);
                                    // The adapter is attached only when at least one row arrived.
                                    // If nothing arrives, the list view keeps its earlier adapter,
                                    // if any.
                                    big_listview.setAdapter(bigAdapter);
                                    bigAdapter.notifyDataSetChanged();
                                }
                            } else if ("0003".equals(trim)) {// 没有该房间或者桌子
                                Toast.makeText(getActivity(), "无可选定的房间或桌子!",Toast.LENGTH_SHORT).show();
                            } else if ("0283".equals(trim)) {
                                Toast.makeText(getActivity(), "订房时间已过期!",Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "网络慢,请刷新", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetUtils.FAIL:
                        pd.dismiss();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }, String.class);
    }

    class MyBaseAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return dingfangdata.get(position);
        }

        @Override
        public int getCount() {
            return dingfangdata == null ? 0 : dingfangdata.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated and its views looked up only when no recycled view is
                // given. Recycled rows reuse the ViewHolder stored in the tag.
                convertView = View.inflate(getActivity(),
                        R.layout.fangjian_listview_detail, null);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkBox);
                holder.roomname = (TextView) convertView
                        .findViewById(R.id.roomname);
                holder.popnum = (TextView) convertView
                        .findViewById(R.id.popnum);
                holder.payless = (TextView) convertView
                        .findViewById(R.id.payless);
                holder.remark = (TextView) convertView
                        .findViewById(R.id.remark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DingfangInfo dingfangInfo = dingfangdata.get(position);
            String name = dingfangInfo.roomname.trim();
            String payless = dingfangInfo.miniconsume.trim();
            String window = dingfangInfo.iswindow.trim();
            String toilet = dingfangInfo.istoilet.trim();
            String remarkText = dingfangInfo.remark.trim();
            String remarknum = dingfangInfo.ROOM_CAPACITY;
            holder.roomname.setText(name);
            // Strips every "人" character, so "8人" is shown as "8".
            holder.popnum.setText(remarknum.replace("人", ""));
            holder.payless.setText("￥" + payless);
            if(remarkText!=null){
                holder.remark.setText(remarkText);
            }
            // Tapping the name opens the image pager with the whole list, starting at this row's
            // position.
            holder.roomname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                    intent.putExtra("dfbean", dingfangdata);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            // The old listener is removed first. Otherwise, setting the checked state on a
            // recycled row would fire the listener of the row it last showed.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The ticked state comes from selectdata rather than the view, so it survives row
            // recycling.
            holder.checkBox.setChecked(selectdata.contains(dingfangInfo));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton bn, boolean b) {

                    if (b) {
                        // selectdata holds the same objects that are in dingfangdata. A booking
                        // takes one room, so ticking a room unticks the one ticked before.
                        selectdata.clear();
                        selectdata.add(dingfangInfo);
                        // Redraws every row so the row ticked before now shows as unticked.
                        notifyDataSetChanged();
                    } else {
                        // Unticking removes the entry, leaving nothing selected. The add button
                        // then shows its choose-a-room toast.
                        if (selectdata.contains(dingfangInfo)) {
                            selectdata.remove(dingfangInfo);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView roomname, popnum, payless, remark;
        }
    }

    /**
     * Expects an Integer in the clicked view's tag. It dismisses pd, cancels any pending request,
     * empties the list and tells the adapter its data is invalid.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        pd.dismiss();
        if(htpH!=null&&!htpH.isCancelled()){
            htpH.cancel();
        }
        dingfangdata.clear();
        if(bigAdapter!=null){
            bigAdapter.notifyDataSetInvalidated();
        }
    }

    String url;
    @Override
    public void onStart() {
        super.onStart();
        // On the first start htpH is the fetch begun in onCreateView and is not cancelled, so
        // nothing is fetched twice. The fetch repeats only after a cancel, as in onStop, has left
        // the list empty.
        if (htpH != null && htpH.isCancelled() && dingfangdata.size() == 0) {
            getDataGridView(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels whichever request is pending when the fragment stops; onStart relies on this
        // when it fetches again.
        if(htpH!=null&&!htpH.isCancelled()){
            htpH.cancel();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(htpH!=null&&!htpH.isCancelled()){
            htpH.cancel();
        }
    }
}
