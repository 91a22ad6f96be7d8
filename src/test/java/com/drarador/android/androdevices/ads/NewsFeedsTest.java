/*
 * Robolectric tests of NewsFeedsActivity. The first test serves HTTP through the server that
 * StandInServer starts and reaches through the JVM's HTTP proxy. It checks that the feed list ends
 * with exactly four titles in a set order, and that tapping a row starts a VIEW intent for that
 * row's link. The second test starts offline and then broadcasts a non-XML feed response, and
 * expects a different error toast for each case.
 */
package com.drarador.android.androdevices.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedsTest {

	/**
	 * Reads each row through the adapter item's toString, so the comparison below depends on that
	 * toString giving the title.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(list.getAdapter().getItem(i).toString());
		}
		return titles;
	}

	@Test
	public void listsTheItemsOfTheThreeSearchesOnceEach() {
		StandInServer.start();
		NewsFeedsActivity news = AppRunner.start(NewsFeedsActivity.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.newsfeedslist);
		// The condition needs both the four rows and the loading view gone, so the check does not
		// run while the list is still filling.
		AppRunner.waitFor(() -> list.getAdapter().getCount() == 4 && news.findViewById(R.id.feedsLoading).getVisibility() == View.GONE);
		// Running on after the condition holds means a row that arrives late, or a reordering,
		// still fails the exact list comparison below.
		AppRunner.runFor(500);
		assertEquals(List.of(
				"Kestrel shows the Aurora X2 Pro, its new android phone",
				"Review: Nimbus 5, a cheap android phone that lasts",
				"Slate 11 is the android tablet to beat",
				"Android 15 reaches more devices"), titles(list));

		// Position 2 is the third row, so the opened link must be the Slate 11 item's.
		shadowOf(list).performItemClick(2);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://news.devices.example/slate-11"), open.getData());
	}

	@Test
	public void offlineOrNotXmlSaysSo() {
		AppRunner.goOffline();
		NewsFeedsActivity news = AppRunner.start(NewsFeedsActivity.class, new Intent());
		// Offline, the network error toast appears and the loading view is already hidden, without
		// any feed arriving.
		assertEquals(news.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, news.findViewById(R.id.feedsLoading).getVisibility());

		// what RestTask hands on when a feed answers with something that isn't XML
		news.sendBroadcast(new Intent("com.drarador.android.androdevices.ads.rest.FEED").putExtra("httpResponse", "<html><body>Busy"));
		AppRunner.idle();
		// A body that is not XML gives the feeds error, which is a different string from the
		// network error checked above.
		assertEquals(news.getString(R.string.err_feeds), ShadowToast.getTextOfLatestToast());
	}
}
