/*
 * Looks up the phone and mail LinearLayouts of A_Contacts_Us by id and stores them in the
 * activity's fields, throwing at once if either is missing or of another type. unbind nulls both
 * fields and may run only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Contacts_Us_ViewBinding implements Unbinder {
  private A_Contacts_Us target;

  public A_Contacts_Us_ViewBinding(A_Contacts_Us target) {
    // Uses the activity's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public A_Contacts_Us_ViewBinding(A_Contacts_Us target, View source) {
    this.target = target;

    target.LLphone = Utils.findRequiredViewAsType(source, R.id.LLphone, "field 'LLphone'", LinearLayout.class);
    target.LLmail = Utils.findRequiredViewAsType(source, R.id.LLmail, "field 'LLmail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    A_Contacts_Us target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LLphone = null;
    target.LLmail = null;
  }
}
