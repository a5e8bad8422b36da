/*
 * A two-button confirmation dialog with an icon. setAlertMsg supplies the text and icon choice
 * beforehand, and ButterKnife fills the views through CustomDouble_ViewBinding in onCreate. Clicks
 * are reported through OnMyDialogResult, and the dialog never dismisses itself, so whoever
 * receives the callback must close it.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CustomDouble extends Dialog implements android.view.View.OnClickListener {

	    public final Activity c;
	    public Dialog d;
	   @BindView(R.id.TVmsg) TextView TVmsg;
	    String msg;
	    @BindView(R.id.BTNaction) Button BTNaction;@BindView(R.id.BTNclose) Button BTNclose;
	    @BindView(R.id.IVicon) ImageView IVicon;
	    int imgval;public CustomDouble(Activity a, String m) {
	        super(a);
	        this.c = a;
	    
	    }

	    /**
	     * img_val 1 selects the warning icon; any other value, including the default 0 when this
	     * is never called, selects the error icon.
	     */
	    public void setAlertMsg(String val, int img_val){msg=val;imgval=img_val;}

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
	        setContentView(R.layout.xml_customdouble);
		// The BindView fields stay null until this call fills them, so it must precede every view
		// access below.
		ButterKnife.bind(this);
		if(imgval==1) {
			IVicon.setBackgroundResource(0);
									IVicon.setBackgroundResource(R.drawable.warning);
									
		}else{IVicon.setBackgroundResource(0);
			IVicon.setBackgroundResource(R.drawable.errorred);}
		        BTNaction.setOnClickListener(this);
		        BTNclose.setOnClickListener(this);

		TVmsg.setText(msg);
	        
	    }

	    @Override
	    public void onClick(View v) {
	        // Action reports true and close reports false; mDialogResult must be set before either
	        // is tapped because it is called unchecked.
	        switch (v.getId()) {
	        case R.id.BTNaction:
			mDialogResult.finish(true);
	            break;
			case R.id.BTNclose:
				mDialogResult.finish(false);
		    default:
		         break;
	        }
	        
	    }
}
