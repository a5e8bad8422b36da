/*
 * Binds the fragment adapter's ViewHolder fields to the views of one row and clears them again.
 * The constructor looks up five required views by id and type, and a missing or wrongly typed view
 * raises an exception naming the field from the given description. unbind nulls every field and
 * the stored target; calling it a second time throws IllegalStateException.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Tag_Intermediate_Batch_Fragment$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Tag_Intermediate_Batch_Fragment.ViewHolder target;

  public Adapter_Tag_Intermediate_Batch_Fragment$ViewHolder_ViewBinding(Adapter_Tag_Intermediate_Batch_Fragment.ViewHolder target,
      View source) {
    this.target = target;

    target.IVuser = Utils.findRequiredViewAsType(source, R.id.IVuser, "field 'IVuser'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVcode = Utils.findRequiredViewAsType(source, R.id.TVcode, "field 'TVcode'", TextView.class);
    target.IVmark = Utils.findRequiredViewAsType(source, R.id.IVmark, "field 'IVmark'", ImageView.class);
    target.RLmain = Utils.findRequiredViewAsType(source, R.id.RLmain, "field 'RLmain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Tag_Intermediate_Batch_Fragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so any repeated unbind fails at the null check
    // above.
    this.target = null;

    target.IVuser = null;
    target.TVname = null;
    target.TVcode = null;
    target.IVmark = null;
    target.RLmain = null;
  }
}
