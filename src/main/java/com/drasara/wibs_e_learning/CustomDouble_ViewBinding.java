/*
 * Fills CustomDouble's four bound view fields by id from a root view and nulls them on unbind.
 * ButterKnife.bind on the dialog reaches the first constructor, which uses the window's decor view
 * as that root.
 */
package com.drasara.wibs_e_learning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomDouble_ViewBinding implements Unbinder {
  private CustomDouble target;

  public CustomDouble_ViewBinding(CustomDouble target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomDouble_ViewBinding(CustomDouble target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class, naming the field in its message.
    target.IVicon = Utils.findRequiredViewAsType(source, R.id.IVicon, "field 'IVicon'", ImageView.class);
    target.TVmsg = Utils.findRequiredViewAsType(source, R.id.TVmsg, "field 'TVmsg'", TextView.class);
    target.BTNaction = Utils.findRequiredViewAsType(source, R.id.BTNaction, "field 'BTNaction'", Button.class);
    target.BTNclose = Utils.findRequiredViewAsType(source, R.id.BTNclose, "field 'BTNclose'", Button.class);
  }

  @Override
  public void unbind() {
    CustomDouble target = this.target;
    // The target is nulled first, so a second unbind fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVicon = null;
    target.TVmsg = null;
    target.BTNaction = null;
    target.BTNclose = null;
  }
}
