package com.drarador.android.androdevices.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.adapters.ImageAdapter;
import com.drarador.android.androdevices.ads.adapters.NotificationsAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.BatchImageDownloader;

import java.util.ArrayList;

/**
 * The main application activity, which shows the main menu
 *
 */
public class AndroDevicesActivity extends BaseActivity
{
	/** Phones button */
	private ImageButton phonesButton;
	
	/** Tablets button */
	private ImageButton tabletsButton;
	
	/** Phone owner button */
	private ImageButton phoneOwnerButton;
	
	/** Favourites button */
	private ImageButton favouritesButton;
	
	/** Compare button */
	private ImageButton compareButton;
	
	/** Newsfeeds button */
	private ImageButton newsButton;
	
	/** Home screen randomly chosen devices */
    private Gallery devgallery;
    
    /** The cursor containing all the devices */
    private Cursor devsCursor;
    
    /** The database adapter for this activity */
    private DevicesDbAdapter mDbHelper;
    
    /** The notifications drawer */
    private SlidingDrawer slidingDrawer;
    
    /** The notifications */
    private TextView notificationsCount;
    
    /** The notification items */
    private ListView notificationsList;
    
    /** The 'please wait' icon whilst loading notifications */
    private ViewGroup notificationsLoading;
    
    /** The 'clear all' button */
    private ImageView notClearAll;
    
    /** The notifications */
	private ArrayList<ApplicationController.Notification> nots;
	
	/** The notifications adapter */
	private NotificationsAdapter notsadapter;
	
	/** The shared preferences (this activity) */
	private SharedPreferences dbPrefUpdates;

	/** On create
	 *  @param savedInstanceState
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        // which layout to display
        currentLayout = R.layout.main;
        // currentLayout must be set before this call, because BaseActivity.onCreate reads it to
        // choose the layout, the up button and ads. It is static, so it holds whichever activity
        // set it last.
        super.onCreate(savedInstanceState);

        // link the buttons
        phonesButton 		= (ImageButton)findViewById(R.id.dash_phones);
        phonesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent devlist = new Intent(v.getContext(), DeviceListActivity.class);
				// The device type travels as a string resource id under the "typeofdevice" key.
				devlist.putExtra("typeofdevice", R.string.phoneslist);
		    	v.getContext().startActivity(devlist);
			}
		});
        
        tabletsButton 		= (ImageButton)findViewById(R.id.dash_tablets);
        tabletsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent devlist = new Intent(v.getContext(), DeviceListActivity.class);
				devlist.putExtra("typeofdevice", R.string.tabletslist);
		    	v.getContext().startActivity(devlist);
			}
		});
        
        phoneOwnerButton 	= (ImageButton)findViewById(R.id.dash_phone_owner);
        phoneOwnerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent devowner = new Intent(v.getContext(), DeviceDetailsOwnerActivity.class);
		    	v.getContext().startActivity(devowner);
			}
		});
        
        favouritesButton 	= (ImageButton)findViewById(R.id.dash_favourites);
        favouritesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent devlist = new Intent(v.getContext(), DeviceListActivity.class);
				// Favourites pass 0 instead of a resource id for the device type.
				devlist.putExtra("typeofdevice", 0);
		    	v.getContext().startActivity(devlist);
			}
		});
        
        newsButton 			= (ImageButton)findViewById(R.id.dash_newsfeeds);
        newsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent devlist = new Intent(v.getContext(), NewsFeedsActivity.class);
		    	v.getContext().startActivity(devlist);
			}
		});
        
        compareButton 		= (ImageButton)findViewById(R.id.dash_compare);
        compareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent compareAct = new Intent(v.getContext(), CompareActivity.class);
		    	v.getContext().startActivity(compareAct);
			}
		});
        
        // add the notification slider drawer
        addNotificationSlider();
    }
	
	/** On Resume
	 */
	@Override
	public void onResume()
	{
		// Rebuilt on every resume so a new random pick and any changed preferences apply each time
		// the screen returns.
		super.onResume();
		
        // set randomly chosen devices
        setHomeScreenDevices();
	}
	
	/** On Pause
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/** On key down
	 *  @param keyCode
	 *  @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		
		// Back with the drawer open only closes it. The superclass is skipped, so the activity is
		// not finished.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && slidingDrawer != null && slidingDrawer.isOpened()) 
		{
			slidingDrawer.animateClose();
        }
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/** Add notification drawer to this activity
	 */
	private void addNotificationSlider()
	{
		// activity layout
        View inflate = getLayoutInflater().inflate(R.layout.slider_notifications, null);
        // Added over the existing content rather than replacing it, so the drawer overlays the
        // main layout across the whole window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        getWindow().addContentView(inflate, params);
        
        // Must follow addContentView. Before that the drawer views are not in the window and
        // lookups find nothing.
        slidingDrawer = (SlidingDrawer)findViewById(R.id.notificationSlider);
        setNotifications();
	}
	
