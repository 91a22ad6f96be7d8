/*
 * Tests the main screen: the dashboard buttons, the device gallery, the drawer of new and changed
 * devices, and the options menu. Each test brings the app from the launcher to
 * AndroDevicesActivity, then reads the started intents from the Robolectric shadow instead of
 * opening the target screens. The gallery test changes the home preferences and calls
 * AppRunner.leaveAndReturn, so the activity picks them up when it restarts and resumes. The drawer
 * test answers item dialogs through AppRunner.clickDialogButton, which also idles the main looper
 * so the counts are updated before they are read.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.drarador.android.androdevices.ads.controller.ApplicationController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Consumes the next recorded started intent, so each call sees the intent after the previous
	 * one.
	 */
	private static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void dashboardButtonsOpenTheirScreens() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();
		// Each pair holds a button and the typeofdevice extra it should send; favourites is
		// expected to send 0.
		int[][] buttons = {{R.id.dash_phones, R.string.phoneslist}, {R.id.dash_tablets, R.string.tabletslist}, {R.id.dash_favourites, 0}};
		for (int[] b : buttons) {
			main.findViewById(b[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
			// The -1 default makes a missing extra fail, even for favourites, where 0 is expected.
			assertEquals(b[1], intent.getIntExtra("typeofdevice", -1));
		}
		main.findViewById(R.id.dash_phone_owner).performClick();
		assertEquals(DeviceDetailsOwnerActivity.class.getName(), startedClass(main));
		main.findViewById(R.id.dash_newsfeeds).performClick();
		assertEquals(NewsFeedsActivity.class.getName(), startedClass(main));
		main.findViewById(R.id.dash_compare).performClick();
		assertEquals(CompareActivity.class.getName(), startedClass(main));
	}

	/**
	 * Reads the device names in adapter order without creating any item views.
	 */
	private static List<String> galleryNames(AndroDevicesActivity main) {
		Gallery gallery = (Gallery) main.findViewById(R.id.devgallery);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			names.add(((ApplicationController.Device) gallery.getAdapter().getItem(i)).name);
		}
		return names;
	}

	/**
	 * The preferences are committed before leaveAndReturn, so the restart path sees them; the
	 * gallery is read afterwards.
	 */
	private static List<String> galleryAfterChoosing(AndroDevicesActivity main, String which, String many) {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("devshomePref", which).putString("devshomemanyPref", many).commit();
		AppRunner.leaveAndReturn(main);
		return galleryNames(main);
	}

	@Test
	public void galleryShowsTheDevicesThatTheHomeSettingsPick() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();
		// defaults: the five newest
		assertEquals(List.of("Aurora X2 Pro", "Pico Mini", "Slate 11", "Nimbus Tab 10", "Aurora X1"), galleryNames(main));
		Gallery gallery = (Gallery) main.findViewById(R.id.devgallery);
		// All five pictures must be in the application's image cache before the item views are
		// checked.
		AppRunner.waitFor(() -> ((ApplicationController) main.getApplication()).getCachedImages().size() == 5);
		View first = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("Aurora X2 Pro", text(first, R.id.galleryDevName));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageGallery).getVisibility());
		// a recycled item for a device whose picture hasn't arrived shows that device's name
		((ApplicationController) main.getApplication()).getCachedImages().remove(((ApplicationController.Device) gallery.getAdapter().getItem(1)).image);
		// The first view is passed back as convertView to exercise recycling; once its picture is
		// gone from the cache, it must show Pico Mini's name, not the name it held before.
		assertEquals("Pico Mini", text(gallery.getAdapter().getView(1, first, gallery), R.id.galleryDevName));

		// Setting 1 with 3 is expected to give exactly these three devices, in this order.
		assertEquals(List.of("Slate 11", "Nimbus 5", "Aurora X2 Pro"), galleryAfterChoosing(main, "1", "3"));
		// Setting 2 is compared as a set, so only which devices appear is checked, not their
		// order; three come back even though ten were asked for.
		assertEquals(Set.of("Aurora X2 Pro", "Pico Mini", "Slate 11"), new HashSet<String>(galleryAfterChoosing(main, "2", "10")));
		// Setting 3 is expected to fill all ten places.
		assertEquals(10, galleryAfterChoosing(main, "3", "10").size());

		// performItemClick on the shadow fires the gallery's item click for position 1.
		shadowOf((Gallery) main.findViewById(R.id.devgallery)).performItemClick(1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The devid sent is the id of the item at position 1 in the current adapter.
		assertEquals(((ApplicationController.Device) gallery.getAdapter().getItem(1)).id, details.getIntExtra("devid", 0));
	}

	@Test
	public void drawerListsUnseenDevicesAndClearsThem() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();
		ListView list = (ListView) main.findViewById(R.id.notificationlist);
		// Four unseen devices are counted at start, and the loading indicator is already hidden.
		assertEquals("4", text(main, R.id.notificationscount));
		assertEquals(View.GONE, main.findViewById(R.id.notificationsLoading).getVisibility());
		View newRow = list.getAdapter().getView(0, null, list);
		assertEquals("Aurora X2 Pro", text(newRow, R.id.notification_name));
		// A new device's row shows only the new badge, and a changed device's row shows the
		// modified badge.
		assertEquals(View.VISIBLE, newRow.findViewById(R.id.notnew_image).getVisibility());
		assertEquals(View.GONE, newRow.findViewById(R.id.notmod_image).getVisibility());
		View modifiedRow = list.getAdapter().getView(3, null, list);
		assertEquals("Nimbus 5", text(modifiedRow, R.id.notification_name));
		assertEquals(View.VISIBLE, modifiedRow.findViewById(R.id.notmod_image).getVisibility());

		// "see device" opens the tapped device
		shadowOf(list).performItemClick(3);
		AppRunner.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		// Row 3 is Nimbus 5, whose devid is 3.
		assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("devid", 0));

		// "clear" marks it seen
		shadowOf(list).performItemClick(0);
		AppRunner.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Clearing row 0 lowers the count by one and moves Pico Mini to the top.
		assertEquals("3", text(main, R.id.notificationscount));
		assertEquals("Pico Mini", text(list.getAdapter().getView(0, null, list), R.id.notification_name));

		// Clear-all also asks for confirmation; after the positive answer the count is 0 and the
		// button is hidden.
		main.findViewById(R.id.not_clearall).performClick();
		AppRunner.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(main, R.id.notificationscount));
		assertEquals(View.GONE, main.findViewById(R.id.not_clearall).getVisibility());

		// seen for good: a new start counts none
		AndroDevicesActivity again = AppRunner.start(AndroDevicesActivity.class, new Intent());
		// A new AndroDevicesActivity started with an empty intent still reads 0, so the seen state
		// outlives the activity.
		assertEquals("0", text(again, R.id.notificationscount));
	}

	@Test
	public void menuShowsAboutAndOpensSettings() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();
		AppRunner.clickMenu(main, R.id.about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		// The about dialog's text is expected to begin with the app's version line.
		assertTrue(text(about.getWindow().getDecorView(), R.id.text_customdialog).startsWith("Version: 2.0.0"));
		about.findViewById(R.id.OkButton).performClick();
		// The dialog's own OK button is expected to dismiss it.
		assertTrue(!about.isShowing());

		AppRunner.clickMenu(main, R.id.settings);
		// Settings is checked only as a started SettingsActivity intent; the screen itself isn't
		// opened.
		assertEquals(SettingsActivity.class.getName(), startedClass(main));
	}
}
