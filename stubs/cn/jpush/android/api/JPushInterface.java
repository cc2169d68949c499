package cn.jpush.android.api;

import java.nio.charset.StandardCharsets;

import android.content.Context;

/**
 * Stand-in for JPush's client (a push service, not rebuilt here). setAlias checks the alias by the
 * rules that the app's own messages state and keeps a good one; nothing is sent to a server.
 */
public class JPushInterface {
	// letters, digits, underscore, Chinese characters and @!#$&*+=.|￥
	private static final String ALIAS_CHARS = "[A-Za-z0-9_\\p{IsHan}@!#$&*+=.|￥]*";
	private static final int ALIAS_MAX_BYTES = 40;

	private static String alias = null;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		int code = 0;
		if (alias == null) {
			code = 6001;
		} else if (!alias.matches(ALIAS_CHARS)) {
			code = 6003;
		} else if (alias.getBytes(StandardCharsets.UTF_8).length > ALIAS_MAX_BYTES) {
			code = 6004;
		} else {
			JPushInterface.alias = alias;
		}
		// Called at once; the real SDK calls back asynchronously.
		callback.gotResult(code, alias, null);
	}
}
