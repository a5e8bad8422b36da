/*
 * Runs a screen that creates or edits subjects for one institution and lists the institution's
 * existing subjects. The institution comes from the launching intent, and the user id comes from
 * the session. Both are read in onCreate before any request is built. The save action and the
 * paged list loader post to the same web service with different form ids, sharing one lazily
 * created Volley queue. Tapping a list row loads that subject into the form and sets lid, so the
 * next save sends an update instead of a create.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Subject extends AppCompatActivity {

    /**
     * Both fields hold this activity so that lambdas and anonymous listeners can refer to it
     * without qualifying this.
     */
    Context context = this;
    Activity activity = this;

    @BindView(R.id.ETname) EditText ETname;
    @BindView(R.id.ETdesc) EditText ETdesc;
    @BindView(R.id.BTNsave) Button BTNsave;
    @BindView(R.id.LVsubject) ListView LVsubject;
    @BindView(R.id.PBload) ProgressBar PBload;
    @BindView(R.id.TVlist) TextView TVlist;
    @BindView(R.id.SWactive) SwitchCompat SWactive;

    Model_Institution obj_model;
    Model_SubInter obj_subject;
    Adapter_Masters_Syllabus adapter_subject;
    List<Model_SubInter> list_subject = new ArrayList<>();
    SessionManager sessionManager;
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    ProgressDialog dialog;
    /**
     * Holds the id of the subject being edited, and 0 means a new subject; the save response picks
     * "Saved" or "Updated" from it.
     */
    int lid = 0;
    RequestQueue requestQueue;

    /**
     * Creates the queue on first use and reuses it for every request, so onDestroy has a single
     * queue to stop.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_subject);
        // Binding must come before init, which touches the views, and getSession must come before
        // any request that sends session_userid.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Create Subject");

        getSession();
        dialog = new ProgressDialog(activity);

        init();
        checkIntent();
    }

    @Override protected void onDestroy() {
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // activity is gone; if no request was ever made, the queue was never created and there is
        // nothing to stop.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    private void init() {
        // The header and list stay hidden until the first page of subjects returns at least one
        // row.
        TVlist.setVisibility(View.GONE);
        LVsubject.setVisibility(View.GONE);

        adapter_subject = new Adapter_Masters_Syllabus(this, list_subject, R.layout.xml_listitem_subjects);
        LVsubject.setAdapter(adapter_subject);

        BTNsave.setOnClickListener(v -> {
            // Only a non-blank name after trimming triggers a save, so a name of "   " shows the
            // field error instead.
            if (!ETname.getText().toString().trim().equals("")) {
                saveQuestion();
            } else {
                ETname.setError("Subject is empty");
                ETname.requestFocus();
            }
        });

        LVsubject.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) if (flag_loading) {
                    // Clearing the flag before the request stops repeated onScroll calls at the
                    // list end from firing duplicate page loads; getSubjects sets it again from
                    // the page size or after a failure. Offset counts pages, going 0, 1, 2 as the
                    // user scrolls.
                    flag_loading = false;
                    offset = offset + 1;
                    getSubjects();
                }
            }
        });

        LVsubject.setOnItemClickListener((parent, view, position, id) -> select_update(position));
    }

    private void select_update(int position) {
        // Fills the form from the tapped row and stores its id in lid, so the following save is
        // sent as an update for that id.
        obj_subject = list_subject.get(position);
        lid = Integer.parseInt(obj_subject.id);
        ETdesc.setText(obj_subject.desc);
        ETname.setText(obj_subject.name);
        // Only an active value of exactly "0" turns the switch off; any other string turns it on.
        if(obj_subject.active.equals("0")) SWactive.setChecked(false);
        else SWactive.setChecked(true);
        BTNsave.setText("UPDATE");
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // The login check runs first, and then the stored details are read; HashMap.get returns
        // null for any key the map lacks.
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    void checkIntent() {
        // The list is fetched only when the intent carries extras, and obj_model is then read from
        // the "obj_model" serializable extra.
        if (getIntent() != null && getIntent().getExtras() != null) {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            getSubjects();
        }
    }

    void saveQuestion() {
        try {
            // The dialog cannot be dismissed by the user, so it stays up until the success or
            // error callback dismisses it.
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://lms.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);

                if (dialog.isShowing()) dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result_status_json = jsonObject.getJSONObject("result_status");
                    // A save counts as successful only when the code is "1" and request_id parses
                    // as an integer; a non-integer request_id is shown to the user as the message
                    // text.
                    if (result_status_json.getString("code").equals("1")) {
                        JSONObject request_details_json = jsonObject.getJSONObject("request_details");
                        if (A__Functions.isInteger(request_details_json.getString("request_id"))) {
                            // The label depends on lid at response time, so "Saved" is used for a
                            // new subject and "Updated" after a row was selected.
                            String op = lid == 0 ? "Saved":"Updated";
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), op);
                        } else {
                            A__Functions.alert(this, 1, request_details_json.getString("request_id"));
                        }
                    } else {
                        A__Functions.alert(this, 2, result_status_json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (dialog.isShowing()) dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String active = SWactive.isChecked() ? "1":"0";
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "20");
                    params.put("instid", obj_model.id);
                    // Name and description are trimmed and passed through
                    // A__Functions.replaceString before they are sent.
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    params.put("userid", session_userid);
                    params.put("active", active);
                    params.put("lid", String.valueOf(lid));
                    params.put("flag_table", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Uses a 40000 ms initial timeout with Volley's default retry count and backoff
            // multiplier; the same policy is used for the list request.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * flag_loading allows one more page request from the scroll listener; offset is the page index
     * sent with each list request.
     */
    private boolean flag_loading = false;
    private int offset = 0;
    private void getSubjects() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://lms.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result_status_json = jsonObject.getJSONObject("result_status");
                    if (result_status_json.getString("code").equals("1")) {
                        JSONObject result_details_json = jsonObject.getJSONObject("result_details");
                        JSONArray transaction_array = result_details_json.getJSONArray("transaction");

                        int count = transaction_array.length();
                        for (int i=0; i<count; i++) {
                            JSONObject transaction_json = transaction_array.getJSONObject(i);

                            Model_SubInter obj = new Model_SubInter(
                                    transaction_json.getString("id"),
                                    transaction_json.getString("name"),
                                    transaction_json.getString("desc"),
                                    transaction_json.getString("active")
                            );
                            // Rows are appended rather than replacing the list, so each page
                            // extends what earlier pages loaded.
                            list_subject.add(obj);
                        }
                        // A full page of 50 rows means more rows may exist, so paging stays
                        // enabled; a page of 37 rows or of 0 rows stops it. A response whose code
                        // is not "1" leaves the flag false, which also stops paging.
                        flag_loading = count == 50;
                        if (adapter_subject != null) adapter_subject.notifyDataSetChanged();
                        // Showing the list only when offset is 0 reveals it once, after the first
                        // page; later pages are already visible through the adapter refresh.
                        if (list_subject.size() > 0 && offset == 0) {TVlist.setVisibility(View.VISIBLE);LVsubject.setVisibility(View.VISIBLE);}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page rolls back the offset and re-enables loading, so the next
                // scroll retries the same page. For example, if page 2 fails, offset goes back to
                // 1 and the next scroll sets it to 2 again. A failed first page leaves the flag
                // false.
                if (offset > 0) {
                    offset = offset - 1;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "19");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("flag_active", "0");
                    params.put("offset", String.valueOf(offset));
                    params.put("flag_table", "0");
                    // The limit of 50 sent here must match the 50 checked after the response, or
                    // paging would stop early or keep asking for pages.
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
