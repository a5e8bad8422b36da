// Stand-in for Firebase Instance ID: the push server can't be had here, so the token is made on the device
// (a random UUID, kept in the app's SharedPreferences so it stays the same).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = null;
        try {
            // The app context, as Firebase's own init provider would have it.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = "local-" + UUID.randomUUID();
                prefs.edit().putString("token", token).apply();
            }
            String t = token;
            result = () -> t;
        } catch (Exception e) {
            Log.e("FirebaseInstanceId", "no token", e);
        }
        return new Task<>(result);
    }
}
