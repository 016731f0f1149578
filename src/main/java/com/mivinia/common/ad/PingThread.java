/*
 * Requests the given URL once through Utils.httpGet on its own thread and discards the reply.
 */
package com.mivinia.common.ad;

import lib.common.util.Utils;

/**
 * 客户端去访问服务端的URL
 */
final class PingThread extends Thread {
	private String url;

	PingThread(String url) {
		super();
		this.url = url;
	}

	@Override
	public final void run() {
		Utils.httpGet(url, "UTF-8");
	}

}
