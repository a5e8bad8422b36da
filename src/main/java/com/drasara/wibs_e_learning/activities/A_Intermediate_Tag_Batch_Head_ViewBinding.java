/*
 * Finds the tab layout and view pager by id in the activity's decor view, or in a given root view,
 * and assigns them to the activity's fields. unbind nulls both fields and clears the stored
 * target, so it works once and any later call throws IllegalStateException.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Tag_Batch_Head_ViewBinding implements Unbinder {
  private A_Intermediate_Tag_Batch_Head target;

  public A_Intermediate_Tag_Batch_Head_ViewBinding(A_Intermediate_Tag_Batch_Head target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_Tag_Batch_Head_ViewBinding(A_Intermediate_Tag_Batch_Head target,
      View source) {
    this.target = target;

    target.TLmain = Utils.findRequiredViewAsType(source, R.id.TLmain, "field 'TLmain'", TabLayout.class);
    target.VPmain = Utils.findRequiredViewAsType(source, R.id.VPmain, "field 'VPmain'", ViewPager.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Tag_Batch_Head target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated call fails at the check
    // above instead of clearing the fields again.
    this.target = null;

    target.TLmain = null;
    target.VPmain = null;
  }
}
