/*
 * Binds the chat screen's nine views: ButterKnife.bind(activity) finds this class by name, looks
 * up each view id in the source view, and stores it in the matching field of
 * A_Intermediate_Doubtbox. unbind clears the same fields and the target.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Doubtbox_ViewBinding implements Unbinder {
  private A_Intermediate_Doubtbox target;

  public A_Intermediate_Doubtbox_ViewBinding(A_Intermediate_Doubtbox target) {
    // With no explicit source, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_Doubtbox_ViewBinding(A_Intermediate_Doubtbox target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type, so the layout must contain all
    // nine ids.
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.IVsend = Utils.findRequiredViewAsType(source, R.id.IVsend, "field 'IVsend'", ImageView.class);
    target.ETmessage = Utils.findRequiredViewAsType(source, R.id.ETmessage, "field 'ETmessage'", EditText.class);
    target.IVpImage = Utils.findRequiredViewAsType(source, R.id.IVp_image, "field 'IVpImage'", ImageView.class);
    target.TVpName = Utils.findRequiredViewAsType(source, R.id.TVp_name, "field 'TVpName'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.PBsend = Utils.findRequiredViewAsType(source, R.id.PBsend, "field 'PBsend'", ProgressBar.class);
    target.IVcall = Utils.findRequiredViewAsType(source, R.id.IVcall, "field 'IVcall'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Doubtbox target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.PBload = null;
    target.LVitems = null;
    target.IVsend = null;
    target.ETmessage = null;
    target.IVpImage = null;
    target.TVpName = null;
    target.TLaction = null;
    target.PBsend = null;
    target.IVcall = null;
  }
}
