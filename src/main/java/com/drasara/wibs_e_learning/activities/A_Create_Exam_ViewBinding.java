/*
 * Binds eighteen views of A_Create_Exam, from the exam form's inputs and switches to its list,
 * progress bar and layout sections, and clears them again on unbind. Construction looks up each id
 * under one root view through Utils.findRequiredViewAsType, so it throws at the first id that is
 * missing from the layout or bound to another view type. unbind is allowed once per instance.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Exam_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding has already been undone.
   */
  private A_Create_Exam target;

  public A_Create_Exam_ViewBinding(A_Create_Exam target) {
    // Passing the decor view lets ids anywhere in the window be found, including those outside the
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Exam_ViewBinding(A_Create_Exam target, View source) {
    this.target = target;

    target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
    target.ETtotalmarks = Utils.findRequiredViewAsType(source, R.id.ETtotalmarks, "field 'ETtotalmarks'", EditText.class);
    target.ETpassmark = Utils.findRequiredViewAsType(source, R.id.ETpassmark, "field 'ETpassmark'", EditText.class);
    // These fields are typed android.widget.Switch, so the layout must use that class or a
    // subclass for the cast to succeed.
    target.SWtype = Utils.findRequiredViewAsType(source, R.id.SWtype, "field 'SWtype'", Switch.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", Switch.class);
    target.ETnegativemark = Utils.findRequiredViewAsType(source, R.id.ETnegativemark, "field 'ETnegativemark'", EditText.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.LVexams = Utils.findRequiredViewAsType(source, R.id.LVexams, "field 'LVexams'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.TVstart = Utils.findRequiredViewAsType(source, R.id.TVstart, "field 'TVstart'", TextView.class);
    target.LLstart = Utils.findRequiredViewAsType(source, R.id.LLstart, "field 'LLstart'", LinearLayout.class);
    target.TVend = Utils.findRequiredViewAsType(source, R.id.TVend, "field 'TVend'", TextView.class);
    target.LLend = Utils.findRequiredViewAsType(source, R.id.LLend, "field 'LLend'", LinearLayout.class);
    // The field name drops the underscore of its id R.id.CusBusRet_SVtab1; the message string uses
    // the field name, not the id.
    target.CusBusRetSVtab1 = Utils.findRequiredViewAsType(source, R.id.CusBusRet_SVtab1, "field 'CusBusRetSVtab1'", LinearLayout.class);
    target.LLmain = Utils.findRequiredViewAsType(source, R.id.LLmain, "field 'LLmain'", LinearLayout.class);
    target.SWcounter = Utils.findRequiredViewAsType(source, R.id.SWcounter, "field 'SWcounter'", Switch.class);
    target.TVcounter = Utils.findRequiredViewAsType(source, R.id.TVcounter, "field 'TVcounter'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Exam target = this.target;
    // Throws on a second call instead of nulling fields of an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen fields set in the constructor are nulled here; when views are added or removed,
    // both lists must be kept in step.
    target.ETname = null;
    target.ETtotalmarks = null;
    target.ETpassmark = null;
    target.SWtype = null;
    target.SWactive = null;
    target.ETnegativemark = null;
    target.BTNsave = null;
    target.LVexams = null;
    target.PBload = null;
    target.TVlist = null;
    target.TVstart = null;
    target.LLstart = null;
    target.TVend = null;
    target.LLend = null;
    target.CusBusRetSVtab1 = null;
    target.LLmain = null;
    target.SWcounter = null;
    target.TVcounter = null;
  }
}
