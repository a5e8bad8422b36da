/*
 * Connects the views of an activity's layout to that activity's fields and later disconnects them,
 * in the ButterKnife Unbinder style. Construction resolves each id under a root view, type-checks
 * the view and assigns it. Unbind reverses this by nulling the same fields, and it can run only
 * once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.drasara.wibs_e_learning.R;

public class A_Create_Training_Video_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind.
   */
  private A_Create_Training_Video target;

  public A_Create_Training_Video_ViewBinding(A_Create_Training_Video target) {
    // Defaults the root to the decor view, which contains the content set on the window. Calling
    // this before the layout exists makes the first lookup fail.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Training_Video_ViewBinding(A_Create_Training_Video target, View source) {
    // Stored first so that unbind can later reach the activity whose fields were filled in.
    this.target = target;

    // Lookups stop at the first failure: an absent id or a view of another class throws an
    // IllegalStateException with the quoted field name, and later fields are left unassigned.
    target.TLmain = Utils.findRequiredViewAsType(source, R.id.TLmain, "field 'TLmain'", TabLayout.class);
    target.RLyoutube = Utils.findRequiredViewAsType(source, R.id.RLyoutube, "field 'RLyoutube'", RelativeLayout.class);
    target.RLPhone = Utils.findRequiredViewAsType(source, R.id.RLPhone, "field 'RLPhone'", RelativeLayout.class);
    target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
    target.TVmodule = Utils.findRequiredViewAsType(source, R.id.TVmodule, "field 'TVmodule'", TextView.class);
    target.ETurl = Utils.findRequiredViewAsType(source, R.id.ETurl, "field 'ETurl'", EditText.class);
    target.ETtitle = Utils.findRequiredViewAsType(source, R.id.ETtitle, "field 'ETtitle'", EditText.class);
    target.ETdesc = Utils.findRequiredViewAsType(source, R.id.ETdesc, "field 'ETdesc'", EditText.class);
    target.BTNpaste = Utils.findRequiredViewAsType(source, R.id.BTNpaste, "field 'BTNpaste'", Button.class);
    target.BTNload = Utils.findRequiredViewAsType(source, R.id.BTNload, "field 'BTNload'", Button.class);
    target.BTNsubmit = Utils.findRequiredViewAsType(source, R.id.BTNsubmit, "field 'BTNsubmit'", Button.class);
    target.YVvideo = Utils.findRequiredViewAsType(source, R.id.YVvideo, "field 'YVvideo'", YouTubePlayerView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
    target.TVrecent = Utils.findRequiredViewAsType(source, R.id.TVrecent, "field 'TVrecent'", TextView.class);
    target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", Switch.class);
    target.SWsharable = Utils.findRequiredViewAsType(source, R.id.SWsharable, "field 'SWsharable'", Switch.class);
    // The player field is requested as SimpleExoPlayerView, so the layout's view with this id must
    // be that class or a subclass.
    target.SEplayer = Utils.findRequiredViewAsType(source, R.id.SEplayer, "field 'SEplayer'", SimpleExoPlayerView.class);
    target.LLgallery = Utils.findRequiredViewAsType(source, R.id.LLgallery, "field 'LLgallery'", LinearLayout.class);
    target.LLsecond = Utils.findRequiredViewAsType(source, R.id.LLsecond, "field 'LLsecond'", LinearLayout.class);
    target.LLdelete = Utils.findRequiredViewAsType(source, R.id.LLdelete, "field 'LLdelete'", LinearLayout.class);
    target.TVlesson = Utils.findRequiredViewAsType(source, R.id.TVlesson, "field 'TVlesson'", TextView.class);
  }

  @Override
  public void unbind() {
    A_Create_Training_Video target = this.target;
    // A null target means unbind already ran; throwing makes a repeated call visible rather than a
    // silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned, in the same order, so the activity stops
    // holding these view references.
    target.TLmain = null;
    target.RLyoutube = null;
    target.RLPhone = null;
    target.TVsubject = null;
    target.TVmodule = null;
    target.ETurl = null;
    target.ETtitle = null;
    target.ETdesc = null;
    target.BTNpaste = null;
    target.BTNload = null;
    target.BTNsubmit = null;
    target.YVvideo = null;
    target.TLaction = null;
    target.TVrecent = null;
    target.SWactive = null;
    target.SWsharable = null;
    target.SEplayer = null;
    target.LLgallery = null;
    target.LLsecond = null;
    target.LLdelete = null;
    target.TVlesson = null;
  }
}
