package com.drarador.android.androdevices.ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.socialize.EntityLoader;
import com.drarador.android.androdevices.ads.utils.Helpers;

/**
 * Base activity contains all the default methods and variables for all other
 * activities in this application
 *
 */
public class BaseActivity extends SherlockActivity 
{
	/** Layout ads view */
	private LinearLayout layoutAdview;
			
	/** Action bar title */
	protected TextView title;
	
	/** Action bar home button */
	protected ImageButton homeButton;
	
	/** Action bar search button */
	protected ImageButton searchButton;
			
	/** Update button (not visible by default) */
	protected ImageButton updateButton;
	
	/** Update progress */
	protected ProgressBar updateProgress;
	
	/** Dialog */
	private AlertDialog alertDialog;
	
	/** Favourites preferences */
    protected SharedPreferences prefFavourites;
    
    /** Comparison preferences */
    protected SharedPreferences prefCompare;
		
	/** Current layout id (to be inflated in the correct activity methods)
	 * and then to be drawn on screen
	 */
	protected static int currentLayout;
			
	/** Admob constants */
	private static final String ADMOB_KEY = "YOUR_ADMOB_PUBLISHER_ID";
	
	/** Favourites storage name */
	private static final String PREF_FAVOURITES_NAME = "PrefFavourites";
    
	/** Comparison storage name */
    private static final String PREF_COMPARE_NAME = "PrefComparison";
		
	/** On create
	 *  @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Subclasses set currentLayout, and isSocial with entitySocial when needed, before calling
		// this, because they are read straight away.
		super.onCreate(savedInstanceState);
			
		// Only the main screen goes without an up button.
		if(currentLayout != R.layout.main)
		{
			// set the home button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
			
		// activity layout
		if(isSocial && entitySocial != null)
			setContentView(getSocializeView(entitySocial));
		else
			setContentView(currentLayout);
			
		// linking xml fields
		prefFavourites = getSharedPreferences(PREF_FAVOURITES_NAME, MODE_PRIVATE);
        // These named files are shared by every activity that opens them.
        prefCompare = getSharedPreferences(PREF_COMPARE_NAME, MODE_PRIVATE);
        // The layout must contain adviewBottom, because the ad banner is added into it.
        layoutAdview = (LinearLayout)findViewById(R.id.adviewBottom);
        searchButton = (ImageButton)findViewById(R.id.search);
        
        // The owner screen never shows ads. Others show them only if "showads" (default true) is
        // set and the device is online.
        if(currentLayout != R.layout.device_details_owner)
        {
			// add ads if not in 'owner' phone activity
			if (ApplicationController.prefApp.getBoolean("showads", true) && 
					Helpers.isOnline(this)) 
			{
				showAds();
			}
        }
	}
		
		
	/** On destroy
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	    // clean up whatever needs to be cleaned up		
		System.gc();
	}
		
	/** Called to save UI state changes at the Activity level. 
	 *  If you override this method you must call through to the 
	 *  superclass implementation in order for the ActionBar to 
	 *  restore its state.
	 *  
	 *  @param savedInstanceState Bundle in which to place your saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	/** This method is called once the Activity is fully recreated 
	 *  from a previous state. If you override it you must call through 
	 *  the superclass implementation in order for the ActionBar to restore
	 *  its state.
	 *  
	 *  @param savedInstanceState Bundle containing the ActionBar's state
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
 	/** A menu item was selected
 	 *  @return boolean
 	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items handled here return true. Anything else takes the superclass result.
		boolean ret = true;
		
		switch (item.getItemId()) 
        {
		case android.R.id.home:
            // app icon in action bar clicked; goto parent activity.
            this.finish();
            break;
        
		case R.id.settings:
            // the settings menu was selected
            showPreferences();
            break;
        
        case R.id.about:
            // the about menu was selected
            showAbout();
            break;
            
        case R.id.search:
            // the search menu was selected
        	onSearchRequested();
            break;
        
        default:
        	// handle item selection
            ret  = super.onOptionsItemSelected(item);
            break;
        }
        
        // return value
        return ret;
    }
       
    /** This hook is called whenever the user presses the Menu button 
     *  (the Menu key or ActionBar overflow icon). Override this method
     *  in your Activities to inflate an options menu
     *  
     *  @param menu - The desired items to add to the Options Menu placed 
     *  				in the ActionBar (the latter not checked here).
     *  
     *  @return True if the menu should be displayed, false otherwise
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		// Get the menu inflater
		MenuInflater inflater = getSupportMenuInflater();
			
		// The menu follows the static currentLayout. Any layout not listed gets the default menu.
		switch(currentLayout)
		{
			// device details screen
			case R.layout.device_details:
				inflater.inflate(R.menu.menu_device_details, menu);
				break;
					
			// device owner details screen
			case R.layout.device_details_owner:
				inflater.inflate(R.menu.menu_device_details_owner, menu);
				break;
					
			default:
				inflater.inflate(R.menu.menu, menu);
		}
			
		return super.onCreateOptionsMenu(menu);
	}
		
    /** Shows the app's preferences
     */
    protected void showPreferences() 
    {
    	Intent settingsActivity = new Intent(this, SettingsActivity.class);
        startActivity(settingsActivity);
    }
   
