/*
 * Fills A_AdBoards' eight view fields from its layout and clears them again. A constructor looks
 * up each view id under a root view, casts it to the field's type and assigns it, and unbind sets
 * the same fields back to null.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.NonScrollGridview;
import com.drasara.wibs_e_learning.R;

public class A_AdBoards_ViewBinding implements Unbinder {
    private A_AdBoards target;

    /**
     * Uses the window's decor view as the root, so it only finds the views once setContentView has
     * run.
     */
    public A_AdBoards_ViewBinding(A_AdBoards target) {
        this(target, target.getWindow().getDecorView());
    }

    public A_AdBoards_ViewBinding(A_AdBoards target, View source) {
        this.target = target;

        target.LLmedias = Utils.findRequiredViewAsType(source, R.id.LLmedias, "field 'LLmedias'", LinearLayout.class);
        target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
        target.IVgallery = Utils.findRequiredViewAsType(source, R.id.IVgallery, "field 'IVgallery'", ImageView.class);
        target.LLupload = Utils.findRequiredViewAsType(source, R.id.LLupload, "field 'LLupload'", LinearLayout.class);
        target.CusBusRetSVtab1 = Utils.findRequiredViewAsType(source, R.id.CusBusRet_SVtab1, "field 'CusBusRetSVtab1'", LinearLayout.class);
        target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
        target.GVimages = Utils.findRequiredViewAsType(source, R.id.GVimages, "field 'GVimages'", NonScrollGridview.class);
        target.SVscroll = Utils.findRequiredViewAsType(source, R.id.SVscroll, "field 'SVscroll'", ScrollView.class);
    }

    @Override
    public void unbind() {
        A_AdBoards target = this.target;
        // The target reference is cleared first, so a second unbind call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.LLmedias = null;
        target.IVimage = null;
        target.IVgallery = null;
        target.LLupload = null;
        target.CusBusRetSVtab1 = null;
        target.PBload = null;
        target.GVimages = null;
        target.SVscroll = null;
    }
}
