/*
 * Root of the application. The constructor stores itself in instance so that static helpers can
 * reach the platform. create loads the ad lists, starts the ad config load only when ads are
 * enabled, and opens the splash screen. The dialog and gameplay hooks pass straight through to the
 * platform.
 */
package com.mivinia.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ui.RefreshListener;
import com.dorroto.candy.blast.legend.screens.SplashScreen;

/**
 * The game: loads the house-ad lists, starts the ad config load and opens the splash screen.
 */
public class BaseGame extends Game {

	public static BaseGame instance;

	public final PlatformInfo platform;

	public BaseGame(PlatformInfo platform) {
		this.platform = platform;
		instance = this;
	}

	@Override
	public void create() {
		AdImageLoader.loadAdLists();
		if (GameConfig.adsEnabled) {
			AdImageLoader.startConfigLoad();
		}
		setScreen(new SplashScreen());
	}

	@Override
	public void resume() {
		super.resume();
		Screen screen = getScreen();
		// When the app resumes, a screen that implements RefreshListener gets onRefresh.
		if (screen instanceof RefreshListener) {
			((RefreshListener) screen).onRefresh();
		}
	}

	public void dialogOpened() {
		platform.dialogOpened();
	}

	public void dialogClosed() {
		platform.dialogClosed();
	}

	public void onGameplayActive() {
		platform.onGameplayActive();
	}

	public void onOverlayActive() {
		platform.onOverlayActive();
	}
}
