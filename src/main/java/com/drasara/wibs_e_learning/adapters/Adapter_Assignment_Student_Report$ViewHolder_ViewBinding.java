/*
 * Resolves the eighteen views of a student assignment report row from the given view and keeps
 * them on the holder, which the adapter then fills. unbind clears every one of them so the holder
 * no longer holds the views.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Assignment_Student_Report$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_Student_Report.ViewHolder target;

  public Adapter_Assignment_Student_Report$ViewHolder_ViewBinding(
      Adapter_Assignment_Student_Report.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws here, at bind time,
    // rather than later when the adapter touches the field.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.LLremarks = Utils.findRequiredViewAsType(source, R.id.LLremarks, "field 'LLremarks'", LinearLayout.class);
    target.LLchild1 = Utils.findRequiredViewAsType(source, R.id.LLchild1, "field 'LLchild1'", LinearLayout.class);
    target.TVmark = Utils.findRequiredViewAsType(source, R.id.TVmark, "field 'TVmark'", TextView.class);
    target.TVgrade = Utils.findRequiredViewAsType(source, R.id.TVgrade, "field 'TVgrade'", TextView.class);
    target.TVmore = Utils.findRequiredViewAsType(source, R.id.TVmore, "field 'TVmore'", TextView.class);
    target.IVarrow = Utils.findRequiredViewAsType(source, R.id.IVarrow, "field 'IVarrow'", ImageView.class);
    target.LLmore = Utils.findRequiredViewAsType(source, R.id.LLmore, "field 'LLmore'", LinearLayout.class);
    target.TVsubdate = Utils.findRequiredViewAsType(source, R.id.TVsubdate, "field 'TVsubdate'", TextView.class);
    target.TVsubtdate = Utils.findRequiredViewAsType(source, R.id.TVsubtdate, "field 'TVsubtdate'", TextView.class);
    target.TVremarks = Utils.findRequiredViewAsType(source, R.id.TVremarks, "field 'TVremarks'", TextView.class);
    target.TVfile = Utils.findRequiredViewAsType(source, R.id.TVfile, "field 'TVfile'", TextView.class);
    target.LLopen = Utils.findRequiredViewAsType(source, R.id.LLopen, "field 'LLopen'", LinearLayout.class);
    // The adapter toggles visibility on two of these: LLsub holds the expandable details and
    // LLchild the whole non-heading body.
    target.LLsub = Utils.findRequiredViewAsType(source, R.id.LLsub, "field 'LLsub'", LinearLayout.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local before nulling the field lets the clears below still reach the
    // holder.
    Adapter_Assignment_Student_Report.ViewHolder target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field means the holder no longer keeps the row's views reachable once unbound.
    target.TVheading = null;
    target.IVimage = null;
    target.TVname = null;
    target.TVdesc = null;
    target.LLremarks = null;
    target.LLchild1 = null;
    target.TVmark = null;
    target.TVgrade = null;
    target.TVmore = null;
    target.IVarrow = null;
    target.LLmore = null;
    target.TVsubdate = null;
    target.TVsubtdate = null;
    target.TVremarks = null;
    target.TVfile = null;
    target.LLopen = null;
    target.LLsub = null;
    target.LLchild = null;
  }
}
