package com.mivinia.common.ui;

/**
 * Told when an overlay (such as the house-ad popup) opens or closes.
 */
public interface OverlayListener {

	void onOverlayChanged();
}
