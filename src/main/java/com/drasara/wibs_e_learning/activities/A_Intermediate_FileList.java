/*
 * Shows a paged list of training files for an institution, fetched by POST from a web service and
 * appended to a list shared with the adapter. onCreate binds views, reads session data and
 * installs scroll and click handlers. It then reads the launch intent, which sets the mode in
 * flag_form, builds the adapter and starts the first load. Each load sends the current offset;
 * reaching the end of the list bumps offset and loads again while flag_loading allows it. In modes
 * 3 and 6, tapping a file opens an editor screen for it and closes this one.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Training_File_Intermediate;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_FileList extends AppCompatActivity {
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    Adapter_Training_File_Intermediate adapter_intermediate_training_videos;
    /**
     * Mode read from the launch extra: 3 and 6 need module and lesson objects and enable item
     * clicks, 5 only changes the title, and any other value leaves the title empty.
     */
    int flag_form;
    /**
     * The same list instance is handed to the adapter, so new rows appear once they are added here
     * and notifyDataSetChanged is called.
     */
    final List<Model_Training_Files> list_videos = new ArrayList<>();
    Model_Institution obj_model;
    final Context context = this;
    Model_SubInter obj_subject, obj_module, obj_lesson;


    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";
    SessionManager sessionManager;

    /**
     * True only when the last page came back full and no request is pending; the scroll handler
     * clears it before loading, so one bottom hit triggers one request.
     */
    private boolean flag_loading = false;
    /**
     * Page counter sent as the offset parameter; it starts at 0 and moves by one per page request.
     */
    private int offset = 0;
    /**
     * One request queue shared by every page of this screen; stopped when the screen is destroyed.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_filelist);
        // Views must be bound before init_all and checkIntent touch LVitems and PBload, and
        // checkIntent runs last because it starts the first request.
        ButterKnife.bind(this);
        getSession();
        init_all();
        checkIntent();
    }

    private void init_all() {
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example, rows 40 to 49 shown out of 50
                // gives 40 + 10 == 50. The nonzero check stops an empty list from triggering it.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0)
                        && flag_loading) {
                    flag_loading = false;
                    offset++;
                    getVideos();
                }

            }
        });
        // Only modes 3 and 6 react to taps, and the tapped file's id must be numeric text or
        // parseInt throws.
        LVitems.setOnItemClickListener((parent, view, position, id) -> {
            if (flag_form == 3) {
                Intent intent = new Intent(this, A_Create_Training_Video.class);
                intent.putExtra("obj_module", obj_module);
                intent.putExtra("obj_subject", obj_subject);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_lesson", obj_lesson);
                intent.putExtra("lid", Integer.parseInt(list_videos.get(position).id));
                intent.putExtra("obj_training_video", list_videos.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() removes this list once the editor has been started.
                finish();
            } else if (flag_form == 6) {
                Intent intent = new Intent(this, A_Create_Training_Document.class);
                intent.putExtra("obj_module", obj_module);
                intent.putExtra("obj_subject", obj_subject);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_lesson", obj_lesson);
                intent.putExtra("lid", Integer.parseInt(list_videos.get(position).id));
                intent.putExtra("obj_training_video", list_videos.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            String title = "";
            flag_form = intent.getIntExtra("flag_form", 0);
            // Modes 3 and 6 require the obj_module and obj_lesson extras; a missing one throws
            // here while the title is built, before any request is made.
            if (flag_form == 3 || flag_form == 6) {
                obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
                obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
                obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
                title = obj_module.name + " (" + Objects.requireNonNull(obj_lesson).name + ")";
            } else if (flag_form == 5) {
                title = "VIdeo Class Report";
            }
            // Throws if the activity's theme provides no action bar.
            Objects.requireNonNull(getSupportActionBar()).setTitle(title);
            adapter_intermediate_training_videos = new Adapter_Training_File_Intermediate(this, list_videos, flag_form);
            LVitems.setAdapter(adapter_intermediate_training_videos);
            // getParams reads obj_model.id, so without an institution no request is sent and the
            // list stays empty.
            if (obj_model != null)
                getVideos();
        }
    }


    private void getVideos() {

        try {

            // The spinner is hidden again by the response handler, the error handler or the catch
            // below.
            PBload.setVisibility(View.VISIBLE);

            // The request queue is built on the first page and reused for later pages.
            if (queue == null)
                queue = Volley.newRequestQueue(this);
            // Volley runs the response and error handlers on the main thread, so they update the
            // list and views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj_status = obj.getJSONObject("result_status");
                            // A code of "1" means success; any other code carries a message, which
                            // is shown below.
                            if (obj_status.getString("code").equals("1")) {
                                JSONObject obj_details = obj.getJSONObject("result_details");
                                JSONArray arr_transaction = obj_details.getJSONArray("transaction");
                                int len_array = arr_transaction.length();
                                for (int i = 0; i < len_array; i++) {
                                    JSONObject obj_leave = arr_transaction.getJSONObject(i);
                                    // Keep sized files of type 1/2, any type 0 file, or everything for forms 3 and 6
                                    if (obj_leave.getString("size").equals("-1")
                                            || (!obj_leave.getString("transid").equals("1") && !obj_leave.getString("transid").equals("2"))) {
                                        if (obj_leave.getString("transid").equals("0") || flag_form == 3 || flag_form == 6) {

                                        } else {
                                            continue;
                                        }
                                    }
                                    String url_txt = obj_leave.getString("url");
                                    // Only types 1 and 2 get a converted display URL; the raw url
                                    // is still passed as a later constructor argument.
                                    if (obj_leave.getString("transid").equals("1") || obj_leave.getString("transid").equals("2"))
                                        url_txt = A__Functions.get_convertedURL_TrainingFiles(url_txt);
                                    list_videos.add(new Model_Training_Files(obj_leave.getString("id"),
                                            url_txt,
                                            obj_leave.getString("title"),
                                            obj_leave.getString("desc"),
                                            obj_leave.getString("active"),
                                            obj_leave.getString("transid"),
                                            obj_leave.getString("modid"),
                                            obj_leave.getString("subid"),
                                            obj_leave.getString("modname"),
                                            obj_leave.getString("subname"),
                                            obj_leave.getString("size"),
                                            obj_leave.getInt("flag_access"),
                                            obj_leave.getString("url"),
                                            obj_leave.getString("lessonid")
                                    ));

                                }
                                // Rows are counted before filtering, so a full page of 50 keeps
                                // paging on even if some rows were skipped. For example, 50 rows
                                // sets it true and the next bottom hit asks for offset 1, while 37
                                // rows ends paging.
                                flag_loading = (len_array == 50);
                                if (adapter_intermediate_training_videos != null)
                                    adapter_intermediate_training_videos.notifyDataSetChanged();

                            } else {
                                // A failure code shows its message only when nothing is listed
                                // yet, so a failure on a later page is silent.
                                if (list_videos.size() == 0)
                                    Toast.makeText(context, obj_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Undoes the scroll handler's offset bump and rearms paging, so the next
                        // bottom hit retries the same page. For example, a failed offset 3 returns
                        // to 2 and the retry sends 3 again; a failed first page stays at 0 without
                        // rearming.
                        if (offset > 0) {
                            offset--;
                            flag_loading = true;
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "36");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("flag_form", String.valueOf(flag_form));
                    params.put("userid", session_userid);
                    // Module and lesson ids are sent only in modes 3 and 6, matching the extras
                    // checkIntent requires for those modes.
                    if (flag_form == 3 || flag_form == 6) {
                        params.put("modid", obj_module.id);
                        params.put("lessonid", obj_lesson.id);
                    }
                    return params;
                }
            };

            // 40-second timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        // Stopping the queue keeps queued requests from being dispatched after the screen is gone.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // Runs before checkIntent, so session_userid is set before any request reads it.
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

}
