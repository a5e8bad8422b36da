/*
 * Binds the twelve view fields of A_OTPRegister to widgets in the activity's layout and clears
 * them again on unbind. These include the six fields ET1 to ET6 and the timer text. The lookups
 * run in the constructor against the given root view. unbind clears this binding's own target
 * first, so a repeated call is detected.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_OTPRegister_ViewBinding implements Unbinder {
  private A_OTPRegister target;

  public A_OTPRegister_ViewBinding(A_OTPRegister target) {
    // Searches from the window's decor view, so the activity's content view must be in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup must find a view of the stated class under source, and the quoted text names the
   * field when a lookup fails.
   */
  public A_OTPRegister_ViewBinding(A_OTPRegister target, View source) {
    this.target = target;

    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETmobile, "field 'ETphone'", EditText.class);
    target.LLsend = Utils.findRequiredViewAsType(source, R.id.LLverify, "field 'LLsend'", LinearLayout.class);
    target.LLfirst = Utils.findRequiredViewAsType(source, R.id.LLfirst, "field 'LLfirst'", LinearLayout.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
    target.ET1 = Utils.findRequiredViewAsType(source, R.id.ET1, "field 'ET1'", EditText.class);
    target.ET2 = Utils.findRequiredViewAsType(source, R.id.ET2, "field 'ET2'", EditText.class);
    target.ET3 = Utils.findRequiredViewAsType(source, R.id.ET3, "field 'ET3'", EditText.class);
    target.ET4 = Utils.findRequiredViewAsType(source, R.id.ET4, "field 'ET4'", EditText.class);
    target.ET5 = Utils.findRequiredViewAsType(source, R.id.ET5, "field 'ET5'", EditText.class);
    target.ET6 = Utils.findRequiredViewAsType(source, R.id.ET6, "field 'ET6'", EditText.class);
    target.TVmsgnumber = Utils.findRequiredViewAsType(source, R.id.TVmsgnumber, "field 'TVmsgnumber'", TextView.class);
    target.TVtimer = Utils.findRequiredViewAsType(source, R.id.TVtimer, "field 'TVtimer'", TextView.class);
  }

  @Override
  public void unbind() {
    A_OTPRegister target = this.target;
    // Throws on a second call, since the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity no longer refers to the
    // views.
    target.ETphone = null;
    target.LLsend = null;
    target.LLfirst = null;
    target.LLsecond = null;
    target.ET1 = null;
    target.ET2 = null;
    target.ET3 = null;
    target.ET4 = null;
    target.ET5 = null;
    target.ET6 = null;
    target.TVmsgnumber = null;
    target.TVtimer = null;
  }
}
