/*
 * Fee payment screen: it loads a fee's balance for the logged-in student, lets the user enter an
 * amount, takes the payment through Razorpay Checkout, then records it on the server and opens the
 * receipt. onCreate calls checkIntent, which reads the institution and fee objects from the
 * intent, loads the session and queues two POSTs whose responses may arrive in either order. One
 * response fills obj_payment_detail and the form, and the other stores the Razorpay key in
 * KEY_ID_RAZORPAY. The pay button checks the amount against obj_payment_detail and calls
 * startPayment, which needs that key. Checkout then reports back through onPaymentError or
 * onPaymentSuccess, and success posts the collection through save_feeCollection.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Payment;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.drasara.wibs_e_learning.A__Functions.alert;
import static com.drasara.wibs_e_learning.A__Functions.decimal_format;
import static com.drasara.wibs_e_learning.A__Functions.stringtoBigDecimal;
import static com.drasara.wibs_e_learning.Global.BIG_DECIMAL_ZERO;

public class A_Payment extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = A_Payment.class.getSimpleName();
    final Context context = this;
    final Activity activity = this;
    /**
     * Session values are filled by getSession and stay empty strings if checkIntent finds no
     * extras, since getSession is only called there.
     */
    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    /**
     * Razorpay payment id from onPaymentSuccess, sent to the server and to the receipt by
     * save_feeCollection.
     */
    String paymentID = "";
    /**
     * obj_payment comes from the 'obj_fee' extra. obj_payment_detail is rebuilt from the server's
     * fee figures in setResultALL, and the pay button checks the balance against it. obj_model is
     * the institution from the 'obj_model' extra.
     */
    Model_Payment obj_payment;
    Model_Payment obj_payment_detail;
    Model_Institution obj_model;
    /**
     * Captured once when the activity is created, so save_feeCollection formats this instant as
     * the payment date, not the moment of payment.
     */
    Calendar calendar = Calendar.getInstance();
    private int svpayment = 0;
    /**
     * Static, so a key fetched by one instance of this screen is still set when a later instance
     * opens. startPayment refuses to start while the key is null or empty.
     */
    static String KEY_ID_RAZORPAY;
    SessionManager sessionManager;
    ProgressDialog dialog;
    private static RequestQueue requestQueue;

    /**
     * The queue is shared by every instance and built lazily from the application context, so it
     * does not hold on to an activity.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLhistory)
    LinearLayout LLhistory;
    @BindView(R.id.LLdetailed)
    LinearLayout LLdetailed;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;

    @BindView(R.id.TVcollecteddate)
    TextView TVcollecteddate;
    @BindView(R.id.TVfeeamount)
    TextView TVfeeamount;
    @BindView(R.id.TVcollected)
    TextView TVcollected;
    @BindView(R.id.TVdiscount)
    TextView TVdiscount;
    @BindView(R.id.TVdiscount_label)
    TextView TVdiscountLabel;
    @BindView(R.id.TVbalance)
    TextView TVbalance;
    @BindView(R.id.ETphone)
    EditText ETphone;
    @BindView(R.id.ETamount)
    EditText ETamount;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.BTNpay)
    Button BTNpay;

    /**
     * Calls checkLogin before reading the user map. The username, phonenumber and userid keys feed
     * the name box, the phone box and each request's student or user id.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
    }


    @Override
    public void onPaymentError(int code, String message) {
        // Re-enables the button that startPayment disabled, so the user can try again.
        BTNpay.setEnabled(true);
        // Codes 0, 2, 3 and 6 get fixed messages; any other code shows the text Checkout passed
        // in.
        if (code == 2) {
            message = "Payment failed due to some network errors";
        } else if (code == 3) {
            message = "Payment failed due to invalid data";
        } else if (code == 0) {
            message = "User cancelled the payment";
        } else if (code == 6) {
            message = "Your device does not support this feature";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Clears Checkout's stored user data after each failure, as onCreate does before the first
        // attempt.
        Checkout.clearUserData(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, since it looks up the @BindView ids in the
        // layout just set.
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);

        dialog = new ProgressDialog(context);
        Checkout.preload(getApplicationContext());
        Checkout.clearUserData(context);

        // Listener setup comes before checkIntent. If the intent carries no extras, nothing is
        // fetched and the form stays unfilled.
        init_all();
        checkIntent();
    }

    private void init_all() {
        // Rejects the amount when it is empty, not above zero, or above obj_payment_detail.balance
        // for a non-subscription fee; otherwise it hides the keyboard and starts checkout. For
        // example, with a balance of 500, an amount of 600 is refused when flag_subscribe is 0 but
        // passes when it is 1, and 0 is always refused.
        BTNpay.setOnClickListener(view ->
        {
            String toast_message = "";
            // Subscriptions may pay more than the remaining balance
            if (ETamount.getText().toString().trim().equals("") || stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(BIG_DECIMAL_ZERO) <= 0 || (stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(obj_payment_detail.balance) > 0 && obj_payment.flag_subscribe != 1))
            {
                // Picks the message: a positive amount can only have failed the balance check,
                // while empty or non-positive input gets 'Type valid amount'.
                if (!ETamount.getText().toString().trim().equals("") && stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(BIG_DECIMAL_ZERO) >= 1)
                {
                    if (stringtoBigDecimal(ETamount.getText().toString().trim()).compareTo(obj_payment_detail.balance) > 0)
                        toast_message = "Given amount is greater than balance fee amount";
                } else
                    toast_message = "Type valid amount";
                Toast.makeText(context, toast_message, Toast.LENGTH_SHORT).show();
                ETamount.requestFocus();
            } else
            {
                A__Functions.hideKeyboard(this);
                startPayment();
            }
        });
    }

    private void checkIntent() {
        // Both extras are needed, because the requests below read obj_payment.id_fee and
        // obj_model.id.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent get_intent = getIntent();
            obj_model = (Model_Institution) get_intent.getSerializableExtra("obj_model");
            obj_payment = (Model_Payment) get_intent.getSerializableExtra("obj_fee");
            getSession();

            getSupportActionBar().setTitle("Fee Payment");
            ETname.setText(session_username);
            // The phone box is prefilled only when A__Functions.isInteger accepts the stored phone
            // number.
            if (A__Functions.isInteger(session_phone))
                ETphone.setText(session_phone);

            // The two requests are independent, but the pay flow needs both results: the fee
            // figures for the amount check and the key for startPayment.
            get_paymentData();
            get_paymentData_razorPay();
        }
    }


    private void get_paymentData() {
        // Shows only the spinner until the response arrives. The scroll view is revealed on
        // success or on a JSON error, while the detail block waits for setResultALL.
        PBload.setVisibility(View.VISIBLE);
        SVmain.setVisibility(View.GONE);
        LLdetailed.setVisibility(View.GONE);
        try {
            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://erp.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                SVmain.setVisibility(View.VISIBLE);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject jobj_status = jobj.getJSONObject("result_status");
                    // Only result code '1' carries request_details; other codes are logged and
                    // leave the form empty.
                    if (jobj_status.getString("code").equals("1")) {
                        JSONObject jobj1 = jobj.getJSONObject("request_details");
                        setResultALL(jobj1);
                    } else
                        Log.d(TAG, "" + jobj_status.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error ->
            {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String temp_formid = "55";
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", temp_formid);
                    params.put("studentid", session_userid);
                    params.put("feeid", obj_payment.id_fee);
                    params.put("instid", obj_model.id);
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    return params;
                }
            };
            // A 40-second timeout with Volley's default retry count and backoff, the same policy
            // used for all three requests.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void setResultALL(JSONObject jobj) {
        try {
            LLhistory.setVisibility(View.VISIBLE);
            // Keeps the fee id, name and total from the intent, but takes the balance, discount,
            // collected amount and last collection date from the server's strings.
            obj_payment_detail = new Model_Payment(obj_payment.id_fee, obj_payment.name_fee, obj_payment.feeAmount, stringtoBigDecimal(jobj.getString("balance")), stringtoBigDecimal(jobj.getString("discount")), stringtoBigDecimal(jobj.getString("collection_amt")), jobj.getString("collection_date"));
            obj_payment_detail.nextpaidAmount = stringtoBigDecimal(jobj.getString("next_payment"));
            obj_payment_detail.nextpaidDate = jobj.getString("nextpay_date");
            obj_payment_detail.alloc_id = jobj.getString("alloc_id");

            // The server's '00-00-0000' date is treated as no collection yet, so the date view is
            // left unchanged.
            if (!obj_payment_detail.paidDate.equals("00-00-0000"))
                TVcollecteddate.setText(obj_payment_detail.paidDate);

            TVfeeamount.setText(decimal_format(obj_payment_detail.feeAmount));
            TVcollected.setText(jobj.getString("collection_amt"));
            TVdiscount.setText(jobj.getString("discount"));
            TVbalance.setText(decimal_format(obj_payment_detail.balance));
            // The amount box defaults to the server's next_payment when it is positive, else to
            // the whole balance. For example, next_payment 300 with balance 1200 prefills 300, and
            // next_payment 0 prefills 1200.
            if (obj_payment_detail.nextpaidAmount.compareTo(BIG_DECIMAL_ZERO) > 0)
                ETamount.setText(obj_payment_detail.nextpaidAmount.toString());
            else
                ETamount.setText(obj_payment_detail.balance.toString());

            // The payment block shows only while a balance remains, except for subscriptions,
            // which are handled next.
            if (obj_payment_detail.balance.compareTo(BIG_DECIMAL_ZERO) > 0)
                LLdetailed.setVisibility(View.VISIBLE);
            else
                LLdetailed.setVisibility(View.GONE);

            // Subscriptions lock the amount, and a positive next payment is shown even when the
            // balance is zero. For example, balance 0 and next_payment 250 show the block with 250
            // fixed.
            if (obj_payment.flag_subscribe == 1) {
                ETamount.setEnabled(false);
                if (obj_payment_detail.nextpaidAmount.compareTo(BIG_DECIMAL_ZERO) > 0) {
                    ETamount.setText(obj_payment_detail.nextpaidAmount.toString());
                    LLdetailed.setVisibility(View.VISIBLE);
                }
            }

            // The discount value and its label appear only for a positive discount.
            if (obj_payment_detail.discount.compareTo(BIG_DECIMAL_ZERO) > 0) {
                TVdiscount.setVisibility(View.VISIBLE);
                TVdiscountLabel.setVisibility(View.VISIBLE);
            } else {
                TVdiscount.setVisibility(View.GONE);
                TVdiscountLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any missing key or failed conversion stops the fill part-way and is shown as a
            // toast.
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void get_paymentData_razorPay() {
        // A non-cancelable dialog blocks the screen until this request answers or fails.
        String msg = "Please wait.. ";
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://erp.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Log.d("Response", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject jobj_status = jobj.getJSONObject("result_status");
                    if (jobj_status.getString("code").equals("1")) {
                        JSONObject jobj1 = jobj.getJSONObject("request_details");
                        // Stored in the static key that startPayment checks; on any other code or
                        // on an error, the key keeps its previous value.
                        KEY_ID_RAZORPAY = jobj1.getString("razorpay_keyid");
                    } else
                        Log.d(TAG, "" + jobj_status.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String temp_formid = "91";
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", temp_formid);
                    params.put("userid", session_userid);
                    // flag_payment is '1' for a non-subscription fee and '0' for a subscription;
                    // any other flag_subscribe value sends no flag_payment.
                    if (obj_payment.flag_subscribe == 0)
                        params.put("flag_payment", "1");
                    else if (obj_payment.flag_subscribe == 1)
                        params.put("flag_payment", "0");

                    params.put("instid", obj_model.id);
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void startPayment() {
        // Without a fetched key, the user only sees 'Currently not available'.
        if (KEY_ID_RAZORPAY != null && !KEY_ID_RAZORPAY.equals("")) {
            Checkout checkout = new Checkout();
            checkout.setKeyID(KEY_ID_RAZORPAY);
            checkout.setImage(R.mipmap.ic_launcher);

            // Amount is sent in paise
            try {
                // Disabled before Checkout opens, so a second tap cannot start another payment.
                // onPaymentError, onPaymentSuccess and the catch below re-enable it.
                BTNpay.setEnabled(false);
                // With UNNECESSARY rounding, setScale throws unless the value has at most two
                // decimals. A value of 12.50 becomes 1250.00 and then 1250, while 12.345 becomes
                // 1234.500, which cannot drop its scale without rounding, so the catch below runs.
                BigDecimal pay_amount = stringtoBigDecimal(ETamount.getText().toString().trim()).multiply(new BigDecimal(100)).setScale(0, RoundingMode.UNNECESSARY);
                JSONObject post_obj = new JSONObject();
                post_obj.put("name", obj_model.name);
                post_obj.put("description", "Payment against " + obj_payment.name_fee);
                post_obj.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                // Dotted keys such as theme.color and prefill.contact are put as flat names in the
                // options object.
                post_obj.put("theme.color", "#473965");
                post_obj.put("currency", "INR");
                post_obj.put("amount", pay_amount.toBigInteger().toString());
                if (!ETphone.getText().toString().trim().equals(""))
                    post_obj.put("prefill.contact", ETphone.getText().toString().trim());
                // checkout.open hands control to Razorpay, and the outcome comes back through
                // onPaymentSuccess or onPaymentError.
                checkout.open(activity, post_obj);
                Toast.makeText(context, "Please wait... don't press back button..", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                BTNpay.setEnabled(true);
                Log.e(TAG, "Error in starting Razorpay Checkout", e);
                Toast.makeText(activity, "Currenlty facing some issues to start payments", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(context, "Currently not available", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        BTNpay.setEnabled(true);
        Log.d(TAG, "PAYMENT ID " + razorpayPaymentID);
        // Kept in the field because the save request's parameter callback and the receipt intent
        // both read it later.
        paymentID = razorpayPaymentID;
        save_feeCollection();
    }

    private void save_feeCollection() {
        try {
            String msg = "Please wait.. ";
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog stays up until the save answers, which stops further taps meanwhile.
            dialog.show();
            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://erp.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                Log.d("Response", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject jobj_status = jobj.getJSONObject("result_status");
                    if (jobj_status.getString("code").equals("1")) {
                        JSONObject jobj_detail = jobj.getJSONObject("request_details");
                        // A request_id that passes isInteger leads to the receipt; otherwise its
                        // text goes to alert with type 1. A status code other than '1' shows the
                        // server message with type 2.
                        if (A__Functions.isInteger(jobj_detail.getString("request_id")))
                        {
                            Intent intent = new Intent(this, A_Receipt.class);
                            intent.putExtra("headerID", jobj_detail.getString("request_id"));
                            intent.putExtra("obj_fee", obj_payment_detail);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("paymentID", paymentID);
                            intent.putExtra("amount", ETamount.getText().toString().trim());
                            // Finishing before starting the receipt removes this screen from the
                            // back stack, so Back cannot return to a paid form.
                            finish();
                            startActivity(intent);
                        }
                        else
                            alert(this, 1, jobj_detail.getString("request_id"));
                    }
                    else
                        alert(this, 2, jobj_status.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String temp_formid = "53";
                    Map<String, String> params = new HashMap<>();
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
                    String collect_date = simpledateformat.format(calendar.getTime());
                    String description = "Payment ID - " + paymentID;
                    params.put("formid", temp_formid);
                    params.put("instid", obj_model.id);
                    params.put("feeid", obj_payment.id_fee);
                    params.put("paymentID", paymentID);
                    params.put("userList", "");
                    params.put("studentid", session_userid);
                    // The collected amount is read again from the amount box, which for a
                    // subscription is locked to its prefilled value.
                    params.put("collect_amount", ETamount.getText().toString().trim());
                    params.put("narration", description);
                    params.put("feetype", "1");
                    params.put("paytime", collect_date);
                    // svpayment stays 0 in this class, so payTrans is always '0'.
                    params.put("payTrans", String.valueOf(svpayment));
                    params.put("flag_payment", "2");
                    params.put("paymode", "0");
                    params.put("userid", session_userid);
                    params.put("flag_table", "8");
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
