/*
 * Adds or edits one Model_Choices entry using a text field and a checkbox, prefilled when an
 * existing object is passed. A paste area fills the text from the clipboard helper. Add writes the
 * values into the passed object, or creates one, and hands it to addtoList. An empty entry shows a
 * warning for three seconds instead.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.models.Model_Choices;

import java.util.Objects;

public class Dialog_Choice extends Dialog {

	    public final Activity c;
	    public Dialog d;
	    @BindView(R.id.LLpaste)LinearLayout LLpaste;
	    @BindView(R.id.ETchoice)EditText ETchoice;
		@BindView(R.id.TVwarning)TextView TVwarning;
		@BindView(R.id.CBchoice)CheckBox CBchoice;
		@BindView(R.id.BTNadd)Button BTNadd;
		/**
		 * A null obj_selected means a new choice is created; a non-null one is edited in place, so
		 * the caller's object changes before the callback arrives.
		 */
		Model_Choices obj_selected;Boolean flag;
	    public Dialog_Choice(Activity a, Model_Choices obj) {
	        super(a);
	        c = a;
			this.obj_selected=obj;
	    
	    }

    /** Interface used to allow the creator of a dialog to run some code when the
     * dialog is dismissed. */
    public interface OnMyDialogResult{void addtoList(Model_Choices obj);}

    /** Function used to assign a custom listener */
	OnMyDialogResult mDialogResult;
    public void setDialogResult(OnMyDialogResult dialogResult){mDialogResult = dialogResult;}
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.xml_pop_choice);
		ButterKnife.bind(this);
		// Stretches the dialog to full screen width; requireNonNull throws if the dialog has no
		// window.
		Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if(obj_selected!=null){
			ETchoice.setText(obj_selected.name);
			CBchoice.setChecked(obj_selected.flag);
		}

		LLpaste.setOnClickListener(v->{
			String strcopieddata= A__Functions.get_ClickBoardData(c);
			ETchoice.setText(strcopieddata);

		});
		BTNadd.setOnClickListener(v->{
			if(!ETchoice.getText().toString().trim().equals("")){
				// Single quotes are stripped after trimming, e.g. "  Don't know " is stored as
				// "Dont know".
				if(obj_selected==null)obj_selected=new Model_Choices(ETchoice.getText().toString().trim().replace("'",""),CBchoice.isChecked());
				else{obj_selected.name=ETchoice.getText().toString().trim().replace("'","");obj_selected.flag=CBchoice.isChecked();
				}
				// mDialogResult must be set before Add is tapped, since it is called without a
				// null check.
				mDialogResult.addtoList(obj_selected);
				dismiss();
			}else{
				TVwarning.setVisibility(View.VISIBLE);
				// The Handler is tied to the thread running onCreate, so the warning is hidden on
				// that thread after 3000 ms; repeated empty taps each post their own hide.
				new Handler().postDelayed(() -> TVwarning.setVisibility(View.GONE), 3000);
			}
		});
		// Opens the soft keyboard for the text field while the dialog is being built, so typing
		// can start at once.
		A__Functions.showSoftKeyboard(c,ETchoice);
	        
	    }		  
	    
}
