/*
 * Binds the four views of A_Admin_VersionUpdate by id into the activity's fields and nulls them on
 * unbind. The one-argument form uses the decor view as the root, so the content view must already
 * be set. A lookup whose id is missing or has the wrong type throws at construction.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Admin_VersionUpdate_ViewBinding implements Unbinder {
  private A_Admin_VersionUpdate target;

  public A_Admin_VersionUpdate_ViewBinding(A_Admin_VersionUpdate target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Admin_VersionUpdate_ViewBinding(A_Admin_VersionUpdate target, View source) {
    this.target = target;

    target.TVversion = Utils.findRequiredViewAsType(source, R.id.TVversion, "field 'TVversion'", TextView.class);
    target.ETversion = Utils.findRequiredViewAsType(source, R.id.ETversion, "field 'ETversion'", EditText.class);
    target.TVupdate = Utils.findRequiredViewAsType(source, R.id.TVupdate, "field 'TVupdate'", TextView.class);
    target.ETcomment = Utils.findRequiredViewAsType(source, R.id.ETcomment, "field 'ETcomment'", EditText.class);
  }

  @Override
  public void unbind() {
    A_Admin_VersionUpdate target = this.target;
    // Makes unbind single-use: target is cleared just below, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVversion = null;
    target.ETversion = null;
    target.TVupdate = null;
    target.ETcomment = null;
  }
}
