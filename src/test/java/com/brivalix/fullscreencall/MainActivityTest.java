/*
 * Robolectric tests of the launcher and its contact list. launch() opens the launcher through the
 * launch Intent the package manager resolves. The image helpers write and read single-colour 4x4
 * PNGs, so the pixel at (0, 0) identifies which file a row is showing. The tests check the default
 * state of each switch, which saved photo each listed number gets, that no cursor is left open,
 * and the full pick-a-photo flow, including replacing and cancelling.
 */
package com.brivalix.fullscreencall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// the launcher as the package manager resolves it
	static MainActivity launch() {
		// Resolving the launch Intent also checks that MainActivity is the package's launcher
		// entry.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brivalix.fullscreencall");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static Bitmap image(int color) {
		// One colour fills the whole bitmap, so any pixel tells which image is shown.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Writes the PNG to external storage and returns its path, the value DatabaseHandler stores.
	 */
	static String imageFile(String name, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			image(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/**
	 * Works only when the view holds a BitmapDrawable, as it does for a photo loaded from a file.
	 */
	static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	static View row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list_contacts);
		// Builds the row fresh with no view to reuse, so it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	static ImageView photo(View row) {
		return (ImageView) row.findViewById(R.id.img_ConImage);
	}

	@Test
	public void launcherOpensWithItsViews() {
		// The provider is installed before the launch because onCreate queries contacts.
		Host.install();
		Host.contact("Asha Rao", "+919876543210", null);
		MainActivity activity = launch();

		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		// Both flash switches start checked and full screen starts unchecked.
		assertTrue(((CheckBox) activity.findViewById(R.id.chk_flash_call)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.chk_flash_message)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.chk_full_screen)).isChecked());
		assertTrue(activity.findViewById(R.id.btn_fake_call).isShown());
		// One contact inserted gives one row.
		assertEquals(1, ((ListView) activity.findViewById(R.id.list_contacts)).getAdapter().getCount());
	}

	@Test
	public void contactsAreListedWithTheirSavedPhotoOrTheDefault() throws Exception {
		Host.install();
		Host.contact("Asha Rao", "+919876543210", null);
		Host.contact("Ravi Kumar", "9123456780", null);
		Host.contact("Meera Iyer", "9988776655", null);
		Host.contact("Kiran Das", "9000000001", null);
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Asha is saved as listed. Ravi is listed without "+91" but saved with it. Meera is saved
		// without it, exactly as listed. Kiran has nothing saved.
		db.addContact(new Contact("Asha Rao", "+919876543210", imageFile("asha.png", Color.RED)));
		db.addContact(new Contact("Ravi Kumar", "+919123456780", imageFile("ravi.png", Color.GREEN)));
		db.addContact(new Contact("Meera Iyer", "9988776655", imageFile("meera.png", Color.BLUE)));
		MainActivity activity = launch();

		View asha = row(activity, 0);
		assertEquals("Asha Rao", ((TextView) asha.findViewById(R.id.txt_ConName)).getText().toString());
		assertEquals("+919876543210", ((TextView) asha.findViewById(R.id.txt_ConNumber)).getText().toString());
		// as listed, with "+91" before it, as listed without it; none saved: the default
		assertEquals(Color.RED, pixel(photo(asha)));
		assertEquals(Color.GREEN, pixel(photo(row(activity, 1))));
		assertEquals(Color.BLUE, pixel(photo(row(activity, 2))));
		// With no saved photo, the row shows the photo drawable.
		assertEquals(R.drawable.photo, shadowOf(photo(row(activity, 3)).getDrawable()).getCreatedFromResId());
		// the saves and the lookups, found or not, leave no cursor open
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			// A cursor left unclosed shows up here as a close-guard error whose message mentions
			// Cursor.
			assertFalse(Log.getStackTraceString(open), open.getMessage().contains("Cursor"));
		}
	}

	@Test
	public void pickingAPhotoSavesItForTheNumberAndShowsIt() throws Exception {
		Host.install();
		Host.contact("Ravi Kumar", "9123456780", null);
		MainActivity activity = launch();
		DatabaseHandler db = new DatabaseHandler(activity);

		// The photo click must start ACTION_PICK on external images.
		photo(row(activity, 0)).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		String first = imageFile("first.png", Color.RED);
		// The result carries a media Uri whose DATA column holds the file's path.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Host.image(first)));
		// Ravi is listed as "9123456780", so the path is saved under "+919123456780".
		assertEquals(first, db.getPath("+919123456780"));
		assertEquals(Color.RED, pixel(photo(row(activity, 0))));

		// a second pick replaces it; a cancelled one keeps it
		String second = imageFile("second.png", Color.BLUE);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Host.image(second)));
		assertEquals(second, db.getPath("+919123456780"));
		assertEquals(Color.BLUE, pixel(photo(row(activity, 0))));
		// A cancelled pick with no data leaves the second photo in place.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(second, db.getPath("+919123456780"));
	}
}
