/*
 * End-to-end Robolectric tests of the user jobs, built on PhoneTest's helpers. Each test seeds
 * contacts and SMS rows into the host stores, launches the activity, feeds in clicks and
 * recognizer answers, then reads views, dialogs, toasts and store folders back. A send always goes
 * through runPhone, which relays started service intents to SmsReceiveService, and then through
 * radio, which reports a result for the last SMS sent and runs the phone again. Static state such
 * as VoiceToSmsActivity.pref and SmsReceive.ricevuto carries across launches within a test.
 */
package it.fennolix.voicetosmslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.widget.DrawerLayout;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** One test a job, each started the way a user starts it. */
public class JobsTest extends PhoneTest {
	static final String PDU = "00040C9193331332547600006221124100000005C374F81D02"; // "Ciao!" from +393331234567

	@Test
	public void startShowsTheBannerUntilThePromoIsWon() {
		launch();
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adlay);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(activity.getSupportActionBar().isShowing());
		// The flag is committed and the banner's absence is then checked on a second, fresh
		// launch.
		VoiceToSmsActivity.pref.edit().putBoolean(InviteFriends.KEY_PROMO_NO_ADS, true).commit();
		assertEquals(View.GONE, launch().findViewById(R.id.adlay).getVisibility());
	}

	@Test
	public void recentSmsFillThePanelAndTheDrawer() {
		contact("Mario Rossi", "333 1234567");
		// Eleven inbox rows dated 1000 to 11000. Odd i (1, 3, ..., 11) comes from the contact's
		// number and even i from an unknown one, so "text 11" is the newest.
		for (int i = 1; i <= 11; i++) sms("inbox", i % 2 == 1 ? "3331234567" : "3470000000", "text " + i, i * 1000L);
		launch();
		// The contact was stored as "333 1234567"; the lookup strips spaces, so the sender
		// 3331234567 resolves to the name.
		assertEquals("Mario Rossi", ((TextView) activity.findViewById(R.id.name_last_sms)).getText().toString());
		assertEquals("text 11", ((TextView) activity.findViewById(R.id.text_last_sms)).getText().toString());
		Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profile_last_sms)).getDrawable()).getBitmap();
		// The photo's side is 30 dp in pixels; at density 1.5, for example, it is 45.
		int side = (int) (30 * activity.getResources().getDisplayMetrics().density);
		assertEquals(side, photo.getWidth());
		// A transparent corner and an opaque centre show that the photo was cut to a rounded
		// shape.
		assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
		assertEquals(255, Color.alpha(photo.getPixel(side / 2, side / 2)));
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The drawer holds 10 of the 11 messages.
		assertEquals(10, drawer.getAdapter().getCount());
		// Row 1 is "text 10", from the unknown number, so its name falls back to the bare number.
		assertEquals("3470000000", ((Sms) drawer.getAdapter().getItem(1)).getName());
		// Ten rows end up marked both read and seen, the same count as the drawer shows; both
		// flags start at 0 in the host store.
		assertEquals(10, app.getContentResolver().query(android.net.Uri.parse("content://sms/inbox"), null, "read=1 AND seen=1", null, null).getCount());
	}

	@Test
	public void newSmsByVoiceIsConfirmedQueuedAndSent() throws Exception {
		contact("Mario Rossi", "3331234567");
		launch();
		activity.findViewById(R.id.layoutnewsms).performClick();
		// say answers the pending recognizer request and returns that request's prompt, so each
		// assert checks the question asked before the answer.
		assertEquals("Say the name of the recipient", say("mario rossi"));
		assertEquals("Say the text of the SMS for Mario Rossi", say("see you at eight"));
		Dialog confirm = dialog();
		assertEquals("Send \"see you at eight\" to Mario Rossi?", text(confirm, R.id.text_dialog));
		confirm.findViewById(R.id.confirmdelete).performClick();
		// Confirming queues the SMS; runPhone relays the resulting service starts until the
		// message reaches the radio.
		runPhone();
		assertEquals("3331234567 see you at eight", radio(Activity.RESULT_OK));
		// The row has moved to sent with error_code 0.
		assertEquals(Arrays.asList("3331234567 see you at eight 0"), rows("sent"));
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Shared tail of the reply tests: the tap must already have opened a recognizer request for
	 * the text, so no recipient prompt comes first.
	 */
	private void replyIsSentTo(String address) throws Exception {
		say("on my way");
		dialog().findViewById(R.id.confirmdelete).performClick();
		runPhone();
		assertEquals(address + " on my way", radio(Activity.RESULT_OK));
	}

	@Test
	public void tapOnTheLastSmsRepliesToIt() throws Exception {
		sms("inbox", "3331234567", "where are you?", 1000);
		launch().findViewById(R.id.layout_last_sms).performClick();
		replyIsSentTo("3331234567");
	}

	@Test
	public void tapOnADrawerRowRepliesToIt() throws Exception {
		sms("inbox", "3331234567", "first", 1000);
		sms("inbox", "3470000000", "second", 2000);
		ListView drawer = (ListView) launch().findViewById(R.id.left_drawer);
		// The drawer lists newest first (2000 before 1000), so position 1 is the older message and
		// the reply goes to 3331234567.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		replyIsSentTo("3331234567");
	}

	@Test
	public void incomingSmsOpensTheDialogAndReplyAsksForTheText() {
		contact("Mario Rossi", "+393331234567");
		launch();
		// Sends an incoming-SMS broadcast with one PDU, the same shape the phone delivers;
		// SmsReceive stores the sender and body in its statics.
		app.sendBroadcast(new Intent(SmsReceive.SMS_RECEIVED).putExtra("pdus", new Object[] { hex(PDU) }));
		// Advancing the main looper two seconds lets the activity's poll of SmsReceive's flags run
		// and show the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Dialog received = dialog();
		assertEquals("SMS received", text(received, R.id.title_dialog));
		// The contact was stored in the same +39 form as the sender, because the host lookup only
		// strips spaces and then compares exactly.
		assertEquals("MARIO ROSSI\n\nCiao!", text(received, R.id.text_dialog));
		// ricevuto is false again once the dialog shows, so the activity cleared it when it took
		// the message.
		assertFalse(SmsReceive.ricevuto);
		received.findViewById(R.id.confirmdelete).performClick();
		// Confirming skips the recipient step: the first prompt already asks for the text for
		// Mario Rossi.
		assertEquals("Say the text of the SMS for Mario Rossi", say("ok"));
	}

	/**
	 * Two hex digits make each byte; the cast wraps values above 127, so "FF" gives -1. An odd
	 * trailing digit is dropped by the integer division.
	 */
	static byte[] hex(String s) {
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	@Test
	public void sendChainSendsTheNextQueuedSmsAndReportsAFailure() throws Exception {
		launch();
		// The older row goes straight into queued, so the service has two messages and sends the
		// older one first.
		sms("queued", "3330000001", "older", 1);
		// The constructor alone queues the SMS and starts the send chain; the object is not kept.
		new SmsToSent("3330000002", "newer", app);
		runPhone();
		// The service's worker thread is taken now, while the service exists, so the test can
		// later check that it ends once the queue is empty.
		Thread sender = ((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread();
		assertEquals("3330000001 older", radio(Activity.RESULT_OK));
		assertEquals("3330000002 newer", radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE));
		// No third SMS went out.
		assertNull(radio(Activity.RESULT_OK));
		sender.join(1000);
		// The worker thread ended within a second after the last result.
		assertFalse(sender.isAlive());
		assertEquals(Arrays.asList("3330000001 older 0"), rows("sent"));
		// error_code 1 is the value of RESULT_ERROR_GENERIC_FAILURE, stored with the row.
		assertEquals(Arrays.asList("3330000002 newer 1"), rows("failed"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The failure left exactly one notification.
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void onlyBackInServiceResendsTheQueuedSms() throws Exception {
		launch();
		new SmsToSent("3330000001", "hello", app);
		runPhone();
		// Without service the row stays in queued, with error_code 4, the value of
		// RESULT_ERROR_NO_SERVICE.
		radio(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(Arrays.asList("3330000001 hello 4"), rows("queued"));
		// prevState starts at 0, which is STATE_IN_SERVICE, so two in-service reports are no
		// change and nothing is resent.
		serviceStates(ServiceState.STATE_IN_SERVICE, ServiceState.STATE_IN_SERVICE);
		assertNull(radio(Activity.RESULT_OK));
		// Only the change from out of service back to in service resends the queued row.
		serviceStates(ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_IN_SERVICE);
		assertEquals("3330000001 hello", radio(Activity.RESULT_OK));
		assertEquals(Arrays.asList("3330000001 hello 0"), rows("sent"));
	}

	private void serviceStates(int... states) {
		// All the broadcasts are sent first, and then a single runPhone delivers them in order to
		// SmsReceive, which relays each one to the service.
		for (int state : states) app.sendBroadcast(new Intent(VoiceToSmsActivity.SERVICE_STATE_CHANGED).putExtra("state", state));
		runPhone();
	}

	/**
	 * Clicks an options item and returns the activity it started, or null if it started none.
	 */
	private Intent menu(int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void optionsMenuAndActionBarReachTheirScreens() {
		launch();
		assertEquals(InviteFriends.class.getName(), menu(R.id.item_invitefriends).getComponent().getClassName());
		assertEquals("https://play.google.com/store/apps/details?id=it.fennolix.voicetosmspro", menu(R.id.item_shopping).getDataString());
		assertEquals(CheckMenu.class.getName(), menu(R.id.settings_title).getComponent().getClassName());
		assertEquals(Information.class.getName(), menu(R.id.settings_information).getComponent().getClassName());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 1 shows that the volume item raises the music stream by exactly one step,
		// to 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		menu(R.id.item_volume);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		menu(android.R.id.home);
		// The drawer opens by animation: 60 frames of 16 ms (about one second), each followed by
		// computeScroll, let it settle.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		menu(R.id.exit_title);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsAreDisabledAndDownloadProOpensTheStore() {
		CheckMenu settings = Robolectric.setupActivity(CheckMenu.class);
		assertEquals("These options are available in the pro version only", ShadowToast.getTextOfLatestToast());
		for (String key : new String[] { "conferma_vocale", "conferma_manuale", "auto_contatto", "tts", "read_sms" }) {
			assertFalse(settings.findPreference(key).isEnabled());
		}
		// Clicking list position 5 ticks download_pro and opens the store; only the URL's prefix
		// is checked.
		settings.getListView().performItemClick(null, 5, 5);
		assertTrue(((CheckBoxPreference) settings.findPreference("download_pro")).isChecked());
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(
				"https://play.google.com/store/apps/details?id=it.fennolix.voicetosmspro"));
	}

	@Test
	public void informationShowsHowToUseTheAppAndClosesOnTap() {
		Information information = Robolectric.setupActivity(Information.class);
		// scrollView is a LinearLayout here, and its first child holds the tutorial's heading.
		LinearLayout text = (LinearLayout) information.findViewById(R.id.scrollView);
		assertTrue(((TextView) text.getChildAt(0)).getText().toString().startsWith("How to use it"));
		text.performClick();
		assertTrue(information.isFinishing());
	}

	@Test
	public void inviteFriendsNeedsFifteenTickedFriends() {
		// Creates Friend 10 to Friend 24, numbered "333 0000010" to "333 0000024", which become
		// 3330000010 to 3330000024 once the spaces are removed.
		for (int i = 10; i < 25; i++) contact("Friend " + i, "333 00000" + i);
		launch();
		InviteFriends invite = Robolectric.setupActivity(InviteFriends.class);
		ListView list = (ListView) invite.findViewById(R.id.list_invite);
		// Index 14 is clicked twice, which unticks it again and leaves 14 friends ticked.
		for (int i : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 14 }) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		invite.findViewById(R.id.select_friends).performClick();
		assertEquals("ERROR: not enough friends", ShadowToast.getTextOfLatestToast());
		// Fourteen is not enough, so nothing is queued.
		assertTrue(rows("queued").isEmpty());
		list.performItemClick(list.getAdapter().getView(14, null, list), 14, 14);
		invite.findViewById(R.id.select_friends).performClick();
		assertEquals(15, rows("queued").size());
		// The last row stored is Friend 24's number without spaces, with the store link of the
		// lite package as its body.
		assertEquals("3330000024 https://play.google.com/store/apps/details?id=it.fennolix.voicetosmslite 0", rows("queued").get(14));
		assertTrue(VoiceToSmsActivity.pref.getBoolean(InviteFriends.KEY_PROMO_NO_ADS, false));
		assertEquals(View.GONE, launch().findViewById(R.id.adlay).getVisibility());
	}

	@Test
	public void volumeIsRaisedThenRestoredOnStopAndReappliedOnRestart() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int maxSystem = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		// The test starts below the maximum levels so that the raise on launch can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 2, 0);
		launch();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(maxSystem, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		// Stopping restores the levels saved at launch, 3 and 2.
		controller.pause().stop();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		// A restart raises both streams to the maximum again.
		controller.restart();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(maxSystem, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}
}
