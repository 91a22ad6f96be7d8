/*
 * Tests the device list screen, opened from the main screen's dashboard buttons or from a search
 * intent. Each test brings the app to the main screen, taps a dashboard button, and follows the
 * recorded intent into a DeviceListActivity. It then reads the rows straight from the
 * StickyListHeadersListView adapter as ApplicationController.Device objects. Ordering, grouping
 * and filters live in shared preferences (listOrder, listOrderType, filters_manufacturer,
 * PrefFavourites): the tests read them after tapping controls, or write them before opening a new
 * list. numResults usually reads shown/total, which is how the paging test sees the second page
 * arrive.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.drarador.android.androdevices.ads.controller.ApplicationController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private AndroDevicesActivity main;

	@Before
	public void startApp() {
		main = AppRunner.startToMainScreen();
	}

	/**
	 * The click only records a started intent; follow waits for it, checks that it targets
	 * DeviceListActivity, and starts that activity with the same intent.
	 */
	private DeviceListActivity openFromDashboard(int button) {
		main.findViewById(button).performClick();
		return AppRunner.follow(main, DeviceListActivity.class);
	}

	/**
	 * The adapter is looked up on every call rather than cached, so callers see the list view's
	 * current adapter after reordering or paging.
	 */
	private static ListAdapter adapter(DeviceListActivity list) {
		return ((StickyListHeadersListView) list.findViewById(R.id.devslist)).getAdapter();
	}

	/**
	 * Copies every row item into a new list; later changes to the adapter don't reach the returned
	 * list.
	 */
	private static List<ApplicationController.Device> devices(DeviceListActivity list) {
		List<ApplicationController.Device> devs = new ArrayList<ApplicationController.Device>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			devs.add((ApplicationController.Device) adapter(list).getItem(i));
		}
		return devs;
	}

	private static List<String> names(DeviceListActivity list) {
		List<String> names = new ArrayList<String>();
		for (ApplicationController.Device dev : devices(list)) {
			names.add(dev.name);
		}
		return names;
	}

	@Test
	public void phonesGroupUnderTheChosenOrderAndPageOnScroll() {
		DeviceListActivity list = openFromDashboard(R.id.dash_phones);
		// At first 25 of 29 phones are shown, so the first page holds 25 rows.
		assertEquals("25/29", text(list, R.id.numResults));
		for (ApplicationController.Device dev : devices(list)) {
			assertEquals("PHONE", dev.type);
			// In year order, each device's section header is its own year.
			assertEquals(dev.year, dev.targetSeparator);
		}
		assertEquals("year", ApplicationController.prefApp.getString("listOrder", ""));
		assertEquals("Aurora X2 Pro", names(list).get(0));

		// the last row shown loads the next page
		adapter(list).getView(24, null, null);
		// Row 24 is the last index of the first page; the remaining 4 rows are expected at once,
		// with no wait, bringing the count to 29.
		assertEquals("29/29", text(list, R.id.numResults));
		assertEquals(29, adapter(list).getCount());

		((View) list.findViewById(R.id.visOrderOptions).getParent()).performClick();
		// The order options panel is toggled by the parent of visOrderOptions, not by that view
		// itself.
		assertEquals(View.VISIBLE, list.findViewById(R.id.orderOptions).getVisibility());
		list.findViewById(R.id.groupOrderVendor).performClick();
		list.findViewById(R.id.groupOrderTypeASC).performClick();
		// Vendor grouping with ascending order stores manufacturer and ASC, and regroups the list
		// with Kestrel first and Vela last.
		assertEquals("manufacturer", ApplicationController.prefApp.getString("listOrder", ""));
		assertEquals("ASC", ApplicationController.prefApp.getString("listOrderType", ""));
		List<ApplicationController.Device> byVendor = devices(list);
		assertEquals("Kestrel", byVendor.get(0).targetSeparator);
		assertEquals("Aurora X1", byVendor.get(0).name);
		assertEquals("Vela", byVendor.get(byVendor.size() - 1).targetSeparator);

		list.findViewById(R.id.groupOrderVersion).performClick();
		// Version grouping is chosen after ASC was stored, and the first header expected is
		// Android 10.
		assertEquals("Android 10", devices(list).get(0).targetSeparator);
	}

	@Test
	public void tabletsListOnlyTabletsAndRowsOpenTheirDevice() {
		DeviceListActivity list = openFromDashboard(R.id.dash_tablets);
		// Tablets read 3 of 3, so no paging happens here.
		assertEquals("3/3", text(list, R.id.numResults));
		assertEquals(List.of("Slate 11", "Nimbus Tab 10", "Slate 8"), names(list));

		// Passing no convertView makes getView inflate a new row, which the test can read and
		// watch while its image loads.
		View row = adapter(list).getView(0, null, null);
		assertEquals("Slate 11", text(row, R.id.devname));
		ImageView image = (ImageView) row.findViewById(R.id.devimg);
		// The row starts with the stub drawable; the wait ends once the loaded picture replaces
		// it.
		AppRunner.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.stub);

		StickyListHeadersListView listView = (StickyListHeadersListView) list.findViewById(R.id.devslist);
		// The click goes to the plain list that the sticky-header view wraps, and that list's item
		// click starts the details screen.
		listView.getWrappedList().performItemClick(row, 0, 0);
		Intent details = shadowOf(list).getNextStartedActivity();
		// Row 0 is Slate 11, whose id is 8.
		assertEquals(8, details.getIntExtra("devid", 0));
	}

	@Test
	public void storedFilterNarrowsTheList() {
		// The quoted manufacturer filter is committed before the list opens, since the list reads
		// it when it starts.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("filters_manufacturer", "'Pico'").commit();
		DeviceListActivity list = openFromDashboard(R.id.dash_phones);
		assertEquals(List.of("Pico Mini"), names(list));

		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("filters_manufacturer", "'Nobody'").commit();
		list = openFromDashboard(R.id.dash_phones);
		// A filter that matches nothing shows the listnoresults view with the noresults text.
		assertEquals(View.VISIBLE, list.findViewById(R.id.listnoresults).getVisibility());
		assertEquals(main.getString(R.string.noresults), text(list, R.id.listnoresults));
	}

	@Test
	public void favouritesListTheFavouriteDevices() {
		DeviceListActivity list = openFromDashboard(R.id.dash_favourites);
		// With no favourites stored, the list shows the nofavourites text instead of rows, under
		// the favourites title.
		assertEquals(main.getString(R.string.nofavourites), text(list, R.id.listnoresults));
		assertEquals(main.getString(R.string.favourites), list.getSupportActionBar().getTitle());

		// Favourites are kept as a comma-separated id string; ids 3 and 6 are Nimbus 5 and Slate
		// 8.
		main.getSharedPreferences("PrefFavourites", 0).edit().putString("favourites", "3,6").commit();
		list = openFromDashboard(R.id.dash_favourites);
		assertEquals(List.of("Nimbus 5", "Slate 8"), names(list));
		// The favourites list shows a plain count, not the shown/total form.
		assertEquals("2", text(list, R.id.numResults));

		// a favourite removed on its details screen leaves the list when the user comes back
		View row = adapter(list).getView(0, null, null);
		((StickyListHeadersListView) list.findViewById(R.id.devslist)).getWrappedList().performItemClick(row, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The details screen is started by hand from the recorded intent, so the list stays alive
		// behind it.
		DeviceDetailsActivity details = AppRunner.start(DeviceDetailsActivity.class, open);
		AppRunner.clickMenu(details, R.id.menu_nav_addremove);
		// A cancelled result delivered for that intent is how returning from details reaches the
		// list, which then drops Nimbus 5.
		shadowOf(list).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(List.of("Slate 8"), names(list));
	}

	@Test
	public void searchListsMatchingNamesUntilCleared() {
		// The query has spaces around it, and the cleanSearchQuery text is expected to show aurora
		// in quotes without them.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " aurora ");
		DeviceListActivity list = AppRunner.start(DeviceListActivity.class, search);
		// Both Aurora devices match, and they are listed in the order shown.
		assertEquals(List.of("Aurora X2 Pro", "Aurora X1"), names(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.cleanSearch).getVisibility());
		assertTrue(text(list, R.id.cleanSearchQuery).contains("\"aurora\""));

		list.findViewById(R.id.cleanSearch).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.cleanSearch).getVisibility());
		// Clearing the search hides its bar and goes back to the full list, with 25 of 32 devices
		// shown.
		assertEquals("25/32", text(list, R.id.numResults));
	}
}
