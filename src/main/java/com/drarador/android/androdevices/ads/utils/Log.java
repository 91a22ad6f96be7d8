package com.drarador.android.androdevices.ads.utils;

import com.drarador.android.androdevices.ads.BuildConfig;

/**
 * Logs only while BuildConfig.DEBUG is on.
 */
public class Log {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}
}
