/*
 * Sets a placeholder at once, then downloads each picture on the thread pool into the cache
 * folder, named by the URL's hashCode, and decodes it from there. The static weak map remembers
 * the URL each view asked for last, so an answer for a URL the view no longer wants is dropped.
 */
package com.drarador.android.androdevices.ads.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a placeholder, downloads the picture into the cache folder under its URL's hashCode and
 * then shows it, unless the view has been given another URL meanwhile.
 */
public class DrawableBackgroundDownloader {
	/**
	 * Weak keys let views that are no longer referenced fall out of the map without being removed
	 * by hand.
	 */
	private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final File mCacheDir;

	public DrawableBackgroundDownloader(Context context, File cacheDir) {
		mCacheDir = cacheDir;
	}

	public void loadDrawable(String url, ImageView imageView, Drawable placeholder) {
		loadDrawable(url, imageView, placeholder, null);
	}

	public void loadDrawable(final String url, final ImageView imageView, Drawable placeholder, final ProgressBar progressBar) {
		imageView.setImageDrawable(placeholder);
		if (url == null) {
			return;
		}
		wanted.put(imageView, url);
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				// A successful download overwrites this file; if the download throws, a file
				// already there under that name is still decoded.
				File file = new File(mCacheDir, String.valueOf(url.hashCode()));
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// The bar hides whether or not a picture came back. For example, a view asked for
				// A and then B shows only B, because when A finishes the map holds B.
				if (drawable != null && url.equals(wanted.get(imageView))) {
					imageView.setImageDrawable(drawable);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
