package com.dorroto.candy.blast.legend.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.mivinia.common.BaseGame;
import com.mivinia.common.stub.LoggingPlatform;

/**
 * Starts the game in a portrait desktop window that shows the 720x1280 stage scaled down.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Candy Blast Legend");
		config.setWindowedMode(450, 800);
		config.setResizable(false);
		new Lwjgl3Application(new BaseGame(new LoggingPlatform()), config);
	}
}
