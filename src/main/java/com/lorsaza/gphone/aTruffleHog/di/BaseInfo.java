/*
 * Writes one Build-derived string into DeviceInfo, using the system property named strProp instead
 * when the Build value is empty or equals Build.UNKNOWN.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.os.Build;
import android.text.TextUtils;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.aSystemProperties;

class BaseInfo {
	protected static void PutSysPropStr(final DeviceInfo di,
										final String strINK,
										final String strFieldName,
										final String strProp) {
		String strVal = MiscUtil.GetClassStringField(Build.class, null, strFieldName);
		if (TextUtils.isEmpty(strVal) || strVal.equals(Build.UNKNOWN)) {
			strVal = aSystemProperties.Get(strProp);
		}
		// Put is called on both paths, even when the fallback property is empty as well.
		di.Put(strINK, strVal);
	}
}
