/*
 * Fills SelfProductActivity's view fields from a root view, routes the back view's clicks to the
 * activity's onClick, and clears all of this again in unbind. The one-argument constructor uses
 * the window's decor view as that root, so it must run after setContentView.
 */
package com.dd369.doying.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doying.R;

public class SelfProductActivity_ViewBinding implements Unbinder {
  private SelfProductActivity target;

  private View backView;

  @UiThread
  public SelfProductActivity_ViewBinding(SelfProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfProductActivity_ViewBinding(final SelfProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, instead of leaving
    // the field null.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps triggers onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SelfProductActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tabLayout = null;
    target.contentView = null;
    target.viewPager = null;

    // Removes the listener so the back view no longer holds a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
