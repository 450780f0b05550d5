/*
 * Blinks the camera torch a fixed number of times on a timer when MessageReceiver starts it for an
 * incoming message. onCreate reads timing from ToggleFlashPrefs and sets four repeats;
 * onStartCommand switches to fixed 150 ms timing and two repeats when the start intent carries a
 * non-blank "from" extra, then schedules toggleFlash on a Timer thread. Each tick alternates the
 * torch on and off and counts the on phases. Once the count reaches flashRepeat and the torch is
 * off, it calls its own stopService override, which turns the torch off, cancels the timer and
 * releases the camera.
 */
package com.brivalix.fullscreencall.flash;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;

import com.meltevio.prefs.ToggleFlashPrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageReceivedService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* Flash control */
	private Camera camera;
	private Camera.Parameters params;

	/* Timer Class Variables */
	private Timer timer;
	private TimerTask timerTask;

	private Intent serviceIntent;

	// Interval
	int flashInterval;
	// Duration
	int flashDuration;
	/**
	 * Counts on phases; it starts at 0 and is only ever incremented, so it carries over between
	 * starts of the same service instance.
	 */
	private int flashCount = 0;
	/**
	 * Replaced by 4 in onCreate and by 2 in onStartCommand when a "from" extra is present.
	 */
	private int flashRepeat = 2;


	private String from = "";


	boolean isCameraInUse = false;
	boolean isCameraOpen = false;
	boolean isFlashOn = false;

	/**
	 * Runs on the Timer thread once per period. With flashRepeat 2: tick 1 turns on (count 1),
	 * tick 2 off, tick 3 on (count 2), tick 4 off and, since 2 >= 2, stops the service, giving two
	 * blinks.
	 */
	@SuppressLint("NewApi")
	private void toggleFlash()throws RuntimeException {
			
			try {
				// Check for camera!
				isCameraInUse = isCameraInUse();
				// isCameraInUse here returns true only when opening the camera throws; the service
				// then stops instead of flashing.
				if (isCameraInUse) {
					stopService(serviceIntent);
				} else {
					// code to turn on flash For Notification
					if (flashCount < flashRepeat || isFlashOn) {

						if (!isCameraOpen) {
							camera = android.hardware.Camera.open();
							params = camera.getParameters();
							isCameraOpen = true;
						}

						List<String> flashModes = params
								.getSupportedFlashModes();
						// All three branches below set TORCH whichever mode matched, so they only
						// require one of the three modes to be listed; if none is, the camera is
						// untouched but the state still flips.
						if (!isFlashOn) {

							// Turn on the flash
							if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
								params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								camera.setParameters(params);
								camera.startPreview();
							} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
								params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								camera.setParameters(params);
								camera.startPreview();
							} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)){
								params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								camera.setParameters(params);
								camera.startPreview();
							}

							
							// The count rises once per on phase, even when no mode matched.
							isFlashOn = true;
							flashCount++;
						} else {

							// Turn off the flash
							if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								camera.setParameters(params);
								camera.stopPreview();
							} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								camera.setParameters(params);
								camera.stopPreview();
							} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)){
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								camera.setParameters(params);
								camera.stopPreview();
							}

							isFlashOn = false;
							// The stop check sits in the off branch so the service always ends
							// with the torch off.
							if (flashCount >= flashRepeat) {
								stopService(serviceIntent);
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the camera is released and reopened for the next tick;
				// isCameraOpen stays true.
				camera.release();
				camera = Camera.open();

			}

		
		
	}

	/**
	 * Opens the camera and caches its parameters on the first call; returns true only when
	 * Camera.open or getParameters throws, and false otherwise, including when the camera is
	 * already open.
	 */
	public boolean isCameraInUse() {
		try {
			if (camera == null && !isCameraOpen) {
				camera = Camera.open();
				params = camera.getParameters();
				isCameraOpen = true;
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * The preference getters are crossed: the interval setting becomes flashDuration (the timer
	 * period) and the duration setting becomes flashInterval (the initial delay).
	 */
	@Override
	public void onCreate() {

		if (camera != null) {
			camera.release();
			camera = null;
		}
		
		// get the interval Milliseconds
		this.flashDuration = ToggleFlashPrefs
				.getMSGFlashInterval(getApplicationContext());
		// get the interval Milliseconds
		this.flashInterval = ToggleFlashPrefs
				.getMSGFlashDuration(getApplicationContext());
		// A start without a "from" extra keeps four repeats, so four blinks.
		this.flashRepeat = 4;
		super.onCreate();
	}

	/**
	 * Each start cancels any running timer and schedules a new one; the period falls back to 150
	 * ms when flashDuration is 0. With a "from" extra the delay and period are both 150 ms, so two
	 * blinks end on the fourth tick, about 600 ms after the start.
	 */
	@SuppressLint("NewApi")
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
			/* Receive MessageReceived Intent */
			this.serviceIntent = intent;
			if (serviceIntent != null) {
				from = serviceIntent.getStringExtra("from");
				if (from != null && from.trim().length() > 0) {
					// get the interval Milliseconds
					this.flashDuration = 0;
					// get the interval Milliseconds
					this.flashInterval = 150;
					this.flashRepeat = 2;
				}
			}
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					toggleFlash();
				}
			};
			if (flashDuration == 0) {
	
				timer.schedule(timerTask, this.flashInterval, 150);
			} else {
	
				timer.schedule(timerTask, this.flashInterval, this.flashDuration);
			
			}

			return super.onStartCommand(intent, flags, startId);  
		
	}

	/**
	 * Overridden so a stop from toggleFlash turns the torch off, cancels the timer and releases
	 * the camera before delegating to Service.stopService. The first block runs only while the
	 * torch is on; the checks after it reset the flags and release the camera when it was off.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean stopService(Intent name) {
		if (isFlashOn) {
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
			
			camera.stopPreview();
			isFlashOn = false;
			isCameraOpen = false;
			camera.release();
			camera = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (isCameraOpen) {
			isCameraOpen = false;
		}
		if (isFlashOn) {
			isFlashOn = false;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		

		return super.stopService(name);
	}

	

}
