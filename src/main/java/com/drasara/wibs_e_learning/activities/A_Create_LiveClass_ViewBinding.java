/*
 * Connects the sessions screen's 18 view fields to views in a layout by id and clears them again
 * on unbind, in the form ButterKnife uses for field binding. Each lookup requires the view to
 * exist and be of the declared type, and unbind may run only once per binding.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_LiveClass_ViewBinding implements Unbinder {
  private A_Create_LiveClass target;

  /**
   * Uses the activity window's decor view as the root, so every id is searched in the whole
   * content of the screen.
   */
  public A_Create_LiveClass_ViewBinding(A_Create_LiveClass target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_LiveClass_ViewBinding(A_Create_LiveClass target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing or the view is of another type,
    // naming the field in the message, so a layout mismatch fails at bind time instead of as a
    // null field later.
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.ETurl = Utils.findRequiredViewAsType(source, R.id.ETurl, "field 'ETurl'", EditText.class);
    target.TVpaste = Utils.findRequiredViewAsType(source, R.id.TVpaste, "field 'TVpaste'", TextView.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVgeturl = Utils.findRequiredViewAsType(source, R.id.TVgeturl, "field 'TVgeturl'", TextView.class);
    target.TVstart = Utils.findRequiredViewAsType(source, R.id.TVstart, "field 'TVstart'", TextView.class);
    target.LLstart = Utils.findRequiredViewAsType(source, R.id.LLstart, "field 'LLstart'", LinearLayout.class);
    target.TVend = Utils.findRequiredViewAsType(source, R.id.TVend, "field 'TVend'", TextView.class);
    target.LLend = Utils.findRequiredViewAsType(source, R.id.LLend, "field 'LLend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Create_LiveClass target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its view references; any later use of them will
    // find null.
    target.TVlist = null;
    target.TVsubject = null;
    target.ETurl = null;
    target.TVpaste = null;
    target.ETdesc = null;
    target.SWactive = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.LVitems = null;
    target.PBload = null;
    target.ETname = null;
    target.TVheading = null;
    target.TLaction = null;
    target.TVgeturl = null;
    target.TVstart = null;
    target.LLstart = null;
    target.TVend = null;
    target.LLend = null;
  }
}
