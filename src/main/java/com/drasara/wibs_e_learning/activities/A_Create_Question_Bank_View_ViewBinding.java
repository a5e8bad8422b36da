/*
 * Works like the binding for A_Create_Question_Bank, but for A_Create_Question_Bank_View, with
 * eight fields. Views are looked up by id from the decor view or from a given root, and unbind
 * nulls the same fields. A repeated unbind call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Question_Bank_View_ViewBinding implements Unbinder {
  private A_Create_Question_Bank_View target;

  public A_Create_Question_Bank_View_ViewBinding(A_Create_Question_Bank_View target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Question_Bank_View_ViewBinding(A_Create_Question_Bank_View target, View source) {
    this.target = target;

    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    // LLmain is bound here as a ScrollView, not as the LinearLayout used in the other binding, so
    // this class must match the element with this id in this activity's layout.
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", ScrollView.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Create_Question_Bank_View target = this.target;
    // The check works because this.target is nulled on the next line, which makes a second unbind
    // fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVheading = null;
    target.TVsubject = null;
    target.TLaction = null;
    target.TVdesc = null;
    target.LLmain = null;
    target.TVlist = null;
    target.LVitems = null;
    target.PBload = null;
  }
}
