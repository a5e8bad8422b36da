/*
 * Binds the nine view fields of A_Intermediate_LiveClass_Attend by looking up each id under a root
 * view, checking its type and assigning it to the matching field. unbind nulls those same fields
 * and can run only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_LiveClass_Attend_ViewBinding implements Unbinder {
  private A_Intermediate_LiveClass_Attend target;

  public A_Intermediate_LiveClass_Attend_ViewBinding(A_Intermediate_LiveClass_Attend target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_LiveClass_Attend_ViewBinding(A_Intermediate_LiveClass_Attend target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class. Its error
    // message names the field, such as "field 'TVtitle'".
    target.TVtitle = Utils.findRequiredViewAsType(source, R.id.TVtitle, "field 'TVtitle'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.BTNstart = Utils.findRequiredViewAsType(source, R.id.BTNstart, "field 'BTNstart'", Button.class);
    target.LLcopy = Utils.findRequiredViewAsType(source, R.id.LLcopy, "field 'LLcopy'", LinearLayout.class);
    target.TVurl = Utils.findRequiredViewAsType(source, R.id.TVurl, "field 'TVurl'", TextView.class);
    target.TVlesson = Utils.findRequiredViewAsType(source, R.id.TVlesson, "field 'TVlesson'", TextView.class);
    target.TVteacher = Utils.findRequiredViewAsType(source, R.id.TVteacher, "field 'TVteacher'", TextView.class);
    target.LLteacher = Utils.findRequiredViewAsType(source, R.id.LLteacher, "field 'LLteacher'", LinearLayout.class);
    target.TVtime = Utils.findRequiredViewAsType(source, R.id.TVtime, "field 'TVtime'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_LiveClass_Attend target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so a repeated
    // call is rejected at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVtitle = null;
    target.TVdesc = null;
    target.BTNstart = null;
    target.LLcopy = null;
    target.TVurl = null;
    target.TVlesson = null;
    target.TVteacher = null;
    target.LLteacher = null;
    target.TVtime = null;
  }
}
