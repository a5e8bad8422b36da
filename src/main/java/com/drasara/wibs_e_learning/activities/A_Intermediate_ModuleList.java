/*
 * Shows a subject's modules, fetched from the web service in pages, and routes a tap to the next
 * screen chosen by flag_form. checkIntent reads the models and flag_form, then getModules requests
 * the first page. Each response appends to list_modules, which the adapter shares, and refreshes
 * the list. Scrolling to the bottom requests the next page only while flag_loading is armed. A
 * full page of 50 arms it, and the error callback rolls back offset so a failed page is retried.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_ModuleList extends AppCompatActivity{

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    final Context context=this;
    /**
     * A final list shared with the adapter. Pages are appended in place, so notifyDataSetChanged
     * is enough to show them.
     */
    final List<Model_SubInter> list_modules=new ArrayList<>();
    Adapter_Masters_Syllabus adapter_moduLesslist;

    Model_Institution obj_model;
    Model_SubInter obj_subject;
    int flag_form;
    /**
     * Never assigned or read by the code shown here.
     */
    String flag_split;
    Model_Assignment_N_Exam obj_questionbank;
    Model_Exam obj_exam;

    /**
     * Armed only after a full page arrives. It is cleared before each paged request so repeated
     * onScroll callbacks at the same position do not start duplicates.
     */
    private boolean flag_loading=false;
    /**
     * The page counter sent as "offset", moving up by one for each next-page request.
     */
    private int offset=0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);

        adapter_moduLesslist=new Adapter_Masters_Syllabus(this,list_modules,R.layout.xml_listitem_module);
        LVitems.setAdapter(adapter_moduLesslist);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last item is visible. For example, with 50 items, 10 visible and
                // the first at 40, 40+10 equals 50. The totalItemCount check skips the empty list
                // before the first load.
                if((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                    if (flag_loading){
                        flag_loading=false;
                        offset++;
                        getModules();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent;
            // Maps flag_form to the next screen. Case 1 opens LessonList with 1, case 2 with 3
            // plus obj_exam, case 3 with 2 and case 5 with 4. Case 4 opens A_Create_Lessons with
            // 4, and case 6 opens LessonList with 5 plus obj_questionbank. Any other value ignores
            // the tap.
            switch (flag_form){
                case 1:
                    intent=new Intent(context, A_Intermediate_LessonList.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("flag_form",1);
                    startActivity(intent);
                    break;
                case 2:
                    intent=new Intent(context, A_Intermediate_LessonList.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_exam",obj_exam);
                    intent.putExtra("flag_form",3);
                    startActivity(intent);
                    break;
                case 3:
                    intent=new Intent(context, A_Intermediate_LessonList.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("flag_form",2);
                    startActivity(intent);
                    break;
                case 4:
                    intent=new Intent(context, A_Create_Lessons.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("flag_form",4);
                    startActivity(intent);
                    break;
                case 5:
                    intent=new Intent(context, A_Intermediate_LessonList.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("flag_form",4);
                    startActivity(intent);
                    break;
                case 6:
                    intent=new Intent(context, A_Intermediate_LessonList.class);
                    intent.putExtra("obj_module",list_modules.get(position));
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_questionbank",obj_questionbank);
                    intent.putExtra("flag_form",5);
                    startActivity(intent);
                    break;
            }
        });

        checkIntent();
    }

    //check Intent
    void checkIntent(){
        if (getIntent()!=null && getIntent().getExtras()!=null){
            Intent intent=getIntent();
            // Defaults to 0 when absent, so taps do nothing.
            flag_form=intent.getIntExtra("flag_form",0);
            obj_model=(Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject=(Model_SubInter) intent.getSerializableExtra("obj_subject");
            // Null when absent. It is forwarded only by case 6.
            obj_questionbank=(Model_Assignment_N_Exam) intent.getSerializableExtra("obj_questionbank");

            // Must run after flag_form is read, because it decides which extra models to load.
            specificIntent(intent);

            (Objects.requireNonNull(getSupportActionBar())).setTitle(obj_subject.name.toUpperCase());

            // The first page is fetched only when both models arrived.
            if (obj_model!=null && obj_subject!=null){
                getModules();
            }
        }
    }

    //Specific Intent details
    private void specificIntent(Intent intent){
        // Only flag_form 2 needs the exam model, which case 2 of the click listener forwards.
        if (flag_form==2) {
            //Exam
            obj_exam=(Model_Exam)intent.getSerializableExtra("obj_exam");
        }
    }

    //ServerSide
    //getModules
    private void getModules(){
        try {
            // Shown for every page, and hidden again on each response, error and setup exception.
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue==null)
                requestQueue= Volley.newRequestQueue(this);
            String url="https://school-portal.example/ERP_V_0.1/webservice/quiz.php";
            StringRequest stringRequest=new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.d("Response",response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject obj=new JSONObject(response);
                            JSONObject resultstatus=obj.getJSONObject("result_status");
                            String code=resultstatus.getString("code");
                            if (code.equals("1")){
                                JSONObject obj_details=obj.getJSONObject("result_details");
                                JSONArray obj_trans=obj_details.getJSONArray("transaction");
                                int length=obj_trans.length();
                                // Each transaction element becomes a Model_SubInter from id, name,
                                // desc and active. getString throws if any of these keys is
                                // missing.
                                for (int i=0;i<length;i++){
                                    JSONObject trans=obj_trans.getJSONObject(i);
                                    String id=trans.getString("id");
                                    String name=trans.getString("name");
                                    String desc=trans.getString("desc");
                                    String active=trans.getString("active");

                                    Model_SubInter obj_model=new Model_SubInter(id,name,desc,active);
                                    list_modules.add(obj_model);
                                }
                                // Only a page of exactly 50, matching load_limit, arms further
                                // paging. For example, 50 items allow another request, while 37
                                // mean the last page was reached.
                                flag_loading=length == 50;
                                if (adapter_moduLesslist!=null)
                                    adapter_moduLesslist.notifyDataSetChanged();
                            }else {
                                Toast.makeText(context, ""+resultstatus.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                // offset above 0 means a next-page request failed. Stepping back and re-arming
                // makes the next scroll to the bottom retry the same page. A failed first page
                // leaves paging off.
                if (offset>0){
                    offset--;
                    flag_loading=true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response",error.toString());
            }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> map=new HashMap<>();
                    map.put("formid","19");
                    map.put("instid",obj_model.id);
                    map.put("subjectid",obj_subject.id);
                    map.put("flag_active","1");
                    map.put("offset",String.valueOf(offset));
                    map.put("load_limit",String.valueOf(50));
                    map.put("flag_table","1");
                    map.put("keyy","YOUR_API_KEY");

                    return map;
                }
            };
            // Each attempt gets a 40-second timeout, with Volley's default retries and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending page requests from being processed after the activity
        // ends.
        if (requestQueue!=null)
            requestQueue.stop();
        super.onDestroy();
    }
}
