/*
 * Fills CeibaActivity's annotated view fields with views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, while the
 * two-argument form searches any given root. Each lookup is required, so a missing id or a wrong
 * view type fails during binding instead of leaving a null field.
 */
package com.dd369.doying.ceiba.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.doying.R;

public class CeibaActivity_ViewBinding implements Unbinder {
  private CeibaActivity target;

  @UiThread
  public CeibaActivity_ViewBinding(CeibaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CeibaActivity_ViewBinding(CeibaActivity target, View source) {
    this.target = target;

    target.backCeiba = Utils.findRequiredViewAsType(source, R.id.backCeiba, "field 'backCeiba'", RelativeLayout.class);
    target.shareCeiba = Utils.findRequiredViewAsType(source, R.id.shareCeiba, "field 'shareCeiba'", RelativeLayout.class);
    target.ceibaId = Utils.findRequiredViewAsType(source, R.id.ceibaId, "field 'ceibaId'", TextView.class);
    target.ceibaLv = Utils.findRequiredViewAsType(source, R.id.ceibaLv, "field 'ceibaLv'", TextView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.info3 = Utils.findRequiredViewAsType(source, R.id.info3, "field 'info3'", TextView.class);
    target.info4 = Utils.findRequiredViewAsType(source, R.id.info4, "field 'info4'", TextView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", TextView.class);
    target.agreementCheckbox = Utils.findRequiredViewAsType(source, R.id.agreementCheckbox, "field 'agreementCheckbox'", CheckBox.class);
    target.ceibAgreement = Utils.findRequiredViewAsType(source, R.id.ceibAgreement, "field 'ceibAgreement'", TextView.class);
    target.ceibaAgreementView = Utils.findRequiredViewAsType(source, R.id.ceibaAgreementView, "field 'ceibaAgreementView'", LinearLayout.class);
    target.taghead = Utils.findRequiredViewAsType(source, R.id.taghead, "field 'taghead'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CeibaActivity target = this.target;
    // unbind works once: it drops the target first, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the view references so they are not kept after unbinding.
    target.backCeiba = null;
    target.shareCeiba = null;
    target.ceibaId = null;
    target.ceibaLv = null;
    target.info1 = null;
    target.info2 = null;
    target.info3 = null;
    target.info4 = null;
    target.shareButton = null;
    target.agreementCheckbox = null;
    target.ceibAgreement = null;
    target.ceibaAgreementView = null;
    target.taghead = null;
  }
}
