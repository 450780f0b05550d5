/*
 * Keeps one on/off flag for the full-screen call feature in the app's default shared preferences;
 * reads default to false when the key has never been written.
 */
package com.brivalix.fullscreencall;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CallAnnPrefs {

	public static String SERVICE_ON = "service_on";

	static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isFullScreen(Context context) {
		return getSharedPreferences(context).getBoolean(SERVICE_ON, false);
	}

	public static void setFullScreen(Context context, boolean value) {
		SharedPreferences.Editor edit = getSharedPreferences(context).edit();
		edit.putBoolean(SERVICE_ON, value);
		// commit writes synchronously, so a read right after this call already sees the new value.
		edit.commit();
	}
}
