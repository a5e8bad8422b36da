/*
 * Connects the A_Update_Profile screen's fields to views in an inflated layout and later detaches
 * them, following ButterKnife's Unbinder contract. The second constructor looks up each field by
 * resource id in a source view. unbind drops every field and the stored target, so calling it a
 * second time throws. The assignment list and the clearing list must stay in step: a field added
 * to one belongs in the other.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Update_Profile_ViewBinding implements Unbinder {
  /**
   * Holds the bound screen until unbind. After that it is null, and that null is how a cleared
   * binding is recognised.
   */
  private A_Update_Profile target;

  /**
   * Binds against the window's decor view, which covers the activity's whole content. The layout
   * must therefore already be set when this runs.
   */
  public A_Update_Profile_ViewBinding(A_Update_Profile target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredViewAsType throws, naming the field, when the id is absent from source or
   * the view has another type. A layout change therefore fails here rather than as a later null
   * access.
   */
  public A_Update_Profile_ViewBinding(A_Update_Profile target, View source) {
    this.target = target;

    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETmobile = Utils.findRequiredViewAsType(source, R.id.ETmobile, "field 'ETmobile'", EditText.class);
    target.ETaddress = Utils.findRequiredViewAsType(source, R.id.ETaddress, "field 'ETaddress'", EditText.class);
    target.RGgender = Utils.findRequiredViewAsType(source, R.id.RGgender, "field 'RGgender'", RadioGroup.class);
    target.ETpassword = Utils.findRequiredViewAsType(source, R.id.ETpassword, "field 'ETpassword'", EditText.class);
    // The field ETrepassword is filled from the view whose id is ETretype. The description string
    // names the field, not the id.
    target.ETrepassword = Utils.findRequiredViewAsType(source, R.id.ETretype, "field 'ETrepassword'", EditText.class);
    target.RBmale = Utils.findRequiredViewAsType(source, R.id.RBmale, "field 'RBmale'", RadioButton.class);
    target.RBfemale = Utils.findRequiredViewAsType(source, R.id.RBfemale, "field 'RBfemale'", RadioButton.class);
    target.RBothers = Utils.findRequiredViewAsType(source, R.id.RBothers, "field 'RBothers'", RadioButton.class);
    target.LLupdateprofile = Utils.findRequiredViewAsType(source, R.id.LLupdateprofile, "field 'LLupdateprofile'", LinearLayout.class);
    target.LLcontainer = Utils.findRequiredViewAsType(source, R.id.LLcontainer, "field 'LLcontainer'", LinearLayout.class);
    target.LLchangepassword = Utils.findRequiredViewAsType(source, R.id.LLchangepassword, "field 'LLchangepassword'", LinearLayout.class);
    target.LLcontainer2 = Utils.findRequiredViewAsType(source, R.id.LLcontainer2, "field 'LLcontainer2'", LinearLayout.class);
    target.SRload = Utils.findRequiredViewAsType(source, R.id.SRload, "field 'SRload'", SwipeRefreshLayout.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.IVcamera = Utils.findRequiredViewAsType(source, R.id.IVcamera, "field 'IVcamera'", ImageView.class);
    target.IVgallery = Utils.findRequiredViewAsType(source, R.id.IVgallery, "field 'IVgallery'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Update_Profile target = this.target;
    // The first call nulls target, so any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the screen's references to the views, so the fields no longer point into the old
    // layout.
    target.ETname = null;
    target.ETmobile = null;
    target.ETaddress = null;
    target.RGgender = null;
    target.ETpassword = null;
    target.ETrepassword = null;
    target.RBmale = null;
    target.RBfemale = null;
    target.RBothers = null;
    target.LLupdateprofile = null;
    target.LLcontainer = null;
    target.LLchangepassword = null;
    target.LLcontainer2 = null;
    target.SRload = null;
    target.IVimage = null;
    target.IVcamera = null;
    target.IVgallery = null;
  }
}
