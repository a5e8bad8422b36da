/*
 * Shows one assignment and lets the signed-in user upload a single local document as their
 * submission. onCreate binds the views, init_all wires listeners and puts the screen in its
 * loading state, and getSession loads the user id. checkIntent then rebuilds the institution and
 * assignment models from the intent and calls checkSubmited, which asks the server for an existing
 * submission and reveals the main layout. Picking a file goes through addToGrid, which records
 * path, name, extension and size label; the submit button passes these to initiateThread for a
 * multipart Ion upload. futureIon_json holds the pending upload and is shared by the submit guard,
 * the cancel icon and the back button; null means no upload is being tracked.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.JsonResponse;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Assignment_Submit extends AppCompatActivity {

    /**
     * Log tag used by addToGrid and the upload steps.
     */
    final String TAG = "Document Upload";
    Model_Assignment_N_Exam obj_assignment;
    Model_Institution obj_model;
    Model_SubInter obj_lesson;
    Context context = this;
    int lid = 0;
    String session_userid = "";
    SessionManager sessionManager;
    /**
     * Absolute path of the document picked for upload; null or empty means nothing is selected,
     * and the submit button then only shows a toast.
     */
    String p_Photopath = null;
    /**
     * Name and extension of either the picked file or, after checkSubmited finds a submission, the
     * file already on the server.
     */
    String sv_filename = "";
    String sv_fileExtension = "";
    Bitmap noImage;
    Drawable myDrawable;
    Activity activity = this;
    Intent serviceIntent;
    /*-----------------------------------------------------*/

    /*
     * PBcircular --> Percentage of upload
     *  IVClose --> clear selected document
     *  PBload --> loading submission status
     *
     *  IVCloseUpload --> stop file upload
     *
     *  */

    @BindView(R.id.PBcircular)
    ProgressBar PBcircular;
    @BindView(R.id.IVclose)
    ImageView IVclose;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.IVclose_upload)
    ImageView IVcloseUpload;
    @BindView(R.id.LLupload)
    LinearLayout LLupload;
    @BindView(R.id.LLdocument)
    LinearLayout LLdocument;
    @BindView(R.id.TVdocument_name)
    TextView TVdocumentName;
    @BindView(R.id.TVdocument_extension)
    TextView TVdocumentExtension;
    @BindView(R.id.LLdocument_view)
    LinearLayout LLdocumentView;
    @BindView(R.id.LLopen)
    LinearLayout LLopen;
    @BindView(R.id.LLalready)
    LinearLayout LLalready;
    @BindView(R.id.TVsubmit_ext)
    TextView TVsubmitExt;
    @BindView(R.id.TVsubmitname)
    TextView TVsubmitname;
    @BindView(R.id.LLattach)
    LinearLayout LLattach;
    @BindView(R.id.TVattach_ext)
    TextView TVattachExt;
    @BindView(R.id.TVattachname)
    TextView TVattachname;

    @BindView(R.id.BTNsubmit)
    Button BTNsubmit;
    @BindView(R.id.TVdoc_name)
    TextView TVdocName;
    @BindView(R.id.TVext)
    TextView TVext;
    @BindView(R.id.TVdesc)
    TextView TVdesc;
    @BindView(R.id.TVinstruct)
    TextView TVinstruct;
    @BindView(R.id.TVtopic)
    TextView TVtopic;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    /**
     * Two hours in milliseconds (1000 * 60 * 60 * 2 = 7,200,000), passed to Ion as the upload
     * timeout.
     */
    private final static int ION_TIMEOUT = (1000 * 60 * 60 * 2);
    /**
     * Compared against whole megabytes from integer division, so a 25.9 MB file (25 whole MB)
     * passes and anything from 26 MB is rejected.
     */
    private final static int UPLOAD_LIMIT_SERVER = 25; /* In MB*/
    /*---------*/

    ProgressDialog dialog;
    /**
     * LLdocument opens the file chooser only while this is true; otherwise it shows a toast that
     * the uploaded file cannot change.
     */
    private boolean flag_upload = true;
    private int filesize_before = 0;
    /**
     * Scratch value for a size in whole MB or KB; addToGrid resets it to 0 after use.
     */
    private int filesize_after = 0;
    private String destination_directory = "";
    private String temp_filepath = "";
    /**
     * Size label of the picked file, such as "3 MB", shown in the upload row when submitting.
     */
    String filesize_Main = "";
    /**
     * 1 when the caller passed each model field as a separate string extra; it also makes back
     * navigation open A_Menu_Student instead of returning normally.
     */
    int flag_way;

    /**
     * Builds the SessionManager, calls checkLogin and keeps the "userid" entry, which both server
     * requests send as the userid parameter.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    /*-----------------------------------------------------*/
    Future<JsonResponse> futureIon_json;
