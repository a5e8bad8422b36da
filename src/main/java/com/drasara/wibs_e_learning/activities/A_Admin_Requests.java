/*
 * Lists requests from the web service in pages of 50, filtered by a from/to date range the user
 * picks. onResume clears the list and fetches the first page. When scrolling reaches the last row
 * and the previous page came back full, onScroll advances offset and fetches the next page,
 * appending to list_request. Picking either date refreshes the date labels through changedate and,
 * if parsing succeeds, resets paging, sets flag to "0" and refetches. Tapping a row opens
 * A_Admin_RequestDetails with that Model_Request. One RequestQueue serves the activity, and its
 * tagged requests are cancelled when the list is cleared and when the activity is destroyed.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Requests;
import com.drasara.wibs_e_learning.models.Model_Request;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Admin_Requests extends AppCompatActivity {

    /**
     * Backing list shared with the adapter; every change is followed by notifyDataSetChanged.
     */
    final List<Model_Request> list_request = new ArrayList<>();
    Activity activity = this;
    final Context context = this;
    /**
     * Sent as the "flag" parameter; it starts as "2" and becomes "0" after the first date pick,
     * staying "0" for this activity's life because onResume does not reset it.
     */
    String flag = "2";

    SessionManager sessionManager;

    @BindView(R.id.LVrequests)
    ListView LVdetails;

    @BindView(R.id.LLfdate)
    LinearLayout LLfdate;

    @BindView(R.id.LLtdate)
    LinearLayout LLtdate;

    @BindView(R.id.TVresults)
    TextView TVresults;

    @BindView(R.id.TVfdate1)
    TextView TVfdate;

    @BindView(R.id.TVtdate1)
    TextView TVtdate;

    @BindView(R.id.TVlogout)
    TextView TVlogout;

    @BindView(R.id.TVFheader)
    TextView TVfheader;

    @BindView(R.id.TVTheader)
    TextView TVtheader;

    @BindView(R.id.LLdate)
    LinearLayout LLdate;

    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Both hold dd-MM-yyyy strings, start at today's date and are sent as fdate and tdate.
     */
    private String svfdate, svtdate;
    Adapter_Requests adapter_request;

    /**
     * True only when the last page returned exactly 50 rows; it is consumed before the next page
     * is requested, so repeated scroll callbacks issue one request.
     */
    private boolean flag_loading = false;
    /**
     * Page counter sent with load_limit 50; it rises by one per page, giving 0, 1, 2 and so on.
     */
    private int offset = 0;

    /**
     * Created lazily with the application context and reused for every page.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_requests);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();

    }

    @Override
    protected void onResume() {

        // Also runs right after onCreate, so this is the first load; returning from the details
        // screen reloads from page 0.
        clearListview();
        getHistory();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Matches the tag set in getHistory, so no reply arrives after the views are gone.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Cancelling in-flight requests keeps a late reply for the old range or page from appending to
     * the new list.
     */
    private void clearListview(){
        offset = 0;
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        list_request.clear();
        if(adapter_request != null)
            adapter_request.notifyDataSetChanged();
    }

    private void init(){

        sessionManager = new SessionManager(getApplicationContext());

        dateFunc();

        adapter_request = new Adapter_Requests(context, list_request);

        LVdetails.setAdapter(adapter_request);


        TVlogout.setOnClickListener(v -> {
            sessionManager.logoutUser();
            finish();
        });

        LVdetails.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row, i1 the visible count and i2 the total; for example,
                // 42 + 8 == 50 means the last row is on screen, and i2 != 0 skips an empty list.
                if (i + i1 == i2) {
                    if (i2 != 0) {
                        if (flag_loading) {
                            flag_loading = false;
                            offset++;
                            getHistory();
                        }
                    }

                }
            }
        });

        LVdetails.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(context, A_Admin_RequestDetails.class);
            // Passed under key "model", which A_Admin_RequestDetails reads back with
            // getSerializableExtra.
            intent.putExtra("model", list_request.get(i));
            startActivity(intent);
        });

    }

    private void dateFunc() {

        // Separate calendars keep each picker's last chosen date, so reopening a picker starts
        // from that date.
        final Calendar myCalendar1 = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

        String fromDate, toDate;

        fromDate = sdf1.format(myCalendar1.getTime());
        toDate = sdf1.format(myCalendar2.getTime());
        svfdate = fromDate;
        svtdate = toDate;
        // Index 0 fills the from-date labels and 1 the to-date labels.
        changedate(0, svfdate);
        changedate(1, svtdate);

        DatePickerDialog.OnDateSetListener date1 = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar1.set(Calendar.YEAR, year);
            myCalendar1.set(Calendar.MONTH, monthOfYear);
            myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdfPicked = new SimpleDateFormat("dd-MM-yyyy");
            String myFormat = sdfPicked.format(myCalendar1.getTime());
            svfdate = myFormat;

            // A reload happens only when the picked date parsed, because changedate returns false
            // otherwise.
            Boolean b = changedate(0, svfdate);

            if (b) {
                offset = 0;
                clearListview();
                flag = "0";
                getHistory();
            }
        };

        DatePickerDialog.OnDateSetListener date999 = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar2.set(Calendar.YEAR, year);
            myCalendar2.set(Calendar.MONTH, monthOfYear);
            myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdfPicked = new SimpleDateFormat("dd-MM-yyyy");
            String myFormat = sdfPicked.format(myCalendar2.getTime());
            svtdate = myFormat;

            Boolean b = changedate(1, svtdate);

            if (b) {
                offset = 0;
                clearListview();
                flag = "0";
                getHistory();
            }
        };

        LLfdate.setOnClickListener(
                arg0 -> new DatePickerDialog(context, date1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show());

        LLtdate.setOnClickListener(
                arg0 -> new DatePickerDialog(context, date999, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show());

    }

    /**
     * Splits a dd-MM-yyyy string and writes the day into the large date text. It also writes
     * "weekday, month year" into the header, using the default-locale weekday abbreviation and the
     * first three letters of the month name. For example, month "03" becomes index 2 in getMonths.
     */
    private Boolean changedate(int a, String tdate) {

        String dayOfTheWeek = "";
        String month_name = "";

        Date date = null;
        String[] separated = {"", "", ""};
        String st_date = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            // A parse failure toasts and returns false before any label changes.
            date = sdf1.parse(tdate);
            separated = tdate.split("-");
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE"); // the day of the week abbreviated
            dayOfTheWeek = simpleDateformat.format(date);
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        int i = Integer.parseInt(separated[1]);
        i = i - 1;
        String[] months = new DateFormatSymbols().getMonths();
        if (i >= 0 && i <= 12) {
            String mont = months[i];
            month_name = mont.substring(0, Math.min(mont.length(), 3));
        }

        if (a == 1) {
            TVtheader.setText(dayOfTheWeek + ", " + month_name + " " + separated[2]);
            TVtdate.setText("" + separated[0]);
        } else {
            TVfdate.setText("" + separated[0]);
            TVfheader.setText(dayOfTheWeek + ", " + month_name + " " + separated[2]);
        }

        return true;
    }

    private void getHistory(){

        try{
            PBload.setVisibility(View.VISIBLE);
            // Placeholder text until a reply replaces it with the loaded count.
            TVresults.setText("## Results ");

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz-portal.example/ERP_V_0.1/webservice/quiz.php", response -> {
                Log.d("Response", response);
                PBload.setVisibility(View.GONE);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject res_status = jsonObject.getJSONObject("result_status");
                    String code =  res_status.getString("code") ;
                    // A non-"1" code only toasts; flag_loading stays false, so scrolling does not
                    // fetch more pages.
                    if(!code.equals("1")){
                        Toast.makeText(context, res_status.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject res_details= jsonObject.getJSONObject("result_details");
                        JSONArray jsonArray = res_details.getJSONArray("transaction");
                        int len = jsonArray.length();
                        // Each row is appended after the existing ones, so pages accumulate until
                        // clearListview runs.
                        for(int i=0; i < jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            Model_Request model_request = new Model_Request(jsonObject.getString("id"),jsonObject.getString("code"),
                                    jsonObject.getString("name"), jsonObject.getString("requester"),jsonObject.getString("date"));

                            list_request.add(model_request);
                            TVresults.setText("Loaded "+list_request.size()+" Requests ");
                            // Set inside the loop, so an empty page leaves it false; 50 rows set
                            // it true, and 37 set it false.
                            flag_loading = len == 50;
                        }

                        if(adapter_request != null){
                            adapter_request.notifyDataSetChanged();
                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                    Toast.makeText(context, ""+ex.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                PBload.setVisibility(View.GONE);
                // Undoes the page step and re-arms loading so the next scroll to the end retries
                // the same page; at page 0 nothing is rolled back.
                if (offset > 0) {
                    offset--;
                    flag_loading = true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("formid", "6");
                    params.put("flag", String.valueOf(flag));
                    params.put("fdate", svfdate);
                    params.put("tdate", svtdate);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };

            // Tag used by cancelAll in clearListview and onDestroy.
            stringRequest.setTag(this);
            // 40 s timeout with one retry; Volley adds timeout × 1.0 on retry, so the second
            // attempt waits 80 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    1,
                    1.0f));
            requestQueue.add(stringRequest);

        }catch (Exception E){
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+E.toString(), Toast.LENGTH_SHORT).show();
            E.printStackTrace();
        }

    }


}
