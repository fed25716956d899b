// Stand-in for the old AdMob SDK's AdView (the SDK is not served by any registry): a plain "Ad"
// placeholder of the banner's height. It loads and sends nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * adUnitId is ignored here, whereas the SDK's view loads ads for that unit.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(241, 196, 15));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (size.height * activity.getResources().getDisplayMetrics().density)));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
