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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_AdsBoards_Watch;
import com.drasara.wibs_e_learning.adapters.Adapter_Menu2;
import com.drasara.wibs_e_learning.models.Model_Adboard;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Home of an institution's admins and teachers (usertype 1, 2).
Intent: obj_model, flag_way (1: opened from a notification, back goes to A_Menu)
 */
public class A_Menu_Managment extends AppCompatActivity {
    @BindView(R.id.LVnormals)
    NonScrollListView LVnormals;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.PBload1)
    ProgressBar PBload1;
    @BindView(R.id.TVp_name)
    TextView TVp_name;
    @BindView(R.id.IVp_image)
    ImageView IVp_image;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.TLaction)
    Toolbar TLaction;
    @BindView(R.id.RV_adboard)
    RecyclerView RVAdboard;

    Adapter_AdsBoards_Watch adapter_adBoardWatch;
    Adapter_Menu2 adapter_menu2;
    Model_Institution obj_model;
    private int flag_way;
    String session_userid = "";
    final List<Model_Menu> list_menu = new ArrayList<>();
    final Context context = this;
    private static final int MENU_DOUBTBOX = 12;
    private BroadcastReceiver mNotificationBroadcastReceiver;
    List<Model_Adboard> list_adsBoards = new ArrayList<>();
    final int speedScroll = 3000;
    final Handler handler = new Handler();
    // Scrolls the ad board back and forth between the first and last item
    final Runnable runnable = new Runnable() {
        int count = 0;
        boolean flag = true;

        @Override
        public void run() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2__student);
        ButterKnife.bind(this);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        session_userid = sessionManager.getUserDetails().get("userid");
        mNotificationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RemoteMessage remoteMessage = intent.getParcelableExtra("remoteMessage");
                if (remoteMessage != null && obj_model.id.equals(remoteMessage.getData().get("chat_instid"))) {
                    setDoubtboxCount(list_menu.get(MENU_DOUBTBOX - 1).count + 1);
                }
            }
        };
        setNormals();
        checkIntent();
    }

    private void setNormals() {
        list_menu.add(new Model_Menu(1, "Reports", R.drawable.menu_reports, 1, "View Reports"));
        list_menu.add(new Model_Menu(2, "Manage Exams", R.drawable.menu_exam, 2, "Online and offline exams"));
        list_menu.add(new Model_Menu(3, "Training Classes", R.drawable.menu_live, 3, "Videos, study materials, live classes and question banks"));
        list_menu.add(new Model_Menu(4, "Assignments", R.drawable.menu_assignments, 4, "Create, valuate and publish assignments"));
        list_menu.add(new Model_Menu(5, "Syllabus", R.drawable.menu_subject, 5, "Subjects, modules and lessons"));
        list_menu.add(new Model_Menu(6, "Institution Divisions", R.drawable.menu_group, 6, "Groups, classes, batches and teachers"));
        list_menu.add(new Model_Menu(7, "Payments", R.drawable.menu_payment, 7, "Fees and collections"));
        list_menu.add(new Model_Menu(8, "Admins", R.drawable.usershow, 8, "Add or remove admins"));
        list_menu.add(new Model_Menu(9, "Teachers", R.drawable.usershow, 9, "Add or remove teachers"));
        list_menu.add(new Model_Menu(10, "Students", R.drawable.usershow, 10, "Add or remove students of batches"));
        list_menu.add(new Model_Menu(11, "Settings", R.drawable.menu_board2, 11, "Advertisement boards"));
        list_menu.add(new Model_Menu(MENU_DOUBTBOX, "Doubt box", R.drawable.menu_doubtbox, 12, "Answer doubts of students"));
        adapter_menu2 = new Adapter_Menu2(this, list_menu);
        LVnormals.setAdapter(adapter_menu2);
        LVnormals.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, A_Intermediate.class);
            switch (list_menu.get(position).formIDloc) {
                case 1:
                    intent.putExtra("flag_form", "2");
                    break;
                case 2:
                    intent.putExtra("flag_form", "4");
                    break;
                case 3:
                    intent.putExtra("flag_form", "5");
                    break;
                case 4:
                    intent.putExtra("flag_form", "11");
                    break;
                case 5:
                    intent.putExtra("flag_form", "6");
                    break;
                case 6:
                    intent.putExtra("flag_form", "7");
                    break;
                case 7:
                    intent.putExtra("flag_form", "9");
                    break;
                case 8:
                case 9:
                    intent = new Intent(this, A_Create_User_Multi.class);
                    intent.putExtra("flag_form", list_menu.get(position).formIDloc == 8 ? "1" : "2");
                    break;
                case 10:
                    if (obj_model.institype.equals("1")) {
                        intent = new Intent(this, A_Intermediate_ClassList.class);
                        intent.putExtra("flag_form", 4);
                    } else {
                        intent = new Intent(this, A_Intermediate_BatchList.class);
                        intent.putExtra("flag_form", 2);
                    }
                    break;
                case 11:
                    intent.putExtra("flag_form", "8");
                    break;
                default:
                    intent = new Intent(this, A_Intermediate_Chat_User.class);
                    intent.putExtra("flag_form", 2);
            }
            intent.putExtra("obj_model", obj_model);
            startActivity(intent);
        });
        TLaction.setOnClickListener(v -> {
            Intent intent = new Intent(context, A_Create_Institution.class);
            intent.putExtra("lid", Integer.parseInt(obj_model.id));
            intent.putExtra("obj_institution", obj_model);
            startActivity(intent);
        });
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            flag_way = getIntent().getIntExtra("flag_way", 0);
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            TVp_name.setText(obj_model.name);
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
            getAdboards();
        }
    }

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
                                JSONArray result_array_details = result_full.getJSONObject("result_details").getJSONArray("transaction");
                                for (int i = 0; i < result_array_details.length(); i++) {
                                    JSONObject jsonObject = result_array_details.getJSONObject(i);
                                    list_adsBoards.add(new Model_Adboard((i + 1) + "", A__Functions.get_urlImage(jsonObject.getString("url")), jsonObject.getString("file_time")));
                                    list_adsBoards.get(list_adsBoards.size() - 1).url_original = jsonObject.getString("url");
                                }
                                if (list_adsBoards.size() > 0) setAdBoard();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload1.setVisibility(View.GONE);
                SVmain.setVisibility(View.VISIBLE);
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload1.setVisibility(View.GONE);
            SVmain.setVisibility(View.VISIBLE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void setAdBoard() {
        RVAdboard.getLayoutParams().height = A__Functions.get_screenHieght(this) / 3;
        RVAdboard.requestLayout();
        adapter_adBoardWatch = new Adapter_AdsBoards_Watch(list_adsBoards, context);
        RVAdboard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RVAdboard.setAdapter(adapter_adBoardWatch);
        new PagerSnapHelper().attachToRecyclerView(RVAdboard);
        RVAdboard.addItemDecoration(new LinePagerIndicatorDecoration());
        RVAdboard.setVisibility(View.VISIBLE);
        if (list_adsBoards.size() > 1) {
            handler.postDelayed(runnable, speedScroll);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (list_adsBoards.size() > 0) {
            RVAdboard.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    private void setDoubtboxCount(int count) {
        list_menu.get(MENU_DOUBTBOX - 1).count = count;
        adapter_menu2.notifyDataSetChanged();
    }

    private void getDoubtboxCount() {
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject result_full = new JSONObject(response).getJSONObject("result_count");
                            JSONObject result_status = result_full.getJSONObject("result_status");
                            if (result_status.getString("code").equals("1")) {
                                setDoubtboxCount(result_full.getJSONObject("request_details").getInt("unread_count"));
                            } else System.out.println(result_status.getString("message"));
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationBroadcastReceiver,
                new IntentFilter(Global.BROADCAST_CHAT_DOBTBOX_MANAGEMENT));
        if (obj_model != null) {
            getDoubtboxCount();
            if (list_adsBoards.size() > 1) {
                handler.postDelayed(runnable, speedScroll);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        //Reopens A_Menu when opened from a notification, otherwise performs the default back action
        if (flag_way == 1) {
            Intent intent = new Intent(context, A_Menu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
