/*
 * Lists an institution's active batches, fetched by POST in pages of 50 and appended to one list
 * as the user scrolls. With flag_form 3 it acts as a picker that returns the tapped batch's name
 * and id to the calling activity. Other flag_form values open a next screen for the tapped batch,
 * passing along the institution and, for some forms, obj_fee. When the institution's institype is
 * "1" and obj_class was supplied, the request is narrowed to that class.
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
import com.drasara.wibs_e_learning.adapters.Adapter_Master_division;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Intent flag_form
3: returns the picked batch to the caller
other values open the next screen for the picked batch
 */


public class A_Intermediate_BatchList extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    Adapter_Master_division adapter_masterDivision;
    final List<Model_Master> list_items = new ArrayList<>();
    int flag_form;
    Model_Institution obj_model;

    SessionManager sessionManager;
    String session_userid = "";
    final Context context = this;
    /**
     * Set only after a page of exactly 50 rows; the scroll listener clears it before each further
     * page is requested.
     */
    private boolean flag_loading = false;
    private int offset = 0;
    /**
     * Both are optional intent extras and may be null. obj_fee is only passed on by forms 4 and 7;
     * obj_class only filters the request.
     */
    Model_Master obj_fee;
    Model_Master obj_class;
    private RequestQueue requestQueue;


    @Override
    public void onBackPressed() {
        // In picker mode the caller receives RESULT_CANCELED with an empty Intent when the user
        // backs out.
        if (flag_form == 3) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Batches");
        adapter_masterDivision = new Adapter_Master_division(this, list_items);
        LVitems.setAdapter(adapter_masterDivision);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView abslistView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Same bottom-of-list test as the assignment list: for example, 40 + 12 visible
                // against 52 total fires. flag_loading is cleared first so repeated scroll events
                // send only one request.
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0) && flag_loading) {
                    flag_loading = false;
                    ++offset;
                    getBatches();
                }
            }
        });


        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            // Picker mode returns the tapped batch's name and id as extras and closes the screen.
            if (flag_form == 3) {
                Intent in = new Intent();
                in.putExtra("name", list_items.get(i).name);
                in.putExtra("id", list_items.get(i).id);
                setResult(RESULT_OK, in);
                finish();
            } else {
                Intent intent = null;
                // Forms 1, 5 and 6 open the student screen with flag_form 1, 4 and 5. Form 4 opens
                // it with flag_form 3 and obj_fee, and form 7 opens fee allocation with obj_fee.
                // Any other value leaves intent null, so nothing starts.
                switch (flag_form) {
                    case 1:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Intermediate_Student.class);
                        intent.putExtra("flag_form", 1);
                        break;
                    case 2:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Create_User_Multi.class);
                        intent.putExtra("flag_form", "3");
                        break;

                    case 4:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Intermediate_Student.class);
                        intent.putExtra("flag_form", 3);
                        intent.putExtra("obj_fee", obj_fee);
                        break;
                    case 5:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Intermediate_Student.class);
                        intent.putExtra("flag_form", 4);
                        break;
                    case 6:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Intermediate_Student.class);
                        intent.putExtra("flag_form", 5);
                        break;
                    case 7:
                        intent = new Intent(A_Intermediate_BatchList.this, A_Create_Fee_Alloc_Multi_Fhead.class);
                        intent.putExtra("obj_fee", obj_fee);
                        break;
                }
                if (intent != null) {
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("obj_batch", list_items.get(i));
                    startActivity(intent);
                }
            }
        });

        getSession();
        checkIntent();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_fee = (Model_Master) intent.getSerializableExtra("obj_fee");
            obj_class = (Model_Master) intent.getSerializableExtra("obj_class");

            // Loads for every flag_form once the institution is present. There is no reload on
            // resume, so the list persists until the activity is recreated.
            if (obj_model != null) {
                getBatches();
            }
        }
    }

    private void getBatches() {
        try {
            PBload.setVisibility(View.VISIBLE);

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }

            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonSubObject = jsonObject.getJSONObject("result_status");
                            String code = jsonSubObject.getString("code");
                            if (code.equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONObject("result_details").getJSONArray("transaction");
                                int leng_jsonArray = jsonArray.length();
                                Model_Master model_master;
                                // Rows are appended after the ones already loaded; unlike the
                                // assignment list there are no heading rows to rebuild.
                                for (int i = 0; i < leng_jsonArray; ++i) {
                                    JSONObject transactionObject = jsonArray.getJSONObject(i);

                                    model_master = new Model_Master(
                                            transactionObject.getString("id"),
                                            transactionObject.getString("code"),
                                            transactionObject.getString("name"),
                                            transactionObject.getString("active")
                                    );

                                    list_items.add(model_master);
                                }

                                // Exactly 50 rows means another page may exist. A short page ends
                                // paging.
                                if (leng_jsonArray == 50) {
                                    flag_loading = true;
                                } else {
                                    flag_loading = false;
                                }

                                if (adapter_masterDivision != null) {
                                    adapter_masterDivision.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(context, jsonSubObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page rolls offset back and rearms flag_loading, so the next
                // scroll retries it. A failed first load stays empty. The toast text comes from
                // A__Functions.getError_volley.
                if (offset > 0) {
                    --offset;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "97");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userID", session_userid);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_table", "5");//batch
                    params.put("flag_active", "1");
                    if (obj_model.institype.equals("1")) {
                        if (obj_class != null) {
                            params.put("classid", obj_class.id);
                        }
                    }

                    return params;
                }
            };

            // Same policy as the assignment list. No tag is set here, and onDestroy stops the
            // whole queue instead of cancelling by tag.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(request);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
