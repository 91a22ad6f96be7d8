/*
 * Records memory sizes into the DeviceInfo map: total RAM and swap from /proc/meminfo, plus
 * ActivityManager's low-memory threshold, the VM's maximum heap and the native heap size.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;

class MemInfo extends BaseInfo {
	static void Build(DeviceInfo di) {
		final String[] strFields = {"MemTotal:", "SwapTotal:"};
		final long[] lSizes = new long[strFields.length];
		MiscUtil.ReadProcLines("/proc/meminfo", strFields, lSizes);
		// /proc/meminfo reports kB, so multiplying by 1024 gives bytes. For example, 3884564 kB
		// becomes 3977793536.
		di.Put("mi_ram_total", lSizes[0] * 1024);
		di.Put("mi_swap_total", lSizes[1] * 1024);
		
		final ActivityManager am = (ActivityManager) MiscUtil.GetAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		di.Put("mi_threshold", mi.threshold);
		di.Put("mi_vm_max_mem", Runtime.getRuntime().maxMemory());
		di.Put("mi_native_heap", Debug.getNativeHeapSize());
	}
}
