/*
 * Keeps the icon and full-screen ad name lists, the locally cached image files and the loaded
 * textures. loadAdLists must run first: it creates textureCache, reads the lists from preferences
 * (or the defaults outside iOS) and copies bundled images from assets. AdConfigLoader later
 * replaces the lists with server data and downloads images whose version is newer or whose file is
 * missing, storing the version per ad under name+"_iver" or name+"_fver". getIconAdsToShow and
 * pickFullAd filter out excluded ads and uncached images and order the rest by show counts kept in
 * preferences. Reports and pings each run on their own thread.
 */
package com.mivinia.common.ad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.AppConfig;
import com.mivinia.common.Point;
import com.mivinia.common.prefs.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.common.util.Utils;

/**
 * 广告的装载器
 */
public class AdImageLoader {

	/**
	 * 图标广告列表
	 */
	public static String[] iconAdList;

	/**
	 * 全屏广告列表
	 */
	public static String[] fullAdList;

	/**
	 * 找到广告图片地址信息所对应的本地路径
	 */
	private static String getCachePath(String name, AdType adType) {
		// The same file name from getImageFileName is used for the asset copy, the download URL
		// and this local cache path.
		String dataFolder = Gdx.files.getLocalStoragePath() + "/.examplegamedata/";
		return dataFolder + getImageFileName(name, adType);
	}

	/**
	 * 根据名字找到对应的广告文件名
	 */
	public static String getImageFileName(String name, AdType adType) {
		// A null name gives an empty file name. For example, "a.b" as an icon gives "a_b.png", and
		// as a full ad gives "a_b_full_" + screenType + ".jpg".
		if (name == null) {
			return "";
		}
		if (adType == AdType.fullAd) {
			return name.replace(".", "_") + "_full_" + AppConfig.screenType + ".jpg";
		} else {
			return name.replace(".", "_") + ".png";
		}
	}

	/**
	 * 判断这个广告是否已经缓存了
	 */
	public static boolean isImageCached(String name, AdType adType) {
		String localPath = getCachePath(name, adType);
		// A texture already loaded counts as cached even if its file is gone; otherwise the file
		// must exist and be non-empty, so a zero-length file counts as missing.
		if (textureCache.containsKey(localPath)) {
			return true;
		} else {
			File f = new File(localPath);
			return f.exists() && f.length() > 0;
		}
	}

