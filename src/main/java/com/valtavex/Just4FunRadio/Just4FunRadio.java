/*
 * Application subclass that, when the process starts, reads four string resources into static
 * fields so activities and fragments can fetch them through static getters without a Context. Each
 * getter returns null until onCreate has run.
 */
package com.valtavex.Just4FunRadio;

import android.app.Application;
import android.util.Log;

public class Just4FunRadio extends Application implements Just4FunRadioConstants {
	public static final int ACTION_MAIN = 1;
	
    private static final String TAG = "Just4FunRadio";

	private static String appName = null;
	private static String appEmail = null;
	private static String appMailerAddress = null;
	private static String appMailerPassword = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
    	Log.d(TAG, "Starting...");
    	
    	//Caching useful preferences
		appName = getResources().getString(R.string.app_name);
		appEmail = getResources().getString(R.string.app_email);
		appMailerAddress = getResources().getString(R.string.app_mailer_address);
		appMailerPassword = getResources().getString(R.string.app_mailer_password);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
    	Log.d(TAG, "Terminating...");
	}
	
    //Public method used by activities and fragments to obtain basic application information.
	public static String getAppName() {
		return appName;
	}
	
	public static String getAppEmail() {
		return appEmail;
	}

	public static String getAppMailerAddress() {
		return appMailerAddress;
	}

	public static String getAppMailerPassword() {
		return appMailerPassword;
	}
}
