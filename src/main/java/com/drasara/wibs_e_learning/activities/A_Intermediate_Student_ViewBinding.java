/*
 * Looks up the five views of A_Intermediate_Student by id, stores them in its fields and clears
 * them again on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Student_ViewBinding implements Unbinder {
  private A_Intermediate_Student target;

  @UiThread
  public A_Intermediate_Student_ViewBinding(A_Intermediate_Student target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public A_Intermediate_Student_ViewBinding(A_Intermediate_Student target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the layout lacks that id or holds a view
    // of another type.
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Student target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.ETname = null;
    target.IVclear = null;
    target.IVsearch = null;
  }
}
