package com.drasara.wibs_e_learning;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the notification client value and its user id in a preferences file separate from the
 * login session.
 */
public class NotificationManager_Firebase {
	// Shared Preferences
	SharedPreferences pref;
	 
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	 
	// Context
	Context _context;
	 
	// Shared pref mode
	int PRIVATE_MODE = 0;
	 
	// Sharedpref file name
	private static final String PREF_NAME = "elearn_pref_firebase";
	 
	// All Shared Preferences Keys
	public static final String KEY_FIREBASE_CLIENT = "firebase_client";
	public static final String KEY_FIREBASE_USERID = "firebase_client_userid";
	
	// Constructor
	public NotificationManager_Firebase(Context context){
		this._context = context;
		// A mode of 0 is Context.MODE_PRIVATE, so only this app can read the file.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}

	public void create_firebase_client(String firebase, String userid){
		
		editor = pref.edit();
 
		// Storing client and user id in pref
		editor.putString(KEY_FIREBASE_CLIENT, firebase);
		editor.putString(KEY_FIREBASE_USERID, userid);
		
		// commit changes
		editor.commit();
	}

	public HashMap<String, String> get_notifyItems(){
		HashMap<String, String> user = new HashMap<String, String>();

		// "-1" is returned for a key that was never stored or has been cleared.
		user.put(KEY_FIREBASE_CLIENT, pref.getString(KEY_FIREBASE_CLIENT, "-1"));
		user.put(KEY_FIREBASE_USERID, pref.getString(KEY_FIREBASE_USERID, "-1"));
		
		return user;
	}
	
	public void clear_firebase_client() {
		// Clearing all stored values
		editor = pref.edit();
		// Removes both keys, so the next read returns "-1" for each.
		editor.clear();
		editor.commit();
	}
}
