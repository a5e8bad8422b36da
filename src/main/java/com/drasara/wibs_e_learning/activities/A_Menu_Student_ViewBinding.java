/*
 * Binds thirteen views of the student menu activity to its fields and clears them on unbind,
 * through ButterKnife's Unbinder. The activity constructor searches the window's decor view, so
 * the content view must already be set; the other constructor accepts any root view. Each required
 * lookup throws, naming the field, when the id is absent or the view's type differs. unbind
 * forgets the activity before nulling its fields, so calling it twice throws instead of clearing
 * again.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.R;

public class A_Menu_Student_ViewBinding implements Unbinder {
  private A_Menu_Student target;

  public A_Menu_Student_ViewBinding(A_Menu_Student target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Menu_Student_ViewBinding(A_Menu_Student target, View source) {
    this.target = target;

    target.LVexams = Utils.findRequiredViewAsType(source, R.id.LVexams, "field 'LVexams'", NonScrollListView.class);
    target.LVnormals = Utils.findRequiredViewAsType(source, R.id.LVnormals, "field 'LVnormals'", NonScrollListView.class);
    target.LVpayments = Utils.findRequiredViewAsType(source, R.id.LVpayments, "field 'LVpayments'", NonScrollListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.PBload1 = Utils.findRequiredViewAsType(source, R.id.PBload1, "field 'PBload1'", ProgressBar.class);
    target.TVlistheading = Utils.findRequiredViewAsType(source, R.id.TVlistheading, "field 'TVlistheading'", TextView.class);
    target.TVp_name = Utils.findRequiredViewAsType(source, R.id.TVp_name, "field 'TVp_name'", TextView.class);
    target.TVskip = Utils.findRequiredViewAsType(source, R.id.TVskip, "field 'TVskip'", TextView.class);
    target.IVp_image = Utils.findRequiredViewAsType(source, R.id.IVp_image, "field 'IVp_image'", ImageView.class);
    // SVpayments is bound as a RelativeLayout, unlike SVmain, which is a ScrollView; code that
    // uses the field must treat it as that type.
    target.SVpayments = Utils.findRequiredViewAsType(source, R.id.SVpayments, "field 'SVpayments'", RelativeLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    // RVAdboard takes its view from the id RV_adboard, whose spelling differs from the field name.
    target.RVAdboard = Utils.findRequiredViewAsType(source, R.id.RV_adboard, "field 'RVAdboard'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    A_Menu_Student target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind fails at the check above.
    this.target = null;

    target.LVexams = null;
    target.LVnormals = null;
    target.LVpayments = null;
    target.PBload = null;
    target.PBload1 = null;
    target.TVlistheading = null;
    target.TVp_name = null;
    target.TVskip = null;
    target.IVp_image = null;
    target.SVpayments = null;
    target.SVmain = null;
    target.TLaction = null;
    target.RVAdboard = null;
  }
}
