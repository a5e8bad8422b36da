/*
 * Connects the five view fields of the submitted-students fragment to their views. The constructor
 * finds each view by id in the inflated layout and stores it on the fragment, failing if a view is
 * missing or of the wrong type. unbind sets those fields back to null.
 */
package com.drasara.wibs_e_learning.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class F_Intermediate_ASSnEX_Valuate_Submitted_Students_ViewBinding implements Unbinder {
    private F_Intermediate_ASSnEX_Valuate_Submitted_Students target;

    public F_Intermediate_ASSnEX_Valuate_Submitted_Students_ViewBinding(F_Intermediate_ASSnEX_Valuate_Submitted_Students target, View source) {
        this.target = target;

        target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
        target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
        target.ETname = Utils.findRequiredViewAsType(source, R.id.ETname, "field 'ETname'", EditText.class);
        target.IVclear = Utils.findRequiredViewAsType(source, R.id.IVclear, "field 'IVclear'", ImageView.class);
        target.IVsearch = Utils.findRequiredViewAsType(source, R.id.IVsearch, "field 'IVsearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        F_Intermediate_ASSnEX_Valuate_Submitted_Students target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.LVitems = null;
        target.PBload = null;
        target.ETname = null;
        target.IVclear = null;
        target.IVsearch = null;
    }
}
