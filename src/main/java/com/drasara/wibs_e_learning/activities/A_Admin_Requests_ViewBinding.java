/*
 * Binds the eleven views that A_Admin_Requests uses by looking each one up by id in a root view
 * and storing it in the matching field of the activity. unbind clears all of those fields. The
 * one-argument constructor uses the window's decor view as the root, so it must run after the
 * activity has set its content view. unbind may be called only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Admin_Requests_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind knows which activity to clear. It becomes null after unbind, which marks
   * the binding as spent.
   */
  private A_Admin_Requests target;

  public A_Admin_Requests_ViewBinding(A_Admin_Requests target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Admin_Requests_ViewBinding(A_Admin_Requests target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type. A
    // layout that drops one of these ids therefore fails here, when the binding is built, rather
    // than later.
    target.LLdate = Utils.findRequiredViewAsType(source, R.id.LLdate, "field 'LLdate'", LinearLayout.class);
    target.LLfdate = Utils.findRequiredViewAsType(source, R.id.LLfdate, "field 'LLfdate'", LinearLayout.class);
    target.LLtdate = Utils.findRequiredViewAsType(source, R.id.LLtdate, "field 'LLtdate'", LinearLayout.class);
    // Some field names differ from their ids: TVfdate reads TVfdate1, TVfheader reads TVFheader
    // and LVdetails reads LVrequests. Renaming an id in the layout needs the same change here.
    target.TVfdate = Utils.findRequiredViewAsType(source, R.id.TVfdate1, "field 'TVfdate'", TextView.class);
    target.TVtdate = Utils.findRequiredViewAsType(source, R.id.TVtdate1, "field 'TVtdate'", TextView.class);
    target.TVfheader = Utils.findRequiredViewAsType(source, R.id.TVFheader, "field 'TVfheader'", TextView.class);
    target.TVtheader = Utils.findRequiredViewAsType(source, R.id.TVTheader, "field 'TVtheader'", TextView.class);
    target.LVdetails = Utils.findRequiredViewAsType(source, R.id.LVrequests, "field 'LVdetails'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVresults = Utils.findRequiredViewAsType(source, R.id.TVresults, "field 'TVresults'", TextView.class);
    target.TVlogout = Utils.findRequiredViewAsType(source, R.id.TVlogout, "field 'TVlogout'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled, so any
    // later unbind sees null and throws.
    A_Admin_Requests target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LLdate = null;
    target.LLfdate = null;
    target.LLtdate = null;
    target.TVfdate = null;
    target.TVtdate = null;
    target.TVfheader = null;
    target.TVtheader = null;
    target.LVdetails = null;
    target.PBload = null;
    target.TVresults = null;
    target.TVlogout = null;
  }
}
