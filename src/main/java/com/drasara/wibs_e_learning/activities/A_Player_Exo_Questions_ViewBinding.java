/*
 * Binds the question player's five views by resource id onto the activity's fields, failing if a
 * required view is missing, and clears them all again on unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.R;

public class A_Player_Exo_Questions_ViewBinding implements Unbinder {
  private A_Player_Exo_Questions target;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public A_Player_Exo_Questions_ViewBinding(A_Player_Exo_Questions target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Player_Exo_Questions_ViewBinding(A_Player_Exo_Questions target, View source) {
    this.target = target;

    target.SEplayer = Utils.findRequiredViewAsType(source, R.id.Player_SEplayer, "field 'SEplayer'", PlayerView.class);
    target.IVdownload = Utils.findRequiredViewAsType(source, R.id.IVdownload, "field 'IVdownload'", ImageView.class);
    target.TVskip = Utils.findRequiredViewAsType(source, R.id.TVskip, "field 'TVskip'", TextView.class);
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", NonScrollListView.class);
    target.SVquestions = Utils.findRequiredViewAsType(source, R.id.SVquestions, "field 'SVquestions'", ScrollView.class);
  }

  @Override
  public void unbind() {
    A_Player_Exo_Questions target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SEplayer = null;
    target.IVdownload = null;
    target.TVskip = null;
    target.LVquestions = null;
    target.SVquestions = null;
  }
}
