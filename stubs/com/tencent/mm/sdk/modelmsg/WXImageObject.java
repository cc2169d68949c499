package com.tencent.mm.sdk.modelmsg;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's image object (the SDK is served only under another package): holds
 * the bitmap's JPEG-encoded bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public static final String EXTRA_IMAGE_DATA = "wx_image_data";

	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		imageData = out.toByteArray();
	}

	@Override
	public boolean checkArgs() {
		return imageData != null && imageData.length > 0;
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putByteArray(EXTRA_IMAGE_DATA, imageData);
	}
}
