/*
 * Runs a two-step phone check: the server sends a one-time code, and the user's entry is then
 * compared with that code on the device. A tap on LLsend checks the number, stores it in sv_mobile
 * and posts it with formid 60 and flag_form. On success the reply fills verificationCode, sent_to
 * and, for flag "2", the user fields, and the second panel is shown. verifyCode compares the entry
 * with verificationCode and, after two seconds, opens sign-up or password reset depending on
 * flag_form. verifyFlag records which panel is showing, so Back returns to the first panel.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

public class A_OTPRegister_Live extends AppCompatActivity
{
    final Activity activity = this;
    final Context context = this;

    @BindView(R.id.ETmobile)
    EditText ETphone;

    @BindView(R.id.ETotp)
    EditText ETotp;

    @BindView(R.id.LLsend)          LinearLayout LLsend;
    @BindView(R.id.LLverify)        LinearLayout LLverify;
    @BindView(R.id.LLfirst)         LinearLayout LLfirst;
    @BindView(R.id.LLsecond)         LinearLayout LLsecond;
    @BindView(R.id.TVmsgnumber)     TextView TVmsgnumber;

    ProgressDialog dialog;

    /**
     * flag_form comes from the "flag_form" string extra; the response and verify paths call equals
     * on it, so this screen expects that extra to be present.
     */
    String flag_form, r_userid, r_mobile, r_username;
    int verifyFlag = 0;

    String sv_mobile = "";
    private String sent_to  = "";
    /**
     * Holds the code returned by the server; verifyCode checks the user's entry against this value
     * only.
     */
    String verificationCode  = "";
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpregister_live);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog      = new ProgressDialog(activity);

        if (getIntent() != null && getIntent().getExtras() != null)
        {
            flag_form = getIntent().getStringExtra("flag_form");
        }

        LLsend.setOnClickListener(view ->
        {
            // The length check uses the untrimmed text and needs at least 10 characters:
            // "9876543210" passes, "987654321" fails.
            if (!ETphone.getText().toString().trim().equals("") && ETphone.getText().toString().length() > 9)
            {
                A__Functions.hideKeyboard(activity);
                verifyFlag  = 0;
                sv_mobile = ETphone.getText().toString().trim();
                send_verficationCode();
            }
            else
            {
                Toast.makeText(this, "Invalid phone number", Toast.LENGTH_SHORT).show();
            }
        });

        LLverify.setOnClickListener(view -> verifyCode(ETotp.getText().toString().trim()));
    }

    @Override
    public void onBackPressed()
    {
        // While the code panel is showing, Back returns to the number panel instead of leaving the
        // screen.
        if (verifyFlag == 1)
        {
            LLfirst.setVisibility(View.VISIBLE);
            LLsecond.setVisibility(View.GONE);
            verifyFlag = 0;
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void send_verficationCode()
    {
        try
        {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The application context is used for the queue; onDestroy stops it.
            if (queue == null)
                queue = Volley.newRequestQueue(getApplicationContext());
            StringRequest sr = new StringRequest(Request.Method.POST,"https://api.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                // the response carries the OTP, so its body is not logged
                Log.d("Response", "Verification response received");

                if (dialog.isShowing())
                    dialog.dismiss();

                // Reset before parsing, so any failure below leaves the number panel active.
                verifyFlag  = 0;
                try
                {
                    JSONObject jo = new JSONObject(response);
                    JSONObject jo_status = jo.getJSONObject("result_status");

                    if (jo_status.getString("code").equals("1"))
                    {
                        JSONObject jo_details = jo.getJSONObject("request_details");
                        verifyFlag  = 1;

                        verificationCode = jo_details.getString("otp_code");
                        sent_to = jo_details.getString("sent_to");

                        // Only flag "2" reads the user details that the password-reset screen
                        // needs later.
                        if (flag_form.equals("2"))
                        {
                            r_userid   = jo_details.getString("userid");
                            r_mobile   = jo_details.getString("mobile");
                            r_username = jo_details.getString("username");
                        }

                        Toast.makeText(activity, "Verification code sent...", Toast.LENGTH_SHORT).show();
                        LLfirst.setVisibility(View.GONE);
                        LLsecond.setVisibility(View.VISIBLE);

                        String phone_number = ETphone.getText().toString().trim();

                        int phone_number_length = phone_number.length();

                        // Shows only the last three digits: "9876543210" shows "210". The length
                        // check at the tap keeps substring in range unless the field is edited
                        // while the request is running.
                        String smsNotice = "Please enter the OTP you recieved on\n *******" + phone_number.substring(phone_number_length - 3);
                        TVmsgnumber.setText(smsNotice);
                    }
                    else
                    {
                        Toast.makeText(context, jo_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                    Toast.makeText(context, ""+e1.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error ->
            {
                if(dialog.isShowing())
                    dialog.dismiss();

                // A__Functions.getError_volley turns the Volley error into the message shown.
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response",error.toString());
            }){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String,String> params = new HashMap<>();
                    params.put("formid", "60");
                    params.put("mobile", sv_mobile);
                    // flag_form is sent as "form_flag", so the server sees the same flag that
                    // later picks the next screen.
                    params.put("form_flag", flag_form);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Same policy as the other OTP request: 40 s, then one retry at 80 s.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1,
                    1.0f));
            queue.add(sr);
        }
        catch (Exception e)
        {
            if(dialog.isShowing())
                dialog.dismiss();

            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void verifyCode(String code)
    {
        // The check is a plain string comparison on the device; no request is made here.
        if (code.equals(verificationCode))
        {
            dialog.setMessage("Verifying number.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The delay of 2000 ms only holds the "Verifying number.." dialog on screen before
            // moving on.
            new Handler().postDelayed(() ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();

                Toast.makeText(activity, "Phone number verified", Toast.LENGTH_SHORT).show();

                // Flag "1" goes to sign-up with the number the server reported in sent_to; any
                // other flag goes to password reset with the r_ fields, which are filled only for
                // flag "2".
                if (flag_form.equals("1"))
                {
                    Intent intent = new Intent(this, A_SignUp.class);
                    intent.putExtra("phoneNumber", sent_to);
                    finish();
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(this, A_Forgot_Password.class);
                    intent.putExtra("userid", r_userid);
                    intent.putExtra("mobile", r_mobile);
                    intent.putExtra("username", r_username);
                    finish();
                    startActivity(intent);
                }
            }, 2000);
        }
        else
        {
            Toast.makeText(activity, "Incorrect OTP", Toast.LENGTH_SHORT).show();
        }
    }
}
