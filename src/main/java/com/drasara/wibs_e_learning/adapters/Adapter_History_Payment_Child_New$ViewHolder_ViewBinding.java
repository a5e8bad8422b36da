/*
 * Binds the date, amount and narration TextViews of an
 * Adapter_History_Payment_Child_New.ViewHolder by id from a row view, and unbind drops them again.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_History_Payment_Child_New$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_History_Payment_Child_New.ViewHolder target;

  public Adapter_History_Payment_Child_New$ViewHolder_ViewBinding(
      Adapter_History_Payment_Child_New.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a different view type there.
    target.TVdate = Utils.findRequiredViewAsType(source, R.id.TVdate, "field 'TVdate'", TextView.class);
    target.TVpaid = Utils.findRequiredViewAsType(source, R.id.TVpaid, "field 'TVpaid'", TextView.class);
    target.TVnarration = Utils.findRequiredViewAsType(source, R.id.TVnarration, "field 'TVnarration'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_History_Payment_Child_New.ViewHolder target = this.target;
    // The first unbind clears target before nulling the fields, so any second call finds it null
    // and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVdate = null;
    target.TVpaid = null;
    target.TVnarration = null;
  }
}
