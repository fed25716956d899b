/*
 * Inserts a message into the queued SMS folder, then broadcasts ACTION_SEND_SMS to SmsReceive so
 * the sending side can pick it up from that queue.
 */
package it.fennolix.voicetosmslite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SmsToSent {
	private static final String TAG = "SmsToSent";
	private Context context;

	public SmsToSent(String to, String body, Context context) {

		this.context = context;

		addSmsToQueued(to, body);

		Log.d(TAG, "");

		// Lanciamo il service che mandera' l'sms.
		Intent smsIntent = new Intent(VoiceToSmsActivity.ACTION_SEND_SMS, null, context, SmsReceive.class);
		context.sendBroadcast(smsIntent);
	}

	private void addSmsToQueued(String to, String body) {

		// When either argument is null nothing is inserted, yet the constructor still sends the
		// broadcast.
		if (to != null && body != null) {

			ContentValues values = new ContentValues();
			values.put("address", to);
			values.put("body", body);
			context.getContentResolver().insert(Uri.parse("content://sms/queued"),
					values);

		}
	}
}
