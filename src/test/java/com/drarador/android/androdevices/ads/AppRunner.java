package com.drarador.android.androdevices.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app the way Android would: starts the launcher activity, lets the main thread and the
 * background tasks run, and starts each activity that the app asks for.
 */
public final class AppRunner {
	private AppRunner() {
	}

	/** Runs the main looper (advancing its clock) until cond holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			step();
		}
	}

	/** Runs the main looper for the given time. */
	public static void runFor(long millis) {
		for (long t = 0; t < millis; t += 100) {
			step();
		}
	}

	/** 100 ms of the main looper's time, and a little real time for the background tasks. */
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher activity from a launcher intent with the given extras (or none). */
	public static SplashScreenActivity launch(Intent extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return start(SplashScreenActivity.class, intent);
	}

	/** Waits until from starts an activity, checks its class and starts it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next.getComponent());
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	/** Starts an activity of cls with the intent, as Android would. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The user leaves the activity and comes back to it. */
	public static void leaveAndReturn(Activity activity) {
		controllers.get(activity).pause().stop().restart().start().resume();
	}

	/** Builds the options menu as the action bar does. */
	public static Menu optionsMenu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** The item with the given id, in the menu or its sub-menus. */
	public static MenuItem findItem(Menu menu, int id) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = item.getItemId() == id ? item : item.hasSubMenu() ? findItem(item.getSubMenu(), id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Selects the item with the given id in the menu, as a tap on it would. */
	public static void clickMenu(Activity activity, Menu menu, int id) {
		MenuItem item = findItem(menu, id);
		assertNotNull(item);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	/** Opens the options menu and selects the item with the given id. */
	public static void clickMenu(Activity activity, int id) {
		clickMenu(activity, optionsMenu(activity), id);
	}

	/** Taps a button of the dialog on screen. */
	public static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from the launcher and follows it to the main screen. */
	public static AndroDevicesActivity startToMainScreen() {
		StandInServer.start();
		return follow(launch(null), AndroDevicesActivity.class);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The intent that the action bar's share item hands on (ShareActionProvider's default history). */
	public static Intent shareIntent(Activity activity) {
		try {
			Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
			Method get = model.getMethod("get", android.content.Context.class, String.class);
			Method getIntent = model.getMethod("getIntent");
			get.setAccessible(true);
			getIntent.setAccessible(true);
			return (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The device loses its network; returns the network it had. */
	public static NetworkInfo goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return online;
	}

	/** Taps the preference with the given key, as the settings list would. */
	@SuppressWarnings("deprecation")
	public static Preference clickPreference(PreferenceActivity screen, String key) {
		Preference pref = screen.findPreference(key);
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		idle();
		return pref;
	}
}
