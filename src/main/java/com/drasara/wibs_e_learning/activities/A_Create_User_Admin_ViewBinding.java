/*
 * Binds the four views of A_Create_User_Admin by id into its fields and sets them back to null on
 * unbind.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_User_Admin_ViewBinding implements Unbinder {
    private A_Create_User_Admin target;

    /**
     * Searches for the views under the window's decor view.
     */
    public A_Create_User_Admin_ViewBinding(A_Create_User_Admin target) {
        this(target, target.getWindow().getDecorView());
    }

    public A_Create_User_Admin_ViewBinding(A_Create_User_Admin target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or of another class, and the quoted
        // string names the field in that error.
        target.LVcontacts = Utils.findRequiredViewAsType(source, R.id.LVcontacts, "field 'LVcontacts'", ListView.class);
        target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
        target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
        target.TVcounts = Utils.findRequiredViewAsType(source, R.id.TVcounts, "field 'TVcounts'", TextView.class);
    }

    @Override
    public void unbind() {
        A_Create_User_Admin target = this.target;
        // unbind may run only once, because a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.LVcontacts = null;
        target.BTNsave = null;
        target.PBload = null;
        target.TVcounts = null;
    }
}
