/*
 * Finds each of the seven views that A_Subscription_History marks with @BindView by id inside a
 * root view and assigns it to the matching field, then clears them again on unbind.
 * ButterKnife.bind(this) in onCreate reaches this class. The one-argument constructor uses the
 * activity window's decor view as the root. findRequiredViewAsType fails when an id is missing or
 * the view has the wrong type.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Subscription_History_ViewBinding implements Unbinder {
  private A_Subscription_History target;

  public A_Subscription_History_ViewBinding(A_Subscription_History target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Subscription_History_ViewBinding(A_Subscription_History target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVheads = Utils.findRequiredViewAsType(source, R.id.TVheads, "field 'TVheads'", TextView.class);
    target.TVends = Utils.findRequiredViewAsType(source, R.id.TVends, "field 'TVends'", TextView.class);
    target.BTNsubscribe = Utils.findRequiredViewAsType(source, R.id.BTNsubscribe, "field 'BTNsubscribe'", Button.class);
    target.RLhistory = Utils.findRequiredViewAsType(source, R.id.RLhistory, "field 'RLhistory'", RelativeLayout.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Subscription_History target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.TVheads = null;
    target.TVends = null;
    target.BTNsubscribe = null;
    target.RLhistory = null;
    target.LLmain = null;
  }
}
