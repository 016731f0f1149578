/*
 * Static shortcuts over BaseGame.instance and the game's Preferences. Every method except
 * getPreferences needs the BaseGame to have been constructed first; otherwise instance is null.
 */
package com.mivinia.common.core;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.mivinia.common.BaseGame;
import com.mivinia.common.PlatformInfo;
import com.mivinia.common.prefs.PrefsManager;

/**
 * Static access to the running game and its platform, for the screens.
 */
public final class GameApp {

	private GameApp() {
	}

	public static void setScreen(Screen screen) {
		BaseGame.instance.setScreen(screen);
	}

	public static Preferences getPreferences() {
		return PrefsManager.getPreferences();
	}

	/**
	 * Returns the platform object that the launcher passed to the BaseGame constructor.
	 */
	public static PlatformInfo getAdConfig() {
		return BaseGame.instance.platform;
	}

	public static void showFullAd() {
		getAdConfig().showFullAd();
	}

	public static void logEvent(String event) {
		getAdConfig().logEvent(event);
	}

	public static void onScreenShown() {
		getAdConfig().onScreenShown();
	}

	public static void onAdBreak() {
		getAdConfig().onAdBreak();
	}

	public static void onFullAdShown() {
		getAdConfig().onFullAdShown();
	}
}
