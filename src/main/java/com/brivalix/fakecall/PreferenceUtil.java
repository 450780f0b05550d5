/*
 * Static accessors for the app's settings, all kept in one SharedPreferences file opened in
 * private mode (0). Each getter reads one key and returns a fixed default when the key is absent;
 * each setter writes one key and calls commit, which saves to disk synchronously before returning.
 * No state is held in this class, and every call looks the preferences up by file name.
 */
package com.brivalix.fakecall;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.brivalix.fullscreencall.R;

public class PreferenceUtil {
    /**
     * Name of the single preferences file every accessor below uses; changing it leaves previously
     * saved settings unread.
     */
    public static final String Preference_File_Name = "fakecall_preference";
    public static final String Field_calling_name = "calling_name";
    public static final String Field_calling_number = "calling_number";
    public static final String Field_call_list = "call_list";
    public static final String Field_calling_image = "calling_image";
    public static final String Field_ringtone_uri = "ringtone_uri";
    public static final String Field_voice_name = "voice_name";
    public static final String Field_voice_path = "voice_path";
    public static final String Field_Enter_Count = "Enter_Count";
    public static final String Field_Prompt_Rate= "Prompt_Rate";
    public static final String Field_calling_screen = "calling_screen";
    public static final String Field_Browse_Directory = "Browse_Directory";

    public static String getBrowseDirectory(Context context){
        // Defaults to the root path "/" when no directory has been saved.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_Browse_Directory, "/");
    }
    public static void setBrowseDirectory(Context context,String str){
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_Browse_Directory, str).commit();
    }

    public static String getCallingName(Context context) {
        // The default comes from a localized string resource, so it follows the device language
        // until a name is saved.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_calling_name, context.getString(R.string.unknown));
    }
    public static void setCallingName(Context context, String name) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_calling_name, name).commit();
    }

    public static String getCallingNumber(Context context) {
        // Returns the fixed placeholder number until a number is saved.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_calling_number, "555-0100-0123");
    }
    public static void setCallingNumber(Context context, String number) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_calling_number, number).commit();
    }

    public static String getCallList(Context context) {
        // An empty string is returned when nothing has been saved.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_call_list, "");
    }
    public static void setCallList(Context context, String list) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_call_list, list).commit();
    }

    public static String getCallingImagePath(Context context) {
        // The default is a bare file name, not an absolute path.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_calling_image, "user_image.png");
    }
    public static void setCallingImagePath(Context context, String path) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_calling_image, path).commit();
    }

    public static Uri getRingtoneUri(Context context) {
        String uriStr = context.getSharedPreferences(Preference_File_Name, 0).getString(Field_ringtone_uri, null);
        Uri u = null;
        // A missing or empty stored value falls back to the system default ringtone URI, so a
        // fresh install rings with the device's default ringtone.
        if (uriStr != null && uriStr.length() > 0) {
            u =Uri.parse(uriStr);
        } else {
            u = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        return u;
    }
    public static void setRingtoneUri(Context context, Uri uri) {
        // Stores the URI's string form, which getRingtoneUri parses back; a null uri throws
        // NullPointerException here.
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_ringtone_uri, uri.toString()).commit();
    }

    public static String getVoiceName(Context context) {
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_voice_name, "");
    }
    public static void setVoiceName(Context context, String name) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_voice_name, name).commit();
    }

    public static String getVoicePath(Context context) {
        // Defaults to an empty string, which VoicePlayService passes straight to Uri.parse.
        return context.getSharedPreferences(Preference_File_Name, 0).getString(Field_voice_path, "");
    }
    public static void setVoicePath(Context context, String path) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putString(Field_voice_path, path).commit();
    }

    public static int getEnterCount(Context context) {
        // Starts at 0 when never saved; this class only reads and overwrites it, leaving any
        // counting to callers.
        return context.getSharedPreferences(Preference_File_Name, 0).getInt(Field_Enter_Count, 0);
    }
    public static void setEnterCount(Context context,int count) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putInt(Field_Enter_Count, count).commit();
    }

    public static boolean getPromptRate(Context context) {
        // Defaults to true, so the prompt flag is on until something stores false.
        return context.getSharedPreferences(Preference_File_Name, 0).getBoolean(Field_Prompt_Rate, true);
    }
    public static void setPromptRate(Context context,boolean prompt) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putBoolean(Field_Prompt_Rate, prompt).commit();
    }

    public static int getCallingScreen(Context context) {
        // Defaults to CALLING_SCREEN_GOOGLE (102); the other value SelectCallingScreenActivity
        // stores is CALLING_SCREEN_SAMSUNG (101).
        return context.getSharedPreferences(Preference_File_Name, 0).getInt(Field_calling_screen, SelectCallingScreenActivity.CALLING_SCREEN_GOOGLE);
    }
    public static void setCallingScreen(Context context, int screen) {
        context.getSharedPreferences(Preference_File_Name, 0).edit().putInt(Field_calling_screen, screen).commit();
    }
}
