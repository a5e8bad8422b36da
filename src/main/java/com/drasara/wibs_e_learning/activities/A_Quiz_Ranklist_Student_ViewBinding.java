/*
 * Wires the views of A_Quiz_Ranklist_Student to its fields by looking up each id in a view tree,
 * and clears them again on unbind. Each lookup is required: a missing view or one of another type
 * makes construction fail.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Quiz_Ranklist_Student_ViewBinding implements Unbinder {
  private A_Quiz_Ranklist_Student target;

  public A_Quiz_Ranklist_Student_ViewBinding(A_Quiz_Ranklist_Student target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public A_Quiz_Ranklist_Student_ViewBinding(A_Quiz_Ranklist_Student target, View source) {
    this.target = target;

    // Each lookup casts to the field's type; the quoted name appears in the error raised when the
    // view is absent.
    target.RBdaily = Utils.findRequiredViewAsType(source, R.id.RBdaily, "field 'RBdaily'", RadioButton.class);
    target.RBrank = Utils.findRequiredViewAsType(source, R.id.RBrank, "field 'RBrank'", RadioButton.class);
    target.IVreload = Utils.findRequiredViewAsType(source, R.id.IVreload, "field 'IVreload'", ImageView.class);
    target.RGview = Utils.findRequiredViewAsType(source, R.id.RGview, "field 'RGview'", RadioGroup.class);
    target.LVranks = Utils.findRequiredViewAsType(source, R.id.LVranks, "field 'LVranks'", ListView.class);
    target.LVdaily = Utils.findRequiredViewAsType(source, R.id.LVdaily, "field 'LVdaily'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Quiz_Ranklist_Student target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RBdaily = null;
    target.RBrank = null;
    target.IVreload = null;
    target.RGview = null;
    target.LVranks = null;
    target.LVdaily = null;
    target.PBload = null;
  }
}
