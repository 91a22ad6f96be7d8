/*
 * Gathers camera capabilities into DeviceInfo. Build picks at most one back and one front camera
 * id from the first two cameras on SDK 9 and later, or tries the default camera on older SDKs, and
 * records the count, facing and orientation. It then opens each chosen camera in turn, copies its
 * Parameters into a two-slot array (back first, front second) and releases it. Each helper then
 * writes keys whose value is a list with one entry per slot, using "unavailable" for a null slot,
 * a null capability list or too low an SDK level.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.SDK11;
import com.lorsaza.gphone.aTruffleHog.util.SDK8;
import com.lorsaza.gphone.aTruffleHog.util.SDK9;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

class CameraInfo extends BaseInfo {
	/**
	 * Facing value that marks a camera as back-facing; any other facing is treated as front.
	 */
	private static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	
	static void Build(final DeviceInfo di) {
		// -1 means no camera of that facing was found; ids can only be 0 or 1, because only the
		// first two cameras are checked.
		int nBackCameraID = -1, nFrontCameraID = -1, nCameraNum;
		Camera camera = null;

		if (MiscUtil.GetSDKVersion() >= 9) {
			final SDK9 sdk9 = SDK9.GetInstance();
			nCameraNum = sdk9.Camera_GetNumberOfCameras();
			if (nCameraNum >= 1) {
				// With two back-facing cameras, the second check overwrites this, leaving id 1 as
				// back and no front id.
				if (sdk9.Camera_GetFacingType(0) == FACING_BACK) {
					nBackCameraID = 0;
				} else {
					nFrontCameraID = 0;
				}
			}
			if (nCameraNum >= 2) {
				if (sdk9.Camera_GetFacingType(1) == FACING_BACK) {
					nBackCameraID = 1;
				} else {
					nFrontCameraID = 1;
				}
			}

			// Only the back camera is opened here; the front one is opened later, after this one
			// is released.
			if (nBackCameraID >= 0) {
				camera = sdk9.Camera_Open(nBackCameraID);
			}
		} else {
			// Before SDK 9 there is no camera count, so whether the default camera opens stands
			// for one camera or none; an exception leaves camera null.
			try {
				camera = Camera.open();
			} catch (Exception e) {
			}
			if (camera != null) {
				nCameraNum = 1;
				nBackCameraID = 0;
			} else {
				nCameraNum = 0;
			}
		}

		di.Put("ca_number", nCameraNum);
		if (MiscUtil.GetSDKVersion() >= 9) {
			final SDK9 sdk9 = SDK9.GetInstance();
			// Both arrays are sized by the full camera count, but only the back and front slots
			// are filled, so with three cameras index 2 stays null, and two back cameras leave
			// index 0 null.
			final Integer[] nFacingTypes = new Integer[nCameraNum];
			final Integer[] nOrientations = new Integer[nCameraNum];
			if (nBackCameraID >= 0) {
				nFacingTypes[nBackCameraID] = sdk9.Camera_GetFacingType(nBackCameraID);
				nOrientations[nBackCameraID] = sdk9.Camera_GetOrientation(nBackCameraID);
			}
			if (nFrontCameraID >= 0) {
				nFacingTypes[nFrontCameraID] = sdk9.Camera_GetFacingType(nFrontCameraID);
				nOrientations[nFrontCameraID] = sdk9.Camera_GetOrientation(nFrontCameraID);
			}
			di.Put("ca_facing", Arrays.asList(nFacingTypes));
			di.Put("ca_orientation", Arrays.asList(nOrientations));
		} else {
			di.Put("ca_facing", "unavailable");
			di.Put("ca_orientation", "unavailable");
		}

		// Slot 0 holds the back camera's parameters and slot 1 the front's; a slot stays null when
		// that camera was not found or did not open.
		final Parameters[] params = new Parameters[2];
		
		if (camera != null) {
			// Parameters are read before release, so the back camera is freed before the front one
			// is opened and only one Camera is held at a time.
			params[0] = camera.getParameters();
			try {
				camera.release();
			} catch (Exception e) {
			}
		}
		if (MiscUtil.GetSDKVersion() >= 9
				&& nFrontCameraID >= 0) {
			// The camera variable is reused; a null result here leaves params[1] null.
			camera = SDK9.GetInstance().Camera_Open(nFrontCameraID);
			if (camera != null) {
				params[1] = camera.getParameters();
				try {
					camera.release();
				} catch (Exception e) {
				}
			}
		}

		_PicFormat(di, params);
		_PicSize(di, params);
		_PreviewFormat(di, params);
		_PreviewSize(di, params);
		_PreviewFrameRate(di, params);
		_PreviewFPS(di, params);
		_VideoSize(di, params);
		_ThumbnailSize(di, params);
		_Zoom(di, params);
		_Others(di, params);
	}

	private static void _PicFormat(final DeviceInfo di,
								   final Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}
			List<Integer> formats = null;
			// An exception from the getter is handled the same way as a null list.
			try {
				formats = param.getSupportedPictureFormats();
			} catch (Exception e) {
			}
			if (formats == null) {
				objs.add("unavailable");
				continue;
			}
			final JSONArray array = new JSONArray(formats);
			objs.add(array);
		}

		di.Put("ca_pic_fmt", objs);
	}

	private static void _PicSize(final DeviceInfo di,
								 final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<Size> sizes = param.getSupportedPictureSizes();

			if (sizes != null) {
				final JSONArray array = new JSONArray();
				// Each size becomes a [width, height] pair, e.g. 4000x3000 gives [4000,3000].
				for (final Size size : sizes) {
                    final JSONArray sub = new JSONArray();
                    sub.put(size.width);
                    sub.put(size.height);
                    array.put(sub);
				}
				objs.add(array);
			} else {
				objs.add("unavailable");
			}
		}
		di.Put("ca_pic_size", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}
			// Starting at Long.MIN_VALUE means an empty size list leaves the maximum below zero,
			// so it is reported as "unavailable" below and not as a pixel count.
			long lMaxPixels = Long.MIN_VALUE;
			final List<Size> sizes = param.getSupportedPictureSizes();

			if (sizes != null) {
				for (final Size size : sizes) {
					// Widening to long before multiplying keeps large width×height products from
					// overflowing int; 4000×3000 gives 12000000.
					long lPixels = (long) size.width * (long) size.height;
					if (lMaxPixels < lPixels) {
						lMaxPixels = lPixels;
					}
				}
				// Any maximum of zero or less, including the untouched MIN_VALUE start, becomes
				// "unavailable".
				objs.add(lMaxPixels > 0 ? lMaxPixels : "unavailable");
			} else {
				objs.add("unavailable");
			}
		}
		di.Put("ca_pixels", objs);
	}

	private static void _PreviewFormat(final DeviceInfo di,
									   final Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			List<Integer> formats = null;
			try {
				// As with picture formats, a thrown exception falls through as a null list.
				formats = param.getSupportedPreviewFormats();
			} catch (Exception e) {
			}
			if (formats == null) {
				objs.add("unavailable");
				continue;
			}
			final JSONArray array = new JSONArray(formats);
			objs.add(array);
		}
		di.Put("ca_pv_fmt", objs);
	}

	private static void _PreviewSize(final DeviceInfo di,
									 final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<Size> sizes = param.getSupportedPreviewSizes();

			if (sizes != null) {
				final JSONArray array = new JSONArray();
				// Uses the same [width, height] encoding as picture sizes.
				for (final Size size : sizes) {
					final JSONArray sub = new JSONArray();
					sub.put(size.width);
					sub.put(size.height);
					array.put(sub);
				}
				objs.add(array);
			} else {
				objs.add("unavailable");
			}
		}
		di.Put("ca_pv_size", objs);
	}

	private static void _PreviewFrameRate(final DeviceInfo di,
										  final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<Integer> rates = param.getSupportedPreviewFrameRates();

			if (rates == null) {
				objs.add("unavailable");
				continue;
			}

			// The rate list is copied into a JSONArray in its original order.
			final JSONArray array = new JSONArray(rates);
			objs.add(array);
		}

		di.Put("ca_pv_frate", objs);
	}

	private static void _PreviewFPS(final DeviceInfo di,
									final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		// Fps ranges need SDK 9; below that every slot is "unavailable", so the list still has one
		// entry per slot.
		if (MiscUtil.GetSDKVersion() >= 9) {
			for (Parameters param : params) {
				if (param == null) {
					objs.add("unavailable");
					continue;
				}

				final List<int[]> frates = SDK9.GetInstance()
						.CameraParameters_GetSupportedPreviewFpsRange(
								param);

				if (frates != null) {
					final JSONArray array = new JSONArray();
					for (final int[] range : frates) {
						// Entries whose length is not 2 are dropped; each kept one is written as a
						// [first, second] pair.
						if (range.length != 2) {
							continue;
						}
						final JSONArray sub = new JSONArray();
						sub.put(range[0]).put(range[1]);
						array.put(sub);
					}
					objs.add(array);
				} else {
					objs.add("unavailable");
				}
			}
		} else {
			for (int i = 0; i < params.length; i++) {
				objs.add("unavailable");
			}
		}

		di.Put("ca_pv_fps", objs);
	}

	private static void _VideoSize(final DeviceInfo di,
								   final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		// Video sizes need SDK 11 and go through SDK11; below that each slot is "unavailable".
		if (MiscUtil.GetSDKVersion() >= 11) {
			for (final Parameters param : params) {
				if (param == null) {
					objs.add("unavailable");
					continue;
				}

				final List<Size> sizes = SDK11.GetInstance()
						.CameraParameters_GetSupportedVideoSizes(
								param);

				if (sizes != null) {
					final JSONArray array = new JSONArray();
					for (final Size size : sizes) {
						final JSONArray sub = new JSONArray();
						sub.put(size.width).put(size.height);
						array.put(sub);
					}
					objs.add(array);
				} else {
					objs.add("unavailable");
				}
			}
		} else {
			for (int i = 0; i < params.length; i++) {
				objs.add("unavailable");
			}
		}

		di.Put("ca_vsize", objs);
	}

	private static void _ThumbnailSize(final DeviceInfo di,
									   final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		// Thumbnail sizes need SDK 8; below that each slot is "unavailable".
		if (MiscUtil.GetSDKVersion() >= 8) {
			for (final Parameters param : params) {
				if (param == null) {
					objs.add("unavailable");
					continue;
				}

				final List<Size> sizes = SDK8.GetInstance()
						.CameraParameters_GetSupportedJpegThumbnailSizes(
								param);

				if (sizes != null) {
					final JSONArray array = new JSONArray();
					for (final Size size : sizes) {
						final JSONArray sub = new JSONArray();
						sub.put(size.width).put(size.height);
						array.put(sub);
					}
					objs.add(array);
				} else {
					objs.add("unavailable");
				}
			}
		} else {
			for (int i = 0; i < params.length; i++) {
				objs.add("unavailable");
			}
		}

		di.Put("ca_thumb_size", objs);
	}

	private static void _Zoom(final DeviceInfo di,
							  final Camera.Parameters[] params) {
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);
		if (MiscUtil.GetSDKVersion() >= 8) {
			final SDK8 sdk8 = SDK8.GetInstance();

			for (final Parameters param : params) {
				if (param == null) {
					objs.add("unavailable");
					continue;
				}

				// The Boolean from SDK8 is added as is, so the list mixes booleans and
				// "unavailable" strings.
				Boolean val = sdk8.CameraParameters_IsZoomSupported(param);
				objs.add(val);
			}

			di.Put("ca_zoom", objs);

			// The same list object is cleared and refilled for smooth zoom, in the same slot
			// order.
			objs.clear();
			for (final Parameters param : params) {
				if (param == null) {
					objs.add("unavailable");
					continue;
				}

				Boolean val = sdk8.CameraParameters_IsSmoothZoomSupported(
						param);
				objs.add(val);
			}

			di.Put("ca_smooth_zoom", objs);
		} else {
			for (int i = 0; i < params.length; i++) {
				objs.add("unavailable");
			}

			// Below SDK 8 both keys get the same all-"unavailable" list.
			di.Put("ca_zoom", objs);
			di.Put("ca_smooth_zoom", objs);
		}
	}

	private static void _Others(final DeviceInfo di,
								final Camera.Parameters[] params) {
		// Six keys are filled in turn, each from one string-list getter; objs is cleared between
		// them, and a null slot or null list gives "unavailable".
		final ArrayList<Object> objs = new ArrayList<Object>(params.length);

		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<String> strVals = param.getSupportedAntibanding();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_aband", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<String> strVals = param
					.getSupportedColorEffects();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_ceffect", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<String> strVals = param
					.getSupportedFlashModes();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_flash", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<String> strVals = param
					.getSupportedFocusModes();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_focus", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			final List<String> strVals = param
					.getSupportedSceneModes();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_scene", objs);

		objs.clear();
		for (final Parameters param : params) {
			if (param == null) {
				objs.add("unavailable");
				continue;
			}

			// White balance is the last of the six and uses the same null handling as the others.
			final List<String> strVals = param
					.getSupportedWhiteBalance();

			if (strVals == null) {
				objs.add("unavailable");
				continue;
			}

			final JSONArray array = new JSONArray(strVals);
			objs.add(array);
		}

		di.Put("ca_wbal", objs);
	}
}
