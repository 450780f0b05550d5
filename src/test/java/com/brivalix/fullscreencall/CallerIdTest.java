/*
 * Robolectric tests of the full-screen caller ID. Setup registers HostProvider, inserts three
 * phone contacts (Ravi with his own photo bytes) and saves a picked photo for Asha in
 * DatabaseHandler. It then opens the launcher, turns full screen on and runs the CallDetectService
 * that this started. ring() puts the simulated phone into the ringing state and expects exactly
 * one window besides the launcher's. The tests cover which photo is shown, the service started on
 * ringing, removal of the overlay on idle, answer and reject, and flip to mute.
 */
package com.brivalix.fullscreencall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

	private Application mApp;
	private TelephonyManager mTelephony;
	private MainActivity mLauncher;

	/**
	 * Scans every started service without consuming any, returning the first Intent for the given
	 * class. If none matches, it fails with an AssertionError that names the class.
	 */
	static Intent startedIntent(Context context, Class<?> service) {
		for (Intent intent : shadowOf((Application) context.getApplicationContext()).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError(service.getSimpleName() + " was not started");
	}

	// the service that the app asked to start, run as Android runs it
	static <T extends Service> ServiceController<T> started(Context context, Class<T> service) {
		// Builds the service from that exact Intent and runs onCreate and then onStartCommand.
		return Robolectric.buildService(service, startedIntent(context, service)).create().startCommand(0, 1);
	}

	/**
	 * The provider must be installed before contacts are inserted and before the launcher queries
	 * them.
	 */
	@Before
	public void turnCallerIdOn() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		mTelephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		Host.install();
		Host.contact("Asha Rao", "+919876543210", null);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A 4x4 blue PNG stored as Ravi's own contact photo.
		MainActivityTest.image(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, photo);
		Host.contact("Ravi Kumar", "+919123456780", photo.toByteArray());
		Host.contact("Kiran Das", "+919000000001", null);
		// Asha's saved photo is red and is stored under the "+91" number, the form MainActivity
		// saves under.
		new DatabaseHandler(mApp).addContact(new Contact("Asha Rao", "+919876543210", MainActivityTest.imageFile("asha.png", Color.RED)));
		mLauncher = MainActivityTest.launch();
		// The box starts unchecked, so this click turns full screen on and starts
		// CallDetectService.
		mLauncher.findViewById(R.id.chk_full_screen).performClick();
		// Running the service is what makes ringing produce an overlay.
		started(mApp, CallDetectService.class);
	}

	// the windows on screen other than the launcher's
	private List<View> overlays() {
		// Lists all windows held by the window manager shadow and drops the launcher's decor view,
		// leaving the overlays.
		ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = new ArrayList<View>(windows.getViews());
		views.remove(mLauncher.getWindow().getDecorView());
		return views;
	}

	private View ring(String number) {
		// Exactly one overlay is expected for each ringing call.
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		assertEquals(1, overlays().size());
		return overlays().get(0);
	}

	private static String text(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	private static ImageView photo(View overlay) {
		return (ImageView) overlay.findViewById(R.id.img_Avtar);
	}

	@Test
	public void ringingShowsTheCallerFullScreenUntilTheCallEnds() {
		assertTrue(CallAnnPrefs.isFullScreen(mApp));
		View overlay = ring("+919876543210");
		assertEquals("Asha Rao", text(overlay, R.id.txt_Name));
		assertEquals("+919876543210", text(overlay, R.id.txt_Number));
		// Red is Asha's saved photo, so it wins over the provider entry, which has none.
		assertEquals(Color.RED, MainActivityTest.pixel(photo(overlay)));
		// Ringing also starts the flip-to-mute service with this exact action.
		assertEquals("com.android.services.telephony.common.ISensorFunctionServiceIncall",
				startedIntent(mApp, SensorFunctionServiceIncall.class).getAction());

		// Going idle removes the overlay.
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, overlays().size());

		// opening the app with it on starts it again; unchecking stops it
		shadowOf(mApp).clearStartedServices();
		MainActivityTest.launch();
		startedIntent(mApp, CallDetectService.class);
		// Unchecking on the first launcher turns the preference off and stops the service.
		mLauncher.findViewById(R.id.chk_full_screen).performClick();
		assertFalse(CallAnnPrefs.isFullScreen(mApp));
		assertEquals(CallDetectService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void thePhotoFallsBackToTheContactsOwnThenTheIconAndAnUnknownNumberStillRings() {
		// Ravi has no saved photo, so his blue contact photo is shown.
		View overlay = ring("+919123456780");
		assertEquals(Color.BLUE, MainActivityTest.pixel(photo(overlay)));
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// Kiran has neither kind of photo, so the icon drawable is shown.
		overlay = ring("+919000000001");
		assertEquals(R.drawable.icon, shadowOf(photo(overlay).getDrawable()).getCreatedFromResId());
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// A number with no contact still rings, with name and number left empty.
		overlay = ring("5550000");
		assertEquals("", text(overlay, R.id.txt_Name));
		assertEquals("", text(overlay, R.id.txt_Number));
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, overlays().size());
	}

	@Test
	public void answerAndRejectRemoveTheOverlay() {
		// Answering removes the overlay and sends two broadcasts. The first carries a headset-hook
		// key event, and the second is a headset-plug Intent with state 0.
		ring("+919876543210").findViewById(R.id.btn_Ans).performClick();
		assertEquals(0, overlays().size());
		List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
		KeyEvent key = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
		assertEquals(Intent.ACTION_HEADSET_PLUG, broadcasts.get(1).getAction());
		assertEquals(0, broadcasts.get(1).getIntExtra("state", -1));
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// Rejecting also removes the overlay.
		ring("+919876543210").findViewById(R.id.btn_Rej).performClick();
		assertEquals(0, overlays().size());
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}

	@Test
	public void turningTheRingingPhoneFaceDownSilencesIt() {
		SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the service is created, because onCreate looks up the
		// default accelerometer to register for.
		shadowOf(sensors).addSensor(accelerometer);
		AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		ring("+919876543210");
		ServiceController<SensorFunctionServiceIncall> flip = started(mApp, SensorFunctionServiceIncall.class);

		// face down without face up first: still ringing
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, -9.8f }).build());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// z = 9.8 is above 8 and marks the phone face up. The following -9.8 is below -8, which
		// silences the ringer and stops the service.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, -9.8f }).build());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(shadowOf(flip.get()).isStoppedBySelf());
		// Destroying the service unregisters its sensor listener.
		flip.destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}
}
