/*
 * Holds one phone contact's name and number plus a selection flag, which starts false and is
 * toggled by list taps in InviteFriends.
 */
package it.fennolix.voicetosmslite;

public class Contact {
	private String name;
	private String number;
	private boolean check;

	public Contact(String name, String number){
		this.name = name;
		this.number = number;
	}

	public void setName(String nm){
		name = nm;
	}

	public String getName(){
		return name;
	}

	public void setNumber(String nmb){
		number = nmb;
	}

	public String getNumber(){
		return number;
	}

	public void setCheck(boolean ck){
		check = ck;
	}

	public boolean isChecked(){
		return check;
	}
}
