package com.gotye.api;

import android.content.Context;

/**
 * Stand-in for the Gotye chat service SDK (a remote service, not rebuilt here): one instance that
 * takes the app key at init and does nothing else.
 */
public class GotyeAPI {
	private static final GotyeAPI instance = new GotyeAPI();

	public static GotyeAPI getInstance() {
		return instance;
	}

	public int init(Context context, String appKey, int packageType) {
		return 0;
	}
}
