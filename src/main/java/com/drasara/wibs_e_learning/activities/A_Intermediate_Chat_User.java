package com.drasara.wibs_e_learning.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.RemoteMessage;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Chat_User;
import com.drasara.wibs_e_learning.adapters.Adapter_Chat_User_Batch;
import com.drasara.wibs_e_learning.models.Model_Chat_User;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Doubt box: the people the user can chat with in the institution.
Intent flag_form
1: student (teachers and admins)
2: admin or teacher (students, with their group, class and batch)
 */
public class A_Intermediate_Chat_User extends AppCompatActivity {

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.PBload)
    ProgressBar PBload;

    ArrayAdapter<String> adapter_chatUser;
    final List<Model_Chat_User> list_items = new ArrayList<>();
    int flag_form;
    Model_Institution obj_model;
    String session_userid = "";
    final Context context = this;
    private boolean flag_loading = false;
    private int offset = 0;
    private RequestQueue requestQueue;
    private static final String TAG = "Chat_User";
    private BroadcastReceiver mNotificationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal__list);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Doubt box");
        requestQueue = Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        session_userid = sessionManager.getUserDetails().get("userid");
        flag_form = getIntent().getIntExtra("flag_form", 0);
        obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");

        adapter_chatUser = flag_form == 2 ? new Adapter_Chat_User_Batch(this, list_items) : new Adapter_Chat_User(this, list_items);
        LVitems.setAdapter(adapter_chatUser);
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView abslistView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0) && flag_loading) {
                    flag_loading = false;
                    ++offset;
                    getUsers();
                }
            }
        });
        LVitems.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(context, A_Intermediate_Doubtbox.class);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("obj_chat", list_items.get(i));
            intent.putExtra("flag_form", flag_form);
            startActivity(intent);
        });
        mNotificationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RemoteMessage remoteMessage = intent.getParcelableExtra("remoteMessage");
                if (remoteMessage != null && obj_model.id.equals(remoteMessage.getData().get("chat_instid"))) {
                    reload();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationBroadcastReceiver,
                new IntentFilter(Global.BROADCAST_CHAT_LIST));
        if (obj_model != null) reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    // Counts and last messages change while away (chat opened, messages received), so the list is
    // loaded again from the first page.
    private void reload() {
        requestQueue.cancelAll(TAG);
        list_items.clear();
        adapter_chatUser.notifyDataSetChanged();
        offset = 0;
        flag_loading = false;
        getUsers();
    }

    private void getUsers() {
        try {
            PBload.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.POST, "https://elearning.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonSubObject = jsonObject.getJSONObject("result_status");
                            if (jsonSubObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONObject("result_details").getJSONArray("transaction");
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Model_Chat_User user = new Model_Chat_User(object.getString("id"), object.getString("name"),
                                            object.getString("message"), A__Functions.get_urlImage(object.getString("url")),
                                            object.getString("file_time"), object.getString("count"));
                                    user.phoneNumber = object.getString("phone");
                                    if (flag_form == 2) {
                                        user.groupName = object.getString("group_name");
                                        user.className = object.getString("class_name");
                                        user.batchName = object.getString("batch_name");
                                    }
                                    list_items.add(user);
                                }
                                flag_loading = jsonArray.length() == 50;
                                adapter_chatUser.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, jsonSubObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                PBload.setVisibility(View.GONE);
                if (offset > 0) {
                    --offset;
                    flag_loading = true;
                }
                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "71");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("flag_form", String.valueOf(flag_form));
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));
                    return params;
                }
            };
            request.setTag(TAG);
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            requestQueue.add(request);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
