/*
 * Constants shared across the app: the server root that get_urlImage puts before relative paths,
 * the developer key passed to the YouTube player view, broadcast action names, and the permission
 * set that A__Functions.permitted checks and requests.
 */
package com.drasara.wibs_e_learning;

import android.Manifest;

import java.math.BigDecimal;

public class Global {

    public static final String SERVER_ROOT = "https://learning-portal.example/ERP_V_0.1/";

    // The YouTube Android Player API's developer key
    public static final String YOUTUBE_KEY = "";

    public static final BigDecimal BIG_DECIMAL_ZERO = BigDecimal.ZERO;

    // Each action is the class name of the screen that receives it while on top.
    public static final String BROADCAST_ADS_BOARD = "com.drasara.wibs_e_learning.activities.A_AdBoards";
    public static final String BROADCAST_CHAT = "com.drasara.wibs_e_learning.activities.A_Intermediate_Doubtbox";
    public static final String BROADCAST_CHAT_LIST = "com.drasara.wibs_e_learning.activities.A_Intermediate_Chat_User";
    public static final String BROADCAST_CHAT_DOBTBOX_MANAGEMENT = "com.drasara.wibs_e_learning.activities.A_Menu_Managment";
    public static final String BROADCAST_CHAT_DOBTBOX_STUDENT = "com.drasara.wibs_e_learning.activities.A_Menu_Student";

    /**
     * permitted asks only for the entries not yet granted, all in one request.
     */
    public static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS};
}
