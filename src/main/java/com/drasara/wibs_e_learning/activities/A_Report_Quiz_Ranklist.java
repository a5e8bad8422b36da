/*
 * Shows a paged rank list for the institution passed in the launching intent, fetching 50 rows per
 * POST to the quiz web service and appending them to list_ranks, which Adapter_Top10 displays.
 * Scrolling to the bottom requests the next page only when the previous page came back full.
 * Picking a batch in A_Intermediate_BatchList, or searching by name, first runs clearList and then
 * reloads from offset 0. offset and flag_loading are shared by the scroll listener, the response
 * and error callbacks and clearList. Requests are tagged with the activity so clearList and
 * onDestroy can cancel the ones still in flight.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasara.wibs_e_learning.adapters.Adapter_Top10;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Top10;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Report_Quiz_Ranklist extends AppCompatActivity {

  @BindView(R.id.LVitems)
  ListView LVitems;
  @BindView(R.id.PBload)
  ProgressBar PBload;
  @BindView(R.id.TVsearch)
  TextView TVsearch;
  @BindView(R.id.IVclear)
  ImageView IVclear;
  @BindView(R.id.IVsearch)
  ImageView IVsearch;
  @BindView(R.id.RLsearch)
  LinearLayout RLsearch;
  @BindView(R.id.ETname)
  EditText ETname;

  Adapter_Top10 adapter_top10;
  List<Model_Top10> list_ranks = new ArrayList<>();
  Model_Institution obj_model;
  final Context context = this;
  /**
   * Batch filter sent as "batchid"; it stays "0" until onActivityResult stores the id returned by
   * the batch picker.
   */
  String sv_batchid = "0";
  RequestQueue requestQueue;

  private static final int REQUEST_CODE_BATCH = 1;

  /**
   * Armed only after a response carrying exactly 50 rows; the scroll listener disarms it before
   * requesting, so reaching the bottom once starts at most one request.
   */
  boolean flag_loading = false;
  /**
   * Counts pages rather than rows: it grows by one per scroll-triggered request and is sent next
   * to load_limit 50, so the second page is requested with offset 1.
   */
  int offset = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rank_list);
    ButterKnife.bind(this);
    Objects.requireNonNull(getSupportActionBar()).setTitle("Rank List");
    init_all();
    checkIntent();
  }

  private void init_all() {

    // The adapter and listeners are attached in a later main-thread message, after onCreate and
    // checkIntent have returned; the null check on adapter_top10 in the response covers that
    // ordering.
    new Handler().post(() -> {

      adapter_top10 = new Adapter_Top10(this, list_ranks, "0");
      LVitems.setAdapter(adapter_top10);

      LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

          // Determine if the last item is visible, then load the next page.
          final int lastItem = firstVisibleItem + visibleItemCount;

          // The last row is visible when first visible plus visible count reaches the total, e.g.
          // first 40 with 10 visible out of 50.
          if (lastItem == totalItemCount) {
            // An empty list also satisfies the equality (0 + 0 == 0), so it is excluded here.
            if (totalItemCount != 0) {
              if (flag_loading) {
                flag_loading = false;
                offset++;
                get_rankList("0");
              }
            }
          }
        }
      });

      // The batch picker opens only once obj_model is known; its result comes back through
      // onActivityResult under REQUEST_CODE_BATCH.
      RLsearch.setOnClickListener(view -> {
        if (obj_model != null) {
          Intent intent = new Intent(this, A_Intermediate_BatchList.class);
          intent.putExtra("flag_form", 3);
          intent.putExtra("obj_model", obj_model);
          startActivityForResult(intent, REQUEST_CODE_BATCH);
        }
      });

      IVclear.setOnClickListener(view -> {
        if (!ETname.getText().toString().trim().equals("")) {
          ETname.setText("");
        }
      });

      // A name search keeps the current batch filter and sends flag_search "1"; blank input does
      // nothing.
      IVsearch.setOnClickListener(view -> {
        if (!ETname.getText().toString().trim().equals("")) {

          A__Functions.hideKeyboard(this);
          clearList();
          get_rankList("1");
        }
      });
    });
  }

  /**
   * obj_model comes only from the intent; without it no request is ever made, and getParams reads
   * obj_model.id.
   */
  private void checkIntent() {
    if (getIntent() != null) {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
        if (obj_model != null) {
          runOnUiThread(() -> {
            get_rankList("0");
          });
        }
      }
    }
  }

  /**
   * flag_search is passed to the server unchanged: "1" for a name search, "0" for the first load,
   * later pages and batch changes. Rows from a successful response are appended, never replacing
   * what is already listed.
   */
  final void get_rankList(String flag_search) {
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

          if (jsonResultStatus.getString("code").equals("1")) {
            jsonObject = jsonObject.getJSONObject("result_details");
            jsonArray = jsonObject.getJSONArray("transaction");
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
              jsonObject = jsonArray.getJSONObject(i);
              list_ranks.add(new Model_Top10(jsonObject.getString("id"),
                jsonObject.getString("name"),
                jsonObject.getString("batch"),
                jsonObject.getString("attended"),
                jsonObject.getString("score"),
                jsonObject.getString("accuracy"),
                jsonObject.getString("rank"),
                A__Functions.get_urlImage(jsonObject.getString("url")),
                jsonObject.getString("file_time")));
            }
            // A full page (50 rows) means more may follow; 37 rows stops further scroll loading
            // until clearList resets the state.
            flag_loading = (size == 50);

            if (adapter_top10 != null) adapter_top10.notifyDataSetChanged();

          } else
            Toast.makeText(context, jsonResultStatus.getString("message"), Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }

      }, error -> {
        PBload.setVisibility(View.GONE);
        // Undoes the offset step taken by the scroll listener and re-arms loading, so the next
        // scroll asks for the same page again; a failed first page (offset 0) is not retried this
        // way.
        if (offset > 0) {
          offset--;
          flag_loading = true;
        }
        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
        Log.d("Error.Response", error.toString());

      }) {
        // Volley calls this when it builds the request body, so offset, sv_batchid and the name
        // field are read at send time, not when the request object is created.
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> parameters = new HashMap<>();
          parameters.put("formid", "34");
          parameters.put("instid", obj_model.id);
          parameters.put("offset", String.valueOf(offset));
          parameters.put("load_limit", String.valueOf(50));
          parameters.put("batchid", sv_batchid);
          parameters.put("name", ETname.getText().toString().trim());
          parameters.put("flag_search", flag_search);
          parameters.put("flag_top10", "0");
          parameters.put("keyy", "YOUR_API_KEY");
          return parameters;
        }
      };
      // The tag lets cancelAll(context) in clearList and onDestroy drop this request.
      request.setTag(context);
      // Waits 40 seconds per attempt, with Volley's default retry count and backoff.
      request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      requestQueue.add(request);

    } catch (Exception e) {
      PBload.setVisibility(View.GONE);
      Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_BATCH && resultCode == Activity.RESULT_OK) {
      // A RESULT_OK from the batch picker must carry data; requireNonNull fails fast if it does
      // not.
      sv_batchid = Objects.requireNonNull(data).getStringExtra("id");
      TVsearch.setText(data.getStringExtra("name"));
      // Clears the name so the reload for the new batch is sent with an empty name.
      ETname.setText("");

      clearList();
      get_rankList("0");
    }
  }

  /**
   * Disarming paging and cancelling pending requests before clearing keeps a late response or
   * scroll from adding old rows to the new list; Volley does not deliver responses for cancelled
   * requests.
   */
  private void clearList() {
    flag_loading = false;
    offset = 0;
    if (requestQueue != null) requestQueue.cancelAll(context);
    list_ranks.clear();
    if (adapter_top10 != null) adapter_top10.notifyDataSetChanged();
  }

  @Override
  protected void onDestroy() {
    // Cancels outstanding requests before stopping the queue so no callback touches the views
    // after the activity is gone.
    if (requestQueue != null) {
      requestQueue.cancelAll(context);
      requestQueue.stop();
    }
    super.onDestroy();
  }
}