	/**
	 * 下载广告图片的方法
	 */
	public static void downloadImage(final String name, final String ver_key, final int ver_value, final AdType type) {
		// The old file is deleted on the caller's thread before the download starts, so
		// isImageCached reports false until the new file is written.
		final String localPath = getCachePath(name, type);
		File localFile = new File(localPath);
		if (localFile.exists()) {
			localFile.delete();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String netpath = "";
				HttpURLConnection conn = null;
				InputStream inStream = null;
				try {
					// The URL is adImageUrl plus the same file name; on iOS the scheme becomes
					// https and "adpics" is replaced by "adiospics".
					netpath = "http://" + AppConfig.adImageUrl + getImageFileName(name, type);
					if (Gdx.app.getType() == Application.ApplicationType.iOS) {
						netpath = netpath.replace("http://", "https://");
						netpath = netpath.replace("adpics", "adiospics");
					}
					final URL inUrl = new URL(netpath);
					conn = (HttpURLConnection) inUrl.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int response_code = conn.getResponseCode();
					// Only a 200 response saves a file; any other code is logged and the image
					// stays uncached.
					if (response_code == 200) {
						inStream = conn.getInputStream();
						Preferences prefs = PrefsManager.getPreferences();

						FileOutputStream out = null;
						File saveFile = new File(localPath);
						long contentLength = conn.getContentLength();
						// Writing is skipped when a file of the same length as Content-Length
						// already exists.
						if (!saveFile.exists() || saveFile.length() != contentLength) {
							File dir = saveFile.getParentFile();
							if (!dir.exists()) {
								dir.mkdirs();
							}
							saveFile.createNewFile();
							out = new FileOutputStream(localPath);
							try {
								// The whole body is buffered in memory before it is written.
								final byte[] data = readAllBytes(inStream);
								out.write(data);
								out.flush();
								out.close();
								// The version is stored only after a successful write, so a failed
								// download is retried the next time versions are compared.
								prefs.putInteger(ver_key, ver_value);
								prefs.flush();
								Gdx.app.log("AdImageLoader", "save okay " + localPath + " len:" + contentLength);
							} catch (Exception e) {
								// The partial file is removed so that isImageCached does not
								// accept it.
								out.close();
								saveFile.delete();
								Gdx.app.error("AdImageLoader", "save fail " + localPath, e);
							}
						}
					} else {
						Gdx.app.log("AdImageLoader", "down fail " + netpath + " " + response_code);
					}
				} catch (Exception e) {
					// Any other failure also removes the local file.
					localFile.delete();
					Gdx.app.error("AdImageLoader", "down fail " + netpath + e.getMessage(), e);
				} finally {
					try {
						if (conn != null && conn.getInputStream() != null) {
							conn.getInputStream().close();
						}
					} catch (Exception f) {
					}
				}
			}
		}).start();
	}

	/**
	 * 从InputStream中读取所有字节
	 */
	private static byte[] readAllBytes(final InputStream inStream) throws Exception {
		// Reads in 1024-byte chunks until read returns -1 and returns the collected bytes.
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * 取得封装了assets中的一个图片TextureRegion<br>
	 * 用于从指定文件中读取图片并封装到TextureRegion中，以便可以使用SpriteBatch进行绘制
	 * 
	 * @param filePath assets中的文件路径
	 * @return 封装了该图片的TextureRegion<br>
	 * 如果文件不存在或加载过程中发生了异常则返回null
	 */
	public static TextureRegion loadAssetTexture(String filePath) {
		try {
			// The cache is keyed by asset path here. Because Throwable is caught, errors while
			// loading also end in null.
			if (textureCache.containsKey(filePath)) {
				return textureCache.get(filePath);
			} else {
				if (!Gdx.files.internal(filePath).exists()) {
					return null;
				}
				TextureRegion texReg = new TextureRegion(new Texture(Gdx.files.internal(filePath)));
				textureCache.put(filePath, texReg);
				return texReg;
			}
		} catch (Throwable e) {
			Gdx.app.error("AdImageLoader", "getTextureFromAsset error " + filePath, e);
		}
		return null;
	}

	/**
	 * 根据名字找到对应图标广告图片的TextureRegion
	 * 
	 * @param name 图片名
	 */
	public static TextureRegion getIconAdTexture(String name) {
		try {
			// Keyed by the absolute cache path, the same key isImageCached checks, so each image
			// file is loaded into a texture once and then reused.
			String localPath = getCachePath(name, AdType.iconAd);
			if (textureCache.containsKey(localPath)) {
				return textureCache.get(localPath);
			} else {
				if (!Gdx.files.absolute(localPath).exists()) {
					return null;
				}
				TextureRegion texReg = new TextureRegion(new Texture(Gdx.files.absolute(localPath)));
				textureCache.put(localPath, texReg);
				return texReg;
			}
		} catch (Throwable error) {
			Gdx.app.error("AdImageLoader", "getAdImageFromLocal error " + name, error);
		}
		return null;
	}

	/**
	 * 根据名字找到对应全屏广告图片的TextureRegion
	 * 
	 * @param name 图片名
	 */
	public static TextureRegion getFullAdTexture(String name) {
		try {
			// Same lookup as getIconAdTexture, but for the .jpg full-screen file.
			String localPath = getCachePath(name, AdType.fullAd);
			if (textureCache.containsKey(localPath)) {
				return textureCache.get(localPath);
			} else {
				if (!Gdx.files.absolute(localPath).exists()) {
					return null;
				}
				TextureRegion texReg = new TextureRegion(new Texture(Gdx.files.absolute(localPath)));
				textureCache.put(localPath, texReg);
				return texReg;
			}
		} catch (Throwable e) {
			Gdx.app.error("AdImageLoader", "getFullAdImageFromLocal error " + name, e);
		}
		return null;
	}

	/**
	 * 将assets里面的广告复制到本地文件中
	 */
	public static void copyAssetImage(String name, String ver_key, int ver_value, AdType adType) {
		Preferences prefs = PrefsManager.getPreferences();
		try {
			// Bundled images sit under "adimages/" with the same file name; if no such asset
			// exists, nothing is done.
			FileHandle assetFile = Gdx.files.internal("adimages/" + getImageFileName(name, adType));
			if (assetFile.exists()) {
				File destFile = new File(getCachePath(name, adType));
				// Copies only when the target is missing or differs in size, and records the
				// version only after a copy.
				if (!destFile.exists() || destFile.length() != assetFile.length()) {
					File dir = destFile.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					destFile.createNewFile();
					FileHandle dest = new FileHandle(destFile);
					assetFile.copyTo(dest);
					prefs.putInteger(ver_key, ver_value);
					prefs.flush();
				} else {
					Gdx.app.log("AdImageLoader", "copyed " + name + " " + adType);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdImageLoader", "copyAdImg error " + name + " " + adType, e);
		}
	}

	/**
	 * Null until loadAdLists creates it. It is a ConcurrentHashMap because isImageCached also
	 * reads it on the AdConfigLoader thread.
	 */
	public static Map<String, TextureRegion> textureCache;

	/**
	 * 取得广告图图片的IOS_APP_ID
	 */
	public static String getIosAppId(String key) {
		// Reads a per-ad value under key + "_iosappid", with a fixed placeholder default; other
		// platforms get an empty string.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			Preferences prefs = PrefsManager.getPreferences();
			return prefs.getString(key + "_iosappid", "xxxxxxx");
		} else {
			return "";
		}
	}

	/**
	 * 启动线程从服务器加载广告配置
	 */
	public static void startConfigLoad() {
		new AdConfigLoader().start();
	}

	/**
	 * 取得广告图片列表<br>
	 * 如果没有则使用默认的
	 */
	public static void loadAdLists() {

		// Each call starts a fresh map, so textures loaded earlier are no longer looked up.
		textureCache = new ConcurrentHashMap<String, TextureRegion>();

		Preferences prefs = PrefsManager.getPreferences();

		String def_iconad = AdDefaults.iconAdListDefault;
		// On iOS there is no default, so the lists stay null until a server list has been saved.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			def_iconad = "";
		}
		String js_iconad = prefs.getString("iconAdListNew", def_iconad);
		if (js_iconad != null && js_iconad.length() > 0) {
			// 有广告数据可以读到
			js_iconad = js_iconad.replace("#", "\n");
			// isFromNet false makes the parser copy images from assets instead of downloading
			// them.
			iconAdList = loadIconAdList(js_iconad, false);
		}

		String def_fullad = AdDefaults.fullAdListDefault;
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			def_fullad = "";
		}
		String js_fullad = prefs.getString("fullAdListNew", def_fullad);
		if (js_fullad != null && js_fullad.length() > 0) {
			js_fullad = js_fullad.replace("#", "\n");
			fullAdList = loadFullAdList(js_fullad, false);
		}
	}

	static String[] loadIconAdList(String js_iconad, boolean isFromNet) {
		String[] adArr = null;
		try {
			Preferences prefs = PrefsManager.getPreferences();

			// The list is saved in "#" form first, so the next start reads it back through
			// loadAdLists.
			prefs.putString("iconAdListNew", js_iconad.replace("\n", "#"));
			prefs.flush();

			String[] arr = Utils.split(js_iconad, "\n");
			adArr = new String[arr.length];
			int[] dVers = new int[arr.length];
			int[] nVers = new int[arr.length];
			for (int i = 0; i < arr.length; i++) {
				// Each line is "name:version"; for example, "marble.jungle.temple.blast:13" gives
				// that name and version 13. A line without ":" throws, and the whole list becomes
				// null.
				String[] tmpArr = Utils.split(arr[i], ":");

				adArr[i] = tmpArr[0];

				dVers[i] = prefs.getInteger(tmpArr[0] + "_iver", 0);
				nVers[i] = Utils.parseInt(tmpArr[1], 0);

				Gdx.app.log("AdLoader - loadIconAd - " + (isFromNet ? "Net" : "Local"), "loadIconAd:" + tmpArr[0] + " " + tmpArr[1]);
			}

			if (isFromNet) {
				for (int i = 0; i < arr.length; i++) {
					// Downloads when the listed version is higher than the stored one or the image
					// is missing. For example, stored 1 and listed 13 downloads, and "_iver"
					// becomes 13 after saving.
					if (nVers[i] > dVers[i] || !isImageCached(adArr[i], AdType.iconAd)) {
						downloadImage(adArr[i], adArr[i] + "_iver", nVers[i], AdType.iconAd);
					}
				}
			} else {
				for (int i = 0; i < arr.length; i++) {
					// Every entry is passed to copyAssetImage, which itself skips files of
					// matching size.
					copyAssetImage(adArr[i], adArr[i] + "_iver", nVers[i], AdType.iconAd);
				}
			}
		} catch (Exception e) {
			// Any failure returns null, so callers keep their previous list.
			Gdx.app.error("AdLoader-loadIconAd", "loadIconAd Fail", e);
			adArr = null;
		}
		return adArr;
	}

	/**
	 * Works like loadIconAdList, but uses the "fullAdListNew" and "_fver" keys and full-screen
	 * images.
	 */
	static String[] loadFullAdList(String js_fullad, boolean isFromNet) {
		String[] adArr = null;
		try {
			Preferences prefs = PrefsManager.getPreferences();
			prefs.putString("fullAdListNew", js_fullad.replace("\n", "#"));
			prefs.flush();

			String[] arr = Utils.split(js_fullad, "\n");
			adArr = new String[arr.length];
			int[] dVers = new int[arr.length];
			int[] nVers = new int[arr.length];
			for (int i = 0; i < arr.length; i++) {
				String[] tmpArr = Utils.split(arr[i], ":");

				adArr[i] = tmpArr[0];

				dVers[i] = prefs.getInteger(tmpArr[0] + "_fver", 0);
				nVers[i] = Utils.parseInt(tmpArr[1], 0);

				Gdx.app.log("AdLoader - loadFullAd - " + (isFromNet ? "Net" : "Local"), tmpArr[0] + " " + tmpArr[1]);
			}

			if (isFromNet) {
				for (int i = 0; i < arr.length; i++) {
					if (nVers[i] > dVers[i] || !isImageCached(adArr[i], AdType.fullAd)) {
						downloadImage(adArr[i], adArr[i] + "_fver", nVers[i], AdType.fullAd);
					}
				}
			} else {
				for (int i = 0; i < arr.length; i++) {
					copyAssetImage(adArr[i], adArr[i] + "_fver", nVers[i], AdType.fullAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadFullAd Fail", e);
			adArr = null;
		}
		return adArr;
	}

	public static Array<Point> getIconAdsToShow(com.mivinia.common.PlatformInfo currInfo) {

		Preferences prefs = PrefsManager.getPreferences();

		Map<String, Boolean> hides = currInfo.getExcludedAds();

		// A local copy of the reference keeps the loop on one array even if AdConfigLoader
		// replaces the list.
		String[] adArr = iconAdList;

		Array<Point> shownAds = new Array<Point>();
		if (adArr != null && adArr.length > 0) {
			for (int i = 0; i < adArr.length; i++) {
				int showTimes = prefs.getInteger(adArr[i] + "_showTimes_iconad", 0);
				if (!hides.containsKey(adArr[i]) && isImageCached(adArr[i], AdType.iconAd)) {
					// Point.x is the index into iconAdList and Point.y is the show count stored
					// under "_showTimes_iconad".
					shownAds.add(new Point(i, showTimes));
				}
			}
			// Sorting depends on the "iconAdSort" setting, which the server settings section may
			// write; it defaults to true.
			boolean ad_sort = Utils.parseBoolean(prefs.getString("iconAdSort", "true"), true);
			if (shownAds.size > 0 && ad_sort) {
				shownAds.sort(new IconAdComparator());
			}
		}
		return shownAds;
	}

	public static String pickFullAd(com.mivinia.common.PlatformInfo currInfo, boolean isFullAd) {
		Preferences prefs = PrefsManager.getPreferences();

		Map<String, Boolean> hides = currInfo.getExcludedAds();

		String[] adArr = fullAdList;

		String ad = "";
		Array<Point> tmpArr = new Array<Point>();
		if (adArr != null && adArr.length > 0) {
			for (int i = 0; i < adArr.length; i++) {
				int showTimes = prefs.getInteger(adArr[i] + "_showTimes_fullad", 0);
				if (!hides.containsKey(adArr[i]) && isImageCached(adArr[i], AdType.fullAd)) {
					tmpArr.add(new Point(i, showTimes));
				}
			}
			// Returns "" when no ad is excluded-free and cached.
			if (tmpArr.size > 0) {
				tmpArr.sort(new IconAdComparator());
				// The first entry after sorting is chosen and its count is stored plus one; for
				// example, a count of 3 becomes 4.
				ad = adArr[tmpArr.get(0).x];
				prefs.putInteger(ad + "_showTimes_fullad", tmpArr.get(0).y + 1);
				prefs.flush();
			}
		}
		return ad;
	}

	/**
	 * 上报广告统计信息
	 */
	public static void reportAd(String adName, AdType adType, String pos) {
		// A null adType reports nothing.
		if (adType == AdType.iconAd) {
			launchReport(adName, "iconAd", pos);
		}
		if (adType == AdType.fullAd) {
			launchReport(adName, "fullAd", pos);
		}
	}

	private static void launchReport(String adName, String adTypeName, String pos) {
		// Each report runs on its own thread and its result is not waited for.
		new AdStatThread(adName, adTypeName, pos).start();
	}

	public static void pingUrl(String url) {
		// The response is ignored.
		new PingThread(url).start();
	}

	public AdImageLoader() {
		this((byte) 0, (byte) 0, 0);
	}

	public AdImageLoader(byte byteA, byte byteB, int intValue) {
		this.byteA = byteA;
		this.byteB = byteB;
		this.intValue = intValue;
	}

	public final byte byteA;
	public final byte byteB;

	public final int intValue;

}
