/*
 * Shows a paged list of assignment or exam records for one subject with their per-record counts,
 * and opens a detail activity for a tapped record. The arguments give a publish flag, a form flag,
 * the institution and the subject; onCreateView wires the list in init_all and loads the first
 * page through getAssignments. getAssignments posts a form request to a Volley queue built on
 * first use, and each successful page is appended to list_items. offset and flag_loading are
 * shared by the scroll listener and the callbacks, so the next page is asked for only after a full
 * page of 50.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.activities.A_Intermediate_ASSnEX_Report_Child_Fhead;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Report_Child;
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

public class F_Intermediate_ASSnEX_Report extends Fragment {
    SessionManager sessionManager;
    /**
     * flag_publish comes from the arguments and is sent unchanged; session_userid is sent as
     * userid, so the session must be read before the request body is built.
     */
    String session_userid, flag_publish;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    Context context;
    View v;
    FragmentActivity listener;

    Model_Institution obj_model;
    private Model_SubInter obj_subject;
    /**
     * 0 or 1 picks the transID parameter and is also passed on to the detail activity.
     */
    int flag_form;

    /**
     * Records are appended in server order with no heading rows, so a clicked position i maps
     * directly to list_items index i.
     */
    final List<Model_Assignment_N_Exam> list_items = new ArrayList<>();
    /**
     * Set true only when a response returned exactly 50 rows; the scroll listener consumes it.
     */
    private boolean flag_loading = false;
    /**
     * Page index, raised by 1 per page while load_limit stays 50.
     */
    private int offset = 0;
    Adapter_Assignment_Report_Child adapter_assignment;

    ProgressDialog dialog;


    /**
     * This constructor reads the session at once; with the no-argument constructor, onAttach does
     * it instead.
     */
    public F_Intermediate_ASSnEX_Report(Context ctx) {
        this.context = ctx;
        getSession();
    }

    public F_Intermediate_ASSnEX_Report() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        //get bundle values
        flag_publish = getArguments().getString("flag_publish");
        flag_form = getArguments().getInt("flag_form");
        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        obj_subject = (Model_SubInter) getArguments().getSerializable("obj_subject");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_normal__list, container, false);
        ButterKnife.bind(this, v);
        init_all();
        // The first page starts at offset 0.
        getAssignments();
        return v;
    }

    private void init_all() {
        dialog = new ProgressDialog(context);

        adapter_assignment = new Adapter_Assignment_Report_Child(context, list_items);
        LVitems.setAdapter(adapter_assignment);
        // The tapped record is passed to the detail activity together with the institution and
        // form flag; these models are read with getSerializable, so they travel as Serializable
        // extras.
        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent in = new Intent(getContext(), A_Intermediate_ASSnEX_Report_Child_Fhead.class);
            in.putExtra("obj_model", obj_model);
            in.putExtra("obj_assignment", list_items.get(i));
            in.putExtra("flag_form", flag_form);
            startActivity(in);
        });

        // Set the OnScrollListener on the ListView
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible in a non-empty list; flag_loading is cleared
                // before the request because onScroll repeats while the end stays visible.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0)) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset += 1;
                        getAssignments();
                    }
                }
            }
        });
    }

    /**
     * Never clears the list, so each call appends one page for the current offset.
     */
    private void getAssignments() {
        try {
            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest postReq = new StringRequest(Request.Method.POST, "https://lms-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject jObj = new JSONObject(response);

                            //basic values
                            JSONObject result_status = jObj.getJSONObject("result_status");
                            String code = result_status.getString("code");
                            // Only code "1" counts as success; other codes print the server
                            // message and leave the list and flag_loading as they were.
                            if (code.equals("1")) {
                                JSONObject result_details = jObj.getJSONObject("result_details");
                                JSONArray array = result_details.getJSONArray("transaction");

                                //all values
                                int length_data = array.length();
                                //fill data
                                for (int i = 0; i < length_data; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // A missing key raises JSONException, which the catch below
                                    // shows as a toast; records already added from this page stay
                                    // in the list.
                                    list_items.add(new Model_Assignment_N_Exam(
                                            obj.getString("id"),
                                            obj.getString("topic"),
                                            "",
                                            "",
                                            obj.getString("subdate"),
                                            "",
                                            obj.getString("marks")));
                                    // The counts are stored as the strings sent by the server, not
                                    // as parsed numbers.
                                    list_items.get(list_items.size() - 1).submitted_count = obj.getString("submitted");
                                    list_items.get(list_items.size() - 1).pending_count = obj.getString("pending");
                                    list_items.get(list_items.size() - 1).total_count = obj.getString("total");
                                    list_items.get(list_items.size() - 1).valuated = obj.getString("valuated");
                                    list_items.get(list_items.size() - 1).not_valuated = obj.getString("not_valuated");
                                }
                                //chk for more data
                                flag_loading = length_data == 50;

                                //notification
                                if (adapter_assignment != null)
                                    adapter_assignment.notifyDataSetChanged();
                            } else {
                                System.out.println(result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // A failed later page steps offset back and re-arms flag_loading, so
                        // scrolling to the end retries it; a failed first page leaves no scroll
                        // retry.
                        if (offset > 0) {
                            offset -= 1;
                            flag_loading = true;
                        }

                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "83");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("subject_id", obj_subject.id);
                    params.put("userid",session_userid);
                    params.put("flag_publish", flag_publish);
                    if (flag_form == 0) {
                        params.put("transID", "0");
                    } else if (flag_form == 1) {
                        params.put("transID", "1");
                    }
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };


            // Adding request to request queue
            // Each attempt has 40 s, using Volley's default retries and backoff.
            postReq.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postReq);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getSession() {
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.listener = (FragmentActivity) context;
        }
        if (this.context == null) {
            this.context = context;
            getSession();
        }
    }

    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        // getContext() returns the host context only while the fragment is attached.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getContext());
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatching once the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
