/*
 * Binds the list and progress bar of A_Intermediate_OfflineExam by id and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType fails when a view is missing or of another type, so the layout must
 * define LVitems and PBload.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_OfflineExam_ViewBinding implements Unbinder {
  private A_Intermediate_OfflineExam target;

  public A_Intermediate_OfflineExam_ViewBinding(A_Intermediate_OfflineExam target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_OfflineExam_ViewBinding(A_Intermediate_OfflineExam target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_OfflineExam target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
