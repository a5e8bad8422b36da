/*
 * Binds the three TextView fields of an Adapter_LiveClass_Attend row holder to the views with
 * matching ids in a row, and unbind nulls them along with the holder reference. Each lookup throws
 * if its id is missing or the view is not a TextView. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_LiveClass_Attend$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_LiveClass_Attend.ViewHolder target;

  public Adapter_LiveClass_Attend$ViewHolder_ViewBinding(Adapter_LiveClass_Attend.ViewHolder target, View source) {
    this.target = target;

    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.TVtime = Utils.findRequiredViewAsType(source, R.id.TVtime, "field 'TVtime'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_LiveClass_Attend.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVname = null;
    target.TVdesc = null;
    target.TVtime = null;
  }
}
