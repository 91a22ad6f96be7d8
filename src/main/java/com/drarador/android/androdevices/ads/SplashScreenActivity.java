/*
 * Startup screen that decides whether to check the server for a newer device database, optionally
 * announces a newer app version, downloads the database zip when its hash differs, and then opens
 * the main list or a device's details. onCreate sends a POST through RestTask, and the registered
 * receiver parses the JSON reply and passes it to checkAppVersion. From there checkAppDatabase
 * either pushes back the next check or calls downloadDatabaseFile. State is shared through the
 * default SharedPreferences keys "nextupdate", "dbhash", "appversion" and "sawalertnewvs", and
 * through the newDatabase flag that getStarterIntent reads.
 */
package com.drarador.android.androdevices.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.FileManager;
import com.drarador.android.androdevices.ads.utils.Helpers;
import com.drarador.android.androdevices.ads.utils.RestTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

	/** Constants */
	private static final int SPLASH_DISPLAY_TIME = 2000;

	/** Shared preference values */
	private SharedPreferences dbPrefUpdates;
	
	/** String of the app version name */
	private String strVersionName;
	
	/** Progress bar used for the database file download */
	private ProgressBar filePrgBar;
	
	/** External directory to store the zip file */
	private File fpath;
	
	/** zip file where the database will be downloaded */
	private File fDB;
	
	/** The root Directory of the external Storage */
	private File rootPath;
	
	/** Alert Dialog */
	private AlertDialog alertDialog;
	
	/** Was the database updated ? */
	private boolean newDatabase = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		rootPath = Environment.getExternalStorageDirectory();
		// The zip inside this directory is the local database copy, and whether it exists drives
		// both the update decision and the hash comparison.
		fpath = new File(rootPath, "/com.drarador.android.androdevices.ads/");
		fDB = new File(fpath, "extandrodevices.zip");
		
		setSplashScreenVersion();

		// With readAgain false, the settings defaults are applied only if they were never applied
		// before, so user choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		
		dbPrefUpdates = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Store the current app version if it changed
		String prefVersion = dbPrefUpdates.getString("appversion", "1.0.0");
		String appVersion = Helpers.getVersion(this);
		// prefVersion keeps the old value after the store, so the check below still sees the
		// mismatch and forces an update on the first run of a new version.
		if (!prefVersion.equals(appVersion)) {
			updateVersion(appVersion);
		}
		
		long nextupdate = dbPrefUpdates.getLong("nextupdate", 0);
		// A check is due when the saved time has passed (the default 0 makes the first run always
		// due), when the zip is missing, or when the app version changed.
		Boolean hasToUpdate = ((nextupdate - System.currentTimeMillis()) < 0 ||  !fDB.exists() || !prefVersion.equals(appVersion));
		if (hasToUpdate) {
			// no writable sdcard, show info
			if (!rootPath.canWrite()) {
				Toast.makeText(this, getResources().getString(R.string.err_sdcard), Toast.LENGTH_LONG).show();
				
				// If the database or directory doesn't exists stop app
				if (!fDB.exists()) {
					Toast.makeText(this, getResources().getString(R.string.err_database), Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// Offline, the app starts on whatever database it already has.
			if (!Helpers.isOnline(this)) {
				Toast.makeText(this, getResources().getString(R.string.err_cantupdate), Toast.LENGTH_LONG).show();
				startAppDelayed(SPLASH_DISPLAY_TIME);
			}
			else {
				try {
					Runtime runtime = Runtime.getRuntime();
					
					String deviceinfo;
					
					// The device description is built by hand as a JSON string with several fields
					// left empty and sent as one form field.
					deviceinfo = "{\"appid\":\"\",\"appversion\":\"" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\"";
					deviceinfo += ",\"architecture\":\"" + Build.CPU_ABI + "\",\"model\":\"" + Build.MODEL + "\"";
					deviceinfo += ",\"osname\":\"\",\"ostype\":\"\",\"macaddress\":\"" + Helpers.getMacAddress(this) + "\",\"processorCount\":\"" + runtime.availableProcessors() + "\",\"plversion\":\"\"}";
					
					HttpPost searchRequest = new HttpPost(new URI("http://android.vendor.example/andro_devices/www/public/dbupdates.php"));
					
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		            parameters.add(new BasicNameValuePair("device", deviceinfo));
		            parameters.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
		            parameters.add(new BasicNameValuePair("isAdVersion", ApplicationController.prefApp.getBoolean("showads", true) ? "true" : "false"));
		            searchRequest.setEntity(new UrlEncodedFormEntity(parameters));
		            
		            // The action string matches the filter the receiver registers in onResume,
		            // which is how the reply comes back to this activity.
		            RestTask task = new RestTask(this, "com.drarador.android.androdevices.rest.UPDATE");
		            task.execute(new HttpUriRequest[]{searchRequest});
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		else
			startApp();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps exactly one registration while
		// visible; a reply broadcast while paused is not received.
		registerReceiver(receiver, new IntentFilter("com.drarador.android.androdevices.rest.UPDATE"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // The reply must be JSON with "version", "description" and a "databases" array whose
			 // first entry has a "hash"; any parsing failure falls to the catches and the app
			 // starts after the usual delay.
			 String response = intent.getStringExtra("httpResponse");
			 JSONObject objectResponse;
	        
			 try {
				 objectResponse = new JSONObject(response);
				 
				 checkAppVersion(objectResponse.getString("version"),
						 objectResponse.getString("description"),
						 objectResponse.getJSONArray("databases").getJSONObject(0).getString("hash").trim());
								
			 }
			 catch (JSONException e) {
				 e.printStackTrace();
				 startAppDelayed(SPLASH_DISPLAY_TIME);
			 }
			 catch (Exception e) {
				 e.printStackTrace();
				 startAppDelayed(SPLASH_DISPLAY_TIME);
			 }
		 }
	};
	
	/**
	 * Store the new database hash and the next update date,
	 * then start the application
	 */
	public void updateNewHash(String newhash) {
		newDatabase = true;

		// The delay preference is stored as a string of milliseconds; the default 86400000 is 24 ×
		// 3600 × 1000, one day, and a non-numeric value makes parseInt throw.
		String dbdelaystr = dbPrefUpdates.getString("dbdelayPref", "86400000");
		int dbdelay = Integer.parseInt(dbdelaystr);
		
		SharedPreferences.Editor editor = dbPrefUpdates.edit();
		editor.putString("dbhash", newhash);
		
		// Save next updates date
		editor.putLong("nextupdate", System.currentTimeMillis() + dbdelay);
		editor.commit();
		
		// A shorter delay than SPLASH_DISPLAY_TIME is used here.
		startAppDelayed(500);
	}
	
	public void updateVersion(String version) {
		SharedPreferences.Editor editor = dbPrefUpdates.edit();
		editor.putString("appversion", version);
		editor.commit();
	}

	/**
	 * Database (file) download
	 */
	private void checkAppDatabase(String remotedbhash) {
		// The stored hash is trimmed like the remote one, so surrounding whitespace cannot cause a
		// false mismatch.
		String dbhash = dbPrefUpdates.getString("dbhash", "").trim();
		String dbdelaystr = dbPrefUpdates.getString("dbdelayPref", "86400000");
		int dbdelay = Integer.parseInt(dbdelaystr);

		// Both a matching hash and an existing zip are needed to skip the download; a deleted zip
		// is fetched again even with the same hash.
		if (dbhash.equals(remotedbhash) && fDB.exists()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.noupdatesavailable), Toast.LENGTH_LONG).show();
			
			// Save next updates date
			SharedPreferences.Editor editor = dbPrefUpdates.edit();
			editor.putLong("nextupdate", System.currentTimeMillis() + dbdelay);
			editor.commit();
			
			startAppDelayed(SPLASH_DISPLAY_TIME);
		}
		else {
			downloadDatabaseFile(remotedbhash);
		}
	}
	
	/**
	 * Set app version name in splash screen
	 */
	private void setSplashScreenVersion() {
		strVersionName = Helpers.getVersion(this);
		TextView textvs = (TextView) findViewById(R.id.splash_vstext);
		textvs.setText(strVersionName);
	}
	
	/**
	 * Check if application version
	 * is updated and eventually show alert box
	 */
	private void checkAppVersion(String strRemoteVersionName, String versionDescription, String hash) {
		try {
			long codevalue = versionCode(strVersionName);
			long codevaluers = versionCode(strRemoteVersionName);
	
			// we check if we already showed the alert box on new version
			// in case we reset it (set it to false)
			Boolean sawalertnewvs = dbPrefUpdates.getBoolean("sawalertnewvs", false);
			// Once the installed version equals the remote one, the seen flag is cleared so a
			// later release is announced again.
			if (sawalertnewvs && codevaluers == codevalue) {
				SharedPreferences.Editor editor = dbPrefUpdates.edit();
				editor.putBoolean("sawalertnewvs", false);
				editor.commit();
			}
			
			// The alert appears only for a strictly newer remote version not yet acknowledged;
			// otherwise the flow goes straight to the database check.
			if (!sawalertnewvs && codevaluers > codevalue) { // if remote version number is newer
				String textnewversion = getResources().getString(R.string.info_newversion);
				textnewversion += getResources().getString(R.string.info_currentversion) + " " + strVersionName + "\n";
				textnewversion += getResources().getString(R.string.info_remoteversion) + " " + strRemoteVersionName + "\n";
				textnewversion += getResources().getString(R.string.info_description) + versionDescription;
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.custom_basic_dialog, (ViewGroup) findViewById(R.id.layout_customdialog));
				TextView text = (TextView) layout.findViewById(R.id.text_customdialog);
				text.setText(textnewversion);
				
				Button okButton = (Button) layout.findViewById(R.id.OkButton);
				// The seen flag is set only through the OK button, so dismissing the dialog
				// another way announces the same version again next time.
				okButton.setOnClickListener(new View.OnClickListener() {
				     public void onClick(View v) {
				    	 alertDialog.dismiss();
				    	 
				    	 // new alert showed so set this to true
				    	 SharedPreferences.Editor editor = dbPrefUpdates.edit();
						 editor.putBoolean("sawalertnewvs", true);
						 editor.commit();
				     }
				});
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				String newversion = String.format(getResources().getString(R.string.splash_vschanges), strRemoteVersionName);
				builder.setTitle(newversion);
				builder.setIcon(R.drawable.android);
				
				alertDialog = builder.create();
				alertDialog.setView(layout, 0, 0, 0, 0);
				// Any dismissal, including through the OK button, continues with the database
				// check, so the check runs once the dialog closes.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface arg0) {
						checkAppDatabase(hash);
					}
				});
				alertDialog.show();
			}
			else {
				checkAppDatabase(hash);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// an unreadable version or a failed alert still goes on with the database
			checkAppDatabase(hash);
		}
	}

	/**
	 * Version name as a number that orders part by part: "2.10" is newer than "2.9.1"
	 */
	private static long versionCode(String versionName) {
		// A part that is not a number throws here, which sends checkAppVersion to its catch.
		String[] parts = versionName.split("\\.");
		long code = 0;
		for (int i = 0; i < 4; i++) {
			// Four parts of three digits each: "1.2.0" gives 1, 1002, 1002000, 1002000000, while
			// "1.10" gives 1010000000, so it ranks higher; parts beyond the fourth are ignored and
			// a part of 1000 or more spills into the next slot.
			code = code * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		return code;
	}

	/**
	 * Start the application after the specified delay
	 * @param time The delay (in miliseconds)
	 */
	private void startAppDelayed(int time) {
		// The Handler is created on the calling thread's looper, so startApp runs on that thread
		// after the delay.
		new Handler().postDelayed(new Runnable() { // Used to show the splash screen in front of the application before starting
			@Override
			public void run() {
				startApp();
			}
		}, time);
	}
	
	private Intent getStarterIntent() {
		Intent mainIntent;
		
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when "devid" is absent, so only a positive id together with a database
		// stored during this launch leads to the details screen.
		if (newDatabase && extras != null && extras.getInt("devid") > 0) {
			DevicesDbAdapter mDbHelper = new DevicesDbAdapter(this);
			DevicesDbAdapter dbad = mDbHelper.open();
			if (dbad != null) {
				Cursor devCursor = mDbHelper.fetchDevice(extras.getInt("devid"));
				// An id that the database no longer contains falls back to the main list; the
				// cursor and helper are closed on both paths.
				if (devCursor != null && devCursor.moveToFirst()) {
					mainIntent = new Intent(this, DeviceDetailsActivity.class);
					mainIntent.putExtra("devid", extras.getInt("devid"));
				}
				else {
					mainIntent = new Intent(this, AndroDevicesActivity.class);
				}
				if (devCursor != null) {
					devCursor.close();
				}
				mDbHelper.close();
			}
			else
				mainIntent = new Intent(this, AndroDevicesActivity.class);

		}
		else
			mainIntent = new Intent(this, AndroDevicesActivity.class);
		
		return mainIntent;
	}

	private void startApp() {
		/** Start main application activity */
		Intent mainIntent = getStarterIntent();
		startActivity(mainIntent);
		// Finishing removes the splash from the back stack, and the transition override is applied
		// to this start and finish pair.
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout); // overrides default activity fade animation
	}

	private void downloadDatabaseFile(String dbhash)  {
		filePrgBar = (ProgressBar) findViewById(R.id.progressBarDownload);
		// The bar shows a determinate 0–100 range.
		filePrgBar.setIndeterminate(false);
		filePrgBar.setMax(100);
		filePrgBar.setVisibility(View.VISIBLE);
	
		try {
			fpath.mkdirs();
			// createNewFile does nothing if the zip already exists, so the existing file is passed
			// to FileManager with the expected remote hash.
			fDB.createNewFile();
			FileManager downloadFile = new FileManager(this, filePrgBar, fDB, dbhash);
			downloadFile.execute(new String[]{"http://android.vendor.example/andro_devices/www/public/extandrodevices.zip"});
		}
		catch(IOException e) {
			Toast.makeText(this, getResources().getString(R.string.err_downloading_database), Toast.LENGTH_LONG).show();
			Log.d("FileManager", e.toString());
		}
	}
}
