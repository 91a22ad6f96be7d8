/*
 * Records phone type, SIM MCC, MNC and country, operator name and device software version in a
 * DeviceInfo. Values come from TelephonyManager and the system Configuration. An operator name or
 * software version that throws, or that is null or empty, is stored as "unavailable".
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;

class TeleInfo extends BaseInfo {
	static void Build(DeviceInfo di) {
		TelephonyManager mgr = (TelephonyManager) MiscUtil.GetAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		Configuration cfg = Resources.getSystem().getConfiguration();
		// Remains 0 (TelephonyManager.PHONE_TYPE_NONE) when getPhoneType throws.
		int nPhoneType = 0;
		String value = null;

		try {
			nPhoneType = mgr.getPhoneType();
		} catch (Exception e) {
		}
		di.Put("tp_type", nPhoneType);
		di.Put("tp_sim_mcc", cfg.mcc);
		di.Put("tp_sim_mnc", cfg.mnc);
		// Unlike the other TelephonyManager calls here, this one is not inside a try block, and it
		// is lowercased before storing.
		di.Put("tp_sim_country", mgr.getSimCountryIso().toLowerCase());// cn
		value = null;
		try {
			value = mgr.getSimOperatorName();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(value)) {
			value = "unavailable";
		}
		di.Put("tp_op_name", value);
		value = null;
		try {
			value = mgr.getDeviceSoftwareVersion();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(value)) {
			value = "unavailable";
		}
		di.Put("tp_version", value);
	}
}
