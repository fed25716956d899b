/*
 * Checks the rules beneath the user jobs, one test per rule, using PhoneTest's seeded stores,
 * recognizer and radio. Each test builds only the state that reaches its rule, then reads back
 * views, static lists or store folders.
 */
package it.fennolix.voicetosmslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends PhoneTest {

	@Test
	public void closenessRanksAnExactNameBelowANearOneBelowAFarOne() {
		float exact = new EqualsPercentual("mario", "Mario").getPercentual();
		float near = new EqualsPercentual("mario", "Maria").getPercentual();
		float far = new EqualsPercentual("mario", "Giuseppe").getPercentual();
		// getPercentual acts as a distance: lower means closer, so an exact match (apart from
		// case) scores lowest.
		assertTrue(exact < near && near < far);
	}

	@Test
	public void unknownNameOffersTheThreeClosestAndTheChosenOnesNumber() {
		contact("Maria", "3330000001");
		contact("Marco", "3330000002");
		contact("Giuseppe", "3330000003");
		// A second "Maria" with another number: the name is offered only once, and it keeps the
		// number that was stored first.
		contact("Maria", "3330000004");
		contact("Anna", "3330000005");
		launch().findViewById(R.id.layoutnewsms).performClick();
		say("Mario");
		Dialog list = dialog();
		assertEquals("Contact \"Mario\" not found. Did you mean:", text(list, R.id.title_dialog));
		// The three closest names in order; Anna and the duplicate Maria are left out.
		assertEquals("Maria Marco Giuseppe", text(list, R.id.text_option) + " " + text(list, R.id.text_option1) + " "
				+ text(list, R.id.text_option2));
		// The static list holds the offered numbers in the same order as the options.
		assertEquals(Arrays.asList("3330000001", "3330000002", "3330000003"), Manage.listaNumber);
		// Picking the third option goes straight to the text prompt for that contact.
		list.findViewById(R.id.text_option2).performClick();
		assertEquals("Say the text of the SMS for Giuseppe", say("hello"));
	}

	@Test
	public void deleteSpaceRemovesOnlySpaces() {
		assertEquals("3331234567", Manage.DeleteSpace(" 333 123 4567 "));
		// Only the space character is removed; a tab stays.
		assertEquals("a\tb", Manage.DeleteSpace("a\tb"));
		// null gives an empty string instead of throwing.
		assertEquals("", Manage.DeleteSpace(null));
	}

	@Test
	public void eachSentResultMovesTheRowAndAQueuedFailureIsNotRetried() throws Exception {
		launch();
		int[] results = { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF };
		for (int i = 0; i < results.length; i++) {
			new SmsToSent("333", "sms" + i, app);
			runPhone();
			// radio returns this loop's SMS and never an earlier one, which shows that failures
			// left in queued are not resent by the next send.
			assertEquals("333 sms" + i, radio(results[i]));
		}
		// The stored error_code is the result code: OK goes to sent; generic failure (1) and null
		// PDU (3) go to failed; no service (4) and radio off (2) stay in queued.
		assertEquals(Arrays.asList("333 sms0 0"), rows("sent"));
		assertEquals(Arrays.asList("333 sms1 1", "333 sms3 3"), rows("failed"));
		assertEquals(Arrays.asList("333 sms2 4", "333 sms4 2"), rows("queued"));
	}

	@Test
	public void onlyTheLastPartsResultMovesALongSms() throws Exception {
		launch();
		// 200 characters are more than one SMS holds (160 GSM 7-bit characters), so the body is
		// split into two parts.
		char[] body = new char[200];
		Arrays.fill(body, 'a');
		new SmsToSent("333", new String(body), app);
		runPhone();
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(2, sent.getParts().size());
		PendingIntent first = sent.getSentIntents().get(0), last = sent.getSentIntents().get(1);
		first.send(app, Activity.RESULT_OK, null);
		runPhone();
		// After only the first part's OK, the row is still in outbox.
		assertEquals(1, rows("outbox").size());
		last.send(app, Activity.RESULT_OK, null);
		runPhone();
		assertEquals(1, rows("sent").size());
	}

	@Test
	public void launchesShowTheTutorialThenEachPromotionOnce() {
		// Each launch shows at most one dialog: first the tutorial, then each promotion once. The
		// fourth launch adds none, so 3 dialogs were shown in all.
		launch();
		assertTrue(dialog().findViewById(R.id.scrollView) != null);
		launch();
		assertEquals("Smart List!", text(dialog(), R.id.title_pubb));
		launch();
		assertEquals("Voice To SMS Plus!", text(dialog(), R.id.title_pubb));
		launch();
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void emptyInboxHidesTheLastSmsPanel() {
		assertEquals(View.GONE, launch().findViewById(R.id.layout_last_sms).getVisibility());
	}
}
