package com.drarador.android.androdevices.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.drarador.android.androdevices.ads.controller.ApplicationController;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers shared by the activities, adapters, widget and cache observer.
 */
public class Helpers {

	/** The app's version name from the manifest, e.g. "2.0.0"; "" if it can't be read. */
	public static String getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static String getMacAddress(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** Folder of the cached main pictures, made if missing. */
	public static File cacheDir(Context ctx) {
		return makeDir(ApplicationController.CACHE_MAIN);
	}

	/** Folder of the cached gallery pictures, made if missing. */
	public static File cacheGalleryDir(Context ctx) {
		return makeDir(ApplicationController.CACHE_GALLERY);
	}

	private static File makeDir(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		return dir;
	}

	/** Bytes of the files in dir and its sub-folders. */
	public static long dirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? dirSize(f) : f.length();
			}
		}
		return size;
	}

	/** Deletes the files in dir (not its sub-folders); true if every one went. */
	public static boolean deleteFiles(File dir) {
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.delete()) {
					ok = false;
				}
			}
		}
		return ok;
	}

	/** e.g. 1500 bytes: "1.5 kB" (si, powers of 1000) or "1.5 KiB" (powers of 1024). */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
	}

	/**
	 * type 0: a size in bytes, in powers of 1024 ("1.5 GB"); type 1: a pixel count, in powers of
	 * 1000 ("5 MP").
	 */
	public static String humanReadableSize(long size, int type) {
		String[] units = type == 1 ? new String[] {"P", "KP", "MP", "GP"} : new String[] {"B", "KB", "MB", "GB", "TB"};
		int base = type == 1 ? 1000 : 1024;
		double value = size;
		int i = 0;
		while (value >= base && i < units.length - 1) {
			value /= base;
			i++;
		}
		return new DecimalFormat("#.##").format(value) + " " + units[i];
	}

	/** Free bytes on the volume of path; 0 when the path is empty or can't be read. */
	public static long getAvailableSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The cached main picture of url, or null when it isn't cached or can't be decoded. */
	public static Drawable getFromSDCard(Context ctx, String url) {
		if (url == null) {
			return null;
		}
		File file = new File(cacheDir(ctx), String.valueOf(url.hashCode()));
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		return bitmap == null ? null : new BitmapDrawable(ctx.getResources(), bitmap);
	}

	private static List<String> getList(SharedPreferences prefs, String key) {
		String value = prefs.getString(key, "");
		List<String> list = new ArrayList<String>();
		if (value.length() > 0) {
			list.addAll(Arrays.asList(value.split(",")));
		}
		return list;
	}

	private static void putList(SharedPreferences prefs, String key, List<String> list) {
		prefs.edit().putString(key, TextUtils.join(",", list)).commit();
	}

	public static boolean isInFavourites(SharedPreferences prefs, int id) {
		return getList(prefs, "favourites").contains(String.valueOf(id));
	}

	public static void addToFavourites(SharedPreferences prefs, int id) {
		List<String> list = getList(prefs, "favourites");
		if (!list.contains(String.valueOf(id))) {
			list.add(String.valueOf(id));
			putList(prefs, "favourites", list);
		}
	}

	public static void removeFromFavourites(SharedPreferences prefs, int id) {
		List<String> list = getList(prefs, "favourites");
		list.remove(String.valueOf(id));
		putList(prefs, "favourites", list);
	}

	/** Adds id to the comparison, which keeps the last two devices added. */
	public static void addToCompare(SharedPreferences prefs, int id) {
		List<String> list = getList(prefs, "compare");
		list.remove(String.valueOf(id));
		list.add(String.valueOf(id));
		while (list.size() > 2) {
			list.remove(0);
		}
		putList(prefs, "compare", list);
	}

	/** True if an activity can take the intent. */
	public static boolean isCallable(Context ctx, Intent intent) {
		return !ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
