/*
 * Binds the single list view of the intermediate activity from its decor view, or from a given
 * root view. unbind clears it and drops the target, and a repeated call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_ViewBinding implements Unbinder {
  private A_Intermediate target;

  public A_Intermediate_ViewBinding(A_Intermediate target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_ViewBinding(A_Intermediate target, View source) {
    this.target = target;

    target.LVnitermediate = Utils.findRequiredViewAsType(source, R.id.LVnitermediate, "field 'LVnitermediate'", ListView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVnitermediate = null;
  }
}
