/*
 * Hosts the refund flow: the ordered product sits at the top and a choice page (tag "ooa") sits
 * below, and that page can hold the submit page and its popup. onCreate binds the views, then lets
 * COrderRefundPresenter fill in the product and either add the choice page or reattach a restored
 * one. The on-screen back button and the back key first close the submit popup if it is showing.
 * Only when no popup is showing does the button close the screen. openMask fades the mask in, or
 * fades it out, hides it and then calls the submit page's showClickOk.
 */
package com.dd369.doying.orderrefund.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.dd369.doying.orderrefund.presenter.COrderRefundPresenter;
import com.dd369.doying.utils.AnimationUtils;
import com.dd369.doying.utils.MyGlide;
import com.example.doying.R;

public class OrderRefundActivity extends AppCompatActivity implements IOrderRefundView, ISubmitFControllActivity, Animation.AnimationListener {

    TextView applyAfterSale;
    TextView goodNumber;
    TextView goodOutOfPocket;
    TextView goodUnitPrice;
    TextView goodName;
    ImageView goodPic;
    View mask;

    ImageButton back;
    private COrderRefundPresenter mCorderRefundPresenter;
    private RefundOnlyOrAllFragment refundOnlyOrAllFragment;
    RelativeLayout goodInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);
        // Fills the view fields through OrderRefundActivity_ViewBinding. It must come before any
        // use of those fields, the next line included.
        ButterKnife.bind(this);
        applyAfterSale.setVisibility(View.GONE);
        mCorderRefundPresenter = new COrderRefundPresenter(this);
        // Needs the views to be bound, since the presenter may call bindGoodInfo straight away.
        mCorderRefundPresenter.initData(getIntent());
        // After a restart the fragment manager brings the choice page back by itself, so it is
        // looked up by tag rather than added a second time. On a first start savedInstanceState is
        // null and nothing is looked up.
        refundOnlyOrAllFragment = savedInstanceState == null ? null : (RefundOnlyOrAllFragment) getSupportFragmentManager().findFragmentByTag("ooa");
        Fragment refundSubmitFragment = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentByTag("submit");
        if (refundSubmitFragment != null) {
            // A restored submit page has lost its link to this screen, so the flow starts again at the choice page.
            getSupportFragmentManager().beginTransaction().remove(refundSubmitFragment).commit();
        }
        if (refundOnlyOrAllFragment == null) {
            mCorderRefundPresenter.initDefaultFragment();
        } else {
            // The restored page gets this activity through setmView, just as initDefaultFragment
            // gives it to a new page.
            refundOnlyOrAllFragment.setmView(this);
        }
    }


    /**
     * ButterKnife binds this to both back and goodInfo. Only back does anything; a tap on goodInfo
     * matches no case.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                mCorderRefundPresenter.onClickBack();
                break;
        }
    }

    @Override
    public void onClickBack() {
        // With no choice page or no submit page there can be no popup, so back closes the screen.
        boolean submitPopupShow = false;
        if (refundOnlyOrAllFragment != null && refundOnlyOrAllFragment.getRefundSubmitFragment() != null) {
            submitPopupShow = refundOnlyOrAllFragment.getRefundSubmitFragment().popupIsShowing();
        }
        if (submitPopupShow) {
            Log.e("nmsl", "1: ");
            refundOnlyOrAllFragment.getRefundSubmitFragment().hidePopupwindow();
        } else {
            finish();
        }
    }

    @Override
    public void bindGoodInfo(String imagUrl, String goodName, String goodUnitPrice, String goodNumber, String goodOutOfPocket) {
        MyGlide.toShowing(this, imagUrl, this.goodPic, Priority.NORMAL);
        this.goodName.setText(goodName);
        this.goodUnitPrice.setText(getResources().getString(R.string.good_unit_price) + goodUnitPrice);
        this.goodNumber.setText(getResources().getString(R.string.good_number) + goodNumber);
        this.goodOutOfPocket.setText(getResources().getString(R.string.good_outofpocket) + goodOutOfPocket);
    }

    @Override
    public void initDefaultFragment() {
        refundOnlyOrAllFragment = new RefundOnlyOrAllFragment();
        refundOnlyOrAllFragment.setmView(this);
        // Added under the tag "ooa" so that onCreate can find it after a restore. The commit runs
        // later, so the page is not yet attached when this returns.
        getSupportFragmentManager().beginTransaction().add(R.id.controllFragment, refundOnlyOrAllFragment, "ooa").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean submitPopupShow = false;
        if (refundOnlyOrAllFragment != null && refundOnlyOrAllFragment.getRefundSubmitFragment() != null) {
            submitPopupShow = refundOnlyOrAllFragment.getRefundSubmitFragment().popupIsShowing();
        }
        // The back key is consumed only while the popup shows. Every other key, and back with no
        // popup, goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && submitPopupShow) {
            Log.e("nmsl", "1: ");
            refundOnlyOrAllFragment.getRefundSubmitFragment().hidePopupwindow();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves the screen, for example with the home key, hidePopupwindow is
        // called without the showing check that back uses.
        if (refundOnlyOrAllFragment != null && refundOnlyOrAllFragment.getRefundSubmitFragment() != null)
            refundOnlyOrAllFragment.getRefundSubmitFragment().hidePopupwindow();
    }

    @Override
    public void openMask(boolean isOpen) {
        if (isOpen) {
            // The mask is made visible before its fade-in starts, otherwise the animation would
            // not be seen.
            mask.setVisibility(View.VISIBLE);
            AlphaAnimation mask_in = AnimationUtils.getAlphaAnimation(0f, 1f, 400);
            mask.startAnimation(mask_in);
        } else {
            AlphaAnimation mask_out = AnimationUtils.getAlphaAnimation(1f, 0f, 400);
            // Only the fade-out gets this activity as its listener. The mask is hidden only once
            // that fade has ended.
            mask_out.setAnimationListener(this);
            mask.startAnimation(mask_out);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Requires refundOnlyOrAllFragment and its submit page to be present when a fade-out ends.
        mask.setVisibility(View.GONE);
        refundOnlyOrAllFragment.getRefundSubmitFragment().showClickOk();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
