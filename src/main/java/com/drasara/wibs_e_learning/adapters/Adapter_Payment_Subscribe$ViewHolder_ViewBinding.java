/*
 * Connects the name text, tick image and head layout fields of an
 * Adapter_Payment_Subscribe.ViewHolder to views in one subscription row, and clears them again on
 * unbind.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Payment_Subscribe$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Payment_Subscribe.ViewHolder target;

  public Adapter_Payment_Subscribe$ViewHolder_ViewBinding(Adapter_Payment_Subscribe.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type stops binding with an error naming the field.
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.IVtick = Utils.findRequiredViewAsType(source, R.id.IVtick, "field 'IVtick'", ImageView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Payment_Subscribe.ViewHolder target = this.target;
    // Clearing this.target before the fields makes a repeated unbind throw instead of nulling an
    // already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVname = null;
    target.IVtick = null;
    target.LLhead = null;
  }
}
