/*
 * Lists items waiting to be received at a pickup point and lets the operator confirm receipt by
 * entering the quantity actually received. onCreateView reads the operator id from the "loginInfo"
 * preferences, inflates the layout, builds the list and the dialog, then fetches the rows. Tapping
 * a row stores its index and its prepared quantity (mNumber), which becomes the highest quantity
 * the dialog accepts. The confirm button checks the input against that limit, then sends the
 * product, shop and address ids of the stored row. A "0002" STATE closes the dialog and reloads
 * the list; any other STATE keeps the dialog open for another try.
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
import com.dd369.doying.adapter.SelfProductListAdapter;
import com.dd369.doying.adapter.SelfProductListDataBean;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.dialog.MyAlertInputDialog;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelfProductUnReachFragment extends Fragment {

    private LayoutInflater mInflater;
    private View contentView;

    private View cancel;
    private View sure;

    //列表相关
    private ListView mList;
    private SelfProductListAdapter mAdapter;
    private List<SelfProductListDataBean.RootBean> mDatas;
    private EditText editTextNumber;
    /**
     * Index into mDatas of the row tapped last, read again when the dialog's confirm button is
     * pressed.
     */
    private int checkPosition;
    private SharedPreferences sp;
    private String ddId;

    /**
     * Upper limit for the entered quantity, taken from the tapped row's PREPARE_NUM, or 0 when
     * that field is null or empty.
     */
    private int mNumber;

    private MyAlertInputDialog myAlertInputDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, so each new view is inflated again and the list is
        // refetched.
        sp = getActivity().getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        ddId = sp.getString("DUODUO_ID", "");
        this.mInflater = inflater;
        contentView = mInflater.inflate(R.layout.unreach_fragment, container, false);
        // initView creates mDatas and mAdapter, which the initMdatas callback needs, so it must
        // run first.
        initView();
        initMyInputDialog();
        initMdatas();
        return contentView;
    }

    private void initMyInputDialog() {
        myAlertInputDialog = new MyAlertInputDialog(getContext()).builder()
                .setTitle("实际收到货数量")
                .setEditTextHint("")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = myAlertInputDialog.getContentEditText().getText().toString();
                        // Each check shows a toast and returns at the first failure, leaving the
                        // dialog open with the text as typed.
                        if ("".equals(number)) {
                            Toast.makeText(getContext(), "请输入收到货的实际数量！", Toast.LENGTH_SHORT).show();
                            return;
                        }else if ("0".equals(number)){
                            Toast.makeText(getContext(), "实际数量不能输入 0 ！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: with PREPARE_NUM "5", an input of "6" is rejected and "5"
                        // passes; when mNumber is 0 every positive input is rejected.
                        if (Integer.valueOf(number) > mNumber) {
                            Toast.makeText(getContext(), "实际数量不能大于列表显示数量！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //在确认对话框点击确认时，从对象取值
                        SelfProductListDataBean.RootBean rootBean = mDatas.get(checkPosition);
                        String productId = rootBean.getPRODUCT_ID();
                        String shopduoduoId =rootBean.getSHOP_DUODUO_ID();
                        String ztAddrId =    rootBean.getZT_ADDR_ID();
                        // The dialog is not dismissed here; it closes only when the request
                        // reports success.
                        affirmProductIsSure(number,productId,shopduoduoId,ztAddrId);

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
        String url = "http://api.shop.example/shopmobile/new/zt_take_delivery_mobile.jsp?action=gettakelist&duoduoId=" + ddId;
        Log.e("1", "initMdatas: " + url);
        OkGo.<SelfProductListDataBean>get(url).execute(new JsonCommCallback<SelfProductListDataBean>() {

            @Override
            public void onSuccess(SelfProductListDataBean reachBean, Call call, Response response) {

                String flag = reachBean.getSTATE();
                // Any STATE other than "0002" clears the list rather than keeping the old rows.
                if ("0002".equals(flag)) {
                    List<SelfProductListDataBean.RootBean> foot = reachBean.getRoot();
                    // Cleared before the null/empty check, so a missing or empty root shows an
                    // empty list.
                    mDatas.clear();
                    if (foot == null || foot.size() == 0) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < foot.size(); i++) {
                        SelfProductListDataBean.RootBean rootBean = foot.get(i);
                        mDatas.add(rootBean);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors are handed to JsonCommCallback only; the list is left unchanged.
                super.onError(call, response, e);
            }
        });
    }

    private void initView() {
        mList = (ListView) contentView.findViewById(R.id.list);
        mDatas = new ArrayList<SelfProductListDataBean.RootBean>();
        mAdapter = new SelfProductListAdapter(mDatas, getContext());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                checkPosition = position;
                //备货数量作为可输入的最大值
                String prepareNum = mDatas.get(position).getPREPARE_NUM();
                // Reset before parsing, so a row without PREPARE_NUM does not inherit the previous
                // row's limit.
                mNumber = 0;
                if (prepareNum != null && !prepareNum.isEmpty()) {
                    mNumber = Integer.valueOf(prepareNum);
                }
                myAlertInputDialog.show();
                // Clearing the text and setting the hint after show means each row starts with an
                // empty field and a hint naming its own limit, e.g. "最大不得超过5!".
                myAlertInputDialog.clearEditText();
                myAlertInputDialog.setEditTextHint("最大不得超过" + mNumber + "!");
                Log.e("2", "onItemClick: ");
            }
        });
    }

    private void affirmProductIsSure(String takeNum, String productId, String shopDuoduoId, String ztAddrId) {
        // takeNum is sent as the typed string, not the parsed integer, together with the ids read
        // from the tapped row.
        String url =
                "http://api.shop.example/shopmobile/new/zt_take_delivery_mobile.jsp?action=done" +
                        "&duoduoId=" + ddId +
                        "&takeNum=" + takeNum +
                        "&productId=" + productId +
                        "&shopduoduoId=" + shopDuoduoId +
                        "&ztAddrId=" + ztAddrId;
        Log.e("确认收货", "affirmProductIsSure: " + url);
        OkGo.<IsAffirmProductOkBean>get(url).execute(new JsonCommCallback<IsAffirmProductOkBean>() {

            @Override
            public void onSuccess(IsAffirmProductOkBean isAffirmOK, Call call, Response response) {

                String flag = isAffirmOK.getSTATE();
                if ("0002".equals(flag)) {
                    // The reply can arrive after the fragment has lost its context, so toasts are
                    // shown only while one exists.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "收货成功！", Toast.LENGTH_SHORT).show();
                    }
                    myAlertInputDialog.dismiss();
                    //在成功时要刷新列表
                    initMdatas();
                } else {
                    // On failure the dialog stays open with the entered quantity, so it can be
                    // corrected and sent again.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "收货失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
