/*
 * Wraps the default SharedPreferences with typed getters and setters for flash alert settings.
 * These are enable switches for notifications, calls, alarms and messages, flash duration and
 * interval for messages and for calls, and a service-started flag. Every getter gives its own
 * default when the key is absent. Every setter writes one key and commits synchronously, so the
 * value is stored by the time the call returns.
 */
package com.meltevio.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class ToggleFlashPrefs {
	
	/**
	 * These key strings are what is stored; renaming one orphans values already saved under the
	 * old name.
	 */
	public static final String SET_NOTIFICATION_ENABLE = "set_notification_enable";
    public static final String SET_CALL_ENABLE = "set_call_enable";
    public static final String SET_ALARM_ENABLE = "set_alarm_enable";
    public static final String SET_MESSAGE_ENABLE = "set_message_enable";
	
    /**
     * The duration and interval keys hold ints, and the enable keys hold booleans.
     */
    public static final String MSG_FLASH_DURATION = "msg_flash_duration";
    public static final String MSG_FLASH_INTERVAL = "msg_flash_interval";
    public static final String CALL_FLASH_DURATION = "call_flash_duration";
    public static final String CALL_FLASH_INTERVAL = "call_flash_interval";
    
    
    public static final String SERVICE_STARTED = "service_started";
    
    /**
     * All accessors share the app's default preferences file, so these keys must not collide with
     * other keys stored there.
     */
    static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

    public static boolean getAlarmEnable(Context context) {
        // Alarm flashing is off until set.
        return getSharedPreferences(context).getBoolean(SET_ALARM_ENABLE, false);

    }
    public static int getCallFlashDuration(Context context) {
        // A call flash duration of 250 is returned when the key was never set.
        return getSharedPreferences(context).getInt(CALL_FLASH_DURATION, 250);
    }

    public static int getCallFlashInterval(Context context) {
        // The call flash interval defaults to 0.
        return getSharedPreferences(context).getInt(CALL_FLASH_INTERVAL, 0);
    }

    public static boolean getCallEnable(Context context) {
        // Call flashing is on by default.
        return getSharedPreferences(context).getBoolean(SET_CALL_ENABLE, true);

    }

    public static int getMSGFlashDuration(Context context) {
        // Message flash duration and interval use the same defaults as calls, 250 and 0.
        return getSharedPreferences(context).getInt(MSG_FLASH_DURATION, 250);
    }

    public static int getMSGFlashInterval(Context context) {
        return getSharedPreferences(context).getInt(MSG_FLASH_INTERVAL, 0);
    }
    public static boolean getMessageEnable(Context context) {
        // Message flashing is on by default.
        return getSharedPreferences(context).getBoolean(SET_MESSAGE_ENABLE, true);

    }
    public static boolean getNotificationEnable(Context context) {
        // Notification flashing is off by default.
        return getSharedPreferences(context).getBoolean(SET_NOTIFICATION_ENABLE, false);
    }
    public static boolean getServiceStarted(Context context) {
        // False until setServiceStarted(true) is committed.
        return getSharedPreferences(context).getBoolean(SERVICE_STARTED, false);
    }
    public static void setAlarmEnable(Context context, boolean b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SET_ALARM_ENABLE, b);
        // commit writes to storage before returning; the same pattern repeats in every setter
        // below.
        editor.commit();
    }
    public static void setCallFlashDuration(Context context, int b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putInt(CALL_FLASH_DURATION, b);
        editor.commit();
    }
	
    public static void setCallFlashInterval(Context context, int b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putInt(CALL_FLASH_INTERVAL, b);
        editor.commit();
    }
    public static void setCallEnable(Context context, boolean b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SET_CALL_ENABLE, b);
        editor.commit();
    }
    public static void setMSGFlashDuration(Context context, int b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putInt(MSG_FLASH_DURATION, b);
        editor.commit();
    }
    public static void setMSGFlashInterval(Context context, int b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putInt(MSG_FLASH_INTERVAL, b);
        editor.commit();
    }
    public static void setMessageEnable(Context context, boolean b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SET_MESSAGE_ENABLE, b);
        editor.commit();
    }
    
    public static void setNotificationEnable(Context context, boolean b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SET_NOTIFICATION_ENABLE, b);
        editor.commit();
    }
    
    public static void setServiceStarted(Context context, boolean b) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SERVICE_STARTED, b);
        editor.commit();
    }
}
