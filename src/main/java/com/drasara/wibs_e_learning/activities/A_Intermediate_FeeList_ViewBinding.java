/*
 * Binds the fee list activity's list view and progress bar fields to views found under a root
 * view, and resets both fields to null on unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_FeeList_ViewBinding implements Unbinder {
  private A_Intermediate_FeeList target;

  public A_Intermediate_FeeList_ViewBinding(A_Intermediate_FeeList target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_FeeList_ViewBinding(A_Intermediate_FeeList target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with this id or the view is not of the
    // requested class, so a layout change breaks construction at once.
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_FeeList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
