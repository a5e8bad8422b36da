/*
 * Fills the six view fields of an Adapter_History_Payment_Child.ViewHolder from a row view and
 * releases them again. The constructor looks up each view by id in source and stores it in the
 * holder, and unbind later clears those fields; a holder is bound once and unbound at most once.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_History_Payment_Child$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which marks the bindings as cleared.
   */
  private Adapter_History_Payment_Child.ViewHolder target;

  public Adapter_History_Payment_Child$ViewHolder_ViewBinding(Adapter_History_Payment_Child.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent from source
    // or the view found is not an ImageView.
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVpaid = Utils.findRequiredViewAsType(source, R.id.TVpaid, "field 'TVpaid'", TextView.class);
    target.TVnarration = Utils.findRequiredViewAsType(source, R.id.TVnarration, "field 'TVnarration'", TextView.class);
    target.TVdate = Utils.findRequiredViewAsType(source, R.id.TVdate, "field 'TVdate'", TextView.class);
    target.TVmode = Utils.findRequiredViewAsType(source, R.id.TVmode, "field 'TVmode'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_History_Payment_Child.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVimage = null;
    target.TVname = null;
    target.TVpaid = null;
    target.TVnarration = null;
    target.TVdate = null;
    target.TVmode = null;
  }
}
