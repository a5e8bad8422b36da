/*
 * Connects the views of an Adapter_Assignment_N_Exam row holder to their ids in a row view, and
 * clears them again on unbind. ButterKnife.bind finds this class by the holder's class name
 * followed by _ViewBinding.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Assignment_N_Exam$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Assignment_N_Exam.ViewHolder target;

  @UiThread
  public Adapter_Assignment_N_Exam$ViewHolder_ViewBinding(Adapter_Assignment_N_Exam.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, if the id is missing from the row view or points
    // to a view of another type. A layout change therefore fails on the first bind.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVsubdate = Utils.findRequiredViewAsType(source, R.id.TVsubdate, "field 'TVsubdate'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
    target.LLsubmtted = Utils.findRequiredViewAsType(source, R.id.LLsubmtted, "field 'LLsubmtted'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Assignment_N_Exam.ViewHolder target = this.target;
    // unbind may run only once. A second call throws because the first one clears target before
    // nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVheading = null;
    target.TVname = null;
    target.TVsubdate = null;
    target.TVdesc = null;
    target.LLchild = null;
    target.LLsubmtted = null;
  }
}
