/*
 * Shows the user's subscription status and a paged list of past subscription payments, and lets
 * the user open a payment screen to extend the subscription. onCreate hides the main panel, the
 * history panel and the subscribe button, reads the user id from the session, then queues two POST
 * requests on one shared Volley queue. get_PayData fills the status texts and builds the plan list
 * that the subscribe button hands on. getHistory appends pages of 50 rows to list_items, and the
 * scroll listener uses flag_loading and offset to fetch further pages. A successful payment result
 * is passed back to the caller as RESULT_OK and the screen is reloaded.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Subscription_History;
import com.drasara.wibs_e_learning.models.Model_Subscribe;
import com.drasara.wibs_e_learning.models.Model_Subscribe_History;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Subscription_History extends AppCompatActivity {

    //  region widgets
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVheads)
    TextView TVheads;
    @BindView(R.id.TVends)
    TextView TVends;
    @BindView(R.id.BTNsubscribe)
    Button BTNsubscribe;
    @BindView(R.id.RLhistory)
    RelativeLayout RLhistory;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    //  endregion

    //  region global values
    String session_userid;
    SessionManager sessionManager;
    private static final String TAG = A_Subscription_History.class.getSimpleName();
    /**
     * Request code sent with the payment screen intent and matched in onActivityResult; results
     * for any other code are ignored.
     */
    private static final int SUBSCRIBE_REQUEST = 6;
    Adapter_Subscription_History adapter_history;
    /**
     * The adapter holds this same list, so rows that getHistory appends show up after
     * notifyDataSetChanged without building a new adapter.
     */
    final List<Model_Subscribe_History> list_items = new ArrayList<>();
    final Context context = this;

    /**
     * True only while the last page came back full; the scroll listener clears it before asking
     * for the next page, so reaching the bottom once triggers one request.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages rather than rows: it rises by one per extra page while load_limit stays at 50,
     * and a failed extra page steps it back.
     */
    private int offset = 0;
    /**
     * Built lazily by getRequestQueue and shared by both requests; onDestroy stops it and clears
     * it.
     */
    private RequestQueue requestQueue;
    //  endregion

    //  region main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_history);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Subscriptions");
        adapter_history = new Adapter_Subscription_History(this, list_items);
        LVitems.setAdapter(adapter_history);
        // The button stays disabled until onActivityResult re-enables it, so a second tap cannot
        // open a second payment screen.
        BTNsubscribe.setOnClickListener(v -> {
            BTNsubscribe.setEnabled(false);
            Intent intent = new Intent(this, A_Payment_Subscribe.class);
            Bundle bundle = new Bundle();
            // The button only becomes visible in get_PayData after the plans are added, so by the
            // time it can be tapped this list already holds them; ArrayList is Serializable, which
            // makes the cast valid.
            bundle.putSerializable("list_subscribe", (Serializable) list_subscribe);
            intent.putExtra("list_bundle", bundle);
            intent.putExtra("flag_compulsory", false);
            intent.putExtra("msg", "Extend your Subscription");
            startActivityForResult(intent, SUBSCRIBE_REQUEST);
        });
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        // The flag is cleared before the request starts, so further onScroll calls
                        // during the same fetch do nothing until a full page sets it again.
                        flag_loading = false;
                        offset++;
                        getHistory();
                    }
                }
            }
        });
        // Each panel stays hidden until its own response succeeds: get_PayData shows LLmain and
        // the button, and getHistory shows RLhistory.
        LLmain.setVisibility(View.GONE);
        RLhistory.setVisibility(View.GONE);
        BTNsubscribe.setVisibility(View.GONE);
        // Must run before the requests, because both params maps read session_userid.
        getSession();
        // The two requests run independently, and their responses may arrive in either order.
        get_PayData();
        getHistory();
    }

    /**
     * Requests one page of history at the current offset and appends the rows to list_items. A
     * result code other than "1" only logs the server message, and a malformed response shows the
     * exception text in a toast.
     */
    private void getHistory() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject result_status = jsonObject.getJSONObject("result_status");

                    String code = result_status.getString("code");
                    if (code.equals("1")) {
                        JSONObject request_details = jsonObject.getJSONObject("result_details");
                        JSONArray lectureDetails = request_details.getJSONArray("transaction");
                        Model_Subscribe_History modelClass ;
                        int length =lectureDetails.length();
                        for (int i = 0; i < length;
                             i++) {
                            JSONObject jsonObject1 = lectureDetails.getJSONObject(i);
                            modelClass = new Model_Subscribe_History(
                                    jsonObject1.getString("date"),
                                    jsonObject1.getString("narration"),
                                    jsonObject1.getString("months"),
                                    jsonObject1.getString("paid")
                            );

                            list_items.add(modelClass);
                        }
                        // A full page means more items may follow
                        flag_loading= length==50;
                        if (adapter_history != null) {
                            adapter_history.notifyDataSetChanged();
                        }
                        if(RLhistory.getVisibility()==View.GONE){
                            RLhistory.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        String message = result_status.getString("message");
                        Log.d(TAG,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                // On a network failure the scroll listener's offset bump is undone and the flag is
                // set again, so the next scroll to the bottom retries the same page; a failed
                // first page at offset 0 is not rolled back this way.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                /** Passing the request parameters **/
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "8");
                    params.put("userid", session_userid);
                    // The offset and load_limit values go together; the 50 here must match the
                    // full-page check in the response handler, or paging stops early or asks for
                    // pages that do not exist.
                    params.put("offset",String.valueOf(offset));
                    params.put("load_limit",String.valueOf(50));
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }

            };
            // 40-second socket timeout, with Volley's default retry count and backoff multiplier.
            int socketTimeout = 40000;
            RetryPolicy policy1 = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy1);
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button is re-enabled for every returned request and result, so cancelling the
        // payment screen also restores it.
        BTNsubscribe.setEnabled(true);
        switch (requestCode) {
            case SUBSCRIBE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // On success the caller of this screen also gets RESULT_OK before
                    // A__Functions.reload is called with this activity.
                    setResult(RESULT_OK);
                    A__Functions.reload(this);
                }
                break;
        }
    }

    /**
     * Fetches the subscription status and fills TVheads and TVends. When flag_subscribe is "0" or
     * "1", it also shows the subscribe button and builds four plans into list_subscribe.
     */
    private void get_PayData() {
        try {

            RequestQueue requestQueue = getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject result_status = jsonObject.getJSONObject("result_status");
                    String code = result_status.getString("code");
                    if (code.equals("1")) {
                        LLmain.setVisibility(View.VISIBLE);
                        JSONObject request_details = jsonObject.getJSONObject("request_details");
                        // Any trialFlag other than "0" takes the trial branch. There "endtime"
                        // must parse as an integer, or getInt throws and the catch shows a toast.
                        String flag_trial=request_details.getString("trialFlag");
                        String endTag = "<b>";
                        if (flag_trial.equals("0")) {
                            TVheads.setText("You have an Active Subscription");
                            endTag="<b>";
                            TVends.setText(Html.fromHtml("Your Subscription ends at "+endTag+request_details.getString("endtime")+"</b>"));
                        }
                        else {
                            // In trial mode "endtime" holds the remaining days
                            int day_count=request_details.getInt("endtime");
                            String endTime="";
                            // Example: endtime 0 gives "ends today"; 1 gives "ends in <b>1
                            // day</b>"; 5 gives "ends in <b>5 days</b>"; -2 gives "ended".
                            if (day_count==0){
                                endTime = "Your trial period ends today ";
                            }
                            else if (day_count > 0 ) {
                                String day_pure=" days</b>";
                                if (day_count==1){
                                    day_pure=" day</b>";
                                }
                                endTime = "Your trial period ends in "+endTag+request_details.getString("endtime")+day_pure;
                            }
                            else {
                                endTime = " Your trial period ended ";
                            }
                            TVheads.setText("Currently you don't  have any active subscriptions");
                            TVends.setText(Html.fromHtml(endTime));
                        }


                        String flag_subscribe=request_details.getString("flag_subscribe");
                        // Any other value leaves the button hidden and list_subscribe empty.
                        if (flag_subscribe.equals("0")||flag_subscribe.equals("1")){
                            BTNsubscribe.setVisibility(View.VISIBLE);
                            String planCode=request_details.getString("id");
                            String baseAmount=request_details.getString("amount");
                            // Offer 3, 6, 9 and 12 month plans priced from the monthly amount
                            for (int i = 1; i <=4 ; i++) {
                                int months=i*3;
                                BigDecimal amount_net=A__Functions.stringtoBigDecimal(baseAmount).multiply(new BigDecimal(months));
                                list_subscribe.add(new Model_Subscribe(
                                        planCode,
                                        months,
                                        amount_net,
                                        months+" months",
                                        A__Functions.decimal_format(amount_net),
                                        false
                                ));
                            }
                            // The 3-month plan starts selected, and the other three are created
                            // unselected.
                            list_subscribe.get(0).selected=true;
                        }
                    }
                    else {
                        String message = result_status.getString("message");
                        Log.d(TAG,""+message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                /** Passing the request parameters **/
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "65");
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }

            };

            int socketTimeout = 40000;
            RetryPolicy policy1 = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy1);
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Declared below the methods but an ordinary instance field: it starts empty and only
     * get_PayData adds to it.
     */
    List<Model_Subscribe> list_subscribe = new ArrayList<>();
    //  endregion

    //  region helper functions

    private void getSession() {
        // checkLogin is called before the user details are read; HashMap.get returns null if there
        // is no "userid" key.
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private RequestQueue getRequestQueue() {
        // Built on first use, so both requests share one queue and a later call after onDestroy
        // builds a fresh one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // stop() halts the queue's dispatchers; clearing the field lets getRequestQueue build a
        // new queue if it is asked for one again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
    //  endregion
}
