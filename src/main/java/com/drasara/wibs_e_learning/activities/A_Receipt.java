/*
 * Shows a payment receipt built from intent extras and the logged-in user's session details.
 * onCreate binds the views, wires the back and copy actions, reads the session and then fills the
 * screen. getSession must run before checkIntent, because checkIntent copies session_username and
 * session_phone into the views. The time shown is the device clock when the screen opens; no time
 * is read from the intent.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Payment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class A_Receipt extends AppCompatActivity {

    @BindView(R.id.IVback)
    ImageView IVback;

    @BindView(R.id.TVcopy)
    TextView TVcopy;

    @BindView(R.id.TVtime)
    TextView TVtime;

    @BindView(R.id.TVreciept)
    TextView TVreciept;

    @BindView(R.id.TVmainDate)
    TextView TVmainDate;

    @BindView(R.id.TVpaymentID)
    TextView TVpaymentID;

    @BindView(R.id.TVinstitution)
    TextView TVinstitution;

    @BindView(R.id.TVamount)
    TextView TVamount;

    @BindView(R.id.LLdiscount)
    LinearLayout LLdiscount;

    @BindView(R.id.TVfeename)
    TextView TVfeename;

    @BindView(R.id.TVstudent)
    TextView TVstudent;

    @BindView(R.id.TVphone)
    TextView TVphone;

    Model_Institution obj_model;
    private Model_Payment obj_payment;
    SessionManager sessionManager;
    /**
     * These empty defaults last only until getSession overwrites them with map lookups, which give
     * null for a missing key.
     */
    String  session_username = "", session_phone = "", session_userid = "";
    Context context = A_Receipt.this;

    /**
     * Starts empty, so the copy action does nothing until checkIntent loads an id from the intent.
     */
    String paymentID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        ButterKnife.bind(this);
        init_all();
        getSession();
        checkIntent();
    }

    private void init_all() {

        IVback.setOnClickListener(v -> onBackPressed());

        TVcopy.setOnClickListener(v -> {
            // Skips copying while no payment id has been loaded.
            if (!paymentID.equals("")){
                A__Functions.copyData(context, "Payment ID", paymentID);
            }
        });
    }

    private void checkIntent() {
        // The views are filled only when the intent carries extras. Otherwise they keep their
        // layout text and the action bar stays visible.
        if (getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            Calendar calendar = Calendar.getInstance();

            obj_payment = (Model_Payment) intent.getSerializableExtra("obj_fee");
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            String amount = intent.getStringExtra("amount");
            String headerID = intent.getStringExtra("headerID");
            paymentID = intent.getStringExtra("paymentID");

            // Formats a 12-hour time with an AM/PM marker, then the day, short month name and
            // four-digit year. The one string goes to both time views.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a dd MMM yyyy");
            String date = formatter.format(calendar.getTime());

            TVtime.setText(date);
            TVmainDate.setText(date);

            TVpaymentID.setText(paymentID);
            TVreciept.setText("Receipt No : "+headerID);

            // The amount string from the intent is parsed to BigDecimal and re-rendered by
            // A__Functions.decimal_format, so the shown text follows that formatter, not the raw
            // extra.
            BigDecimal decimal = A__Functions.stringtoBigDecimal(amount);
            amount = A__Functions.decimal_format(decimal);
            TVamount.setText(amount);


            TVinstitution.setText(obj_model.name);

            TVfeename.setText(obj_payment.name_fee);
            TVstudent.setText(session_username);
            TVphone.setText(session_phone);

            getSupportActionBar().hide();

        }
    }

    private void getSession(){
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the stored user details are read.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
    }
}
