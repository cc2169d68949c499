package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's alias/tag callback (the push service's SDK, not served here).
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
