/*
 * Assigns the ListView field of A_Menu_Training from the layout and clears it again on unbind, as
 * ButterKnife does for @BindView fields.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Menu_Training_ViewBinding implements Unbinder {
  private A_Menu_Training target;

  public A_Menu_Training_ViewBinding(A_Menu_Training target) {
    // Looks up views from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public A_Menu_Training_ViewBinding(A_Menu_Training target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no LVnormals view or it is not a ListView.
    target.LVnormals = Utils.findRequiredViewAsType(source, R.id.LVnormals, "field 'LVnormals'", ListView.class);
  }

  @Override
  public void unbind() {
    A_Menu_Training target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVnormals = null;
  }
}
