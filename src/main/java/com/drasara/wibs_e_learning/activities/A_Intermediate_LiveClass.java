/*
 * Lists an institution's live classes, loaded 50 at a time from a web service and grouped under
 * start-date heading rows, and sends a tapped class to a follow-up screen chosen by flag_form.
 * onCreate sets up the adapter, reads the logged-in user id, installs the listeners, then calls
 * checkIntent, which reads flag_form and the institution and requests the first page. Each
 * non-empty response removes the existing heading rows, puts the old items before the new ones and
 * rebuilds the headings over the whole list. Because of this, runs of the same date that cross a
 * page boundary still share one heading. The scroll listener loads the next page when the bottom
 * is visible and the last page was full.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_LiveClass extends AppCompatActivity {
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Chooses the tap destination and is also sent to the server with each request.
     */
    int flag_form;
    private int offset = 0;
    final Context context = this;
    /**
     * Holds both heading rows (flag_heading 1) and class rows. Click positions index into it
     * directly, so it must stay in step with the adapter.
     */
    List<Model_LiveClass> list_items = new ArrayList<>();
    Adapter_LiveClass adapter_list;
    Model_Institution obj_model;
    /**
     * Set only after a page of exactly 50 rows, and cleared by the scroll listener before it
     * requests the next page.
     */
    private boolean flag_loading = false;
    private RequestQueue requestQueue;

    SessionManager sessionManager;
    /**
     * Compared with teacher_id in case 1 and sent as userid in each request.
     */
    String session_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Live Classes");

        adapter_list = new Adapter_LiveClass(this, list_items);
        LVitems.setAdapter(adapter_list);

        // Reads the user id before checkIntent starts the first load.
        getSession();

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            // heading rows are not clickable
            if (list_items.get(position).flag_heading == 0) {
                // Stays null when no case applies or a case's condition fails, and then nothing is
                // started.
                Intent i = null;
                switch (flag_form) {
                    case 1:
                        // Case 1 lets only the class's own teacher continue. institype "0" opens
                        // the batch screen with flag_form 4, "1" opens the class list with
                        // flag_form 10, and any other institype leaves i null.
                        if (list_items.get(position).teacher_id.equals(session_userid)) {
                            if (obj_model.institype.equals("0")){
                                i = new Intent(A_Intermediate_LiveClass.this, A_Intermediate_Tag_Batch_Head.class);
                                i.putExtra("flag_form", 4);
                            } else if (obj_model.institype.equals("1")){
                                i = new Intent(A_Intermediate_LiveClass.this, A_Intermediate_ClassList.class);
                                i.putExtra("flag_form", 10);
                            }
                        } else Toast.makeText(context, "Only conducting teacher can assign", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Cases 2 and 3 open the same attendance screen, told apart by flag_form 1
                        // or 2.
                        i = new Intent(A_Intermediate_LiveClass.this, A_Intermediate_LiveClass_Attend.class);
                        i.putExtra("flag_form", 1);
                        break;
                    case 3:
                        i = new Intent(A_Intermediate_LiveClass.this, A_Intermediate_LiveClass_Attend.class);
                        i.putExtra("flag_form", 2);
                        break;
                    case 4:
                        // Case 4 opens the student list only when views is neither empty nor "0",
                        // so tapping a class with no views does nothing.
                        if(!list_items.get(position).views.equals("") && !list_items.get(position).views.equals("0")){
                            i = new Intent(A_Intermediate_LiveClass.this, A_Intermediate_Student.class);
                            i.putExtra("flag_form", 6);
                        }
                        break;
                }
                // The institution and the tapped class are added here once for every destination.
                if (i != null) {
                    i.putExtra("obj_model", obj_model);
                    i.putExtra("obj_liveclass", list_items.get(position));
                    startActivity(i);
                }
            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same bottom check as the lesson list; for example 40 + 10 == 50 triggers a load,
                // and an empty list never does.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset += 1;
                        get_liveClass();
                    }
                }
            }
        });

        checkIntent();
    }

    private void checkIntent() {
        // Without extras nothing is loaded and flag_form stays 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();
            flag_form = i.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");

            get_liveClass();
        }
    }

    private void get_liveClass() {
        try {
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/webservice/quiz.php",
                    (Response.Listener<String>) response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_res_status = jobj.getJSONObject("result_status");
                            if (jobj_res_status.getString("code").equals("1")) {
                                JSONObject jobj_res_details = jobj.getJSONObject("result_details");
                                JSONArray jarr_transaction = jobj_res_details.getJSONArray("transaction");

                                int len_transaction = jarr_transaction.length();
                                // Set before regrouping, from the raw row count, so a full page of
                                // 50 arms the next load.
                                flag_loading = len_transaction == 50;
                                List<Model_LiveClass> list_temp_items = new ArrayList<>();
                                Model_LiveClass obj_model_liveClass;

                                // drop the date headings and keep the loaded items for regrouping
                                if (len_transaction > 0 && list_items.size() > 0) {
                                    // The index steps back after each removal so the row that
                                    // moves into slot i is checked as well. Removing a heading at
                                    // 0 sets i to -1, and the loop then tests the first class row,
                                    // now at 0.
                                    for (int i = 0; i < list_items.size(); i++) {
                                        if (list_items.get(i).flag_heading == 1) {
                                            list_items.remove(i);
                                            i -= 1;
                                        }
                                    }
                                    // Old class rows go first and new rows are appended after
                                    // them, so server order is kept across pages. If the response
                                    // is empty or the list is empty, this block is skipped and the
                                    // current rows and headings stay as they are.
                                    list_temp_items.addAll(list_items);
                                    list_items.clear();
                                }

                                for (int i = 0; i < len_transaction; i++) {
                                    JSONObject jobj_transaction = jarr_transaction.getJSONObject(i);

                                    // The constructor takes nine fields; the rest are set just
                                    // below on the item that was last added.
                                    obj_model_liveClass = new Model_LiveClass(
                                            jobj_transaction.getString("id"),
                                            jobj_transaction.getString("topic"),
                                            jobj_transaction.getString("url"),
                                            jobj_transaction.getString("desc"),
                                            jobj_transaction.getString("active"),
                                            jobj_transaction.getString("starttime_show"),
                                            jobj_transaction.getString("endtime_show"),
                                            jobj_transaction.getString("starttime"),
                                            jobj_transaction.getString("endtime"));

                                    list_temp_items.add(obj_model_liveClass);
                                    list_temp_items.get(list_temp_items.size() - 1).subject = jobj_transaction.getString("subject");
                                    list_temp_items.get(list_temp_items.size() - 1).subject_id = jobj_transaction.getString("subject_id");
                                    list_temp_items.get(list_temp_items.size() - 1).module = jobj_transaction.getString("module");
                                    list_temp_items.get(list_temp_items.size() - 1).module_id = jobj_transaction.getString("module_id");
                                    list_temp_items.get(list_temp_items.size() - 1).lesson = jobj_transaction.getString("lesson");
                                    list_temp_items.get(list_temp_items.size() - 1).lesson_id = jobj_transaction.getString("lesson_id");
                                    list_temp_items.get(list_temp_items.size() - 1).teacher = jobj_transaction.getString("teacher");
                                    list_temp_items.get(list_temp_items.size() - 1).teacher_id = jobj_transaction.getString("teacher_id");
                                    // start_date decides the grouping below; end_date is only
                                    // copied onto the heading.
                                    list_temp_items.get(list_temp_items.size() - 1).start_date = jobj_transaction.getString("date_start");
                                    list_temp_items.get(list_temp_items.size() - 1).end_date = jobj_transaction.getString("date_end");
                                    list_temp_items.get(list_temp_items.size() - 1).views = jobj_transaction.getString("views");
                                }

                                // insert a heading row before each new start date
                                if (list_temp_items.size() > 0) {
                                    // Headings are added only where start_date changes between
                                    // neighbours. For dates A, A, B the result is heading A, item,
                                    // item, heading B, item, while A, B, A would give two A
                                    // headings.
                                    String date_selected = "";
                                    for (int i = 0; i < list_temp_items.size(); i++) {
                                        if (!date_selected.equals(list_temp_items.get(i).start_date)) {
                                            date_selected = list_temp_items.get(i).start_date;
                                            // A heading is a placeholder item with empty fields,
                                            // marked flag_heading 1, that carries only the start
                                            // and end dates.
                                            list_items.add(new Model_LiveClass("", "", "", "", "", "", "", "", ""));
                                            list_items.get(list_items.size() - 1).start_date = list_temp_items.get(i).start_date;
                                            list_items.get(list_items.size() - 1).end_date = list_temp_items.get(i).end_date;
                                            list_items.get(list_items.size() - 1).flag_heading = 1;
                                        }
                                        list_items.add(list_temp_items.get(i));
                                    }
                                    // Every temporary item is now in list_items, so the buffer is
                                    // emptied.
                                    list_temp_items.clear();
                                }

                                if (adapter_list != null) {
                                    adapter_list.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, jobj_res_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // A failed later page steps back the offset and re-arms the flag, so the
                        // next scroll retries it. A failed first page leaves loading off.
                        if (offset > 0) {
                            offset -= 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "88"); // live classes
                    params.put("keyy", "YOUR_API_KEY"); // just for security
                    params.put("instid", obj_model.id); // institution id
                    // Unlike the lesson query, this one also sends the form type and the session
                    // user id.
                    params.put("flag_form", String.valueOf(flag_form));
                    params.put("userid", session_userid);
                    params.put("offset", String.valueOf(offset)); // just for lazy load
                    params.put("load_limit", String.valueOf(50)); // just for lazy load
                    return params;
                }
            };
            // Timeout of 40 seconds with one retry at the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);

        } catch (Exception ex) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // The queue is stopped but the field keeps its reference.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the user details are read. The user id comes from the returned
        // map and is null if it has no "userid" entry.
        sessionManager.checkLogin();
        HashMap<String, String> userdetails = sessionManager.getUserDetails();
        session_userid = userdetails.get("userid");
    }
}
