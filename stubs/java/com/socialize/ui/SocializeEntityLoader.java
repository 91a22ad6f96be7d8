package com.socialize.ui;

import android.app.Activity;

import com.socialize.entity.Entity;

/**
 * Stand-in for the social service's entity loader interface (no social service here): the app
 * opens the screen of an entity whose social bar was tapped.
 */
public interface SocializeEntityLoader {
	void loadEntity(Activity activity, Entity entity);
}
