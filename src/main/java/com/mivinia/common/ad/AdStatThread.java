/*
 * Sends one ad statistics request on its own thread. run builds a URL from the ad server address,
 * device id, ad name, type name and position, passes it to Utils.httpGet and ignores the reply;
 * failures are only logged.
 */
package com.mivinia.common.ad;

import com.badlogic.gdx.Gdx;
import com.mivinia.common.AppConfig;

import lib.common.util.Utils;

/**
 * 发送信息到服务端
 * 对广告信息进行统计
 */
final class AdStatThread extends Thread {

	/**
	 * 广告名字
	 */
	private String adName;

	/**
	 * 广告的类型
	 */
	private String adTypeName;

	/**
	 * 广告位置
	 */
	private String position;

	AdStatThread(String adName, String adType, String pos) {
		super();
		this.adName = adName;
		this.adTypeName = adType;
		this.position = pos;
	}

	@Override
	public final void run() {
		try {
			String url = "http://" + AppConfig.adServerUrl + "&imei=" + AppConfig.deviceId + "&ad=" + adName + "&adType=" + adTypeName + "&pos=" + position;

			Utils.httpGet(url, "UTF-8");
		} catch (Exception e) {
			Gdx.app.log("", String.valueOf(e.getMessage()));
		}
	}

}
