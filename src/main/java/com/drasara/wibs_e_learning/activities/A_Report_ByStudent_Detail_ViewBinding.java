/*
 * Looks up the student-detail screen's list, progress bar, counters, photo, name, toolbar and
 * second layout in a view tree and assigns them to the activity's fields; unbind nulls them all.
 * Each lookup throws when the id is missing or the view has a different type, so the layout must
 * contain all eight ids.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Report_ByStudent_Detail_ViewBinding implements Unbinder {
  private A_Report_ByStudent_Detail target;

  public A_Report_ByStudent_Detail_ViewBinding(A_Report_ByStudent_Detail target) {
    // Uses the window's decor view as the search root, which covers the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public A_Report_ByStudent_Detail_ViewBinding(A_Report_ByStudent_Detail target, View source) {
    this.target = target;

    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVattended = Utils.findRequiredViewAsType(source, R.id.TVattended, "field 'TVattended'", TextView.class);
    target.TVscored = Utils.findRequiredViewAsType(source, R.id.TVscored, "field 'TVscored'", TextView.class);
    // These field names drop the underscore of their ids, so IVpImage comes from IVp_image and
    // TVpName from TVp_name.
    target.IVpImage = Utils.findRequiredViewAsType(source, R.id.IVp_image, "field 'IVpImage'", ImageView.class);
    target.TVpName = Utils.findRequiredViewAsType(source, R.id.TVp_name, "field 'TVpName'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Report_ByStudent_Detail target = this.target;
    // Clearing twice throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVquestions = null;
    target.PBload = null;
    target.TVattended = null;
    target.TVscored = null;
    target.IVpImage = null;
    target.TVpName = null;
    target.TLaction = null;
    target.LLsecond = null;
  }
}
