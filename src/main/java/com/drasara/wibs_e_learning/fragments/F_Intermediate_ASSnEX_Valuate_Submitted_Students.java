/*
 * Shows the students who submitted one assignment or exam, grouped under batch heading rows, and
 * lets the user open each submitted file or enter marks for it. get_submittedUsers posts to the
 * server for pages of 50 rows and merges each page into list_items, the list the adapter draws
 * from. Scrolling to the bottom, the search icon and the clear icon all call it again, and they
 * share offset, flag_loading and current_flag_search. A marks dialog hands its result to
 * updateMark, which writes the server's saved values back into the row. onCreate reads the
 * arguments, and a context must be set by the constructor or onAttach before onCreateView builds
 * the views.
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
import com.drasara.wibs_e_learning.Dialog_Assignment_Marks;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.activities.A_Intermediate_Download_Open;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Value_Submitted;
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

public class F_Intermediate_ASSnEX_Valuate_Submitted_Students extends Fragment
{

    View v;
    FragmentActivity listener;
    SessionManager sessionManager;
    Context context;
    ProgressDialog dialog;

    String session_userid;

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

    Model_Institution obj_model;
    private Model_Assignment_N_Exam obj_assignment;
    /**
     * Backing list shared with the adapter. It holds heading rows (flag_heading 1) mixed with
     * submission rows, and the positions the adapter reports are indexes into this list.
     */
    final List<Model_Assignment_Value> list_items = new ArrayList<>();
    Adapter_Assignment_Value_Submitted adapter_assignment_students;
    /**
     * True only when the last page came back full, so another page may exist. The scroll listener
     * clears it before each next request, so a burst of scroll events sends one request per page.
     */
    private boolean flag_loading = false;

    /**
     * A page index, not a row count: it starts at 0, goes up by 1 per scroll-loaded page, returns
     * to 0 on search or clear, and goes back by 1 when a paging request fails.
     */
    private int offset = 0;
    /**
     * Search flag of the last request ("0" unfiltered, "1" by name), so that scroll paging keeps
     * the same mode.
     */
    private String current_flag_search = "0";
    /**
     * Read from the arguments. 0 or 1 choose the downloader type and transID; any other value
     * sends neither.
     */
    int flag_form;

    /**
     * Stores the given context and loads the session at once, so onAttach later keeps this
     * context.
     */
    public F_Intermediate_ASSnEX_Valuate_Submitted_Students(Context context)
    {
        this.context = context;
        getSession();
    }

    /**
     * Leaves context null; onAttach then sets it and loads the session.
     */
    public F_Intermediate_ASSnEX_Valuate_Submitted_Students()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);

        // The arguments bundle must be present and carry obj_model and obj_assignment; a null
        // bundle throws NullPointerException here.
        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        obj_assignment = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_assignment");

        // Bundle.getInt gives 0 when the key is absent, so a missing flag_form acts as form 0.
        flag_form = getArguments().getInt("flag_form");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.activity_normal__list_search, container, false);
        // Must run before init_all, which uses the bound list, text field and icons.
        ButterKnife.bind(this, v);

        init_all();

        // First page: offset 0, no name filter.
        get_submittedUsers("0");

        return v;
    }

    // initialise all.....
    private void init_all()
    {
        // Created once here and reused by updateMark as its blocking progress dialog.
        dialog = new ProgressDialog(context);

        adapter_assignment_students = new Adapter_Assignment_Value_Submitted(context, list_items);
        LVitems.setAdapter(adapter_assignment_students);
        LVitems.setDrawSelectorOnTop(false);

        adapter_assignment_students.setOnDataChangeListener(new OnDataChangeListener()
        {
            @Override
            public void onDataChanged_URL(String url) {
            }

            @Override
            public void onDataChanged_POS(int position, int pos_type)
            {
                // pos_type 1 is a tap on a row's file, 2 a tap to enter marks; position indexes
                // list_items.
                if (pos_type == 1)
                {
                    // An empty url_assign means the student has no file, so a toast is shown and
                    // no activity starts.
                    if (!list_items.get(position).url_assign.equals(""))
                    {
                        Intent intent = new Intent(context, A_Intermediate_Download_Open.class);

                        // Maps form 0 to downloader 1 and form 1 to downloader 2; for other forms
                        // the extra is left out.
                        if (flag_form == 0)
                        {
                            intent.putExtra("flag_downloader", 1);
                        }
                        else if (flag_form == 1)
                        {
                            intent.putExtra("flag_downloader", 2);
                        }

                        intent.putExtra("url_pass", list_items.get(position).url_assign);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (pos_type == 2)
                {
                    // The dialog gets the tapped row and the assignment's marks value. Its result
                    // is saved against the same position.
                    final Dialog_Assignment_Marks dialog = new Dialog_Assignment_Marks(getActivity(), list_items.get(position), obj_assignment.marks);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDialogResult(new Dialog_Assignment_Marks.OnMyDialogResult()
                    {
                        @Override
                        public void finish(String marks, String grade, String grade_remark)
                        {
                            //SAVE TO DB AND UPDATE LIST VIEW..
                            updateMark(position, marks, grade, grade_remark);
                        }
                    });

                    dialog.show();
                }
            }

            @Override
            public void onDataChanged_POSextra(int parent_position, int item_position, int item_id, int pos_type)
            {

            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Fires when the last row is visible, e.g. first 10 + visible 8 == total 18; a
                // total of 0 is excluded so an empty list does not page.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0)
                {
                    if (flag_loading)
                    {
                        // Cleared before the request so further scroll events wait for the
                        // response. The error handler restores it and undoes the offset increment.
                        flag_loading = false;
                        offset = offset + 1;
                        // Asks with the flag_search of the last request.
                        get_submittedUsers(current_flag_search);
                    }
                }
            }
        });

        IVclear.setOnClickListener(v -> {

            // Acts only when the field has text. It cancels in-flight page requests tagged with
            // this fragment so late replies cannot merge into the emptied list, then reloads
            // unfiltered from offset 0.
            if (!ETname.getText().toString().trim().equals(""))
            {
                ETname.setText("");
                offset = 0;
                if (requestQueue != null) requestQueue.cancelAll(this);
                list_items.clear();
                if (adapter_assignment_students != null)
                {
                    adapter_assignment_students.notifyDataSetChanged();
                }

                get_submittedUsers("0");
            }
        });

        IVsearch.setOnClickListener(v -> {

            //search STUDENT name....
            if (!ETname.getText().toString().trim().equals(""))
            {
                A__Functions.hideKeyboard(getActivity());

                // flag_loading is reset as well, so a scroll cannot request page 1 of the old
                // results before the new search replies.
                offset = 0;
                flag_loading = false;
                if (requestQueue != null) requestQueue.cancelAll(this);
                list_items.clear();
                if (adapter_assignment_students != null)
                {
                    adapter_assignment_students.notifyDataSetChanged();
                }

                // Flag "1" makes getParams send the name typed in ETname as a filter.
                get_submittedUsers("1");
            }
        });
    }

    //GET_USERS FROM SERVER
    private void get_submittedUsers(final String flag_search)
    {
        // Stored so scroll paging repeats this request mode.
        current_flag_search = flag_search;
        try
        {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue rq = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://app-server.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);

                try
                {
                    JSONObject jobj;
                    jobj = new JSONObject(response);

                    JSONObject jobj_status = jobj.getJSONObject("result_status");
                    if (jobj_status.getString("code").equals("1"))
                    {
                        JSONObject jobj_details = jobj.getJSONObject("result_details");
                        JSONArray jarr = jobj_details.getJSONArray("transaction");

                        int j_length = jarr.length();

                        List<Model_Assignment_Value> mlist = new ArrayList<>();
                        // For a non-empty page added to an existing list, the heading rows are
                        // dropped and the old rows moved into mlist, so headings are rebuilt over
                        // old and new rows together. An empty page leaves the list as it was.
                        if (j_length > 0 && list_items.size() > 0)
                        {
                            for (int i = 0; i < list_items.size(); i++)
                            {
                                if (list_items.get(i).flag_heading == 1)
                                {
                                    list_items.remove(i);
                                    // Steps back after remove so the row that shifted into index i
                                    // is checked too.
                                    i--;
                                }
                            }

                            //ADD INTO TEMP LIST...
                            mlist.addAll(list_items);
                            list_items.clear();
                        }

                        Model_Assignment_Value oj;
                        //RETRIEVE SUBMISSIONS FROM JSON
                        for (int i = 0; i < j_length; i++)
                        {
                            JSONObject jobj_detail = jarr.getJSONObject(i);

                            oj = new Model_Assignment_Value(
                                    jobj_detail.getString("userid"),
                                    jobj_detail.getString("username"),
                                    jobj_detail.getString("filename"),
                                    A__Functions.get_urlImage(jobj_detail.getString("url")),
                                    jobj_detail.getString("file_time"),
                                    jobj_detail.getString("id_submit"),
                                    jobj_detail.getString("submit_time"),
                                    jobj_detail.getString("mark"),
                                    jobj_detail.getString("url_file"),
                                    jobj_detail.getString("grade"),
                                    jobj_detail.getString("remarks"),
                                    jobj_detail.getInt("status")
                            );
                            mlist.add(oj);
                            // Batch id, batch name and phone are not constructor arguments, so
                            // they are set on the row just added.
                            mlist.get(mlist.size() - 1).tag_group_id = jobj_detail.getString("batchid");
                            mlist.get(mlist.size() - 1).tag_group_name = jobj_detail.getString("batchname");
                            mlist.get(mlist.size() - 1).number = jobj_detail.getString("phone");
                        }

                        // Adds a heading row before each run of rows whose batchid differs from
                        // the previous row's. E.g. batches A,A,B become H(A),A,A,H(B),B. Rows are
                        // expected to arrive ordered by batch; a batch in two separate runs gets
                        // two headings.
                        if (mlist.size() > 0)
                        {
                            String grp_id = "";
                            for (int j = 0; j < mlist.size(); j++)
                            {
                                if (!grp_id.equals(mlist.get(j).tag_group_id))
                                {
                                    grp_id = mlist.get(j).tag_group_id;
                                    list_items.add(new Model_Assignment_Value("", "", "", "", "", "",
                                            "", "", "", "", "", 0));

                                    list_items.get(list_items.size() - 1).tag_group_id = mlist.get(j).tag_group_id;
                                    list_items.get(list_items.size() - 1).tag_group_name = mlist.get(j).tag_group_name;
                                    list_items.get(list_items.size() - 1).flag_heading = 1; // 1 - for Heading
                                }

                                list_items.add(mlist.get(j));
                            }

                            mlist.clear();
                        }

                        // 50 equals the load_limit sent, so a full page means more rows may
                        // follow. A shorter page ends paging.
                        if (j_length == 50)
                        {
                            flag_loading = true;
                        }
                        else
                        {
                            flag_loading = false;
                        }

                        if (adapter_assignment_students != null)
                        {
                            adapter_assignment_students.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // A failed status only prints the message. The list stays as it is, and
                        // flag_loading keeps its cleared value, so paging stops.
                        System.out.println(jobj_status.getString("message"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed paging request undoes its offset increment and re-arms flag_loading, so
                // the next scroll to the bottom retries the same page. A failed first page (offset
                // 0) is not re-armed.
                if (offset > 0)
                {
                    offset = offset - 1;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "77");
                    params.put("keyy", "YOUR_SERVER_KEY");
                    params.put("instid", obj_model.id);
                    params.put("headerID", obj_assignment.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));

                    // transID follows flag_form the same way as the downloader type: 0 gives "0",
                    // 1 gives "1".
                    if (flag_form == 0)
                    {
                        params.put("transID", "0");
                    }
                    else if (flag_form == 1)
                    {
                        params.put("transID", "1");
                    }

                    params.put("flag_search", flag_search);
                    // Read when the request is sent, so paged requests use whatever text is in the
                    // field at that moment.
                    params.put("name", ETname.getText().toString().trim());
                    return params;
                }
            };

            // 40-second timeout, one retry, backoff multiplier 1.0.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            // The tag lets search and clear cancel this request through cancelAll(this).
            sr.setTag(this);
            rq.add(sr);
        }
        catch (Exception e)
        {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // updateMark to db
    private void updateMark(final int position, final String marks, final String grade, final String grade_remark)
    {
        try
        {
            // Modal and not cancelable, so no other mark can be entered while this save is
            // pending.
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // This request gets no tag, so search and clear do not cancel a save in progress.
            RequestQueue rq = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://app-server.example/ERP_V_0.1/webservice/quiz.php", response ->
            {
                Log.d("Response", response);
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                try
                {
                    JSONObject jobj;
                    jobj = new JSONObject(response);

                    JSONObject jobj_status = jobj.getJSONObject("result_status");
                    if (jobj_status.getString("code").equals("1"))
                    {
                        JSONObject jobj_detail = jobj.getJSONObject("request_details");

                        // The row is updated from the values the server echoes back, not from the
                        // dialog input. It is addressed by the position captured when the dialog
                        // opened.
                        list_items.get(position).marks = jobj_detail.getString("rs_mark");
                        list_items.get(position).grade = jobj_detail.getString("rs_grade");
                        list_items.get(position).remarks = jobj_detail.getString("rs_remarks");
                        list_items.get(position).status = jobj_detail.getInt("rs_status");

                        if (adapter_assignment_students != null)
                        {
                            adapter_assignment_students.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // On a failed status the server's message is shown and the row keeps its
                        // old values.
                        Toast.makeText(context, jobj_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                System.out.println(error.getMessage());
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "78");
                    params.put("instid", obj_model.id);
                    // headerID carries the submission id for this request, not the assignment id,
                    // which goes in assign_id.
                    params.put("headerID", list_items.get(position).id_assign_submit); //SUBMISSION ID COMES IN THIS TAG
                    params.put("mark", A__Functions.replaceString(marks));
                    params.put("grade", A__Functions.replaceString(grade));
                    params.put("remarks", A__Functions.replaceString(grade_remark));
                    params.put("assign_id", obj_assignment.id);
                    params.put("student_id", list_items.get(position).id);
                    params.put("keyy", "YOUR_SERVER_KEY");
                    return params;
                }
            };

            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            rq.add(sr);
        }
        catch (Exception e)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null context. checkLogin runs before the user details are read.
     */
    private void getSession()
    {
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // listener is set only for Activity hosts; the cast also assumes the Activity is a
        // FragmentActivity.
        if (context instanceof Activity)
        {
            listener = (FragmentActivity) context;
        }
        // Takes the attach context only when the constructor gave none, so the session is loaded
        // once either way.
        if (this.context == null)
        {
            this.context = context;
            getSession();
        }
    }

    private RequestQueue requestQueue;

    /**
     * Creates one Volley queue per fragment on first use; all requests and cancelAll calls share
     * it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the queue so no further queued requests are dispatched once the fragment is
        // destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
