/*
 * Reads the device contacts, posts their phone numbers with the institution and batch ids to a web
 * service (formid 13), and shows the returned users grouped under type headers in a selectable
 * list. Pressing save posts the selected rows back (formid 15): type "3" ids go into a delete
 * list, type "4" ids become insert tuples, and on success the list is fetched again. onCreate
 * binds the views, attaches the adapter, loads the session and then starts the contact import,
 * which ends by calling getUsers. list_userSelection backs the adapter and is refilled by each
 * reply. Both requests share one lazily created RequestQueue, which is stopped in onDestroy.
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_UserSelected_Student;
import com.drasara.wibs_e_learning.models.Model_Contact;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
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

public class A_Create_User_Student extends AppCompatActivity {

    /**
     * Filled once by getContacts with one entry per usable phone number. getUsers joins these
     * numbers into its "numbers" parameter.
     */
    List<Model_Contact> list_contacts = new ArrayList<>();
    Context context = this;
    ProgressDialog dialog;
    @BindView(R.id.LVcontacts)
    ListView LVcontacts;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Backing list for the adapter. It holds group header rows and user rows, and is cleared and
     * rebuilt from each getUsers reply.
     */
    List<Model_UserSelection> list_userSelection = new ArrayList<>();
    Adapter_UserSelected_Student adapter_userSelectedStudent;
    @BindView(R.id.TVcounts)
    TextView TVcounts;
    /**
     * Set only in checkIntent from intent extras. Both request builders read its id, so it must be
     * set before either request is sent.
     */
    Model_Institution obj_model;
    Model_Master obj_batch;

    /**
     * Filled by getSession. session_userid is written into every insert tuple built in saveMutli.
     */
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    SessionManager sessionManager;
    /**
     * Created on first use by getQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        // Binding has to come before init, because init sets listeners on LVcontacts and BTNsave.
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog = new ProgressDialog(context);

        // The adapter is attached before the contact import starts, so the first server reply has
        // a list to fill.
        init();

        getSession();
        checkIntent();


    }

    /**
     * Attaches the adapter and sets two handlers: a row tap toggles that row's selection and
     * refreshes the counter, and the save button sends the selection only if it is not empty.
     */
    private void init() {
        adapter_userSelectedStudent = new Adapter_UserSelected_Student(this, list_userSelection);
        LVcontacts.setAdapter(adapter_userSelectedStudent);

        LVcontacts.setOnItemClickListener((adapterView, view, i, l) -> {
            // Taps on header rows (sort set) and on rows of type "3" are ignored here. Any other
            // row flips its selected flag.
            if (list_userSelection.get(i).sort || list_userSelection.get(i).type.equals("3")) {

            } else {
                list_userSelection.get(i).selected = !list_userSelection.get(i).selected;
                adapter_userSelectedStudent.notifyDataSetChanged();
                // The count comes from a full scan on every tap. For example, two selected rows
                // show "2 USERS SELECTED  " and none shows "SELECT FROM LIST".
                int count = 0;

                for (int j = 0; j < list_userSelection.size(); j++) {
                    if (list_userSelection.get(j).selected) {
                        count++;
                    }
                }

                String value = "SELECT FROM LIST";
                if (count > 0) {
                    value = count + " USERS SELECTED  ";
                }
                TVcounts.setText(value);

            }
        });

        // Counts the selected rows again so that saving with nothing selected only shows a toast
        // and sends no request.
        BTNsave.setOnClickListener(view -> {

            int count = 0;

            for (int j = 0; j < list_userSelection.size(); j++) {
                if (list_userSelection.get(j).selected) {
                    count++;
                }
            }

            if (count > 0) {
                saveMutli();
            } else {
                Toast.makeText(context, "Select Users", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only runs when the intent carries extras. It then reads the institution and batch objects
     * and starts the import that leads to getUsers.
     */
    void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_batch = (Model_Master) intent.getSerializableExtra("obj_batch");

            getContacts();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and posts the selection as formid 15. A code of "1"
     * with request_id "saved" clears the list and reloads it. Any other request_id is shown by
     * alert type 1, and a code other than "1" shows the server message by alert type 2.
     */
    private void saveMutli() {

        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        // response
                        Log.d("Response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result = jobj.getJSONObject("result_status");

                            if (jobj_result.getString("code").equals("1")) {

                                JSONObject request_details = jobj.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("saved")) {


                                    // Old rows and their selections are cleared and the counter is
                                    // reset before getUsers refetches, so stale selections are not
                                    // shown during the reload.
                                    list_userSelection.clear();
                                    if (adapter_userSelectedStudent != null) {
                                        adapter_userSelectedStudent.notifyDataSetChanged();
                                    }
                                    TVcounts.setText("Select from list");

                                    getUsers();
                                } else {
                                    A__Functions.alert(A_Create_User_Student.this, 1, request_details.getString("request_id"));
                                }

                            } else {
                                A__Functions.alert(A_Create_User_Student.this, 2, jobj_result.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not the expected JSON shape only shows the exception
                            // text; the list is left as it was.
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    },
                    error -> {
                        // error
                        if (dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    // deletelist becomes comma-separated ids, and addlist becomes tuples. For
                    // example, institution 7, batch 12, user 40 and session user 5 give
                    // "(7,12,40,3,5,NOW())". Either string stays empty if no selected row has that
                    // type.
                    StringBuffer string_admins = new StringBuffer();
                    string_admins.append("");

                    StringBuffer string_students = new StringBuffer();
                    string_students.append("");

                    int counts_admin = 0;
                    int counts_student = 0;

                    // selected type "3" users go to the delete list, selected type "4" users become insert tuples
                    for (int j = 0; j < list_userSelection.size(); j++) {

                        if (list_userSelection.get(j).selected) {
                            if (list_userSelection.get(j).type.equals("3")) {
                                // A comma goes only before the second and later ids, so ids 10 and
                                // 11 give "10,11".
                                if (counts_admin > 0) {
                                    string_admins.append(",");
                                }
                                string_admins.append("");
                                string_admins.append(list_userSelection.get(j).id);
                                string_admins.append("");
                                counts_admin++;
                            }
                        }

                        if (list_userSelection.get(j).selected) {
                            if (list_userSelection.get(j).type.equals("4")) {
                                if (counts_student > 0) {
                                    string_students.append(",");
                                }
                                string_students.append("(");
                                string_students.append(obj_model.id);
                                string_students.append(",");
                                string_students.append(obj_batch.id);
                                string_students.append(",");
                                string_students.append(list_userSelection.get(j).id);
                                string_students.append(",");
                                string_students.append("3");
                                string_students.append(",");
                                string_students.append(session_userid);
                                string_students.append(",");
                                string_students.append("NOW()");
                                string_students.append(")");
                                counts_student++;
                            }
                        }
                    }

                    Map<String, String> params = new HashMap<>();

                    // The form id, assigned user type "3" and an empty update list are fixed; only
                    // instid and the two built lists vary.
                    params.put("formid", "15");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("usertype_assign", "3");
                    params.put("updatelist", "");
                    params.put("deletelist", string_admins.toString());
                    params.put("addlist", string_students.toString());

                    return params;

                }

            };
            // With Volley's DefaultRetryPolicy, one retry and a multiplier of 1.0 give a 40-second
            // first attempt and an 80-second second attempt.
            int socketTimeout = 40000;// 40 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Returns without loading anything, and without calling getUsers, when A__Functions.permitted
     * is false. Otherwise it imports contacts in the background and builds list_contacts in the
     * callback.
     */
    private void getContacts() {

        if (!A__Functions.permitted(this, this))
            return;

        PBload.setVisibility(View.VISIBLE);

        ImportContactsAsync async = new ImportContactsAsync(this, contacts -> {

            PBload.setVisibility(View.GONE);


            for (int i = 0; i < contacts.size(); i++) {

                String name = contacts.get(i).getDisplaydName();

                // Each contact is added first with an empty number. The last entry is then either
                // given its phone or removed.
                list_contacts.add(new Model_Contact(name, ""));

                LinkedList<NumberContainer> list_numbers = contacts.get(i).getNumbers();

                if (list_numbers != null && list_numbers.size() > 0) {

                    String phone = A__Functions.get_realPhone(list_numbers.get(0).elementValue());

                    // get_realPhone returning "0" marks the first number as unusable, so that
                    // contact's entry is dropped.
                    if (!phone.equals("0")) {
                        list_contacts.get(list_contacts.size() - 1).number = phone;
                    } else {
                        list_contacts.remove(list_contacts.size() - 1);
                    }

                    // Only the first two numbers are used. The second is added as its own entry,
                    // named first name, last name and " (2)".
                    if (list_numbers.size() > 1) {
                        String phone2Name = contacts.get(i).getFirstName() + " " + contacts.get(i).getLastName() + " (2)";
                        String phone2 = A__Functions.get_realPhone(list_numbers.get(1).elementValue());

                        if (!phone2.equals("0")) {
                            list_contacts.add(new Model_Contact(phone2Name, phone2));
                        }
                    }

                } else {
                    // Contacts with no numbers are removed again, so every remaining entry has a
                    // number.
                    list_contacts.remove(list_contacts.size() - 1);
                }

            }


            // getUsers runs only after the import has finished, so its numbers parameter sees the
            // complete list.
            getUsers();

        });

        async.execute();
    }

    /**
     * Posts formid 13 with the institution, user type, batch and the contact numbers, then
     * rebuilds list_userSelection from the "transaction" array.
     */
    private void getUsers() {

        try {

            PBload.setVisibility(View.VISIBLE);
            RequestQueue queue = getQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        // response
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        // The list is emptied as soon as any reply arrives, before the code or
                        // JSON is checked.
                        list_userSelection.clear();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result = jobj.getJSONObject("result_status");

                            if (jobj_result.getString("code").equals("1")) {

                                JSONObject result_details = jobj.getJSONObject("result_details");

                                JSONArray array_transaction = result_details.getJSONArray("transaction");
                                String typeas = "";

                                for (int i = 0; i < array_transaction.length(); i++) {

                                    JSONObject obj_details = array_transaction.getJSONObject(i);

                                    // A header row is added each time the type differs from the
                                    // previous row, so grouping relies on the server returning
                                    // rows ordered by type. For example, types 1, 1, 2 give an
                                    // Admins header, two rows, a Teachers header and one row.
                                    if (!typeas.equals(obj_details.getString("type"))) {
                                        typeas = obj_details.getString("type");

                                        // Types other than "1", "2" and "3" are labelled "Others".
                                        String typeos = "Others";

                                        if (typeas.equals("1")) {
                                            typeos = "Admins";
                                        } else if (typeas.equals("2")) {
                                            typeos = "Teachers";
                                        } else if (typeas.equals("3")) {
                                            typeos = "Students";
                                        }

                                        // The header row uses id "0" and type "0" and passes true
                                        // as its fifth argument, unlike user rows, which pass
                                        // false.
                                        list_userSelection.add(new Model_UserSelection("0", typeos, "0", "0", true, false, "", ""));
                                    }

                                    list_userSelection.add(new Model_UserSelection(
                                            obj_details.getString("userid"),
                                            obj_details.getString("name"),
                                            obj_details.getString("phone"),
                                            obj_details.getString("type"),
                                            false,
                                            false,
                                            A__Functions.get_urlImage(obj_details.getString("url")),
                                            obj_details.getString("file_time")
                                    ));

                                }

                                if (adapter_userSelectedStudent != null) {
                                    adapter_userSelectedStudent.notifyDataSetChanged();
                                }


                            } else {
                                Toast.makeText(context, jobj_result.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    },
                    error -> {
                        // error
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    StringBuilder strContact = new StringBuilder();

                    // An empty contact list sends "0", so the numbers parameter is never empty.
                    // Otherwise the cleaned numbers are joined by commas, for example "a,b".
                    if (list_contacts.size() == 0) {
                        strContact.append("0");
                    } else {
                        for (int i = 0; i < list_contacts.size(); i++) {
                            if (i > 0) {
                                strContact.append(",");
                            }
                            strContact.append(A__Functions.replaceString(list_contacts.get(i).number));
                        }
                    }

                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "13");
                    params.put("instid", obj_model.id);
                    params.put("usertype", obj_model.usertype);
                    params.put("numbers", strContact.toString());
                    params.put("flag_form", "3");
                    params.put("batchid", obj_batch.id);
                    params.put("keyy", "YOUR_API_KEY");

                    return params;

                }

            };
            // Same timeout and retry rule as saveMutli: 40 seconds, then 80 seconds on the single
            // retry.
            int socketTimeout = 40000;// 40 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Calls checkLogin first and then copies four values from the stored user details into the
     * session fields.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /**
     * Creates the queue on first use, so both requests reuse it; after onDestroy a call would
     * create a new one.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(A_Create_User_Student.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped and nulled before the activity is destroyed, so no further requests
        // are sent through it.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
