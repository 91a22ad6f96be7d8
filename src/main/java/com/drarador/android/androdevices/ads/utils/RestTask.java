package com.drarador.android.androdevices.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * Executes an HTTP request in the background and broadcasts Intent(action) with the response
 * body under "httpResponse" (null when the request failed).
 */
public class RestTask extends AsyncTask<HttpUriRequest, Void, String> {
	public static final String HTTP_RESPONSE = "httpResponse";

	private final Context mContext;
	private final String mAction;

	public RestTask(Context context, String action) {
		mContext = context;
		mAction = action;
	}

	@Override
	protected String doInBackground(HttpUriRequest... params) {
		DefaultHttpClient client = new DefaultHttpClient();
		// Honour the system proxy, as Android's own client does.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			HttpResponse response = client.execute(params[0]);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(mAction);
		intent.putExtra(HTTP_RESPONSE, result);
		mContext.sendBroadcast(intent);
	}
}
