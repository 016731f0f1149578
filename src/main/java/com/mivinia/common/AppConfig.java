package com.mivinia.common;

/**
 * Settings of the house-ad client. The server addresses are given without "http://"; they point at
 * the ad server on this machine unless the system properties adServer (host:port) names another.
 */
public final class AppConfig {

	private static final String server = System.getProperty("adServer", "localhost:8765");

	/** Config address; the stat reports go to it too, with their values appended as "&key=value". */
	public static String adServerUrl = server + "/adconfig.txt?app=candyblastlegend";

	/** Folder the ad images are downloaded from; the image file name is appended. */
	public static String adImageUrl = server + "/adpics/";

	/** Pass report address; the level number is appended. */
	public static String passReportUrl = server + "/pass.txt?level=";

	public static String deviceId = "desktop";

	/** Screen orientation part of the full-ad image names: "v" for portrait. */
	public static String screenType = "v";

	/** Whether the house ad may show inside a level. */
	public static boolean inAppHouseAd = true;
}
