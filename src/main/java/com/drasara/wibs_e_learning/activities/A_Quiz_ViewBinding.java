/*
 * Connects the views of an A_Quiz screen to its fields and later clears them. The two-argument
 * constructor looks up seven views by id in the given root view, casts each to its widget type and
 * assigns it straight to the target's field. The one-argument form uses the window's decor view as
 * that root. unbind may run once per binding: it clears the stored target first, so a second call
 * throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Quiz_ViewBinding implements Unbinder {
  private A_Quiz target;

  public A_Quiz_ViewBinding(A_Quiz target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Quiz_ViewBinding(A_Quiz target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the root or the view has another
    // type. The quoted field name goes into that error message.
    target.TVattendedOverall = Utils.findRequiredViewAsType(source, R.id.TVattended_overall, "field 'TVattendedOverall'", TextView.class);
    target.TVscoredOverall = Utils.findRequiredViewAsType(source, R.id.TVscored_overall, "field 'TVscoredOverall'", TextView.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVscoredCurrent = Utils.findRequiredViewAsType(source, R.id.TVscored_current, "field 'TVscoredCurrent'", TextView.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
  }

  @Override
  public void unbind() {
    A_Quiz target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind call fails the null
    // check above.
    this.target = null;

    target.TVattendedOverall = null;
    target.TVscoredOverall = null;
    target.LLsecond = null;
    target.LVquestions = null;
    target.PBload = null;
    target.TVscoredCurrent = null;
    target.BTNsave = null;
  }
}
