/*
 * Binds the subject-list activity's list view and progress bar by id when it is constructed,
 * searching the window's decor view unless another root view is given. unbind sets both fields
 * back to null and drops the target, so a second unbind call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_SubjectList_ViewBinding implements Unbinder {
  private A_Intermediate_SubjectList target;

  public A_Intermediate_SubjectList_ViewBinding(A_Intermediate_SubjectList target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_SubjectList_ViewBinding(A_Intermediate_SubjectList target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_SubjectList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
