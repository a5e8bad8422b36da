/*
 * Binds the student-report screen's list, progress bar, text field and clear and search icons from
 * a view tree onto the activity's fields, and unbind clears them again. The one-argument
 * constructor searches the window's decor view, and each lookup throws if the id is absent or the
 * view has another type.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Report_ByExam_Student_ViewBinding implements Unbinder {
  private A_Report_ByExam_Student target;

  public A_Report_ByExam_Student_ViewBinding(A_Report_ByExam_Student target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Report_ByExam_Student_ViewBinding(A_Report_ByExam_Student target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    // The ETname field is filled from the view with id ETvalue, so a layout must keep that id for
    // this field to bind.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETvalue, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Report_ByExam_Student target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.ETname = null;
    target.IVclear = null;
    target.IVsearch = null;
  }
}
