/*
 * Lists an institution's exams and lets the user switch each one between live and offline.
 * onCreate sets up the list adapter and a click handler. checkIntent then reads the
 * Model_Institution extra and, only if it is present, calls getExams, which POSTs to the quiz web
 * service and appends each returned row to list_exams. Tapping a row opens a confirmation dialog;
 * confirming calls triggerExam, which posts that exam's id and flag. On a numeric request_id it
 * restarts the activity with the same intent, so the list is fetched again. Both requests share
 * one lazily created Volley queue, which onDestroy stops.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.drasara.wibs_e_learning.adapters.Adapter_LiveExam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveExam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_LiveExam extends AppCompatActivity {

    /**
     * Used as the Toast context inside the Volley callbacks, where a bare this would refer to the
     * lambda's enclosing scope rather than an obvious Context.
     */
    Context context = this;
    @BindView(R.id.LVitems)     ListView LVitems;
    @BindView(R.id.PBload)      ProgressBar PBload;

    Adapter_LiveExam adapter_exams;
    ProgressDialog dialog;
    Model_Institution obj_model;

    /**
     * The adapter keeps this same list, so it is filled in place and the adapter is notified
     * rather than the list being replaced.
     */
    final List<Model_LiveExam> list_exams = new ArrayList<>();
    private RequestQueue requestQueue;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Exams");
        dialog = new ProgressDialog(this);
         // Must be set before checkIntent runs, because getExams' response adds rows and notifies
         // this adapter.
         adapter_exams = new Adapter_LiveExam(this, list_exams);
        LVitems.setAdapter(adapter_exams);
         LVitems.setOnItemClickListener((adapterView, view, position, l) -> {

            String msg = "", confirm_btn ="";
             // A flag of "0" offers to make the exam Live; any other value offers Offline. The
             // dialog's button label follows the same choice.
             if (list_exams.get(position).flag.equals("0")){
                 msg = "Confirm set Exam : "+list_exams.get(position).name.toUpperCase()+" to "+"Live ";
                 confirm_btn = "Live";
             }else {
                 msg = "Confirm set Exam : "+list_exams.get(position).name.toUpperCase()+" to "+"Offline ";
                 confirm_btn = "Offline";
             }
             AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
             alertDialogBuilder.setTitle("Confirmation");
             alertDialogBuilder.setMessage(msg);
             alertDialogBuilder.setCancelable(true);
             alertDialogBuilder.setNegativeButton("Cancel", null);
             // Only the positive button sends the tapped exam on; Cancel just closes the dialog
             // without any request.
             alertDialogBuilder.setPositiveButton(confirm_btn, (dialog1, which) -> {
                 triggerExam(list_exams.get(position));
             });

             AlertDialog alert = alertDialogBuilder.create();
             alert.show();
          });

        // Runs last so the adapter and click handler are ready before any rows can arrive.
        checkIntent();

     }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers and drops the reference, so a later getQueue call would
        // build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use and then returns the same one, so getExams and triggerExam
     * share it.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void checkIntent() {

        // Both the intent and its extras must exist; without the obj_model extra nothing is
        // requested and the list stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            if (obj_model != null) {
                // checkIntent is called from onCreate on the UI thread, so runOnUiThread runs
                // getExams immediately.
                runOnUiThread(() -> getExams());
            }
        }
    }

    /**
     * Shows the progress bar, then queues one POST; the list is filled in the response callback,
     * not here.
     */
    private void getExams() {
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
                            // Rows are parsed only for code "1"; any other code shows the server's
                            // message and leaves the list unchanged.
                            if (status.getString("code").equals("1")) {
                                JSONObject details = jsonObject.getJSONObject("result_details");
                                JSONArray transaction = details.getJSONArray("transaction");
                                int count = transaction.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject obj = transaction.getJSONObject(i);
                                    // getString throws JSONException when a key is missing; the
                                    // catch below then stops the loop, but rows already added stay
                                    // in the list.
                                    Model_LiveExam obj_item = new Model_LiveExam(obj.getString("examid"), obj.getString("examname"), obj.getString("date"), obj.getString("mark"), obj.getString("finish"),"","","","",0,0);
                                    list_exams.add(obj_item);
                                }
                                if (adapter_exams != null) {
                                    adapter_exams.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        PBload.setVisibility(View.GONE);

                        String message = A__Functions.getError_volley(error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "21");
                    params.put("instid", obj_model.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // 40-second timeout with one retry; a backoff multiplier of 1.0 doubles the timeout
            // for the retry, from 40000 ms to 80000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(sr);

        } catch (final Exception e) {
            PBload.setVisibility(View.GONE);

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Shows a blocking progress dialog, then POSTs the exam's id and flag; the response either
     * restarts the activity or shows a message.
     */
    private void triggerExam(Model_LiveExam obj_exam) {
        try {
            dialog.setMessage("Please wait.. ");
            // Not cancelable and not dismissible by touch, so no other row can be tapped until the
            // response or error dismisses it.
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
                                // A numeric request_id counts as success: the activity finishes
                                // and restarts with the same intent, so the exam list is reloaded
                                // from the server.
                                if (A__Functions.isInteger(respond)) {
                                    finish();
                                    startActivity(getIntent());
                                } else {
                                    // A non-numeric request_id is shown to the user as the message
                                    // text.
                                    Toast.makeText(context, details.getString("request_id"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, status.getString("message"), Toast.LENGTH_SHORT).show();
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
                    params.put("formid", "22");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_exam.id);
                    // Sends the exam's current flag, the same value the dialog used to choose
                    // between Live and Offline.
                    params.put("flag_finish", obj_exam.flag);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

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
}
