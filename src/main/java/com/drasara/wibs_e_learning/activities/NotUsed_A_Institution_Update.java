/*
 * Lists institutions fetched page by page from a web service, and opens an edit screen for a
 * tapped row. onCreate wires up the adapter and reads the session, then starts the first request.
 * getInstitutions posts form parameters with the current offset, appends the parsed rows to the
 * shared list and notifies the adapter. The scroll listener asks for the next page when the end is
 * shown and flag_loading allows it. The error handler rolls offset back so that page can be
 * retried.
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Institutions_Update;
import com.drasara.wibs_e_learning.models.Model_Institution_Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotUsed_A_Institution_Update extends AppCompatActivity {

	@BindView(R.id.LVitems)
	ListView LVitems;

	@BindView(R.id.PBload)
	ProgressBar PBload;

	/**
	 * Shared with the adapter, which reads it by position. Pages are appended and never replaced,
	 * so rows accumulate across requests.
	 */
	final List<Model_Institution_Detail> list_institution = new ArrayList<>();
	Adapter_Institutions_Update adapter_institutions_update;

	SessionManager sessionManager;

	String session_username = "",session_phone = "",session_userid = "",session_admin = "";
	final Context context = this;

	/**
	 * Set true only after a page returned exactly 50 rows, meaning more may follow. It is cleared
	 * before each next-page request so that repeated scroll events cannot request the same page
	 * twice.
	 */
	private boolean flag_loading = false;
	/**
	 * Counts pages rather than rows: it rises by one per page, not by 50, and is sent unchanged as
	 * the offset parameter.
	 */
	private int offset = 0;
	/**
	 * Created lazily on the first request and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal__list);
		ButterKnife.bind(this);


		Objects.requireNonNull(getSupportActionBar()).setTitle("Institutions");

		adapter_institutions_update = new Adapter_Institutions_Update(this,list_institution);
		LVitems.setAdapter(adapter_institutions_update);
		LVitems.setDrawSelectorOnTop(false);

		LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {            // OnScrollListener
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount)
			{
				// load the next page once the end of the list is reached
				if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0))
				{
					// Example: 10 rows visible from index 40 of 50 gives 40+10 == 50. If the last
					// page was full, offset goes from 0 to 1 and page two is requested.
					if(flag_loading){
						flag_loading = false;
						offset = offset + 1;

						getInstitutions();
					}
				}
			}
		});


		adapter_institutions_update.setOnDataChangeListener(new OnDataChangeListener() {
			@Override
			public void onDataChanged_POS(int position, int pos) {
				Intent intent = new Intent(context, A_Create_Institution.class);
				// The id arrives from the server as a string and is parsed here. A non-numeric id
				// would throw NumberFormatException.
				intent.putExtra("lid", Integer.parseInt(list_institution.get(position).id));
				intent.putExtra("obj_institution", list_institution.get(position));
				startActivity(intent);
			}

			@Override
			public void onDataChanged_POSextra(int pos, int pos2, int pos3, int pos4) {

			}

			@Override
			public void onDataChanged_URL(String url) {

			}
		});

		// Must run before the first request, because getParams sends session_userid.
		getSession();
		// onCreate already runs on the UI thread, so runOnUiThread calls getInstitutions
		// immediately.
		runOnUiThread(this::getInstitutions);
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stops dispatch of queued requests. Nulling the field means any later getInstitutions
			// call would build a new queue.
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	private void getSession() {
		sessionManager = new SessionManager(getApplicationContext());
		sessionManager.checkLogin();
		HashMap<String, String> user = sessionManager.getUserDetails();
		session_username = user.get("username");
		session_phone = user.get("phonenumber");
		session_userid = user.get("userid");
		// HashMap.get returns null for an absent key, so these fields can become null despite
		// their empty-string defaults.
		session_admin = user.get("admin");
	}

	private void getInstitutions(){
		try {
			PBload.setVisibility(View.VISIBLE);
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"https://learning-portal.example/ERP_V_0.1/webservice/quiz_service.php",
					response -> {
						Log.d("Response", response);
						PBload.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jo_status = jsonObject.getJSONObject("result_status");
							String jsonObject_status = jo_status.getString("code");
							// Only code "1" counts as success. Any other code shows the server's
							// message and leaves the list and flag_loading untouched.
							if (jsonObject_status.equals("1")) {

								JSONObject jo = jsonObject.getJSONObject("result_details");
								JSONArray jsonArray = jo.getJSONArray("transaction");
								int disp_limit = jsonArray.length();

								for (int i = 0; i < disp_limit; i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									Model_Institution_Detail testsDetail = new Model_Institution_Detail(
											  object.getString("id")
											, object.getString("code")
											, object.getString("name")
											, object.getString("address")
											, object.getString("phno")
											, object.getString("email")
											, object.getString("website")
											, A__Functions.get_urlImage(object.getString("url"))
											, object.getString("file_time"));
									list_institution.add(testsDetail);
								}
								// A full page of 50 suggests another page may exist. A shorter
								// page, including an empty one, stops further paging.
								flag_loading = disp_limit == 50;
								if(adapter_institutions_update != null){
									adapter_institutions_update.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(context, jo_status.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
						}
					},
					error -> {
						PBload.setVisibility(View.GONE);
						// Undoes the scroll listener's increment and re-arms flag_loading, so
						// reaching the end again retries the same page. A failed first page
						// (offset 0) is not re-armed this way.
						if(offset>0){
							offset = offset - 1;
							flag_loading = true;
						}
						Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
						Log.d("Error.Response", error.toString());
					}
			) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("formid", "11");
					params.put("userid", session_userid);
					params.put("offset", String.valueOf(offset));
					// Must match the 50 compared against when flag_loading is set.
					params.put("load_limit", String.valueOf(50));
					params.put("keyy", "YOUR_API_KEY");
					return params;
				}
			};
			int socketTimeout = 40000;// 40 seconds
			// A 40 s initial timeout with one retry. The backoff multiplier of 1.0 keeps the
			// retry's timeout at 40 s as well.
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
			stringRequest.setRetryPolicy(policy);
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			PBload.setVisibility(View.GONE);
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
