/*
 * Test helper that points the contacts and media authorities at HostProvider and inserts rows into
 * them, shaped the way the code under test reads them. install must run before any insert or
 * launcher query. contact adds a name, a number and optional photo bytes. image adds a file path
 * and returns the row's Uri, which tests pass back as a picked image.
 */
package com.brivalix.fullscreencall;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;

import host.HostProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Fills the HostProvider stand-in for the phone's contacts and media, as the phone would hold them
public class Host {

	public static void install() {
		// Both authorities are served by the same provider class.
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The photo may be null for a contact with no picture of its own.
	 */
	public static Uri contact(String name, String number, byte[] photo) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/**
	 * The returned Uri can be used as a pick result, and MainActivity resolves it back to this
	 * path through the DATA column.
	 */
	public static Uri image(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
