/*
 * Shows a paged list of the students who submitted one assignment or exam, grouped under batch
 * headings and optionally filtered by name. onCreate reads the institution, the assignment and the
 * form flag from the arguments, and onCreateView binds the views, wires the listeners in init_all
 * and loads the first page. get_submittedUsers POSTs the offset, a page size of 50, the form type,
 * the search mode and the typed name. Each response is merged with the rows already loaded and
 * regrouped, with a heading row inserted wherever the batch id changes. Scrolling to the end asks
 * for the next page only after a full page; search and clear reset paging, cancel pending
 * requests, empty the list and reload.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.activities.A_Intermediate_Download_Open;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Report_Submitted;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Assignment_Value;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F_Intermediate_ASSnEX_Report_Submitted_Students extends Fragment {

    /**
     * ButterKnife binds these views from the shared list-with-search layout, so they stay null
     * until onCreateView has run.
     */
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.ETname)
    EditText ETname;

    @BindView(R.id.IVclear)
    ImageView IVclear;

    @BindView(R.id.IVsearch)
    ImageView IVsearch;

    //INPUT DATA..
    Model_Institution obj_model;
    /**
     * Read from the arguments; its id is sent as headerID.
     */
    private Model_Assignment_N_Exam obj_assignment;
    /**
     * Also chooses transID and flag_downloader; any other value sends neither.
     */
    int flag_form;//0:assignment, 1:Exam

    Adapter_Assignment_Report_Submitted adapter_assignment_students;
    /**
     * Backs the adapter; heading rows (flag_heading 1) come before the student rows of their batch
     * and are rebuilt after every page.
     */
    final List<Model_Assignment_Value> list_items = new ArrayList<>();
    ProgressDialog dialog;

    /**
     * Sent as-is and increased by one per extra page; search and clear reset it to 0, and a failed
     * later page lowers it again.
     */
    private int offset = 0;
    /**
     * True only while the last page held exactly 50 rows, so more may exist; cleared before each
     * scroll request so one page is asked for once.
     */
    private boolean flag_loading = false;
    /**
     * Kept so that scroll paging continues in the same mode, normal or search.
     */
    private String current_flag_search = "0";

    //---SESSION
    SessionManager sessionManager;
    String session_userid;
    Context context;

    View v;

    /**
     * Gets the session at once; when the fragment is built by the no-argument constructor,
     * onAttach supplies the context and the session instead.
     */
    public F_Intermediate_ASSnEX_Report_Submitted_Students(Context context) {
        this.context = context;
        getSession();
    }

    public F_Intermediate_ASSnEX_Report_Submitted_Students() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);

        // The arguments must be present and hold these keys, or this throws before any view
        // exists.
        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        obj_assignment = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_assignment");
        flag_form = getArguments().getInt("flag_form");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_normal__list_search, container, false); //common layout for both Assignment & Exam
        ButterKnife.bind(this, v);

        // Must run before the first load, because the response handler uses PBload and the
        // adapter.
        init_all();

        //ON FIRST TIME
        get_submittedUsers("0");

        return v;
    }

    private void init_all() {

        dialog = new ProgressDialog(context);

        adapter_assignment_students = new Adapter_Assignment_Report_Submitted(context, list_items);
        LVitems.setAdapter(adapter_assignment_students);
        LVitems.setDrawSelectorOnTop(false);

        // The adapter reports row actions here; flag 1 opens the row's submitted file.
        adapter_assignment_students.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_POS(int pos, int flag) {
                if (flag == 1) {

                    // An empty url_assign shows a toast instead of opening anything.
                    if(!list_items.get(pos).url_assign.equals("")){
                        Intent intent = new Intent(context, A_Intermediate_Download_Open.class);

                        // Assignments open with flag_downloader 1 and exams with 2.
                        if (flag_form == 0) {
                            intent.putExtra("flag_downloader", 1);
                        } else if (flag_form == 1) { //Exam
                            intent.putExtra("flag_downloader", 2);
                        }

                        intent.putExtra("url_pass", list_items.get(pos).url_assign);
                        startActivity(intent);
                    }else{
                        Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onDataChanged_POSextra(int pos, int flag, int in_type, int in_taskid) {
            }

            @Override
            public void onDataChanged_URL(String url) {

            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, with first visible 40 and 10 visible, lastItem is 50; against a
                // total of 50 the list is at its bottom.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount && totalItemCount != 0) {
                    // onScroll fires many times at the bottom, so clearing the flag before the
                    // request stops duplicates until the response sets it again.
                    if (flag_loading) {
                        flag_loading = false;

                        offset++;
                        get_submittedUsers(current_flag_search);
                    }
                }
            }
        });

        //CLEAR
        IVclear.setOnClickListener(view -> {

            // Acts only when a name was typed; it empties the field and reloads the unfiltered
            // list from offset 0.
            if (!ETname.getText().toString().trim().equals("")) { //not empty
                ETname.setText("");

                offset=0;
                // Cancelling keeps a late response from the old mode from being merged into the
                // fresh list.
                if (requestQueue != null) requestQueue.cancelAll(request -> true);
                list_items.clear();
                if (adapter_assignment_students != null) {
                    adapter_assignment_students.notifyDataSetChanged();
                }

                get_submittedUsers("0");
            }
        });

        //SEARCH
        IVsearch.setOnClickListener(view -> {

            if (!ETname.getText().toString().trim().equals("")) {
                A__Functions.hideKeyboard(getActivity());

                offset = 0;
                // Stops scroll paging until the first search page has answered.
                flag_loading = false;
                if (requestQueue != null) requestQueue.cancelAll(request -> true);
                list_items.clear();
                if (adapter_assignment_students != null) {
                    adapter_assignment_students.notifyDataSetChanged();
                }
                get_submittedUsers("1");
            }
        });
    }

    /**
     * Results arrive asynchronously on the response callbacks; the caller sets offset beforehand.
     */
    private void get_submittedUsers(String flag_search) { //0: normal, 1:search
        // Stored before the request so that later pages use the same mode.
        current_flag_search = flag_search;
        try {

            PBload.setVisibility(View.VISIBLE);
            // One lazily created queue per fragment, so clear and search can cancel its pending
            // requests.
            RequestQueue queue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://quiz-service.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject result_status = jsonObject.getJSONObject("result_status");
                            // Only code "1" changes the list; any other code prints the message,
                            // and the progress bar is already hidden.
                            if (result_status.getString("code").equals("1")) { //success
                                JSONObject result_details = jsonObject.getJSONObject("result_details");
                                JSONArray array = result_details.getJSONArray("transaction");

                                int l = array.length();

                                List<Model_Assignment_Value> list_temp = new ArrayList<>();

                                //drop old headings and keep the loaded rows for regrouping
                                if (l > 0 && list_items.size() > 0) {
                                    for (int i = 0; i < list_items.size(); i++) {
                                        if (list_items.get(i).flag_heading == 1) {
                                            // Stepping back is needed because the removal shifts
                                            // the next row into index i.
                                            list_items.remove(i);
                                            i--;
                                        }
                                    }
                                    // Old rows go first into list_temp so that the new page is
                                    // added after them and every row is regrouped together; an
                                    // empty page leaves the list as it was.
                                    list_temp.addAll(list_items);
                                    list_items.clear();
                                }


                                for (int i = 0; i < l; i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    Model_Assignment_Value value = new Model_Assignment_Value(object.getString("userid"),
                                            object.getString("username"),
                                            object.getString("filename"),
                                            A__Functions.get_urlImage(object.getString("url")),
                                            object.getString("file_time"),
                                            object.getString("id_submit"),
                                            object.getString("submit_time"),
                                            object.getString("mark"),
                                            object.getString("url_file"),
                                            object.getString("grade"),
                                            object.getString("remarks"),
                                            object.getInt("status"));
                                    list_temp.add(value);

                                    // Batch id, batch name and phone are not constructor
                                    // arguments, so they are set on the value just added.
                                    int pos = list_temp.size() - 1;
                                    list_temp.get(pos).tag_group_id = object.getString("batchid");
                                    list_temp.get(pos).tag_group_name = object.getString("batchname");
                                    list_temp.get(pos).number = object.getString("phone");
                                }

                                if (list_temp.size() > 0) {
                                    // Starts empty, so the first row gets a heading unless its
                                    // batch id is empty. For batches A, A, B the list becomes
                                    // heading A, row, row, heading B, row; a batch that reappears
                                    // after another one gets a second heading.
                                    String tmp_groupid = "";
                                    for (int i = 0; i < list_temp.size(); i++) {

                                        if (!tmp_groupid.equals(list_temp.get(i).tag_group_id)) {
                                            tmp_groupid = list_temp.get(i).tag_group_id;

                                            //make heading
                                            list_items.add(new Model_Assignment_Value("", "", "", "", "", "", "", "", "", "", "", 0));
                                            // A heading is a blank value with status 0, marked
                                            // only by flag_heading, which is what the removal loop
                                            // looks for on the next page.
                                            int pos = list_items.size() - 1;
                                            list_items.get(pos).tag_group_id = list_temp.get(i).tag_group_id;
                                            list_items.get(pos).tag_group_name = list_temp.get(i).tag_group_name;
                                            list_items.get(pos).flag_heading = 1;
                                        }
                                        //make data
                                        list_items.add(list_temp.get(i));
                                    }
                                    list_temp.clear();
                                }

                                //DECISION ON DATA LIST
                                if (l == 50) {
                                    // A page of exactly 50 rows, matching load_limit, means more
                                    // may exist; a shorter page ends paging.
                                    flag_loading = true;
                                } else {
                                    flag_loading = false;
                                }

                                if (adapter_assignment_students != null) {
                                    adapter_assignment_students.notifyDataSetChanged();
                                }

                            } else {
                                // A non-success code is only printed; the user sees no message.
                                System.out.println(result_status.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures, including a missing key in any row, leave the list
                            // unchanged and show the exception text.
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                // After a failed later page, the offset goes back and paging is re-enabled, so the
                // next scroll retries the same page; a failed first page re-enables nothing.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley asks for these parameters when it builds the body, so offset and the
                    // name are read at send time, not when the request is created.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "77");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("headerID", obj_assignment.id);
                    params.put("offset", String.valueOf(offset));
                    // Must match the 50 checked in the response handler.
                    params.put("load_limit", String.valueOf(50));

                    if (flag_form == 0) {//assignment
                        params.put("transID", "0");
                    } else if (flag_form == 1) {//Exam
                        params.put("transID", "1");
                    }

                    params.put("flag_search", flag_search); //0: all, 1: Search
                    // Sent in both modes; after clear it is empty.
                    params.put("name", ETname.getText().toString().trim());

                    return params;
                }
            };


            // 40-second timeout, one retry, backoff multiplier 1.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1f));
            queue.add(stringRequest);
        } catch (Exception e) {
            // Failures while building the request, such as null arguments, hide the progress bar
            // and show the exception text.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Set in onAttach when the host is an Activity.
     */
    FragmentActivity listener;

    /**
     * Needs a non-null context; it runs checkLogin and then reads userid from the stored user
     * details.
     */
    private void getSession() {
        // Session class instance
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();

        // get user data from session
        session_userid = sessionManager.getUserDetails().get("userid");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            listener = (FragmentActivity) context;
        }
        // Fills the context and the session only when no constructor supplied them.
        if (this.context == null) {
            this.context = context;
            getSession();
        }
    }

    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the fragment is
        // destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
