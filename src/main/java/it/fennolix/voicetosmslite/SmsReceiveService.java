package it.fennolix.voicetosmslite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Sends queued SMS one at a time. Each message's last sent-result starts the next send, and the
 * service stops itself once no queued row with error_code 0 remains.
 */
public class SmsReceiveService extends Service {
	private static final String TAG = "SmsReceiveService";

	private static final int ID_NOTIFICATION = 564;

	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;

	private String error = "";

	private int folder = 0;
	private int errorInt;

	public static final int SMS_ALL = 0;
	public static final int SMS_INBOX = 1;
	public static final int SMS_SENT = 2;
	public static final int SMS_DRAFT = 3;
	public static final int SMS_OUTBOX = 4;
	public static final int SMS_FAILED = 5;
	public static final int SMS_QUEUED = 6;
	public static int prevState=0;

	@Override
	public void onCreate() {
		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally
		// runs in the process's main thread, which we don't want to block. We
		// also make it background priority so CPU-intensive work will not
		// disrupt our UI.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}
	
	/**
	 * A sticky restart delivers a null intent. getIntExtra then throws, the exception is caught,
	 * and no job is queued.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// For each start request, send a message to start a job and deliver
			// the
			// start ID so we know which request we're stopping when we finish
			// the job
			Message msg = mServiceHandler.obtainMessage();
			msg.arg1 = startId;
			// Each start request's result travels with its own message, so a later request
			// cannot change the code that an earlier message is filed with.
			msg.arg2 = intent.getIntExtra("result", 0);
			msg.obj = intent;
			mServiceHandler.sendMessage(msg);
		} catch (NullPointerException e) {
			Log.w(TAG, "NullPointerException on onStartCommand()");
		}
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onDestroy() {
		mServiceLooper.quit();
	}

	private void NotificationError(String err) {
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.logovoice)
				.setContentTitle(getString(R.string.sms_non_inviato))
				.setContentText(err).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(ID_NOTIFICATION, notification);
	}

	// Handler that receives messages from the thread
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The previous onStart() method has been encapsulated so we can use
			// onStartCommand()

			Intent intent = (Intent) msg.obj;

			// Otteniamo il valore del nostro intent
			Boolean next = intent.getBooleanExtra(VoiceToSmsActivity.SEND_NEXT, false);

			Log.d(TAG, "handle message");

			if (intent != null) {

				if (VoiceToSmsActivity.ACTION_SEND_SMS.equals(intent
						.getAction())) {  
					handleSms();
				}

				// Only the last part of a message carries SEND_NEXT, so the row is moved and the
				// next message started once per message, not once per part.
				if (VoiceToSmsActivity.MESSAGE_SENT_ACTION.equals(intent
						.getAction())) {
					SmsManagerResult(msg.arg2);
					handleSentSms(next, intent);
				}
				
				if (VoiceToSmsActivity.SERVICE_STATE_CHANGED
						.equals(intent.getAction())) {
					int state = intent.getExtras().getInt("state");

					// Queued messages are resent only on a change from out of service to in
					// service.
					if (state == ServiceState.STATE_IN_SERVICE
							&& prevState == ServiceState.STATE_OUT_OF_SERVICE) {

						SmsManage.sendQueued(getBaseContext());
					}

					prevState = state;
					Log.d(TAG, "STATE: " + prevState);

				}

			}

		}

		private void handleSentSms(Boolean next, Intent intent) {  
			if (next) {  //se next => true
				Log.i(TAG, error); 
				Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT)
						.show();
				moveSmsToFolder(intent, folder, errorInt);
				handleSms();
			} else {
				Log.i(TAG, "parte sms");
			}
		}

		public void handleSms() {
			String[] projection = new String[] { "address", "body", "_id",
					"error_code" };

			// Takes the oldest queued row with error_code 0. Rows put back in queued with a
			// nonzero code are skipped here.
			Cursor cur = getContentResolver().query(Uri.parse("content://sms/queued"),
					projection, "error_code=?", new String[] { "0" }, "date");

			if (cur != null) {
				if (cur.moveToFirst()) {
					int msgId = cur.getInt(2);
					String address = cur.getString(0);
					String body = cur.getString(1);
					int count = cur.getCount();
					Log.d(TAG, "Read: " + body + " to:" + address + " count: "
							+ cur.getCount());
					Uri msgUri = ContentUris.withAppendedId(
							Uri.parse("content://sms"), msgId);

					// Moving the row to the outbox before sending takes it out of the queued view,
					// so the next query cannot pick it again.
					moveSmsToFolder(msgUri, SMS_OUTBOX);
					cur.close();
					new SmsSender(getBaseContext(), msgUri, address, body, // contesto preso dal service
																	
							count);
				} else {
					cur.close();
					Log.d(TAG, "close service");
					// An empty queue ends the send chain.
					stopSelf();
				}

			} else {
				Log.d(TAG, "close service2");
				stopSelf();
			}

		}

		/**
		 * A missing "result" extra gives 0, which matches no branch. The previous error, folder
		 * and errorInt then stay in effect.
		 */
		private void SmsManagerResult(int resultCode) {

			if (resultCode == Activity.RESULT_OK) {
				error = VoiceToSmsActivity.res.getString(R.string.sms_inviato);
				folder = SMS_SENT;
				errorInt = 0;
			}

			if (resultCode == SmsManager.RESULT_ERROR_GENERIC_FAILURE) {
				error = "RESULT ERROR GENERIC FAILURE";
				folder = SMS_FAILED;
				errorInt = 1;
				NotificationError(error);

			}
			// No service and radio off return the message to the queued folder. Its nonzero error
			// code keeps handleSms from retrying it at once.
			if (resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
				error = "RRESULT ERROR NO SERVICE";
				folder = SMS_QUEUED;
				errorInt = 4;

				NotificationError(error);

			}

			if (resultCode == SmsManager.RESULT_ERROR_NULL_PDU) {
				error = "RESULT ERROR NULL PDU";
				folder = SMS_FAILED;
				errorInt = 3;
				NotificationError(error);

			}

			if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
				error = "RESULT ERROR RADIO OFF";
				folder = SMS_QUEUED;
				errorInt = 2;
				NotificationError(error);

			}

		}

		/**
		 * A nonzero errorCo keeps the row out of handleSms's query.
		 */
		private void moveSmsToFolder(Intent intent, int folder, int errorCo) {
			Uri uriSms = intent.getData();

			ContentValues values = new ContentValues(2);
			values.put("type", folder);
			values.put("error_code", errorCo);
			getContentResolver().update(uriSms, values, null, null);

		}

		private void moveSmsToFolder(Uri uriSms, int folder) {

			ContentValues values = new ContentValues(1);
			values.put("type", folder);
			getContentResolver().update(uriSms, values, null, null);

		}
	}

}
