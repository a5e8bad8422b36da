/*
 * Connects each @BindView field of A_Admin_RequestDetails to its view in the inflated layout and
 * clears those links again. The one-argument constructor uses the activity's window decor view as
 * the search root. The two-argument form looks up every id under source with
 * Utils.findRequiredViewAsType, passing a field description for its error message. unbind sets
 * every field and the stored target to null so the views are no longer held, and a second call
 * throws IllegalStateException.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Admin_RequestDetails_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that are already cleared.
   */
  private A_Admin_RequestDetails target;

  public A_Admin_RequestDetails_ViewBinding(A_Admin_RequestDetails target) {
    // The decor view is the root of the whole window, so ids from the layout set by setContentView
    // are found under it.
    this(target, target.getWindow().getDecorView());
  }

  public A_Admin_RequestDetails_ViewBinding(A_Admin_RequestDetails target, View source) {
    this.target = target;

    // Each id must exist under source with the given type; the quoted description names the field
    // in the error raised when a view is missing or of another type.
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmobile = Utils.findRequiredViewAsType(source, R.id.TVmobile, "field 'TVmobile'", TextView.class);
    target.TVmobilecompany = Utils.findRequiredViewAsType(source, R.id.TVmobilecompany, "field 'TVmobilecompany'", TextView.class);
    target.TVcode = Utils.findRequiredViewAsType(source, R.id.TVcode, "field 'TVcode'", TextView.class);
    target.TVaddress = Utils.findRequiredViewAsType(source, R.id.TVaddress, "field 'TVaddress'", TextView.class);
    target.TVemail = Utils.findRequiredViewAsType(source, R.id.TVemail, "field 'TVemail'", TextView.class);
    target.TVwebsite = Utils.findRequiredViewAsType(source, R.id.TVwebsite, "field 'TVwebsite'", TextView.class);
    target.TVdate = Utils.findRequiredViewAsType(source, R.id.TVdate, "field 'TVdate'", TextView.class);
    target.TVrequester = Utils.findRequiredViewAsType(source, R.id.TVrequester, "field 'TVrequester'", TextView.class);
    target.BTNapprove = Utils.findRequiredViewAsType(source, R.id.BTNapprove, "field 'BTNapprove'", Button.class);
    target.BTNreject = Utils.findRequiredViewAsType(source, R.id.BTNreject, "field 'BTNreject'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", RelativeLayout.class);
    target.TVhead = Utils.findRequiredViewAsType(source, R.id.TVhead, "field 'TVhead'", TextView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
    target.LLmobile2 = Utils.findRequiredViewAsType(source, R.id.LLmobile2, "field 'LLmobile2'", LinearLayout.class);
    target.RBbatch = Utils.findRequiredViewAsType(source, R.id.RBbatch, "field 'RBbatch'", RadioButton.class);
    target.RBclass = Utils.findRequiredViewAsType(source, R.id.RBclass, "field 'RBclass'", RadioButton.class);
    target.RGinstitype = Utils.findRequiredViewAsType(source, R.id.RGinstitype, "field 'RGinstitype'", RadioGroup.class);
    target.LLpending = Utils.findRequiredViewAsType(source, R.id.LLpending, "field 'LLpending'", LinearLayout.class);
    target.IVaction = Utils.findRequiredViewAsType(source, R.id.IVaction, "field 'IVaction'", ImageView.class);
    target.TVaction = Utils.findRequiredViewAsType(source, R.id.TVaction, "field 'TVaction'", TextView.class);
    target.LLaction = Utils.findRequiredViewAsType(source, R.id.LLaction, "field 'LLaction'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Admin_RequestDetails target = this.target;
    // Guards against double unbinding, which would otherwise null an activity whose bindings are
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.TVname = null;
    target.TVmobile = null;
    target.TVmobilecompany = null;
    target.TVcode = null;
    target.TVaddress = null;
    target.TVemail = null;
    target.TVwebsite = null;
    target.TVdate = null;
    target.TVrequester = null;
    target.BTNapprove = null;
    target.BTNreject = null;
    target.LLmain = null;
    target.TVhead = null;
    target.LLhead = null;
    target.LLmobile2 = null;
    target.RBbatch = null;
    target.RBclass = null;
    target.RGinstitype = null;
    target.LLpending = null;
    target.IVaction = null;
    target.TVaction = null;
    target.LLaction = null;
  }
}
