/*
 * Fetches the ad configuration from the ad server on a separate thread, splits the reply on "****"
 * and hands each section on. The third section's "key:value" lines go into preferences. The first
 * two sections go to AdImageLoader as the new icon and full-screen ad lists. Each section has its
 * own try block, so a malformed section does not stop the others, and a failed request is only
 * logged.
 */
package com.mivinia.common.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.mivinia.common.AppConfig;
import com.mivinia.common.prefs.PrefsManager;

import lib.common.util.Utils;

/**
 * 向服务器发送请求加载广告相关信息
 */
final class AdConfigLoader extends Thread {

	@Override
	public final void run() {
		Preferences prefs;

		try {

			prefs = PrefsManager.getPreferences();
			// The request carries the device id and screen type from AppConfig, and is_buy is
			// always sent as false.
			String ad_url = "http://" + AppConfig.adServerUrl + "&imei=" + AppConfig.deviceId + "&fx=" + AppConfig.screenType + "&is_buy=false";
			
			// Expected layout of the reply: section 0 is the icon list, section 1 the full-screen
			// list, section 2 the settings.
			String[] data = Utils.split(Utils.httpGet(ad_url, "UTF-8"), "****");

			// 其他配置广告需要的数据
			try {
				// Carriage returns are removed so that lines ending in "\r\n" split cleanly on
				// "\n".
				String settings = data[2].replace("\r", "");
				String[] lines = Utils.split(settings, "\n");

				for (int i = 0; i < lines.length; i++) {
					String[] pair = Utils.split(lines[i], ":");
					prefs.putString(pair[0], pair[1]);
					Gdx.app.log("AdLoader - loadConifg - ", pair[0] + " " + pair[1]);
				}
				// A single flush after the loop writes all settings at once.
				prefs.flush();
			} catch (Exception e) {
			}
			
			// 从网上装载相关数据
			try {
				String[] tmpArr = AdImageLoader.loadIconAdList(data[0], true);
				// The list is replaced only when parsing succeeded, so a null result keeps the
				// list that loadAdLists set.
				if (tmpArr != null) {
					AdImageLoader.iconAdList = tmpArr;
				}
			} catch (Exception e) {
			}
			try {
				String[] tmpArr = AdImageLoader.loadFullAdList(data[1], true);
				if (tmpArr != null) {
					AdImageLoader.fullAdList = tmpArr;
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader-loadConifg", "", e);
		}

	}
}
