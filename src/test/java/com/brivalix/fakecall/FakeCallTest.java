/*
 * Robolectric tests of the simulated-call flow, run end to end through real intents. Setup opens
 * the set-up screen from the launcher's button. start() fills the form, presses Start and runs the
 * AlarmService the click started. ring() advances the main looper's clock so the auto-scheduled
 * alarm fires, then builds the CallingActivity it asked for. Later steps run the services each
 * screen starts in the same way, taking them from the application shadow's record of started
 * services. The tests cover the delay, the default photo and vibration, both answer panels, the
 * voice player, the call timer and its cleanup, the audio folder browser, and the ten-entry
 * history.
 */
package com.brivalix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalix.fullscreencall.MainActivity;
import com.brivalix.fullscreencall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

	private Application mApp;
	/**
	 * mSetUp drives the set-up screen across tests. mCall holds the latest calling screen so a
	 * test can take it through destroy.
	 */
	private ActivityController<FakeCallActivity> mSetUp;
	private ActivityController<CallingActivity> mCall;

	/**
	 * Opens the set-up screen with the Intent the launcher's button actually started. With
	 * auto-scheduling on, an alarm set with AlarmManager fires once the looper's clock passes its
	 * time.
	 */
	@Before
	public void openTheSetUpFromTheLauncher() {
		mApp = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.setAutoSchedule(true);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		launcher.findViewById(R.id.btn_fake_call).performClick();
		mSetUp = Robolectric.buildActivity(FakeCallActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// fills the set-up screen, presses Start and runs the service it starts
	private Intent start(String name, String number, String delay) {
		((EditText) mSetUp.get().findViewById(R.id.edit_name)).setText(name);
		((EditText) mSetUp.get().findViewById(R.id.edit_number)).setText(number);
		((EditText) mSetUp.get().findViewById(R.id.edit_delay)).setText(delay);
		// Cleared so that getNextStartedService returns the service started by this click, not one
		// left from an earlier call.
		shadowOf(mApp).clearStartedServices();
		mSetUp.get().findViewById(R.id.btn_start).performClick();
		Intent alarm = shadowOf(mApp).getNextStartedService();
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as Android would for
		// a first start.
		Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
		return alarm;
	}

	// lets the clock run until the alarm has gone off, and opens the screen it asks for
	private CallingActivity ring() {
		// Two seconds covers a zero delay. For a "5" delay the test first idles 4 seconds, so the
		// clock reaches 6 seconds, past the 5000 ms alarm.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// getNextStartedActivity removes the Intent it returns, so each ring consumes exactly one
		// started screen.
		mCall = Robolectric.buildActivity(CallingActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
		return mCall.get();
	}

	/**
	 * Picks a child of a button panel by position. The tests use 0 for answer and 1 for decline or
	 * end.
	 */
	private static View button(Activity activity, int panel, int index) {
		return ((ViewGroup) activity.findViewById(panel)).getChildAt(index);
	}

	@Test
	public void startSchedulesTheCallAndTheAlarmOpensTheCallingScreen() {
		// "5" seconds reaches the service as 5000 ms.
		assertEquals(5000, start("Boss", "555-0199", "5").getIntExtra("alarm_delay_time", -1));
		// At 4 seconds the alarm is still pending, so no screen has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(mApp).getNextStartedActivity());

		CallingActivity call = ring();
		assertEquals("Boss", text(call, R.id.calling_name));
		assertEquals("555-0199", text(call, R.id.calling_number));
		// With no photo chosen, the calling screen shows the user_image drawable.
		assertEquals(R.drawable.user_image, shadowOf(((ImageView) call.findViewById(R.id.calling_image)).getDrawable()).getCreatedFromResId());
		// Runs the ringtone service the calling screen started, then checks that it vibrates.
		Robolectric.buildService(RingtonePlayService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
		assertTrue(shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void answerShowsTheChosenPanelPlaysTheVoiceAndCountsUntilEnded() {
		mSetUp.get().findViewById(R.id.btn_calling_screen).performClick();
		SelectCallingScreenActivity style = Robolectric.buildActivity(SelectCallingScreenActivity.class,
				shadowOf(mApp).getNextStartedActivity()).setup().get();
		// Choosing the Samsung style finishes the style screen at once.
		style.findViewById(R.id.screen_image_samsung).performClick();
		assertTrue(style.isFinishing());
		String voice = new File(Environment.getExternalStorageDirectory(), "hello.mp3").getPath();
		PreferenceUtil.setVoicePath(mApp, voice);
		// Registers a 60 000 ms clip with no preparation delay, so ShadowMediaPlayer can play this
		// path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, Uri.parse(voice)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Captures every player created, so the test can reach the one the voice service makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		start("Boss", "555-0199", "");
		CallingActivity call = ring();
		// Cleared so the next started service is the voice player started by answering.
		shadowOf(mApp).clearStartedServices();
		// Answering hides the answer/decline row and shows the chosen Samsung panel instead of the
		// Google one.
		button(call, R.id.answer_or_decline, 0).performClick();
		assertEquals(View.GONE, call.findViewById(R.id.answer_or_decline).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.calling_panel_sumsung).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.calling_panel_google).getVisibility());
		// Answering stops the ringtone service.
		assertEquals(RingtonePlayService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		Robolectric.buildService(VoicePlayService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(Uri.parse(voice), players.get(0).getSourceUri());

		// The status counts up once per second as minutes:seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", text(call, R.id.calling_status));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:02", text(call, R.id.calling_status));

		// The second button of the answered panel ends the call.
		button(call, R.id.calling_panel_sumsung, 1).performClick();
		assertEquals("Call ended", text(call, R.id.calling_status));
		// Within 1.3 seconds of the end the screen is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(call.isFinishing());
		// once the screen is gone, nothing is left counting
		Handler counter = ReflectionHelpers.getField(call, "mHandler");
		mCall.pause().stop().destroy();
		assertFalse(counter.hasMessages(1000));
	}

	@Test
	public void declineEndsTheCallAndGoogleIsTheDefaultPanel() {
		// No style is picked in this test, so the default panel is used.
		start("Boss", "555-0199", "");
		CallingActivity call = ring();
		// Declining stops the ringtone service and ends the call without opening a panel.
		button(call, R.id.answer_or_decline, 1).performClick();
		assertEquals("Call ended", text(call, R.id.calling_status));
		assertEquals(RingtonePlayService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(call.isFinishing());

		start("Boss", "555-0199", "");
		call = ring();
		// A second call answered without any style chosen shows the Google panel.
		button(call, R.id.answer_or_decline, 0).performClick();
		assertEquals(View.VISIBLE, call.findViewById(R.id.calling_panel_google).getVisibility());
	}

	@Test
	public void theVoiceIsPickedFromTheAudioFilesOfAFolder() throws Exception {
		// A folder holding two audio files, one text file and a subfolder with one more audio
		// file.
		File voices = new File(Environment.getExternalStorageDirectory(), "voices");
		new File(voices, "more").mkdirs();
		for (String name : new String[] { "hello.mp3", "a.wav", "notes.txt", "more/b.ogg" }) {
			new File(voices, name).createNewFile();
		}
		// The browser opens at this directory.
		PreferenceUtil.setBrowseDirectory(mApp, voices.getPath());
		mSetUp.get().findViewById(R.id.btn_voice).performClick();
		IntentForResult request = shadowOf(mSetUp.get()).getNextStartedActivityForResult();
		AudioFileBrowserActivity browser = Robolectric.buildActivity(AudioFileBrowserActivity.class, request.intent).setup().get();

		// Expected entries: a header with the current path, the back entry, then a.wav, hello.mp3
		// and the folder "more", sorted. notes.txt is left out.
		assertEquals("[.#" + voices + ", ..Back, a.wav, hello.mp3, more]", entries(browser));
		// Entry 4 is "more", which opens the subfolder.
		shadowOf(browser.getListView()).performItemClick(4);
		assertEquals("[.#" + voices + "/more, ..Back, b.ogg]", entries(browser));
		// Entry 1 goes back to the parent folder. Entry 3 there is hello.mp3, and picking it
		// finishes the browser.
		shadowOf(browser.getListView()).performItemClick(1);
		shadowOf(browser.getListView()).performItemClick(3);
		assertTrue(browser.isFinishing());
		// The browser stores the full path itself before finishing.
		assertEquals(new File(voices, "hello.mp3").getPath(), PreferenceUtil.getVoicePath(mApp));

		// Hands the browser's result back so the set-up screen refreshes its label from
		// preferences.
		shadowOf(mSetUp.get()).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertEquals("hello.mp3", text(mSetUp.get(), R.id.txt_voice));
	}

	/**
	 * Reads the text of each IconifiedText entry the browser's adapter holds.
	 */
	private static String entries(AudioFileBrowserActivity browser) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = browser.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((IconifiedText) adapter.getItem(i)).getText());
		}
		return texts.toString();
	}

	/**
	 * Uses pause and resume so onResume rebuilds the list. Each row must show a time in Utils'
	 * format, and its first line is returned.
	 */
	private List<String> history() {
		mSetUp.pause().resume();
		ListView list = (ListView) mSetUp.get().findViewById(R.id.list_history);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String time = ((TextView) row.findViewById(R.id.item_text2)).getText().toString();
			// Matches yyyy-MM-dd HH:mm:ss.
			assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			rows.add(((TextView) row.findViewById(R.id.item_text1)).getText().toString());
		}
		return rows;
	}

	@Test
	public void theHistoryKeepsTheTenNewestCallsNewestFirst() {
		for (int i = 1; i <= 3; i++) {
			start("Caller " + i, "555-010" + i, "");
			ring();
		}
		// Listed newest first.
		assertEquals("[Caller 3, Caller 2, Caller 1]", history().toString());
		// After 11 calls only the ten newest remain, and "Caller 1" is dropped.
		for (int i = 4; i <= 11; i++) {
			start("Caller " + i, "555-010" + i, "");
			ring();
		}
		assertEquals("[Caller 11, Caller 10, Caller 9, Caller 8, Caller 7, Caller 6, Caller 5, Caller 4, Caller 3, Caller 2]",
				history().toString());
	}

	@Test
	public void aCallWithNoNameOrDelayRingsAtOnceWithItsNumber() {
		// A blank delay gives 0, so ring() alone makes the call arrive.
		assertEquals(0, start("", "555-0100", "").getIntExtra("alarm_delay_time", -1));
		CallingActivity call = ring();
		assertEquals("", text(call, R.id.calling_name));
		assertEquals("555-0100", text(call, R.id.calling_number));
		// With no name, the history row shows the number instead.
		assertEquals("555-0100", history().get(0));
	}
}
