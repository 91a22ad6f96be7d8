/*
 * Sets up app-wide state when the process starts. It loads the default shared preferences into a
 * static field, creates the external gallery cache directory and starts a CacheDirObserver on it,
 * then registers a receiver that shows "cachepolicy" broadcasts as toasts. The observer reads the
 * static prefApp and initialCachedSize, so prefApp must be assigned before watching begins. The
 * nested classes are plain data holders for device and notification rows and their list views.
 */
package com.drarador.android.androdevices.ads.controller;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

public class ApplicationController extends Application
{

	public static final String UPDATE_ACTION = "com.drarador.android.androdevices.rest.UPDATE";
	public static final String BILLING_REMOVEADS = "removeads";
	public static final String PATH = "/com.drarador.android.androdevices.ads/";
	public static final String CACHE_MAIN = PATH + "imagescached/";
	public static final String CACHE_GALLERY = CACHE_MAIN + "gallery/";
	public static final String UPDATE_URI = "http://updates.example/andro_devices/www/public/dbupdates.php";
	public static final String URL_DATABASE = "http://updates.example/andro_devices/www/public/extandrodevices.zip";
	public static final String FILE_NAME = "extandrodevices.zip";
	public static SharedPreferences prefApp;
	public static boolean settingsHasChanged = false;
	public static CacheDirObserver observer;
	/**
	 * A value of -1 means no base size is known, so the observer measures the whole directory
	 * instead of adding the new file to this base.
	 */
	public static long initialCachedSize = -1;
	private static File cachepath;
	/**
	 * getCachedImages returns this live map rather than a copy, so every caller reads and changes
	 * the same entries.
	 */
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		// This is assigned before the observer starts because onEvent reads the cache limit from
		// prefApp.
		prefApp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Resolves to <external
		// storage>/com.drarador.android.androdevices.ads/imagescached/gallery/.
		cachepath = new File(Environment.getExternalStorageDirectory(),
				ApplicationController.CACHE_GALLERY);
		// The folder must exist before it is watched, or no event ever arrives.
		cachepath.mkdirs();

		// The observer is held in a static field so it stays reachable, since a FileObserver that
		// is garbage collected stops sending events.
		observer = new CacheDirObserver(cachepath.getAbsolutePath());
		// The context is set before watching starts, because onEvent does nothing while it is
		// null.
		observer.setContext(getApplicationContext());
		observer.startWatching();

		ApplicationController.this.registerReceiver(onBroadcast,
				new IntentFilter("cachepolicy"));
	}

	public HashMap<String, Drawable> getCachedImages()
	{
		return imageCache;
	}

	private final BroadcastReceiver onBroadcast = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent i)
		{
			String msg = i.getStringExtra("message");
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}
	};
	
	public static class Device
	{
		public int id;
		public String manufacturer;
		public String name;
		public String releaseDate;
		public String price;
		public String year;
		public String type;
		public String image;
		public boolean separator = false;
		public String targetSeparator = "";
		public String osVersion;

		/**
		 * Finds a field by its exact declared name through reflection and casts its value to
		 * String. For example, "manufacturer" returns that field's value, which may be null. A
		 * name that matches no field prints a stack trace and returns "".
		 */
		public String getPropertyValueByName(String property)
		{
			Field field = null;
			try
			{
				field = getClass().getDeclaredField(property);
				return (String) field.get(this);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}

			return "";
		}

	}

	public static class Notification
	{
		public int id;
		public String name;
		public String notified;
	}

	public static class NotHolder
	{
		public TextView name;
		public TextView id;
		public ImageView imagenew;
		public ImageView imagemod;
	}

	public static class DevHolder
	{
		public TextView type;
		public TextView id;
		public TextView releaseDate;
		public TextView manufacturer;
		public TextView name;
		public TextView year;
		public ImageView image;
		public TextView separator;
		public ProgressBar pb;
	}
}
