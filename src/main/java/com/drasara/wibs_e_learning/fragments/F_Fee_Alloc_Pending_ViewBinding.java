/*
 * Attaches each view field of F_Fee_Alloc_Pending to a view in the given layout by its resource
 * id, and detaches them all again in unbind. Each lookup checks both that the view exists and that
 * it has the expected class. The field name is passed along as the description used in the error.
 * An instance can unbind only once.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

public class F_Fee_Alloc_Pending_ViewBinding implements Unbinder {
  private F_Fee_Alloc_Pending target;

  public F_Fee_Alloc_Pending_ViewBinding(F_Fee_Alloc_Pending target, View source) {
    this.target = target;

    // Each call throws if the id is absent from source or the view is not of the named class, so a
    // layout missing any of these sixteen ids fails at bind time. Note that ETnextpayAmt and
    // ETnextpayDate map to the ids ETnextpay_amt and ETnextpay_date.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.RBall = Utils.findRequiredViewAsType(source, R.id.RBall, "field 'RBall'", RadioButton.class);
    target.TVcounts = Utils.findRequiredViewAsType(source, R.id.TVcounts, "field 'TVcounts'", TextView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
    target.LLheading = Utils.findRequiredViewAsType(source, R.id.LLheading, "field 'LLheading'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.ETnextpayAmt = Utils.findRequiredViewAsType(source, R.id.ETnextpay_amt, "field 'ETnextpayAmt'", EditText.class);
    target.ETnextpayDate = Utils.findRequiredViewAsType(source, R.id.ETnextpay_date, "field 'ETnextpayDate'", EditText.class);
    target.SPNperiod = Utils.findRequiredViewAsType(source, R.id.SPNperiod, "field 'SPNperiod'", Spinner.class);
    target.LLdetialed = Utils.findRequiredViewAsType(source, R.id.LLdetialed, "field 'LLdetialed'", LinearLayout.class);
    target.LLdrop = Utils.findRequiredViewAsType(source, R.id.LLdrop, "field 'LLdrop'", LinearLayout.class);
    target.LLchid = Utils.findRequiredViewAsType(source, R.id.LLchid, "field 'LLchid'", LinearLayout.class);
    target.IVarrow = Utils.findRequiredViewAsType(source, R.id.IVarrow, "field 'IVarrow'", ImageView.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw "Bindings already cleared." instead of
    // nulling fields twice.
    F_Fee_Alloc_Pending target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views. Any later access to them
    // through the fragment then sees null.
    target.ETname = null;
    target.IVclear = null;
    target.RBall = null;
    target.TVcounts = null;
    target.LLhead = null;
    target.LLheading = null;
    target.LVitems = null;
    target.PBload = null;
    target.ETnextpayAmt = null;
    target.ETnextpayDate = null;
    target.SPNperiod = null;
    target.LLdetialed = null;
    target.LLdrop = null;
    target.LLchid = null;
    target.IVarrow = null;
    target.FABsave = null;
  }
}
