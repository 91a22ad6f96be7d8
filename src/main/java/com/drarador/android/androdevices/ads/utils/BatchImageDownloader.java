/*
 * Queues picture URLs, downloads them off the main thread and then, back on it, adds them to the
 * application-wide image cache and tells the adapter to redraw. All URLs must be added before
 * execute, because the background loop reads the same list.
 */
package com.drarador.android.androdevices.ads.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.drarador.android.androdevices.ads.adapters.ImageAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a batch of pictures into the application's image cache
 * (ApplicationController.getCachedImages()) and then refreshes the adapter that shows them.
 */
public class BatchImageDownloader extends AsyncTask<Void, Void, Map<String, Drawable>> {
	private final Activity mActivity;
	private final ImageAdapter mAdapter;
	private final HashMap<String, Drawable> mCache;
	private final ArrayList<String> mUrls = new ArrayList<String>();

	public BatchImageDownloader(Activity activity, ImageAdapter adapter) {
		mActivity = activity;
		mAdapter = adapter;
		mCache = ((ApplicationController) activity.getApplication()).getCachedImages();
	}

	public void addUrl(String url) {
		// Skips null URLs, ones already cached and ones already queued, so each picture is fetched
		// at most once per batch.
		if (url != null && !mCache.containsKey(url) && !mUrls.contains(url)) {
			mUrls.add(url);
		}
	}

	@Override
	protected Map<String, Drawable> doInBackground(Void... params) {
		Map<String, Drawable> images = new HashMap<String, Drawable>();
		// A URL that throws is logged and one that doesn't decode to a bitmap is left out; the
		// others still go into the result.
		for (String url : mUrls) {
			try {
				InputStream in = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					images.put(url, new BitmapDrawable(mActivity.getResources(), bitmap));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return images;
	}

	@Override
	protected void onPostExecute(Map<String, Drawable> images) {
		// Runs on the main thread, so the shared cache is changed only there.
		mCache.putAll(images);
		mAdapter.notifyDataSetChanged();
	}
}
