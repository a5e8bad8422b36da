/*
 * Shows an institution's students, or its teachers when flag_form is 7, as a list that grows 50
 * rows at a time and can be filtered by a typed name. Tapping a row opens a screen chosen by
 * flag_form. onCreate binds the views and wires the listeners in init_all, then checkIntent reads
 * the extras, builds the adapter and starts the first load. loadData sends every fetch to
 * get_userDMS for flag_form 2 or 6 and to get_user_byBatch otherwise. Both append parsed rows to
 * list_users and share offset, flag_loading and current_flag_key with the scroll listener that
 * requests the next page, and clearList resets that shared state before a new query.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Student;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Report_ByStudent_exam;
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

/**
 * Searchable, paged list of students or teachers of an institution; opens a detail screen depending on flag_form.
 */
public class A_Intermediate_Student extends AppCompatActivity {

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
     * Backing list shared with Adapter_Student. Responses append to it and the click handler
     * indexes it by tapped position, so it is emptied only through clearList.
     */
    final List<Model_Student> list_users = new ArrayList<>();
    final Context context = this;

    /**
     * True only after a page came back with exactly 50 rows, meaning more may follow. The scroll
     * listener clears it before fetching, so one bottom-reach sends one request, and the error
     * handlers set it again so the page can be retried.
     */
    private boolean flag_loading = false;
    /**
     * Page number sent to the server, not a row count: 0 asks for the first 50 rows, 1 for the
     * next 50, and so on.
     */
    private int offset = 0;
    /**
     * Search flag of the last loadData call. The scroll listener reuses it when fetching the next
     * page, so paging stays within the same search.
     */
    private String current_flag_key = "0";
    private RequestQueue queue;

