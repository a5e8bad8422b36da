/*
 * Receives Firebase Cloud Messaging tokens and data messages, registers the token with the school
 * server, and turns data messages into notifications or in-app broadcasts. A refreshed token first
 * clears the local firebase-client record. A background thread then posts the token to the server,
 * and a successful reply records the client again. Incoming messages are dispatched on their
 * flag_notification value: flags 3 to 6 need only a logged-in session and build a custom-layout
 * notification that opens the matching screen with the message fields as extras; flag 2 also
 * requires the message's userid_server to match the session user. Flag 1, with the same user
 * check, routes doubt-box chat messages to a visible chat screen by local broadcast, to
 * Service_ChatNotification, or to both. The fields flag_notification, userid_server and
 * session_userid are filled at the start of each message or session check and read later by the
 * helper methods, so they must be set before any notification method runs.
 */
package com.drasara.wibs_e_learning;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drasara.wibs_e_learning.activities.A_Create_Assignment_Submit;
import com.drasara.wibs_e_learning.activities.A_Create_OfflineExam_Submit;
import com.drasara.wibs_e_learning.activities.A_Flash;
import com.drasara.wibs_e_learning.activities.A_Intermediate_LiveClass_Attend;
import com.drasara.wibs_e_learning.activities.A_Menu_Student;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates this service and calls onNewToken and onMessageReceived on it. The fields below
 * hold per-message and per-session state that those callbacks share with the private helpers, so
 * each new message overwrites the values an earlier one left behind.
 */
public class FCMMessagingService extends FirebaseMessagingService {
    private static String TAG = FCMMessagingService.class.getSimpleName();

    //Refernces
    NotificationManager_Firebase notificationManager;
    /**
     * Initialised with this when the instance is built, so it is the service's own Context. It is
     * used to build notifications, pending intents, the ReferenceManager and the
     * NotificationManager_Firebase.
     */
    Context context = this;
    /**
     * Replaced with a fresh SessionManager on every getSession call, so it always reflects the
     * stored login state at the time of that call.
     */
    SessionManager session;
    ReferenceManager referenceManager;
    //Variables
    String flag_notification = "";
    /**
     * Copied from the current message's userid_server entry in onMessageReceived.
     * getSession_withUser compares it with session_userid, and the notification builders use it in
     * the flag-2 notify id and pass it on as an extra. It stays null when the entry is absent.
     */
    String userid_server;
    /**
     * Filled by getSession only while a user is logged in; otherwise it keeps whatever value it
     * had before. It is sent as the userid POST field during token registration and compared with
     * userid_server for flags 1 and 2.
     */
    private String session_userid;

    /**
     * These are the possible values of the flag_notification data entry. onMessageReceived
     * switches on them as strings, so the match must be exact: a flag sent as "04" or with
     * surrounding spaces matches no case and falls through to default.
     */
    final static private String FCM_NOTIFICATION_DOUBTBOX = "1";
    final static private String FCM_NOTIFICATION_STUDENTADD = "2";
    final static private String FCM_NOTIFICATION_LIVEEXAM = "3";
    final static private String FCM_NOTIFICATION_ASSIGNMENT = "4";
    final static private String FCM_NOTIFICATION_LIVECLASS = "5";
    final static private String FCM_NOTIFICATION_OFFLINEEXAM = "6";

    //view
    RemoteViews contentViewBig, contentViewSmall;


    /**
     * Hands the whole message to an in-app receiver without showing a notification. The intent's
     * action is the class name passed in, so only a receiver registered for that exact action
     * string gets it, and LocalBroadcastManager delivers only inside this app's process.
     * RemoteMessage is Parcelable, which is what lets it travel as the remoteMessage extra.
     */
    private void sendtoChat(RemoteMessage remoteMessage, String class_name) {
        // Send a local broadcast with the message, the action is the receiver's class name
        Intent chatListIntent = new Intent();
        chatListIntent.putExtra("remoteMessage", remoteMessage);
        chatListIntent.setAction(class_name);
        LocalBroadcastManager.getInstance(FCMMessagingService.this).sendBroadcast(chatListIntent);

    }

    /**
     * Rebuilds the session from storage and reports whether a user is logged in. When someone is
     * logged in, it also copies their id into session_userid, which server_FCM and
     * getSession_withUser read afterwards, so it must run before either of them. isLoggedIn is
     * asked twice: once to decide whether to copy the id and once for the return value.
     */
    private boolean getSession() {
        session = new SessionManager(this);
        if (session.isLoggedIn() == true) {

            // Map.get returns null when the userid key is missing, and in that case session_userid
            // ends up null even though the session reports a login.
            HashMap<String, String> user = session.getUserDetails();

            // session userid
            session_userid = user.get("userid");

        }
        return session.isLoggedIn();
    }

