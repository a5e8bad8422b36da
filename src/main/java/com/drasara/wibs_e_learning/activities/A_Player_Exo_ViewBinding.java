/*
 * Binds the single player view onto A_Player_Exo by resource id and clears it on unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.drasara.wibs_e_learning.R;

public class A_Player_Exo_ViewBinding implements Unbinder {
  private A_Player_Exo target;

  public A_Player_Exo_ViewBinding(A_Player_Exo target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Player_Exo_ViewBinding(A_Player_Exo target, View source) {
    this.target = target;

    target.SEplayer = Utils.findRequiredViewAsType(source, R.id.Player_SEplayer, "field 'SEplayer'", PlayerView.class);
  }

  @Override
  public void unbind() {
    A_Player_Exo target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SEplayer = null;
  }
}
