/*
 * A plain value holder for one message: each field is written only by its setter and read by its
 * getter, with no checks or conversion, so a field never set stays null (or 0 for id).
 */
package it.fennolix.voicetosmslite;

import android.net.Uri;

/**
 * One inbox message as ReadLastSms fills it. name is the sender's contact name, or the number.
 */
public class Sms {
	private String address;
	private String name;
	private String date;
	private String text;
	private Uri uri;
	private int id;

	public void setAddress(String adr){
		address = adr;
	}

	public String getAddress(){
		return address;
	}

	public void setName(String nm){
		name = nm;
	}

	public String getName(){
		return name;
	}

	public void setDate(String dt){
		date = dt;
	}

	public String getDate(){
		return date;
	}

	public void setText(String txt){
		text = txt;
	}

	public String getText(){
		return text;
	}

	public void setUri(Uri u){
		uri = u;
	}

	public void setId(int i){
		id = i;
	}
}
