/*
 * Runs as a foreground service that prepares a video and then passes it to the upload service.
 * Each start reads its extras into shared fields and posts an indeterminate "Compressing video"
 * notification. It then launches a locSearch task, which reads the video's width, height and size
 * and logs them. When the task finishes, the service starts FRService_Upload with the source path.
 * The running counter goes up on each start and down on each hand-off, and the service stops
 * itself when the counter reaches zero.
 */
package com.drasara.wibs_e_learning;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class FRService_Compression extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    static final String TAG = "Foreground";
    Context context = this;
    NotificationManagerCompat notificationManagerCompat;
    RemoteViews remoteView;
    String destinationDirectory;



    String title;
    String instid;
    String url_video;
    String headerID;
    String p_Photopath;
    String date;
    /**
     * Starts whose upload has not been handed on yet.
     */
    int running;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_NOT_STICKY means the system does not restart this service with a null intent after
        // killing it, so each intent read here comes from a real start.
        title = intent.getStringExtra("Title");
        url_video = intent.getStringExtra("url_video");
        instid = intent.getStringExtra("instid");
        headerID = intent.getStringExtra("headerID");
        date = intent.getStringExtra("date");
        p_Photopath = intent.getStringExtra("sourcePath");
        destinationDirectory = intent.getStringExtra("destinationPath");

        notificationManagerCompat = NotificationManagerCompat.from(this);
        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Compressing video")
                .setContentText(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(0, 0, true)
                .build();

        // The same id 1 is used for every start, so a later start replaces the one shared
        // notification instead of adding another.
        startForeground(1, notification);

        // This increment pairs with the decrement in startService. Both run on the main thread:
        // here in onStartCommand, there from onPostExecute.
        running++;
        new locSearch().execute();
        return START_NOT_STICKY;

    }

    /**
     * The source path is sent under the key "url_file" together with flag "1", which are the
     * extras the upload service reads.
     */
    private void startService(String title, String p_Photopath, String instid, String headerID, String date) {
        Intent intent = new Intent(FRService_Compression.this, FRService_Upload.class);
        intent.putExtra("Title", title);
        intent.putExtra("url_file", p_Photopath);
        intent.putExtra("flag_service_upload", "1");
        intent.putExtra("instid", instid);
        intent.putExtra("headerID", headerID);
        intent.putExtra("date", date);
        ContextCompat.startForegroundService(this, intent);
        // Removes this service's notification before stopping, so only the upload's notification
        // remains. The service stops only when no other start is still being read.
        if (--running == 0) {
            stopForeground(true);
            stopSelf();
        }
    }


    @Override
    public void onDestroy() {
        Log.d("Destroyed", "onDestroy");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {

        // Notification channels exist only from Android O; on older versions the builder ignores
        // CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_MIN);
            serviceChannel.setSound(null, null);
            serviceChannel.enableLights(false);
            serviceChannel.setLightColor(Color.BLUE);
            serviceChannel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    class locSearch extends AsyncTask<String, String, String> {
        // A later start overwrites the service's fields, so each task hands on its own video.
        final String name = title, path = p_Photopath, inst = instid, id = headerID, day = date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File file = new File(p_Photopath);
            // Gives the size in whole megabytes, rounded down; for example 5,500,000 bytes gives
            // 5.
            int file_size = Integer.parseInt(String.valueOf(file.length() / (1024 * 1024)));
            Log.d(TAG, " file path " + p_Photopath + " size - " + file_size + "MB");

        }

        protected String doInBackground(String... args) {
            try {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(p_Photopath);
                // If the metadata is missing, Integer.valueOf throws. The catch below logs it, and
                // onPostExecute still starts the upload.
                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                Log.d(TAG, " WIDTH " + width + " HEIGHT - " + height);

                retriever.release();
                int file_size = Integer.parseInt(String.valueOf(new File(p_Photopath).length() / (1024 * 1024)));
                Log.d(TAG, " file path " + p_Photopath + " size - " + file_size + "MB");
            } catch (Exception e) {
                Log.d(TAG, "EXCEPTION" + e.toString());
            }
            return null;
        }

        protected void onPostExecute(String result) {

            // Passes the values this task captured, not the fields, so a start that arrives
            // meanwhile cannot change which video is uploaded.
            startService(name, path, inst, id, day);

        }
    }
}
