/*
 * Builds an IWXAPI handle that sends share requests to the WeChat app by intent and turns intents
 * coming back into onResp or onReq calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for the WeChat SDK's factory (the SDK is served only under another package). The handle it
 * makes talks to the WeChat app through intents: a request goes to WeChat's package as ACTION_SEND_REQ
 * with the request's fields as extras, and WeChat's answer comes back in the intent that opens the
 * app's WXEntryActivity.
 */
public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.SEND_REQ";

	/**
	 * The checkSignature argument is ignored in this stub, unlike the WeChat SDK, which uses it to
	 * check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}

	private static class WXApiImpl implements IWXAPI {
		private final Context context;
		private String appId;

		WXApiImpl(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
				return false;
			}
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			WXMediaMessage message = send.message;
			if (message == null || message.mediaObject == null || !message.mediaObject.checkArgs()) {
				return false;
			}
			Bundle extras = new Bundle();
			extras.putString("appId", appId);
			extras.putString(BaseReq.EXTRA_TRANSACTION, send.transaction);
			extras.putInt(SendMessageToWX.Req.EXTRA_SCENE, send.scene);
			extras.putString(WXMediaMessage.EXTRA_TITLE, message.title);
			extras.putString(WXMediaMessage.EXTRA_DESCRIPTION, message.description);
			extras.putByteArray(WXMediaMessage.EXTRA_THUMB_DATA, message.thumbData);
			message.mediaObject.serialize(extras);
			Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WX_PACKAGE).putExtras(extras);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null) {
				return false;
			}
			if (intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
				resp.transaction = intent.getStringExtra(BaseReq.EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
			if (intent.hasExtra(BaseReq.EXTRA_TRANSACTION)) {
				BaseReq req = new BaseReq();
				req.transaction = intent.getStringExtra(BaseReq.EXTRA_TRANSACTION);
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