/*--------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submit);
        ButterKnife.bind(this);

        // The theme must supply an action bar, since getSupportActionBar returns null when there
        // is none.
        getSupportActionBar().setTitle("Submit Assignment");
        dialog = new ProgressDialog(this);
        // init_all must run before checkIntent: it hides LLattach, and checkIntent later makes
        // LLattach visible when the assignment has an attachment, so the reverse order would hide
        // it again.
        init_all();
        getSession();
        checkIntent();
    }

    private void checkIntent() {


        // With no extras nothing is loaded and checkSubmited is never called, so the loader set up
        // by init_all stays on screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            flag_way = intent.getIntExtra("flag_way", 0);
            // flag_way 1 rebuilds both models from individual string extras; any other value
            // expects serialized "obj_model" and "obj_assignment" extras.
            if (flag_way == 1) {
                String insti_code = intent.getStringExtra("insti_code");
                String insti_name = intent.getStringExtra("insti_name");
                String insti_type = intent.getStringExtra("insti_type");
                String url_insti = intent.getStringExtra("url_insti");
                String file_time_insti = intent.getStringExtra("file_time_insti");
                String insti_id = intent.getStringExtra("insti_id");
                String user_type = intent.getStringExtra("user_type");


                // The institution model takes id, code, name, user type and institution type, with
                // 0 for its last argument; url and file_time are set afterwards.
                obj_model = new Model_Institution(insti_id, insti_code, insti_name, user_type, insti_type, 0);
                obj_model.url = url_insti;
                obj_model.file_time = file_time_insti;


                String assignmentID = intent.getStringExtra("assignmentID");
                String assignName = intent.getStringExtra("assignName");
                String assignDesc = intent.getStringExtra("assignDesc");
                String assignInstruct = intent.getStringExtra("assignInstruct");
                String assignDate = intent.getStringExtra("assignDate");
                String assignActive = intent.getStringExtra("assignActive");
                String assignMark = intent.getStringExtra("assignMark");
                String assignSubjectID = intent.getStringExtra("assignSubjectID");
                String assignSubjectName = intent.getStringExtra("assignSubjectName");
                String assignUrl = intent.getStringExtra("assignUrl");
                String assignFilename = intent.getStringExtra("assignFilename");
                String size = intent.getStringExtra("size");

                // Subject id and name go into tag_id and tag_name, which later fill TVsubject.
                obj_assignment = new Model_Assignment_N_Exam(assignmentID, assignName, assignDesc, assignActive, assignDate, assignInstruct, assignMark);
                obj_assignment.tag_id = assignSubjectID;
                obj_assignment.tag_name = assignSubjectName;
                obj_assignment.url = assignUrl;
                obj_assignment.filename = assignFilename;
                obj_assignment.size = size;
            } else {
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_assignment = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_assignment");


            }
            // Both branches must leave obj_assignment non-null, since its fields are read straight
            // away here.
            TVtopic.setText(obj_assignment.topic);
            TVsubject.setText(obj_assignment.tag_name);
            TVdesc.setText(obj_assignment.desc);
            TVinstruct.setText(obj_assignment.instruction);

            lid = intent.getIntExtra("lid", 0);
            // "-1" means the assignment has no attached file
            if (!obj_assignment.size.equals("-1")) {

                String attach_name = obj_assignment.filename;
                String attach_extension = FilenameUtils.getExtension(obj_assignment.url);
                int attach_size = 0;
                // A size that does not parse leaves attach_size at 0, which shows as "0 KB".
                try {
                    attach_size = Integer.parseInt(obj_assignment.size);
                } catch (Exception e) {

                }
                // Integer division picks the unit, e.g. 3,500,000 bytes gives 3 MB, while 500,000
                // bytes gives 0 MB and falls through to 500,000 / 1024 = 488 KB.
                int filesize_after = Integer.parseInt(String.valueOf((attach_size / (1024 * 1024))));
                // These locals shadow the fields of the same names, so the fields keep their
                // values.
                String filesize_Main = "MB";
                if (filesize_after < 1) {
                    filesize_after = Integer.parseInt(String.valueOf((attach_size / (1024))));
                    filesize_Main = "KB";
                }
                LLattach.setVisibility(View.VISIBLE);
                TVattachname.setText(attach_name);
                TVattachExt.setText((filesize_after + " " + filesize_Main).toUpperCase());
            }

            // Runs only after obj_assignment is set, because its request parameters read
            // obj_assignment.id.
            checkSubmited();
        }
    }

    /**
     * Hides the preview and forgets the selection, so a later submit tap shows "Select a document"
     * until a new file is picked.
     */
    private void clearDoc() {

        LLdocumentView.setVisibility(View.GONE);
        sv_fileExtension = "";
        sv_filename = "";
        p_Photopath = null;
    }

    /*---------------------------------------------------*/

    private void addToGrid(String path) {
        /*
         *  Shows the selected document, unless it exceeds the upload limit
         */

        p_Photopath = path;
        Log.d("VIDEOPATH", p_Photopath);
        // Same MB/KB choice as for the attachment: whole megabytes first, kilobytes when that is
        // below 1.
        if (p_Photopath != null && !p_Photopath.equals("")) {
            File file = new File(p_Photopath);
            filesize_after = Integer.parseInt(String.valueOf((file.length() / (1024 * 1024))));
            String unit = "MB";
            if (filesize_after < 1) {
                filesize_after = Integer.parseInt(String.valueOf((file.length() / (1024))));
                unit = "KB";
            }
            Log.d(TAG, " file path " + p_Photopath + " size - " + filesize_after + unit);

            // The limit is checked only in MB, so any size shown in KB always passes; a 30 MB file
            // clears p_Photopath and shows the limit toast.
            if (filesize_after > UPLOAD_LIMIT_SERVER && unit.equals("MB")) {
                p_Photopath = null;
                Toast.makeText(context, "File size limited to " + UPLOAD_LIMIT_SERVER + "MB", Toast.LENGTH_SHORT).show();
            } else {

                // The file name is everything after the last slash, e.g. "/sdcard/Docs/report.pdf"
                // gives "report.pdf" and extension "pdf".
                sv_filename = p_Photopath.substring(p_Photopath.lastIndexOf("/") + 1);
                sv_fileExtension = FilenameUtils.getExtension(p_Photopath);
                Log.d(TAG, " filename " + sv_filename + " extension - " + sv_fileExtension);
                LLdocumentView.setVisibility(View.VISIBLE);
                TVdocumentName.setText(sv_filename);
                // Kept in mixed case for TVext in the upload row, while the preview shows it
                // upper-cased.
                filesize_Main = (filesize_after + " " + unit);
                TVdocumentExtension.setText((filesize_after + " " + unit).toUpperCase());
            }
            // Reset so that code reading the field later does not see this file's size.
            filesize_after = 0;
        }
    }

    /*-----------------------------------------------------*/
    /*---------------------------------------------------*/


    private void init_all() {

        // Hidden until checkIntent finds an attachment with a size other than "-1".
        LLattach.setVisibility(View.GONE);

        // Tapping the picked name opens the local file, but only while a selection exists.
        TVdocumentName.setOnClickListener(v -> {
            if (p_Photopath != null) {
                A__Functions.openLocalFile(context, new File(p_Photopath));
            }
        });
        // Opens the already submitted file through url_submit, which checkSubmited fills in;
        // without write permission the tap only requests it, so the user must tap again after
        // granting.
        LLopen.setOnClickListener(v -> {
            if (!A__Functions.isPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                A__Functions.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                Intent intent = new Intent(this, A_Intermediate_Download_Open.class);
                intent.putExtra("url_pass", obj_assignment.url_submit);
                intent.putExtra("flag_downloader", 1);
                startActivity(intent);
            }
        });

        // Initial state: the loader is visible and the main, upload and already-submitted sections
        // stay hidden until checkSubmited answers.
        LLupload.setVisibility(View.GONE);
        PBload.setVisibility(View.VISIBLE);
        LLmain.setVisibility(View.GONE);
        LLalready.setVisibility(View.GONE);
        clearDoc();

        IVclose.setOnClickListener(v -> clearDoc());

        // Cancels the tracked upload and restores the submit button; if no future is stored yet,
        // the tap does nothing.
        IVcloseUpload.setOnClickListener(v -> {
            if (futureIon_json != null) {
                futureIon_json.cancel(true);
                futureIon_json = null;
                BTNsubmit.setVisibility(View.VISIBLE);
                LLupload.setVisibility(View.GONE);
            }
        });
        LLdocument.setOnClickListener(v -> {
            if (flag_upload) {
                if (!A__Functions.isPermissionGranted(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    A__Functions.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                } else {
                    // The chosen path goes to addToGrid, which applies the size limit before the
                    // file counts as selected.
                    new ChooserDialog(this)
                            .withFilter(false, false)
                            .withStartFile("")
                            .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                            .withChosenListener((String str, File path) -> addToGrid(str))
                            .build()
                            .show();
                }
            } else {
                Toast.makeText(context, "Cannot change Uploaded File", Toast.LENGTH_SHORT).show();
            }
        });
        // Downloads or opens the assignment's own attachment, after the same permission check as
        // LLopen.
        LLattach.setOnClickListener(v -> {
            if (!A__Functions.isPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                A__Functions.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                Intent intent = new Intent(this, A_Intermediate_Download_Open.class);
                intent.putExtra("url_pass", obj_assignment.url);
                intent.putExtra("flag_downloader", 1);
                startActivity(intent);
            }
        });

        // The null check on futureIon_json stops a second upload from starting while one is
        // tracked.
        BTNsubmit.setOnClickListener(v -> {
            if (p_Photopath != null && !p_Photopath.equals("")) {
                if (futureIon_json == null) {
                    BTNsubmit.setVisibility(View.GONE);
                    LLupload.setVisibility(View.VISIBLE);
                    // The progress circle and cancel icon stay hidden until initiateThread shows
                    // them just before the request starts.
                    PBcircular.setVisibility(View.GONE);
                    IVcloseUpload.setVisibility(View.GONE);
                    TVdocName.setText(sv_filename);
                    TVext.setText(sv_fileExtension.toUpperCase() + "  " + filesize_Main);

                    initiateThread();
                }
            } else {
                Toast.makeText(context, "Select a document", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts formid "70" with the user id and assignment id; when the result code is "1", it stores
     * the returned size, url and filename on obj_assignment and shows the already-submitted row.
     */
    private void checkSubmited() {

        //creating a string request to send request to the url
        try {
            // A new Volley queue is made for this one request and stopped in both the success and
            // error listeners.
            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://elearning.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);
                        queue.stop();
                        try {

                            // The main layout is revealed before parsing, so even a malformed
                            // response leaves the screen usable.
                            LLmain.setVisibility(View.VISIBLE);
                            PBload.setVisibility(View.GONE);

                            //converting response to json object
                            JSONObject jsonResponseMain = new JSONObject(response);
                            JSONObject result_status = jsonResponseMain.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject request_details = jsonResponseMain.getJSONObject("request_details");
                                obj_assignment.size_submit = request_details.getString("size");
                                obj_assignment.url_submit = request_details.getString("url");
                                obj_assignment.filename_submit = request_details.getString("filename");


                                // Clears any local selection once the server reports submission
                                // details.
                                p_Photopath = null;
                                // A size of "-1" means nothing has been submitted, so the
                                // already-submitted row stays hidden.
                                if (!obj_assignment.size_submit.equals("-1")) {

                                    sv_filename = obj_assignment.filename_submit;
                                    sv_fileExtension = FilenameUtils.getExtension(obj_assignment.url_submit);

                                    int attach_size = 0;
                                    try {
                                        attach_size = Integer.parseInt(obj_assignment.size_submit);
                                    } catch (Exception e) {

                                    }
                                    String unit = "MB";
                                    // Same unit rule as elsewhere, e.g. 2,097,152 bytes shows "2
                                    // MB" and 20,480 bytes shows "20 KB".
                                    filesize_after = Integer.parseInt(String.valueOf((attach_size / (1024 * 1024))));
                                    if (filesize_after < 1) {
                                        filesize_after = Integer.parseInt(String.valueOf((attach_size / (1024))));
                                        unit = "KB";
                                    }

                                    LLalready.setVisibility(View.VISIBLE);
                                    TVsubmitname.setText(sv_filename);
                                    TVsubmitExt.setText((filesize_after + " " + unit).toUpperCase());
                                }
                            } else {
                                // A result code other than "1" is only logged; the user sees the
                                // main layout with no submission row.
                                Log.d(TAG, "" + result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        queue.stop();
                        PBload.setVisibility(View.GONE);
                        LLmain.setVisibility(View.VISIBLE);
                        //displaying the error in toast if occurs
                        Toast.makeText(context,
                                A__Functions.getError_volley(error),
                                Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "70");


                    params.put("userid", session_userid);
                    params.put("headerID", obj_assignment.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };

            // A 40 second timeout with one retry and backoff multiplier 1, so the retry also waits
            // 40 seconds.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1f));
            queue.add(jsonObjReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            LLmain.setVisibility(View.VISIBLE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /*----------------------------------------------------------------*/

    /*----------------------------------------------------------------*/

    @Override
    public void onBackPressed() {
        /*
         *   if file upload pending ask confirmation before
         * */

        if (futureIon_json != null) {
            // While an upload is tracked, back asks for confirmation; "No" has no listener and
            // only closes the dialog.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                builder.setMessage(Html.fromHtml("Are you sure want to cancel upload"));
                builder.setCancelable(true);

                builder.setNegativeButton(
                        "No",
                        null
                );

                builder.setPositiveButton(
                        "Yes",
                        (dialogInterface, j) -> {
                            // Same cancel steps as the close icon, clearing the future so the
                            // submit guard allows a new upload.
                            futureIon_json.cancel(true);
                            futureIon_json = null;
                            BTNsubmit.setVisibility(View.VISIBLE);
                            LLupload.setVisibility(View.GONE);
                        }
                );
                AlertDialog alert1 = builder.create();
                alert1.show();
            } catch (Exception e) {

            }
        } else {
            // For flag_way 1 the student menu is opened with FLAG_ACTIVITY_CLEAR_TOP and given
            // obj_model and flag_way 1.
            if (flag_way == 1) {
                Intent intent = new Intent(context, A_Menu_Student.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_way", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                super.onBackPressed();
            }
            finish();

        }
    }

    /**
     * Copies every request value into locals before the thread starts, so later changes to the
     * fields, such as a cleared selection, do not alter the request already under way.
     */
    private void initiateThread() {

        String comments_content = TVtopic.getText().toString().trim();
        String path_document = p_Photopath;
        String document_extension = sv_fileExtension;

        String inst_id = obj_model.id;
        String headerID = obj_assignment.id;
        String user_id = session_userid;
        // Bytes per megabyte (1024 * 1024); since this is 2^20, dividing by it always ends in a
        // finite decimal, so BigDecimal.divide without a scale does not throw.
        final BigDecimal bytesizeBigDecimal = new BigDecimal(1048576);


        PBcircular.setVisibility(View.VISIBLE);
        IVcloseUpload.setVisibility(View.VISIBLE);


        // The Ion request is built on a background thread; progress updates go back to the main
        // thread through runOnUiThread.
        new Thread(() -> {
            Future<JsonResponse> f = Ion.with(A_Create_Assignment_Submit.this)
                .load("https://elearning.example/ERP_V_0.1/webservice/service.php")
                .setTimeout(ION_TIMEOUT)
                .uploadProgressHandler((downloaded, total) -> {

                    // Float division gives the percentage, e.g. 5,242,880 of 10,485,760 bytes
                    // gives 50.
                    int progress = (int) (((float) downloaded / total) * 100);


                    BigDecimal downloadMB = new BigDecimal(downloaded);
                    BigDecimal totalMB = new BigDecimal(total);

                    // e.g. 5,242,880 bytes / 1,048,576 = 5, shown as 5.00 after setScale(2, DOWN);
                    // the assembled text is only logged.
                    downloadMB = downloadMB.divide(bytesizeBigDecimal);
                    totalMB = totalMB.divide(bytesizeBigDecimal);
                    downloadMB = downloadMB.setScale(2, RoundingMode.DOWN);
                    totalMB = totalMB.setScale(2, RoundingMode.DOWN);

                    String downloadprogesstext = A__Functions.decimal_format(downloadMB) + "MB/" + A__Functions.decimal_format(totalMB) + "MB [" + progress + "%]";
                    Log.d("Progress", downloadprogesstext);
                    runOnUiThread(() -> {
                        PBcircular.setProgress(progress);
                        PBcircular.setVisibility(View.VISIBLE);
                        IVcloseUpload.setVisibility(View.VISIBLE);

                    });
                }).setMultipartParameter("formid", "69")
                        .setMultipartParameter("keyy", "YOUR_API_KEY")
                        .setMultipartParameter("headerID", headerID)
                        .setMultipartParameter("instid", inst_id)
                        .setMultipartParameter("transID", "0")
                        .setMultipartParameter("extension", document_extension)
                        .setMultipartParameter("userid", user_id)

                        .setMultipartFile("file", "*/*", new File(path_document))

                        .as(new TypeToken<JsonResponse>() {
                        })
                        .setCallback((e, json_response) -> {
                            // Ion delivers this callback on the main thread by default, which the
                            // view changes below depend on; clearing the future first marks the
                            // upload as finished for the submit guard and back button.
                            futureIon_json = null;

                            String message_ion = "";
                            if (json_response != null) {


                                // An empty or missing server message falls back to "Upload
                                // Failed".
                                if (json_response.getMessage() == null || json_response.getMessage().equals("")) {
                                    message_ion = "Upload Failed";
                                } else {
                                    message_ion = json_response.getMessage();
                                }

                                if (json_response.getResponsestatus() != null) {
                                    // Only a response status of 1 counts as success, and then
                                    // A__Functions.reload is called on this activity.
                                    if (json_response.getResponsestatus() == 1) {
                                        A__Functions.reload(activity);
                                        Toast.makeText(context, "Assignment Submitted", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (message_ion != null && !message_ion.equals("")) {
                                            Toast.makeText(context, message_ion, Toast.LENGTH_SHORT).show();
                                        }
                                        BTNsubmit.setVisibility(View.VISIBLE);
                                        LLupload.setVisibility(View.GONE);
                                    }
                                } else {
                                    // With no status in the response, the message is shown and the
                                    // submit button returns.
                                    Toast.makeText(context, message_ion, Toast.LENGTH_SHORT).show();
                                    BTNsubmit.setVisibility(View.VISIBLE);
                                    LLupload.setVisibility(View.GONE);
                                }
                            } else {
                                // upload failed or was cancelled: allow submitting again
                                BTNsubmit.setVisibility(View.VISIBLE);
                                // A null response covers both a failed request and a cancelled
                                // future.
                                LLupload.setVisibility(View.GONE);
                            }
                        });
            // The future is stored on the main thread, and only if it is not already done: if the
            // callback has already run and cleared the field, storing f would leave a finished
            // future that blocks the submit guard and makes back ask for confirmation.
            runOnUiThread(() -> {
                if (!f.isDone()) {
                    futureIon_json = f;
                }
            });
        }).start();


    }


}
