/*
 * Looks up the two views in the given root, assigns them to the activity's fields, and clears them
 * again on unbind; the one-argument constructor uses the window's decor view as the root.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Intermediate_ClassList_ViewBinding implements Unbinder {
    private A_Intermediate_ClassList target;

    public A_Intermediate_ClassList_ViewBinding(A_Intermediate_ClassList target) {
        this(target, target.getWindow().getDecorView());
    }

    public A_Intermediate_ClassList_ViewBinding(A_Intermediate_ClassList target, View source) {
        this.target = target;

        target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
        target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        A_Intermediate_ClassList target = this.target;
        // A second unbind throws, since target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.LVitems = null;
        target.PBload = null;
    }
}
