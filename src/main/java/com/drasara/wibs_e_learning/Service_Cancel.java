/*
 * Short-lived service that stops the download or upload service chosen by a string extra and then
 * stops itself.
 */
package com.drasara.wibs_e_learning;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class Service_Cancel extends Service {

    private Context mContext;
    static final String TAG = "Download Restart";

    public Service_Cancel(Context applicationContext) {
        mContext=applicationContext;
    }

    /**
     * The system creates services through this no-argument constructor, so the context field is
     * set in onStartCommand instead.
     */
    public Service_Cancel() {
        Log.d("get constructor","defaultconstructor");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        mContext = getApplicationContext();
        Log.d(TAG, "STOPPER SERVICE STARTED ");
        if (intent!=null && intent.getExtras()!=null) {
            String flag_cancel_service = intent.getStringExtra("flag_cancel_service");
            // A flag of "1" stops the download service, "2" the upload service, and any other
            // value stops neither.
            Log.d(TAG, "STOPPER FLAG - " + flag_cancel_service);
            //	1 - download, 2 - upload

            if(flag_cancel_service.equals("1"))
                stopService(new Intent(Service_Cancel.this, FRService_Download.class));
            else if (flag_cancel_service.equals("2")) {
                stopService(new Intent(Service_Cancel.this, FRService_Upload.class));
        }
        }
        // The service stops itself after every start, including one without extras, and
        // START_NOT_STICKY keeps the system from recreating it.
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
