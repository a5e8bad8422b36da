/*
 * Shows an admin the current version number and lets them submit a new one with a comment. On
 * creation it binds the views, reads the session and posts a request with formid 41, whose reply
 * fills TVversion. Tapping TVupdate posts the typed version, the comment and the user id with
 * formid 42; a "saved" reply reloads the screen. Both requests go to the same endpoint through one
 * lazily built Volley queue, which onDestroy stops. A modal progress dialog covers the update
 * request, and each reply, error or exception path dismisses it.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Admin_VersionUpdate extends AppCompatActivity {

    SessionManager sessionManager;
    /**
     * Filled by getSession from the stored user details. Of these, only session_userid is sent to
     * the server.
     */
    String session_username="", session_phone="", session_userid="", session_admin="";
    ProgressDialog dialog;
    final Context context = this ;

    @BindView(R.id.TVversion) TextView TVversion;
    @BindView(R.id.ETversion) EditText ETversion;
    @BindView(R.id.TVupdate) TextView TVupdate;
    @BindView(R.id.ETcomment) EditText ETcomment;

    /**
     * Created on first use by getQueue and shared by both requests. onDestroy stops it and resets
     * it to null.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verion_update);
        // Binding must come after setContentView, because the views are looked up in the window's
        // content. It must also come before get_currentVersion and the listener, which both use
        // the bound fields.
        ButterKnife.bind(this);
        dialog=new ProgressDialog(context);
        // Runs before any request, so session_userid is already set when the update request builds
        // its parameters.
        getSession();
        get_currentVersion();

        TVupdate.setOnClickListener(view -> {
            // Only the version is checked. For example, "  " trims to "" and shows the error
            // instead of sending, while an empty comment is still sent.
            if(!ETversion.getText().toString().trim().equals("")){
                update_newVersion();
            }
            else{
                ETversion.setError("Type new version");
            }
        });
    }

    /**
     * Posts formid 41 and reads request_details.request_id as the version. If
     * A__Functions.isInteger accepts it, the text becomes "Current Version " plus the id, so "7"
     * shows "Current Version 7". Otherwise the id, or the status message when the code is not "1",
     * is shown as a toast.
     */
    private void get_currentVersion() {
        try {
            RequestQueue queue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response1 -> {
                        Log.d("Response", response1);
                        // The hint is cleared on any reply that reaches this listener, even if the
                        // body then fails to parse.
                        TVversion.setHint("");
                        try {
                            JSONObject response = new JSONObject(response1);
                            JSONObject result_status = response.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = response.getJSONObject("request_details");
                                if (A__Functions.isInteger(request_details.getString("request_id"))) {
                                    String ver = "Current Version " + request_details.getString("request_id");
                                    TVversion.setText(ver);
                                }
                                else{
                                    Toast.makeText(context, "" + request_details.getString("request_id"), Toast.LENGTH_SHORT).show();
                                }

                            }
                            else{
                                Toast.makeText(context, "" + result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("formid", "41");
                    map.put("transid", "1");
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            // Each attempt waits 40000 ms, with Volley's default retry count and backoff
            // multiplier, so retries can stretch the wait beyond a single timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }
        catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin is called before the details are read. Any key missing from the map leaves
        // its field null, since HashMap.get returns null for absent keys.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private RequestQueue getQueue() {
        // The queue is built only once per activity instance, or again if onDestroy has cleared
        // it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers so no reply is handled after destruction.
            // Nulling the field lets getQueue build a new queue if one is needed.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable progress dialog, then posts formid 42 with the trimmed version, the
     * trimmed comment passed through A__Functions.replaceString, and session_userid. A reply whose
     * request_id is "saved" reloads the activity. Any other request_id is passed to
     * A__Functions.alert with kind 1, and a code other than "1" is passed with kind 2.
     */
    void update_newVersion(){
        try{
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // The dialog is dismissed before parsing so it closes whatever the body
                        // holds. The dismiss in the catch then finds it already hidden.
                        if(dialog.isShowing()) {dialog.dismiss();}
                        try{
                            JSONObject response1 = new JSONObject(response);
                            JSONObject result_status = response1.getJSONObject("result_status");
                            if(result_status.getString("code").equals("1")) {
                                JSONObject request_details = response1.getJSONObject("request_details");
                                if(request_details.getString("request_id").equals("saved")){
                                    // Inside the lambda, this refers to the activity, because a
                                    // lambda has no this of its own.
                                    A__Functions.reload(this);
                                }
                                else{
                                    A__Functions.alert(this,1, request_details.getString("request_id"));
                                }
                            }
                            else{
                                A__Functions.alert(this,2, result_status.getString("message"));
                            }
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                            if(dialog.isShowing()) {dialog.dismiss();}
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                if(dialog.isShowing()) {dialog.dismiss();}
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  map = new HashMap<>();
                    map.put("formid" , "42");
                    // Volley calls getParams when it builds the request body, so the fields are
                    // read at that point and not at the tap.
                    map.put("versioncode" , ETversion.getText().toString().trim());
                    map.put("comment" , A__Functions.replaceString( ETcomment.getText().toString().trim()) );
                    map.put("userid", session_userid);
                    map.put("transid", "1");
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }
        catch (Exception e) {
            // Dismissed here because an exception before queue.add leaves no listener to close the
            // dialog.
            if(dialog.isShowing()) {dialog.dismiss();}
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



}
