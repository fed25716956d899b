/*
 * Base class of the Robolectric tests. Each test gets fresh host stores for SMS and contacts, plus
 * helpers that act as the user, the recognizer, the phone's broadcast and service machinery, and
 * the radio. Tests run in this order: seed with contact and sms, launch, act by clicking or
 * calling say, then carry any send through runPhone and radio, and finally read a folder back with
 * rows. The fields controller, activity and service are the state these helpers share and update.
 */
package it.fennolix.voicetosmslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.widget.TextView;

import it.fennolix.voicetosmslite.host.ContactsProvider;
import it.fennolix.voicetosmslite.host.SmsProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part for the tests: the phone's stores, the recognizer, the radio, and the services
 * that Robolectric only records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {
	protected Application app;
	protected ActivityController<VoiceToSmsActivity> controller;
	protected VoiceToSmsActivity activity;
	/**
	 * Non-null only while a SmsReceiveService instance is alive: runPhone creates it on the first
	 * start and drops it once it stops itself.
	 */
	protected ServiceController<SmsReceiveService> service;
	/**
	 * Gives each startCommand a new, increasing start id.
	 */
	private int startId;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		// Registers the providers on the authorities the app queries, so its content resolver
		// calls reach the SQLite stores.
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// prevState is static, so it is reset before every test; otherwise one test's last service
		// state would carry into the next.
		SmsReceiveService.prevState = 0;
	}

	protected void contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	protected void sms(String folder, String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		// The folder in the URI becomes the row's type; the date is passed in so that tests
		// control the order.
		app.getContentResolver().insert(Uri.parse("content://sms/" + folder), values);
	}

	/** The folder's rows in the order they were stored, each as "address body error_code". */
	protected List<String> rows(String folder) {
		// Sorting by _id gives insertion order instead of the store's default date DESC.
		Cursor cur = app.getContentResolver().query(Uri.parse("content://sms/" + folder), null, null, null, "_id");
		List<String> rows = new ArrayList<String>();
		while (cur.moveToNext()) {
			rows.add(cur.getString(cur.getColumnIndex("address")) + " " + cur.getString(cur.getColumnIndex("body")) + " "
					+ cur.getInt(cur.getColumnIndex("error_code")));
		}
		cur.close();
		return rows;
	}

	protected VoiceToSmsActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, VoiceToSmsActivity.class);
		// setup() runs create, start, postCreate, resume and visible. Every call replaces
		// controller and activity, so later helpers act on the newest launch.
		controller = Robolectric.buildActivity(VoiceToSmsActivity.class, launch).setup();
		return activity = controller.get();
	}

	/** The recognizer: answers the activity's open request with words and returns the prompt it showed. */
	protected String say(String words) {
		// Takes the next startActivityForResult request; if the activity asked for none, .intent
		// throws on null and the test fails.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Collections.singletonList(words)));
		// Hands the result back to the activity under the request code of that intent.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
		return asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The phone: delivers the broadcasts and runs each started service intent through SmsReceiveService. */
	protected void runPhone() {
		// Drains the main looper first so pending broadcasts reach SmsReceive, which turns them
		// into service starts.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Loops until no service start is pending, because the service's own work can send new
		// broadcasts and starts.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// One instance is reused while it is alive, so its state carries from one start to the
			// next.
			if (service == null) service = Robolectric.buildService(SmsReceiveService.class, started).create();
			service.withIntent(started).startCommand(0, ++startId);
			// The service works on the looper held in mServiceLooper, which idling the main looper
			// does not run, so it is idled here.
			shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
			// After the service stops itself, the instance is destroyed and forgotten, so the next
			// start creates a fresh one.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			// Delivers any broadcasts the service sent before checking for new starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The radio: reports each part of the last SMS sent with resultCode; returns it as "address body", or null. */
	protected String radio(int resultCode) throws Exception {
		// Only the last multipart send is recorded, so a second send before the next radio call
		// replaces the first.
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextMultipartParams sent = smsManager.getLastSentMultipartTextMessageParams();
		if (sent == null) return null;
		// Cleared so that the next call returns null unless another SMS went out.
		smsManager.clearLastSentMultipartTextMessageParams();
		// Every part's sent PendingIntent fires with the same code, so the app gets one result per
		// part.
		for (PendingIntent part : sent.getSentIntents()) part.send(app, resultCode, null);
		// Runs those results through SmsReceive and the service, which may send the next queued
		// SMS.
		runPhone();
		return sent.getDestinationAddress() + " " + String.join("", sent.getParts());
	}
}
