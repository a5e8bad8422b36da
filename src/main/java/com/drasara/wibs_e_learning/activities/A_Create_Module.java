/*
 * Lets a user create or edit the modules of one subject of an institution, and lists that
 * subject's existing modules below the form; the institution and subject arrive as intent extras.
 * On start it reads the session and binds views. If extras are present, it pages modules from the
 * quiz web service, 50 at a time, into list_modules, and asks for the next page when the list is
 * scrolled to its end. Tapping a row copies that module into the form and sets lid, so the next
 * save updates that module instead of creating a new one. Both requests share one lazily made
 * Volley queue, which is stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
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

public class A_Create_Module extends AppCompatActivity {
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.LVmodule)
    ListView LVmodule;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVlist)
    TextView TVlist;

    Context context = this;
    Activity activity = this;
    ProgressDialog dialog;
    SessionManager sessionManager;
    Adapter_Masters_Syllabus adapter_mastersSyllabus;
    /**
     * Backing list shared with the adapter; getModules only ever appends to it, so rows pile up
     * across pages and the adapter must be notified after each append.
     */
    List<Model_SubInter> list_modules = new ArrayList<>();
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    Model_Institution obj_model;
    Model_SubInter obj_module, obj_subject;
    /**
     * Id of the module being edited, or 0 for a new one; it is sent as lid on save and decides
     * between the Saved and Updated messages.
     */
    int lid = 0;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_module);
        // Binding must follow setContentView, because it looks up the annotated views in the
        // layout just inflated.
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Create Module");

        getSession();
        dialog = new ProgressDialog(activity);

        // init runs before checkIntent because the first page's response uses the adapter and the
        // list views that init sets up.
        init();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers; nulling it makes getQueue build a fresh queue
        // if one is needed again.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates one queue on the application context, so saves and page loads share it
     * instead of each building their own.
     */
    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        return queue;
    }

    private void init() {
        // The heading and list stay hidden until the first page comes back with at least one row.
        TVlist.setVisibility(View.GONE);
        LVmodule.setVisibility(View.GONE);
        adapter_mastersSyllabus = new Adapter_Masters_Syllabus(A_Create_Module.this, list_modules, R.layout.xml_listitem_module);
        LVmodule.setAdapter(adapter_mastersSyllabus);

        BTNsave.setOnClickListener(v -> {

            // Only the name is required, and trimming means whitespace-only input counts as empty;
            // the description may be blank.
            if (!ETname.getText().toString().trim().equals("")) {
                saveModule();
            } else {
                ETname.setError("Subject is empty");
                ETname.requestFocus();
            }
        });

        // Load more data
        LVmodule.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs when the last row is on screen, e.g. firstVisibleItem 42 plus 8 visible
                // equals a total of 50, which moves offset from 0 to 1. The zero-total check keeps
                // an empty list from triggering a load, and clearing flag_loading before the
                // request stops repeated scroll callbacks from sending the same page twice.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    if (totalItemCount != 0) {
                        if (flag_loading) {
                            flag_loading = false;
                            offset++;
                            getModules();
                        }
                    }
                }
            }
        });

        LVmodule.setOnItemClickListener((parent, view, position, id) -> select_update(position));
    }

    /**
     * Puts the form into edit mode for the tapped row; position indexes list_modules directly
     * because the adapter shows that same list.
     */
    private void select_update(int position) {
        obj_module = list_modules.get(position);

        lid = Integer.parseInt(obj_module.id);
        ETdesc.setText(obj_module.desc);
        ETname.setText(obj_module.name);

        // An active value of "0" clears the switch; any other value checks it.
        if (obj_module.active.equals("0")) {
            SWactive.setChecked(false);
        } else {
            SWactive.setChecked(true);
        }

        BTNsave.setText("UPDATE");
    }

    /**
     * checkLogin runs before the details are read; of these values, only userid is later sent,
     * with each save.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // check for user login
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /**
     * Loads modules only when extras exist; both requests read obj_model.id and obj_subject.id in
     * getParams, so they depend on these extras.
     */
    void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");

            getModules();
        }
    }

    /**
     * Posts the form as formid 20. The dialog cannot be cancelled, which blocks edits and a second
     * submit while the request is pending; the success callback, the error callback and the catch
     * each dismiss it.
     */
    void saveModule() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue requestQueue = getQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_resultStatus = jsonObject.getJSONObject("result_status");
                            // Only code "1" counts as success; any other code shows the server's
                            // message.
                            if (jsonObject_resultStatus.getString("code").equals("1")) {
                                //Success..
                                JSONObject jsonObject_requestDetails = jsonObject.getJSONObject("request_details");
                                // A numeric request_id means the save went through; any other
                                // value is shown as the error text.
                                if (A__Functions.isInteger(jsonObject_requestDetails.getString("request_id"))) {
                                    // lid 0 means a new module was created ("Saved"); a lid taken
                                    // from a tapped row means an edit ("Updated").
                                    String saveText = lid == 0 ? "Saved" : "Updated";
                                    //Alert and reload on ok..
                                    A__Functions.alertNreload_withFlag(activity, 1, getIntent(), saveText);
                                } else {
                                    //Error Message
                                    A__Functions.alert(activity, 1, jsonObject_requestDetails.getString("request_id"));
                                }
                            } else {
                                //Error Message
                                A__Functions.alert(activity, 2, jsonObject_resultStatus.getString("message"));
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
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it builds the body, so the switch and text
                    // fields are read at send time, not at click time.
                    String active_flag = SWactive.isChecked() ? "1" : "0";

                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "20");
                    params.put("instid", obj_model.id);
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    params.put("userid", session_userid);
                    // 0 asks for a new module; otherwise it is the id of the row chosen in
                    // select_update.
                    params.put("lid", String.valueOf(lid));
                    params.put("subjectid", obj_subject.id);
                    params.put("flag_table","1");
                    params.put("active", active_flag);

                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // 40 s timeout, one retry, and backoff multiplier 1, so the retry's timeout grows by
            // 40000 × 1 to 80 s.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
            requestQueue.add(request);

        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------LOAD MORE DATA------------------------------------------------//

    private boolean flag_loading = false;
    /**
     * Page size; a page of exactly 50 rows is taken to mean more rows may follow.
     */
    private static final int load_limit = 50;
    /**
     * Page counter sent as offset; it is raised before each further page and rolled back if that
     * page fails.
     */
    private int offset = 0;
    /**
     * Fetches one page (formid 19) for the current offset and appends its rows; the progress bar
     * is shown for the request and hidden on every outcome.
     */
    private void getModules() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_resultStatus = jsonObject.getJSONObject("result_status");
                            // Any other code leaves the list untouched and flag_loading as it was,
                            // which is false after a scroll-triggered call, so no further page is
                            // requested.
                            if (jsonObject_resultStatus.getString("code").equals("1")) {

                                JSONObject jsonObject_resultDetails = jsonObject.getJSONObject("result_details");
                                JSONArray jsonArray = jsonObject_resultDetails.getJSONArray("transaction");

                                int arraySize = jsonArray.length();
                                for (int i = 0; i < arraySize; i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    Model_SubInter temp_model = new Model_SubInter(temp.getString("id"),
                                            temp.getString("name"),
                                            temp.getString("desc"),
                                            temp.getString("active")
                                    );
                                    list_modules.add(temp_model);
                                }

                                // A short page, e.g. 37 rows, clears flag_loading and scrolling
                                // stops asking; a full page of 50 re-arms it. Since the flag
                                // starts false, nothing is paged until the first response arrives.
                                flag_loading = arraySize == load_limit;
                                if (null != adapter_mastersSyllabus) {
                                    adapter_mastersSyllabus.notifyDataSetChanged();
                                }

                                // The offset check limits this to the first page; later pages only
                                // extend a list that is already shown.
                                if (list_modules.size() > 0 && offset == 0) {
                                    TVlist.setVisibility(View.VISIBLE);
                                    LVmodule.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Rolling back makes the next scroll re-request the same page; a failed
                        // first page (offset 0) leaves flag_loading false, so scrolling will not
                        // retry it.
                        if (offset > 0) {
                            offset--;
                            flag_loading = true;
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            )
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "19");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("flag_active", "0");
                    params.put("instid", obj_model.id);
                    params.put("subjectid", obj_subject.id);
                    params.put("flag_table", "1");
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(load_limit));
                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
            requestQueue.add(request);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
