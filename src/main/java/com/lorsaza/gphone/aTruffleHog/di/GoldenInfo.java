/*
 * Detects whether the device's identity changed since device info was last saved. It hashes a
 * string built from user, country, SIM, root, kernel and Build values with MiscUtil.MD5 and
 * compares it with the hash stored in golden.info. IsGoldenChanged works out the answer once and
 * caches it. UnsetGoldenChanged, called by DeviceInfo after a rebuild, clears the flag and saves
 * the current hash on a background task. The single lazily created instance keeps the first
 * context it receives.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GoldenInfo {
	public static GoldenInfo GetInstance(Context ctx) {
		if (m_inst == null) {
			m_inst = new GoldenInfo(ctx);
		}
		return m_inst;
	}
	
	public boolean IsGoldenChanged() {
		// After the first call the cached answer is returned without reading the file or rehashing
		// again.
		if (m_bIsGoldenChangedInited) {
			return m_bIsGoldenChanged;
		}
		
		String	strGoldenMD5 = _Read(m_ctx);
		final String strNewGoldenMD5 = _GetGoldenMD5();
		// A missing or empty file counts as a change, so the first run forces DeviceInfo to
		// rebuild.
		if (TextUtils.isEmpty(strGoldenMD5) == false && strNewGoldenMD5.equals(strGoldenMD5)) {
			m_bIsGoldenChanged = false;
		} else {
			m_bIsGoldenChanged = true;
		}
		m_bIsGoldenChangedInited = true;

		return m_bIsGoldenChanged;
	}
	
	public void UnsetGoldenChanged() {
		// This does nothing unless IsGoldenChanged has already run. The hash is computed again
		// rather than reused from that check.
		if (m_bIsGoldenChangedInited) {
			m_bIsGoldenChanged = false;
			final String strNewGoldenMD5 = _GetGoldenMD5();
			_Write(m_ctx, strNewGoldenMD5);
		}
	}
	
	private String _GetGoldenMD5() {
		final StringBuilder	sb = new StringBuilder(1024);
		// Values are joined without separators in a fixed order; changing any value or the order
		// gives a different hash and forces a rebuild.
		sb.append(UserInfo.GetUserID()).append(UserInfo.GetCountryCode()).append(SysInfo.GetMID()).append(73728);
		
		TelephonyManager tm = (TelephonyManager) m_ctx.getSystemService(Context.TELEPHONY_SERVICE);
		sb.append(tm.getSimOperator());			//String
		sb.append(tm.getSimCountryIso());		//String
		sb.append(tm.getNetworkCountryIso());	//String
		try {
			// getSimSerialNumber can throw a SecurityException without phone-state permission;
			// catching it lets the hash be built without that value.
			sb.append(tm.getSimSerialNumber()); //String
		} catch (Exception e) {
		}
		
		sb.append(SysInfo.IsRootDevice());				//boolean
		sb.append(SysInfo.GetFormattedKernelVersion());	//String
		
		sb.append(Build.BOARD);			//String
		sb.append(Build.BRAND);			//String
		sb.append(Build.DEVICE);		//String
		sb.append(Build.DISPLAY);		//String
		sb.append(Build.FINGERPRINT);	//String
		sb.append(Build.HOST);			//String
		sb.append(Build.ID);			//String
		sb.append(Build.MANUFACTURER);	//String
		sb.append(Build.MODEL);			//String
		sb.append(Build.PRODUCT);		//String
		sb.append(Build.TAGS);			//String
		sb.append(Build.TIME);			//long
		sb.append(Build.TYPE);			//String
		sb.append(Build.USER);			//String
		sb.append(Build.VERSION.SDK_INT);	//int
		sb.append(Build.VERSION.RELEASE);	//String
		return MiscUtil.MD5(sb.toString());
	}
	
	private void _Write(Context ctx, String strMD5) {
		new WriteTask(ctx, strMD5).execute();
	}
	
	private String _Read(Context ctx) {
		String	strData = null;
		final File fDir = ctx.getDir(DIR_NAME, Context.MODE_PRIVATE);
		
		final File fFile = new File(fDir, FILE_NAME);
		// Returns null when the file is missing, unreadable, empty or fails to read. The text is
		// used untrimmed, so it must be exactly what WriteTask wrote.
		if (fFile.exists() == false || fFile.canRead() == false) {
			return null;
		}
		
		BufferedReader br = null;
		try {
			StringBuilder	sb = new StringBuilder();
			br = new BufferedReader(new FileReader(fFile), 256);
			char []	chBuf = new char[256];
			int nReaded;
			while (true) {
				nReaded = br.read(chBuf);
				if (nReaded < 0) {
					break;
				}
				
				sb.append(chBuf, 0, nReaded);
			}
			br.close();
			br = null;

			if (sb.length() != 0) {
				strData = sb.toString();
			}
		} catch (IOException e) {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
				}
			}
		}

		return strData;
	}
	
	private static class WriteTask extends AsyncTask<Void, Void, Boolean> {
		private Context	m_ctx;
		private String	m_str;
		
		WriteTask(Context ctx, String str) {
			super();
			m_ctx = ctx;
			m_str = str;
		}
		@Override
		protected Boolean doInBackground(Void... objs) {
			File fDir = m_ctx.getDir(DIR_NAME, Context.MODE_PRIVATE);
			
			File fFile = new File(fDir, FILE_NAME);
			Boolean	bOk = true;
			BufferedWriter bw = null;
			try {
				// FileWriter replaces any earlier content, and close flushes the hash to disk.
				bw = new BufferedWriter(new FileWriter(fFile));
				bw.write(m_str);
				bw.close();
				bw = null;
			} catch (IOException e) {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e1) {
					}
				}
				bOk = false;
			}
			return bOk;
		}
	}

	private boolean	m_bIsGoldenChanged;
	private boolean	m_bIsGoldenChangedInited;
	private Context	m_ctx;
	private static GoldenInfo	m_inst;
	
	private static String DIR_NAME = "data";
	private static String FILE_NAME = "golden.info";
	private static String LOG_TAG = GoldenInfo.class.getSimpleName();

	private GoldenInfo(Context ctx) {
		m_ctx = ctx;
	}
}
