/*
 * The service's lifetime bounds the billing helper: on creation it hands the helper its context
 * and the store, and on destruction it clears both.
 */
package com.drarador.android.androdevices.ads.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;

/**
 * Connects BillingHelper to the app store's billing service while it runs.
 */
public class BillingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.instantiateHelper(getBaseContext(), MarketBillingService.getInstance());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		BillingHelper.instantiateHelper(null, null);
		super.onDestroy();
	}
}
