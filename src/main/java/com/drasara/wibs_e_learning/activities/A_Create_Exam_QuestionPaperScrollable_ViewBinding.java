/*
 * Binds the fourteen views of A_Create_Exam_QuestionPaperScrollable to that activity's fields and
 * clears them again in unbind. A constructor takes either the activity alone, searching its
 * window's decor view, or the activity plus an explicit root view. Every lookup goes through
 * Utils.findRequiredViewAsType, so construction throws if any id is missing or its view has
 * another type. unbind may be called once, after which all these activity fields are null.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Exam_QuestionPaperScrollable_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; that null is how a second unbind call
   * is detected.
   */
  private A_Create_Exam_QuestionPaperScrollable target;

  public A_Create_Exam_QuestionPaperScrollable_ViewBinding(
      A_Create_Exam_QuestionPaperScrollable target) {
    // Uses the decor view as the root, so every id is searched across the whole window, not only
    // the content layout.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Exam_QuestionPaperScrollable_ViewBinding(
      A_Create_Exam_QuestionPaperScrollable target, View source) {
    this.target = target;

    // The string argument only names the field in the exception thrown when the id is absent or
    // the found view cannot be cast to the requested class.
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", ListView.class);
    target.TVsubmit = Utils.findRequiredViewAsType(source, R.id.TVsubmit, "field 'TVsubmit'", TextView.class);
    target.TVaction = Utils.findRequiredViewAsType(source, R.id.TVaction, "field 'TVaction'", TextView.class);
    target.TVattended = Utils.findRequiredViewAsType(source, R.id.TVattended, "field 'TVattended'", TextView.class);
    target.TVscored = Utils.findRequiredViewAsType(source, R.id.TVscored, "field 'TVscored'", TextView.class);
    target.TVtotal = Utils.findRequiredViewAsType(source, R.id.TVtotal, "field 'TVtotal'", TextView.class);
    target.TVpass = Utils.findRequiredViewAsType(source, R.id.TVpass, "field 'TVpass'", TextView.class);
    target.TVcounter = Utils.findRequiredViewAsType(source, R.id.TVcounter, "field 'TVcounter'", TextView.class);
    target.SRload = Utils.findRequiredViewAsType(source, R.id.SRload, "field 'SRload'", SwipeRefreshLayout.class);
    target.LLaction = Utils.findRequiredViewAsType(source, R.id.LLaction, "field 'LLaction'", LinearLayout.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
    target.TVfixedtime = Utils.findRequiredViewAsType(source, R.id.TVfixedtime, "field 'TVfixedtime'", TextView.class);
    target.TVcountdown = Utils.findRequiredViewAsType(source, R.id.TVcountdown, "field 'TVcountdown'", TextView.class);
    target.LLtime = Utils.findRequiredViewAsType(source, R.id.LLtime, "field 'LLtime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Create_Exam_QuestionPaperScrollable target = this.target;
    // A repeated unbind throws rather than silently working on an activity this binding no longer
    // tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, so they can be
    // released while the activity object lives on.
    target.LVquestions = null;
    target.TVsubmit = null;
    target.TVaction = null;
    target.TVattended = null;
    target.TVscored = null;
    target.TVtotal = null;
    target.TVpass = null;
    target.TVcounter = null;
    target.SRload = null;
    target.LLaction = null;
    target.LLsecond = null;
    target.TVfixedtime = null;
    target.TVcountdown = null;
    target.LLtime = null;
  }
}
