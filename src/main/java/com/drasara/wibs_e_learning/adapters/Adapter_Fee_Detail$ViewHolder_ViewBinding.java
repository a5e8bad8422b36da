/*
 * Fills the seven view fields of an Adapter_Fee_Detail.ViewHolder from a fee-detail row and clears
 * them on unbind. The holder's ButterKnife.bind call lands in the constructor here, which finds
 * each view in source by id and casts it to the declared type. Unbind may run only once per
 * binding object.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Fee_Detail$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Fee_Detail.ViewHolder target;

  /**
   * A missing id or a view of the wrong type stops binding with an error quoting the field
   * description, so the row layout needs all seven ids.
   */
  public Adapter_Fee_Detail$ViewHolder_ViewBinding(Adapter_Fee_Detail.ViewHolder target,
      View source) {
    this.target = target;

    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVfeeAmt = Utils.findRequiredViewAsType(source, R.id.TVfee_amt, "field 'TVfeeAmt'", TextView.class);
    target.TVpayed = Utils.findRequiredViewAsType(source, R.id.TVpayed, "field 'TVpayed'", TextView.class);
    target.TVpayedAmt = Utils.findRequiredViewAsType(source, R.id.TVpayed_amt, "field 'TVpayedAmt'", TextView.class);
    target.TVbalanceAmt = Utils.findRequiredViewAsType(source, R.id.TVbalance_amt, "field 'TVbalanceAmt'", TextView.class);
    target.TVdiscount = Utils.findRequiredViewAsType(source, R.id.TVdiscount, "field 'TVdiscount'", TextView.class);
    target.LLdiscount = Utils.findRequiredViewAsType(source, R.id.LLdiscount, "field 'LLdiscount'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Fee_Detail.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeated unbind throw above instead of clearing
    // again.
    this.target = null;

    target.TVname = null;
    target.TVfeeAmt = null;
    target.TVpayed = null;
    target.TVpayedAmt = null;
    target.TVbalanceAmt = null;
    target.TVdiscount = null;
    target.LLdiscount = null;
  }
}
