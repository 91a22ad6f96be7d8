/*
 * Downloads the zip at the first URL to the given file, reporting percent done to the progress
 * bar, then extracts the extandrodevices.db entry next to it. On success the splash screen
 * receives the hash passed in; on failure the zip is deleted and an error toast is shown. The
 * activity must therefore be a SplashScreenActivity.
 */
package com.drarador.android.androdevices.ads.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarador.android.androdevices.ads.R;
import com.drarador.android.androdevices.ads.SplashScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the catalogue zip with progress on the bar, unzips extandrodevices.db beside it and
 * then hands the new hash to the splash screen.
 */
public class FileManager extends AsyncTask<String, Integer, Boolean> {
	private static final String DATABASE_NAME = "extandrodevices.db";

	private final Activity mActivity;
	private final ProgressBar mProgressBar;
	private final File mZip;
	private final String mHash;

	public FileManager(Activity activity, ProgressBar progressBar, File zip, String hash) {
		mActivity = activity;
		mProgressBar = progressBar;
		mZip = zip;
		mHash = hash;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any answer other than 200 counts as failure, before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length, and then the bar is never moved.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(mZip);
			byte[] buffer = new byte[8192];
			long total = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				total += n;
				if (length > 0) {
					// total is a long so that total * 100 can't overflow; for 500000 of 2000000
					// bytes this publishes 25.
					publishProgress((int) (total * 100 / length));
				}
			}
			out.close();
			in.close();
			return unzipDatabase();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean unzipDatabase() throws IOException {
		// Only the first entry named exactly extandrodevices.db is written, over any old copy. A
		// zip without that entry returns false, and the finally block still closes the stream.
		ZipInputStream zin = new ZipInputStream(new FileInputStream(mZip));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				if (DATABASE_NAME.equals(entry.getName())) {
					OutputStream out = new FileOutputStream(new File(mZip.getParentFile(), DATABASE_NAME));
					byte[] buffer = new byte[8192];
					int n;
					while ((n = zin.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					return true;
				}
			}
			return false;
		} finally {
			zin.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressBar.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// True only after both the download and the extraction succeeded.
		if (ok) {
			((SplashScreenActivity) mActivity).updateNewHash(mHash);
		} else {
			mZip.delete();
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.err_downloading_database), Toast.LENGTH_LONG).show();
		}
	}
}
