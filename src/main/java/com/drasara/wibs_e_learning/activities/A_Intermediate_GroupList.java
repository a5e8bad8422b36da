/*
 * Lists the active groups of an institution in pages of 50, fetched by POST from a web service
 * into a list that the adapter displays. onCreate sets the title, adapter and list handlers, then
 * reads the session and the launch intent; the institution in the intent triggers the first load.
 * Scrolling to the end requests the next offset while flag_loading allows it, and restorePaging
 * rolls the offset back when a request fails. In mode 1, tapping a group opens the master editor
 * for it.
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

public class A_Intermediate_GroupList extends AppCompatActivity {
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    Adapter_Master_division adapter_masterDivision;
    /**
     * Shared with the adapter; each page's rows are appended and the list is never cleared, so
     * every page extends it.
     */
    final List<Model_Master> list_items = new ArrayList<>();
    final Context context = this;
    Model_Institution obj_model;
    /**
     * Read from the intent, with 0 when absent; only mode 1 makes rows clickable.
     */
    int flag_form;


    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";
    SessionManager sessionManager;

    /**
     * Set from the size of the last page and cleared by the scroll handler before each further
     * request, so one bottom hit sends one request.
     */
    private boolean flag_loading = false;
    private int offset = 0;
    /**
     * Created on the first load, reused by later pages, and stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Groups");
        adapter_masterDivision = new Adapter_Master_division(this, list_items);
        // The adapter is attached before any load, so the list shows empty until the first page
        // arrives.
        LVitems.setAdapter(adapter_masterDivision);

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row becomes visible and more pages may exist; the zero
                // check keeps an empty list from firing it.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0)
                        && flag_loading) {
                    flag_loading = false;
                    offset++;
                    getBatches();
                }

            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = null;
            if (flag_form == 1) {
                intent = new Intent(this, A_Create_Master.class);
                // The mode is passed to the editor as the text "4", not as an int.
                intent.putExtra("flag_form", "4");
            }
            if (intent != null) {
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_group", list_items.get(position));
                startActivity(intent);
            }
        });

        // The session is read before checkIntent starts the first request.
        getSession();
        checkIntent();
    }

    void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            if (obj_model != null) {
                // onCreate already runs on the main thread, where runOnUiThread executes the
                // action at once, so the first request is queued before onCreate returns.
                A_Intermediate_GroupList.this.runOnUiThread(() -> {
                    getBatches();
                });
            }
        }
    }


    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");

    }

    @Override
    protected void onDestroy() {
        // Stops and drops the queue, so queued requests are not dispatched after the screen is
        // destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Reverses a failed page: offset 2 becomes 1 and paging is rearmed, so the next bottom hit
     * steps back to 2 and retries. At offset 0 nothing changes, and scrolling does not retry the
     * first page.
     */
    private void restorePaging() {
        if (offset > 0) {
            offset--;
            flag_loading = true;
        }
    }

    private void getBatches() {
        try {
            PBload.setVisibility(View.VISIBLE);

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            RequestQueue queue = requestQueue;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_status = obj.getJSONObject("result_status");
                            if (obj_status.getString("code").equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("result_details");
                                JSONArray arr_transaction = obj_details.getJSONArray("transaction");
                                int len_array = arr_transaction.length();
                                for (int i = 0; i < len_array; i++) {
                                    JSONObject obj_leave = arr_transaction.getJSONObject(i);
                                    list_items.add(
                                            new Model_Master(obj_leave.getString("id"),
                                                    obj_leave.getString("code"),
                                                    obj_leave.getString("name"),
                                                    obj_leave.getString("active")));
                                }
                                // A full page of 50 rows keeps paging on; any shorter page,
                                // including an empty one, ends it.
                                flag_loading = (len_array == 50);
                                if (adapter_masterDivision != null)
                                    adapter_masterDivision.notifyDataSetChanged();

                            } else {
                                // Any non-success code shows the server message, even when earlier
                                // pages are already listed.
                                Toast.makeText(context, obj_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Only network errors go through restorePaging; the parse-error branch
                        // above leaves offset and flag_loading as they are.
                        restorePaging();
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Fixed form and table values, plus the current offset and a limit of 50 that
                    // matches the full-page check in the response handler.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "10");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_table", String.valueOf(3));
                    params.put("flag_active", String.valueOf(1));
                    return params;
                }
            };

            // Allows 40 seconds per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
