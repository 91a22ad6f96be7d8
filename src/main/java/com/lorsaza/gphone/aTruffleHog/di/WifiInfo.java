package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.lorsaza.gphone.aTruffleHog.util.aSystemProperties;

import java.lang.reflect.Method;

/**
 * Writes "wf_" keys: whether Wi-Fi, multicast, the 5 GHz band and Wi-Fi Direct are there, and the
 * interface's name. Defaults stay when the platform can't tell.
 */
class WifiInfo extends BaseInfo {
	static void Build(DeviceInfo di, Context ctx) {
		di.Put("wf_ava", "unavailable");
		di.Put("wf_multicast", "unavailable");
		di.Put("wf_dual_band", "unavailable");
		di.Put("wf_direct", "unavailable");
		di.Put("wf_interface", aSystemProperties.Get("wifi.interface", "unknown"));

		PackageManager pm = ctx.getPackageManager();
		if (pm != null) {
			di.Put("wf_ava", String.valueOf(pm.hasSystemFeature(PackageManager.FEATURE_WIFI)));
			di.Put("wf_direct", String.valueOf(pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)));
		}

		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			try {
				di.Put("wf_dual_band", wm.is5GHzBandSupported());
			} catch (Exception e) {
			}
			try {
				// hidden API
				Method m = WifiManager.class.getMethod("isMulticastEnabled");
				di.Put("wf_multicast", String.valueOf(m.invoke(wm)));
			} catch (Exception e) {
			}
		}
	}
}
