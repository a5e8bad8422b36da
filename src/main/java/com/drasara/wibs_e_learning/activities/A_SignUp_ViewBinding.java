/*
 * Fills the sign-up activity's fifteen view fields from a root view, looking each one up by
 * resource id and type, and empties them again in unbind. After unbind the binding holds no
 * target, and any further unbind throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_SignUp_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks the binding as cleared.
   */
  private A_SignUp target;

  public A_SignUp_ViewBinding(A_SignUp target) {
    // Roots the lookups at the window's decor view, so the layout must already be set; A_SignUp
    // sets its content view before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public A_SignUp_ViewBinding(A_SignUp target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the tree or the view has a different type, so a
    // layout missing one of these views fails at bind time. The quoted name appears in that error.
    target.BTNcreate = Utils.findRequiredViewAsType(source, R.id.BTNcreate, "field 'BTNcreate'", Button.class);
    target.ETpassword = Utils.findRequiredViewAsType(source, R.id.ETpassword, "field 'ETpassword'", EditText.class);
    target.ETrepassword = Utils.findRequiredViewAsType(source, R.id.ETrepassword, "field 'ETrepassword'", EditText.class);
    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETmobile = Utils.findRequiredViewAsType(source, R.id.ETmobile, "field 'ETmobile'", EditText.class);
    target.ETaddress = Utils.findRequiredViewAsType(source, R.id.ETaddress, "field 'ETaddress'", EditText.class);
    target.RGgender = Utils.findRequiredViewAsType(source, R.id.RGgender, "field 'RGgender'", RadioGroup.class);
    target.TVhead = Utils.findRequiredViewAsType(source, R.id.TVhead, "field 'TVhead'", TextView.class);
    target.TVmini = Utils.findRequiredViewAsType(source, R.id.TVmini, "field 'TVmini'", TextView.class);
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.IVcamera = Utils.findRequiredViewAsType(source, R.id.IVcamera, "field 'IVcamera'", ImageView.class);
    target.IVgallery = Utils.findRequiredViewAsType(source, R.id.IVgallery, "field 'IVgallery'", ImageView.class);
    target.RBmale = Utils.findRequiredViewAsType(source, R.id.RBmale, "field 'RBmale'", RadioButton.class);
    target.RBfemale = Utils.findRequiredViewAsType(source, R.id.RBfemale, "field 'RBfemale'", RadioButton.class);
    target.RBothers = Utils.findRequiredViewAsType(source, R.id.RBothers, "field 'RBothers'", RadioButton.class);
  }

  @Override
  public void unbind() {
    A_SignUp target = this.target;
    // The field is copied to a local and cleared before the view fields, so a repeated call is
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the activity object is
    // still reachable.
    target.BTNcreate = null;
    target.ETpassword = null;
    target.ETrepassword = null;
    target.ETname = null;
    target.ETmobile = null;
    target.ETaddress = null;
    target.RGgender = null;
    target.TVhead = null;
    target.TVmini = null;
    target.IVimage = null;
    target.IVcamera = null;
    target.IVgallery = null;
    target.RBmale = null;
    target.RBfemale = null;
    target.RBothers = null;
  }
}
