/*
 * Looks up one user by a 10-digit phone number and lets the signed-in user add that person to a
 * batch or an Admin/Teacher role in an institution, or remove them from it. For batch members it
 * can also update the join date and remarks. The launching intent supplies the institution and a
 * form flag ("1", "2" or "3"), and that flag decides which branch the lookup, the action button
 * and the import button take. The search icon calls searchPhone, whose response fills the result
 * card and sets user_id, user_name and lid. The action button then confirms and calls saveUser,
 * while the update link calls updateDetails. All three requests share one lazily built Volley
 * queue, which onDestroy stops.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.CustomSaved;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_User_Multi extends AppCompatActivity {
    @BindView(R.id.BTNimport)
    Button BTNimport;
    @BindView(R.id.LLhead)
    LinearLayout LLhead;
    /**
     * Bound to the layout id ETvalue; holds the phone number that searchPhone trims and sends as
     * "number".
     */
    @BindView(R.id.ETvalue)
    EditText ETphone;
    @BindView(R.id.IVsearch)
    ImageView IVsearch;
    @BindView(R.id.LLsearch)
    LinearLayout LLsearch;
    @BindView(R.id.TVmsg)
    TextView TVmsg;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVname)
    TextView TVname;
    @BindView(R.id.TVmobile)
    TextView TVmobile;
    @BindView(R.id.TVgender)
    TextView TVgender;
    @BindView(R.id.TVaddress)
    TextView TVaddress;
    @BindView(R.id.TVbatch)
    TextView TVbatch;
    @BindView(R.id.BTNaction)
    Button BTNaction;
    @BindView(R.id.SVresults)
    ScrollView SVresults;
    @BindView(R.id.TVbatchhead)
    TextView TVbatchhead;
    @BindView(R.id.IVclear)
    ImageView IVclear;
    @BindView(R.id.IVimage)
    ImageView IVimage;
    @BindView(R.id.ETjoindate)
    EditText ETjoindate;
    @BindView(R.id.ETremarks)
    EditText ETremarks;
    @BindView(R.id.LLjoin)
    LinearLayout LLjoin;
    @BindView(R.id.LLremarks)
    LinearLayout LLremarks;
    @BindView(R.id.LLupdate)
    LinearLayout LLupdate;
    @BindView(R.id.LLbuttons)
    LinearLayout LLbuttons;
    @BindView(R.id.TVupdate)
    TextView TVupdate;
    SessionManager sessionManager;
    /**
     * Form mode from the intent: "3" is batch membership and needs obj_batch, "2" is the Teacher
     * role, "1" is the Admin role. Click handlers read it each time they run, and it is sent to
     * the server.
     */
    String flag_form;
    /**
     * Only read from the intent in mode "3"; the batch lookup, the import button and saveUser use
     * its id and name only in that mode.
     */
    Model_Master obj_batch;
    Model_Institution obj_model;

    Context context = this;
    /**
     * user_id stays empty until a lookup succeeds, and the action button ignores clicks while it
     * is empty. user_name supplies the confirmation text.
     */
    String user_id="",user_name="";
    String session_username ="";
    /**
     * Shared by the date picker and searchPhone, so the picker opens at the loaded join date
     * instead of today.
     */
    Calendar calendar = Calendar.getInstance();
    String session_phone="",session_userid="",session_admin="";
    /**
     * Two-digit day, two-digit month and four-digit year, used both to display the join date and
     * to parse the one the server returns.
     */
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * image_url "-1" means there is no picture: the placeholder is shown and tapping the image
     * does nothing. image_file_time is the cache signature.
     */
    String image_url="",image_file_time="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before init_all attaches listeners to them. flag_form is read at
        // click time, so it can be set afterwards by checkIntent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_single);
        ButterKnife.bind(this);
        init_all();
        getSession();
        checkIntent();
    }

    void checkIntent(){
        // obj_model and flag_form are read only when extras exist; the update row is shown only in
        // batch mode "3".
        if(getIntent()!=null && getIntent().getExtras()!=null){
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form = intent.getStringExtra("flag_form");

            if(flag_form.equals("3")){
                obj_batch = (Model_Master) intent.getSerializableExtra("obj_batch");
                LLupdate.setVisibility(View.VISIBLE);
            }else{
                LLupdate.setVisibility(View.GONE);
            }
        }
    }

    private void dateFunc() {
        // The calendar starts at the current time, so the field opens prefilled with today's date.
        String myFormat = sdf_orginal.format(calendar.getTime());
        ETjoindate.setText(myFormat);
        // Writes the picked day into the shared calendar and reformats it, so the next time the
        // picker opens it starts at the last chosen value.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat1 = sdf_orginal.format(calendar.getTime());
            ETjoindate.setText(myFormat1);
        };
        ETjoindate.setOnClickListener(view ->
                new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * One progress dialog is reused by saveUser and updateDetails; each of their callbacks
     * dismisses it when it is showing.
     */
    ProgressDialog dialog;

    private void init_all() {
        LLbuttons.setVisibility(View.GONE);

        dateFunc();
        dialog = new ProgressDialog(context);
        SVresults.setVisibility(View.GONE);

        LLbuttons.setVisibility(View.GONE);
        // Clears the number only when it holds something other than whitespace.
        IVclear.setOnClickListener(v -> {
            if(!ETphone.getText().toString().trim().equals("")){
                ETphone.setText("");
            }
        });
        IVsearch.setOnClickListener(v -> {
            // Only the trimmed length is checked: an empty entry gets "Type Number", and 9 or 11
            // characters get "Number must be 10 digits".
            if(ETphone.getText().toString().trim().equals("") || ETphone.getText().toString().trim().length() != 10){
                ETphone.setError((ETphone.getText().toString().trim().equals(""))?"Type Number":"Number must be 10 digits");
                ETphone.requestFocus();
            } else {
                A__Functions.hideKeyboard(this);
                searchPhone();
            }
        });
        // Opens a different screen for each form mode; only batch mode "3" also forwards
        // obj_batch.
        BTNimport.setOnClickListener(v -> {
            if(flag_form.equals("3")){
                Intent intent = new Intent(this, A_Create_User_Student.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_batch", obj_batch);
                startActivity(intent);
            }else if(flag_form.equals("2")){
                Intent intent = new Intent(this, A_Create_User_Teacher.class);
                intent.putExtra("obj_model", obj_model);
                startActivity(intent);
            }else if(flag_form.equals("1")){
                Intent intent = new Intent(this, A_Create_User_Admin.class);
                intent.putExtra("obj_model", obj_model);
                startActivity(intent);
            }
        });
        BTNaction.setOnClickListener(v -> {
            // lid 0 gives save wording and lid 1 gives delete wording. Both confirm through
            // saveUser, which sends lid as "flag" so the server knows which to do.
            if(!user_id.equals("")){
                String action = "",alert_head="",button_action="";
                if(lid==0){
                    action = "Confirm saving user <b> "+user_name.toUpperCase()+"</b>";
                    alert_head = "Confirm Save";
                    button_action="Save";
                } else {
                    action = "Confirm deleting user  <b>"+user_name.toUpperCase()+"</b>";
                    alert_head = "Confirm Delete";
                    button_action="Delete";
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(alert_head);
                // user_name is upper-cased inside bold tags, and Html.fromHtml renders it bold in
                // the dialog message.
                alertDialogBuilder.setMessage(Html.fromHtml(action));
                alertDialogBuilder.setCancelable(true).setNegativeButton("Cancel", null).setPositiveButton(button_action,
                        (dialog, id) -> saveUser());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        IVimage.setOnClickListener(v -> {
            // Opens the zoom view only when the lookup returned a real image.
            if(!image_url.equals("-1")){
                A__Functions.zoomImage(context,image_url,image_file_time,null,"0");
            }
        });
        TVupdate.setOnClickListener(v ->
                updateDetails()
        );
    }

    /**
     * 0 means the found user is not yet in the batch or role, so the action adds them; 1 means
     * they are already assigned, so it removes them. searchPhone sets it and saveUser sends it.
     */
    int lid = 0;
    RequestQueue queue;

    /**
     * The queue is created on the application context on first use and reused by every request. It
     * is rebuilt if onDestroy has cleared it.
     */
    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        return queue;
    }


    private void searchPhone() {
        try{
            // Resets the found user and hides the card before the request, so a failed or pending
            // lookup cannot act on the previous user. Editing stays off until the response
            // decides.
            user_id="";image_url="";image_file_time="";
            PBload.setVisibility(View.VISIBLE);
            SVresults.setVisibility(View.GONE);
            LLbuttons.setVisibility(View.GONE);
            TVupdate.setVisibility(View.GONE);
            TVmsg.setVisibility(View.GONE);
            ETremarks.setEnabled(false);
            ETjoindate.setEnabled(false);

            RequestQueue requestQueue = getQueue();
            // Posts form 43. A result_status code of "1" means a user was found and
            // request_details holds their data.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://elearn.example/ERP_V_0.1/webservice/wibsquiz.php" , response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject status = jsonObject.getJSONObject("result_status");
                    if(status.getString("code").equals("1")){
                        JSONObject request_details = jsonObject.getJSONObject("request_details");
                        user_id = request_details.getString("userid");
                        user_name = request_details.getString("name");
                        image_url = A__Functions.get_urlImage(request_details.getString("url"));
                        image_file_time = request_details.getString("file_time");
                        // For a real image, ObjectKey(file_time) is the Glide signature, so a new
                        // file_time bypasses the cached copy; otherwise the placeholder drawable
                        // is loaded.
                        if(!image_url.equals("-1")){
                            Glide.with(this).asBitmap().load(image_url).fitCenter().centerCrop().placeholder(R.drawable.usershow).
                                    signature(new ObjectKey(image_file_time)).diskCacheStrategy(DiskCacheStrategy.DATA).
                                    into(IVimage);
                        } else {
                            Glide.with(context).load(R.drawable.usershow).into(IVimage);
                        }

                        TVname.setText(user_name);
                        TVmobile.setText(request_details.getString("phone"));
                        TVgender.setText(request_details.getString("gender"));
                        TVaddress.setText(request_details.getString("address"));
                        ETjoindate.setText(request_details.getString("joindate"));
                        ETremarks.setText(request_details.getString("remarks"));
                        // Moves the shared calendar to the loaded join date so the picker opens
                        // there. If parsing fails, the calendar keeps its previous value and the
                        // error is only logged.
                        try {
                            Date date = sdf_orginal.parse(request_details.getString("joindate"));
                            calendar.setTime(date);
                        }catch (Exception e){
                            Log.d("responese", e.getMessage());
                        }
                        if(flag_form.equals("3")){
                            TVbatchhead.setText("Batch");
                            String batch_id = request_details.getString("batchid");
                            String batch_name = request_details.getString("batchname");
                            TVbatch.setText(batch_name);
                            // An empty or non-positive batchid means the user is in no batch, so
                            // the button adds them to obj_batch with editing on. Otherwise it
                            // removes them from the batch the server named. Example: batchid "7"
                            // with obj_batch.id "7" shows Remove plus the update link; batchid "9"
                            // shows Remove only, with the fields left disabled.
                            if(batch_id.equals("") || Integer.parseInt(batch_id) <=0){
                                BTNaction.setText("Add to "+obj_batch.name);
                                BTNaction.setBackground(getResources().getDrawable(R.drawable.xbtn_add));
                                lid = 0;
                                ETremarks.setEnabled(true);
                                ETjoindate.setEnabled(true);
                                TVupdate.setVisibility(View.GONE);
                            }else {
                                BTNaction.setText("Remove from "+ batch_name);
                                BTNaction.setBackground(getResources().getDrawable(R.drawable.xbtn_remove));
                                lid = 1;
                                if(batch_id.equals(obj_batch.id)){
                                    TVupdate.setVisibility(View.VISIBLE);
                                    ETremarks.setEnabled(true);
                                    ETjoindate.setEnabled(true);
                                }
                            }
                        }else {
                            TVbatchhead.setText("Role");
                            String user_type = request_details.getString("usertype");
                            // An empty or non-positive usertype means no role, so the role offered
                            // comes from flag_form ("1" gives Admin, "2" gives Teacher). Otherwise
                            // the role shown is the server's: "1" gives Admin, and any other
                            // positive value gives Teacher.
                            if(user_type.equals("") || Integer.parseInt(user_type) <=0){
                                String role = (flag_form.equals("1"))?"Admin":"Teacher";
                                TVbatch.setText(role);
                                BTNaction.setText("Add to "+ role);
                                BTNaction.setBackground(getResources().getDrawable(R.drawable.xbtn_add));
                                lid = 0;
                            }else {
                                String role = (user_type.equals("1"))?"Admin":"Teacher";
                                TVbatch.setText(role);
                                BTNaction.setText("Remove from "+ role);
                                BTNaction.setBackground(getResources().getDrawable(R.drawable.xbtn_remove));
                                lid = 1;
                            }
                        }
                        SVresults.setVisibility(View.VISIBLE);
                        LLbuttons.setVisibility(View.VISIBLE);
                        TVmsg.setVisibility(View.GONE);
                    } else {
                        TVmsg.setVisibility(View.VISIBLE);
                        if(status.getString("code").equals("-1")){
                            Toast.makeText(context, status.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        Log.d("responese", ""+status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }
            },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context,"Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString() );
                    }
            )
            {
                @Override
                protected Map<String,String> getParams(){
                    // Lookup fields include the institution id, the institution model's usertype,
                    // the trimmed number and the form mode.
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("formid","43");
                    params.put("instid",obj_model.id);
                    params.put("usertype",obj_model.usertype);
                    params.put("number",ETphone.getText().toString().trim());
                    params.put("flag_form",flag_form);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // Adding request to request queue
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(40000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            // 40-second timeout with Volley's default retry count and backoff. Volley delivers the
            // response and error callbacks on the main thread, so they can touch views.
            requestQueue.add(stringRequest);
        }catch (Exception e){
            // Any exception while building the request hides the spinner so the screen does not
            // stay in a loading state.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void saveUser() {
        // The dialog cannot be cancelled, which blocks further taps until a callback or the catch
        // block dismisses it.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try{
            RequestQueue requestQueue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://elearn.example/ERP_V_0.1/webservice/wibsquiz.php" , response -> {
                Log.d("Response", response);
                if(dialog.isShowing()){dialog.dismiss();}
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject status = jsonObject.getJSONObject("result_status");
                    if(status.getString("code").equals("1")){
                        JSONObject request_details = jsonObject.getJSONObject("request_details");
                        // Only the exact request_id "SAVED" counts as success. It shows
                        // CustomSaved, and a true result reloads the activity through
                        // A__Functions.reload. Any other request_id is shown as an alert of type
                        // 1.
                        if(request_details.getString("request_id").equals("SAVED")){
                            String alert_msg = request_details.getString("request_id");
                            final CustomSaved customSaved = new CustomSaved(A_Create_User_Multi.this, "");
                            customSaved.setAlertmessage(alert_msg);
                            customSaved.setCancelable(false);
                            customSaved.setCanceledOnTouchOutside(false);
                            customSaved.setDialogResult(result -> {
                                customSaved.dismiss();
                                if (result) {
                                    A__Functions.reload(this);
                                }
                            });
                            customSaved.show();
                        }else {
                            A__Functions.alert(A_Create_User_Multi.this, 1, request_details.getString("request_id"));
                        }
                    } else {
                        // A result code other than "1" shows the server message as an alert of
                        // type 2.
                        A__Functions.alert(A_Create_User_Multi.this, 2, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }
            },
                    error -> {
                        if(dialog.isShowing()){dialog.dismiss();}
                        Toast.makeText(this, ""+error.toString(), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString() );
                    }
            )
            {
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<>();
                    // Form 44 sends flag_form as usertype, not the institution's usertype used by
                    // the lookup. It also sends the session user id of whoever acts.
                    params.put("formid","44");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("assign_userid",user_id);
                    params.put("usertype",flag_form);
                    params.put("remarks", A__Functions.replaceString(ETremarks.getText().toString().trim()));
                    params.put("joindate", ETjoindate.getText().toString().trim());
                    params.put("userid", session_userid);
                    // batchid carries the target batch only in mode "3"; role changes send "0".
                    if(flag_form.equals("3")){
                        params.put("batchid",obj_batch.id);
                    }else {
                        params.put("batchid","0");
                    }
                    // "0" asks the server to add the user and "1" to remove them, matching the lid
                    // set by searchPhone.
                    params.put("flag",String.valueOf(lid));
                    return params;
                }
            };

            // Adding request to request queue
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(40000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            requestQueue.add(stringRequest);
        }catch (Exception e){
            if(dialog.isShowing()){dialog.dismiss();}
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reachable only through the update link, which searchPhone shows only when the user already
     * belongs to obj_batch. It changes remarks and join date, not membership.
     */
    private void updateDetails() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try{
            RequestQueue requestQueue = getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://elearn.example/ERP_V_0.1/webservice/wibsquiz.php" , response -> {
                Log.d("Response", response);
                if(dialog.isShowing()){dialog.dismiss();}
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject status = jsonObject.getJSONObject("result_status");
                    if(status.getString("code").equals("1")){
                        // On success the helper gets this activity's own intent, presumably to
                        // restart it with the same extras, along with the text "Updated".
                        A__Functions.alertNreload_withFlag(this, 1,getIntent(),"Updated");
                    } else {
                        A__Functions.alert(this, 2, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }
            },
                    error -> {
                        if(dialog.isShowing()){dialog.dismiss();}
                        Toast.makeText(this, ""+error.toString(), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString() );
                    }
            )
            {
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<>();
                    // Form 56 identifies the record by institution and user_id only, then sends
                    // remarks through A__Functions.replaceString and the join date as typed.
                    params.put("formid","56");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("userid",user_id);
                    params.put("remarks", A__Functions.replaceString(ETremarks.getText().toString().trim()));
                    params.put("joindate", ETjoindate.getText().toString().trim());
                    return params;
                }
            };

            // Adding request to request queue
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(40000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            requestQueue.add(stringRequest);
        }catch (Exception e){
            if(dialog.isShowing()){dialog.dismiss();}
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // Login is checked before the stored user details are read. Among these values, saveUser
        // sends session_userid as "userid".
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone. Nulling the field lets getQueue build a new one if needed.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

}
