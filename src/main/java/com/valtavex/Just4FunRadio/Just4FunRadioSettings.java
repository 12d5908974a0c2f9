package com.valtavex.Just4FunRadio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class will responsible for read/write setting stream
 *
 */
public class Just4FunRadioSettings {

	public static final String TAG = Just4FunRadioSettings.class.getSimpleName();

	/**
	 * All settings share this one private preferences file.
	 */
	private static final String STREAM_SHARPREFS = "stream_prefs";

	private static final String KEY_VOLUME = "key_volumne";

	/**
	 * Save a setting with key and value
	 */
	public static void saveSetting(Context mContext, String mKey, String mValue) {

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(STREAM_SHARPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(mKey, mValue);
		// commit writes synchronously and blocks until the write is done.
		editor.commit();
	}

	/**
	 * Get a setting with key
	 */
	public static String getSetting(Context mContext, String mKey, String mDefValue) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(STREAM_SHARPREFS, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(mKey, mDefValue);
	}

	/**
	 * Save volume setting
	 */
	public static void saveVolume(Context mContext, int mValue) {
		// Stored as a string because settings are only read back with getString.
		saveSetting(mContext, KEY_VOLUME, String.valueOf(mValue));
	}
	
	/**
	 * Get volume setting
	 */
	public static int getVolume(Context mContext) {
		// Defaults to 50 when nothing was saved. Throws NumberFormatException if a non-integer
		// string was saved under this key through saveSetting.
		return Integer.parseInt(Just4FunRadioSettings.getSetting(mContext, KEY_VOLUME, "50"));
	}
	
	/**
	 * Check if there is connection to the internet
	 * 
	 * @param mContext
	 *            - Object Context
	 * @return - State
	 */
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// A network that is still connecting already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
