/*
 * Reads the raw table once, on the first lookup, into two maps: country by MCC and network by an
 * "mcc;mnc" key. _Load is synchronized and sets the static fields only after the whole file has
 * been read.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Country and network names of mobile country and network codes, from the table in
 * res/raw/mccmnc.txt (lines "mcc;mnc;country;network"). An unknown code gives "unknown".
 */
public class MccMnc {
	private static final String UNKNOWN = "unknown";

	private static HashMap<Integer, String> m_mapCountries;
	private static HashMap<String, String> m_mapNetworks;

	public static String GetCountryName(Context ctx, int nMCC) {
		_Load(ctx);
		String strName = m_mapCountries.get(nMCC);
		return strName == null ? UNKNOWN : strName;
	}

	public static String GetNetworkName(Context ctx, int nMCC, int nMNC) {
		_Load(ctx);
		// The key is built the same way as at load, with both codes as plain numbers.
		String strName = m_mapNetworks.get(nMCC + ";" + nMNC);
		return strName == null ? UNKNOWN : strName;
	}

	private static synchronized void _Load(Context ctx) {
		// Once set, the maps are never reloaded. If reading failed and left them empty, every
		// later lookup returns "unknown".
		if (m_mapCountries != null) {
			return;
		}
		HashMap<Integer, String> countries = new HashMap<Integer, String>();
		HashMap<String, String> networks = new HashMap<String, String>();
		int nId = ctx.getResources().getIdentifier("mccmnc", "raw", ctx.getPackageName());
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(ctx.getResources().openRawResource(nId), "UTF-8"));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				String[] parts = strLine.split(";");
				if (strLine.startsWith("#") || parts.length != 4) {
					continue;
				}
				int nMCC = Integer.parseInt(parts[0].trim());
				countries.put(nMCC, parts[2].trim());
				// The MNC is parsed to an int, so a line "1;07;A;B" is stored under "1;7". A later
				// line with the same MCC replaces its country name.
				networks.put(nMCC + ";" + Integer.parseInt(parts[1].trim()), parts[3].trim());
			}
			br.close();
		} catch (IOException e) {
			aDebug.e(LOG_TAG, "can't read the table", e);
		}
		m_mapCountries = countries;
		m_mapNetworks = networks;
	}

	private static final String LOG_TAG = MccMnc.class.getSimpleName();
}
