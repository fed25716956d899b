// Stand-in for the phone's SMS subscription on the Robolectric host: its SmsManager throws "Sms is
// not supported" in divideMessage without one. Sent messages stay recorded by Robolectric.
package it.fennolix.voicetosmslite.host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Always reports subscription 1, whereas Android returns the subscription actually associated with
 * this SmsManager.
 */
@Implements(SmsManager.class)
public class SubscribedSmsManager extends ShadowSmsManager {
	@Implementation
	protected int getSubscriptionId() {
		return 1;
	}
}
