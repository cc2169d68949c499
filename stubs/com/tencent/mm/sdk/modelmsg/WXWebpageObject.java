package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the WeChat SDK's web-page object (the SDK is served only under another package).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public static final String EXTRA_URL = "wx_webpage_url";

	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(webpageUrl);
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString(EXTRA_URL, webpageUrl);
	}
}
