package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

/**
 * Binds LVitems and PBload of A_Intermediate_LessonList. Both views are required, so a layout that
 * lacks either id fails at bind time instead of leaving a null field.
 */
public class A_Intermediate_LessonList_ViewBinding implements Unbinder {
  private A_Intermediate_LessonList target;

  public A_Intermediate_LessonList_ViewBinding(A_Intermediate_LessonList target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_LessonList_ViewBinding(A_Intermediate_LessonList target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Works only once: a second unbind throws. Nulling the fields stops the activity from keeping
    // a reference to its views.
    A_Intermediate_LessonList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
