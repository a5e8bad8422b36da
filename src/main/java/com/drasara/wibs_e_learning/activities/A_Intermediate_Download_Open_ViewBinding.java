/*
 * Finds the download activity's TVupload text view and PBupload progress bar by id and stores them
 * in its fields, then nulls them again on unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Download_Open_ViewBinding implements Unbinder {
  private A_Intermediate_Download_Open target;

  public A_Intermediate_Download_Open_ViewBinding(A_Intermediate_Download_Open target) {
    // Uses the window's decor view as the root when searching for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_Download_Open_ViewBinding(A_Intermediate_Download_Open target, View source) {
    this.target = target;

    target.TVupload = Utils.findRequiredViewAsType(source, R.id.TVupload, "field 'TVupload'", TextView.class);
    target.PBupload = Utils.findRequiredViewAsType(source, R.id.PBupload, "field 'PBupload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Download_Open target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVupload = null;
    target.PBupload = null;
  }
}
