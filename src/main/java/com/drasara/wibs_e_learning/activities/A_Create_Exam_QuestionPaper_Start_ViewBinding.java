/*
 * Binds the eight views used by A_Create_Exam_QuestionPaper_Start to its fields and clears them on
 * unbind. Lookups use Utils.findRequiredViewAsType, so construction throws if the layout lacks any
 * of these ids or holds a different view type under one.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Exam_QuestionPaper_Start_ViewBinding implements Unbinder {
  private A_Create_Exam_QuestionPaper_Start target;

  public A_Create_Exam_QuestionPaper_Start_ViewBinding(
      A_Create_Exam_QuestionPaper_Start target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Exam_QuestionPaper_Start_ViewBinding(
      A_Create_Exam_QuestionPaper_Start target, View source) {
    this.target = target;

    target.BTNstart = Utils.findRequiredViewAsType(source, R.id.BTNstart, "field 'BTNstart'", Button.class);
    target.TVstart = Utils.findRequiredViewAsType(source, R.id.TVstart, "field 'TVstart'", TextView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LLstart = Utils.findRequiredViewAsType(source, R.id.LLstart, "field 'LLstart'", LinearLayout.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmark = Utils.findRequiredViewAsType(source, R.id.TVmark, "field 'TVmark'", TextView.class);
    target.TVdate = Utils.findRequiredViewAsType(source, R.id.TVdate, "field 'TVdate'", TextView.class);
    target.TVnegative_marking = Utils.findRequiredViewAsType(source, R.id.TVnegative_marking, "field 'TVnegative_marking'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Exam_QuestionPaper_Start target = this.target;
    // A second unbind throws instead of acting on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.BTNstart = null;
    target.TVstart = null;
    target.PBload = null;
    target.LLstart = null;
    target.TVname = null;
    target.TVmark = null;
    target.TVdate = null;
    target.TVnegative_marking = null;
  }
}
