/*
 * Shows a paged list of assignments or exams for one institution, grouped under subject heading
 * rows, and opens the valuation screen for a tapped entry. onCreate binds views and listeners,
 * reads the logged-in user id, then reads the intent and starts the first load. getAssignments
 * posts a form request through one reused Volley queue. Its response callback merges the new page
 * into list_items and rebuilds the headings, while flag_loading and offset together decide when
 * scrolling to the bottom fetches the next page. onDestroy cancels pending requests and stops the
 * queue.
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_Value;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ASSnEX_Valuate extends AppCompatActivity {


    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;


    SessionManager sessionManager;
    Model_Institution obj_model;
    /**
     * Read from the intent, where 0 selects assignments and 1 exams. It is -1 when the extra is
     * missing, and then no title and no transID parameter are set.
     */
    int flag_form;
    //flag_form : 0->assignment, 1->exam
    Adapter_Assignment_Value adapter_assignment_val;

    /**
     * Backing list for the adapter, holding both subject heading rows (flag_heading 1) and entry
     * rows. It is changed in place so the same adapter keeps showing it after
     * notifyDataSetChanged.
     */
    final List<Model_Assignment_N_Exam> list_items=new ArrayList<>();
    final Context context=this;
    String session_userid ="";

    /**
     * True only while a further page may exist, that is when the last page held exactly 50 items.
     * It is cleared before each scroll-triggered load so repeated onScroll calls start just one
     * request.
     */
    private boolean flag_loading=false;
    /**
     * Page index sent as the offset parameter, starting at 0 and raised by one for each
     * scroll-triggered load.
     */
    private int offset=0;
    private RequestQueue requestQueue;
    private void getSession() {
        sessionManager=new SessionManager(getApplicationContext());
        // checkLogin runs before the user details are read; the userid read here is later sent
        // with every request.
        sessionManager.checkLogin();
        HashMap<String,String> user_det=sessionManager.getUserDetails();
        session_userid =user_det.get("userid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        adapter_assignment_val=new Adapter_Assignment_Value(A_Intermediate_ASSnEX_Valuate.this,list_items);
        LVitems.setAdapter(adapter_assignment_val);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible on a non-empty list; the totalItemCount check
                // keeps an empty list from asking for more.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount!=0)
                {
                    if (flag_loading) {
                        flag_loading=false;
                        offset+=1;
                        getAssignments();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener((adapterView, view, position, id) -> {
            // Heading rows do nothing when tapped. Entry rows open the valuation screen, carrying
            // the institution, the tapped entry and flag_form.
            if (list_items.get(position).flag_heading==0) {
                Intent intent = new Intent(context,A_Intermediate_ASSnEX_Valuate_Fhead.class);
                intent.putExtra("obj_model",obj_model);
                intent.putExtra("obj_assignment",list_items.get(position));
                intent.putExtra("flag_form", flag_form);
                startActivity(intent);
            }
        });
        // The session is read before checkIntent because the first request sends session_userid.
        getSession();
        checkIntent();
    }
    @Override
    protected void onDestroy() {
        // Cancelling every pending request and stopping the queue keeps response callbacks from
        // reaching views of a destroyed activity.
        if (requestQueue!=null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        super.onDestroy();
    }
    private void checkIntent() {
        if (getIntent()!=null) {
            if (getIntent().getExtras()!=null) {
                Intent intent=getIntent();
                obj_model=(Model_Institution)intent.getSerializableExtra("obj_model");
                flag_form=intent.getIntExtra("flag_form",-1);
                if (flag_form==0) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle("Assignments");
                }
                else if (flag_form==1) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle("Exams");
                }
                // getParams reads obj_model.id, so nothing is loaded without an institution.
                if (obj_model!=null) {
                    getAssignments();
                }
            }
        }
    }

    private void getAssignments() {

        try{
            PBload.setVisibility(View.VISIBLE);
            // The queue is created on the first load and reused for later pages.
            if (requestQueue==null) {
                requestQueue= Volley.newRequestQueue(A_Intermediate_ASSnEX_Valuate.this);
            }
            StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response",response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject_resultstatus=jsonObject.getJSONObject("result_status");
                    String result_code=jsonObject_resultstatus.getString("code");
                    // Any code other than "1" shows the server's message and leaves the list
                    // unchanged.
                    if (result_code.equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONObject("result_details").getJSONArray("transaction");
                        int json_size=jsonArray.length();
                        List<Model_Assignment_N_Exam> list_temp=new ArrayList<>();
                        // When a non-empty page arrives and rows already exist, headings are
                        // stripped and existing entries move into list_temp so the new entries
                        // append after them. The i-- keeps the index on the element that shifted
                        // into the removed slot. An empty page skips this and leaves list_items as
                        // it was.
                        if (json_size>0 && list_items.size()>0) {
                            for (int i=0;i<list_items.size();i++) {
                                if (list_items.get(i).flag_heading==1) {
                                    list_items.remove(i);
                                    i--;
                                }
                            }
                            list_temp.addAll(list_items);
                            list_items.clear();
                        }
                        for (int i=0;i<json_size;i++) {
                            JSONObject transaction_json=jsonArray.getJSONObject(i);
                            list_temp.add(new Model_Assignment_N_Exam(transaction_json.getString("id"),transaction_json.getString("topic"),"","",transaction_json.getString("subdate"),"",transaction_json.getString("marks")));
                            int add_location=list_temp.size()-1;
                            list_temp.get(add_location).tag_id=transaction_json.getString("subjectid");
                            list_temp.get(add_location).tag_name=transaction_json.getString("subjectname");
                            list_temp.get(add_location).submitted_count=transaction_json.getString("submitted");
                            list_temp.get(add_location).pending_count=transaction_json.getString("pending");
                            list_temp.get(add_location).total_count=transaction_json.getString("total");
                        }
                        // Rebuilds list_items, adding a heading whenever tag_id differs from the
                        // previous entry's. Example: existing [H(A), a1, a2] plus a page [a3 in A,
                        // b1 in B] gives list_temp [a1, a2, a3, b1] and then [H(A), a1, a2, a3,
                        // H(B), b1]. Entries of one subject that are not adjacent get a new
                        // heading at each run.
                        if (list_temp.size()>0) {
                            String temp_id="";
                            for (int i=0;i<list_temp.size();i++) {
                                if (!temp_id.equals(list_temp.get(i).tag_id)) {
                                    temp_id=list_temp.get(i).tag_id;
                                    list_items.add(new Model_Assignment_N_Exam("","","","","","",""));
                                    int add_location=list_items.size()-1;
                                    list_items.get(add_location).tag_id=list_temp.get(i).tag_id;
                                    list_items.get(add_location).tag_name=list_temp.get(i).tag_name;
                                    list_items.get(add_location).flag_heading=1;
                                }
                                list_items.add(list_temp.get(i));
                            }
                            list_temp.clear();
                        }
                        // A full page of 50 matches load_limit, so another page may follow; a
                        // shorter page ends paging.
                        flag_loading=json_size == 50;
                        if (adapter_assignment_val!=null) {
                            adapter_assignment_val.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(context,jsonObject_resultstatus.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // On a failed page load the offset is rolled back and loading re-enabled, so the
                // next scroll to the bottom asks for the same page again. A failed first load
                // (offset 0) is not re-enabled this way.
                if (offset>0) {
                    offset-=1;
                    flag_loading=true;
                }
                Toast.makeText(context,"Connection Lost. Try Later..",Toast.LENGTH_SHORT).show();
                Log.d("Error.Response",error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params=new HashMap<>();
                    params.put("formid","76");
                    params.put("keyy","YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    // transID mirrors flag_form and is omitted for any other value.
                    if (flag_form==0) {
                        params.put("transID","0");
                    }
                    else if (flag_form==1) {
                        params.put("transID","1");
                    }
                    params.put("userid", session_userid);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            // Allows 40 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
            // A failure while building or queuing the request hides the spinner and shows the
            // exception text.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
