/*
 * Shows a swipeable gallery of images for the device id passed in the "devid" extra. setDevCursor
 * opens the database, fetches that device's image rows into devCursor, records the row count and
 * closes the helper again. The pager adapter then builds one page per row. Each page reads the
 * "secondaryPicture" column and shows a cached file if it decodes; otherwise, when online, it
 * hands the download to DrawableBackgroundDownloader. devCursor stays open until onDestroy.
 */
package com.drarador.android.androdevices.ads;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.utils.DrawableBackgroundDownloader;
import com.drarador.android.androdevices.ads.utils.Helpers;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

public class DeviceGalleryActivity extends BaseActivity {
	private ViewPager galleryPager;
	private GalleryPagerAdapter galleryAdapter;
	private DevicesDbAdapter mDbHelper;
	private Cursor devCursor;

	private Context cxt;

	/**
	 * Stays 0 when there is no id, the database fails to open or the fetch gives no cursor, and
	 * then no pager is set up.
	 */
	private int num_views = 0;
	private TextView customMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		cxt = this;
		currentLayout = R.layout.device_gallery;
		super.onCreate(savedInstanceState);
		customMessage = (TextView) findViewById(R.id.galleryCustomMessage);

		setDevCursor();
		// The pager and the circle indicator are wired only when at least one image row exists.
		if (num_views > 0) {
			galleryAdapter = new GalleryPagerAdapter();
			galleryPager = (ViewPager) findViewById(R.id.gallerypager);
			galleryPager.setHorizontalScrollBarEnabled(true);
			galleryPager.setAdapter(galleryAdapter);

			CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(galleryPager);
		}
	}

	@Override
	protected void onDestroy() {
		// the pages read the cursor until the gallery closes
		if (devCursor != null) {
			devCursor.close();
		}
		super.onDestroy();
	}

	private void setDevCursor() {
		// A missing "devid" key reads as 0 and takes the else branch, which shows the custom
		// message.
		int deviceid = getIntent().getExtras().getInt("devid");
		if (deviceid > 0) {
			mDbHelper = new DevicesDbAdapter(this);
			DevicesDbAdapter dbad = mDbHelper.open();
			// Returning here leaves num_views at 0, so onCreate builds no pager.
			if (dbad == null) {
				return;
			}

			devCursor = mDbHelper.fetchDeviceImages(deviceid);
			if (devCursor != null) {
				num_views = devCursor.getCount();
			}
		} else {
			customMessage.setVisibility(View.VISIBLE);
		}
		// The helper is closed right after the fetch, while devCursor itself is kept for the pages
		// to read.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	private class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is fixed at the row count taken in setDevCursor.
			return num_views;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.device_gallery_item, null);
			ProgressBar progressBarGalleryItem = (ProgressBar) view
					.findViewById(R.id.progressBarGalleryItem);

			ImageView image = (ImageView) view
					.findViewById(R.id.imageViewGalleryItem);

			if (devCursor != null) {
				// The shared cursor is moved to this page's row before any column is read, so each
				// page reads its own row.
				devCursor.moveToPosition(position);
				image.setAdjustViewBounds(true);
				image.setPadding(10, 10, 10, 10);
				File cacheDir = Helpers.cacheGalleryDir(cxt);
				// The cache file name is the decimal hashCode of the picture column value. For
				// example, a hash of -12345 gives a file named "-12345".
				String filename = String.valueOf(devCursor.getString(
						devCursor.getColumnIndex("secondaryPicture"))
						.hashCode());
				File cachedFile = new File(cacheDir, filename);
				Drawable drawable = null;

				// There are three cases: the file is cached and decodes, so it is shown at once;
				// the file is cached but does not decode, so it is downloaded if online; or the
				// file is not cached, so it is downloaded if online. Only the cached cases start
				// the show animation.
				if (cachedFile.exists()) {
					drawable = Drawable.createFromPath(cachedFile
							.getAbsolutePath());
					if (drawable == null) {
						if (Helpers.isOnline(cxt)) {
							progressBarGalleryItem.setVisibility(View.VISIBLE);
							DrawableBackgroundDownloader dbd = new DrawableBackgroundDownloader(
									cxt, Helpers.cacheGalleryDir(cxt));
							// The downloader gets the gallery cache directory, the ImageView and
							// the progress bar to update. When offline, the image is left empty.
							dbd.loadDrawable(
									devCursor.getString(devCursor
											.getColumnIndex("secondaryPicture")),
									image, drawable, progressBarGalleryItem);
						}
					} else {
						image.setImageDrawable(drawable);
					}

					Animation animation = AnimationUtils.loadAnimation(cxt,
							R.anim.showbigimage);
					image.startAnimation(animation);
				} else {
					if (Helpers.isOnline(cxt)) {
						progressBarGalleryItem.setVisibility(View.VISIBLE);
						DrawableBackgroundDownloader dbd = new DrawableBackgroundDownloader(
								cxt, Helpers.cacheGalleryDir(cxt));
						dbd.loadDrawable(
								devCursor.getString(devCursor
										.getColumnIndex("secondaryPicture")),
								image, drawable, progressBarGalleryItem);
					}
				}

				((ViewPager) collection).addView(view, 0);
			}

			// The inflated view itself is the page key, which isViewFromObject compares by
			// identity.
			return view;
		}

		/**
		 * Removes the same view object that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
