/*
 * Gathers build identifiers, kernel and VM versions, a root check, custom ROM properties, system
 * features and input configuration into a DeviceInfo. Build writes the values in sequence and
 * calls the static helpers below. Each helper computes its value independently from Build fields,
 * /proc/version or the file system.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.aSystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SysInfo extends BaseInfo {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = SysInfo.class.getSimpleName();

	static void Build(DeviceInfo di) {
		di.Put("st_board", Build.BOARD);
		PutSysPropStr(di, "st_bootloader", "BOOTLOADER", "ro.bootloader");
		di.Put("st_brand", Build.BRAND);
		di.Put("st_device", Build.DEVICE);
		di.Put("st_display", Build.DISPLAY);
		di.Put("st_fingerprint", Build.FINGERPRINT);
		PutSysPropStr(di, "st_hardware", "HARDWARE", "ro.hardware");
		di.Put("st_host", Build.HOST);
		di.Put("st_id", Build.ID);
		di.Put("st_mid", GetMID());
		di.Put("st_manufacture", Build.MANUFACTURER);
		di.Put("st_model", Build.MODEL);
		di.Put("st_product", Build.PRODUCT);
		PutSysPropStr(di, "st_radio", "RADIO", "gsm.version.baseband");
		di.Put("st_tags", Build.TAGS);
		di.Put("st_time", Build.TIME);
		di.Put("st_type", Build.TYPE);
		di.Put("st_user", Build.USER);

		// VERSION
		di.Put("st_codename", Build.VERSION.CODENAME);
		di.Put("st_incremental", Build.VERSION.INCREMENTAL);
		di.Put("st_release", Build.VERSION.RELEASE);
		di.Put("st_sdk_int", Build.VERSION.SDK_INT);

		// Other information
		di.Put("st_linux_version", GetFormattedKernelVersion());
		// Reads the Java system property rather than an Android system property.
		di.Put("st_vm_version", aSystemProperties.GetJavaSysProp("java.vm.version"));
		di.Put("st_rooted", IsRootDevice());

		// ro.stats.* are custom ROM properties
		di.Put("st_rom_name", aSystemProperties.Get("ro.stats.romname", "unavailable"));
		di.Put("st_rom_devname", aSystemProperties.Get("ro.stats.devname", "unavailable"));
		di.Put("st_rom_version", aSystemProperties.Get("ro.stats.romversion", "unavailable"));

		_BuildSysFeatures(di);

		Configuration cfg = Resources.getSystem().getConfiguration();
		// The raw Configuration int constants are stored, not their names.
		di.Put("st_touch_screen", cfg.touchscreen);
		di.Put("st_keyboard", cfg.keyboard);
		di.Put("st_navigation", cfg.navigation);
	}

	private static void _BuildSysFeatures(DeviceInfo di) {
		Context ctx = MiscUtil.GetAppContext();
		PackageManager pm = ctx.getPackageManager();
		FeatureInfo[] features = pm.getSystemAvailableFeatures();
		ArrayList<String> strFeatures = new ArrayList<String>(features.length);
		for (FeatureInfo feature : features) {
			// A FeatureInfo with a null name carries the OpenGL ES version in reqGlEsVersion. If
			// there are several, the last one wins; if there are none, "st_gles_version" is never
			// written.
			if (feature.name != null) {
				strFeatures.add(feature.name);
			} else {
				di.Put("st_gles_version", feature.reqGlEsVersion);
			}
		}
		di.Put("st_features", strFeatures);
	}

	/**
	 * Human readable ID: lowercased manufacturer and model joined by "-",
	 * e.g. samsung-captivate.
	 * 
	 * @return ID of device
	 */
	static String GetMID() {
		String strManufacture = Build.MANUFACTURER;
		String strModel = Build.MODEL;
		// A null model becomes "", so a device with only a manufacturer yields, for example,
		// "samsung-".
		if (strModel == null) {
			strModel = "";
		}
		strModel = strModel.toLowerCase().trim();
		if (strManufacture != null) {
			strManufacture = strManufacture.toLowerCase().trim();
			// The prefix is skipped when the model already starts with the manufacturer. For
			// example, "HTC" with "HTC One" gives "htc one", while "Samsung" with "SGH-I897" gives
			// "samsung-sgh-i897".
			if (!strModel.startsWith(strManufacture)) {
				strModel = strManufacture + "-" + strModel;
			}
		}
		return strModel;
	}

	/**
	 * @return Kernel version from /proc/version.
	 */
	static String GetFormattedKernelVersion() {
		String formattedVersion = "unavailable";
		try {
			// Only the first line of /proc/version is read; the reader is closed in finally even
			// if readLine throws.
			BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
			String procVersionStr;
			try {
				procVersionStr = reader.readLine();
			} finally {
				reader.close();
			}
			// Worked example: "Linux version 3.0.8 (u@h) (gcc version 4.4.3 (GCC) ) #1 PREEMPT "
			// followed by the build date matches with group 1 = "3.0.8". The compiler part allows
			// one nested pair of parentheses.
			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* ignore: Linux */
					"\\w+\\s+" + /* ignore: version */
					"([^\\s]+)\\s+" + /* group 1: kernel release */
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: build user@host */
					"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: compiler version */
					"([^\\s]+)\\s+" + /* group 3: build number, e.g. #1 */
					"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
					"(.+)"; /* group 4: build date */

			Pattern p = Pattern.compile(PROC_VERSION_REGEX);
			Matcher m = p.matcher(procVersionStr);

			if (!m.matches()) {
				formattedVersion = "unavailable";
			} else if (m.groupCount() < 4) {
				formattedVersion = "unavailable";
			} else {
				// Only the kernel release is returned; the user@host, build number and date groups
				// are discarded.
				formattedVersion = m.group(1);
			}
		} catch (IOException e) {
			// ignore
		}
		return formattedVersion;
	}

	/**
	 * Reports root when any listed su path exists. Only existence is checked, not permissions, and
	 * an exception counts as not rooted.
	 */
	static boolean IsRootDevice() {
		try {
			String[] strPaths = { "/system/bin/su", "/system/xbin/su",  "/sbin/su", "/data/local/xbin/su",
					"/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su" };
			File suFile = null;
			for (String strPath : strPaths) {
				suFile = new File(strPath);
				if (suFile.exists())
					return true;// If one found, that's rooted device
			}
		} catch (Exception e) {
		}
		return false;
	}
}
