/*
 * Looks up the list view and progress bar of the fee history child screen and stores them in that
 * activity's fields. On unbind it clears those fields, so the binding keeps no view references
 * afterwards.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_FeeList_History_Child_ViewBinding implements Unbinder {
  private A_Intermediate_FeeList_History_Child target;

  public A_Intermediate_FeeList_History_Child_ViewBinding(A_Intermediate_FeeList_History_Child target) {
    // With no root given, lookups start from the activity window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_FeeList_History_Child_ViewBinding(A_Intermediate_FeeList_History_Child target,
      View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_FeeList_History_Child target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
