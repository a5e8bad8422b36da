/*
 * Creates or updates one master record for an institution and pages through the existing records
 * shown below the form. The flag_form extra, "3", "4" or "5", sets the group, class or batch
 * labels. onCreate runs checkIntent, which labels the form and starts getMasters, and then init,
 * which attaches the adapter. The response arrives later on the main thread, so the adapter is in
 * place before rows are added. Tapping a row loads it into the form and sets lid. validate gates
 * createBatch, whose success hands the result and the current intent to
 * A__Functions.alertNreload_withFlag. Reaching the end of the list asks for the next page of 50
 * while flag_loading is set.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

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

public class A_Create_Master extends AppCompatActivity {

    Context context = this;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETcode)
    EditText ETcode;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.LVbatch)
    ListView LVbatch;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.TVcode)
    TextView TVcode;
    @BindView(R.id.TVname)
    TextView TVname;


    Adapter_Master_division adapter_masterDivision;
    ProgressDialog dialog;
    Model_Institution obj_model;
    /**
     * obj_batch is the row last tapped. obj_class comes from the intent only for flag_form "5" and
     * obj_group only for "4"; their ids are sent as classid and groupid.
     */
    Model_Master obj_batch, obj_class,obj_group;
    SessionManager sessionManager;
    List<Model_Master> list_batch = new ArrayList<>();
    /**
     * Set by select_update from the tapped row and sent as lid. createBatch also uses it to choose
     * between the Saved and Updated message.
     */
    int lid = 0;

    /**
     * These four are filled by getSession; of them, only session_userid is sent with a request.
     */
    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";
    /**
     * Only "3", "4" and "5" change the labels. Any other value keeps the layout's labels, leaves
     * the title empty and sends neither classid nor groupid.
     */
    private String flag_form;
    /**
     * True only when the last page came back full, which lets the scroll listener ask for the next
     * page.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages requested, stepping by 1 per page rather than by the 50-row page size.
     */
    private int offset = 0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        ButterKnife.bind(this);
        // checkIntent runs before init, but getMasters only queues a request, so the adapter is
        // attached before the response adds rows.
        checkIntent();
        init();
        dialog = new ProgressDialog(this);
        // Must run before any Save click, because createBatch sends session_userid.
        getSession();

        BTNsave.setOnClickListener(v -> validate());

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void init() {
        // Both stay hidden until the first page returns at least one row.
        TVlist.setVisibility(View.GONE);
        LVbatch.setVisibility(View.GONE);
        adapter_masterDivision = new Adapter_Master_division(this, list_batch);
        LVbatch.setAdapter(adapter_masterDivision);
        LVbatch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0)) {
                    // The flag is cleared before the request, so repeated onScroll calls while
                    // still at the end do not queue duplicate pages.
                    if (flag_loading) {
                        flag_loading = false;
                        offset = offset + 1;
                        getMasters();
                    }
                }
            }
        });
        LVbatch.setOnItemClickListener((adapterView, view, position, l) -> select_update(position));

    }

    private void checkIntent() {
        String title = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form = intent.getStringExtra("flag_form");
            if (flag_form.equals("3")) {
                TVcode.setText("Group Code");
                TVname.setText("Group Name");
                TVlist.setText("GROUP LIST");
                title = "Create Group";
            } else if (flag_form.equals("5")) {

                TVcode.setText("Batch Code");
                TVname.setText("Batch Name");
                TVlist.setText("BATCH LIST");
                obj_class = (Model_Master) intent.getSerializableExtra("obj_class");
                title = "Create Batch";
            } else if(flag_form.equals("4")){
                TVcode.setText("Class Code");
                TVname.setText("Class Name");
                TVlist.setText("CLASS LIST");
                obj_group = (Model_Master) intent.getSerializableExtra("obj_group");
                title = "Create Class";
            }

            // The title stays empty when flag_form matches none of the three values.
            Objects.requireNonNull(getSupportActionBar()).setTitle(title);
            getMasters();
        }
    }

    private void select_update(int position) {


        obj_batch = list_batch.get(position);
        lid = Integer.parseInt(obj_batch.id);
        // An active value of "0" turns the switch off; any other value turns it on.
        if (obj_batch.active.equals("0")) {
            SWactive.setChecked(false);
        } else {
            SWactive.setChecked(true);
        }
        ETcode.setText(obj_batch.code);
        ETname.setText(obj_batch.name);
        // The button label stays UPDATE and lid keeps the row's id until the activity is reloaded.
        BTNsave.setText("UPDATE");
    }


    /**
     * createBatch runs only when both trimmed fields are non-empty. Otherwise the first empty
     * field gets the error, name before code. Example: name "  " and code "A1" sends nothing and
     * marks ETname.
     */
    private void validate() {

        if (!ETname.getText().toString().trim().equals("") &&
                !ETcode.getText().toString().trim().equals("")) {

            createBatch();
        }

        if (ETname.getText().toString().trim().equals("")) {
            ETname.setError("Type Name");
            ETname.requestFocus();
        } else if (ETcode.getText().toString().trim().equals("")) {
            ETcode.setError("Type Code");
            ETcode.requestFocus();
        }
    }

    private void createBatch() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = getQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://elearn-api.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject status = jsonObject.getJSONObject("result_status");
                            if (status.getString("code").equals("1")) {
                                JSONObject details = jsonObject.getJSONObject("request_details");
                                String respond = details.getString("request_id");
                                if (A__Functions.isInteger(respond)) {
                                    // lid is read when the response arrives; with the default 0
                                    // this shows Saved.
                                    String msg = lid == 0? "Saved" : "Updated";
                                    A__Functions.alertNreload_withFlag(this,1,getIntent(),msg);
                                } else {
                                    A__Functions.alert(this,1,details.getString("request_id"));
                                }
                            } else {
                                A__Functions.alert(this,2,status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String message = A__Functions.getError_volley(error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The switch state is read when Volley builds the body, not when Save was
                    // pressed.
                    String flag_active = "0";

                    if (SWactive.isChecked()) {
                        flag_active = "1";
                    }
                    params.put("formid", "9");
                    params.put("instid", obj_model.id);
                    params.put("code", A__Functions.replaceString(ETcode.getText().toString().trim()));
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("userid", session_userid);
                    params.put("lid", String.valueOf(lid)); //0=save, otherwise id to update
                    params.put("active", flag_active);
                    params.put("flag_table", flag_form);
                    // classid is sent only for "5" and groupid only for "4"; "3" sends neither.
                    if (flag_form.equals("5")){
                        params.put("classid", obj_class.id);
                    }else if (flag_form.equals("4")){
                        params.put("groupid", obj_group.id);
                    }
                    params.put("active", flag_active);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // 40-second timeout with one retry; a multiplier of 1.0 gives the retry an 80000 ms
            // timeout.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(sr);

        } catch (final Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void getSession() {
        // Session class instance
        sessionManager = new SessionManager(getApplicationContext());

        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void getMasters() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://elearn-api.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject status = jsonObject.getJSONObject("result_status");
                            if (status.getString("code").equals("1")) {
                                JSONObject details = jsonObject.getJSONObject("result_details");
                                JSONArray transaction = details.getJSONArray("transaction");
                                int count = transaction.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject obj = transaction.getJSONObject(i);
                                    // Each element becomes a Model_Master built from id, code,
                                    // name and active. A missing key throws, stopping the loop,
                                    // and the catch shows the error.
                                    Model_Master obj_item = new Model_Master(obj.getString("id"), obj.getString("code"), obj.getString("name"), obj.getString("active"));
                                    list_batch.add(obj_item);
                                }
                                // This must match the load_limit of 50 sent below. A page of 50
                                // rows sets the flag, so the end of the list fetches offset+1. A
                                // page of 37 clears it, and paging stops.
                                flag_loading = count == 50;
                                if (adapter_masterDivision != null) {
                                    adapter_masterDivision.notifyDataSetChanged();
                                }
                                // Only the first page reveals the list; later pages add to a list
                                // that is already visible.
                                if (list_batch.size() > 0 && offset == 0) {
                                    TVlist.setVisibility(View.VISIBLE);
                                    LVbatch.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Rolls a failed later page back so the next end-of-list scroll asks for
                        // it again. Example: page 2 fails, offset returns to 1 and the flag is
                        // set. On page 0 nothing is rolled back and the flag stays false.
                        if (offset > 0) {
                            offset = offset - 1;
                            flag_loading = true;
                        }

                        String message = A__Functions.getError_volley(error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "10");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    // Must stay 50 to match the count == 50 check in the response handler.
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_active", "0");
                    params.put("flag_table", flag_form);
                    if (flag_form.equals("5")){
                        params.put("classid", obj_class.id);
                    }else if (flag_form.equals("4")){
                        params.put("groupid", obj_group.id);
                        // Sent only together with groupid, when flag_form is "4".
                        params.put("flag_form", "0");
                    }
                    return params;
                }
            };

            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(sr);

        } catch (final Exception e) {
            PBload.setVisibility(View.GONE);

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
