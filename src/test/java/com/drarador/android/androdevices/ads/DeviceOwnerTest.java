/*
 * Tests the screen that describes the device running the app, whose values come from the
 * DeviceInfo and GoldenInfo collectors. Before each test the package manager is given Wi-Fi and
 * Bluetooth features, and both collectors' m_inst fields are cleared by reflection. The
 * mcc214-mnc7 qualifier supplies the network codes shown in the operator rows. Tests wait for the
 * deviceownerloader view to become GONE before reading texts, because collection runs off the main
 * thread. One test clears the collectors again and reopens the screen, to check that a value saved
 * to the app's data directory comes back unchanged.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaza.gphone.aTruffleHog.di.DeviceInfo;
import com.lorsaza.gphone.aTruffleHog.di.GoldenInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc214-mnc7")
public class DeviceOwnerTest {

	/** A device with Wi-Fi and Bluetooth. */
	@Before
	public void device() throws Exception {
		// Each feature is set in both places the package manager reports features from:
		// hasSystemFeature and the available-features list.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String name : new String[] {PackageManager.FEATURE_WIFI, PackageManager.FEATURE_BLUETOOTH}) {
			shadowOf(pm).setSystemFeature(name, true);
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(pm).addSystemAvailableFeature(feature);
		}
		newProcess();
	}

	/** A new process: the collectors' singletons start empty. */
	private static void newProcess() throws Exception {
		// m_inst is the static field in which each collector class keeps its instance; nulling it
		// drops whatever an earlier test or start collected.
		for (Class<?> cls : new Class<?>[] {DeviceInfo.class, GoldenInfo.class}) {
			Field inst = cls.getDeclaredField("m_inst");
			inst.setAccessible(true);
			inst.set(null, null);
		}
	}

	/**
	 * Starts the screen and blocks until the loader view is GONE, which the tests take to mean the
	 * collected values are on screen.
	 */
	private static DeviceDetailsOwnerActivity openWhenReady() {
		DeviceDetailsOwnerActivity owner = AppRunner.start(DeviceDetailsOwnerActivity.class, new Intent());
		AppRunner.waitFor(() -> owner.findViewById(R.id.deviceownerloader).getVisibility() == View.GONE);
		return owner;
	}

	@Test
	public void showsThisDeviceAndReadsTheSavedFileBack() throws Exception {
		StandInServer.start();
		// hold the collector's background work to see the screen before it is ready
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		DeviceDetailsOwnerActivity owner = AppRunner.start(DeviceDetailsOwnerActivity.class, new Intent());
		assertEquals(View.VISIBLE, owner.findViewById(R.id.deviceownerloader).getVisibility());
		assertEquals(0, ((ViewGroup) owner.findViewById(R.id.adviewBottom)).getChildCount());
		// The override is removed before the held tasks run, so work queued from then on isn't
		// held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.runAll();
		AppRunner.waitFor(() -> owner.findViewById(R.id.deviceownerloader).getVisibility() == View.GONE);

		assertEquals(View.VISIBLE, owner.findViewById(R.id.devDetailsScrollView).getVisibility());
		// The name row shows GetMID upper-cased, and the vendor row shows Build.MANUFACTURER
		// upper-cased.
		assertEquals(DeviceDetailsOwnerActivity.GetMID().toUpperCase(), text(owner, R.id.devname));
		assertEquals("Android " + Build.VERSION.RELEASE, text(owner, R.id.devversion));
		assertEquals(Build.MANUFACTURER.toUpperCase(), text(owner, R.id.devman));
		assertEquals("API level: " + Build.VERSION.SDK_INT, text(owner, R.id.devdapilevel));
		// MCC and MNC come from the class's qualifiers and are printed with the country and
		// operator names that the assertions give.
		assertEquals("MCC: 214 (Spain)", text(owner, R.id.devdconoperatormcc));
		assertEquals("MNC: 7 (Movistar)", text(owner, R.id.devdconoperatormnc));
		assertTrue(text(owner, R.id.devdmemoryram).startsWith("RAM: "));
		assertTrue(text(owner, R.id.devdsresolution).endsWith(" pixels"));
		assertTrue(text(owner, R.id.devdprocessor).startsWith("Processor: "));
		assertEquals("Wi-Fi: true", text(owner, R.id.devdwifi));
		// Exactly one ad view is added to adviewBottom once loading is done.
		assertEquals(1, ((ViewGroup) owner.findViewById(R.id.adviewBottom)).getChildCount());

		// If ap_ink_create_time is equal after the restart, the collector read the saved value
		// back instead of collecting anew.
		long built = DeviceInfo.GetInstance(owner).GetLong("ap_ink_create_time");
		// Saving happens in the background; the restart is simulated only once two files exist in
		// the data directory.
		AppRunner.waitFor(() -> owner.getDir("data", 0).list().length == 2);
		newProcess();
		DeviceDetailsOwnerActivity again = openWhenReady();
		assertEquals(built, DeviceInfo.GetInstance(again).GetLong("ap_ink_create_time"));
		assertEquals("MCC: 214 (Spain)", text(again, R.id.devdconoperatormcc));
	}

	@Test
	@Config(qualifiers = "+land-xhdpi")
	public void layoutSizeInLandscapeIsThePortraitOneInDp() {
		// The display rotation and the land qualifier together put the screen in landscape, where
		// the two dp layout width values are expected to be equal.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		DeviceInfo di = DeviceInfo.GetInstance(openWhenReady());
		assertEquals(di.GetInt("dp_layout_swidth"), di.GetInt("dp_layout_awidth"));
	}

	@Test
	public void emailReportVideosAndShareNameThisDevice() {
		DeviceDetailsOwnerActivity owner = openWhenReady();
		// GetMID is the name that every menu action is expected to use.
		String id = DeviceDetailsOwnerActivity.GetMID();
		Menu menu = AppRunner.optionsMenu(owner);

		AppRunner.clickMenu(owner, menu, R.id.menu_nav_email);
		Intent email = shadowOf(owner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(id + " " + owner.getString(R.string.subject_devdetails), email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// indexOf equal to lastIndexOf rules out VM maximum appearing twice in the body.
		assertTrue(body, body.contains("API level:") && body.contains("RAM free:") && body.indexOf("VM maximum:") == body.lastIndexOf("VM maximum:"));

		AppRunner.clickMenu(owner, menu, R.id.menu_nav_report);
		Intent report = shadowOf(owner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(id));

		AppRunner.clickMenu(owner, menu, R.id.menu_nav_videos);
		// No YouTube app is registered in this test, so the mobile page is opened with Android
		// plus GetMID as the query.
		assertEquals(Uri.parse("http://m.youtube.com/results?q=Android%20" + id), shadowOf(owner).getNextStartedActivity().getData());

		assertTrue(AppRunner.shareIntent(owner).getStringExtra(Intent.EXTRA_TEXT).contains(id));
	}
}
