/*
 * Looks up the batch list, save button, progress bar and counts text by id when constructed. By
 * default it searches the activity window's decor view, and it assigns each view to the matching
 * activity field. unbind releases all four views and forgets the activity. Because the target is
 * dropped, a second unbind throws IllegalStateException instead of silently doing nothing.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Tag_Batch_ViewBinding implements Unbinder {
  private A_Intermediate_Tag_Batch target;

  public A_Intermediate_Tag_Batch_ViewBinding(A_Intermediate_Tag_Batch target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_Tag_Batch_ViewBinding(A_Intermediate_Tag_Batch target, View source) {
    this.target = target;

    target.LVbatch = Utils.findRequiredViewAsType(source, R.id.LVbatch, "field 'LVbatch'", ListView.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVcounts = Utils.findRequiredViewAsType(source, R.id.TVcounts, "field 'TVcounts'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Tag_Batch target = this.target;
    // The null target marks bindings that were already released by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVbatch = null;
    target.BTNsave = null;
    target.PBload = null;
    target.TVcounts = null;
  }
}
