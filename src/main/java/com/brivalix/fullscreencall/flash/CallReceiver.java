/*
 * Reacts to phone-state broadcasts by starting ToggleFlashService when a call starts ringing and
 * stopping it when the call is answered or ends. Starting needs a camera flash on the device and
 * the call setting in ToggleFlashPrefs switched on. The isRinging flag keeps a second RINGING
 * broadcast from starting the service again until OFFHOOK or IDLE clears it.
 */
package com.brivalix.fullscreencall.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.meltevio.prefs.ToggleFlashPrefs;
import com.brivalix.fullscreencall.Log;

public class CallReceiver extends BroadcastReceiver {

	public static final String PHONE_STATE_STRING = "android.intent.action.PHONE_STATE";
	
	/* Flash control */
	private boolean hasFlash;
	private boolean isRinging =false;
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("ToggleFlash","BR RECEIVE");
		// The equals calls below are made on this value, so the broadcast must carry the state
		// extra.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		
		Log.e("ToggleFlash", "getCallEnabled  "+ToggleFlashPrefs.getCallEnable(context));
		
		hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if(hasFlash){
			if(ToggleFlashPrefs.getCallEnable(context)){
				if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)&&!isRinging){
					Log.e("ToggleFlash", "CallReceiver Phone is ringing");
					isRinging = true;
					Intent i = new Intent(context, ToggleFlashService.class );
					context.startService(i);
				}
			}else{
				// With calls disabled the receiver exits here, so the OFFHOOK and IDLE branches do
				// not run; on a device without a flash the code skips the start and still reaches
				// them.
				return;
			}
				
		}
			
		
		// Answering the call ends the flashing; IDLE below does the same for a missed, rejected or
		// finished call.
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			// Phone is off hook
			try{
				Intent i = new Intent(context, ToggleFlashService.class );
				context.stopService(i);
				isRinging =false;
				Log.e("ToggleFlash", "CallReceiver CallReceived ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			try{
				Intent i = new Intent(context, ToggleFlashService.class );
				context.stopService(i);
				isRinging =false;
				Log.e("ToggleFlash", "CallReceiver Call Dropped or rejected ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void startFlash(){
		Log.e("ToggleFlash", "CALL RECEIVE");	
	}

}
