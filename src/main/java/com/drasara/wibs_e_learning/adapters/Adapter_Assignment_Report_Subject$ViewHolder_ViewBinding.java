/*
 * Looks up the three text views of a subject row in the given view and stores them on the holder,
 * so the adapter fills them without further lookups. unbind later drops those references.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Assignment_Report_Subject$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_Report_Subject.ViewHolder target;

  public Adapter_Assignment_Report_Subject$ViewHolder_ViewBinding(
      Adapter_Assignment_Report_Subject.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not a TextView. The count field
    // reads id TVcount1.
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVcount = Utils.findRequiredViewAsType(source, R.id.TVcount1, "field 'TVcount'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_Assignment_Report_Subject.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVname = null;
    target.TVcount = null;
    target.TVdesc = null;
  }
}
