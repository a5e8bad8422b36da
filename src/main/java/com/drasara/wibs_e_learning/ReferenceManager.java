package com.drasara.wibs_e_learning;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last reference code and the doubt box state in a preferences file separate from the
 * login session.
 */
public class ReferenceManager {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_NAME = "elearn_memory";

	/**
	 * The stored key strings differ from the constant names. Changing a string orphans values
	 * already saved on devices.
	 */
	private static final String LAST_REFERENCED = "isConfirmed";
	private static final String DOUBT_BOXCOUNT = "chatCount";
	private static final String DOUBT_LOADED = "chatLoad";

	public ReferenceManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}

	public void createReferenceManager(String code) {
		editor = pref.edit();
		editor.putString(LAST_REFERENCED, code);

		editor.commit();
	}
	/**
	 * Clears the reference and also the doubt box count and loaded flag.
	 */
	public void finishReference(){
		// Clearing all data from Shared Preferences
		editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public String currentReference(){
		// "0" means no reference has been stored since the last clear.
		return pref.getString(LAST_REFERENCED, "0");
	}

	public boolean get_doubtboxLOADED(){
		return pref.getBoolean(DOUBT_LOADED, false);
	}

	public void set_doubtboxLOADED(boolean loaded){
		editor = pref.edit();

		// Storing loaded state in pref
		editor.putBoolean(DOUBT_LOADED, loaded);

		// commit changes
		editor.commit();
	}

	public int get_doubtboxCOUNT(){
		// 0 until a count is stored.
		return pref.getInt(DOUBT_BOXCOUNT, 0);
	}

	public void set_doubtboxCOUNT(int flag_notification){
		editor = pref.edit();

		// Storing count in pref
		editor.putInt(DOUBT_BOXCOUNT, flag_notification);

		// commit changes
		editor.commit();
	}


}
