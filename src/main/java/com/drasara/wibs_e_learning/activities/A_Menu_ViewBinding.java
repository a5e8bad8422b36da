/*
 * Assigns the list, toolbar, text view and swipe-refresh fields of A_Menu from the layout, and
 * clears them on unbind, as ButterKnife does for @BindView fields.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Menu_ViewBinding implements Unbinder {
  private A_Menu target;

  public A_Menu_ViewBinding(A_Menu target) {
    // Uses the window's decor view as the search root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public A_Menu_ViewBinding(A_Menu target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, so a missing or mistyped view in the layout fails
    // when binding starts instead of later in A_Menu.
    target.LVinstitutions = Utils.findRequiredViewAsType(source, R.id.LVinstitutions, "field 'LVinstitutions'", ListView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVadded_not = Utils.findRequiredViewAsType(source, R.id.TVadded_not, "field 'TVadded_not'", TextView.class);
    target.SRload = Utils.findRequiredViewAsType(source, R.id.SRload, "field 'SRload'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    A_Menu target = this.target;
    // Clearing target first means any call after the first unbind throws instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields releases the activity's references to the layout's views.
    target.LVinstitutions = null;
    target.TLaction = null;
    target.TVadded_not = null;
    target.SRload = null;
  }
}
