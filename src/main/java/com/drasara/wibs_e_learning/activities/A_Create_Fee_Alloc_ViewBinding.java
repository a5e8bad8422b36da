/*
 * Binds nineteen views of an A_Create_Fee_Alloc screen to the matching fields of that object, and
 * later clears them, by implementing butterknife's Unbinder. The constructor looks up each view by
 * resource ID under a source view and assigns it to its field. unbind drops the held target and
 * nulls every field, and it may run only once per binding object.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Fee_Alloc_ViewBinding implements Unbinder {
  /**
   * Object whose fields receive the views. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private A_Create_Fee_Alloc target;

  public A_Create_Fee_Alloc_ViewBinding(A_Create_Fee_Alloc target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Fee_Alloc_ViewBinding(A_Create_Fee_Alloc target, View source) {
    this.target = target;

    // Each lookup finds the view by ID under source and casts it to the given class. The quoted
    // field name goes into the exception thrown when the view is missing or has another type, so
    // every one of these IDs must exist in the layout that source holds.
    target.TVfee = Utils.findRequiredViewAsType(source, R.id.TVfee, "field 'TVfee'", TextView.class);
    target.TVcollected = Utils.findRequiredViewAsType(source, R.id.TVcollected, "field 'TVcollected'", TextView.class);
    target.LLhistory = Utils.findRequiredViewAsType(source, R.id.LLhistory, "field 'LLhistory'", LinearLayout.class);
    target.ETinitialpayAmt = Utils.findRequiredViewAsType(source, R.id.ETinitialpay_amt, "field 'ETinitialpayAmt'", EditText.class);
    target.ETnextpayAmt = Utils.findRequiredViewAsType(source, R.id.ETnextpay_amt, "field 'ETnextpayAmt'", EditText.class);
    target.ETnextpayDate = Utils.findRequiredViewAsType(source, R.id.ETnextpay_date, "field 'ETnextpayDate'", EditText.class);
    target.SPNperiod = Utils.findRequiredViewAsType(source, R.id.SPNperiod, "field 'SPNperiod'", Spinner.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVbalance = Utils.findRequiredViewAsType(source, R.id.TVbalance, "field 'TVbalance'", TextView.class);
    target.ETinitialpayDate = Utils.findRequiredViewAsType(source, R.id.ETinitialpay_date, "field 'ETinitialpayDate'", EditText.class);
    target.SPNmode = Utils.findRequiredViewAsType(source, R.id.SPNmode, "field 'SPNmode'", Spinner.class);
    target.TVinitial = Utils.findRequiredViewAsType(source, R.id.TVinitial, "field 'TVinitial'", TextView.class);
    target.LLinitial = Utils.findRequiredViewAsType(source, R.id.LLinitial, "field 'LLinitial'", LinearLayout.class);
    target.TVdiscount = Utils.findRequiredViewAsType(source, R.id.TVdiscount, "field 'TVdiscount'", TextView.class);
    target.LLdetialed = Utils.findRequiredViewAsType(source, R.id.LLdetialed, "field 'LLdetialed'", LinearLayout.class);
    target.TVcollecteddate = Utils.findRequiredViewAsType(source, R.id.TVcollecteddate, "field 'TVcollecteddate'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Fee_Alloc target = this.target;
    // Reading and clearing target before touching the fields makes a second unbind throw
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the target object lives on. Any later
    // use of these fields sees null, so the target must not touch them after unbind.
    target.TVfee = null;
    target.TVcollected = null;
    target.LLhistory = null;
    target.ETinitialpayAmt = null;
    target.ETnextpayAmt = null;
    target.ETnextpayDate = null;
    target.SPNperiod = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.SVmain = null;
    target.PBload = null;
    target.TVbalance = null;
    target.ETinitialpayDate = null;
    target.SPNmode = null;
    target.TVinitial = null;
    target.LLinitial = null;
    target.TVdiscount = null;
    target.LLdetialed = null;
    target.TVcollecteddate = null;
  }
}
