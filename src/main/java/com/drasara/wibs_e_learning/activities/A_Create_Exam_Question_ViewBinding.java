/*
 * Binds seventeen views of A_Create_Exam_Question to its fields, including four choice text fields
 * each paired with a checkbox, and clears them on unbind. Either constructor ends in the
 * two-argument one, which looks up every id under the given root with Utils.findRequiredViewAsType
 * and throws on a missing id or mismatched type. unbind may run once; a null target marks the
 * binding as cleared.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Exam_Question_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind depends on this.
   */
  private A_Create_Exam_Question target;

  public A_Create_Exam_Question_ViewBinding(A_Create_Exam_Question target) {
    // Uses the whole window as the search root, which requires the activity's content view to be
    // set already.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Exam_Question_ViewBinding(A_Create_Exam_Question target, View source) {
    this.target = target;

    target.ETquestion = Utils.findRequiredViewAsType(source, R.id.ETquestion, "field 'ETquestion'", EditText.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.IVminus = Utils.findRequiredViewAsType(source, R.id.IVminus, "field 'IVminus'", ImageView.class);
    target.TVmarks = Utils.findRequiredViewAsType(source, R.id.TVmarks, "field 'TVmarks'", TextView.class);
    target.IVadd = Utils.findRequiredViewAsType(source, R.id.IVadd, "field 'IVadd'", ImageView.class);
    // Each ETchoiceN is bound next to CBchoiceN with the same number, so a choice's text and its
    // checkbox share an index from 1 to 4.
    target.ETchoice1 = Utils.findRequiredViewAsType(source, R.id.ETchoice1, "field 'ETchoice1'", EditText.class);
    target.CBchoice1 = Utils.findRequiredViewAsType(source, R.id.CBchoice1, "field 'CBchoice1'", CheckBox.class);
    target.ETchoice2 = Utils.findRequiredViewAsType(source, R.id.ETchoice2, "field 'ETchoice2'", EditText.class);
    target.CBchoice2 = Utils.findRequiredViewAsType(source, R.id.CBchoice2, "field 'CBchoice2'", CheckBox.class);
    target.ETchoice3 = Utils.findRequiredViewAsType(source, R.id.ETchoice3, "field 'ETchoice3'", EditText.class);
    target.CBchoice3 = Utils.findRequiredViewAsType(source, R.id.CBchoice3, "field 'CBchoice3'", CheckBox.class);
    target.ETchoice4 = Utils.findRequiredViewAsType(source, R.id.ETchoice4, "field 'ETchoice4'", EditText.class);
    target.CBchoice4 = Utils.findRequiredViewAsType(source, R.id.CBchoice4, "field 'CBchoice4'", CheckBox.class);
    target.TVimport = Utils.findRequiredViewAsType(source, R.id.TVimport, "field 'TVimport'", TextView.class);
    // The string argument only labels the field in the exception message if the lookup fails.
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", ListView.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Create_Exam_Question target = this.target;
    // A repeated unbind is detected by the cleared target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the views be released while the activity object lives on.
    target.ETquestion = null;
    target.BTNsave = null;
    target.IVminus = null;
    target.TVmarks = null;
    target.IVadd = null;
    target.ETchoice1 = null;
    target.CBchoice1 = null;
    target.ETchoice2 = null;
    target.CBchoice2 = null;
    target.ETchoice3 = null;
    target.CBchoice3 = null;
    target.ETchoice4 = null;
    target.CBchoice4 = null;
    target.TVimport = null;
    target.LVquestions = null;
    target.TVlist = null;
    target.PBload = null;
  }
}
