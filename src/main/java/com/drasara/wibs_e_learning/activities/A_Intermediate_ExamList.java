/*
 * Shows a paged list of exams for the institution passed in the "obj_model" extra and sends a
 * tapped exam to a next screen chosen by the "flag_form" extra. checkIntent starts the first
 * getExams call. getExams POSTs to the web service through a lazily created Volley queue and
 * appends the parsed rows to list_exams, which the adapter displays. The scroll listener,
 * flag_loading and offset work together to request the next page of 50 at the end of the list, and
 * the error path rolls offset back. onDestroy stops the queue.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ExamList extends AppCompatActivity {

    /**
     * Values 1, 2 or 3 pick the tap target; any other value, including the default 0, makes taps
     * do nothing.
     */
    int flag_form;

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Shared with Adapter_Exam; rows are only appended, never cleared, so pages build up in order.
     */
    final List<Model_Exam> list_exams=new ArrayList<>();
    final Context context=this;
    Adapter_Exam adapter_exams;

    Model_Institution obj_model;

    /**
     * Set only after a response that returned a full page of 50 rows; cleared before each
     * follow-up request, so repeated scroll callbacks at the bottom start just one request.
     */
    private boolean flag_loading = false;
    /**
     * Page counter sent as "offset"; it goes up by one per extra page and is rolled back on a
     * network error.
     */
    private int offset=0;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Exams");
        adapter_exams=new Adapter_Exam(this,list_exams);
        LVitems.setAdapter(adapter_exams);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll() gets called even when their is just a swipe
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    // The last row is visible and the list is not empty. E.g. with 50 rows and 8
                    // visible from row 42, 42 + 8 = 50, so if flag_loading is set the next page is
                    // fetched.
                    if (flag_loading) {
                        // fetch data from server
                        flag_loading = false;
                        // Incremented before getExams so that getParams, which reads the field
                        // when Volley builds the body, sends the new page.
                        offset++;
                        getExams();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent=null;

            // flag_form 1 opens the subject list with flag_form 3.
            if(flag_form==1)
            {
                intent =new Intent(A_Intermediate_ExamList.this,A_Intermediate_SubjectList.class);
                intent.putExtra("obj_model",obj_model);
                intent.putExtra("obj_exam",list_exams.get(position));
                intent.putExtra("flag_form",3);
                startActivity(intent);
            }
            else if(flag_form==2)
            {
                // For flag_form 2 the target depends on institype: "0" opens the batch-head tag
                // screen with flag_form 1, "1" opens the class list with flag_form 2, and any
                // other value starts nothing.
                if(obj_model.institype.equals("0"))
                {
                    intent =new Intent(A_Intermediate_ExamList.this, A_Intermediate_Tag_Batch_Head.class);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_exam",list_exams.get(position));
                    intent.putExtra("flag_form",1);
                    startActivity(intent);
                }
                else if(obj_model.institype.equals("1"))
                {
                    intent =new Intent(A_Intermediate_ExamList.this, A_Intermediate_ClassList.class);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_exam",list_exams.get(position));
                    intent.putExtra("flag_form",2);
                    startActivity(intent);
                }
            }
            else if(flag_form==3)
            {
                // flag_form 3 opens question tagging, with no flag_form extra.
                intent =new Intent(A_Intermediate_ExamList.this,A_TagQuestion_Multiple.class);
                intent.putExtra("obj_model",obj_model);
                intent.putExtra("obj_exam",list_exams.get(position));
                startActivity(intent);
            }
        });

        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // queue is null if no request was ever made; stop halts its dispatcher threads so no
        // further requests run after the activity is gone.
        if(queue!=null)
            queue.stop();
        super.onDestroy();
    }

    //*********************************  check intent  *********************************
    private void checkIntent()
    {
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent=getIntent();

            obj_model=(Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form=intent.getIntExtra("flag_form",0);

            // Without obj_model no request is made and the list stays empty.
            if(obj_model!=null)
            {
                // onCreate already runs on the UI thread, so runOnUiThread runs getExams at once.
                runOnUiThread(this::getExams);
            }
        }
    }

    private void getExams()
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

                                // Every row needs all these keys, and "counter" must be an int. A
                                // missing key throws JSONException, which skips the remaining
                                // rows, the flag update and the adapter refresh, while rows
                                // already added stay in the list.
                                for(int i=0;i<jarray.length();i++)
                                {
                                    JSONObject jobj=jarray.getJSONObject(i);
                                    String examid=jobj.getString("examid");
                                    String examname=jobj.getString("examname");
                                    String totmark=jobj.getString("totmark");
                                    String passmark=jobj.getString("passmark");
                                    String negative=jobj.getString("negative");
                                    String examtype=jobj.getString("examtype");
                                    String active=jobj.getString("active");
                                    String starttime_show=jobj.getString("starttime_show");
                                    String endtime_show=jobj.getString("endtime_show");
                                    String starttime=jobj.getString("starttime");
                                    String endtime=jobj.getString("endtime");
                                    String flag_counter=jobj.getString("flag_counter");
                                    int counter=jobj.getInt("counter");

                                    list_exams.add(new Model_Exam(examid,examname,totmark,passmark,negative,examtype,
                                            active,starttime_show,endtime_show,starttime,endtime,flag_counter,counter));
                                }

                                //pagination
                                flag_loading = jarray.length() == 50;

                                // Just before this, a full page of 50 leaves flag_loading set so
                                // scrolling asks for more, while e.g. 12 rows stop paging.
                                if(adapter_exams!=null)
                                    adapter_exams.notifyDataSetChanged();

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
                // the next scroll to the bottom retries that page; a failed first page (offset 0)
                // leaves paging off.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams()
                {
                    // Volley calls this when it builds the POST body, so offset is read at send
                    // time. Fields: a fixed form id, the institution id, the page, a page size of
                    // 50 and the filters flag_active "1" and flag_finish "0".
                    Map<String, String>  params = new HashMap<>();
                    params.put("formid","18");
                    params.put("instid",obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_active", "1");
                    params.put("flag_finish", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // 40000 ms timeout per attempt, with Volley's default retry count and backoff.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        }
        catch (Exception e)
        {
            // Catches failures while building or queuing the request.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context,""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
