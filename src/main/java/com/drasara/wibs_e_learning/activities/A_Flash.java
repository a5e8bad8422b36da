/*
 * Splash screen that, after a fixed delay, routes to the menu if a complete login session is
 * stored, otherwise to the login or the permission-confirmation screen, depending on the stored
 * reference value. The cache handling and session loading happen before the delay starts.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.CacheManager;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.ReferenceManager;
import com.drasara.wibs_e_learning.SessionManager;

import java.util.HashMap;
import java.util.Objects;

public class A_Flash extends AppCompatActivity {

    CacheManager cacheManager;

    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        Objects.requireNonNull(getSupportActionBar()).hide();

        cacheManager = new CacheManager(this);
        // manageCaching runs on every launch before the session is read.
        cacheManager.manageCaching();

        getSession();

        A__Functions.change_statusBarColor(this, R.color.black);

        // After 3000 ms the menu opens only if the session reports a login and the stored phone,
        // user id and username are all non-empty; otherwise checkGO decides. finish is called in
        // both cases, so the splash screen is not kept in the back stack.
        new Handler().postDelayed(() -> {
            if (sessionManager.isLoggedIn() && !session_phone.equals("") && !session_userid.equals("") && !session_username.equals("")) {
                startActivity(new Intent(this, A_Menu.class));
            } else {
                checkGO();
            }

            finish();
        }, 3000);
    }


    void checkGO() {
        ReferenceManager referenceManager = new ReferenceManager(this);
        // A stored reference of "1" leads to the login screen; any other value leads to the
        // permission-confirmation screen.
        String mref = referenceManager.currentReference();
        if (mref.equals("1"))
            A__Functions.move_activityfinish(this, this, A_Login.class);
        else
            A__Functions.move_activityfinish(this, this, A_PermissionsConfirm.class);
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }
}
