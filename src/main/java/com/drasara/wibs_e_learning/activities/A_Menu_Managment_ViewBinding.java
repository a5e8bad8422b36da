/*
 * Binds the management menu activity's views to its fields and clears them again, through
 * ButterKnife's Unbinder. The one-argument constructor searches the activity window's decor view,
 * so it must run after the layout is set; the two-argument one searches any root it is given.
 * unbind drops the activity reference first and then nulls every bound field, so a second call
 * throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.R;

public class A_Menu_Managment_ViewBinding implements Unbinder {
  private A_Menu_Managment target;

  public A_Menu_Managment_ViewBinding(A_Menu_Managment target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Menu_Managment_ViewBinding(A_Menu_Managment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the message names the field.
    target.LVnormals = Utils.findRequiredViewAsType(source, R.id.LVnormals, "field 'LVnormals'", NonScrollListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.PBload1 = Utils.findRequiredViewAsType(source, R.id.PBload1, "field 'PBload1'", ProgressBar.class);
    target.TVp_name = Utils.findRequiredViewAsType(source, R.id.TVp_name, "field 'TVp_name'", TextView.class);
    target.IVp_image = Utils.findRequiredViewAsType(source, R.id.IVp_image, "field 'IVp_image'", ImageView.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    // The field RVAdboard is bound to the id RV_adboard; the two names differ, so renaming either
    // one means changing this line.
    target.RVAdboard = Utils.findRequiredViewAsType(source, R.id.RV_adboard, "field 'RVAdboard'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    A_Menu_Managment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVnormals = null;
    target.PBload = null;
    target.PBload1 = null;
    target.TVp_name = null;
    target.IVp_image = null;
    target.SVmain = null;
    target.TLaction = null;
    target.RVAdboard = null;
  }
}
