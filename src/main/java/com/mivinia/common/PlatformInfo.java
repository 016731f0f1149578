package com.mivinia.common;

import java.util.Map;

/**
 * What the platform the game runs on offers it: its ad network, its analytics, and the house ads it
 * leaves out. The launcher of each platform hands one to the game.
 */
public interface PlatformInfo {

	/** Ads not to show on this platform, by name. */
	Map<String, Boolean> getExcludedAds();

	/** Shows the ad network's interstitial. */
	void showFullAd();

	void logEvent(String event);

	/** A break in play where an ad may show. */
	void onAdBreak();

	void onFullAdShown();

	void onScreenShown();

	void dialogOpened();

	void dialogClosed();

	/** Play is going on: the banner hides. */
	void onGameplayActive();

	/** An overlay covers play: the banner shows. */
	void onOverlayActive();
}
