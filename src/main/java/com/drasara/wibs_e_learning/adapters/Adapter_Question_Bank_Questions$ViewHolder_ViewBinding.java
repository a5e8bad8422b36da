package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

/**
 * Binds TVquestion and TVanswer from the row view. Both ids are required and must be TextViews.
 */
public class Adapter_Question_Bank_Questions$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Question_Bank_Questions.ViewHolder target;

  public Adapter_Question_Bank_Questions$ViewHolder_ViewBinding(
      Adapter_Question_Bank_Questions.ViewHolder target, View source) {
    this.target = target;

    target.TVquestion = Utils.findRequiredViewAsType(source, R.id.TVquestion, "field 'TVquestion'", TextView.class);
    target.TVanswer = Utils.findRequiredViewAsType(source, R.id.TVanswer, "field 'TVanswer'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws. The fields are nulled so the holder no longer holds the views.
    Adapter_Question_Bank_Questions.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVquestion = null;
    target.TVanswer = null;
  }
}
