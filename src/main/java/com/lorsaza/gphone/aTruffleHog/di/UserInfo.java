package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;

import java.util.Locale;

/**
 * Writes "ur_" keys: the device's id, its country and the user's language.
 */
class UserInfo extends BaseInfo {
	static void Build(DeviceInfo di) {
		Locale locale = Locale.getDefault();
		di.Put("ur_id", GetUserID());
		di.Put("ur_country", GetCountryCode());
		di.Put("ur_lang", locale.getLanguage());
		di.Put("ur_lang_region", locale.getCountry());
	}

	/**
	 * The platform's id of this device and user, or "unavailable" when there is none.
	 */
	static String GetUserID() {
		String strId = null;
		try {
			strId = Settings.Secure.getString(MiscUtil.GetAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return TextUtils.isEmpty(strId) ? "unavailable" : strId;
	}

	/**
	 * The SIM's country code, else the locale's, in lower case (e.g. "es").
	 */
	static String GetCountryCode() {
		String strCountry = null;
		try {
			TelephonyManager tm = (TelephonyManager) MiscUtil.GetAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			strCountry = tm.getSimCountryIso();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(strCountry)) {
			strCountry = Locale.getDefault().getCountry();
		}
		return strCountry.toLowerCase();
	}
}
