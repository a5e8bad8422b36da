/*
 * Connects the views of an Adapter_Assignment_Report_Child row holder to their ids in an inflated
 * row, and clears those references in unbind. ButterKnife.bind locates this class by appending
 * _ViewBinding to the holder's class name.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Assignment_Report_Child$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_Report_Child.ViewHolder target;

  @UiThread
  public Adapter_Assignment_Report_Child$ViewHolder_ViewBinding(
      Adapter_Assignment_Report_Child.ViewHolder target, View source) {
    this.target = target;

    // A lookup that finds no view for the id, or a view of another type, throws with the quoted
    // field name in its message. A mismatch between the layout and the holder therefore fails as
    // soon as a row is bound.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.BTNpublish = Utils.findRequiredViewAsType(source, R.id.BTNpublish, "field 'BTNpublish'", Button.class);
    target.TVsubdate = Utils.findRequiredViewAsType(source, R.id.TVsubdate, "field 'TVsubdate'", TextView.class);
    target.LLchild1 = Utils.findRequiredViewAsType(source, R.id.LLchild1, "field 'LLchild1'", LinearLayout.class);
    target.TVtotal = Utils.findRequiredViewAsType(source, R.id.TVtotal, "field 'TVtotal'", TextView.class);
    target.TVsubmitted = Utils.findRequiredViewAsType(source, R.id.TVsubmitted, "field 'TVsubmitted'", TextView.class);
    target.TVvaluated = Utils.findRequiredViewAsType(source, R.id.TVvaluated, "field 'TVvaluated'", TextView.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Assignment_Report_Child.ViewHolder target = this.target;
    // unbind works once per binding. The first call clears target before nulling each field, so a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVheading = null;
    target.IVimage = null;
    target.TVname = null;
    target.BTNpublish = null;
    target.TVsubdate = null;
    target.LLchild1 = null;
    target.TVtotal = null;
    target.TVsubmitted = null;
    target.TVvaluated = null;
    target.LLchild = null;
  }
}
