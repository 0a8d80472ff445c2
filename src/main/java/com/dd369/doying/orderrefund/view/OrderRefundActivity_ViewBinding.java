/*
 * Connects OrderRefundActivity's view fields to the views in its layout and wires clicks on back
 * and goodInfo to onClick. The one-argument constructor searches the activity's decor view.
 * findRequiredView throws when a view is absent, so every bound view must exist in that layout.
 * unbind clears the fields and listeners and may run only once.
 */
package com.dd369.doying.orderrefund.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doying.R;

public class OrderRefundActivity_ViewBinding implements Unbinder {
  private OrderRefundActivity target;

  /**
   * Kept so that unbind can remove the back button's click listener.
   */
  private View view2131296453;

  /**
   * Kept so that unbind can remove the goodInfo view's click listener.
   */
  private View view2131297329;

  public OrderRefundActivity_ViewBinding(OrderRefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderRefundActivity_ViewBinding(final OrderRefundActivity target, View source) {
    this.target = target;

    View view;
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
    view2131296453 = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.goodPic = Utils.findRequiredViewAsType(source, R.id.goodPic, "field 'goodPic'", ImageView.class);
    target.goodName = Utils.findRequiredViewAsType(source, R.id.goodName, "field 'goodName'", TextView.class);
    target.goodUnitPrice = Utils.findRequiredViewAsType(source, R.id.goodUnitPrice, "field 'goodUnitPrice'", TextView.class);
    target.goodNumber = Utils.findRequiredViewAsType(source, R.id.goodNumber, "field 'goodNumber'", TextView.class);
    target.goodOutOfPocket = Utils.findRequiredViewAsType(source, R.id.goodOutOfPocket, "field 'goodOutOfPocket'", TextView.class);
    target.applyAfterSale = Utils.findRequiredViewAsType(source, R.id.applyAfterSale, "field 'applyAfterSale'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goodInfo, "field 'goodInfo' and method 'onClick'");
    target.goodInfo = Utils.castView(view, R.id.goodInfo, "field 'goodInfo'", RelativeLayout.class);
    view2131297329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderRefundActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mask = null;
    target.back = null;
    target.goodPic = null;
    target.goodName = null;
    target.goodUnitPrice = null;
    target.goodNumber = null;
    target.goodOutOfPocket = null;
    target.applyAfterSale = null;
    target.goodInfo = null;

    // The listeners are removed as well, since they hold target and would otherwise keep the
    // activity reachable from the views.
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    view2131297329.setOnClickListener(null);
    view2131297329 = null;
  }
}
