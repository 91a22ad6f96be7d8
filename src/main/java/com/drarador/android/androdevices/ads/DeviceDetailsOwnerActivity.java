/*
 * Shows a details screen for the device the app runs on. onCreate first sets the inherited social
 * entity and layout fields, then calls super.onCreate, then loads DeviceInfo. If DeviceInfo is not
 * ready, loading finishes in a listener callback; otherwise it finishes directly. setDeviceInfo
 * fills the header views and six DeviceFeatures sections, and the text those sections return is
 * collected in deviceinfo. The menu actions (video search, emailing details, error report, share)
 * read di and GetMID, so they rely on fillData having run from onCreate.
 */
package com.drarador.android.androdevices.ads;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsaza.gphone.aTruffleHog.di.DeviceInfo;
import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.socialize.entity.Entity;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.DeviceFeatures;
import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceDetailsOwnerActivity extends BaseActivity {
	private LinearLayout deviceDetailsLayout;
	private ProgressBar deviceOwnerLoader;
	/**
	 * Starts empty, and each set*Info helper appends its section's text in the order setDeviceInfo
	 * calls them; setEmailDeviceDetails sends the result.
	 */
	private String deviceinfo = "";
	private DeviceInfo di;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the inherited entitySocial and isSocial fields before super.onCreate runs.
		setSocial();
		// currentLayout is assigned before super.onCreate, and views are looked up only after that
		// call returns.
		currentLayout = R.layout.device_details_owner;
		super.onCreate(savedInstanceState);
		deviceDetailsLayout = (LinearLayout) findViewById(R.id.rootDeviceDetails);
		deviceOwnerLoader = (ProgressBar) findViewById(R.id.deviceownerloader);

		fillData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setSocial() {
		// The preference defaults to true when unset. An encoding failure is only printed, and
		// isSocial keeps its previous value.
		if (ApplicationController.prefApp.getBoolean("socialFeatures", true)) {
			try {
				String entityName = GetMID();
				// The metadata is the hashCode of the same id, stored as its decimal string.
				int entityId = GetMID().hashCode();
				entitySocial = new Entity();
				// The id is URL-encoded onto a fixed prefix. For example, "acme-x 1" becomes
				// "acme-x+1", because URLEncoder turns a space into "+".
				String entityKey = "http://entities.example/"
						+ URLEncoder.encode(entityName, "UTF-8");

				entitySocial.setKey(entityKey);
				entitySocial.setName(entityName);
				entitySocial.setMetaData(String.valueOf(entityId));
				isSocial = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void fillData() {
		MiscUtil.Init(getApplicationContext());

		di = DeviceInfo.GetInstance(this);
		// Both branches end the same way: fill the views, then hide the loader. The only
		// difference is whether this happens now or in the Init callback.
		if (!di.IsReady()) {
			di.Init(false, new DeviceInfo.OnListener() {
				@Override
				public void OnDeviceInfoReady(DeviceInfo di) {
					setDeviceInfo(di);
					deviceOwnerLoader.setVisibility(View.GONE);
				}
			});
		} else {
			setDeviceInfo(di);
			deviceOwnerLoader.setVisibility(View.GONE);
		}
	}

	private void setDeviceInfo(DeviceInfo di) {
		// st_time is shown as a date with the year and no time of day.
		final String buildtime = DateUtils.formatDateTime(this,
				di.GetLong("st_time"), (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));

		TextView devname = (TextView) findViewById(R.id.devname);
		devname.setText(di.GetString("st_mid").toUpperCase());

		TextView devversion = (TextView) findViewById(R.id.devversion);
		devversion.setText("Android " + di.GetString("st_release"));

		TextView devreldate = (TextView) findViewById(R.id.devreldate);
		devreldate.setText(buildtime);

		TextView devman = (TextView) findViewById(R.id.devman);
		devman.setText(di.GetString("st_manufacture")
				.toUpperCase());

		setGeneralInfo();
		setDisplayInfo();
		setMemoryInfo();
		setConnectivityInfo();
		setCameraInfo();
		setFeaturesInfo();

		// The scroll view is made visible only after all six sections have been filled.
		deviceDetailsLayout.findViewById(R.id.devDetailsScrollView)
				.setVisibility(View.VISIBLE);

		// Ads need both the showads preference (default true) and a network connection.
		if (ApplicationController.prefApp.getBoolean("showads", true)
				&& Helpers.isOnline(this)) {
			showAds();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_nav_videos:
			openYoutubeVideos(getApplicationContext());
			break;
		case R.id.menu_nav_email:
			setEmailDeviceDetails();
			break;
		case R.id.menu_nav_report:
			setEmailDeviceError();
			break;
		}

		// Every item, handled here or not, is also passed to super, and the value super returns is
		// used.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuItem actionItem = menu.findItem(R.id.share_action_provider);

		ShareActionProvider actionProvider = (ShareActionProvider) actionItem
				.getActionProvider();
		actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		// The share intent is built once, when the menu is created.
		actionProvider.setShareIntent(createShareIntent());

		return true;
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");

		// The message is the localized template filled with GetMID, followed by a newline and the
		// store link.
		String message = String.format(
				getResources().getString(R.string.mydeviceinfowith),
				GetMID())
				+ "\n"
				+ Uri
						.parse("https://play.google.com/store/apps/details?id=com.drarador.android.androdevices.ads");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);

		return shareIntent;
	}

	private void setEmailDeviceDetails() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		// The collected section text is wrapped in a paragraph and parsed with Html.fromHtml, so
		// the extra holds styled text rather than raw markup.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + deviceinfo
				+ "</p>"));
		intent.putExtra(Intent.EXTRA_SUBJECT, di.GetString("st_mid") + " "
				+ getResources().getString(R.string.subject_devdetails));
		startActivity(Intent.createChooser(intent, getResources().getString(
				R.string.sendemail_devdetails)));
	}

	private void setEmailDeviceError() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		// The report goes to a fixed recipient, and the body holds only the localized prompt
		// followed by a colon and a blank line.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });

		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.subject_deverror) + " "
						+ di.GetString("st_mid"));

		intent.putExtra(Intent.EXTRA_TEXT,
				getResources().getString(R.string.body_deverror)
						+ ":\n\n");

		startActivity(Intent.createChooser(intent, getResources().getString(
				R.string.sendemail_deverror)));
	}

	private void openYoutubeVideos(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setPackage("com.google.android.youtube");
		// If an activity in the video app's package can handle the search, the app is used.
		// Otherwise a browser search is opened. For example, "Android acme-x1" becomes
		// "Android%20acme-x1" in the query.
		if (Helpers.isCallable(ctx, intent)) {
			intent.putExtra(SearchManager.QUERY, di.GetString("st_mid"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			String url = "http://m.youtube.com/results?q="
					+ Uri.encode("Android " + di.GetString("st_mid"));
			Intent intentbr = new Intent(Intent.ACTION_VIEW);
			intentbr.setData(Uri.parse(url));
			startActivity(intentbr);
		}
	}

	/**
	 * Builds a lowercase, trimmed id from the build manufacturer and model. The manufacturer and a
	 * hyphen are prefixed unless the model already starts with the manufacturer. For example,
	 * "Acme" with "Widget 2" gives "acme-widget 2", while "Acme" with "Acme W2" gives "acme w2". A
	 * null model becomes "", giving "acme-", and a null manufacturer leaves the model alone.
	 */
	static String GetMID() {
		String strManufacture = Build.MANUFACTURER;
		String strModel = Build.MODEL;
		if (strModel == null)
			strModel = "";
		else
			strModel = strModel.toLowerCase().trim();
		if (strManufacture != null) {
			strManufacture = strManufacture.toLowerCase().trim();
			if (!strModel.startsWith(strManufacture))
				strModel = strManufacture + "-" + strModel;
		}

		return strModel;
	}

	private void setGeneralInfo() {
		// Each section helper draws its views into deviceDetailsLayout and appends the returned
		// text to deviceinfo.
		deviceinfo += DeviceFeatures.generalInfo(deviceDetailsLayout, di);
	}

	private void setDisplayInfo() {
		deviceinfo += DeviceFeatures.displayInfo(deviceDetailsLayout, di);
	}

	private void setCameraInfo() {
		deviceinfo += DeviceFeatures.cameraInfo(deviceDetailsLayout, di);
	}

	private void setMemoryInfo() {
		deviceinfo += DeviceFeatures.memoryInfo(deviceDetailsLayout, di);
	}

	private void setConnectivityInfo() {
		deviceinfo += DeviceFeatures.connectivityInfo(deviceDetailsLayout, di);
	}

	private void setFeaturesInfo() {
		deviceinfo += DeviceFeatures.featuresInfo(deviceDetailsLayout, di);
	}
}
