/*
 * Lists a student's fees at one institution. The fees are loaded in pages of 50 from a remote web
 * service and appended to list_items, the list the adapter displays. onCreate binds the views,
 * attaches the scroll and tap listeners and copies the launching intent's extras into fields. The
 * first load happens in onResume, which clears the list, resets paging and requests page 0, and it
 * does this again each time the screen returns to the foreground. Scrolling to the last row asks
 * for the next page only while flag_loading is set, and a failed later page rolls offset back so a
 * further scroll retries it.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Fee_Detail;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Payment;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_FeeList_Detailed extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Backs the adapter directly, so rows appended by the response handler or cleared in onResume
     * show up once notifyDataSetChanged runs, and a tap position indexes this same list.
     */
    final List<Model_Payment> list_items = new ArrayList<>();
    final Context context = this;
    Adapter_Fee_Detail adapter_master_fee;
    /**
     * Comes from the "flag_form" extra, 0 when absent. A value of 1 or 2 picks both the screen a
     * tap opens and the flag_fee_mode sent to the server; any other value makes taps do nothing
     * and leaves flag_fee_mode out of the request.
     */
    int flag_form;
    Model_Master obj_class;
    Model_Institution obj_model;
    Model_Student obj_user;
    /**
     * Set only when the last response filled a whole page or a later page failed. The scroll
     * listener clears it before each request, so it also keeps a second page request from being
     * sent while one is pending.
     */
    private boolean flag_loading = false;
    /**
     * Page index sent as "offset". It starts at 0 in onResume and goes up by one per page
     * requested, e.g. 0, 1, 2 for the first three pages.
     */
    private int offset = 0;
    boolean isClickOK = true;
    /**
     * Re-enables taps on the main thread once the one-second delay passes.
     */
    Handler clickTime = new Handler();
    /**
     * Created on the first getFeesDetail call, then stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Fees");

        adapter_master_fee = new Adapter_Fee_Detail(this, list_items);
        LVitems.setAdapter(adapter_master_fee);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. first 40, 10 visible, 50 total gives
                // 40 + 10 == 50. The zero check keeps an empty list from matching, since 0 + 0 ==
                // 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        // Cleared before the request so the many onScroll callbacks that arrive
                        // while it is pending cannot send the same page again.
                        flag_loading = false;
                        offset++;
                        getFeesDetail();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            // Ignore repeated taps within one second
            if (!isClickOK) {
                return;
            }
            isClickOK = false;
            clickTime.postDelayed(() -> {
                isClickOK = true;
            }, 1000);
            // Values other than 1 and 2 leave the intent null, so the tap has no effect.
            Intent as = null;
            switch (flag_form) {
                case 1:
                    as = new Intent(A_Intermediate_FeeList_Detailed.this, A_Payment.class);
                    as.putExtra("obj_user", obj_user);
                    break;
                case 2:
                    as = new Intent(A_Intermediate_FeeList_Detailed.this, A_Create_Fee_Collection.class);
                    as.putExtra("obj_user", obj_user);
                    break;
            }
            if (as != null) {
                as.putExtra("obj_model", obj_model);
                // position maps straight onto list_items because the adapter shows that same list
                // in order.
                as.putExtra("obj_fee", list_items.get(position));
                startActivity(as);
            }
        });
        // Runs before onResume, so obj_model is already set when onResume decides whether to load.
        checkIntent();
    }

    /**
     * Without extras the fields keep their defaults (flag_form 0, objects null), and onResume then
     * skips loading because obj_model is null.
     */
    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();

            flag_form = i.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_user = (Model_Student) i.getSerializableExtra("obj_user");
            obj_class = (Model_Master) i.getSerializableExtra("obj_class");
        }
    }

    /**
     * Sends one POST for the page at the current offset. On success the rows are appended and
     * flag_loading is updated; on failure the paging state is restored. The spinner shown here is
     * hidden on every exit path: response, error or setup exception.
     */
    private void getFeesDetail() {
        try {
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            String URL = "https://school-erp.example/ERP_V_0.1/webservice/quiz.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL,
                    jsonObject -> {

                        // Volley delivers this on the main thread, so the views and the list can
                        // be touched here directly.
                        Log.d("Response", jsonObject);
                        PBload.setVisibility(View.GONE);
                        try {

                            JSONObject json_resp = new JSONObject(jsonObject);
                            JSONObject resultStatus = json_resp.getJSONObject("result_status");
                            // Any code other than the string "1" adds nothing and shows the
                            // server's message instead.
                            if (resultStatus.getString("code").equals("1")) {
                                JSONObject resultDetails = json_resp.getJSONObject("result_details");
                                JSONArray transaction = resultDetails.getJSONArray("transaction");
                                int len = transaction.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject j = transaction.getJSONObject(i);
                                    // The money fields are turned into BigDecimal through
                                    // A__Functions.stringtoBigDecimal. flag_subscribe is then set
                                    // on the row just added, which is the last element.
                                    list_items.add(new Model_Payment(
                                            j.getString("id"),
                                            j.getString("name"),
                                            A__Functions.stringtoBigDecimal(j.getString("amount")),
                                            A__Functions.stringtoBigDecimal(j.getString("balance")),
                                            A__Functions.stringtoBigDecimal(j.getString("discount")),
                                            A__Functions.stringtoBigDecimal(j.getString("collected")),
                                            ""));
                                    list_items.get(list_items.size() - 1).flag_subscribe =
                                            j.getInt("flag_subscribe");
                                }
                                // A full page means more items may follow
                                if (len == 50) {
                                    flag_loading = true;
                                } else {
                                    flag_loading = false;
                                }
                                if (adapter_master_fee != null) {
                                    adapter_master_fee.notifyDataSetChanged();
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
                // For a later page, offset is stepped back and flag_loading is set, so the next
                // scroll to the bottom increments it again and re-requests that page. For example,
                // a failure at offset 2 leaves offset 1, and the retry sends 2. A failed first
                // page sets nothing, so only another onResume reloads it.
                PBload.setVisibility(View.GONE);
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(volleyError),
                        Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", volleyError.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "54");
                    params.put("keyy", "API_KEY_PLACEHOLDER");
                    params.put("instid", obj_model.id);
                    params.put("studentid", obj_user.id);
                    // A flag_form other than 1 or 2 sends no flag_fee_mode at all.
                    if (flag_form == 1) {
                        params.put("flag_fee_mode", String.valueOf(-1));
                    } else if (flag_form == 2) {
                        params.put("flag_fee_mode", String.valueOf(0));
                    }
                    params.put("flag_fee", String.valueOf(1));
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            // The tag lets onResume cancel this request with cancelAll(this) before it reloads, so
            // a late response cannot append to the freshly cleared list.
            jsonObjReq.setTag(this);
            // 40-second timeout with one retry.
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
            if (adapter_master_fee != null) {
                adapter_master_fee.notifyDataSetChanged();
            }
            flag_loading = false;
            offset = 0;
            getFeesDetail();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
