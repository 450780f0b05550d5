/*
 * Flashes the camera torch for an incoming call; CallReceiver starts and stops it. onCreate reads
 * the current call state and timing from ToggleFlashPrefs, and onStartCommand registers a
 * PhoneStateListener that keeps callState current, then schedules toggleFlash on a Timer thread.
 * Ticks act only while callState is RINGING. The stopService override and onDestroy both cancel
 * the timer, turn the torch off and release the camera, so the camera, params and flag fields must
 * be reset together.
 */
package com.brivalix.fullscreencall.flash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.meltevio.prefs.ToggleFlashPrefs;
import com.brivalix.fullscreencall.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ToggleFlashService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* Flash control */
	private Camera camera;
	/**
	 * Parameters of the open camera, cached by isCameraInUse and re-read before the torch is
	 * turned off.
	 */
	Camera.Parameters params;

	/* Timer Class Variables */
	Timer timer;
	TimerTask timerTask;

	/**
	 * Intent of the latest start, which toggleFlash hands to stopService.
	 */
	Intent serviceIntent;

	// TelephonyManager
	TelephonyManager telephonyManager;
	PhoneStateListener phoneStateListener;

	// Call States
	int callState;
	AudioManager audioManager;

	// Interval
	int flashInterval;
	// Duration
	int flashDuration;

	final String SMS_RECEIVED_STRING = "android.provider.Telephony.SMS_RECEIVED";

	boolean isCameraInUse = false;
	boolean isCameraOpen = false;
	boolean isFlashOn = false;

	// Opens the camera on first use; an already opened camera counts as in use
	public boolean isCameraInUse() {
		try {
			if (camera == null && !isCameraOpen) {
				camera = Camera.open();
				params = camera.getParameters();
				isCameraOpen = true;
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}

	public void messageReceived() {
	}

	/**
	 * The getters are crossed as in the message service: the interval preference becomes the timer
	 * period and the duration preference the initial delay. callState starts from the telephony
	 * state at creation, before any listener exists.
	 */
	@Override
	public void onCreate() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		callState = telephonyManager.getCallState();
		// get the interval Milliseconds
		this.flashDuration = ToggleFlashPrefs
				.getCallFlashInterval(getApplicationContext());
		// get the interval Milliseconds
		this.flashInterval = ToggleFlashPrefs
				.getCallFlashDuration(getApplicationContext());
		super.onCreate();
	}

	/**
	 * Unregisters the listener and cancels the timer before touching the camera, so no further
	 * ticks are scheduled. If the torch is on but camera is null it returns early; otherwise any
	 * open camera is released, on the exception path too.
	 */
	@Override
	public void onDestroy() {
		Log.e("Toggle", "ToggleFlash Destroy");
		try {
			if (phoneStateListener != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			if (isFlashOn) {
				if (camera == null)
					return;
				isFlashOn = false;
				isCameraOpen = false;

				params = camera.getParameters();

				List<String> flashModes = params.getSupportedFlashModes();
				// All three branches set OFF; the checks only require one of these modes to be
				// listed.
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);

				} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}

		} catch (Exception ex) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			ex.printStackTrace();
		}
	}

	/**
	 * Releases any camera and cancels any timer left by an earlier start before scheduling anew;
	 * isCameraOpen and isFlashOn are not reset here.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (camera != null) {
			camera.release();
			camera = null;
		}

		if (timer != null) {
			timer.cancel();
		}

		/* Receive Intent from CallReciever */
		serviceIntent = intent;
		// IncomingCallDetector
		if (phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// The previous listener was unregistered just above, so only this one updates callState.
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				// Copies the listener state into callState, which the Timer thread reads; unknown
				// states count as idle.
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					callState = TelephonyManager.CALL_STATE_IDLE;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					callState = TelephonyManager.CALL_STATE_RINGING;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callState = TelephonyManager.CALL_STATE_OFFHOOK;
					break;
				default:
					callState = TelephonyManager.CALL_STATE_IDLE;
					break;
				}
			}
		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				toggleFlash();
			}
		};
		// A zero duration falls back to a 50 ms period: a delay of 300 gives ticks at 300, 350,
		// 400 ms and so on.
		if (flashDuration == 0) {

			timer.schedule(timerTask, this.flashInterval, 50);
		} else {
			timer.schedule(timerTask, this.flashInterval, this.flashDuration);

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Lets toggleFlash end the service: cancels the timer, turns the torch off if it was on,
	 * releases the camera, then stops with the saved start intent when there is one. On an
	 * exception it still releases the camera and stops with the given intent.
	 */
	@Override
	public boolean stopService(Intent name) {

		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			if (isFlashOn && camera != null) {
				isFlashOn = false;
				isCameraOpen = false;

				params = camera.getParameters();

				List<String> flashModes = params.getSupportedFlashModes();
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);

				} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					// TURNOFF
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}

				camera.release();
				camera = null;
			}

			isCameraOpen = false;
			isFlashOn = false;
			if (camera != null) {
				camera.release();
				camera = null;
			}

			// Stopping with the saved intent skips the final call that uses the given intent.
			if (serviceIntent != null)
				return super.stopService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
				camera = null;
			}
			camera = null;
		}
		return super.stopService(name);
	}

	/**
	 * Runs on the Timer thread each period. Tick 1 opens the camera through isCameraInUse and,
	 * while ringing, turns the torch on; on tick 2 the camera is already open, so isCameraInUse
	 * reports it in use and stopService turns the torch off and ends the service. When callState
	 * is not RINGING, a tick only logs.
	 */
	public void toggleFlash() {
		try {
			isCameraInUse = isCameraInUse();
			if (isCameraInUse) {
				stopService(serviceIntent);
				Log.e("ToggleFlashServer", "is isCameraInUse ");
			} else {
				
				// code to turn on flash while ringing
				if (callState == TelephonyManager.CALL_STATE_RINGING) {

					List<String> flashModes = params.getSupportedFlashModes();
					// Each branch sets TORCH whichever mode matched; camera is null-checked in
					// case a teardown has already released it.
					if (!isFlashOn) {

						if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_TORCH)) {

							// Turn on the flash
							Log.e("ToggleFlashServer", "start torch.... ");
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							if (camera != null) {
								camera.setParameters(params);
								camera.startPreview();
							}

						} else if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_OFF)) {

							// Turn on the flash
							Log.e("ToggleFlashServer", "start torch.... ");
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							if (camera != null) {
								camera.setParameters(params);
								camera.startPreview();
							}

						} else if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_ON)) {

							// Turn on the flash
							Log.e("ToggleFlashServer", "start torch.... ");
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							if (camera != null) {
								camera.setParameters(params);
								camera.startPreview();
							}

						}
						isFlashOn = true;
					} else {

						if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
							// Turn off the flash
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							if (camera != null) {
								camera.setParameters(params);
								camera.stopPreview();
							}

						} else if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_OFF)) {

							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							if (camera != null) {
								camera.setParameters(params);
								camera.stopPreview();
							}

						} else if (flashModes
								.contains(Camera.Parameters.FLASH_MODE_ON)) {
							// Turn off the flash
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							if (camera != null) {
								camera.setParameters(params);
								camera.stopPreview();
							}

						}

						isFlashOn = false;
						// Each off phase is followed by a stop, so a call that reaches this branch
						// gives one blink.
						stopService(serviceIntent);
					}
				} else {
					Log.e("ToggleFlashServer", "callState is 1 ");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
