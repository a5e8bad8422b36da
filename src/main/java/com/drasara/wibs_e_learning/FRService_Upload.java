/*
 * Uploads run through this path: onStartCommand reads the flag, header id and title into fields,
 * builds a notification id from the flag and header id, goes foreground, counts the upload in
 * running and passes the intent to startThread. startThread copies this start's values into locals
 * and builds the Ion request on a new thread, because later starts overwrite the shared fields.
 * Progress callbacks rewrite the notification and re-arm a single disconnect timer that every
 * upload shares. Completion callbacks decrement running, and the last one stops the timer and the
 * service, after which onDestroy cancels the stored futures.
 */
package com.drasara.wibs_e_learning;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.drasara.wibs_e_learning.activities.A_Create_Training_Document;
import com.drasara.wibs_e_learning.activities.A_Create_Training_Video;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * Foreground service that uploads one file per start as a multipart POST through Ion and shows
 * progress in its notification. flag_service_upload picks the form fields. On any outcome but
 * responsestatus 1 it posts a separate failure notice, and it stops itself when its last running
 * request ends or when one stalls.
 */
public class FRService_Upload extends Service {

    final static String TAG = "Foreground";
    /**
     * Every start and every progress callback re-arms disconnectCallback with this delay, so the
     * service ends after 20 seconds with no progress from any upload.
     */
    public static final long DISCONNECT_TIMEOUT = 20000; // 20 sec
    /**
     * Channel for the foreground progress notification, registered by create_channelForeground;
     * failure notices use NOTIFICATION_CHANNEL_ID instead.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Set per start in onStartCommand; startThread copies it so each upload keeps updating its own
     * notification id.
     */
    int CHANNEL_ID_FOREGROUND;
    /**
     * Only Runnables are posted here, and posted Runnables bypass this Callback, so
     * disconnectCallback still runs; the handler uses the looper of the thread that creates the
     * service.
     */
    private Handler disconnectHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    /**
     * Assigned only in createNotificationChannel, so each failure path calls that before
     * completedOpen, which would otherwise find this field null.
     */
    NotificationManager mNotificationManager;
    NotificationCompat.Builder notificationC;
    /**
     * Channel for failure notices; completedOpen sets it on the builder, replacing the channel id
     * passed to the builder's constructor.
     */
    String NOTIFICATION_CHANNEL_ID = "666";
    /**
     * Overwritten by each start; get_fileName reads instid, headerID and extension, and
     * disconnectCallback reads title, so they describe the latest start.
     */
    String title, url_file,headerID,flag_service_upload,instid,date,extension,userid;
    /**
     * Every request, kept so onDestroy can cancel them. running counts the uploads not yet ended.
     */
    final List<Future<JsonResponse>> futures = new CopyOnWriteArrayList<>();
    /**
     * Counts started uploads not yet finished; only the callback that brings it to zero stops the
     * service.
     */
    int running;
    /**
     * Starts Service_Cancel with flag_cancel_service "2"; the request code is the numeric
     * headerID, so different headers get separate PendingIntents.
     */
    PendingIntent pi_cancel;
    RemoteViews remoteView;
    /**
     * 1,048,576 is a power of two, so dividing a byte count by it always gives a terminating
     * decimal and BigDecimal.divide without a MathContext does not throw.
     */
    private static final BigDecimal mbDivider = new BigDecimal(1024 * 1024);

    /**
     * Progress bar maximum; percent is computed on a 0–100 scale to match.
     */
    int max=100;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Stores the NotificationManager for completedOpen and, on API 26+, registers the failure
     * channel; registering an existing id again does not create a second channel.
     */
    private void createNotificationChannel() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //Android Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "FOREGROUND_SERVICE_CHANNEL", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 120 × 60 × 1000 = 7,200,000 ms (two hours) per request, far longer than DISCONNECT_TIMEOUT,
     * so stalls are detected by the disconnect timer first.
     */
    private static final int ION_TIMEOUT = 120 * 60 * 1000;

