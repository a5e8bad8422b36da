/*
 * Fills A_Receipt's twelve view fields from a layout root and clears them again. The two-argument
 * constructor resolves each id in the given view and casts it to the declared widget type. The
 * one-argument form searches the activity window's decor view, so the receipt layout must already
 * be set. unbind nulls every field so the activity stops holding its views, and it throws on a
 * second call because the stored target is already gone.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Receipt_ViewBinding implements Unbinder {
  private A_Receipt target;

  public A_Receipt_ViewBinding(A_Receipt target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Receipt_ViewBinding(A_Receipt target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or the view is not of the
    // requested class. Binding cannot leave a field silently null.
    target.IVback = Utils.findRequiredViewAsType(source, R.id.IVback, "field 'IVback'", ImageView.class);
    target.TVtime = Utils.findRequiredViewAsType(source, R.id.TVtime, "field 'TVtime'", TextView.class);
    target.TVpaymentID = Utils.findRequiredViewAsType(source, R.id.TVpaymentID, "field 'TVpaymentID'", TextView.class);
    target.TVcopy = Utils.findRequiredViewAsType(source, R.id.TVcopy, "field 'TVcopy'", TextView.class);
    target.TVinstitution = Utils.findRequiredViewAsType(source, R.id.TVinstitution, "field 'TVinstitution'", TextView.class);
    target.TVamount = Utils.findRequiredViewAsType(source, R.id.TVamount, "field 'TVamount'", TextView.class);
    target.LLdiscount = Utils.findRequiredViewAsType(source, R.id.LLdiscount, "field 'LLdiscount'", LinearLayout.class);
    target.TVfeename = Utils.findRequiredViewAsType(source, R.id.TVfeename, "field 'TVfeename'", TextView.class);
    target.TVstudent = Utils.findRequiredViewAsType(source, R.id.TVstudent, "field 'TVstudent'", TextView.class);
    target.TVphone = Utils.findRequiredViewAsType(source, R.id.TVphone, "field 'TVphone'", TextView.class);
    target.TVmainDate = Utils.findRequiredViewAsType(source, R.id.TVmainDate, "field 'TVmainDate'", TextView.class);
    target.TVreciept = Utils.findRequiredViewAsType(source, R.id.TVreciept, "field 'TVreciept'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Receipt target = this.target;
    // Guards against a double unbind. Only the first call finds a target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVback = null;
    target.TVtime = null;
    target.TVpaymentID = null;
    target.TVcopy = null;
    target.TVinstitution = null;
    target.TVamount = null;
    target.LLdiscount = null;
    target.TVfeename = null;
    target.TVstudent = null;
    target.TVphone = null;
    target.TVmainDate = null;
    target.TVreciept = null;
  }
}
