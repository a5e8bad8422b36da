/*
 * A title-less dialog from xml_customsaved with a message and one confirm button, whose tap
 * reports true through OnMyDialogResult and closes the dialog. setAlertmessage and setDialogResult
 * must run before show: onCreate copies msg into the view only once, and the click handler calls
 * the callback without a null check.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomSaved extends Dialog implements android.view.View.OnClickListener {

	    public final Activity c;
	    public Dialog d;
	    public Button yes, no;public TextView alertmessage;
		String msg;
	    public CustomSaved(Activity a,String m) {
	        super(a);
	        this.c = a;
	    
	    }

	    public void setAlertmessage(String val){msg=val;}

    /** Interface used to allow the creator of a dialog to run some code when the
     * dialog is dismissed. */
    public interface OnMyDialogResult{void finish(Boolean result);}

    /** Function used to assign a custom listener */
	OnMyDialogResult mDialogResult;
    public void setDialogResult(OnMyDialogResult dialogResult){mDialogResult = dialogResult;}
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.xml_customsaved);
	        // These views are looked up by hand rather than bound, so the ids must exist in the
	        // layout or the following lines throw.
	        alertmessage=findViewById(R.id.CustomSaved_TValert);
	        yes = (Button) findViewById(R.id.CustomSaved_BTNyes);
	        yes.setOnClickListener(this);
		alertmessage.setText(msg);
	        
	    }

	    @Override
	    public void onClick(View v) {
	        // Every path reaches dismiss; a click on any other view closes the dialog without
	        // calling back.
	        switch (v.getId()) {
	        case R.id.CustomSaved_BTNyes:
		        

			mDialogResult.finish(true);
			dismiss();
	            break;
	        

	        default:
		        
	            break;
	        }
	        dismiss();
	    }
}