    private Model_Training_Files obj_video;
    Model_LiveClass obj_liveclass;
    /**
     * Read from the intent with 0 as default. It picks the data source in loadData, the batch_mode
     * given to the adapter, the request parameters and the screen opened on a row tap.
     */
    int flag_form;
    Model_Institution obj_model;
    Adapter_Student adapter_student;
    /**
     * True for flag_form 2, 6 and 7 and false for every other value; handed to Adapter_Student
     * when the adapter is built.
     */
    boolean batch_mode;
    Model_Master  obj_batch, obj_fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list_search);
        ButterKnife.bind(this);
        // Created before checkIntent because checkIntent's first loadData adds a request to this
        // queue.
        queue = Volley.newRequestQueue(this);

        init_all();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatching when the screen is destroyed.
        queue.stop();
        super.onDestroy();
    }

    private void init_all() {

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, the list is not empty and the previous page
                // was full. Example: 50 rows loaded and 10 visible starting at row 40 gives 40 +
                // 10 == 50, so page offset 1 is requested, and flag_loading stays false until that
                // reply arrives.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && flag_loading) {
                    flag_loading = false;
                    offset = offset + 1;
                    loadData(current_flag_key);
                }
            }
        });

        // Each handled flag_form value opens its own screen with the tapped user. Values with no
        // branch here, such as 0 and 6, ignore taps.
        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            if (flag_form == 1) {
                Intent intent = new Intent(A_Intermediate_Student.this, A_Report_ByStudent_Exam.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_user", list_users.get(i));
                startActivity(intent);
            } else if (flag_form == 2) {
                // Taps do nothing when the file's transid is "2". Otherwise an exam report entry
                // is built from the file's id and title, with its other fields fixed to empty
                // strings and "0.00", and passed on with flag_form 3.
                if (!obj_video.transid.equals("2"))
                {
                    Model_Report_ByStudent_exam obj_exam = new Model_Report_ByStudent_exam(obj_video.id,obj_video.title,"","","0.00","");
                    Intent intent = new Intent(A_Intermediate_Student.this, A_Report_ByStudent_Detail.class);
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_exam", obj_exam);
                    intent.putExtra("obj_user", list_users.get(i));
                    intent.putExtra("flag_form", 3);
                    startActivity(intent);
                }

            } else if (flag_form == 3) {
                Intent intent = new Intent(A_Intermediate_Student.this, A_Create_Fee_Alloc.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_batch", obj_batch);
                intent.putExtra("obj_fee", obj_fee);
                intent.putExtra("obj_user", list_users.get(i));
                startActivity(intent);
            } else if (flag_form == 4) {
                Intent intent = new Intent(A_Intermediate_Student.this, A_Intermediate_FeeList_Detailed.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 2);
                intent.putExtra("obj_user", list_users.get(i));
                startActivity(intent);
            } else if (flag_form == 5) {
                Intent intent = new Intent(A_Intermediate_Student.this, A_Intermediate_FeeList_History.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 1);
                intent.putExtra("obj_user", list_users.get(i));
                startActivity(intent);
            }
            else if (flag_form == 7) {
                // Only institype "0" and "1" lead anywhere. Any other value makes the tap do
                // nothing.
                if (obj_model.institype.equals("0")) {
                    Intent intent = new Intent(A_Intermediate_Student.this, A_Intermediate_Tag_Batch_Head.class);
                    intent.putExtra("flag_form", 5);
                    intent.putExtra("obj_user", list_users.get(i));
                    intent.putExtra("obj_model", obj_model);
                    startActivity(intent);
                } else if (obj_model.institype.equals("1")) {
                    Intent intent = new Intent(A_Intermediate_Student.this, A_Intermediate_ClassList.class);
                    intent.putExtra("flag_form", 11);
                    intent.putExtra("obj_user", list_users.get(i));
                    intent.putExtra("obj_model", obj_model);
                    startActivity(intent);
                }
            }
        });

        IVclear.setOnClickListener(view -> {
            // Does nothing when the box is already empty. Otherwise it empties the box, drops the
            // current rows and reloads the whole list with search flag "0".
            if(!ETname.getText().toString().trim().equals(""))
            {
                ETname.setText("");
                clearList();
                loadData("0");
            }
        });
        IVsearch.setOnClickListener(view -> {
            // An empty box is ignored. A typed name restarts paging from offset 0 with search flag
            // "1", and getParams sends the name itself.
            if(!ETname.getText().toString().trim().equals(""))
            {
                A__Functions.hideKeyboard(A_Intermediate_Student.this);
                clearList();
                loadData("1");
            }
        });
    }

    /**
     * Resets paging before a new query. Cancelling every queued request first keeps an older
     * page's reply from appending rows to the emptied list. Clearing flag_loading stops scrolling
     * from fetching until the new first page shows that more rows exist.
     */
    private void clearList() {
        queue.cancelAll(request -> true);
        offset = 0;
        flag_loading = false;
        list_users.clear();
        if (adapter_student != null) {
            adapter_student.notifyDataSetChanged();
        }
    }

    /**
     * Records the search flag for later page fetches and then picks the request. flag_form 2 and 6
     * use get_userDMS, which reads obj_video or obj_liveclass; all other forms use
     * get_user_byBatch.
     */
    private void loadData(String flag_key) {
        current_flag_key = flag_key;
        if(flag_form==2||flag_form==6)
        {
            get_userDMS(flag_key);
        }else
        {
            get_user_byBatch(flag_key);
        }
    }

    private void checkIntent() {

        // With no extras nothing loads and adapter_student stays null, which is why the response
        // handlers check it before notifying.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            if (flag_form == 2) {
                obj_video = (Model_Training_Files) intent.getSerializableExtra("obj_video");
                Objects.requireNonNull(getSupportActionBar()).setTitle(obj_video.title.toUpperCase());
                batch_mode = true;

            }
            else if(flag_form==6)
            {
                    obj_liveclass = (Model_LiveClass) intent.getSerializableExtra("obj_liveclass");
                    Objects.requireNonNull(getSupportActionBar()).setTitle(obj_liveclass.topic.toUpperCase());
                    batch_mode = true;
            }
            else if(flag_form==7)
            {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Teachers");
                ETname.setHint("Search Teacher Name");
                batch_mode = true;
            } else
            {
                // Every form other than 2, 6 and 7, including the default 0, ends here.
                // get_user_byBatch later reads obj_batch.id for these forms.
                batch_mode = false;
                obj_batch = (Model_Master) intent.getSerializableExtra("obj_batch");
                obj_fee = (Model_Master) intent.getSerializableExtra("obj_fee");
            }
            // The adapter wraps list_users itself, so rows appended later appear after
            // notifyDataSetChanged without the adapter being replaced.
            adapter_student = new Adapter_Student(A_Intermediate_Student.this, list_users, batch_mode);
            LVitems.setAdapter(adapter_student);
            loadData("0");
        }
    }

    /**
     * Fetches one page of users linked to the training file (flag_form 2) or the live class
     * (flag_form 6) and appends them. The third Model_Student value comes from the reply's batch
     * field.
     */
    private void get_userDMS(String flag_key) {
        try {
            PBload.setVisibility(View.VISIBLE);
            StringRequest sr = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/service.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject result_status = mainObject.getJSONObject("result_status");
                    if (result_status.getString("code").equals("1")) {
                        JSONObject main_Object = mainObject.getJSONObject("result_details");
                        JSONArray array = main_Object.getJSONArray("transaction");
                        int dataSize = array.length();
                        for (int i = 0; i < dataSize; i++) {

                            JSONObject object_item = array.getJSONObject(i);
                            list_users.add(new Model_Student(object_item.getString("id"),
                                    object_item.getString("name"),object_item.getString("batch"), A__Functions.get_urlImage(object_item.getString("url")) ,object_item.getString("file_time")));

                        }
                        // A full page of 50 re-enables scrolling for the next one, and fewer rows
                        // means the end was reached. A failure status or a JSONException leaves
                        // flag_loading false, so paging stops there.
                        flag_loading = dataSize == 50;
                        if (adapter_student != null) {
                            adapter_student.notifyDataSetChanged();
                        }


                    } else {
                        Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page undoes its offset step and sets flag_loading again, so the
                // next scroll to the bottom asks for the same page. A failed first page is not
                // retried by scrolling.
                if (offset > 0) {
                    offset = offset - 1;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            } ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "49");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    if (flag_form == 2) {
                        params.put("dmsID", obj_video.id);
                        params.put("transid", "2");
                    }
                    else if(flag_form==6 ) {
                        params.put("dmsID", obj_liveclass.id);
                        params.put("transid", "3");
                    }

                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_search", flag_key);
                    params.put("name", ETname.getText().toString().trim());
                    return params;
                }
            };
            // Each attempt waits 40 seconds, with Volley's default retry count and backoff
            // multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            // Hides the progress bar and shows any exception raised while the request is created
            // or queued.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Follows the same page-and-append flow as get_userDMS but uses form 30, and the third
     * Model_Student value comes from the reply's phone field.
     */
    private void get_user_byBatch(String flag_key) {
        try {
            PBload.setVisibility(View.VISIBLE);
            StringRequest sr = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/service.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject result_status = mainObject.getJSONObject("result_status");
                    if (result_status.getString("code").equals("1")) {
                        JSONObject main_Object = mainObject.getJSONObject("result_details");
                        JSONArray array = main_Object.getJSONArray("transaction");
                        int dataSize = array.length();
                        for (int i = 0; i < dataSize; i++) {

                            JSONObject object_item = array.getJSONObject(i);
                            list_users.add(new Model_Student(object_item.getString("id"),
                                    object_item.getString("name"),object_item.getString("phone"),
                                    A__Functions.get_urlImage(object_item.getString("url")) ,object_item.getString("file_time")));

                        }
                        flag_loading = dataSize == 50;
                        if (adapter_student != null) {
                            adapter_student.notifyDataSetChanged();
                        }


                    } else {
                        Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                if (offset > 0) {
                    offset = offset - 1;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            } ) {

                @Override
                protected Map<String, String> getParams() {
                    // Builds the form-30 body. userType "2" is sent for flag_form 7 with no batch.
                    // Every other form sends "3" plus obj_batch.id, so those forms need obj_batch
                    // in their intent.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "30");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    // The 50 here matches the full-page test in the response handler, so the two
                    // must change together.
                    params.put("load_limit", String.valueOf(50));
                    // 2 for teacher
                    if(flag_form==7) { params.put("userType","2"); }
                    else{ params.put("userType", "3");params.put("batchid", obj_batch.id);}

                    params.put("flag_search", flag_key);
                    params.put("name", ETname.getText().toString().trim());
                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

}
