package com.lorsaza.gphone.aTruffleHog.util;

/**
 * Keeps the id of this device for the crash reports.
 */
public class CrashHandler {
	private static String m_strDID = "";

	public static void SetDID(String strDID) {
		m_strDID = strDID;
		aDebug.d(LOG_TAG, "device id: " + m_strDID);
	}

	private static final String LOG_TAG = CrashHandler.class.getSimpleName();
}
