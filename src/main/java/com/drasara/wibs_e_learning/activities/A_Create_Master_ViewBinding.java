/*
 * Assigns A_Create_Master's nine view fields from a view tree, and sets each of them back to null
 * on unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Master_ViewBinding implements Unbinder {
  private A_Create_Master target;

  public A_Create_Master_ViewBinding(A_Create_Master target) {
    // Uses the activity window's decor view as the root to search for each id.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Master_ViewBinding(A_Create_Master target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view has another type, so a layout
    // missing any of these nine views fails to bind.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETcode = Utils.findRequiredViewAsType(source, R.id.ETcode, "field 'ETcode'", EditText.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
    target.LVbatch = Utils.findRequiredViewAsType(source, R.id.LVbatch, "field 'LVbatch'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.TVcode = Utils.findRequiredViewAsType(source, R.id.TVcode, "field 'TVcode'", TextView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Master target = this.target;
    // Clearing target makes a second unbind call throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these views, because every field is null.
    target.ETname = null;
    target.ETcode = null;
    target.BTNsave = null;
    target.SWactive = null;
    target.LVbatch = null;
    target.PBload = null;
    target.TVlist = null;
    target.TVcode = null;
    target.TVname = null;
  }
}