    //Purpose : to get new token and register token to server
    @Override
    public void onNewToken(final String token) {
        // Runs when Firebase issues a new registration token. The local firebase-client record is
        // cleared first, so the device counts as unregistered until the server confirms the new
        // token in server_FCM. If the user is logged out or the token is empty, the server call is
        // skipped and the record stays cleared.
        super.onNewToken(token);
        // This is where the notificationManager field gets its value. The response listener in
        // server_FCM uses it later to record the client, so that listener depends on this line
        // having run first.
        notificationManager = new NotificationManager_Firebase(context);
        notificationManager.clear_firebase_client();
        // The plain thread only runs getSession and queues the request. Volley performs the
        // network call itself and delivers the response listeners on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getSession runs first because it fills session_userid, and getParams later sends
                // that value as the userid field.
                if (getSession() && !token.equals(""))
                    server_FCM(token);
            }
        }).start();
        Log.e("NEW_TOKEN", "token refreshed");


    }


    //Purpose : register the client_android(firebase) token of the logged in user on the server
    // Called from [onNewToken] on a new thread so not to slow down main ui
    private void server_FCM(final String token) {
        // The request is asynchronous: this method only builds and queues it, then returns. Any
        // exception thrown while building or queuing is printed and dropped, so a failed
        // registration leaves the firebase-client record cleared, with no retry beyond Volley's
        // own.
        try {
            // A new queue is made for this single request and stopped in both the success and the
            // error listener, so its worker threads end once the one reply arrives. The listeners
            // can use queue because it is effectively final.
            RequestQueue queue = Volley.newRequestQueue(this);
            String url_student = "https://school-portal.example/ERP_V_0.1/webservice/service.php";

            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.POST, url_student,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // The queue is stopped before the reply is parsed, so it ends even if
                            // the JSON handling below throws.
                            queue.stop();
                            try {
                                // The code expects an object holding result_status.code and
                                // result_status.message and, on success,
                                // request_details.request_id. A missing key throws JSONException,
                                // which is printed, and nothing is recorded.
                                JSONObject root = new JSONObject(response);
                                // get result status block
                                JSONObject result_status = root.getJSONObject("result_status");
                                // Only the string "1" counts as success here. Any other code
                                // prints the server's message and records nothing.
                                if (result_status.getString("code").equals("1")) {
                                    JSONObject request_details = root.getJSONObject("request_details");

                                    // Only request_id "1" or "2" marks the registration as done,
                                    // and create_firebase_client is then given "1" and the session
                                    // user id. For example, code "1" with request_id "2" records
                                    // the client, while code "1" with request_id "3" is only
                                    // printed.
                                    if (request_details.getString("request_id").equals("1") || request_details.getString("request_id").equals("2")) {
                                        notificationManager.create_firebase_client("1", session_userid);
                                    } else {
                                        System.out.println(request_details.getString("request_id"));
                                    }
                                } else {
                                    System.out.println(result_status.getString("message"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors and timeouts arrive here once the retry policy is
                            // used up. The queue is stopped and nothing is recorded.
                            Log.d("Error.Response", error.toString());
                            queue.stop();
                        }
                    }
            ) {
                // Volley calls getParams when it sends the request, not when the request is built,
                // so session_userid and token are read at send time. They are sent as form-encoded
                // POST fields together with the fixed formid, active and keyy values.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("formid", "74");
                    params.put("userid", session_userid);
                    params.put("clientid", token);
                    params.put("active", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Each attempt waits up to 40000 ms, that is 40 seconds, for a reply. The retry count
            // and the backoff multiplier are Volley's defaults.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding the request is enough to start it, because Volley.newRequestQueue returns a
            // queue that has already been started.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each incoming FCM message on a background thread provided by Firebase. The whole
     * body sits inside one try block. Any exception is printed and the message is dropped without
     * a notification, including a missing flag_notification, which makes the String switch throw
     * NullPointerException.
     */
    @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {

            try {
                // These are stored in fields rather than locals because the notification builders
                // read flag_notification to build the notify id and userid_server to fill an
                // extra.
                flag_notification = remoteMessage.getData().get("flag_notification");
                userid_server = remoteMessage.getData().get("userid_server");

                System.out.println(remoteMessage.getData());
                switch (flag_notification){
                    case FCM_NOTIFICATION_ASSIGNMENT:{
                        //Purpose : Assignment
                        //Notification Flag : 4

                        if (remoteMessage.getData().size() > 0) {
                            // Flags 3 to 6 need only a logged-in session. Unlike flags 1 and 2,
                            // they do not compare userid_server with the session user, so every
                            // logged-in user on the device sees them.
                            if (getSession())
                                notification_assignment(remoteMessage);
                        }
                        break;
                    }
                    case FCM_NOTIFICATION_OFFLINEEXAM:{
                        //Purpose : Offline Exam
                        //Notification Flag : 6

                        if (remoteMessage.getData().size() > 0) {
                            if (getSession())
                                notification_offlineExam(remoteMessage);
                        }
                        break;
                    }
                    case FCM_NOTIFICATION_LIVECLASS:{
                        //Purpose : Live Class
                        //Notification Flag : 5
                        if (remoteMessage.getData().size() > 0) {
                            if (getSession())
                                notification_liveClass(remoteMessage);
                        }
                        break;
                    }
                    case FCM_NOTIFICATION_LIVEEXAM:{
                        //Purpose : live Exam
                        //Notification Flag : 3

                        if (remoteMessage.getData().size() > 0) {
                            if (getSession())
                                notification_liveExam(remoteMessage);
                        }
                        break;
                    }
                    case FCM_NOTIFICATION_STUDENTADD:{
                        // Flag 2 is shown only when the message names a user and that user is the
                        // one logged in on this device. An absent or empty userid_server drops the
                        // message silently.
                        if (userid_server != null && !userid_server.equals("")) {
                            if (getSession_withUser()) {
                                //Purpose : Student Add
                                //Notification Flag : 2

                                if (remoteMessage.getData().size() > 0) {
                                    notification_StudentAdd(remoteMessage);
                                }

                            }
                        }
                        break;
                    }
                    case FCM_NOTIFICATION_DOUBTBOX:{
                        if (userid_server != null && !userid_server.equals("")) {
                            // This is the same user check as flag 2, with the data-size check
                            // folded into the same condition.
                            if (getSession_withUser() && remoteMessage.getData().size() > 0) {
                                //Purpose : Doubt Box
                                //Notification Flag : 1
                                referenceManager = new ReferenceManager(context);
                                
                                //CURRENTLY RUNNING TASK
                                
                                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

                                // The first in the list of RunningTasks is always the foreground task.
                                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                                // getRunningTasks(1) asks for at most one task. If the list comes
                                // back empty, the task info is null.
                                ActivityManager.RunningTaskInfo foregroundTaskInfo = runningTasks.isEmpty() ? null : runningTasks.get(0);

                                // When there is no task info, this service's own component name
                                // stands in, so the comparisons below are made against the
                                // service's class name instead of an activity's.
                                ComponentName componentInfo = foregroundTaskInfo != null ? foregroundTaskInfo.topActivity : new ComponentName(this, FCMMessagingService.class);

                                Log.d("Current Activity", componentInfo.getClassName());



                                // When the chat screen itself is on top, the message is only
                                // broadcast to it. In this branch there is no ReferenceManager
                                // update and no Service_ChatNotification start.
                                if(componentInfo.getClassName().equals(Global.BROADCAST_CHAT)){

                                    sendtoChat(remoteMessage,componentInfo.getClassName());
                                }
                                else {
                                    // Any other top activity falls through to the service start
                                    // below. The chat-list screen additionally gets the broadcast
                                    // first.
                                    if (componentInfo.getClassName().equals(Global.BROADCAST_CHAT_LIST)) {

                                        sendtoChat(remoteMessage, componentInfo.getClassName());
                                    }

                                    // chat_usertype decides which doubt-box screen may take the
                                    // message. A missing entry gives null, the equals call throws,
                                    // and the outer catch drops the message before the service is
                                    // started.
                                    String chat_usertype = remoteMessage.getData().get("chat_usertype");

                                    // For "2", a message that arrives while the management
                                    // doubt-box screen is on top is broadcast to that screen.
                                    // Otherwise ReferenceManager's doubtboxLOADED flag is set to
                                    // false.
                                    if (chat_usertype.equals("2")) {
                                        if (componentInfo.getClassName().equals(Global.BROADCAST_CHAT_DOBTBOX_MANAGEMENT)) {
                                            sendtoChat(remoteMessage, Global.BROADCAST_CHAT_DOBTBOX_MANAGEMENT);

                                        } else {
                                            referenceManager.set_doubtboxLOADED(false);
                                        }
                                    } else if (chat_usertype.equals("3")) {
                                        // For "3", only a student doubt-box screen on top gets the
                                        // broadcast, and nothing else changes otherwise. Any other
                                        // chat_usertype skips both of these checks.
                                        if (componentInfo.getClassName().equals(Global.BROADCAST_CHAT_DOBTBOX_STUDENT)) {
                                            sendtoChat(remoteMessage, Global.BROADCAST_CHAT_DOBTBOX_STUDENT);

                                        }


                                    }

                                    // This is reached for every top activity except the chat
                                    // screen, even after a broadcast above. A visible doubt-box or
                                    // chat-list screen therefore gets both the broadcast and the
                                    // service start. The full message goes along as the
                                    // remoteMessage extra.
                                    Intent intent = new Intent(this, Service_ChatNotification.class);
                                    intent.putExtra("remoteMessage", remoteMessage);
                                    startService(intent);
                                }

                            }
                        }


                        break;
                    }
                    default:{

                    }
                }
            } catch (Exception e) {
                // Only the exception text is printed. There is no retry and no fallback
                // notification.
                System.out.println(e.toString());
            }

    }



    /**
     * Returns true only when a user is logged in and the stored session id equals userid_server
     * exactly as strings. It relies on onMessageReceived having already set userid_server for the
     * current message. If the session is logged in but holds no userid, equals is called on null,
     * and the exception reaches onMessageReceived's catch.
     */
    private boolean getSession_withUser() {

        Boolean valid = false;
        Log.d("Notification userid", "" + userid_server);

        if (getSession()) {
            Log.d("SESSION userid", "" + session_userid);
            if (session_userid.equals(userid_server))
                valid = true;
        }
        return valid;

    }

    /**
     * Returns true when any entry of userids equals the session user id, stopping at the first
     * match: for {"7", "12"} and session id "12" it returns true at index 1. An empty array gives
     * false. A null array or null entry throws inside the try, the exception is swallowed, and the
     * result is whatever was found before the failure. The log line prints the userid_server
     * field, not the array.
     */
    private boolean getSession_withUserMutliple(String[] userids) {

        Boolean valid = false;
        Log.d("Notification userid", "" + userid_server);

        if (getSession()) {
            Log.d("SESSION userid", "" + session_userid);
            try {
                for (int i = 0; i < userids.length; i++) {
                    if ((userids[i].equals(session_userid))) {
                        valid = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }




        }
        return valid;

    }


    /**
     * Shows the student-add notification. The greeting and message are HTML strings that
     * Html.fromHtml renders with bold parts into a custom layout, stamped with the current time.
     * Tapping it starts A_Flash with no extras. Any exception, such as a non-numeric userid_server
     * in the notify id, is printed and no notification is posted.
     */
    private void notification_StudentAdd(RemoteMessage remoteMessage) {

        try {
            // get all data from data in remoteMessage
            String userName = remoteMessage.getData().get("userName");
            String instiName = remoteMessage.getData().get("instiName");
            String batchName = remoteMessage.getData().get("batchName");



            //structure data
            String user_name = userName;
            // A missing instiName or batchName becomes the text "null" through string
            // concatenation instead of causing a failure.
            String msg_show = "Your are added to <b>" + instiName + "</b>  (Batch : <b>" + batchName + "</b>)";

            Date c = Calendar.getInstance().getTime();

            // The pattern gives 12-hour time with an AM/PM marker followed by day-month-year,
            // using the device's default locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a dd-MM-yyyy");
            String formattedDate = df.format(c);

            user_name = "Hi <b>" + user_name + "</b>,";

            // notification id built from the notification flag and the user id
            int notifyID = (int) Long.parseLong("300" + Integer.parseInt(flag_notification) * 100 + userid_server);
            // The notifyID built above relies on multiplication binding before the string +. For
            // flag "2", 2*100 = 200, so "300" + 200 gives "300200", and userid_server "45" makes
            // "30020045", parsed to 30020045. A later flag-2 message for the same user reuses that
            // id and replaces the earlier notification. Digit strings too long for the int range
            // are narrowed by the cast to their low 32 bits.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The same RemoteViews serves as both the collapsed and the expanded content. It is
            // kept in the shared contentViewBig field, which every notification method overwrites.
            contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_studentadd);


            contentViewBig.setTextViewText(R.id.TVuser, Html.fromHtml(user_name));
            contentViewBig.setTextViewText(R.id.TVmsg, Html.fromHtml(msg_show));
            contentViewBig.setTextViewText(R.id.TVdate, formattedDate);


            // Channels exist only from Android 8.0 (API 26), and the channel must be registered
            // before NotificationCompat posts to its id. All five notification methods register
            // the same id, channel_wibsElearn, so they share one channel. Once it exists, Android
            // keeps its importance and vibration as first created or as the user has changed them.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_wibsElearn", "my_channel", importance);
                notificationChannel.setDescription("This is my channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            // setPriority only takes effect below Android 8.0, where there are no channels. On
            // newer devices the channel's high importance decides instead. setAutoCancel removes
            // the notification when it is tapped.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomContentView(contentViewBig)
                    .setCustomBigContentView(contentViewBig)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);

            // TaskStackBuilder places any parent activities the manifest declares for A_Flash
            // beneath it, so pressing Back from the opened screen goes to those parents.
            Intent resultIntent = new Intent(context, A_Flash.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(A_Flash.class);

            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 is fixed for every student-add notification, so with
            // FLAG_UPDATE_CURRENT they all share one PendingIntent. This works out the same
            // because the intent carries no extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            notificationManager.notify(notifyID, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a live-exam notification with the exam name and its start and end times. On tap it
     * opens A_Menu_Student with the institution fields and flag_way 2. The notify id uses the
     * flag-and-id scheme with examID. Any exception, such as a missing url_insti or a non-numeric
     * examID, is printed and nothing is posted.
     */
    private void notification_liveExam(RemoteMessage remoteMessage) {

        try {
            // get all data from data in remoteMessage
            String examID = remoteMessage.getData().get("examID");
            String examName = remoteMessage.getData().get("examName");
            String exam_startTime = remoteMessage.getData().get("exam_startTime");
            String exam_endTime = remoteMessage.getData().get("exam_endTime");



            //structure data
            String user_name = "<b>" + examName + "</b>";
            String msg_show = "Scheduled : <b>" + exam_startTime + "</b> to  <b>" + exam_endTime + "</b>";

            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("hh:mm a dd-MM-yyyy");
            String formattedDate = df.format(c);

            // notification id built from the notification flag and the exam id
            int notifyID = (int) Long.parseLong("300" + Integer.parseInt(flag_notification) * 100 + examID);
            // For flag "3", 3*100 = 300, so "300" + 300 + examID "12" gives "30030012", that is
            // 30030012. Each exam gets its own notification, and a repeat message for the same
            // exam replaces it.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_liveexam);


            contentViewBig.setTextViewText(R.id.TVexamname, Html.fromHtml(user_name));
            contentViewBig.setTextViewText(R.id.TVtime, Html.fromHtml(msg_show));
            contentViewBig.setTextViewText(R.id.TVdate, formattedDate);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_wibsElearn", "my_channel", importance);
                notificationChannel.setDescription("This is my channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomContentView(contentViewBig)
                    .setCustomBigContentView(contentViewBig)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);

            String userType = remoteMessage.getData().get("user_type");
            String instiID = remoteMessage.getData().get("insti_id");
            String instiCODE = remoteMessage.getData().get("insti_code");
            String instiNAME = remoteMessage.getData().get("insti_name");
            String instiTYPE = remoteMessage.getData().get("insti_type");

            // get url_insti and update url
            String instiURL = remoteMessage.getData().get("url_insti");
            // The value "-1" is passed on unchanged, while any other value is rewritten by
            // A__Functions.get_urlImage before it goes into the intent. A missing url_insti is
            // null here, the equals call throws, and no notification is posted.
            if (!instiURL.equals("-1")) {
                instiURL = A__Functions.get_urlImage(instiURL);
            }

            String fileTimeInsti = remoteMessage.getData().get("file_time_insti");

            Intent resultIntent = new Intent(context, A_Menu_Student.class);

            resultIntent.putExtra("insti_code", instiCODE);
            resultIntent.putExtra("insti_name", instiNAME);
            resultIntent.putExtra("insti_type", instiTYPE);
            resultIntent.putExtra("url_insti", instiURL);
            resultIntent.putExtra("file_time_insti", fileTimeInsti);

            resultIntent.putExtra("user_type", userType);
            resultIntent.putExtra("insti_id", instiID);
            //put flag
            resultIntent.putExtra("flag_way", 2);
            // userid_server comes from the shared field set in onMessageReceived. For these flags
            // it was never checked against the session user.
            resultIntent.putExtra("userid_server", userid_server);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(A_Menu_Student.class);


            stackBuilder.addNextIntent(resultIntent);
            // Using notifyID as the request code gives each exam its own PendingIntent.
            // FLAG_UPDATE_CURRENT swaps in the newest extras when the same exam is notified again,
            // so a tap opens with the latest data.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            notificationManager.notify(notifyID, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows an assignment notification with its name and submission date. On tap it opens
     * A_Create_Assignment_Submit carrying every assignment and institution field from the message,
     * with flag_way 1. Extras the message lacks are put as null. Any exception is printed and
     * nothing is posted.
     */
    private void notification_assignment(RemoteMessage remoteMessage) {

        try {
            // get all data from data in remoteMessage
            String assignmentID = remoteMessage.getData().get("assignmentID");
            String assignName = remoteMessage.getData().get("assignName");
            String subDate = remoteMessage.getData().get("subDate");



            //structure data
            String user_name = "<b>" + assignName + "</b>";
            String msg_show = "Submission : <b>" + subDate + "</b>";

            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("hh:mm a dd-MM-yyyy");
            String formattedDate = df.format(c);

            // notification id built from the notification flag and the assignment id
            int notifyID = (int) Long.parseLong("300" + Integer.parseInt(flag_notification) * 100 + assignmentID);
            // For flag "4", 4*100 = 400, so assignmentID "25" gives "30040025", that is 30040025.
            // This keeps it apart from a live exam with the same id, whose notify ids begin with
            // 300300.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_assignment);


            contentViewBig.setTextViewText(R.id.TVassignName, Html.fromHtml(user_name));
            contentViewBig.setTextViewText(R.id.TVtime, Html.fromHtml(msg_show));
            contentViewBig.setTextViewText(R.id.TVdate, formattedDate);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_wibsElearn", "my_channel", importance);
                notificationChannel.setDescription("This is my channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomContentView(contentViewBig)
                    .setCustomBigContentView(contentViewBig)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);

            String assignDesc = remoteMessage.getData().get("assignDesc");
            String assignInstruct = remoteMessage.getData().get("assignInstruct");
            String assignDate = remoteMessage.getData().get("assignDate");
            String assignActive = remoteMessage.getData().get("assignActive");
            String assignMark = remoteMessage.getData().get("assignMark");
            String assignSubjectID = remoteMessage.getData().get("assignSubjectID");

            String assignSubjectName = remoteMessage.getData().get("assignSubjectName");
            String assignUrl = remoteMessage.getData().get("assignUrl");
            String assignFilename = remoteMessage.getData().get("assignFilename");
            String size = remoteMessage.getData().get("size");

            String userType = remoteMessage.getData().get("user_type");
            String instiID = remoteMessage.getData().get("insti_id");
            String instiCODE = remoteMessage.getData().get("insti_code");
            String instiNAME = remoteMessage.getData().get("insti_name");
            String instiTYPE = remoteMessage.getData().get("insti_type");

            // get url_insti and update url
            String instiURL = remoteMessage.getData().get("url_insti");
            // The same url_insti rule applies as in notification_liveExam: "-1" passes through,
            // other values go through A__Functions.get_urlImage, and a missing entry stops the
            // method before anything is posted.
            if (!instiURL.equals("-1")) {
                instiURL = A__Functions.get_urlImage(instiURL);
            }

            String fileTimeInsti = remoteMessage.getData().get("file_time_insti");

            Intent resultIntent = new Intent(context, A_Create_Assignment_Submit.class);

            resultIntent.putExtra("assignmentID", assignmentID);
            resultIntent.putExtra("assignName", assignName);
            resultIntent.putExtra("assignDesc", assignDesc);
            resultIntent.putExtra("assignInstruct", assignInstruct);
            resultIntent.putExtra("assignDate", assignDate);

            resultIntent.putExtra("assignActive", assignActive);
            resultIntent.putExtra("assignMark", assignMark);
            resultIntent.putExtra("assignSubjectID", assignSubjectID);
            resultIntent.putExtra("assignSubjectName", assignSubjectName);
            resultIntent.putExtra("assignUrl", assignUrl);
            resultIntent.putExtra("assignFilename", assignFilename);
            resultIntent.putExtra("size", size);

            resultIntent.putExtra("insti_code", instiCODE);
            resultIntent.putExtra("insti_name", instiNAME);
            resultIntent.putExtra("insti_type", instiTYPE);
            resultIntent.putExtra("url_insti", instiURL);
            resultIntent.putExtra("file_time_insti", fileTimeInsti);

            resultIntent.putExtra("user_type", userType);
            resultIntent.putExtra("insti_id", instiID);
            //put flag
            resultIntent.putExtra("flag_way", 1);
            resultIntent.putExtra("userid_server", userid_server);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(A_Create_Assignment_Submit.class);


            stackBuilder.addNextIntent(resultIntent);
            // The request code is per assignment, as in notification_liveExam, so repeat messages
            // for one assignment refresh that assignment's extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            notificationManager.notify(notifyID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the same assignment-style keys as notification_assignment (assignmentID, assignName,
     * subDate and the rest), but draws them in the live-exam layout and opens
     * A_Create_OfflineExam_Submit with flag_way 1. Only the flag differs in the notify id, so an
     * offline exam and an assignment with the same id do not replace each other.
     */
    private void notification_offlineExam(RemoteMessage remoteMessage) {

        try {
            // get all data from data in remoteMessage
            String assignmentID = remoteMessage.getData().get("assignmentID");
            String assignName = remoteMessage.getData().get("assignName");
            String subDate = remoteMessage.getData().get("subDate");



            //structure data
            String user_name = "<b>" + assignName + "</b>";
            String msg_show = "Submission : <b>" + subDate + "</b>";

            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("hh:mm a dd-MM-yyyy");
            String formattedDate = df.format(c);

            // notification id built from the notification flag and the exam id
            int notifyID = (int) Long.parseLong("300" + Integer.parseInt(flag_notification) * 100 + assignmentID);
            // For flag "6", 6*100 = 600, so assignmentID "25" gives "30060025", that is 30060025.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Because the live-exam layout is reused, the view ids set below are TVexamname and
            // TVtime, holding the assignment-style name and submission date.
            contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_liveexam);


            contentViewBig.setTextViewText(R.id.TVexamname, Html.fromHtml(user_name));
            contentViewBig.setTextViewText(R.id.TVtime, Html.fromHtml(msg_show));
            contentViewBig.setTextViewText(R.id.TVdate, formattedDate);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_wibsElearn", "my_channel", importance);
                notificationChannel.setDescription("This is my channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomContentView(contentViewBig)
                    .setCustomBigContentView(contentViewBig)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);

            String assignDesc = remoteMessage.getData().get("assignDesc");
            String assignInstruct = remoteMessage.getData().get("assignInstruct");
            String assignDate = remoteMessage.getData().get("assignDate");
            String assignActive = remoteMessage.getData().get("assignActive");
            String assignMark = remoteMessage.getData().get("assignMark");
            String assignSubjectID = remoteMessage.getData().get("assignSubjectID");

            String assignSubjectName = remoteMessage.getData().get("assignSubjectName");
            String assignUrl = remoteMessage.getData().get("assignUrl");
            String assignFilename = remoteMessage.getData().get("assignFilename");
            String size = remoteMessage.getData().get("size");

            String userType = remoteMessage.getData().get("user_type");
            String instiID = remoteMessage.getData().get("insti_id");
            String instiCODE = remoteMessage.getData().get("insti_code");
            String instiNAME = remoteMessage.getData().get("insti_name");
            String instiTYPE = remoteMessage.getData().get("insti_type");

            // get url_insti and update url
            String instiURL = remoteMessage.getData().get("url_insti");
            if (!instiURL.equals("-1")) {
                instiURL = A__Functions.get_urlImage(instiURL);
            }

            String fileTimeInsti = remoteMessage.getData().get("file_time_insti");

            // The extras mirror those of notification_assignment key for key, so the receiving
            // screen reads the assignment-style names.
            Intent resultIntent = new Intent(context, A_Create_OfflineExam_Submit.class);

            resultIntent.putExtra("assignmentID", assignmentID);
            resultIntent.putExtra("assignName", assignName);
            resultIntent.putExtra("assignDesc", assignDesc);
            resultIntent.putExtra("assignInstruct", assignInstruct);
            resultIntent.putExtra("assignDate", assignDate);

            resultIntent.putExtra("assignActive", assignActive);
            resultIntent.putExtra("assignMark", assignMark);
            resultIntent.putExtra("assignSubjectID", assignSubjectID);
            resultIntent.putExtra("assignSubjectName", assignSubjectName);
            resultIntent.putExtra("assignUrl", assignUrl);
            resultIntent.putExtra("assignFilename", assignFilename);
            resultIntent.putExtra("size", size);

            resultIntent.putExtra("insti_code", instiCODE);
            resultIntent.putExtra("insti_name", instiNAME);
            resultIntent.putExtra("insti_type", instiTYPE);
            resultIntent.putExtra("url_insti", instiURL);
            resultIntent.putExtra("file_time_insti", fileTimeInsti);

            resultIntent.putExtra("user_type", userType);
            resultIntent.putExtra("insti_id", instiID);
            //put flag
            resultIntent.putExtra("flag_way", 1);
            resultIntent.putExtra("userid_server", userid_server);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(A_Create_OfflineExam_Submit.class);


            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            notificationManager.notify(notifyID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a live-class notification whose time line joins each show date with its time string.
     * On tap it opens A_Intermediate_LiveClass_Attend with the class, subject, lesson, module,
     * teacher and institution fields and flag_way 1. Any exception, such as a non-numeric classID
     * or a missing url_insti, is printed and no notification is posted.
     */
    private void notification_liveClass(RemoteMessage remoteMessage) {

        try {
            // get all data from data in remoteMessage
            String classID = remoteMessage.getData().get("classID");
            String className_live = remoteMessage.getData().get("className");
            String class_startDate_show = remoteMessage.getData().get("class_startDate_show");
            String class_endDate_show = remoteMessage.getData().get("class_endDate_show");
            String date_start = remoteMessage.getData().get("date_start");
            String date_end = remoteMessage.getData().get("date_end");




            //structure data
            String user_name = "<b>" + className_live + "</b>";
            // Each side reads the show date, a space, then the time string: class_startDate_show
            // with date_start and class_endDate_show with date_end. A missing entry shows up as
            // the text "null".
            String msg_show = "Scheduled : <b>" + class_startDate_show + " "+date_start + "</b> to  <b>" + class_endDate_show+" "+date_end + "</b>";

            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("hh:mm a dd-MM-yyyy");
            String formattedDate = df.format(c);

            // notification id built from the notification flag and the class id
            int notifyID = (int) Long.parseLong("300" + Integer.parseInt(flag_notification) * 100 + classID);
            // For flag "5", 5*100 = 500, so classID "8" gives "3005008", that is 3005008. A repeat
            // message for the same class replaces the earlier notification.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_liveclass);


            contentViewBig.setTextViewText(R.id.TVliveclass, Html.fromHtml(user_name));
            contentViewBig.setTextViewText(R.id.TVtime, Html.fromHtml(msg_show));
            contentViewBig.setTextViewText(R.id.TVdate, formattedDate);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_wibsElearn", "my_channel", importance);
                notificationChannel.setDescription("This is my channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomContentView(contentViewBig)
                    .setCustomBigContentView(contentViewBig)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);

            String userType = remoteMessage.getData().get("user_type");
            String instiID = remoteMessage.getData().get("insti_id");
            String instiCODE = remoteMessage.getData().get("insti_code");
            String instiNAME = remoteMessage.getData().get("insti_name");
            String instiTYPE = remoteMessage.getData().get("insti_type");

            // get url_insti and update url
            String instiURL = remoteMessage.getData().get("url_insti");
            if (!instiURL.equals("-1")) {
                instiURL = A__Functions.get_urlImage(instiURL);
            }

            String fileTimeInsti = remoteMessage.getData().get("file_time_insti");

            // live update
            String classURL = remoteMessage.getData().get("classURL");
            String classDesc = remoteMessage.getData().get("classDesc");
            String classActive = remoteMessage.getData().get("classActive");
            String class_startDate = remoteMessage.getData().get("class_startDate");
            String class_endDate = remoteMessage.getData().get("class_endDate");

            // get subjectID, subjectName
            String subjectID = remoteMessage.getData().get("subjectID");
            String subjectName = remoteMessage.getData().get("subjectName");

            // get lessonID, lessonName
            String lessonID = remoteMessage.getData().get("lessonID");
            String lessonName = remoteMessage.getData().get("lessonName");

            // get moduleID, moduleName
            String moduleID = remoteMessage.getData().get("moduleID");
            String moduleName = remoteMessage.getData().get("moduleName");

            // get teacherID, teacherName
            String teacherID = remoteMessage.getData().get("teacherID");
            String teacherName = remoteMessage.getData().get("teacherName");



            // Both the raw class_startDate and class_endDate and their _show forms are passed on,
            // together with date_start and date_end, so the opened screen gets every time field
            // the message carried.
            Intent resultIntent = new Intent(context, A_Intermediate_LiveClass_Attend.class);

            resultIntent.putExtra("classID", classID);
            resultIntent.putExtra("className", className_live);
            resultIntent.putExtra("classURL", classURL);
            resultIntent.putExtra("classDesc", classDesc);
            resultIntent.putExtra("classActive", classActive);
            resultIntent.putExtra("class_startDate_show", class_startDate_show);
            resultIntent.putExtra("class_endDate_show", class_endDate_show);
            resultIntent.putExtra("class_startDate", class_startDate);
            resultIntent.putExtra("class_endDate", class_endDate);

            resultIntent.putExtra("subjectID", subjectID);
            resultIntent.putExtra("subjectName", subjectName);

            resultIntent.putExtra("lessonID", lessonID);
            resultIntent.putExtra("lessonName", lessonName);

            resultIntent.putExtra("moduleID", moduleID);
            resultIntent.putExtra("moduleName", moduleName);

            resultIntent.putExtra("teacherID", teacherID);
            resultIntent.putExtra("teacherName", teacherName);

            resultIntent.putExtra("date_start", date_start);
            resultIntent.putExtra("date_end", date_end);



            resultIntent.putExtra("insti_code", instiCODE);
            resultIntent.putExtra("insti_name", instiNAME);
            resultIntent.putExtra("insti_type", instiTYPE);
            resultIntent.putExtra("url_insti", instiURL);
            resultIntent.putExtra("file_time_insti", fileTimeInsti);

            resultIntent.putExtra("user_type", userType);
            resultIntent.putExtra("insti_id", instiID);
            //put flag
            resultIntent.putExtra("flag_way", 1);
            resultIntent.putExtra("userid_server", userid_server);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(A_Intermediate_LiveClass_Attend.class);


            stackBuilder.addNextIntent(resultIntent);
            // With notifyID as the request code, each class keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when a new message arrives for the same
            // class.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            notificationManager.notify(notifyID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
