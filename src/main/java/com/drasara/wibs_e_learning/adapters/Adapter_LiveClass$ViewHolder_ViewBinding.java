/*
 * Wires the fields of an Adapter_LiveClass row holder to the views of one row and can clear them
 * again. The holder's ButterKnife.bind call finds this class from the holder's class name and
 * constructs it. The constructor then resolves nine views by id from the given source view and
 * stores each one in the holder's package-private field. unbind drops the holder reference and
 * nulls every field, and it may be called only once.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_LiveClass$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_LiveClass.ViewHolder target;

  public Adapter_LiveClass$ViewHolder_ViewBinding(Adapter_LiveClass.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the source has no view with this id or if that view is not
    // a TextView, so a layout that lacks any of the nine ids fails here at bind time rather than
    // later with a null field.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVlesson = Utils.findRequiredViewAsType(source, R.id.TVlesson, "field 'TVlesson'", TextView.class);
    target.TVteacher = Utils.findRequiredViewAsType(source, R.id.TVteacher, "field 'TVteacher'", TextView.class);
    target.TVtime = Utils.findRequiredViewAsType(source, R.id.TVtime, "field 'TVtime'", TextView.class);
    target.TVviews = Utils.findRequiredViewAsType(source, R.id.TVviews, "field 'TVviews'", TextView.class);
    target.LLviews = Utils.findRequiredViewAsType(source, R.id.LLviews, "field 'LLviews'", LinearLayout.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_LiveClass.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVheading = null;
    target.TVsubject = null;
    target.TVname = null;
    target.TVlesson = null;
    target.TVteacher = null;
    target.TVtime = null;
    target.TVviews = null;
    target.LLviews = null;
    target.LLchild = null;
  }
}
