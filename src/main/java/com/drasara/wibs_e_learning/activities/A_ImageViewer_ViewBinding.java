/*
 * Binds the zoomable image view and the download and share icons of the image-viewer layout to the
 * fields of an A_ImageViewer instance. unbind nulls those fields and drops the activity reference,
 * and it is allowed only once.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.zoom.ZoomImageView;
import com.drasara.wibs_e_learning.R;

public class A_ImageViewer_ViewBinding implements Unbinder {
  private A_ImageViewer target;

  public A_ImageViewer_ViewBinding(A_ImageViewer target) {
    // Takes the window's decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public A_ImageViewer_ViewBinding(A_ImageViewer target, View source) {
    this.target = target;

    target.IVimage = Utils.findRequiredViewAsType(source, R.id.ImageViewer_IVimageview, "field 'IVimage'", ZoomImageView.class);
    target.IVdownload = Utils.findRequiredViewAsType(source, R.id.IVdownload, "field 'IVdownload'", ImageView.class);
    target.IVshare = Utils.findRequiredViewAsType(source, R.id.IVshare, "field 'IVshare'", ImageView.class);
  }

  @Override
  public void unbind() {
    A_ImageViewer target = this.target;
    // Calling unbind twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IVimage = null;
    target.IVdownload = null;
    target.IVshare = null;
  }
}
