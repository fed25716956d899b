/*
 * Static helpers over the device contacts. A fuzzy search for a name returns its number, or offers
 * the three closest names in a list dialog. Two reverse lookups map a number to a display name,
 * and a space stripper cleans numbers before lookup. The fuzzy search leaves the candidates'
 * numbers in the static listaNumber, whose indexes 0 to 2 line up with dialog options 0 to 2.
 */
package it.fennolix.voicetosmslite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import it.fennolix.voicetosmslite.MyDialog.InterfaceDialogList;

import java.util.ArrayList;

public abstract class Manage {
	public static ArrayList<String> listaNumber;

	/**
	 * Scores each phone row's display name against contatto with EqualsPercentual. An exact
	 * case-insensitive match returns that row's number at once. Otherwise the dialog is shown and
	 * null is returned, so the choice arrives only through the listener.
	 */
	public static String ControlloContatto(Context context, String contatto, Resources res, InterfaceDialogList listener){
		Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);

		// Scores start at 20, so only names scoring below 20 enter the top three, and unfilled
		// slots stay empty strings.
		float valUno = 20, valDue = 20, valTre = 20;
		ArrayList<String> listaName = new ArrayList<String>();
		listaNumber = new ArrayList<String>();
		// listaName is offset by one from listaNumber: slot 0 holds the searched name, and slots 1
		// to 3 pair with listaNumber 0 to 2.
		listaName.add( contatto );
		listaName.add( "" );
		listaNumber.add( "" );
		listaName.add( "" );
		listaNumber.add( "" );
		listaName.add( "" );
		listaNumber.add( "" );
		String number = null;

		while (phones.moveToNext())
		{
			String name=phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
			number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			EqualsPercentual eP = new EqualsPercentual(contatto, name);
			float val = eP.getPercentual();
			// A name already in a slot is not ranked again, so repeated rows of one contact keep
			// the number stored first. Example: scores 5, 3, 8 end as 3, 5, 8 through the shift
			// cascade.
			if (!name.equalsIgnoreCase(listaName.get(1)) && !name.equalsIgnoreCase(listaName.get(2)) && !name.equalsIgnoreCase(listaName.get(3))){
				if ( val < valUno ){
					valTre = valDue;
					valDue = valUno;
					valUno = val;
					listaName.set(3, listaName.get(2));
					listaNumber.set(2, listaNumber.get(1));
					listaName.set(2, listaName.get(1));
					listaNumber.set(1, listaNumber.get(0));
					listaName.set(1, name );
					listaNumber.set(0, number);
				} else if ( val < valDue ){

					valTre = valDue;
					valDue = val;
					listaName.set(3, listaName.get(2));
					listaNumber.set(2, listaNumber.get(1));
					listaName.set(2, name );
					listaNumber.set(1, number);
				} else if ( val < valTre ){
					valTre = val;
					listaName.set(3, name );
					listaNumber.set(2, number);				
				}
			}
			// The exact-match test runs after ranking and closes the cursor before returning, so
			// later rows are never read.
			if ( name.equalsIgnoreCase( contatto ) ){
				phones.close();
				return number;
			}
		}
		String option[] = {listaName.get(1), listaName.get(2), listaName.get(3) };
		phones.close();
		MyDialog.PrintListDialog(context, res.getString(R.string.contatto)+" \""+contatto+"\" "+res.getString(R.string.poss_contatto), listener, option);

		return null;

	}	

	/**
	 * Returns the display name of the first PhoneLookup hit for the space-stripped number, or the
	 * stripped number itself when there is no hit or the query throws.
	 */
	public static String getContactNameFromNumber(Context context, String number) {  
		number = DeleteSpace(number);
		final String[] projection = new String[] {Phone.DISPLAY_NAME};
		String name = number;
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number);
		try{
			Cursor c = context.getContentResolver().query(personUri, projection, null, null, null);
			if(c.moveToFirst()) name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
			c.close();
		}
		catch(Exception e){
		}
		return name;
	}  
	
	/**
	 * Same lookup as getContactNameFromNumber, but a thrown query also starts VoiceToSmsActivity
	 * from the given context before the stripped number is returned.
	 */
	public static String CercaNomeDaNumeros(final Context context, String number) {  
		number = DeleteSpace( number );
		final String[] projection = new String[] {Phone.DISPLAY_NAME};
		String name = number;
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number);
		try{
			Cursor c = context.getContentResolver().query(personUri, projection, null, null, null);
			if(c.moveToFirst()){
				name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
			}
			c.close();
		} catch (Exception e) {
			Intent intent = new Intent( context, VoiceToSmsActivity.class );
			context.startActivity(intent);
		}
		return name; 
	}  
	
	/**
	 * Removes only the space character, keeping tabs and other separators, and null gives an empty
	 * string. Example: "12 34 5" becomes "12345".
	 */
	public static String DeleteSpace(String str){
		String stringa = "";
		if (str != null){
			for ( int i = 0; i < str.length(); i++ ){
				if ( str.charAt(i) != ' ' ){
					stringa += str.charAt(i);
				}
			}
		}
		return stringa;
	} 
}
