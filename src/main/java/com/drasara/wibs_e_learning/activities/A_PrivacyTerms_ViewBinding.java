/*
 * Binds the one text view that the privacy and terms screen fills, using the activity window's
 * decor view as the default root, and nulls it on unbind. A second unbind throws, since the
 * activity reference is cleared first.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_PrivacyTerms_ViewBinding implements Unbinder {
  private A_PrivacyTerms target;

  public A_PrivacyTerms_ViewBinding(A_PrivacyTerms target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_PrivacyTerms_ViewBinding(A_PrivacyTerms target, View source) {
    this.target = target;

    target.TVcontent = Utils.findRequiredViewAsType(source, R.id.TVcontent, "field 'TVcontent'", TextView.class);
  }

  @Override
  public void unbind() {
    A_PrivacyTerms target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVcontent = null;
  }
}
