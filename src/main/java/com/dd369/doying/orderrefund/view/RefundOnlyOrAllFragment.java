/*
 * Clicks on the two options go to the presenter built in onCreate, with this fragment as its view.
 * The presenter answers through onClickOnlyRefundMoney or OnClickAll, and both answers end in
 * showSubmitFragment, so the two choices lead to the same page here. Whatever view setmView holds
 * at that moment is handed on to the new page.
 */
package com.dd369.doying.orderrefund.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dd369.doying.orderrefund.presenter.CRefundOnlyOrAllFragmentPresenter;
import com.example.doying.R;

/**
 * The first refund step: refund the money only, or the goods and the money. Either choice puts the
 * submit page in its place. The fields without an access modifier are filled by the _ViewBinding.
 */
public class RefundOnlyOrAllFragment extends Fragment implements IRefundOnlyOrAllFragmentView {
    RelativeLayout onlyRefundMoney;
    RelativeLayout refundAll;
    private Unbinder bind;
    private CRefundOnlyOrAllFragmentPresenter mPresenter;
    private ISubmitFControllActivity mView;
    private RefundSubmitFragment refundSubmitFragment;

    public void setmView(ISubmitFControllActivity view) {
        this.mView = view;
    }

    public RefundSubmitFragment getRefundSubmitFragment() {
        return refundSubmitFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CRefundOnlyOrAllFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refundonlyorallfragmentlayout, container, false);
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bind is assigned in onCreateView, which runs before onDestroyView for the same view.
        bind.unbind();
    }

    /**
     * Dispatches by view id; any id other than the two option rows is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onlyRefundMoney:
                mPresenter.onClickOnlyMoney();
                break;
            case R.id.refundAll:
                mPresenter.onClickAll();
                break;
        }
    }

    @Override
    public void onClickOnlyRefundMoney() {
        showSubmitFragment();
    }

    @Override
    public void OnClickAll() {
        showSubmitFragment();
    }

    private void showSubmitFragment() {
        // A fresh page on each choice; getRefundSubmitFragment returns the most recent one, or
        // null until a choice is made.
        refundSubmitFragment = new RefundSubmitFragment();
        refundSubmitFragment.setmView(mView);
        // replace takes this fragment out of R.id.controllFragment. commit only schedules the
        // transaction, so the swap happens on a later pass of the main thread.
        getFragmentManager().beginTransaction().replace(R.id.controllFragment, refundSubmitFragment, "submit").commit();
    }
}
