package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's send-message request (the SDK is served only under another package).
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public static final String EXTRA_SCENE = "wx_scene";

		public WXMediaMessage message;
		public int scene;
	}
}
