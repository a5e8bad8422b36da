/*
 * Attaches eight view fields of F_Fee_Alloc to views in a given layout by resource id, checking
 * each view's class, and clears them all in unbind. An instance can unbind only once.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

public class F_Fee_Alloc_ViewBinding implements Unbinder {
  private F_Fee_Alloc target;

  public F_Fee_Alloc_ViewBinding(F_Fee_Alloc target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another class. This
    // happens while binding, not on first use.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
    target.LLheading = Utils.findRequiredViewAsType(source, R.id.LLheading, "field 'LLheading'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LLdetialed = Utils.findRequiredViewAsType(source, R.id.LLdetialed, "field 'LLdetialed'", LinearLayout.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    F_Fee_Alloc target = this.target;
    // The first unbind clears target, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ETname = null;
    target.IVclear = null;
    target.LLhead = null;
    target.LLheading = null;
    target.LVitems = null;
    target.PBload = null;
    target.LLdetialed = null;
    target.FABsave = null;
  }
}
