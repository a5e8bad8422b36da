package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_Chat_User_ViewBinding implements Unbinder {
  private A_Intermediate_Chat_User target;

  public A_Intermediate_Chat_User_ViewBinding(A_Intermediate_Chat_User target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Intermediate_Chat_User_ViewBinding(A_Intermediate_Chat_User target, View source) {
    this.target = target;

    target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    A_Intermediate_Chat_User target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LVitems = null;
    target.PBload = null;
  }
}
