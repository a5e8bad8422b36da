/*
 * Binds fifteen views of A_Payment's layout to its fields by id and releases them on unbind. The
 * two-argument constructor looks each view up under the given root and checks its type. A view
 * that is missing from the layout or has a different type fails binding with an exception that
 * quotes the field name. unbind marks itself cleared before nulling the same fields, so a later
 * call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Payment_ViewBinding implements Unbinder {
  private A_Payment target;

  /**
   * The root is the window's decor view, which holds the layout only after setContentView has run.
   */
  public A_Payment_ViewBinding(A_Payment target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Payment_ViewBinding(A_Payment target, View source) {
    this.target = target;

    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETphone, "field 'ETphone'", EditText.class);
    target.ETamount = Utils.findRequiredViewAsType(source, R.id.ETamount, "field 'ETamount'", EditText.class);
    target.BTNpay = Utils.findRequiredViewAsType(source, R.id.BTNpay, "field 'BTNpay'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.TVfeeamount = Utils.findRequiredViewAsType(source, R.id.TVfeeamount, "field 'TVfeeamount'", TextView.class);
    target.TVcollected = Utils.findRequiredViewAsType(source, R.id.TVcollected, "field 'TVcollected'", TextView.class);
    target.TVcollecteddate = Utils.findRequiredViewAsType(source, R.id.TVcollecteddate, "field 'TVcollecteddate'", TextView.class);
    target.TVdiscount = Utils.findRequiredViewAsType(source, R.id.TVdiscount, "field 'TVdiscount'", TextView.class);
    target.TVbalance = Utils.findRequiredViewAsType(source, R.id.TVbalance, "field 'TVbalance'", TextView.class);
    target.LLhistory = Utils.findRequiredViewAsType(source, R.id.LLhistory, "field 'LLhistory'", LinearLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LLdetailed = Utils.findRequiredViewAsType(source, R.id.LLdetailed, "field 'LLdetailed'", LinearLayout.class);
    // The layout id is TVdiscount_label while the field is TVdiscountLabel; renaming either side
    // means changing this line.
    target.TVdiscountLabel = Utils.findRequiredViewAsType(source, R.id.TVdiscount_label, "field 'TVdiscountLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Payment target = this.target;
    // target is nulled before the fields are cleared, which is what lets the check above catch a
    // repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ETphone = null;
    target.ETamount = null;
    target.BTNpay = null;
    target.LLmain = null;
    target.ETname = null;
    target.TVfeeamount = null;
    target.TVcollected = null;
    target.TVcollecteddate = null;
    target.TVdiscount = null;
    target.TVbalance = null;
    target.LLhistory = null;
    target.SVmain = null;
    target.PBload = null;
    target.LLdetailed = null;
    target.TVdiscountLabel = null;
  }
}
