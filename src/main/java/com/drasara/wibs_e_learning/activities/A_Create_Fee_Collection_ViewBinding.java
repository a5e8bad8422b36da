/*
 * Binds eighteen views of the fee collection screen to the matching fields of an
 * A_Create_Fee_Collection object, and later clears them, by implementing butterknife's Unbinder.
 * The constructor looks up each view by resource ID under a source view and assigns it, after
 * which the activity can use those fields. unbind drops the held target and nulls every field, and
 * it may run only once per binding object.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Fee_Collection_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. unbind sets it to null, which lets a repeated unbind
   * be detected.
   */
  private A_Create_Fee_Collection target;

  public A_Create_Fee_Collection_ViewBinding(A_Create_Fee_Collection target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set, as
    // onCreate does with setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Fee_Collection_ViewBinding(A_Create_Fee_Collection target, View source) {
    this.target = target;

    // Each lookup finds the view by ID under source and casts it to the given class. The quoted
    // field name goes into the exception thrown when the view is missing or has another type, so
    // every ID must be in the layout the activity sets.
    target.TVcollected = Utils.findRequiredViewAsType(source, R.id.TVcollected, "field 'TVcollected'", TextView.class);
    target.TVfee = Utils.findRequiredViewAsType(source, R.id.TVfee, "field 'TVfee'", TextView.class);
    target.LLhistory = Utils.findRequiredViewAsType(source, R.id.LLhistory, "field 'LLhistory'", LinearLayout.class);
    target.ETamount = Utils.findRequiredViewAsType(source, R.id.ETamount, "field 'ETamount'", EditText.class);
    target.SPNpay_types = Utils.findRequiredViewAsType(source, R.id.SPNpay_types, "field 'SPNpay_types'", Spinner.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVbalance = Utils.findRequiredViewAsType(source, R.id.TVbalance, "field 'TVbalance'", TextView.class);
    target.ETpaydate = Utils.findRequiredViewAsType(source, R.id.ETpaydate, "field 'ETpaydate'", EditText.class);
    target.RBpart = Utils.findRequiredViewAsType(source, R.id.RBpart, "field 'RBpart'", RadioButton.class);
    target.RBdiscount = Utils.findRequiredViewAsType(source, R.id.RBdiscount, "field 'RBdiscount'", RadioButton.class);
    target.RGpayments = Utils.findRequiredViewAsType(source, R.id.RGpayments, "field 'RGpayments'", RadioGroup.class);
    target.TVdiscount = Utils.findRequiredViewAsType(source, R.id.TVdiscount, "field 'TVdiscount'", TextView.class);
    target.ETnarration = Utils.findRequiredViewAsType(source, R.id.ETnarration, "field 'ETnarration'", EditText.class);
    target.TVcollecteddate = Utils.findRequiredViewAsType(source, R.id.TVcollecteddate, "field 'TVcollecteddate'", TextView.class);
    target.LLdetailed = Utils.findRequiredViewAsType(source, R.id.LLdetailed, "field 'LLdetailed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Create_Fee_Collection target = this.target;
    // Reading and clearing target before touching the fields makes a second unbind throw
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object lives on. Callbacks
    // that run afterwards, such as a late network reply, would see null fields.
    target.TVcollected = null;
    target.TVfee = null;
    target.LLhistory = null;
    target.ETamount = null;
    target.SPNpay_types = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.SVmain = null;
    target.PBload = null;
    target.TVbalance = null;
    target.ETpaydate = null;
    target.RBpart = null;
    target.RBdiscount = null;
    target.RGpayments = null;
    target.TVdiscount = null;
    target.ETnarration = null;
    target.TVcollecteddate = null;
    target.LLdetailed = null;
  }
}
