/*
 * Preference screen built from R.xml.settings_home, whose up arrow in the action bar closes it.
 */
package com.drarador.android.androdevices.ads;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Which devices the home screen's gallery shows, and how many.
 */
public class SettingsHomeActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow finishes this screen, and the item is still passed on to the superclass
			// handler below.
			case android.R.id.home:
				this.finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
