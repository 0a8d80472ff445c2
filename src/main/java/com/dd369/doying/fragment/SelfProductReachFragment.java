/*
 * Lists the self-pickup orders fetched for the logged-in operator and lets the operator confirm a
 * pickup by entering a code in a dialog. onCreateView reads the operator id from the "loginInfo"
 * preferences, inflates the layout once, then builds the list, the dialog and starts the fetch.
 * Tapping a row stores its index in checkPosition, and the dialog's confirm button sends that
 * row's order id with the typed code. A STATE of "0002" is treated as success by both requests,
 * and a successful confirmation reloads the whole list.
 */
package com.dd369.doying.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dd369.doying.adapter.IsAffirmProductOkBean;
import com.dd369.doying.adapter.ReachBean;
import com.dd369.doying.adapter.ReachListAdapter;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.dialog.MyAlertInputDialog;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelfProductReachFragment extends Fragment {

    private LayoutInflater mInflater;
    private View contentView;
    private ListView mList;
    private ReachListAdapter mAdapter;
    private List<ReachBean.RootBean> mDatas;
    private EditText editTextNumber;
    /**
     * Index into mDatas of the row tapped last; it is set by the item click and read by the
     * dialog's confirm button.
     */
    private int checkPosition;
    private SharedPreferences sp;
    /**
     * Empty string when no "DUODUO_ID" is stored; it is sent as is in both request URLs.
     */
    private String ddId;
    private MyAlertInputDialog myAlertInputDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in contentView, so a later onCreateView returns the same
        // layout without rereading preferences or refetching.
        if (contentView == null) {

            sp = getActivity().getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
            ddId = sp.getString("DUODUO_ID", "");
            this.mInflater = inflater;
            contentView = mInflater.inflate(R.layout.unreach_fragment, container, false);
            // initView must run before initMdatas, because the fetch callback fills mDatas and
            // calls mAdapter, and both are created there.
            initView();
            initMyInputDialog();
            initMdatas();
        }
        return contentView;
    }

    private void initMyInputDialog() {
        myAlertInputDialog = new MyAlertInputDialog(getContext()).builder()
                .setTitle("自提验证码")
                .setEditTextHint("请输入")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String verify = myAlertInputDialog.getContentEditText().getText().toString();
                        // Only a completely empty input is rejected; the dialog stays open so the
                        // code can be typed.
                        if ("".equals(verify)) {
                            Toast.makeText(getContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //获取选中项的订单号
                        String orderId = mDatas.get(checkPosition).getORDER_ID();
                        affirmProductIsSure(verify, orderId);
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the reply, so after a failure the row must be tapped again.
                        myAlertInputDialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertInputDialog.dismiss();
                    }
                });
    }


    //获取数据
    private void initMdatas() {
        String url = "http://api.shop.example/shopmobile/new/product_zt_mobile.jsp?" +
                "action=getZtOrderListByZtDuoduoId&oper_duoduoId=" + ddId;
        Log.e("lajiwanyi", "initMdatas: " + url);
        OkGo.<ReachBean>get(url).execute(new JsonCommCallback<ReachBean>() {

            @Override
            public void onSuccess(ReachBean reachBean, Call call, Response response) {

                String flag = reachBean.getSTATE();
                if ("0002".equals(flag)) {
                    List<ReachBean.RootBean> foot = reachBean.getRoot();
                    // The list is cleared before the null/empty check, so an empty or missing root
                    // leaves an empty list on screen.
                    mDatas.clear();
                    if (foot == null || foot.size() == 0) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Rows are added into the existing mDatas, the list given to the adapter in
                    // initView, and notifyDataSetChanged then redraws it.
                    for (int i = 0; i < foot.size(); i++) {
                        mDatas.add(foot.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any STATE other than "0002" empties the list instead of keeping the previous
                    // rows.
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }

            // Errors are passed to JsonCommCallback only; mDatas is left as it was.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void initView() {
        mList = (ListView) contentView.findViewById(R.id.list);
        mDatas = new ArrayList<ReachBean.RootBean>();
        mAdapter = new ReachListAdapter(mDatas, getContext());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                checkPosition = position;
                myAlertInputDialog.show();

            }
        });
    }

    //点击确认

    private void affirmProductIsSure(String verifyCode, String orderId) {
        // The URL carries the operator id, the entered code as orderPWD and the order id.
        String url = "http://api.shop.example/shopmobile/new/zt_take_delivery_mobile.jsp?" +
                "action=done" +
                "&oper_duoduoId=" + ddId +
                "&orderPWD=" + verifyCode +
                "&orderId=" + orderId;
        OkGo.<IsAffirmProductOkBean>get(url).execute(new JsonCommCallback<IsAffirmProductOkBean>() {
            @Override
            public void onSuccess(IsAffirmProductOkBean isAffirmProductOkBean, Call call, Response response) {
                String flag = isAffirmProductOkBean.getSTATE();
                if ("0002".equals(flag)) {
                    // The reply can arrive after the fragment has lost its context, so the toast
                    // is shown only while a context exists.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "客户自提成功！", Toast.LENGTH_SHORT).show();
                    }
                    //执行请求刷新UI
                    initMdatas();
                    //关闭dialog
                    myAlertInputDialog.dismiss();

                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "验证失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
