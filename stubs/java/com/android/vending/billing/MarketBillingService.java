package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app store's billing service (no store here). It answers unpaid: a purchase
 * request comes back canceled, and a restore finds nothing, unless a test's own call to
 * setPurchased has recorded the product as bought.
 */
public class MarketBillingService {
	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	private static final MarketBillingService instance = new MarketBillingService();

	private final Set<String> purchased = new HashSet<String>();

	public static MarketBillingService getInstance() {
		return instance;
	}

	/** For tests only: the store reports this product as bought from now on. */
	public synchronized void setPurchased(String productId) {
		purchased.add(productId);
	}

	public boolean checkBillingSupported() {
		return true;
	}

	/** The products that this user has bought. */
	public synchronized List<String> restoreTransactions(long nonce) {
		return new ArrayList<String>(purchased);
	}

	public synchronized PurchaseState requestPurchase(String productId) {
		return purchased.contains(productId) ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
	}
}
