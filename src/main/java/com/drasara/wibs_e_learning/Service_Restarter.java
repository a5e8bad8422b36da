/*
 * Relays an upload job: reads title, video URL, institution id, header id and date from the start
 * intent, copies them into a new intent for FRService_Upload, starts that as a foreground service
 * and stops itself.
 */
package com.drasara.wibs_e_learning;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class Service_Restarter extends Service {

    private Context mContext;
    static final String TAG = "Download Restart";

    public Service_Restarter(Context applicationContext) {
        mContext=applicationContext;
    }

    /**
     * The system creates services through this no-argument constructor, so the context is taken in
     * onStartCommand.
     */
    public Service_Restarter() {
        Log.d("get constructor","defaultconstructor");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        mContext = getApplicationContext();

        String Title = intent.getStringExtra("Title");
        String url_video = intent.getStringExtra("url_video");
        String instid = intent.getStringExtra("instid");
        String headerID = intent.getStringExtra("headerID");
        String date = intent.getStringExtra("date");

        Log.d(TAG,"Title - "+Title);

        Intent service_upload = new Intent(Service_Restarter.this,FRService_Upload.class);
            service_upload.putExtra("Title",Title);
            service_upload.putExtra("url_video",url_video);
            service_upload.putExtra("instid",instid);
            service_upload.putExtra("headerID",headerID);
            service_upload.putExtra("date",date);

        // On API 26 and above this calls startForegroundService, so the upload service must call
        // startForeground soon after it starts; below that it is a plain startService.
        ContextCompat.startForegroundService(Service_Restarter.this, service_upload);

        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
