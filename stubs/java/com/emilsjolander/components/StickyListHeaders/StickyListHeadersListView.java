package com.emilsjolander.components.StickyListHeaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bridge from the older StickyListHeaders API that the app was written against, which no
 * registry serves, to se.emilsjolander:stickylistheaders 2.7.0, which does the work.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
