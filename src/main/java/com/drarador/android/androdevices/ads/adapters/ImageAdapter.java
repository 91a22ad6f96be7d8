package com.drarador.android.androdevices.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarador.android.androdevices.ads.R;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.controller.ApplicationController.DevHolder;
import com.drarador.android.androdevices.ads.controller.ApplicationController.Device;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	int mGalleryItemBackground;
	private Activity mContext;
	private ArrayList<Device> devs;

	private static LayoutInflater inflater=null;

	/* Constructor */
	public ImageAdapter(Activity context, ArrayList<Device> devices) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		devs = devices;
	}

	/*
	 * This method is called to determine the number of items
	 * to be displayed
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return devs.size();
	}

	/*
	 * This method is called to get the item associate with a
	 * specific position
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return devs.get(position);
	}

	/*
	 * This method is used to determine the position of the item
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * This method is called to determine the view associated
	 * to the item
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final String image = devs.get(position).image;
		final String name = devs.get(position).name;
		DevHolder holder;
		View vi = convertView;
		if (convertView == null) {
			
			holder = new DevHolder();
			vi = inflater.inflate(R.layout.gallery_item, parent, false);

			holder.image=(ImageView)vi.findViewById(R.id.imageGallery);
			holder.name=(TextView)vi.findViewById(R.id.galleryDevName);
			holder.pb=(ProgressBar)vi.findViewById(R.id.progressBarGallery);
			
			vi.setTag( holder );
		}
		else 
		{
			holder=(DevHolder)vi.getTag();
		}

		if (!((ApplicationController)mContext.getApplication()).getCachedImages().containsKey(image)) {
			holder.image.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
		} else {
			holder.pb.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageDrawable(((ApplicationController)mContext.getApplication()).getCachedImages().get(image));
		}
		holder.name.setText(name);
		
		return vi;
	}
}
