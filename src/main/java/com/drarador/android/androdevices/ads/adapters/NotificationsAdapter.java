/*
 * Binds Notification entries to list rows that show id and name, plus one of two icons chosen by
 * the notified flag. Rows flagged "c" get their own view type and icon, all others the second, and
 * row backgrounds alternate by position.
 */
package com.drarador.android.androdevices.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarador.android.androdevices.ads.R;
import com.drarador.android.androdevices.ads.controller.ApplicationController.NotHolder;
import com.drarador.android.androdevices.ads.controller.ApplicationController.Notification;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

	private ArrayList<Notification> nots;
	/**
	 * Static and shared by every instance; each constructor replaces it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater = null;
	private static final int TYPE_MAX_COUNT = 2;
	private Activity activity;

	public NotificationsAdapter(Activity a, ArrayList<Notification> notifications) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nots = notifications;
	}

	/**
	 * Reports type 1 for flag "c" and 0 otherwise. With two view types, the list only hands back a
	 * recycled row last used for the same kind.
	 */
	public int getItemViewType(int position) {
		if (nots.get(position).notified.equals("c")) {
			return 1;
		} else {
			return 0;
		}
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public int getCount() {
		return nots.size();
	}

	public Object getItem(int position) {
		return nots.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		Notification not = nots.get(position);
		NotHolder holder;
		// Child views are looked up once when a row is inflated and kept in the tag for later
		// binds.
		if (convertView == null) {
			holder = new NotHolder();
			vi = inflater.inflate(R.layout.notifications_item, parent, false);

			holder.id = (TextView) vi.findViewById(R.id.notid);
			holder.name = (TextView) vi.findViewById(R.id.notification_name);
			holder.imagenew = (ImageView) vi.findViewById(R.id.notnew_image);
			holder.imagemod = (ImageView) vi.findViewById(R.id.notmod_image);

			vi.setTag(holder);
		} else {
			holder = (NotHolder) vi.getTag();
		}

		// Here even positions use the light colour, the reverse of DevicesAdapter.
		vi.setBackgroundResource((position % 2 == 0) ? R.color.listview_light_bg
				: R.color.listview_bg);

		holder.id.setText(Integer.toString(not.id));

		holder.name.setText(not.name);

		// Flag "c" makes imagenew visible; any other flag makes imagemod visible.
		if (not.notified.equals("c")) {
			holder.imagenew.setVisibility(View.VISIBLE);
		} else {
			holder.imagemod.setVisibility(View.VISIBLE);
		}

		return vi;
	}
}
