/*
 * Robolectric tests of the AndroDevicesWidget provider, hosted by ShadowAppWidgetManager. With a
 * catalogue and 32 cached pictures, a new widget shows a device with a downloaded picture. Refresh
 * changes the provider's static currentPhoneId, and open starts DeviceDetailsActivity for that
 * same id. With no catalogue, or a devices table with no rows, the widget asks for a refresh and
 * its open button starts nothing. The static id is reached by reflection and set to 0 before each
 * test.
 */
package com.drarador.android.androdevices.ads;

import static com.drarador.android.androdevices.ads.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.drarador.android.androdevices.ads.utils.DrawableBackgroundDownloader;
import com.drarador.android.androdevices.ads.utils.Helpers;
import com.drarador.android.androdevices.ads.widgets.AndroDevicesWidget;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private ShadowAppWidgetManager widgets;

	/**
	 * Reflective handle on the provider's private static currentPhoneId, refreshed in newProcess
	 * before each test.
	 */
	private static Field current;

	private static int currentDevice() {
		try {
			// The field is static, so no instance is passed.
			return current.getInt(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** A new process: no device shown yet. */
	@Before
	public void newProcess() throws Exception {
		current = AndroDevicesWidget.class.getDeclaredField("currentPhoneId");
		current.setAccessible(true);
		current.set(null, 0);
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	private int widgetId;

	private View addWidget() {
		// Keeps the id so later lookups fetch the host's current view rather than this first one.
		widgetId = widgets.createWidget(AndroDevicesWidget.class, R.layout.main_widget);
		return widgets.getViewFor(widgetId);
	}

	@Test
	public void showsRefreshesAndOpensARandomDevice() {
		AndroDevicesActivity main = AppRunner.startToMainScreen();
		// the pictures that the app's screens have cached
		File cache = Helpers.cacheDir(main);
		// Downloads pictures 1 to 32 into the cache folder and waits until 32 plain files exist
		// there, so the widget has cached pictures to pick from.
		for (int i = 1; i <= 32; i++) {
			new DrawableBackgroundDownloader(main, cache).loadDrawable("http://img.devices.example/pictures/" + i + ".png", new ImageView(main), null);
		}
		AppRunner.waitFor(() -> cache.listFiles(File::isFile).length == 32);

		View widget = addWidget();
		String shown = text(widget, R.id.message);
		assertNotEquals(main.getString(R.string.click2refresh), shown);
		// -1 means the drawable was not created from a resource id, so a downloaded picture is
		// shown rather than a drawable resource.
		assertEquals(-1, shadowOf(((ImageView) widget.findViewById(R.id.imagePhoneView)).getDrawable()).getCreatedFromResId());

		// Robolectric's widget host doesn't redraw on updates by provider name, so the refreshed
		// device is read from the provider, and the open broadcast shows that it is the one kept.
		int first = currentDevice();
		int refreshed = first;
		// A refresh may pick the same device again, so it is clicked up to 20 times until the id
		// changes. The view is fetched anew on each pass.
		for (int i = 0; i < 20 && refreshed == first; i++) {
			widgets.getViewFor(widgetId).findViewById(R.id.updateWidgetView).performClick();
			AppRunner.idle();
			refreshed = currentDevice();
		}
		assertNotEquals(first, refreshed);

		widgets.getViewFor(widgetId).findViewById(R.id.goPhoneActivity).performClick();
		AppRunner.idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DeviceDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The start comes from the application, not an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The opened device is the one from the last refresh.
		assertEquals(refreshed, open.getIntExtra("devid", 0));

		// a second widget placed at once is set up too
		int[] pair = widgets.createWidgets(AndroDevicesWidget.class, R.layout.main_widget, 2);
		// Two widgets created in one call must both be filled, with the same message.
		assertEquals(text(widgets.getViewFor(pair[0]), R.id.message), text(widgets.getViewFor(pair[1]), R.id.message));
	}

	@Test
	public void withNoCatalogueAsksToRefreshAndOpensNothing() {
		View widget = addWidget();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click2refresh), text(widget, R.id.message));
		widget.findViewById(R.id.goPhoneActivity).performClick();
		AppRunner.idle();
		// With no catalogue, the open click starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a catalogue with no devices asks the same
		File dir = new File(Environment.getExternalStorageDirectory(), "com.drarador.android.androdevices.ads");
		dir.mkdirs();
		// Creates the devices table with no rows. try-with-resources closes the database before
		// the next widget reads it.
		try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "extandrodevices.db"), null)) {
			db.execSQL("CREATE TABLE devices (_id INTEGER PRIMARY KEY, name TEXT, mainPicture TEXT)");
		}
		// An empty devices table gives the same refresh prompt as a missing catalogue.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click2refresh), text(addWidget(), R.id.message));
	}
}
