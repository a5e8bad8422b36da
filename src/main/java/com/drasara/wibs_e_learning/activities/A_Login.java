/*
 * Login screen. On a click it checks that phone and password are both non-blank, then posts them
 * with Volley behind a modal progress dialog. A result code of "1" with all four user details
 * non-empty stores the session, clears the Firebase client and every shown notification, opens the
 * menu and closes this screen. Any other code shows the server's message. The forgot-password and
 * sign-up links open the OTP screen with flag_form "2" or "1". A double back press within two
 * seconds leaves the app.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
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
import com.drasara.wibs_e_learning.NotificationManager_Firebase;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Login extends AppCompatActivity {

    @BindView(R.id.BTNlogin)    Button BTNlogin;
    @BindView(R.id.TVsignup)    TextView TVsignup;
    @BindView(R.id.ETphone)     EditText ETphone;
    @BindView(R.id.ETpassword)     EditText ETpassword;
    @BindView(R.id.TVforgot)     TextView TVforgot;

    ProgressDialog dialog;
    SessionManager sessionManager;
    RequestQueue queue;
    final Activity activity = this;
    final Context context   = this;
    /**
     * Set by the first back press and cleared by a delayed task, so it only counts as "pressed
     * once" for two seconds.
     */
    Boolean pressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Throws if the theme gives the activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        dialog = new ProgressDialog(this);
        BTNlogin.setOnClickListener(view -> validate());
        TVforgot.setOnClickListener(view -> {
            Intent i = new Intent(A_Login.this,A_OTPRegister_Live.class);
            // The flag is passed as a String extra, "2" for forgot password and "1" for sign-up
            // below, so the receiving screen has to read it as a string.
            i.putExtra("flag_form", "2");
            startActivity(i);
        });
        TVsignup.setOnClickListener(view -> {
            Intent i = new Intent(A_Login.this,A_OTPRegister_Live.class);
            i.putExtra("flag_form", "1");
            startActivity(i);
        });

        // Permissions are requested each time the login screen is created.
        A__Functions.duxterPermissions(activity, context, Global.permissions);
    }

    private void validate() {
        // Only log in when both phone and password are filled in
        if (!ETphone.getText().toString().trim().equals("") && !ETpassword.getText().toString().trim().equals("")){
            A__Functions.hideKeyboard(this);
            userLogin();
        }
    }

    private void userLogin() {
        try{
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The queue is created on the first login attempt and reused by later attempts until
            // onDestroy stops it.
            if (queue == null) {queue = Volley.newRequestQueue(this);}
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // The dialog is dismissed before parsing, so it closes on success, on
                        // failure and on a JSON error alike.
                        if(dialog.isShowing()) {dialog.dismiss();}
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject result_status = obj.getJSONObject("result_status");
                                // The code is compared as a string, so only the exact text "1"
                                // counts as success.
                                if ( result_status.getString("code").equals("1") )
                                {
                                    JSONObject request_details = obj.getJSONObject("request_details");

                                    String userid  = request_details.getString("userid");
                                    String mobile  = request_details.getString("phone");
                                    String name    = request_details.getString("username");
                                    String adminflag    = request_details.getString("adminflag");

                                    sessionManager = new SessionManager(this);
                                    // If any of the four values is empty, nothing further happens:
                                    // no session is stored, no message is shown and the user stays
                                    // on this screen.
                                    if (!userid.equals("") && !mobile.equals("") && !name.equals("") && !adminflag.equals("")){
                                        sessionManager.createLoginSession(userid, name, mobile, adminflag);

                                        NotificationManager_Firebase notificationManager = new NotificationManager_Firebase(context);
                                        notificationManager.clear_firebase_client();
                                        NotificationManager notificationManagers = (NotificationManager)  getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManagers.cancelAll();

                                        startActivity(new Intent(this, A_Menu.class));
                                        // Finishing here removes the login screen from the back
                                        // stack once the menu opens.
                                        finish();

                                    }
                                }else {
                                    Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                            }
                    },
                    error -> {
                        if(dialog.isShowing()) {dialog.dismiss();}
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls this when it builds the request body, so the field values are
                    // read at that moment, trimmed and passed through replaceString.
                    params.put( "formid", "4");
                    params.put( "mobile",  A__Functions.replaceString(ETphone.getText().toString().trim()) );
                    params.put( "password",  A__Functions.replaceString(ETpassword.getText().toString().trim()) );
                    params.put( "keyy",  "YOUR_API_KEY" );
                    return params;
                }
            };
            // Each attempt may take up to 40000 ms before Volley retries or reports a timeout.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        }catch (Exception ex){
            if(dialog.isShowing()) {dialog.dismiss();}
            Toast.makeText(context, ""+ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the activity is torn down.
        if (queue != null) {queue.stop();}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first exits. For example, a press at 1.5 s exits,
        // while a press at 2.5 s only shows the toast again.
        if (pressedOnce) {
            Log.d("exit", "get in exit");
            moveTaskToBack(true);
            finish();
        } else {
            pressedOnce = true;
            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> pressedOnce=false, 2000);
        }
    }
}
