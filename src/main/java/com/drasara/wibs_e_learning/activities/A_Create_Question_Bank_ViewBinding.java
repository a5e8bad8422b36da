/*
 * Finds twelve views by id in a layout and stores each one in the matching field of an
 * A_Create_Question_Bank activity, then sets those fields back to null on unbind. The one-argument
 * constructor searches from the activity window's decor view, and the two-argument constructor
 * searches from any root view it is given. The binding is meant to be undone once, since a second
 * unbind call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Question_Bank_ViewBinding implements Unbinder {
  private A_Create_Question_Bank target;

  public A_Create_Question_Bank_ViewBinding(A_Create_Question_Bank target) {
    // The decor view is the root of the whole window, so the layout must already be set on the
    // activity before this runs, or the required lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Question_Bank_ViewBinding(A_Create_Question_Bank target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType throws if the id is absent under
    // source or the view is not of the given class, and the quoted field name appears in the error
    // message.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.ETtopic = Utils.findRequiredViewAsType(source, R.id.ETtopic, "field 'ETtopic'", EditText.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Create_Question_Bank target = this.target;
    // The target is copied to a local variable and this.target is cleared first, so any later
    // unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the activity no longer holds references to these views after
    // unbind.
    target.TVheading = null;
    target.TVsubject = null;
    target.TLaction = null;
    target.ETtopic = null;
    target.ETdesc = null;
    target.SWactive = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.SVmain = null;
    target.TVlist = null;
    target.LVitems = null;
    target.PBload = null;
  }
}
