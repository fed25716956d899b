// Stand-in for the phone's contacts store (authority "com.android.contacts") on the Robolectric
// host, which has none: phone rows (display name, number) kept in SQLite, and the lookup by number.
package it.fennolix.voicetosmslite.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Phone.DISPLAY_NAME + " TEXT, "
				+ Phone.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// phone_lookup/<number>: the rows whose number, spaces removed, is that number.
		if (uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString())) {
			// Numbers match only exactly once spaces are removed, whereas the phone's lookup
			// compares numbers loosely, so +39 and national forms of a number match there but not
			// here.
			return db.query("phones", projection, "replace(" + Phone.NUMBER + ", ' ', '') = ?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and returns 0, as delete does too, unlike the phone's store.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
