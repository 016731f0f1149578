package lib.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Text and network helpers of the ad client.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Splits text on a literal separator; empty pieces are dropped.
	 */
	public static String[] split(String text, String separator) {
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			if (end > start) {
				parts.add(text.substring(start, end));
			}
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Returns the body of a GET request, or null when the request fails.
	 */
	public static String httpGet(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false" in any case; anything else gives the default.
	 */
	public static boolean parseBoolean(String text, boolean defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		String value = text.trim();
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}
}
