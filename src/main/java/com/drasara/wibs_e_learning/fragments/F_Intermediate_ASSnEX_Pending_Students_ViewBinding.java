/*
 * Binds and releases the five views of the fragment's searchable list layout. The constructor
 * finds each id in the given root view and assigns it, typed, to the matching fragment field;
 * unbind nulls those fields and works only once, throwing IllegalStateException on a second call.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class F_Intermediate_ASSnEX_Pending_Students_ViewBinding implements Unbinder {
  private F_Intermediate_ASSnEX_Pending_Students target;

  @UiThread
  public F_Intermediate_ASSnEX_Pending_Students_ViewBinding(F_Intermediate_ASSnEX_Pending_Students target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or of another type, and the string names
    // the field in that failure.
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    F_Intermediate_ASSnEX_Pending_Students target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.ETname = null;
    target.IVclear = null;
    target.IVsearch = null;
  }
}
