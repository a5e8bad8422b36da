/*
 * Wires the views of the offline exam creation form into fields of A_Create_OfflineExam and
 * releases them again. The form has text inputs for topic, description, instructions, date and
 * marks, an active switch, a toolbar, an item list and document and attachment rows. The
 * constructor resolves twenty-three view ids and assigns each to its field, and unbind nulls the
 * same twenty-three fields, so the two lists must change together.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_OfflineExam_ViewBinding implements Unbinder {
  /**
   * Null only after unbind has run, which is what the guard in unbind tests.
   */
  private A_Create_OfflineExam target;
  /**
   * Searches from the decor view, so the ids may sit anywhere in the activity's window, not just
   * under one container.
   */
  public A_Create_OfflineExam_ViewBinding(A_Create_OfflineExam target) {
    this(target, target.getWindow().getDecorView());
  }
  /**
   * A missing id or a view of the wrong class throws at once with the field named in the message.
   * Classes must match exactly as written, for example SWactive must be an androidx SwitchCompat
   * and TLaction an androidx Toolbar rather than the framework widget.
   */
  public A_Create_OfflineExam_ViewBinding(A_Create_OfflineExam target, View source) {
    this.target = target;
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.ETtopic = Utils.findRequiredViewAsType(source, R.id.ETtopic, "field 'ETtopic'", EditText.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.ETinstruct = Utils.findRequiredViewAsType(source, R.id.ETinstruct, "field 'ETinstruct'", EditText.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.ETdate = Utils.findRequiredViewAsType(source, R.id.ETdate, "field 'ETdate'", EditText.class);
    target.ETmarks = Utils.findRequiredViewAsType(source, R.id.ETmarks, "field 'ETmarks'", EditText.class);
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.SVmain = Utils.findRequiredViewAsType(source, R.id.SVmain, "field 'SVmain'", ScrollView.class);
    target.LLdocument = Utils.findRequiredViewAsType(source, R.id.LLdocument, "field 'LLdocument'", LinearLayout.class);
    target.TVdocumentName = Utils.findRequiredViewAsType(source, R.id.TVdocument_name, "field 'TVdocumentName'", TextView.class);
    target.TVdocumentExtension = Utils.findRequiredViewAsType(source, R.id.TVdocument_extension, "field 'TVdocumentExtension'", TextView.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
    target.LLdocumentView = Utils.findRequiredViewAsType(source, R.id.LLdocument_view, "field 'LLdocumentView'", LinearLayout.class);
    target.TVattach = Utils.findRequiredViewAsType(source, R.id.TVattach, "field 'TVattach'", TextView.class);
    target.TVattachExt = Utils.findRequiredViewAsType(source, R.id.TVattach_ext, "field 'TVattachExt'", TextView.class);
    target.LLattach = Utils.findRequiredViewAsType(source, R.id.LLattach, "field 'LLattach'", LinearLayout.class);
  }
  @Override
  public void unbind() {
    // The local copy keeps the target reachable for the nulling below after the member is cleared.
    A_Create_OfflineExam target = this.target;
    // Calling unbind twice throws here rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Dropping these references lets the views be collected once the activity's window goes.
    target.TVlist = null;
    target.TVsubject = null;
    target.ETtopic = null;
    target.ETdesc = null;
    target.ETinstruct = null;
    target.SWactive = null;
    target.BTNsave = null;
    target.LLmain = null;
    target.LVitems = null;
    target.PBload = null;
    target.ETdate = null;
    target.ETmarks = null;
    target.TVheading = null;
    target.TLaction = null;
    target.SVmain = null;
    target.LLdocument = null;
    target.TVdocumentName = null;
    target.TVdocumentExtension = null;
    target.IVclose = null;
    target.LLdocumentView = null;
    target.TVattach = null;
    target.TVattachExt = null;
    target.LLattach = null;
  }
}
