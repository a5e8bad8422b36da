/*
 * Binds the views of an activity's layout to its fields and releases them again, in the
 * ButterKnife Unbinder style. A constructor looks up each required view by resource id, checks it
 * against the field's declared widget type and stores it on the activity. Unbind later nulls the
 * same fields. The binding must be built after the layout is inflated, and unbind may be called
 * only once, since a second call throws.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.R;

public class A_Create_Training_Video_Questions_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private A_Create_Training_Video_Questions target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the first required lookup fails.
   */
  public A_Create_Training_Video_Questions_ViewBinding(A_Create_Training_Video_Questions target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view so the lookups can be limited to any inflated hierarchy that
   * contains all the listed ids.
   */
  public A_Create_Training_Video_Questions_ViewBinding(A_Create_Training_Video_Questions target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
    // under source or the view is not of the requested class. A layout change that drops or
    // retypes a view therefore breaks construction here, and the fields after it stay unassigned.
    target.SEplayer = Utils.findRequiredViewAsType(source, R.id.SEplayer, "field 'SEplayer'", PlayerView.class);
    target.EThh = Utils.findRequiredViewAsType(source, R.id.EThh, "field 'EThh'", EditText.class);
    target.ETmm = Utils.findRequiredViewAsType(source, R.id.ETmm, "field 'ETmm'", EditText.class);
    target.ETss = Utils.findRequiredViewAsType(source, R.id.ETss, "field 'ETss'", EditText.class);
    target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
    target.ETquestion = Utils.findRequiredViewAsType(source, R.id.ETquestion, "field 'ETquestion'", EditText.class);
    target.ETchoice1 = Utils.findRequiredViewAsType(source, R.id.ETchoice1, "field 'ETchoice1'", EditText.class);
    target.CBchoice1 = Utils.findRequiredViewAsType(source, R.id.CBchoice1, "field 'CBchoice1'", CheckBox.class);
    target.ETchoice2 = Utils.findRequiredViewAsType(source, R.id.ETchoice2, "field 'ETchoice2'", EditText.class);
    target.CBchoice2 = Utils.findRequiredViewAsType(source, R.id.CBchoice2, "field 'CBchoice2'", CheckBox.class);
    target.ETchoice3 = Utils.findRequiredViewAsType(source, R.id.ETchoice3, "field 'ETchoice3'", EditText.class);
    target.CBchoice3 = Utils.findRequiredViewAsType(source, R.id.CBchoice3, "field 'CBchoice3'", CheckBox.class);
    target.ETchoice4 = Utils.findRequiredViewAsType(source, R.id.ETchoice4, "field 'ETchoice4'", EditText.class);
    target.CBchoice4 = Utils.findRequiredViewAsType(source, R.id.CBchoice4, "field 'CBchoice4'", CheckBox.class);
    // The resource id and the field name differ here; the quoted string only labels the error
    // message.
    target.CusBusRetSVtab1 = Utils.findRequiredViewAsType(source, R.id.CusBusRet_SVtab1, "field 'CusBusRetSVtab1'", LinearLayout.class);
    target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
    target.LVquestions = Utils.findRequiredViewAsType(source, R.id.LVquestions, "field 'LVquestions'", NonScrollListView.class);
    target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    target.LLquestions = Utils.findRequiredViewAsType(source, R.id.LLquestions, "field 'LLquestions'", LinearLayout.class);
    target.IVhidechoices = Utils.findRequiredViewAsType(source, R.id.IVhidechoices, "field 'IVhidechoices'", ImageView.class);
    target.TVhidechoices = Utils.findRequiredViewAsType(source, R.id.TVhidechoices, "field 'TVhidechoices'", TextView.class);
    target.LLhidechoices = Utils.findRequiredViewAsType(source, R.id.LLhidechoices, "field 'LLhidechoices'", LinearLayout.class);
    target.SVscroll = Utils.findRequiredViewAsType(source, R.id.SVscroll, "field 'SVscroll'", ScrollView.class);
    target.YVvideo = Utils.findRequiredViewAsType(source, R.id.YVvideo, "field 'YVvideo'", YouTubePlayerView.class);
    target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
    target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
  }

  @Override
  public void unbind() {
    A_Create_Training_Video_Questions target = this.target;
    // Guards against a double unbind: after the first call target is null, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer holds the activity, even while the
    // fields below are being nulled.
    this.target = null;

    // Nulls every field the constructor set, so the activity stops holding these view references;
    // code that reads these fields afterwards sees null.
    target.SEplayer = null;
    target.EThh = null;
    target.ETmm = null;
    target.ETss = null;
    target.BTNsave = null;
    target.ETquestion = null;
    target.ETchoice1 = null;
    target.CBchoice1 = null;
    target.ETchoice2 = null;
    target.CBchoice2 = null;
    target.ETchoice3 = null;
    target.CBchoice3 = null;
    target.ETchoice4 = null;
    target.CBchoice4 = null;
    target.CusBusRetSVtab1 = null;
    target.TVlist = null;
    target.LVquestions = null;
    target.PBload = null;
    target.LLquestions = null;
    target.IVhidechoices = null;
    target.TVhidechoices = null;
    target.LLhidechoices = null;
    target.SVscroll = null;
    target.YVvideo = null;
    target.TVheading = null;
    target.TLaction = null;
  }
}
