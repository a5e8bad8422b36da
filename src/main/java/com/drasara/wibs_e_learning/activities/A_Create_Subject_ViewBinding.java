/*
 * Binds the activity's seven view fields to views in a layout by id, checking each view's type,
 * and clears the same fields on unbind. Binding has to happen before the activity uses any of
 * those fields.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Subject_ViewBinding implements Unbinder {
  private A_Create_Subject target;

  public A_Create_Subject_ViewBinding(A_Create_Subject target) {
    // With no root view given, the window's decor view is used, so ids are searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Subject_ViewBinding(A_Create_Subject target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if a view with this id is absent or is not of the
    // expected class, and the quoted field name appears in the message.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LVsubject = Utils.findRequiredViewAsType(source, R.id.LVsubject, "field 'LVsubject'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    A_Create_Subject target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.ETname = null;
    target.ETdesc = null;
    target.BTNsave = null;
    target.LVsubject = null;
    target.PBload = null;
    target.TVlist = null;
    target.SWactive = null;
  }
}
