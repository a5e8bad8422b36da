/*
 * Fills nine view fields of an F_BatchTagg_NotAssigned instance from an inflated layout by
 * resource id, and releases them when unbound. It binds the same ids and types as the
 * assigned-side binding, so both fragments depend on layouts that define every one of these ids.
 * Construct it once the views exist, and call unbind at most once.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

public class F_BatchTagg_NotAssigned_ViewBinding implements Unbinder {
  /**
   * A null value marks this binding as already unbound, which unbind checks first.
   */
  private F_BatchTagg_NotAssigned target;

  public F_BatchTagg_NotAssigned_ViewBinding(F_BatchTagg_NotAssigned target, View source) {
    this.target = target;

    // A missing id or a view of another class stops binding with an exception that includes the
    // quoted field name.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.RBall = Utils.findRequiredViewAsType(source, R.id.RBall, "field 'RBall'", RadioButton.class);
    target.TVcounts = Utils.findRequiredViewAsType(source, R.id.TVcounts, "field 'TVcounts'", TextView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.LLheading = Utils.findRequiredViewAsType(source, R.id.LLheading, "field 'LLheading'", LinearLayout.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    F_BatchTagg_NotAssigned target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a repeated unbind fails fast at the check above.
    this.target = null;

    target.ETname = null;
    target.IVclear = null;
    target.RBall = null;
    target.TVcounts = null;
    target.LLhead = null;
    target.LVitems = null;
    target.LLheading = null;
    target.PBload = null;
    target.FABsave = null;
  }
}
