/*
 * Lets a user choose batches to add to or remove from one item: an exam, a training video or file,
 * an assignment, an offline exam, a live class or a user, as selected by the flag_form intent
 * extra. On creation the activity binds its views, reads the session and unpacks the intent. It
 * then posts formid 26 to fill list_batchSelected, which the adapter renders with a header row
 * before each run of equal include values. Taps toggle the selected flag on batch rows and refresh
 * a count. The save button routes by flag_form to one of five builders that post the selection as
 * comma-separated lists to the same endpoint, and a confirmed save clears the list and reloads it
 * so the groups show the new tagging.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Tag_Intermediate_Batch;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;
import com.drasara.wibs_e_learning.models.Model_TagExamBatch;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item being tagged is held in whichever obj_* field matches flag_form, and the others stay
 * null. Any code that reads an obj_* field must therefore be guarded by the same flag_form value
 * that checkIntent used to fill it.
 */
public class A_Intermediate_Tag_Batch extends AppCompatActivity {

    /**
     * Final alias for the activity, used for Toasts and the dialog inside the anonymous
     * StringRequest subclasses, where this refers to the request rather than the activity.
     */
    final Context context = this;
    /**
     * Created once in onCreate and reused by every save method. Each save shows it as
     * non-cancelable and dismisses it in its response, error or catch path, which keeps the user
     * from starting a second save while one is in flight.
     */
    ProgressDialog dialog;
    Model_Institution obj_model;
    Model_Exam obj_exam;
    Model_Student obj_user;
    /**
     * 1 exam, 2 video or file, 3 assignment, 4 live class, 5 user, 6 offline exam, matching the
     * extras that checkIntent reads. It stays 0 when the intent has no extras, and the save button
     * does nothing for any value outside 1 to 6.
     */
    int flag_form;
    Model_LiveClass obj_liveclass;
    Model_Training_Files obj_video;
    Model_Assignment_N_Exam obj_assignment,obj_offlineExam;
    /**
     * Filled only when obj_model.institype is "1", so it may be null. getBatches and
     * save_TAG_LIVECLASS check both conditions before reading its id.
     */
    Model_Master obj_class;
    Adapter_Tag_Intermediate_Batch adapter_tag_exambatch;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy. All network calls in the
     * activity go through this one queue.
     */
    private RequestQueue requestQueue;
    /**
     * Backs the adapter and holds both header rows and batch rows. getBatches clears and refills
     * it, the click handler flips selected on its entries, and the save builders read it when
     * Volley builds the request body.
     */
    final List<Model_TagExamBatch> list_batchSelected = new ArrayList<>();

    @BindView(R.id.LVbatch)
    ListView LVbatch;

    @BindView(R.id.BTNsave)
    Button BTNsave;

    @BindView(R.id.PBload)
    ProgressBar PBload;

    @BindView(R.id.TVcounts)
    TextView TVcounts;

    SessionManager sessionManager;
    String session_username ="";
    String session_phone ="";
    String session_userid="";
    String session_admin="";

