package com.drarador.android.androdevices.ads.billing;

import java.security.SecureRandom;

public class BillingSecurity {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random number that ties a store request to its answer. */
	public static long generateNonce() {
		return RANDOM.nextLong();
	}
}
