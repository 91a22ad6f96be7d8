package com.drarador.android.androdevices.ads.utils;

public class Utils {

	/** Joins the filled entries of array with glue; null slots are skipped. */
	public static String implode(CharSequence[] array, String glue) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (CharSequence item : array) {
			if (item != null) {
				if (!first) {
					sb.append(glue);
				}
				sb.append(item);
				first = false;
			}
		}
		return sb.toString();
	}
}
