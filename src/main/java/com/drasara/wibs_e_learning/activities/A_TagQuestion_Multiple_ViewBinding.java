/*
 * Fills each view field of A_TagQuestion_Multiple by finding its id under a root view and checking
 * its type, and clears those fields again on unbind. The constructor that takes only the activity
 * uses the window's decor view as that root. unbind may run only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

@SuppressWarnings("ALL")
public class A_TagQuestion_Multiple_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private A_TagQuestion_Multiple target;

  public A_TagQuestion_Multiple_ViewBinding(A_TagQuestion_Multiple target) {
    // The decor view is the root of the whole window, so every id in the activity's content is
    // looked up beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public A_TagQuestion_Multiple_ViewBinding(A_TagQuestion_Multiple target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // of another type, so all sixteen views must exist in the layout.
    target.TVexam = Utils.findRequiredViewAsType(source, R.id.TVexam, "field 'TVexam'", TextView.class);
    target.LLexam = Utils.findRequiredViewAsType(source, R.id.LLexam, "field 'LLexam'", LinearLayout.class);
    target.IVselectall = Utils.findRequiredViewAsType(source, R.id.IVselectall, "field 'IVselectall'", ImageView.class);
    target.TVselectall = Utils.findRequiredViewAsType(source, R.id.TVselectall, "field 'TVselectall'", TextView.class);
    target.LLselectall = Utils.findRequiredViewAsType(source, R.id.LLselectall, "field 'LLselectall'", LinearLayout.class);
    target.IVhidechoices = Utils.findRequiredViewAsType(source, R.id.IVhidechoices, "field 'IVhidechoices'", ImageView.class);
    target.TVhidechoices = Utils.findRequiredViewAsType(source, R.id.TVhidechoices, "field 'TVhidechoices'", TextView.class);
    target.LLhidechoices = Utils.findRequiredViewAsType(source, R.id.LLhidechoices, "field 'LLhidechoices'", LinearLayout.class);
    target.LLfirst = Utils.findRequiredViewAsType(source, R.id.LLfirst, "field 'LLfirst'", RelativeLayout.class);
    target.LVinternal = Utils.findRequiredViewAsType(source, R.id.LVinternal, "field 'LVinternal'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
    target.TVaction = Utils.findRequiredViewAsType(source, R.id.TVaction, "field 'TVaction'", TextView.class);
    target.TVmark = Utils.findRequiredViewAsType(source, R.id.TVmark, "field 'TVmark'", TextView.class);
    target.TVstart = Utils.findRequiredViewAsType(source, R.id.TVstart, "field 'TVstart'", TextView.class);
    target.LLaction = Utils.findRequiredViewAsType(source, R.id.LLaction, "field 'LLaction'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_TagQuestion_Multiple target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding references to views that are no longer
    // bound.
    target.TVexam = null;
    target.LLexam = null;
    target.IVselectall = null;
    target.TVselectall = null;
    target.LLselectall = null;
    target.IVhidechoices = null;
    target.TVhidechoices = null;
    target.LLhidechoices = null;
    target.LLfirst = null;
    target.LVinternal = null;
    target.PBload = null;
    target.FABsave = null;
    target.TVaction = null;
    target.TVmark = null;
    target.TVstart = null;
    target.LLaction = null;
  }
}
