/*
 * Runs as a foreground service that downloads a file with Ion into external storage and shows its
 * progress in a notification. Each start builds a notification id from its extras, posts a
 * progress notification with a Cancel action and arms a 20-second inactivity timer. It then starts
 * a worker thread that begins the Ion request and stores the request's future. Each progress
 * update refreshes the notification and restarts the timer. When a download ends, a result
 * notification is posted and the running counter goes down. The service stops when the counter
 * reaches zero or when the timer fires, and onDestroy cancels all stored futures.
 */
package com.drasara.wibs_e_learning;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class FRService_Download extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    static final String TAG = "Foreground";


    String appDirectory_video;
    String directory;
    /**
     * Worker threads add to this list while onDestroy reads it on the main thread, so a
     * copy-on-write list is used to avoid concurrent-modification errors.
     */
    final List<Future<File>> futures = new CopyOnWriteArrayList<>();
    int running;
    int CHANNEL_ID_FOREGROUND;
    NotificationManager mNotificationManager;

    NotificationCompat.Builder notificationC;
    RemoteViews remoteView;

    String title;
    String instid;
    String url_video;
    String headerID;

    /**
     * Created during construction on the main thread, so the timer callback runs on the main
     * looper.
     */
    private Handler disconnectHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    String NOTIFICATION_CHANNEL_ID = "777";
    /**
     * 120 minutes in milliseconds, which is 7,200,000.
     */
    private static final int ION_TIMEOUT = 120 * 60 * 1000;
    public static final long DISCONNECT_TIMEOUT = 20000; // 20 sec
    /**
     * Runs only after DISCONNECT_TIMEOUT passes with no reset. It posts "Download Failed" and
     * stops the whole service, and onDestroy then cancels every stored future.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            stopDisconnectTimer();
            completedOpen(title, "Download Failed");
            stopForeground(false);
            stopSelf();

        }
    };


    String flag_service_download="";
    String extension="";


    /**
     * The progress bar runs from 0 to 100, so the percentages computed in the progress handler can
     * be passed to it directly.
     */
    int max = 100;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void create_channelForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setSound(null, null);
            serviceChannel.enableLights(false);
            serviceChannel.setLightColor(Color.BLUE);
            serviceChannel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flag_service_download = intent.getStringExtra("flag_service_download");
        headerID=intent.getStringExtra("headerID");
        title = intent.getStringExtra("Title");


        // The string is built left to right, e.g. flag "1" and headerID "5" give "200" + 100 + "5"
        // = "2001005". Both extras must be numeric; the joined digits are parsed as a long and cut
        // to int, so longer headerIDs still give an id.
        CHANNEL_ID_FOREGROUND = (int) Long.parseLong("200" + Integer.parseInt(flag_service_download) * 100 + headerID);

        if(flag_service_download.equals("1")){
            A__Functions.expand_notificationBar(FRService_Download.this);
        }

        Intent cancel_intent = new Intent(getApplicationContext(), Service_Cancel.class);
        cancel_intent.putExtra("flag_cancel_service", "1");
        // Tapping Cancel starts Service_Cancel with flag "1". Request code 16 is the same for
        // every start.
        PendingIntent piCancel = PendingIntent.getService(getApplicationContext(), 16, cancel_intent, 0);

        // The timer is armed before the request begins, so a connection that never reports
        // progress still fails after 20 seconds.
        resetDisconnectTimer();

        create_channelForeground();
        notificationC = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Downloading file")
                .setContentText(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_menu_directions, "Cancel", piCancel)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(max, 0, false);

        startForeground(CHANNEL_ID_FOREGROUND, notificationC.build());

        startThread(intent);
        return START_NOT_STICKY;

    }
    private void startThread(Intent intent)
    {

        url_video = intent.getStringExtra("url_video");
        instid = intent.getStringExtra("instid");

        File storage = Environment.getExternalStorageDirectory();

        Log.d(TAG , "Filename " + A__Functions.get_convertedVideoName(instid,headerID));
        Log.d(TAG , "URL " + url_video);


        // Only flag "1" starts a download. With any other flag nothing runs, and the timer later
        // posts "Download Failed" and stops the service.
        switch (flag_service_download){
            case "1":{

                appDirectory_video =getResources().getString(R.string.app_name) + "/" + "ELearn Videos";
                // For example, title "Lesson 1" gives <external storage>/<app name>/ELearn
                // Videos/Lesson 1.mp4.
                directory = storage.getAbsolutePath() + "/" + this.appDirectory_video + "/" + title + ".mp4";

                initiateThread();
                break;
            }

        }




    }

    private void initiateThread(){
        // The copies below keep this download's values, because a later start overwrites the
        // fields before this download's callbacks run.
        running++;
        final String name = title;
        final String url = url_video;
        final String dir = directory;
        final NotificationCompat.Builder nBuilder = notificationC;
        final int notifId = CHANNEL_ID_FOREGROUND;

        // The future is added on this worker thread, so it can still be missing when onDestroy
        // runs.
        new Thread(() -> futures.add(Ion.with(this)
                .load(url)
                .setTimeout(ION_TIMEOUT)
                .progressHandler((downloaded, total) -> {

                    // The percentage is computed in float; for example 3 MB of 12 MB gives 25.
                    int progress = (int) ((float) downloaded / (float) total * 100);


                    BigDecimal bdownloaded = new BigDecimal(downloaded);
                    BigDecimal btotal = new BigDecimal(total);

                    // Dividing by 1048576, which is 2^20, always gives a terminating decimal, so
                    // divide without a rounding mode does not throw. For example 1,572,864 bytes
                    // gives 1.5.
                    bdownloaded = bdownloaded.divide(new BigDecimal(1048576));
                    btotal = btotal.divide(new BigDecimal(1048576));

                    // Cuts to two decimal places without rounding up; for example 1.23456 becomes
                    // 1.23.
                    bdownloaded = bdownloaded.setScale(2, RoundingMode.DOWN);
                    btotal = btotal.setScale(2, RoundingMode.DOWN);

                    String size_progress = A__Functions.decimal_format(bdownloaded) + "MB/" + A__Functions.decimal_format(btotal) + "MB [" + progress + "%]";


                    Log.d("Progress", size_progress);

                    nBuilder.setProgress(max, progress, false).setContentTitle(size_progress);

                    // Re-posts the notification under this download's id, and restarts the timer
                    // because new progress shows the connection is still alive.
                    startForeground(notifId, nBuilder.build());
                    resetDisconnectTimer();

                })
                .write(new File(dir))
                .setCallback((e, result) -> {
                    createNotificationChannel();


                    String msg = "";

                    if (e != null) {


                        // On failure, a partly written file is deleted if Ion returned it.
                        if (result != null) {
                            if (result.exists()) {
                                Log.d(TAG, "exist true"

                                        + " & Deleted  " + result.delete());
                            }
                        }

                        Log.d(TAG, "MSG  " + msg);
                        msg = "Download failed";

                    } else {
                        msg = "Succesfully downloaded to " + appDirectory_video;
                    }

                    Log.d(TAG, "MSG  " + msg);

                    // Uses the captured name, so the result notification names this download even
                    // if other starts followed.
                    completedOpen(name, msg);

                    // Passing false leaves the last progress notification posted after the service
                    // stops. The service stops only when no other download is still running.
                    if (--running == 0) {
                        stopForeground(false);
                        stopSelf();
                    }

                }))).start();
    }



    /**
     * Also sets mNotificationManager, which completedOpen and failureOpen use right after calling
     * this. Creating a channel that already exists does not add a duplicate.
     */
    private void createNotificationChannel() {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "FOREGROUND_SERVICE_CHANNEL", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

    }

    private void completedOpen(String title, String msg) {

        try {

            createNotificationChannel();

            String title2 = "Download File- " + title;


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_wibsElearn")
                    .setContentTitle(title2)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setAutoCancel(true)
            ;

            // Replaces the builder's first channel id with "777", the channel that
            // createNotificationChannel has just ensured exists.
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // The id is the current time cut to int, so each result gets its own notification
            // instead of replacing the last one.
            mNotificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
        }


    }

    /**
     * Builds a notification with a custom layout; tapping it starts this service again with the
     * current title, URL, instid and headerID.
     */
    private void failureOpen(String msg) {
        try {

            Intent intent = new Intent(getApplicationContext(), FRService_Download.class);
            intent.putExtra("Title", title);
            intent.putExtra("url_video", url_video);
            intent.putExtra("instid", instid);
            intent.putExtra("headerID", headerID);

            PendingIntent piReTRY = PendingIntent.getService(getApplicationContext(), 666, intent, 0);


            remoteView = new RemoteViews(getPackageName(), R.layout.xml_notification_download_failed);
            remoteView.setTextViewText(R.id.TVmsg, msg);

            createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_wibsElearn")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Video Download")
                    .setAutoCancel(true)
                    .setContent(remoteView)
                    .setContentIntent(piReTRY)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setContentText(msg)
            ;

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);

            mNotificationManager.notify((int) System.currentTimeMillis(), builder.build());

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Destroyed", "onDestroy");
        // Cancels the pending timer so its callback cannot run after destruction, then cancels
        // each stored future to stop its transfer.
        stopDisconnectTimer();
        try {
            for (Future<File> f : futures) f.cancel(true);
        }
        catch (Exception e){

        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void resetDisconnectTimer() {
        // Removes the callback before posting it again, so at most one timeout is waiting at any
        // time.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }
}
