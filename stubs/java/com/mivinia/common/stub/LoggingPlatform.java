package com.mivinia.common.stub;

import com.badlogic.gdx.Gdx;
import com.mivinia.common.PlatformInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform services of a phone build: the ad network's interstitial and banner,
 * and analytics. No ad network or analytics service is reached; each call is only logged.
 * It leaves no house ad out.
 */
public final class LoggingPlatform implements PlatformInfo {

	private final Map<String, Boolean> excludedAds = new HashMap<String, Boolean>();

	private void log(String call) {
		Gdx.app.log("Platform", call);
	}

	@Override
	public Map<String, Boolean> getExcludedAds() {
		return excludedAds;
	}

	@Override
	public void showFullAd() {
		log("showFullAd");
	}

	@Override
	public void logEvent(String event) {
		log("logEvent " + event);
	}

	@Override
	public void onAdBreak() {
		log("onAdBreak");
	}

	@Override
	public void onFullAdShown() {
		log("onFullAdShown");
	}

	@Override
	public void onScreenShown() {
		log("onScreenShown");
	}

	@Override
	public void dialogOpened() {
		log("dialogOpened");
	}

	@Override
	public void dialogClosed() {
		log("dialogClosed");
	}

	@Override
	public void onGameplayActive() {
		log("onGameplayActive");
	}

	@Override
	public void onOverlayActive() {
		log("onOverlayActive");
	}
}
