/*
 * Keeps the login flag, a version code and profile strings in the private "question" preferences
 * file through one editor made with the instance; each setter commits synchronously.
 */
package com.garvonix.science.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE = 0;
	private static final String PREF_NAME = "question";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String VERSIONCODE = "VERSIONCODE";
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// All setters reuse this one editor; each commit writes only the changes put since the
		// previous commit.
		editor = pref.edit();
	}
	public void setVersionCode(int i){

		editor.putInt(VERSIONCODE, i).commit();
	}

	public int getVersionCode(){
		// Returns 4 when no version code has been stored.
		return  pref.getInt(VERSIONCODE,4);
	}
	
	public boolean isLoggedIn(){
		return pref.getBoolean(IS_LOGIN, false);
	}
	public void loggedIn(boolean b) {
		editor.putBoolean(IS_LOGIN, b).commit();
	}
	public void logoutUser() {
		// Removes every key in the file, so the version code and profile strings go too, not just
		// the login flag.
		this.editor.clear();this.editor.commit();
	}

	/***********
	 * FB Info Save
	 * *********/
	public void setFBID(String id) {
		editor.putString("FB_ID", id).commit();
	}
	public String getFBID() {
		// A missing value yields the text "null", since null is concatenated; the other string
		// getters behave the same.
		return "" + pref.getString("FB_ID", null);
	}

	public void setFBName(String name) {
		editor.putString("FB_NAME", name).commit();
	}
	public String getFBName() {
		return "" + pref.getString("FB_NAME", null);
	}

	public void setFBProPic(String pic) {
		editor.putString("FB_PIC", pic).commit();
	}
	public String getFBProPic() {
		return "" + pref.getString("FB_PIC", null);
	}

	public void setCountryName(String country){
		editor.putString("COUNTRY", country).commit();
	}
	public String getCountryName(){
		return "" + pref.getString("COUNTRY",null);
	}

}
