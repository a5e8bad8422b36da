/*
 * Binds the ten view fields of A_Create_Question_Bank_Questions by id when ButterKnife.bind runs,
 * and clears them again on unbind. The one-argument constructor looks the views up in the
 * activity's window decor view.
 */
package com.drasara.wibs_e_learning.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class A_Create_Question_Bank_Questions_ViewBinding implements Unbinder {
    private A_Create_Question_Bank_Questions target;

    public A_Create_Question_Bank_Questions_ViewBinding(A_Create_Question_Bank_Questions target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if a view with the id is absent or has another type, so each
     * of these ids must exist in the activity's layout.
     */
    public A_Create_Question_Bank_Questions_ViewBinding(A_Create_Question_Bank_Questions target, View source) {
        this.target = target;

        target.BTNsave = Utils.findRequiredViewAsType(source, R.id.BTNsave, "field 'BTNsave'", Button.class);
        target.SWactive = Utils.findRequiredViewAsType(source, R.id.SWactive, "field 'SWactive'", SwitchCompat.class);
        target.LVitems = Utils.findRequiredViewAsType(source, R.id.LVitems, "field 'LVitems'", ListView.class);
        target.PBload = Utils.findRequiredViewAsType(source, R.id.PBload, "field 'PBload'", ProgressBar.class);
        target.TVlist = Utils.findRequiredViewAsType(source, R.id.TVlist, "field 'TVlist'", TextView.class);
        target.TVheading = Utils.findRequiredViewAsType(source, R.id.TVheading, "field 'TVheading'", TextView.class);
        target.TVsubject = Utils.findRequiredViewAsType(source, R.id.TVsubject, "field 'TVsubject'", TextView.class);
        target.TLaction = Utils.findRequiredViewAsType(source, R.id.TLaction, "field 'TLaction'", Toolbar.class);
        target.ETanswer = Utils.findRequiredViewAsType(source, R.id.ETanswer, "field 'ETanswer'", EditText.class);
        target.ETquestion = Utils.findRequiredViewAsType(source, R.id.ETquestion, "field 'ETquestion'", EditText.class);
    }

    @Override
    public void unbind() {
        A_Create_Question_Bank_Questions target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer holds its views after unbinding.
        target.BTNsave = null;
        target.SWactive = null;
        target.LVitems = null;
        target.PBload = null;
        target.TVlist = null;
        target.TVheading = null;
        target.TVsubject = null;
        target.TLaction = null;
        target.ETanswer = null;
        target.ETquestion = null;
    }
}