    @Override
    public void onDestroy() {
        // Stop the inactivity timer and cancel the running upload
        Log.d("Destroyed","onDestroy");
        // Removes a pending disconnectCallback so it cannot post a failure notice or call stopSelf
        // after the service is gone.
        stopDisconnectTimer();
        try {
            // A worker thread adds its request once built, so the newest may still be missing. The
            // catch covers a failing cancel.
            for (Future<JsonResponse> f : futures) f.cancel(true);
        }catch (Exception e){}
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String KEY_NOTIFICATION_CANCEL = "Cancel";

        // Must be present: equals is called on it directly, and startThread switches on it.
        flag_service_upload = intent.getStringExtra("flag_service_upload");
        headerID = intent.getStringExtra("headerID");
        title = intent.getStringExtra("Title");
        if(flag_service_upload.equals("1") || flag_service_upload.equals("4") || flag_service_upload.equals("5") ) {
            A__Functions.expand_notificationBar(FRService_Upload.this);
        }
        Intent broadcastIntent_cancel = new Intent(getApplicationContext(), Service_Cancel.class);
        broadcastIntent_cancel.putExtra("flag_cancel_service", "2");
        // headerID must parse as an int, otherwise NumberFormatException ends the start before any
        // notification is shown.
        pi_cancel = PendingIntent.getService(getApplicationContext(), Integer.parseInt(headerID), broadcastIntent_cancel, 0);

        // Flag "1" with headerID "23" gives "100"+"100"+"23" = 10010023. The concatenation is
        // parsed as a long and cut to int, so longer headerIDs still give an id.
        String CHANNEL_ID_STRING = "100"+(Integer.parseInt(flag_service_upload) *100)+  headerID;
        CHANNEL_ID_FOREGROUND = (int) Long.parseLong(CHANNEL_ID_STRING);

        // Armed before the request exists, so an upload that never reports progress is still
        // caught after 20 seconds.
        resetDisconnectTimer();
        // The channel must exist before startForeground on API 26+, where a notification needs a
        // registered channel.
        create_channelForeground();
        notificationC = new NotificationCompat.Builder(FRService_Upload.this, CHANNEL_ID)
                .setContentTitle("Uploading file")
                .setContentText(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_menu_directions, KEY_NOTIFICATION_CANCEL, pi_cancel)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(max,0,false);

        // Later progress updates call startForeground with this same id, which rewrites this
        // notification rather than adding another.
        startForeground(CHANNEL_ID_FOREGROUND, notificationC.build());

        // Incremented before the worker thread starts, so this upload is counted before its
        // callback can decrement.
        running++;
        startThread(intent);
        // Not redelivered after the process is killed, so onStartCommand never sees a null intent
        // from a restart, which it would dereference.
        return Service.START_NOT_STICKY;
    }

    /**
     * Reads the fields, so callers must set instid, headerID and extension first; flags other than
     * "1" and "4" give "".
     */
    private String get_fileName(){

        String  name_file = "";
        if (flag_service_upload.equals("1")){
            name_file = A__Functions.get_convertedVideoName(instid,headerID);
        } else if (flag_service_upload.equals("4")){
            name_file = A__Functions.get_documentName(instid,headerID,extension);
        }
        return name_file;
    }

