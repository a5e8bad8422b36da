/*
 * Shows the details of one request handed over by the list screen and lets the user approve or
 * reject it through POST calls to a web service. onCreate binds the views and hides the main
 * layout. It wires the radio group and the two buttons, then reads the Model_Request from the
 * intent extra "model". If that request's id is non-empty, it fetches the details (formid "7") and
 * fills the text views before showing LLmain. getSession then loads the user id that approveLoan
 * later sends, along with the action flag and sv_instiType (formid "5"). A successful reply to
 * either call ends in getBack, which toasts a message and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.drasara.wibs_e_learning.models.Model_Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Admin_RequestDetails extends AppCompatActivity {

    final Context context = this;
    final Activity activity = this;

    SessionManager sessionManager;

    @BindView(R.id.TVname)
    TextView TVname;

    @BindView(R.id.TVmobile)
    TextView TVmobile;

    @BindView(R.id.TVmobilecompany)
    TextView TVmobilecompany;

    @BindView(R.id.TVcode)
    TextView TVcode;

    @BindView(R.id.TVaddress)
    TextView TVaddress;

    @BindView(R.id.TVemail)
    TextView TVemail;

    @BindView(R.id.TVwebsite)
    TextView TVwebsite;

    @BindView(R.id.TVdate)
    TextView TVdate;

    @BindView(R.id.TVrequester)
    TextView TVrequester;

    @BindView(R.id.BTNapprove)
    Button BTNapprove;

    @BindView(R.id.BTNreject)
    Button BTNreject;

    @BindView(R.id.LLmain)
    RelativeLayout LLmain;

    @BindView(R.id.TVhead)
    TextView TVhead;

    @BindView(R.id.LLhead)
    LinearLayout LLhead;

    @BindView(R.id.LLmobile2)
    LinearLayout LLmobile2;

    @BindView(R.id.RBbatch)
    RadioButton RBbatch;

    @BindView(R.id.RBclass)
    RadioButton RBclass;

    @BindView(R.id.RGinstitype)
    RadioGroup RGinstitype;

    /**
     * Request received from the intent; its id is sent as reqid in both calls. It is set only when
     * the intent carries extras.
     */
    Model_Request obj_model;

    /**
     * Sent as insti_type: "0" for RBbatch and "1" for RBclass. It starts at "0", so batch is sent
     * if the user never touches the radio group.
     */
    String sv_instiType= "0";

    @BindView(R.id.LLpending)
    LinearLayout LLpending;

    @BindView(R.id.IVaction)
    ImageView IVaction;

    @BindView(R.id.TVaction)
    TextView TVaction;

    @BindView(R.id.LLaction)
    LinearLayout LLaction;

    /**
     * One dialog, created in onCreate and reused by both calls; each listener dismisses it only if
     * it is still showing.
     */
    private ProgressDialog dialog; // Progress Dialog

    /**
     * Filled by getSession from the session map; only session_userid is read elsewhere here, as
     * both userid and approvalid.
     */
    String session_username="";
    String session_phone="";
    String session_userid="";
    String session_admin="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_details);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog = new ProgressDialog(activity);

        // Stays hidden until a detail reply with code "1" fills the fields, so a failed load never
        // shows empty fields.
        LLmain.setVisibility(View.GONE);

        init_all();

        checkIntent();

        // Runs after checkIntent has already queued the detail request; this order works because
        // session_userid is read only when a button is pressed.
        getSession();

    }

    private void init_all(){

        // Maps the checked radio id to sv_instiType; any other id leaves the value unchanged, and
        // exceptions are only logged and toasted.
        RGinstitype.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                RadioButton radioButton = group.findViewById(checkedId);
                if (radioButton != null) {
                    switch (checkedId) {
                        case R.id.RBbatch:
                            sv_instiType = "0";
                            break;

                        case R.id.RBclass:
                            sv_instiType = "1";
                            break;
                    }
                }
            }catch (Exception e){
                Log.d("Rate Radio", ""+ e.toString());
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Approve sends action flag "1" only for a non-empty request id, while reject sends "2"
        // without that check.
        BTNapprove.setOnClickListener(v -> {
            if(!obj_model.id.equals(""))
                approveLoan("1");

        });

        BTNreject.setOnClickListener(v -> approveLoan("2"));

    }

    private void getSession(){
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // Keys must match those used by SessionManager; HashMap.get returns null for a missing
        // key, so a field can end up null.
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid= user.get("userid");
        session_admin= user.get("admin");

    }

    void checkIntent(){
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // requireNonNull throws a NullPointerException when other extras exist but "model" is
            // absent.
            obj_model = (Model_Request) intent.getSerializableExtra("model");
            Objects.requireNonNull(obj_model);
            // onCreate already runs on the UI thread, so runOnUiThread calls get_headerData at
            // once, and only for a non-empty id.
            if(!obj_model.id.equals(""))
                runOnUiThread(this::get_headerData);
        }else {
            Toast.makeText(context, "Intent Null", Toast.LENGTH_SHORT).show();
        }
    }

    void get_headerData(){

        try{
            dialog.setMessage("Getting details., please wait.");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // A new queue is built for each call and stopped in whichever listener runs, so each
            // queue serves exactly one request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if(dialog.isShowing())
                    dialog.dismiss();
                requestQueue.stop();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject res_status = jsonObject.getJSONObject("result_status");
                    String code =  res_status.getString("code") ;
                    // Any code other than "1" closes the screen with the server's message.
                    if(!code.equals("1")){
                        getBack(res_status.getString("message"));
                    } else {
                        JSONObject res_details = jsonObject.getJSONObject("request_details");

                         TVname.setText(res_details.getString("name"));
                         TVcode.setText(res_details.getString("code"));
                         TVrequester.setText(res_details.getString("requester"));
                         TVdate.setText(res_details.getString("date"));
                         TVaddress.setText(res_details.getString("address"));
                         // "phone" goes to the company field and "phoneuser" to TVmobile.
                         TVmobilecompany.setText(res_details.getString("phone"));
                         TVmobile.setText(res_details.getString("phoneuser"));
                         TVwebsite.setText(res_details.getString("website"));
                         TVemail.setText(res_details.getString("email"));

                        LLmain.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON also closes the screen, showing the
                    // exception text.
                    getBack(e.toString());
                }

            }, error -> {
                if(dialog.isShowing())
                    dialog.dismiss();
                requestQueue.stop();
                // On a network error the screen stays open with LLmain hidden; only a toast
                // explains it.
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("keyy", "YOUR_API_KEY");
                    params.put("formid", "7");
                    params.put("reqid", obj_model.id);

                    return params;
                }
            };

            // 40 s timeout with one retry; Volley grows the timeout by timeout × 1.0 on retry, so
            // the second attempt waits 40 + 40 = 80 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1,
                    1.0f));
            requestQueue.add(stringRequest);

        }catch (Exception E){
            E.printStackTrace();
        }

    }
    /**
     * Shared exit for a failed detail load and a successful action; the list screen reloads from
     * page 0 in its onResume.
     */
    private void getBack(String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        onBackPressed();
        finish();
    }

    /**
     * Called with "1" to approve or "2" to reject; the value is sent unchanged as actionflag.
     */
    void approveLoan(String flag){
        try{
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if(dialog.isShowing())
                    dialog.dismiss();
                requestQueue.stop();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject res_status = jsonObject.getJSONObject("result_status");
                    String code =  res_status.getString("code") ;
                    // A rejected action only toasts and leaves the screen open, so the user can
                    // press a button again.
                    if(!code.equals("1")){
                        Toast.makeText(context, res_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }else {
                        JSONObject res_details = jsonObject.getJSONObject("request_details");
                        // On success the returned request_id becomes the toast text before the
                        // screen closes.
                        getBack(res_details.getString("request_id"));
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                    Toast.makeText(context, ""+ex.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                if(dialog.isShowing())
                    dialog.dismiss();
                requestQueue.stop();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // Most company fields go blank; only cmpid, userid, insti_type, reqid, lid,
                    // approvalid, actionflag and keyy carry values.
                    params.put("formid", "5");
                    params.put("cmpid", "1");
                    params.put("code", "");
                    params.put("name", "");
                    params.put("userid", session_userid);
                    params.put("address", "");
                    params.put("phone", "");
                    params.put("email", "");
                    params.put("website", "");
                    params.put("location", "");
                    params.put("insti_type", sv_instiType);
                    params.put("gst", "");
                    params.put("statecode", "");

                    params.put("reqid", obj_model.id);
                    params.put("lid", "0");
                    params.put("approvalid", session_userid);
                    params.put("actionflag", flag);
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1,
                    1.0f));
            requestQueue.add(stringRequest);

        }catch (Exception E){
            // Errors while building or queuing the request are toasted, but the dialog has already
            // been shown at this point.
            Toast.makeText(context, ""+E.toString(), Toast.LENGTH_SHORT).show();
            E.printStackTrace();
        }


    }


}
