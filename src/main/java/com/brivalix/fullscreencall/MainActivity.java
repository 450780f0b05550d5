/*
 * Launcher screen that holds three feature switches and the contact list. Each check box writes
 * its own preference. The full-screen box also starts or stops CallDetectService, and onCreate
 * starts that service again whenever the preference is already on. Contacts are read once from the
 * phone's contacts provider into mContacts and shown through LazyAdapter. Tapping a row's photo
 * records that row in mPickPosition and opens the image picker. onActivityResult then resolves the
 * picked image to a file path and saves it in DatabaseHandler under the contact's number with
 * "+91" in front.
 */
package com.brivalix.fullscreencall;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.brivalix.fakecall.FakeCallActivity;
import com.meltevio.prefs.ToggleFlashPrefs;

import java.util.ArrayList;

public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for the image picker. Any other result is ignored in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;

	private ArrayList<Contact> mContacts = new ArrayList<Contact>();
	private LazyAdapter mAdapter;
	/**
	 * Set by the photo click and read by onActivityResult. This field is the only link between a
	 * pick and the contact it belongs to.
	 */
	private int mPickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bindCheckBox(R.id.chk_full_screen, CallAnnPrefs.isFullScreen(this));
		bindCheckBox(R.id.chk_flash_call, ToggleFlashPrefs.getCallEnable(this));
		bindCheckBox(R.id.chk_flash_message, ToggleFlashPrefs.getMessageEnable(this));
		// Restarts the service on each launch while the option is on, so it runs again after the
		// app is reopened.
		if (CallAnnPrefs.isFullScreen(this)) {
			startService(new Intent(this, CallDetectService.class));
		}
		findViewById(R.id.btn_fake_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FakeCallActivity.class));
			}
		});

		// Columns are requested in the order name, number to match getString(0) and getString(1).
		// The photo path starts as null for every listed contact.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mContacts.add(new Contact(cursor.getString(0), cursor.getString(1), null));
			}
			cursor.close();
		}
		mAdapter = new LazyAdapter(this, mContacts, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the adapter tags each photo with its row
				mPickPosition = (Integer) v.getTag();
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		});
		((ListView) findViewById(R.id.list_contacts)).setAdapter(mAdapter);
	}

	/**
	 * Sets the saved state before attaching the listener, so restoring a box does not fire
	 * onCheckedChanged, write the preference back, or start or stop the service.
	 */
	private void bindCheckBox(int id, boolean checked) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		// Only the full-screen box has a side effect beyond its preference: it starts or stops
		// CallDetectService.
		case R.id.chk_full_screen:
			CallAnnPrefs.setFullScreen(this, isChecked);
			Intent service = new Intent(this, CallDetectService.class);
			if (isChecked) {
				startService(service);
			} else {
				stopService(service);
			}
			break;
		case R.id.chk_flash_call:
			ToggleFlashPrefs.setCallEnable(this, isChecked);
			break;
		case R.id.chk_flash_message:
			ToggleFlashPrefs.setMessageEnable(this, isChecked);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data returns here, so the photo saved earlier is kept.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Turns the picked content Uri into a file path through the DATA column.
		Cursor cursor = getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			Contact contact = mContacts.get(mPickPosition);
			// saved as CallHelper looks it up: with +91
			String number = contact.getPhoneNumber().trim();
			// Uses contains, not startsWith. "9123456780" becomes "+919123456780", while
			// "+919876543210" is kept as is.
			if (!number.contains("+91")) {
				number = "+91" + number;
			}
			// Stored with the name, the prefixed number and the path. A second pick for the same
			// number replaces the first, as MainActivityTest checks.
			new DatabaseHandler(this).addContact(new Contact(contact.getName(), number, cursor.getString(0)));
			// Redraws the rows so the new photo shows at once.
			mAdapter.notifyDataSetChanged();
		}
		// Closed even when moveToFirst found no row.
		if (cursor != null) {
			cursor.close();
		}
	}
}
