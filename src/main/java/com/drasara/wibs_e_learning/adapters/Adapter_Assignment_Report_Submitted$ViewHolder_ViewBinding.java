/*
 * Resolves the ten views of a submitted-assignment row from the given view and stores them on the
 * holder. unbind reverses this by nulling every reference and refuses to run twice.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Assignment_Report_Submitted$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_Report_Submitted.ViewHolder target;

  public Adapter_Assignment_Report_Submitted$ViewHolder_ViewBinding(
      Adapter_Assignment_Report_Submitted.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view has another
    // type, so the layout and the holder must stay in step.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmark = Utils.findRequiredViewAsType(source, R.id.TVmark, "field 'TVmark'", TextView.class);
    target.TVfile = Utils.findRequiredViewAsType(source, R.id.TVfile, "field 'TVfile'", TextView.class);
    target.LLopen = Utils.findRequiredViewAsType(source, R.id.LLopen, "field 'LLopen'", LinearLayout.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
    // RLchanger is typed as LinearLayout, so the view with that id must be one.
    target.RLchanger = Utils.findRequiredViewAsType(source, R.id.RLchanger, "field 'RLchanger'", LinearLayout.class);
    target.TVphone = Utils.findRequiredViewAsType(source, R.id.TVphone, "field 'TVphone'", TextView.class);
    target.LLcall = Utils.findRequiredViewAsType(source, R.id.LLcall, "field 'LLcall'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Assignment_Report_Submitted.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the holder no longer keeps the row's views reachable.
    target.TVheading = null;
    target.IVimage = null;
    target.TVname = null;
    target.TVmark = null;
    target.TVfile = null;
    target.LLopen = null;
    target.LLchild = null;
    target.RLchanger = null;
    target.TVphone = null;
    target.LLcall = null;
  }
}
