/*
 * Shows a student's menu for one institution: live exams, a fixed list of menu entries, a rotating
 * ad board and a panel of fees that are due. onCreate builds the adapters and menu, reads the
 * login session, then checkIntent resolves the institution from the launching intent and starts
 * the ad board and payment requests. onResume reloads the live exams and the doubt box unread
 * count, and reloads payments only after a fee was opened. The lists backing the adapters also
 * serve as Volley request tags, so a pending request can be cancelled before its list is cleared.
 * A local broadcast receiver, active between onResume and onPause, raises the doubt box badge for
 * chat messages of this institution.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.messaging.RemoteMessage;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.LinePagerIndicatorDecoration;
import com.drasara.wibs_e_learning.NonScrollListView;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_AdsBoards_Watch;
import com.drasara.wibs_e_learning.adapters.Adapter_LiveExamStudent;
import com.drasara.wibs_e_learning.adapters.Adapter_Menu2;
import com.drasara.wibs_e_learning.adapters.Adapter_Payment_Due;
import com.drasara.wibs_e_learning.models.Model_Adboard;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveExam;
import com.drasara.wibs_e_learning.models.Model_Menu;
import com.drasara.wibs_e_learning.models.Model_Payment;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Menu_Student extends AppCompatActivity {
    //ListView
    static String TAG=A_Menu_Student.class.getSimpleName();
    /**
     * Live exams. Tapping one opens A_Create_Exam_QuestionPaper_Start with the institution and the
     * chosen exam.
     */
    @BindView(R.id.LVexams)
    NonScrollListView LVexams;
    @BindView(R.id.LVnormals)
    NonScrollListView LVnormals;
    /**
     * Fees due, shown inside the SVpayments panel.
     */
    @BindView(R.id.LVpayments)
    NonScrollListView LVpayments;
    //ProgressBar
    @BindView(R.id.PBload)
    ProgressBar PBload;
    /**
     * Shown until the ad board request ends. Both its success and error paths hide it and reveal
     * SVmain, while PBload covers the exam and count request.
     */
    @BindView(R.id.PBload1)
    ProgressBar PBload1;
    //TextView
    @BindView(R.id.TVlistheading)
    TextView TVlistheading;
    @BindView(R.id.TVp_name)
    TextView TVp_name;
    /**
     * Dismisses the payment panel. It is hidden whenever any listed fee has flag_lock "1".
     */
    @BindView(R.id.TVskip)
    TextView TVskip;
    //ImageView
    @BindView(R.id.IVp_image)
    ImageView IVp_image;
    //RelativeLayout
    @BindView(R.id.SVpayments)
    RelativeLayout SVpayments;
    //ScrollView
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    //Toolbar
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.RV_adboard)
    RecyclerView RVAdboard;


    /**
     * Created only in setAdBoard, after at least one ad arrives. The auto-scroll runnable reads
     * it, so it must not be posted before that.
     */
    Adapter_AdsBoards_Watch adapter_adBoardWatch;
    //Adapter
    Adapter_LiveExamStudent adapter_examStudent;
    Adapter_Menu2 adapter_menu2;
    Adapter_Payment_Due adapter_payment_due;
    //Model
    Model_Institution obj_model;
    /**
     * Read from the "flag_way" extra, defaulting to 0. Value 2 means the institution arrives as
     * separate string extras, and 1 or 2 makes back navigation reopen A_Menu.
     */
    private int flag_way;
    //SessionManager
    SessionManager sessionManager;
    //ArrayList
    final List<Model_LiveExam> list_exams = new ArrayList<>();
    final List<Model_Menu> list_menu = new ArrayList<>();
    /**
     * Filled by getSession. session_userid is sent as "userid" or "studentid" in the requests.
     */
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    final Context context = this;
    /**
     * Matches the formIDloc of the "Doubt box" entry added in setNormals, and is used to find the
     * entry whose badge count changes.
     */
    private Integer MENU_DOUBTBOX = 4;
    //Notification Broadcast
    private NotificationBroadcastReceiver mNotificationBroadcastReceiver = null;
    private IntentFilter mIntentFilter = null;
    List<Model_Adboard> list_adsBoards = new ArrayList<>();
    /**
     * Milliseconds between auto-scroll steps, also used as the first delay.
     */
    final int speedScroll = 3000;
    final Handler handler = new Handler();
    // Scrolls the ad board back and forth between the first and last item
    final Runnable runnable = new Runnable() {
        int count = 0;
        boolean flag = true;

        @Override
        public void run() {
            // While bouncing, count stays between 0 and itemCount - 1, so this check holds as long
            // as the adapter keeps its items.
            if (count < adapter_adBoardWatch.getItemCount()) {
                if (count == (adapter_adBoardWatch.getItemCount() - 1)) {
                    flag = false;
                } else if (count == 0) {
                    flag = true;
                }
                if (flag) count++;
                else count--;
                RVAdboard.smoothScrollToPosition(count);
                handler.postDelayed(this, speedScroll);
            }
        }
    };
    /**
     * Backs adapter_payment_due and tags the payment request for cancellation.
     */
    List<Model_Payment> list_payments = new ArrayList<>();
    /**
     * Set when a fee opens A_Payment so the next onResume reloads payments. Skip, back and any
     * payment response clear it.
     */
    Boolean isPayClicked = false;
    /**
     * adjustableFees turns false when any fee is locked. isClickOK blocks a second fee tap for one
     * second.
     */
    boolean adjustableFees = true,isClickOK=true;
    Handler clickTime = new Handler();
    /**
     * Marks the first back press on a locked payment panel for 2000 ms.
     */
    boolean pressedOnce = false;
    /**
     * Created lazily by getRequestQueue, then stopped and nulled in onDestroy.
     */
    private RequestQueue mRequestQueue;

    /**
     * Builds the queue on first use with the application context. Every request in this class goes
     * through this single queue, which is what makes cancelAll by tag work.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    /**
     * checkLogin runs before the details are read. Each session field takes the value of its key
     * in the map, or null if the key is absent.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    /**
     * Posts form id "51" with the institution id. On status code "1", each entry of
     * result_details.transaction becomes a Model_Adboard, and the board is set up only if at least
     * one arrived. Every outcome, including failure, hides PBload1 and reveals SVmain.
     */
    private void getAdboards() {
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload1.setVisibility(View.GONE);
                        SVmain.setVisibility(View.VISIBLE);
                        try {
                            JSONObject result_full = new JSONObject(response);
                            JSONObject result_status = result_full.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = result_full.getJSONObject("result_details");
                                JSONArray result_array_details = result_details.getJSONArray("transaction");
                                for (int i = 0; i < result_array_details.length(); i++) {
                                    JSONObject jsonObject = result_array_details.getJSONObject(i);
                                    // The id is the 1-based position as text, for example "1" for
                                    // the first entry. The image URL goes through
                                    // A__Functions.get_urlImage, and the raw "url" is kept in
                                    // url_original.
                                    list_adsBoards.add(new Model_Adboard((i + 1) + "", A__Functions.get_urlImage(jsonObject.getString("url")), jsonObject.getString("file_time")));
                                    list_adsBoards.get(list_adsBoards.size() - 1).url_original = jsonObject.getString("url");
                                }

                                // With no ads, setAdBoard is never called, so no adapter exists
                                // and the runnable is never posted.
                                if (list_adsBoards.size() > 0) setAdBoard();
                            }
                        } catch (JSONException e) {
                            // A malformed response keeps whatever ads were already added and shows
                            // the exception text.
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                PBload1.setVisibility(View.GONE);
                SVmain.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "51");
                    params.put("instid", obj_model.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Volley timeout of 40 s with one retry. With a backoff multiplier of 1.0, the retry's
            // timeout grows to 80 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload1.setVisibility(View.GONE);
            SVmain.setVisibility(View.VISIBLE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sizes the board to a third of the value from A__Functions.get_screenHieght, for example 1920
     * giving 640. It lays the ads out horizontally with one-item snapping and a line indicator.
     */
    private void setAdBoard() {
        int widthHeight = A__Functions.get_screenHieght(this) / 3;
        RVAdboard.getLayoutParams().height = widthHeight;
        RVAdboard.requestLayout();
        adapter_adBoardWatch = new Adapter_AdsBoards_Watch(list_adsBoards, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RVAdboard.setLayoutManager(linearLayoutManager);
        RVAdboard.setAdapter(adapter_adBoardWatch);
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(RVAdboard);
        RVAdboard.addItemDecoration(new LinePagerIndicatorDecoration());
        RVAdboard.setVisibility(View.VISIBLE);
        RVAdboard.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // A single ad has nothing to scroll to, so the runnable is only started for two or more.
        if (list_adsBoards.size() > 1) {
            handler.postDelayed(runnable, speedScroll);
        }
    }

    /**
     * Hides the ad board in landscape and shows it in portrait, but only once ads have loaded, so
     * an empty board never becomes visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (list_adsBoards.size() > 0) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RVAdboard.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                RVAdboard.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stops auto-scrolling while the screen is hidden. onResume posts the runnable again under the
     * same size condition.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (list_adsBoards.size() > 1) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Only runs when the intent has extras. Otherwise obj_model stays null, and onResume skips
     * every network load because of its null check.
     */
    private void checkIntent() {
        if (getIntent() != null) {
            if(getIntent().getExtras()!=null) {
                Intent intent = getIntent();
                flag_way = intent.getIntExtra("flag_way", 0);
                if (flag_way == 2) {
                    String insti_code = intent.getStringExtra("insti_code");
                    String insti_name = intent.getStringExtra("insti_name");
                    String insti_type = intent.getStringExtra("insti_type");
                    String url_insti = intent.getStringExtra("url_insti");
                    String file_time_insti = intent.getStringExtra("file_time_insti");
                    String insti_id = intent.getStringExtra("insti_id");
                    String user_type = intent.getStringExtra("user_type");

                    // Builds the institution from separate extras, with 0 as the last constructor
                    // argument.
                    obj_model = new Model_Institution(insti_id, insti_code, insti_name, user_type, insti_type, 0);
                    obj_model.url = url_insti;
                    obj_model.file_time = file_time_insti;
                } else {
                    // Any flag_way other than 2 expects a serialized Model_Institution under
                    // "obj_model".
                    obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                }
                TVp_name.setText(obj_model.name);
                // A url of "-1" means no image, so only the placeholder drawable is loaded.
                if (!obj_model.url.equals("-1"))
                    Glide.with(context)
                            .asBitmap()
                            .load(obj_model.url)
                            .placeholder(R.drawable.insti_mini_wibs)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .circleCrop()
                            .signature(new ObjectKey(obj_model.file_time))
                            .into(IVp_image);
                else
                    Glide.with(context)
                            .load(R.drawable.insti_mini_wibs)
                            .into(IVp_image);
                setSupportActionBar(TLaction);
                // The ad board and payment requests start here, after obj_model is set, because
                // both send obj_model.id.
                getAdboards();
                // The panel stays hidden until the payment response contains at least one fee.
                SVpayments.setVisibility(View.GONE);
                get_paymentData();
            }

        }
    }

    /**
     * The adapters, receiver and menu are prepared before getSession and checkIntent. getSession
     * must come first because the payment request started in checkIntent sends session_userid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2__student);
        ButterKnife.bind(this);

        adapter_examStudent = new Adapter_LiveExamStudent(this, list_exams);
        LVexams.setAdapter(adapter_examStudent);

        mNotificationBroadcastReceiver = new NotificationBroadcastReceiver(this);
        mIntentFilter = new IntentFilter(Global.BROADCAST_CHAT_DOBTBOX_STUDENT);
        setNormals();
        LVexams.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(context, A_Create_Exam_QuestionPaper_Start.class);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_exam", list_exams.get(position));
            startActivity(intent);

        });
        getSession();
        checkIntent();
    }

    /**
     * Adds four fixed entries with formIDloc 1 to 4, which the item click listener below maps to
     * target screens. It also wires the payment panel, its skip action and the toolbar tap.
     */
    private void setNormals() {
        TVlistheading.setVisibility(View.GONE);
        list_menu.add(new Model_Menu(1, "Reports", R.drawable.menu_reports, 1, "View Reports"));
        list_menu.add(new Model_Menu(2, "Trainings", R.drawable.menu_exam_report, 2, "Attend Training sessions"));
        list_menu.add(new Model_Menu(3, "Payments", R.drawable.menu_payment, 3, "Pay Institution Fees"));
        list_menu.add(new Model_Menu(4, "Doubt box", R.drawable.menu_doubtbox, 4, "Ask doubts or questions to Teachers"));

        // Dismisses the panel and clears isPayClicked so returning does not reload payments.
        TVskip.setOnClickListener(view -> {
            isPayClicked = false;
            SVpayments.setVisibility(View.GONE);
        });
        adapter_payment_due = new Adapter_Payment_Due(this, list_payments);
        LVpayments.setAdapter(adapter_payment_due);
        // Called by the payment adapter with the tapped fee's position. It opens A_Payment for
        // that fee with the student built from session_userid alone.
        adapter_payment_due.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_POS(int position, int Addorminus) {
                if(!isClickOK) return;
                isClickOK=false;
                // Debounces taps: two taps within one second open a single payment screen, and
                // isClickOK is restored after 1000 ms.
                clickTime.postDelayed(()->isClickOK=true,1*1000);
                Model_Student user = new Model_Student(session_userid, "", "", "", "");
                // Makes onResume reload the due fees when the student comes back from A_Payment.
                isPayClicked = true;
                Intent intent = new Intent(context, A_Payment.class);
                intent.putExtra("obj_user", user);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("obj_fee", list_payments.get(position));
                startActivity(intent);
            }

            @Override
            public void onDataChanged_URL(String url) {

            }

            @Override
            public void onDataChanged_POSextra(int position, int Addorminus, int extra, int extra1) {

            }
        });
        adapter_menu2 = new Adapter_Menu2(this, list_menu);
        LVnormals.setAdapter(adapter_menu2);
        // Dispatches on formIDloc, not on position. Entries 1 and 3 both open A_Intermediate, with
        // flag_form "3" and "10" as strings, while entry 4 passes flag_form as the int 1.
        LVnormals.setOnItemClickListener((parent, view, position, id) -> {
            if (list_menu.get(position).formIDloc == 1) {
                Intent intent = new Intent(this, A_Intermediate.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", "3");
                startActivity(intent);
            } else if (list_menu.get(position).formIDloc == 2) {
                Intent intent = new Intent(this, A_Menu_Training.class);
                intent.putExtra("obj_model", obj_model);
                startActivity(intent);
            } else if (list_menu.get(position).formIDloc == 3) {
                Intent intent = new Intent(this, A_Intermediate.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", "10");
                startActivity(intent);
            } else if (list_menu.get(position).formIDloc == 4) {
                Intent intent = new Intent(this, A_Intermediate_Chat_User.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 1);
                startActivity(intent);
            }
        });
        // Tapping the toolbar opens A_Create_Institution with the institution id parsed to an int
        // under "lid".
        TLaction.setOnClickListener(v -> {
            Intent intent = new Intent(context, A_Create_Institution.class);
            intent.putExtra("lid", Integer.parseInt(obj_model.id));
            intent.putExtra("obj_institution", obj_model);
            startActivity(intent);
        });
    }

    /**
     * Posts form id "86" with institution and user ids. One response carries two sections,
     * result_count and result_exam. Each is parsed in its own try, so a failure in one does not
     * stop the other.
     */
    private void getMulti_exam_doubboxCount() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {

                            JSONObject Jobject_result = new JSONObject(response);
                            JSONObject result_full = Jobject_result.getJSONObject("result_count");
                            JSONObject result_status = result_full.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = result_full.getJSONObject("request_details");
                                int unread_count = result_details.getInt("unread_count");
                                // Only the first entry with formIDloc MENU_DOUBTBOX receives the
                                // unread count.
                                for (int i = 0; i < list_menu.size(); i++)
                                    if (list_menu.get(i).formIDloc == MENU_DOUBTBOX) {
                                        list_menu.get(i).count = unread_count;
                                        break;
                                    }
                                if (adapter_menu2 != null) adapter_menu2.notifyDataSetChanged();
                            } else System.out.println(result_status.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            JSONObject Jobject_result = new JSONObject(response);
                            JSONObject result_full = Jobject_result.getJSONObject("result_exam");
                            JSONObject result_status = result_full.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = result_full.getJSONObject("result_details");
                                JSONArray result_array_details = result_details.getJSONArray("transaction");
                                // Exams are appended. onResume clears list_exams before each call,
                                // so the list reflects only this response.
                                int i, j = result_array_details.length();
                                for (i = 0; i < j; i++) {
                                    JSONObject object = result_array_details.getJSONObject(i);
                                    list_exams.add(new Model_LiveExam(object.getString("examid"), object.getString("examname"),
                                            object.getString("date"), object.getString("totalmark"), object.getString("finish"), "", object.getString("negative_marking"),
                                            object.getString("end_time"), object.getString("passmark"), object.getInt("flag_counter"), object.getInt("counterTime")));
                                }
                                // The heading appears only when at least one exam is listed. It is
                                // never hidden again here; setNormals hides it at start.
                                if (list_exams.size() != 0) TVlistheading.setVisibility(View.VISIBLE);
                                if (adapter_examStudent != null) adapter_examStudent.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "86");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Tagging with list_exams lets onResume cancel this request before clearing the list.
            // Without that, a late response could append to the fresh list.
            stringRequest.setTag(list_exams);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver, then reloads the exams and badge whenever the screen returns, but
     * only once checkIntent has resolved an institution.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mNotificationBroadcastReceiver, mIntentFilter);
        if (obj_model != null) {
            getRequestQueue().cancelAll(list_exams);
            list_exams.clear();
            if (adapter_examStudent != null) adapter_examStudent.notifyDataSetChanged();
            getMulti_exam_doubboxCount();
            // The first payment load comes from checkIntent. Later loads happen only after a fee
            // was opened, with any pending payment request cancelled before the list is cleared.
            if (isPayClicked) {
                getRequestQueue().cancelAll(list_payments);
                list_payments.clear();
                if (adapter_payment_due != null) adapter_payment_due.notifyDataSetChanged();
                get_paymentData();
            }
            // Restarts the auto-scroll removed in onStop.
            if (list_adsBoards.size() > 1) {
                handler.postDelayed(runnable, speedScroll);
            }
        }
    }

    /**
     * Posts form id "64" with the student and institution ids. It turns each transaction into a
     * Model_Payment, with amounts converted by A__Functions.stringtoBigDecimal, and shows the
     * panel only if any fee arrived.
     */
    private void get_paymentData() {
        SVpayments.setVisibility(View.GONE);
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // Any response clears the reload flag, so only another fee tap triggers a
                        // new reload.
                        isPayClicked = false;
                        try {

                            JSONObject Jobject_result = new JSONObject(response);
                            JSONObject result_status = Jobject_result.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                JSONObject result_details = Jobject_result.getJSONObject("result_details");
                                JSONArray result_array_details = result_details.getJSONArray("transaction");
                                int i, j = result_array_details.length();
                                for (i = 0; i < j; i++) {
                                    final JSONObject jsonObject = result_array_details.getJSONObject(i);


                                    list_payments.add(new Model_Payment(jsonObject.getString("feeid"), jsonObject.getString("feename"),
                                            A__Functions.stringtoBigDecimal(jsonObject.getString("feeamt")),
                                            A__Functions.stringtoBigDecimal(jsonObject.getString("balance")),
                                            A__Functions.stringtoBigDecimal(jsonObject.getString("discount")),
                                            A__Functions.stringtoBigDecimal(jsonObject.getString("collection_amt")),
                                            jsonObject.getString("collection_date")));
                                    // Index of the fee just added, so the extra fields are set on
                                    // that entry.
                                    int listSize = list_payments.size() - 1;
                                    list_payments.get(listSize).nextpaidAmount = A__Functions.stringtoBigDecimal(jsonObject.getString("next_payment"));
                                    list_payments.get(listSize).nextpaidDate = jsonObject.getString("nextpay_date");
                                    list_payments.get(listSize).alloc_id = jsonObject.getString("alloc_id");
                                    list_payments.get(listSize).flag_subscribe = jsonObject.getInt("flag_subscribe");
                                    list_payments.get(listSize).flag_lock = jsonObject.getString("flag_lock");
                                }
                                if (adapter_payment_due != null)
                                    adapter_payment_due.notifyDataSetChanged();
                                // Example: fees with flag_lock "0" and "1" make adjustableFees
                                // false. The panel shows without the skip action, and back needs
                                // two presses.
                                if (list_payments.size() > 0) {
                                    adjustableFees = true;
                                    for (int k = 0; k < list_payments.size(); k++) {
                                        if (list_payments.get(k).flag_lock.equals("1")) {
                                            adjustableFees = false;
                                        }
                                    }
                                    SVpayments.setVisibility(View.VISIBLE);
                                    if (adjustableFees) {
                                        TVskip.setVisibility(View.VISIBLE);
                                    } else {
                                        TVskip.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A non-success status only logs its message and leaves the panel
                                // hidden.
                                Log.d(TAG, "" + result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                // On network failure the panel stays hidden, because it was hidden at the start of
                // this method.
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "64");
                    params.put("studentid", session_userid);
                    params.put("instid", obj_model.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Tagged with list_payments so onResume can cancel a pending payment request before
            // clearing.
            stringRequest.setTag(list_payments);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * With the panel open and fees adjustable, back only closes the panel. With a locked fee, the
     * first press shows a warning and a second press within 2000 ms leaves. With the panel closed,
     * back calls goBack directly.
     */
    @Override
    public void onBackPressed() {
        if (SVpayments.getVisibility() == View.VISIBLE) {
            if (adjustableFees) {
                SVpayments.setVisibility(View.GONE);
                isPayClicked = false;
            } else {
                if (pressedOnce) {
                    goBack();
                    return;
                }
                pressedOnce = true;
                Toast.makeText(A_Menu_Student.this, "Your Payment is due, Click again to go back", Toast.LENGTH_SHORT).show();
                // Re-arms the two-press check after 2000 ms.
                new Handler().postDelayed(() -> pressedOnce = false, 2000);
            }
        } else goBack();
    }

    private void goBack() {
        //Reopens A_Menu for flag_way 1 or 2, otherwise performs the default back action
        if (flag_way == 1 || flag_way == 2) {
            Intent intent = new Intent(context, A_Menu.class);
            // Closes the activities above an existing A_Menu in the task, and this screen then
            // finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unregisters so badge broadcasts stop while the screen is not in front. onResume registers
     * the receiver again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNotificationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver);
        }
    }

    /**
     * Stopping the queue halts its dispatch. Nulling it means a later getRequestQueue call would
     * build a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNotificationBroadcastReceiver != null) {
            mNotificationBroadcastReceiver = null;
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Holds the activity through a WeakReference and ignores broadcasts once the activity is gone.
     * For a message whose "chat_instid" equals this institution's id, it adds one to the doubt box
     * badge, for example 3 becoming 4.
     */
    private class NotificationBroadcastReceiver extends BroadcastReceiver {
        WeakReference<A_Menu_Student> mMainActivity;

        public NotificationBroadcastReceiver(A_Menu_Student activity) {
            mMainActivity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMainActivity.get() != null) {
                Bundle intentExtras = intent.getExtras();
                if (getIntent() != null) {
                    if (intentExtras != null) {
                        // The Firebase RemoteMessage is expected under the "remoteMessage" extra.
                        // Its data map supplies the institution id of the chat.
                        RemoteMessage remoteMessage = (RemoteMessage) intentExtras.get("remoteMessage");
                        String chat_instid = remoteMessage.getData().get("chat_instid");
                        if (chat_instid.equals(obj_model.id)) {
                            for (int i = 0; i < list_menu.size(); i++)
                                if (list_menu.get(i).formIDloc == MENU_DOUBTBOX) {
                                    // Adds to the count last received from the server, so the
                                    // badge rises without a new request. The next onResume
                                    // replaces it with the server's unread count.
                                    list_menu.get(i).count = list_menu.get(i).count + 1;
                                    break;
                                }
                            if (adapter_menu2 != null) adapter_menu2.notifyDataSetChanged();

                        }
                    }
                }
            }
        }
    }

}
