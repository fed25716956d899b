/*
 * Builds three custom untitled dialogs from layout resources. A two-button confirm dialog runs the
 * caller's callback for the chosen button, a three-row pick list reports the tapped index, and a
 * tutorial closes when its content is tapped. Each handler calls its callback before dismissing,
 * and the two interfaces at the end are how callers receive the choice.
 */
package it.fennolix.voicetosmslite;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialog {
	//-----------------DIALOG SI/NO-------------------------------------------------------------------------
	public static void PrintYesNoDialog(Context context, String title, String message, final InterfaceDialog listenerNegative, final InterfaceDialog listenerPositive,
			int idNeg, int idPos){
		// Button labels come from string resource ids, so idNeg and idPos must be valid string ids
		// or getString throws.
		final Dialog dialog = new Dialog( context );
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirm_dialog);
		TextView titleText = (TextView) dialog.findViewById(R.id.title_dialog);
		titleText.setText( title);
		TextView textView = (TextView) dialog.findViewById(R.id.text_dialog);
		textView.setText(message);
		Button confirm = (Button) dialog.findViewById(R.id.confirmdelete);
		confirm.setText( context.getResources().getString(idPos) );
		Button cancel = (Button) dialog.findViewById(R.id.canceldelete);
		cancel.setText( context.getResources().getString(idNeg) );
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so its work happens while the dialog still
				// shows; both listeners must be non-null.
				listenerPositive.implementsMethod();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listenerNegative.implementsMethod();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//----------------LIST DIALOG------NOME CONTATTO-------------------------------------------------
	public static void PrintListDialog(Context context, String title, final InterfaceDialogList listenerPositive, String[] option){
		final Dialog dialog = new Dialog( context );
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_dialog);
		TextView titleText = (TextView) dialog.findViewById(R.id.title_dialog);
		titleText.setText( title );
		TextView textOption= (TextView) dialog.findViewById(R.id.text_option);
		// option must hold at least three entries; indexes 0 to 2 are shown and any further
		// entries are ignored.
		textOption.setText( option[0] );
		TextView textOption1 = (TextView) dialog.findViewById(R.id.text_option1);
		textOption1.setText( option[1] );
		TextView textOption2 = (TextView) dialog.findViewById(R.id.text_option2);
		textOption2.setText( option[2] );
		textOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value passed back is the row position, 0 to 2, not the text, so the listener
				// maps it to the option array or a parallel list such as Manage.listaNumber.
				listenerPositive.implementsMethod( 0 );
				dialog.dismiss();
			}
		});
		textOption1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listenerPositive.implementsMethod( 1 );
				dialog.dismiss();
			}
		});
		textOption2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listenerPositive.implementsMethod( 2 );
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//----------------TUTORIAL DIALOG-----------------------------------------------------------------------------
	public static void PrintTutorialDialog(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tutorial_dialog);
		LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.scrollView);
		// The whole layout dismisses on tap, so any touch on the tutorial closes it and no
		// callback is reported.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Callback for PrintListDialog, receiving the chosen row index.
	 */
	public interface InterfaceDialogList{
		public void implementsMethod(int option);
	}
	/**
	 * Callback for one button of PrintYesNoDialog.
	 */
	public interface InterfaceDialog{
		public void implementsMethod();
	}
}