    /**
     * Shows about information dialog
     */
    protected void showAbout()
    {
    	// inflate dialog
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_basic_dialog, null);
		TextView text = (TextView)layout.findViewById(R.id.text_customdialog);
		// The dialog text is the version label, ": ", the version, a blank line, then the about
		// text.
		String abouttxt = getResources().getString(R.string.about_version) + ": " + Helpers.getVersion(this) + "\n\n" +
							getResources().getString(R.string.abouttext);
		text.setText(abouttxt);
		
		// link ok button
		Button okButton = (Button)layout.findViewById(R.id.OkButton);
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// alertDialog is assigned before the dialog is shown, so it is set by the time
				// this button can be pressed.
				alertDialog.dismiss();
			}
		});
		
		// build dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.sett_aboutthisapp));
		builder.setIcon(R.drawable.android_48);
		alertDialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog without the default padding.
		alertDialog.setView(layout, 0, 0, 0, 0);
	    alertDialog.show();
    }

    /**
	 * Shows a bottom advertising in the activities
	 */
	protected void showAdmobAds()
	{
		// Any failure while creating or loading the banner is swallowed, and the screen shows
		// without an ad.
		try
		{
            // Create the adView
            AdView adView = new AdView(this, AdSize.BANNER, ADMOB_KEY);
            
            // Add the adView to it
            layoutAdview.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest rq = new AdRequest();
            
            adView.loadAd(rq);
		}
		catch(Exception e)
		{
		}
	}
	
	/** Shows an advertising in the activities [default is Google Admob]
	 */
	protected void showAds()
	{
		// All screens request ads through this method, so switching providers only touches this
		// spot.
		showAdmobAds();
	}
	
	/** Distinguished Socialize log token 
     * */
    static final String LOG_KEY = "Socialize";
    
    /** An entity to use with Socialize activities */
    protected Entity entitySocial;
    
    /** If this activity needs to show socialize view with it */
    protected boolean isSocial = false;
    
	/**
     * Sets the content view to have the action bar
     * @param entity [the entity to which socialize connects]
     * @return [Socialize view wrapped with given entity]
     */
    private View getSocializeView(Entity entity)
    {
    	// always use your own specified entity loader
    	Socialize.getSocialize().setEntityLoader(new EntityLoader());
    	
    	// configures socialize action bar
        ActionBarOptions options = new ActionBarOptions();
        // The content layout is not wrapped in an extra ScrollView.
        options.setAddScrollView(false);
	
        // show your action bar (taking care to pass in your own specified content view as the second parameter
        return Socialize.getSocialize().showActionBar(this, currentLayout, entity, options);
    } 
}
