/*
 * Records the path and total size of internal storage and of up to two external storages in a
 * DeviceInfo. Build handles internal storage first and then external storage. Each size is StatFs
 * block count times block size, computed as a long: for example, 1,000,000 blocks of 4096 bytes
 * give 4,096,000,000. A missing path or an exception from StatFs stores "unavailable" under the
 * affected keys. The second external storage is found by probing a fixed list of mount points.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.os.Environment;
import android.os.StatFs;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.SDK11;
import com.lorsaza.gphone.aTruffleHog.util.SDK9;

import java.io.File;

class StorageInfo extends BaseInfo {
	static void Build(DeviceInfo di) {
		_BuildInternalStorageInfo(di);
		_BuildExternalStorageInfo(di);
	}

	private static void _BuildInternalStorageInfo(DeviceInfo di) {
		File path = Environment.getDataDirectory();
		StatFs stat = null;
		long blockSize = 0;
		long totalBlocks = 0;
		try {
			// Any exception from StatFs or its getters sends both internal keys to "unavailable",
			// so neither key is left unset.
			stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();

			di.Put("sg_int_path", path.getPath());
			di.Put("sg_int_size", totalBlocks * blockSize);
		} catch (Exception e) {
			di.Put("sg_int_path", "unavailable");
			di.Put("sg_int_size", "unavailable");
		}
	}

	private static void _BuildExternalStorageInfo(DeviceInfo di) {
		// Starts at 1 for the primary external storage whether or not it exists. It is incremented
		// only when a second storage is found, so "sg_ext_num" is always 1 or 2.
		int nExtStorageNum = 1;

		File path = Environment.getExternalStorageDirectory();
		if (path.exists()) {
			StatFs stat = null;
			long blockSize = 0;
			long totalBlocks = 0;
			try {
				stat = new StatFs(path.getPath());
				blockSize = stat.getBlockSize();
				totalBlocks = stat.getBlockCount();

				di.Put("sg_1st_ext_path", path.getPath());
				// The path is recorded even when the media is not mounted; only the size depends
				// on the mounted state.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					di.Put("sg_1st_ext_size", totalBlocks * blockSize);
				} else {
					di.Put("sg_1st_ext_size", "unavailable");
				}
				// The SDK9 and SDK11 helpers are called only on API levels 9 and 11 or later;
				// older levels get "unavailable".
				if (MiscUtil.GetSDKVersion() >= 9) {
					di.Put("sg_1st_ext_removable",
							SDK9.GetInstance().Environment_isExternalStorageRemovable());
				} else {
					di.Put("sg_1st_ext_removable", "unavailable");
				}
				if (MiscUtil.GetSDKVersion() >= 11) {
					di.Put("sg_1st_ext_emulated",
							SDK11.GetInstance().Environment_isExternalStorageEmulated());
				} else {
					di.Put("sg_1st_ext_emulated", "unavailable");
				}
			} catch (Exception e) {
				di.Put("sg_1st_ext_path", "unavailable");
				di.Put("sg_1st_ext_size", "unavailable");
				di.Put("sg_1st_ext_removable", "unavailable");
				di.Put("sg_1st_ext_emulated", "unavailable");
			}
		} else {
			di.Put("sg_1st_ext_path", "unavailable");
			di.Put("sg_1st_ext_size", "unavailable");
			di.Put("sg_1st_ext_removable", "unavailable");
			di.Put("sg_1st_ext_emulated", "unavailable");
		}
		// Known mount points of a second external storage; the first readable one is used.
		String aExtSD[] = { "/emmc", "/Removable/MicroSD", "/disk",
				"/sdcard2", "/sdcard/_ExternalSD", "/sdcard/external_sd",
				"/sdcard/sd", "/mnt/extsd", "/mnt/external_sd",
				"/mnt/external1", "/mnt/Removable/MicroSD", "/mnt/sdcard-ext",
				"/mnt/sdcard/sdcard1", "/mnt/sdcard/ext_sd" };
		File pathExt = null;
		StatFs extstat = null;
		long extBlockSize = 0;
		long extTotalBlocks = 0;
		// Stops at the first candidate where StatFs succeeds. A path that exists but makes StatFs
		// throw falls through to the next candidate.
		for (String str : aExtSD) {
			pathExt = new File(str);
			if (pathExt.exists()) {
				try {
					extstat = new StatFs(str);
					extBlockSize = extstat.getBlockSize();
					extTotalBlocks = extstat.getBlockCount();

					di.Put("sg_2nd_ext_path", pathExt.getPath());
					di.Put("sg_2nd_ext_size", extTotalBlocks * extBlockSize);
					nExtStorageNum++;
					break;
				} catch (Exception e) {

				}
			}
		}
		// Still 1 means no candidate worked, so both second-storage keys get placeholders.
		if (nExtStorageNum == 1) {
			di.Put("sg_2nd_ext_path", "unavailable");
			di.Put("sg_2nd_ext_size", "unavailable");
		}
		di.Put("sg_ext_num", nExtStorageNum);
	}
}
