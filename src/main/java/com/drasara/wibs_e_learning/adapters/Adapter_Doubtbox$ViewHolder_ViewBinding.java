/*
 * Fills the six view fields of an Adapter_Doubtbox.ViewHolder from a row view and clears them
 * again on unbind. The holder's ButterKnife.bind call reaches the constructor here, which looks up
 * each view by id in source and casts it to the field's type. Each binding object supports a
 * single unbind, after which the holder no longer points at any view.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Doubtbox$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Doubtbox.ViewHolder target;

  /**
   * Each lookup fails with an error carrying the quoted field description when the id is missing
   * from source or the view has another type, so the row layout must contain all six ids.
   */
  public Adapter_Doubtbox$ViewHolder_ViewBinding(Adapter_Doubtbox.ViewHolder target, View source) {
    this.target = target;

    target.TVcommentReceiver = Utils.findRequiredViewAsType(source, R.id.TVcomment_receiver, "field 'TVcommentReceiver'", TextView.class);
    target.TVdateReceiver = Utils.findRequiredViewAsType(source, R.id.TVdate_receiver, "field 'TVdateReceiver'", TextView.class);
    target.LLreciever = Utils.findRequiredViewAsType(source, R.id.LLreciever, "field 'LLreciever'", LinearLayout.class);
    target.TVcommentSender = Utils.findRequiredViewAsType(source, R.id.TVcomment_sender, "field 'TVcommentSender'", TextView.class);
    target.TVdateSender = Utils.findRequiredViewAsType(source, R.id.TVdate_sender, "field 'TVdateSender'", TextView.class);
    target.LLsender = Utils.findRequiredViewAsType(source, R.id.LLsender, "field 'LLsender'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Doubtbox.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes any later unbind call hit the exception
    // above.
    this.target = null;

    target.TVcommentReceiver = null;
    target.TVdateReceiver = null;
    target.LLreciever = null;
    target.TVcommentSender = null;
    target.TVdateSender = null;
    target.LLsender = null;
  }
}
