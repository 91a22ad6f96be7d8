/*
 * Shows a randomly picked device from the local devices database in a home-screen widget and
 * handles two broadcast actions that the widget sends back to this same provider. onUpdate
 * attaches click broadcasts to the image and refresh views, then fills the views. onReceive
 * refills and pushes the views on the refresh action, and opens the details screen for the last
 * shown device on the open action. The static currentPhoneId carries that device id from one
 * broadcast to the next.
 */
package com.drarador.android.androdevices.ads.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.drarador.android.androdevices.ads.DeviceDetailsActivity;
import com.drarador.android.androdevices.ads.R;
import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.utils.Helpers;

public class AndroDevicesWidget extends AppWidgetProvider {
	/**
	 * Constant to identify the receiver
	 */
	private final static String GOACTIVITY_WIDGET_RECEIVER = "GoActivityReceiverWidget";
	/**
	 * Constant to identify the receiver
	 */
	private final static String UPDATE_WIDGET_RECEIVER = "UpdateReceiverWidget";
	/**
	 * Id of the device last shown. It stays 0 until a lookup succeeds, and while it is 0 the open
	 * action does nothing. It is static so it outlives the provider instance that set it.
	 */
	private static int currentPhoneId = 0;
	private DevicesDbAdapter mDbHelper;
	private Cursor devCursor;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// assign click listeners to open the device and to refresh the widget
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.main_widget);

		// Both intents target this provider with different actions so that onReceive can tell the
		// clicks apart. They share request code 0 but stay distinct pending intents because their
		// actions differ.
		Intent goIntent = new Intent(context, AndroDevicesWidget.class);
		goIntent.setAction(AndroDevicesWidget.GOACTIVITY_WIDGET_RECEIVER);
		PendingIntent goPendingIntent = PendingIntent.getBroadcast(context, 0,
				goIntent, 0);

		Intent updateIntent = new Intent(context, AndroDevicesWidget.class);
		updateIntent.setAction(AndroDevicesWidget.UPDATE_WIDGET_RECEIVER);
		PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context,
				0, updateIntent, 0);

		updateViews.setOnClickPendingIntent(R.id.goPhoneActivity,
				goPendingIntent);
		updateViews.setOnClickPendingIntent(R.id.updateWidgetView,
				updatePendingIntent);
		int deviceId = updateDeviceView(context, updateViews);
		// When no row is found, currentPhoneId keeps its earlier value and the message shows a
		// click-to-refresh hint instead of a device name.
		if(deviceId>0) {
			AndroDevicesWidget.currentPhoneId = deviceId;
		} else {
			updateViews.setTextViewText(R.id.message, context.getResources()
					.getString(R.string.click2refresh));
		}
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(AndroDevicesWidget.UPDATE_WIDGET_RECEIVER)) {
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.main_widget);
			// Unlike onUpdate, a failed lookup here pushes nothing, so the widget keeps its
			// current content.
			int deviceId = updateDeviceView(context, updateViews);
			if(deviceId>0) {
				AndroDevicesWidget.currentPhoneId = deviceId;
				ComponentName thisWidget = new ComponentName(context,
						AndroDevicesWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				// The ComponentName targets every instance of this provider, not a given set of
				// ids.
				manager.updateAppWidget(thisWidget, updateViews);
			}
		} else if (intent.getAction().equals(
				AndroDevicesWidget.GOACTIVITY_WIDGET_RECEIVER)) {
			if(AndroDevicesWidget.currentPhoneId>0) {			
				Intent deviceIntent = new Intent(context, DeviceDetailsActivity.class);
				deviceIntent.putExtra("devid", AndroDevicesWidget.currentPhoneId);
				// This flag is needed because the activity is started from a receiver context, not
				// from an activity.
				deviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(deviceIntent);
			}
		}
		// Lets the base provider handle the standard widget actions, such as dispatching onUpdate.
		super.onReceive(context, intent);
	}

	/**
	 * Fills the views with a random device and returns its id, or 0 if none.
	 */
	private int updateDeviceView(Context context, RemoteViews updateViews) {
		int deviceId = 0;
		mDbHelper = new DevicesDbAdapter(context);
		if (mDbHelper != null) {
			mDbHelper.open();
			devCursor = mDbHelper.fetchRandomDevice();
			// moveToFirst returns false on an empty result, so deviceId stays 0.
			if (devCursor != null && devCursor.moveToFirst()) {
				deviceId = devCursor.getInt(devCursor
						.getColumnIndex("_id"));
				String deviceName = devCursor
						.getString(devCursor
								.getColumnIndex("name"));
				// The stored urlimg value is resolved by Helpers. The bitmap is set only when a
				// drawable comes back.
				Drawable image = Helpers.getFromSDCard(context, devCursor
						.getString(devCursor
								.getColumnIndex("urlimg")));

				updateViews.setTextViewText(R.id.message, deviceName);

				if (image != null) {
					updateViews.setImageViewBitmap(R.id.imagePhoneView,
							((BitmapDrawable) image).getBitmap());
				}
			}
			// Closed whether or not a row was found.
			if (devCursor != null) {
				devCursor.close();
			}
			mDbHelper.close();
		}
		return deviceId;
	}
}
