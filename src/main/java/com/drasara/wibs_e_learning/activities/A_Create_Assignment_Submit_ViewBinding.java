/*
 * Connects the A_Create_Assignment_Submit activity to its layout through ButterKnife: a
 * constructor looks up twenty-five views by resource id under a root view and stores each one in a
 * field of the activity, and unbind later clears those same fields. The two steps share only the
 * target reference, which is set on construction and nulled on the first unbind, so unbind must
 * follow a successful construction and can run just once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

/**
 * Implementing Unbinder lets the activity release every bound view through one call without
 * depending on this class's field list.
 */
public class A_Create_Assignment_Submit_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign that the bindings were
   * already released.
   */
  private A_Create_Assignment_Submit target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs, or the required lookups below fail.
   */
  public A_Create_Assignment_Submit_ViewBinding(A_Create_Assignment_Submit target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view whose subtree holds every id listed below; the target's fields are
   * assigned directly from this class, so they cannot be private.
   */
  public A_Create_Assignment_Submit_ViewBinding(A_Create_Assignment_Submit target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; ButterKnife
    // throws IllegalStateException naming the quoted field if the id is absent or the type
    // differs, so a layout missing any of these views fails here instead of leaving a null field.
    target.TVdocumentName = Utils.findRequiredViewAsType(source, R.id.TVdocument_name, "field 'TVdocumentName'", TextView.class);
    target.TVdocumentExtension = Utils.findRequiredViewAsType(source, R.id.TVdocument_extension, "field 'TVdocumentExtension'", TextView.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
    target.LLdocumentView = Utils.findRequiredViewAsType(source, R.id.LLdocument_view, "field 'LLdocumentView'", LinearLayout.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TVtopic = Utils.findRequiredViewAsType(source, R.id.TVtopic, "field 'TVtopic'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.TVinstruct = Utils.findRequiredViewAsType(source, R.id.TVinstruct, "field 'TVinstruct'", TextView.class);
    target.LLdocument = Utils.findRequiredViewAsType(source, R.id.LLdocument, "field 'LLdocument'", LinearLayout.class);
    target.BTNsubmit = Utils.findRequiredViewAsType(source, R.id.BTNsubmit, "field 'BTNsubmit'", Button.class);
    target.LLupload = Utils.findRequiredViewAsType(source, R.id.LLupload, "field 'LLupload'", LinearLayout.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.TVsubmitname = Utils.findRequiredViewAsType(source, R.id.TVsubmitname, "field 'TVsubmitname'", TextView.class);
    target.TVsubmitExt = Utils.findRequiredViewAsType(source, R.id.TVsubmit_ext, "field 'TVsubmitExt'", TextView.class);
    target.LLalready = Utils.findRequiredViewAsType(source, R.id.LLalready, "field 'LLalready'", LinearLayout.class);
    target.LLopen = Utils.findRequiredViewAsType(source, R.id.LLopen, "field 'LLopen'", LinearLayout.class);
    target.PBcircular = Utils.findRequiredViewAsType(source, R.id.PBcircular, "field 'PBcircular'", ProgressBar.class);
    target.TVdocName = Utils.findRequiredViewAsType(source, R.id.TVdoc_name, "field 'TVdocName'", TextView.class);
    target.TVext = Utils.findRequiredViewAsType(source, R.id.TVext, "field 'TVext'", TextView.class);
    target.TVattachname = Utils.findRequiredViewAsType(source, R.id.TVattachname, "field 'TVattachname'", TextView.class);
    target.TVattachExt = Utils.findRequiredViewAsType(source, R.id.TVattach_ext, "field 'TVattachExt'", TextView.class);
    target.LLattach = Utils.findRequiredViewAsType(source, R.id.LLattach, "field 'LLattach'", LinearLayout.class);
    target.IVcloseUpload = Utils.findRequiredViewAsType(source, R.id.IVclose_upload, "field 'IVcloseUpload'", ImageView.class);
  }

  /**
   * Order matters: the target is copied to a local and this.target cleared before any field is
   * touched, so a repeated call finds null and throws.
   */
  @Override
  public void unbind() {
    A_Create_Assignment_Submit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references into the view tree; code that
    // dereferences these fields after unbind gets a NullPointerException.
    target.TVdocumentName = null;
    target.TVdocumentExtension = null;
    target.IVclose = null;
    target.LLdocumentView = null;
    target.TVsubject = null;
    target.TVtopic = null;
    target.TVdesc = null;
    target.TVinstruct = null;
    target.LLdocument = null;
    target.BTNsubmit = null;
    target.LLupload = null;
    target.PBload = null;
    target.SVmain = null;
    target.LLmain = null;
    target.TVsubmitname = null;
    target.TVsubmitExt = null;
    target.LLalready = null;
    target.LLopen = null;
    target.PBcircular = null;
    target.TVdocName = null;
    target.TVext = null;
    target.TVattachname = null;
    target.TVattachExt = null;
    target.LLattach = null;
    target.IVcloseUpload = null;
  }
}
