/*
 * Binds TLmain and VPmain on A_Create_Fee_Alloc_Multi_Fhead to the views with matching ids. A
 * missing view or a wrong type fails at bind time. unbind clears both fields and the target, and a
 * second unbind throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.drasara.wibs_e_learning.R;

public class A_Create_Fee_Alloc_Multi_Fhead_ViewBinding implements Unbinder {
  private A_Create_Fee_Alloc_Multi_Fhead target;

  public A_Create_Fee_Alloc_Multi_Fhead_ViewBinding(A_Create_Fee_Alloc_Multi_Fhead target) {
    // Looks the views up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Fee_Alloc_Multi_Fhead_ViewBinding(A_Create_Fee_Alloc_Multi_Fhead target,
      View source) {
    this.target = target;

    target.TLmain = Utils.findRequiredViewAsType(source, R.id.TLmain, "field 'TLmain'", TabLayout.class);
    target.VPmain = Utils.findRequiredViewAsType(source, R.id.VPmain, "field 'VPmain'", ViewPager.class);
  }

  @Override
  public void unbind() {
    A_Create_Fee_Alloc_Multi_Fhead target = this.target;
    // Clearing target first makes any later unbind fail instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TLmain = null;
    target.VPmain = null;
  }
}
