/*
 * Shows the refund submission form, where the goods state and the refund reason are each picked
 * from a bottom popup list backed by RefundListViewAdapter. Clicks on the form go to
 * CRefundSubmitFragmentPreasenter. The onClickGoodState and onClickRefundReson callbacks load the
 * matching list, show the popup and set its title. onItemClick writes the chosen text back into
 * the form and closes the popup. While the popup is open, the host set through setmView is told to
 * show a mask, and the mask is removed on dismiss.
 */
package com.dd369.doying.orderrefund.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dd369.doying.orderrefund.presenter.CRefundSubmitFragmentPreasenter;
import com.dd369.doying.utils.AnimationUtils;
import com.example.doying.R;

public class RefundSubmitFragment extends Fragment implements IRefundSubmitFragmentView, AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * These fields are package-visible so the ButterKnife binding can fill them. They are null
     * again after onDestroyView.
     */
    TextView goodState;
    RelativeLayout clickGoodState;
    TextView refundReason;
    RelativeLayout clickRefundReason;
    TextView refundMoney;
    TextView money;
    TextView freight;
    EditText refundExplain;
    LinearLayout clickSubmitPic;
    TextView clickOk;
    private Unbinder bind;
    private TextView title;
    private ListView list;
    private View close;
    private PopupWindow mPopupwindow;
    private RefundListViewAdapter mAdapter;
    private CRefundSubmitFragmentPreasenter mPresenter;
    private ISubmitFControllActivity mView;

    /**
     * Must be set before the popup is shown or dismissed, because showPopupwindow and onDismiss
     * call mView without a null check.
     */
    public void setmView(ISubmitFControllActivity view) {
        this.mView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before onCreateView, so it exists before any bound click can
        // reach onClick.
        mPresenter = new CRefundSubmitFragmentPreasenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submitfragmnetlayout, container, false);
        //绑定butterknife
        bind = ButterKnife.bind(this, view);
        // A new popup and adapter are built each time the view is created, after binding, so they
        // always match the current view.
        initPopupwindow();

        return view;
    }

    /**
     * 初始化pupupwindow
     */
    private void initPopupwindow() {
        mPopupwindow = new PopupWindow(getContext());
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.refundpopupwindow, null);
        title = view1.findViewById(R.id.title);
        list = view1.findViewById(R.id.list);
        mAdapter = new RefundListViewAdapter(getContext());
        list.setAdapter(mAdapter);
        close = view1.findViewById(R.id.close);
        mPopupwindow.setContentView(view1);
        // -2 and -1 are the WRAP_CONTENT and MATCH_PARENT values: the popup is full width and as
        // tall as its list.
        mPopupwindow.setHeight(-2);
        mPopupwindow.setWidth(-1);
        // A background drawable is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwindow.setOnDismissListener(this);
        mPopupwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mPopupwindow.setOutsideTouchable(true);

        //设置点击事件
        list.setOnItemClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }


    @Override
    public void onClick(View v) {
        // The four bound form views and the popup's close button all share this listener, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.clickGoodState:
                //点击货物状态
                mPresenter.onClickGoodState();
                break;
            case R.id.clickRefundReason:
                //点击退款原因
                mPresenter.onClickRefundReason();
                break;

            case R.id.clickSubmitPic:
                //点击提交说明和图片
                mPresenter.onClickSubmit();
                break;
            case R.id.clickOk:
                //点击确认按钮
                mPresenter.onClickOk();
                break;
            case R.id.close:
                mPopupwindow.dismiss();
                break;
        }
    }

    @Override
    public void onClickSubmit() {

    }

    @Override
    public void onClickGoodState() {
        //点击货物状态事件
        initListView(1, -1);
        showPopupwindow();
        title.setText("货物状态");
    }


    /**
     * 初始化listview的ListAdapter
     *
     * @param type 数据类型 1：货物状态，2：退款原因
     */
    private void initListView(int type, int orderLists) {

        mAdapter.setData(type, orderLists);

    }

    private void showPopupwindow() {
        // Anchored to the fragment's root view, so this requires the view to exist.
        mPopupwindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        // The list was refreshed while the popup was closed, so it is laid out again for its rows.
        list.requestLayout();
        // Fades the confirm button from fully visible to invisible over 200 while the popup covers
        // the bottom; showClickOk plays the reverse.
        AlphaAnimation alpha = AnimationUtils.getAlphaAnimation(1, 0, 200);
        clickOk.startAnimation(alpha);
        mView.openMask(true);
    }

    @Override
    public void onClickOk() {

    }

    @Override
    public void onClickRefundReson() {
        //点击退款原因事件
        if (goodState.getText().toString().equals("请选择")) {
            Toast.makeText(getContext(), "请先选择货物状态！", Toast.LENGTH_SHORT).show();
            return;
        }

        String s = goodState.getText().toString();
        boolean reason = "请选择".equals(refundReason.getText().toString());
        // i becomes 1 or 2 only while the reason is still the placeholder. For example, with
        // "已收到货" and a reason already chosen, i stays -1 and that value is passed to the adapter.
        int i = -1;
        if ("未收到货".equals(s) && reason) {
            //显示未收到的退款原因
            i = 1;
        } else if ("已收到货".equals(s) && reason) {
            //显示已收到的退款原因
            i = 2;
        }
        Log.e("nmsl", "onClickRefundReson: " + i);
        initListView(2, i);
        showPopupwindow();
        title.setText("退款原因");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = mAdapter.getType();
        String itemStr = mAdapter.getItemStr(type, position);
        switch (type) {
            case 1:
                goodState.setText(itemStr);
                // A new goods state resets the reason, since the reason list depends on it.
                refundReason.setText("请选择");
                break;
            case 2:
                refundReason.setText(itemStr);
                break;
        }
        //隐藏pop
        mPopupwindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismiss (close button, item pick, outside touch or hidePopupwindow), so
        // the mask is always cleared.
        mView.openMask(false);
    }

    public void showClickOk() {
        AlphaAnimation alpha = AnimationUtils.getAlphaAnimation(0, 1, 200);
        clickOk.startAnimation(alpha);
    }

    /**
     * These let the host close or query the popup, for example before it handles its own
     * navigation.
     */
    public void hidePopupwindow() {
        mPopupwindow.dismiss();
    }

    public boolean popupIsShowing() {
        return mPopupwindow.isShowing();
    }
}
