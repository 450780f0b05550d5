package com.brivalix.fullscreencall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

// Flip to mute: silences the ringer when the ringing phone is turned from face up to face down
public class SensorFunctionServiceIncall extends Service implements SensorEventListener {

	// gravity on the z axis, in m/s2, past which the screen counts as facing up or down
	private static final float FACE_GRAVITY = 8f;

	private SensorManager mSensorManager;
	private boolean mFaceUp = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registered here and unregistered in onDestroy, so no listener outlives the service.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Once the phone stops ringing, whether answered or ended, the service quits, so a later
		// flip changes nothing.
		if (tm.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
			stopSelf();
			return;
		}
		// z is about +9.8 lying face up and -9.8 face down. Anything tilted between -8 and 8
		// changes no state.
		float z = event.values[2];
		if (z > FACE_GRAVITY) {
			mFaceUp = true;
		} else if (z < -FACE_GRAVITY && mFaceUp) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			// Mutes once per run, then stops.
			stopSelf();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}
}
