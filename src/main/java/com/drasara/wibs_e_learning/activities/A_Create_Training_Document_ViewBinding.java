/*
 * Looks up each of the activity's fifteen view fields by id in a given root view and assigns it,
 * then sets them all to null again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. A view that is missing, or has a different type, makes the
 * lookup throw.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Training_Document_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value marks the bindings as already cleared.
   */
  private A_Create_Training_Document target;

  public A_Create_Training_Document_ViewBinding(A_Create_Training_Document target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The views must already be in the source hierarchy, so this runs after the layout has been set.
   */
  public A_Create_Training_Document_ViewBinding(A_Create_Training_Document target, View source) {
    this.target = target;

    target.LLdocument = Utils.findRequiredViewAsType(source, R.id.LLdocument, "field 'LLdocument'", LinearLayout.class);
    target.TVrecent = Utils.findRequiredViewAsType(source, R.id.TVrecent, "field 'TVrecent'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TVmodule = Utils.findRequiredViewAsType(source, R.id.TVmodule, "field 'TVmodule'", TextView.class);
    target.ETtitle = Utils.findRequiredViewAsType(source, R.id.ETtitle, "field 'ETtitle'", EditText.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", Switch.class);
    target.BTNsubmit = Utils.findRequiredViewAsType(source, R.id.BTNsubmit, "field 'BTNsubmit'", Button.class);
    target.TVdocumentName = Utils.findRequiredViewAsType(source, R.id.TVdocument_name, "field 'TVdocumentName'", TextView.class);
    target.TVdocumentExtension = Utils.findRequiredViewAsType(source, R.id.TVdocument_extension, "field 'TVdocumentExtension'", TextView.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
    target.LLdocumentView = Utils.findRequiredViewAsType(source, R.id.LLdocument_view, "field 'LLdocumentView'", LinearLayout.class);
    target.TVlesson = Utils.findRequiredViewAsType(source, R.id.TVlesson, "field 'TVlesson'", TextView.class);
    target.LLdelete = Utils.findRequiredViewAsType(source, R.id.LLdelete, "field 'LLdelete'", LinearLayout.class);
  }

  /**
   * A second call throws, because the first call nulled target. The fields are cleared so the
   * activity no longer holds references to the views.
   */
  @Override
  public void unbind() {
    A_Create_Training_Document target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LLdocument = null;
    target.TVrecent = null;
    target.TLaction = null;
    target.TVsubject = null;
    target.TVmodule = null;
    target.ETtitle = null;
    target.ETdesc = null;
    target.SWactive = null;
    target.BTNsubmit = null;
    target.TVdocumentName = null;
    target.TVdocumentExtension = null;
    target.IVclose = null;
    target.LLdocumentView = null;
    target.TVlesson = null;
    target.LLdelete = null;
  }
}
