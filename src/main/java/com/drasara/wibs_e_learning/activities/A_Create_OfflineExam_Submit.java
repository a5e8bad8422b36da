/*
 * Shows an offline exam's details, lets the student pick one local document of at most about 25 MB
 * and uploads it as a multipart request with a progress ring and a cancel option. onCreate binds
 * the views, then init_all wires the listeners and sets a loading state. getSession reads the user
 * id, and checkIntent builds the institution and exam models from the launch extras and then calls
 * checkSubmited, which asks the web service whether a file was already submitted. Picking a file
 * goes through addToGrid, which sets p_Photopath, and the submit button hands that path to
 * initiateThread. futureIon_json is shared by the submit button, the close icon, back press and
 * the upload callback; it is non-null only while an upload is pending.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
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
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: p_Photopath is the chosen local file, sv_filename and
 * sv_fileExtension are its displayed name and extension, and futureIon_json is the pending upload.
 */
public class A_Create_OfflineExam_Submit extends AppCompatActivity {
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.LLattach)
    LinearLayout LLattach;
    @BindView(R.id.LLopen)
    LinearLayout LLopen;
    @BindView(R.id.TVtopic)
    TextView TVtopic;
    @BindView(R.id.TVdesc)
    TextView TVdesc;
    @BindView(R.id.TVinstruct)
    TextView TVinstruct;
    @BindView(R.id.TVattachname)
    TextView TVattachname;
    @BindView(R.id.TVattach_ext)
    TextView TVattachExt;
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
    @BindView(R.id.LLupload)
    LinearLayout LLupload;
    @BindView(R.id.IVclose_upload)
    ImageView IVcloseUpload;
    @BindView(R.id.PBcircular)
    ProgressBar PBcircular;
    @BindView(R.id.TVdoc_name)
    TextView TVdocName;
    @BindView(R.id.TVext)
    TextView TVext;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.BTNsubmit)
    Button BTNsubmit;
    @BindView(R.id.LLalready)
    LinearLayout LLalready;
    @BindView(R.id.TVsubmitname)
    TextView TVsubmitname;
    @BindView(R.id.TVsubmit_ext)
    TextView TVsubmitExt;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Measured in megabytes; addToGrid compares it only when a file's size is expressed in MB.
     */
    private static final int UPLOAD_LIMIT_SERVER = 25;
    final String TAG = "Document Upload";
    Context context = this;
    Activity activity = this;
    /**
     * 1000 * 60 * 120 = 7,200,000 ms, two hours, passed to Ion's setTimeout for the upload.
     */
    private static final int ION_TIMEOUT = 1000 * 60 * 120;

    Model_Institution obj_model;
    Model_Assignment_N_Exam obj_offlineExam;
    Model_SubInter obj_lesson;
    Intent serviceIntent = null;

    Bitmap noImage;
    /**
     * filesize_after is scratch space reused by addToGrid and checkSubmited; addToGrid resets it
     * to 0 when it finishes.
     */
    private int filesize_before = 0, filesize_after = 0;
    SessionManager sessionManager;
    /**
     * Size label of the chosen file, such as "3 MB", reused in the upload row next to the
     * extension.
     */
    String filesize_Main = "";
    /**
     * A null or empty p_Photopath means no file is chosen, and the submit button checks for
     * exactly that.
     */
    String session_userid = "", p_Photopath = null;
    /**
     * flag_way 1 means the extras carry flat strings and that back press returns to
     * A_Menu_Student.
     */
    int lid = 0, flag_way;
    /**
     * Stored only from the main thread in initiateThread and cleared by the upload callback or a
     * cancel, so non-null doubles as an "upload in progress" flag.
     */
    Future<JsonResponse> futureIon_json;
    /**
     * While false, tapping the document area shows a toast instead of opening the chooser.
     */
    private boolean flag_upload = true;

    private String temp_filepath = "", sv_filename = "", sv_fileExtension = "";

    private String destination_directory = "";
    Drawable myDrawable;
    ProgressDialog dialog;

    /**
     * checkLogin runs before the user details are read; session_userid is then sent as "userid" in
     * both server requests.
     */
    private void getSession() {
        // Session class instance
        sessionManager = new SessionManager(getApplicationContext());

        sessionManager.checkLogin();
        // get user data from session
        session_userid = sessionManager.getUserDetails().get("userid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_exam_submit);
        // Binding must come before init_all, which sets listeners and visibility on the bound
        // views.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle("Submit Exam");
        dialog = new ProgressDialog(this);
        // init_all puts the screen into its loading state first, so checkSubmited's response can
        // later reveal the content; getSession runs before checkIntent so the user id is ready for
        // the query.
        init_all();
        getSession();
        checkIntent();
    }

    private void checkIntent() {
        // Without extras nothing is requested, and the screen keeps the loading state init_all
        // set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String id_insti, code, name, type, file_time, url, userType;
            String id_Assign, topic, description, instruction, date, status_flag, marks, id_subject, name_subject, url_sv, filename_sv, size_submit;
            Intent m_intent = getIntent();
            flag_way =  m_intent.getIntExtra("flag_way", 0);
            // With flag_way 1 both models are rebuilt from individual string extras; any other
            // value reads them as Serializable objects.
            if (flag_way == 1) {
                code = m_intent.getStringExtra("insti_code");
                name = m_intent.getStringExtra("insti_name");
                type = m_intent.getStringExtra("insti_type");
                url = m_intent.getStringExtra("url_insti");
                file_time = m_intent.getStringExtra("file_time_insti");
                id_insti = m_intent.getStringExtra("insti_id");
                userType = m_intent.getStringExtra("user_type");

                obj_model = new Model_Institution(id_insti, code, name, userType, type, 0);
                obj_model.url = url;
                obj_model.file_time = file_time;

                id_Assign = m_intent.getStringExtra("assignmentID");
                topic = m_intent.getStringExtra("assignName");
                description = m_intent.getStringExtra("assignDesc");
                instruction = m_intent.getStringExtra("assignInstruct");
                date = m_intent.getStringExtra("assignDate");
                status_flag = m_intent.getStringExtra("assignActive");
                marks = m_intent.getStringExtra("assignMark");
                id_subject = m_intent.getStringExtra("assignSubjectID");
                name_subject = m_intent.getStringExtra("assignSubjectName");

                url_sv = m_intent.getStringExtra("assignUrl");
                filename_sv = m_intent.getStringExtra("assignFilename");
                size_submit = m_intent.getStringExtra("size");

                // The constructor takes status before date and instruction, which is a different
                // order from how the extras were read.
                obj_offlineExam = new Model_Assignment_N_Exam(id_Assign, topic, description, status_flag, date, instruction, marks);
                obj_offlineExam.tag_id = id_subject;
                obj_offlineExam.tag_name = name_subject;
                obj_offlineExam.url = url_sv;
                obj_offlineExam.filename = filename_sv;
                obj_offlineExam.size = size_submit;
            } else {
                obj_model = (Model_Institution) m_intent.getSerializableExtra("obj_model");
                obj_offlineExam = (Model_Assignment_N_Exam) m_intent.getSerializableExtra("obj_offlineExam");
            }

            TVtopic.setText(obj_offlineExam.topic);
            TVsubject.setText(obj_offlineExam.tag_name);
            TVdesc.setText(obj_offlineExam.desc);
            TVinstruct.setText(obj_offlineExam.instruction);
            lid = m_intent.getIntExtra("lid", 0);

            // A size of "-1" means the exam has no attachment, so LLattach keeps the GONE state
            // from init_all.
            if (!obj_offlineExam.size.equals("-1")) {
                String file_name = obj_offlineExam.filename;
                FilenameUtils.getExtension(obj_offlineExam.url);
                int n_sizes = 0;
                // A size that fails to parse leaves n_sizes at 0, which is shown as "0 KB".
                try {
                    n_sizes = Integer.parseInt(obj_offlineExam.size);
                } catch (Exception e) {
                }
                // Integer division truncates: 3,500,000 bytes / 1,048,576 gives 3, so "3 MB",
                // while 500,000 bytes gives 0 MB and falls through to 500,000 / 1024 = 488, so
                // "488 KB".
                int mb = Integer.parseInt(String.valueOf(n_sizes / 1048576));
                String type_data = "MB";
                if (mb < 1) {
                    mb = Integer.parseInt(String.valueOf(n_sizes / 1024));
                    type_data = "KB";
                }
                LLattach.setVisibility(View.VISIBLE);
                TVattachname.setText(file_name);
                TVattachExt.setText((mb + " " + type_data).toUpperCase());
            }
            // Runs only after obj_offlineExam is set, because the request parameters read its id.
            checkSubmited();

        }
    }

    /**
     * Hides the preview and resets the selection, so submit refuses until a new file is picked.
     */
    private void clearDoc() {
        LLdocumentView.setVisibility(View.GONE);
        /* For docment */
        sv_fileExtension = "";
        sv_filename = "";
        p_Photopath = null;
    }

    /**
     * Checks the size of the path from the chooser and, if it is within the limit, keeps it as the
     * file to upload and shows its name and size.
     */
    private void addToGrid(final String docpath) {
        p_Photopath = docpath;
        Log.d("VIDEOPATH", p_Photopath);
        if (p_Photopath == null || p_Photopath.equals("")) {
            return;
        } else {
            File videofile = new File(p_Photopath);
            String type_data = "MB";
            // File.length() is a long, so dividing by 1,048,576 gives whole megabytes; a path that
            // does not exist has length 0 and ends up as "0 KB".
            filesize_after = Integer.parseInt(String.valueOf(videofile.length() / 1048576));
            if (filesize_after < 1) {
                filesize_after = Integer.parseInt(String.valueOf(videofile.length() / 1024));
                type_data = "KB";
            }
            Log.d(TAG, " file path " + p_Photopath + " size - " + filesize_after + type_data);
            // The limit is checked only in MB, after truncation, so 25 MB covers anything below 26
            // × 1,048,576 = 27,262,976 bytes; a 27,262,976-byte file reads as 26 MB and is
            // rejected.
            if (filesize_after > UPLOAD_LIMIT_SERVER && type_data.equals("MB")) {
                // Clearing the path makes submit ask for a document again.
                p_Photopath = null;
                Toast.makeText(context, "File size limited to " + UPLOAD_LIMIT_SERVER + "MB", Toast.LENGTH_SHORT).show();
            } else {
                // The name is the text after the last '/', and FilenameUtils.getExtension returns
                // the text after the last dot, or an empty string when there is none.
                sv_filename = p_Photopath.substring(p_Photopath.lastIndexOf("/") + 1);
                sv_fileExtension = FilenameUtils.getExtension(p_Photopath);
                Log.d(TAG, " filename " + sv_filename + " extension - " + sv_fileExtension);
                LLdocumentView.setVisibility(View.VISIBLE);
                TVdocumentName.setText(sv_filename);
                filesize_Main = filesize_after + " " + type_data;
                TVdocumentExtension.setText((filesize_after + " " + type_data).toUpperCase());
            }
            // Reset so the scratch value is not carried into the next pick or the submitted-file
            // display.
            filesize_after = 0;
        }
    }


    /**
     * Starts with the spinner showing and the main content, attachment, already-submitted and
     * upload rows hidden; checkSubmited reveals the main content once the server answers.
     */
    private void init_all() {
        LLattach.setVisibility(View.GONE);
        TVdocumentName.setOnClickListener(view -> {
            if (p_Photopath != null)
                A__Functions.openLocalFile(context, new File(p_Photopath));
        });
        // Opens the previously submitted file, whose url_submit is filled only by checkSubmited,
        // through A_Intermediate_Download_Open; if the storage permission is missing, it is
        // requested and the user has to tap again.
        LLopen.setOnClickListener(view -> {
            if (!A__Functions.isPermissionGranted(A_Create_OfflineExam_Submit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(A_Create_OfflineExam_Submit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Intent m_intent = new Intent(A_Create_OfflineExam_Submit.this, A_Intermediate_Download_Open.class);
                m_intent.putExtra("url_pass", obj_offlineExam.url_submit);
                m_intent.putExtra("flag_downloader", 2);
                startActivity(m_intent);
            }
        });
        LLupload.setVisibility(View.GONE);
        PBload.setVisibility(View.VISIBLE);
        LLmain.setVisibility(View.GONE);
        LLalready.setVisibility(View.GONE);
        clearDoc();


        IVclose.setOnClickListener(view -> {
            clearDoc();
        });
        IVcloseUpload.setOnClickListener(view -> {
            // Acts only while an upload is stored; cancelling makes the Ion callback run with a
            // null result and a CancellationException.
            if (futureIon_json != null) {
                futureIon_json.cancel(true);
                futureIon_json = null;
                BTNsubmit.setVisibility(View.VISIBLE);
                LLupload.setVisibility(View.GONE);
            }
        });
        LLdocument.setOnClickListener(view -> {
            // Reading a local file needs READ_EXTERNAL_STORAGE; when it is missing only the
            // request is shown and the chooser does not open.
            if (flag_upload) {
                boolean flag_storage = A__Functions.isPermissionGranted(A_Create_OfflineExam_Submit.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!flag_storage) {
                    A__Functions.requestPermission(A_Create_OfflineExam_Submit.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    String[] filter = {};
                    String pathname1 = "";
                    new ChooserDialog(A_Create_OfflineExam_Submit.this)
                            .withFilter(false, false, filter)
                            .withStartFile(pathname1)
                            .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                            .withChosenListener((path, pathFile) -> {
                                // Every chosen path goes through addToGrid, which applies the size
                                // limit before the file can be submitted.
                                addToGrid(path);
                            })
                            .build()
                            .show();
                }
            } else {
                Toast.makeText(context, "Cannot change Uploaded File", Toast.LENGTH_SHORT).show();
            }
        });
        LLattach.setOnClickListener(view -> {
            if (!A__Functions.isPermissionGranted(A_Create_OfflineExam_Submit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(A_Create_OfflineExam_Submit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Intent m_intent = new Intent(A_Create_OfflineExam_Submit.this, A_Intermediate_Download_Open.class);
                m_intent.putExtra("url_pass", obj_offlineExam.url);
                m_intent.putExtra("flag_downloader", 2);
                startActivity(m_intent);
            }
        });
        BTNsubmit.setOnClickListener(view -> {
            // The null check on futureIon_json keeps a second tap from starting another upload
            // while one is stored.
            if (p_Photopath == null || p_Photopath.equals("")) {
                Toast.makeText(context, "Select a document", Toast.LENGTH_SHORT).show();
            } else if (futureIon_json == null) {
                BTNsubmit.setVisibility(View.GONE);
                LLupload.setVisibility(View.VISIBLE);
                // The progress ring and close icon stay hidden until initiateThread shows them
                // just before starting the request.
                PBcircular.setVisibility(View.GONE);
                IVcloseUpload.setVisibility(View.GONE);
                TVdocName.setText(sv_filename);
                TVext.setText(sv_fileExtension.toUpperCase() + "  " + filesize_Main);
                initiateThread();
            }
        });
    }

    /**
     * POSTs formid 70 with userid and headerID; a result code of "1" brings request_details, and a
     * size of "-1" there means nothing has been submitted yet.
     */
    private void checkSubmited() {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                // A new queue is created for each call and stopped in both the success and error
                // callbacks.
                requestQueue.stop();
                try {
                    // The content is revealed before parsing, so a malformed response still leaves
                    // the screen usable, with a toast.
                    LLmain.setVisibility(View.VISIBLE);
                    PBload.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result_status = jsonObject.getJSONObject("result_status");
                    if (result_status.getString("code").equals("1")) {
                        JSONObject request_details = jsonObject.getJSONObject("request_details");
                        obj_offlineExam.size_submit = request_details.getString("size");
                        obj_offlineExam.url_submit = request_details.getString("url");
                        obj_offlineExam.filename_submit = request_details.getString("filename");
                        // A previously submitted file is shown in LLalready but is not kept as a
                        // pending upload, so the student must pick a file to submit again.
                        p_Photopath = null;
                        if (!obj_offlineExam.size_submit.equals("-1")) {
                            sv_filename = obj_offlineExam.filename_submit;
                            sv_fileExtension = FilenameUtils.getExtension(obj_offlineExam.url_submit);

                            String type_data = "MB";
                            int n_sizes = 0;
                            try {
                                n_sizes = Integer.parseInt(obj_offlineExam.size_submit);
                            } catch (Exception e) {
                            }
                            // Same truncating MB/KB conversion as in checkIntent; for example
                            // 2,097,152 bytes shows "2 MB".
                            filesize_after = Integer.parseInt(String.valueOf(n_sizes / 1048576));
                            if (filesize_after < 1) {
                                filesize_after = Integer.parseInt(String.valueOf(n_sizes / 1024));
                                type_data = "KB";
                            }
                            LLalready.setVisibility(View.VISIBLE);
                            TVsubmitname.setText(sv_filename);
                            TVsubmitExt.setText((filesize_after + " " + type_data).toUpperCase());
                        }
                    } else {
                        // A code other than "1" is only logged, and the already-submitted row
                        // stays hidden.
                        Log.d(TAG, "" + result_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                requestQueue.stop();
                PBload.setVisibility(View.GONE);
                LLmain.setVisibility(View.VISIBLE);
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "70");
                    params.put("userid", session_userid);
                    params.put("headerID", obj_offlineExam.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Each attempt may wait 40 seconds, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // If building or queueing the request throws, the content is shown anyway and the
            // exception text is toasted.
            PBload.setVisibility(View.GONE);
            LLmain.setVisibility(View.VISIBLE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // Gson type token for parsing the upload response
    class JsonResponseTypeToken extends TypeToken<JsonResponse> {
    }


    /**
     * While an upload is stored, back press only asks for confirmation, and "Yes" cancels it the
     * same way the close icon does. Otherwise the screen is left, going to A_Menu_Student with
     * CLEAR_TOP when flag_way is 1.
     */
    @Override
    public void onBackPressed() {
        if (futureIon_json != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                builder.setMessage(Html.fromHtml("Are you sure want to cancel upload"));
                builder.setCancelable(true);
                builder.setNegativeButton("No", null);
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    futureIon_json.cancel(true);
                    futureIon_json = null;
                    BTNsubmit.setVisibility(View.VISIBLE);
                    LLupload.setVisibility(View.GONE);
                });
                builder.create().show();

            } catch (Exception e) {

            }
        } else {
            if (flag_way == 1) {
                Intent m_intent = new Intent(context, A_Menu_Student.class);
                m_intent.putExtra("obj_model", obj_model);
                m_intent.putExtra("flag_way", 1);
                m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(m_intent);
            } else {
                super.onBackPressed();
            }
            // Called in both branches, so the screen closes even after starting A_Menu_Student.
            finish();
        }
    }


    private void initiateThread() {


        TVtopic.getText().toString().trim();

        // The path, extension and ids are copied into locals before the thread starts, so a later
        // pick or clear does not change the request being built.
        String doc_document = p_Photopath;
        String doc_extension = sv_fileExtension;

        final String insti_id = obj_model.id;
        final String user_id = session_userid;
        final String hid = obj_offlineExam.id;
        // 1,048,576 bytes per MB for the progress log; being a power of two, dividing by it always
        // gives a finite decimal.
        final BigDecimal value_mb = new BigDecimal(1048576);

        PBcircular.setVisibility(View.VISIBLE);
        IVcloseUpload.setVisibility(View.VISIBLE);

        // The Ion request is built on a background thread; view changes from its handlers are
        // either marshalled with runOnUiThread or, in the callback, touch views directly.
        Thread thread = new Thread(() -> {
            final Future<JsonResponse> future = Ion.with(A_Create_OfflineExam_Submit.this)
                    .load("https://elearning.example/ERP_V_0.1/webservice/quiz.php").setTimeout(ION_TIMEOUT)
                    .uploadProgressHandler((downloaded, totalBytes) -> {
                        // Float division before scaling: 5,242,880 of 20,971,520 bytes gives 0.25
                        // * 100 = 25 percent.
                        final int percent = (int) ((float) downloaded / totalBytes * 100);
                        final BigDecimal in_down = new BigDecimal(downloaded);
                        final BigDecimal in_total = new BigDecimal(totalBytes);
                        // divide without a scale is exact here because the divisor is 2^20:
                        // 1,000,000 bytes gives 0.95367431640625, which setScale(2, DOWN) turns
                        // into 0.95.
                        final BigDecimal d_down = in_down.divide(value_mb);
                        final BigDecimal d_total = in_total.divide(value_mb);
                        final BigDecimal convert_down = d_down.setScale(2, RoundingMode.DOWN);
                        final BigDecimal convert_total = d_total.setScale(2, RoundingMode.DOWN);
                        Log.d("Progress", A__Functions.decimal_format(convert_down) + "MB/" + A__Functions.decimal_format(convert_total) + "MB [" + percent + "%]");
                        // Progress arrives from Ion's upload handler, so the ring and close icon
                        // are updated through runOnUiThread.
                        runOnUiThread(() -> {
                            PBcircular.setProgress(percent);
                            PBcircular.setVisibility(View.VISIBLE);
                            IVcloseUpload.setVisibility(View.VISIBLE);
                        });
                    }).setMultipartParameter("formid", "69").setMultipartParameter("keyy", "YOUR_API_KEY").setMultipartParameter("headerID", hid)
                    .setMultipartParameter("transID", "1").setMultipartParameter("instid", insti_id).setMultipartParameter("extension", doc_extension).setMultipartParameter("userid", user_id).setMultipartFile("file", "*/*", new File(doc_document))
                    .as(new JsonResponseTypeToken()).setCallback((e, result) -> {
                        // Cleared first, whatever the outcome, so the submit button can start a
                        // new upload afterwards.
                        futureIon_json = null;
                        int num_status = 0;
                        String message = "";
                        // When result is null the submit button is brought back for another try.
                        if (result != null) {
                            // An empty or missing server message is replaced with "Upload Failed"
                            // before the status is checked.
                            if (result.getMessage() != null && !result.getMessage().equals("")) {
                                message = result.getMessage();
                            } else
                                message = "Upload Failed";
                            if (result.getResponsestatus() != null) {
                                num_status = result.getResponsestatus();
                                // Status 1 passes the activity to A__Functions.reload and shows a
                                // success toast; any other status shows the message and brings
                                // back the submit button.
                                if (num_status == 1) {
                                    A__Functions.reload(activity);
                                    Toast.makeText(context, "Assignment Submitted", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (message != null && !message.equals("")) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                    BTNsubmit.setVisibility(View.VISIBLE);
                                    LLupload.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A cancel from the close icon or back press also ends here.
                            if (!(e instanceof CancellationException))
                                Toast.makeText(context, "Upload Failed", Toast.LENGTH_SHORT).show();
                            // Covers network errors and cancels; the toast is skipped for a
                            // CancellationException because the user asked for the cancel.
                            BTNsubmit.setVisibility(View.VISIBLE);
                            LLupload.setVisibility(View.GONE);
                        }
                    });
            // Stored on the main thread, where the callback clears it, and only while still pending.
            runOnUiThread(() -> {
                // The isDone check stops a future that already finished, and whose callback
                // already cleared the field, from being stored again and blocking later submits.
                if (!future.isDone())
                    futureIon_json = future;
            });

        });
        thread.start();

    }
}
