/*
 * Binds the views of an A_Report_ByStudent_Exam screen by looking up each view id in a source view
 * and storing the typed view in the matching field of the target. The one-argument constructor
 * uses the activity window's decor view as that source. Each lookup is for a required view, so
 * binding fails if an id is absent from the layout. unbind() later sets the same five fields back
 * to null.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Report_ByStudent_Exam_ViewBinding implements Unbinder {
  private A_Report_ByStudent_Exam target;

  public A_Report_ByStudent_Exam_ViewBinding(A_Report_ByStudent_Exam target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Report_ByStudent_Exam_ViewBinding(A_Report_ByStudent_Exam target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.IVpImage = Utils.findRequiredViewAsType(source, R.id.IVp_image, "field 'IVpImage'", ImageView.class);
    target.TVpName = Utils.findRequiredViewAsType(source, R.id.TVp_name, "field 'TVpName'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
  }

  @Override
  public void unbind() {
    A_Report_ByStudent_Exam target = this.target;
    // unbind works only once: the first call nulls this.target, so a second call throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.IVpImage = null;
    target.TVpName = null;
    target.TLaction = null;
  }
}
