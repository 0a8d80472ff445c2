/*
 * Uses ButterKnife to bind RefundSubmitFragment to its layout. The constructor looks up eight
 * required views by id and stores them in the fragment's fields. Four of them also get debouncing
 * click listeners that all call the fragment's single onClick, which switches on the view id.
 * unbind clears the fields, removes those listeners and refuses a second call.
 */
package com.dd369.doying.orderrefund.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doying.R;

public class RefundSubmitFragment_ViewBinding implements Unbinder {
  private RefundSubmitFragment target;

  private View boundClickGoodState;

  private View boundClickRefundReason;

  private View boundClickSubmitPic;

  private View boundClickOk;

  public RefundSubmitFragment_ViewBinding(final RefundSubmitFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or is not a TextView, so layout errors
    // show up when the view is created.
    target.goodState = Utils.findRequiredViewAsType(source, R.id.goodState, "field 'goodState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clickGoodState, "field 'clickGoodState' and method 'onClick'");
    target.clickGoodState = Utils.castView(view, R.id.clickGoodState, "field 'clickGoodState'", RelativeLayout.class);
    boundClickGoodState = view;
    // The debouncing listener drops rapid repeat clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refundReason = Utils.findRequiredViewAsType(source, R.id.refundReason, "field 'refundReason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clickRefundReason, "field 'clickRefundReason' and method 'onClick'");
    target.clickRefundReason = Utils.castView(view, R.id.clickRefundReason, "field 'clickRefundReason'", RelativeLayout.class);
    boundClickRefundReason = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four are only read or filled by the fragment, so they get no listener.
    target.refundMoney = Utils.findRequiredViewAsType(source, R.id.refundMoney, "field 'refundMoney'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
    target.refundExplain = Utils.findRequiredViewAsType(source, R.id.refundExplain, "field 'refundExplain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clickSubmitPic, "field 'clickSubmitPic' and method 'onClick'");
    target.clickSubmitPic = Utils.castView(view, R.id.clickSubmitPic, "field 'clickSubmitPic'", LinearLayout.class);
    boundClickSubmitPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clickOk, "field 'clickOk' and method 'onClick'");
    target.clickOk = Utils.castView(view, R.id.clickOk, "field 'clickOk'", TextView.class);
    boundClickOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RefundSubmitFragment target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding destroyed views after onDestroyView.
    target.goodState = null;
    target.clickGoodState = null;
    target.refundReason = null;
    target.clickRefundReason = null;
    target.refundMoney = null;
    target.money = null;
    target.freight = null;
    target.refundExplain = null;
    target.clickSubmitPic = null;
    target.clickOk = null;

    // Each listener captured target, so removing it drops that reference from views that may
    // outlive the fragment.
    boundClickGoodState.setOnClickListener(null);
    boundClickGoodState = null;
    boundClickRefundReason.setOnClickListener(null);
    boundClickRefundReason = null;
    boundClickSubmitPic.setOnClickListener(null);
    boundClickSubmitPic = null;
    boundClickOk.setOnClickListener(null);
    boundClickOk = null;
  }
}
