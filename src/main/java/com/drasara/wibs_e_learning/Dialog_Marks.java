/*
 * Shows a small dialog for choosing a positive whole-number quantity, starting from the value
 * passed to the constructor. The plus and minus icons change the number in the text field. Done
 * checks the text, sends the number to the registered OnMyDialogResult and closes the dialog. The
 * views exist only after onCreate has set the layout and bound the fields, so the click handlers
 * are attached there.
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

public class Dialog_Marks extends Dialog {

    public Dialog d;


    /**
     * Receives the confirmed quantity when Done succeeds; if it is null, Done just closes the
     * dialog.
     */
    OnMyDialogResult mDialogResult;

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    public interface OnMyDialogResult {
        void finish(int result);
    }

    @BindView(R.id.ETqty)
    EditText ETqty;
    @BindView(R.id.TVdone)
    TextView TVdone;
    @BindView(R.id.IVminus)
    ImageView IVminus;
    @BindView(R.id.IVadd)
    ImageView IVadd;


    public final Activity c;


    /**
     * Holds the value shown when the dialog opens, and each successful button press overwrites it
     * with the new quantity.
     */
    int defaultValue;


    public Dialog_Marks(Activity activity, int defaultValue) {
        super(activity);
        this.c = activity;
        this.defaultValue = defaultValue;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xml_dialog_marks);

        // Binding has to come after setContentView, because the fields are looked up in the
        // window's content by id.
        ButterKnife.bind(this);
        String markStr =String.valueOf(defaultValue);
        ETqty.setText(markStr);
        // Puts the cursor after the last digit, for example at position 2 for "12".
        ETqty.setSelection(markStr.length());



        TVdone.setOnClickListener(v -> {

            // Only empty text and the exact text "0" are caught here; text such as "00" or "abc"
            // passes on to the parse below.
            if(ETqty.getText().toString().trim().equals("")||ETqty.getText().toString().trim().equals("0")){

                Toast.makeText(c, "Invalid Quantity", Toast.LENGTH_SHORT).show();

            }
            else {

                int qty;
                try {
                    qty=Integer.parseInt(ETqty.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // A parse failure becomes 0, so text like "abc" or "00" gets the same "Invalid
                    // Quantity" toast as a zero.
                    qty=0;
                }
                if (qty==0) {
                    Toast.makeText(c, "Invalid Quantity", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Writing the parsed number back normalises the text, for example " 007 " becomes
                // "7".
                ETqty.setText(String.valueOf(qty));
                defaultValue=qty;


                if (mDialogResult != null) {
                    mDialogResult.finish(qty);
                }

                dismiss();
            }




        });

        IVadd.setOnClickListener(v -> {

            // If the text is not a number, the parse throws and the click does nothing.
            try {
                int qty = Integer.parseInt(ETqty.getText().toString().trim());
                qty++;
                ETqty.setText(String.valueOf(qty));
                defaultValue=qty;
            }
            catch (Exception e){

            }


        });
        IVminus.setOnClickListener(v -> {

            try {
                int qty = Integer.parseInt(ETqty.getText().toString().trim());
                // Minus stops at 1, so this button never lowers the value below 1.
                if(qty>1) {
                    qty--;
                    ETqty.setText(String.valueOf(qty));
                    defaultValue=qty;
                }
            }
            catch (Exception e){

            }

        });




    }

}
