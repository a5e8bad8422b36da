/*
 * Lets a signed-in user pick people from a list fetched from the server and submit the picks for
 * one institution as add and delete lists. On start, the session is loaded and the institution
 * passed in the intent starts an import of the phone's contacts. The imported numbers are then
 * posted to fetch matching users, which are grouped under header rows in list_userSelection. Taps
 * toggle selection according to the institution's usertype and refresh a count label; the save
 * button posts the selection, then clears and reloads the list on success. Both requests share one
 * lazily created Volley queue that is stopped in onDestroy.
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
import com.drasara.wibs_e_learning.adapters.Adapter_UserSelected_Teacher;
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

public class A_Create_User_Teacher extends AppCompatActivity {

    @BindView(R.id.LVcontacts)
    ListView LVcontacts;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.TVcounts)
    TextView TVcounts;

    /**
     * Blocking progress dialog for the save request; it is created once in onCreate and reused by
     * every save.
     */
    ProgressDialog dialog;
    Adapter_UserSelected_Teacher adapter_UserSelection_Teacher;
    /**
     * Filled by getContacts from the phone's contacts; getUsers sends the numbers of its entries
     * to the server.
     */
    List<Model_Contact> list_contacts = new ArrayList<>();

    /**
     * Set only in checkIntent; its id and usertype feed the tap rules and both request bodies.
     */
    Model_Institution obj_model;

    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog = new ProgressDialog(context);

        // init attaches the adapter to list_userSelection before any data arrives, and the session
        // values are loaded before checkIntent starts the contact import and the network requests
        // that follow it.
        init();
        getSession();
        checkIntent();
    }

    private RequestQueue requestQueue;

    /**
     * Created on first use, so both requests share one queue and onDestroy only stops a queue that
     * exists.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private void init() {
        adapter_UserSelection_Teacher = new Adapter_UserSelected_Teacher(this, list_userSelection);
        LVcontacts.setAdapter(adapter_UserSelection_Teacher);
        // Rows whose sort flag is set, or whose type is "0" (the header rows that getUsers
        // inserts), ignore taps. For usertype "1" any other row toggles. For usertype "2" only
        // type "4" rows, or the type "2" row whose id is the signed-in user's, toggle. Other
        // usertypes toggle nothing.
        LVcontacts.setOnItemClickListener((parent, view, position, id) -> {
            if (!list_userSelection.get(position).sort)
                if (!list_userSelection.get(position).type.equals("0")) {
                    if (obj_model.usertype.equals("1")) { //admin
                        list_userSelection.get(position).selected = !list_userSelection.get(position).selected;
                        adapter_UserSelection_Teacher.notifyDataSetChanged();
                    } else if (obj_model.usertype.equals("2")) {
                        if (list_userSelection.get(position).type.equals("4") ||
                            (list_userSelection.get(position).type.equals("2") && list_userSelection.get(position).id.equals(session_userid))) {
                            list_userSelection.get(position).selected = !list_userSelection.get(position).selected;
                            adapter_UserSelection_Teacher.notifyDataSetChanged();
                        }
                    }

                    // The count is rebuilt over the whole list after each tap, so the label stays
                    // right even when the tap changed nothing; three selected rows give "3 USERS
                    // SELECTED  ".
                    int count = 0;
                    for (int i = 0; i < list_userSelection.size(); i++) {
                        if (list_userSelection.get(i).selected)
                            count++;
                    }

                    String strbtn;
                    if (count > 0) {
                        strbtn = count + " USERS SELECTED  ";
                    } else
                        strbtn = "SELECT FROM LIST";
                    TVcounts.setText(strbtn);
                }
        });

        BTNsave.setOnClickListener(v -> {
            // The count is recomputed here rather than read from the label, and the save request
            // is sent only when at least one row is selected.
            int count = 0;
            for (int i = 0; i < list_userSelection.size(); i++) {
                if (list_userSelection.get(i).selected)
                    count++;
            }

            if (count > 0)
                saveMutli();
            else
                Toast.makeText(context, "Select Users", Toast.LENGTH_SHORT).show();
        });
    }


    /**
     * obj_model is assigned and contacts are loaded only when the intent carries extras.
     */
    void checkIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
                getContacts();
            }
        }
    }

    private void saveMutli() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; the success, error and exception paths each
        // dismiss it.
        dialog.show();

        try {
            RequestQueue rQueue = getQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-app.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(response);

                            // Success needs result_status.code "1" and request_details.request_id
                            // "saved"; any other request_id or code goes to A__Functions.alert,
                            // and a missing key raises JSONException, which is shown as a toast.
                            JSONObject obj_status = obj.getJSONObject("result_status");
                            String valueStatus = obj_status.getString("code");
                            if (valueStatus.equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("request_details");
                                String requestId = obj_details.getString("request_id");
                                if (requestId.equals("saved")) {
                                    // The list and label are reset, then getUsers fetches again
                                    // with the same list_contacts, so the screen shows the
                                    // server's state after the save.
                                    list_userSelection.clear();

                                    if (adapter_UserSelection_Teacher != null)
                                        adapter_UserSelection_Teacher.notifyDataSetChanged();

                                    TVcounts.setText("Select from list");

                                    getUsers();
                                } else
                                    A__Functions.alert(this, 1, requestId);
                            } else
                                A__Functions.alert(this, 2, obj_status.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the body, so the selection is read at
                    // send time. Selected type "2" rows contribute their ids to deletelist, and
                    // selected type "4" rows contribute a value tuple to addlist; unselected rows
                    // and other types are left out.
                    StringBuffer str_update = new StringBuffer();
                    str_update.append("");

                    StringBuffer str_delete = new StringBuffer();
                    str_delete.append("");

                    int delPos = 0;
                    int addPos = 0;
                    for (int i = 0; i < list_userSelection.size(); i++) {
                        if (list_userSelection.get(i).selected && list_userSelection.get(i).type.equals("2")) {
                            // A comma goes before the second and later ids only, so ids 12 and 15
                            // give "12,15".
                            if (delPos > 0)
                                str_delete.append(",");

                            str_delete.append("");
                            str_delete.append(list_userSelection.get(i).id);
                            str_delete.append("");

                            delPos++;
                        }

                        if (list_userSelection.get(i).selected && list_userSelection.get(i).type.equals("4")) {
                            if (addPos > 0)
                                str_update.append(",");

                            /* VALUES ->(  ?,0,?,?,?,NOW()), */
                            str_update.append("(");
                            str_update.append(obj_model.id);
                            str_update.append(",");
                            str_update.append("0");
                            str_update.append(",");
                            str_update.append(list_userSelection.get(i).id);
                            str_update.append(",");
                            str_update.append("2");
                            str_update.append(",");
                            str_update.append(session_userid);
                            str_update.append(",");
                            str_update.append("NOW()");
                            str_update.append(")");

                            addPos++;
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "15");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("usertype_assign", "2");
                    // updatelist is always sent empty.
                    params.put("updatelist", "");
                    params.put("deletelist", str_delete.toString());
                    params.put("addlist", str_update.toString());

                    return params;
                }
            };

            // 40 s timeout with one retry and multiplier 1.0, so the retry waits up to 40000 +
            // 40000 × 1.0 = 80000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            rQueue.add(sr);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getContacts() {
        // Nothing loads and getUsers is never reached when A__Functions.permitted returns false.
        if (A__Functions.permitted(this, this)) {
            PBload.setVisibility(View.VISIBLE);

            new ImportContactsAsync(this, contacts -> {
                PBload.setVisibility(View.GONE);
                // Each contact is first added with an empty number. It stays only if its first
                // number, passed through get_realPhone, is not "0". Contacts with a null or empty
                // number list are removed again. Every removal takes the last entry, which relies
                // on the entry just added still being at the end.
                for (int i = 0; i < contacts.size(); i++) {
                    String name = contacts.get(i).getDisplaydName();
                    list_contacts.add(new Model_Contact(name, ""));

                    LinkedList<NumberContainer> phones = contacts.get(i).getNumbers();
                    if (phones != null) {
                        if (phones.size() > 0) {
                            String number = A__Functions.get_realPhone(phones.get(0).elementValue());
                            if (!number.equals("0"))
                                list_contacts.get(list_contacts.size() - 1).number = number;
                            else
                                list_contacts.remove(list_contacts.size() - 1);

                            // A usable second number becomes a separate entry named from the first
                            // and last name plus " (2)", even when the first number was rejected;
                            // for example "Ann" "Lee" with two usable numbers gives "Ann Lee" and
                            // "Ann Lee (2)".
                            if (phones.size() > 1) {
                                String number2 = A__Functions.get_realPhone(phones.get(1).elementValue());
                                if (!number2.equals("0")) {
                                    String new_name = contacts.get(i).getFirstName() + " " + contacts.get(i).getLastName() + " (2)";
                                    list_contacts.add(new Model_Contact(new_name, number2));
                                }
                            }
                        } else
                            list_contacts.remove(list_contacts.size() - 1);
                    } else
                        list_contacts.remove(list_contacts.size() - 1);
                }

                // getUsers starts only after the import callback, so its numbers parameter covers
                // every imported contact.
                getUsers();
            }).execute();

        }
    }

    SessionManager sessionManager;
    /**
     * Filled by getSession; session_userid is used by the tap rule for usertype "2" and in each
     * addlist tuple.
     */
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    /**
     * Shared by the adapter, the tap listener and the save body; it changes only through clear and
     * add, and the adapter is notified after a successful parse or a successful save.
     */
    List<Model_UserSelection> list_userSelection = new ArrayList<>();

    private void getUsers() {
        try {
            PBload.setVisibility(View.VISIBLE);

            RequestQueue rQueue = getQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-app.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        // The list is cleared as soon as a response arrives, before parsing, so a
                        // failed code or a parse error cannot leave stale rows behind.
                        list_userSelection.clear();

                        try {
                            JSONObject obj = new JSONObject(response);

                            JSONObject obj_status = obj.getJSONObject("result_status");
                            String valueStatus = obj_status.getString("code");
                            if (valueStatus.equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("result_details");
                                JSONArray userArray = obj_details.getJSONArray("transaction");

                                String sortType = "";

                                // A header row is added whenever the type differs from the
                                // previous row's type; rows of types "2", "2", "4" give a
                                // "Teachers" header, two rows, an "Others" header and one row.
                                // Rows that are not grouped by type produce repeated headers.
                                for (int i = 0; i < userArray.length(); i++) {
                                    JSONObject objUser = userArray.getJSONObject(i);

                                    if (!sortType.equals(objUser.getString("type"))) {
                                        sortType = objUser.getString("type");

                                        String strtype;
                                        if (sortType.equals("1"))
                                            strtype = "Admins";
                                        else if (sortType.equals("2"))
                                            strtype = "Teachers";
                                        else if (sortType.equals("3"))
                                            strtype = "Students";
                                        else
                                            strtype = "Others";


                                        list_userSelection.add(new Model_UserSelection("0", strtype, "0", "0", true, false, "", ""));
                                    }

                                    // User rows are unselected and carry the id, name, phone,
                                    // type, the image URL from get_urlImage, and file_time.
                                    list_userSelection.add(new Model_UserSelection(objUser.getString("userid"), objUser.getString("name"), objUser.getString("phone"),
                                            objUser.getString("type"), false, false, A__Functions.get_urlImage(objUser.getString("url")), objUser.getString("file_time")));
                                }

                                if (adapter_UserSelection_Teacher != null)
                                    adapter_UserSelection_Teacher.notifyDataSetChanged();
                            } else
                                Toast.makeText(context, obj_status.getString("message"), Toast.LENGTH_SHORT).show();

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
                    StringBuilder strInsert = new StringBuilder();
                    // With no contacts, "0" is sent as numbers; otherwise the cleaned numbers are
                    // joined with commas, such as "n1,n2".
                    if (list_contacts.size() == 0)
                        strInsert.append("0");
                    else {
                        for (int i = 0; i < list_contacts.size(); i++) {
                            if (i > 0)
                                strInsert.append(",");
                            strInsert.append(A__Functions.replaceString(list_contacts.get(i).number));
                        }
                    }


                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "13");
                    params.put("instid", obj_model.id);
                    params.put("usertype", obj_model.usertype);
                    params.put("numbers", strInsert.toString());
                    params.put("flag_form", "2");
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            rQueue.add(sr);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the stored user details are read into the session fields.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

}
