/*
 * Robolectric tests for WeChat sharing from AppActivity and for WXEntryActivity, which passes
 * WeChat's answer on to native code. A share must fail with a retNative event while no package
 * named WXAPIFactory.WX_PACKAGE is installed. Once that package is installed, a share must start
 * an activity aimed at it whose extras carry the message fields. setUp clears the shared calls
 * list before launching, so each test sees only its own calls.
 */
package com.GalnoVex.cpp;

import static com.GalnoVex.cpp.ShadowAppActivity.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.BelleLia.Game.Plaza.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
	/**
	 * The text expected with code 255 when the share finds WeChat missing.
	 */
	private static final String NOT_INSTALLED = "您并未安装微信或者微信版本过低!请先下载微信或更新微信到最新版本.";
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() throws Exception {
		calls.clear();
		controller = Start.launch();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static void installWeChat() {
		// A bare PackageInfo under WeChat's package name is all it takes for the share to go
		// ahead.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = WXAPIFactory.WX_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	private Intent sentToWeChat() {
		// Each share must start one activity aimed at WeChat's package, and the caller checks its
		// extras.
		Intent sent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WXAPIFactory.WX_PACKAGE, sent.getPackage());
		return sent;
	}

	@Test
	public void webPageShareReachesWeChatOrReportsItMissing() {
		assertFalse(AppActivity.KDShareItWX("Poker", "Come and play", "http://example.com/p", 0));
		assertEquals("[retNativeWXEvent(255, " + NOT_INSTALLED + ")]", calls.toString());

		installWeChat();
		assertTrue(AppActivity.KDShareItWX("Poker", "Come and play", "http://example.com/p", 0));
		Intent sent = sentToWeChat();
		// The sent title carries a fixed prefix before the given title, and a thumbnail must be
		// present although no image was passed. Scene argument 0 must become the session scene and
		// 1 the timeline scene.
		assertEquals("\uD83D\uDD34Poker", sent.getStringExtra(WXMediaMessage.EXTRA_TITLE));
		assertEquals("Come and play", sent.getStringExtra(WXMediaMessage.EXTRA_DESCRIPTION));
		assertEquals("http://example.com/p", sent.getStringExtra(WXWebpageObject.EXTRA_URL));
		assertTrue(sent.getByteArrayExtra(WXMediaMessage.EXTRA_THUMB_DATA).length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra(SendMessageToWX.Req.EXTRA_SCENE, -1));

		assertTrue(AppActivity.KDShareItWX("Poker", "Come and play", "http://example.com/p", 1));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWeChat().getIntExtra(SendMessageToWX.Req.EXTRA_SCENE, -1));
	}

	@Test
	public void screenshotShareSendsTheImageOrReportsAMissingFile() throws Exception {
		installWeChat();
		// The screenshot is written as a 40 by 30 blue PNG in the cache directory. The share must
		// read it back, send it as image data and use the given title.
		File shot = new File(controller.get().getCacheDir(), "shot.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertTrue(AppActivity.KDScreenShareItWX("Table", 0, shot.getPath()));
		Intent sent = sentToWeChat();
		assertEquals("Table", sent.getStringExtra(WXMediaMessage.EXTRA_TITLE));
		assertTrue(sent.getByteArrayExtra(WXImageObject.EXTRA_IMAGE_DATA).length > 0);

		// A missing screenshot file must return false and report code 254.
		assertFalse(AppActivity.KDScreenShareItWX("Table", 0, shot.getPath() + ".missing"));
		assertEquals("[retNativeWXEvent(254, 获取分享屏幕截图失败!)]", calls.toString());
	}

	@Test
	public void weChatAnswerReachesNativeAndTheEntryActivityFinishes() {
		// The answer uses BaseResp's extra keys. Creating the entry activity must pass code -2 and
		// its string to native code and leave the activity finishing.
		Intent answer = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, -2).putExtra(BaseResp.EXTRA_ERR_STR, "cancelled");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
		assertEquals("[retNativeWXEvent(-2, cancelled)]", calls.toString());
		assertTrue(entry.isFinishing());
	}
}
