package com.drarador.android.androdevices.ads.socialize;

import android.app.Activity;
import android.content.Intent;

import com.drarador.android.androdevices.ads.DeviceDetailsActivity;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

/**
 * Opens the device that a social entity names: its metadata holds the device id.
 */
public class EntityLoader implements SocializeEntityLoader {

	@Override
	public void loadEntity(Activity activity, Entity entity) {
		Intent intent = new Intent(activity, DeviceDetailsActivity.class);
		intent.putExtra("devid", Integer.parseInt(entity.getMetaData()));
		activity.startActivity(intent);
	}
}
