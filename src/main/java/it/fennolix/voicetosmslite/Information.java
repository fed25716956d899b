/*
 * An activity that keeps no state: onCreate inflates tutorial_dialog and registers one click
 * listener, and that click calls finish(), returning to whichever screen started it.
 */
package it.fennolix.voicetosmslite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows how the app works, with the tutorial's layout. Tapping the text closes it.
 */
public class Information extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_dialog);
		findViewById(R.id.scrollView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
