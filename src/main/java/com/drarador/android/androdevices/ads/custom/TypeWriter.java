/*
 * Retypes a given text into this TextView one more character every 120 ms, driven by a handler on
 * the thread that made the view.
 */
package com.drarador.android.androdevices.ads.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out one character at a time.
 */
public class TypeWriter extends TextView {
	private static final long DELAY = 120;

	private final Handler mHandler = new Handler();
	private CharSequence mText = "";
	private int mIndex;

	private final Runnable mTyper = new Runnable() {
		@Override
		public void run() {
			// Shows the first mIndex characters, then counts up. For "abc" the view reads "", "a",
			// "ab" and "abc", and the fourth run posts no more because mIndex is then 4.
			setText(mText.subSequence(0, mIndex++));
			if (mIndex <= mText.length()) {
				mHandler.postDelayed(mTyper, DELAY);
			}
		}
	};

	public TypeWriter(Context context) {
		super(context);
	}

	public TypeWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(CharSequence text) {
		mText = text;
		mIndex = 0;
		// Drops a pending step, so a new text restarts the typing instead of interleaving with the
		// old one.
		mHandler.removeCallbacks(mTyper);
		mHandler.post(mTyper);
	}
}
