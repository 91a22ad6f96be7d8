/*
 * Feeds a sticky-header list of Device rows from a list the caller passes in. Each row shows id,
 * name, type, maker and release date, with an image read from SD card storage or fetched in the
 * background. Rows are grouped under headers keyed by each device's targetSeparator. Binding the
 * final row asks the owning DeviceListActivity for more devices, so scrolling to the end drives
 * paging.
 */
package com.drarador.android.androdevices.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.emilsjolander.components.StickyListHeaders.StickyListHeadersBaseAdapter;
import com.drarador.android.androdevices.ads.DeviceListActivity;
import com.drarador.android.androdevices.ads.R;
import com.drarador.android.androdevices.ads.controller.ApplicationController.DevHolder;
import com.drarador.android.androdevices.ads.controller.ApplicationController.Device;
import com.drarador.android.androdevices.ads.utils.DrawableBackgroundDownloader;
import com.drarador.android.androdevices.ads.utils.Helpers;

import java.util.ArrayList;

public class DevicesAdapter extends StickyListHeadersBaseAdapter {

	/**
	 * The caller's list itself is kept, so devices it appends later are counted by getCount.
	 */
	private ArrayList<Device> devs;
	/**
	 * Static, so every instance shares it, and each constructor replaces it with one from its own
	 * activity.
	 */
	private static LayoutInflater inflater = null;
	private static final int TYPE_MAX_COUNT = 1;
	private Activity activity;
	/**
	 * Stub drawable handed to every background download; it is loaded once in the constructor
	 * instead of on each row bind.
	 */
	private Drawable mPlaceholder;
	
	/**
	 * The activity must be a DeviceListActivity, because getView casts it when the last row is
	 * bound.
	 */
	public DevicesAdapter(Activity a,  ArrayList<Device> ndevs, Context context) {
		
		super(context);
		
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = activity.getResources().getDrawable(R.drawable.stub);
		
		devs = ndevs;
	}

	/**
	 * Every row uses the same layout, so any recycled view fits any position.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return devs.size();
	}

	@Override
	public Object getItem(int position) {
		return devs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView) {
		View vi = convertView;

		// With 20 devices, binding position 19 triggers addMoreDevices before the row is filled.
		int last = getCount() - 1;
		if (position == last) {
			((DeviceListActivity) activity).addMoreDevices();
		}
		
		Device dev = devs.get(position);
		DevHolder holder;
		// Child views are looked up once when a row is inflated, then kept in the tag so recycled
		// views skip findViewById.
		if (convertView == null) {
			holder = new DevHolder();
			vi = inflater.inflate(R.layout.devices_item, null);
			
			holder.id = (TextView) vi.findViewById(R.id.devid);
			holder.name = (TextView) vi.findViewById(R.id.devname);
			holder.type = (TextView) vi.findViewById(R.id.devtype);
			holder.manufacturer = (TextView) vi.findViewById(R.id.devmanufacturer);
			holder.releaseDate = (TextView) vi.findViewById(R.id.devreleaseDate);
			holder.image = (ImageView) vi.findViewById(R.id.devimg);
			
			vi.setTag(holder);
		} else {
			holder = (DevHolder) vi.getTag();
		}
		
		// Even positions get listview_bg and odd ones listview_light_bg; this is set on every bind
		// because a recycled view keeps its previous colour.
		vi.setBackgroundResource((position % 2 == 0) ? R.color.listview_bg
				: R.color.listview_light_bg);
		
		holder.id.setText(Integer.toString(dev.id));
		holder.name.setText(dev.name);
		holder.type.setText(dev.type);
		holder.manufacturer.setText(dev.manufacturer);
		
		holder.releaseDate.setText(dev.releaseDate);
		
		// The SD card copy is tried first. Only when it returns null is a new downloader built on
		// the cache directory, given the image, the target view and the stub placeholder.
		final Drawable drawable = Helpers.getFromSDCard(activity, dev.image);
		if (drawable == null) {
			final DrawableBackgroundDownloader mDrawableBackgroundDownloader = new DrawableBackgroundDownloader(activity, Helpers.cacheDir(activity));
			mDrawableBackgroundDownloader.loadDrawable(dev.image, holder.image, mPlaceholder);
		} else {
			holder.image.setImageDrawable(drawable);
		}

		return vi;
	}

	@Override
	public View getHeaderView(int position, View convertView) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.devices_separator, null);
			holder.text = (TextView) convertView.findViewById(R.id.devseparator);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		//set header text as the device's separator
		Device dev = devs.get(position);
		holder.text.setText(dev.targetSeparator);
		return convertView;
	}

	/**
	 * The id is the separator string's hashCode, so positions with equal separator text return
	 * equal ids and share one header.
	 */
	@Override
	public long getHeaderId(int position) {
		Device dev = devs.get(position);
		return dev.targetSeparator.hashCode();
	}

	class HeaderViewHolder {
		TextView text;
	}
}
