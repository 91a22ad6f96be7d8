/*
 * Keeps one map of device properties keyed by string, filled by reading back a saved file or by
 * rebuilding it from the CpuInfo, DisplayInfo, MemInfo and other builders. Init starts a
 * background task, which rebuilds when asked or when GoldenInfo reports a changed fingerprint.
 * Otherwise it reads the gzip-compressed, AES-encrypted JSON file, and falls back to a rebuild if
 * that file is missing, unreadable, unparsable or stamped with another version. A rebuild
 * serializes the map to JSON, writes it on a separate task and refreshes GoldenInfo's saved hash.
 * When loading ends, the completion flag is set, the listener receives the instance and the crash
 * handler gets the "ur_id" value.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsaza.gphone.aTruffleHog.util.AESEncryptor;
import com.lorsaza.gphone.aTruffleHog.util.CrashHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection device dependent information for
 * data analysis and statistics.
 * 
 */
public class DeviceInfo {
	/**
	 * DeviceInfo callback interface
	 *
	 */
	public interface OnListener {
		/**
		 * Called from the task's onPostExecute once the map is loaded or rebuilt. Init also calls
		 * it directly on the caller's thread when the data is already loaded.
		 */
		void OnDeviceInfoReady(DeviceInfo di);
	}
	
	/**
	 * Read/build device info task
	 *
	 */
	private class ReadOrBuildDeviceInfoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * When true, the saved file is ignored and the map is rebuilt even if GoldenInfo reports
		 * no change.
		 */
		private boolean	m_bRebuild;
		
		ReadOrBuildDeviceInfoTask(boolean bRebuild) {
			super();
			m_bRebuild = bRebuild;
		}
		
		@Override
		protected void onPreExecute() {
			// Clearing the flag before the background work means IsReady reports false for the
			// whole load, including a reload after an earlier completion.
			m_bReadCompleted = false;
		}
		
