/*
 * A one-button alert dialog whose icon and button text colour depend on imgval. A value of 1 gives
 * the warning drawable and colour; anything else gives the error ones. It has no callback, and any
 * click just dismisses, so setAlertmessage before show is the only setup needed.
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

public class CustomWarn extends Dialog implements android.view.View.OnClickListener {

	    public final Activity c;
	    public Dialog d;
	    public Button yes, no;public TextView alertmessage;
		String msg;public ImageView IVchanger;
		int imgval;
	    public CustomWarn(Activity a,String m) {
	        super(a);
	        this.c = a;
	    
	    }

	    public void setAlertmessage(String val,int imgval){msg=val;this.imgval=imgval;}

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.xml_customwarn);
	        alertmessage=findViewById(R.id.CustomWarn_TValert);
			        yes = (Button) findViewById(R.id.CustomWarn_BTNyes);
					IVchanger=findViewById(R.id.CustomWarn_IVchange);

					// Resource 0 clears the current background before the chosen drawable is set;
					// e.g. imgval 2 leads to the errorred drawable and the errored colour.
					if(imgval==1) {IVchanger.setBackgroundResource(0);
									IVchanger.setBackgroundResource(R.drawable.warning);
									yes.setTextColor(c.getResources().getColor(R.color.warning));
					}else{IVchanger.setBackgroundResource(0);
					IVchanger.setBackgroundResource(R.drawable.errorred);
						yes.setTextColor(c.getResources().getColor(R.color.errored));}
	        yes.setOnClickListener(this);
		    alertmessage.setText(msg);
    }

	    @Override
	    public void onClick(View v) {
	        dismiss();
	    }
}
