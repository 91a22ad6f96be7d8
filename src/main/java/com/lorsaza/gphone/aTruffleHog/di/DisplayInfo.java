/*
 * Records display properties into the DeviceInfo map: pixel size, density figures, refresh rate,
 * diagonal in inches, font scale, screen layout bits and, on API 13 or higher, dp sizes. Pixel
 * size comes from getRawWidth and getRawHeight found by reflection, or else from DisplayMetrics.
 * Width and height are swapped at rotations of 90 or 270 so the stored pair matches the screen's
 * natural orientation.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.SDK13;

import java.lang.reflect.Method;

class DisplayInfo extends BaseInfo {
	private static final String LOG_TAG = DisplayInfo.class.getSimpleName();

	static void Build(DeviceInfo di) {
		Context ctx = MiscUtil.GetAppContext();
		WindowManager mgrWnd = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display dp = mgrWnd.getDefaultDisplay();
		final DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		dp.getMetrics(dm);
		final int nOri = dp.getOrientation();
		final Point pt = _GetPhysicalScreenSize(dp, dm);
		int nPhyScrW = pt.x;
		int nPhyScrH = pt.y;
		// For example, 1920x1080 reported at ROTATION_90 is stored as width 1080 and height 1920.
		if (nOri == Surface.ROTATION_90 || nOri == Surface.ROTATION_270) {
			nPhyScrW = nPhyScrH;
			nPhyScrH = pt.x;
		}

		di.Put("dp_w", nPhyScrW);
		di.Put("dp_h", nPhyScrH);
		di.Put("dp_density", dm.density);
		di.Put("dp_sdensity", dm.scaledDensity);
		di.Put("dp_ddpi", dm.densityDpi);
		di.Put("dp_xdpi", dm.xdpi);
		di.Put("dp_ydpi", dm.ydpi);
		di.Put("dp_pixel_fmt", dp.getPixelFormat());
		di.Put("dp_refresh_rate", dp.getRefreshRate());
		
		final float fPhyScrSizeW = nPhyScrW / dm.xdpi;
		final float fPhyScrSizeH = nPhyScrH / dm.ydpi;
		// The diagonal is rounded to one decimal. For example, 1080 px at 440 xdpi and 1920 px at
		// 440 ydpi give 2.4545 and 4.3636 inches, whose hypotenuse is 5.0066; times 10 plus 0.5 is
		// 50.566, truncated to 50, giving 5.0.
		final float fScreen = (int)(Math.sqrt((fPhyScrSizeW * fPhyScrSizeW) + (fPhyScrSizeH * fPhyScrSizeH)) * 10 + 0.5) / 10.0f;
		di.Put("dp_screen_size", fScreen);
		
		final Configuration cfg = Resources.getSystem().getConfiguration();
		di.Put("dp_font_scale", cfg.fontScale);
		// The masks split screenLayout into its size-class bits and its long-screen bits.
		int nLayoutSize = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		di.Put("dp_layout_size", nLayoutSize);
		int nLayoutAspect = cfg.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
		di.Put("dp_layout_aspect", nLayoutAspect);
		
		if (MiscUtil.GetSDKVersion() >= 13) {
			// API level 13 or higher
			final SDK13 sdk13 = SDK13.GetInstance();
			di.Put("dp_layout_swidth", sdk13.Configuration_smallestScreenWidthDp(cfg));
			int nW = sdk13.Configuration_screenWidthDp(cfg);
			int nH = sdk13.Configuration_screenHeightDp(cfg);
			if (nOri == Surface.ROTATION_90 || nOri == Surface.ROTATION_270) {
				// landscape, the physical screen size is portrait
				int nTemp = nW;
				nW = nH;
				nH = nTemp;
				// When the swapped width differs from nPhyScrW in dp and is smaller, the difference
				// is added to the width and taken from the height.
				final int nPhyScrWDp = (int) (nPhyScrW / dm.density);
				// For example, nPhyScrW 1080 at density 3 is 360 dp; a swapped nW of 347 gives a
				// shift of 13, so nW becomes 360 and nH drops by 13. A larger swapped width gives
				// a negative shift, which is ignored.
				final int nShift = (nW != nPhyScrWDp ? (nPhyScrWDp - nW) : 0);
				if (nShift > 0) {
					nW += nShift;
					nH -= nShift;
				}
			}
			di.Put("dp_layout_awidth", nW);
			di.Put("dp_layout_aheight", nH);
		} else {
			// API = 12 or lower
			di.Put("dp_layout_swidth", "unavailable");
			di.Put("dp_layout_awidth", "unavailable");
			di.Put("dp_layout_aheight", "unavailable");
		}
	}

	private static Point _GetPhysicalScreenSize(Display dp, DisplayMetrics dm) {
		// Any failure to find or invoke either method falls through to the DisplayMetrics pixel
		// size.
		try {
			final Method mGetRawW = Display.class.getMethod("getRawWidth");
			final Method mGetRawH = Display.class.getMethod("getRawHeight");
			if (mGetRawH != null && mGetRawW != null) {
				final int nW = (Integer)mGetRawW.invoke(dp);
				final int nH = (Integer)mGetRawH.invoke(dp);
				return new Point(nW, nH);
			}
		} catch (Exception e) { }
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
