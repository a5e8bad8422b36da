/*
 * Main menu screen shown after login. It lists the user's institutions in a pull-to-refresh list
 * and sends each tap to a screen that depends on the user's role. onCreate binds the views and
 * creates the adapter over the shared list_institution. It then starts an app version check, reads
 * the session and checks whether the push token is registered. Admin sessions get two fixed menu
 * rows, while other users fill the list from a server POST that may first open a subscription
 * screen. All three server calls share one lazily created Volley queue, which is stopped in
 * onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.NotificationManager_Firebase;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Institutions;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Menu extends AppCompatActivity {


    @BindView(R.id.LVinstitutions)
    ListView LVinstitutions;
    @BindView(R.id.TVadded_not)
    TextView TVadded_not;
    @BindView(R.id.SRload)
    SwipeRefreshLayout SRload;
    @BindView(R.id.TLaction)
    Toolbar TLaction;

    SessionManager sessionManager;

    NotificationManager_Firebase notificationManager;
    /**
     * Backing list owned by this activity and shared with adapter_institutions. Changes to it only
     * reach the ListView after notifyDataSetChanged.
     */
    List<Model_Institution> list_institution = new ArrayList<>();

    /**
     * These start empty and are replaced in getSession by values from the session map.
     * session_admin decides both the click routing and the refresh behaviour.
     */
    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";

    Context context = A_Menu.this;
    Activity activity = A_Menu.this;

    Adapter_Institutions adapter_institutions;

    /**
     * Set by the first back press and reset two seconds later by a delayed task. A second press
     * while it is true exits.
     */
    Boolean pressedOnce = false;

    List<Model_Subscribe> list_subscribe = new ArrayList<>();

    /**
     * Written once per entry in the institutions response, so it holds the last entry's value when
     * the loop ends. It stays at its previous value, initially 0, when the array is empty.
     */
    int subscribe_id = 0;

    private String TAG = A_Menu.class.getSimpleName();

    /**
     * Created on first use by getInstitutionsQueue and stopped in onDestroy.
     */
    private RequestQueue institutionsQueue;

    /**
     * Filled by the Firebase instance-id callback and read later by server_FCM's getParams when
     * the registration request is built.
     */
    String token = "";


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    /**
     * Returns true for every item, including ids it does not handle, so the selection is always
     * reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.ITMprofile) {
            startActivity(new Intent(A_Menu.this, A_Update_Profile.class));
        } else if (item.getItemId() == R.id.ITMinstitution) {
            startActivity(new Intent(A_Menu.this, A_Create_Institution.class));
        } else if (item.getItemId() == R.id.ITMrate) {
            A__Functions.rateApp(context);
        } else if (item.getItemId() == R.id.ITMprivacy_policy) {
            // The same screen serves two documents: flag_show "1" opens it for the privacy item
            // and "2" for the terms item.
            Intent privacy_policy = new Intent(A_Menu.this, A_PrivacyTerms.class);
            privacy_policy.putExtra("flag_show", "1");
            startActivity(privacy_policy);
        } else if (item.getItemId() == R.id.ITMterms_conditions) {
            Intent terms_conditions = new Intent(A_Menu.this, A_PrivacyTerms.class);
            terms_conditions.putExtra("flag_show", "2");
            startActivity(terms_conditions);
        } else if (item.getItemId() == R.id.ITMcontact) {
            startActivity(new Intent(A_Menu.this, A_Contacts_Us.class));
        } else if (item.getItemId() == R.id.ITMlogout) {
            // The session is cleared before this activity finishes, so the screens behind it do
            // not see a logged-in user.
            sessionManager.logoutUser();
            finish();
        }
        return true;
    }

    /**
     * Loads the session and then fills the list. It must run after init_all, because the admin
     * branch calls notifyDataSetChanged on adapter_institutions, which init_all creates.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // Runs before the user details are read, so the lookups below happen after the login
        // check.
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");

        Log.d("session_username=", session_username);
        Log.d("session_phone=", session_phone);
        Log.d("session_userid=", session_userid);
        Log.d("session_admin=", session_admin);

        // Admins get two local rows whose ids "1" and "2" are the keys the click listener in
        // init_all maps to the requests and version screens. No server call is made for them.
        if (session_admin.equals("1")) {
            list_institution.add(new Model_Institution("1", "View Institution requests", "Institution Requests", "1", "0", R.drawable.menu_requests));
            list_institution.add(new Model_Institution("2", "Update Android Version Code", "Version Update", "1", "0", R.drawable.menu_version));
            adapter_institutions.notifyDataSetChanged();
        } else {
            getInstitutions();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s
        // only shows the toast again.
        if (pressedOnce) {
            Log.d("exit", "get in exit");
            // Exit runs in steps: the task is moved to the background, this activity and every
            // activity below it in the task are finished, and the process is ended.
            moveTaskToBack(true);
            finish();
            finishAffinity();
            System.exit(0);
            return;
        }

        pressedOnce = true;

        Toast.makeText(A_Menu.this, "Click again to exit", Toast.LENGTH_SHORT).show();

        // The delay is 2000 ms, which defines the window for the second press.
        new Handler().postDelayed(() -> pressedOnce = false, 2000);
    }

    /**
     * Connects the list to the adapter and sets up the tap and pull-to-refresh handlers. Both
     * handlers read session_admin when they fire, so the values set later in getSession apply.
     */
    private void init_all() {
        adapter_institutions = new Adapter_Institutions(A_Menu.this, list_institution);
        LVinstitutions.setAdapter(adapter_institutions);

        LVinstitutions.setOnItemClickListener((parent, view, position, id) -> {
            // For admins the row id picks the screen; any other id does nothing.
            if (session_admin.equals("1")) {
                if (list_institution.get(position).id.equals("1")) {
                    startActivity(new Intent(A_Menu.this, A_Admin_Requests.class));
                } else if (list_institution.get(position).id.equals("2")) {
                    startActivity(new Intent(A_Menu.this, A_Admin_VersionUpdate.class));
                }
            } else {
                Intent intent;
                // For other users the institution's usertype decides the screen: "3" opens the
                // student menu and every other value opens the management menu. The tapped model
                // is passed as the extra "obj_model".
                if (list_institution.get(position).usertype.equals("3")) {
                    intent = new Intent(context, A_Menu_Student.class);
                } else {
                    intent = new Intent(context, A_Menu_Managment.class);
                }
                intent.putExtra("obj_model", list_institution.get(position));
                startActivity(intent);
            }
        });

        // Only non-admin users reload their institutions on pull-to-refresh
        SRload.setOnRefreshListener(() -> {
            // The list is emptied before reloading so that the response does not append
            // duplicates. When session_admin is any value other than "0", only the spinner is
            // stopped.
            if (session_admin.equals("0")) {
                list_institution.clear();
                adapter_institutions.notifyDataSetChanged();
                getInstitutions();
            } else {
                if (SRload.isRefreshing()) {
                    SRload.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Posts a request for the current user's institutions and appends each returned entry to
     * list_institution. The refresh spinner is shown while it runs and is cleared on success, on a
     * parse error, on a network error and on a setup exception.
     */
    private void getInstitutions() {
        try {
            if (!SRload.isRefreshing()) {
                SRload.setRefreshing(true);
            }

            RequestQueue requestQueue = getInstitutionsQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        // response
                        Log.d("Response", response);
                        // The empty-state text is hidden on every response and shown again only
                        // when the status code is not "1".
                        TVadded_not.setVisibility(View.GONE);
                        try {
                            JSONObject object_response = new JSONObject(response);
                            // The expected reply nests result_insti, then result_status with its
                            // code, then result_details holding the transaction array. A missing
                            // key throws a JSONException, which is shown as a toast.
                            JSONObject object_insti = object_response.getJSONObject("result_insti");
                            JSONObject object_status = object_insti.getJSONObject("result_status");
                            if (object_status.getString("code").equals("1")) {
                                JSONObject object_details = object_insti.getJSONObject("result_details");
                                JSONArray array_result = object_details.getJSONArray("transaction");
                                for (int i = 0; i < array_result.length(); i++) {
                                    JSONObject inner_object = array_result.getJSONObject(i);
                                    list_institution.add(new Model_Institution(inner_object.getString("id"), inner_object.getString("code"), inner_object.getString("name"),
                                            inner_object.getString("usertype"), inner_object.getString("insti_type"), 0));
                                    // The index of the entry just added, used to set the fields
                                    // that the constructor does not take.
                                    int size = list_institution.size() - 1;
                                    list_institution.get(size).file_time = inner_object.getString("file_time");
                                    // The raw url value is converted by A__Functions.get_urlImage
                                    // before it is stored on the model.
                                    list_institution.get(size).url = A__Functions.get_urlImage(inner_object.getString("url"));
                                    subscribe_id = inner_object.getInt("subscribe_id");
                                }
                                // a trial that has ended shows the institutions only once a subscription is bought
                                if (subscribe_id == 0) reloadAdapter();
                                else startActivityForResult(new Intent(context, A_Subscription_History.class), SUBSCRIBE_REQUEST);

                            } else {
                                Log.d("Result ", object_status.getString("message"));
                                TVadded_not.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the parse path and the error path of the try, so a
                        // malformed reply still stops the spinner.
                        if (SRload.isRefreshing()) {
                            SRload.setRefreshing(false);
                        }
                    },
                    error -> {
                        // error
                        if (SRload.isRefreshing()) {
                            SRload.setRefreshing(false);
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The request is identified to the shared endpoint by formid, and the user by
                    // session_userid.
                    params.put("formid", "67");
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // All three requests use a 40000 ms timeout, with Volley's default retry count and
            // backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        } catch (Exception e) {
            if (SRload.isRefreshing()) {
                SRload.setRefreshing(false);
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Only notifies the adapter. It does nothing when the list is empty or the adapter has not
     * been created.
     */
    private void reloadAdapter() {
        if (list_institution.size() > 0) {
            if (adapter_institutions != null) {
                adapter_institutions.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the server for the latest version code and passes it to check_VersionCode. Errors only
     * produce a toast or a log line and never block the menu.
     */
    private void get_currentVersion() {
        try {
            RequestQueue requestQueue = getInstitutionsQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        // response
                        Log.d("Response", response);

                        try {
                            JSONObject object_response = new JSONObject(response);
                            // Unlike the institutions reply, status and details sit at the top
                            // level here, under result_status and request_details.
                            JSONObject object_status = object_response.getJSONObject("result_status");
                            if (object_status.getString("code").equals("1")) {
                                JSONObject object_details = object_response.getJSONObject("request_details");
                                // The request_id is used only when A__Functions.isInteger accepts
                                // it; otherwise it is just logged.
                                if (A__Functions.isInteger(object_details.getString("request_id"))) {
                                    check_VersionCode(Integer.parseInt(object_details.getString("request_id")));
                                } else {
                                    Log.d(TAG, "" + object_details.getString("request_id"));
                                }
                            } else {
                                Log.d(TAG, "" + object_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        // error
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "41");
                    params.put("transid", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Compares the server's code with this app's version code. Example: a server value of 12
     * against an installed 10 opens the update dialog, while 10 against 10 does nothing.
     */
    private void check_VersionCode(int request_id) {
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // The long version code is narrowed to int so it can be compared with the parsed
            // server value.
            int versionCode = (int) PackageInfoCompat.getLongVersionCode(info);
            Log.d(TAG, "Server code -> " + request_id + " , App code -> " + versionCode);
            if (request_id > versionCode)
                updateApp();
        } catch (Exception e) {
            Toast.makeText(A_Menu.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled and has no other button, so the user can leave it only by
     * choosing Update.
     */
    private void updateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(A_Menu.this);
        builder.setTitle("Update");
        builder.setMessage("To use this app, download the latest version");
        builder.setCancelable(false);
        builder.setPositiveButton("Update", (dialog, id) -> {
            try {
                // This first tries the store app's market scheme and falls back to the store's web
                // page when no activity can handle that scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.drasara.wibs_e_learning")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.drasara.wibs_e_learning")));
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the subscription screen refreshes the list. The entries
        // were already added by the response, so only the adapter needs notifying.
        if (requestCode == SUBSCRIBE_REQUEST && resultCode == RESULT_OK) {
            reloadAdapter();
        }
    }

    /**
     * Request code for the subscription screen opened from getInstitutions and checked in
     * onActivityResult.
     */
    private static final int SUBSCRIBE_REQUEST = 6;

    /**
     * Returns one queue per activity instance, creating it on first use, so all three requests
     * share it and onDestroy can stop it.
     */
    private RequestQueue getInstitutionsQueue() {
        if (institutionsQueue == null) {
            institutionsQueue = Volley.newRequestQueue(A_Menu.this);
        }
        return institutionsQueue;
    }

    @Override
    protected void onDestroy() {
        if (institutionsQueue != null) {
            // Stopping the queue here keeps queued requests from running after the activity is
            // destroyed.
            institutionsQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);
        setSupportActionBar(TLaction);

        // Order matters: the adapter must exist before getSession, and getSession must set
        // session_userid before check_firebase_clients compares against it. The version check is
        // asynchronous and independent of the steps after it.
        init_all();
        get_currentVersion();
        getSession();
        check_firebase_clients();
    }

    /**
     * Reads the stored registration flag and owner from NotificationManager_Firebase and requests
     * a token only when this user's registration is not recorded.
     */
    private void check_firebase_clients() {
        //region NotificationManager

        notificationManager = new NotificationManager_Firebase(this);
        HashMap<String, String> notifyItems = notificationManager.get_notifyItems();
        String firebase_client = notifyItems.get("firebase_client");
        String firebase_client_userid = notifyItems.get("firebase_client_userid");

        // Register the token again when it is missing or belongs to another user
        if (!firebase_client.equals("1") || !firebase_client_userid.equals(session_userid)) {
            getInstanceId();
        }

        //endregion
    }

    /**
     * Fetches the current Firebase instance-id token and sends it to the server. A failed task
     * returns silently, so nothing is stored and the next launch tries again.
     */
    private void getInstanceId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    token = task.getResult().getToken();

                    server_FCM();
                });
    }

    /**
     * Registers token for session_userid with active "1". Only a success is recorded locally,
     * which lets later launches skip registration.
     */
    private void server_FCM() {
        try {
            RequestQueue requestQueue = getInstitutionsQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://quiz-server.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        // response
                        Log.d("Response", response);

                        try {
                            JSONObject object_response = new JSONObject(response);
                            JSONObject object_status = object_response.getJSONObject("result_status");
                            if (object_status.getString("code").equals("1")) {
                                JSONObject object_details = object_response.getJSONObject("request_details");
                                // A request_id of "1" or "2" counts as success. The stored flag is
                                // replaced with "1" and the current user id, which is exactly what
                                // check_firebase_clients tests.
                                if (object_details.getString("request_id").equals("1") || object_details.getString("request_id").equals("2")) {
                                    notificationManager.clear_firebase_client();
                                    notificationManager.create_firebase_client("1", session_userid);
                                } else {
                                    System.out.println(object_details.getString("request_id"));
                                }
                            } else {
                                System.out.println(object_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, so the flag stays unset and
                            // registration is tried again on the next launch.
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "74");
                    params.put("userid", session_userid);
                    params.put("clientid", token);
                    params.put("active", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
