/*
 * Records one payment against a student's fee. onCreate reads the session user, hides the form,
 * fills the payment-type spinner and the date picker, then takes the institution, student and fee
 * objects from the launching intent and posts a request for what has already been collected. That
 * reply sets the balance (fee minus collected minus discount), pre-fills the amount and shows the
 * save button only while some balance remains. Save checks the amount against that balance and
 * posts the collection with the radio choice, date, narration and payment mode. Both requests
 * share one lazily created Volley queue, which onDestroy stops.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.drasara.wibs_e_learning.models.Model_Payment;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Fee_Collection extends AppCompatActivity {
    private static final String TAG = A_Create_Fee_Collection.class.getSimpleName();

    @BindView(R.id.TVcollected)
    TextView TVcollected;
    @BindView(R.id.TVfee)
    TextView TVfee;
    @BindView(R.id.LLhistory)
    LinearLayout LLhistory;
    @BindView(R.id.ETamount)
    EditText ETamount;
    @BindView(R.id.SPNpay_types)
    Spinner SPNpay_types;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVbalance)
    TextView TVbalance;
    @BindView(R.id.ETpaydate)
    EditText ETpaydate;
    @BindView(R.id.RBpart)
    RadioButton RBpart;
    @BindView(R.id.RBdiscount)
    RadioButton RBdiscount;
    @BindView(R.id.RGpayments)
    RadioGroup RGpayments;
    @BindView(R.id.TVdiscount)
    TextView TVdiscount;
    @BindView(R.id.ETnarration)
    EditText ETnarration;
    @BindView(R.id.TVcollecteddate)
    TextView TVcollecteddate;
    @BindView(R.id.LLdetailed)
    LinearLayout LLdetailed;

    /**
     * Blocking dialog, shown only while a save request is waiting for its reply.
     */
    ProgressDialog dialog;
    SessionManager sessionManager;
    Model_Institution obj_model;
    Model_Student obj_student;
    Model_Payment obj_fee;
    Model_Master obj_subject, obj_batch;

    /**
     * Shared by the date field and its picker. It holds the chosen pay date, so the picker reopens
     * at the last day picked.
     */
    final Calendar calendar = Calendar.getInstance();
    Context context = this;
    Activity activity = this;
    String session_userid = "";
    int lid = 0;
    /**
     * BigDecimal keeps the subtractions exact. balanceAmount starts from the fee object's balance,
     * is recomputed when the collection data loads, and is the ceiling the save button checks
     * against.
     */
    BigDecimal feeAmount = new BigDecimal(0),
            totalCollected = new BigDecimal(0),
            balanceAmount = new BigDecimal(0),
            discountAmount = new BigDecimal(0);
    List<String> list_payTypes = new ArrayList<>();
    /**
     * Used both to show the pay date and, through the field's text, to send it as paytime.
     */
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("dd-MM-yyyy");
    private boolean flag_loading = false;
    private int offset = 0;
    private RequestQueue requestQueue;

    /**
     * Payment kind from the radio group: 0 for RBpart and 2 for RBdiscount. It is sent as payTrans
     * and decides flag_payment.
     */
    private int svpayment=0;
    private static String PAYMENT_SINGLE ="0";
    private static String PAYMENT_INSTALL ="1";
    private static String PAYMENT_PARTIAL ="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_collection);
        // Binding must come first, because init and checkIntent use the bound views at once.
        ButterKnife.bind(this);

        getSession();
        dialog = new ProgressDialog(context);
        // init runs before checkIntent, so the form starts hidden and the listeners exist before
        // the load reply can reveal the form.
        init();
        checkIntent();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        // This user ID is sent as userid with each save.
        session_userid = user.get("userid");
    }

    private void init() {
        // Every section here starts hidden. Only a load reply with code 1 makes the history and
        // form visible, so a failed load leaves nothing to fill in.
        LLhistory.setVisibility(View.GONE);
        SVmain.setVisibility(View.GONE);
        LLdetailed.setVisibility(View.GONE);
        BTNsave.setVisibility(View.GONE);


        dateFunc();
        // The order of these four entries matters: spinner positions 0 to 3 become paymode 1 to 4
        // in the save request.
        list_payTypes.add("Cash");
        list_payTypes.add("Card");
        list_payTypes.add("Netbanking");
        list_payTypes.add("UPI Transaction");
        ArrayAdapter<String> ArrAdap = new ArrayAdapter<>(this, R.layout.xml_spinner, list_payTypes);
        ArrAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SPNpay_types.setAdapter(ArrAdap);

        BTNsave.setOnClickListener(v -> {
            // Three-way check. A blank or non-positive amount marks the field with an error, an
            // amount above balanceAmount only shows a toast, and anything else saves. For example,
            // with a balance of 550.00, an entry of 600 is refused and an entry of 550 is saved.
            if (!ETamount.getText().toString().trim().equals("") && A__Functions.stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(Global.BIG_DECIMAL_ZERO) > 0) {
                if (A__Functions.stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(balanceAmount) > 0) {
                    Toast.makeText(context, "Payment Amount cannot be greater than Balance Amount", Toast.LENGTH_SHORT).show();
                } else {
                    save_feeCollection();
                }
            } else {
                ETamount.requestFocus();
                ETamount.setError("Type valid amount");
            }
        });

        RGpayments.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                RadioButton gender = group.findViewById(checkedId);
                // svpayment changes only when the checked button is found in the group. An ID the
                // switch does not list keeps the previous value.
                if (gender != null) {
                    switch (checkedId) {
                        case R.id.RBpart:
                            svpayment=0;
                            break;
                        case R.id.RBdiscount:
                            svpayment=2;
                            break;
                    }
                }
            } catch (Exception e) {
                Log.d("Rate Radio", e.toString() + "");
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void checkIntent() {
        // Without extras nothing is loaded and the form stays hidden. With extras, obj_fee and
        // obj_student must be present and the student name must be non-empty, because its first
        // character is taken below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_student = (Model_Student) intent.getSerializableExtra("obj_user");
            obj_fee = (Model_Payment) intent.getSerializableExtra("obj_fee");
            feeAmount = obj_fee.feeAmount;
            balanceAmount=obj_fee.balance;
            // Capitalises the first letter and lowercases the rest, so aNNA becomes Anna.
            String userDetailed = obj_student.name.substring(0, 1).toUpperCase() + obj_student.name.substring(1).toLowerCase();
            Objects.requireNonNull(getSupportActionBar()).setTitle(userDetailed);
            // Shows the fee object's balance until the load reply replaces it.
            TVbalance.setText(String.valueOf(balanceAmount));
            TVfee.setText(obj_fee.name_fee+" - "+obj_fee.feeAmount);

            get_allocData();
        }
    }

    private void dateFunc() {
        // The field starts at the current date, in dd-MM-yyyy format.
        String setDate = sdf_orginal.format(calendar.getTime());
        ETpaydate.setText(setDate);
        // monthOfYear is zero-based as Calendar expects, so index 2 is written as 03.
        DatePickerDialog.OnDateSetListener d_date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String setDate1 = sdf_orginal.format(calendar.getTime());
            ETpaydate.setText(setDate1);
        };
        ETpaydate.setOnClickListener(v -> {
            DatePickerDialog d1 = new DatePickerDialog(context, d_date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Setting the maximum to now keeps future pay dates from being picked.
            d1.getDatePicker().setMaxDate(System.currentTimeMillis());
            d1.show();
        });
    }

    private void get_allocData() {
        try {
            RequestQueue rq = getRequestQueue();

            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/service.php", response -> {
                Log.d("Response", response);
                // Any reply hides the loader and shows the scroll view. When the code is not 1,
                // only the log records the message, and the history, input area and save button
                // stay hidden.
                PBload.setVisibility(View.GONE);
                SVmain.setVisibility(View.VISIBLE);

                try {
                    JSONObject mainjpbj = new JSONObject(response);
                    JSONObject result_status = mainjpbj.getJSONObject("result_status");
                    String code = result_status.getString("code");
                    if (code.equals("1")) {
                        JSONObject job_detailed = mainjpbj.getJSONObject("request_details");
                        LLhistory.setVisibility(View.VISIBLE);
                        TVcollected.setText(job_detailed.getString("collection_amt"));
                        // An all-zero collection date is not shown, and the label keeps whatever
                        // text it already had.
                        if (!job_detailed.getString("collection_date").trim().equals("00-00-0000")) {
                            TVcollecteddate.setText(job_detailed.getString("collection_date"));
                        }
                        if (A__Functions.stringtoBigDecimal(job_detailed.getString("initial_payment")).compareTo(Global.BIG_DECIMAL_ZERO) > 0) {
                            // A positive initial_payment preselects RBpart, which through the
                            // group listener sets svpayment to 0.
                            RBpart.setChecked(true);
                        }
                        TVdiscount.setText(job_detailed.getString("discount"));
                        discountAmount = A__Functions.stringtoBigDecimal(job_detailed.getString("discount"));
                        totalCollected = A__Functions.stringtoBigDecimal(job_detailed.getString("collection_amt"));
                        // Balance is fee minus collected minus discount. For example, a fee of
                        // 1000 with 400 collected and a discount of 50 gives 550, fixed at 550.00.
                        // ROUND_UNNECESSARY raises ArithmeticException instead of rounding when
                        // nonzero digits beyond two places would be dropped.
                        balanceAmount = feeAmount.subtract(totalCollected);
                        balanceAmount = balanceAmount.subtract(discountAmount);
                        balanceAmount = balanceAmount.setScale(2, BigDecimal.ROUND_UNNECESSARY);
                        TVbalance.setText(String.valueOf(balanceAmount));
                        BigDecimal nextAmount = A__Functions.stringtoBigDecimal(job_detailed.getString("next_payment"));
                        // A positive next_payment pre-fills the amount. Otherwise the whole
                        // balance is proposed, such as 550.00.
                        if(nextAmount.compareTo(Global.BIG_DECIMAL_ZERO)>0){
                            ETamount.setText(nextAmount.toString());
                        } else {
                            ETamount.setText(balanceAmount.toString());
                        }
                        // With nothing left to collect, the input area and save button stay
                        // hidden, so this screen cannot submit another payment.
                        if(balanceAmount.compareTo(Global.BIG_DECIMAL_ZERO)>0) {
                            LLdetailed.setVisibility(View.VISIBLE);
                            BTNsave.setVisibility(View.VISIBLE);
                        } else {
                            LLdetailed.setVisibility(View.GONE);
                            BTNsave.setVisibility(View.GONE);
                        }
                    } else {
                        Log.d(TAG, "" + result_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // On a network failure the loader goes away but the scroll view stays hidden.
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley reads these body fields when it sends the request, so obj_student,
                    // obj_fee and obj_model must be set by then.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "52");
                    params.put("studentid", obj_student.id);
                    params.put("feeid", obj_fee.id_fee);
                    params.put("instid", obj_model.id);
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };
            // 40-second timeout with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(request);

        } catch (Exception e) {
            // This catches only failures while building or queuing the request. Problems with the
            // reply arrive through the listeners above.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void save_feeCollection() {
        try {
            dialog.setMessage("Please wait.. ");
            // The dialog cannot be cancelled, which blocks further taps until the reply or error
            // listener dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue rq = getRequestQueue();

            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/service.php", response -> {
                Log.d("Response", response);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject mainjpbj = new JSONObject(response);
                    JSONObject result_status = mainjpbj.getJSONObject("result_status");
                    String code = result_status.getString("code");
                    if (code.equals("1")) {
                        JSONObject job_detailed = mainjpbj.getJSONObject("request_details");
                        // A numeric request_id counts as success, and the helper is given the
                        // current intent with Saved when lid is 0 or Updated otherwise. Any other
                        // request_id text is shown as an alert.
                        if (A__Functions.isInteger(job_detailed.getString("request_id"))) {
                            String alertText = lid == 0 ? "Saved" : "Updated";
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), alertText);
                        } else {
                            A__Functions.alert(this, 1, job_detailed.getString("request_id"));
                        }
                    } else {
                        // A code other than 1 shows the server's message with alert type 2.
                        A__Functions.alert(this, 2, result_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // flag_payment is 2 when svpayment is 0 and 1 otherwise. For example, choosing
                    // RBdiscount sends payTrans 2 and flag_payment 1.
                    String paybytch="2";
                    if (svpayment==0){
                        paybytch="2";
                    } else {
                        paybytch="1";
                    }

                    params.put("formid", "53");
                    params.put("instid", obj_model.id);
                    params.put("feeid", obj_fee.id_fee);
                    params.put("userList", "");
                    params.put("studentid", obj_student.id);
                    params.put("paymentID", "0");
                    // The amount is sent as the trimmed text that the click handler already
                    // checked against the balance.
                    params.put("collect_amount", ETamount.getText().toString().trim());
                    params.put("narration", A__Functions.replaceString(ETnarration.getText().toString().trim()));
                    params.put("feetype", "0");
                    params.put("paytime", ETpaydate.getText().toString().trim());
                    params.put("payTrans", String.valueOf(svpayment));
                    params.put("flag_payment", paybytch);
                    // Position plus one, so Cash sends 1 and UPI Transaction sends 4.
                    params.put("paymode", String.valueOf(SPNpay_types.getSelectedItemPosition()+1));
                    params.put("userid", session_userid);
                    params.put("flag_table", "8");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(request);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Creates the queue on first use and reuses it for every request this activity makes.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping and clearing the queue here means any later getRequestQueue call would
            // build a new one.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent = null;

        // Both menu choices pass obj_model on and set CLEAR_TOP, and the payment choice also sends
        // flag_form 9. Any other item starts nothing, and the method returns true for every item.
        if (item.getItemId() == R.id.ITMpay_payment) {
            intent = new Intent(this, A_Intermediate.class);
            intent.putExtra("flag_form", "9");

        } else if (item.getItemId() == R.id.ITMpay_home) {
            intent = new Intent(context, A_Menu_Managment.class);
        }

        if (intent != null) {
            intent.putExtra("obj_model", obj_model);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return true;
    }

}
