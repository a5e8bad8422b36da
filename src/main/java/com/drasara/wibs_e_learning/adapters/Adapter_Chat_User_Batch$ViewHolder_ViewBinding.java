/*
 * Connects the view fields of the batch chat row holder to their views by id, and later releases
 * them. It works like the single-user binding but has seven fields, adding group, batch and class
 * text views. The constructor must run before unbind. Unbind works only once: it drops the target
 * first, so any further call hits the null check and throws IllegalStateException.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Chat_User_Batch$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Chat_User_Batch.ViewHolder target;

  public Adapter_Chat_User_Batch$ViewHolder_ViewBinding(Adapter_Chat_User_Batch.ViewHolder target,
      View source) {
    this.target = target;

    // All seven lookups are required, so a layout missing any of these ids, or holding one with a
    // different view type, fails here rather than later when the row is filled.
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVgroup = Utils.findRequiredViewAsType(source, R.id.TVgroup, "field 'TVgroup'", TextView.class);
    target.RLchanger = Utils.findRequiredViewAsType(source, R.id.RLchanger, "field 'RLchanger'", LinearLayout.class);
    target.TVcount = Utils.findRequiredViewAsType(source, R.id.TVcount, "field 'TVcount'", TextView.class);
    target.TVbatch = Utils.findRequiredViewAsType(source, R.id.TVbatch, "field 'TVbatch'", TextView.class);
    target.TVclass = Utils.findRequiredViewAsType(source, R.id.TVclass, "field 'TVclass'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_Chat_User_Batch.ViewHolder target = this.target;
    // This guard depends on the reference being cleared on the next line, before the fields are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVimage = null;
    target.TVname = null;
    target.TVgroup = null;
    target.RLchanger = null;
    target.TVcount = null;
    target.TVbatch = null;
    target.TVclass = null;
  }
}
