/*
 * Takes a mobile number and asks the server whether an account exists for it, then opens
 * A_Forgot_Password for the user it returns. A tap on LLsend stores the trimmed number in
 * sv_mobile and calls checkSignedOrNot. That method shows a blocking dialog and posts through a
 * lazily created Volley queue, and getParams reads sv_mobile at send time. Six single-character
 * fields each carry a ZGenric watcher that moves focus forward as a digit is typed and back when
 * one is erased. onDestroy stops the shared queue.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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

public class A_OTPRegister extends AppCompatActivity
{
    final Activity activity = this;
    final Context context = this;

    /**
     * The field name differs from its view id: it is bound to R.id.ETmobile.
     */
    @BindView(R.id.ETmobile)
    EditText ETphone;

    @BindView(R.id.ET1)   EditText ET1;
    @BindView(R.id.ET2)   EditText ET2;
    @BindView(R.id.ET3)   EditText ET3;
    @BindView(R.id.ET4)   EditText ET4;
    @BindView(R.id.ET5)   EditText ET5;
    @BindView(R.id.ET6)   EditText ET6;

    /**
     * LLsend is bound to the view with id LLverify, and it is the view whose click starts the
     * request.
     */
    @BindView(R.id.LLverify)        LinearLayout LLsend;
    @BindView(R.id.LLfirst)         LinearLayout LLfirst;
    @BindView(R.id.LLsecond)        LinearLayout LLsecond;
    @BindView(R.id.TVmsgnumber)     TextView TVmsgnumber;
    @BindView(R.id.TVtimer)         TextView TVtimer;

    ProgressDialog dialog;
    /**
     * One watcher per digit field, kept in fields so setOTP can detach exactly these instances
     * later.
     */
    ZGenric watcher1,watcher2, watcher3, watcher4, watcher5, watcher6;

    String CurAddress   = "";

    int verifyFlag = 0;
    String sv_mobile = "";
    private String verificationid;

    CountDownTimer countDownTimer;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpregister);

        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        // Each watcher keeps its own field so afterTextChanged can tell, by view id, which box
        // changed.
        watcher1    = new ZGenric(ET1);
        watcher2    = new ZGenric(ET2);
        watcher3    = new ZGenric(ET3);
        watcher4    = new ZGenric(ET4);
        watcher5    = new ZGenric(ET5);
        watcher6    = new ZGenric(ET6);

        dialog      = new ProgressDialog(activity);
        ET1.addTextChangedListener(watcher1);
        ET2.addTextChangedListener(watcher2);
        ET3.addTextChangedListener(watcher3);
        ET4.addTextChangedListener(watcher4);
        ET5.addTextChangedListener(watcher5);
        ET6.addTextChangedListener(watcher6);

        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // Read only when extras exist; a missing "Address" extra makes getStringExtra return
            // null here.
            CurAddress = (getIntent()).getStringExtra("Address");
        }

        LLsend.setOnClickListener(view ->
        {
            // Nothing happens on the tap unless A__Functions.permitted returns true.
            if (A__Functions.permitted(activity, context))
            {
                // Stored in a field because getParams runs later, when Volley builds the request
                // body.
                sv_mobile = ETphone.getText().toString().trim();
                checkSignedOrNot();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Stops the queue's dispatchers when the screen is destroyed, so queued requests are not
        // processed after that.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    /**
     * Splits the code with the lookahead "(?!^)", which splits before every character except the
     * first, so "123456" gives six one-character strings. The code needs at least six characters,
     * or indexing code_mix fails. Watchers are removed first so that filling the boxes does not
     * trigger focus jumps. An empty code leaves the fields untouched.
     */
    private void setOTP(String code)
    {
        if (!code.equals(""))
        {
            // split into single characters
            String [] code_mix = code.split("(?!^)");

            ET1.removeTextChangedListener(watcher1);
            ET2.removeTextChangedListener(watcher2);
            ET3.removeTextChangedListener(watcher3);
            ET4.removeTextChangedListener(watcher4);
            ET5.removeTextChangedListener(watcher5);
            ET6.removeTextChangedListener(watcher6);

            ET1.setText(code_mix[0]);
            ET2.setText(code_mix[1]);
            ET3.setText(code_mix[2]);
            ET4.setText(code_mix[3]);
            ET5.setText(code_mix[4]);
            ET6.setText(code_mix[5]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returned result and shows a fixed toast after the superclass handling.
        Toast.makeText(activity, "sdf", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns six one-character boxes into a single code input by moving focus between neighbours
     * after each edit.
     */
    public class ZGenric implements TextWatcher
    {
        private final View view;

        private ZGenric(View view)
        {
            this.view   = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable text)
        {
            String code =   text.toString();
            // The box is found by its view id, so each watcher must wrap one of ET1 to ET6 or no
            // case matches.
            int i = view.getId();

            switch (i)
            {
                case R.id.ET1:
                    // ET1 has no earlier box, so it only moves forward.
                    if(code.length()==1)
                        ET2.requestFocus();
                    break;
                case R.id.ET2:
                    if(code.length()==1)
                        ET3.requestFocus();
                    else if(code.length()==0)
                        ET1.requestFocus();
                    break;
                case R.id.ET3:
                    if(code.length()==1)
                        ET4.requestFocus();
                    else if(code.length()==0)
                        ET2.requestFocus();
                    break;
                case R.id.ET4:
                    if(code.length()==1)
                        ET5.requestFocus();
                    else if(code.length()==0)
                        ET3.requestFocus();
                    break;
                case R.id.ET5:
                    if(code.length()==1)
                        ET6.requestFocus();
                    else if(code.length()==0)
                        ET4.requestFocus();
                    break;
                case R.id.ET6:
                    // Emptying the last box moves back to ET5; filling it does not move focus
                    // anywhere.
                    if(code.length()==0)
                        ET5.requestFocus();
                    else
                    {
                        ET1.getText().toString();
                        ET2.getText().toString();
                        ET2.getText().toString();
                        ET3.getText().toString();
                        ET4.getText().toString();
                        ET5.getText().toString();
                        ET6.getText().toString();
                    }
                    break;
            }
        }
    }

    void checkSignedOrNot()
    {
        try
        {
            // The dialog cannot be dismissed by the user, so it stays up until the success, error
            // or exception path dismisses it.
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Created once and reused for later taps; it uses the activity as context.
            if (queue == null)
                queue = Volley.newRequestQueue(this);
            StringRequest sr = new StringRequest(Request.Method.POST,"https://api.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                Log.d("Response", response);

                if (dialog.isShowing())
                    dialog.dismiss();

                try
                {
                    JSONObject jo = new JSONObject(response);
                    // Every reply must carry a "result_status" object, otherwise a JSONException
                    // falls to the catch below.
                    JSONObject jo_status = jo.getJSONObject("result_status");

                    // The status code is compared as a string, so "1" means success and any other
                    // value shows the server's message.
                    if (jo_status.getString("code").equals("1"))
                    {
                        JSONObject jo_details = jo.getJSONObject("request_details");
                        String userid   = jo_details.getString("userid");
                        String mobile   = jo_details.getString("mobile");
                        String username = jo_details.getString("username");

                        // With an empty userid or mobile nothing further happens; the dialog is
                        // already dismissed, so the user stays on this screen.
                        if (!userid.equals("") && !mobile.equals(""))
                        {
                            Intent intent = new Intent(this, A_Forgot_Password.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("username", username);
                            // Finishing before starting the next screen removes this one from the
                            // back stack.
                            finish();
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(context, jo_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e1)
                {
                    // Malformed or incomplete JSON ends here and is shown to the user as the
                    // exception text.
                    e1.printStackTrace();
                    Toast.makeText(context, ""+e1.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error ->
            {
                // Network failures and timeouts land here after Volley's retry is used up.
                if(dialog.isShowing())
                    dialog.dismiss();

                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response",error.toString());
            }){
                @Override
                protected Map<String, String> getParams()
                {
                    // Sent as form fields; formid "37" is the value this request sends to the
                    // quiz.php endpoint.
                    Map<String,String> params = new HashMap<>();
                    params.put("formid", "37");
                    params.put("mobile", sv_mobile);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // 40000 ms timeout with one retry and multiplier 1.0: Volley grows the timeout by
            // timeout × multiplier, so the retry waits 80000 ms, up to about 120 s in total.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1,
                    1.0f));
            queue.add(sr);
        }
        catch (Exception e)
        {
            // Covers only exceptions thrown while building or queuing the request; response
            // callbacks have their own handling.
            if(dialog.isShowing())
                dialog.dismiss();

            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
