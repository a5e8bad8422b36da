/*
 * Shows one training item passed in through the intent and handles it by its transid. "2" is a
 * document that is downloaded to external storage and then opened, while "0" and "1" are videos
 * whose quiz questions are fetched first and handed to a player activity. onCreate binds the
 * views, reads the session and builds the progress dialog, then checkIntent fills the screen and
 * picks the document or video path. Both paths end in saveViewed, a POST whose success runs
 * callClick to open the file or player. On the document path, futureIon_file marks a running
 * download and is shared by the row click, the close icon, back handling and the Ion callback.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.ion.Ion;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Training_Watch extends AppCompatActivity {
    Activity activity = A_Create_Training_Watch.this;
    Context context = A_Create_Training_Watch.this;

    @BindView(R.id.TVtitle)
    TextView TVtitle;
    @BindView(R.id.TVdeschead)
    TextView TVdeschead;
    @BindView(R.id.TVdesc)
    TextView TVdesc;
    @BindView(R.id.BTNdownload)
    Button BTNdownload;
    @BindView(R.id.IVdoc)
    ImageView IVdoc;
    @BindView(R.id.IVdownload)
    ImageView IVdownload;
    @BindView(R.id.PBcircular)
    ProgressBar PBcircular;
    @BindView(R.id.TVdoc_name)
    TextView TVdocName;
    @BindView(R.id.TVext)
    TextView TVext;
    @BindView(R.id.LLdownload)
    LinearLayout LLdownload;
    @BindView(R.id.IVclose)
    ImageView IVclose;

    static final String TAG = "Training Video";


    Model_Training_Files obj_video;
    Model_Institution obj_model;

    ProgressDialog dialog;

    SessionManager sessionManager;
    /**
     * Cleared when obj_video.size is "" or "-1". It gates both saveViewed and starting a download.
     */
    Boolean fileExisting_server = false;
    /**
     * Both this flag and file_local are refreshed only by check_fileExist_local. callClick opens
     * file_local for documents.
     */
    Boolean fileExisting_local = false;
    File file_local = null;
    /**
     * Filled by getQuestions, sorted by video_time and numbered, then handed to the player
     * activity in a Bundle.
     */
    List<Model_Questionaire> list_questions = new ArrayList<>();

    /**
     * 1000 * 60 * 120 = 7,200,000 ms, which is two hours, passed to Ion's setTimeout for the
     * document download.
     */
    private static final int ION_TIMEOUT = 1000 * 60 * 120;
    /**
     * Non-null only while a document download is running. It is set in initiateThread and cleared
     * by the Ion callback, the close icon and the back-press dialog.
     */
    Future<File> futureIon_file = null;
    String session_userid = "";
    /**
     * Created lazily by getQuestions or saveViewed so both share one queue. onDestroy stops it.
     */
    RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training__video__watch);
        //Bind Layout
        ButterKnife.bind(this);
        // Must run before checkIntent, because checkIntent may call getQuestions, which shows the
        // dialog created here.
        init_all();
        checkIntent();
    }

    /**
     * Builds <external storage>/<app_name>/ELearn Documents/<last segment of url_original>, the
     * same path initiateThread writes to. It keeps the File in file_local. Any exception, such as
     * a null url_original, leaves the result false.
     */
    private boolean check_fileExist_local() {
        fileExisting_local = false;
        try {
            // lastIndexOf gives -1 when there is no slash, so +1 yields 0 and the whole string is
            // used. For example, "docs/notes.pdf" gives "notes.pdf".
            String fileName = obj_video.url_original.substring(obj_video.url_original.lastIndexOf("/") + 1);
            File storage = Environment.getExternalStorageDirectory();
            String dirLocal = getResources().getString(R.string.app_name) + "/ELearn Documents";
            String pathLocal = storage.getAbsolutePath() + "/" + dirLocal + "/" + fileName;
            file_local = new File(pathLocal);
            if (file_local.exists()) {
                fileExisting_local = true;
            }
        } catch (Exception ex) {
            Log.d(TAG, "FILE READ EXCEPT");

        }
        return fileExisting_local;
    }


    /**
     * The server returns one row per answer choice. This groups consecutive rows sharing an id
     * into one Model_Questionaire with up to four choices.
     */
    private void getQuestions() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Instantiate the RequestQueue.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(A_Create_Training_Watch.this);
            RequestQueue queue = requestQueue;
            String url = "https://quiz-portal.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (dialog.isShowing())
                        dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject jsonStatus = jsonObject.getJSONObject("result_status");
                        String code = jsonStatus.getString("code");
                        // Any code other than "1" leaves list_questions untouched and shows
                        // nothing.
                        if (code.equals("1")) {
                            JSONObject jsonDetail = jsonObject.getJSONObject("result_details");
                            JSONArray jsonArray = jsonDetail.getJSONArray("transaction");
                            // idx counts choices within the current question and restarts at 1
                            // when the id changes. Rows of one question must be consecutive, or
                            // the question is added twice.
                            int idx = 1;
                            int current_id = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject elem = jsonArray.getJSONObject(i);
                                if (current_id != elem.getInt("id")) {
                                    current_id = elem.getInt("id");
                                    idx = 1;
                                    // A new question starts with empty choice texts and zero ids.
                                    // The rows that follow fill those slots.
                                    list_questions.add(new Model_Questionaire(elem.getInt("id"),
                                            elem.getString("question"),
                                            "", "", "", "",
                                            0, 0, 0, 0,
                                            "", 0, 0, elem.getString("marks")
                                    ));
                                    list_questions.get(list_questions.size() - 1).video_time_show = elem.getString("video_time");
                                    // video_time_show keeps the raw text for display. video_time
                                    // holds the seconds from A__Functions.timetoSecs and is the
                                    // sort key below.
                                    list_questions.get(list_questions.size() - 1).video_time = A__Functions.timetoSecs(elem.getString("video_time"));
                                }
                                // For example, rows (id 7, detid 31), (7, 32), (7, 33, flag 1),
                                // (9, 40) give question 7 choices 31–33 with right answer 33. idx
                                // then resets and 40 becomes ans1 of question 9. A fifth choice
                                // gets no slot, but its flag can still set the right answer.
                                int position = list_questions.size() - 1;
                                if (idx == 1) {
                                    list_questions.get(position).id_ans1 = elem.getInt("detid");
                                    list_questions.get(position).ans1 = elem.getString("choice");
                                } else if (idx == 2) {
                                    list_questions.get(position).id_ans2 = elem.getInt("detid");
                                    list_questions.get(position).ans2 = elem.getString("choice");
                                } else if (idx == 3) {
                                    list_questions.get(position).id_ans3 = elem.getInt("detid");
                                    list_questions.get(position).ans3 = elem.getString("choice");
                                } else if (idx == 4) {
                                    list_questions.get(position).id_ans4 = elem.getInt("detid");
                                    list_questions.get(position).ans4 = elem.getString("choice");
                                }
                                // If several rows of one question carry flag 1, the last of them
                                // becomes the right answer.
                                if (elem.getInt("flag") == 1) {
                                    list_questions.get(position).right_ans_id = elem.getInt("detid");
                                    list_questions.get(position).right_ans = elem.getString("choice");
                                }
                                idx++;
                            }
                            if (list_questions.size() > 0) {
                                // Questions end up in ascending video_time order, and current is
                                // numbered from 1 in that order.
                                Collections.sort(list_questions, (m1, m2) -> m1.video_time.compareTo(m2.video_time));
                                for (int i = 0; i < list_questions.size(); i++) {
                                    list_questions.get(i).current = i + 1;
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the list keeps whatever was added before the failing
                        // row.
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "2");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_video.id);
                    params.put("orderby", "3");
                    params.put("transid", "2");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception ex) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Without extras nothing is filled in and obj_model and obj_video stay null.
     */
    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent myIntent = getIntent(); // gets the previously created intent
            obj_model = (Model_Institution) myIntent.getSerializableExtra("obj_model");
            obj_video = (Model_Training_Files) myIntent.getSerializableExtra("obj_video");
            // Show Title
            String actionBarTitle = obj_video.subj_name + " (" + obj_video.mod_name + ")";
            Objects.requireNonNull(getSupportActionBar()).setTitle(actionBarTitle);
            TVtitle.setText(obj_video.title);
            TVdesc.setText(obj_video.desc);
            Log.d(TAG, obj_video.url);
            // A transid outside "0", "1" and "2" sets up neither section's click handler.
            if (obj_video.transid.equals("2")) {
                init_document();
            } else if (obj_video.transid.equals("1") || obj_video.transid.equals("0")) {
                init_videos();
            }
            // Questions are loaded for every item that is not a document, including unknown
            // transids.
            if (!obj_video.transid.equals("2"))
                getQuestions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the document row on each resume, which also covers the first display after
        // onCreate. A local file added or removed elsewhere then shows correctly.
        if (obj_video.transid.equals("2")) {
            check_everyTime();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void init_all() {
        getSession();
        dialog = new ProgressDialog(context);
    }

    /**
     * A "0" item always counts as present on the server. A "1" item counts only when size is set
     * and not "-1".
     */
    private void init_videos() {
        LLdownload.setVisibility(View.GONE);
        BTNdownload.setVisibility(View.VISIBLE);
        fileExisting_server = true;
        if (obj_video.transid.equals("1")) {
            // The converted size is only logged here.
            String fileSize = A__Functions.get_convertedSize(obj_video.size);
            Log.d(TAG, "size " + fileSize);
            if (obj_video.size.equals("") || obj_video.size.equals("-1")) {
                fileExisting_server = false;
            }
        }
        // The tap only records the view. The player opens in callClick once the server has
        // replied.
        BTNdownload.setOnClickListener(view -> {
            if ((obj_video.transid.equals("0") || obj_video.transid.equals("1"))) {
                if (fileExisting_server) {
                    saveViewed();
                } else {
                    Toast.makeText(activity, "File not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tapping the row does one of two things. If the file is on the server and stored locally, it
     * records the view and then opens the file. If it is not stored locally, it starts a download
     * unless one is already running.
     */
    private void init_document() {
        BTNdownload.setVisibility(View.GONE);
        LLdownload.setVisibility(View.VISIBLE);
        fileExisting_server = true;
        if (obj_video.size.equals("") || obj_video.size.equals("-1")) {
            fileExisting_server = false;
        }
        LLdownload.setOnClickListener(v -> {
            if (fileExisting_server) {
                if (fileExisting_local) {
                    // When permission is missing, only the request is made, and the user must tap
                    // again to open the file.
                    if (!A__Functions.isPermissionGranted(A_Create_Training_Watch.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        A__Functions.requestPermission(A_Create_Training_Watch.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        saveViewed();
                    }
                } else {
                    if (futureIon_file == null) {
                        initiateThread();
                    }
                }
            } else {
                Toast.makeText(activity, "File not found", Toast.LENGTH_SHORT).show();
            }
        });
        // Cancelling clears the running flag and redraws the row, hiding the progress and close
        // icons.
        IVclose.setOnClickListener(v -> {
            if (futureIon_file != null) {
                futureIon_file.cancel(true);
                futureIon_file = null;
                check_everyTime();
            }
        });
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    /**
     * Redraws the document row. The name and extension come from obj_video.url, while the local
     * check uses url_original. For example, url ".../report.pdf" with a size shows "PDF  <size>"
     * in upper case, since FilenameUtils.getExtension returns the part after the last dot.
     */
    private void check_everyTime() {
        String fileSize = A__Functions.get_convertedSize(obj_video.size);
        Log.d(TAG, "size " + fileSize);
        PBcircular.setVisibility(View.GONE);
        IVclose.setVisibility(View.GONE);
        String fileName = obj_video.url.substring(obj_video.url.lastIndexOf("/") + 1);
        String fileExt = FilenameUtils.getExtension(obj_video.url) + "  " + fileSize;
        TVdocName.setText(fileName);
        TVext.setText(fileExt.toUpperCase());
        if (check_fileExist_local()) {
            TVdocName.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            TVext.setTextColor(getResources().getColor(R.color.colorPrimary));
            IVdoc.setVisibility(View.VISIBLE);
            IVdownload.setVisibility(View.GONE);
        } else {
            // Resets the progress so a later download starts drawing from 0 of 100.
            PBcircular.setProgress(0);
            PBcircular.setMax(100);
            IVdoc.setVisibility(View.GONE);
            IVdownload.setVisibility(View.VISIBLE);
            TVdocName.setTextColor(getResources().getColor(R.color.mygrey));
            TVext.setTextColor(getResources().getColor(R.color.mygrey));
        }
    }

    /**
     * While a download runs, back asks for confirmation. "Yes" cancels the download but keeps the
     * screen open, and "No" or dismissing changes nothing.
     */
    @Override
    public void onBackPressed() {
        if (futureIon_file != null) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                builder.setMessage(Html.fromHtml("Are you sure want to cancel download"));
                builder.setCancelable(true);
                builder.setNegativeButton("No", null);
                builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                    futureIon_file.cancel(true);
                    futureIon_file = null;
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Posts formid 24 with the user id to record that the item was viewed. The reply body is not
     * read, so any successful response goes on to callClick.
     */
    private void saveViewed() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Instantiate the RequestQueue.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(A_Create_Training_Watch.this);
            RequestQueue queue = requestQueue;
            String url = "https://quiz-portal.example/ERP_V_0.1/webservice/quiz.php";
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (dialog.isShowing())
                        dialog.dismiss();
                    callClick();
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                            Log.d("Error.Response", error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "24");
                    params.put("instid", obj_model.id);
                    params.put("examid", obj_video.id);
                    params.put("transid", "2");
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception ex) {
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Opens the item by transid. "0" on API 23 or later opens A_Player_Youtube_Questions, and
     * earlier versions view obj_video.url. "1" opens A_Player_Exo_Questions once write permission
     * is granted. "2" opens file_local.
     */
    private void callClick() {
        if (obj_video.transid.equals("0")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Bundle args = new Bundle();
                // The question list travels inside a nested Bundle. The receiver finds it under
                // "list_items" within the "bundle_items" extra.
                args.putSerializable("list_items", (Serializable) list_questions);

                Intent intent = new Intent(context, A_Player_Youtube_Questions.class);
                intent.putExtra("obj_video", obj_video);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("bundle_items", args);

                startActivity(intent);
            } else {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj_video.url));
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (obj_video.transid.equals("1")) {
            if (fileExisting_server) {
                if (!A__Functions.isPermissionGranted(A_Create_Training_Watch.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    A__Functions.requestPermission(A_Create_Training_Watch.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Bundle args = new Bundle();
                    args.putSerializable("list_items", (Serializable) list_questions);

                    Intent intent = new Intent(context, A_Player_Exo_Questions.class);
                    intent.putExtra("obj_video", obj_video);
                    intent.putExtra("obj_model", obj_model);
                    intent.putExtra("bundle_items", args);

                    startActivity(intent);
                }
            }
        } else if (obj_video.transid.equals("2")) {
            A__Functions.openLocalFile(context, file_local);
        }
    }


    /**
     * Nothing happens if the directory cannot be created. futureIon_file then stays null, so the
     * next tap retries.
     */
    private void initiateThread() {

        File storage = Environment.getExternalStorageDirectory();
        String dirLocal = getResources().getString(R.string.app_name) + "/ELearn Documents";
        if (A__Functions.createDirectory_storage(context, dirLocal)) {
            PBcircular.setVisibility(View.VISIBLE);
            IVclose.setVisibility(View.VISIBLE);
            IVdownload.setVisibility(View.GONE);

            // The target name comes from url_original while the download reads obj_video.url. This
            // naming matches check_fileExist_local, so the finished file is found.
            String fileName = obj_video.url_original.substring(obj_video.url_original.lastIndexOf("/") + 1);
            String dirLocalPath = storage.getAbsolutePath() + "/" + dirLocal + "/" + fileName;
            futureIon_file = Ion.with(A_Create_Training_Watch.this)
                    .load(obj_video.url)
                    .setTimeout(ION_TIMEOUT)
                    .progressHandler((downloaded, total) -> {
                        // For example, 5,242,880 of 20,971,520 bytes gives 0.25 * 100 = 25.
                        final int percent = (int) (((float) downloaded / (float) total) * 100);
                        BigDecimal decimalDwnd = new BigDecimal(downloaded);
                        BigDecimal decimalTot = new BigDecimal(total);
                        // Dividing a whole number by 1024 * 1024, which is 2^20, always
                        // terminates, so BigDecimal.divide without a MathContext does not throw
                        // here. For example, 5,242,880 / 1,048,576 = 5, which the next lines set
                        // to 5.00 with RoundingMode.DOWN.
                        BigDecimal decDwnd_mb = decimalDwnd.divide(new BigDecimal(1024 * 1024));
                        BigDecimal decTot_mb = decimalTot.divide(new BigDecimal(1024 * 1024));
                        decDwnd_mb = decDwnd_mb.setScale(2, RoundingMode.DOWN);
                        decTot_mb = decTot_mb.setScale(2, RoundingMode.DOWN);
                        Log.d("Progress", A__Functions.decimal_format(decDwnd_mb) + "MB/" + A__Functions.decimal_format(decTot_mb) + "MB [" + percent + "%]");
                        // The progress handler may run off the main thread, so the views are
                        // updated through runOnUiThread.
                        runOnUiThread(() -> {
                            PBcircular.setProgress(percent);
                            IVdoc.setVisibility(View.GONE);
                            PBcircular.setVisibility(View.VISIBLE);
                            IVdownload.setVisibility(View.GONE);
                            IVclose.setVisibility(View.VISIBLE);
                        });
                    })
                    .write(new File(dirLocalPath))
                    .setCallback((e, file) -> {
                        //Callback
                        futureIon_file = null;
                        // The error argument is not inspected. The row simply shows whether the
                        // file now exists locally.
                        check_everyTime();
                        Log.d(TAG, "MSG  " + "");
                    });
        }
    }


}
