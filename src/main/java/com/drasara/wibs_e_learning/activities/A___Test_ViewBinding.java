/*
 * Fills A___Test's two bound fields by id and type from a source view, and clears them in unbind.
 * Because unbind also nulls target, a repeated unbind throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A___Test_ViewBinding implements Unbinder {
  private A___Test target;

  public A___Test_ViewBinding(A___Test target) {
    // Searches the decor view, so the activity's content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public A___Test_ViewBinding(A___Test target, View source) {
    this.target = target;

    // Throws if BTNrestart is missing from the layout or is not a Button.
    target.BTNrestart = Utils.findRequiredViewAsType(source, R.id.BTNrestart, "field 'BTNrestart'", Button.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
  }

  @Override
  public void unbind() {
    A___Test target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BTNrestart = null;
    target.IVimage = null;
  }
}
