/*
 * Helpers over the platform SMS content provider. One marks an inbox message as seen and read by
 * its id. The other resets error_code on each queued message, then broadcasts ACTION_SEND_SMS to
 * SmsReceive when any were queued.
 */
package it.fennolix.voicetosmslite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class SmsManage {
	Context context;

	public SmsManage(Context context){
		this.context = context;
	}

	/**
	 * recNo is the message's _id in the inbox table; the update goes by URI alone, with no
	 * selection.
	 */
	public static void UpdateRecord(Context context, int recNo){
		Uri uri = ContentUris.withAppendedId(Uri.parse("content://sms/inbox"), recNo);
		ContentValues values = new ContentValues();
		values.put("seen", "1");
		values.put("read", "1");
		context.getContentResolver().update(uri, values, null, null);
	}

	public static void sendQueued(Context ctx){
		Cursor cur = null;
		int numberSms = 0;
		ArrayList<Integer> id = new ArrayList<Integer>();
		try {
			cur = ctx.getContentResolver().query(Uri.parse("content://sms/queued"), new String[] {"_id"}, null, null, null);
			// A failing query is swallowed, leaving the id list empty and the count 0, so nothing
			// is updated or broadcast.
			numberSms = cur.getCount();
			while (cur.moveToNext()) {
				id.add(cur.getInt(0));
			}
			cur.close();
		} catch (Exception e) {
		}
		Uri uriSms = Uri.parse("content://sms");
		for (int i = 0; i < id.size(); i++) {
			Uri uri = ContentUris.withAppendedId(uriSms, id.get(i));
			ContentValues values = new ContentValues(1);
			values.put("error_code", 0);
			ctx.getContentResolver().update(uri, values, null, null);
		}
		// The broadcast is addressed to SmsReceive and sent once, not once per message.
		if (numberSms >= 1) ctx.sendBroadcast(new Intent(VoiceToSmsActivity.ACTION_SEND_SMS,null, ctx, SmsReceive.class));
	}
}
