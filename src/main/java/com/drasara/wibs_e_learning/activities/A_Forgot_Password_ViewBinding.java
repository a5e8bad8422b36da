/*
 * Wires the views of the forgot-password layout into the matching fields of an A_Forgot_Password
 * instance, and clears them again. The constructor looks up each view by its layout id under a
 * root view and fails if one is missing or has a different type. unbind drops the link to the
 * activity and nulls every bound field, and it works only once per binding.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Forgot_Password_ViewBinding implements Unbinder {
  private A_Forgot_Password target;

  /**
   * Uses the activity window's decor view as the root, so the activity's content view must already
   * be set when this runs.
   */
  public A_Forgot_Password_ViewBinding(A_Forgot_Password target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Forgot_Password_ViewBinding(A_Forgot_Password target, View source) {
    this.target = target;

    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmobile = Utils.findRequiredViewAsType(source, R.id.TVmobile, "field 'TVmobile'", TextView.class);
    target.ETpassword = Utils.findRequiredViewAsType(source, R.id.ETpassword, "field 'ETpassword'", EditText.class);
    // The field ETrepassword is filled from the view whose id is ETretype; the field name and the
    // layout id differ.
    target.ETrepassword = Utils.findRequiredViewAsType(source, R.id.ETretype, "field 'ETrepassword'", EditText.class);
    target.LLchangepassword = Utils.findRequiredViewAsType(source, R.id.LLchangepassword, "field 'LLchangepassword'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Forgot_Password target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVname = null;
    target.TVmobile = null;
    target.ETpassword = null;
    target.ETrepassword = null;
    target.LLchangepassword = null;
  }
}
