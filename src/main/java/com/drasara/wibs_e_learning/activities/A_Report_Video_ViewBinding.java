/*
 * Looks up the six report-screen views (three radio buttons, their group, a list and a progress
 * bar) in a root view and stores them in the activity's fields. unbind clears those fields again.
 * Every lookup must find a view of the matching type, and unbind may run only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Report_Video_ViewBinding implements Unbinder {
  private A_Report_Video target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public A_Report_Video_ViewBinding(A_Report_Video target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Report_Video_ViewBinding(A_Report_Video target, View source) {
    this.target = target;

    target.RBall = Utils.findRequiredViewAsType(source, R.id.RBall, "field 'RBall'", RadioButton.class);
    target.RBvideos = Utils.findRequiredViewAsType(source, R.id.RBvideos, "field 'RBvideos'", RadioButton.class);
    target.RBdocuments = Utils.findRequiredViewAsType(source, R.id.RBdocuments, "field 'RBdocuments'", RadioButton.class);
    target.RGview = Utils.findRequiredViewAsType(source, R.id.RGview, "field 'RGview'", RadioGroup.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Report_Video target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RBall = null;
    target.RBvideos = null;
    target.RBdocuments = null;
    target.RGview = null;
    target.LVitems = null;
    target.PBload = null;
  }
}
