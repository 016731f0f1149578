package com.mivinia.common.ui;

/**
 * A screen that refreshes itself when the app is resumed.
 */
public interface RefreshListener {

	void onRefresh();
}
