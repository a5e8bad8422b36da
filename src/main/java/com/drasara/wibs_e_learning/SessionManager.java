package com.drasara.wibs_e_learning;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasara.wibs_e_learning.activities.A_Login;

import java.util.HashMap;

/**
 * Holds the logged-in user's details and login flag in preferences. Clearing them logs the user
 * out.
 */
public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;
	 
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	 
	// Context
	Context _context;
	 
	// Shared pref mode
	int PRIVATE_MODE = 0;
	 
	// Sharedpref file name
	private static final String PREF_NAME = "iqman_pref_session";
	 
	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PHONE = "phonenumber";
	public static final String KEY_ADMIN = "admin";
	public static final String KEY_USERID = "userid";
	
	// Constructor
	public SessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}
	
	/**
	 * Create login session
	 * */
	public void createLoginSession(String userid, String username, String phoneno, String admin) {

		// Storing login value as TRUE
		editor = pref.edit();
		editor.putBoolean(IS_LOGIN, true);
 
		// Storing user details in pref
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_PHONE, phoneno);
		editor.putString(KEY_USERID, userid);
		editor.putString(KEY_ADMIN, admin);

		// commit changes
		editor.commit();
	}
	 
	/**
	 * Check login method wil check user login status
	 * If false it will redirect user to login page
	 * Else won't do anything
	 * */
	public void checkLogin(){
		// Check login status
		if(!this.isLoggedIn()){
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, A_Login.class);
			// NEW_TASK is required when starting an activity from a non-Activity context.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 
			// Adds the flag to start the Activity in a new task
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 
			// Starting Login Activity
			_context.startActivity(i);
		}
		 
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		// user name
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, ""));
		user.put(KEY_PHONE, pref.getString(KEY_PHONE, ""));
		user.put(KEY_USERID, pref.getString(KEY_USERID, ""));
		user.put(KEY_ADMIN, pref.getString(KEY_ADMIN, ""));

		return user;
	}
	 
	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor = pref.edit();
		// Removes the login flag too, so isLoggedIn returns false afterward.
		editor.clear();
		editor.commit();

		// After logout redirect user to Login Activity
		Intent i = new Intent(_context, A_Login.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		// Adds the flag to start the Activity in a new task
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		// Staring Login Activity
		_context.startActivity(i);
	}

	/**
	 * Clear session details
	 * */
	public void finishUser() {
		// Clearing all data from Shared Preferences
		editor = pref.edit();
		editor.clear();
		editor.commit();

	}
	 
	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn(){
		// false until createLoginSession has run and after any clear.
		return pref.getBoolean(IS_LOGIN, false);
	}  
	
}