    private void startThread(Intent intent) {
            // A later start overwrites the fields, so each upload's request and callbacks keep their
            // own copies, and the extras that the worker thread sends are read from this start's intent.
            final String flag_service_upload = this.flag_service_upload, headerID = this.headerID, name = title;
            final NotificationCompat.Builder notificationC = this.notificationC;
            final int CHANNEL_ID_FOREGROUND = this.CHANNEL_ID_FOREGROUND;
            final String file = intent.getStringExtra("url_file"), inst = intent.getStringExtra("instid"), day = intent.getStringExtra("date"),
                    ext = intent.getStringExtra("extension"), user = intent.getStringExtra("userid");
            // Flags "1"/"4" send formid 46 with a generated name and date, "2"/"3"/"5" send formid
            // 12 as an image, and "7"/"8" send formid 90 with user and extension.
            switch (flag_service_upload){
                case "4":
                case "1":
                    // Fields are set here only because get_fileName and disconnectCallback read
                    // them; the request itself uses the locals captured above.
                    title = intent.getStringExtra("Title");
                    url_file = intent.getStringExtra("url_file");
                    instid = intent.getStringExtra("instid");
                    date = intent.getStringExtra("date");
                    extension = intent.getStringExtra("extension");

                    // Computed on the calling thread before the worker starts, so a later start
                    // cannot change the name this upload sends.
                    final String name_file = get_fileName();

                        // Ion runs the transfer asynchronously; the thread only builds the request
                        // and stores its Future for cancellation.
                        Thread createVideoThread = new Thread(() -> {
                        futures.add(
                                Ion.with(FRService_Upload.this)
                                .load("https://upload-server.example/ERP_V_0.1/webservice/quiz.php")
                                .setTimeout(ION_TIMEOUT)
                                    .uploadProgressHandler((uploaded, total) -> {
                                        // Updates the progress shown in the foreground notification
                                        int percent =(int) (((float) uploaded / total) * 100);

                                        // percent uses float division so partial progress is not
                                        // cut to 0: 3,145,728 of 12,582,912 bytes gives 0.25 × 100
                                        // = 25.
                                        BigDecimal uploadedBD = new BigDecimal(uploaded);
                                        BigDecimal totalBD= new BigDecimal(total);
                                        BigDecimal uploadedInMB = uploadedBD.divide(mbDivider);
                                        BigDecimal totalInMB = totalBD.divide(mbDivider);
                                        // RoundingMode.DOWN truncates: 1,300,000 bytes is 1.2397…
                                        // MB and is shown as 1.23, so the display never runs ahead
                                        // of the bytes sent.
                                        BigDecimal uploadedInMB_BD = uploadedInMB.setScale(2,RoundingMode.DOWN);
                                        BigDecimal totalInMB_BD = totalInMB.setScale(2,RoundingMode.DOWN);

                                        final String uploadProgress = A__Functions.decimal_format(uploadedInMB_BD)+"MB/"+A__Functions.decimal_format(totalInMB_BD)+"MB [" + percent + "%]";
                                        Log.d("Progress",uploadProgress);

                                        notificationC.setProgress(max, percent, false);
                                        notificationC.setContentTitle(uploadProgress);
                                        // setOnlyAlertOnce on the builder keeps these frequent
                                        // rebuilds from alerting again.
                                        startForeground(CHANNEL_ID_FOREGROUND, notificationC.build());
                                        // Any upload's progress postpones the stall timeout for
                                        // all uploads.
                                        resetDisconnectTimer();
                                    })
                                .setMultipartParameter("formid", "46")
                                .setMultipartParameter("keyy", "YOUR_UPLOAD_KEY")
                                .setMultipartParameter("instid", inst)
                                .setMultipartParameter("file_id", headerID)
                                .setMultipartParameter("name", name_file)
                                .setMultipartParameter("flag_upload", flag_service_upload)
                                .setMultipartParameter("date",day)
                                .setMultipartFile("singleFile", "*/*", new File(file))
                                .as(new TypeToken<JsonResponse>() {})
                                .setCallback((e, result) -> {

                                    // Becomes true only when responsestatus is 1; a null result,
                                    // null status or any other status is a failure.
                                    boolean flag = false;
                                    String responseMsg = "Upload Failed";
                                    if(result!=null) {
                                        // A null or empty server message keeps "Upload Failed" as
                                        // the notice text.
                                        if (result.getMessage() != null && !result.getMessage().equals("")) {
                                            responseMsg = result.getMessage();
                                        }

                                        if (result.getResponsestatus() != null) {
                                            if(result.getResponsestatus() == 1) {
                                                Log.d("Adboard Broadcast","Initiating");
                                                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                                                // && binds tighter than ||, so this reads (video
                                                // screen and flag "1") or (document screen and flag
                                                // "4").
                                                if (cn.getClassName().equals(A_Create_Training_Video.class.getName()) && flag_service_upload.equals("1") ||
                                                cn.getClassName().equals(A_Create_Training_Document.class.getName()) && flag_service_upload.equals("4") ) {
                                                    // Closes system dialogs such as the notification
                                                    // shade, which onStartCommand expanded for flags "1"
                                                    // and "4".
                                                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                                                }
                                            }
                                            if (result.getResponsestatus() == 1) {
                                                flag = true;
                                            }
                                        }
                                    }
                                    if (!flag) {
                                        // Sets mNotificationManager, which completedOpen needs.
                                        createNotificationChannel();
                                        // name is this upload's title copy, so the notice names
                                        // the file that failed even after later starts.
                                        completedOpen(name, responseMsg);
                                    }
                                    // The service stops only when no other upload is still
                                    // running; until then the disconnect timer watches the others.
                                    if (--running == 0) {
                                        stopDisconnectTimer();
                                        // true removes the progress notification on success; on
                                        // failure it stays next to the failure notice. stopSelf
                                        // leads to onDestroy, which cancels the finished futures.
                                        stopForeground(flag);
                                        stopSelf();
                                    }
                                }));
                    });
                    // start thread
                    createVideoThread.start();
                    break;

                case "3":
                case "2":
                case "5":
                    title = intent.getStringExtra("Title");
                    url_file = intent.getStringExtra("url_file");

                    // Same request flow as the video/document branch, with an image part and no
                    // instid or date.
                    Thread createImageThread = new Thread(() -> {
                futures.add(
                        Ion.with(FRService_Upload.this)
                        .load("https://upload-server.example/ERP_V_0.1/webservice/quiz.php")
                        .setTimeout(ION_TIMEOUT)
                            .uploadProgressHandler((uploaded, total) -> {
                                // Updates the progress shown in the foreground notification
                                int percent =(int) (((float) uploaded / total) * 100);

                                BigDecimal uploadedBD = new BigDecimal(uploaded);
                                BigDecimal totalBD= new BigDecimal(total);
                                BigDecimal uploadedInMB = uploadedBD.divide(mbDivider);
                                BigDecimal totalInMB = totalBD.divide(mbDivider);
                                BigDecimal uploadedInMB_BD = uploadedInMB.setScale(2,RoundingMode.DOWN);
                                BigDecimal totalInMB_BD = totalInMB.setScale(2,RoundingMode.DOWN);

                                final String uploadProgress = A__Functions.decimal_format(uploadedInMB_BD)+"MB/"+A__Functions.decimal_format(totalInMB_BD)+"MB [" + percent + "%]";
                                Log.d("Progress",uploadProgress);

                                notificationC.setProgress(max, percent, false);
                                notificationC.setContentTitle(uploadProgress);
                                startForeground(CHANNEL_ID_FOREGROUND, notificationC.build());
                                resetDisconnectTimer();
                            })
                        .setMultipartParameter("formid", "12")
                        .setMultipartParameter("keyy", "YOUR_UPLOAD_KEY")
                        .setMultipartParameter("headerID", headerID)
                        .setMultipartParameter("flag_upload", flag_service_upload)
                        .setMultipartParameter("name", A__Functions.get_imageName_headerID(headerID))
                        .setMultipartFile("imageFile", "image/*", new File(file))
                        .as(new TypeToken<JsonResponse>() {})
                        .setCallback((e, result) -> {

                            boolean flag = false;
                            String responseMsg = "Upload Failed";

                            if(result!=null) {
                                if (result.getMessage() != null && !result.getMessage().equals(""))
                                    responseMsg = result.getMessage();

                                if (result.getResponsestatus() != null) {
                                    // Only flag "5" notifies the open screen; flags "2" and "3"
                                    // just report failure or finish.
                                    if(flag_service_upload.equals("5")) {
                                        if (result.getResponsestatus() == 1) {
                                            Log.d("Adboard Broadcast","Initiating");
                                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                                            if (cn.getClassName().equals(Global.BROADCAST_ADS_BOARD) ) {
                                                // Sent through LocalBroadcastManager with the top
                                                // activity's class name as action, so only receivers
                                                // in this app that registered that action get
                                                // "response" "1" and the headerID.
                                                sendBroadcast_Board(cn.getClassName());
                                                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                                            }
                                        }
                                    }
                                    if (result.getResponsestatus() == 1)
                                        flag = true;
                                }
                            }
                            if (!flag) {
                                createNotificationChannel();
                                completedOpen(name, responseMsg);
                            }
                            if (--running == 0) {
                                stopDisconnectTimer();
                                stopForeground(flag);
                                stopSelf();
                            }
                        }));
                    });
                    createImageThread.start();

                    break;

                case "8":
                case "7":

                    // Flag "8" sends transid "1" and flag "7" sends "0".
                    final String new_flagUpdate = (flag_service_upload.equals("8"))?"1":"0";

                    // The request below reads inst, ext and user from the locals; these fields
                    // serve get_fileName and the title shown by disconnectCallback.
                    title = intent.getStringExtra("Title");
                    url_file = intent.getStringExtra("url_file");
                    instid = intent.getStringExtra("instid");
                    userid = intent.getStringExtra("userid");
                    extension = intent.getStringExtra("extension");

                    Thread createProjectThread = new Thread(() -> {
                futures.add(
                        Ion.with(FRService_Upload.this)
                        .load("https://upload-server.example/ERP_V_0.1/webservice/quiz.php")
                        .setTimeout(ION_TIMEOUT)
                            .uploadProgressHandler((uploaded, total) -> {
                                // Updates the progress shown in the foreground notification
                                int percent =(int) (((float) uploaded / total) * 100);

                                BigDecimal uploadedBD = new BigDecimal(uploaded);
                                BigDecimal totalBD= new BigDecimal(total);
                                BigDecimal uploadedInMB = uploadedBD.divide(mbDivider);
                                BigDecimal totalInMB = totalBD.divide(mbDivider);
                                BigDecimal uploadedInMB_BD = uploadedInMB.setScale(2,RoundingMode.DOWN);
                                BigDecimal totalInMB_BD = totalInMB.setScale(2,RoundingMode.DOWN);

                                final String uploadProgress = A__Functions.decimal_format(uploadedInMB_BD)+"MB/"+A__Functions.decimal_format(totalInMB_BD)+"MB [" + percent + "%]";
                                Log.d("Progress",uploadProgress);

                                notificationC.setProgress(max, percent, false);
                                notificationC.setContentTitle(uploadProgress);
                                startForeground(CHANNEL_ID_FOREGROUND, notificationC.build());
                                resetDisconnectTimer();
                            })
                        .setMultipartParameter("formid", "90")
                        .setMultipartParameter("keyy", "YOUR_UPLOAD_KEY")
                        .setMultipartParameter("headerID", headerID)
                        .setMultipartParameter("instid", inst)
                        .setMultipartParameter("transid", new_flagUpdate)
                        .setMultipartParameter("extension", ext)
                        .setMultipartParameter("userid", user)
                        .setMultipartFile("file", "*/*", new File(file))
                        .as(new TypeToken<JsonResponse>() {})
                        .setCallback((e, result) -> {

                            try {
                                // Writes the raw error and result to standard output; the try
                                // keeps a failing toString from skipping the handling below.
                                System.out.println("Error " + e);
                                System.out.println("Result " + result);
                            } catch(Exception f) {
                            }

                            boolean flag = false;
                            String responseMsg = "Upload Failed";

                            if(result!=null) {
                                if (result.getMessage() != null && !result.getMessage().equals(""))
                                    responseMsg = result.getMessage();

                                if (result.getResponsestatus() != null) {
                                    // This branch only turns a status of 1 into success; it
                                    // broadcasts nothing and closes no dialogs.
                                    if (result.getResponsestatus() == 1)
                                        flag = true;
                                }
                            }
                            if (!flag) {
                                createNotificationChannel();
                                completedOpen(name, responseMsg);
                            }
                            if (--running == 0) {
                                stopDisconnectTimer();
                                stopForeground(flag);
                                stopSelf();
                            }
                        }));
                    });
                    createProjectThread.start();
                    break;

                // Any other flag starts no request, so running never returns to zero and the
                // disconnect timer ends the service 20 seconds later unless another upload is
                // still reporting progress.
                default:
                    break;

        }


    }

