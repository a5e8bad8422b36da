/*
 * Lists an institution's training files, fetched in pages of 50 by POST and filtered by a radio
 * group offering all, videos or documents. Each successful response merges the rows already shown
 * with the new ones, drops the old subject heading rows and rebuilds them, inserting a heading
 * whenever the subject id changes from one row to the next. Scrolling to the end loads another
 * page when the last page was full; changing the filter cancels pending requests and reloads from
 * offset 0. offset, flag_loading, flag_view and list_videos are shared by the listeners and the
 * request callbacks. When flag_form is 5, tapping an active file row opens A_Intermediate_Student
 * with that file.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Report_Video;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_Video extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.RGview)
    RadioGroup RGview;
    @BindView(R.id.RBdocuments)
    RadioButton RBdocuments;
    @BindView(R.id.RBall)
    RadioButton RBall;
    @BindView(R.id.RBvideos)
    RadioButton RBvideos;

    Adapter_Report_Video adapter_report_video;

    final Context context = this;
    Model_Institution obj_model;
    /**
     * Read from the intent (default 0). It is sent to the server, 5 enables row taps, and 3 or 6
     * keep every returned row regardless of size or transid.
     */
    int flag_form;

    List<Model_Training_Files> list_videos = new ArrayList<>();
    SessionManager sessionManager;
    /**
     * User id read from the session in getSession and sent with every request.
     */
    String session_userid = "";
    /**
     * Values sent as "flag_view"; RGview switches between them.
     */
    private static final String VIEW_ALL = "0", VIEW_VIDEOS = "1", VIEW_DOCUMENTS = "2";
    String flag_view = VIEW_ALL;

    /**
     * Same paging scheme as the rank list: armed after a 50-row page, disarmed before the next
     * request, with offset counting pages.
     */
    private boolean flag_loading = false;
    private int offset = 0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_video1);
        ButterKnife.bind(this);

        getSession();
        init_all();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void init_all() {

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reaching the last row of a non-empty list requests the next page only if the
                // previous page was full.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && totalItemCount != 0) {
                    if (flag_loading) {
                        flag_loading = false;
                        offset++;
                        getVideos();
                    }
                }
            }
        });

        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            // Heading rows (flag_heading 1) and files whose active value is "" or "0" ignore taps;
            // other forms never open the detail screen.
            if (list_videos.get(i).flag_heading == 0 && flag_form == 5) {
                if (list_videos.get(i).active.equals("") || list_videos.get(i).active.equals("0"))
                    return;

                Intent intent = new Intent(this, A_Intermediate_Student.class);
                intent.putExtra("flag_form", 2);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_video", list_videos.get(i));
                startActivity(intent);
            }
        });

        // Each change sets flag_view, greys the other buttons, highlights the checked one, then
        // cancels pending requests, empties the list and loads page 0 for the new filter.
        RGview.setOnCheckedChangeListener((radioGroup, i) -> {
            try {
                // A cleared group reports id -1, for which findViewById returns null, so clearing
                // the selection skips the reload.
                RadioButton checkedRadioButton = radioGroup.findViewById(i);
                if (checkedRadioButton != null) {
                    switch (i) {
                        case R.id.RBall:
                            flag_view = VIEW_ALL;
                            RBdocuments.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBdocuments.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBvideos.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;

                        case R.id.RBdocuments:
                            flag_view = VIEW_DOCUMENTS;
                            RBall.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBall.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;

                        case R.id.RBvideos:
                            flag_view = VIEW_VIDEOS;
                            RBdocuments.setTextColor(getResources().getColor(R.color.mygrey));
                            RBall.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBdocuments.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBall.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                    }

                    checkedRadioButton.setBackground(getResources().getDrawable(R.drawable.xserviceradio5));
                    checkedRadioButton.setTextColor(getResources().getColor(R.color.white));

                    // Cancelling first keeps a response for the old filter from being merged into
                    // the new list.
                    if (requestQueue != null) requestQueue.cancelAll(this);
                    offset = 0;
                    list_videos.clear();
                    if (adapter_report_video != null) adapter_report_video.notifyDataSetChanged();
                    LVitems.setVisibility(View.VISIBLE);
                    getVideos();
                }
            } catch (Exception ex) {
                Log.d("Rate Radio", "" + ex.toString());
                Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is created and the first load is started only when the intent carries extras;
     * the toolbar title is set here too.
     */
    private void checkIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                Intent intent = getIntent();
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                flag_form = intent.getIntExtra("flag_form", 0);
                Objects.requireNonNull(getSupportActionBar()).setTitle("Training Files");

                adapter_report_video = new Adapter_Report_Video(this, list_videos);
                LVitems.setAdapter(adapter_report_video);
                getVideos();
            }
        }
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // The user id comes from the map returned by SessionManager.getUserDetails under key
        // "userid".
        session_userid = sessionManager.getUserDetails().get("userid");
    }

    /**
     * Shows the progress bar and posts one page request for the current filter and offset; the
     * response handler rebuilds list_videos with heading rows, and the error handler undoes the
     * page step.
     */
    private void getVideos() {
        try {
            PBload.setVisibility(View.VISIBLE);

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            StringRequest request = new StringRequest(Request.Method.POST, "https://quiz-service.example/ERP_V_0.1/webservice/wibsquiz.php", response -> {
                Log.d("Response", response);

                PBload.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonResultStatus = jsonObject.getJSONObject("result_status");
                    JSONArray jsonArray;
                    String value, value1, value2;

                    if (jsonResultStatus.getString("code").equals("1")) {
                        jsonObject = jsonObject.getJSONObject("result_details");
                        jsonArray = jsonObject.getJSONArray("transaction");
                        int size = jsonArray.length();

                        List<Model_Training_Files> list = new ArrayList<>();
                        // Only when new rows arrived: earlier rows lose their headings and move
                        // into list ahead of the new ones, so the headings can be rebuilt over the
                        // combined order. An empty page leaves list_videos, headings included, as
                        // it is.
                        if (size > 0 && list_videos.size() > 0) {

                            int j = 0;
                            while (j < list_videos.size()) {
                                if (list_videos.get(j).flag_heading == 1) {
                                    list_videos.remove(j);
                                    // Stepping back after a removal keeps j on the row that
                                    // shifted into the freed slot, e.g. [H, a, b, H, c] drops both
                                    // headings and leaves [a, b, c].
                                    j--;
                                }
                                j++;
                            }
                            list.addAll(list_videos);
                            list_videos.clear();
                        }

                        for (int i = 0; i < size; i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            // A row is kept when its transid is "1" or "2" and its size is not
                            // "-1", when its transid is "0", or for any row when flag_form is 3 or
                            // 6. For example, transid "1" with size "-1" is dropped when flag_form
                            // is 5.
                            if ((!jsonObject.getString("size").equals("-1") &&
                                    (jsonObject.getString("transid").equals("1") || jsonObject.getString("transid").equals("2"))) ||
                                    jsonObject.getString("transid").equals("0") || flag_form == 3 || flag_form == 6) {

                                value = jsonObject.getString("url");
                                // Only transid "1" and "2" URLs go through
                                // get_convertedURL_TrainingFiles; the raw "url" is also passed as
                                // a later constructor argument.
                                if (jsonObject.getString("transid").equals("1") || jsonObject.getString("transid").equals("2")) {
                                    value = A__Functions.get_convertedURL_TrainingFiles(value);
                                }

                                list.add(new Model_Training_Files(jsonObject.getString("id"),
                                        value,
                                        jsonObject.getString("title"),
                                        jsonObject.getString("desc"),
                                        jsonObject.getString("view_count"),
                                        jsonObject.getString("transid"),
                                        "",
                                        jsonObject.getString("subid"),
                                        "",
                                        jsonObject.getString("subname"),
                                        jsonObject.getString("size"),
                                        0,
                                        jsonObject.getString("url"),
                                        ""));
                            }
                        }

                        // A heading is added before each run of rows with the same subj_id, so
                        // subjects A, A, B become H(A), a1, a2, H(B), b1; a subject whose rows are
                        // not adjacent gets a heading for each run.
                        if (list.size() > 0) {
                            value1 = "";
                            for (int i = 0; i < list.size(); i++) {

                                if (!value1.equals(list.get(i).subj_id)) {
                                    value1 = list.get(i).subj_id;
                                    value2 = list.get(i).subj_name;
                                    list_videos.add(new Model_Training_Files("", "", "", "", "",
                                            "", "", value1, "", value2, "", 0,
                                            "", ""));
                                    // Marks the row just added as a heading; the click listener
                                    // and the merge step above both test this flag.
                                    list_videos.get(list_videos.size() - 1).flag_heading = 1;
                                }
                                list_videos.add(list.get(i));
                            }
                            list.clear();
                        }

                        // Counts the rows returned, not the rows kept by the filter, so a full
                        // 50-row page arms paging even if some rows were dropped.
                        flag_loading = (size == 50);
                        if (adapter_report_video != null) adapter_report_video.notifyDataSetChanged();

                    } else if (list_videos.size() == 0)
                        Toast.makeText(context, jsonResultStatus.getString("message"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // Restores the page counter and re-arms paging so the next scroll retries the same
                // page; a failed first page is not retried this way.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                // The toast text comes from A__Functions.getError_volley for the Volley error.
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Built when Volley prepares the body, so offset, flag_view and flag_form are
                    // read at send time; obj_model must be set by then.
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("formid", "48");
                    parameters.put("keyy", "YOUR_API_KEY");
                    parameters.put("instid", obj_model.id);
                    parameters.put("offset", String.valueOf(offset));
                    parameters.put("load_limit", String.valueOf(50));
                    parameters.put("flag_form", String.valueOf(flag_form));
                    parameters.put("flag_view", flag_view);
                    parameters.put("userid", session_userid);
                    return parameters;
                }
            };
            // Tagged with the activity so cancelAll(this) in the radio listener and onDestroy can
            // drop it.
            request.setTag(this);
            request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
