/*
 * Fills the eight view fields of A_Create_Question_Excel with views looked up by id in a root
 * view, and sets them back to null on unbind. Each lookup uses Utils.findRequiredViewAsType, which
 * throws when an id is missing or the view has the wrong type, so the layout must contain all
 * eight.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

public class A_Create_Question_Excel_ViewBinding implements Unbinder {
  private A_Create_Question_Excel target;

  public A_Create_Question_Excel_ViewBinding(A_Create_Question_Excel target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Question_Excel_ViewBinding(A_Create_Question_Excel target, View source) {
    this.target = target;

    target.LVlist = Utils.findRequiredViewAsType(source, R.id.LVinternal, "field 'LVlist'", ListView.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LLimport = Utils.findRequiredViewAsType(source, R.id.LLimport, "field 'LLimport'", LinearLayout.class);
    target.LLhidechoices = Utils.findRequiredViewAsType(source, R.id.LLhidechoices, "field 'LLhidechoices'", LinearLayout.class);
    target.LLdefaultmark = Utils.findRequiredViewAsType(source, R.id.LLdefaultmark, "field 'LLdefaultmark'", LinearLayout.class);
    target.IVhidechoices = Utils.findRequiredViewAsType(source, R.id.IVhidechoices, "field 'IVhidechoices'", ImageView.class);
    target.TVhidechoices = Utils.findRequiredViewAsType(source, R.id.TVhidechoices, "field 'TVhidechoices'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Question_Excel target = this.target;
    // unbind works once: it drops the target reference first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVlist = null;
    target.FABsave = null;
    target.PBload = null;
    target.LLimport = null;
    target.LLhidechoices = null;
    target.LLdefaultmark = null;
    target.IVhidechoices = null;
    target.TVhidechoices = null;
  }
}
