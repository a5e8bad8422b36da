/*
 * Screen for scheduling online class sessions for one lesson: the user enters a topic, meeting
 * URL, description, an active switch and start and end date-times, and the form is posted to a web
 * service as either a new record or an update. On start it reads the user id from the session,
 * binds the views, wires listeners, then reads the institution, subject, module and lesson from
 * the launching intent and fetches existing sessions in pages of 50. Tapping a listed session
 * copies it into the form and switches saving to update mode through the shared lid field. Both
 * network calls share one lazily created Volley queue, which is stopped on destroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_LiveClass_Attend;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_LiveClass extends AppCompatActivity {
    Activity activity = this;
    Context context = this;
    /**
     * Set to true only after a page arrives full, and cleared as soon as the scroll listener
     * starts the next fetch, so reaching the list end repeatedly cannot queue duplicate page
     * requests.
     */
    private boolean flag_loading = false;
    ProgressDialog dialog;
    SessionManager sessionManager;
    String session_username = "", session_userid = "";
    /**
     * Holds list_items by reference, so appending to list_items and calling notifyDataSetChanged
     * is how new pages appear.
     */
    Adapter_LiveClass_Attend adapter_liveclass;
    List<Model_LiveClass> list_items = new ArrayList<>();

    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETurl)
    EditText ETurl;
    @BindView(R.id.TVgeturl)
    TextView TVgeturl;
    @BindView(R.id.TVpaste)
    TextView TVpaste;
    @BindView(R.id.TVstart)
    TextView TVstart;
    @BindView(R.id.TVend)
    TextView TVend;
    @BindView(R.id.ETdesc)
    EditText ETdesc;
    @BindView(R.id.SWactive)
    SwitchCompat SWactive;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLstart)
    LinearLayout LLstart;
    @BindView(R.id.LLend)
    LinearLayout LLend;

    /*Attending Data*/
    Model_Institution obj_model;
    Model_SubInter obj_subject;
    Model_SubInter obj_module;
    Model_SubInter obj_lesson;
    int lid = 0;/*0 -> To ADD and other number -> Update*/
    /**
     * Both stay null until a date is picked or an existing session is selected; saving is refused
     * while either is null.
     */
    Calendar calendar_startDate = null;
    Calendar calendar_endDate = null;
    /**
     * sdf_show formats dates for the on-screen labels, while sdf_orginal is the wire format used
     * both to parse server times and to send times back.
     */
    SimpleDateFormat sdf_show = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String[] datesplit = new String[3];
    String[] timesplit = new String[3];
    String[] datesplit1 = new String[3];
    String[] timesplit1 = new String[3];
    /**
     * Written by the picker in display format and overwritten in wire format by the save request's
     * parameters, so their content depends on which ran last.
     */
    String startDate = "", endDate = "";

    /*Preparing for Save Data*/
    Model_LiveClass obj_liveclass;
    /**
     * Page counter sent to the server with a fixed load_limit of 50; it goes up by one for each
     * page requested after the first.
     */
    private int offset = 0;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_liveclass);
        // Binding has to happen before getSession and init, because init touches the bound views
        // at once.
        ButterKnife.bind(this);
        getSession();
        dialog = new ProgressDialog(activity);
        init();
        // Runs last because it needs the bound views and the adapter from init before it fills the
        // header and starts the first fetch.
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers and drops the reference, so any later call would build a fresh
        // queue instead of reusing a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the user details are read, so the user id comes from a session
        // that has just been checked.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }

    private void init() {
        // The list and its heading stay hidden until the first page returns at least one session.
        TVlist.setVisibility(View.GONE);
        LVitems.setVisibility(View.GONE);
        adapter_liveclass = new Adapter_LiveClass_Attend(this, list_items);
        LVitems.setAdapter(adapter_liveclass);
        /*Picking Dates*/
        TVstart.setOnClickListener(v -> LLstart.performClick());
        LLstart.setOnClickListener(v -> picker_dateTime(1));
        TVend.setOnClickListener(v -> LLend.performClick());
        LLend.setOnClickListener(v -> picker_dateTime(2));
        /*Saving Data*/
        BTNsave.setOnClickListener(v -> {
            // All four inputs must be present before any date checks; otherwise the else branch
            // reports the first missing one in the order topic, URL, start, end.
            if (!ETname.getText().toString().trim().equals("") && !ETurl.getText().toString().trim().equals("")
                    && calendar_startDate != null && calendar_endDate != null) {
                Log.d("start,end", sdf_show.format(calendar_startDate.getTime()) + "," +
                        sdf_show.format(calendar_endDate.getTime()));
                Log.d("calendar=endDate", calendar_startDate.equals(calendar_endDate) + "");
                Log.d("calendar>endDate", calendar_startDate.after(calendar_endDate) + "");
                Log.d("calendar<endDate", calendar_endDate.after(calendar_startDate) + "");
                // Taken at the moment of tapping, including seconds and milliseconds, while picked
                // times always have zero seconds, so a start in the current minute already counts
                // as past.
                Calendar calendar_today = Calendar.getInstance();
//                  Condition Start
                if (calendar_startDate.before(calendar_endDate) && calendar_startDate.after(calendar_today)) {
                    saveLiveClass();/*Saving to Server(Update & Add)*/
                } else if (calendar_startDate.equals(calendar_today) || calendar_startDate.before(calendar_today)) {
                    Toast.makeText(context, "Set Start time in future", Toast.LENGTH_SHORT).show();
                } else if (calendar_startDate.equals(calendar_endDate)) {
                    Toast.makeText(context, "Start time and End time cannot be same", Toast.LENGTH_SHORT).show();
                } else if (calendar_startDate.after(calendar_endDate)) {
                    Toast.makeText(context, "Set Start time before End time", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Invalid Dates", Toast.LENGTH_SHORT).show();
                }
//                  Condition End
            } else {
                if (ETname.getText().toString().trim().equals("")) {
                    ETname.setError("Enter a Topic");
                    ETname.requestFocus();
                } else if (ETurl.getText().toString().trim().equals("")) {
                    ETurl.setError("Paste a URL");
                    ETurl.requestFocus();
                } else if (calendar_startDate == null) {
                    Toast.makeText(context, "Set start date", Toast.LENGTH_SHORT).show();
                } else if (calendar_endDate == null) {
                    Toast.makeText(context, "Set end date", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TVpaste.setOnClickListener(v -> {
            // The field is replaced only when the clipboard helper returns a non-empty string, so
            // an empty clipboard leaves any typed URL as it is.
            String copiedData = A__Functions.get_ClickBoardData(this);
            if (!copiedData.equals("")) {
                ETurl.setText(copiedData);
            }
        });
        TVgeturl.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                // If no installed app can open the link, the exception's message is shown as a
                // toast instead of the tap failing.
                intent.setData(Uri.parse("https://meet.google.com/"));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the last row is visible and the list is not empty; the flag
                // makes just the first such callback after a full page fetch the next one.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (flag_loading == true) {
                        flag_loading = false;
                        offset++;
                        get_liveClasses();
                    }
                }
            }
        });
        LVitems.setOnItemClickListener((parent, view, position, id) -> select_update(position));

    }

    private void select_update(int position) {
        // position comes straight from the list click, so it indexes the same list_items the
        // adapter shows.
        obj_liveclass = list_items.get(position);
        // Setting lid to the session's id is what turns the next save into an update, since the
        // request sends lid and a value of 0 means add.
        lid = Integer.parseInt(obj_liveclass.id);
        ETname.setText(obj_liveclass.topic);
        ETurl.setText(obj_liveclass.url);
        ETdesc.setText(obj_liveclass.desc);
        // Only the exact string "0" turns the switch off; any other value turns it on.
        if (obj_liveclass.active.equals("0")) {
            SWactive.setChecked(false);
        } else {
            SWactive.setChecked(true);
        }
        // The labels take the server's ready-made display strings, while the calendars below are
        // parsed from the wire-format times.
        TVstart.setText(obj_liveclass.starttime_show);
        TVend.setText(obj_liveclass.endtime_show);
        Calendar calendar_start = Calendar.getInstance();
        Calendar calendar_end = Calendar.getInstance();
        // If either time fails to parse, the error is shown and the previous start and end
        // calendars stay as they were.
        try {
            calendar_start.setTime(sdf_orginal.parse(obj_liveclass.starttime));
            calendar_end.setTime(sdf_orginal.parse(obj_liveclass.endtime));
            // Both fields are assigned only after both parses succeed, so start and end always
            // change together.
            calendar_startDate = calendar_start;
            calendar_endDate = calendar_end;
            String start = sdf_orginal.format(calendar_startDate.getTime());
            String end = sdf_orginal.format(calendar_endDate.getTime());
            Log.d("Start Calender", start);
            Log.d("End Calender", end);
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.d("Error", "" + e.toString());
        }
        // The label only marks update mode; the request itself is chosen by lid.
        BTNsave.setText("UPDATE");
    }

    private void checkIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Everything below needs the launching screen to pass all four models; without extras
            // nothing is loaded and the header stays empty.
            if (intent.getExtras() != null) {
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
                obj_module = (Model_SubInter) intent.getSerializableExtra("obj_module");
                obj_lesson = (Model_SubInter) intent.getSerializableExtra("obj_lesson");
                TVsubject.setText(obj_subject.name);
                // The bold markup is rendered by Html.fromHtml below, giving a heading with the
                // lesson name followed by the subject in brackets.
                String title = "Lesson : " + "<b>" + obj_lesson.name + "(" + obj_subject.name + ")</b>";
                setSupportActionBar(TLaction);
                getSupportActionBar().setElevation(4.0f);
                TVheading.setText("Create Live Class");
                TVsubject.setText(Html.fromHtml(title));
                // Hidden here, but get_liveClasses shows it again right away while the first page
                // loads.
                PBload.setVisibility(View.GONE);
                get_liveClasses();
            }
        }
    }

    private void saveLiveClass() {
        try {/*Add or Update LiveClass Function*/
            dialog.setMessage("Please wait.. ");
            // The dialog cannot be cancelled, so the form stays blocked until the response or
            // error callback dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/quiz.php", response -> {
                System.out.println("Response - " + response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonObject = json.getJSONObject("result_status");
                    String status = jsonObject.getString("code");
                    // Success needs both a status code of "1" and a numeric request_id; a
                    // non-numeric request_id is shown to the user as the message instead.
                    if (status.equals("1")) {
                        JSONObject details_Json = json.getJSONObject("request_details");
                        if (A__Functions.isInteger(details_Json.getString("request_id"))) {
                            // lid still holds 0 for a new record or the selected session's id, so
                            // the alert reads "Saved" or "Updated" to match.
                            String message = lid == 0 ?
                                    "Saved" : "Updated";
                            A__Functions.alertNreload_withFlag(this, 1, getIntent(), message);
                        } else {
                            A__Functions.alert(this, 1, details_Json.getString("request_id"));
                        }
                    } else {
                        A__Functions.alert(this, 2, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Runs when the request is sent, so it reads the switch, text fields and
                    // calendars as they are at that moment.
                    String active = SWactive.isChecked() ? "1" : "0";
                    // Converts the picked times to the wire format pattern yyyy-MM-dd HH:mm:ss;
                    // because the picker sets no seconds, the seconds part is always 00 for picked
                    // times.
                    startDate = sdf_orginal.format(calendar_startDate.getTime());
                    endDate = sdf_orginal.format(calendar_endDate.getTime());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("formid", "35");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("lid", String.valueOf(lid));
                    params.put("modid", obj_module.id);
                    params.put("lessonid", obj_lesson.id);
                    params.put("transid", "3");
                    params.put("active", active);
                    params.put("share", "0");
                    params.put("starttime", startDate);
                    params.put("endtime", endDate);
                    /*Primary Details*/
                    params.put("video_url", A__Functions.replaceString(ETurl.getText().toString().trim()));
                    params.put("title", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("desc", A__Functions.replaceString(ETdesc.getText().toString().trim()));
                    return params;
                }
            };
            // 40-second timeout with zero retries, so a slow save is never posted a second time by
            // Volley.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void get_liveClasses() {
        try {
            // Shown for every page, including later pages fetched by scrolling.
            PBload.setVisibility(View.VISIBLE);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://api.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject result_status = json.getJSONObject("result_status");
                    String code_result_status = result_status.getString("code");
                    if (code_result_status.equals("1")) {
                        JSONObject result_details = json.getJSONObject("result_details");
                        JSONArray jsonArray = result_details.getJSONArray("transaction");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each row is appended to the end, so pages add up in arrival order
                            // and nothing already shown is replaced.
                            list_items.add(new Model_LiveClass(jsonObject.getString("id"), jsonObject.getString("topic"),
                                    jsonObject.getString("url"), jsonObject.getString("desc"),
                                    jsonObject.getString("active"), jsonObject.getString("starttime_show"),
                                    jsonObject.getString("endtime_show"), jsonObject.getString("starttime"),
                                    jsonObject.getString("endtime")));
                        }
                        // A page of exactly 50 rows, the load_limit sent below, is taken to mean
                        // more may follow; for example 50 rows arms the next fetch, while 37 or 0
                        // rows stop paging.
                        if (len == 50) {
                            flag_loading = true;
                        } else {
                            flag_loading = false;
                        }
                        if (adapter_liveclass != null) {
                            adapter_liveclass.notifyDataSetChanged();
                        }
                        // Only the first page can reveal the list; later pages are appended to a
                        // list that is already visible.
                        if (list_items.size() > 0 && offset == 0) {
                            TVlist.setVisibility(View.VISIBLE);
                            LVitems.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // A failed later page rolls offset back and re-arms the flag, so scrolling to the
                // end again retries the same page; a failed first page is not retried by
                // scrolling.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    /*Key details*/
                    params.put("formid", "87");
                    params.put("keyy", "YOUR_API_KEY");
                    /*Required details*/
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    /*User Details*/
                    params.put("userid", session_userid);
                    params.put("modid", obj_module.id);
                    params.put("lessonid", obj_lesson.id);
                    return params;
                }
            };
            // Unlike the save request, this read is retried once after a 40-second timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * position 1 edits the start time and any other value edits the end time; the dialog is
     * prefilled from the matching calendar when it exists, otherwise the pickers keep their own
     * defaults.
     */
    private void picker_dateTime(int position) {
        AlertDialog alertDialog_dateTime;
        View DateTimeView = View.inflate(this, R.layout.picker_date_time, null);
        final AlertDialog.Builder date_time_builder = new AlertDialog.Builder(this);
        date_time_builder.setView(DateTimeView);
        alertDialog_dateTime = date_time_builder.create();
        final DatePicker date_picker = DateTimeView.findViewById(R.id.date_picker);
        final TimePicker time_picker = DateTimeView.findViewById(R.id.time_picker);
        /*Set Using Saved Values*/
        if (calendar_startDate != null && position == 1) {
            String start = sdf_orginal.format(calendar_startDate.getTime());
            Log.d("Start Calender", start);
            // Splits the wire-format string on the space, dashes and colons, giving year, month
            // and day in datesplit and hour and minute in timesplit.
            String[] splitTime = start.split(" ");
            datesplit = splitTime[0].split("-");
            timesplit = splitTime[1].split(":");
            date_picker.updateDate(Integer.parseInt(datesplit[0]),
                    Integer.parseInt(datesplit[1]) - 1, Integer.parseInt(datesplit[2]));
            time_picker.setCurrentHour(Integer.parseInt(timesplit[0]));
            time_picker.setCurrentMinute(Integer.parseInt(timesplit[1]));
        }
        if (calendar_endDate != null && position == 2) {
            String end = sdf_orginal.format(calendar_endDate.getTime());
            String[] splitTime = end.split(" ");
            datesplit = splitTime[0].split("-");
            timesplit = splitTime[1].split(":");
            date_picker.updateDate(Integer.parseInt(datesplit[0]),
                    Integer.parseInt(datesplit[1]) - 1, Integer.parseInt(datesplit[2]));
            time_picker.setCurrentHour(Integer.parseInt(timesplit[0]));
            time_picker.setCurrentMinute(Integer.parseInt(timesplit[1]));
            Log.d("End Calender", end);
        }
        DateTimeView.findViewById(R.id.date_time_set).setOnClickListener(v -> {
            // The five-argument constructor leaves seconds and milliseconds at zero, which matters
            // for the comparison with the current time on save.
            Calendar calendar_picker = new GregorianCalendar(date_picker.getYear(),
                    date_picker.getMonth(),
                    date_picker.getDayOfMonth(),
                    time_picker.getCurrentHour(),
                    time_picker.getCurrentMinute());
            if (position == 1) {
                calendar_startDate = calendar_picker;
                // The label shows the chosen time in display format; the calendar, not this
                // string, is what saving uses.
                startDate = sdf_show.format(calendar_startDate.getTime());
                TVstart.setText(startDate);
            } else {
                calendar_endDate = calendar_picker;
                endDate = sdf_show.format(calendar_endDate.getTime());
                TVend.setText(endDate);
            }
            alertDialog_dateTime.dismiss();
        });
        alertDialog_dateTime.show();
    }
}
