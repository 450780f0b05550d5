/*
 * Stand-in for the phone's own contacts and media providers (authorities com.android.contacts
 * and media), which Robolectric lacks. Not part of the app: compiled for the tests and the
 * README's start only. It keeps the rows inserted into it and answers, from those rows, the
 * queries the app makes: the Phone list, PhoneLookup by number, a contact's photo (its id in
 * the path) and an image's DATA (its id in the path).
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostProvider extends ContentProvider {

	private final List<ContentValues> mRows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, mRows.size() + 1L);
		mRows.add(row);
		return ContentUris.withAppendedId(uri, mRows.size());
	}

	/**
	 * Selection, its arguments and sort order are ignored here, unlike the real contacts and media
	 * providers, which filter and sort by them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : mRows) {
			if (matches(uri.getPathSegments(), row)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	private static boolean matches(List<String> path, ContentValues row) {
		if (path.get(0).equals("phone_lookup")) {
			return PhoneNumberUtils.compare(row.getAsString(Phone.NUMBER), path.get(1));
		}
		for (String segment : path) {
			if (TextUtils.isDigitsOnly(segment)) {
				return row.getAsLong(BaseColumns._ID) == Long.parseLong(segment);
			}
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app never updates the host's rows");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app never deletes the host's rows");
	}
}
