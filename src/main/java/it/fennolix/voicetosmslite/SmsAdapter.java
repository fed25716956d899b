/*
 * Adapts a list of Sms objects to rows from the item_sms layout, showing each message's name and
 * text. It keeps the caller's list, so changes to that list appear after notifyDataSetChanged.
 */
package it.fennolix.voicetosmslite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SmsAdapter extends ArrayAdapter<Sms> {
	private Context context;
	private ArrayList<Sms> list;

	public SmsAdapter(ArrayList<Sms> list, Context context) {
		super(context,0, list);
		this.context = context;
		this.list = list;
	}


	@Override    
	public View getView(int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so scrolling always
		// creates fresh views.
		View view = inflater.inflate(R.layout.item_sms, null);
		TextView name = (TextView)view.findViewById(R.id.item_name);
		TextView text = (TextView)view.findViewById(R.id.item_text);
		text.setText(list.get(position).getText());
		name.setText(list.get(position).getName());
		return view;
	}

}
