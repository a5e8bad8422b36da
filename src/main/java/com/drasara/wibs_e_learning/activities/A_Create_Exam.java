/*
 * Lets a signed-in user list the exams of one institution and create or edit an exam for it,
 * talking to a single quiz web service through Volley. The institution comes in as a serializable
 * intent extra, and its id is sent with every request. Exams arrive in pages of LOAD_LIMIT and are
 * appended to an adapter-backed list as the user scrolls. Tapping a row copies that exam into the
 * form and sets lid, so the next save becomes an update. Saving runs validate, then saveExam,
 * which posts the form and on success hands off to a helper with this activity's intent.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares state across listeners and callbacks through fields: list_exams and the paging fields,
 * the chosen start/end calendars, the duration in minutes, and lid. All of it is read and written
 * only from UI listeners and Volley response callbacks.
 */
public class A_Create_Exam extends AppCompatActivity {

    /**
     * Both the exam listing (formid 18) and the save (formid 17) post to this endpoint, with the
     * form id telling them apart.
     */
    private static final String WIBS_API_QUIZ = "https://api.example/ERP_V_0.1/webservice/quiz.php";
    private static final String FORMS_KEY = "YOUR_FORMS_KEY";
    /**
     * Page size sent as load_limit; a response with exactly this many rows is taken to mean
     * another page may follow.
     */
    private static final int LOAD_LIMIT = 50;

    Context context = this;

