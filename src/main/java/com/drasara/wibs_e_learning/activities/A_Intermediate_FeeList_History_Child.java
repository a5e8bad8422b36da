/*
 * Shows the individual payment entries recorded against one fee for a student at an institution.
 * The entries are loaded in pages of 50 from the remote web service into list_items. checkIntent
 * reads the fee, institution and student from the launching intent, titles the screen with the
 * fee's name in upper case and creates the adapter, which also receives flag_form. onResume clears
 * the list, resets paging and requests page 0 each time the screen comes forward, and scrolling to
 * the last row fetches the next page while flag_loading is set. The list has no tap handling.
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
import com.drasara.wibs_e_learning.adapters.Adapter_History_Payment_Child;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Payment;
import com.drasara.wibs_e_learning.models.Model_Payment_Child;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_FeeList_History_Child extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Shared with the adapter created in checkIntent; responses append to it and onResume empties
     * it.
     */
    final List<Model_Payment_Child> list_items = new ArrayList<>();
    final Context context = this;
    Adapter_History_Payment_Child adapter_history_payment;
    int flag_form;
    Model_Master obj_class;
    /**
     * The fee chosen on the previous screen. Its name sets the title and its id is sent as
     * "feeid".
     */
    Model_Payment obj_fee;
    Model_Institution obj_model;
    Model_Student obj_user;
    /**
     * Set by a full page of 50 or by a failed later page. The scroll listener clears it before
     * requesting, so only one page request is sent per reach of the bottom.
     */
    private boolean flag_loading = false;
    private int offset = 0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Matches when the last row is visible, e.g. 40 + 10 == 50. The totalItemCount
                // check keeps an empty list from matching.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset++;
                        getFeesDetail();
                    }
                }
            }
        });
        // The adapter is set up inside checkIntent, so without extras the list gets no adapter,
        // and onResume sends nothing because obj_model stays null.
        checkIntent();
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();

            flag_form = i.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_user = (Model_Student) i.getSerializableExtra("obj_user");
            obj_fee = (Model_Payment) i.getSerializableExtra("obj_fee");
            obj_class = (Model_Master) i.getSerializableExtra("obj_class");

            Objects.requireNonNull(getSupportActionBar()).setTitle(obj_fee.name_fee.
                    toUpperCase());

            // Created here rather than in onCreate, so it exists only when the intent carries
            // extras.
            adapter_history_payment = new Adapter_History_Payment_Child(this, list_items, flag_form);
            LVitems.setAdapter(adapter_history_payment);
        }
    }

    /**
     * Posts the request for the current offset. The success listener appends rows and sets
     * flag_loading, the error listener rolls paging back, and the spinner is hidden on each path.
     */
    private void getFeesDetail() {
        try {
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            String URL = "https://school-erp.example/ERP_V_0.1/webservice/quiz.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL,
                    jsonObject -> {

                        Log.d("Response", jsonObject);
                        PBload.setVisibility(View.GONE);
                        try {

                            JSONObject json_resp = new JSONObject(jsonObject);
                            JSONObject resultStatus = json_resp.getJSONObject("result_status");
                            // Success is the string code "1"; anything else shows the server's
                            // message and adds no rows.
                            if (resultStatus.getString("code").equals("1")) {
                                JSONObject resultDetails = json_resp.getJSONObject("result_details");
                                JSONArray transaction = resultDetails.getJSONArray("transaction");
                                int len = transaction.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject j = transaction.getJSONObject(i);
                                    // Unlike the fee rows, these fields are kept as strings. trans
                                    // is then taken from the integer "transid" and set on the row
                                    // just appended.
                                    list_items.add(new Model_Payment_Child(
                                            j.getString("id"),
                                            j.getString("name"),
                                            j.getString("amount"),
                                            j.getString("narration"),
                                            j.getString("date"),
                                            j.getString("mode")));
                                    list_items.get(list_items.size() - 1).trans =
                                            j.getInt("transid");
                                }
                                // A full page means more items may follow
                                if (len == 50) {
                                    flag_loading = true;
                                } else {
                                    flag_loading = false;
                                }
                                if (adapter_history_payment != null) {
                                    adapter_history_payment.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, "" +
                                        resultStatus.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,
                                    "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, volleyError -> {
                PBload.setVisibility(View.GONE);
                // Example: a failure at offset 1 gives offset 0 and flag_loading true, so the next
                // scroll requests page 1 again. A failed first page is retried only by the next
                // onResume.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..",
                        Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", volleyError.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "57");
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    params.put("instid", obj_model.id);
                    params.put("studentid", obj_user.id);
                    params.put("feeid", obj_fee.id_fee);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            // onResume and onDestroy cancel pending requests by this tag.
            jsonObjReq.setTag(this);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context,
                    "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (obj_model != null) {
            if (requestQueue != null) {
                requestQueue.cancelAll(this);
            }
            list_items.clear();
            if (adapter_history_payment != null) {
                adapter_history_payment.notifyDataSetChanged();
            }
            flag_loading = false;
            offset = 0;
            getFeesDetail();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
