/*
 * Resolves the views of the multi file list screen into the activity's fields: four list views,
 * four radio buttons, a radio group, three text views, a heading layout and a progress bar. On
 * unbind it sets every one of those fields back to null. Lookups run against the window's decor
 * view unless another root is passed in.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_FileList_Multi_ViewBinding implements Unbinder {
  private A_Intermediate_FileList_Multi target;

  public A_Intermediate_FileList_Multi_ViewBinding(A_Intermediate_FileList_Multi target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_FileList_Multi_ViewBinding(A_Intermediate_FileList_Multi target,
      View source) {
    this.target = target;

    // A missing id or wrong view class throws during construction, leaving the fields after it
    // unassigned.
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.RBall = Utils.findRequiredViewAsType(source, R.id.RBall, "field 'RBall'", RadioButton.class);
    target.RBvideos = Utils.findRequiredViewAsType(source, R.id.RBvideos, "field 'RBvideos'", RadioButton.class);
    target.RBdocuments = Utils.findRequiredViewAsType(source, R.id.RBdocuments, "field 'RBdocuments'", RadioButton.class);
    target.RBsubject = Utils.findRequiredViewAsType(source, R.id.RBsubject, "field 'RBsubject'", RadioButton.class);
    target.RGview = Utils.findRequiredViewAsType(source, R.id.RGview, "field 'RGview'", RadioGroup.class);
    target.LVsubjects = Utils.findRequiredViewAsType(source, R.id.LVsubjects, "field 'LVsubjects'", ListView.class);
    target.LVlessons = Utils.findRequiredViewAsType(source, R.id.LVlessons, "field 'LVlessons'", ListView.class);
    // The layout id here is LVitems_child while the activity field is LVitemsChild, so renaming
    // either side means changing this line too.
    target.LVitemsChild = Utils.findRequiredViewAsType(source, R.id.LVitems_child, "field 'LVitemsChild'", ListView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TVlesson = Utils.findRequiredViewAsType(source, R.id.TVlesson, "field 'TVlesson'", TextView.class);
    target.TVfiles = Utils.findRequiredViewAsType(source, R.id.TVfiles, "field 'TVfiles'", TextView.class);
    target.LLheadings = Utils.findRequiredViewAsType(source, R.id.LLheadings, "field 'LLheadings'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_FileList_Multi target = this.target;
    // A binding can be unbound only once; the null target left by the first call makes any later
    // call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
    target.RBall = null;
    target.RBvideos = null;
    target.RBdocuments = null;
    target.RBsubject = null;
    target.RGview = null;
    target.LVsubjects = null;
    target.LVlessons = null;
    target.LVitemsChild = null;
    target.TVsubject = null;
    target.TVlesson = null;
    target.TVfiles = null;
    target.LLheadings = null;
  }
}