    @BindView(R.id.TVlist)
    TextView TVlist;
    @BindView(R.id.LVexams)
    ListView LVexams;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETtotalmarks)
    EditText ETtotalmarks;
    @BindView(R.id.ETpassmark)
    EditText ETpassmark;
    @BindView(R.id.ETnegativemark)
    EditText ETnegativemark;
    @BindView(R.id.SWtype)
    Switch SWtype;
    @BindView(R.id.SWactive)
    Switch SWactive;
    @BindView(R.id.SWcounter)
    Switch SWcounter;
    @BindView(R.id.BTNsave)
    Button BTNsave;
    @BindView(R.id.LLstart)
    LinearLayout LLstart;
    @BindView(R.id.TVstart)
    TextView TVstart;
    @BindView(R.id.LLend)
    LinearLayout LLend;
    @BindView(R.id.TVend)
    TextView TVend;
    @BindView(R.id.LLmain)
    LinearLayout LLmain;
    @BindView(R.id.CusBusRet_SVtab1)
    LinearLayout CusBusRetSVtab1;
    @BindView(R.id.TVcounter)
    TextView TVcounter;
    SessionManager sessionManager;

    /**
     * Rows accumulate across pages; this activity only appends to it, so each fetched page is
     * added after the earlier ones.
     */
    List<Model_Exam> list_exams = new ArrayList<Model_Exam>();
    Adapter_Exam adapter_exams;
    Model_Institution obj_model;
    Model_Exam obj_exam;

    /**
     * Holds the display format after a pick, but saveExam's params overwrite them with the server
     * format just before sending.
     */
    String startDate = "", endDate = "";
    String[] datesplit = new String[3];
    String[] timesplit = new String[3];
    String[] datesplit1 = new String[3];
    String[] timesplit1 = new String[3];
    /**
     * Id of the exam being edited; 0 means a new exam, and the save response text depends on it.
     */
    int lid = 0;
    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";

    /**
     * Stay null until the user picks a value or an existing exam is selected; validate refuses to
     * save while either is null.
     */
    Calendar calendar_startDate = null;
    Calendar calendar_endDate = null;

    /**
     * sdf_show formats text for the screen; sdf_orginal is the format exchanged with the server
     * and used to feed the pickers.
     */
    SimpleDateFormat sdf_show = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    SimpleDateFormat sdf_orginal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * flag_loading is true only while a further page may exist and no fetch for it has started;
     * offset is a page counter advanced by one per fetch and sent as is.
     */
    private boolean flag_loading = false;
    private int offset = 0;

    ProgressDialog dialog ;

    private RequestQueue requestQueue;

    /**
     * Exam duration in minutes, edited through picker_Time and sent as counter; for example 90
     * means 1 hour 30 minutes.
     */
    int mainCounter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before init touches them, and checkIntent runs last because getExams
        // needs both the adapter built in init and the session fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exam);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Create Exam");
        dialog = new ProgressDialog(context);

        getSession();
        init();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        // Stopping and nulling the queue drops pending requests with this screen; getRequestQueue
        // would build a fresh one if asked again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates one queue on the application context and reuses it for every request from
     * this activity.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    private void init() {
        // The list header and list stay hidden until the first page returns at least one exam.
        TVlist.setVisibility(View.GONE);
        LVexams.setVisibility(View.GONE);
        PBload.setVisibility(View.GONE);

        adapter_exams = new Adapter_Exam(this, list_exams);
        LVexams.setAdapter(adapter_exams);

        // Tapping the label behaves like tapping its row, so both open the same picker.
        TVstart.setOnClickListener(view -> {
            LLstart.performClick();
        });
        LLstart.setOnClickListener(view -> picker_dateTime(1));
        TVend.setOnClickListener(view -> {
            LLend.performClick();
        });
        TVcounter.setOnClickListener(view -> {
            picker_Time();
        });
        LLend.setOnClickListener(view -> picker_dateTime(2));
        // The duration label is only shown while the timer switch is on; validate checks the
        // duration only in that state.
        SWcounter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
                TVcounter.setVisibility(View.VISIBLE);
            else
                TVcounter.setVisibility(View.GONE);
            }
        });

        LVexams.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // Clearing the flag before the request keeps repeated scroll callbacks at the
                    // bottom from firing duplicate fetches; the response or error decides whether
                    // it turns true again.
                    if (flag_loading) {
                        flag_loading = false;
                        offset = offset + 1;

                        getExams();
                    }
                }
            }
        });

        LVexams.setOnItemClickListener((adapterView, view, i, l) -> select_update(i));
        BTNsave.setOnClickListener(view -> validate());
    }

    /**
     * Copies the tapped exam into the form and switches the screen into update mode; the server
     * fields are strings, so "0" maps to off and any other value to on.
     */
    private void select_update(int index) {
        obj_exam = list_exams.get(index);
        // The exam id must be numeric text, since it is parsed here and later sent back as lid.
        lid = Integer.parseInt(obj_exam.id);
        ETnegativemark.setText(obj_exam.negative);
        ETtotalmarks.setText(obj_exam.totmark);
        ETpassmark.setText(obj_exam.passmark);
        ETname.setText(obj_exam.name);

        if(obj_exam.active.equals("0"))
            SWactive.setChecked(false);
        else
            SWactive.setChecked(true);
        if(obj_exam.examtype.equals("0"))
            SWtype.setChecked(false);
        else SWtype.setChecked(true);

        TVstart.setText(obj_exam.starttime_show);
        TVend.setText(obj_exam.endtime_show);

        if(obj_exam.flag_counter.equals("0"))
            SWcounter.setChecked(false);
        else
            SWcounter.setChecked(true);

        // Restores the stored duration and refreshes its label so picker_Time opens at the saved
        // value.
        mainCounter = obj_exam.counter;
        set_timerText();


        // The calendars are assigned only after both timestamps parse, so a bad value leaves the
        // previous start and end in place and just shows the error.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(sdf_orginal.parse(obj_exam.starttime));
            c2.setTime(sdf_orginal.parse(obj_exam.endtime));
            calendar_startDate = c1;
            calendar_endDate = c2;

            String s = sdf_orginal.format(c1.getTime());
            String e = sdf_orginal.format(calendar_endDate.getTime());
            Log.d("Start Calender", s);
            Log.d("End Calender", e);
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.d("Error",""+e.toString());
        }

        // Only the label changes; saveExam still decides create versus update by lid.
        BTNsave.setText("UPDATE");
    }

    private void checkIntent() {
        // Exams are fetched only when the intent carries extras, because the listing request needs
        // the institution id from obj_model.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
                getExams();
            }
        }
    }

    private void getSession() {
        // Reads the logged-in user's details by key; only userid is sent to the server, with the
        // save request.
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    private void validate() {
        // All fields must be present, both marks must compare greater than zero, and both dates
        // must be chosen before any range check; a compareTo result of 1 means strictly greater.
        if(!ETname.getText().toString().trim().equals("")
                && !ETtotalmarks.getText().toString().trim().equals("")
                && A__Functions.stringtoBigDecimal(ETtotalmarks.getText().toString().trim()).compareTo(BigDecimal.ZERO) == 1
                && !ETpassmark.getText().toString().trim().equals("")
                && A__Functions.stringtoBigDecimal(ETpassmark.getText().toString().trim()).compareTo(BigDecimal.ZERO) == 1
                && calendar_startDate != null && calendar_endDate != null) {
            // Pass mark must be strictly lower, so pass 50 with total 50 is rejected, while pass
            // 40 with total 50 goes on.
            if(A__Functions.stringtoBigDecimal(ETpassmark.getText().toString().trim()).compareTo(A__Functions.stringtoBigDecimal(ETtotalmarks.getText().toString().trim())) >= 0){
                Toast.makeText(context, "Pass mark must be less than total mark", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("start,end",sdf_show.format(calendar_startDate.getTime()) + "," + sdf_show.format(calendar_endDate.getTime()));
            Log.d("calendar=endDate",""+calendar_startDate.equals(calendar_endDate));
            Log.d("calendar>endDate",""+calendar_startDate.after(calendar_endDate));
            Log.d("calendar<endDate",""+calendar_endDate.after(calendar_startDate));
            // Start must lie after this instant, so a start already reached by the time Save is
            // tapped is refused.
            Calendar now = Calendar.getInstance();

                // Requires start before end and start after now; the branches below work out which
                // of the two failed to pick a message.
                if (calendar_startDate.before(calendar_endDate) && calendar_startDate.after(now)) {

                    if(SWcounter.isChecked()){
                        Date start = calendar_startDate.getTime();
                        Date end = calendar_endDate.getTime();

                        // Duration of the exam window in whole minutes; for example 10:00 to 11:30
                        // gives 5,400,000 ms, which converts to 90, and any leftover seconds are
                        // dropped.
                        long diff = end.getTime() - start.getTime();

                        int totalminutes = (int) TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);

                        // With the timer on, a zero duration or one longer than the window blocks
                        // the save; a 120-minute counter in a 90-minute window is refused.
                        if(mainCounter == 0 || mainCounter > totalminutes){

                            String txt = "";

                            if(mainCounter == 0)
                                txt = "Set valid time";
                            else if(mainCounter > totalminutes){

                                // Formats the window length for the message: 90 gives "1 Hour 30
                                // Minutes", 60 gives "1 Hour ", and 1 gives "1 Minute".
                                int hours = totalminutes / 60;
                                int minutes = totalminutes % 60;
                                String h = "";
                                String m = "";
                                String between_tym_str = "";
                                if (hours > 0)
                                    h = hours + " Hour ";
                                if (minutes > 0) {
                                    m = minutes + " Minute";
                                    if (minutes > 1)
                                        m += "s";
                                }
                                between_tym_str =  h  + m;

                                txt = "You have only left " + between_tym_str + " between Start time and End time";

                            }
                            Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
                            // An empty error string still puts the error marker on the duration
                            // label.
                            TVcounter.setError("");
                            return;
                        }
                    }
                    saveExam();
                } else if (calendar_startDate.equals(now) || calendar_startDate.before(now)) {
                    Toast.makeText(context, "Set Start time in future", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Start is in the future but not before end, so it either equals end or comes
                    // after it.
                    if (calendar_startDate.equals(calendar_endDate))
                        Toast.makeText(context, "Start time and End time cannot be same", Toast.LENGTH_SHORT).show();
                    else if (calendar_startDate.after(calendar_endDate))
                        Toast.makeText(context, "Set Start time before End time", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Invalid Dates", Toast.LENGTH_SHORT).show();
                }
        } else {
            // Names the first failing field in this order: name, pass mark, total mark, start
            // date, end date.
            if (ETname.getText().toString().trim().equals("")) {
                ETname.setError("Type Exam name");
                ETname.requestFocus();
            } else if(ETpassmark.getText().toString().trim().equals("") || A__Functions.stringtoBigDecimal(ETpassmark.getText().toString().trim()).compareTo(BigDecimal.ZERO) < 1) {
                ETpassmark.setError("Invalid mark");
                ETpassmark.requestFocus();
            }
            else if(ETtotalmarks.getText().toString().trim().equals("") || A__Functions.stringtoBigDecimal(ETtotalmarks.getText().toString().trim()).compareTo(BigDecimal.ZERO) < 1) {
                ETtotalmarks.setError("Invalid mark");
                ETtotalmarks.requestFocus();
            } else if (calendar_startDate == null) {
                Toast.makeText(context, "Set Exam start date", Toast.LENGTH_SHORT).show();
            } else if (calendar_endDate == null) {
                Toast.makeText(context, "Set Exam end date", Toast.LENGTH_SHORT).show();
            } else {
                ETnegativemark.setError("Invalid mark");
                ETnegativemark.requestFocus();
            }
        }
    }

    /**
     * Fetches one page of exams at the current offset and appends it to list_exams; the response
     * and error callbacks maintain the paging flags.
     */
    private void getExams() {
        try {
            PBload.setVisibility(View.VISIBLE);
            //Creating a string request
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, WIBS_API_QUIZ,
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_status = jsonObject.getJSONObject("result_status");

                            // Code "1" means success; any other code shows the server's message
                            // and leaves the paging flag false.
                            if (jsonObject_status.getString("code").equals("1")) {
                                JSONObject jsonObject_details = jsonObject.getJSONObject("result_details");
                                JSONArray jsonArray = jsonObject_details.getJSONArray("transaction");
                                int length = jsonArray.length();
                                for (int a = 0; a < length; a++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(a);

                                    // Each row needs every key below, with counter as an int; a
                                    // missing key throws JSONException, and rows added before it
                                    // stay in the list.
                                    list_exams.add(new Model_Exam(jsonObject1.getString("examid"),
                                            jsonObject1.getString("examname"),
                                            jsonObject1.getString("totmark"),
                                            jsonObject1.getString("passmark"),
                                            jsonObject1.getString("negative"),
                                            jsonObject1.getString("examtype"),
                                            jsonObject1.getString("active"),
                                            jsonObject1.getString("starttime_show"),
                                            jsonObject1.getString("endtime_show"),
                                            jsonObject1.getString("starttime"),
                                            jsonObject1.getString("endtime"),
                                            jsonObject1.getString("flag_counter"),
                                            jsonObject1.getInt("counter")));
                                }
                                // A full page means more may be available
                                flag_loading = length == LOAD_LIMIT;
                                // Refreshes the list view after the rows are appended.
                                if (adapter_exams != null)
                                    adapter_exams.notifyDataSetChanged();
                                // The list becomes visible only from the first page; later pages
                                // just extend an already visible list.
                                if (list_exams.size() > 0 && offset == 0) {
                                    TVlist.setVisibility(View.VISIBLE);
                                    LVexams.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //Failure message
                                Toast.makeText(context, jsonObject_status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    },
                    error -> {
                        // Rolls back a failed later page so a later scroll to the bottom asks for
                        // the same page again; for example a failure at offset 2 restores offset 1
                        // with the flag set.
                        PBload.setVisibility(View.GONE);
                        if (offset > 0) {
                            offset = offset - 1;
                            flag_loading = true;
                        }

                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "18");
                    params.put("instid", obj_model.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(LOAD_LIMIT));
                    params.put("flag_active", "0");
                    params.put("flag_finish", "0");
                    params.put("keyy", FORMS_KEY);
                    return params;
                }
            };
            // Allows 40 seconds per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows a combined date and time dialog; action 1 edits the start and any other value edits
     * the end, with the chosen value stored and displayed.
     */
    private void picker_dateTime(int action) {
        View inflater = View.inflate(this, R.layout.picker_date_time, null);
        AlertDialog alert = new AlertDialog.Builder(this).create();

        DatePicker datePicker = (DatePicker) inflater.findViewById(R.id.date_picker);
        TimePicker timePicker = (TimePicker) inflater.findViewById(R.id.time_picker);

        // Preloads the pickers from the current value by formatting it as yyyy-MM-dd HH:mm:ss and
        // splitting on "-" and ":".
        if (calendar_startDate != null && action == 1) {
            String s = sdf_orginal.format(calendar_startDate.getTime());
            Log.d("Start Calender", s);

            String datetime[] = s.split(" ");
            datesplit = datetime[0].split("-");
            timesplit = datetime[1].split(":");

            // DatePicker months are zero-based, so a formatted month of 03 becomes 2.
            datePicker.updateDate(Integer.parseInt(datesplit[0]), Integer.parseInt(datesplit[1]) - 1, Integer.parseInt(datesplit[2]));
            timePicker.setCurrentHour(Integer.parseInt(timesplit[0]));
            timePicker.setCurrentMinute(Integer.parseInt(timesplit[1]));
        }

        if (calendar_endDate != null && action == 2) {
            String dat = sdf_orginal.format(calendar_endDate.getTime());
            String datetime[] = dat.split(" ");
            datesplit = datetime[0].split("-");
            timesplit = datetime[1].split(":");

            datePicker.updateDate(Integer.parseInt(datesplit[0]), Integer.parseInt(datesplit[1]) - 1, Integer.parseInt(datesplit[2]));
            timePicker.setCurrentHour(Integer.parseInt(timesplit[0]));
            timePicker.setCurrentMinute(Integer.parseInt(timesplit[1]));

            Log.d("End Calender", dat);
        }

        inflater.findViewById(R.id.date_time_set).setOnClickListener(view -> {
            // The picked moment has zero seconds, since only year through minute are given to the
            // calendar.
            Calendar calendar = new GregorianCalendar(
                    datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());

            // Replaces the calendar object instead of editing it, so a value loaded from a
            // selected exam is swapped out whole.
            if (action == 1) {
                calendar_startDate = calendar;
                startDate = sdf_show.format(calendar_startDate.getTime());
                TVstart.setText(startDate);
            } else {
                calendar_endDate = calendar;
                endDate = sdf_show.format(calendar_endDate.getTime());
                TVend.setText(endDate);
            }

            alert.dismiss();
        });
        // The picker views need no cleanup; the dialog is dismissed from the set button.
        alert.setView(inflater);
        alert.show();
    }

    /**
     * Posts the form as a create when lid is 0 or an update of lid otherwise; a blocking dialog
     * stays up until the response or error arrives.
     */
    private void saveExam() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            //Creating a string request
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, WIBS_API_QUIZ,
                    response -> {
                        Log.d("Response", response);
                        // Dismissed first so every outcome below, including a parse failure,
                        // clears the blocking dialog.
                        if (dialog.isShowing()) dialog.dismiss();


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_status = jsonObject.getJSONObject("result_status");

                            if (jsonObject_status.getString("code").equals("1")) {
                                JSONObject jsonObject_details = jsonObject.getJSONObject("result_details");

                                // Success is confirmed only when request_id is an integer; any
                                // other text is shown to the user as the reason.
                                if (A__Functions.isInteger(jsonObject_details.getString("request_id"))) {
                                    String str = "";
                                    // Wording follows lid, so a selected exam reports Updated and
                                    // a new one reports Saved.
                                    if (lid == 0)
                                        str = "Saved";
                                    else
                                        str = "Updated";
                                    A__Functions.alertNreload_withFlag(A_Create_Exam.this, 1, getIntent(), str);
                                } else {
                                    A__Functions.alert(A_Create_Exam.this, 1, jsonObject_details.getString("request_id"));
                                }

                            } else {
                                //Failure message
                                A__Functions.alert(A_Create_Exam.this, 2, jsonObject_status.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    },
                    error -> {
                        if (dialog.isShowing()) dialog.dismiss();

                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                // Builds the body from the form at send time; switches map to "1" when on and "0"
                // when off.
                @Override
                protected Map<String, String> getParams() {

                    String type_str = "0";
                    if (SWtype.isChecked()) {
                        type_str = "1";
                    }
                    String active_str = "0";
                    if (SWactive.isChecked()) {
                        //1 = Active
                        active_str = "1";
                    }
                    String negative_str = "0";
                    // A whole number is sent as its absolute value, so "-2" is sent as "2"; text
                    // that does not parse as an int is sent as typed, and empty text sends "0".
                    if (!ETnegativemark.getText().toString().trim().equals("")) {
                        negative_str = ETnegativemark.getText().toString().trim();
                        try {
                            negative_str = String.valueOf(Math.abs(Integer.parseInt(negative_str))); // always send a positive value
                        } catch (Exception e) {
                        }
                    }
                    String flag_counter_str = "0";
                    if (SWcounter.isChecked()) {
                        //1 = Yes
                        flag_counter_str = "1";
                    }

                    // Dates go out in the server format; validate has already ensured both
                    // calendars are set.
                    startDate = sdf_orginal.format(calendar_startDate.getTime());
                    endDate = sdf_orginal.format(calendar_endDate.getTime());

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyy", FORMS_KEY);
                    params.put("formid", "17");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("subjectid", String.valueOf(0));
                    params.put("xamname", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("totalmarks", A__Functions.replaceString(ETtotalmarks.getText().toString().trim()));
                    params.put("passmark", A__Functions.replaceString(ETpassmark.getText().toString().trim()));
                    params.put("negativemark", negative_str);
                    params.put("xamtype", type_str);
                    params.put("active", active_str);
                    params.put("flag_counter", flag_counter_str);
                    // Duration in minutes is sent even when the timer switch is off.
                    params.put("counter", String.valueOf(mainCounter));
                    params.put("start", startDate);
                    params.put("end", endDate);
                    params.put("mode", "0");
                    params.put("shuffle", "0");
                    params.put("finish", "0");
                    // 0 asks for a new exam; a selected exam's id makes the request an update of
                    // that exam.
                    params.put("lid", String.valueOf(lid));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Edits the duration with an hour and minute picker in 24-hour view, so the value it can set
     * ranges from 0 to 23 hours 59 minutes.
     */
    private void picker_Time() {
        View inflater = View.inflate(this, R.layout.picker_timer, null);
        AlertDialog alert = new AlertDialog.Builder(this).create();
        TimePicker timePicker = (TimePicker) inflater.findViewById(R.id.timePicker);

        timePicker.setIs24HourView(true);

        // Splits the stored minutes for the picker: 90 becomes hour 1 and minute 30.
        int hours = mainCounter / 60;
        int minutes = mainCounter % 60;
        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(minutes);

        inflater.findViewById(R.id.date_time_set).setOnClickListener(view -> {

            // Turns the picked values back into minutes: hour 2 and minute 15 give 135.
            mainCounter = (timePicker.getCurrentHour()*60) + timePicker.getCurrentMinute();
            set_timerText();
            alert.dismiss();
        });
        alert.setView(inflater);
        alert.show();
    }
    /**
     * Writes the duration as text: 135 gives "2 Hours"? No, it gives "2 Hour 15 Minutes", and 0
     * leaves the label empty.
     */
    private void set_timerText(){
        int hours = mainCounter / 60;
        int minutes = mainCounter % 60;
        String h = "";
        String m = "";
        if (hours > 0)
            h = hours + " Hour ";
        if (minutes > 0) {
            m = minutes + " Minute";
            if (minutes > 1)
                m += "s";
        }
        TVcounter.setText( h  + m );
    }
}
