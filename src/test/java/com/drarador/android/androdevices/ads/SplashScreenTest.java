/*
 * Robolectric tests of the launch path from SplashScreenActivity. On a first start, the catalogue
 * database is downloaded into a folder on external storage and its hash and next update time are
 * recorded. A due update with an unchanged hash opens the main screen without downloading. A newer
 * release shows both versions before the catalogue is fetched, and a release version with a suffix
 * is passed over. Offline, the app falls back to the catalogue already stored, and a devid extra
 * leads to that device's details.
 */
package com.drarador.android.androdevices.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	/**
	 * Folder on external storage where the launch keeps extandrodevices.db and
	 * extandrodevices.zip.
	 */
	private final File appDir = new File(Environment.getExternalStorageDirectory(), "com.drarador.android.androdevices.ads");

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void serveDefaultData() {
		// StandInServer.start only restarts when the data folder differs. After a serveRelease
		// test this switches back to stubs/server, and otherwise it returns at once.
		StandInServer.start();
	}

	@Test
	public void firstStartDownloadsTheCatalogueAndOpensTheMainScreen() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();

		assertTrue(new File(appDir, "extandrodevices.db").exists());
		// dbhash is 32 characters long, and nextupdate lies in the future.
		assertEquals(32, prefs().getString("dbhash", "").length());
		assertTrue(prefs().getLong("nextupdate", 0) > System.currentTimeMillis());
		assertEquals("4", ((TextView) main.findViewById(R.id.notificationscount)).getText().toString());
		// The default delay is 86400000 ms, which is 24·60·60·1000, one day.
		assertEquals("86400000", prefs().getString("dbdelayPref", ""));
	}

	@Test
	public void dueUpdateWithSameHashOpensTheMainScreenWithoutDownload() {
		AppRunner.startToMainScreen();
		File zip = new File(appDir, "extandrodevices.zip");
		// Marking the zip with time 1000 shows whether it was rewritten: a new download would
		// change lastModified.
		zip.setLastModified(1000);
		// A nextupdate of 0 makes an update due on the next launch.
		prefs().edit().putLong("nextupdate", 0).commit();

		AppRunner.follow(AppRunner.launch(null), AndroDevicesActivity.class);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noupdatesavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(1000, zip.lastModified());
	}

	/** Serves the catalogue with the given release. */
	private static void serveRelease(String version) throws Exception {
		// Copies the catalogue and news files into a new temp folder and writes release.json with
		// the given version. Only the release differs from the default data, and the new folder
		// makes StandInServer restart.
		Path data = Files.createTempDirectory("standin");
		for (String name : new String[] {"catalogue.sql", "news.json"}) {
			Files.copy(Paths.get("stubs/server", name), data.resolve(name));
		}
		Files.write(data.resolve("release.json"), ("{\"version\": \"" + version + "\", \"description\": \"Dark theme.\"}").getBytes());
		StandInServer.start(data.toString());
	}

	@Test
	public void newerReleaseShowsBothVersionsThenGoesOnWithTheCatalogue() throws Exception {
		serveRelease("2.1.0");

		SplashScreenActivity splash = AppRunner.launch(null);
		// The release dialog appears while the database does not exist yet, so the catalogue is
		// fetched only after the dialog.
		AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.text_customdialog)).getText().toString();
		// The dialog text is passed as the failure message, so a failed check shows what was
		// displayed.
		assertTrue(text, text.contains("2.0.0") && text.contains("2.1.0") && text.contains("Dark theme."));
		assertFalse(new File(appDir, "extandrodevices.db").exists());

		dialog.findViewById(R.id.OkButton).performClick();
		AppRunner.follow(splash, AndroDevicesActivity.class);
		assertTrue(new File(appDir, "extandrodevices.db").exists());
		// Confirming the dialog records that the new-version alert was seen.
		assertTrue(prefs().getBoolean("sawalertnewvs", false));
	}

	@Test
	public void unreadableReleaseGoesOnWithTheCatalogue() throws Exception {
		// With a -beta suffix, no dialog is shown and the catalogue is still downloaded.
		serveRelease("2.1.0-beta");
		AppRunner.follow(AppRunner.launch(null), AndroDevicesActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(new File(appDir, "extandrodevices.db").exists());
	}

	@Test
	public void offlineStartOpensTheMainScreenOnTheCatalogueThere() {
		AppRunner.startToMainScreen();
		// Makes an update due, so the offline launch tries to update and fails.
		prefs().edit().putLong("nextupdate", 0).commit();
		AppRunner.goOffline();

		AndroDevicesActivity main = AppRunner.follow(AppRunner.launch(null), AndroDevicesActivity.class);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_cantupdate), ShadowToast.getTextOfLatestToast());
		// The notification count is still 4 after the failed update, read from the catalogue
		// already stored.
		assertEquals("4", ((TextView) main.findViewById(R.id.notificationscount)).getText().toString());
	}

	@Test
	public void devidExtraOpensThatDeviceAfterANewCatalogue() {
		StandInServer.start();
		// devid 3 opens the details of Nimbus 5, after the catalogue download.
		DeviceDetailsActivity details = AppRunner.follow(AppRunner.launch(new Intent().putExtra("devid", 3)), DeviceDetailsActivity.class);

		assertEquals("Nimbus 5", ((TextView) details.findViewById(R.id.devname)).getText().toString());
	}
}
