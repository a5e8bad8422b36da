/*
 * ButterKnife binding for the report child activity. The constructor looks up six views by id in a
 * root view and assigns them to the activity's fields, and unbind clears those fields again.
 * Binding must happen after the layout is set, since every lookup is required.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.drasara.wibs_e_learning.R;

public class A_Intermediate_ASSnEX_Report_Child_Fhead_ViewBinding implements Unbinder {
  private A_Intermediate_ASSnEX_Report_Child_Fhead target;

  public A_Intermediate_ASSnEX_Report_Child_Fhead_ViewBinding(
      A_Intermediate_ASSnEX_Report_Child_Fhead target) {
    // With no root given, the activity window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_ASSnEX_Report_Child_Fhead_ViewBinding(
      A_Intermediate_ASSnEX_Report_Child_Fhead target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // type. The quoted field name is used in that error message.
    target.TLmain = Utils.findRequiredViewAsType(source, R.id.TLmain, "field 'TLmain'", TabLayout.class);
    target.VPmain = Utils.findRequiredViewAsType(source, R.id.VPmain, "field 'VPmain'", ViewPager.class);
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVmarks = Utils.findRequiredViewAsType(source, R.id.TVmarks, "field 'TVmarks'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVtime = Utils.findRequiredViewAsType(source, R.id.TVtime, "field 'TVtime'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_ASSnEX_Report_Child_Fhead target = this.target;
    // Clearing the stored target before nulling the fields makes a second unbind call fail with
    // this exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TLmain = null;
    target.VPmain = null;
    target.TVheading = null;
    target.TVmarks = null;
    target.TLaction = null;
    target.TVtime = null;
  }
}
