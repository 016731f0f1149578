package com.mivinia.common;

/**
 * Settings of the game: the size of the stage every screen lays out on, and whether ads are shown.
 */
public final class GameConfig {

	public static final int screenWidth = 720;

	public static final int screenHeight = 1280;

	public static boolean adsEnabled = true;
}
