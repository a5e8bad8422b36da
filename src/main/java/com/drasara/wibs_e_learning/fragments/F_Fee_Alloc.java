/*
 * Shows a searchable list of students fetched from a web service for one institution, fee and
 * batch, which the fragment reads from its arguments. onCreate takes the three models from the
 * arguments Bundle. onCreateView inflates and binds the layout, sets up the adapter and the search
 * field, then posts the request. The response is parsed into list_users, and the adapter is told
 * to refresh. The context and login session come either from the one-argument constructor or from
 * onAttach. A lazily created Volley queue serves the request and is stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Student_Selection;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F_Fee_Alloc extends Fragment {
    View v;
    SessionManager sessionManager;
    @BindView(R.id.LLhead)
    LinearLayout LLhead;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.IVclear)
    ImageView IVclear;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLdetialed)
    LinearLayout LLdetialed;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;
    Adapter_Student_Selection adapter_student;

    String session_userid;
    /**
     * Passed to the adapter in init_all; parsed rows are appended here and then the adapter is
     * notified.
     */
    final List<Model_Student> list_users = new ArrayList<>();
    Model_Institution obj_model;


    @BindView(R.id.LLheading)
    LinearLayout LLheading;

    private Model_Master obj_batch;
    private Model_Master obj_fee;

    FragmentActivity listener;
    Context context;

    /**
     * This constructor loads the session at once, so onAttach later skips it because context is
     * already set.
     */
    public F_Fee_Alloc(Context context) {
        this.context = context;

        getSession();
    }

    public F_Fee_Alloc() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        // The arguments Bundle must exist and hold all three serializable models; a missing Bundle
        // throws here, and missing keys leave null models that getParams later dereferences.
        this.obj_model = (Model_Institution) getArguments().getSerializable("obj_model");
        this.obj_batch = (Model_Master) getArguments().getSerializable("obj_batch");
        this.obj_fee = (Model_Master) getArguments().getSerializable("obj_fee");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_fee_alloc_mutliple_fragment, container, false);

        // Binding must precede init_all and getUsers, which both use the bound views.
        ButterKnife.bind(this, v);

        init_all();

        // Each view creation sends a fresh request, and its rows are appended to list_users
        // without clearing it first.
        getUsers();
        return v;
    }

    private void init_all() {

        // Only the list and the search row stay visible; the head panel, detail panel and save
        // button are hidden.
        LLhead.setVisibility(View.GONE);
        LLdetialed.setVisibility(View.GONE);
        FABsave.setVisibility(View.GONE);

        adapter_student = new Adapter_Student_Selection(context, list_users, false);
        LVitems.setAdapter(adapter_student);
        LVitems.setDrawSelectorOnTop(false);

        ETname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter_student != null) {
                    // Filtering runs only once rows exist, so text typed before the response
                    // arrives filters nothing.
                    if(list_users.size()>0)
                        adapter_student.getFilter().filter(s);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // setText fires onTextChanged, which reruns the filter, so clearing is skipped when the
        // field is already blank.
        IVclear.setOnClickListener(v -> {
            if (!ETname.getText().toString().trim().equals(""))
                ETname.setText("");
        });
    }

    private void getUsers() {
        try {
            // The progress bar stays visible until either the response or the error callback hides
            // it.
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {

                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            // The reply is expected as
                            // {"result_status":{"code","message"},"result_details":{"transaction":[...]}},
                            // and only code "1" is treated as success.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result_status = jsonObject.getJSONObject("result_status");

                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = jsonObject.getJSONObject("result_details");
                                JSONArray transaction = result_details.getJSONArray("transaction");

                                JSONObject obj;
                                for (int i = 0, count = transaction.length(); i < count; i++) {
                                    obj = transaction.getJSONObject(i);

                                    // Every entry needs the keys id, name, phone, url and
                                    // file_time. If one is missing, a JSONException jumps to the
                                    // catch block, which shows a toast, and the rows added before
                                    // it stay in the list.
                                    list_users.add(new Model_Student(
                                            obj.getString("id")
                                            , obj.getString("name")
                                            , obj.getString("phone")
                                            , A__Functions.get_urlImage(obj.getString("url"))
                                            , obj.getString("file_time")
                                    ));

                                    // New rows start unselected, whatever state the model
                                    // constructor gives them.
                                    list_users.get(list_users.size() - 1).selected = false;

                                }

                                if (adapter_student != null)
                                    adapter_student.notifyDataSetChanged();
                            } else {
                                // On a non-success code, the message goes only to standard output
                                // and the list is left unchanged.
                                System.out.println(result_status.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "62");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);

                    params.put("feeID", obj_fee.id);
                    params.put("flag_allocated", "1");
                    params.put("userType","3");
                    params.put("batchid", obj_batch.id);
                    return params;
                }
            };

            // Each attempt may take 40000 ms, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);

        } catch (Exception e) {
            // This catches only exceptions raised while building or queuing the request, not those
            // from the async callbacks.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getSession() {
        // The application context is given to SessionManager; checkLogin runs before the user id
        // is read from the stored details.
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes that any Activity reaching this point is a FragmentActivity.
        if (context instanceof Activity) {
            this.listener = (FragmentActivity) context;
        }
        // The session is loaded here only for the no-argument constructor, so it is read once
        // whichever path set the context.
        if (this.context == null) {
            this.context = context;
            getSession();
        }
    }

    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        // The queue is created on first use and then reused, so repeated requests share one queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued or pending requests deliver no
        // callbacks to a destroyed fragment.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
