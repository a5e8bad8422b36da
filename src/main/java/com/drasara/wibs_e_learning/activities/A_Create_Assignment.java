/*
 * Shows a screen where a teacher creates a new assignment for one subject or edits an existing
 * one, and lists the assignments already on the server. On launch the screen reads the institution
 * and subject from the intent and loads the existing assignments from the web service in pages of
 * 50, fetching more as the list is scrolled. Tapping a list item fetches that item's details and
 * copies its fields into the form. Saving posts the form, and a locally chosen file is then passed
 * to a foreground upload service. The form widgets, calendar_startDate, lid and p_Photopath are
 * shared state, written by the loaders and pickers and read by saveAssignment.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.FRService_Upload;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Assignment extends AppCompatActivity {
    @BindView(R.id.PBload) ProgressBar PBload;
    @BindView(R.id.TVheading) TextView TVheading;
    @BindView(R.id.TLaction) Toolbar TLaction;
    @BindView(R.id.TVsubject) TextView TVsubject;
    @BindView(R.id.TVlist) TextView TVlist;
    @BindView(R.id.LVitems) ListView LVitems;
    @BindView(R.id.SVmain) ScrollView SVmain;
    @BindView(R.id.LLmain) LinearLayout LLmain;
    @BindView(R.id.ETtopic) EditText ETtopic;
    @BindView(R.id.ETdesc) EditText ETdesc;
    @BindView(R.id.ETinstruct) EditText ETinstruct;
    @BindView(R.id.ETmarks) EditText ETmarks;
    @BindView(R.id.ETdate) EditText ETdate;
    @BindView(R.id.SWactive) SwitchCompat SWactive;
    @BindView(R.id.BTNsave) Button BTNsave;



    @BindView(R.id.LLattach) LinearLayout LLattach;
    @BindView(R.id.TVattach) TextView TVattach;
    @BindView(R.id.TVattach_ext) TextView TVattachExt;


    @BindView(R.id.IVclose) ImageView IVclose;
    @BindView(R.id.LLdocument_view) LinearLayout LLdocumentView;
    @BindView(R.id.LLdocument) LinearLayout LLdocument;
    @BindView(R.id.TVdocument_name) TextView TVdocumentName;
    @BindView(R.id.TVdocument_extension) TextView TVdocumentExtension;

    /**
     * Both fields point at this activity; the listeners and Volley callbacks use them for toasts,
     * dialogs and permission checks.
     */
    Context context = A_Create_Assignment.this;
    Activity activity = A_Create_Assignment.this;

    /**
     * The adapter built in init holds this same list, so getAssignments appends each page here and
     * only needs notifyDataSetChanged to refresh the view.
     */
    List<Model_Assignment_N_Exam> list_items = new ArrayList<>();
    String session_username="";
    String session_phone="";
    String session_userid="";
    String session_admin="";

    SessionManager sessionManager;
    Model_Institution obj_model;
    Model_SubInter obj_subject;
    Adapter_Assignment_N_Exam adapter_assignmentNExam;
    /**
     * Zero means the save creates a new assignment; getUrl sets it to the selected item's id,
     * which makes saveAssignment send that id and report "Updated" instead of "Saved".
     */
    int lid=0;
    ProgressDialog dialog;
    /**
     * True only after a page came back with exactly 50 rows; the scroll listener clears it before
     * asking for the next page, and a failed later page sets it again.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages, not rows: it rises by one for each page and is sent with load_limit 50, so
     * offset 2 requests the third block of 50.
     */
    private int offset = 0;
    private String TAG = A_Create_Assignment.class.getSimpleName();
    Model_Assignment_N_Exam obj_assignment;
    /**
     * Scratch arrays that picker_dateTime fills by splitting the formatted date into
     * year-month-day and the time into hour-minute-second.
     */
    String[] datesplit = new String[3];
    String[] timesplit = new String[3];
    /**
     * The chosen due date and time; init sets it to the moment the screen opens, the picker and
     * getUrl replace it, and the save only goes ahead if it is later than the moment Save is
     * tapped.
     */
    Calendar calendar_startDate = null;
    /**
     * Absolute path of the local file chosen for upload, or null when there is none; a save starts
     * an upload only when this is set and not empty.
     */
    String p_Photopath = null;
    String startDate = "";
    /**
     * sdf_show formats ETdate and parses the subdate of list items; sdf_orginal formats the value
     * sent to the server and the text that is split to preset the picker.
     */
    SimpleDateFormat sdf_show = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    String sv_filename = "";
    String sv_fileExtension = "";
    String filesize_Main = "";
    /**
     * The limit is in megabytes and is compared with the whole-megabyte size that addToGrid
     * computes.
     */
    private static final int UPLOAD_LIMIT_SERVER = 25;
    private boolean flag_upload = true;
    private int filesize_before = 0;
    private int filesize_after = 0;
    /**
     * Created on first use by getVolleyQueue and shared by all three requests on this screen.
     */
    private RequestQueue volleyQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound and the session read before init and checkIntent, because they touch
        // the bound views, and the requests send session_userid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_assignment);

        ButterKnife.bind(this);
        getSession();
        dialog = new ProgressDialog(activity);
        init();
        checkIntent();
    }

    /**
     * Creating the queue lazily lets every request reuse one instance, which onDestroy can then
     * stop.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null)
            volleyQueue = Volley.newRequestQueue(this);
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // once the screen is destroyed.
        if (volleyQueue != null)
            volleyQueue.stop();
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // Only session_userid from these details is sent in this screen's requests and to the
        // upload service.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }


    private void checkIntent() {
        // Nothing loads unless the intent has extras; when it has them, obj_model and obj_subject
        // are read from it and their id fields go into every request.
        if (getIntent() !=null && getIntent().getExtras() !=null)
        {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
            // Capitalises only the first letter and puts the name in bold: a subject named "mATHS"
            // is shown as "Subject : Maths" after Html.fromHtml.
            String subject = "Subject : " + "<b>"+obj_subject.name.substring(0,1).toUpperCase()
                    +obj_subject.name.substring(1).toLowerCase()+"</b>";
            setSupportActionBar(TLaction);
            getSupportActionBar().setElevation(4f);
            TVheading.setText("Create Assignment");
            TVsubject.setText(Html.fromHtml(subject));


            // The first call runs with offset 0 and an empty list; later pages are requested only
            // by the scroll listener.
            getAssignments();
        }
    }


    /**
     * Posts one page request and appends each returned row to list_items. A status code other than
     * "1" leaves the list as it is and shows nothing; a malformed body shows the JSON error as a
     * toast.
     */
    private void getAssignments() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getVolleyQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);

                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jo_result_status = jsonObject.getJSONObject("result_status");
                            String status = jo_result_status.getString("code");
                            if (status.equals("1")) {
                                JSONObject jo_parent = jsonObject.getJSONObject("result_details");
                                JSONArray jArray_data = jo_parent.getJSONArray("transaction");

                                // This is the page's row count; the line below compares it with
                                // the 50 asked for, so 50 rows keeps paging enabled and 37 rows
                                // ends it.
                                int size = jArray_data.length();
                                for (int i = 0; i < size; i++)
                                {
                                    JSONObject jo_data = jArray_data.getJSONObject(i);
                                    list_items.add(new Model_Assignment_N_Exam(jo_data.getString("id"), jo_data.getString("topic"),
                                            jo_data.getString("desc"), jo_data.getString("active"), jo_data.getString("subdate"),
                                            jo_data.getString("instruct"), jo_data.getString("marks")));
                                    // The constructor does not take size, url or filename, so they
                                    // are set on the item just added, found at index size minus
                                    // one.
                                    int last = list_items.size()-1;
                                    list_items.get(last).size = jo_data.getString("size");
                                    list_items.get(last).url = jo_data.getString("url");
                                    list_items.get(last).filename = jo_data.getString("filename");

                                }

                                // a full page means more items may follow
                                flag_loading = (size == 50);

                                if (adapter_assignmentNExam != null) {
                                    adapter_assignmentNExam.notifyDataSetChanged();
                                }
                                // The heading and list appear only after the first page, and only
                                // if it returned rows; an empty first page keeps both hidden.
                                if (list_items.size() > 0 && offset == 0) {
                                    TVlist.setVisibility(View.VISIBLE);
                                    LVitems.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // A failed later page rolls the page index back and re-arms loading, so
                        // the next scroll to the bottom retries it: a failure at offset 3 resets
                        // to 2, and the scroll raises it back to 3.
                        if (offset > 0) {
                            offset = offset - 1;
                            flag_loading = true;
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it sends the request, so the offset sent is the
                    // value at that moment.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "61");

                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("subjectid", obj_subject.id);
                    params.put("userid", session_userid);
                    params.put("transid", "0");
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            // Each attempt waits up to 40 seconds, with Volley's default retry count and backoff;
            // the other two requests use the same policy.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        }
        catch (Exception e)
        {
            // Any exception raised while building or queuing the request hides the spinner and is
            // shown as a toast.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void init() {
        // The list section stays hidden until getAssignments receives a non-empty first page.
        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);

        adapter_assignmentNExam = new Adapter_Assignment_N_Exam(activity, list_items);
        LVitems.setAdapter(adapter_assignmentNExam);
        // The default due time is the moment the screen opens, which is already in the past when
        // Save is tapped, so the user has to choose a later time before saving.
        calendar_startDate = Calendar.getInstance();
        String time = sdf_show.format(calendar_startDate.getTime());
        ETdate.setText(time);

        ETdate.setOnClickListener(view -> {
            picker_dateTime();
        });

        BTNsave.setOnClickListener(view -> {
            // Errors are reported one at a time in this order: missing due time, empty topic, then
            // marks that are empty or not above zero, so "0" or "-5" gives "Type Valid Mark".
            if (ETtopic.getText().toString().trim().equals("") || calendar_startDate == null
                    || ETmarks.getText().toString().trim().equals("") ||
                    A__Functions.stringtoBigDecimal(ETmarks.getText().toString().trim()).compareTo(Global.BIG_DECIMAL_ZERO) <= 0)
            {
                if (calendar_startDate == null)
                {
                    Toast.makeText(context, "Set Submit time", Toast.LENGTH_SHORT).show();
                }
                else if (ETtopic.getText().toString().trim().equals(""))
                {
                    ETtopic.setError("Topic is empty");
                    ETtopic.requestFocus();
                }
                else {
                    ETmarks.setError("Type Valid Mark");
                    ETmarks.requestFocus();
                }
            }
            else {
                // The due time is compared with the current moment at the time of the tap; a time
                // equal to or earlier than now shows a toast and nothing is sent.
                Calendar calendar = Calendar.getInstance();
                if (calendar_startDate.after(calendar)) {
                    saveAssignment();
                }
                else {
                    Toast.makeText(context, "Set Submit time in future", Toast.LENGTH_SHORT).show();
                }
                }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // onScroll fires again and again while the last row is visible, so flag_loading is
                // cleared before the request; that allows one request per page until the response
                // sets it again.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset = offset + 1;
                        getAssignments();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });


        // Tapping a row does not fill the form straight away; getUrl first fetches the item's
        // details, and the form is filled only when that succeeds.
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            select_update(position);
        });

        // Opens the chosen local file, and only when a file has been chosen.
        TVdocumentName.setOnClickListener(view -> {
            if (p_Photopath != null) {
                File mediaFile = new File(p_Photopath);
                A__Functions.openLocalFile(context, mediaFile);
            }
        });

        // This row shows the selected assignment's existing attachment and becomes visible only in
        // getUrl, after obj_assignment is set. Without write permission, the first tap only asks
        // for it and a second tap is needed.
        LLattach.setOnClickListener(view -> {
            if (!A__Functions.isPermissionGranted(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                A__Functions.requestPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else
                {
                    Intent i = new Intent(this, A_Intermediate_Download_Open.class);
                    i.putExtra("url_pass", obj_assignment.url);
                    i.putExtra("flag_downloader",1);
                    startActivity(i);
                }
        });


        LLattach.setVisibility(View.GONE);

        // Starts with no local file chosen and the file preview hidden.
        clearDoc();

        IVclose.setOnClickListener(view -> clearDoc());


        LLdocument.setOnClickListener(view -> {
            // As with the attachment row, a missing read permission is only requested, and the
            // picker opens on a later tap.
            if (!A__Functions.isPermissionGranted(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                A__Functions.requestPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {

                // This local dialog hides the progress dialog field inside this block only; the
                // picked path is passed to addToGrid.
                ChooserDialog dialog = new ChooserDialog(this)
                        .withFilter(false, false)
                        .withStartFile("")
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener((path, pathFile) -> {
                            addToGrid(path);
                        })
                        .build();
                dialog.show();
            }

        });

    }

    /**
     * Measures the chosen file in whole megabytes, or in kilobytes if that rounds down to zero.
     * For example, 700,000 bytes gives 0 MB and then 683 KB. Files of more than 25 whole megabytes
     * are rejected.
     */
    private void addToGrid(String path)
    {
        p_Photopath =  path;
        Log.d("VIDEOPATH",path);
        if (p_Photopath !=null && !p_Photopath.equals("")) {
            File file = new File(p_Photopath);
            String units = "MB";

            // Integer division truncates: 26,000,000 bytes gives 24 MB and passes the limit, while
            // 27,262,976 bytes gives 26 and is rejected.
            filesize_after = Integer.parseInt(String.valueOf(file.length()/(1024 * 1024))); //MB

            if (filesize_after < 1) {
                filesize_after = Integer.parseInt(String.valueOf(file.length()/1024)); //KB
                units = "KB";
            }
            Log.d(TAG, " file path " + p_Photopath + " size - " + filesize_after + units);

            // A rejected file clears p_Photopath but leaves any earlier preview on screen.
            if (filesize_after > UPLOAD_LIMIT_SERVER && units.equals("MB")) {
                p_Photopath = null;
                Toast.makeText(context, "File size limited to " + UPLOAD_LIMIT_SERVER + "MB", Toast.LENGTH_SHORT).show();
            } else {
                // The name is the text after the last slash and the extension comes from
                // FilenameUtils: "/sdcard/Docs/plan.v2.pdf" gives "plan.v2.pdf" and "pdf".
                sv_filename = p_Photopath.substring(p_Photopath.lastIndexOf("/")+1);
                sv_fileExtension = FilenameUtils.getExtension(p_Photopath);

                Log.d(TAG, " filename " + sv_filename + " extension - " + sv_fileExtension);

                LLdocumentView.setVisibility(View.VISIBLE);
                TVdocumentName.setText(sv_filename);

                filesize_Main = "" + filesize_after + " " + units;
                TVdocumentExtension.setText(("" + filesize_after + " " + units).toUpperCase());

            }
            // Reset so the next measurement in getUrl or addToGrid starts from zero.
            filesize_after = 0;
        }
    }

    /**
     * Forgets the chosen local file, so the next save starts no upload; the existing-attachment
     * row is left alone.
     */
    private void clearDoc() {
        LLdocumentView.setVisibility(View.GONE);
        sv_fileExtension = "";
        sv_filename = "";
        p_Photopath = null;
    }

    private void select_update(int position) {
        // position indexes list_items directly, because the adapter is built on that same list.
        obj_assignment = list_items.get(position);
                getUrl();
    }

    /**
     * Shows a blocking progress dialog and requests the details of obj_assignment by its id. On
     * status "1" it fills the form from the list item and the attachment fields from
     * request_details and switches the button to UPDATE; any other status shows the server
     * message.
     */
    private void getUrl() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue requestQueue = getVolleyQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);


                        if (dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jo_result_status = jsonObject.getJSONObject("result_status");
                            String status = jo_result_status.getString("code");
                            if (status.equals("1")) {
                                JSONObject jo_parent = jsonObject.getJSONObject("request_details");

                                // From here on a save updates this assignment instead of creating
                                // one.
                                lid = Integer.parseInt(obj_assignment.id);
                                ETdesc.setText(obj_assignment.desc);
                                ETtopic.setText(obj_assignment.topic);
                                ETinstruct.setText(obj_assignment.instruction);
                                ETdate.setText(obj_assignment.subdate);
                                ETmarks.setText(obj_assignment.marks);

                                Calendar calendar = Calendar.getInstance();
                                try {
                                    // subdate is parsed with the display pattern dd-MM-yyyy
                                    // HH:mm:ss; if parsing fails, calendar_startDate keeps its
                                    // earlier value and the error is shown as a toast.
                                    calendar.setTime(sdf_show.parse(obj_assignment.subdate));
                                    calendar_startDate = calendar;
                                    Log.d("Start Calender", sdf_show.format(calendar.getTime()));
                                } catch (Exception e) {
                                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                                    Log.d("Error", e.toString());
                                }



                                // Drops any file picked before this item was selected, so a later
                                // save does not upload it to the wrong assignment.
                                clearAttatch();
                                if (obj_assignment.active.equals("0"))
                                    SWactive.setChecked(false);
                                else
                                    SWactive.setChecked(true);



                                // The attachment fields from the details response replace the ones
                                // that came with the list row.
                                obj_assignment.url = jo_parent.getString("url");
                                obj_assignment.filename = jo_parent.getString("filename");
                                obj_assignment.size = jo_parent.getString("size");

                                // A size of "-1" skips this block and keeps the attachment row
                                // hidden. Otherwise bytes become whole MB or KB: "2411724" shows
                                // "2 MB", and a non-numeric size falls back to 0 and shows "0 KB".
                                if (!obj_assignment.size.equals("-1")) {
                                    sv_filename = obj_assignment.filename;
                                    sv_fileExtension = FilenameUtils.getExtension(obj_assignment.url);

                                    String units = "MB";
                                    int size = 0;
                                    try {
                                        size = Integer.parseInt(obj_assignment.size);
                                    }
                                    catch (Exception e){}

                                    filesize_after = Integer.parseInt(String.valueOf(size / (1024 * 1024))); //MB
                                    if (filesize_after < 1) {
                                        filesize_after = Integer.parseInt(String.valueOf(size / 1024)); //KB
                                        units = "KB";
                                    }

                                    LLattach.setVisibility(View.VISIBLE);
                                    TVattach.setText(sv_filename);
                                    TVattachExt.setText(("" + filesize_after + " " + units).toUpperCase());

                                }


                                // Only the label changes here; saveAssignment decides between
                                // create and update by lid.
                                BTNsave.setText("UPDATE");


                            } else {
                                Toast.makeText(context, jo_result_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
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
                    boolean isChecked =  SWactive.isChecked();
                    // getParams runs when Volley sends the request; it formats calendar_startDate
                    // into startDate, but only formid, instid, headerID and keyy go into the
                    // request.
                    startDate = sdf_orginal.format(calendar_startDate.getTime());

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "94");
                    params.put("instid", obj_model.id);
                    params.put("headerID", obj_assignment.id);

                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Resets both the local file choice and the existing-attachment row, along with the size
     * counters.
     */
    private void clearAttatch() {
        clearDoc();
        LLattach.setVisibility(View.GONE);
        flag_upload = true;
        filesize_before = 0;
        filesize_after = 0;
    }


    /**
     * Posts the form. On status "1" with a numeric request_id, it starts the upload if a file was
     * chosen and then shows an alert and reloads through alertNreload_withFlag. A non-numeric
     * request_id is shown as alert type 1, and a non-"1" status shows the server message as type
     * 2.
     */
    private void saveAssignment() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue requestQueue = getVolleyQueue();

            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);


                        if (dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jo_result_status = jsonObject.getJSONObject("result_status");
                            String status = jo_result_status.getString("code");
                            if (status.equals("1")) {
                                JSONObject jo_parent = jsonObject.getJSONObject("request_details");
                                String request_id = jo_parent.getString("request_id");
                                // The file upload is keyed to this id, so no upload starts unless
                                // it is numeric.
                                if (A__Functions.isInteger(request_id)) {

                                    if (p_Photopath !=null && !p_Photopath.equals("")) {
                                        start_uploadService(jo_parent.getString("request_id"));
                                        Toast.makeText(context, "Uploading in background", Toast.LENGTH_SHORT).show();
                                    }

                                    // lid 0 means the request created a record; any other value
                                    // means it updated the selected one.
                                    String message = (lid == 0) ? "Saved" : "Updated";
                                    A__Functions.alertNreload_withFlag(A_Create_Assignment.this,1,getIntent(),message);
                                } else {
                                    A__Functions.alert(A_Create_Assignment.this,1,jo_parent.getString("request_id"));
                                }

                            } else {
                                A__Functions.alert(A_Create_Assignment.this,2,jo_result_status.getString("message"));
                            }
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
                    // The switch state is sent as "1" when on and "0" when off.
                    String active = (SWactive.isChecked()) ? "1" : "0";

                    // The server receives the due time in the yyyy-MM-dd HH:mm:ss pattern,
                    // whatever display text ETdate holds.
                    startDate = sdf_orginal.format(calendar_startDate.getTime());

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "20");
                    params.put("instid", obj_model.id);
                    // Topic and description are trimmed before replaceString, while the
                    // instructions keep their surrounding whitespace.
                    params.put("name", A__Functions.replaceString(ETtopic.getText().toString().trim()));
                    params.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    params.put("instruct", A__Functions.replaceString(ETinstruct.getText().toString()));
                    params.put("subdate", startDate);
                    params.put("userid", session_userid);
                    params.put("transid", "0");
                    params.put("mark", ETmarks.getText().toString().trim());
                    // Sends 0 when creating, or the selected assignment's id when updating.
                    params.put("lid", String.valueOf(lid));
                    params.put("subjectid", obj_subject.id);
                    params.put("flag_table","9");
                    params.put("active", active);

                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(postRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Passes the chosen path, its extension and the saved record's request_id as headerID, so the
     * file is attached to that record. It runs as a foreground service, apart from this activity,
     * which the save flow reloads straight after.
     */
    private void start_uploadService(String request_id) {
        Intent i = new Intent(this, FRService_Upload.class);
        i.putExtra("Title", ETtopic.getText().toString().trim());
        i.putExtra("url_file", p_Photopath);
        i.putExtra("instid",obj_model.id);
        i.putExtra("flag_service_upload","7");
        i.putExtra("headerID",request_id);
        i.putExtra("userid",session_userid);
        i.putExtra("extension",sv_fileExtension);
        ContextCompat.startForegroundService(this, i);
    }


    /**
     * Builds a dialog with a date picker and a time picker, preset from calendar_startDate when it
     * is set, and on Set replaces calendar_startDate and the ETdate text.
     */
    private void picker_dateTime() {
        View customDialogView = View.inflate(this, R.layout.picker_date_time, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = dialogBuilder.create();

        DatePicker datePicker = customDialogView.findViewById(R.id.date_picker);
        TimePicker timePicker = customDialogView.findViewById(R.id.time_picker);

        if (calendar_startDate != null) {

            // The server-format text is split by position: part 0 of the date is the year, part 1
            // the month and part 2 the day, and part 0 of the time is the hour and part 1 the
            // minute.
            String img_time = sdf_orginal.format(calendar_startDate.getTime());
            Log.d("Start Calender", img_time);
            String[] array_time = img_time.split(" ");
            datesplit = array_time[0].split("-");
            timesplit = array_time[1].split(":");
            // DatePicker months start at zero, so a formatted month of "03" is passed as 2.
            datePicker.updateDate(Integer.parseInt(datesplit[0]), Integer.parseInt(datesplit[1])-1,
                    Integer.parseInt(datesplit[2]));

            // The hour comes from the 24-hour HH field, which matches TimePicker's 0 to 23 range
            // for setCurrentHour.
            timePicker.setCurrentHour(Integer.parseInt(timesplit[0]));
            timePicker.setCurrentMinute(Integer.parseInt(timesplit[1]));
        }

        customDialogView.findViewById(R.id.date_time_set).setOnClickListener(v -> {
            // The new calendar has seconds set to zero, so ETdate shows a time ending in ":00".
            calendar_startDate = new GregorianCalendar(datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());

            // startDate briefly holds display format here; the save's getParams overwrites it with
            // the server format before sending.
            startDate = sdf_show.format(calendar_startDate.getTime());
            ETdate.setText(startDate);


            alertDialog.dismiss();

        });

        // The custom view is attached after create and before show, and the Set button dismisses
        // the dialog itself.
        alertDialog.setView(customDialogView);
        alertDialog.show();
    }





}
