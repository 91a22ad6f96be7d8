/*
 * Robolectric tests of the settings screens, each starting from a fresh main screen. They check
 * that every settings entry starts its own activity or web page, and that offline the web entries
 * show the network error and start nothing. Values chosen in the home and filter screens must
 * reach the main gallery, the stored filter preference and the phone list count. The database,
 * cache and about screens must show values read from the default shared preferences, the cache
 * folder and the app's resources.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.ListView;

import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Fresh main screen from startApp. Tests read shared preferences through it and return to it
	 * to see changed settings take effect.
	 */
	private AndroDevicesActivity main;

	@Before
	public void startApp() {
		main = AppRunner.startToMainScreen();
	}

	/**
	 * Opens settings through the main screen's menu item, so that route is exercised by every test
	 * that calls this.
	 */
	private SettingsActivity openSettings() {
		AppRunner.clickMenu(main, R.id.settings);
		return AppRunner.follow(main, SettingsActivity.class);
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call gives the
	 * next start and null once none is left.
	 */
	private static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void everyEntryOpensItsScreenOrPage() {
		SettingsActivity settings = openSettings();
		// Pairs of preference key and the activity class its click must start. One intent is read
		// per click, so an extra or missing start shifts every later comparison.
		String[][] screens = {{"SecHomescreenPref", SettingsHomeActivity.class.getName()}, {"SecFiltersPref", SettingsFiltersActivity.class.getName()},
				{"SecDatabasePref", SettingsDatabaseActivity.class.getName()}, {"SecCachedPref", SettingsCacheActivity.class.getName()},
				{"aboutPref", AboutActivity.class.getName()}};
		for (String[] screen : screens) {
			AppRunner.clickPreference(settings, screen[0]);
			assertEquals(screen[1], started(settings).getComponent().getClassName());
		}
		AppRunner.clickPreference(settings, "moreappsPref");
		// The more-apps page is checked only by host, while the rate and website pages are checked
		// by full URI.
		assertEquals("play.google.com", started(settings).getData().getHost());
		AppRunner.clickPreference(settings, "ratePref");
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.drarador.android.androdevices.ads"), started(settings).getData());
		AppRunner.clickPreference(settings, "websitePref");
		assertEquals(Uri.parse("http://devicecatalog.example/"), started(settings).getData());

		AppRunner.clickPreference(settings, "disclPref");
		// The disclaimer is a custom dialog, so its text is read from the custom text view and
		// closed with its own OK button.
		AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.appdisclaimer), text(disclaimer.getWindow().getDecorView(), R.id.text_customdialog));
		disclaimer.findViewById(R.id.OkButton).performClick();
		assertFalse(disclaimer.isShowing());

		// Offline, each web entry must toast the network error and start nothing. Resetting
		// ShadowToast before each click keeps the previous key's toast from satisfying the check.
		AppRunner.goOffline();
		for (String key : new String[] {"moreappsPref", "ratePref", "websitePref"}) {
			ShadowToast.reset();
			AppRunner.clickPreference(settings, key);
			assertEquals(settings.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
			assertEquals(null, started(settings));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void homeScreenChoicesChangeTheGallery() {
		SettingsActivity settings = openSettings();
		AppRunner.clickPreference(settings, "SecHomescreenPref");
		// Reuses the intent the settings click started to bring up the real home settings screen.
		SettingsHomeActivity home = AppRunner.start(SettingsHomeActivity.class, started(settings));
		((ListPreference) home.findPreference("devshomePref")).setValue("1");
		((ListPreference) home.findPreference("devshomemanyPref")).setValue("3");

		// The list values are set directly, without their dialogs. After returning to main, the
		// gallery holds 3 devices with Slate 11 first.
		AppRunner.leaveAndReturn(main);
		Gallery gallery = (Gallery) main.findViewById(R.id.devgallery);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals("Slate 11", ((com.drarador.android.androdevices.ads.controller.ApplicationController.Device) gallery.getAdapter().getItem(0)).name);
	}

	@Test
	public void filtersListValuesKeepTheChoiceNarrowListsAndClear() {
		SettingsFiltersActivity filters = AppRunner.start(SettingsFiltersActivity.class, new Intent());
		AppRunner.clickPreference(filters, "vendorMFPref");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView values = dialog.getListView();
		// The manufacturer dialog offers four values, and index 2 is Pico.
		assertEquals(4, values.getAdapter().getCount());
		assertEquals("Pico", values.getAdapter().getItem(2).toString());
		shadowOf(values).performItemClick(2);
		AppRunner.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The stored filter is the choice wrapped in single quotes, 'Pico', not the bare name.
		assertEquals("'Pico'", PreferenceManager.getDefaultSharedPreferences(main).getString("filters_manufacturer", ""));

		SettingsFiltersActivity reopened = AppRunner.start(SettingsFiltersActivity.class, new Intent());
		AppRunner.clickPreference(reopened, "vendorMFPref");
		ListView again = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// A new filters screen must mark the saved choice as checked, so the dialog rebuilds its
		// checks from the stored value.
		assertTrue(again.isItemChecked(2));
		assertFalse(again.isItemChecked(0));

		main.findViewById(R.id.dash_phones).performClick();
		DeviceListActivity phones = AppRunner.follow(main, DeviceListActivity.class);
		// With only Pico chosen, the phone list's count reads 1/1.
		assertEquals("1/1", text(phones, R.id.numResults));

		AppRunner.clickPreference(reopened, "resetMFPref");
		AppRunner.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(reopened.getString(R.string.filters_msg_removed), ShadowToast.getTextOfLatestToast());
		// Reading with the default "x" and getting an empty string shows the reset leaves the key
		// stored with an empty value rather than removing it.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("filters_manufacturer", "x"));
		// the list follows when the user comes back to it
		AppRunner.leaveAndReturn(phones);
		// After the user leaves and returns, the count widens again to 25/29.
		assertEquals("25/29", text(phones, R.id.numResults));

		// a dialog shown again after the reset and after another filter's dialog shows the reset
		// choices and saves under its own filter
		AppRunner.clickPreference(reopened, "andosMFPref");
		AppRunner.clickPreference(reopened, "vendorMFPref");
		ListView vendors = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Index 2 is not checked here, so the dialog shows the state after the reset, not the Pico
		// choice it had before.
		assertFalse(vendors.isItemChecked(2));
		shadowOf(vendors).performItemClick(1);
		AppRunner.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The saved value is the quoted item at index 1. The OS version filter stays empty, so the
		// choice is stored under the manufacturer key and not under the dialog opened just before.
		assertEquals("'" + vendors.getAdapter().getItem(1) + "'", PreferenceManager.getDefaultSharedPreferences(main).getString("filters_manufacturer", ""));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("filters_osVersion", ""));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void databaseShowsTheNextUpdateAndTheHash() {
		SettingsDatabaseActivity database = AppRunner.start(SettingsDatabaseActivity.class, new Intent());
		String hash = PreferenceManager.getDefaultSharedPreferences(main).getString("dbhash", "");
		assertEquals(32, hash.length());
		// Both summaries must come from the default preferences: the hash unchanged, and
		// nextupdate formatted with Date.toLocaleString.
		assertEquals(hash, database.findPreference("dbhashPref").getSummary());
		long next = PreferenceManager.getDefaultSharedPreferences(main).getLong("nextupdate", 0);
		assertEquals(new java.util.Date(next).toLocaleString(), database.findPreference("nextupPref").getSummary());
	}

	/**
	 * Writes a file of the given number of zero bytes, closing it before returning so its size is
	 * final.
	 */
	private static void write(File file, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void cacheShowsItsSizeClearsAndKeepsItsLimit() throws Exception {
		File gallery = Helpers.cacheGalleryDir(main);
		write(new File(gallery, "1"), 2000);
		SettingsCacheActivity cache = AppRunner.start(SettingsCacheActivity.class, new Intent());
		AppRunner.waitFor(() -> cache.findPreference("cachedImagesPref").getSummary() != null);
		// The 2000-byte file is shown as "2.0 kB" (2000/1000 = 2.0), so this summary divides by
		// 1000. The folder path follows on a new line.
		assertEquals(cache.getString(R.string.sett_cachedimagesusing) + " 2.0 kB\n" + gallery.getAbsolutePath(),
				cache.findPreference("cachedImagesPref").getSummary().toString());

		AppRunner.clickPreference(cache, "clearCachedImagesPref");
		// Clearing empties the gallery folder at once, and the summary drops to 0 B.
		assertEquals(0, gallery.list().length);
		assertTrue(cache.findPreference("cachedImagesPref").getSummary().toString().contains(" 0 B\n"));

		((ListPreference) cache.findPreference("cachedSizePref")).setValue("10000");
		// With a 10000-byte limit, five 3000-byte files make 15000 bytes. The wait needs the
		// folder to shrink below that, and fewer than five files shows whole files were removed.
		for (int i = 0; i < 5; i++) {
			write(new File(gallery, "f" + i), 3000);
		}
		AppRunner.waitFor(() -> Helpers.dirSize(gallery) < 15000);
		assertTrue(gallery.list().length < 5);
	}

	@Test
	public void aboutTypesTheNameShowsTheVersionAndStartsItsIntents() {
		AboutActivity about = AppRunner.start(AboutActivity.class, new Intent());
		// The version label joins the localized "version" word and 2.0.0 with a colon.
		assertEquals(about.getString(R.string.about_version) + ": 2.0.0", text(about, R.id.about_appversion));
		// The name label is checked only after 2000 ms of run time, when the full app name must be
		// shown.
		AppRunner.runFor(2000);
		assertEquals(about.getString(R.string.app_name), text(about, R.id.about_appname));

		clickButton(about, R.string.contact);
		// The started intent carries the email intent in EXTRA_INTENT, the way a chooser intent
		// holds its target.
		Intent email = started(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@devices.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		clickButton(about, R.string.shareapp_about);
		Intent share = started(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("index.php?lang="));
	}

	/**
	 * Finds views by their visible text and clicks the first one. If no view shows the label,
	 * get(0) throws and the test fails.
	 */
	private static void clickButton(Activity activity, int label) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
