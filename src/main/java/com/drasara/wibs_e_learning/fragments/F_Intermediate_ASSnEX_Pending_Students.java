/*
 * Shows a searchable, paged list of the users that the server returns for one assignment or exam
 * record, grouped under batch headings. onCreate reads the institution, the assignment record and
 * a form flag from the arguments, and onCreateView binds the views, wires the list and buttons in
 * init_all and asks for the first page. get_pendingUsers posts a form request through a Volley
 * queue that is built on first use, and its response merges the new rows with those already shown
 * and rebuilds the heading rows. offset, flag_loading and current_flag_search are shared by the
 * scroll listener, the search and clear buttons and the response and error callbacks, so a further
 * page is requested only after the previous response returned a full 50 rows.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Value_Pending;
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

public class F_Intermediate_ASSnEX_Pending_Students extends Fragment {
    /**
     * Filled by getSession, which needs context to be set first.
     */
    SessionManager sessionManager;
    String session_userid;
    /**
     * These view fields are assigned by ButterKnife.bind in onCreateView and are only usable after
     * that call.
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

    /**
     * Set either by the constructor that takes a Context or in onAttach when still null; it is
     * used for the adapter, the toasts, the session and the request queue.
     */
    Context context;
    View v;
    /**
     * Assigned in onAttach only when the host is an Activity, and the cast there requires that
     * Activity to be a FragmentActivity.
     */
    FragmentActivity listener;

    Model_Institution obj_model;
    private Model_Assignment_N_Exam obj_assignment;
    /**
     * A value of 0 or 1 picks the transID sent to the server; any other value sends no transID at
     * all.
     */
    int flag_form;

    /**
     * Backing list of the adapter, changed in place so notifyDataSetChanged sees it; it holds
     * heading rows (flag_heading 1) interleaved with user rows.
     */
    final List<Model_Assignment_Value> list_items = new ArrayList<>();
    /**
     * True only right after a response delivered exactly 50 rows; the scroll listener consumes it,
     * so each full page allows one further page request.
     */
    private boolean flag_loading = false;
    /**
     * Page index rather than row index: it rises by 1 per page while load_limit stays 50.
     */
    private int offset = 0;
    /**
     * "0" for the plain list and "1" after a search; kept so that later pages repeat the same
     * query mode.
     */
    private String current_flag_search = "0";
    Adapter_Assignment_Value_Pending adapter_assignment_students;


    /**
     * This constructor reads the session at once; with the no-argument constructor, onAttach does
     * it instead.
     */
    public F_Intermediate_ASSnEX_Pending_Students(Context ctx) {
        this.context = ctx;
        getSession();
    }

    public F_Intermediate_ASSnEX_Pending_Students() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        //get bundle values
        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        obj_assignment = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_assignment");
        flag_form = getArguments().getInt("flag_form");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_normal__list_search, container, false);
        ButterKnife.bind(this, v);
        init_all();
        // The first page is unfiltered and starts at offset 0.
        get_pendingUsers("0");
        return v;
    }

    private void init_all() {
        adapter_assignment_students = new Adapter_Assignment_Value_Pending(context, list_items);
        LVitems.setAdapter(adapter_assignment_students);
        LVitems.setDrawSelectorOnTop(false);

        // Set the OnScrollListener on the ListView
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible in a non-empty list, for example rows 40 to
                // 50 shown of 51 (40 + 11 = 51). onScroll is called repeatedly, so flag_loading is
                // cleared before the request to keep one page from being asked for twice.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0)) {
                    if (flag_loading) {
                        flag_loading = false;
                        // Rolled back by the error callback if this page fails.
                        offset += 1;
                        // Next pages keep the flag_search of the page before.
                        get_pendingUsers(current_flag_search);
                    }
                }
            }
        });

        IVclear.setOnClickListener(view -> {
            // Acts only when the field has text; it returns to page 0 and cancels pending requests
            // so that a response to the old query cannot be merged into the fresh list.
            if (!ETname.getText().toString().trim().equals("")) {
                //clear text
                ETname.setText("");
                //reset offset
                offset = 0;
                // The predicate accepts every request, so all requests still in this fragment's
                // queue are cancelled.
                if (requestQueue != null) requestQueue.cancelAll(request -> true);
                //clear list
                list_items.clear();
                //refresh list
                if (adapter_assignment_students != null)
                    adapter_assignment_students.notifyDataSetChanged();
                //get data
                get_pendingUsers("0");
            }
        });

        IVsearch.setOnClickListener(view -> {
            // A search with an empty field does nothing; otherwise paging is reset, requests still
            // in flight are cancelled and the list emptied before flag_search "1" is sent with the
            // typed name.
            if (!ETname.getText().toString().trim().equals("")) {
                //hide keyboard
                A__Functions.hideKeyboard(getActivity());
                //reset offset
                offset = 0;
                //reset flag_loading
                flag_loading = false;
                if (requestQueue != null) requestQueue.cancelAll(request -> true);
                //clear list
                list_items.clear();
                //refresh list
                if (adapter_assignment_students != null)
                    adapter_assignment_students.notifyDataSetChanged();
                //get data
                get_pendingUsers("1");
            }
        });
    }


    /**
     * Requests one page for the current offset; on success, rows go into list_items with headings,
     * and on failure the paging state is restored.
     */
    private void get_pendingUsers(final String flag_search) {
        // Stored before the request so the scroll listener re-sends the same mode for later pages.
        current_flag_search = flag_search;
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
                            // Only code "1" counts as success; any other code prints the server
                            // message and leaves the list and flag_loading as they were.
                            if (code.equals("1")) {
                                JSONObject result_details = jObj.getJSONObject("result_details");
                                JSONArray array = result_details.getJSONArray("transaction");

                                //all values
                                int length_data = array.length();

                                List<Model_Assignment_Value> list_temp = new ArrayList<>();

                                // When a non-empty page arrives and rows are already shown, the
                                // old user rows are moved into list_temp without their headings,
                                // so headings can be rebuilt over old and new rows together; an
                                // empty page leaves list_items untouched.
                                if (length_data > 0) {
                                    if (list_items.size() > 0) {
                                        //remove headings first
                                        for (int i = 0; i < list_items.size(); i++) {
                                            if (list_items.get(i).flag_heading == 1) {
                                                list_items.remove(i);
                                                i--;
                                            }
                                        }
                                        //copy
                                        list_temp.addAll(list_items);
                                        //clear previous
                                        list_items.clear();
                                    }
                                }

                                //fill data
                                for (int i = 0; i < length_data; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // Each user row is built from the JSON keys; a missing key
                                    // raises JSONException, which the catch below reports as a
                                    // toast.
                                    list_temp.add(new Model_Assignment_Value(
                                            obj.getString("userid"),
                                            obj.getString("username"),
                                            "",
                                            A__Functions.get_urlImage(obj.getString("url")),
                                            obj.getString("file_time"),
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            0));
                                    //group values
                                    list_temp.get(list_temp.size() - 1).tag_group_id = obj.getString("batchid");
                                    list_temp.get(list_temp.size() - 1).tag_group_name = obj.getString("batchname");
                                    //phone number
                                    list_temp.get(list_temp.size() - 1).number = obj.getString("phone");
                                }

                                //create joint list of headings and data
                                if (list_temp.size() > 0) {
                                    // A heading is inserted wherever the batch id differs from the
                                    // previous row's, with no sorting, so grouping follows server
                                    // order: batches A, A, B, A give heading A, two rows, heading
                                    // B, one row, heading A, one row.
                                    String previous_id = "";
                                    for (int i = 0; i < list_temp.size(); i++) {
                                        //place heading
                                        if (!previous_id.equals(list_temp.get(i).tag_group_id)) {
                                            previous_id = list_temp.get(i).tag_group_id;
                                            //add heading data
                                            list_items.add(new Model_Assignment_Value("", "", "", "", "", "", "", "", "", "", "", 0));
                                            list_items.get(list_items.size() - 1).tag_group_id = list_temp.get(i).tag_group_id;
                                            list_items.get(list_items.size() - 1).tag_group_name = list_temp.get(i).tag_group_name;
                                            list_items.get(list_items.size() - 1).flag_heading = 1;
                                        }
                                        //add array data
                                        list_items.add(list_temp.get(i));
                                    }
                                    //clear list
                                    list_temp.clear();
                                }

                                //chk for more data
                                flag_loading = length_data == 50;

                                //notification
                                if (adapter_assignment_students != null)
                                    adapter_assignment_students.notifyDataSetChanged();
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
                        // reaching the end again retries that page; a failed first page (offset 0)
                        // leaves no scroll retry.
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
                    params.put("formid", "79");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("headerID", obj_assignment.id);
                    if (flag_form == 0) {
                        params.put("transID", "0");
                    } else if (flag_form == 1) {
                        params.put("transID", "1");
                    }
                    params.put("offset", String.valueOf(offset));
                    // Must match the 50 tested when the response sets flag_loading.
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_search", flag_search);
                    params.put("name", ETname.getText().toString().trim());
                    return params;
                }
            };

            // Adding request to request queue
            // Each attempt has 40 s, using Volley's default retry count and backoff.
            postReq.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postReq);

        } catch (Exception e) {
            // Any exception while building or queuing the request hides the progress bar and shows
            // its text.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads the user id from the session; context must be non-null here.
     */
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

    /**
     * Created once per fragment, so the cancelAll calls in the buttons reach every request this
     * fragment issued.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatching once the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
