/*
 * A shared instance keeps one loader; showActionBar stacks the inflated layout, scroll-wrapped if
 * the options ask, over a text bar whose tap passes its entity to that loader, if set.
 */
package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Stand-in for the social service (no social service here). showActionBar inflates the given
 * layout and puts a plain bar under it; tapping the bar hands its entity to the kept loader.
 */
public class Socialize {
	private static final Socialize instance = new Socialize();

	private SocializeEntityLoader entityLoader;

	public static Socialize getSocialize() {
		return instance;
	}

	public void setEntityLoader(SocializeEntityLoader entityLoader) {
		this.entityLoader = entityLoader;
	}

	public View showActionBar(final Activity activity, int layout, final Entity entity, ActionBarOptions options) {
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		View content = activity.getLayoutInflater().inflate(layout, wrapper, false);
		if (options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(activity);
			scroll.addView(content);
			content = scroll;
		}
		wrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView bar = new TextView(activity);
		bar.setText("Like · Share · Comment: " + entity.getName());
		bar.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
		bar.setTextColor(Color.WHITE);
		bar.setPadding(12, 12, 12, 12);
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entityLoader != null) {
					entityLoader.loadEntity(activity, entity);
				}
			}
		});
		wrapper.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return wrapper;
	}
}
