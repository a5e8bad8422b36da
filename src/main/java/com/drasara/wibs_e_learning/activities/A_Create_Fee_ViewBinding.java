/*
 * Binds the fee-creation screen's views to fields of A_Create_Fee and later clears them. The
 * one-argument constructor looks the views up from the activity window's decor view, and the
 * two-argument one from any given root. Each lookup throws if the id is missing or the view has a
 * different class. unbind drops the stored target and nulls every bound field, so it can run only
 * once per binding.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Fee_ViewBinding implements Unbinder {
  private A_Create_Fee target;

  public A_Create_Fee_ViewBinding(A_Create_Fee target) {
    // The decor view holds the content only after setContentView has run, so this constructor must
    // be called after the layout is set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Fee_ViewBinding(A_Create_Fee target, View source) {
    this.target = target;

    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.ETcode = Utils.findRequiredViewAsType(source, R.id.ETcode, "field 'ETcode'", EditText.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETamount = Utils.findRequiredViewAsType(source, R.id.ETamount, "field 'ETamount'", EditText.class);
    // SWactive is cast to SwitchCompat and SWstartdate to the platform Switch, so the layout must
    // declare each with the matching class or the typed lookup throws.
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.SWstartdate = Utils.findRequiredViewAsType(source, R.id.SWstartdate, "field 'SWstartdate'", Switch.class);
    target.ETstartdate = Utils.findRequiredViewAsType(source, R.id.ETstartdate, "field 'ETstartdate'", EditText.class);
    target.LLstartdate = Utils.findRequiredViewAsType(source, R.id.LLstartdate, "field 'LLstartdate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Create_Fee target = this.target;
    // A second unbind finds target already nulled by the line below and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVlist = null;
    target.ETcode = null;
    target.ETname = null;
    target.ETamount = null;
    target.SWactive = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.LVitems = null;
    target.PBload = null;
    target.SWstartdate = null;
    target.ETstartdate = null;
    target.LLstartdate = null;
  }
}
