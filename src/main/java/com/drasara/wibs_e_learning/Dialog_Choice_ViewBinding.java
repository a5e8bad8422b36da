/*
 * Binds Dialog_Choice's five annotated views by id from a root view and nulls them on unbind. The
 * one-argument constructor uses the dialog window's decor view, so it works only after
 * setContentView, as in Dialog_Choice.onCreate.
 */
package com.drasara.wibs_e_learning;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Dialog_Choice_ViewBinding implements Unbinder {
  private Dialog_Choice target;

  public Dialog_Choice_ViewBinding(Dialog_Choice target) {
    this(target, target.getWindow().getDecorView());
  }

  public Dialog_Choice_ViewBinding(Dialog_Choice target, View source) {
    this.target = target;

    // A missing id or mismatched type throws here with the field name in the message, so the
    // dialog's layout must keep all five ids with these view classes.
    target.LLpaste = Utils.findRequiredViewAsType(source, R.id.LLpaste, "field 'LLpaste'", LinearLayout.class);
    target.ETchoice = Utils.findRequiredViewAsType(source, R.id.ETchoice, "field 'ETchoice'", EditText.class);
    target.TVwarning = Utils.findRequiredViewAsType(source, R.id.TVwarning, "field 'TVwarning'", TextView.class);
    target.CBchoice = Utils.findRequiredViewAsType(source, R.id.CBchoice, "field 'CBchoice'", CheckBox.class);
    target.BTNadd = Utils.findRequiredViewAsType(source, R.id.BTNadd, "field 'BTNadd'", Button.class);
  }

  @Override
  public void unbind() {
    Dialog_Choice target = this.target;
    // Nulling target before clearing the fields makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LLpaste = null;
    target.ETchoice = null;
    target.TVwarning = null;
    target.CBchoice = null;
    target.BTNadd = null;
  }
}
