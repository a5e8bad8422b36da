/*
 * Reports a finished quiz to the server: onStartCommand takes the question list and the user,
 * institution and header ids from the intent, and when all are present and the device is online,
 * getQuestions posts the attended and wrong counts through a Volley queue. Each queued request
 * raises the pending counter and each reply or error lowers it, and the service stops itself when
 * it reaches zero. The queue is created on first use and stopped in onDestroy.
 */
package com.drasara.wibs_e_learning;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.models.Model_Questionaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Service_Training extends Service {

    private Context mContext;
    List<Model_Questionaire> list_questions = new ArrayList<>();
    String userid, instid, headerID;
    private RequestQueue requestQueue;
    // Requests still on their way; the queue is stopped with the service, so it stops only at 0.
    private int pending;

    public Service_Training(Context applicationContext) {
        mContext=applicationContext;
    }

    public Service_Training() {
        Log.d("Service","default_constructor");  }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        mContext=getApplicationContext();

        if (intent!=null && intent.getExtras()!=null){

            // The list arrives as a Serializable under list_questions inside the list_bundle
            // bundle; a missing bundle throws here.
            list_questions = (List<Model_Questionaire>) Objects.requireNonNull(intent.getBundleExtra("list_bundle")).getSerializable("list_questions");
            userid = intent.getStringExtra("userid");
            instid = intent.getStringExtra("instid");
            headerID = intent.getStringExtra("headerID");


            // Nothing is sent for an empty list, an empty id or no network.
            if (list_questions.size()>0 && !userid.equals("") && !instid.equals("") && !Objects.requireNonNull(headerID).equals("")){
                if (isOnline()){
                    getQuestions();
                }

            }

        }

        // When no request was queued this start stops the service at once; otherwise the last
        // reply stops it. stopSelf(startId) stops only if no newer start has arrived.
        if (pending == 0) stopSelf(startId);
        return START_NOT_STICKY;
    }


    // Sends the attended and wrong answer counts of the quiz to the server
    private void getQuestions() {
        try {
            // One queue is reused across starts until onDestroy clears it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Service Response", response);
                        JSONObject mainObject = null;
                        try {
                            mainObject = new JSONObject(response);
                            JSONObject resultObject = mainObject.getJSONObject("result_status");
                            String result_code = resultObject.getString("code");
                            if (result_code.equals("1")) {
                                Log.d("Response","And that was a success");
                            } else {
                                headerID = "0";
                                Log.d("Response","No data from procedure");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();

                        }
                        // Stops after the last reply, whether or not it parsed.
                        if (--pending == 0) stopSelf();
                    }, error -> {
                Log.d("Error.Response", error.toString());
            if (--pending == 0) stopSelf();
            }) {
                // Volley calls getParams when it builds the request body, so the counts and ids
                // come from the fields at send time, which a later start command may have
                // replaced.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    // An answer id of 0 counts as unanswered; for example selections (2, right 2),
                    // (0, right 1) and (3, right 1) give attended_count 2 and wrong_selected 1.
                    int attended_count = 0;
                    int wrong_selected = 0;
                    for (int i=0; i<list_questions.size(); i++) {
                        if (list_questions.get(i).sel_ans_id!=0) {
                            attended_count = attended_count + 1;

                            if (list_questions.get(i).sel_ans_id!= list_questions.get(i).right_ans_id)
                                wrong_selected = wrong_selected + 1;
                        }
                    }

                    params.put("formid", "33");
                    params.put("instid", instid);
                    params.put("userid", userid);
                    params.put("headerid", headerID);
                    params.put("attended_count", String.valueOf(attended_count));
                    params.put("wrong_selected", String.valueOf(wrong_selected));

                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }

            };
            // Each attempt waits up to 40000 ms before timing out, with Volley's default retry
            // count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
            // Volley delivers replies on the main thread, which runs this method too, so the count
            // rises before any reply can lower it.
            pending++;
        }
        catch(Exception e){
            // If the request could not be queued, pending stays unchanged and onStartCommand stops
            // the service when it is zero.
            Log.d("Try",e.toString());
        }
    }



    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = Objects.requireNonNull(cm).getActiveNetworkInfo();
        // True while a network is connected or connecting; no active network counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers; clearing the field means a later
            // getQuestions on this object would build a new queue.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


}
