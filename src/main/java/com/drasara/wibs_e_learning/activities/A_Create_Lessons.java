/*
 * Lets a user create, edit and page through the lessons of one module of an institution, posting
 * forms to a single web service. onCreate reads the session, wires the widgets in init, and then
 * checkIntent reads the institution and module from the intent and loads the first page.
 * getLessons appends pages to list_lessons, sharing offset and flag_loading with the scroll
 * listener. Tapping a row fills the form and sets lid, which saveLesson sends: 0 for a new lesson,
 * otherwise the row's id. Both requests use one lazily created Volley queue that onDestroy stops.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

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
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Lessons extends AppCompatActivity {
	Context context = this;
	Activity activity = this;

	ProgressDialog dialog;
	SessionManager sessionManager;
	Model_Institution obj_model;
	/**
	 * obj_module supplies moduleid for both requests; obj_lesson is the row last picked for
	 * editing.
	 */
	Model_SubInter obj_module, obj_lesson;
	// lessons list
	List<Model_SubInter> list_lessons = new ArrayList<>();
	Adapter_Masters_Syllabus adapter_mastersSyllabus;
	@BindView(R.id.PBload)
	ProgressBar PBload;
	@BindView(R.id.LVmodule)
	ListView LVmodule;
	@BindView(R.id.TVlist)
	TextView TVlist;
	@BindView(R.id.ETname)
	EditText ETname;
	@BindView(R.id.ETdesc)
	EditText ETdesc;
	@BindView(R.id.BTNsave)
	Button BTNsave;
	@BindView(R.id.SWactive)
	SwitchCompat SWactive;
	/**
	 * Replaced in getSession by the map's values, which are null for any missing key.
	 */
	String session_username = "", session_phone = "";
	String session_userid = "", session_admin = "";
	/**
	 * Stays 0 until select_update sets it to a picked row's id; nothing in this class resets it.
	 */
	int lid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_lesson);
		ButterKnife.bind(this);
		Objects.requireNonNull(getSupportActionBar()).setTitle("Create Lesson");

		// init must attach the adapter and listeners before checkIntent starts the first load.
		getSession();
		dialog = new ProgressDialog(activity);
		init();
		checkIntent();

	}

	private RequestQueue requestQueue;

	/**
	 * Reused by both requests, so onDestroy has a single queue to stop.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) requestQueue.stop();
		super.onDestroy();
	}

	private void init() {
		TVlist.setVisibility(View.GONE);
		LVmodule.setVisibility(View.GONE);
		adapter_mastersSyllabus = new Adapter_Masters_Syllabus(this, list_lessons, R.layout.xml_listitem_lesson);
		LVmodule.setAdapter(adapter_mastersSyllabus);
		BTNsave.setOnClickListener(view -> {
			if (!ETname.getText().toString().trim().equals("")) {
				saveLesson();
			} else {
				ETname.setError("Type Lesson name");
				ETname.requestFocus();
			}
		});
		// scroll Listener List view, pagination
		LVmodule.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, e.g. first 40 + visible 10 == total 50; the
				// non-zero check stops an empty list (0 + 0 == 0) from loading.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount != 0) {
					if (flag_loading) {
						// Cleared before the request so repeated scroll callbacks while it is in
						// flight cannot fetch the same page twice.
						flag_loading = false;
						offset++;
						// load next page
						getLessons();
					}
				}
			}
		});
		// select from list to edit
		LVmodule.setOnItemClickListener((adapterView, view, i, l) -> select_update(i));
	}

	private void select_update(int i) {
		obj_lesson = list_lessons.get(i);
		// Expects a numeric id string; any other string makes parseInt throw.
		lid = Integer.parseInt(obj_lesson.id);
		ETdesc.setText(obj_lesson.desc);
		ETname.setText(obj_lesson.name);
		// Only the exact string "0" unchecks the switch; any other value checks it.
		if (obj_lesson.active.equals("0")) {
			SWactive.setChecked(false);
		} else SWactive.setChecked(true);
		BTNsave.setText("UPDATE");
	}

	// step 1 - get session details
	private void getSession() {
		sessionManager = new SessionManager(getApplicationContext());
		sessionManager.checkLogin();
		HashMap<String, String> user = sessionManager.getUserDetails();
		session_username = user.get("username");
		session_phone = user.get("phonenumber");
		session_userid = user.get("userid");
		session_admin = user.get("admin");
	}

	// step 2 - get Intent
	void checkIntent() {
		// obj_model and obj_module are set only here, and both requests read their ids in
		// getParams.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Intent intent = getIntent();
			obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
			obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
			getLessons();
		}
	}

	// step last - save or update lesson
	private void saveLesson() {
		try {
			dialog.setMessage("Please wait.. ");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			RequestQueue queue = getRequestQueue();
			StringRequest sr = new StringRequest(Request.Method.POST, "https://quiz-portal.example/ERP_V_0.1/webservice/service.php", response -> {
				Log.d("Response", response);
				// The non-cancelable dialog is dismissed on success, on network error and on
				// exceptions.
				if (dialog.isShowing()) dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result_status = jsonObject.getJSONObject("result_status");
					// A code of "1" with a numeric request_id counts as success. A code of "1"
					// with any other request_id shows that text. Any other code shows the server's
					// message.
					if (result_status.getString("code").equals("1")) {
						JSONObject request_details = jsonObject.getJSONObject("request_details");
						if (A__Functions.isInteger(request_details.getString("request_id"))) {
							// set result status
							final String result_msg = (lid == 0) ? "Saved" : "Updated";
							A__Functions.alertNreload_withFlag(this, 1, getIntent(), result_msg);
						} else {
							A__Functions.alert(this, 1, request_details.getString("request_id"));
						}
					} else {
						A__Functions.alert(this, 2, result_status.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
				}
			}, error -> {
				if (dialog.isShowing()) dialog.dismiss();
				Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
				Log.d("Error.Response", error.toString());
			}) {
				// Volley calls this when it builds the body, so the switch, the text fields and
				// lid are read at send time.
				@Override
				protected Map<String, String> getParams() {
					// get active status
					String active = SWactive.isChecked() ? "1" : "0";
					Map<String, String> map = new HashMap<>();
					map.put("formid", "20");
					map.put("instid", obj_model.id);
					map.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
					map.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
					map.put("userid", session_userid);
					map.put("lid", String.valueOf(lid));
					map.put("moduleid", obj_module.id);
					map.put("flag_table", "2");
					map.put("active", active);
					map.put("keyy", "YOUR_API_KEY");
					return map;
				}
			};
			sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(sr);
		} catch (Exception e) {
			if (dialog.isShowing()) dialog.dismiss();
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Set true only when a page comes back full, meaning more rows may exist.
	 */
	private boolean flag_loading = false;
	private int offset = 0;

	private void getLessons() {
		// Worked example: 50 rows returned sets flag_loading true, and the next scroll sends
		// offset 1. If that page returns 12 rows, flag_loading becomes false and loading stops.
		final int load_limit = 50;
		try {
			PBload.setVisibility(View.VISIBLE);
			RequestQueue queue = getRequestQueue();
			StringRequest sr = new StringRequest(Request.Method.POST, "https://quiz-portal.example/ERP_V_0.1/webservice/service.php", response -> {
				Log.d("Response", response);
				// If the code is not "1" or parsing fails, flag_loading stays false and scrolling
				// loads nothing more.
				PBload.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result_status = jsonObject.getJSONObject("result_status");
					if (result_status.getString("code").equals("1")) {
						JSONObject result_details = jsonObject.getJSONObject("result_details");
						JSONArray jsonArray = result_details.getJSONArray("transaction");
						int length = jsonArray.length();
						JSONObject jsonObject1;
						// Rows are appended, never replaced, and the adapter is notified once
						// after the loop.
						for (int j = 0; j < length; j++) {
							jsonObject1 = jsonArray.getJSONObject(j);
							// add in model
							list_lessons.add(new Model_SubInter(jsonObject1.getString("id"),
									jsonObject1.getString("name"),
									jsonObject1.getString("desc"),
									jsonObject1.getString("active")));
						}
						// set Flag loading
						flag_loading = length == load_limit;
						// update adapter
						if (adapter_mastersSyllabus != null)
							adapter_mastersSyllabus.notifyDataSetChanged();
						// set visibility of list
						if (list_lessons.size() > 0 && offset == 0) {
							// Only the first page reveals the list; later pages find it already
							// visible.
							TVlist.setVisibility(View.VISIBLE);
							LVmodule.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
				}
			}, error -> {
				PBload.setVisibility(View.GONE);
				// Undoes the scroll listener's increment and re-arms the flag, so the next scroll
				// to the bottom retries the same page; a failed first page is not retried this
				// way.
				if (offset > 0) {
					offset--;
					flag_loading = true;
				}
				Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
				Log.d("Error.Response", error.toString());
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<>();
					map.put("formid", "19");
					map.put("keyy", "YOUR_API_KEY");
					map.put("flag_active", "0");
					map.put("instid", obj_model.id);
					map.put("moduleid", obj_module.id);
					// Read at send time, so it carries the value already incremented by the scroll
					// listener.
					map.put("offset", String.valueOf(offset));
					map.put("flag_table", "2");
					map.put("load_limit", String.valueOf(load_limit));
					return map;
				}
			};
			sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(sr);
		} catch (Exception e) {
			PBload.setVisibility(View.GONE);
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
