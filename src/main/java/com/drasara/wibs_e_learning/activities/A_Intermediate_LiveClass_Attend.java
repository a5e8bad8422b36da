/*
 * Shows one live class's details and opens its link only after a "viewed" record is posted to the
 * web service. onCreate binds the views, wires the click listeners, loads the session user id and
 * then fills the views from the launching intent. The intent arrives in one of two shapes:
 * flag_way 1 rebuilds both models from separate string extras, and any other value reads
 * serialized models. Pressing start posts the record. A success code with an integer request_id
 * then hands off to callClick, which opens the URL in another app. Back navigation also depends on
 * flag_way.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_LiveClass_Attend extends AppCompatActivity{
    static final String TAG=A_Intermediate_LiveClass_Attend.class.getSimpleName();
    /**
     * Both references point at this activity and are used for toasts, the progress dialog and
     * building intents.
     */
    Activity activity=this;
    Context context=this;
    @BindView(R.id.TVtitle)TextView TVtitle;
    @BindView(R.id.TVdesc)TextView TVdesc;
    @BindView(R.id.BTNstart)Button BTNstart;
    @BindView(R.id.LLcopy)LinearLayout LLcopy;
    @BindView(R.id.TVurl)TextView TVurl;
    @BindView(R.id.TVlesson)TextView TVlesson;
    @BindView(R.id.TVteacher)TextView TVteacher;
    @BindView(R.id.LLteacher)LinearLayout LLteacher;
    @BindView(R.id.TVtime)TextView TVtime;

    /**
     * obj_model supplies the institution id that is posted. obj_liveclass supplies the class id,
     * the URL and every displayed field.
     */
    Model_Institution obj_model;
    Model_LiveClass obj_liveclass;
    /**
     * A value of 1 hides the teacher row and 2 shows it. Any other value leaves the row as the
     * layout defines it.
     */
    int flag_form;
    /**
     * A non-cancelable dialog blocks input while the viewed record is being posted.
     */
    ProgressDialog dialog;
    SessionManager sessionManager;
    /**
     * Stays empty until getSession runs. It becomes null if the session map has no "userid" entry.
     */
    String session_userid="";
    /**
     * A value of 1 means the extras arrived as separate strings. It also makes back navigation
     * return to A_Menu_Student.
     */
    int flag_way;
    /**
     * Prepended by callClick to URLs that carry no scheme.
     */
    final String urlHead="https://";
    /**
     * Created lazily on the first save, reused for later clicks and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        // Binding must happen before init_all and checkIntent, because both touch the bound views.
        ButterKnife.bind(this);

        init_all();
        getSession();
        checkIntent();
    }

    private void checkIntent(){
        if (getIntent()!=null && getIntent().getExtras()!=null){
            Intent intent=getIntent();

            // Defaults to 0 when the extra is absent, which selects the serialized-model branch.
            flag_way=intent.getIntExtra("flag_way",0);
            if (flag_way==1){
                String instcode=intent.getStringExtra("insti_code");
                String instname=intent.getStringExtra("insti_name");
                String insttype=intent.getStringExtra("insti_type");
                String insturl=intent.getStringExtra("url_insti");
                String filetime=intent.getStringExtra("file_time_insti");
                String user_id=intent.getStringExtra("insti_id");
                String user_type=intent.getStringExtra("user_type");
                // url and file_time are not constructor arguments here, so they are assigned right
                // after construction.
                obj_model=new Model_Institution(user_id,instcode,instname,user_type,insttype,0);
                obj_model.url=insturl;
                obj_model.file_time=filetime;

                String id=intent.getStringExtra("classID");
                String name=intent.getStringExtra("className");
                String url=intent.getStringExtra("classURL");
                String desc=intent.getStringExtra("classDesc");
                String active=intent.getStringExtra("classActive");
                String start_show=intent.getStringExtra("class_startDate_show");
                String end_show=intent.getStringExtra("class_endDate_show");
                String start_date=intent.getStringExtra("class_startDate");
                String end_date=intent.getStringExtra("class_endDate");

                String subject_id=intent.getStringExtra("subjectID");
                String subject_name=intent.getStringExtra("subjectName");
                String lesson_id=intent.getStringExtra("lessonID");
                String lesson_name=intent.getStringExtra("lessonName");
                String module_id=intent.getStringExtra("moduleID");
                String module_name=intent.getStringExtra("moduleName");
                String teacher_id=intent.getStringExtra("teacherID");
                String teacher_name=intent.getStringExtra("teacherName");
                String date_start=intent.getStringExtra("date_start");
                String date_end=intent.getStringExtra("date_end");

                obj_liveclass=new Model_LiveClass(id,name,url,desc,active,start_show,end_show,start_date,end_date);
                obj_liveclass.subject=subject_name;
                obj_liveclass.subject_id=subject_id;
                obj_liveclass.module=module_name;
                obj_liveclass.module_id=module_id;
                obj_liveclass.lesson=lesson_name;
                obj_liveclass.lesson_id=lesson_id;
                obj_liveclass.teacher=teacher_name;
                obj_liveclass.teacher_id=teacher_id;
                obj_liveclass.start_date=date_start;
                obj_liveclass.end_date=date_end;

                // This route always shows the teacher row.
                flag_form=2;
            }else{
                // A missing extra yields null. An extra of another type throws ClassCastException.
                obj_model=(Model_Institution) intent.getSerializableExtra("obj_model");
                obj_liveclass=(Model_LiveClass) intent.getSerializableExtra("obj_liveclass");
                flag_form=intent.getIntExtra("flag_form",0);
            }

            // Throws if the activity's theme provides no action bar.
            Objects.requireNonNull(getSupportActionBar()).setTitle(obj_liveclass.subject);

            // Renders as "lesson (module)", e.g. lesson "Algebra" and module "Unit 1" give
            // "Algebra (Unit 1)".
            TVlesson.setText(obj_liveclass.lesson+" ("+obj_liveclass.module+")");
            if (flag_form==1){
                LLteacher.setVisibility(View.GONE);
            }else if (flag_form==2){
                TVteacher.setText(obj_liveclass.teacher);
                LLteacher.setVisibility(View.VISIBLE);
            }
            // Renders as start time, start date, "to", end date, end time, e.g. "09:00 D1 to D2
            // 10:00".
            TVtime.setText(obj_liveclass.starttime_show+" "+obj_liveclass.start_date+" to "+obj_liveclass.end_date+" "+obj_liveclass.endtime_show);
            TVtitle.setText(obj_liveclass.topic);
            TVdesc.setText(obj_liveclass.desc);
            TVurl.setText(obj_liveclass.url);
            Log.d(TAG,obj_liveclass.url);
         }
    }

    /**
     * Both listeners read obj_liveclass at click time, after checkIntent has filled it, not when
     * they are registered.
     */
    private void init_all(){
        dialog=new ProgressDialog(context);

        LLcopy.setOnClickListener(v->{
            // An empty URL is skipped, so nothing is copied.
            if (!obj_liveclass.url.equals("")){
                A__Functions.copyData(context,"Live Class URL",obj_liveclass.url);
            }
        });
        // The start button does not open the link directly. The link opens only after the server
        // confirms the viewed record.
        BTNstart.setOnClickListener(v->saveViewed());
    }

    private void getSession(){
        sessionManager=new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid  = user.get("userid");
    }

    /**
     * Shows the blocking dialog, then queues a form POST. Every exit path, whether success, server
     * message, parse failure, network error or setup exception, dismisses the dialog again.
     */
    private void saveViewed(){
        try {

            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (requestQueue==null)
                requestQueue= Volley.newRequestQueue(getApplicationContext());
            String url="https://school-portal.example/ERP_V_0.1/webservice/quiz.php";
            StringRequest stringRequest=new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.d("Response",response);
                        // Dismissed before parsing, so a JSON failure below cannot leave the
                        // screen blocked.
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject obj=new JSONObject(response);
                            JSONObject resultstatus=obj.getJSONObject("result_status");
                            String code=resultstatus.getString("code");
                            // Only code "1" counts as success. An integer request_id opens the
                            // link, while a non-integer request_id is shown as the message itself.
                            // Any other code shows result_status.message.
                            if (code.equals("1")){
                                JSONObject obj_details=obj.getJSONObject("request_details");

                                String response_id=obj_details.getString("request_id");
                                if (A__Functions.isInteger(response_id)){
                                    callClick();
                                }else {
                                    Toast.makeText(context, ""+obj_details.getString("request_id"), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(context, ""+resultstatus.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                // A network or HTTP failure dismisses the dialog and shows the text that
                // A__Functions.getError_volley builds from the error.
                if(dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response",error.toString());
            }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> map=new HashMap<>();

                    map.put("formid", "24");
                    map.put("instid",obj_model.id);
                    map.put("examid",obj_liveclass.id);
                    map.put("transid","3");
                    map.put("userid",session_userid);
                    map.put("keyy","YOUR_API_KEY");

                    return map;
                }
            };
            // Each attempt gets a 40-second timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void callClick(){
        if (!obj_liveclass.url.equals("")){
            String url=obj_liveclass.url;
            if (!url.contains(urlHead) && !url.contains("http://")){
                url=urlHead+url;
            }
            System.out.println(url);
            // ACTION_VIEW lets any installed app that handles the URI open it. If none does,
            // startActivity throws ActivityNotFoundException, which is caught below.
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                System.out.println(e.getMessage());
                Toast.makeText(context, "Unable to start the url", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(activity, "Invalid URL", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed(){
        // On the string-extras route, back goes to A_Menu_Student with CLEAR_TOP and passes the
        // institution model and flag_way 1. Otherwise the default back handling runs. finish is
        // called in both cases.
        if (flag_way==1){
            Intent intent=new Intent(context, A_Menu_Student.class);
            intent.putExtra("obj_model",obj_model);
            intent.putExtra("flag_way",1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
        finish();
    }

    @Override
    protected void onDestroy(){
        // Stopping the queue halts its dispatchers, so queued requests are no longer processed
        // after the activity is gone.
        if (requestQueue!=null)
            requestQueue.stop();
        super.onDestroy();
    }


}
