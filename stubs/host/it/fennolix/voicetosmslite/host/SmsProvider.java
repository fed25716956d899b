// Stand-in for the phone's SMS store (authority "sms") on the Robolectric host, which has none: the
// folders inbox, sent, draft, outbox, failed and queued are the types 1 to 6, kept in SQLite.
package it.fennolix.voicetosmslite.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmsProvider extends ContentProvider {
	private static final List<String> FOLDERS = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person INTEGER, body TEXT, date INTEGER,"
				+ " type INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
		return true;
	}

	/** content://sms[/folder][/id]: a folder limits the type, a number the row. */
	private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		String where = "1";
		for (String segment : uri.getPathSegments()) {
			int type = FOLDERS.indexOf(segment);
			where += type > 0 ? " AND type=?" : " AND _id=?";
			args.add(type > 0 ? String.valueOf(type) : segment);
		}
		if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.query("sms", projection, where, args.toArray(new String[0]), null, null,
				sortOrder == null ? "date DESC" : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("type", FOLDERS.indexOf(uri.getPathSegments().get(0)));
		if (!row.containsKey("date")) row.put("date", System.currentTimeMillis());
		if (!row.containsKey("error_code")) row.put("error_code", 0);
		return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.update("sms", values, where, args.toArray(new String[0]));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the phone's store.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
