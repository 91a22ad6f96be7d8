/*
 * Watches one directory for newly created files and trims it when its estimated size passes the
 * limit stored in the "cachedSizePref" preference. Files to delete are picked at random until more
 * than a quarter of the limit has been freed.
 */
package com.drarador.android.androdevices.ads.controller;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CacheDirObserver extends FileObserver
{
	Context ctx;
	File cachepath;
	
	public CacheDirObserver(String path)
	{
		// Only CREATE is watched, so deleting or rewriting existing files never triggers a check.
		super(path, CREATE);
		cachepath = new File(path);
	}

	public void setContext(Context ctx)
	{
		this.ctx = ctx;
	}

	@Override
	public void onEvent(int event, String path)
	{

		try
		{

			if (ctx != null)
			{
				// path is relative to the watched directory
				File createdfile = new File(cachepath, path);
				long totalsize;
				if (ApplicationController.initialCachedSize == -1)
				{
					totalsize = Helpers.dirSize(cachepath);
				}
				else
				{
					// For example, a base of 4,000,000 bytes and a new 1,000,000-byte file give
					// 5,000,000.
					totalsize = ApplicationController.initialCachedSize + createdfile.length();
				}

				// The limit is stored as a string, and the default "0" turns trimming off.
				long cachepolicylimit = Long.parseLong(ApplicationController.prefApp.getString("cachedSizePref", "0"));
				if (cachepolicylimit != 0 && totalsize > cachepolicylimit)
				{
					// free about a quarter of the limit by deleting random files
					long percentage = (25 * cachepolicylimit) / 100;
					long totaldeleted = 0;
					File[] fa = cachepath.listFiles();
					List<File> arl = Arrays.asList(fa);
					Collections.shuffle(arl);
					for (File f : arl)
					{
						long size = f.length();
						totaldeleted += size;
						f.delete();
						if (totaldeleted > percentage)
						{
							break;
						}
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			// listFiles returns null when the directory is missing, and Arrays.asList then throws,
			// ending up here.
			Log.e("ERROR", e.toString());
		}
	}
}
