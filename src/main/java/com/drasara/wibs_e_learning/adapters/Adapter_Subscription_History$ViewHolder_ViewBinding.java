/*
 * Butter Knife binding for Adapter_Subscription_History.ViewHolder. The constructor looks up
 * TVamount, TVmonths and TVdate in the source view and stores them in the holder, and unbind
 * clears them again.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Subscription_History$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Subscription_History.ViewHolder target;

  public Adapter_Subscription_History$ViewHolder_ViewBinding(Adapter_Subscription_History.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // field name is used in that error message.
    target.TVamount = Utils.findRequiredViewAsType(source, R.id.TVamount, "field 'TVamount'", TextView.class);
    target.TVmonths = Utils.findRequiredViewAsType(source, R.id.TVmonths, "field 'TVmonths'", TextView.class);
    target.TVdate = Utils.findRequiredViewAsType(source, R.id.TVdate, "field 'TVdate'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_Subscription_History.ViewHolder target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVamount = null;
    target.TVmonths = null;
    target.TVdate = null;
  }
}
