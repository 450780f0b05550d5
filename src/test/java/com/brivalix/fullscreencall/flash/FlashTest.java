/*
 * Robolectric tests that drive the flash alerts end to end. A phone-state or SMS broadcast goes
 * through the app's receivers, and the test checks which service they asked to start. Robolectric
 * does not run that service, so the test builds and starts it itself, then polls the shared camera
 * parameters until the torch has gone on and off. setUp runs before each test, declares a camera
 * flash and sets both intervals, and every helper reads the shared mApp and mFlash fields.
 */
package com.brivalix.fullscreencall.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivalix.fullscreencall.MainActivity;
import com.brivalix.fullscreencall.R;
import com.meltevio.prefs.ToggleFlashPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {

	private Application mApp;
	/**
	 * Only read, by the polling lambdas; the tests never change the flash mode themselves.
	 */
	private Camera.Parameters mFlash;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// Without this feature the receivers start nothing, which the last test checks by
		// switching it off.
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// Robolectric's cameras share their parameters: these are the ones the services set
		mFlash = Camera.open().getParameters();
		// a flash that stays on for a second, long enough to be seen
		ToggleFlashPrefs.setCallFlashInterval(mApp, 1000);
		ToggleFlashPrefs.setMSGFlashInterval(mApp, 1000);
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
	 * caller looks at started services.
	 */
	private void broadcast(Intent intent) {
		mApp.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void phoneState(String state) {
		broadcast(new Intent(CallReceiver.PHONE_STATE_STRING).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	/**
	 * Robolectric keeps started services in a queue; each call takes the oldest one, and gives
	 * null once none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(mApp).getNextStartedService();
	}

	/**
	 * The flash mode changes outside the test thread, so this polls every 10 ms and fails with
	 * "timed out" on the first check after 10 seconds.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// the flash goes on, then off, as many times as asked, and the service stops itself
	private void awaitFlashes(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			// With times = 4 this makes eight waits, torch then off each round, then one wait for
			// the service to stop.
			await(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(mFlash.getFlashMode()));
			await(() -> Camera.Parameters.FLASH_MODE_OFF.equals(mFlash.getFlashMode()));
		}
		await(() -> shadowOf(mApp).getNextStoppedService() != null);
	}

	private void ringing() {
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void aRingingCallFlashesTheLightUntilAnsweredOrEnded() throws Exception {
		ringing();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		Intent service = nextStarted();
		assertEquals(ToggleFlashService.class.getName(), service.getComponent().getClassName());
		// The service is built with the intent the receiver sent, so it gets the same component
		// and extras.
		Robolectric.buildService(ToggleFlashService.class, service).create().startCommand(0, 1);
		awaitFlashes(1);

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Answering and hanging up each stop the service, so each state takes one entry off the
		// stopped queue.
		assertEquals(service.getComponent(), shadowOf(mApp).getNextStoppedService().getComponent());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(service.getComponent(), shadowOf(mApp).getNextStoppedService().getComponent());
	}

	@Test
	public void aStoppedCallFlashLeavesNoCameraOrTimerBehind() throws Exception {
		// not ringing: the camera is opened and the light stays off
		ServiceController<ToggleFlashService> flash = Robolectric.buildService(ToggleFlashService.class).create().startCommand(0, 1);
		// The camera field is filled asynchronously after startCommand, so the test waits for it
		// before reading it.
		await(() -> ReflectionHelpers.getField(flash.get(), "camera") != null);
		Camera camera = ReflectionHelpers.getField(flash.get(), "camera");
		flash.destroy();
		assertTrue(shadowOf(camera).isReleased());

		// started twice, stopped before the first flash: nothing lights it afterwards
		ringing();
		Robolectric.buildService(ToggleFlashService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		Thread.sleep(700);
		assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(mFlash.getFlashMode()));
	}

	@Test
	public void aNewSmsFlashesTheLightFourTimes() throws Exception {
		broadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
		Intent service = nextStarted();
		assertEquals(MessageReceivedService.class.getName(), service.getComponent().getClassName());
		// a second SMS before the first flash: one sequence, and no timer left to open the camera again
		MessageReceivedService sms = Robolectric.buildService(MessageReceivedService.class, service).create()
				.startCommand(0, 1).startCommand(0, 2).get();
		awaitFlashes(4);
		// This waits longer than the 1000 ms interval, so a leftover timer tick would have run
		// before the camera field is checked.
		Thread.sleep(1500);
		assertNull(ReflectionHelpers.getField(sms, "camera"));
	}

	@Test
	public void theLaunchersCheckboxesSwitchTheAlertsOff() {
		// setup() takes the activity through create, start and resume, so its checkboxes exist
		// before they are clicked.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each click flips a preference, and the asserts below expect both to end false, so both
		// start enabled.
		launcher.findViewById(R.id.chk_flash_call).performClick();
		launcher.findViewById(R.id.chk_flash_message).performClick();
		assertFalse(ToggleFlashPrefs.getCallEnable(mApp));
		assertFalse(ToggleFlashPrefs.getMessageEnable(mApp));
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		broadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
		// One null covers both broadcasts, because neither receiver queued a start.
		assertNull(nextStarted());

		launcher.findViewById(R.id.chk_flash_message).performClick();
		assertTrue(ToggleFlashPrefs.getMessageEnable(mApp));
		broadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
		assertEquals(MessageReceivedService.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void noFlashOnTheDeviceOrAnotherActionStartsNothing() {
		// onReceive is called directly here, so no looper idle is needed, and an action other than
		// SMS received starts nothing.
		new MessageReceiver().onReceive(mApp, new Intent("android.intent.action.SEND"));
		assertNull(nextStarted());

		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		broadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
		assertNull(nextStarted());
	}
}
