/*
 * Connects the heading, name and description texts and the child layout of an
 * Adapter_Question_Bank.ViewHolder to views in one question-bank row, covering both the heading
 * form and the child form; unbind nulls them.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Question_Bank$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Question_Bank.ViewHolder target;

  public Adapter_Question_Bank$ViewHolder_ViewBinding(Adapter_Question_Bank.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist under its id with the stated type, or binding fails with an error
    // naming the field.
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.LLchild = Utils.findRequiredViewAsType(source, R.id.LLchild, "field 'LLchild'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Adapter_Question_Bank.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVheading = null;
    target.TVname = null;
    target.TVdesc = null;
    target.LLchild = null;
  }
}
