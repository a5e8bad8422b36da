/*
 * Connects the LVitems list and PBload progress bar of A_Intermediate_ASSnEX_Student_Report to
 * their fields. Each view is looked up by id and type, and unbind sets those fields back to null.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_ASSnEX_Student_Report_ViewBinding implements Unbinder {
  private A_Intermediate_ASSnEX_Student_Report target;

  public A_Intermediate_ASSnEX_Student_Report_ViewBinding(A_Intermediate_ASSnEX_Student_Report target) {
    // With only the activity given, the views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_ASSnEX_Student_Report_ViewBinding(A_Intermediate_ASSnEX_Student_Report target,
      View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_ASSnEX_Student_Report target = this.target;
    // Target is cleared on the first unbind, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
