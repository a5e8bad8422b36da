/*
 * Clears the app's cache directory once per installed version. manageCaching reads the installed
 * version code and compares it with the one stored in the "elearn_cache" preferences. On a
 * mismatch it deletes the cache tree, stores the new code and calls the Firebase notification
 * helper's clear step. The preferences and a single Editor are opened in the constructor, and
 * every write reuses them.
 */
package com.drasara.wibs_e_learning;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

public class CacheManager {
    final SharedPreferences pref;
    final
    Context _context;
    final int PRIVATE_MODE = 0;
    final android.content.SharedPreferences.Editor editor;

    private static final String PREF_NAME = "elearn_cache";
    private static final String VERSIONCODE = "isConfirmed";
    public CacheManager(Context contex){
        this._context=contex;
        pref = contex.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }


    /**
     * Deletes depth first because File.delete fails on a non-empty directory; it stops and returns
     * false at the first entry that cannot be removed, and also returns false for null or a path
     * that does not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    public void save_versionCode(int versponcode){
        editor.putInt(VERSIONCODE, versponcode);
        editor.commit();
    }
    public void manageCaching(){
        try { int versponcode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
            // A fresh install has nothing stored, so get_versionCode yields -1, which never equals
            // a real version code, and the first launch also clears; e.g. stored 11 and installed
            // 12 runs the cleanup and then stores 12.
            if(get_versionCode()!=versponcode) {

                deleteCache(_context);
                // Saving only after deleting means that a cleanup interrupted before this line
                // runs again on the next launch.
                save_versionCode(versponcode);
                new NotificationManager_Firebase(_context).clear_firebase_client();

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void clear_versionCode (){

        // clear removes every key in this preference file, not only the version code, so the next
        // manageCaching call treats the app as newly installed.
        editor.clear();
        editor.commit();

    }
    public int get_versionCode (){


        return pref.getInt(VERSIONCODE, -1);

    }
}
