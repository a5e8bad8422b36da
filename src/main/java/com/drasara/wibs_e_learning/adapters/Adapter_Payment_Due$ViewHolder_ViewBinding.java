/*
 * Connects the five TextView fields of an Adapter_Payment_Due.ViewHolder to views inside one
 * inflated payment-due row, and disconnects them again. The constructor finds each view by id when
 * the holder is built, and unbind reverses that once.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Payment_Due$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Payment_Due.ViewHolder target;

  public Adapter_Payment_Due$ViewHolder_ViewBinding(Adapter_Payment_Due.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from source or the view is not a TextView, and
    // the error quotes the field name given here.
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVfeeAmt = Utils.findRequiredViewAsType(source, R.id.TVfee_amt, "field 'TVfeeAmt'", TextView.class);
    target.TVnarration = Utils.findRequiredViewAsType(source, R.id.TVnarration, "field 'TVnarration'", TextView.class);
    target.TVpayAmt = Utils.findRequiredViewAsType(source, R.id.TVpay_amt, "field 'TVpayAmt'", TextView.class);
    target.TVpaynow = Utils.findRequiredViewAsType(source, R.id.TVpaynow, "field 'TVpaynow'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_Payment_Due.ViewHolder target = this.target;
    // The first unbind clears target, so a second call ends here with an exception instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVname = null;
    target.TVfeeAmt = null;
    target.TVnarration = null;
    target.TVpayAmt = null;
    target.TVpaynow = null;
  }
}
