/*
 * Tests the device details screen and the screens it leads to. Before each test the app is brought
 * to the main screen, and each test then starts a DeviceDetailsActivity directly from an intent
 * whose only extra is devid. The tests check the texts the layout fills in, the options-menu
 * actions, the picture cache and the gallery. Menu actions go through AppRunner, which builds the
 * options menu, dispatches the item and idles the main looper, so toasts and started intents are
 * already recorded when the test reads them. The expected literals depend on which device each id
 * maps to.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.Helpers;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
	/**
	 * Kept so a test can resolve strings through a live activity; the compare test reads its
	 * no-devices message from it.
	 */
	private AndroDevicesActivity main;

	/**
	 * Before every test the app is launched and followed past the splash screen, so each test
	 * starts where a user on the main screen would be.
	 */
	@Before
	public void startApp() {
		main = AppRunner.startToMainScreen();
	}

	/**
	 * Builds the details screen as a list row would, with only the devid extra; AppRunner.start
	 * runs the full setup (create, start, resume) before it returns.
	 */
	private DeviceDetailsActivity open(int id) {
		return AppRunner.start(DeviceDetailsActivity.class, new Intent().putExtra("devid", id));
	}

	@Test
	public void detailsShowTheDeviceItsSectionsAndPicture() {
		DeviceDetailsActivity details = open(1);
		assertEquals("Aurora X1", text(details, R.id.devname));
		assertEquals("Android 14", text(details, R.id.devversion));
		assertEquals("2024, March", text(details, R.id.devreldate));
		assertEquals("Kestrel", text(details, R.id.devman));
		assertEquals("Vendor: Kestrel", text(details, R.id.devdman));
		assertEquals("Size: 6.1 inches", text(details, R.id.devdssize));
		assertEquals("RAM: 8 GB", text(details, R.id.devdmemoryram));
		assertEquals("NFC: Yes", text(details, R.id.devdnfc));
		assertEquals("Main camera: 50 MP", text(details, R.id.devdcameramain));
		assertEquals("Capacity: 4500 mAh", text(details, R.id.devdbatterycapacity));
		assertEquals("Processor: 8xOcta-core (2.4 GHz)", text(details, R.id.devdprocessor));
		assertEquals("Weight: 170 g", text(details, R.id.devdweight));

		// The picture file is named by the decimal hashCode of its URL inside Helpers.cacheDir, so
		// the test computes the same name to find it.
		File cached = new File(Helpers.cacheDir(details), String.valueOf("http://img.devices.example/pictures/1.png".hashCode()));
		// The download runs off the main thread; waitFor keeps stepping the looper and sleeping
		// until the file exists, and fails after 20 s.
		AppRunner.waitFor(cached::exists);
		// A written file doesn't mean the view has been filled yet, so the drawable gets its own
		// wait.
		AppRunner.waitFor(() -> ((ImageView) details.findViewById(R.id.devmainimg)).getDrawable() != null);
		// the second time it comes from the cache, with no network
		StandInServer.stop();
		// There is no wait here: the drawable is expected as soon as setup returns.
		DeviceDetailsActivity again = open(1);
		assertNotNull(((ImageView) again.findViewById(R.id.devmainimg)).getDrawable());
	}

	@Test
	public void favouritesAddAndRemove() {
		// The title checks rely on device 5 not being a favourite yet; Robolectric starts each
		// test with empty shared preferences.
		DeviceDetailsActivity details = open(5);
		// One menu object is reused for the whole test, so its titles are read from that same
		// instance after each action.
		Menu menu = AppRunner.optionsMenu(details);
		assertEquals(details.getString(R.string.add_to_fav), AppRunner.findItem(menu, R.id.menu_nav_addremove).getTitle());
		AppRunner.clickMenu(details, menu, R.id.menu_nav_addremove);
		assertEquals(details.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast());
		// The add/remove title is read only after more has been selected; the test expects the
		// title to have flipped by then.
		AppRunner.clickMenu(details, menu, R.id.more);
		assertEquals(details.getString(R.string.remove_from_fav), AppRunner.findItem(menu, R.id.menu_nav_addremove).getTitle());
		// Favourites are stored in the PrefFavourites preferences, and Helpers.isInFavourites
		// checks that store for id 5.
		assertTrue(Helpers.isInFavourites(details.getSharedPreferences("PrefFavourites", 0), 5));

		AppRunner.clickMenu(details, menu, R.id.menu_nav_addremove);
		assertEquals(details.getString(R.string.removed_from_fav), ShadowToast.getTextOfLatestToast());
		AppRunner.clickMenu(details, menu, R.id.more);
		assertEquals(details.getString(R.string.add_to_fav), AppRunner.findItem(menu, R.id.menu_nav_addremove).getTitle());
		// Once the only favourite is removed, the key holds an empty string rather than being
		// absent; if the key were missing, the default x would be returned and the check would
		// fail.
		assertEquals("", details.getSharedPreferences("PrefFavourites", 0).getString("favourites", "x"));
	}

	@Test
	public void compareShowsTheLastTwoDevicesChosen() {
		// With no device chosen yet, the compare screen shows a toast instead of columns.
		AppRunner.start(CompareActivity.class, new Intent());
		assertEquals(main.getString(R.string.compare_no_devices), ShadowToast.getTextOfLatestToast());

		// Three devices are chosen in turn, each through the compare menu item and then followed
		// into CompareActivity; only the last two, 1 and 4, should remain.
		for (int id : new int[] {6, 1, 4}) {
			DeviceDetailsActivity details = open(id);
			AppRunner.clickMenu(details, R.id.menu_nav_compare);
			AppRunner.follow(details, CompareActivity.class);
		}
		// A fresh CompareActivity is started so that the stored choice is what gets read, not the
		// screens opened inside the loop.
		CompareActivity compare = AppRunner.start(CompareActivity.class, new Intent());
		View first = compare.findViewById(R.id.compare_device1_details_image);
		View second = compare.findViewById(R.id.compare_device2_details_image);
		// columns in descending id order
		assertEquals("Nimbus Tab 10", text(first, R.id.devname));
		assertEquals("Aurora X1", text(second, R.id.devname));
		// Each column is its own included layout, so the same row id is looked up inside a
		// column's view to tell the two devices apart.
		assertEquals("Vendor: Orbital", text(compare.findViewById(R.id.compare_device1_details_general), R.id.devdman));
		assertEquals("Capacity: 7000 mAh", text(compare.findViewById(R.id.compare_device1_details_battery), R.id.devdbatterycapacity));
		assertEquals("Vendor: Kestrel", text(compare.findViewById(R.id.compare_device2_details_general), R.id.devdman));
	}

	@Test
	public void emailReportVideosAndShare() {
		DeviceDetailsActivity details = open(3);
		Menu menu = AppRunner.optionsMenu(details);

		AppRunner.clickMenu(details, menu, R.id.menu_nav_email);
		// The started intent wraps the actual send intent in EXTRA_INTENT, as Intent.createChooser
		// does, so the body is read from the inner intent.
		Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Passing body as the message makes a failure print the whole text.
		assertTrue(body, body.contains("Nimbus 5") && body.contains("Battery") && body.contains("Capacity: 5000 mAh"));

		AppRunner.clickMenu(details, menu, R.id.menu_nav_report);
		Intent report = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("reports@example.com", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Nimbus 5"));

		// no YouTube app: the mobile page
		AppRunner.clickMenu(details, menu, R.id.menu_nav_videos);
		// The query joins Android and the device name, with each space encoded as %20.
		assertEquals(Uri.parse("http://m.youtube.com/results?q=Android%20Nimbus%205"), shadowOf(details).getNextStartedActivity().getData());
		// with the app: its search
		Intent appSearch = new Intent(Intent.ACTION_SEARCH).setPackage("com.google.android.youtube");
		// Registering a ResolveInfo for a search intent aimed at the YouTube package makes the
		// package manager report the app, which switches the videos action to an ACTION_SEARCH
		// intent carrying a query extra.
		ResolveInfo youtube = new ResolveInfo();
		youtube.activityInfo = new android.content.pm.ActivityInfo();
		youtube.activityInfo.packageName = "com.google.android.youtube";
		youtube.activityInfo.name = "Search";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(appSearch, youtube);
		AppRunner.clickMenu(details, menu, R.id.menu_nav_videos);
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, video.getAction());
		assertEquals("Android Nimbus 5", video.getStringExtra("query"));

		// shareIntent reads, by reflection, the intent held by the action bar's share provider;
		// its text is the device name and the app's store link on two lines.
		Intent share = AppRunner.shareIntent(details);
		assertEquals("Nimbus 5\nhttps://play.google.com/store/apps/details?id=com.drarador.android.androdevices.ads", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void picturesOpenTheGalleryOfThatDevice() {
		DeviceDetailsActivity details = open(1);
		// Tapping the main picture starts the gallery for the same device.
		details.findViewById(R.id.devmainimg).performClick();
		DeviceGalleryActivity gallery = AppRunner.follow(details, DeviceGalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallerypager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(gallery.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		// Selecting the last page starts picture loading; the wait accepts any two or more cached
		// files, not a fixed set.
		pager.setCurrentItem(2);
		File cacheGallery = Helpers.cacheGalleryDir(gallery);
		AppRunner.waitFor(() -> cacheGallery.list().length >= 2);

		// Device 3 is expected to have no gallery pictures, so the pager is left without an
		// adapter.
		DeviceGalleryActivity none = AppRunner.start(DeviceGalleryActivity.class, new Intent().putExtra("devid", 3));
		assertNull(((ViewPager) none.findViewById(R.id.gallerypager)).getAdapter());

		DeviceGalleryActivity noDevice = AppRunner.start(DeviceGalleryActivity.class, new Intent().putExtra("devid", 0));
		// For devid 0 the custom message view is shown instead of pictures.
		assertEquals(View.VISIBLE, noDevice.findViewById(R.id.galleryCustomMessage).getVisibility());
	}

	@Test
	public void unknownDeviceSendsTheUserToTheSplashScreen() {
		// An unknown id makes the details screen hand over to the splash screen, pass the id on,
		// and finish itself.
		DeviceDetailsActivity details = open(999);
		Intent splash = shadowOf(details).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(999, splash.getIntExtra("devid", 0));
		// nextupdate is expected to be in the past; the Long.MAX_VALUE default makes a missing key
		// fail the check instead of passing it.
		assertTrue(ApplicationController.prefApp.getLong("nextupdate", Long.MAX_VALUE) < System.currentTimeMillis());
		assertTrue(details.isFinishing());
	}
}
