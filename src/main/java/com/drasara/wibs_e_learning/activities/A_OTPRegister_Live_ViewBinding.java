/*
 * Connects the seven view fields of A_OTPRegister_Live to widgets in its layout and releases them
 * again on unbind. The one-argument constructor searches the activity's window decor view, and
 * each lookup goes through findRequiredViewAsType, whose quoted text names the field.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_OTPRegister_Live_ViewBinding implements Unbinder {
  private A_OTPRegister_Live target;

  /**
   * Uses the whole window as the search root, so the activity's content view must already be set
   * when this runs.
   */
  public A_OTPRegister_Live_ViewBinding(A_OTPRegister_Live target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_OTPRegister_Live_ViewBinding(A_OTPRegister_Live target, View source) {
    this.target = target;

    // The field ETphone is filled from the view whose id is ETmobile, so the field name and the
    // layout id differ here.
    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETmobile, "field 'ETphone'", EditText.class);
    target.LLsend = Utils.findRequiredViewAsType(source, R.id.LLsend, "field 'LLsend'", LinearLayout.class);
    target.LLverify = Utils.findRequiredViewAsType(source, R.id.LLverify, "field 'LLverify'", LinearLayout.class);
    target.LLfirst = Utils.findRequiredViewAsType(source, R.id.LLfirst, "field 'LLfirst'", LinearLayout.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
    target.ETotp = Utils.findRequiredViewAsType(source, R.id.ETotp, "field 'ETotp'", EditText.class);
    target.TVmsgnumber = Utils.findRequiredViewAsType(source, R.id.TVmsgnumber, "field 'TVmsgnumber'", TextView.class);
  }

  @Override
  public void unbind() {
    A_OTPRegister_Live target = this.target;
    // A second unbind call throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ETphone = null;
    target.LLsend = null;
    target.LLverify = null;
    target.LLfirst = null;
    target.LLsecond = null;
    target.ETotp = null;
    target.TVmsgnumber = null;
  }
}
