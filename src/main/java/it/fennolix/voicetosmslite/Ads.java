/*
 * Builds and shows a promotional dialog from the info_app layout with a logo, a title and a text.
 * Tapping the banner area opens the given url in whatever app handles ACTION_VIEW, and a separate
 * button closes the dialog.
 */
package it.fennolix.voicetosmslite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Ads {

	public static void printDialogAds(final Context context, final String url, int resLogo, String bannerString, String bannerTitle){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_app);
		ImageView image = (ImageView) dialog.findViewById(R.id.dialog_image);
		image.setImageResource(resLogo);
		TextView text = (TextView) dialog.findViewById(R.id.info_app_text);
		text.setText(bannerString);
		TextView title = (TextView) dialog.findViewById(R.id.title_pubb);
		title.setText(bannerTitle);
		LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.layout_pubb);
		// The whole banner layout is the tap target, and the url is parsed only when it is tapped.
		lay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
				context.startActivity( browse );
			}		
		});
		Button exit = (Button)dialog.findViewById(R.id.button_pubb);
		// Tapping the banner leaves the dialog open; this button dismisses it.
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
