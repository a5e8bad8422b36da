/*
 * Binds the seven views of an A_Report_Quiz_Ranklist screen by finding each required id in a
 * source view, which is the window's decor view for the one-argument constructor, and assigning
 * the typed view to the activity's field. RLsearch is looked up as a LinearLayout, so the layout
 * must declare that id with that type or binding fails. unbind() nulls the same seven fields.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Report_Quiz_Ranklist_ViewBinding implements Unbinder {
  private A_Report_Quiz_Ranklist target;

  public A_Report_Quiz_Ranklist_ViewBinding(A_Report_Quiz_Ranklist target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Report_Quiz_Ranklist_ViewBinding(A_Report_Quiz_Ranklist target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVsearch = Utils.findRequiredViewAsType(source, R.id.TVsearch, "field 'TVsearch'", TextView.class);
    target.RLsearch = Utils.findRequiredViewAsType(source, R.id.RLsearch, "field 'RLsearch'", LinearLayout.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Report_Quiz_Ranklist target = this.target;
    // Single use: this.target is nulled before the fields, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.TVsearch = null;
    target.RLsearch = null;
    target.ETname = null;
    target.IVclear = null;
    target.IVsearch = null;
  }
}
