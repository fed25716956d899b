/*
 * Lists every phone number in the device contacts with a check image and lets the user toggle rows
 * by tapping. On the button press, once at least 15 rows are checked, each checked number and a
 * fixed store link are passed to SmsToSent. The code then stores KEY_PROMO_NO_ADS as true in
 * VoiceToSmsActivity's preferences and starts that activity. The adapter reads listContact
 * directly, so that list and its Contact flags are the state shared by the click handlers and the
 * row views.
 */
package it.fennolix.voicetosmslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class InviteFriends extends Activity{
	/**
	 * Preference key stored as true after an invite round with enough checked numbers.
	 */
	public static final String KEY_PROMO_NO_ADS = "InviteFriends.actived";
	private ArrayList<Contact> listContact;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);
		context = this;
		listContact = new ArrayList<Contact>();
		// Contacts load on the UI thread before the adapter is built, one entry per phone row, so
		// a contact with two numbers appears twice.
		getContact();

		final MyAdapter adapter = new MyAdapter(listContact);
		ListView list = (ListView) findViewById(R.id.list_invite);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), listContact.get(position).getName() + " selected!", Toast.LENGTH_LONG).show();
				Contact ct = listContact.get(position);
				// The list holds this same mutable object, so toggling it already updates the
				// list, and set stores the same reference back.
				ct.setCheck(!ct.isChecked());
				listContact.set(position, ct);
				// The tapped row's image changes at once; notifyDataSetChanged below then redraws
				// every row from the flags.
				ImageView check = (ImageView) view.findViewById(R.id.check_friendss);
				if (listContact.get(position).isChecked()){
					check.setImageResource(R.drawable.checkmark);
				} else {
					check.setImageResource(R.drawable.vuoto);
				}

				adapter.notifyDataSetChanged();
			}
		});

		Button button = (Button) findViewById(R.id.select_friends);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = 0;
				int i;
				for (i = 0; i < listContact.size(); i++){
					if (listContact.get(i).isChecked()) num++;
				}
				// Counts checked entries first; below 15 nothing is sent and only an error toast
				// appears. Two checked numbers of one contact count as 2.
				if (num >= 15){
					for (i = 0; i < listContact.size(); i++){
						if (listContact.get(i).isChecked()) {
							new SmsToSent((listContact.get(i)).getNumber(), "https://play.google.com/store/apps/details?id=it.fennolix.voicetosmslite", getApplicationContext());
						}
					}
					// When the static pref is null the flag is skipped, but the activity is still
					// started.
					if (VoiceToSmsActivity.pref != null){
						Editor edit = VoiceToSmsActivity.pref.edit();
						edit.putBoolean(KEY_PROMO_NO_ADS, true);
						edit.commit();
					}
					Intent intent = new Intent(InviteFriends.this, VoiceToSmsActivity.class);
					// NEW_TASK is added because the start goes through the application context
					// rather than this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "ERROR: not enough friends", Toast.LENGTH_LONG).show();
				}
			}
		});
	}



	private void getContact(){
		String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

		while (cur.moveToNext()){
			// Numbers are stored with spaces removed, and a null number becomes an empty string
			// through DeleteSpace.
			listContact.add( new Contact(cur.getString(0), Manage.DeleteSpace(cur.getString(1))) );
		}
		cur.close();
	}


	private class MyAdapter extends ArrayAdapter<Contact>{

		public MyAdapter(ArrayList<Contact> list){
			// Resource id 0 is passed because getView inflates its own row layout.
			super(getApplicationContext(),0, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are recycled, so every field, the check image included, is reset for the new
			// position.
			if (convertView == null){
				convertView = infl.inflate(R.layout.item_contact_friends, null);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.name_friendss);
			nameTV.setText(listContact.get(position).getName());
			TextView numberTV = (TextView) convertView.findViewById(R.id.number_friendss);
			numberTV.setText(listContact.get(position).getNumber());
			ImageView check = (ImageView) convertView.findViewById(R.id.check_friendss);
			if (listContact.get(position).isChecked()){
				check.setImageResource(R.drawable.checkmark);
			} else {
				check.setImageResource(R.drawable.vuoto);
			}

			return convertView;
		}
	}
}
