/*
 * Shows a paged list of fee heads for the institution in the "obj_model" extra. A tap opens a
 * batch or class list, chosen by "flag_form" and the institution's institype. onCreate sets up the
 * adapter and listeners, then getSession reads the logged-in user id and checkIntent reads the
 * extras and starts the first getFees call. getFees POSTs through a lazily created Volley queue
 * and appends Model_Master rows. The scroll listener, flag_loading and offset fetch further pages
 * of 50, and onDestroy stops the queue.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Master_Fee;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_FeeList extends AppCompatActivity {

    int flag_form;

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Shared with Adapter_Master_Fee; only appended to, so pages build up in order.
     */
    final List<Model_Master> list_items=new ArrayList<>();
    final Context context=this;
    Adapter_Master_Fee adapter_master_fee;

    SessionManager sessionManager;
    /**
     * Filled from the session map in getSession.
     */
    String session_userid="";

    Model_Institution obj_model;
    /**
     * Read from the intent only when institype is "1".
     */
    Model_Master obj_class;
    Model_Student obj_user;

    private RequestQueue queue;
    /**
     * Set only after a full page of 50 rows; cleared before each follow-up request, so one
     * bottom-of-list event starts one request.
     */
    private boolean flag_loading = false;
    /**
     * Page counter sent as "offset", raised by one per extra page and rolled back on error.
     */
    private int offset=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Fees");
        adapter_master_fee=new Adapter_Master_Fee(this,list_items);
        LVitems.setAdapter(adapter_master_fee);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll() gets called even when their is just a swipe
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    // Runs only when the last row is visible in a non-empty list and the previous
                    // page was full.
                    if (flag_loading) {
                        // fetch data from server
                        flag_loading = false;
                        // Incremented before getFees so that getParams sends the next page.
                        offset++;
                        getFees();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent=null;

            // flag_form 1: institype "0" opens the batch list with flag_form 4, and any other
            // institype opens the class list with flag_form 6.
            if(flag_form==1)
            {
                if(obj_model.institype.equals("0"))
                {
                    intent =new Intent(A_Intermediate_FeeList.this, A_Intermediate_BatchList.class);
                    intent.putExtra("flag_form",4);
                }
                else
                {
                    intent =new Intent(A_Intermediate_FeeList.this, A_Intermediate_ClassList.class);
                    intent.putExtra("flag_form",6);
                }
            }
            else if(flag_form==2)
            {
                // flag_form 2: "0" opens the batch list with flag_form 7, "1" opens the class list
                // with flag_form 12, and other values leave intent null.
                if(obj_model.institype.equals("0"))
                {
                    intent =new Intent(A_Intermediate_FeeList.this, A_Intermediate_BatchList.class);
                    intent.putExtra("flag_form",7);
                }
                else if(obj_model.institype.equals("1"))
                {
                    intent =new Intent(A_Intermediate_FeeList.this, A_Intermediate_ClassList.class);
                    intent.putExtra("flag_form",12);
                }
            }

            // intent stays null when flag_form is not 1 or 2 or no institype branch matched, and
            // the tap is ignored; otherwise both targets get the institution and the tapped fee as
            // "obj_fee".
            if(intent!=null)
            {
                intent.putExtra("obj_model",obj_model);
                intent.putExtra("obj_fee",list_items.get(position));
               
                startActivity(intent);
            }
        });

        getSession();
        checkIntent();
    }
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        // The "userid" entry of the map from getUserDetails.
        session_userid = user.get("userid");
    }
    //*********************************  check intent  *********************************
    void checkIntent()
    {
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent=getIntent();
            // The default 0 makes taps do nothing.
            flag_form=intent.getIntExtra("flag_form",0);
            obj_model=(Model_Institution) intent.getSerializableExtra("obj_model");
            obj_user=(Model_Student)intent.getSerializableExtra("obj_user");

            if(obj_model!=null && obj_model.institype.equals("1"))
            {
                obj_class=(Model_Master)intent.getSerializableExtra("obj_class");
            }

            // Without obj_model no request is made and the list stays empty.
            if(obj_model!=null)
            {
                // onCreate already runs on the UI thread, so getFees runs at once.
                runOnUiThread(this::getFees);
            }
        }
    }

    private void getFees()
    {
        try{
            PBload.setVisibility(View.VISIBLE);
            // Created on the first call and reused for later pages.
            if(queue==null)
                queue=Volley.newRequestQueue(this);
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response",response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject jsonObject_status =obj.getJSONObject("result_status");

                            // Only code "1" is parsed; any other code shows the server's "message"
                            // as a toast.
                            if(jsonObject_status.getString("code").equals("1"))
                            {
                                JSONObject jobj_result = obj.getJSONObject("result_details");
                                JSONArray jarray=jobj_result.getJSONArray("transaction");

                                // Every row needs id, code, name, active, amount, an int
                                // flag_startdate and startdate. A missing or mistyped value throws
                                // JSONException, which ends the loop with earlier rows kept but
                                // skips the adapter refresh.
                                for(int i=0;i<jarray.length();i++)
                                {
                                    JSONObject jobj=jarray.getJSONObject(i);
                                    String id=jobj.getString("id");
                                    String feecode=jobj.getString("code");
                                    String feename=jobj.getString("name");
                                    String active=jobj.getString("active");

                                    list_items.add(new Model_Master(id,feecode,feename,active));
                                    // amount, flag_startdate and startdate are set on the element
                                    // just added, at index size - 1.
                                    list_items.get((list_items.size()-1)).commonString=jobj.getString("amount");
                                    list_items.get((list_items.size()-1)).flag_startdate=jobj.getInt("flag_startdate");
                                    list_items.get((list_items.size()-1)).startdate=jobj.getString("startdate");
                                }

                                //pagination
                                flag_loading = jarray.length() == 50;

                                // Just before this, a page of exactly 50 rows keeps flag_loading
                                // set for the next scroll, while fewer rows stop paging.
                                if(adapter_master_fee!=null)
                                    adapter_master_fee.notifyDataSetChanged();

                            }
                            else
                            {
                                String message=jsonObject_status.getString("message");
                                Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,""+e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                // When a later page fails, undo the offset increment and re-arm flag_loading so
                // scrolling retries that page; a failed first page leaves paging off.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                // The toast text comes from A__Functions.getError_volley.
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams()
                {
                    // Read when Volley builds the body, so offset is the value at send time.
                    // Fields: a fixed form id, the key, the institution id, the page, a page size
                    // of 50 and flag_active "1".
                    Map<String, String>  params = new HashMap<>();
                    params.put("formid","59");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_active", "1");

                    return params;
                }
            };
            // 40000 ms timeout per attempt, with Volley's default retry count and backoff.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        }
        catch (Exception e)
        {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context,""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // queue is null if no request was made; stop halts its dispatcher threads once the
        // activity is gone.
        if(queue!=null)
            queue.stop();
        super.onDestroy();
    }
}
