/*
 * Main screen of a voice-driven SMS flow: it lists up to ten inbox messages in a navigation drawer
 * and a last-message panel, and walks the user through speech-recognition rounds that pick a
 * recipient, dictate the text and send it through SmsToSent. The int field step carries the
 * dialogue state between StartVoiceRecognizerActivity, which chooses the spoken prompt, and
 * onActivityResult, which acts on the top recognition result and either advances step or opens a
 * confirmation dialog. A chronometer started in onCreate checks the static SmsReceive.ricevuto
 * flag on every tick and, when it is set, refreshes the list and offers a reply dialog. Music and
 * system volumes are raised to their maximum while the screen is in use, handed back in onStop and
 * raised again in onRestart. onCreate must run first, because it fills the static pref and res
 * fields that the other methods read.
 */
package it.fennolix.voicetosmslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import it.fennolix.voicetosmslite.util.ModifyImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoiceToSmsActivity extends ActionBarActivity{
	private static final String MY_AD_UNIT_ID = "pub-ca-app-pub-0000000000000000/0000000000";
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult, so only results from
	 * the speech recognizer are handled there.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 2000;
	private static final int TTS_CHECK_REQUEST_CODE = 200;
	/**
	 * prevVolume is the music level from before launch, restored in onStop; modVolume is the level
	 * in use when the screen was last stopped, reapplied in onRestart.
	 */
	private int prevVolume,modVolume;
	private DrawerLayout mDrawer;
	private CustomActionBarDrawerToggle mDrawerToggle;
	private AudioManager audio;
	/**
	 * Static and public so other classes can reach them; both are assigned in onCreate, so they
	 * stay null until this activity has been created.
	 */
	public static SharedPreferences pref;
	public static Resources res;
    private ArrayList<String> smsRicevuti = new ArrayList<String>();
    private String contact,risultato,body_send;
    /**
     * Dialogue state read by the prompt chooser and the result handler: 0 asks for a recipient
     * name, 1 asks for the message text for contact, 2 is set once a message is handed to
     * SmsToSent, and 3 asks for a spoken yes.
     */
    private int step=0;
    private Chronometer cronometro;
    private boolean first,firstInstalled;
    private AlertDialog alert;
    private AdView adView;
    public static final String ACTION_SEND_SMS="it.fennolix.voicetosmspro.SEND_MESSAGE",SEND_NEXT="SEND_NEXT";
    /**
     * Volumes read in onCreate before the streams are raised; audioSystem is what onStop restores
     * for the system stream.
     */
    private int audioMusic,audioSystem;
    public static final String SERVICE_STATE_CHANGED="android.intent.action.SERVICE_STATE";
    public static final String MESSAGE_SENT_ACTION = "it.fennolix.voicetosmspro.MESSAGE_SENT_ACTION",
    		TAG="VoiceToSsmActivity";
    private SmsAdapter smsAdapter;
    /**
     * Backs smsAdapter, so a drawer row position is also an index into this list; ReadLastSms
     * clears and refills it in place instead of replacing it, which keeps the adapter pointing at
     * the same list.
     */
    private ArrayList<Sms> smsList;
    private CharSequence mTitle;
	private ListView mDrawerList;
	
	/**
	 * Starts a reply to the tapped drawer entry, skipping the recipient round because the address
	 * is already known.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mDrawerList.setItemChecked(position, true);
			mDrawer.closeDrawer(mDrawerList);
			EasyTracker myTracker = EasyTracker.getInstance(getApplicationContext());//google analytics
			myTracker.send(MapBuilder.createEvent("Ui","Nuovo sms Drawer",null,null).build());	
			// step 1 makes the recognizer prompt ask for the message text addressed to this
			// contact.
			step=1;
    		contact = smsList.get(position).getAddress();
    		StartVoiceRecognizerActivity();
		}
		
	}
	/**
	 * Drawer toggle whose only extra work is to rebuild the options menu when the drawer opens or
	 * closes, so onPrepareOptionsMenu can hide or show the action items.
	 */
	private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {
	    public CustomActionBarDrawerToggle(
	            Activity activity,
	            DrawerLayout drawerLayout){
	        super(
	            activity,
	            drawerLayout,
	            R.drawable.ic_drawer,
	            R.string.abc_action_bar_home_description,
	            R.string.app_name
	            );
	        }

	    public void onDrawerClosed(View view) {
	        supportInvalidateOptionsMenu();
	    }

	    public void onDrawerOpened(View drawerView) {
	    	supportInvalidateOptionsMenu();
	    }
	    
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_to_sms);

        // Must run before the volume reads below: it stores the untouched music level in
        // prevVolume and then raises music to the maximum.
        getAudioVolume();
       mTitle = getTitle();
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       getSupportActionBar().setHomeButtonEnabled(true);        
	   // The list and adapter are built before the drawer is wired so that ReadLastSms, called
	   // later in this method, has both to fill and refresh.
	   smsList = new ArrayList<Sms>();
       smsAdapter = new SmsAdapter(smsList, this);
       
        
	    mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawer);     
	    mDrawer.setDrawerListener(mDrawerToggle);
	    mDrawerList = (ListView) findViewById(R.id.left_drawer);
	    if (mDrawerList != null) {
			mDrawerList.setAdapter(smsAdapter);
		}      
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        // Show a banner ad unless the invite-friends promo is active.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // With the promo flag set no AdView is created, so adView stays null and onDestroy skips
        // destroying it.
        boolean isPromoActived = pref.getBoolean(InviteFriends.KEY_PROMO_NO_ADS, false);
        if(!isPromoActived){
		     adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		     LinearLayout layoutAd = (LinearLayout) findViewById(R.id.adlay);
		     layoutAd.addView(adView);
			 adView.loadAd(new AdRequest());
        }else{
        	LinearLayout layoutAd = (LinearLayout) findViewById(R.id.adlay);
		    layoutAd.setVisibility(View.GONE);
        }
        Toast.makeText(getBaseContext(), "Loading...", Toast.LENGTH_SHORT).show();

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioMusic=audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The system level is read before it is raised, so audioSystem holds the level from before
        // launch that onStop hands back.
        audioSystem=audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
        // Stored before ReadLastSms and any recognizer prompt, since StartVoiceRecognizerActivity
        // reads strings through this field.
        res = getResources();
        cronometro=(Chronometer)findViewById(R.id.chronometer);
        ReadLastSms();
        
      //controllo se è stata gia fatta la prima attivita'
        first = pref.getBoolean("first2", true);
        // Launch 1 shows the tutorial and clears first2; launch 2 sees first false and installed5
        // true and shows the first promotional dialog; launch 3 sees installed5 false and shows
        // the second one, since each flag is read here before being cleared.
        if(first){
        	MyDialog.PrintTutorialDialog(this);
        	SharedPreferences.Editor editor = pref.edit();
        	  editor.putBoolean("first2", false);
        	  editor.commit();
        }
        
        //controllo se è la prima volta che l'applicazione è installata
        firstInstalled = pref.getBoolean("installed5", true);
        // Requires !first, so this dialog never appears on the same launch as the tutorial.
        if(firstInstalled && !first){
        	String urlAddress = "https://play.google.com/store/apps/details?id=it.nexad.smartlist&hl=it";        
  		    Ads.printDialogAds(this, urlAddress, R.drawable.logo220,
  		    		"Click to DOWNLOAD Smart List!! It is the best application for your list note\n\n","Smart List!");
	    	SharedPreferences.Editor editor = pref.edit();
	    	  editor.putBoolean("installed5", false);
	    	  editor.commit();
        }
        
        // firstInstalled still holds the value read before installed5 was cleared above, so this
        // dialog waits for a later launch than the previous one.
        boolean firstPubb = pref.getBoolean("pubblicita1",true);
        if(firstPubb && !firstInstalled){
        	String urlAddress2 = "https://play.google.com/store/apps/details?id=it.nexad.voicetosmsplus&feature=more_from_developer#?t=W251bGwsMSwxLDEwMiwiaXQubmV4YWQudm9pY2V0b3Ntc3BsdXMiXQ..";        
    		Ads.printDialogAds(this, urlAddress2, R.drawable.logovoice,
    				"Click to DOWNLOAD VoiceToSms Plus, it allow to modify the sms!!\n\n","Voice To SMS Plus!");
	    	SharedPreferences.Editor editor = pref.edit();
	    	  editor.putBoolean("pubblicita1", false);
	    	  editor.commit();
        }
        SharedPreferences.Editor editor = pref.edit();
      	  editor.putBoolean("first", false);
      	  editor.commit();
        // Started before the tick listener is set; the listener is what turns the
        // SmsReceive.ricevuto flag into the received-message dialog.
        cronometro.start();
        
        cronometro.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// PrintReceiveSMS clears the flag, so each received message opens the dialog on
				// one tick only.
				if(SmsReceive.ricevuto){
					PrintReceiveSMS();
				}
			}
		});
       
        LinearLayout lastSms=(LinearLayout)findViewById(R.id.layout_last_sms);
        lastSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				step=1;
				// With an empty list contact keeps whatever value it already had, which may be
				// null, and the prompt is still started.
				if(smsList != null && smsList.size()>=1)
					contact=smsList.get(0).getAddress();
				StartVoiceRecognizerActivity();				
			}
		});
        
       LinearLayout newSms = (LinearLayout)findViewById(R.id.layoutnewsms);       
       newSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// step 0 starts the full flow by asking for a recipient name first.
				step=0;
				StartVoiceRecognizerActivity();	
	    		EasyTracker myTracker = EasyTracker.getInstance(getApplicationContext());//google analytics
				myTracker.send(MapBuilder.createEvent("Ui","nuovo sms",null,null).build());
			}
		});

    }
    
    public void restoreActionBar() {
	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setTitle(mTitle);
	 }
	 
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is null when the no-ads promo was active in onCreate.
		if (adView != null) {
			adView.destroy();
		}
	}

    @Override
	  protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    
	  }
    @Override
	protected void onRestart() {
		super.onRestart();
		// Reapplies the level the user had while this screen was last visible, which onStop saved
		// in modVolume, and raises the system stream to its maximum again.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, modVolume, 0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
	}
    @Override
    protected void onStop() {
      super.onStop();
      audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      // Saves the in-app music level before handing back the levels from before launch.
      modVolume=audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      audio.setStreamVolume(AudioManager.STREAM_MUSIC, prevVolume, 0);
      // Restores the pre-launch system level captured in onCreate, while music goes back to
      // prevVolume.
      audio.setStreamVolume(AudioManager.STREAM_SYSTEM, audioSystem, 0);
      EasyTracker.getInstance(this).activityStop(this);
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = true;
	    // The drawer toggle gets the first chance so the home icon opens or closes the drawer; any
	    // other unknown item returns false to the superclass.
	    if (!mDrawerToggle.onOptionsItemSelected(item)) {
	        switch (item.getItemId()) {
		        case R.id.item_invitefriends:
		        	Intent inviteFriends = new Intent(this,InviteFriends.class);  
		    		// The activity is started from the application context rather than from this
		    		// activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
		    		inviteFriends.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.getApplicationContext().startActivity(inviteFriends);
		    		break;
		        case R.id.exit_title:
		        	finish();
		    		break;
            	case R.id.item_shopping:
            		Intent browse = new Intent(Intent.ACTION_VIEW, 
            				Uri.parse("https://play.google.com/store/apps/details?id=" +
            				"it.fennolix.voicetosmspro"));
            		startActivity(browse);
            	break;
            	case R.id.item_volume:
            		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            		// Raises music by one step and shows the system volume panel; the level set
            		// this way is what onStop later saves into modVolume.
            		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
        		break;
        		case R.id.settings_title:        
		        	Intent intent = new Intent(this, CheckMenu.class);
		    		startActivity(intent);
		    		break;
		    	case R.id.settings_information:
		    		Intent mainIntent = new Intent(this, Information.class);
		    		startActivity(mainIntent);
		    		break;
	            default:
	                handled = false;
	        }
	    }
	    return handled;
	}
    /**
     * Syncs the drawer indicator with the drawer's open or closed state once the activity's state
     * has been restored.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
	}
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	    }
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);  
		getMenuInflater().inflate(R.menu.actionbar_menu, menu);  
		return super.onCreateOptionsMenu(menu);
	}
	
	
    /**
     * Called once from onCreate; prevVolume set here is the only place the pre-launch music level
     * is captured.
     */
    private void getAudioVolume(){
    	audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        prevVolume=audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
    @Override
  	public boolean onPrepareOptionsMenu(Menu menu) {
  		// If the nav drawer is open, hide action items related to the content
  		// view
  		boolean drawerOpen = mDrawer.isDrawerOpen(mDrawerList);
  		// Runs again each time the drawer toggle invalidates the menu, so these three items are
  		// hidden while the drawer is open; findItem needs these ids to exist in one of the two
  		// menus inflated in onCreateOptionsMenu.
  		menu.findItem(R.id.item_shopping).setVisible(!drawerOpen);
  		menu.findItem(R.id.item_volume).setVisible(!drawerOpen);
  		menu.findItem(R.id.item_invitefriends).setVisible(!drawerOpen);
  		if (!drawerOpen) {
  			setTitle(getResources().getString(R.string.app_name));
  		}
  		return super.onPrepareOptionsMenu(menu);
  	}
    /**
     * Opens the speech recognizer with a free-form model and a prompt picked by step; for step 2
     * or any other value no prompt extra is added.
     */
    public  void StartVoiceRecognizerActivity(){	
	       Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
		// send some hints to the engine
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		if(step==0) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, res.getString(R.string.name_receiver));
		// The contact number is turned into a display name through Manage so the prompt names the
		// recipient.
		if(step==1) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, res.getString(R.string.stt_text_sms)+" "+Manage.getContactNameFromNumber(this,contact));
		if(step==3) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, res.getString(R.string.si_invia));
		
		// Devices with no activity for the recognize-speech action throw here, so only a toast is
		// shown and step is left unchanged.
		try {
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			  Toast.makeText(getApplicationContext(),"Your device doesn\'t support Speech to Text",Toast.LENGTH_SHORT).show();
	      }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first and highest-ranked recognition result is used; the other alternatives
			// are ignored.
			risultato=thingsYouSaid.get(0);	
			// step 1 is checked before step 0 on purpose: the step 0 branch raises step to 1, and
			// if it were checked first, the same result would be treated as the message text.
			if(step==1){				
				// The first callback does nothing; the second sets step to 2, passes contact and
				// the spoken text to SmsToSent and logs an analytics event.
				MyDialog.PrintYesNoDialog(this,res.getString(R.string.conferma), res.getString(R.string.inviare)+" \""+risultato+"\""+" "+res.getString(R.string.inviare_a)+" "+Manage.getContactNameFromNumber(this,contact)+"?",
						new MyDialog.InterfaceDialog() {
							@Override
							public void implementsMethod() {
							}
						}, new MyDialog.InterfaceDialog() {
							@Override
							public void implementsMethod() {
								step=2;
								new SmsToSent(contact,risultato,getBaseContext());
								EasyTracker myTracker = EasyTracker.getInstance(getApplicationContext());//google analytics
								myTracker.send(MapBuilder.createEvent("Ui","Sms inviato",null,null).build());
							}
					}, R.string.chiudi, R.string.invia);
				body_send=risultato;
				
			}
			if(step==0){
				// A non-null return means the name matched one number and the flow moves to step 1
				// at once; otherwise contact is null until the list callback is invoked with an
				// option, which takes that number from Manage.listaNumber and restarts
				// recognition.
				contact=Manage.ControlloContatto(this, thingsYouSaid.get(0),res,new MyDialog.InterfaceDialogList() {
					@Override
					public void implementsMethod(int option) {
						step=1;
						contact=Manage.listaNumber.get(option);
						StartVoiceRecognizerActivity();
					}
				});
				if(contact!=null){
					step++;
					StartVoiceRecognizerActivity();
				}
			}
			// Sends only if the spoken word matches one of three localized yes strings or "ok",
			// compared ignoring case; any other answer ends the flow without sending.
			if(step==3){
				Toast.makeText(getBaseContext(), risultato, Toast.LENGTH_SHORT).show();
				if(risultato.equalsIgnoreCase(res.getString(R.string.conferma_si_tre)) || risultato.equalsIgnoreCase(res.getString(R.string.conferma_si)) || 
						risultato.equalsIgnoreCase(res.getString(R.string.conferma_si_due)) || risultato.equalsIgnoreCase("ok")){
					new SmsToSent(contact,risultato,getBaseContext());
	    			EasyTracker myTracker = EasyTracker.getInstance(getApplicationContext());//google analytics
					myTracker.send(MapBuilder.createEvent("Ui","Sms inviato",null,null).build());
				}
			}
		}
	}
	 
	  /**
	   * Reloads up to ten inbox rows in the order the provider returns them, rebuilds smsList and
	   * smsRicevuti, refreshes the drawer adapter and shows the first row in the last-message
	   * panel.
	   */
	  public void ReadLastSms() { 
		  smsRicevuti = new ArrayList<String>();
		  smsList.clear();
		  Cursor cur = getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
		  // At most ten rows are read; with fewer, moveToNext fails and the rest of the loop does
		  // nothing.
		  for (int i = 0; i < 10; i++) {
		    if (cur.moveToNext()) {
		    	SmsManage.UpdateRecord(this, cur.getInt(cur.getColumnIndexOrThrow("_id")));
		    	Date date = new Date(cur.getLong(cur.getColumnIndexOrThrow("date")));
		    	SimpleDateFormat formatter = new SimpleDateFormat("hh:mm   dd/MM");  
		    	Sms sms= new Sms();
		    	sms.setAddress(cur.getString(cur.getColumnIndexOrThrow("address")));		    	
		    	sms.setName(Manage.getContactNameFromNumber(this, cur.getString(cur.getColumnIndexOrThrow("address"))));
		  		sms.setDate(formatter.format(date));
		  		sms.setText(cur.getString(cur.getColumnIndexOrThrow("body")));
		  		// The person column is turned into a contact URI with withAppendedId.
		  		sms.setUri(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, cur.getInt(cur.getColumnIndexOrThrow("person"))));
		  		sms.setId(cur.getInt(cur.getColumnIndexOrThrow("_id")));
		  		smsList.add(sms);
		  		smsRicevuti.add("\ufffd "+sms.getName().toUpperCase()+"\t\t\t\t\t\t"+sms.getDate()+"\n\n  \ufffd "+sms.getText());
		    }
		  }
		  smsAdapter.notifyDataSetChanged();
		// The panel is hidden when the inbox gave no rows, so the last-message click listener
		// cannot be reached with an empty list.
		if (smsList != null) {
			if (smsList.size() >= 1) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.layout_last_sms);
				ll.setVisibility(View.VISIBLE);
				setLastMessage(smsList.get(0).getText(), smsList.get(0).getName());
			} else {
				LinearLayout ll = (LinearLayout) findViewById(R.id.layout_last_sms);
				ll.setVisibility(View.GONE);
			}
		}
		// Closed only after all rows are copied into Sms objects, since the cursor is read
		// throughout the loop.
		cur.close();
	}
	private void setLastMessage(String text, String name) {
		TextView nameLastSms = (TextView) findViewById(R.id.name_last_sms);
		TextView textLastSms = (TextView) findViewById(R.id.text_last_sms);
		ImageView profileLastSms = (ImageView) findViewById(R.id.profile_last_sms);
		
		nameLastSms.setText(name);
		textLastSms.setText(text);
		profileLastSms.setImageBitmap(openPhoto(this, name));
	}

	/**
	 * Finds the contact whose display name equals name, takes the highest _id if several match,
	 * loads its photo with chroma_key as the fallback image and passes it through
	 * ModifyImage.getRoundedCornerBitmap.
	 */
	public Bitmap openPhoto(Context context, String name) {
        String[] columns={Contacts.People._ID};
        Uri puri=null;
        try {
        	Cursor c=context.getContentResolver().query(Contacts.People.CONTENT_URI,
                                                      columns,
                                                       Contacts.People.DISPLAY_NAME+" = ?",
                                                      new String[] {name},
                                                      Contacts.People._ID+" DESC");
        	if (c.moveToFirst()) {
        		puri=ContentUris.withAppendedId(Contacts.People.CONTENT_URI, c.getInt(0));
        	}
        	c.close();
        }catch (Exception e) {
			Log.w(TAG,"problem content uri");
		}
        Bitmap ic = Contacts.People.loadContactPhoto(context, puri, R.drawable.chroma_key, null);        
		// The second argument is half the bitmap height and the third is 30 density-independent
		// pixels in real pixels, for example 60 on a screen with density 2.
		return ModifyImage.getRoundedCornerBitmap(ic,(int)(ic.getHeight()*0.5), (int) (30 * getResources().getDisplayMetrics().density));
    }
	/**
	 * Handles a message flagged by SmsReceive: it reloads the list, clears the flag, closes any
	 * dialog held in alert, and shows the sender and body with a close and a reply choice.
	 */
	private void PrintReceiveSMS(){
        ReadLastSms();
        String adr = Manage.getContactNameFromNumber(this,SmsReceive.address);
        SmsReceive.ricevuto=false;
        if(alert!=null){
        	alert.cancel();alert.dismiss();
    	}
		// Closing reloads the list; replying sets contact to the sender and step to 1, so the
		// recognizer asks straight for the reply text.
		MyDialog.PrintYesNoDialog(this,res.getString(R.string.sms_ricevuto), adr.toUpperCase()+"\n\n"+SmsReceive.body,new MyDialog.InterfaceDialog() {
						@Override
						public void implementsMethod() {
						    ReadLastSms();
						    alert=null;
					}
			}, new MyDialog.InterfaceDialog() {
				@Override
				public void implementsMethod() {
	    			EasyTracker myTracker = EasyTracker.getInstance(getApplicationContext());//google analytics
					myTracker.send(MapBuilder.createEvent("Ui","Rispondi Sms",null,null).build());
					
				   contact=SmsReceive.address;
				   step=1;
				   StartVoiceRecognizerActivity();
				   ReadLastSms();
				   alert=null;
			}
	}, R.string.chiudi,	R.string.rispondi);
	}
	
}
