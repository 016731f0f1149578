package com.mivinia.common.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The one Preferences of the game: settings, progress, stats and the ad data.
 */
public final class PrefsManager {

	private static final String NAME = "candyblastlegend";

	private PrefsManager() {
	}

	public static Preferences getPreferences() {
		return Gdx.app.getPreferences(NAME);
	}
}
