/*
 * Lets a user attach one local document to a lesson, give it a title, description and active
 * state, and submit it; started with a nonzero lid, it edits or deletes an existing record
 * instead. onCreate binds the views, wires every listener in init_all, reads the session user id,
 * then reads the institution, subject, module and lesson models from the intent in checkIntent. A
 * chosen file path goes through addToGrid, which checks its size and fills the preview. Submitting
 * posts the form through one shared Volley queue and, for a new file, hands the local path and the
 * returned request id to a foreground upload service. flag_upload decides whether the attached
 * file may still be replaced.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Training_Document extends AppCompatActivity {
    @BindView(R.id.LLdocument)
    LinearLayout LLdocument;
    @BindView(R.id.TVrecent)
    TextView TVrecent;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TVmodule)
    TextView TVmodule;
    @BindView(R.id.ETtitle)
    EditText ETtitle;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.SWactive)
    Switch SWactive;
    @BindView(R.id.BTNsubmit)
    Button BTNsubmit;
    @BindView(R.id.TVdocument_name)
    TextView TVdocumentName;
    @BindView(R.id.TVdocument_extension)
    TextView TVdocumentExtension;
    @BindView(R.id.IVclose)
    ImageView IVclose;
    @BindView(R.id.LLdocument_view)
    LinearLayout LLdocumentView;
    @BindView(R.id.TVlesson)
    TextView TVlesson;
    @BindView(R.id.LLdelete)
    LinearLayout LLdelete;
    final String  TAG = "Document Upload";
    Context context;
    ProgressDialog dialog;
    Drawable myDrawable;
    Bitmap noImage;
    /**
     * Read from the launching intent in checkIntent and forwarded in every intent this screen
     * starts; checkIntent reads their names at once, so the intent must carry all four.
     */
    Model_Institution obj_model;
    Model_SubInter obj_subject, obj_module, obj_lesson;
    /**
     * Set only when lid is nonzero; saveFile for edits, deleteVideo, the delete dialog and the
     * name tap in edit mode all read it, so those paths depend on an edit launch.
     */
    Model_Training_Files obj_traning_video;
    /**
     * Id of the record being edited; 0 means a new document, and the value is sent unchanged as
     * the lid parameter in saveFile.
     */
    int lid;
    SessionManager sessionManager;
    String session_userid;
    /**
     * The attached document: a local path from the chooser, or the stored server url in edit mode;
     * null or empty means nothing is attached, and submit then refuses to save.
     */
    String p_Photopath;
    /**
     * Upper bound in whole megabytes; addToGrid compares it against a truncated size.
     */
    private static final int UPLOAD_LIMIT_SERVER = 25;
    String sv_filename, sv_fileExtension;
    /**
     * True while the attachment may be replaced; checkIntent sets it false when the edited record
     * already has a stored file, after which clearDoc and the chooser refuse changes and saveFile
     * takes the update branch.
     */
    private boolean flag_upload;
    /**
     * filesize_after is only a scratch value for the preview text and is reset to 0 after each use
     * in addToGrid.
     */
    private int filesize_before, filesize_after;
    private String destination_directory;
    private String temp_filepath;
    /**
     * Created lazily by getRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue requestQueue;


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Defaults before onCreate runs: no record id, nothing attached, and the attachment
     * replaceable.
     */
    public A_Create_Training_Document() {
        this.context = (Context) this;
        this.lid = 0;
        this.session_userid = "";
        this.p_Photopath = null;
        this.sv_filename = "";
        this.sv_fileExtension = "";
        this.flag_upload = true;
        this.filesize_before = 0;
        this.filesize_after = 0;
        this.destination_directory = "";
        this.temp_filepath = "";
    }


    /**
     * Receives the path picked in the chooser, checks the size and fills the preview row. Both
     * sizes use integer division, so they truncate: 3,500,000 bytes gives 3 MB, while 500,000
     * bytes gives 0 MB and falls back to 488 KB.
     */
    private void addToGrid(String url) {
        p_Photopath = url;
        Log.d("VIDEOPATH", p_Photopath);

        if (p_Photopath != null && !p_Photopath.equals("")) {
            File file = new File(p_Photopath);
            // size shown in MB, or in KB when below 1 MB
            String measure = "MB";
            // File.length() is 0 for a file that does not exist, which gives 0 MB and then 0 KB.
            this.filesize_after = Integer.parseInt(String.valueOf(file.length() / 1048576L));
            if (this.filesize_after < 1) {
                this.filesize_after = Integer.parseInt(String.valueOf(file.length() / 1024L));
                measure = "KB";
            }

            Log.d(TAG, " file path " + p_Photopath + " size - " + filesize_after + measure);
            // Only sizes above 25 in MB are rejected. Because of truncation, 27,000,000 bytes
            // gives 25 and still passes; anything measured in KB is always under 1 MB.
            if (this.filesize_after > UPLOAD_LIMIT_SERVER && measure.equals("MB")) {
                // Clearing the path makes submit report that no document is selected.
                this.p_Photopath = null;
                Toast.makeText(this.context, "File size limited to 25MB", Toast.LENGTH_SHORT).show();
            } else {
                // The name is the text after the last slash; with no slash, lastIndexOf gives -1
                // and the whole path is kept.
                sv_filename = p_Photopath.substring(p_Photopath.lastIndexOf("/") + 1);
                sv_fileExtension = FilenameUtils.getExtension(p_Photopath);
                Log.d(TAG, " filename " + sv_filename + " extension - " + sv_fileExtension);
                LLdocumentView.setVisibility(View.VISIBLE);
                TVdocumentName.setText(sv_filename);
                String doc_data = filesize_after + " " + measure;
                TVdocumentExtension.setText(doc_data.toUpperCase());
            }
            // The value is already in the preview text, so it is reset for the next call.
            this.filesize_after = 0;
        }
    }


    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the details are read; the user id read here is sent as userid in
        // both requests.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    /**
     * ButterKnife.bind must come before init_all and checkIntent, because both use the bound
     * views. The progress dialog is created here because saveFile and deleteVideo both show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training__document__upload);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        dialog = new ProgressDialog(A_Create_Training_Document.this);
        init_all();
        getSession();
        checkIntent();

    }

    /**
     * Stopping the queue halts its dispatchers so queued requests are not processed after the
     * screen closes; nulling it lets getRequestQueue build a new one if needed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    /**
     * Posts the record form (formid 35) and blocks the screen with the progress dialog until the
     * response or error arrives. The reload intent uses CLEAR_TOP and carries the four context
     * models but no lid, so the reloaded screen opens as a new document.
     */
    private void saveFile() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue requestQueue = getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    // Code "1" means success; any other code shows the server message as a type-2
                    // alert.
                    if (obj_status.getString("code").equals("1")) {
                        JSONObject obj_details = jsonObject.getJSONObject("request_details");
                        // A request_id that is not an integer is shown as the alert text instead
                        // of continuing.
                        if (A__Functions.isInteger(obj_details.getString("request_id"))) {
                            Intent intent = new Intent(context, A_Create_Training_Document.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("obj_subject", obj_subject);
                            intent.putExtra("obj_module", obj_module);
                            intent.putExtra("obj_lesson", obj_lesson);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // A new record, or one whose file is still replaceable, gets the file
                            // uploaded in the background before leaving; an edit with a locked
                            // file only shows the Updated alert and reloads.
                            if (lid == 0 || flag_upload)
                            {//new file
                                start_uploadService(obj_details.getString("request_id"), obj_details.getString("date"));
                                Toast.makeText(context,"Uploading in background",Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            } else {
                                A__Functions.alertNreload_withFlag(this, 1, intent, "Updated");
                            }
                        } else {
                            A__Functions.alert(this, 1, obj_details.getString("request_id"));
                        }
                    } else {
                        A__Functions.alert(this, 2, obj_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if(dialog.isShowing()) dialog.dismiss();
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // getParams runs when Volley builds the body, so the switch and the text
                    // fields are read then rather than when submit is tapped. A checked switch
                    // sends "1", otherwise "0".
                    String active = "0";
                    if (SWactive.isChecked())
                        active = "1";
                    Map<String, String> map = new HashMap<>();
                    map.put("formid", "35");
                    map.put("instid", obj_model.id);
                    map.put("userid", session_userid);
                    map.put("lid", String.valueOf(lid));
                    map.put("modid", obj_module.id);
                    map.put("lessonid", obj_lesson.id);
                    map.put("transid", "2");
                    map.put("active", active);
                    map.put("share", "1");
                    // A new record sends an empty video_url; an edit resends the stored original
                    // url.
                    if (lid == 0)
                        map.put("video_url", "");
                    else
                        map.put("video_url", obj_traning_video.url_original);
                    map.put("title", A__Functions.replaceString(ETtitle.getText().toString().trim()));
                    map.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            // 40-second timeout with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            if(dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * With no extras nothing is read and every model stays null. For an edit it fills the title,
     * description and switch; an active value of "0" turns the switch off and any other value
     * turns it on.
     */
    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
            obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
            obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
            TVsubject.setText(obj_subject.name);
            TVmodule.setText(obj_module.name);
            TVlesson.setText(obj_lesson.name);
            lid = intent.getIntExtra("lid", 0);
            if (lid != 0) {
                obj_traning_video = (Model_Training_Files) intent.getSerializableExtra("obj_training_video");
                ETtitle.setText(obj_traning_video.title);
                ETdesc.setText(obj_traning_video.desc);
                if (obj_traning_video.active.equals("0"))
                    SWactive.setChecked(false);
                else
                    SWactive.setChecked(true);
                Log.d(TAG,obj_traning_video.url);
                p_Photopath = null;
                // A size of "-1" marks a record with no stored file: the preview is cleared and
                // flag_upload stays true so a new file can be attached. Otherwise the file is
                // locked, the delete row is shown and the preview is filled from the server url.
                if (!obj_traning_video.size.equals("-1")) {
                    LLdelete.setVisibility(View.VISIBLE);
                    flag_upload = false;
                    sv_filename = obj_traning_video.url.substring(obj_traning_video.url.lastIndexOf("/") + 1);
                    sv_fileExtension = FilenameUtils.getExtension(obj_traning_video.url);
                    // The size is in bytes and converted as in addToGrid: 2,097,152 gives 2 MB,
                    // and 5,000 gives 0 MB and then 4 KB.
                    int size = Integer.parseInt(obj_traning_video.size);
                    String measure = "MB";
                    this.filesize_after = Integer.parseInt(String.valueOf(size / 1048576));
                    if (this.filesize_after < 1) {
                        this.filesize_after = Integer.parseInt(String.valueOf(size / 1024));
                        measure = "KB";
                    }

                    // Holding the remote url lets submit pass its attachment check; because
                    // flag_upload is false, saveFile does not upload it again.
                    p_Photopath = obj_traning_video.url;
                    LLdocumentView.setVisibility(View.VISIBLE);
                    TVdocumentName.setText(sv_filename);
                    String doc_data = filesize_after + " " + measure;
                    TVdocumentExtension.setText(doc_data.toUpperCase());
                } else {
                    clearDoc();
                }
            }
        }
    }

    /**
     * Clears the preview and attachment only while the file is replaceable; for a locked file it
     * shows a toast and keeps all state.
     */
    private void clearDoc() {
        if (flag_upload) {
            LLdocumentView.setVisibility(View.GONE);
            sv_fileExtension = "";
            sv_filename = "";
            p_Photopath = null;
        } else {
            Toast.makeText(context, "Cannot change Uploaded File", Toast.LENGTH_SHORT).show();
        }
    }

    private void init_all() {

        // For a new document, tapping the name opens the local file directly. In edit mode it
        // opens the stored record url through A_Intermediate_Download_Open with flag_downloader 3,
        // but only once write-storage permission is granted; without permission the tap only asks
        // for it, so the user must tap again.
        TVdocumentName.setOnClickListener(v -> {
            if (p_Photopath != null) {
                if (lid == 0)
                    A__Functions.openLocalFile(context, new File(p_Photopath));
                else {
                    if (!A__Functions.isPermissionGranted(this, permission.WRITE_EXTERNAL_STORAGE)) {
                        A__Functions.requestPermission(this, permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Intent intent = new Intent(A_Create_Training_Document.this, A_Intermediate_Download_Open.class);
                        intent.putExtra("url_pass", obj_traning_video.url);
                        intent.putExtra("flag_downloader", 3);
                        startActivity(intent);
                    }
                }
            }
        });

        // The confirmation shows the stored title, and Delete calls deleteVideo; the row is only
        // made visible when checkIntent found a stored file.
        LLdelete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Confirm Delete File");
            builder.setMessage(obj_traning_video.title);
            builder.setCancelable(true);
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("Delete", (dialog, which) -> deleteVideo());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });

        IVclose.setOnClickListener(view -> {
            clearDoc();
        });

        // Picking a file needs read-storage permission; without it the tap only asks for it. The
        // chooser uses no suffix list and sends the chosen path to addToGrid.
        LLdocument.setOnClickListener(v -> {
            if (flag_upload) {
                if (!A__Functions.isPermissionGranted(this, permission.READ_EXTERNAL_STORAGE)) {
                    A__Functions.requestPermission(this, permission.READ_EXTERNAL_STORAGE);
                } else {
                    (new ChooserDialog(this))
                            .withFilter(false, false, new String[0])
                            .withStartFile("")
                            .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                            .withChosenListener((path, pathFile) -> addToGrid(path))
                            .build()
                            .show();
                }
            } else {
                Toast.makeText(context, "Cannot change Uploaded File", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the document list (flag_form 6) for the same institution, subject, module and
        // lesson.
        TVrecent.setOnClickListener(v -> {
            Intent intent = new Intent(this, A_Intermediate_FileList.class);
            intent.putExtra("obj_module", obj_module);
            intent.putExtra("obj_subject", obj_subject);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_lesson", obj_lesson);
            intent.putExtra("flag_form", 6);//Document List
            startActivity(intent);
        });

        // Checks a non-blank title first and an attached path second; only when both are present
        // is saveFile called.
        BTNsubmit.setOnClickListener(view -> {
            if (!ETtitle.getText().toString().trim().equals("")) {
                if (p_Photopath != null && !p_Photopath.equals("")) {
                    saveFile();
                } else {
                    Toast.makeText(context, "Select a document", Toast.LENGTH_SHORT).show();
                }
            } else {
                ETtitle.setError("Give a Title");
                ETtitle.requestFocus();
            }
        });

    }

    /**
     * Must run only after saveFile succeeds, because the request id and date it returned are
     * passed as headerID and date, together with the file path, its extension and
     * flag_service_upload "4".
     */
    private void start_uploadService(String key,String date) {
        Intent intent = new Intent(this, FRService_Upload.class);
        intent.putExtra("Title", ETtitle.getText().toString().trim());
        intent.putExtra("url_file", p_Photopath);
        intent.putExtra("instid", obj_model.id);
        intent.putExtra("flag_service_upload", "4");
        intent.putExtra("headerID", key);
        intent.putExtra("extension",sv_fileExtension);
        intent.putExtra("date",date);

        // On Android 8 and later a service started this way must call startForeground shortly
        // after it starts.
        ContextCompat.startForegroundService(this,intent);

    }

    /**
     * Posts formid 47 with the record's id and original url; reached only from the delete
     * confirmation. On code "1" it reloads this screen with CLEAR_TOP and the four context models
     * and shows a Deleted alert; on any other code it shows the server message.
     */
    private void deleteVideo() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj_status = jsonObject.getJSONObject("result_status");
                    if (obj_status.getString("code").equals("1")) {
                        Intent intent = new Intent(context, A_Create_Training_Document.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("obj_subject", obj_subject);
                        intent.putExtra("obj_module", obj_module);
                        intent.putExtra("obj_lesson", obj_lesson);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        A__Functions.alertNreload_withFlag(this, 1, intent, "Deleted");
                    } else {
                        A__Functions.alert(this, 2, obj_status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if(dialog.isShowing()) dialog.dismiss();
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("formid", "47");
                    map.put("instid", obj_model.id);
                    map.put("userid", session_userid);
                    map.put("file_id", obj_traning_video.id);
                    map.put("file_url", obj_traning_video.url_original);
                    map.put("keyy", "YOUR_API_KEY");
                    return map;
                }
            };
            // Same 40-second timeout and default retry settings as saveFile.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            if(dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
