/*
 * Uses ButterKnife to bind RefundOnlyOrAllFragment to its two clickable RelativeLayouts. The
 * constructor looks each one up by id, stores it in the fragment field and in a private reference,
 * and sends its clicks through a debouncing listener to the fragment's onClick. unbind undoes all
 * of this and can run only once.
 */
package com.dd369.doying.orderrefund.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doying.R;

public class RefundOnlyOrAllFragment_ViewBinding implements Unbinder {
  private RefundOnlyOrAllFragment target;

  private View boundOnlyRefundMoney;

  private View boundRefundAll;

  public RefundOnlyOrAllFragment_ViewBinding(final RefundOnlyOrAllFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.onlyRefundMoney, "field 'onlyRefundMoney' and method 'onClick'");
    target.onlyRefundMoney = Utils.castView(view, R.id.onlyRefundMoney, "field 'onlyRefundMoney'", RelativeLayout.class);
    boundOnlyRefundMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refundAll, "field 'refundAll' and method 'onClick'");
    target.refundAll = Utils.castView(view, R.id.refundAll, "field 'refundAll'", RelativeLayout.class);
    boundRefundAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RefundOnlyOrAllFragment target = this.target;
    // A second unbind fails here instead of dereferencing the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlyRefundMoney = null;
    target.refundAll = null;

    // Removing the listeners drops the captured target, so views that outlive the fragment do not
    // keep it alive.
    boundOnlyRefundMoney.setOnClickListener(null);
    boundOnlyRefundMoney = null;
    boundRefundAll.setOnClickListener(null);
    boundRefundAll = null;
  }
}
