/*
 * Binds the YouTube player view, the question overlay, its list and the skip button to the
 * question player activity's fields, and clears them on unbind. The activity constructor reads the
 * window's decor view, so it must run after setContentView. Each lookup throws, naming the field,
 * if the id is missing or the view is of another type. unbind forgets the activity before nulling
 * the four fields, so a second call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.R;

public class A_Player_Youtube_Questions_ViewBinding implements Unbinder {
  private A_Player_Youtube_Questions target;

  public A_Player_Youtube_Questions_ViewBinding(A_Player_Youtube_Questions target) {
    this(target, target.getWindow().getDecorView());
  }

  public A_Player_Youtube_Questions_ViewBinding(A_Player_Youtube_Questions target, View source) {
    this.target = target;

    target.YVvideo = Utils.findRequiredViewAsType(source, R.id.YVvideo, "field 'YVvideo'", YouTubePlayerView.class);
    target.SVquestions = Utils.findRequiredViewAsType(source, R.id.SVquestions, "field 'SVquestions'", ScrollView.class);
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", NonScrollListView.class);
    target.TVskip = Utils.findRequiredViewAsType(source, R.id.TVskip, "field 'TVskip'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Player_Youtube_Questions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.YVvideo = null;
    target.SVquestions = null;
    target.LVquestions = null;
    target.TVskip = null;
  }
}
