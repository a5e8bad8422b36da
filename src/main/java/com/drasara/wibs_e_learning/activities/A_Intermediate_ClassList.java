/*
 * Shows an institution's classes in a paged list grouped under heading rows, and opens a follow-up
 * screen when a class is tapped. onCreate wires the adapter and the scroll and click listeners,
 * then reads session values and intent extras; checkIntent starts the first fetch only when an
 * institution object arrived. getClasses posts a page request, merges the reply into list_items
 * (shared with the adapter) and rebuilds the headings. The scroll listener asks for another page
 * only while flag_loading is set, which happens after a full page. flag_form, taken from the
 * intent, picks both the server query and the screen a tap leads to.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Class;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ClassList extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Institution whose classes are listed; its id is sent with every request and it is passed on
     * with every tap, so getClasses must not run while it is null.
     */
    Model_Institution obj_model;
    /**
     * Caller-chosen mode, 0 when the extra is absent; it is forwarded to the server and switched
     * on in the click listener, where any value outside 1 to 14 makes a tap do nothing.
     */
    int flag_form;
    /**
     * These context objects arrive as optional intent extras and are only forwarded; each one is
     * attached to the outgoing intent only in the flag_form cases that use it.
     */
    Model_Exam obj_exam;
    Model_Training_Files obj_video;
    Model_Master obj_fee;
    Model_Assignment_N_Exam obj_assignment;
    Model_LiveClass obj_liveclass;
    Model_Assignment_N_Exam obj_offlineExam;
    Model_Student obj_user;
    Model_Assignment_N_Exam obj_questionbank;

    Adapter_Class adapter_class;
    /**
     * Backing list of the adapter, mixing class rows and heading rows (flag_heading 1); getClasses
     * edits it in place and then notifies the adapter, so the list object is never replaced.
     */
    final List<Model_Master> list_items = new ArrayList<>();
    final Context context = this;
    SessionManager sessionManager;
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    /**
     * True only when the last page came back full (50 rows), meaning another page may exist; it is
     * cleared before the next page is fetched, so scrolling cannot start a second request for the
     * same page.
     */
    private boolean flag_loading = false;
    /**
     * Zero-based page index sent as the offset parameter; it is bumped before each extra page and
     * rolled back if that request fails.
     */
    private int offset = 0;
    /**
     * Request queue shared by every page fetch, stopped when the screen is destroyed.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Classes");

        adapter_class = new Adapter_Class(A_Intermediate_ClassList.this, list_items);
        LVitems.setAdapter(adapter_class);
        LVitems.setDividerHeight(2);


        /*
         * When scroll the list
         * For load more viwes
         * */
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; the totalItemCount check ignores the empty
                // list before the first reply arrives. Clearing flag_loading first means the many
                // onScroll calls made while resting at the bottom start only one request, e.g.
                // after a full first page offset goes from 0 to 1 once.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset++;
                        getClasses();
                    }
                }
            }
        });


        // ListView Item Click Listener
        LVitems.setOnItemClickListener((parent, view, position, id) -> {

            // Heading rows (flag_heading 1) open nothing.
            if (list_items.get(position).flag_heading == 0) {

                Intent intent = null;
                // Each mode maps to a destination screen, the flag_form that screen is given and
                // the context object the mode carries; e.g. mode 3 opens the tag screen with
                // flag_form 2 and obj_video, mode 6 opens the batch list with flag_form 4 and
                // obj_fee.
                switch (flag_form) {
                    case 1:
                        intent = new Intent(this, A_Create_Master.class);
                        intent.putExtra("flag_form", "5");
                        break;
                    case 2:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("obj_exam", obj_exam);
                        intent.putExtra("flag_form", 1);
                        break;
                    case 3:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("obj_video", obj_video);
                        intent.putExtra("flag_form", 2);
                        break;

                    case 4:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("flag_form", 2);
                        break;

                    case 5:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("flag_form", 1);
                        break;

                    case 6:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("obj_fee", obj_fee);
                        intent.putExtra("flag_form", 4);
                        break;

                    case 7:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("flag_form", 5);
                        break;

                    case 8:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("flag_form", 6);
                        break;

                    case 9:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("flag_form", 3);
                        intent.putExtra("obj_assignment", obj_assignment);
                        break;

                    case 10:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("flag_form", 4);
                        intent.putExtra("obj_liveclass", obj_liveclass);
                        break;

                    case 11:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("flag_form", 5);
                        intent.putExtra("obj_user", obj_user);
                        break;

                    case 12:
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("obj_fee", obj_fee);
                        intent.putExtra("flag_form", 7);
                        break;

                    case 13:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("flag_form", 6);
                        intent.putExtra("obj_offlineExam", obj_offlineExam);
                        break;

                    case 14:
                        intent = new Intent(this, A_Intermediate_Tag_Batch_Head.class);
                        intent.putExtra("flag_form", 7);
                        intent.putExtra("obj_questionbank", obj_questionbank);
                        break;
                }


                // Every route also gets the institution and the tapped class row under obj_class.
                if (intent != null) {
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_class", list_items.get(position));
                    startActivity(intent);
                }
            }
        });

        getSession();
        checkIntent();
    }


    /**************************************************************************************************************************
     *                                To Check the Intent Data send from Calling Activity
     **************************************************************************************************************************/
    private void checkIntent() {

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                // A missing flag_form leaves mode 0, which no click case handles.
                flag_form = intent.getIntExtra("flag_form", 0);

                // Each cast yields null when that extra was not sent.
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
                obj_video = (Model_Training_Files) intent.getSerializableExtra("obj_video");
                obj_fee = (Model_Master) intent.getSerializableExtra("obj_fee");
                obj_assignment = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_assignment");
                obj_offlineExam = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_offlineExam");
                obj_liveclass = (Model_LiveClass) intent.getSerializableExtra("obj_liveclass");
                obj_user = (Model_Student) intent.getSerializableExtra("obj_user");
                obj_questionbank = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_questionbank");

                // Without an institution no request is made, since getParams reads obj_model.id.
                if (obj_model != null) {
                    getClasses();
                }

            }
        }
    }


    /*
     * Get Sessions
     * Used to get sessions saved at login
     * */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // HashMap.get yields null for keys the map lacks, so these fields can end up null rather
        // than empty.
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /*
     * To get the Classes
     * */
    private void getClasses() {
        try {
            PBload.setVisibility(View.VISIBLE);
            // One request queue is created and reused for every page.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }

            StringRequest request = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                //here is ur response if request is success.
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any missing key here throws JSONException, which the catch below reports as
                    // a toast.
                    JSONObject jsonObject_status = jsonObject.getJSONObject("result_status");

                    // Only code "1" counts as success; otherwise the server's message is shown and
                    // the list is left as it was.
                    if (jsonObject_status.getString("code").equals("1")) {
                        JSONObject jsonObject_details = jsonObject.getJSONObject("result_details");
                        JSONArray jsonArray = jsonObject_details.getJSONArray("transaction");


                        //New list to store the Classes
                        final List<Model_Master> list_temp = new ArrayList<>();
                        int count = jsonArray.length();
                        // Merging happens only when the page has rows, so an empty page leaves
                        // list_items untouched: list_temp stays empty and the rebuild below is
                        // skipped.
                        if (count > 0)

                            if (list_items.size() > 0) {


                                // To remove all the heading
                                // Copy all classes to temporary list
                                for (int i = 0; i < list_items.size(); i++) {
                                    // Stepping i back after a removal keeps the element that
                                    // shifted into slot i from being skipped.
                                    if (list_items.get(i).flag_heading == 1) {
                                        list_items.remove(i);
                                        i--;
                                    }
                                }
                                list_temp.addAll(list_items);
                                // list_items is emptied so the rebuild can re-add every row, old
                                // and new, with fresh headings.
                                list_items.clear();
                            }


                        for (int ds = 0; ds < count; ds++) {
                            JSONObject jsonObject_batch = jsonArray.getJSONObject(ds);

                            Model_Master model = new Model_Master(
                                    jsonObject_batch.getString("id"),
                                    jsonObject_batch.getString("code"),
                                    jsonObject_batch.getString("name"),
                                    jsonObject_batch.getString("active"));


                            list_temp.add(model);
                            int size = list_temp.size() - 1;

                            // Group id and name are read from the same JSON object and set on the
                            // row just added; they decide where headings go.
                            list_temp.get(size).tag_group_id = jsonObject_batch.getString("group_id");
                            list_temp.get(size).tag_group_name = jsonObject_batch.getString("group_name");
                        }

                        // Rebuild the list, inserting a heading row before each new group
                        if (list_temp.size() > 0) {
                            // A heading is added whenever a row's group_id differs from the row
                            // before it, so rows of one group must arrive next to each other to
                            // share one heading. Example: old [H g1, A g1] plus new [B g1, C g2]
                            // gives list_temp [A, B, C] and then list_items [H g1, A, B, H g2, C].
                            String group_id = "";
                            for (int ds = 0; ds < list_temp.size(); ds++) {

                                if (!group_id.equals(list_temp.get(ds).tag_group_id)) {
                                    group_id = list_temp.get(ds).tag_group_id;
                                    // Heading rows are blank models carrying only the group tags
                                    // and flag_heading 1.
                                    list_items.add(new Model_Master("", "", "", ""));
                                    int size = list_items.size() - 1;

                                    list_items.get(size).tag_group_id = list_temp.get(ds).tag_group_id;
                                    list_items.get(size).tag_group_name = list_temp.get(ds).tag_group_name;
                                    list_items.get(size).flag_heading = 1;
                                }
                                list_items.add(list_temp.get(ds));


                            }

                            list_temp.clear();
                        }


                        // A page of exactly load_limit rows (50) allows the next page to be
                        // fetched; a shorter page, including an empty one, ends paging.
                        flag_loading = count == 50;
                        if (adapter_class != null) {
                            adapter_class.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(context,
                                jsonObject_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // To hide progress spinner
                PBload.setVisibility(View.GONE);
                // A failed later page undoes its offset step and re-enables paging, so the next
                // scroll to the bottom retries that page; a failed first page (offset 0) is not
                // retried by scrolling.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context,
                        A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "10");
                    params.put("keyy", "YOUR_API_KEY");
                    // Volley calls getParams when it builds the request body, so obj_model and
                    // offset are read at send time, not when the request object is created.
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    // Must stay in step with the 50 checked when setting flag_loading.
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_table", "4");
                    params.put("flag_form", String.valueOf(flag_form));
                    params.put("flag_active", "1");
                    return params;
                }
            };

            // Socket timeout of 40 seconds, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            // Reached when building or queuing the request throws; hides the spinner shown at the
            // start.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued page requests are no longer
        // processed once the screen is gone; the null check covers screens that never fetched,
        // e.g. those opened without obj_model.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();


    }
}
