/*
 * Shows the preference screen from the settings XML resource in a limited mode. A long toast shows
 * the toast_versione_pro string, and five checkbox preferences are greyed out. Changing the
 * download_pro checkbox opens the address held in link. Each key looked up here must exist in that
 * resource, since every result is used without a null check.
 */
package it.fennolix.voicetosmslite;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class CheckMenu extends PreferenceActivity {
	/**
	 * Address opened when download_pro changes, built once per activity instance by joining two
	 * literals.
	 */
	final String link = "https://play.google.com/store/apps/details?id=" + 
	"it.fennolix.voicetosmspro&feature=more_from_developer#?t=W251bGwsMSwxLDEwMiwiaXQuYW5kcmlvaWQudm9pY2V0b3Ntc3BybyJd";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		Resources res = getResources();
		Toast.makeText(getBaseContext(), res.getString(R.string.toast_versione_pro), 
				Toast.LENGTH_LONG).show();
		// A disabled preference still shows its saved value, but the user cannot change it on this
		// screen.
		CheckBoxPreference checkBoxConfVoc = (CheckBoxPreference)getPreferenceManager().findPreference("conferma_vocale");
		checkBoxConfVoc.setEnabled(false);
		CheckBoxPreference checkBoxConfMan = (CheckBoxPreference)getPreferenceManager().findPreference("conferma_manuale");
		checkBoxConfMan.setEnabled(false);
		CheckBoxPreference checkBoxContt = (CheckBoxPreference)getPreferenceManager().findPreference("auto_contatto");
		checkBoxContt.setEnabled(false);
		CheckBoxPreference checkBoxTts = (CheckBoxPreference)getPreferenceManager().findPreference("tts");
		checkBoxTts.setEnabled(false);
		CheckBoxPreference checkBoxReadSms = (CheckBoxPreference)getPreferenceManager().findPreference("read_sms");
		checkBoxReadSms.setEnabled(false);

		CheckBoxPreference download_pro = (CheckBoxPreference) getPreferenceManager().findPreference("download_pro");
		// Returning true lets the new value be saved as well as opening the link, so the stored
		// download_pro value flips on each tap.
		download_pro.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
				startActivity( browse );
				return true;
			}
		});
	}
}
