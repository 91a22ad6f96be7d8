/*
 * The three-argument getView and getHeaderView hand off to abstract two-argument methods and drop
 * the parent.
 */
package com.emilsjolander.components.StickyListHeaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Bridge from the older StickyListHeaders adapter API (views made without a parent) to
 * se.emilsjolander:stickylistheaders 2.7.0's StickyListHeadersAdapter.
 */
public abstract class StickyListHeadersBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	public StickyListHeadersBaseAdapter(Context context) {
	}

	public abstract View getView(int position, View convertView);

	public abstract View getHeaderView(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return getHeaderView(position, convertView);
	}
}
