/*
 * Receives broadcasts and routes them by action. An incoming SMS is decoded on the spot into
 * static fields that are shared process-wide and stay set until the activity takes the message. A
 * second SMS that arrives before that poll overwrites address and body. The app's own actions are
 * passed to the service as explicit copies of the same intent.
 */
package it.fennolix.voicetosmslite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * An incoming SMS sets ricevuto, address and body for VoiceToSmsActivity to poll. The app's own
 * send, sent-result and service-state broadcasts are handed on to SmsReceiveService with their
 * result code.
 */
public class SmsReceive extends BroadcastReceiver {
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static boolean ricevuto = false;
	public static String address, body;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (SMS_RECEIVED.equals(action)) {
			// The broadcast must carry a pdus extra; if it has none, getExtras() or pdus is null
			// and this line throws.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			// A long SMS comes as several parts, joined in order.
			String text = "";
			for (int i = 0; i < pdus.length; i++) {
				SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
				// Each part overwrites address, so it ends up holding the last part's sender.
				address = msg.getOriginatingAddress();
				text += msg.getMessageBody();
			}
			body = text;
			ricevuto = true;
		} else if (VoiceToSmsActivity.ACTION_SEND_SMS.equals(action) || VoiceToSmsActivity.MESSAGE_SENT_ACTION.equals(action)
				|| VoiceToSmsActivity.SERVICE_STATE_CHANGED.equals(action)) {
			// The copy keeps the action and extras, so the service can tell the three actions
			// apart, and setClass makes the intent explicit.
			Intent service = new Intent(intent);
			service.setClass(context, SmsReceiveService.class);
			// This is the code that the PendingIntent's sender set, for example RESULT_OK or an
			// SmsManager error, and the service reads it from the result extra.
			service.putExtra("result", getResultCode());
			context.startService(service);
		}
	}
}
