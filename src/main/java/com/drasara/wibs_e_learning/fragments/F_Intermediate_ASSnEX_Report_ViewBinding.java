/*
 * Generated ButterKnife binding for F_Intermediate_ASSnEX_Report: it assigns the required list
 * view and progress bar from the root view, and unbind clears them and the target.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class F_Intermediate_ASSnEX_Report_ViewBinding implements Unbinder {
  private F_Intermediate_ASSnEX_Report target;

  public F_Intermediate_ASSnEX_Report_ViewBinding(F_Intermediate_ASSnEX_Report target,
      View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    F_Intermediate_ASSnEX_Report target = this.target;
    // Throws if unbind is called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
