/*
 * Binds the views of A_Create_Training_Watch for ButterKnife.bind. The constructor looks up each
 * view by id in the given root and assigns it to the matching activity field. unbind clears them
 * again, and it can run only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Training_Watch_ViewBinding implements Unbinder {
  private A_Create_Training_Watch target;

  public A_Create_Training_Watch_ViewBinding(A_Create_Training_Watch target) {
    // Searches from the window's decor view, so the whole content tree set by setContentView is
    // covered.
    this(target, target.getWindow().getDecorView());
  }

  public A_Create_Training_Watch_ViewBinding(A_Create_Training_Watch target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error.
    target.TVtitle = Utils.findRequiredViewAsType(source, R.id.TVtitle, "field 'TVtitle'", TextView.class);
    target.TVdeschead = Utils.findRequiredViewAsType(source, R.id.TVdeschead, "field 'TVdeschead'", TextView.class);
    target.TVdesc = Utils.findRequiredViewAsType(source, R.id.TVdesc, "field 'TVdesc'", TextView.class);
    target.BTNdownload = Utils.findRequiredViewAsType(source, R.id.BTNdownload, "field 'BTNdownload'", Button.class);
    target.IVdoc = Utils.findRequiredViewAsType(source, R.id.IVdoc, "field 'IVdoc'", ImageView.class);
    target.IVdownload = Utils.findRequiredViewAsType(source, R.id.IVdownload, "field 'IVdownload'", ImageView.class);
    target.PBcircular = Utils.findRequiredViewAsType(source, R.id.PBcircular, "field 'PBcircular'", ProgressBar.class);
    // The id is TVdoc_name while the field is TVdocName, so the label names the field.
    target.TVdocName = Utils.findRequiredViewAsType(source, R.id.TVdoc_name, "field 'TVdocName'", TextView.class);
    target.TVext = Utils.findRequiredViewAsType(source, R.id.TVext, "field 'TVext'", TextView.class);
    target.LLdownload = Utils.findRequiredViewAsType(source, R.id.LLdownload, "field 'LLdownload'", LinearLayout.class);
    target.IVclose = Utils.findRequiredViewAsType(source, R.id.IVclose, "field 'IVclose'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_Create_Training_Watch target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TVtitle = null;
    target.TVdeschead = null;
    target.TVdesc = null;
    target.BTNdownload = null;
    target.IVdoc = null;
    target.IVdownload = null;
    target.PBcircular = null;
    target.TVdocName = null;
    target.TVext = null;
    target.LLdownload = null;
    target.IVclose = null;
  }
}
