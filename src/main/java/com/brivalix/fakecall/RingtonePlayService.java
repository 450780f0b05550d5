package com.brivalix.fakecall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * Rings and vibrates once started, taking the ringtone from PreferenceUtil, and stops both only
 * when the service is destroyed.
 */
public class RingtonePlayService extends Service {
    private Ringtone mRingtone = null;
    Vibrator mVibrator = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if(mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        if(mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if(mVibrator != null) {
            // Pattern {800, 2000} waits 800 ms then vibrates 2000 ms; repeat index 0 loops it from
            // the start until cancel in onDestroy.
            mVibrator.vibrate( new long[]{800, 2000}, 0);
        }
        
        mRingtone = RingtoneManager.getRingtone(RingtonePlayService.this, PreferenceUtil.getRingtoneUri(this));
        if(mRingtone != null) {
            mRingtone.play();
        }
		// The system does not recreate the service if it is killed.
		return START_NOT_STICKY;
	}
}
