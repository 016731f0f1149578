package com.mivinia.common.ad;

/**
 * 广告的种类
 */
public enum AdType {

	/**
	 * 全屏广告
	 */
	fullAd,

	/**
	 * 图标广告
	 */
	iconAd;
}
