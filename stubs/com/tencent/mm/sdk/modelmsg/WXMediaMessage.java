package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's media message (the SDK is served only under another package): title,
 * description, thumbnail and the media object that is shared.
 */
public class WXMediaMessage {
	public static final String EXTRA_TITLE = "wx_title";
	public static final String EXTRA_DESCRIPTION = "wx_description";
	public static final String EXTRA_THUMB_DATA = "wx_thumb_data";

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public interface IMediaObject {
		boolean checkArgs();

		void serialize(Bundle bundle);
	}
}
