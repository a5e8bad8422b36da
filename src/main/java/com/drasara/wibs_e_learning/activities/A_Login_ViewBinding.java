/*
 * Binds the login button, sign-up link, phone and password fields and forgot-password link by id,
 * from the activity's decor view or from a given root view, into the login activity's fields.
 * unbind nulls all five and forgets the activity. A second unbind call throws
 * IllegalStateException, because the stored target is already null.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Login_ViewBinding implements Unbinder {
  private A_Login target;

  public A_Login_ViewBinding(A_Login target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Login_ViewBinding(A_Login target, View source) {
    this.target = target;

    target.BTNlogin = Utils.findRequiredViewAsType(source, R.id.BTNlogin, "field 'BTNlogin'", Button.class);
    target.TVsignup = Utils.findRequiredViewAsType(source, R.id.TVsignup, "field 'TVsignup'", TextView.class);
    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETphone, "field 'ETphone'", EditText.class);
    target.ETpassword = Utils.findRequiredViewAsType(source, R.id.ETpassword, "field 'ETpassword'", EditText.class);
    target.TVforgot = Utils.findRequiredViewAsType(source, R.id.TVforgot, "field 'TVforgot'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Login target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BTNlogin = null;
    target.TVsignup = null;
    target.ETphone = null;
    target.ETpassword = null;
    target.TVforgot = null;
  }
}
