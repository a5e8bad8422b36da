/*
 * Connects the tick image, the month and price texts and the head layout of an
 * Adapter_Payment_Subscribe_Grid.ViewHolder to views in one grid cell; unbind nulls all four so
 * the holder no longer keeps that cell's views.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Payment_Subscribe_Grid$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Payment_Subscribe_Grid.ViewHolder target;

  public Adapter_Payment_Subscribe_Grid$ViewHolder_ViewBinding(
      Adapter_Payment_Subscribe_Grid.ViewHolder target, View source) {
    this.target = target;

    // Each lookup must find a view of the named type under its id in source, or binding stops with
    // an error quoting the field; ButterKnife.bind in the holder constructor reaches this class by
    // the holder's class name plus _ViewBinding.
    target.IVtick = Utils.findRequiredViewAsType(source, R.id.IVtick, "field 'IVtick'", ImageView.class);
    target.TVmonth = Utils.findRequiredViewAsType(source, R.id.TVmonth, "field 'TVmonth'", TextView.class);
    target.TVprice = Utils.findRequiredViewAsType(source, R.id.TVprice, "field 'TVprice'", TextView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Payment_Subscribe_Grid.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVtick = null;
    target.TVmonth = null;
    target.TVprice = null;
    target.LLhead = null;
  }
}
