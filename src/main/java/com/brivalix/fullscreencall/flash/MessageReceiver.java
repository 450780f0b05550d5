/*
 * Starts MessageReceivedService on an SMS_RECEIVED broadcast when the device has a camera flash
 * and the message setting in ToggleFlashPrefs is on. The start intent carries no extras, so the
 * service keeps the timing it read from preferences. Any exception is printed and dropped.
 */
package com.brivalix.fullscreencall.flash;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meltevio.prefs.ToggleFlashPrefs;

public class MessageReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED_STRING = "android.provider.Telephony.SMS_RECEIVED";
	
	/* Flash control */
	private boolean hasFlash;
		  
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			if(hasFlash){
				if(ToggleFlashPrefs.getMessageEnable(context)&&intent.getAction().equals(SMS_RECEIVED_STRING)){
					Intent serviceintent = new Intent(context,MessageReceivedService.class );
					context.startService(serviceintent);
				}else{
					return;
				}
			}else{
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

}
