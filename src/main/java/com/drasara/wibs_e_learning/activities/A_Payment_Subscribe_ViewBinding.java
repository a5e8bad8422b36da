/*
 * Attaches the views of A_Payment_Subscribe's layout to its fields and detaches them again. The
 * constructor finds each required view by id under the source view and casts it to the field's
 * type; unbind clears the same five fields.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.NonScrollGridview;
import com.drasara.wibs_e_learning.R;

public class A_Payment_Subscribe_ViewBinding implements Unbinder {
  private A_Payment_Subscribe target;

  /**
   * Uses the activity's window decor view as the root, so the content view must already be set
   * when this is built.
   */
  public A_Payment_Subscribe_ViewBinding(A_Payment_Subscribe target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Payment_Subscribe_ViewBinding(A_Payment_Subscribe target, View source) {
    this.target = target;

    target.BTNproceed = Utils.findRequiredViewAsType(source, R.id.BTNproceed, "field 'BTNproceed'", Button.class);
    target.IVlogout = Utils.findRequiredViewAsType(source, R.id.IVlogout, "field 'IVlogout'", ImageView.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
    target.TVextend = Utils.findRequiredViewAsType(source, R.id.TVextend, "field 'TVextend'", TextView.class);
    target.GVpayments = Utils.findRequiredViewAsType(source, R.id.GVpayments, "field 'GVpayments'", NonScrollGridview.class);
  }

  @Override
  public void unbind() {
    A_Payment_Subscribe target = this.target;
    // A second unbind throws IllegalStateException because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BTNproceed = null;
    target.IVlogout = null;
    target.IVclose = null;
    target.TVextend = null;
    target.GVpayments = null;
  }
}
