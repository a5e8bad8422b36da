/*
 * Binds the six annotated views of Dialog_Assignment_Marks by id from a root view and nulls them
 * on unbind. The one-argument constructor, reached from ButterKnife.bind in the dialog, takes the
 * window's decor view, so setContentView must already have run.
 */
package com.drasara.wibs_e_learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Dialog_Assignment_Marks_ViewBinding implements Unbinder {
  private Dialog_Assignment_Marks target;

  public Dialog_Assignment_Marks_ViewBinding(Dialog_Assignment_Marks target) {
    this(target, target.getWindow().getDecorView());
  }

  public Dialog_Assignment_Marks_ViewBinding(Dialog_Assignment_Marks target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout that
    // drops one of these ids fails at bind time rather than on a later click.
    target.ETmark = Utils.findRequiredViewAsType(source, R.id.ETmark, "field 'ETmark'", EditText.class);
    target.ETgrade = Utils.findRequiredViewAsType(source, R.id.ETgrade, "field 'ETgrade'", EditText.class);
    target.TVdone = Utils.findRequiredViewAsType(source, R.id.TVdone, "field 'TVdone'", TextView.class);
    target.TVstudent = Utils.findRequiredViewAsType(source, R.id.TVstudent, "field 'TVstudent'", TextView.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
    target.ETremarks = Utils.findRequiredViewAsType(source, R.id.ETremarks, "field 'ETremarks'", EditText.class);
  }

  @Override
  public void unbind() {
    Dialog_Assignment_Marks target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ETmark = null;
    target.ETgrade = null;
    target.TVdone = null;
    target.TVstudent = null;
    target.IVclose = null;
    target.ETremarks = null;
  }
}
