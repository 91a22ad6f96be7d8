/*
 * Fills labeled TextViews in a device-detail view and returns the same lines as HTML paragraphs,
 * one section per topic. There are two sets of overloads. One reads columns from a database Cursor
 * row. The other reads keys from a collected DeviceInfo, and for memory it also takes some live
 * readings. Every section method follows the same order: find a view by id, set its text to a
 * localized label plus a value, then build a bold header and append each view's getText(). The
 * views therefore act as both the display and the source of the returned HTML. The private helpers
 * turn raw pixel-format codes and nested JSON arrays into display strings. The class holds no
 * state between calls.
 */
package com.drarador.android.androdevices.ads.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsaza.gphone.aTruffleHog.di.DeviceInfo;
import com.lorsaza.gphone.aTruffleHog.util.MccMnc;
import com.drarador.android.androdevices.ads.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceFeatures {
	
	/**
	 * The cursor must already sit on the device's row, because nothing here moves it. Each value
	 * is joined to its label with string concatenation, so a SQL NULL column shows as the text
	 * "null".
	 */
	public static String generalInfo(View v, Cursor devCursor) {
		
		
		TextView devdman = (TextView) v.findViewById(R.id.devdman);
		devdman.setText(v.getResources().getString(R.string.dev_vendor) + " " + devCursor.getString(devCursor.getColumnIndex("manufacturer")));
		TextView devdannounced = (TextView) v.findViewById(R.id.devdannounced);
		devdannounced.setText(v.getResources().getString(R.string.dev_announced) + " " + devCursor.getString(devCursor.getColumnIndex("announcedOn")));
		TextView devdrelease = (TextView) v.findViewById(R.id.devdrelease);
		devdrelease.setText(v.getResources().getString(R.string.dev_released) + " " + devCursor.getString(devCursor.getColumnIndex("releaseDate")));
		TextView devdosversion = (TextView) v.findViewById(R.id.devdosversion);
		devdosversion.setText(v.getResources().getString(R.string.dev_osversion) + " " + devCursor.getString(devCursor.getColumnIndex("osVersion")));
		TextView devdcolors = (TextView) v.findViewById(R.id.devdcolors);
		devdcolors.setText(v.getResources().getString(R.string.dev_colors) + " " + devCursor.getString(devCursor.getColumnIndex("colors")));
		TextView devdprice = (TextView) v.findViewById(R.id.devdprice);
		devdprice.setText(v.getResources().getString(R.string.dev_price) + " " + devCursor.getString(devCursor.getColumnIndex("price")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_general) + "</b></p>";
		// The HTML is read back from the views just filled, so each setText above must run before
		// these appends. Otherwise a paragraph would carry the layout's old text.
		deviceinfo += "<p>" + devdman.getText() + "</p>";
		deviceinfo += "<p>" + devdannounced.getText() + "</p>";
		deviceinfo += "<p>" + devdrelease.getText() + "</p>";
		deviceinfo += "<p>" + devdosversion.getText() + "</p>";
		deviceinfo += "<p>" + devdcolors.getText() + "</p>";
		deviceinfo += "<p>" + devdprice.getText() + "</p>";
		
		// The result is a fragment, a header paragraph plus one paragraph per row, with no
		// enclosing tag, so callers can join several sections in a row.
		return deviceinfo;
		
	}
	
	/**
	 * Works the same way as the general section, but for the four dimension columns, each printed
	 * verbatim with no unit added.
	 */
	public static String sizeInfo(View v, Cursor devCursor) {
		
		
		TextView devdwidth = (TextView) v.findViewById(R.id.devdwidth);
		devdwidth.setText(v.getResources().getString(R.string.dev_width) + " " + devCursor.getString(devCursor.getColumnIndex("width")));
		TextView devdheight = (TextView) v.findViewById(R.id.devdheight);
		devdheight.setText(v.getResources().getString(R.string.dev_height) + " " + devCursor.getString(devCursor.getColumnIndex("height")));
		TextView devddepth = (TextView) v.findViewById(R.id.devddepth);
		devddepth.setText(v.getResources().getString(R.string.dev_depth) + " " + devCursor.getString(devCursor.getColumnIndex("depth")));
		TextView devdweight = (TextView) v.findViewById(R.id.devdweight);
		devdweight.setText(v.getResources().getString(R.string.dev_weight) + " " + devCursor.getString(devCursor.getColumnIndex("weight")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_size) + "</b></p>";
		deviceinfo += "<p>" + devdwidth.getText() + "</p>";
		deviceinfo += "<p>" + devdheight.getText() + "</p>";
		deviceinfo += "<p>" + devddepth.getText() + "</p>";
		deviceinfo += "<p>" + devdweight.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Takes the four screen columns as stored strings, with no unit or formatting added, unlike
	 * the DeviceInfo overload.
	 */
	public static String displayInfo(View v, Cursor devCursor) {
		
		TextView devdssize = (TextView) v.findViewById(R.id.devdssize);
		devdssize.setText(v.getResources().getString(R.string.dev_screensize) + " " + devCursor.getString(devCursor.getColumnIndex("screenSize")));
		TextView devdsresolution = (TextView) v.findViewById(R.id.devdsresolution);
		devdsresolution.setText(v.getResources().getString(R.string.dev_screenresolution) + " " + devCursor.getString(devCursor.getColumnIndex("screenResolution")));
		TextView devdscolors = (TextView) v.findViewById(R.id.devdscolors);
		devdscolors.setText(v.getResources().getString(R.string.dev_screencolors) + " " + devCursor.getString(devCursor.getColumnIndex("screenColors")));
		TextView devdtouchscreen = (TextView) v.findViewById(R.id.devdtouchscreen);
		devdtouchscreen.setText(v.getResources().getString(R.string.dev_screentype) + " " + devCursor.getString(devCursor.getColumnIndex("touchscreen")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_display) + "</b></p>";
		deviceinfo += "<p>" + devdssize.getText() + "</p>";
		deviceinfo += "<p>" + devdsresolution.getText() + "</p>";
		deviceinfo += "<p>" + devdscolors.getText() + "</p>";
		deviceinfo += "<p>" + devdtouchscreen.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Takes the three memory columns exactly as stored; no size formatting is applied to cursor
	 * values.
	 */
	public static String memoryInfo(View v, Cursor devCursor) {
		
		TextView devdmemoryram = (TextView) v.findViewById(R.id.devdmemoryram);
		devdmemoryram.setText(v.getResources().getString(R.string.dev_memram) + " " + devCursor.getString(devCursor.getColumnIndex("memoryRam")));
		TextView devdmemoryinternal = (TextView) v.findViewById(R.id.devdmemoryinternal);
		devdmemoryinternal.setText(v.getResources().getString(R.string.dev_meminternal) + " " + devCursor.getString(devCursor.getColumnIndex("memoryInternal")));
		TextView devdmemoryslot = (TextView) v.findViewById(R.id.devdmemoryslot);
		devdmemoryslot.setText(v.getResources().getString(R.string.dev_memslot) + " " + devCursor.getString(devCursor.getColumnIndex("memorySlot")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_memory) + "</b></p>";
		deviceinfo += "<p>" + devdmemoryram.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryinternal.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryslot.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Fills eleven rows in a fixed order and appends them to the HTML in that same order. The
	 * column names that begin with a digit are matched by plain string comparison in
	 * getColumnIndex.
	 */
	public static String connectivityInfo(View v, Cursor devCursor) {
		
		TextView devdwifi = (TextView) v.findViewById(R.id.devdwifi);
		devdwifi.setText(v.getResources().getString(R.string.dev_con_wifi) + " " + devCursor.getString(devCursor.getColumnIndex("wifi")));
		TextView devdusb = (TextView) v.findViewById(R.id.devdusb);
		devdusb.setText(v.getResources().getString(R.string.dev_con_usb) + " " + devCursor.getString(devCursor.getColumnIndex("usb")));
		TextView devdbluetooth = (TextView) v.findViewById(R.id.devdbluetooth);
		devdbluetooth.setText(v.getResources().getString(R.string.dev_con_bluetooth) + " " + devCursor.getString(devCursor.getColumnIndex("bluetooth")));
		TextView devdgps = (TextView) v.findViewById(R.id.devdgps);
		devdgps.setText(v.getResources().getString(R.string.dev_con_gps) + " " + devCursor.getString(devCursor.getColumnIndex("gps")));
		TextView devdedge = (TextView) v.findViewById(R.id.devdedge);
		devdedge.setText(v.getResources().getString(R.string.dev_con_edge) + " " + devCursor.getString(devCursor.getColumnIndex("edge")));
		TextView devdgprs = (TextView) v.findViewById(R.id.devdgprs);
		devdgprs.setText(v.getResources().getString(R.string.dev_con_gprs) + " " + devCursor.getString(devCursor.getColumnIndex("gprs")));
		TextView devdhscsd = (TextView) v.findViewById(R.id.devdhscsd);
		devdhscsd.setText(v.getResources().getString(R.string.dev_con_hscsd) + " " + devCursor.getString(devCursor.getColumnIndex("hscsd")));
		TextView devdnfc = (TextView) v.findViewById(R.id.devdnfc);
		devdnfc.setText(v.getResources().getString(R.string.dev_con_nfc) + " " + devCursor.getString(devCursor.getColumnIndex("nfc")));
		TextView devd2gnetwork = (TextView) v.findViewById(R.id.devd2gnetwork);
		devd2gnetwork.setText(v.getResources().getString(R.string.dev_2gnetwork) + " " + devCursor.getString(devCursor.getColumnIndex("2g_network")));
		TextView devd3gnetwork = (TextView) v.findViewById(R.id.devd3gnetwork);
		devd3gnetwork.setText(v.getResources().getString(R.string.dev_3gnetwork) + " " + devCursor.getString(devCursor.getColumnIndex("3g_network")));
		TextView devd4gnetwork = (TextView) v.findViewById(R.id.devd4gnetwork);
		devd4gnetwork.setText(v.getResources().getString(R.string.dev_4gnetwork) + " " + devCursor.getString(devCursor.getColumnIndex("4g_network")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_connectivity) + "</b></p>";
		deviceinfo += "<p>" + devdwifi.getText() + "</p>";
		deviceinfo += "<p>" + devdusb.getText() + "</p>";
		deviceinfo += "<p>" + devdbluetooth.getText() + "</p>";
		deviceinfo += "<p>" + devdgps.getText() + "</p>";
		deviceinfo += "<p>" + devdedge.getText() + "</p>";
		deviceinfo += "<p>" + devdgprs.getText() + "</p>";
		deviceinfo += "<p>" + devdhscsd.getText() + "</p>";
		deviceinfo += "<p>" + devdnfc.getText() + "</p>";
		deviceinfo += "<p>" + devd2gnetwork.getText() + "</p>";
		deviceinfo += "<p>" + devd3gnetwork.getText() + "</p>";
		deviceinfo += "<p>" + devd4gnetwork.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Unlike the DeviceInfo overload, this one never hides a row, so all three camera paragraphs
	 * always appear even when a column is empty.
	 */
	public static String cameraInfo(View v, Cursor devCursor) {
		
		TextView devdcameramain = (TextView) v.findViewById(R.id.devdcameramain);
		devdcameramain.setText(v.getResources().getString(R.string.dev_maincamera) + " " + devCursor.getString(devCursor.getColumnIndex("mainCamera")));
		TextView devdcamerasecondary = (TextView) v.findViewById(R.id.devdcamerasecondary);
		devdcamerasecondary.setText(v.getResources().getString(R.string.dev_seccamera) + " " + devCursor.getString(devCursor.getColumnIndex("secondaryCamera")));
		TextView devdcameravideo = (TextView) v.findViewById(R.id.devdcameravideo);
		devdcameravideo.setText(v.getResources().getString(R.string.dev_video) + " " + devCursor.getString(devCursor.getColumnIndex("videoCamera")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_camera) + "</b></p>";
		deviceinfo += "<p>" + devdcameramain.getText() + "</p>";
		deviceinfo += "<p>" + devdcamerasecondary.getText() + "</p>";
		deviceinfo += "<p>" + devdcameravideo.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Puts the four battery columns into the view and the HTML in the same order.
	 */
	public static String batteryInfo(View v, Cursor devCursor) {
		
		TextView devdbatterystandby = (TextView) v.findViewById(R.id.devdbatterystandby);
		devdbatterystandby.setText(v.getResources().getString(R.string.dev_standby) + " " + devCursor.getString(devCursor.getColumnIndex("standbyTime")));
		TextView devdbatterytalk = (TextView) v.findViewById(R.id.devdbatterytalk);
		devdbatterytalk.setText(v.getResources().getString(R.string.dev_talktime) + " " + devCursor.getString(devCursor.getColumnIndex("talkTime")));
		TextView devdbatterytype = (TextView) v.findViewById(R.id.devdbatterytype);
		devdbatterytype.setText(v.getResources().getString(R.string.dev_type) + " " + devCursor.getString(devCursor.getColumnIndex("batteryType")));
		TextView devdbatterycapacity = (TextView) v.findViewById(R.id.devdbatterycapacity);
		devdbatterycapacity.setText(v.getResources().getString(R.string.dev_capacity) + " " + devCursor.getString(devCursor.getColumnIndex("batteryCapacity")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_battery) + "</b></p>";
		deviceinfo += "<p>" + devdbatterystandby.getText() + "</p>";
		deviceinfo += "<p>" + devdbatterytalk.getText() + "</p>";
		deviceinfo += "<p>" + devdbatterytype.getText() + "</p>";
		deviceinfo += "<p>" + devdbatterycapacity.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Builds the processor line from three columns and puts the free-text "other" column beneath
	 * it.
	 */
	public static String featuresInfo(View v, Cursor devCursor) {
		
		TextView devdprocessor = (TextView) v.findViewById(R.id.devdprocessor);
		// For example, processorNo "4", processor "ABC" and processorSpeed "1.5 GHz" give the
		// label followed by "4xABC (1.5 GHz)".
		devdprocessor.setText(v.getResources().getString(R.string.dev_processor) + " " + devCursor.getString(devCursor.getColumnIndex("processorNo")) + "x" + devCursor.getString(devCursor.getColumnIndex("processor")) + " (" + devCursor.getString(devCursor.getColumnIndex("processorSpeed")) + ")");
		TextView devdother = (TextView) v.findViewById(R.id.devdother);
		devdother.setText(v.getResources().getString(R.string.dev_other) + " " + devCursor.getString(devCursor.getColumnIndex("other")));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_features) + "</b></p>";
		deviceinfo += "<p>" + devdprocessor.getText() + "</p>";
		deviceinfo += "<p>" + devdother.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * The DeviceInfo overload fills a different set of general rows (build time, API level, VM and
	 * kernel) from the one the cursor overload fills. Both share the vendor and OS-version views.
	 */
	public static String generalInfo(View v, DeviceInfo di) {
		
		// st_time is read as a long and passed to DateUtils as milliseconds. The date and year
		// flags show only a locale-formatted date with no time of day.
		String buildtime = DateUtils.formatDateTime(v.getContext(), di.GetLong("st_time"), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		
		TextView devdman = (TextView) v.findViewById(R.id.devdman);
		// The manufacturer is upper-cased with the default locale. A null value here would throw
		// before any later view is filled.
		devdman.setText(v.getResources().getString(R.string.dev_vendor) + " " + di.GetString("st_manufacture").toUpperCase());
		TextView devdbuildtime = (TextView) v.findViewById(R.id.devdbuildtime);
		devdbuildtime.setText(v.getResources().getString(R.string.dev_buildtime) + " " + buildtime);
		TextView devdosversion = (TextView) v.findViewById(R.id.devdosversion);
		devdosversion.setText(v.getResources().getString(R.string.dev_osversion) + " " + di.GetString("st_release"));
		TextView devdapilevel = (TextView) v.findViewById(R.id.devdapilevel);
		// The SDK level is read back as a string, so it prints exactly as stored.
		devdapilevel.setText(v.getResources().getString(R.string.dev_apilevel) + " " + di.GetString("st_sdk_int"));
		TextView devdvmversion = (TextView) v.findViewById(R.id.devdvmversion);
		devdvmversion.setText(v.getResources().getString(R.string.dev_vmversion) + " " + di.GetString("st_vm_version"));
		TextView devdkernelversion = (TextView) v.findViewById(R.id.devdkernelversion);
		devdkernelversion.setText(v.getResources().getString(R.string.dev_kernelversion) + " " + di.GetString("st_linux_version"));

		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_general) + "</b></p>";
		deviceinfo += "<p>" + devdman.getText() + "</p>";
		deviceinfo += "<p>" + devdbuildtime.getText() + "</p>";
		deviceinfo += "<p>" + devdosversion.getText() + "</p>";
		deviceinfo += "<p>" + devdapilevel.getText() + "</p>";
		deviceinfo += "<p>" + devdvmversion.getText() + "</p>";
		deviceinfo += "<p>" + devdkernelversion.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Appends literal English unit words to some values, while the labels come from localized
	 * resources.
	 */
	public static String displayInfo(View v, DeviceInfo di) {
		
		TextView devdssize = (TextView) v.findViewById(R.id.devdssize);
		devdssize.setText(v.getResources().getString(R.string.dev_screensize) + " " + di.GetString("dp_screen_size") + " inches");
		TextView devdsresolution = (TextView) v.findViewById(R.id.devdsresolution);
		// Width and height are joined with "x". For example, dp_w "720" and dp_h "1280" give
		// "720x1280 pixels".
		devdsresolution.setText(v.getResources().getString(R.string.dev_screenresolution) + " " + di.GetString("dp_w") + "x" + di.GetString("dp_h") + " pixels");
		TextView devddensity = (TextView) v.findViewById(R.id.devddensity);
		devddensity.setText(v.getResources().getString(R.string.dev_screendensity) + " " + di.GetString("dp_density"));
		TextView devdscaleddensity = (TextView) v.findViewById(R.id.devdscaleddensity);
		devdscaleddensity.setText(v.getResources().getString(R.string.dev_screenscaleddensity) + " " + di.GetString("dp_sdensity"));
		TextView devddpidensity = (TextView) v.findViewById(R.id.devddpidensity);
		devddpidensity.setText(v.getResources().getString(R.string.dev_screendpidensity) + " " + di.GetString("dp_ddpi"));
		TextView devddpix = (TextView) v.findViewById(R.id.devddpix);
		devddpix.setText(v.getResources().getString(R.string.dev_screendpix) + " " + di.GetString("dp_xdpi"));
		TextView devddpiy = (TextView) v.findViewById(R.id.devddpiy);
		devddpiy.setText(v.getResources().getString(R.string.dev_screendpiy) + " " + di.GetString("dp_ydpi"));
		TextView devdpixelformat = (TextView) v.findViewById(R.id.devdpixelformat);
		// The format is read as an int and mapped to a label. Any code without a matching case
		// gets the unknown label.
		devdpixelformat.setText(v.getResources().getString(R.string.dev_screenpixelformat) + " " + getPixelFormatString(di.GetInt("dp_pixel_fmt"), v.getContext()));
		TextView devdrefreshrate = (TextView) v.findViewById(R.id.devdrefreshrate);
		devdrefreshrate.setText(v.getResources().getString(R.string.dev_refreshrate) + " " + di.GetString("dp_refresh_rate"));
		
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_display) + "</b></p>";
		deviceinfo += "<p>" + devdssize.getText() + "</p>";
		deviceinfo += "<p>" + devdsresolution.getText() + "</p>";
		deviceinfo += "<p>" + devddensity.getText() + "</p>";
		deviceinfo += "<p>" + devdscaleddensity.getText() + "</p>";
		deviceinfo += "<p>" + devddpidensity.getText() + "</p>";
		deviceinfo += "<p>" + devddpix.getText() + "</p>";
		deviceinfo += "<p>" + devddpiy.getText() + "</p>";
		deviceinfo += "<p>" + devdpixelformat.getText() + "</p>";
		deviceinfo += "<p>" + devdrefreshrate.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Rows for the secondary camera and the four sub-lists are hidden when there is nothing to
	 * show. Hidden rows are also left out of the HTML, so the view and the returned text stay in
	 * step.
	 */
	public static String cameraInfo(View v, DeviceInfo di) {
		
		TextView devdcameramain = (TextView) v.findViewById(R.id.devdcameramain);
		TextView devdcamerasecondary = (TextView) v.findViewById(R.id.devdcamerasecondary);
		TextView devdcameravideo = (TextView) v.findViewById(R.id.devdcameravideo);
		TextView devdcamerapicssizes = (TextView) v.findViewById(R.id.devdcamerapicssizes);
		TextView devdcoloreffects = (TextView) v.findViewById(R.id.devdcoloreffects);
		TextView devdscenemodes = (TextView) v.findViewById(R.id.devdscenemodes);
		
		
		String info;
		// This is set only when the second ca_pixels entry parses to a positive count. It later
		// decides whether the secondary row is shown and included.
		boolean seccamera = false;
		// ca_pixels holds either a JSON array with one entry per camera, or a single value that
		// the else branch handles.
		JSONArray features = di.GetJSONArray("ca_pixels");
		
		if (features != null && features.length() > 0) {
			
			// Position 0 fills the main camera and position 1 the secondary one. Entries past
			// index 1 are read but never shown.
			for(int j = 0; j < features.length(); j++) {
				
				long pixels = 0;
				
				// An entry that is not numeric, or cannot be read, leaves pixels at 0. The entry
				// is then skipped, and that row keeps the text the layout gave it.
				try {
					pixels = Long.parseLong(features.getString(j));
				} catch (NumberFormatException nfe) { }
				catch (JSONException e) { }
				
				// For example, ["5000000","abc"] fills the main row only. seccamera stays false,
				// so the secondary row is hidden below.
				if (pixels > 0) {
					
					// The precision argument is 1 here, while the memory section passes 0.
					info = Helpers.humanReadableSize(pixels, 1);
					
					if (j == 0)
						devdcameramain.setText(v.getResources().getString(R.string.dev_maincamera) + " " + info);
					else if (j == 1) {
						seccamera = true;
						devdcamerasecondary.setText(v.getResources().getString(R.string.dev_seccamera) + " " + info);
					}
				}
			}
			
		} else {
			
			// This branch runs when ca_pixels is not an array or is an empty array. A value that
			// does not parse as a long counts as 0.
			long pixels = di.GetLong("ca_pixels");
			
			// Here the single value is formatted and written to the main row even when it is 0,
			// unlike the array path, which skips non-positive counts.
			info = Helpers.humanReadableSize(pixels, 1);
			
			devdcameramain.setText(v.getResources().getString(R.string.dev_maincamera) + " " + info);
		}
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_camera) + "</b></p>";
		// The main-camera paragraph is always appended, whichever branch ran above.
		deviceinfo += "<p>" + devdcameramain.getText() + "</p>";
		
		// Visibility is set here, after the loop, because only then is it known whether a second
		// camera was found.
		if(!seccamera)
			devdcamerasecondary.setVisibility(View.GONE);
		else
			deviceinfo += "<p>" + devdcamerasecondary.getText() + "</p>";
		
		// getSubInfo returns "" when the key is missing, empty, or holds only "unavailable"
		// entries. TextUtils.isEmpty then hides the row.
		String psize = getSubInfo("ca_pic_size", di);
		
		if(TextUtils.isEmpty(psize))
			devdcamerapicssizes.setVisibility(View.GONE);
		else {
			devdcamerapicssizes.setText(v.getResources().getString(R.string.dev_picssizes) + " " + psize);
			deviceinfo += "<p>" + devdcamerapicssizes.getText() + "</p>";
		}
		
		// The view named for video is reused here for the video-size list, with the video-sizes
		// label instead of the one the cursor overload uses.
		String vsize = getSubInfo("ca_vsize", di);
		
		if(TextUtils.isEmpty(vsize))
			devdcameravideo.setVisibility(View.GONE);
		else {
			devdcameravideo.setText(v.getResources().getString(R.string.dev_videosizes) + " " + vsize);
			deviceinfo += "<p>" + devdcameravideo.getText() + "</p>";
		}
		
		// The same empty-or-show pattern as the picture sizes: the row is shown, and its paragraph
		// appended, only when at least one usable entry exists.
		String cacoloreffects = getSubInfo("ca_ceffect", di);
		
		if(TextUtils.isEmpty(cacoloreffects))
			devdcoloreffects.setVisibility(View.GONE);
		else {
			devdcoloreffects.setText(v.getResources().getString(R.string.dev_coloreffects) + " " + cacoloreffects);
			deviceinfo += "<p>" + devdcoloreffects.getText() + "</p>";
		}
		
		// This check runs last, so the scene-mode paragraph, when present, ends the camera
		// section.
		String cascene = getSubInfo("ca_scene", di);
		
		if(TextUtils.isEmpty(cascene))
			devdscenemodes.setVisibility(View.GONE);
		else {
			devdscenemodes.setText(v.getResources().getString(R.string.dev_scenemodes) + " " + cascene);
			deviceinfo += "<p>" + devdscenemodes.getText() + "</p>";
		}
		
		return deviceinfo;
		
	}
	

	/**
	 * Combines stored values from DeviceInfo with live readings taken now: available RAM from
	 * ActivityManager, and free space probed on the stored storage paths. The HTML order (max VM
	 * first) differs from the order the rows are filled.
	 */
	public static String memoryInfo(View v, DeviceInfo di) {
		TextView devdmemoryram = (TextView) v.findViewById(R.id.devdmemoryram);
		// mi_ram_total is stored as a string and parsed with Long.parseLong. A null or non-numeric
		// value throws NumberFormatException out of the method before any other row is set.
		devdmemoryram.setText(v.getResources().getString(R.string.dev_memram) + " " + Helpers.humanReadableSize(Long.parseLong(di.GetString("mi_ram_total")), 0));

		Context _ctx = v.getContext();
		// MemoryInfo is an out-parameter. getMemoryInfo fills it in place, so availMem is only
		// meaningful after that call.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		
		TextView devdmemoryramavail = (TextView) v.findViewById(R.id.devdmemoryramavail);
		// This value reflects free memory at the moment the view is built, not at the time the
		// DeviceInfo was collected.
		devdmemoryramavail.setText(v.getResources().getString(R.string.dev_memramavail) + " " + Helpers.humanReadableSize(mi.availMem, 0));
		
		TextView devdmemoryheap = (TextView) v.findViewById(R.id.devdmemoryheap);
		devdmemoryheap.setText(v.getResources().getString(R.string.dev_memheap) + " " + Helpers.humanReadableSize(di.GetLong("mi_native_heap"), 0));
		TextView devdmemorymaxvm = (TextView) v.findViewById(R.id.devdmemorymaxvm);
		devdmemorymaxvm.setText(v.getResources().getString(R.string.dev_memmaxvm) + " " + Helpers.humanReadableSize(di.GetLong("mi_vm_max_mem"), 0));
		TextView devdmemoryinternaltotal = (TextView) v.findViewById(R.id.devdmemoryinternaltotal);
		devdmemoryinternaltotal.setText(v.getResources().getString(R.string.dev_meminternaltotal) + " " + Helpers.humanReadableSize(di.GetLong("sg_int_size"), 0));
		TextView devdmemoryinternalavail = (TextView) v.findViewById(R.id.devdmemoryinternalavail);
		// Free space is measured now on the stored internal path. When the result is not positive,
		// the row is left untouched and keeps its layout text, which still goes into the HTML
		// below.
		long memavail = Helpers.getAvailableSize(di.GetString("sg_int_path"));
		if (memavail > 0) devdmemoryinternalavail.setText(v.getResources().getString(R.string.dev_meminternalavail) + " " + Helpers.humanReadableSize(memavail, 0));
		TextView devdmemoryexternaltotal = (TextView) v.findViewById(R.id.devdmemoryexternaltotal);
		devdmemoryexternaltotal.setText(v.getResources().getString(R.string.dev_memexternaltotal) + " " + Helpers.humanReadableSize(di.GetLong("sg_1st_ext_size"), 0));
		TextView devdmemoryexternalavail = (TextView) v.findViewById(R.id.devdmemoryexternalavail);
		// memavail is reused for each storage probe, so every check must follow its own
		// getAvailableSize call.
		memavail = Helpers.getAvailableSize(di.GetString("sg_1st_ext_path"));
		if (memavail > 0) devdmemoryexternalavail.setText(v.getResources().getString(R.string.dev_memexternalavail) + " " + Helpers.humanReadableSize(memavail, 0));
		TextView devdmemory2ndexternaltotal = (TextView) v.findViewById(R.id.devdmemory2ndexternaltotal);
		devdmemory2ndexternaltotal.setText(v.getResources().getString(R.string.dev_mem2ndexternaltotal) + " " + Helpers.humanReadableSize(di.GetLong("sg_2nd_ext_size"), 0));
		TextView devdmemory2ndexternalavail = (TextView) v.findViewById(R.id.devdmemory2ndexternalavail);
		memavail = Helpers.getAvailableSize(di.GetString("sg_2nd_ext_path"));
		// For the second external volume, a non-positive result hides both its rows instead of
		// leaving stale text. That hidden state decides whether they reach the HTML further down.
		if (memavail > 0) devdmemory2ndexternalavail.setText(v.getResources().getString(R.string.dev_mem2ndexternalavail) + " " + Helpers.humanReadableSize(memavail, 0));
		else {
			devdmemory2ndexternaltotal.setVisibility(View.GONE);
			devdmemory2ndexternalavail.setVisibility(View.GONE);
			}
		TextView devdmemoryexternalemulated = (TextView) v.findViewById(R.id.devdmemoryexternalemulated);
		// The emulated flag is printed as its stored string.
		devdmemoryexternalemulated.setText(v.getResources().getString(R.string.dev_memexternalemulated) + " " + di.GetString("sg_1st_ext_emulated"));
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_memory) + "</b></p>";
		// The HTML order here (max VM, RAM, available RAM, heap, then storage) is set
		// independently of the order the views were filled.
		deviceinfo += "<p>" + devdmemorymaxvm.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryram.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryramavail.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryheap.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryinternaltotal.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryinternalavail.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryexternaltotal.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryexternalavail.getText() + "</p>";
		deviceinfo += "<p>" + devdmemoryexternalemulated.getText() + "</p>";
		// Visibility serves as the flag for whether the second external volume was found. It works
		// only because the else branch above is the one place these views are hidden.
		if(devdmemory2ndexternaltotal.getVisibility() == View.VISIBLE) {
			deviceinfo += "<p>" + devdmemory2ndexternaltotal.getText() + "</p>";
			deviceinfo += "<p>" + devdmemory2ndexternalavail.getText() + "</p>";	
		}
		
		// The first external and internal paragraphs are always included, even when their
		// available rows were never updated above.
		return deviceinfo;
	}
	
	/**
	 * Besides Wi-Fi and Bluetooth, turns the stored phone type and SIM MCC/MNC codes into readable
	 * names. The raw code is kept next to each looked-up name.
	 */
	public static String connectivityInfo(View v, DeviceInfo di) {
		
		TextView devdwifi = (TextView) v.findViewById(R.id.devdwifi);
		devdwifi.setText(v.getResources().getString(R.string.dev_con_wifi) + " " + di.GetString("wf_ava"));
		TextView devdbluetooth = (TextView) v.findViewById(R.id.devdbluetooth);
		devdbluetooth.setText(v.getResources().getString(R.string.dev_con_bluetooth) + " " + di.GetString("bt_ava"));
		// tp_type is parsed to index the type-name array. A missing or non-numeric value leaves 0.
		// For example, "2" picks entry 2, while "7" and "x" both fall back to 0.
		int type = 0;
		
		try {
			type = Integer.parseInt(di.GetString("tp_type"));
		} catch (Exception ex1) { }
		
		// Values above 3 are mapped to 0, so the di_tp_types array must have at least four
		// entries.
		if (type > 3) type = 0;
		
		final String typestr = v.getContext().getResources().getStringArray(R.array.di_tp_types)[type];
		TextView devdconphonetype = (TextView) v.findViewById(R.id.devdconphonetype);
		devdconphonetype.setText(v.getResources().getString(R.string.dev_con_phonetype) + " " + typestr);
		TextView devdconoperatorname = (TextView) v.findViewById(R.id.devdconoperatorname);
		devdconoperatorname.setText(v.getResources().getString(R.string.dev_con_operatorname) + " " + di.GetString("tp_op_name"));
		TextView devdconoperatorcountry = (TextView) v.findViewById(R.id.devdconoperatorcountry);
		devdconoperatorcountry.setText(v.getResources().getString(R.string.dev_con_operatorcountry) + " " + di.GetString("tp_sim_country"));
		// A parse failure leaves nMCC at 0, and 0 is then passed to the country lookup.
		int nMCC = 0;
		
		try {
			nMCC = Integer.parseInt(di.GetString("tp_sim_mcc"));
		} catch (Exception e) { }
		
		// The raw stored string is shown, and the parsed number is used only for the lookup. For
		// example, "310" is shown as "310 (" plus the lookup result plus ")".
		final String nMCCstr = di.GetString("tp_sim_mcc") + " (" + MccMnc.GetCountryName(v.getContext(), nMCC) + ")";
		TextView devdconoperatormcc = (TextView) v.findViewById(R.id.devdconoperatormcc);
		devdconoperatormcc.setText(v.getResources().getString(R.string.dev_con_operatormcc) + " " + nMCCstr);
		int nMNC = 0;
		
		try {
			nMNC = Integer.parseInt(di.GetString("tp_sim_mnc"));
		} catch (Exception e) { }
		
		// The network lookup takes both codes. Parsing drops leading zeros, so a stored MNC of
		// "05" is displayed as "05" but looked up as 5.
		final String nMNCstr = di.GetString("tp_sim_mnc") + " (" + MccMnc.GetNetworkName(v.getContext(), nMCC, nMNC) + ")";
		TextView devdconoperatormnc = (TextView) v.findViewById(R.id.devdconoperatormnc);
		devdconoperatormnc.setText(v.getResources().getString(R.string.dev_con_operatormnc) + " " + nMNCstr);
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_connectivity) + "</b></p>";
		deviceinfo += "<p>" + devdwifi.getText() + "</p>";
		deviceinfo += "<p>" + devdbluetooth.getText() + "</p>";
		deviceinfo += "<p>" + devdconphonetype.getText() + "</p>";
		deviceinfo += "<p>" + devdconoperatorname.getText() + "</p>";
		deviceinfo += "<p>" + devdconoperatorcountry.getText() + "</p>";
		deviceinfo += "<p>" + devdconoperatormcc.getText() + "</p>";
		deviceinfo += "<p>" + devdconoperatormnc.getText() + "</p>";
		
		return deviceinfo;
		
	}
	
	/**
	 * Builds the processor row from per-core maximum frequencies and lists the system features
	 * sorted, one per line.
	 */
	public static String featuresInfo(View v, DeviceInfo di) {
		String info = "";
		// cp_max_freq holds one frequency per core in kHz. Each is scaled to GHz or MHz, and the
		// results are joined with ", ".
		JSONArray freqs = di.GetJSONArray("cp_max_freq");
		
		if (freqs != null && freqs.length() > 0) {
			for(int j = 0; j < freqs.length(); ++j) {
				// The separator is added before each entry after the first, in core order.
				if (j != 0) info += ", ";
				
				try {
					long khz = freqs.getLong(j);
					// Integer division makes the test true only for 1,000,000 kHz or more. For
					// example, 1512000 gives 1.512, which "#.##" formats as "1.51", while 800000
					// takes the MHz branch as "800".
					if (khz / 1000000L > 0) {
						double mi_v = khz / 1000000.0;
						// The separator " " plus " GHz" puts two spaces between the number and the
						// unit, for example "1.51  GHz".
						info += new DecimalFormat("#.##").format(mi_v) + " " + " GHz";
					} else {
						double mi_v = khz / 1000.0;
						info += new DecimalFormat("#.##").format(mi_v) + " " + " MHz";
					}
				} catch (Exception ex) {
				}
			}
		}
		
		TextView devdprocessor = (TextView) v.findViewById(R.id.devdprocessor);
		// For example, cp_core_num "4" and cp_label "ABC" give "4 x ABC (1.51  GHz, ...)". With no
		// frequencies the parentheses are empty.
		devdprocessor.setText(v.getResources().getString(R.string.dev_processor) + " " + di.GetString("cp_core_num") + " x " + di.GetString("cp_label") + " (" + info + ")");
		// info is reset here because the same variable is reused to build the feature list.
		JSONArray features = di.GetJSONArray("st_features");
		info = "";
		
		if (features != null && features.length() > 0) {
			// sort features and display alphabetically
			String[] fstr_array = new String[features.length()];
			
			for(int j = 0; j < features.length(); ++j) {
				try {
					fstr_array[j] = features.getString(j);
				} catch (JSONException ex) {
				}
			}
			
			// Arrays.sort uses String's natural order, which is case-sensitive, so names starting
			// with an uppercase letter come before lowercase ones.
			Arrays.sort(fstr_array);
			
			for(int j = 0; j < features.length(); ++j) {
				// Features are joined with newlines, so each one gets its own line in the
				// TextView.
				if (j != 0) info += "\n";
				info += fstr_array[j];
			}
		}
		
		TextView devdother = (TextView) v.findViewById(R.id.devdother);
		// A newline separates the label from the list here, unlike the single space used on every
		// other row.
		devdother.setText(v.getResources().getString(R.string.dev_other) + "\n" + info);
		
		//dev. info
		String deviceinfo = "<p><b>" + v.getResources().getString(R.string.dev_header_features) + "</b></p>";
		deviceinfo += "<p>" + devdprocessor.getText() + "</p>";
		// The paragraph takes the view's text as is, newlines included.
		deviceinfo += "<p>" + devdother.getText() + "</p>";
		
		return deviceinfo;		
	}
	
	/**
	 * Maps a pixel-format int to a localized label, each PixelFormat value tied to the resource
	 * named after it; 5 (BGRA 8888) has no public PixelFormat name. The case values must all be
	 * distinct, or the switch will not compile.
	 */
	private static String getPixelFormatString(int i_type, Context _cxt) {
		String string;
		
		switch(i_type) {
			case PixelFormat.RGBA_8888:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgba8888);
				break;
				
			case PixelFormat.RGBX_8888:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgbx8888);
				break;
				
			case PixelFormat.RGB_888:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgb888);
				break;
				
			case PixelFormat.RGB_565:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgb565);
				break;
				
			case PixelFormat.TRANSLUCENT:
				string = _cxt.getResources().getString(R.string.di_dp_pf_translucent);
				break;
				
			case PixelFormat.TRANSPARENT:
				string = _cxt.getResources().getString(R.string.di_dp_pf_transparent);
				break;
				
			case PixelFormat.OPAQUE:
				string = _cxt.getResources().getString(R.string.di_dp_pf_opaque);
				break;
				
			case PixelFormat.A_8:
				string = _cxt.getResources().getString(R.string.di_dp_pf_a8);
				break;
				
			case PixelFormat.L_8:
				string = _cxt.getResources().getString(R.string.di_dp_pf_la8);
				break;
				
			case PixelFormat.LA_88:
				string = _cxt.getResources().getString(R.string.di_dp_pf_la88);
				break;
				
			case PixelFormat.RGB_332:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgb332);
				break;
				
			case PixelFormat.RGBA_4444:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgba4444);
				break;
				
			case PixelFormat.RGBA_5551:
				string = _cxt.getResources().getString(R.string.di_dp_pf_rgba5551);
				break;
				
			case 0x00000005:
				string = _cxt.getResources().getString(R.string.di_dp_pf_bgra8888);
				break;
				
			case PixelFormat.YCbCr_422_SP:
				string = _cxt.getResources().getString(R.string.di_dp_pf_ycbcr422sp);
				break;
				
			case PixelFormat.YCbCr_420_SP:
				string = _cxt.getResources().getString(R.string.di_dp_pf_ycbcr420sp);
				break;
				
			case PixelFormat.YCbCr_422_I:
				string = _cxt.getResources().getString(R.string.di_dp_pf_ycbcr422i);
				break;
				
			case PixelFormat.JPEG:
				string = _cxt.getResources().getString(R.string.di_dp_pf_jpeg);
				break;
				
			// Any code with no case above, including values from newer platform versions, gets the
			// unknown label rather than an error.
			default:
				string = _cxt.getResources().getString(R.string.di_dp_pf_unknown);
				break;
				
		}
		return string;
	}
	
	/**
	 * Flattens a JSON value up to three levels deep into one display string per top-level entry.
	 * At the top level each entry is either a string or an array. Each array element is either a
	 * string or an inner array joined with "x". For example, [[[2592,1944],[640,480]]] gives the
	 * single entry "2592x1944, 640x480".
	 */
	private static String getSubInfo(String key, DeviceInfo _di) {
		boolean bFPS = key.equals("ca_pv_fps");
		ArrayList<String> sub_infos = new ArrayList<String>();
		// A missing or empty array skips the loop, and getSubInfoString then returns "".
		JSONArray features = _di.GetJSONArray(key);
		
		if (features != null && features.length() > 0) {
			for(int j = 0; j < features.length(); ++j) {
				String sub_info = "";
				JSONArray sub_features = null;
				
				// org.json's getJSONArray throws when the element is not an array. The catch turns
				// that into a null sub_features, which sends the entry down the plain-string path.
				try {
					sub_features = features.getJSONArray(j);
				} catch (JSONException ex) {
				}
				
				if (sub_features == null) try {
					// Plain entries equal to "unavailable" add nothing, so that entry ends up
					// empty and is dropped below.
					if(!features.getString(j).equals("unavailable"))
						sub_info += features.getString(j);
				} catch (JSONException ex) { }
				else /* have more info */ {
					// Each element of the sub-array becomes one item, joined to the next with ",
					// ".
					for(int m = 0; m < sub_features.length(); ++m) {
						JSONArray s3_f = null;
						if(m != 0) sub_info += ", ";
						
						try {
							// This uses the same throw-to-null type test one level down, sending
							// plain strings and nested arrays down different paths.
							s3_f = sub_features.getJSONArray(m);
						} catch (JSONException ex) {
						}
						
						if (s3_f == null) try {
							if(!sub_features.getString(m).equals("unavailable"))
								sub_info += sub_features.getString(m);
						} catch (JSONException ex) {
						}
						else /* have more info */ {
							if (bFPS) {
								for(int k = 0; k < s3_f.length(); ++k) try {
									if (k != 0) sub_info += "-";
									float f = s3_f.getInt(k) / 1000.0f;
									sub_info += f;
								} catch (JSONException ex) {
								}
							} else {
								// The deepest values are joined with "x". For example, [640,480]
								// gives "640x480".
								for(int k = 0; k < s3_f.length(); ++k) try {
									if (k != 0) sub_info += "x";
									sub_info += s3_f.getString(k);
								} catch (JSONException ex) {
								}
							}
						}
					}
				}
				
				// Only non-empty entries are kept. For example, ["unavailable", [[640,480]]] keeps
				// just "640x480".
				if (!TextUtils.isEmpty(sub_info) && !sub_info.equals("unavailable"))
					sub_infos.add(sub_info);
			}
		}
		
		// The number of kept entries decides the final layout in getSubInfoString.
		return getSubInfoString(sub_infos);
	}
	
	/**
	 * Joins entries according to how many there are. An empty list gives "". A single entry is
	 * returned bare. Two or more are each wrapped in "[ ]" and joined with newlines, so ["a","b"]
	 * becomes "[ a ]\n[ b ]".
	 */
	public static String getSubInfoString(ArrayList<String> sub_info) {
		String info = "";
		
		switch(sub_info.size()) {
			case 0:
				break;
				
			case 1:
				// A single entry gets no brackets, so a one-item list reads as a plain value.
				info = sub_info.get(0);
				break;
				
			default:
				for(int j = 0; j < sub_info.size(); ++j) {
					// The newline goes before every entry except the first, so the result has no
					// trailing newline.
					if (j > 0) info += "\n";
					info += "[ " + sub_info.get(j) + " ]";
				}
				
				break;
		}
		
		return info;
	}
	
	

}
