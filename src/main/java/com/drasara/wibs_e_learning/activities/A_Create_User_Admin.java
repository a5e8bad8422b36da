/*
 * Lets an admin pick users of one institution from a list built from the phone's contacts, then
 * send the selection to a backend in one request. On start it binds views and reads the logged-in
 * session. It then takes the institution from the launching intent, imports device contacts, posts
 * their numbers to the server and fills the list with the users returned, under a heading row each
 * time the user type changes. Tapping a row toggles it and updates the counter; the save button
 * posts the selected ids split by type into three comma-separated lists, and a successful save
 * clears the list and fetches users again. list_userSelection is shared by the adapter, the click
 * handlers and both requests, and all network calls go through one lazily created Volley queue
 * that is stopped when the activity is destroyed.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasara.wibs_e_learning.adapters.Adapter_UserSelected_Admin;
import com.drasara.wibs_e_learning.models.Model_Contact;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_UserSelection;

import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;
import jagerfield.mobilecontactslibrary.ImportContactsAsync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_User_Admin extends AppCompatActivity {

    @BindView(R.id.LVcontacts)
    ListView LVcontacts;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVcounts)
    TextView TVcounts;

    /**
     * Modal dialog shown while the save request is in flight; the success, error and exception
     * paths each dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Institution read from the intent extra "obj_model"; both requests send its id, and getUsers
     * also sends its usertype.
     */
    Model_Institution obj_model;
    /**
     * Contacts with an accepted phone number, filled once by getContacts and reused as the numbers
     * parameter on every getUsers call, including the reload after a save.
     */
    List<Model_Contact> list_contacts = new ArrayList<>();
    Context context = this;
    /**
     * Backing list of the ListView, holding heading rows and user rows in server order; the
     * adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Model_UserSelection> list_userSelection = new ArrayList<>();
    Adapter_UserSelected_Admin adapter_userSelectedAdmin;

    /**
     * Filled by getSession; of these, only session_userid is used here, as the fifth field of each
     * addlist entry.
     */
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    SessionManager sessionManager;
    /**
     * Created on first use by getQueue and dropped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        ButterKnife.bind(this);
        // requireNonNull makes a theme without an action bar fail here with a
        // NullPointerException.
        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog = new ProgressDialog(context);

        // Order matters: init attaches the adapter before any response can call
        // notifyDataSetChanged, getSession fills session_userid before a save can read it, and
        // checkIntent starts the loading chain last.
        init();
        getSession();
        checkIntent();
    }

    /*
    method to set widgets and other codes
     */
    private void init() {
        // The adapter receives the list object itself, so later clear and add calls on
        // list_userSelection show up after notifyDataSetChanged.
        adapter_userSelectedAdmin = new Adapter_UserSelected_Admin(this, list_userSelection);
        LVcontacts.setAdapter(adapter_userSelectedAdmin);
        LVcontacts.setOnItemClickListener((adapterView, view, i, l) -> {
            // Rows whose sort flag is set or whose type is "1" cannot be toggled, so the click is
            // ignored.
            if (list_userSelection.get(i).sort || (list_userSelection.get(i).type.equals("1"))) {

            } else {
                list_userSelection.get(i).selected = !list_userSelection.get(i).selected;
                adapter_userSelectedAdmin.notifyDataSetChanged();
                // The count is recomputed over the whole list on every toggle rather than tracked
                // incrementally; for example, three selected rows give "3 USERS SELECTED  ".
                int selected = 0;
                for (int z = 0; z < list_userSelection.size(); z++) {
                    if (list_userSelection.get(z).selected) {
                        selected++;
                    }
                }
                String counted = (selected > 0) ? selected + " USERS SELECTED  " : "SELECT FROM LIST";
                TVcounts.setText(counted);
            }
        });

        BTNsave.setOnClickListener(view -> {
            // Same full recount as the click listener; with nothing selected no request is sent
            // and only a toast appears.
            int selected = 0;
            for (int z = 0; z < list_userSelection.size(); z++) {
                if (list_userSelection.get(z).selected) {
                    selected++;
                }
            }
            if (selected > 0) {
                saveMutli();
            } else {
                Toast.makeText(context, "Select Users", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /*
    method to check intent and extract values
     */
    void checkIntent() {
        // Without extras, obj_model stays null and no contacts or users are loaded, so the list
        // stays empty.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
                getContacts();
            }
        }
    }

    /*
    method to save multiple uses transactions
     */
    private void saveMutli() {
        // The non-cancelable dialog blocks the screen until the response or error callback
        // dismisses it.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://elearn-backend.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_code = obj.getJSONObject("result_status");
                            // Success needs result_status.code "1" and request_details.request_id
                            // "saved"; any other request_id is shown in an alert, and a code other
                            // than "1" shows result_status.message.
                            if (obj_code.getString("code").equals("1")) {
                                JSONObject obj_request = obj.getJSONObject("request_details");
                                if (obj_request.getString("request_id").equals("saved")) {
                                    // Clearing the list drops the old selections before getUsers
                                    // refills it from the server, using the contacts already
                                    // imported.
                                    list_userSelection.clear();
                                    if (adapter_userSelectedAdmin != null) {
                                        adapter_userSelectedAdmin.notifyDataSetChanged();
                                    }
                                    TVcounts.setText("Select from list");
                                    getUsers();
                                } else {
                                    A__Functions.alert(this, 1, obj_request.getString("request_id"));

                                }
                            } else {
                                A__Functions.alert(this, 2, obj_code.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // getParams runs when Volley builds the request body, so it reads
                    // list_userSelection as it is at send time.
                    StringBuffer stringBuffer_update = new StringBuffer();
                    stringBuffer_update.append("");
                    StringBuffer stringBuffer_delete = new StringBuffer();
                    stringBuffer_delete.append("");
                    StringBuffer stringBuffer_add = new StringBuffer();
                    stringBuffer_add.append("");
                    int update = 0, delete = 0, add = 0;
                    // Selected rows are routed by type: ids of type "1" go to deletelist, ids of
                    // type "2" to updatelist, and rows of type "4" become tuples in addlist;
                    // selected rows of any other type are not sent. Each list has its own counter,
                    // so commas go only between entries.
                    for (int z = 0; z < list_userSelection.size(); z++) {
                        if (list_userSelection.get(z).selected && (list_userSelection.get(z).type.equals("1"))) {
                            if (delete > 0) {
                                stringBuffer_delete.append(",");
                            }
                            stringBuffer_delete.append("");//start string
                            stringBuffer_delete.append(list_userSelection.get(z).id);
                            stringBuffer_delete.append("");//end string
                            delete++;
                        }
                        if (list_userSelection.get(z).selected && (list_userSelection.get(z).type.equals("2"))) {
                            if (update > 0) {
                                stringBuffer_update.append(",");
                            }
                            stringBuffer_update.append("");//start string
                            stringBuffer_update.append(list_userSelection.get(z).id);
                            stringBuffer_update.append("");//end string
                            update++;
                        }
                        if (list_userSelection.get(z).selected && (list_userSelection.get(z).type.equals("4"))) {
                            if (add > 0) {
                                stringBuffer_add.append(",");
                            }
                            // Each added row becomes "(instid,0,userid,1,session_userid,NOW())",
                            // with NOW() sent as literal text. Example: with institution 5 and
                            // session user 3, selected rows of type 2 id 7, type 2 id 9 and type 4
                            // id 12 give updatelist "7,9", deletelist "" and addlist
                            // "(5,0,12,1,3,NOW())".
                            stringBuffer_add.append("(");
                            stringBuffer_add.append(obj_model.id);
                            stringBuffer_add.append(",");
                            stringBuffer_add.append("0");
                            stringBuffer_add.append(",");
                            stringBuffer_add.append(list_userSelection.get(z).id);
                            stringBuffer_add.append(",");
                            stringBuffer_add.append("1");//usertype_assign
                            stringBuffer_add.append(",");
                            stringBuffer_add.append(session_userid);
                            stringBuffer_add.append(",");
                            stringBuffer_add.append("NOW()");
                            stringBuffer_add.append(")");
                            add++;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    //request id
                    params.put("formid", "15");
                    //API key
                    params.put("keyy", "YOUR_API_KEY");
                    //params
                    params.put("instid", obj_model.id);
                    params.put("usertype_assign", "1");
                    params.put("updatelist", stringBuffer_update.toString());
                    params.put("deletelist", stringBuffer_delete.toString());
                    params.put("addlist", stringBuffer_add.toString());
                    return params;
                }
            };
            // Sets a 40000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /*
    method to get contacts and prepare request
     */
    private void getContacts() {
        // Contacts are read only when A__Functions.permitted returns true; otherwise nothing loads
        // and getUsers is never called.
        if (A__Functions.permitted(this, this)) {
            PBload.setVisibility(View.VISIBLE);
            // The callback receives the imported contacts once the async task finishes and starts
            // getUsers only after list_contacts is complete.
            ImportContactsAsync task = new ImportContactsAsync(this, contacts -> {
                PBload.setVisibility(View.GONE);
                for (int i = 0; i < contacts.size(); i++) {
                    //name
                    String name = contacts.get(i).getDisplaydName();
                    // The entry is added with an empty number and then either given its number or
                    // removed, so each removal targets the last element.
                    list_contacts.add(new Model_Contact(name, ""));
                    //number
                    LinkedList<NumberContainer> numbers = contacts.get(i).getNumbers();
                    if ((numbers != null) && (numbers.size() > 0)) {
                        // A result of "0" from get_realPhone rejects the number and drops the
                        // contact. Example: a contact with two accepted numbers yields two
                        // entries, the second named from first and last name plus " (2)"; numbers
                        // beyond the second are ignored.
                        String phone_number = A__Functions.get_realPhone(numbers.get(0).elementValue());
                        if (!phone_number.equals("0")) {
                            list_contacts.get(list_contacts.size() - 1).number = phone_number;
                        } else {
                            list_contacts.remove(list_contacts.size() - 1);
                        }

                        //2
                        if (numbers.size() > 1) {
                            String phone_number1 = A__Functions.get_realPhone(numbers.get(1).elementValue());
                            if (!phone_number1.equals("0")) {
                                String name1 = contacts.get(i).getFirstName() + " " + contacts.get(i).getLastName() + " (2)";
                                list_contacts.add(new Model_Contact(name1, phone_number1));
                            }
                        }
                    } else {
                        // Contacts with no numbers at all are removed.
                        list_contacts.remove(list_contacts.size() - 1);
                    }
                }
                getUsers();
            });
            task.execute();
        }
    }

    /*
    method to get users
     */
    private void getUsers() {
        try {
            // The spinner is hidden in the success, error and exception paths.
            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://elearn-backend.example/ERP_V_0.1/webservice/wibsquiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        // The list is emptied as soon as a response arrives, before the result
                        // code is checked, so on success it is rebuilt from scratch.
                        list_userSelection.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_code = obj.getJSONObject("result_status");
                            if (obj_code.getString("code").equals("1")) {
                                JSONObject obj_posts = obj.getJSONObject("result_details");
                                //loop out posts
                                JSONArray objArr_data = obj_posts.getJSONArray("transaction");
                                String type_header = "";
                                // A heading row with id, phone and type "0" is added each time the
                                // type differs from the previous entry, so grouping follows the
                                // server's order. Example: types 1, 1, 2 give "Admins", two users,
                                // "Teachers", one user; any type other than 1 to 3 gets the
                                // heading "Others".
                                for (int z = 0; z < objArr_data.length(); z++) {
                                    //assign to object
                                    JSONObject objDetails = objArr_data.getJSONObject(z);
                                    if (type_header.equals(objDetails.getString("type"))) {

                                    } else {
                                        //assign header
                                        type_header = objDetails.getString("type");
                                        String name = "Others";
                                        switch (type_header) {
                                            case "1":
                                                name = "Admins";
                                                break;
                                            case "2":
                                                name = "Teachers";
                                                break;
                                            case "3":
                                                name = "Students";
                                                break;
                                            default:
                                                break;
                                        }
                                        list_userSelection.add(new Model_UserSelection("0", name, "0", "0", true, false, "", ""));
                                    }
                                    //assign class content
                                    list_userSelection.add(new Model_UserSelection(objDetails.getString("userid"), objDetails.getString("name"), objDetails.getString("phone"), objDetails.getString("type"), false, false, A__Functions.get_urlImage((objDetails.getString("url"))), objDetails.getString("file_time")));
                                }
                                if (adapter_userSelectedAdmin != null) {
                                    adapter_userSelectedAdmin.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, obj_code.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuilder stringBuilder = new StringBuilder();
                    //get the phone numbers
                    if (list_contacts.size() == 0) {
                        stringBuilder.append("0");
                    } else {
                        for (int z = 0; z < list_contacts.size(); z++) {
                            if (z > 0) {
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(A__Functions.replaceString(list_contacts.get(z).number));
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    //request id
                    params.put("formid", "13");
                    //params
                    params.put("instid", obj_model.id);
                    params.put("usertype", obj_model.usertype);
                    params.put("numbers", stringBuilder.toString());
                    params.put("flag_form", "1");
                    //API key
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /*
    method to get session of user
     */
    private void getSession() {
        // checkLogin runs before the details are read, and the session values come from the map
        // returned by getUserDetails under the keys username, phonenumber, userid and admin.
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        session_username = userDetails.get("username");
        session_phone = userDetails.get("phonenumber");
        session_userid = userDetails.get("userid");
        session_admin = userDetails.get("admin");
    }

    /**
     * Lazily creates one queue shared by both requests, so repeated saves and reloads reuse it.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, and nulling it lets getQueue build a fresh one
        // if called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
