/*
 * Lets the user pick allowed values for each device feature filter and stores each choice in the
 * default shared preferences under "filters_" plus the feature name. initFilters sets up parallel
 * arrays of preference keys, feature names and titles; each feature preference opens a
 * multi-choice dialog whose id is the array index. onCreateDialog loads the options from the
 * devices database and pre-checks stored ones. It leaves them in shared fields that saveOptions
 * reads when OK is pressed. Saving or resetting sets ApplicationController.settingsHasChanged.
 */
package com.drarador.android.androdevices.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.Utils;

public class SettingsFiltersActivity extends SherlockPreferenceActivity {
	
	/**
	 * Replaced with a new adapter on every getOptions call.
	 */
	private DevicesDbAdapter mDbHelper;
	private SharedPreferences filtersPrefUpdates;
	private String[] _titles = {};
	private String _currentFeature = "";
	/**
	 * _options, _selections and _currentFeature hold the state of the dialog being shown;
	 * onCreateDialog fills them and saveOptions reads them, so they are valid only for the latest
	 * dialog built.
	 */
	private CharSequence[] _options = {};
	private boolean[] _selections = {};
	private String[] _featuresPref;
	private String[] _features;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_filters);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		filtersPrefUpdates = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
	    Boolean noerror = initFilters();
	    
	    /**
         * Remove filters
         */
	    if(noerror) {
	    // Listeners are attached only when the three arrays have equal length; otherwise the
	    // screen shows but clicks do nothing.
	    final Preference resetMFPref = findPreference("resetMFPref");
	    resetMFPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference arg0) {
        		new AlertDialog.Builder(SettingsFiltersActivity.this)
        	    .setIcon(android.R.drawable.ic_dialog_alert)
        	    .setTitle(getResources().getString(R.string.filters_msg_remove))
        	    .setMessage(getResources().getString(R.string.filters_msg_sureremove))
        	    .setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int which) {
        	            // continue with delete
        	        	SharedPreferences.Editor editor = filtersPrefUpdates.edit();
        	        	
	        	        // Every feature's filter is set to an empty string, so no option string
	        	        // matches when a dialog is next built and all boxes start unchecked.
	        	        for (int i=0;i<_features.length;i++) {
	        	        	editor.putString("filters_" + _features[i], "");
	        	        	editor.commit();
	        	        }
	        	        
	        	        // inform success of the operation
    	        	    Toast.makeText(SettingsFiltersActivity.this, getResources().getString(R.string.filters_msg_removed), 
    	                        Toast.LENGTH_LONG).show();
    	        	    
    	        	    // force devices update
    	        	    ApplicationController.settingsHasChanged = true;
	        	        
        	    }}).setNegativeButton(R.string.msg_cancel, null).show();
        		
        		return true;
        	}});
	    
	    // set up click listeners to change filter options
	    for (int i=0;i<_featuresPref.length;i++) {
	    // The loop index is copied to a final local for the inner class and is used as the dialog
	    // id, which onCreateDialog treats as an index into _features and _titles.
	    final int option = i;
	    	Preference featMFPref = findPreference(_featuresPref[i]);
	        featMFPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        	@Override
	        	public boolean onPreferenceClick(Preference arg0) {
	        		// The dialog is built anew each time, so it shows the stored choices and
	        		// saves under its own feature.
	        		removeDialog(option);
	        		// showDialog calls onCreateDialog again because removeDialog dropped the
	        		// cached dialog for this id.
	        		showDialog(option);
	        		return true;
	        	}});
	    }
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Fills three arrays where index i links preference key _featuresPref[i], database feature
	 * name _features[i] and dialog title _titles[i]; returns true only when all three lengths
	 * match (11 each here).
	 */
	private Boolean initFilters() {
		this._featuresPref = new String[]
				{"vendorMFPref", 
				"andosMFPref", 
				"pricesMFPref", 
				"yearMFPref",
				"screensMFPref",
				"screenrMFPref",
				"nfcMFPref",
				"cameraMFPref",
				"memramMFPref",
				"battCapMFPref",
				"processorsnoMFPref"
				};
		this._features = new String[] 
				{"manufacturer", 
				"osVersion", 
				"price",
				"year",
				"screenSize",
				"screenResolution",
				"nfc",
				"mainCamera",
				"memoryRam",
				"batteryCapacity",
				"processorNo"
				};
	    _titles = new String[] 
	    		{getResources().getString(R.string.filters_vendors),
	    		getResources().getString(R.string.filters_osversion),
	    		getResources().getString(R.string.filters_price),
	    		getResources().getString(R.string.filters_year),
	    		getResources().getString(R.string.filters_screensize),
	    		getResources().getString(R.string.filters_screenresolution),
	    		getResources().getString(R.string.filters_nfc),
	    		getResources().getString(R.string.filters_camera),
	    		getResources().getString(R.string.filters_rammemory),
	    		getResources().getString(R.string.filters_batteryCapacity),
	    		getResources().getString(R.string.filters_processorsno)
	    		};
	    
	    if (this._featuresPref.length == this._features.length && this._features.length == this._titles.length){
	    	return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * Opens the devices database, reads the comma-separated value list for feature i and splits it
	 * on ","; if open returns null, an empty array is returned and the dialog shows no items.
	 */
	private CharSequence[] getOptions(int i) {
		CharSequence[] _options = {};
		mDbHelper = new DevicesDbAdapter(this);
		DevicesDbAdapter dbad = mDbHelper.open();
    	if (dbad!= null) {
    		_options = dbad.getFilters(_features[i]).split(",");
			dbad.close();
		}
		return _options;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		String _selectedoptions;
		// Options must be loaded before _selections is sized, so both arrays have the same length
		// for setMultiChoiceItems.
		_options = getOptions(id);
		_currentFeature = _features[id];
		_selections = new boolean[_options.length];
		String _title = _titles[id]; 
		_selectedoptions = filtersPrefUpdates.getString("filters_" + _currentFeature, "");
		for(int _o=0;_o<_options.length;_o++) {
			// Stored values are wrapped in single quotes, so option "A" is checked only when the
			// text contains 'A'; an option "A" does not match a stored 'AB'.
			if (_selectedoptions.contains("'" + _options[_o] + "'")) {
			    _selections[_o] = true;
			}
		}
		return new AlertDialog.Builder(this).setTitle(_title)
			.setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
				.setPositiveButton(R.string.msg_ok, new DialogButtonClickHandler()).setNegativeButton(R.string.msg_cancel, null).create();
	}
	
	/**
	 * Copies the checked options, in order, into the front of a temporary array; sc counts them,
	 * and slots from sc to the end stay null.
	 */
	private void saveOptions() {
		int sc = 0;
		CharSequence [] _optionsSelected = new CharSequence[_options.length];
	    for (int i=0;i<_options.length;i++) {
	    	// Add all the options selected to a temporary list
    		if (_selections[i]) {
    			_optionsSelected[sc] = _options[i];
	        	sc++;
    		} 
		}
	    SharedPreferences.Editor editor = filtersPrefUpdates.edit();
	    // Save selection to preferences
	    editor.putString("filters_" + _currentFeature, "'"+Utils.implode(_optionsSelected,"','")+"'");
	    editor.commit();
	    
	    // force devices update
	    ApplicationController.settingsHasChanged = true;
	}
	
	/**
	 * Does nothing on each tick; the dialog keeps the checked states in the _selections array it
	 * was given, which saveOptions reads.
	 */
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
	{
		  public void onClick(DialogInterface dialog, int clicked, boolean selected)
		  {
		  }
	}

	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		  public void onClick(DialogInterface dialog, int clicked)
		  {
		    // Only the positive button saves; Cancel has no listener, so it closes the dialog and
		    // leaves the stored filter unchanged.
		    switch( clicked )
		    {
		      case DialogInterface.BUTTON_POSITIVE:
		    	saveOptions();
		      break;
		    }
		  }
	}

}
