/*
 * A chat screen between the logged-in user and one contact within an institution. It loads message
 * history in pages of 50 from a POST web service, sends typed messages, and appends incoming push
 * messages that arrive through a local broadcast. onCreate sets up views and listeners, reads the
 * session, then reads the intent and starts the first load, so obj_model, obj_chat and
 * session_userid must be set before any request builds its parameters. list_items is shared by the
 * adapter, the page loader, the sender and the receiver; each changes it in place and then
 * notifies the adapter. Older pages are fetched when the list is scrolled to its top, with
 * flag_loading and offset coordinating this.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.messaging.RemoteMessage;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.Service_ChatNotification;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Doubtbox;
import com.drasara.wibs_e_learning.models.Model_Chat_User;
import com.drasara.wibs_e_learning.models.Model_Doubtbox;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_Doubtbox extends AppCompatActivity
{
    private static String TAG = A_Intermediate_Doubtbox.class.getSimpleName();
    /**
     * Each newly loaded page is placed ahead of the items already held, and sent or received
     * messages are appended at the end. The adapter holds this same list object, so it must be
     * changed in place, never reassigned.
     */
    List<Model_Doubtbox> list_items = new ArrayList<>();
    Adapter_Doubtbox adapter_doubtbox;
    RemoteViews contentViewSmall, contentViewBig;
    private int flag_form;
    /**
     * When 1, the contact and institution arrived as separate string extras, and back navigation
     * opens a menu screen instead of just popping this one.
     */
    int flag_way;
    @BindView(R.id.PBload) ProgressBar PBload;
    @BindView(R.id.LVitems) ListView LVitems;
    @BindView(R.id.IVsend) ImageView IVsend;
    @BindView(R.id.ETmessage) EditText ETmessage;
    @BindView(R.id.IVp_image) ImageView IVpImage;
    @BindView(R.id.TVp_name) TextView TVpName;
    @BindView(R.id.TLaction) Toolbar TLaction;
    @BindView(R.id.PBsend) ProgressBar PBsend;
    @BindView(R.id.IVcall) ImageView IVcall;
    SessionManager sessionManager;
    Model_Institution obj_model;
    Model_Chat_User obj_chat;
    Context context = this;
    /**
     * Stays empty until getSession fills it. Each loaded message's senderID is compared with it to
     * choose the sender side.
     */
    String session_userid = "";
    private String session_username;
    private String session_phone;
    /**
     * True only after a page came back full. Scroll loads are gated on it, and it is cleared
     * before each extra load so only one page request is in flight.
     */
    private boolean flag_loading = false;
    /**
     * Counts pages requested beyond the first. It moves by one per page and is sent alongside
     * load_limit 50.
     */
    private int offset = 0;
    // broadcast receiver for ui update
    private NotificationBroadcastReceiver mNotificationBroadcastReceiver = null;
    /**
     * Built in init_all so that each onResume registers the receiver for Global.BROADCAST_CHAT
     * only.
     */
    private IntentFilter mIntentFilter = null;
    // one request queue kept for the app's life, so a send or read mark still goes out after the screen closes
    private static RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubtbox);
        ButterKnife.bind(this);
        // init_all must run before checkIntent, because checkIntent's first load uses PBload and
        // notifies adapter_doubtbox. getSession must also come first, so session_userid is set
        // when the first response marks the sender side.
        init_all();
        getSession();
        checkIntent();
    }

    /**
     * Posts the current offset with a limit of 50 and merges the returned page ahead of the held
     * items. For example, if the list holds [A,B] and the page returns [X,Y], the list becomes
     * [X,Y,A,B]. An empty page leaves the list untouched.
     */
    private void loadMessages()
    {
        try
        {
            PBload.setVisibility(View.VISIBLE);

            // create Request Queue
            RequestQueue rq = getRequestQueue();
            StringRequest eventRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.d("Response", response);
                    // The spinner is hidden before parsing, so it also clears when the body is
                    // malformed.
                    PBload.setVisibility(View.GONE);
                    try
                    {

                        // get json object
                        JSONObject obj = new JSONObject(response);
                        // get 'result_status' json object from data
                        JSONObject jsonObject = obj.getJSONObject("result_status");
                        // Any code other than "1" only logs the server message. flag_loading keeps
                        // its current value, which after a scroll load is false, so no further
                        // pages are requested.
                        if (jsonObject.getString("code").equals("1"))
                        {
                            // get 'result_details' JSONObject from data
                            JSONObject obj_result_details = obj.getJSONObject("result_details");
                            // get 'transaction' JSONArray
                            JSONArray obj_sales_detail = obj_result_details.getJSONArray("transaction");
                            int flag = 0;
                            int length = obj_sales_detail.length();
                            List<Model_Doubtbox> temp = new ArrayList<>();
                            // A copy is only needed when both the page and the list are non-empty.
                            // On the first load the list is empty, and the page is added directly.
                            if (length > 0 && list_items.size() > 0)
                            {
                                // Each held item is rebuilt field by field into temp, so the list
                                // can be cleared and refilled in the new order.
                                for (int i = 0; i < list_items.size(); i++)
                                    temp.add(new Model_Doubtbox(list_items.get(i).id, list_items.get(i).message, list_items.get(i).flag_sender, list_items.get(i).time, list_items.get(i).flag_read, list_items.get(i).senderID, list_items.get(i).receiverID, list_items.get(i).convID, list_items.get(i).val9));
                                list_items.clear();
                            }
                            // get transaction details
                            for (int i = 0; i < length; i++)
                            {
                                JSONObject obj_items = obj_sales_detail.getJSONObject(i);
                                // Reset for every item: 1 when the session user sent it, 0
                                // otherwise.
                                flag = 0;
                                // check whether transaction is from sender side or receiver side
                                if (obj_items.getString("senderID").equals(session_userid))
                                    flag = 1;

                                list_items.add(new Model_Doubtbox(obj_items.getString("id"), obj_items.getString("msg"), flag, obj_items.getString("time"), obj_items.getString("flag_read"), obj_items.getString("senderID"), obj_items.getString("receiverID"), obj_items.getString("convid"), ""));
                            }
                            // Re-appends the previously held items after the new page, so the
                            // newly fetched page ends up above them.
                            if (temp.size() > 0)
                            {
                                for (int i = 0; i < temp.size(); i++)
                                    list_items.add(new Model_Doubtbox(temp.get(i).id, temp.get(i).message, temp.get(i).flag_sender, temp.get(i).time, temp.get(i).flag_read, temp.get(i).senderID, temp.get(i).receiverID, temp.get(i).convID, temp.get(i).val9));
                                temp.clear();
                            }

                            // check if there is more item to load
                            if (length == 50)
                                flag_loading = true;
                            else flag_loading = false;

                            if (adapter_doubtbox != null)
                                adapter_doubtbox.notifyDataSetChanged();
                        } else
                            Log.d(TAG, jsonObject.getString("message"));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        // Shown for a malformed body or a missing key; the list keeps its earlier
                        // contents.
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    PBload.setVisibility(View.GONE);
                    // Rolls back a failed scroll load. If the scroll moved offset from 2 to 3 and
                    // the request fails, offset returns to 2 and flag_loading becomes true, so the
                    // next scroll to the top retries the same page. A failed first load (offset 0)
                    // leaves flag_loading false.
                    if (offset > 0)
                    {
                        offset--;
                        flag_loading = true;
                    }
                    Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                    Log.d("Error.Response", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "73");
                    params.put("keyy", "YOUR_FORM_KEY");
                    // Volley builds the body after this method returns, so obj_model, obj_chat and
                    // offset are read at send time, not when the request was created.
                    params.put("instid", obj_model.id);
                    params.put("senderUser", session_userid);
                    params.put("receiverID", obj_chat.id);
                    params.put("offset", String.valueOf(offset));
                    params.put("load_limit", String.valueOf(50));

                    return params;
                }
            };
            // Each attempt has a 40-second initial timeout, with Volley's default retry count and
            // backoff.
            eventRequest.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(eventRequest);
        } catch (Exception e)
        {
            // Catches failures while building or queueing the request, not network errors, which
            // go to the error listener.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the intent carries no extras; then no header is filled and no load starts.
     */
    private void checkIntent()
    {
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            flag_way = intent.getIntExtra("flag_way", 0);
            // Path 1 builds both models from separate string extras. Any other value expects
            // serialized objects under obj_model and obj_chat.
            if (flag_way == 1)
            {
                String insti_code = intent.getStringExtra("insti_code");
                String insti_name = intent.getStringExtra("insti_name");
                String insti_type = intent.getStringExtra("insti_type");
                String url_insti = intent.getStringExtra("url_insti");
                String file_time_insti = intent.getStringExtra("file_time_insti");
                String chat_instid = intent.getStringExtra("chat_instid");
                String chat_usertype = intent.getStringExtra("chat_usertype");
                obj_model = new Model_Institution(chat_instid, insti_code, insti_name, chat_usertype, insti_type, 0);
                obj_model.url = url_insti;
                obj_model.file_time = file_time_insti;

                String chat_userid = intent.getStringExtra("chat_userid");
                String chat_user = intent.getStringExtra("chat_user");
                String url = intent.getStringExtra("url");
                String file_time = intent.getStringExtra("file_time");
                String phoneNumber = intent.getStringExtra("phoneNumber");
                obj_chat = new Model_Chat_User(chat_userid, chat_user, "Send a message", url, file_time, "0");
                obj_chat.phoneNumber = phoneNumber;
            } else
            {
                obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
                obj_chat = (Model_Chat_User) intent.getSerializableExtra("obj_chat");
            }

            TVpName.setText(obj_chat.name.toUpperCase());
            // A url of "-1" means no picture, so the bundled placeholder drawable is shown.
            if (!obj_chat.url.equals("-1"))
                Glide.with(context)
                        .asBitmap()
                        .load(obj_chat.url)
                        .placeholder(R.drawable.user_mini_wibs)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .circleCrop()
                        .signature(new ObjectKey(obj_chat.file_time))
                        .into(IVpImage);
            else
                Glide.with(context).load(R.drawable.user_mini_wibs).into(IVpImage);
            // Hides the theme's action bar; the contact name and picture are shown by views in the
            // layout.
            getSupportActionBar().hide();

            try
            {
                // Cancel the notification of this chat user
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Concatenates the prefix with the contact id and parses the result. For example,
                // id "25" gives 30010025. A non-numeric id throws NumberFormatException, which the
                // catch below swallows. The cast keeps only the low 32 bits of the parsed long.
                notificationManager.cancel((int) Long.parseLong("300100" + obj_chat.id));
            } catch (Exception e)
            {
                // A failed cancel is only printed, and the screen still goes on to load messages.
                System.out.println(e.getMessage());
            }
            // load messages
            loadMessages();

        }
    }

    /**
     * checkLogin runs before the details are read. Missing keys come back as null from the map.
     */
    private void getSession()
    {
        // loading session manager
        sessionManager = new SessionManager(getApplicationContext());

        // Checking sessionManager
        sessionManager.checkLogin();

        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
        session_username = user.get("username");
        session_phone = user.get("phonenumber");

    }

    private void init_all()
    {
        // Setup broadcast receiver for ui update
        mNotificationBroadcastReceiver = new NotificationBroadcastReceiver(this);
        // Setup filter so this receiver is only called on chat broadcasts
        mIntentFilter = new IntentFilter(Global.BROADCAST_CHAT);

        ETmessage.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any text, including only spaces, turns the icon blue. A whitespace-only message
                // is still ignored by the click handler.
                if (s.length() != 0)
                    IVsend.setImageDrawable(getResources().getDrawable(R.drawable.send_blue));
                else
                    IVsend.setImageDrawable(getResources().getDrawable(R.drawable.send_grey));

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // In the serialized path the number comes from obj_chat's own phoneNumber field; in path 1
        // it comes from the phoneNumber extra.
        IVcall.setOnClickListener(view -> A__Functions.makeCall(context, obj_chat.phoneNumber));

        // The adapter receives list_items itself, so in-place changes appear after
        // notifyDataSetChanged.
        adapter_doubtbox = new Adapter_Doubtbox(context, list_items);
        LVitems.setAdapter(adapter_doubtbox);


        IVsend.setOnClickListener(view -> {
            // sendMessage hides this button until a reply or error arrives, so a second tap cannot
            // start a parallel send.
            if (!ETmessage.getText().toString().trim().equals(""))
                sendMessage();
        });

        LVitems.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // onScroll fires repeatedly while the first row is visible. Clearing flag_loading
                // before loading is what prevents duplicate page requests. The totalItemCount
                // check skips the empty list.
                if (firstVisibleItem == 0 && totalItemCount != 0)
                {
                    // load more only if more items are available
                    if (flag_loading)
                    {
                        // block further loads until this one finishes
                        flag_loading = false;
                        // update the offset
                        offset++;
                        // call loadMessages
                        loadMessages();
                    }
                }

            }
        });
    }

    /**
     * Posts the trimmed text with the sender's name, phone and user type. The send icon is swapped
     * for a spinner until the request finishes either way.
     */
    private void sendMessage()
    {
        try
        {
            IVsend.setVisibility(View.GONE);
            PBsend.setVisibility(View.VISIBLE);

            // create Request Queue
            RequestQueue rq = getRequestQueue();
            StringRequest eventRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.d("Response", response);
                    IVsend.setVisibility(View.VISIBLE);
                    PBsend.setVisibility(View.GONE);
                    try
                    {

                        // get json object
                        JSONObject obj = new JSONObject(response);
                        // get 'result_status' json object from data
                        JSONObject jsonObject = obj.getJSONObject("result_status");
                        if (jsonObject.getString("code").equals("1"))
                        {
                            JSONObject request_details = obj.getJSONObject("request_details");
                            // The message counts as stored only when request_id is an integer
                            // other than "0". Otherwise the id is logged and the typed text stays
                            // in the box.
                            if (A__Functions.isInteger(request_details.getString("request_id")) && !request_details.getString("request_id").equals("0"))
                            {
                                // The box is cleared only after a confirmed store, so a failed
                                // send keeps the user's text.
                                ETmessage.setText("");
                                // check if items length 0
                                if (list_items.size() == 0)
                                    loadMessages();
                                else
                                {
                                    // add the item in the list
                                    list_items.add(new Model_Doubtbox(request_details.getString("request_id"), request_details.getString("msg"), 1, request_details.getString("time"), request_details.getString("flag_read"), request_details.getString("senderID"), request_details.getString("receiverID"), request_details.getString("convid"), ""));

                                    if (adapter_doubtbox != null)
                                        adapter_doubtbox.notifyDataSetChanged();
                                }
                            } else
                                Log.d(TAG, request_details.getString("request_id"));

                        } else
                            Log.d(TAG, jsonObject.getString("message"));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    IVsend.setVisibility(View.VISIBLE);
                    PBsend.setVisibility(View.GONE);
                    Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                    Log.d("Error.Response", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "72");
                    params.put("keyy", "YOUR_FORM_KEY");
                    params.put("instid", obj_model.id);
                    params.put("senderUser", session_userid);
                    params.put("receiverID", obj_chat.id);
                    params.put("senderName", session_username);
                    params.put("sender_phoneNumber", session_phone);
                    // The text is read again when Volley builds the body, after the request was
                    // queued.
                    params.put("msg", A__Functions.replaceString(ETmessage.getText().toString().trim()));
                    params.put("convID", "0");
                    params.put("sender_userType", obj_model.usertype);

                    return params;
                }
            };
            eventRequest.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(eventRequest);
        } catch (Exception e)
        {
            IVsend.setVisibility(View.VISIBLE);
            PBsend.setVisibility(View.GONE);
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Registered only while visible. Messages that arrive while paused are not appended here; they
     * only show when history is next loaded.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Listen for Notification
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregister receiver on activity paused so we don't get message
        // erroneously while app is not active.
        if (mNotificationBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clean up broadcast receiver
        mNotificationBroadcastReceiver = null;
    }

    @Override
    public void onBackPressed()
    {
        if (flag_way == 1)
        {
            Intent intent;
            // usertype "3" returns to A_Menu_Student; any other value returns to
            // A_Menu_Management.
            if (obj_model.usertype.equals("3"))
                intent = new Intent(context, A_Menu_Student.class);
            else
                intent = new Intent(context, A_Menu_Managment.class);
            intent.putExtra("obj_model", obj_model);
            intent.putExtra("flag_way", 1);
            // Top of the stack
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else
            super.onBackPressed();
        // Runs on both branches, so this screen always closes on back.
        finish();
    }

    //============================== Custom Methods ======================//

    private RequestQueue getRequestQueue()
    {
        // Created lazily once per process with the application context and shared by all
        // instances, so it does not hold this activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    /**
     * Posts the id of a message just received in the open chat. Results are only logged and the UI
     * is never changed.
     */
    private void updateRead(String chat_reqid)
    {
        try
        {
            // create Request Queue
            RequestQueue rq = getRequestQueue();
            StringRequest eventRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.d("Response", response);
                    try
                    {
                        // get json object
                        JSONObject obj = new JSONObject(response);
                        // get 'result_status' json object from data
                        JSONObject jsonObject = obj.getJSONObject("result_status");
                        // Only a failure code is logged; success is silent.
                        if (!jsonObject.getString("code").equals("1"))
                            Log.d(TAG, jsonObject.getString("message"));

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network errors are only logged; Volley's retry policy is the sole retry.
                    Log.d("Error.Response", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "92");
                    params.put("keyy", "YOUR_FORM_KEY");
                    params.put("instid", obj_model.id);
                    params.put("senderUser", session_userid);
                    params.put("receiverID", obj_chat.id);
                    params.put("chatID", chat_reqid);


                    return params;
                }
            };
            eventRequest.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(eventRequest);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Custom class for broadcast receiver
    private class NotificationBroadcastReceiver extends BroadcastReceiver
    {

        // Prevent memory leaks
        WeakReference<A_Intermediate_Doubtbox> mMainActivity;

        public NotificationBroadcastReceiver(A_Intermediate_Doubtbox activity)
        {
            // A weak reference lets the activity be collected even if the receiver object outlives
            // it.
            mMainActivity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Returns null once the activity has been collected, and then the broadcast is
            // ignored.
            A_Intermediate_Doubtbox mainActivity = mMainActivity.get();
            if (mainActivity != null)
            {
                Bundle bundle = intent.getExtras();
                if (getIntent() != null && bundle != null)
                {
                    // The broadcast is expected to carry a RemoteMessage under "remoteMessage",
                    // and all chat fields are read from its data map.
                    RemoteMessage remoteMessage = (RemoteMessage) bundle.get("remoteMessage");
                    String chat_userid = remoteMessage.getData().get("chat_userid");
                    String chat_user = remoteMessage.getData().get("chat_user");
                    String chat_msg = remoteMessage.getData().get("chat_msg");
                    String chat_time = remoteMessage.getData().get("chat_time");
                    String chat_instid = remoteMessage.getData().get("chat_instid");
                    String chat_read = remoteMessage.getData().get("chat_read");
                    String chat_convid = remoteMessage.getData().get("chat_convid");
                    String chat_senderID = remoteMessage.getData().get("chat_senderID");
                    String chat_receiverID = remoteMessage.getData().get("chat_receiverID");
                    String chat_reqid = remoteMessage.getData().get("chat_reqid");


                    // The message belongs to this screen only when both the sender and the
                    // institution match the open chat.
                    if (chat_userid.equals(obj_chat.id) && chat_instid.equals(obj_model.id))
                    {
                        // check if items length 0
                        if (list_items.size() == 0)
                            loadMessages();
                        else
                        {
                            // add the item in the list
                            list_items.add(new Model_Doubtbox(chat_reqid, chat_msg, 0, chat_time, chat_read, chat_senderID, chat_receiverID, chat_convid, ""));
                            if (adapter_doubtbox != null)
                                adapter_doubtbox.notifyDataSetChanged();
                            // Mark the message as read
                            updateRead(chat_reqid);
                        }
                    } else
                    {
                        // Message for another chat: let the service show a notification
                        Intent service_intent = new Intent(context, Service_ChatNotification.class);
                        // A message for another chat is handed to Service_ChatNotification with
                        // the same RemoteMessage, so it still raises a notification while this
                        // screen is open.
                        service_intent.putExtra("remoteMessage", remoteMessage);
                        startService(service_intent);
                    }
                }
            }
        }
    }
}
