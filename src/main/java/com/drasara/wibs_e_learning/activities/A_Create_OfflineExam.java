/*
 * Lets a user create or edit an offline exam for one subject. It lists the subject's existing
 * exams page by page, fills the form when one of them is tapped, checks the fields and posts the
 * form to the quiz web service. When a local file has been picked, it then hands that file to a
 * foreground upload service. onCreate binds the views and reads the session, init wires every
 * listener, and checkIntent reads the institution and subject extras before the first list
 * request, because every request's parameters read them. The listeners, response callbacks and
 * helpers share state through fields: lid, the picked file path, the submit time and the paging
 * counters.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class A_Create_OfflineExam extends AppCompatActivity {

    @BindView(R.id.ETtopic)
    EditText ETtopic;
    @BindView(R.id.ETdate)
    EditText ETdate;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.ETinstruct)
    EditText ETinstruct;
    @BindView(R.id.ETmarks)
    EditText ETmarks;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.TVattach)
    TextView TVattach;
    @BindView(R.id.TVattach_ext)
    TextView TVattachExt;
    @BindView(R.id.LLattach)
    LinearLayout LLattach;
    @BindView(R.id.LLdocument)
    LinearLayout LLdocument;
    @BindView(R.id.LLdocument_view)
    LinearLayout LLdocumentView;
    @BindView(R.id.TVdocument_name)
    TextView TVdocumentName;
    @BindView(R.id.TVdocument_extension)
    TextView TVdocumentExtension;
    @BindView(R.id.IVclose)
    ImageView IVclose;
    /**
     * Created in init over list_items, so notifyDataSetChanged after a page is appended is enough
     * to refresh the list.
     */
    Adapter_Assignment_N_Exam adapter_assignmentNExam;
    Context context=this;
    Activity activity=this;
    Model_Institution obj_model;
    Model_SubInter obj_subject;
    /**
     * Set only when a list row is tapped; the attachment row's click handler and getUrl's
     * callbacks read it, and that row is shown only after getUrl has filled it.
     */
    Model_Assignment_N_Exam obj_assignment;
    /**
     * Grows across pages and is never cleared, so each page of results is appended after the rows
     * already shown.
     */
    List<Model_Assignment_N_Exam> list_items=new ArrayList<>();
    SessionManager sessionManager;
    //session
    String session_username ="",session_phone="",session_userid="",session_admin="";
    //upload
    int lid=0;
    ProgressDialog dialog;
    /**
     * True only when the last page came back full, meaning another page may exist; the scroll
     * listener clears it before asking for the next page.
     */
    private boolean flag_loading = false;
    /**
     * A page number, not a row offset: it goes up by one per page and is sent beside a load limit
     * of 50.
     */
    private int offset = 0;
    String[] datesplit = new String[3];
    String[] timesplit = new String[3];
    /**
     * Submit time chosen for the exam; init sets it to the current time, and the picker or a
     * tapped exam replaces it.
     */
    Calendar calendar_startDate = null;
    String startDate = "";
    /**
     * Display format used in the date field and when parsing a tapped exam's subdate; sdf_orginal
     * is the format sent to the server.
     */
    SimpleDateFormat sdf_show = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * p_Photopath is the local path of the picked file, or null when none is picked;
     * sv_fileExtension is later passed to the upload service.
     */
    String p_Photopath=null,sv_filename="",sv_fileExtension="";
    private String TAG = A_Create_OfflineExam.class.getSimpleName();
    private boolean flag_upload=true;
    private int filesize_before=0,filesize_after=0;
    String filesize_Main="";
    /**
     * Largest file, in whole megabytes, that addToGrid accepts.
     */
    private static final int UPLOAD_LIMIT_SERVER=25;
    private RequestQueue requestQueue;

    /**
     * Builds the Volley queue on first use, and the three requests share it; onDestroy stops it
     * and nulls the field, so any later call would build a fresh queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Views must be bound before init touches them. The progress dialog must exist before any
     * request, and checkIntent runs last because its list request needs the adapter that init
     * attaches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exam_offline);
        ButterKnife.bind(this);
        getSession();
        dialog = new ProgressDialog(activity);
        init();
        checkIntent();
    }

    /**
     * checkLogin runs first, then the stored user details are copied into fields. session_userid
     * is later sent with the list and save requests and passed to the upload service.
     */
    private void getSession() {
        sessionManager=new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /**
     * Reads the Serializable institution and subject, sets up the toolbar and starts the first
     * page load. Nothing is loaded when the intent carries no extras.
     */
    private void checkIntent() {
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent get_intent=getIntent();
            obj_model=(Model_Institution) get_intent.getSerializableExtra("obj_model");
            obj_subject=(Model_SubInter) get_intent.getSerializableExtra("obj_subject");

            // Capitalises only the first letter of the subject name and lowercases the rest, so a
            // name such as "mATHS" is shown bold as "Maths"; substring(0,1) needs a non-empty
            // name.
            String text_subject="Subject : <b>"+obj_subject.name.substring(0,1).toUpperCase() + obj_subject.name.substring(1).toLowerCase()+"</b>";

            setSupportActionBar(TLaction);
            getSupportActionBar().setElevation(4f);
            TVheading.setText("Create Exam");
            TVsubject.setText(Html.fromHtml(text_subject));
            //call api
            getAssignments();
        }
    }

    /**
     * Posts a paged list request for this institution, subject and user, and appends each returned
     * row to list_items. A result code of "1" is the only case that touches the list; any other
     * code is silently ignored.
     */
    private void getAssignments() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();

            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    PBload.setVisibility(View.GONE);

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject status_obj = result.getJSONObject("result_status");

                        if (status_obj.getString("code").equals("1")) {
                            JSONObject status_obj_details = result.getJSONObject("result_details");
                            JSONArray values_array=status_obj_details.getJSONArray("transaction");
                            int value_length = values_array.length();

                            for(int i=0;i<value_length;i++)
                            {
                                JSONObject obj=values_array.getJSONObject(i);
                                list_items.add(new Model_Assignment_N_Exam(
                                        obj.getString("id"),
                                        obj.getString("topic"),
                                        obj.getString("desc"),
                                        obj.getString("active"),
                                        obj.getString("subdate"),
                                        obj.getString("instruct"),
                                        obj.getString("marks")));
                                // The constructor takes seven values, so size, url and filename
                                // are set on the row just added, found at the end of the list.
                                int adapterindex=list_items.size()-1;
                                list_items.get(adapterindex).size=obj.getString("size");
                                list_items.get(adapterindex).url=obj.getString("url");
                                list_items.get(adapterindex).filename=obj.getString("filename");
                            }
                            // A page of exactly 50 rows may not be the last one. For example, 120
                            // exams come back as 50, 50 and 20, so paging stays armed after pages
                            // 0 and 1 and stops after page 2.
                            if(value_length==50)
                                flag_loading=true;
                            else
                                flag_loading=false;

                            if(adapter_assignmentNExam !=null)
                                adapter_assignmentNExam.notifyDataSetChanged();

                            // The heading and list start hidden in init; they are revealed when
                            // the first page returns rows, and later pages find them already
                            // visible.
                            if(list_items.size()>0&& offset ==0)
                            {
                                TVlist.setVisibility(View.VISIBLE);
                                LVitems.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a failed later page, offset is stepped back and loading re-armed, so
                    // the next scroll to the bottom asks for the same page again. A failure on
                    // page 0 is not retried by scrolling.
                    PBload.setVisibility(View.GONE);
                    if (offset > 0) {
                        offset--;
                        flag_loading = true;
                    }

                    Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();

                    Log.d("Error.Response", error.toString());
                }
            }) {
                // Volley calls this when the request is sent, so the offset sent is the value at
                // send time, after the scroll listener has incremented it.
                @Override
                protected Map<String, String> getParams() {

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("formid", "61");
                    hashMap.put("keyy", "YOUR_API_KEY");
                    hashMap.put("instid", obj_model.id);
                    hashMap.put("subjectid", obj_subject.id);
                    hashMap.put("userid",session_userid);
                    hashMap.put("transid","1");
                    hashMap.put("offset", String.valueOf(offset));
                    hashMap.put("load_limit", String.valueOf(50));

                    return hashMap;

                }


            };
            // 40 second timeout, one retry, and a backoff multiplier of 1.0, so the retry waits as
            // long as the first try. The same policy is used by all three requests.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(sr);

        } catch (Exception e) {

            PBload.setVisibility(View.GONE);

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void init() {
        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);
        adapter_assignmentNExam=new Adapter_Assignment_N_Exam(activity,list_items);
        LVitems.setAdapter(adapter_assignmentNExam);

        // The default submit time is the moment the screen opens. Saving needs a time strictly
        // after the tap, so the user has to pick a later time before saving succeeds.
        calendar_startDate = Calendar.getInstance();
        String date = sdf_show.format(calendar_startDate.getTime());
        ETdate.setText(date);

        ETdate.setOnClickListener(view -> {
            picker_dateTime();
        });

        // Save is refused when any of these holds: no submit time, empty topic, empty marks, marks
        // not above zero, or a new exam (lid 0) with no picked file. The message is then chosen in
        // that priority order. For example, topic "Quiz", marks "0" and a picked file reach the
        // marks error.
        BTNsave.setOnClickListener(view -> {
            if (ETtopic.getText().toString().trim().equals("")||calendar_startDate==null
                    ||ETmarks.getText().toString().trim().equals("")|| A__Functions.stringtoBigDecimal(ETmarks.getText().toString().trim())
                    .compareTo(Global.BIG_DECIMAL_ZERO)<=0||(p_Photopath==null&&lid<=0))
            {
                if(calendar_startDate==null)
                    Toast.makeText(context, "Set Submit time", Toast.LENGTH_SHORT).show();
                else if (ETtopic.getText().toString().trim().equals("")) {
                    ETtopic.setError("Name is empty");
                    ETtopic.requestFocus();
                }  else if (p_Photopath==null&&lid<=0)
                    Toast.makeText(context, "Attach file", Toast.LENGTH_SHORT).show();
                else {
                    ETmarks.setError("Type Valid Mark");
                    ETmarks.requestFocus();
                }
            }
            else {
                Calendar calendar_nowTime = Calendar.getInstance();
                // Compared with the clock at tap time, so a time that was in the future when
                // picked can have passed by the time Save is tapped.
                if (calendar_startDate.after(calendar_nowTime)) {
                    saveAssignment();
                } else {
                    Toast.makeText(context, "Set Submit time in future", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires many times while the last row stays visible. Clearing
                // flag_loading before the request means only one page is requested until the
                // response arms it again.
                if(firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount!=0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset++;
                        // call api
                        getAssignments();
                    }
                }
            }
        });

        //On itemclick
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            select_update(position);
        });

        // Opens the picked local file; this does nothing when no file is picked.
        TVdocumentName.setOnClickListener((v) -> {
            if (p_Photopath != null)
                A__Functions.openLocalFile(context,new File(p_Photopath));
        });

        // Opens the server copy of the tapped exam's attachment through the download screen.
        // Without storage permission the tap only asks for it, and the user must tap again
        // afterwards.
        LLattach.setOnClickListener((v) -> {

            if (!A__Functions.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                A__Functions.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            else {
                Intent intent=new Intent(activity, A_Intermediate_Download_Open.class);
                intent.putExtra("url_pass",obj_assignment.url);
                intent.putExtra("flag_downloader",2);
                startActivity(intent);
            }

        });

        // The server attachment row stays hidden until getUrl finds one, and clearDoc hides the
        // picked-file row and resets the picked-file fields.
        LLattach.setVisibility(View.GONE);
        clearDoc();
        IVclose.setOnClickListener((v) -> {
            clearDoc();
        });

        // Asks for read permission first; once it is granted, a file chooser opens and the chosen
        // path goes to addToGrid.
        LLdocument.setOnClickListener((v) -> {
            if (!A__Functions.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
                A__Functions.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            else {
                // pick file
                new ChooserDialog(activity)
                        .withFilter(false, false)
                        .withStartFile("")
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener((path, pathFile) -> {

                            addToGrid(path);
                        })
                        .build()
                        .show();
            }
        });

    }

    /**
     * Checks the picked file's size and, when it is within the limit, shows its name and size.
     * Sizes use integer division: 3,500,000 bytes is 3 MB, while 600,000 bytes is 0 MB and so is
     * shown as 585 KB.
     */
    private void addToGrid(String path) {

        p_Photopath = path;
        Log.d("VIDEOPATH",p_Photopath);

        if(p_Photopath!=null&&!p_Photopath.equals(""))
        {
            String size_type="MB";
            File f=new File(p_Photopath);
            filesize_after=Integer.parseInt(String.valueOf(f.length()/(1024*1024)));

            if(filesize_after<1)
            {
                filesize_after=Integer.parseInt(String.valueOf(f.length()/1024));
                size_type="KB";
            }

            Log.d(TAG," file path " +p_Photopath+" size - "+filesize_after+size_type );
            // Only a megabyte count can exceed the limit, since the KB branch runs only below 1
            // MB. A 30 MB file is rejected and p_Photopath set back to null; a 25.9 MB file
            // truncates to 25 and is accepted.
            if (filesize_after > UPLOAD_LIMIT_SERVER && size_type.equals("MB")) {
                p_Photopath=null;
                Toast.makeText(context,"File size limited to "+UPLOAD_LIMIT_SERVER+"MB",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The name is the text after the last slash, and the extension comes from
                // FilenameUtils. For example, "/storage/docs/paper.pdf" gives "paper.pdf" and
                // "pdf".
                sv_filename= p_Photopath.substring(p_Photopath.lastIndexOf("/") + 1);
                sv_fileExtension= FilenameUtils.getExtension(p_Photopath);

                Log.d(TAG," filename " +sv_filename+" extension - "+sv_fileExtension );

                LLdocumentView.setVisibility(View.VISIBLE);
                TVdocumentName.setText(sv_filename);
                filesize_Main=filesize_after+" "+size_type;
                TVdocumentExtension.setText((filesize_after+" "+size_type).toUpperCase());

            }
            // filesize_after is shared with getUrl's size display, so it is reset once the picked
            // file has been shown.
            filesize_after=0;

        }
    }

    /**
     * Forgets the picked file and hides its row; a new exam cannot be saved again until another
     * file is picked.
     */
    private void clearDoc() {
        LLdocumentView.setVisibility(View.GONE);
        sv_filename = sv_fileExtension = "";
        p_Photopath = null;
    }

    /**
     * Keeps the tapped row as the current exam, then fetches its attachment details before the
     * form is filled.
     */
    private void select_update(int position) {

        obj_assignment=list_items.get(position);
        getUrl();
    }

    /**
     * Fetches the server attachment details for the selected exam. On result code "1" it loads
     * that exam into the form and sets lid, so the next save becomes an update. The attachment
     * details are read from "request_details", not from the list's "result_details".
     */
    private void getUrl() {

        try {

            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();

            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (dialog.isShowing())
                        dialog.dismiss();

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject status_obj = result.getJSONObject("result_status");

                        if (status_obj.getString("code").equals("1")) {
                            JSONObject status_obj_details = result.getJSONObject("request_details");

                            lid=Integer.parseInt(obj_assignment.id);
                            ETdesc.setText(obj_assignment.desc);
                            ETtopic.setText(obj_assignment.topic);
                            ETinstruct.setText(obj_assignment.instruction);
                            ETdate.setText(obj_assignment.subdate);
                            ETmarks.setText(obj_assignment.marks);
                            Calendar calendar_selected = Calendar.getInstance();
                            try {
                                // subdate is parsed in the display format; if parsing fails, a
                                // toast is shown and calendar_startDate keeps its previous value
                                // while the date field shows the raw text.
                                calendar_selected.setTime(sdf_show.parse(obj_assignment.subdate));
                                calendar_startDate = calendar_selected;
                                String date = sdf_show.format(calendar_selected.getTime());
                                Log.d("Start Calender", date);
                            } catch (Exception e) {
                                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                                Log.d("Error", e.toString());
                            }

                            // Drops any file picked for an earlier exam and hides the old
                            // attachment row before this exam's attachment is shown.
                            clearAttatch();

                            // Only the value "0" turns the switch off; any other value turns it
                            // on.
                            if(obj_assignment.active.equals("0"))
                                SWactive.setChecked(false);
                            else
                                SWactive.setChecked(true);

                            // The row's url, filename and size are replaced with the values from
                            // this response, which the attachment click handler then uses.
                            obj_assignment.url=status_obj_details.getString("url");
                            obj_assignment.filename=status_obj_details.getString("filename");
                            obj_assignment.size=status_obj_details.getString("size");

                            // A size of "-1" is treated as no attachment, and the attachment row
                            // stays hidden.
                            if(!obj_assignment.size.equals("-1")) {
                                sv_filename = obj_assignment.filename;
                                sv_fileExtension = FilenameUtils.getExtension(obj_assignment.url);

                                int filesize = 0;
                                String filesize_type = "MB";
                                try {
                                    // A size that is not numeric leaves filesize at 0, which is
                                    // displayed as "0 KB".
                                    filesize = Integer.parseInt(obj_assignment.size);

                                } catch (Exception ignored) { }

                                // Same MB/KB rule as addToGrid. For example, 2,097,152 bytes shows
                                // "2 MB" and 512,000 bytes shows "500 KB".
                                filesize_after = Integer.parseInt(String.valueOf(filesize / (1024 * 1024)));

                                if (filesize_after < 1) {
                                    filesize_after = Integer.parseInt(String.valueOf(filesize / 1024));
                                    filesize_type = "KB";
                                }

                                LLattach.setVisibility(View.VISIBLE);
                                TVattach.setText(sv_filename);
                                TVattachExt.setText((filesize_after + " " + filesize_type).toUpperCase());
                            }
                            // The button keeps this label for the rest of the screen's life, since
                            // only a reload resets it.
                            BTNsave.setText("UPDATE");
                        } else
                            Toast.makeText(context, status_obj.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();

                    Log.d("Error.Response", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String flag_active=SWactive.isChecked()?"1":"0";
                    startDate = sdf_orginal.format(calendar_startDate.getTime());

                    // The exam is identified to the server by its id, sent as headerID alongside
                    // the institution.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("formid", "94");
                    hashMap.put("instid", obj_model.id);
                    hashMap.put("headerID", obj_assignment.id);
                    hashMap.put("keyy", "YOUR_API_KEY");
                    return hashMap;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(sr);

        } catch (Exception e) {

            if (dialog.isShowing())
                dialog.dismiss();

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Resets both the picked-file row and the server attachment row, together with flag_upload and
     * both size counters.
     */
    private void clearAttatch() {
        clearDoc();
        LLattach.setVisibility(View.GONE);
        flag_upload=true;
        filesize_before=filesize_after=0;
    }

    /**
     * Posts the form. A lid of 0 asks for a new exam; any other lid updates that exam. The
     * server's request_id decides what happens next.
     */
    private void saveAssignment() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();

            StringRequest sr = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (dialog.isShowing())
                        dialog.dismiss();

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject status_obj = result.getJSONObject("result_status");

                        if (status_obj.getString("code").equals("1")) {
                            JSONObject status_obj_details = result.getJSONObject("request_details");
                            // A numeric request_id counts as success. It is passed to the upload
                            // service as headerID, so the picked file is uploaded against that
                            // exam. A non-numeric request_id is shown to the user as alert text
                            // instead.
                            if (A__Functions.isInteger(status_obj_details.getString("request_id"))) {

                                // The upload starts only when a local file is picked. An update
                                // with no new file keeps the existing attachment untouched and
                                // only reloads.
                                if(p_Photopath!=null&&!p_Photopath.equals(""))
                                {
                                    start_uploadService(status_obj_details.getString("request_id"));
                                    Toast.makeText(context,"Uploading in background",Toast.LENGTH_SHORT).show();
                                }

                                    String message=lid==0?"Saved":"Updated";
                                // The alert-and-reload helper receives this screen's own intent,
                                // presumably so the screen can reload; any upload already handed
                                // to the foreground service is separate from that reload.
                                A__Functions.alertNreload_withFlag(activity, 1, getIntent(),message);
                            }
                            else
                                A__Functions.alert(activity, 1, status_obj_details.getString("request_id"));
                        } else
                            A__Functions.alert(activity, 2, status_obj.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();

                    Log.d("Error.Response", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String flag_active=SWactive.isChecked()?"1":"0";
                    // The stored submit time is formatted as yyyy-MM-dd HH:mm:ss for the server,
                    // while the form itself shows dd-MM-yyyy HH:mm:ss.
                    startDate = sdf_orginal.format(calendar_startDate.getTime());

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("formid", "20");
                    hashMap.put("instid", obj_model.id);
                    // replaceString is applied to the three free-text fields; marks are sent as
                    // trimmed text, and the instructions are not trimmed first.
                    hashMap.put("name", A__Functions.replaceString(ETtopic.getText().toString().trim()));
                    hashMap.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    hashMap.put("instruct",A__Functions.replaceString(ETinstruct.getText().toString()));
                    hashMap.put("subdate", startDate);
                    hashMap.put("userid", session_userid);
                    hashMap.put("mark", ETmarks.getText().toString().trim());
                    hashMap.put("lid", String.valueOf(lid));
                    hashMap.put("subjectid",obj_subject.id);
                    hashMap.put("transid","1");
                    hashMap.put("flag_table","9");
                    hashMap.put("active",flag_active);
                    hashMap.put("keyy", "YOUR_API_KEY");
                    return hashMap;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(sr);

        } catch (Exception e) {

            if (dialog.isShowing())
                dialog.dismiss();

            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Passes the picked path, its extension, the institution, the user and the new exam's id to
     * the upload service. It runs as a foreground service, so the upload can go on after this
     * screen reloads. It must run while p_Photopath still holds the picked file.
     */
    private void start_uploadService(String headerId) {

        //Start our own service
        Intent intent_path = new Intent(activity, FRService_Upload.class);
        intent_path.putExtra("Title",ETtopic.getText().toString().trim());
        intent_path.putExtra("url_file",p_Photopath);
        intent_path.putExtra("instid",obj_model.id);
        intent_path.putExtra("flag_service_upload","8");
        intent_path.putExtra("headerID",headerId);
        intent_path.putExtra("userid",session_userid);
        intent_path.putExtra("extension",sv_fileExtension);
        ContextCompat.startForegroundService(activity,intent_path);
    }

    private void picker_dateTime() {

        // The picker layout is inflated into a plain AlertDialog and wired by hand; only its set
        // button stores a value.
        final View dialogView = View.inflate(this, R.layout.picker_date_time, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        TimePicker timePicker = dialogView.findViewById(R.id.time_picker);

        if (calendar_startDate != null) {
            // The pickers are seeded by formatting the current time as yyyy-MM-dd HH:mm:ss and
            // splitting it into parts. DatePicker months start at 0, so a month part of "07"
            // becomes 6.
            String current_date_start = sdf_orginal.format(calendar_startDate.getTime());
            Log.d("Start Calender", current_date_start);
            String[] current_date_split = current_date_start.split(" ");

            datesplit = current_date_split[0].split("-");
            timesplit = current_date_split[1].split(":");

            datePicker.updateDate(Integer.parseInt(datesplit[0]), Integer.parseInt(datesplit[1]) - 1, Integer.parseInt(datesplit[2]));
            timePicker.setCurrentHour(Integer.parseInt(timesplit[0]));
            timePicker.setCurrentMinute(Integer.parseInt(timesplit[1]));
        }


        (dialogView.findViewById(R.id.date_time_set)).setOnClickListener(v -> {
            // Builds a new calendar from the pickers with seconds set to 0, so a time that had
            // seconds is stored and shown with ":00". The date field is rewritten in the display
            // format.
            calendar_startDate = new GregorianCalendar(datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
            startDate = sdf_show.format(calendar_startDate.getTime());
            ETdate.setText(startDate);

            alertDialog.dismiss();
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }
}
