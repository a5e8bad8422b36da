/*
 * Lets a user add or edit the questions of one question bank for a lesson, and lists the bank's
 * existing questions below the form. onCreate reads the session, builds the dialog and the Volley
 * queue, and wires the views in init. checkIntent then takes the institution, subject, module,
 * lesson and bank objects from the Intent and starts the first page load. getQuestions appends
 * pages of up to 50 rows to list_lessons, which the adapter shows, and the scroll listener asks
 * for the next page when the last row appears. Tapping a row copies it into the form and sets lid,
 * so the next save sends that id back to the server.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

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
import com.drasara.wibs_e_learning.adapters.Adapter_Question_Bank_Questions;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Question_Bank_Questions extends AppCompatActivity {


    @BindView(R.id.TLaction)
    Toolbar TLaction;


    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.ETanswer)
    EditText ETanswer;
    @BindView(R.id.ETquestion)
    EditText ETquestion;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;


    Context context = this;
    Activity activity = this;
    SessionManager sessionManager;
    ProgressDialog dialog;
    Model_Institution obj_model;
    Model_SubInter obj_subject, obj_module, obj_lesson;
    Model_Assignment_N_Exam obj_questionbank;
    Adapter_Question_Bank_Questions adapter_questions;
    /**
     * Created in onCreate before checkIntent runs, because checkIntent calls getQuestions, which
     * adds its request to this queue.
     */
    RequestQueue queue;


    /**
     * Shared with adapter_questions: getQuestions only appends to it, so the adapter is notified
     * after each page, and select_update reads rows from it by list position.
     */
    List<Model_SubInter> list_lessons = new ArrayList<>();


    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";

    /**
     * Id of the question being edited; 0 means the form creates a new question. select_update sets
     * it, and saveLesson sends it as "lid" and uses it to pick "Saved" or "Updated".
     */
    int lid = 0;
    /**
     * True only after a page came back with exactly 50 rows, so more rows may exist; the scroll
     * listener clears it before requesting, so one end-of-list event sends one request.
     */
    private boolean flag_loading = false;
    /**
     * Page number sent to the server, starting at 0 and raised by one for each further page; the
     * error handler steps it back when a request fails.
     */
    private int offset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question_bank_questions);
        ButterKnife.bind(this);

        getSession();
        dialog = new ProgressDialog(activity);
        queue = Volley.newRequestQueue(this);

        // init must run before checkIntent so the adapter and the scroll listener exist when the
        // first page arrives.
        init();
        checkIntent();
    }


    @Override
    protected void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }


    private void init() {

        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);

        adapter_questions = new Adapter_Question_Bank_Questions(A_Create_Question_Bank_Questions.this, list_lessons);
        LVitems.setAdapter(adapter_questions);

        BTNsave.setOnClickListener(v -> {

            // Both fields must be non-empty after trimming. Otherwise only the first empty field
            // gets an error and focus, with the question checked before the answer.
            if (!ETquestion.getText().toString().trim().equals("")
                    && !ETanswer.getText().toString().trim().equals("")
            )
                saveLesson();
            else {
                if (ETquestion.getText().toString().trim().equals("")) {
                    ETquestion.setError("Type Question");
                    ETquestion.requestFocus();
                } else if (ETanswer.getText().toString().trim().equals("")) {
                    ETanswer.setError("Type Answer");
                    ETanswer.requestFocus();
                }
            }
        });


        // load the next page when the end of the list is reached
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first visible 40 + 10 visible == 50
                // total; totalItemCount != 0 keeps an empty list from starting a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset = offset + 1;
                        getQuestions();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((adapterView, view, i, l) -> select_update(i));
    }

    private void select_update(int position) {

        Model_SubInter obj_question = list_lessons.get(position);

        // Integer.parseInt throws NumberFormatException if the row id is not an integer string.
        lid = Integer.parseInt(obj_question.id);

        // The row's desc fills the answer field and its name fills the question field, the same
        // pairing that getQuestions reads from the server.
        ETanswer.setText(obj_question.desc);
        ETquestion.setText(obj_question.name);

        // Only the string "0" unchecks the switch; any other value checks it.
        if (obj_question.active.equals("0"))
            SWactive.setChecked(false);
        else SWactive.setChecked(true);

        // Only the label changes here; whether the save creates or updates is decided by lid
        // alone.
        BTNsave.setText("UPDATE");
    }


    private void getSession() {

        sessionManager = new SessionManager(getApplicationContext());

        sessionManager.checkLogin();

        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }


    private void checkIntent() {

        // Without extras nothing is loaded and the toolbar is not set up.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
                obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
                obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
                obj_questionbank = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_questionbank");

                // Capitalizes only the first letter of the lesson name and lowercases the rest,
                // e.g. name "INTRO TOPIC" with module "Unit 1" gives "Lesson : <b>Intro topic
                // (Unit 1) </b>".
                String html_data = "Lesson : <b>" + (obj_lesson.name.substring(0, 1).toUpperCase() + obj_lesson.name.substring(1).toLowerCase() + " (" + obj_module.name + ") ") + "</b>";

                setSupportActionBar(TLaction);
                getSupportActionBar().setElevation(4);


                TVheading.setText(obj_questionbank.topic);
                TVsubject.setText(Html.fromHtml(html_data));

                getQuestions();
            }
        }
    }


    private void saveLesson() {

        try {

            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/wibsquiz.php", response -> {

                Log.d("Response", response);

                if (dialog.isShowing()) dialog.dismiss();

                try {
                    JSONObject obj_main = new JSONObject(response);

                    JSONObject obj_status = obj_main.getJSONObject("result_status");

                    // A "code" of "1" means success; any other code shows the server's message. A
                    // success whose request_id is not an integer shows that value as the alert
                    // text instead of reloading.
                    if (obj_status.getString("code").equals("1")) {

                        JSONObject obj = obj_main.getJSONObject("request_details");

                        if (A__Functions.isInteger(obj.getString("request_id"))) {

                            String action = (lid == 0) ? "Saved" : "Updated";

                            // The word follows lid: 0 gives "Saved", any other id gives "Updated".
                            A__Functions.alertNreload_withFlag(activity, 1, getIntent(), action);
                        } else
                            A__Functions.alert(activity, 1, obj.getString("request_id"));


                    } else
                        A__Functions.alert(activity, 2, obj_status.getString("message"));
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks the expected keys, ends here and the
                    // exception text is shown as a toast.
                    e.printStackTrace();

                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {

                if (dialog.isShowing()) dialog.dismiss();

                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it builds the request body, so the switch state
                    // and the texts are read at that point, not when the button was pressed.
                    String flag_active = (SWactive.isChecked()) ? "1" : "0";

                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "96");
                    params.put("instid", obj_model.id);
                    // Both texts are trimmed and passed through A__Functions.replaceString before
                    // they are sent.
                    params.put("question", A__Functions.replaceString(ETquestion.getText().toString().trim()));
                    params.put("answer", A__Functions.replaceString(ETanswer.getText().toString().trim()));
                    params.put("userid", session_userid);
                    params.put("lid", String.valueOf(lid));
                    params.put("lessonID", obj_lesson.id);
                    params.put("headerID", obj_questionbank.id);
                    params.put("active", flag_active);
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };

            // Each attempt has a 40-second timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            // Hides the dialog so a failure while building the request does not leave the screen
            // blocked.
            if (dialog.isShowing()) dialog.dismiss();

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void getQuestions() {

        try {

            PBload.setVisibility(View.VISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/wibsquiz.php", response -> {

                Log.d("Response", response);

                PBload.setVisibility(View.GONE);

                try {
                    JSONObject obj_main = new JSONObject(response);

                    JSONObject obj_status = obj_main.getJSONObject("result_status");

                    // Any other code is ignored apart from the progress bar already being hidden.
                    if (obj_status.getString("code").equals("1")) {

                        JSONObject obj_data = obj_main.getJSONObject("result_details");

                        JSONArray list_data = obj_data.getJSONArray("transaction");


                        int size_list = list_data.length();
                        for (int i = 0; i < size_list; i++) {

                            JSONObject obj = list_data.getJSONObject(i);

                            Model_SubInter model = new Model_SubInter(
                                    obj.getString("id"),
                                    obj.getString("name"),
                                    obj.getString("desc"),
                                    obj.getString("active")
                            );


                            list_lessons.add(model);
                        }


                        // a full page means more may follow
                        flag_loading = (size_list == 50);


                        if (adapter_questions != null)
                            adapter_questions.notifyDataSetChanged();

                        // The heading and the list are revealed only by the first page; later
                        // pages extend a list that is already visible. An empty first page leaves
                        // both hidden.
                        if (list_lessons.size() > 0 && offset == 0) {
                            TVlist.setVisibility(View.VISIBLE);
                            LVitems.setVisibility(View.VISIBLE);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                // When a later page fails, offset steps back and flag_loading is re-armed, so the
                // next scroll to the end asks for the same page again; a failed first page is not
                // retried.
                if (offset > 0) {
                    offset = offset - 1;
                    flag_loading = true;
                }

                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "19");
                    params.put("keyy", "YOUR_API_KEY");
                    // Unlike the request in A_Create_Question_Bank_View, this one sends
                    // flag_active "0" and a lessonID.
                    params.put("flag_active", "0");
                    params.put("instid", obj_model.id);
                    params.put("lessonID", obj_lesson.id);
                    params.put("headerID", obj_questionbank.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("flag_table", "10");
                    // Must stay equal to the 50 tested in the response handler, or paging stops
                    // early or never stops.
                    params.put("load_limit", String.valueOf(50));


                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

}
