/*
 * Looks up the widgets of an A_Create_Institution screen by resource id and writes each one into
 * the matching field of that activity. unbind later sets every one of those fields back to null.
 * The one-argument constructor searches the window's decor view, and the two-argument one searches
 * any given view. Every lookup is required, so binding must come after the layout is inflated.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.R;

public class A_Create_Institution_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null afterwards marks this binding as cleared.
   */
  private A_Create_Institution target;

  public A_Create_Institution_ViewBinding(A_Create_Institution target) {
    // Searches the whole window, so the content view must already be set or the required lookups
    // below fail.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Institution_ViewBinding(A_Create_Institution target, View source) {
    this.target = target;

    // If no view with this id exists under source, or it is not of the given class, the library
    // throws; the description string names the field in that message.
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETcode = Utils.findRequiredViewAsType(source, R.id.ETcode, "field 'ETcode'", EditText.class);
    target.ETaddress = Utils.findRequiredViewAsType(source, R.id.ETaddress, "field 'ETaddress'", EditText.class);
    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETphone, "field 'ETphone'", EditText.class);
    target.ETemail = Utils.findRequiredViewAsType(source, R.id.ETemail, "field 'ETemail'", EditText.class);
    target.ETwebsite = Utils.findRequiredViewAsType(source, R.id.ETwebsite, "field 'ETwebsite'", EditText.class);
    target.FABsave = Utils.findRequiredViewAsType(source, R.id.FABsave, "field 'FABsave'", FloatingActionButton.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.IVcamera = Utils.findRequiredViewAsType(source, R.id.IVcamera, "field 'IVcamera'", ImageView.class);
    target.IVgallery = Utils.findRequiredViewAsType(source, R.id.IVgallery, "field 'IVgallery'", ImageView.class);
    target.CusBusRetSVtab1 = Utils.findRequiredViewAsType(source, R.id.CusBusRet_SVtab1, "field 'CusBusRetSVtab1'", LinearLayout.class);
    target.LLmedias = Utils.findRequiredViewAsType(source, R.id.LLmedias, "field 'LLmedias'", LinearLayout.class);
    target.TVcode = Utils.findRequiredViewAsType(source, R.id.TVcode, "field 'TVcode'", TextView.class);
    target.ETgst = Utils.findRequiredViewAsType(source, R.id.ETgst, "field 'ETgst'", EditText.class);
    target.ETstate = Utils.findRequiredViewAsType(source, R.id.ETstate, "field 'ETstate'", EditText.class);
    target.LLgst = Utils.findRequiredViewAsType(source, R.id.LLgst, "field 'LLgst'", LinearLayout.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Create_Institution target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every widget field drops the activity's references to its views even while the
    // activity object itself is still referenced.
    target.ETname = null;
    target.ETcode = null;
    target.ETaddress = null;
    target.ETphone = null;
    target.ETemail = null;
    target.ETwebsite = null;
    target.FABsave = null;
    target.IVimage = null;
    target.IVcamera = null;
    target.IVgallery = null;
    target.CusBusRetSVtab1 = null;
    target.LLmedias = null;
    target.TVcode = null;
    target.ETgst = null;
    target.ETstate = null;
    target.LLgst = null;
    target.SVmain = null;
    target.PBload = null;
  }
}
