/*
 * Read-only screen that shows the stored database update state. It reads the next update time and
 * the data hash from the default shared preferences and puts them into two preference summaries.
 */
package com.drarador.android.androdevices.ads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class SettingsDatabaseActivity extends SherlockPreferenceActivity {
	
	private SharedPreferences dbPrefUpdates;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_database);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		dbPrefUpdates = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Next update check date
		long msnextupd = dbPrefUpdates.getLong("nextupdate", System.currentTimeMillis());
		Preference nextupPref = findPreference("nextupPref");
		nextupPref.setSummary(new Date(msnextupd).toLocaleString());
		// Data hash
		String dbhash = dbPrefUpdates.getString("dbhash", "");
		Preference dbhashPref = findPreference("dbhashPref");
		// An empty string is shown when no 'dbhash' has been stored.
		dbhashPref.setSummary(dbhash);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// After finish(), control falls through to default and the superclass handler
				// still runs.
				this.finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
