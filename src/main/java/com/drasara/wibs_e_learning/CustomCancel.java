/*
 * A title-less dialog showing a message with one confirm button. The caller sets the text with
 * setAlertmessage and the callback with setDialogResult before showing it, because onCreate copies
 * msg into the view only once and onClick calls the callback without a null check.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomCancel extends Dialog implements android.view.View.OnClickListener {

	    public final Activity c;
	    public Dialog d;
	    public Button yes, no;public TextView alertmessage;
		String msg;
	    public CustomCancel(Activity a,String m) {
	        super(a);
	        this.c = a;
	    
	    }

	    /**
	     * Must be called before the dialog is first shown; later calls do not reach the TextView
	     * that onCreate has already filled.
	     */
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
	        setContentView(R.layout.xml_customcancel);

		alertmessage=findViewById(R.id.CustomCancel_TValert);
	        yes = (Button) findViewById(R.id.CustomCancel_BTNyes);
	        yes.setOnClickListener(this);
		alertmessage.setText(msg);
	        
	    }

	    @Override
	    public void onClick(View v) {
	        // Every click ends in dismiss; only the confirm button reports to the callback, always
	        // with true, and no false result is ever sent.
	        switch (v.getId()) {
	        case R.id.CustomCancel_BTNyes:
			mDialogResult.finish(true);
			dismiss();
	            break;
	        

	        default:
	            break;
	        }
	        dismiss();
	    }
}
