package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_PermissionsConfirm_ViewBinding implements Unbinder {
  private A_PermissionsConfirm target;

  /**
   * Binds against the activity's decor view, so the layout must already be set.
   */
  public A_PermissionsConfirm_ViewBinding(A_PermissionsConfirm target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_PermissionsConfirm_ViewBinding(A_PermissionsConfirm target, View source) {
    this.target = target;

    target.CBcheck = Utils.findRequiredViewAsType(source, R.id.CBcheck, "field 'CBcheck'", CheckBox.class);
    target.TVterms = Utils.findRequiredViewAsType(source, R.id.TVterms, "field 'TVterms'", TextView.class);
    target.BTNOK = Utils.findRequiredViewAsType(source, R.id.BTNOK, "field 'BTNOK'", Button.class);
  }

  @Override
  public void unbind() {
    A_PermissionsConfirm target = this.target;
    // unbind works once; a repeated call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CBcheck = null;
    target.TVterms = null;
    target.BTNOK = null;
  }
}
