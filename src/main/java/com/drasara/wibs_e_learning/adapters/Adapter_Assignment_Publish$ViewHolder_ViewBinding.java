/*
 * Connects the views of an Adapter_Assignment_Publish row holder to their ids in a row view, and
 * releases them when unbind is called. ButterKnife.bind reaches this class through the holder's
 * class name with _ViewBinding appended.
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

public class Adapter_Assignment_Publish$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_Publish.ViewHolder target;

  @UiThread
  public Adapter_Assignment_Publish$ViewHolder_ViewBinding(Adapter_Assignment_Publish.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing from the row view or
    // belongs to a view of another type. A layout that drops or retypes one of these views fails
    // on the first bind.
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
    Adapter_Assignment_Publish.ViewHolder target = this.target;
    // A second unbind throws because the first one clears target before nulling the fields. The
    // holder's view references are null after unbind.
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
