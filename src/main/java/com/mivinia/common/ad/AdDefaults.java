package com.mivinia.common.ad;

/**
 * 默认广告信息
 */
public final class AdDefaults {

	/**
	 * Default图标广告<br>
	 * 从Preferences里面读取不到时使用的默认值<br>
	 * 使用{@linkplain AdImageLoader#loadAdLists()}取得
	 */
	public static String iconAdListDefault = "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:13#";

	/**
	 * Default全屏广告<br>
	 * 从Preferences里面读取不到时使用的默认值<br>
	 * 使用{@linkplain AdImageLoader#loadAdLists()}取得
	 */
	public static String fullAdListDefault = "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:1#"
			+ "marble.jungle.temple.blast:13#";

}
