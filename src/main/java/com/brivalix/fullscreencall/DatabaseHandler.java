/*
 * Keeps a SQLite table of contact name, phone number and a custom photo file path, in a database
 * file under the external storage directory. Rows are matched by the exact phone-number string, so
 * "+91…" and unprefixed forms are distinct keys. addContact inserts or updates by number, and
 * getPath serves the callers that look up photos. Each method opens the database through
 * getWritableDatabase. Version 1; an upgrade drops the table and recreates it empty.
 */
package com.brivalix.fullscreencall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "contacts";

	// Contacts table name
	private static final String TABLE_CONTACTS = "contacts";

	// Contacts Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PH_NO = "phone_number";
	private static final String KEY_PHOTO = "photo_name";

	/**
	 * Passing a full path as the name makes SQLiteOpenHelper open the file
	 * "ContactDetails/contacts" under external storage rather than in app-private storage.
	 */
	public DatabaseHandler(Context context) {
		super(context, Environment.getExternalStorageDirectory()
				+ File.separator + "ContactDetails"
				// database file lives on external storage
				+ File.separator + "contacts", null,
				DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; addContact never sets it.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_PH_NO + " TEXT," + KEY_PHOTO + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Acts as an insert-or-update keyed on phone number. When rows already exist, updateContact
	 * rewrites every row with that number, and repeating it in the loop writes the same values
	 * again.
	 */
	void addContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_CONTACTS
				+ " WHERE " + KEY_PH_NO + " =?",
				new String[] { String.valueOf(contact.getPhoneNumber()) });
		if (cursor.getCount() >= 1) {
			do {
				this.updateContact(contact);
				android.util.Log.e("DatabaseHelper",
						" updateContact ......");
			} while (cursor.moveToNext());
		} else {

			ContentValues values = new ContentValues();
			values.put(KEY_NAME, contact.getName()); // Contact Name
			values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone
			values.put(KEY_PHOTO, contact.get_photo()); // Contact Photo
			// Inserting Row
			db.insert(TABLE_CONTACTS, null, values);
		}
		cursor.close();
		// Closes the shared connection; the next call reopens it through getWritableDatabase.
		db.close(); // Closing database connection
	}

	/**
	 * Returns the photo column of the first exact match, "" when there is no match or an exception
	 * is caught, and null if the stored photo is null.
	 */
	public String getPath(String number) {
		SQLiteDatabase db = this.getWritableDatabase();
		String path = "";
		try {

			String query = "select "+ KEY_PH_NO+ "," + KEY_PHOTO  + " FROM " + TABLE_CONTACTS + " where "+ KEY_PH_NO+"=?";

			android.util.Log.i("Logging", "Query in Database : " + query);
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(number) });
			if (cursor.getCount() == 0) {
				cursor.close();
				return "";
			}
			if (cursor != null) {

				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndex(KEY_PHOTO));

				android.util.Log.i("Logging", "path is in Database : " + path);
				cursor.close();
			}

			return path;
		} catch (Exception e) {
			android.util.Log.v("com.example.contacts.details", e.getMessage());
		}

		return path;
	}

	/**
	 * Returns the number itself when a row with exactly that number exists, and "" otherwise.
	 */
	public String getMobilenumber(String number) {
		SQLiteDatabase db = this.getWritableDatabase();
		String phone = "";
		try {
			String query = "select " + KEY_PH_NO + "  FROM " + TABLE_CONTACTS
					+ " where " + KEY_PH_NO + "=?";
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(number) });
			android.util.Log.i("Logging", "Cursor size is: " + cursor.getCount());
			if (cursor.getCount() == 0) {
				cursor.close();
				return "";
			}
			if (cursor != null) {

				cursor.moveToFirst();
				phone = cursor.getString(0);

				cursor.close();
			}

			return phone;
		} catch (Exception e) {
			android.util.Log.v("com.example.contacts.details", e.getMessage());
		}

		return phone;
	}

	/**
	 * Returns the count of rows whose photo changed; 0 means the number has no row, and no row is
	 * inserted.
	 */
	public int updatePath(String number, String value) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_PHOTO, value); // contact value

		// updating row
		String where = KEY_PH_NO + "=?";
		String[] arguments = { number };
		return db.update(TABLE_CONTACTS, values, where, arguments);

	}

	/**
	 * The WHERE clause uses the contact's own number, so only rows already holding that number
	 * change, and their number column keeps the same value.
	 */
	public int updateContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PH_NO, contact.getPhoneNumber());
		values.put(KEY_PHOTO, contact.get_photo());


		return db.update(TABLE_CONTACTS, values, KEY_PH_NO + " = ?",
				new String[] { String.valueOf(contact.getPhoneNumber()) });
	}

}
