/*
 * Robolectric tests for Alipay payment and JPush alias handling, which read the answers
 * AppActivity reports through the retNative calls recorded in ShadowAppActivity.calls. PayTask
 * answers 6001 unless answerNextWith sets the next status, and JPushInterface.setAlias checks the
 * alias itself, so each outcome can be forced.
 */
package com.GalnoVex.cpp;

import static com.GalnoVex.cpp.ShadowAppActivity.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.android.api.TagAliasCallback;

import com.alipay.sdk.app.PayTask;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayAndPushTest {
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() {
		calls.clear();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Pays on the app's own thread and waits for the answer that the handler posts back. */
	private static String pay(String payInfo) throws Exception {
		// JniAliPay must accept the order, and the answer arrives later. The loop idles the main
		// looper every 10 ms for up to 5 seconds and returns the first call added after the count
		// taken here.
		int before = calls.size();
		assertTrue(AppActivity.JniAliPay(payInfo));
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (calls.size() > before) {
				return calls.get(before);
			}
		}
		fail("no answer from the payment");
		return null;
	}

	@Test
	public void payBeforeLaunchIsRefused() throws Exception {
		// mainActivity is private and static, and clearing it by reflection gives the state before
		// any launch, in which payment must be refused with false.
		Field main = AppActivity.class.getDeclaredField("mainActivity");
		main.setAccessible(true);
		main.set(null, null);
		assertFalse(AppActivity.JniAliPay("order"));
	}

	@Test
	public void payIsUnpaidUnlessAlipayAnswersOk() throws Exception {
		controller = Start.launch();
		assertEquals("retNativeAliPay(6001, 用户取消支付)", pay("order"));
		// answerNextWith lasts for one payV2 call only, so it is set before each payment; status
		// 9000 is reported as code 0 with OK.
		PayTask.answerNextWith("9000");
		assertEquals("retNativeAliPay(0, OK)", pay("order"));
	}

	@Test
	public void otherPayStatusesAreReported() throws Exception {
		controller = Start.launch();
		String[][] answers = { { "8000", "retNativeAliPay(8000, 支付系统繁忙,无法及时回复您的支付请求,请等待服务器回应)" },
				{ "4000", "retNativeAliPay(4000, 提交支付订单失败!)" }, { "6002", "retNativeAliPay(6002, 网络连接超时!请检查您的网络后重试)" },
				{ "5000", "retNativeAliPay(-1, 支付失败!未知错误)" } };
		for (String[] answer : answers) {
			PayTask.answerNextWith(answer[0]);
			assertEquals(answer[1], pay("order"));
		}
	}

	@Test
	public void pushAliasIsSetOrRefusedWithTheReason() throws Exception {
		controller = Start.launch();
		// The four aliases reach the four cases of setAlias: accepted, null (6001), a space
		// outside the allowed characters (6003), and Han characters at 3 UTF-8 bytes each, which
		// pass the 40-byte limit once there are more than 13 (6004). Each refusal must be reported
		// as code 1 with its reason.
		String[] aliases = { "player_01", null, "bad alias", "玩家玩家玩家玩家玩家玩家玩家玩家玩家玩家玩家玩家玩家玩家" };
		for (String alias : aliases) {
			AppActivity.SetJPushAlias(alias);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[retNativeSetJPushAlias(0, ), retNativeSetJPushAlias(1, 无效的设置，alias 不应参数为 null), "
				+ "retNativeSetJPushAlias(1, alias 字符串不合法 有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字、特殊字符(v2.1.6支持)@!#$&*+=.|￥), "
				+ "retNativeSetJPushAlias(1, alias超长。最多 40个字节 中文 UTF-8 是 3 个字节)]", calls.toString());
	}

	@Test
	public void pushAliasTimeoutIsRetriedAfterFiveSeconds() throws Exception {
		controller = Start.launch();
		// The callback is a private field read by reflection. Feeding it code 6002 must schedule a
		// retry that reports nothing within 4 seconds and reports success once the fifth second
		// has passed.
		Field callback = AppActivity.class.getDeclaredField("mAliasCallback");
		callback.setAccessible(true);
		((TagAliasCallback) callback.get(controller.get())).gotResult(6002, "player_01", null);
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertTrue(calls.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("[retNativeSetJPushAlias(0, )]", calls.toString());
	}
}