		@Override
		protected Void doInBackground(Void... objs) {
			// Looper.prepare throws if the thread already has a Looper, and pool threads are
			// reused, so one is prepared only when missing.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			
			_Read(m_bRebuild);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The flag is set before the callback so the listener already sees IsReady as true.
			// The task and listener are cleared afterwards so a later Init can start a new task
			// and the callback is not kept.
			m_bReadCompleted = true;
			if (m_listener != null) {
				m_listener.OnDeviceInfoReady(DeviceInfo.this);
			}
			// GetString returns "" for a missing key, so the crash handler receives an empty
			// string rather than null.
			CrashHandler.SetDID(GetString("ur_id"));
			
			m_task = null;
			m_listener = null;
		}
	}
	
	/**
	 * Read device info task
	 *
	 */
	private static class ReadTask extends AsyncTask<Void, Void, String> {
		private Context	m_ctx;
		private DeviceInfo	m_di;
		
		ReadTask(Context ctx, DeviceInfo di) {
			super();
			m_ctx = ctx;
			m_di = di;
		}
		
		@Override
		protected String doInBackground(Void... objs) {
			return _Read(m_ctx);
		}
		
		/**
		 * Returns the decrypted file text, or null if the file is missing, unreadable or an
		 * IOException occurs. The gzip stream is read in 1024-char chunks until read returns -1.
		 */
		private static String _Read(Context ctx) {
			String	strData = null;
			File fDir = ctx.getDir(DIR_NAME, Context.MODE_PRIVATE);
			
			File fFile = new File(fDir, FILE_NAME);
			if (fFile.exists() == false || fFile.canRead() == false) {
				return null;
			}
			
			BufferedReader br = null;
			FileInputStream fis = null;
			try {
				StringBuilder	sb = new StringBuilder();
				fis = new FileInputStream(fFile);
				br = new BufferedReader(new InputStreamReader(new GZIPInputStream(fis), "UTF-8"), 4096);
				char []	chBuf = new char[1024];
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
				
				// The package name serves as the key, the same one WriteTask passes to Encrypt.
				strData = AESEncryptor.Decrypt(sb.toString(), ctx.getPackageName());
			} catch (IOException e) {
				// Closing the reader also closes the gzip and file streams it wraps, so fis needs
				// its own close only when the reader was never built.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e1) {
					}
				} else if (fis != null) {
					// the gzip stream failed to open, so only the file is open
					try {
						fis.close();
					} catch (IOException e1) {
					}
				}
			}
			return strData;
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			// A null result, meaning no file or a read error, leaves the map untouched.
			if (strResult != null) {
				m_di._HandleReadData(strResult);
			}
			m_ctx = null;
			m_di = null;
		}
	}
	
	/**
	 * Write device info task
	 *
	 */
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
			
			// Any file named device.info in the same directory is removed before di.gz is written.
			File fFile = new File(fDir, "device.info");
			if (fFile.exists()) {
				fFile.delete();
			}
			
			fFile = new File(fDir, FILE_NAME);
			Boolean	bOk = true;
			BufferedWriter bw = null;
			try {
				// The text is encrypted first, then gzip-compressed as it is written, the reverse
				// of ReadTask. A null result from Encrypt skips the write and returns false.
				m_str = AESEncryptor.Encrypt(m_str, m_ctx.getPackageName());
				if (m_str == null) {
					bOk = false;
				} else {
					bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(fFile)), "UTF-8"), 4096);
					bw.write(m_str);
					// close flushes the writer and finishes the gzip stream; without it the file
					// would hold incomplete gzip data.
					bw.close();
					bw = null;
				}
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
		@Override
		protected void onPostExecute(Boolean result) {
			m_ctx = null;
			m_str = null;
		}
	}
	
	/**
	 * @param ctx application context
	 * @return instance of this class
	 */
	public static DeviceInfo GetInstance(Context ctx) {
		// The instance is created lazily on the first call. The first caller's context is kept for
		// the life of the process, and contexts passed later are ignored.
		if (m_inst == null) {
			m_inst = new DeviceInfo(ctx);
		}
		return m_inst;
	}

	private DeviceInfo(Context ctx) {
		m_ctx = ctx;
		m_mapINK2Value = new HashMap<String, Object>(1024);
	}
	
	/**
	 * Init.
	 * @param bRebuild true if build device info instead of load value from persist file
	 * @param listener device info callback
	 */
	public final void Init(boolean bRebuild, OnListener listener) {
		// When data is loaded and no rebuild is requested, the callback runs at once. Otherwise
		// the newest listener replaces any earlier one. A running task is not restarted even if
		// bRebuild differs, so that task's mode decides the outcome.
		if (!bRebuild && _IsReadCompleted()) {
			listener.OnDeviceInfoReady(this);
		} else {
			m_listener = listener;
			if (m_task == null) {
				m_task = new ReadOrBuildDeviceInfoTask(bRebuild);
				m_task.execute();
			}
		}
	}
	
	/**
	 * Detach the listener from the device info load task.
	 */
	public final void Stop() {
		// The running task still completes and sets the ready flag; only the callback is skipped.
		m_listener = null;
	}
	
	/**
	 * @return true if device info ready
	 */
	public final boolean IsReady() {
		return _IsReadCompleted();
	}
	
	private boolean _IsReadCompleted() {
		return m_bReadCompleted;
	}
	
	private synchronized void _Read(boolean bRebuild) {
		boolean	bGoldenChanged = GoldenInfo.GetInstance(m_ctx).IsGoldenChanged();
		// The saved file is reused only when no rebuild was requested and the golden hash is
		// unchanged.
		if (!bRebuild && !bGoldenChanged) {
			_Read(m_ctx);
		} else {
			_Rebuild();
		}
	}
	
	private void _Rebuild() {
		// The map is cleared, then stamped with the version and creation time that _HandleReadData
		// checks against. Each builder then adds its own keys.
		m_mapINK2Value.clear();
		
		Put("ap_ink_version", 73728);
		Put("ap_ink_create_time", System.currentTimeMillis());
		CpuInfo.Build(this);
		DisplayInfo.Build(this);
		MemInfo.Build(this);
		SysInfo.Build(this);
		StorageInfo.Build(this);
		TeleInfo.Build(this);
		UserInfo.Build(this);
		CameraInfo.Build(this);
		SensorInfo.Build(this);
		WifiInfo.Build(this, m_ctx);
		BtInfo.Build(this, m_ctx);
		_CheckIfAllInfoSpecified();
		_Write(m_ctx);
		// The saved info now matches this device, so later starts read it back.
		GoldenInfo.GetInstance(m_ctx).UnsetGoldenChanged();
	}
	
	public void ToJSONString(StringBuilder sb) {
		_CheckIfAllInfoSpecified();
		
		// Values are strings from Put, JSONArrays from Put(Collection), or whatever JSONObject.get
		// returned after a read, so arrays stay nested arrays. A JSONException thrown in the loop
		// leaves sb unchanged, because appending happens only after the loop.
		final JSONObject	json = new JSONObject();
		Set<Map.Entry<String, Object>>	set = m_mapINK2Value.entrySet();
		try {
			for (Map.Entry<String, Object> entry : set) {
				json.put(entry.getKey(), entry.getValue());
			}
			sb.append(json.toString());
		} catch (JSONException e) {
		}
	}

	public void Dump(StringBuilder sb) {
		_CheckIfAllInfoSpecified();
		
		Set<Map.Entry<String, Object>>	set = m_mapINK2Value.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			final String	strINK = entry.getKey();
			// Each entry becomes one line: the name from DeviceInfoKey.GetName, the key in
			// parentheses, then the value.
			sb.append(DeviceInfoKey.GetName(strINK)).append('(').append(strINK).append(')').append(": ").append(String.valueOf(entry.getValue())).append('\n');
		}
	}
	
	public final boolean	HasKey(String strINK) {
		return m_mapINK2Value == null ? false : m_mapINK2Value.containsKey(strINK);
	}
	
	public final String	GetString(String strINK) {
		// The Put overloads store numbers and booleans as strings, so the typed getters parse them
		// back. For example, Put("dp_w", 1080) stores "1080" and GetInt("dp_w") returns 1080.
		Object	obj = m_mapINK2Value.get(strINK);
		return obj == null ? "" : obj.toString();
	}
	
	public final JSONArray GetJSONArray(String strINK) {
		JSONArray array = null;
		// A stored JSONArray returns its JSON text from toString, which is parsed into a new
		// array. A missing key or malformed text gives null.
		String strVal = GetString(strINK);
		if (!TextUtils.isEmpty(strVal)) {
			try {
				array = new JSONArray(strVal);
			} catch (JSONException e) {
			}
		}
		return array;
	}
	
	public final long	GetLong(String strINK) {
		long l = 0;
		String	strVal = GetString(strINK);
		// A missing, empty, non-numeric or out-of-range value gives 0. For example, a float stored
		// as "2.5" yields 0 here.
		if (!TextUtils.isEmpty(strVal)) {
			try {
				l = Long.parseLong(strVal);
			} catch (NumberFormatException e) {
			}
		}
		return l;
	}
	
	public final int	GetInt(String strINK) {
		int i = 0;
		String	strVal = GetString(strINK);
		if (!TextUtils.isEmpty(strVal)) {
			try {
				i = Integer.parseInt(strVal);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}
	
	public final boolean	GetBoolean(String strINK) {
		String	strVal = GetString(strINK);
		// Boolean.parseBoolean is true only for "true", ignoring case, so any other text gives
		// false.
		return TextUtils.isEmpty(strVal) ? false : Boolean.parseBoolean(strVal);
	}
	
	final void Put(String strINK, String strValue) {
		m_mapINK2Value.put(strINK, strValue);
	}
	
	final void Put(String strINK, long lValue) {
		m_mapINK2Value.put(strINK, Long.toString(lValue));
	}
	
	final void Put(String strINK, int nValue) {
		m_mapINK2Value.put(strINK, Integer.toString(nValue));
	}
	
	final void Put(String strINK, boolean bValue) {
		m_mapINK2Value.put(strINK, Boolean.toString(bValue));
	}
	
	final void Put(String strINK, float fValue) {
		m_mapINK2Value.put(strINK, Float.toString(fValue));
	}
	
	final void Put(String strINK, double dxValue) {
		m_mapINK2Value.put(strINK, Double.toString(dxValue));
	}
	
	final void Put(String strINK, Collection<?> collections) {
		// The collection is stored as a JSONArray object, not as a string, so ToJSONString emits
		// it as a nested array.
		m_mapINK2Value.put(strINK, new JSONArray(collections));
	}
	
	private void _CheckIfAllInfoSpecified() {
	}
	
	private void _Write(Context ctx) {
		StringBuilder	sb = new StringBuilder(8192);
		ToJSONString(sb);
		new WriteTask(ctx, sb.toString()).execute();
	}
	
	private void _Read(Context ctx) {
		_HandleReadData(ReadTask._Read(m_ctx));
	}
	
	private void _HandleReadData(String str) {
		// A rebuild follows an empty input, a version other than the one _Rebuild stamps, or a
		// missing version key or malformed JSON, both of which throw JSONException. A good file
		// replaces the whole map with its keys and keeps the JSON value types.
		if (TextUtils.isEmpty(str)) {
			_Rebuild();
			return;
		}
		
		try {
			final JSONObject	json = new JSONObject(str);
			if (json.getInt("ap_ink_version") != 73728) {
				_Rebuild();
			} else {
				m_mapINK2Value.clear();
				Iterator<String>	iter = json.keys();
				while (iter.hasNext()) {
					String	strKey = iter.next();
					m_mapINK2Value.put(strKey, json.get(strKey));
				}
			}
		} catch (JSONException e) {
			_Rebuild();
		}
	}
	
	private Context	m_ctx;
	private OnListener	m_listener;
	private ReadOrBuildDeviceInfoTask m_task;
	private static DeviceInfo	m_inst;
	
	private static String DIR_NAME = "data";
	private static String FILE_NAME = "di.gz";
	private static String LOG_TAG = DeviceInfo.class.getSimpleName();
	/**
	 * Set to false in onPreExecute and to true in onPostExecute of the load task.
	 */
	private boolean	m_bReadCompleted;
	private HashMap<String, Object>	m_mapINK2Value;
}