    /**
     * Posts a dismissible notice separate from the progress notification;
     * createNotificationChannel must run first because mNotificationManager is set there.
     */
    private void completedOpen(String title, String responseMessage) {
        try {
            String topic = "Upload File - " + title;
            String message = responseMessage;
            NotificationCompat.Builder notificationBuilderSpecialOffer = new NotificationCompat.Builder(FRService_Upload.this, "channel_wibsElearn")
                    .setContentTitle(topic)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true);
            notificationBuilderSpecialOffer.setChannelId(NOTIFICATION_CHANNEL_ID);
            // The id is the current time cut to int, so each notice normally gets its own entry;
            // two posted in the same millisecond share one.
            mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilderSpecialOffer.build());
        } catch (Exception e) {
            // Any failure to post is only logged, so the calling callback still goes on to
            // decrement running.
            Log.d("Exception",e.toString());
        }

    }
    /**
     * Removing before posting keeps at most one pending disconnectCallback however often progress
     * arrives.
     */
    public void resetDisconnectTimer(){
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    /**
     * Runs on the handler's looper. It does not touch the futures; stopSelf leads to onDestroy,
     * which cancels them.
     */
    private Runnable disconnectCallback = () -> {
        // No upload progress within the timeout: report failure and stop
            stopDisconnectTimer();
            createNotificationChannel();
            // title is the field, so a stall names the most recently started upload, not
            // necessarily the one that stalled.
            completedOpen(title, "Upload Failed");
            // false keeps the progress notification visible next to the failure notice.
            stopForeground(false);
            stopSelf();

    };


    public void stopDisconnectTimer(){
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

    private void create_channelForeground(){
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Foreground Service Channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, description, importance);
            // Silent channel, so progress updates make no sound.
            channel.setSound(null, null);

            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Also reads the headerID field, which is the latest start's value when the callback fires.
     */
    private void sendBroadcast_Board(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("response", "1");
        intent.putExtra("headerID",headerID);
        intent.setAction(packageName);
        LocalBroadcastManager.getInstance(FRService_Upload.this).sendBroadcast(intent);

    }

    private void sendBroadcast_response(String packageName,String flag_response,String messageResponse) {
        Intent intent = new Intent();
        intent.putExtra("response", flag_response);
        intent.putExtra("responseMsg", messageResponse);
        intent.putExtra("headerID",headerID);
        intent.setAction(packageName);
        LocalBroadcastManager.getInstance(FRService_Upload.this).sendBroadcast(intent);

    }

    private void sendBroadcast_status(String packageName,int status) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("response", "-1");
        intent.putExtra("headerID",headerID);
        intent.setAction(packageName);
        LocalBroadcastManager.getInstance(FRService_Upload.this).sendBroadcast(intent);

    }
}
