/*
 * Static bridge to the billing store. BillingService sets the context and store when it is created
 * and clears them when it is destroyed. The billing calls do nothing while the store is null. Each
 * purchase result is kept in latestPurchase and announced to the completed handler, so a handler
 * should read latestPurchase when message 0 arrives.
 */
package com.drarador.android.androdevices.ads.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.MarketBillingService;
import com.android.vending.billing.MarketBillingService.PurchaseState;

/**
 * Talks to the app store's billing service once BillingService has connected it, and reports to
 * the completed handler: message 0 after a purchase state change (see latestPurchase), message 1
 * after the transactions were restored.
 */
public class BillingHelper {

	public static class Purchase {
		public final String productId;
		public final PurchaseState purchaseState;

		Purchase(String productId, PurchaseState purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}

		public boolean isPurchased() {
			return purchaseState == PurchaseState.PURCHASED;
		}

		public boolean isRefunded() {
			return purchaseState == PurchaseState.REFUNDED;
		}
	}

	/**
	 * Overwritten on each state change, so after a restore it holds only the last restored
	 * product.
	 */
	public static Purchase latestPurchase;

	private static Context mContext;
	private static MarketBillingService mStore;
	private static Handler mCompletedHandler;

	static void instantiateHelper(Context context, MarketBillingService store) {
		mContext = context;
		mStore = store;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static boolean isBillingSupported() {
		return mStore != null && mStore.checkBillingSupported();
	}

	public static void restoreTransactionInformation(long nonce) {
		if (mStore == null) {
			return;
		}
		// Every product the store returns for the nonce is reported as purchased, each sending its
		// own message 0 to a set handler before the single message 1.
		for (String productId : mStore.restoreTransactions(nonce)) {
			purchaseStateChanged(productId, PurchaseState.PURCHASED);
		}
		if (mCompletedHandler != null) {
			mCompletedHandler.sendEmptyMessage(1);
		}
	}

	public static void requestPurchase(Context activityContext, String productId) {
		if (mStore != null) {
			purchaseStateChanged(productId, mStore.requestPurchase(productId));
		}
	}

	private static void purchaseStateChanged(String productId, PurchaseState state) {
		latestPurchase = new Purchase(productId, state);
		if (mCompletedHandler != null) {
			mCompletedHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Stops the service and drops the store at once, so billing calls made before onDestroy runs
	 * already do nothing.
	 */
	public static void stopService() {
		if (mContext != null) {
			mContext.stopService(new Intent(mContext, BillingService.class));
		}
		mStore = null;
	}
}
