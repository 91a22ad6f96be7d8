/*
 * Builds the main settings screen from a preference XML and wires each entry to an action. The
 * actions are opening the home, filter, database, cache and about sub-screens; opening store or
 * website pages with a view intent when the device is online; showing a disclaimer dialog; and
 * running an in-app purchase that turns ads off. For the purchase, onCreate starts the billing
 * service and registers mTransactionHandler to receive its results, and onDestroy stops the
 * service. A donation click restores past transactions once, then requests the purchase, and the
 * handler records each step in the shared app preferences.
 */
package com.drarador.android.androdevices.ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.drarador.android.androdevices.ads.billing.BillingHelper;
import com.drarador.android.androdevices.ads.billing.BillingSecurity;
import com.drarador.android.androdevices.ads.billing.BillingService;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.Helpers;
import com.drarador.android.androdevices.ads.utils.Log;

import java.util.Locale;

/**
 * Top-level settings hub; the sub-screens it launches are separate activities with their own
 * preference XML.
 */
public class SettingsActivity extends SherlockPreferenceActivity {
	
	private Preference homePref;
	private Preference filtersPref;
	private Preference databasePref;
	private Preference cachePref;
	/**
	 * Held as a field, not a local, because mTransactionHandler disables it and changes its
	 * summary after a successful purchase.
	 */
	private Preference donationPref;
	/**
	 * Holds the most recently built disclaimer dialog so the dialog's OK button listener, created
	 * before the dialog exists, can dismiss it.
	 */
	private AlertDialog alertDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, since the keys below are looked up in the
        // hierarchy this XML inflates.
        addPreferencesFromResource(R.xml.settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        // Screen - Home screen
        homePref = findPreference("SecHomescreenPref");
        // Each click listener returns true to report the click as handled, so no default
        // preference behaviour follows.
        homePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		final Intent i = new Intent(SettingsActivity.this, SettingsHomeActivity.class);
        		startActivity(i);
        		return true;
        	}});
        
        // Screen - Filters
        filtersPref = findPreference("SecFiltersPref");
        filtersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		final Intent i = new Intent(SettingsActivity.this, SettingsFiltersActivity.class);
        		startActivity(i);
        		return true;
        	}});
        
        // Screen - Database
        databasePref = findPreference("SecDatabasePref");
        databasePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		final Intent i = new Intent(SettingsActivity.this, SettingsDatabaseActivity.class);
        		startActivity(i);
        		return true;
        	}});
                
        // Screen - Cache
        cachePref = findPreference("SecCachedPref");
        cachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		final Intent i = new Intent(SettingsActivity.this, SettingsCacheActivity.class);
        		startActivity(i);
        		return true;
        	}});
        
        // Other apps
        final Preference moreappsPref = findPreference("moreappsPref");
        moreappsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		// Without a connection, only a long toast is shown and no activity is started.
        		if(!Helpers.isOnline(SettingsActivity.this)){
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.err_network), 
                            Toast.LENGTH_LONG).show();
			    } else {
	    			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:ExamplePublisher"));
	    			// The view intent is started in its own task, so the store page opens apart
	    			// from this settings stack.
	    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(i);
	    		}
	    		return true;
	    	}});
        
        // Rate this app
        final Preference ratePref = findPreference("ratePref");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		if(!Helpers.isOnline(SettingsActivity.this)){
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.err_network), 
                            Toast.LENGTH_LONG).show();
			    } else {
	    			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.drarador.android.androdevices.ads"));
	    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(i);
	    		}
	    		return true;
	    	}});
        
        // Link to About screen of the app
        final Preference aboutPref = findPreference("aboutPref");
        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	    	public boolean onPreferenceClick(Preference arg0) {
	    		final Intent aboutintent = new Intent(getApplicationContext(), AboutActivity.class);
	    		startActivity(aboutintent);
	    		return true;
	    	}});
        
        // Link to official website
        final Preference websitePref = findPreference("websitePref");
        websitePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	    	public boolean onPreferenceClick(Preference arg0) {
	    		if(!Helpers.isOnline(SettingsActivity.this)){
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.err_network), 
                            Toast.LENGTH_LONG).show();
			    } else {
		    		String url = "http://devicecatalog.example/";
		    		// The site path depends on the device language: with language "es" the base
		    		// URL gets "es/" appended; any other language keeps the base URL.
		    		if (Locale.getDefault().getLanguage().equals("es")) {
		    			url += "es/";
		    		}
		    		Intent i = new Intent(Intent.ACTION_VIEW);
		    		i.setData(Uri.parse(url));
		    		startActivity(i);
	    		}
	    		return true;
	    	}});
        
        // DISCLAIMER
        final Preference disclPref = findPreference("disclPref");
        disclPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	    	public boolean onPreferenceClick(Preference arg0) {
	    		// custom dialog
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		        // Inflated with no parent, because the view is handed to the dialog later through
		        // setView.
		        View layout = inflater.inflate(R.layout.custom_basic_dialog, null);
		        TextView text = (TextView) layout.findViewById(R.id.text_customdialog);
		        text.setText(getResources().getString(R.string.appdisclaimer));
		        
		        Button okButton = (Button) layout.findViewById(R.id.OkButton);
		        // Reads the alertDialog field at click time; each disclaimer click overwrites the
		        // field with a new dialog, so OK always closes the one just shown.
		        okButton.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		alertDialog.dismiss();
		        	}});
		        
		        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
		        builder.setTitle(getResources().getString(R.string.sett_disclaimer));
		        builder.setIcon(R.drawable.android_48);
		        alertDialog = builder.create();
		        // The custom layout is set with zero spacing on all four sides, so it fills the
		        // dialog body under the title and icon.
		        alertDialog.setView(layout, 0, 0, 0, 0);
		        alertDialog.show();
		        
	    		return true;
	    	}});
        
        /* Donation - Ads disabler*/
        startService(new Intent(this, BillingService.class));
        // Purchase and restore results reach this activity only through this handler; the service
        // is started first so billing calls have a running service.
        BillingHelper.setCompletedHandler(mTransactionHandler);
        donationPref = findPreference("donationPref");        
        // Defaults to true, so until a purchase is recorded the entry stays active; once 'showads'
        // is false the else branch disables it.
        if (ApplicationController.prefApp.getBoolean("showads", true)) {
        	donationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    		@Override
	    		public boolean onPreferenceClick(Preference arg0) {
	    			if(!Helpers.isOnline(SettingsActivity.this)){
	                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.err_network), 
	                            Toast.LENGTH_LONG).show();
	    			} else {
	    				if (BillingHelper.isBillingSupported()) {
			    			// if transactions were not restored yet, restore them first; otherwise request purchase
			    			if (!ApplicationController.prefApp.getBoolean("billing_restoretransactions_checked", false))
			    			{
			    				// Restore runs with a fresh nonce; its completion arrives as
			    				// message 1, which then requests the purchase and sets the checked
			    				// flag.
			    				BillingHelper.restoreTransactionInformation(BillingSecurity.generateNonce());
			    			} else {
			    				// Once restore has been done, later clicks go straight to the
			    				// purchase request for the 'removeads' item.
			    				BillingHelper.requestPurchase(getApplicationContext(), "removeads");
			    			}
		    			} else {
		    				// On devices without billing support the click only logs; the user
		    				// sees no message.
		    				Log.i("BillingService", "Can't purchase on this device");
		    			}
	    			}
	    		return true;
	    	}});
        } else {
        	// Ads already off: the entry shows the alternate summary and cannot be clicked.
        	this.donationPref.setSummary(this.getResources().getString(R.string.sett_donationext2));
        	this.donationPref.setEnabled(false);
        }
    }
    
    @Override
    protected void onDestroy() {
    	// The billing service is stopped before the superclass teardown, so it does not outlive
    	// the activity that started it.
    	BillingHelper.stopService();
    	super.onDestroy();
    }
    
    // Handler to handle purchase result messages
    public Handler mTransactionHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		Log.i("BillingService", "Message: " + msg);
    		// Message code 0 means a purchase request finished and its result is in
    		// BillingHelper.latestPurchase; code 1 means transaction restore finished.
    		switch (msg.what) {
    			case 0:
					// A billing request finished, check the latest purchase in BillingHelper to process the transaction
    				Log.i("BillingService", "Transaction complete");
    				Log.i("BillingService", "Transaction status: "+BillingHelper.latestPurchase.purchaseState);
    				Log.i("BillingService", "Item purchased is: "+BillingHelper.latestPurchase.productId);		
    				// Only a purchased state turns ads off; a refunded state triggers a new
    				// purchase request; any other state changes nothing.
    				if (BillingHelper.latestPurchase.isPurchased()) {
    					SharedPreferences.Editor editor = ApplicationController.prefApp.edit();
    					// Disable ads
    					editor.putBoolean("showads", false);
    			        // commit writes synchronously, so 'showads' is stored before the donation
    			        // entry is disabled on screen.
    			        editor.commit();
    			        // Disable "only once" donation preference
    			        donationPref.setSummary(SettingsActivity.this.getResources().getString(R.string.sett_donationext2));
    					donationPref.setEnabled(false);
					} else if (BillingHelper.latestPurchase.isRefunded()) {
		                // If the user got a refund, immediately ask to purchase the item again
		                BillingHelper.requestPurchase(getApplicationContext(), "removeads");
					}
    				break;
    				
                case 1:
                    // Transactions restored: request the purchase and remember the restore was done
                    BillingHelper.requestPurchase(getApplicationContext(), "removeads");
                    // Setting this flag makes the next donation click skip restore and request the
                    // purchase directly.
                    SharedPreferences.Editor editor = ApplicationController.prefApp.edit();
                    editor.putBoolean("billing_restoretransactions_checked", true);
                    editor.commit();
                    break;
                 // Any other message code is ignored.
                 default:
                	 break;
            }
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// After finish() for the home (up) button, control falls through to default, so the
		// superclass handler still runs for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
    
}
