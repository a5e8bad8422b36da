/*
 * Shows one question bank read-only: its topic, subject name, optional description and a paged
 * list of its questions. onCreate reads the session, builds the dialog and wires the list in init.
 * checkIntent then takes the institution and the bank from the Intent, fills the header and starts
 * the first load. getQuestions appends pages of up to 50 rows to list_lessons for the adapter, and
 * the scroll listener asks for the next page when the last row shows and the previous page was
 * full. Unlike the editing screen, rows have no click handler and the Volley queue is created on
 * first use.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

public class A_Create_Question_Bank_View extends AppCompatActivity {


    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVdesc)
    TextView TVdesc;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.LLmain)
    ScrollView LLmain;

    Context context = this;
    Activity activity = this;
    SessionManager sessionManager;
    ProgressDialog dialog;
    Model_Assignment_N_Exam obj_questionbank;
    Model_Institution obj_model;
    Adapter_Question_Bank_Questions adapter_questions;


    List<Model_SubInter> list_lessons = new ArrayList<>();


    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";

    int lid = 0;
    /**
     * Set true only when a page held exactly 50 rows; cleared before each further request so one
     * end-of-list event sends one request.
     */
    private boolean flag_loading = false;
    /**
     * Page number, starting at 0 and raised by one per further page; the error handler steps it
     * back after a failure.
     */
    private int offset = 0;
    /**
     * Created lazily in getQuestions and stopped in onDestroy; it stays null if no load was ever
     * started.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question_bank_view);
        ButterKnife.bind(this);

        getSession();
        dialog = new ProgressDialog(activity);

        // init runs before checkIntent so the adapter exists before the first page arrives.
        init();
        checkIntent();
    }


    @Override
    protected void onDestroy() {
        // The null check covers leaving the screen when checkIntent found no extras, so no queue
        // was ever made.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }


    private void init() {

        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);

        adapter_questions = new Adapter_Question_Bank_Questions(A_Create_Question_Bank_View.this, list_lessons);
        LVitems.setAdapter(adapter_questions);


        // load the next page when the end of the list is reached
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when first visible + visible count equals the total, e.g. 45
                // + 5 == 50; an empty list never starts a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset = offset + 1;
                        getQuestions();
                    }
                }
            }
        });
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

        if (getIntent() != null) {
            // Without extras the header stays empty and no request is made.
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_questionbank = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_questionbank");

                // Capitalizes only the first letter of tag_name and lowercases the rest, e.g.
                // "MATHS PAPER" becomes "Subject : <b>Maths paper</b>".
                String html_data = "Subject : <b>" + (obj_questionbank.tag_name.substring(0, 1).toUpperCase() + obj_questionbank.tag_name.substring(1).toLowerCase()) + "</b>";

                setSupportActionBar(TLaction);
                getSupportActionBar().setElevation(4);


                TVheading.setText(obj_questionbank.topic);
                TVsubject.setText(Html.fromHtml(html_data));


                // The description block is shown only when desc is non-empty; otherwise the scroll
                // view holding it is hidden.
                if (!obj_questionbank.desc.equals("")) {
                    LLmain.setVisibility(View.VISIBLE);
                    TVdesc.setText(obj_questionbank.desc);
                } else
                    LLmain.setVisibility(View.GONE);

                getQuestions();
            }
        }
    }


    private void getQuestions() {

        try {

            PBload.setVisibility(View.VISIBLE);

            // Only the first call creates the queue; later pages reuse it.
            if (queue == null)
                queue = Volley.newRequestQueue(this);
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

                        // The heading and the list are revealed only by the first page; an empty
                        // first page leaves both hidden.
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
                // A failed later page rolls offset back and re-arms flag_loading, so the next
                // scroll to the end retries it; a failed first page is not retried.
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
                    // Differs from the editing screen's request: flag_active is "1", no lessonID
                    // is sent, and flag_mode and orderBy are added.
                    params.put("flag_active", "1");
                    params.put("instid", obj_model.id);
                    params.put("headerID", obj_questionbank.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("flag_table", "10");
                    // flag_mode carries the same number as offset, so it changes with every page.
                    params.put("flag_mode", String.valueOf(offset));
                    params.put("orderBy", "1");
                    // Must match the 50 tested in the response handler for paging to continue.
                    params.put("load_limit", String.valueOf(50));


                    return params;
                }
            };

            // Each attempt has a 40-second timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

}
