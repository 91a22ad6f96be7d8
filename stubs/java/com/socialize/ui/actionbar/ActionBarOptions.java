package com.socialize.ui.actionbar;

/**
 * Stand-in for the social service's action bar options (no social service here).
 */
public class ActionBarOptions {
	private boolean addScrollView = true;

	public boolean isAddScrollView() {
		return addScrollView;
	}

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
