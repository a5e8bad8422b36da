/*
 * Binds the two ImageViews and two TextViews of an Adapter_Institutions.ViewHolder by id from a
 * row view, and unbind clears them so the holder no longer keeps the row's views.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Institutions$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Institutions.ViewHolder target;

  public Adapter_Institutions$ViewHolder_ViewBinding(Adapter_Institutions.ViewHolder target,
      View source) {
    this.target = target;

    target.IVinsti = Utils.findRequiredViewAsType(source, R.id.IVinsti, "field 'IVinsti'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVcode = Utils.findRequiredViewAsType(source, R.id.TVcode, "field 'TVcode'", TextView.class);
    // IVlevel is bound here even for rows where getView hides it.
    target.IVlevel = Utils.findRequiredViewAsType(source, R.id.IVlevel, "field 'IVlevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    Adapter_Institutions.ViewHolder target = this.target;
    // Because target is cleared first, any second unbind hits this check and throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVinsti = null;
    target.TVname = null;
    target.TVcode = null;
    target.IVlevel = null;
  }
}
