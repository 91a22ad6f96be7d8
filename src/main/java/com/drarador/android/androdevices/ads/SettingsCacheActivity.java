/*
 * Shows how much space the cached gallery images use on external storage and lets the user delete
 * them. An AsyncTask measures the folder off the UI thread and writes the size and path into one
 * preference's summary. A second preference deletes the files and, on success, recomputes the
 * summary directly in the click handler.
 */
package com.drarador.android.androdevices.ads;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.File;

public class SettingsCacheActivity extends SherlockPreferenceActivity {
	
	/**
	 * Its summary is written both by dirSizeTask and by the clear-cache click, always in the form
	 * "<label> <size>\n<path>".
	 */
	private Preference cachedImagesPref;
	private Preference clearCachedImagesPref;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_cache);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		cachedImagesPref = findPreference("cachedImagesPref");
		// Show storing data folder
		final File rootPath = Environment.getExternalStorageDirectory();
		// Fixed cache folder under the external storage root; both the size task and the clear
		// action use this same File.
		final File fpath = new File(rootPath, "/com.drarador.android.androdevices.ads/imagescached/gallery/");
		/**
		 * Get picture files dir size and set up preference info
		 */
		final class dirSizeTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... path) {
				String response="";
				// If the folder is missing, the task returns an empty string, so the summary is
				// blanked.
				if(fpath.exists()) {
					// Get images cache dir size
					final long dirsize = Helpers.dirSize(fpath);
					// Format it to human readable
					String readdirsize = Helpers.humanReadableByteCount(dirsize, true);
					// Set up preference data
					response = getResources().getString(R.string.sett_cachedimagesusing) + " " + readdirsize 
					+ "\n" + fpath.getAbsolutePath();
				}
				return response;
			}
			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread after doInBackground, which is why the preference summary
				// is only touched here.
				cachedImagesPref.setSummary(result);
			}
		}
		final dirSizeTask task = new dirSizeTask();
		// Started once per onCreate; the summary stays as defined in the XML until the task
		// finishes.
		task.execute();
	    
		/**
         * Clear cached images
         */
        clearCachedImagesPref = findPreference("clearCachedImagesPref");
        clearCachedImagesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference arg0) {
        		// The toast and summary refresh happen only when the folder exists and
        		// Helpers.deleteFiles reports success; otherwise the click does nothing visible.
        		if (fpath.exists() && Helpers.deleteFiles(fpath)) {
	        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.sett_cacheclear), 
	                        Toast.LENGTH_LONG).show();
	        		// Unlike the startup path, the size here is measured synchronously on the UI
	        		// thread.
	        		cachedImagesPref.setSummary(getResources().getString(R.string.sett_cachedimagesusing) + " " 
	        				+ Helpers.humanReadableByteCount(Helpers.dirSize(fpath), true) + "\n" + fpath.getAbsolutePath());
        		}	
        		return true;
        	}});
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
