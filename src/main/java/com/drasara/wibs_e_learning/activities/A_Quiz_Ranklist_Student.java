/*
 * Shows two paged lists for the institution passed in the launching Intent: daily winners and the
 * overall rank list. A radio group picks which list is visible, and flag_view ("0" daily, "1"
 * rank) tells get_rankList which list to fill. Both lists load 50 rows per request from the quiz
 * web service. Scrolling to the bottom asks for the next page only while the matching flag_loading
 * flag is set, and a failed page rolls its offset back. The reload icon clears both lists and
 * refetches the visible one, with flag_reloadOK blocking overlapping reloads.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_DailyWinners;
import com.drasara.wibs_e_learning.adapters.Adapter_Top10;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Top10;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Quiz_Ranklist_Student extends AppCompatActivity {

    @BindView(R.id.RBdaily)
    RadioButton RBdaily;
    @BindView(R.id.RBrank)
    RadioButton RBrank;
    @BindView(R.id.IVreload)
    ImageView IVreload;
    @BindView(R.id.RGview)
    RadioGroup RGview;
    @BindView(R.id.LVranks)
    ListView LVranks;
    @BindView(R.id.LVdaily)
    ListView LVdaily;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    final Context context = this;
    Model_Institution obj_model;
    /**
     * One list per tab; each is only appended to, resorted, or cleared by reload.
     */
    List<Model_Top10> list_ranks = new ArrayList<>(),
            list_ranks_daily = new ArrayList<>();

    Adapter_Top10 adapter_top10;
    Adapter_DailyWinners adapter_dailyWinners;

    /**
     * "0" shows daily winners and "1" shows the rank list; it starts on daily.
     */
    String flag_view = "0";
    /**
     * True only when the last page of that list came back full (50 rows), meaning more rows may
     * exist; it is cleared before each further request so one scroll sends one request.
     */
    boolean flag_loading_daily = false, flag_loading_rank = false;
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    SessionManager sessionManager;
    /**
     * False while a reload is in flight; every response, error or build failure sets it back to
     * true.
     */
    boolean flag_reloadOK = true;

    /**
     * Page counters, one per list, advanced by one for each extra page requested.
     */
    private int offset_daily = 0, offset_rank = 0;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list_student);

        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Quiz Rank List");

        // init_all runs before checkIntent, so obj_model is still null when setRadios checks it,
        // and the first load comes from checkIntent.
        init_all();
        getSession();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of any pending response once the screen is gone.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void init_all() {
        adapter_top10 = new Adapter_Top10(this, list_ranks, "1");
        LVranks.setAdapter(adapter_top10);

        adapter_dailyWinners = new Adapter_DailyWinners(this, list_ranks_daily);
        LVdaily.setAdapter(adapter_dailyWinners);

        setRadios();

        LVranks.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on the last visible row. Example: first visible 45, 5 visible, 50 in total
                // gives 45 + 5 = 50, so the next page is requested. An empty list (total 0) is
                // skipped.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount != 0) {
                    if (flag_loading_rank) {
                        // Clearing the flag first stops repeated onScroll calls from queuing the
                        // same page again before the reply arrives.
                        flag_loading_rank = false;
                        offset_rank += 1;
                        get_rankList(flag_view);
                    }
                }
            }
        });

        LVdaily.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0)) {
                    if (flag_loading_daily) {
                        flag_loading_daily = false;
                        offset_daily += 1;
                        get_rankList(flag_view);
                    }
                }
            }
        });

        // Ignored while a reload is still waiting for its reply.
        IVreload.setOnClickListener(v -> {
            if (flag_reloadOK) {
                flag_reloadOK = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
                IVreload.startAnimation(animation);
                // Both offsets and flags go back to their start so paging begins again from the
                // first page.
                offset_rank = 0;
                offset_daily = 0;
                flag_loading_rank = false;
                flag_loading_daily = false;

                list_ranks_daily.clear();
                list_ranks.clear();
                if (adapter_dailyWinners != null)
                    adapter_dailyWinners.notifyDataSetChanged();
                if (adapter_top10 != null)
                    adapter_top10.notifyDataSetChanged();
                // Only the visible list is refetched; the other one, now empty, is loaded when its
                // radio is selected.
                get_rankList(flag_view);
            }
        });
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getSerializableExtra("obj_model");
            obj_model = (Model_Institution) serializable;

            // Without an institution no request is made, because getParams reads obj_model.id.
            if (obj_model != null) {
                get_rankList(flag_view);
            }
        }
    }

    private void setRadios() {
        RGview.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                RadioButton rb = group.findViewById(checkedId);
                if (null != rb) {
                    // Switching hides the other list and greys its button. The chosen list is
                    // fetched only if it is still empty; otherwise it is just shown again.
                    if (checkedId == R.id.RBdaily) {
                        flag_view = "0";
                        LVranks.setVisibility(View.GONE);
                        RBrank.setTextColor(getResources().getColor(R.color.mygrey));
                        RBrank.setBackground(getResources().getDrawable((R.drawable.xserviceradio1)));
                        if (list_ranks_daily.size() == 0)
                            get_rankList(flag_view);
                        else
                            LVdaily.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.RBrank) {
                        flag_view = "1";
                        LVdaily.setVisibility(View.GONE);
                        RBdaily.setTextColor(getResources().getColor(R.color.mygrey));
                        RBdaily.setBackground(getResources().getDrawable((R.drawable.xserviceradio1)));
                        if (list_ranks.size() == 0)
                            get_rankList(flag_view);
                        else
                            LVranks.setVisibility(View.VISIBLE);
                    }
                    // The checked button is highlighted in both branches.
                    rb.setBackground(getResources().getDrawable((R.drawable.xserviceradio5)));
                    rb.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (Exception exception) {
                Log.d("Rate Radio", "" + exception.toString());
                Toast.makeText(context, "" + exception.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Runs only if obj_model is already set; during onCreate it is not, so this call does not
        // fire there.
        if (obj_model != null)
            get_rankList(flag_view);
    }

    /**
     * flag is captured when the call is made, so a reply is added to the list it was requested for
     * even if the tab changes meanwhile.
     */
    private void get_rankList(final String flag) {
        try {
            PBload.setVisibility(View.VISIBLE);
            if (queue == null)
                queue = Volley.newRequestQueue(this);
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://learning.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                // The reload is re-armed on any reply, including a failure code or a parse error.
                flag_reloadOK = true;

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject obj_status = obj.getJSONObject("result_status");
                    String code = obj_status.getString("code");

                    // Replies with another code are ignored: nothing is added and no message is
                    // shown.
                    if (code.equals("1")) {
                        JSONObject details = obj.getJSONObject("result_details");
                        JSONArray array = details.getJSONArray("transaction");

                        Model_Top10 model_top10;

                        int len = array.length();
                        if (flag.equals("0")) {
                            LVdaily.setVisibility(View.VISIBLE);
                            for (int i = 0; i < len; i++) {
                                JSONObject obj_data = array.getJSONObject(i);

                                model_top10 = new Model_Top10(obj_data.getString("id"), obj_data.getString("name"),
                                        obj_data.getString("batch"), obj_data.getString("attended"),
                                        obj_data.getString("score"), obj_data.getString("accuracy"),
                                        "0", A__Functions.get_urlImage(obj_data.getString("url")),
                                        obj_data.getString("file_time"));
                                // Rows are appended to those already loaded, so later pages extend
                                // the list.
                                list_ranks_daily.add(model_top10);
                            }
                            // The whole list, old rows and new, is resorted after each page.
                            list_ranks_daily = A__Functions.sort_byRank(list_ranks_daily);
                            // A full page of 50 allows another page on scroll; a short one, such
                            // as 23 rows, ends paging for this list.
                            flag_loading_daily = len == 50;
                            if (adapter_dailyWinners != null)
                                adapter_dailyWinners.notifyDataSetChanged();
                        } else {
                            LVranks.setVisibility(View.VISIBLE);
                            for (int i = 0; i < len; i++) {
                                JSONObject obj_data = array.getJSONObject(i);

                                model_top10 = new Model_Top10(obj_data.getString("id"), obj_data.getString("name"),
                                        obj_data.getString("batch"), obj_data.getString("attended"),
                                        obj_data.getString("score"), obj_data.getString("accuracy"),
                                        "0", A__Functions.get_urlImage(obj_data.getString("url")),
                                        obj_data.getString("file_time"));
                                list_ranks.add(model_top10);
                            }
                            list_ranks = A__Functions.sort_byRank(list_ranks);
                            flag_loading_rank = len == 50;
                            if (adapter_top10 != null)
                                adapter_top10.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // Rolls back the offset advanced for this page and re-arms paging, so the next
                // scroll retries it. Example: page 2 fails, the offset goes back from 2 to 1 and
                // the next scroll asks for 2 again. A failed first page (offset 0) is not
                // re-armed.
                if (flag.equals("0")) {
                    if (offset_daily > 0) {
                        offset_daily -= 1;
                        flag_loading_daily = true;
                    }
                } else if (offset_rank > 0) {
                    offset_rank -= 1;
                    flag_loading_rank = true;
                }
                flag_reloadOK = true;
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The offset sent matches the list named by flag, together with a fixed page
                    // size of 50.
                    params.put("formid", "34");
                    params.put("instid", obj_model.id);
                    params.put("flag_top10", "1");
                    if (flag.equals("0")) {
                        params.put("offset", String.valueOf(offset_daily));
                    } else {
                        params.put("offset", String.valueOf(offset_rank));
                    }
                    params.put("flag_view", flag);
                    params.put("load_limit", String.valueOf(50));
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };
            // 40-second socket timeout with at most one retry.
            int socketTimeout = 40000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            strReq.setRetryPolicy(policy);
            queue.add(strReq);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            flag_reloadOK = true;
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