	/** Set notifications to the drawer (if there are any)
	 */
	private void setNotifications()
	{
		// notifications view items
        notificationsLoading = (ViewGroup)findViewById(R.id.notificationsLoading);
        notificationsCount   = (TextView)findViewById(R.id.notificationscount);
        notificationsList    = (ListView)findViewById(R.id.notificationlist);
        notClearAll			 = (ImageView)findViewById(R.id.not_clearall);
        
        // get the notifications
        nots 				 = new ArrayList<ApplicationController.Notification>();
        // The adapter wraps this same list, so later adds and removes show once
        // notifyDataSetChanged is called.
        notsadapter 		 = new NotificationsAdapter(this, nots);
        
        try
        {
        	mDbHelper = new DevicesDbAdapter(this);
	        if(mDbHelper != null)
	        {
	    		mDbHelper.open();
	    		devsCursor = mDbHelper.fetchNotifications();
	    		    		
	    		if(devsCursor != null)
	    		{
	    			// The count comes from the cursor's rows before iterating. "Clear all" is
	    			// offered only when there is at least one row.
	    			notificationsCount.setText(String.valueOf(devsCursor.getCount()));
	    			
	    			if(devsCursor.getCount() > 0)
	    				setNotificationsClearAll();
	    			else
	    				notClearAll.setVisibility(View.GONE);
	    			
	    			while(devsCursor.moveToNext())
	    			{
	    				// notification item
	    				ApplicationController.Notification not = new ApplicationController.Notification();
	    				
	    				// notification informations
	    				not.id 			= devsCursor.getInt(devsCursor.getColumnIndex("_id"));
	    				// Columns are looked up by name, so the query must return _id, name and
	    				// notified.
	    				not.name 		= devsCursor.getString(devsCursor.getColumnIndex("name"));
	    				not.notified 	= devsCursor.getString(devsCursor.getColumnIndex("notified"));
	    				
	    				// add notification to the array
	    				nots.add(not);
	    			}
	    			
	    			// hide the 'please wait' icon
	    			notificationsLoading.setVisibility(View.GONE);
	    					    			
	    			// show notifications
	    			notificationsList.setAdapter(notsadapter);
	    			
	    			// clean-up
	    			devsCursor.close();
	    		}
	    		
	    		mDbHelper.close();
	        }
        
	        // The clicked row position is used as the dialog id, and the dialog handlers read it
	        // as an index into nots.
	        notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The platform builds a dialog once per id through onCreateDialog and reuses
					// it on later calls with that id.
					showDialog(position);
				}
			});
        }
        catch(SQLException e)
        {
        	e.printStackTrace();
        }
	}
	
	/** Set notifications view 'Clear All' button
	 */
	private void setNotificationsClearAll()
	{
		notClearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AndroDevicesActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getResources().getString(R.string.notif_msg_remove));
				builder.setMessage(getResources().getString(R.string.notif_msg_sureremove));
				builder.setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						try
				        {
				        	// Marks every row read in the database first, then clears the list and
				        	// sets the count to "0" to match.
				        	mDbHelper = new DevicesDbAdapter(getApplicationContext());
					        if(mDbHelper != null)
					        {
					        	// open the db
					        	mDbHelper.open();
					        	
					        	// set 'clear all'
					    		mDbHelper.setAllNotificationsToRead();

					    		// close db
					        	mDbHelper.close();
					        	
					        	// clear the array, [just in case]
					        	nots.clear();
					        	
					        	// set 0 notifications
					        	notificationsCount.setText("0");
					        		
					        	// notify data set changed
					        	notsadapter.notifyDataSetChanged();
					        	
					        	// hide [clear all] button
					        	notClearAll.setVisibility(View.GONE);
					        		
					        	// and finnally notify user
								Toast.makeText(getApplicationContext(), R.string.notif_allread, Toast.LENGTH_LONG).show();
					        }
						}
						catch(SQLException e)
						{
							e.printStackTrace();
						}
						catch (Resources.NotFoundException e) 
						{
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton(R.string.msg_cancel, null);
				builder.show();
			}
		});
	}
	
	/** Sets a notification as 'seen'
	 * @param position
	 */
	private void setNotificationToRead(int position)
	{
		try
        {
        	// position is a list index. The database id is read from nots before the item is
        	// removed from the list.
        	mDbHelper = new DevicesDbAdapter(getApplicationContext());
	        if(mDbHelper != null)
	        {
	        	// open the db
	        	mDbHelper.open();

	        	// set notification to [seen]
	        	mDbHelper.setNotificationToRead(nots.get(position).id);

	    		// close db
	        	mDbHelper.close();
	        		
	        	// remove notification
	        	nots.remove(notsadapter.getItem(position));        		        		
	        	// The count is read after removal, so three items show "2".
	        	notificationsCount.setText(String.valueOf(notsadapter.getCount()));
	        	notsadapter.notifyDataSetChanged();
	        	// Removing the last item also hides "Clear all".
	        	if(nots.size() == 0)
    				notClearAll.setVisibility(View.GONE);
	        		
	        	// notify user by toast
				Toast.makeText(getApplicationContext(), R.string.notif_notificationread, Toast.LENGTH_LONG).show();
	        }
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/** On create dialog
	 * @param id
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Positive marks the notification read and neutral opens its device, both using the list
		// position. Negative only dismisses.
		return new AlertDialog.Builder(this)
	    .setTitle(R.string.notif_options)
	    .setMessage(R.string.notif_options_msg)
	    .setPositiveButton(R.string.notif_clear, new DialogButtonClickHandler(id))
	    .setNeutralButton(R.string.notif_seedevice, new DialogButtonClickHandler(id))
	    .setNegativeButton(R.string.msg_cancel, null)
	    .create();
	}
	
    /** Set randomly chosen devices on the home screen
     */
    private void setHomeScreenDevices()
    {
    	mDbHelper = new DevicesDbAdapter(this);
        
        if(mDbHelper != null)
        {
    		mDbHelper.open();
    		    		
    		// get the number of devices as set in preferences
    		dbPrefUpdates = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		
    		// Both preferences are passed as strings. When unset they default to "0" and "5".
    		devsCursor = mDbHelper.fetchRandomDevices(dbPrefUpdates.getString("devshomePref", "0"), dbPrefUpdates.getString("devshomemanyPref", "5"));
    		if(devsCursor != null)
    		{
    			final ArrayList<ApplicationController.Device> devs = new ArrayList<ApplicationController.Device>();
    			final ImageAdapter adapter = new ImageAdapter(this, devs);
    			BatchImageDownloader bid = new BatchImageDownloader(this, adapter);
    			// Columns are read by position: 0 is the id, 1 the image URL, 2 the name. devs is
    			// filled in cursor order, so gallery positions index it directly.
    			while(devsCursor.moveToNext())
    			{
    				// add url to batch downloader
    				bid.addUrl(devsCursor.getString(1));
    				
    				// create temporary object
    				ApplicationController.Device dev = new ApplicationController.Device();
    				dev.id			= devsCursor.getInt(0);
    				dev.image 		= devsCursor.getString(1);
    				dev.name 		= devsCursor.getString(2);
    				
    				// add temporary object to array
    				devs.add(dev);
    			}
    			
    			// clean-up
    			devsCursor.close();
    			
    			// download all images
    			bid.execute();
    			
    			// add images to the gallery
                devgallery = (Gallery)this.findViewById(R.id.devgallery);
                // The adapter is attached after the batch download has started. The downloader was
                // given the same adapter.
                devgallery.setAdapter(adapter);

                // set the on-click listener
                devgallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
					{
						Intent devintent = new Intent(AndroDevicesActivity.this, DeviceDetailsActivity.class);
					    // position indexes devs, the same list backing the adapter.
					    devintent.putExtra("devid",devs.get(position).id);
					    AndroDevicesActivity.this.startActivity(devintent); 
					}
				});
    		}

    		// The database is closed whether or not a cursor came back.
    		mDbHelper.close();
        }
    }
    
    /** The click handler, used to manage the following dialog:<br/>
     *  [show device] [set as seen] [cancel]
     */
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener 
    {
    	/** The notification's position in the list */
    	private int _notificationPosition;
    	
    	/** The constructor
    	 * @param id
    	 */
    	public DialogButtonClickHandler(int id)
    	{
    		_notificationPosition = id;
    	}
    	
      public void onClick(DialogInterface dialog, int clicked) 
      {
    	  // Only positive and neutral reach here. Negative was given no listener.
    	  switch(clicked)
      	  {
	          case DialogInterface.BUTTON_POSITIVE:
	        	  // set notification to seen [read]
	        	  setNotificationToRead(_notificationPosition);
	              break;
	              
	          case DialogInterface.BUTTON_NEUTRAL:
	        	  // view notification's device
	        	  Intent devintent = new Intent(getApplicationContext(), DeviceDetailsActivity.class);
	              // The device id is taken from the notification at that list position.
	              devintent.putExtra("devid", nots.get(_notificationPosition).id);
	              startActivity(devintent);
	              break;
      	  }
      }
    }
    
    /** Each of the notification items
     */
    public class NotificationItem 
    {
    	/** The item's id */
    	public int id;
    	
    	/** The item's name */
        public String name;
        
        /** The item's notified state ('c' or 'm') */
        public String notified;
        
        /** The item's description */
        public String description;

        /** The string representation */
        public String toString() 
        {
        	// the notification string to be displayed
        	String notification = "";
        	
        	// add 'new' or 'modified' depending on which
        	if(notified.equals("c"))
        		notification += getResources().getString(R.string.notif_new);
        	else
        		notification += getResources().getString(R.string.notif_modified);
        	
        	// Gives the new or modified label, then ": " and the name. notified "c" means new, and
        	// any other value means modified. notified must not be null.
        	notification += ": " + name;
        	
            return notification;
        }
    }
}
