/*
 * Fills the seven view fields, the progress bar among them, of an
 * Adapter_History_Payment.ViewHolder from a fee-history row and clears them again. The holder
 * constructor's ButterKnife.bind call reaches the constructor here, which finds each view by id in
 * source and casts it. Each binding object supports one unbind.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_History_Payment$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_History_Payment.ViewHolder target;

  /**
   * If any id is absent from source or names a view of another type, binding stops with an error
   * that quotes the field description.
   */
  public Adapter_History_Payment$ViewHolder_ViewBinding(Adapter_History_Payment.ViewHolder target,
      View source) {
    this.target = target;

    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVfeeamount = Utils.findRequiredViewAsType(source, R.id.TVfeeamount, "field 'TVfeeamount'", TextView.class);
    target.PBprogress = Utils.findRequiredViewAsType(source, R.id.PBprogress, "field 'PBprogress'", ProgressBar.class);
    target.TVpayed = Utils.findRequiredViewAsType(source, R.id.TVpayed, "field 'TVpayed'", TextView.class);
    target.TVremaining = Utils.findRequiredViewAsType(source, R.id.TVremaining, "field 'TVremaining'", TextView.class);
    target.TVdiscount = Utils.findRequiredViewAsType(source, R.id.TVdiscount, "field 'TVdiscount'", TextView.class);
    target.LLdiscount = Utils.findRequiredViewAsType(source, R.id.LLdiscount, "field 'LLdiscount'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_History_Payment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws rather than clearing the fields again.
    this.target = null;

    target.TVname = null;
    target.TVfeeamount = null;
    target.PBprogress = null;
    target.TVpayed = null;
    target.TVremaining = null;
    target.TVdiscount = null;
    target.LLdiscount = null;
  }
}
