/*
 * Lets a user create or update one student's allocation against one fee head, with amounts, a
 * payment mode, a period, and the initial and next payment dates. onCreate reads the session user
 * id, fills the spinners, wires the date pickers, then reads the institution, student and fee
 * models from the intent and POSTs a lookup. If the lookup returns an existing allocation, the
 * screen switches to edit mode: the balance is recomputed, the initial-payment section is hidden,
 * lid is set and the button reads UPDATE. Saving checks the amounts against balanceAmount, then
 * POSTs every field with lid, where 0 means a new record. Both requests share one Volley queue
 * that is created lazily and stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Fee_Alloc extends AppCompatActivity {
    private static final String TAG = A_Create_Fee_Alloc.class.getSimpleName();

    Context context = this;
    Activity activity = this;

    String session_userid = "";
    /**
     * Id of the existing allocation. It stays 0 until get_allocData finds one, and save_feeAlloc
     * sends it and picks "Saved" or "Updated" from it.
     */
    int lid = 0;

    SessionManager sessionManager;
    Model_Institution obj_model;
    Model_Student obj_student;
    Model_Master obj_batch, obj_subject, obj_fee;

    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    @BindView(R.id.TVdiscount)
    TextView TVdiscount;
    @BindView(R.id.TVfee)
    TextView TVfee;
    @BindView(R.id.TVinitial)
    TextView TVinitial;
    @BindView(R.id.TVcollected)
    TextView TVcollected;
    @BindView(R.id.TVcollecteddate)
    TextView TVcollecteddate;
    @BindView(R.id.TVbalance)
    TextView TVbalance;

    @BindView(R.id.ETnextpay_amt)
    EditText ETnextpayAmt;
    @BindView(R.id.ETnextpay_date)
    EditText ETnextpayDate;

    @BindView(R.id.SPNmode)
    Spinner SPNmode;
    @BindView(R.id.SPNperiod)
    Spinner SPNperiod;

    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.LLhistory)
    LinearLayout LLhistory;
    @BindView(R.id.LLdetialed) LinearLayout LLdetialed;
    @BindView(R.id.LLinitial)
    LinearLayout LLinitial;
    @BindView(R.id.ETinitialpay_amt)
    EditText ETinitialpayAmt;
    @BindView(R.id.ETinitialpay_date)
    EditText ETinitialpayDate;

    @BindView(R.id.BTNsave)
    Button BTNsave;

    ProgressDialog dialog;
    private RequestQueue saveQueue;

    /**
     * Backs the next-payment date. It starts at the current time and is later reset from the fee's
     * start date or the server's nextpay_date, so the picker opens on the date shown.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Backs the initial-payment date separately, so picking one date never moves the other.
     */
    final Calendar calendar_initial = Calendar.getInstance();
    private boolean flag_loading = false;
    private int offset = 0;

    List<String> list_periods = new ArrayList<>();
    /**
     * Both date fields are shown, parsed and sent to the server in this dd-MM-yyyy form.
     */
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("dd-MM-yyyy");
    List<String> list_payTypes = new ArrayList<>();

    /**
     * Holds the fee total from the intent; it is the starting point for every balance calculation.
     */
    BigDecimal feeAmount = new BigDecimal(0);
    BigDecimal totalCollected = new BigDecimal(0);
    /**
     * The ceiling used by the save check. It starts as the full fee and, in edit mode, becomes fee
     * minus collected minus discount.
     */
    BigDecimal balanceAmount = new BigDecimal(0);
    BigDecimal discountAmount = new BigDecimal(0);


    /* MODE NUMBER */
    private static String PAYMENT_SINGLE = "0", PAYMENT_INSTALL ="1", PAYMENT_PARTIAL = "2";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState) ;
        setContentView (R.layout.activity_fee_alloc) ;
        ButterKnife.bind (this);
        // Runs before init so session_userid is filled before any save can send it.
        getSession();

        dialog = new ProgressDialog (context);
        init ();
        // Runs after init because it overwrites the next-payment date that dateFunc set, and the
        // later lookup selects a period position in the adapter that init attached.
        checkIntent();
    }

    private void getSession() {
        /* SESSION MANAGER */
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    /**
     * Sets both date fields to today, then attaches a picker to each field. Each picker's listener
     * writes the chosen date back into its Calendar and its field.
     */
    private void dateFunc () {

        final String formattedDate_orginal = sdf_orginal.format (calendar.getTime ());
        ETnextpayDate.setText (formattedDate_orginal);

        ETinitialpayDate.setText (formattedDate_orginal);

        /* DATE FOR NEXT PAYMENT DATE*/
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set (Calendar.YEAR, year);
            calendar.set (Calendar.MONTH, monthOfYear);
            calendar.set (Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reads the day of the month that was just chosen.
            int d = calendar.getTime ().getDate ();

            /* Prevent dates after 28 */
            if (d > 28) {
                Toast.makeText (context, "Dates after 28 are disabled for all months", Toast.LENGTH_SHORT).show ();
                calendar.set (Calendar.DATE, 28);
            }

            String date_orginal = sdf_orginal.format (calendar.getTime ());

            ETnextpayDate.setText (date_orginal);

        };
        ETnextpayDate.setOnClickListener (view -> {
            DatePickerDialog dialog = new DatePickerDialog (context, date, calendar.get (Calendar.YEAR), calendar.get (Calendar.MONTH), calendar.get (Calendar.DAY_OF_MONTH));
            // The minimum sits one second before now, so today stays selectable while earlier days
            // are blocked.
            dialog.getDatePicker ().setMinDate (System.currentTimeMillis() - 1000);
            dialog.show();
        });

        /* DATE FOR INITIAL PAYMENT DATE*/
        DatePickerDialog.OnDateSetListener initial_payment_date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar_initial.set (Calendar.YEAR, year);
            calendar_initial.set (Calendar.MONTH, monthOfYear);
            calendar_initial.set (Calendar.DAY_OF_MONTH, dayOfMonth);
            String date_orginal = sdf_orginal.format (calendar_initial.getTime ());

            ETinitialpayDate.setText (date_orginal);
        };
        ETinitialpayDate.setOnClickListener (view -> {
            DatePickerDialog dialog = new DatePickerDialog (context, initial_payment_date, calendar_initial.get (Calendar.YEAR), calendar_initial.get (Calendar.MONTH), calendar_initial.get (Calendar.DAY_OF_MONTH));
            // The initial payment can be dated today or earlier, but never in the future.
            dialog.getDatePicker ().setMaxDate(System.currentTimeMillis());
            dialog.show();
        });
    }

    /**
     * Starts with the form and the history section hidden; the lookup response shows them. init
     * also fills the fixed period and payment-mode lists, whose positions map to the numbers sent
     * on save.
     */
    private void init () {

        SVmain.setVisibility (View.GONE);
        LLhistory.setVisibility (View.GONE);

        list_periods.add("1 Month");
        list_periods.add("2 Months");
        list_periods.add("3 Months");
        list_periods.add("4 Months");
        list_periods.add("5 Months");
        list_periods.add("6 Months");

        ArrayAdapter<String> adapter_period = new ArrayAdapter<String> (this, R.layout.xml_spinner, list_periods);
        adapter_period.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        SPNperiod.setAdapter (adapter_period);

        list_payTypes.add("Cash");
        list_payTypes.add("Card");
        list_payTypes.add("Netbanking");
        list_payTypes.add("UPI Transaction");

        ArrayAdapter<String> adapter_payTypes = new ArrayAdapter<String> (this, R.layout.xml_spinner, list_payTypes);
        adapter_payTypes.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        SPNmode.setAdapter (adapter_payTypes);

        /* DATE FUNCTION */
        dateFunc ();

        BTNsave.setOnClickListener (view -> {

            // Blocks the save if the initial amount or the next amount alone exceeds the balance,
            // or if both are filled and their sum does. An empty field skips its checks. For
            // example, with a balance of 1000, an initial amount of 600 and a next amount of 500
            // each pass alone, but together they make 1100, so the toast is shown.
            if ((!ETinitialpayAmt.getText ().toString ().trim ().equals ("") && A__Functions.stringtoBigDecimal(ETinitialpayAmt.getText ().toString ().trim ()).compareTo(balanceAmount) > 0) || (!ETnextpayAmt.getText ().toString ().trim ().equals ("") && A__Functions.stringtoBigDecimal(ETnextpayAmt.getText ().toString ().trim ()).compareTo(balanceAmount) > 0) || (!ETinitialpayAmt.getText ().toString ().trim ().equals ("") && !ETnextpayAmt.getText ().toString ().trim ().equals ("") && A__Functions.stringtoBigDecimal(ETinitialpayAmt.getText ().toString ().trim ()).add(A__Functions.stringtoBigDecimal(ETnextpayAmt.getText ().toString ().trim ())).compareTo(balanceAmount) > 0)) {
                Toast.makeText (context, "Amount cannot be greater than Balance Amount", Toast.LENGTH_SHORT).show ();

            } else {
                A__Functions.hideKeyboard (activity);
                save_feeAlloc ();
            }
        });
    }

    private void checkIntent () {
        Intent intent = getIntent ();
        /* MODEL CLASSES GETTING */
        if (intent != null) {
            if (getIntent ().getExtras () != null) {
                intent = getIntent ();
                // The student model arrives under the "obj_user" key. The code below uses obj_fee
                // and obj_student without null checks, so these extras must be present.
                obj_model = (Model_Institution) intent.getSerializableExtra ("obj_model");
                obj_student = (Model_Student) intent.getSerializableExtra ("obj_user");
                obj_batch = (Model_Master) intent.getSerializableExtra ("obj_batch");

                obj_fee = (Model_Master) intent.getSerializableExtra ("obj_fee");
                feeAmount = A__Functions.stringtoBigDecimal(obj_fee.commonString);

                balanceAmount = A__Functions.stringtoBigDecimal(obj_fee.commonString);
                // Truncates the balance to two decimals without rounding up; for example, 1999.999
                // becomes 1999.99.
                balanceAmount = balanceAmount.setScale(2, BigDecimal.ROUND_DOWN);

                TVbalance.setText (String.valueOf (balanceAmount));


                /* DISPLAY STUDENT NAME IN TOOLBAR */
                String title = obj_student.name.substring(0,1).toUpperCase() +obj_student.name.substring(1).toLowerCase();
                Objects.requireNonNull(getSupportActionBar()).setTitle(title);

                // When the fee head carries a start date, that date pre-fills the next-payment
                // field and seeds its picker. If parsing fails, the error is only logged, so the
                // text shows but the picker keeps today's date.
                if (obj_fee.flag_startdate == 1) {
                    ETnextpayDate.setText (obj_fee.startdate);
                    try {
                        Date date = sdf_orginal.parse (obj_fee.startdate);
                        calendar.setTime (date);
                    } catch (Exception e) {
                        Log.d (TAG, e.getMessage ());
                    }
                }

                TVfee.setText (obj_fee.name + " - " + obj_fee.commonString);

                /* SERVICE INITIALIZATION */
                get_allocData ();
            }
        }
    }

    /**
     * Asks the server for an existing allocation for this student, fee and institution, and
     * switches the screen to edit mode when one is returned.
     */
    private void get_allocData () {

        try {
            // Creates the queue on first use; save_feeAlloc reuses the same one.
            if (saveQueue == null) saveQueue = Volley.newRequestQueue (getApplicationContext ());
            RequestQueue queue = saveQueue;
            StringRequest sr = new StringRequest (Request.Method.POST, "https://elearn-portal.example/ERP_V_0.1/webservice/wibsquiz.php", response -> {
                Log.d ("Response", response);
                PBload.setVisibility (View.GONE);
                // The form is shown once any response arrives, whether or not an allocation was
                // found.
                SVmain.setVisibility (View.VISIBLE);

                try {
                    JSONObject response_json = new JSONObject (response);

                    JSONObject json_result_status = response_json.getJSONObject ("result_status");

                    String status = json_result_status.getString ("code");
                    // Code "1" means an allocation exists. Any other code is only logged, which
                    // leaves the screen in create mode with lid 0.
                    if (status.equals ("1")) {

                        JSONObject json_request_details = response_json.getJSONObject ("request_details");

                        LLhistory.setVisibility (View.VISIBLE);
                        TVdiscount.setText(json_request_details.getString ("discount"));
                        discountAmount = A__Functions.stringtoBigDecimal(json_request_details.getString ("discount"));

                        totalCollected = A__Functions.stringtoBigDecimal(json_request_details.getString ("collection_amt"));
                        // For example, fee 5000, collected 1200 and discount 300.555 give
                        // 3499.445, which truncates to 3499.44.
                        balanceAmount = feeAmount.subtract(totalCollected);
                        balanceAmount = balanceAmount.subtract(discountAmount);
                        balanceAmount = balanceAmount.setScale(2, BigDecimal.ROUND_DOWN);

                        TVbalance.setText (String.valueOf (balanceAmount));
                        TVinitial.setText (json_request_details.getString ("initial_payment"));
                        TVcollected.setText(json_request_details.getString ("collection_amt"));
                        // The zero date marks "no collection yet", so the label is left as it is.
                        if (!json_request_details.getString ("collection_date").trim().equals("00-00-0000")) TVcollecteddate.setText(json_request_details.getString ("collection_date"));

                        /* DETAILED INFORMATION */
                        ETnextpayAmt.setText (json_request_details.getString ("next_payment"));
                        // The server's period runs from 1 to 6 and maps to spinner positions 0 to
                        // 5; for example, 3 selects "3 Months".
                        SPNperiod.setSelection (Integer.parseInt (json_request_details.getString ("period")) - 1);
                        // The detailed next-payment section appears only while some balance
                        // remains; a zero or negative balance hides it.
                        if (balanceAmount.compareTo(Global.BIG_DECIMAL_ZERO) > 0) {
                            LLdetialed.setVisibility (View.VISIBLE);
                        } else {
                            LLdetialed.setVisibility (View.GONE);
                        }

                        /* HIDE INITIAL PAYMENT SECTION */
                        LLinitial.setVisibility (View.GONE);

                        /* ALLOC ID FOR EDIT CASE */
                        lid = Integer.parseInt (json_request_details.getString ("alloc_id"));
                        BTNsave.setText ("UPDATE");

                        /* NEXT PAYMENT DATE*/
                        ETnextpayDate.setText (json_request_details.getString ("nextpay_date"));
                        try {
                            Date date = sdf_orginal.parse (json_request_details.getString ("nextpay_date"));
                            calendar.setTime (date);
                        } catch (Exception e) {
                            Log.d (TAG, e.getMessage ());
                        }

                    } else {
                        String statusMessage = json_result_status.getString ("message");
                        Log.d (TAG, "" + statusMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    Toast.makeText (context, "" + e.toString (), Toast.LENGTH_SHORT).show ();
                }
            }, error -> {
                PBload.setVisibility (View.GONE);
                Toast.makeText (context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show ();
                Log.d ("Error.Response", error.toString ());
            }) {
                @Override
                protected Map<String, String> getParams () {
                    Map<String, String> params = new HashMap<String, String> ();
                    params.put ("formid", "52");
                    params.put ("studentid", obj_student.id);
                    params.put ("feeid", obj_fee.id);
                    params.put ("instid", obj_model.id);
                    params.put ("keyy", "YOUR_API_KEY");


                    return params;
                }
            };
            queue.add (sr);
            // 40-second timeout, one retry and a backoff multiplier of 1.
            sr.setRetryPolicy (new DefaultRetryPolicy (40000, 1, 1f));
        } catch (Exception e) {
            PBload.setVisibility (View.GONE);
            Toast.makeText (context, "" + e.toString (), Toast.LENGTH_SHORT).show ();
            e.printStackTrace ();
        }
    }

    /**
     * Sends the whole form to the server. A modal dialog blocks input until the response or error
     * callback dismisses it.
     */
    private void save_feeAlloc () {
        try {
            dialog.setMessage ("Please wait.. ");
            dialog.setCancelable (false);
            dialog.setCanceledOnTouchOutside (false);
            // Cannot be cancelled by the user, so a second save can't start while this one is
            // pending.
            dialog.show ();
            if (saveQueue == null) saveQueue = Volley.newRequestQueue (getApplicationContext ());
            RequestQueue queue = saveQueue;
            StringRequest sr = new StringRequest (Request.Method.POST, "https://elearn-portal.example/ERP_V_0.1/webservice/wibsquiz.php", response -> {
                Log.d ("Response", response);
                if (dialog.isShowing ())
                    dialog.dismiss();
                try {
                    JSONObject response_json = new JSONObject (response);
                    JSONObject json_result_status = response_json.getJSONObject ("result_status");
                    String status = json_result_status.getString ("code");
                    if (status.equals ("1")) {

                        JSONObject json_request_details = response_json.getJSONObject ("request_details");
                        // This local lid is the server's reply; the field is reached through
                        // this.lid. A numeric reply means success, and any other text is shown to
                        // the user as the message.
                        String lid = json_request_details.getString ("request_id");

                        if (A__Functions.isInteger (lid)) {
                            // Inside the lambda, "this" is the activity, so this reads the
                            // allocation id set by the lookup: 0 gives "Saved", anything else
                            // "Updated".
                            String msg_action = this.lid == 0 ? "Saved" : "Updated";
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), msg_action);
                        } else {
                            A__Functions.alert (this, 1, lid);
                        }
                    } else {
                        String msg = json_result_status.getString ("message");
                        A__Functions.alert (this, 2, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    Toast.makeText (context, "" + e.toString (), Toast.LENGTH_SHORT).show ();
                }
            }, error -> {
                if (dialog.isShowing ())
                    dialog.dismiss();
                Toast.makeText (context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show ();
                Log.d ("Error.Response", error.toString ());
            }) {
                @Override
                protected Map<String, String> getParams () {
                    Map<String, String> params = new HashMap<String, String> ();

                    String nextpay_amt = "0";

                    if (!ETnextpayAmt.getText ().toString ().trim ().equals ("")) {
                        nextpay_amt = ETnextpayAmt.getText ().toString ().trim ();
                    }

                    String initialpay_amt = "0";

                    if (!ETinitialpayAmt.getText ().toString ().trim ().equals ("")) {
                        initialpay_amt = ETinitialpayAmt.getText ().toString ().trim ();
                    }

                    params.put ("formid", "53");
                    params.put ("instid", obj_model.id);
                    params.put ("feeid", obj_fee.id);
                    params.put ("userList", "");
                    params.put ("studentid", obj_student.id);

                    params.put ("initial_payment", initialpay_amt);
                    params.put ("next_payment", nextpay_amt);
                    params.put ("nextpay_date", ETnextpayDate.getText ().toString ().trim ());
                    params.put ("initialpay_date", ETinitialpayDate.getText ().toString ().trim ());


                    // Both spinners send position plus one; for example, "Cash" at position 0 is
                    // sent as 1, and "6 Months" at position 5 as 6.
                    params.put("paymode", String.valueOf(SPNmode.getSelectedItemPosition() + 1));
                    params.put("period", String.valueOf(SPNperiod.getSelectedItemPosition() + 1));

                    params.put ("userid", session_userid);
                    params.put ("flag_table", "7");
                    // 0 asks for a new allocation; the id found by the lookup asks for an update.
                    params.put ("lid", String.valueOf(lid));
                    params.put ("keyy", "YOUR_API_KEY");

                    return params;
                }
            };
            queue.add (sr);
            sr.setRetryPolicy (new DefaultRetryPolicy (40000, 1, 1f));
        } catch (Exception e) {
            if (dialog.isShowing ())
                dialog.dismiss();
            Toast.makeText (context, "" + e.toString (), Toast.LENGTH_SHORT).show ();
            e.printStackTrace ();
        }
    }



    /**
     * Stops the shared queue's dispatchers and clears the field, so any later call would build a
     * fresh queue.
     */
    @Override
    protected void onDestroy () {
        if (saveQueue != null) {
            saveQueue.stop ();
            saveQueue = null;
        }
        super.onDestroy ();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.main2, menu);
        return true;
    }

    /**
     * Both items open their target with the institution model and FLAG_ACTIVITY_CLEAR_TOP. Any
     * other item does nothing, and the method returns true in every case.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        super.onOptionsItemSelected (item);
        Intent intent = null;

        if (item.getItemId () == R.id.ITMpay_payment) {
            intent = new Intent (this, A_Intermediate.class);
            intent.putExtra("flag_form", "9");
        } else if (item.getItemId () == R.id.ITMpay_home) {
            intent = new Intent (context, A_Menu_Managment.class);
        }

        /* DO OPERATIONS */
        if (intent != null) {
            intent.putExtra ("obj_model", obj_model);
            //  Following code will not go back to previous Activity
            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity (intent);
        }

        return true;
    }
}
