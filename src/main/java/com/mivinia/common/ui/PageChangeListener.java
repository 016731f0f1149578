package com.mivinia.common.ui;

/**
 * Told by a PagedScrollPane when the page it shows changes.
 */
public interface PageChangeListener {

	/**
	 * @param page index of the page now shown, from 0
	 */
	void onPageChanged(int page);
}
