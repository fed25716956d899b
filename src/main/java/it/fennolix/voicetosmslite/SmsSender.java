/*
 * Splits a message body into SMS-sized parts and passes them to the platform SmsManager. Each part
 * gets a sent-status PendingIntent aimed at SmsReceive, with the stored message's URI as its data.
 * Only the last part's intent carries SEND_NEXT and its own request code, so only the final sent
 * broadcast is marked to move on.
 */
package it.fennolix.voicetosmslite;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsSender  {

	private static final String TAG = "SmsSender";
	
	public SmsSender(Context context, Uri msgUri, String address, 
			String body, int numSms){

		SmsManager smgr = SmsManager.getDefault();

		ArrayList<String> bodySms = smgr.divideMessage(body);
		int sizeSms = bodySms.size();
		ArrayList<PendingIntent> SentPImulti = new ArrayList<PendingIntent>(
				sizeSms);

		for (int i = 0; i < sizeSms; i++) {
			// Ogni parte notifica l'invio a SmsReceive
			Intent sendIntent = new Intent(VoiceToSmsActivity.MESSAGE_SENT_ACTION, msgUri, 
					context, SmsReceive.class);

			// L'ultima parte usa un requestCode diverso e porta SEND_NEXT
			int requestCode = 0;
			if (i == sizeSms - 1) // -1 perche l'array viene "tagliato", quindi
									// l'array va listato fino a sizeSms-1
			{
				Log.d(TAG, "aggiunto true"+i);
				// Intents that differ only in extras count as equal, so code 1 keeps the last
				// part's PendingIntent separate; three parts get codes 0, 0, 1.
				requestCode = 1;
				sendIntent.putExtra(VoiceToSmsActivity.SEND_NEXT, true);
			} else {
				Log.d(TAG, "aggiunto false"+i);
			}
			SentPImulti.add(PendingIntent.getBroadcast(context, requestCode,
					sendIntent, 0));

		}

		Log.i(TAG, "send: " + body+ " to: "+ address+"   numSms: "+numSms);

		smgr.sendMultipartTextMessage(address, null, bodySms, SentPImulti, null);
	}	
}
