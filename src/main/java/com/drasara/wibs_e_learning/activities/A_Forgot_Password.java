/*
 * Screen for setting a new password for a user identified by intent extras. The name and mobile
 * shown come from the intent and are sent back unchanged with the new password. A tap on the
 * change-password layout validates both fields and, if they pass, posts the update; on success the
 * app returns to the login screen.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Forgot_Password extends AppCompatActivity {

    @BindView(R.id.LLchangepassword)
    LinearLayout LLchangepassword;
    @BindView(R.id.TVname)
    TextView TVname;
    @BindView(R.id.TVmobile)
    TextView TVmobile;
    @BindView(R.id.ETpassword)
    EditText ETpassword;
    @BindView(R.id.ETretype)
    EditText ETrepassword;

    /**
     * User id taken from the intent in checkIntent and sent as the userid parameter.
     */
    String sv_userid;

    ProgressDialog dialog;
    RequestQueue rQueue;
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passwords);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Change Password");

        checkIntent();

        LLchangepassword.setOnClickListener(v -> {
            // Both trimmed fields must be non-empty, the password must exceed 7 characters and
            // both must match; "abc12345" (8 characters) passes the length check, while "abc1234"
            // (7) does not.
            if (!ETpassword.getText().toString().trim().equals("")&&!ETrepassword.getText().toString().trim().equals("")
                    &&ETpassword.getText().toString().trim().length()>7 &&ETpassword.getText().toString().trim().equals(ETrepassword.getText().toString().trim())) {
                updateProfile();
            } else {
                // Only the first failing check gets an error and focus, in this order: empty
                // password, short password, empty retype, then mismatch as the remaining case.
                if (ETpassword.getText().toString().trim().equals("")) {
                    ETpassword.setError("Enter Password");
                    ETpassword.requestFocus();
                } else if (ETpassword.getText().toString().trim().length()<8) {
                    ETpassword.setError("Password must be atleast 8 character");
                    ETpassword.requestFocus();
                } else if (ETrepassword.getText().toString().trim().equals("")) {
                    ETrepassword.setError("Retype Password");
                    ETrepassword.requestFocus();
                } else {
                    ETrepassword.setError("Password not matching");
                    ETrepassword.requestFocus();
                }

            }
        });

    }

    /**
     * The extras fill sv_userid and the two labels; the labels' text is what updateProfile later
     * sends as username and phone.
     */
    void checkIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intentl = getIntent();
                sv_userid = intentl.getStringExtra("userid");
                TVname.setText(intentl.getStringExtra("username"));
                TVmobile.setText(intentl.getStringExtra("mobile"));
            }
        }
    }


    void updateProfile() {
        // A new dialog is made on each call; it cannot be cancelled by the user and is dismissed
        // in the response, error and exception paths.
        dialog = new ProgressDialog(context);

        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            if (rQueue == null)
                rQueue = Volley.newRequestQueue(getApplicationContext());
            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-app.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(response);

                            JSONObject obj_status = obj.getJSONObject("result_status");
                            String valueStatus = obj_status.getString("code");
                            // Success needs result_status.code "1" and request_id "updated"; any
                            // other request_id shows an empty toast, and a non-"1" code shows the
                            // server's message.
                            if (valueStatus.equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("request_details");
                                String requestId = obj_details.getString("request_id");
                                if (requestId.equals("updated")) {
                                    Toast.makeText(context, "Password Updated", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(this, A_Login.class);
                                    // CLEAR_TOP removes activities above an existing login screen
                                    // in the task instead of stacking another one on top of them.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else
                                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, obj_status.getString("message"), Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Every Volley error shows the same message, whatever its cause.
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("formid", "14");
                    params.put("userid", sv_userid);
                    params.put("flag_update", "2");
                    params.put("username", A__Functions.replaceString(TVname.getText().toString().trim()));
                    params.put("phone", A__Functions.replaceString(TVmobile.getText().toString().trim()));
                    // The password is trimmed here just as in the validation, so the value sent is
                    // the one that was checked, then passed through replaceString.
                    params.put("password", A__Functions.replaceString(ETpassword.getText().toString().trim()));

                    return params;
                }
            };
            // Up to two attempts: 40 s, then 80 s on the single retry, with multiplier 1.0.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            rQueue.add(sr);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue only if a request ever created it.
        if (rQueue != null)
            rQueue.stop();
        super.onDestroy();
    }


}