    /**
     * Transaction type codes sent to the server alongside a header id. Several share the value
     * "0", so the server tells those cases apart by the formid each save method sends, not by this
     * code alone.
     */
    private static final String TRANSID_EXAM ="0",TRANSID_OFFLINEEXAM ="1",TRANSID_FILE ="2",TRANSID_LIVECLASS ="3",TRANSID_TEACHER_ASSIGN ="0",TRANSID_ASSIGNMENT ="0",TRANSID_VIDEO ="1";

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before init attaches listeners, and the session must
        // be read before checkIntent triggers getBatches, whose parameters include session_userid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_batchexam);
        ButterKnife.bind(this);
        // getSupportActionBar() may return null, which is why the method suppresses
        // ConstantConditions.
        getSupportActionBar().hide();
        // Built before any click handler can run, because every save method calls show on it
        // without a null check.
        dialog = new ProgressDialog(context);
        init();
        getSession();
        checkIntent();
    }

    /**
     * Builds the queue on first use from the application context, so the queue does not hold the
     * activity itself. Later calls return the same instance.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads, so queued requests are not sent once the
        // activity is gone. The null check covers the case where no request was ever made.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Wires the adapter to the shared list and installs the tap and save listeners. It must run
     * after ButterKnife.bind because it dereferences LVbatch and BTNsave.
     */
    private void init() {
        adapter_tag_exambatch = new Adapter_Tag_Intermediate_Batch(A_Intermediate_Tag_Batch.this, list_batchSelected);
        LVbatch.setAdapter(adapter_tag_exambatch);

        // on tapping a list item (section headers are not selectable)
        LVbatch.setOnItemClickListener((adapterView, view, i, l) ->
        {
            // Rows flagged as sort are the group headers added by getBatches, so taps on them are
            // ignored and they never become selected.
            if (!list_batchSelected.get(i).sort) {
                // Flips the row's state, so a second tap on the same batch deselects it. The
                // adapter is notified so the row redraws with its new state.
                list_batchSelected.get(i).selected = !list_batchSelected.get(i).selected;
                adapter_tag_exambatch.notifyDataSetChanged();

                // Recounts over the whole list instead of keeping a running total, so the label
                // stays correct after getBatches replaces the list. For example, three selected
                // rows give "3 USERS SELECTED  ", and zero restores "SELECT FROM LIST".
                String count = "SELECT FROM LIST";
                int co = 0;
                for (int k = 0; k < list_batchSelected.size(); k++) {
                    if (list_batchSelected.get(k).selected)
                        co = co + 1;
                }
                if (co > 0)
                    count = co + " USERS SELECTED  ";
                TVcounts.setText(count);

            }
        });

        // on save
        BTNsave.setOnClickListener(view ->
        {
            // Counts selected rows again at save time. With none selected, only a Toast appears
            // and no request is sent.
            int count = 0;
            for (int i = 0; i < list_batchSelected.size(); i++) {
                if (list_batchSelected.get(i).selected)
                    count = count + 1;
            }
            if (count > 0) {
                // flag_form 3 and 6 share one builder, which branches on flag_form internally.
                // Values 0 or above 6 match no branch, so the tap is silently ignored.
                if (flag_form == 1)
                    save_TAG_EXAM();
                else if (flag_form == 2)
                    save_TAG_TRAININGVIDEO();
                else if (flag_form == 3 || flag_form == 6)
                    save_TAG_ASSIGNEMENT_N_OFFLINEEXAM();
                else if (flag_form == 4)
                    save_TAG_LIVECLASS();
                else if (flag_form == 5)
                    save_TAG_TEACHERASSIGN();
            } else
                Toast.makeText(context, "Select Atleast One Batch", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Without extras nothing is unpacked and getBatches is never called, so the list stays empty
     * and saving is impossible.
     */
    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            // obj_model is required whenever extras exist, because its institype and id are read
            // unconditionally below and in every request.
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            // Defaults to 0 when the extra is absent, which leaves every obj_* field null and
            // matches no save branch.
            flag_form = intent.getIntExtra("flag_form", 0);
            if (flag_form == 1) {
                obj_exam = (Model_Exam) intent.getSerializableExtra("obj_exam");
            } else if (flag_form == 2) {
                obj_video = (Model_Training_Files) intent.getSerializableExtra("obj_video");
            } else if (flag_form == 3) {
                obj_assignment = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_assignment");
            } else if (flag_form == 4) {
                obj_liveclass = (Model_LiveClass) intent.getSerializableExtra("obj_liveclass");
            } else if (flag_form == 5) {
                obj_user = (Model_Student) intent.getSerializableExtra("obj_user");
            }else if (flag_form == 6) {
                obj_offlineExam = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_offlineExam");
            }

            // Only institution type "1" carries a class object. For other types obj_class stays
            // null, and the request builders fall back accordingly.
            if (obj_model.institype.equals("1")) {
                obj_class = (Model_Master) intent.getSerializableExtra("obj_class");
            }

            // Loads the batch list only after the item object and class are unpacked, because
            // getBatches reads them when its parameters are built.
            getBatches();
        }
    }

    /**
     * Tags the selected batches to obj_exam with formid 27. It sends the ids of batches to remove
     * in deletelist and one tuple per batch to add in addlist, then reloads the list on success.
     */
    private void save_TAG_EXAM() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            // Responses are expected to carry a result_status object with a code,
                            // and request_details with a request_id when the code is "1". A
                            // missing key throws JSONException, which is reported below.
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject requestID = json.getJSONObject("request_details");
                                // Only the exact request_id "saved" counts as success here. Any
                                // other value is passed to A__Functions.alert with type 1, and a
                                // non-"1" code passes the status message with type 2.
                                if (requestID.getString("request_id").equals("saved")) {
                                    // Empties the list and resets the counter before reloading, so
                                    // stale rows and their selections are not shown while
                                    // getBatches is in flight.
                                    list_batchSelected.clear();
                                    if (adapter_tag_exambatch != null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    TVcounts.setText("Select from list");
                                    getBatches();
                                } else
                                    A__Functions.alert(this, 1, requestID.getString("request_id"));
                            } else
                                A__Functions.alert(this, 2, result_status.getString("message"));
                        } catch (JSONException e) {
                            // Parse failures leave the list as it was and show the exception text
                            // in a Toast. The dialog was already dismissed above.
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error ->
            {
                // Network or server errors dismiss the dialog and show the text that
                // A__Functions.getError_volley derives from the Volley error. The selection is
                // kept so the user can retry.
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                // Volley calls this when it builds the request body after add returns, so it reads
                // list_batchSelected and the obj_* fields as they are at send time.
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int count1 = 0;
                    StringBuffer deletelist = new StringBuffer();
                    deletelist.append("");
                    int count2 = 0;
                    for (int i = 0; i < list_batchSelected.size(); i++) {
                        // A selected row in the include "0" group, labelled "Included Batches" by
                        // getBatches, goes into deletelist as a bare id. Ids 4 and 9 give "4,9".
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("0")) {
                            if (count2 > 0)
                                deletelist.append(",");
                            deletelist.append("");
                            deletelist.append(list_batchSelected.get(i).id);
                            count2 = count2 + 1;
                        }
                        // A selected row in the include "1" group becomes a tuple of exam id,
                        // batch id, session user id, the literal NOW() and transaction "0". Exam
                        // 12, batches 5 and 7 and user 3 give "(12,5,3,NOW(),0),(12,7,3,NOW(),0)".
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) {
                            // The counters put commas only between items, so one item produces no
                            // separator and an empty selection produces an empty string.
                            if (count1 > 0)
                                addlist.append(",");
                            addlist.append("(");
                            addlist.append(obj_exam.id);
                            addlist.append(",");
                            addlist.append(list_batchSelected.get(i).id);
                            addlist.append(",");
                            addlist.append(session_userid);
                            addlist.append(",");
                            addlist.append("NOW(),");
                            addlist.append("0");
                            addlist.append(")");
                            count1 = count1 + 1;
                        }
                    }
                    Map<String, String> prms = new HashMap<>();
                    // The server picks the action from formid. Both lists are always sent, either
                    // of them possibly empty.
                    prms.put("formid", "27");
                    prms.put("examid", obj_exam.id);
                    prms.put("keyy", "YOUR_API_KEY");
                    prms.put("instid", obj_model.id);
                    prms.put("deletelist", deletelist.toString());
                    prms.put("addlist", addlist.toString());

                    return prms;
                }
            };
            // Allows 40 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as save_TAG_EXAM, but it tags obj_video with formid 40 and sends the video id.
     * Each added tuple ends with a transaction code taken from the video's own transid.
     */
    private void save_TAG_TRAININGVIDEO() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject requestID = json.getJSONObject("request_details");
                                if (requestID.getString("request_id").equals("saved")) {
                                    list_batchSelected.clear();
                                    if (adapter_tag_exambatch != null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    TVcounts.setText("Select from list");
                                    getBatches();
                                } else
                                    A__Functions.alert(this, 1, requestID.getString("request_id"));
                            } else
                                A__Functions.alert(this, 2, result_status.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int count1 = 0;
                    StringBuffer deletelist = new StringBuffer();
                    deletelist.append("");

                    // A transid of "2" marks a file and sends TRANSID_FILE ("2"). Any other value
                    // sends TRANSID_VIDEO ("1"), so transid "5" would still be sent as "1".
                    String transID = obj_video.transid.equals("2") ? TRANSID_FILE : TRANSID_VIDEO;
                    int count2 = 0;
                    for (int i = 0; i < list_batchSelected.size(); i++) {
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("0")) {
                            if (count2 > 0)
                                deletelist.append(",");
                            deletelist.append("");
                            deletelist.append(list_batchSelected.get(i).id);
                            count2 = count2 + 1;
                        }
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) {
                            if (count1 > 0)
                                addlist.append(",");
                            addlist.append("(");
                            addlist.append(obj_video.id);
                            addlist.append(",");
                            addlist.append(list_batchSelected.get(i).id);
                            addlist.append(",");
                            addlist.append(session_userid);
                            addlist.append(",");
                            addlist.append("NOW(),");
                            addlist.append(transID);
                            addlist.append(")");
                            count1 = count1 + 1;
                        }
                    }
                    Map<String, String> prms = new HashMap<>();
                    // Only formid and the id key differ from the exam save. The addlist and
                    // deletelist formats are the same apart from the last tuple field.
                    prms.put("formid", "40");
                    prms.put("videoid", obj_video.id);
                    prms.put("keyy", "YOUR_API_KEY");
                    prms.put("instid", obj_model.id);
                    prms.put("deletelist", deletelist.toString());
                    prms.put("addlist", addlist.toString());

                    return prms;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Serves both flag_form 3 (assignment) and 6 (offline exam) with formid 63. Besides addlist
     * and deletelist, it sends headerID, transID and a plain batchlist of the added batch ids.
     */
    private void save_TAG_ASSIGNEMENT_N_OFFLINEEXAM() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject requestID = json.getJSONObject("request_details");
                                if (requestID.getString("request_id").equals("saved")) {
                                    list_batchSelected.clear();
                                    if (adapter_tag_exambatch != null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    TVcounts.setText("Select from list");
                                    getBatches();
                                } else
                                    A__Functions.alert(this, 1, requestID.getString("request_id"));
                            } else
                                A__Functions.alert(this, 2, result_status.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int count1 = 0;
                    StringBuffer batchlist = new StringBuffer();
                    batchlist.append("");
                    StringBuffer deletelist = new StringBuffer();
                    deletelist.append("");

                    String transID,headerID;
                    // Any flag_form other than 3 is treated as an offline exam. This is correct
                    // only because the save button calls this method for 3 and 6 alone.
                    if (flag_form ==3) {
                        // TRANSID_ASSIGNMENT is "0" and TRANSID_OFFLINEEXAM is "1", so assignment
                        // tuples end in 0 and offline exam tuples end in 1.
                        transID =TRANSID_ASSIGNMENT;
                        headerID = obj_assignment.id;
                    } else {
                        transID =TRANSID_OFFLINEEXAM;
                        headerID = obj_offlineExam.id;
                    }


                    int count2 = 0;
                    for (int i = 0; i < list_batchSelected.size(); i++) {
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("0")) {
                            if (count2 > 0)
                                deletelist.append(",");
                            deletelist.append("");
                            deletelist.append(list_batchSelected.get(i).id);
                            count2 = count2 + 1;
                        }
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) {
                            // addlist and batchlist gain their separators together, so the nth
                            // tuple in addlist always matches the nth id in batchlist.
                            if (count1 > 0)
                            {
                                addlist.append(",");
                                batchlist.append(",");
                            }
                            addlist.append("(");
                            addlist.append(headerID);
                            addlist.append(",");
                            addlist.append(list_batchSelected.get(i).id);
                            addlist.append(",");
                            addlist.append(session_userid);
                            addlist.append(",");
                            addlist.append("NOW(),");
                            addlist.append(transID);
                            addlist.append(")");

                            // Adding batches 5 and 7 to header 20 by user 3 gives addlist
                            // "(20,5,3,NOW(),0),(20,7,3,NOW(),0)" and batchlist "5,7".
                            batchlist.append(list_batchSelected.get(i).id);
                            count1 = count1 + 1;
                        }
                    }
                    System.out.println(batchlist);
                    Map<String, String> prms = new HashMap<>();
                    // headerID and transID are sent as separate fields as well as inside each
                    // tuple, so the server can handle deletelist without any tuples.
                    prms.put("formid", "63");
                    prms.put("headerID", headerID);
                    prms.put("transID", transID);
                    prms.put("keyy", "YOUR_API_KEY");
                    prms.put("instid", obj_model.id);
                    prms.put("deletelist", deletelist.toString());
                    prms.put("addlist", addlist.toString());
                    prms.put("batchlist", batchlist.toString());

                    return prms;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other saves, this sends the full set of batches that should remain tagged to
     * obj_liveclass, plus the newly added ones. It sends no deletelist, and it uses formid 89 with
     * explicit user, transaction and class fields.
     */
    private void save_TAG_LIVECLASS() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject requestID = json.getJSONObject("request_details");
                                // Success here is the upper-case request_id "SAVED". The
                                // comparison is case-sensitive, so "saved" would go to the alert
                                // branch.
                                if (requestID.getString("request_id").equals("SAVED")) {
                                    list_batchSelected.clear();
                                    if (adapter_tag_exambatch != null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    TVcounts.setText("Select from list");
                                    getBatches();
                                } else
                                    A__Functions.alert(this, 1, requestID.getString("request_id"));
                            } else
                                A__Functions.alert(this, 2, result_status.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer batchlist = new StringBuffer();
                    batchlist.append("");

                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");


                    // count2 numbers entries in batchlist and count1 numbers entries in addlist,
                    // each used only to place commas.
                    int count2 = 0, count1 = 0;
                    for (int i = 0; i < list_batchSelected.size(); i++) {
                        // Keeps the rows that will be tagged after the save: selected rows from
                        // the include "1" group, and unselected rows from the include "0" group.
                        // With A and B in "Included Batches", C and D in "Batches", and B and C
                        // selected, A and C pass.
                        if ((list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) || (list_batchSelected.get(i).included.equals("0") && !list_batchSelected.get(i).selected)) {
                            // Header rows are unselected and may carry include "0", so without
                            // this check they could slip into addlist through the second half of
                            // the condition.
                            if ((!list_batchSelected.get(i).sort)) {
                                // batchlist holds only the newly added ids. In the example above
                                // it is "C".
                                if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) {
                                    if (count2 > 0)
                                        batchlist.append(",");
                                    batchlist.append(list_batchSelected.get(i).id);
                                    count2 = count2 + 1;
                                }

                                // addlist is the final tagged set. In the example it becomes "A,C"
                                // when A's group comes first in the list.
                                if (count1 > 0)
                                    addlist.append(",");
                                addlist.append(list_batchSelected.get(i).id);
                                count1 = count1 + 1;
                            }
                        }
                    }

                    Map<String, String> prms = new HashMap<>();
                    prms.put("formid", "89");
                    prms.put("liveclassID", obj_liveclass.id);
                    prms.put("keyy", "YOUR_API_KEY");
                    prms.put("instid", obj_model.id);
                    prms.put("userid", session_userid);
                    prms.put("transid", TRANSID_LIVECLASS);

                    // Without a class object, or for institution types other than "1", classID is
                    // sent as "0" rather than omitted.
                    if (obj_model.institype.equals("1") && obj_class !=null)
                    prms.put("classID", obj_class.id);
                    else
                    prms.put("classID", "0");

                    prms.put("addlist", addlist.toString());
                    prms.put("batchlist", batchlist.toString());

                    return prms;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Tags the selected batches to the user in obj_user with formid 39. Each added tuple leads
     * with the institution id and the user id, unlike the other saves.
     */
    private void save_TAG_TEACHERASSIGN() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject requestID = json.getJSONObject("request_details");
                                if (requestID.getString("request_id").equals("saved")) {
                                    list_batchSelected.clear();
                                    if (adapter_tag_exambatch != null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    TVcounts.setText("Select from list");
                                    getBatches();
                                } else
                                    A__Functions.alert(this, 1, requestID.getString("request_id"));
                            } else
                                A__Functions.alert(this, 2, result_status.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error ->
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int count1 = 0;
                    StringBuffer deletelist = new StringBuffer();
                    deletelist.append("");
                    int count2 = 0;
                    for (int i = 0; i < list_batchSelected.size(); i++) {
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("0")) {
                            if (count2 > 0)
                                deletelist.append(",");
                            deletelist.append("");
                            deletelist.append(list_batchSelected.get(i).id);
                            count2 = count2 + 1;
                        }
                        if (list_batchSelected.get(i).selected && list_batchSelected.get(i).included.equals("1")) {
                            if (count1 > 0)
                                addlist.append(",");
                            // Tuple fields are institution id, obj_user id, batch id, session user
                            // id, NOW() and transaction "0". Institution 1, user 8, batch 5 and
                            // session user 3 give "(1,8,5,3,NOW(),0)".
                            addlist.append("(");
                            addlist.append(obj_model.id);
                            addlist.append(",");
                            addlist.append(obj_user.id);
                            addlist.append(",");
                            addlist.append(list_batchSelected.get(i).id);
                            addlist.append(",");
                            addlist.append(session_userid);
                            addlist.append(",");
                            addlist.append("NOW(),");
                            addlist.append(TRANSID_TEACHER_ASSIGN);
                            addlist.append(")");
                            count1 = count1 + 1;
                        }
                    }
                    Map<String, String> prms = new HashMap<>();
                    // userID identifies the user being tagged, while the session user appears only
                    // inside the tuples.
                    prms.put("formid", "39");
                    prms.put("userID", obj_user.id);
                    prms.put("keyy", "YOUR_API_KEY");
                    prms.put("instid", obj_model.id);
                    prms.put("deletelist", deletelist.toString());
                    prms.put("addlist", addlist.toString());

                    return prms;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts formid 26 with the id of whichever item flag_form names, then rebuilds
     * list_batchSelected from the transaction array, inserting a header row before each change of
     * include. PBload shows while the request runs.
     */
    private void getBatches() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response ->

                    {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        // Clearing happens before parsing, so a non-"1" code or a malformed
                        // response leaves the list with no rows.
                        list_batchSelected.clear();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            JSONObject result_status = json.getJSONObject("result_status");
                            if ((result_status.getString("code")).equals("1")) {
                                JSONObject result_details = json.getJSONObject("result_details");
                                // Every entry must have id, name, code and include keys, or
                                // getString throws and the rest of the array is skipped.
                                JSONArray transaction = result_details.getJSONArray("transaction");
                                String preUserIncludedid = "";
                                for (int i = 0; i < transaction.length(); i++) {
                                    JSONObject obj = transaction.getJSONObject(i);
                                    // a header row is inserted whenever the "include" group changes
                                    if (!preUserIncludedid.equals(obj.getString("include"))) {
                                        // The tracker starts as "", so the first row always gets a
                                        // header. Grouping depends on the server sorting rows by
                                        // include: the sequence 0,0,1 gives two headers, while
                                        // 0,1,0 would give three.
                                        preUserIncludedid = obj.getString("include");
                                        String include = "Batches";
                                        // Group "0" is labelled "Included Batches", and any other
                                        // value is labelled "Batches".
                                        if (preUserIncludedid.equals("0"))
                                            include = "Included Batches";
                                        // Header rows use id "0" and a true flag where batch rows
                                        // pass false. The tap handler and the live class builder
                                        // rely on that difference to tell them apart.
                                        list_batchSelected.add(new Model_TagExamBatch("0", include, "0", "0", true,false));
                                    }
                                    list_batchSelected.add(new Model_TagExamBatch(obj.getString("id"), obj.getString("name"), obj.getString("code"), obj.getString("include"), false, false));
                                }
                                // The adapter is notified only after the whole array is added, so
                                // the list redraws once.
                                if (adapter_tag_exambatch != null)
                                    adapter_tag_exambatch.notifyDataSetChanged();
                            } else
                                Toast.makeText(context, result_status.getString("message"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error ->
            {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());

            }) {
                @Override
                protected Map<String, String> getParams() {
                 // Exactly one item key is added, chosen by flag_form. Assignment and offline exam
                 // also send the transaction code that their save uses, so both share the headerID
                 // key.
                 Map<String, String > prms = new HashMap<>();
                 prms.put("formid","26");

                 if(flag_form==1)
                 prms.put("examid", obj_exam.id);
                 else  if (flag_form==2)
                 prms.put("videoid", obj_video.id);
                 else  if (flag_form==3)
                 {
                     prms.put("headerID", obj_assignment.id);
                     prms.put("transid", TRANSID_ASSIGNMENT);
                 }
                else  if (flag_form==6)
                 {
                     prms.put("headerID", obj_offlineExam.id);
                     prms.put("transid", TRANSID_OFFLINEEXAM);
                 }
                 else  if (flag_form==4)
                 {
                     prms.put("liveclassID", obj_liveclass.id);
                 }
                 else  if (flag_form==5)
                 prms.put("userID", obj_user.id);

                 // The logged-in user is sent under userIDTAGG, along with flag_form as a string,
                 // so the server can tell which kind of item the id refers to.
                 prms.put("userIDTAGG", session_userid);
                 prms.put("flag_form", String.valueOf(flag_form));
                 // classid is sent only when a class object exists for institution type "1". It is
                 // omitted entirely otherwise.
                 if (obj_model.institype.equals("1") && obj_class !=null)
                 prms.put("classid", obj_class.id);
                 prms.put("instid", obj_model.id);
                 prms.put("keyy", "YOUR_API_KEY");
                    return prms;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads the logged-in user's details into the session fields. Only session_userid is used by
     * the requests in this activity.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the details are read, and getUserDetails is expected to return a
        // map containing these four keys.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

}
