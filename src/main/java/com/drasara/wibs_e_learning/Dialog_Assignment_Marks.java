/*
 * Collects one student's assignment mark, grade and remarks. When the Model_Assignment_Value has
 * status 1, the fields are prefilled from it. On Done, the mark is checked against the maximum and
 * the trimmed texts are handed to OnMyDialogResult before dismissing. The close icon dismisses
 * without any callback.
 */
package com.drasara.wibs_e_learning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.models.Model_Assignment_Value;

public class Dialog_Assignment_Marks extends Dialog {

	    public final Activity c;
	    public Dialog d;
	    @BindView(R.id.ETgrade)EditText ETgrade;
	    @BindView(R.id.ETmark)EditText ETmark;
	    @BindView(R.id.ETremarks)EditText ETremarks;
	    @BindView(R.id.TVdone)TextView TVdone;
	    @BindView(R.id.TVstudent)TextView TVstudent;
		@BindView(R.id.IVclose)ImageView IVclose;String maxMarks;
		Model_Assignment_Value obj_assign;String defaultValue;
	    /**
	     * The maximum mark is kept as text and is only parsed when Done is tapped.
	     */
	    public Dialog_Assignment_Marks(Activity a, Model_Assignment_Value obj_assign, String maxmarks) {
	        super(a);
	        c = a;
	       this. obj_assign=obj_assign;
	       this.maxMarks=maxmarks;

	    
	    }

    /** Interface used to allow the creator of a dialog to run some code when the
     * dialog is dismissed. */
    public interface OnMyDialogResult{void finish(String mark,String grade,String remarks);}

    /** Function used to assign a custom listener */
	OnMyDialogResult mDialogResult;
    public void setDialogResult(OnMyDialogResult dialogResult){mDialogResult = dialogResult;}
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.xml_dialog_assignment_marks);
	        ButterKnife.bind(this);
		ETmark.requestFocus();
		// Only status 1 prefills; any other status shows empty fields apart from the student name.
		if(obj_assign.status==1){
			ETmark.setText(obj_assign.marks);
			ETgrade.setText(obj_assign.grade);
			ETremarks.setText(obj_assign.remarks);
		}

		TVstudent.setText(obj_assign.name);
		IVclose.setOnClickListener(v->{
			dismiss();
		});
		TVdone.setOnClickListener(v->{
			// A blank or whitespace-only mark is refused with a toast and the dialog stays open.
			if(!ETmark.getText().toString().trim().equals("")) {
				// A compareTo result of 1 means the entered mark is greater than the maximum, so a
				// mark equal to the maximum is accepted; note that the untrimmed text is what gets
				// compared.
				if(A__Functions.stringtoBigDecimal(ETmark.getText().toString())
						.compareTo( A__Functions.stringtoBigDecimal(maxMarks)) == 1)
				{ Toast.makeText(c,"Mark cannot exceeds maximum Assignment mark", Toast.LENGTH_SHORT).show();
				}
				else{
			
				// The null check lets the dialog be used without a listener; in that case it still
				// closes.
				if(mDialogResult!=null)
				{
					mDialogResult.finish(ETmark.getText().toString().trim(),ETgrade.getText().toString().trim(),ETremarks.getText().toString().trim());
				}
				dismiss();}
			}else{
				Toast.makeText(c,"Enter mark", Toast.LENGTH_SHORT).show();
			}
		});
	        
	    }

	    
}
