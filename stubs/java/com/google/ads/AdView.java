package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view (no ad network here): a plain banner of the given
 * size that shows a fixed label once an ad is requested.
 */
public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xFF, 0xF1, 0x76));
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		setText("Ad banner (" + adUnitId + ")");
	}
}
