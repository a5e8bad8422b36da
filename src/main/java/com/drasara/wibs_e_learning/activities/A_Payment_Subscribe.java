/*
 * Shows a grid of subscription plans passed in by the caller, takes one Razorpay payment for the
 * chosen plan and reports that payment to the server. onCreate wires the listeners in init_all. It
 * then runs checkIntent, which loads the plan list, the session and the mode flag and starts
 * get_paymentData, whose response supplies the Razorpay key that startPayment needs. The Checkout
 * SDK answers through onPaymentSuccess or onPaymentError; success stores the payment id and
 * save_feeCollection posts it, closing with RESULT_OK when the server returns a numeric request
 * id. flag_compulsory decides whether the screen can be left by back or close.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.NonScrollGridview;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Payment_Subscribe_Grid;
import com.drasara.wibs_e_learning.models.Model_Subscribe;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Payment_Subscribe extends AppCompatActivity implements PaymentResultListener {
	private static final String TAG = A_Payment_Subscribe.class.getSimpleName();
	final Context context = this;
	final Activity activity = this;
	
	@BindView(R.id.GVpayments) NonScrollGridview GVpayments;
	@BindView(R.id.BTNproceed) Button BTNproceed;
	@BindView(R.id.IVlogout) ImageView IVlogout;
	@BindView(R.id.IVclose) ImageView IVclose;
	@BindView(R.id.TVextend) TextView TVextend;
	
	Adapter_Payment_Subscribe_Grid adapter_payment_subscribe;
	
	/**
	 * These start empty and are filled only by getSession, which checkIntent calls only when the
	 * intent carries extras; a key missing from the session map leaves null rather than "".
	 */
	String session_username = "", session_phone = "", session_userid = "";
	String paymentID = "";
	SessionManager sessionManager;
	/**
	 * Index into list_subscribe of the plan being paid; it stays -1 until proceed finds a selected
	 * item, and save_feeCollection's getParams reads it again after payment.
	 */
	int posSelected = -1;
	List<Model_Subscribe> list_subscribe = new ArrayList<>();
	boolean flag_compulsory;
	/**
	 * Stays null until get_paymentData's response arrives with code "1"; startPayment will not
	 * open checkout while it is null or empty.
	 */
	String KEY_ID_RAZORPAY;
	/**
	 * One progress dialog is shared by both server requests; each shows it non-cancelable and
	 * dismisses it in both its success and error handlers.
	 */
	ProgressDialog dialog;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_payment_subscribe_grid);
		ButterKnife.bind(this);
		Objects.requireNonNull(getSupportActionBar()).hide();
		A__Functions.change_statusBarColor(this, R.color.black);
		dialog = new ProgressDialog(context);
		
		// Preloads the Razorpay checkout and clears any user data it kept from an earlier checkout
		// before this screen's payment.
		Checkout.preload(getApplicationContext());
		Checkout.clearUserData(context);
		// Listeners are set before the list is loaded; they read the list_subscribe field at click
		// time, so they see the list that checkIntent assigns afterwards.
		init_all(); checkIntent();
	}
	
	private void getSession() {
		sessionManager = new SessionManager(getApplicationContext());
		sessionManager.checkLogin();
		HashMap<String, String> user = sessionManager.getUserDetails();
		session_username = user.get("username");
		session_phone = user.get("phonenumber");
		session_userid = user.get("userid");
	}
	
	private void init_all() {
		IVlogout.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Logout");
			builder.setMessage("Are you sure want to Logout?");
			builder.setCancelable(true);
			builder.setNegativeButton("No", null);
			builder.setPositiveButton("Yes", (dialog, which) -> {
				dialog.dismiss();
				sessionManager.logoutUser();
				finish();
			});
			builder.create().show();
		});
		
		IVclose.setOnClickListener(v -> {
			// Non-compulsory mode behaves like back; in compulsory mode the only way out is
			// confirming, which moves the task back, finishes the affinity and ends the process.
			if (!flag_compulsory) {
				onBackPressed();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Close Application");
				builder.setMessage("Are you sure want to exit?");
				builder.setCancelable(true);
				builder.setNegativeButton("No", null);
				builder.setPositiveButton("Yes", (dialog, which) -> {
					dialog.dismiss();
					moveTaskToBack(true);
					finish();
					finishAffinity();
					System.exit(0);
				});
				builder.create().show();
			}
		});
		
		GVpayments.setOnItemClickListener((parent, view, position, id) -> {
			// Every item is cleared first so at most one stays selected; the clicked item is then
			// false, so the toggle always makes it true, e.g. tapping item 2 twice still leaves
			// item 2 selected.
			for (int i = 0; i < list_subscribe.size(); i++) {
				list_subscribe.get(i).selected = false;
			}
			
			list_subscribe.get(position).selected = !list_subscribe.get(position).selected;
			adapter_payment_subscribe.notifyDataSetChanged();
		});
		
		BTNproceed.setOnClickListener(v -> {
			// The last selected index wins; with nothing selected posSelected keeps its earlier
			// value, starting at -1, which blocks startPayment.
			for (int i = 0; i < list_subscribe.size(); i++) {
				if (list_subscribe.get(i).selected) posSelected = i;
			}
			
			if (posSelected != -1) startPayment();
		});
	}
	
	private void checkIntent() {
		// Without extras nothing here runs (no session, plans, adapter or key request), so proceed
		// later shows "Currently not available".
		if (getIntent() != null && getIntent().getExtras() != null) {
			Intent intent = getIntent();
			getSession();
			getSupportActionBar().setTitle("Fee Payment");
			// The plans arrive as a Serializable inside the "list_bundle" bundle; a missing bundle
			// makes requireNonNull throw NullPointerException.
			list_subscribe = (List<Model_Subscribe>) Objects.requireNonNull(intent.
					getBundleExtra("list_bundle")).getSerializable("list_subscribe");
			flag_compulsory = intent.getBooleanExtra("flag_compulsory", false);
			
			IVclose.setVisibility(View.VISIBLE);
			if (flag_compulsory) {
				IVlogout.setVisibility(View.VISIBLE);
				TVextend.setText("Please Subscribe to use the app");
			} else {
				IVlogout.setVisibility(View.GONE);
				TVextend.setText(intent.getStringExtra("msg"));
			}
			
			adapter_payment_subscribe = new Adapter_Payment_Subscribe_Grid(context, list_subscribe);
			GVpayments.setAdapter(adapter_payment_subscribe);
			get_paymentData();
		}
	}
	
	/**
	 * When flag_compulsory is true back presses are swallowed, so the screen is left only through
	 * the close dialog, logout, or a successful payment.
	 */
	@Override public void onBackPressed() {
		if (!flag_compulsory) {
			finish();
			super.onBackPressed();
		}
	}
	
	public void startPayment() {
		if (KEY_ID_RAZORPAY != null && !KEY_ID_RAZORPAY.equals("")) {
			final Checkout co = new Checkout();
			co.setKeyID(KEY_ID_RAZORPAY);
			co.setImage(R.mipmap.ic_launcher);
			// Converts the plan amount to the smallest currency unit: 499.50 becomes 49950.00 and
			// is sent as "49950". The product must fit in two decimals, otherwise setScale with
			// UNNECESSARY throws ArithmeticException (1.23456 gives 123.456), and toBigInteger
			// then drops the remaining fraction.
			BigDecimal rupees = list_subscribe.get(posSelected).amount;
			rupees = rupees.multiply(new BigDecimal(100)).setScale(2, RoundingMode.UNNECESSARY);
			
			try {
				// Disabled while checkout is open so the payment cannot be started twice; both
				// callbacks and the catch enable it again.
				BTNproceed.setEnabled(false);
				JSONObject options = new JSONObject();
				options.put("name", "Acme Learning");
				options.put("description", "Payment for Subscription");
				options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
				options.put("theme.color", "#473965");
				options.put("currency", "INR");
				options.put("amount", rupees.toBigInteger().toString());
				// The phone is prefilled only when A__Functions.isInteger accepts the stored
				// value.
				if (A__Functions.isInteger(session_phone)) options.put("prefill.contact", session_phone);
				// The result of this checkout comes back to this activity through onPaymentSuccess
				// or onPaymentError.
				co.open(activity, options);
				Toast.makeText(context, "Please wait... don't press back button..", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				BTNproceed.setEnabled(true);
				Log.e(TAG, "Error in starting Razorpay Checkout", e);
				Toast.makeText(activity, "Currenlty facing some issues to start payments", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "Currently not available", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * s is the Razorpay payment id; it must be stored in paymentID before save_feeCollection
	 * because getParams reads the field when the request body is built.
	 */
	@Override public void onPaymentSuccess(String s) {
		BTNproceed.setEnabled(true);
		Log.d(TAG, "PAYMENT ID " + s);
		paymentID = s;
		save_feeCollection();
	}
	
	@Override public void onPaymentError(int i, String s) {
		BTNproceed.setEnabled(true);
		// Known error codes get a fixed message; any other code shows the description the SDK
		// passed in s.
		if (i == Checkout.NETWORK_ERROR) s = "Payment failed due to some network errors";
		else if (i == Checkout.INVALID_OPTIONS) s = "Payment failed due to invalid data";
		else if (i == Checkout.TLS_ERROR) s = "Your device does not support this feature";
		else if (i == Checkout.PAYMENT_CANCELED) s = "User cancelled the payment";
		
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		// Clears stored checkout user data after a failure, as onCreate does on entry.
		Checkout.clearUserData(context);
	}
	
	
	//region DOWNLOAD AND UPLOAD
	
	
	private void save_feeCollection() {
		try {
			dialog.setMessage("Please wait.. ");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			RequestQueue queue = getRequestQueue();
			StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
					"https://elearning-server.example/ERP_V_0.1/webservice/quiz.php",
					response -> {
						Log.d("Response", response);
						if (dialog.isShowing()) dialog.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(response);
							JSONObject jobjC = jsonObj.getJSONObject("result_status");
							String code = jobjC.getString("code");
							// Only code "1" with a numeric request_id counts as success: the
							// caller gets RESULT_OK with an empty intent and the screen closes.
							// Otherwise the server's text is shown and the screen stays open.
							if (code.equals("1")) {
								JSONObject jobjR = jsonObj.getJSONObject("request_details");
								String feeCollectID = jobjR.getString("request_id");
								if (A__Functions.isInteger(feeCollectID)) {
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								} else
									Toast.makeText(context, "" + jobjR.getString("request_id"),
										Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(context, "" + jobjC.getString("message"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
						}
					}, error -> {
				if(dialog.isShowing()) dialog.dismiss();
				Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
				Log.d("Error.Response", error.toString());
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("formid", "66");
					params.put("subscribe_id", list_subscribe.get(posSelected).id);
					params.put("paymentID", paymentID);
					params.put("userid", session_userid);
					params.put("userMobile", session_phone);
					params.put("userName", session_username);
					params.put("instNo", String.valueOf(list_subscribe.get(posSelected).instNo));
					params.put("amount", String.valueOf(list_subscribe.get(posSelected).amount));
					params.put("flag", "2");
					params.put("transid", "0");
					params.put("paymode", "0");
					params.put("keyy", "YOUR_API_KEY");
					return params;
				}
			};
			
			
			// 40-second timeout per attempt, with Volley's default retry count and backoff;
			// get_paymentData uses the same policy.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(jsonObjReq);
			
		} catch (Exception e) {
			if(dialog.isShowing()) dialog.dismiss();
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Asks the server for this user's Razorpay key id; it runs once from checkIntent and blocks
	 * the screen with the progress dialog until a response or an error arrives.
	 */
	private void get_paymentData() {
		dialog.setMessage("Please wait.. ");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		try {
			RequestQueue queue = getRequestQueue();
			StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
					"https://elearning-server.example/ERP_V_0.1/webservice/quiz.php",
					response -> {
						if(dialog.isShowing()) dialog.dismiss();
						Log.d("Response", response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							JSONObject jobjC = jsonObj.getJSONObject("result_status");
							String code = jobjC.getString("code");
							if (code.equals("1")) {
								JSONObject jobjR = jsonObj.getJSONObject("request_details");
								KEY_ID_RAZORPAY = jobjR.getString("razorpay_keyid");
							} else
								Log.d(TAG, "" + jobjC.getString("message"));
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
						}
					}, error -> {
				if(dialog.isShowing()) dialog.dismiss();
				Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
				Log.d("Error.Response", error.toString());
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("formid", "91");
					params.put("userid", session_userid);
					params.put("flag_payment", "0");
					params.put("instid", "0");
					params.put("keyy", "YOUR_API_KEY");
					return params;
				}
			};
			
			
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(jsonObjReq);
			
		} catch (Exception e) {
			if(dialog.isShowing()) dialog.dismiss();
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	//endregion

	private RequestQueue requestQueue;

	/**
	 * Lazily creates one Volley queue for this activity, shared by both requests.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so queued requests are not processed after the activity is
		// destroyed; the null check covers screens that never sent a request.
		if (requestQueue != null) requestQueue.stop();
		super.onDestroy();
	}
}
