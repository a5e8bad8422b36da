/*
 * Assigns the dialog's four view fields by looking up their ids in a source view, and clears them
 * again when unbind is called.
 */
package com.drasara.wibs_e_learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Dialog_Marks_ViewBinding implements Unbinder {
  private Dialog_Marks target;

  public Dialog_Marks_ViewBinding(Dialog_Marks target) {
    // The default source is the window's decor view, so the dialog's layout must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public Dialog_Marks_ViewBinding(Dialog_Marks target, View source) {
    this.target = target;

    target.ETqty = Utils.findRequiredViewAsType(source, R.id.ETqty, "field 'ETqty'", EditText.class);
    target.TVdone = Utils.findRequiredViewAsType(source, R.id.TVdone, "field 'TVdone'", TextView.class);
    target.IVminus = Utils.findRequiredViewAsType(source, R.id.IVminus, "field 'IVminus'", ImageView.class);
    target.IVadd = Utils.findRequiredViewAsType(source, R.id.IVadd, "field 'IVadd'", ImageView.class);
  }

  @Override
  public void unbind() {
    Dialog_Marks target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ETqty = null;
    target.TVdone = null;
    target.IVminus = null;
    target.IVadd = null;
  }
}
