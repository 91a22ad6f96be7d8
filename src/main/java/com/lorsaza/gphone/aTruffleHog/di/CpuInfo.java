/*
 * Collects CPU details into DeviceInfo. /proc/cpuinfo is read once and turned by
 * _BuildKeyValuePairs into a flat list of alternating keys and values, which the private finders
 * scan for BogoMIPS, Features, processor entries and identification fields. The core count found
 * there then bounds the loop that reads each core's minimum and maximum frequency from sysfs.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.os.Build;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

class CpuInfo extends BaseInfo {
	static void Build(final DeviceInfo di) {
		di.Put("cp_abi", Build.CPU_ABI);
		// ABI2 comes from the Build field CPU_ABI2 when set, else from the ro.product.cpu.abi2
		// property.
		PutSysPropStr(di, "cp_abi2", "CPU_ABI2", "ro.product.cpu.abi2");

		final StringBuilder sb = new StringBuilder(1024);
		// Stays 1 when /proc/cpuinfo can't be read, so one core's frequencies are still read.
		int nCPUNum = 1;

		sb.setLength(0);
		if (MiscUtil.ReadProcOuput("/proc/cpuinfo", sb) > 0) {
			final ArrayList<String> list = _BuildKeyValuePairs(sb.toString());
			di.Put("cp_mips", _GetMIPS(list));
			di.Put("cp_features", _GetFeatures(list));

			nCPUNum = _GetCoreNum(list);
			di.Put("cp_core_num", nCPUNum);
			di.Put("cp_vm_core_num", Runtime.getRuntime().availableProcessors());

			di.Put("cp_label", _Find(list, "Processor"));
			di.Put("cp_implementer", _Find(list, "CPU implementer"));
			di.Put("cp_architecture", _Find(list, "CPU architecture"));
			di.Put("cp_variant", _Find(list, "CPU variant"));
			di.Put("cp_part", _Find(list, "CPU part"));
			di.Put("cp_revision", _Find(list, "CPU revision"));
		}

		final ArrayList<String> lMinFreqs = new ArrayList<String>(nCPUNum);
		final ArrayList<String> lMaxFreqs = new ArrayList<String>(nCPUNum);
		
		for (int i = 0; i < nCPUNum; i++) {
			sb.setLength(0);
			// A failed or empty read gives "0"; Locale.US keeps the core number in ASCII digits.
			lMinFreqs.add(MiscUtil.ReadProcOuput(String.format(Locale.US,
					"/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq",
					i), sb) > 0 ? sb.toString().trim() : "0");
			
			sb.setLength(0);
			lMaxFreqs.add(MiscUtil.ReadProcOuput(String.format(Locale.US,
					"/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq",
					i), sb) > 0 ? sb.toString().trim() : "0");
		}
		
		di.Put("cp_min_freq", lMinFreqs);
		di.Put("cp_max_freq", lMaxFreqs);
	}

	private static String _Find(final ArrayList<String> list,
								final String strFind) {
		String strKey, strVal;
		// Calls next() twice per step, relying on the list holding whole key/value pairs; returns
		// the value of the first match, or null.
		for (final Iterator<String> iter = list.iterator(); iter.hasNext();) {
			strKey = iter.next();
			strVal = iter.next();
			if (strFind.equals(strKey))
				return strVal;
		}

		return null;
	}

	private static ArrayList<Float> _GetMIPS(final ArrayList<String> list) {
		final ArrayList<Float> strMIPSs = new ArrayList<Float>(4);
		String strKey, strVal;
		for (final Iterator<String> iter = list.iterator(); iter.hasNext();) {
			strKey = iter.next();
			strVal = iter.next();
			if (!strKey.equals("BogoMIPS")) {
				continue;
			}
			
			float f = 0.0f;
			try {
				// An unparsable value is kept as 0.0, so each BogoMIPS line still adds one entry.
				f = Float.parseFloat(strVal);
			} catch (NumberFormatException e) {
			}
			strMIPSs.add(f);
		}

		return strMIPSs;
	}

	private static int _GetCoreNum(final ArrayList<String> list) {
		int nCore = 0;
		String strKey, strVal;
		for (final Iterator<String> iter = list.iterator(); iter.hasNext();) {
			strKey = iter.next();
			strVal = iter.next();
			// Matches the lowercase per-core "processor" key, not the "Processor" label read by
			// _Find.
			if (strKey.equals("processor")) {
				++nCore;
			}
		}

		if (nCore == 0) {
			// no "processor" entries found, assume a single core
			nCore = 1;
		}

		return nCore;
	}

	private static ArrayList<String> _GetFeatures(final ArrayList<String> list) {
		final ArrayList<String> strFeatures = new ArrayList<String>(16);
		String strKey, strVal;

		for (final Iterator<String> iter = list.iterator(); iter.hasNext();) {
			strKey = iter.next();
			strVal = iter.next();
			if (!strKey.equals("Features")) {
				continue;
			}

			final String[] strVals = strVal.split(" ");
			for (String strFeature : strVals) {
				strFeature = strFeature.trim();
				if (strFeature.length() > 0) {
					strFeatures.add(strFeature);
				}
			}

			// Only the first Features line is used; e.g. "swp half thumb" gives three entries.
			break;
		}

		return strFeatures;
	}

	private static ArrayList<String> _BuildKeyValuePairs(final String str) {
		final ArrayList<String> list = new ArrayList<String>(128);
		final String[] strLines = str.split("[\r\n]");

		for (String strLine : strLines) {
			strLine = strLine.trim();
			if (strLine.length() == 0) {
				continue;
			}
			// Lines with no colon or more than one are dropped, as is "key:" with an empty value
			// because split drops trailing empty strings; this keeps the list an even length.
			final String[] strParts = strLine.split(":");
			if (strParts.length != 2) {
				continue;
			}

			list.add(strParts[0].trim());
			// e.g. "BogoMIPS : 38.40" adds "BogoMIPS" then "38.40".
			list.add(strParts[1].trim());
		}

		return list;
	}
}
