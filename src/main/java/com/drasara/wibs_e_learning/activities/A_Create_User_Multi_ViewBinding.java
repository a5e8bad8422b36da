/*
 * Connects each annotated view field of A_Create_User_Multi to its view in the inflated layout,
 * and releases those references again. The one-argument constructor searches the window's decor
 * view; the two-argument one searches any given root view. Each field is filled through
 * Utils.findRequiredViewAsType, which ties the layout id to the field name and expected type for
 * its error text. unbind nulls every field and may be called only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_User_Multi_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private A_Create_User_Multi target;

  public A_Create_User_Multi_ViewBinding(A_Create_User_Multi target) {
    // Uses the activity's decor view as the search root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_User_Multi_ViewBinding(A_Create_User_Multi target, View source) {
    this.target = target;

    target.BTNimport = Utils.findRequiredViewAsType(source, R.id.BTNimport, "field 'BTNimport'", Button.class);
    target.LLhead = Utils.findRequiredViewAsType(source, R.id.LLhead, "field 'LLhead'", LinearLayout.class);
    // The ETphone field is bound to the layout id ETvalue, the same mapping as its annotation.
    target.ETphone = Utils.findRequiredViewAsType(source, R.id.ETvalue, "field 'ETphone'", EditText.class);
    target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
    target.LLsearch = Utils.findRequiredViewAsType(source, R.id.LLsearch, "field 'LLsearch'", LinearLayout.class);
    target.TVmsg = Utils.findRequiredViewAsType(source, R.id.TVmsg, "field 'TVmsg'", TextView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmobile = Utils.findRequiredViewAsType(source, R.id.TVmobile, "field 'TVmobile'", TextView.class);
    target.TVgender = Utils.findRequiredViewAsType(source, R.id.TVgender, "field 'TVgender'", TextView.class);
    target.TVaddress = Utils.findRequiredViewAsType(source, R.id.TVaddress, "field 'TVaddress'", TextView.class);
    target.TVbatch = Utils.findRequiredViewAsType(source, R.id.TVbatch, "field 'TVbatch'", TextView.class);
    target.BTNaction = Utils.findRequiredViewAsType(source, R.id.BTNaction, "field 'BTNaction'", Button.class);
    target.SVresults = Utils.findRequiredViewAsType(source, R.id.SVresults, "field 'SVresults'", ScrollView.class);
    target.TVbatchhead = Utils.findRequiredViewAsType(source, R.id.TVbatchhead, "field 'TVbatchhead'", TextView.class);
    target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.ETjoindate = Utils.findRequiredViewAsType(source, R.id.ETjoindate, "field 'ETjoindate'", EditText.class);
    target.ETremarks = Utils.findRequiredViewAsType(source, R.id.ETremarks, "field 'ETremarks'", EditText.class);
    target.LLjoin = Utils.findRequiredViewAsType(source, R.id.LLjoin, "field 'LLjoin'", LinearLayout.class);
    target.LLremarks = Utils.findRequiredViewAsType(source, R.id.LLremarks, "field 'LLremarks'", LinearLayout.class);
    target.LLupdate = Utils.findRequiredViewAsType(source, R.id.LLupdate, "field 'LLupdate'", LinearLayout.class);
    target.LLbuttons = Utils.findRequiredViewAsType(source, R.id.LLbuttons, "field 'LLbuttons'", LinearLayout.class);
    target.TVupdate = Utils.findRequiredViewAsType(source, R.id.TVupdate, "field 'TVupdate'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_User_Multi target = this.target;
    // A second unbind call throws IllegalStateException, because the first call cleared target
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 24 bound fields so the activity no longer holds its view objects through them.
    target.BTNimport = null;
    target.LLhead = null;
    target.ETphone = null;
    target.IVsearch = null;
    target.LLsearch = null;
    target.TVmsg = null;
    target.PBload = null;
    target.TVname = null;
    target.TVmobile = null;
    target.TVgender = null;
    target.TVaddress = null;
    target.TVbatch = null;
    target.BTNaction = null;
    target.SVresults = null;
    target.TVbatchhead = null;
    target.IVclear = null;
    target.IVimage = null;
    target.ETjoindate = null;
    target.ETremarks = null;
    target.LLjoin = null;
    target.LLremarks = null;
    target.LLupdate = null;
    target.LLbuttons = null;
    target.TVupdate = null;
  }
}
