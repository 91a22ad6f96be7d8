/*
 * Robolectric tests of the banner ads, the social bar on device details and the donation purchase
 * in settings, each starting from the main screen. Ads and social features are switched by writing
 * to ApplicationController.prefApp directly.
 */
package com.drarador.android.androdevices.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.drarador.android.androdevices.ads.billing.BillingService;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsSocialBillingTest {
	private AndroDevicesActivity main;

	@Before
	public void startApp() {
		main = AppRunner.startToMainScreen();
	}

	private static int banners(android.app.Activity activity) {
		// Counts the children of the bottom ad container, where a shown banner is the single
		// AdView.
		return ((LinearLayout) activity.findViewById(R.id.adviewBottom)).getChildCount();
	}

	@Test
	public void bannerShowsWhileAdsAreOnAndOnline() {
		assertEquals(1, banners(main));
		assertTrue(((LinearLayout) main.findViewById(R.id.adviewBottom)).getChildAt(0) instanceof AdView);

		// With showads off, a newly started screen must add no banner; with it on but no network,
		// it must add none either.
		ApplicationController.prefApp.edit().putBoolean("showads", false).commit();
		assertEquals(0, banners(AppRunner.start(NewsFeedsActivity.class, new Intent())));

		ApplicationController.prefApp.edit().putBoolean("showads", true).commit();
		AppRunner.goOffline();
		assertEquals(0, banners(AppRunner.start(CompareActivity.class, new Intent())));
	}

	@Test
	public void socialBarReopensItsDevice() {
		DeviceDetailsActivity details = AppRunner.start(DeviceDetailsActivity.class, new Intent().putExtra("devid", 4));
		// With social features on, the content's first child wraps the page, and its second child
		// is the social bar, a TextView ending with the device's name.
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
		TextView bar = (TextView) wrapper.getChildAt(1);
		assertTrue(bar.getText().toString().endsWith("Nimbus Tab 10"));
		bar.performClick();
		// Clicking the bar must open a new details screen for the same device, id 4.
		Intent reopen = shadowOf(details).getNextStartedActivity();
		assertEquals(DeviceDetailsActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(4, reopen.getIntExtra("devid", 0));

		ApplicationController.prefApp.edit().putBoolean("socialFeatures", false).commit();
		DeviceDetailsActivity plain = AppRunner.start(DeviceDetailsActivity.class, new Intent().putExtra("devid", 4));
		// With social features off, the details root sits three levels under the content view,
		// with no bar around it.
		assertEquals(R.id.rootDeviceDetails, ((ViewGroup) ((ViewGroup) ((ViewGroup) plain.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0).getId());
	}

	@SuppressWarnings("deprecation")
	private static Preference donation(SettingsActivity settings) {
		return settings.findPreference("donationPref");
	}

	@Test
	public void donationRestoresThenBuysAndOnlyAPurchaseRemovesTheAds() {
		AppRunner.clickMenu(main, R.id.settings);
		SettingsActivity settings = AppRunner.follow(main, SettingsActivity.class);
		// Android starts the billing service that the screen asked for
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BillingService.class.getName(), service.getComponent().getClassName());
		// Creating the service runs BillingService.onCreate, which gives BillingHelper the store
		// that the donation click needs.
		Robolectric.buildService(BillingService.class, service).create().startCommand(0, 1);

		AppRunner.clickPreference(settings, "donationPref");
		// The first click restores the transactions. The store holds no purchase yet, so ads stay
		// on and the preference stays enabled.
		assertTrue(ApplicationController.prefApp.getBoolean("billing_restoretransactions_checked", false));
		// the store answers unpaid
		assertTrue(ApplicationController.prefApp.getBoolean("showads", false));
		assertTrue(donation(settings).isEnabled());

		// Offline, a click shows the network error toast; the saved network info is put back
		// afterwards.
		NetworkInfo online = AppRunner.goOffline();
		AppRunner.clickPreference(settings, "donationPref");
		assertEquals(settings.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);

		// Once the store reports the ad-removal product as bought, a click turns ads off, disables
		// the preference and changes its summary, and a new main screen shows no banner.
		MarketBillingService.getInstance().setPurchased(ApplicationController.BILLING_REMOVEADS);
		AppRunner.clickPreference(settings, "donationPref");
		assertFalse(ApplicationController.prefApp.getBoolean("showads", true));
		assertFalse(donation(settings).isEnabled());
		assertEquals(settings.getString(R.string.sett_donationext2), donation(settings).getSummary());
		assertEquals(0, banners(AppRunner.start(AndroDevicesActivity.class, new Intent())));
	}
}
