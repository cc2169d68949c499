/*
 * Robolectric tests that launch AppActivity through Start.launch and drive its static entry
 * points. They check return values, the activities it starts, or the retNative calls that
 * ShadowAppActivity records in the shared calls list. Each test keeps its controller in a field so
 * that tearDown can end the activity lifecycle. Platform state such as location providers, battery
 * broadcasts, connectivity, telephony and storage is set through Robolectric shadows before the
 * call that reads it.
 */
package com.GalnoVex.cpp;

import static com.GalnoVex.cpp.ShadowAppActivity.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * System services fetched from this application are the ones the tests configure, and the
	 * assertions depend on AppActivity seeing that same shadowed state.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() {
		// The calls list is static and collects across every test in the run, so it is emptied
		// here; the assertions index it from 0.
		calls.clear();
	}

	@After
	public void tearDown() {
		// Some tests destroy the activity themselves, and the isDestroyed check keeps it from
		// being torn down a second time.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Builds a network-provider fix with 30 m accuracy, which is the radius value 30.0 expected in
	 * the recorded location call.
	 */
	private static Location fix(double longitude, double latitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(30f);
		return location;
	}

	@Test
	public void launchReadsTheManifestAppIdAndTakesAWakeLockWhileInFront() throws Exception {
		controller = Start.launch();
		assertEquals("YOUR_WX_APP_ID", AppActivity.GetWXAppID());
		assertEquals(controller.get(), AppActivity.getMainActivity());

		// The wake lock must be held after launch, released by pause and held again after resume.
		// It is read again after resume so the check holds whether the same lock or a new one is
		// held.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void locationIsPendingThenMissingThenTheFirstFix() throws Exception {
		locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		controller = Start.launch();
		// Asked before any fix arrives, the first request is answered as pending with error code
		// -1. Destroying the activity must then remove every location listener it registered.
		AppActivity.GetUserLocation();
		controller.pause().stop().destroy();
		assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

		// With the network provider disabled, the second launch is answered with error code 1 and
		// no position.
		locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		controller = Start.launch();
		AppActivity.GetUserLocation();
		controller.pause().stop().destroy();

		locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		controller = Start.launch();
		// Two fixes are delivered, each followed by idling the main looper so the listener runs.
		// The report that follows must carry the first fix, 116.4/39.9, and not the later
		// 121.5/31.2.
		locationManager().simulateLocation(fix(116.4, 39.9));
		shadowOf(Looper.getMainLooper()).idle();
		locationManager().simulateLocation(fix(121.5, 31.2));
		shadowOf(Looper.getMainLooper()).idle();
		AppActivity.GetUserLocation();

		// Each launch adds one answer in call order, and all three use location type 2.
		assertEquals("retNativeUserLocation(2, 0.0, 0.0, 0.0, -1, 位置请求中!请稍后查询)", calls.get(0));
		assertEquals("retNativeUserLocation(2, 0.0, 0.0, 0.0, 1, 获取地理位置失败!无可用的位置提供器!)", calls.get(1));
		assertEquals("retNativeUserLocation(2, 116.4, 39.9, 30.0, 0, )", calls.get(2));
	}

	@Test
	public void batteryReportsPercentAndCharging() throws Exception {
		controller = Start.launch();
		// Level 45 on scale 50 is expected as 90 percent with charging flag 1, and level 7 on
		// scale 100 as 7 with flag 0 while discharging. Each sticky broadcast replaces the one the
		// next read sees.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		AppActivity.GetPhoneBatteryInfo();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 100));
		AppActivity.GetPhoneBatteryInfo();
		assertEquals("[retNativeBatteryInfo(90, 1), retNativeBatteryInfo(7, 0)]", calls.toString());
	}

	@Test
	public void otherAppsAreDetectedOpenedAndInstalled() throws Exception {
		controller = Start.launch();
		ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
		// The package needs an activity with a MAIN/LAUNCHER filter to count as present and to be
		// openable, and OpenGameAPK must start exactly that component.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

		assertTrue(AppActivity.DetectionGameAPK("com.example.game"));
		assertFalse(AppActivity.DetectionGameAPK("com.example.none"));
		assertFalse(AppActivity.OpenGameAPK("com.example.none"));
		assertTrue(AppActivity.OpenGameAPK("com.example.game"));
		assertEquals(game, shadowOf(controller.get()).getNextStartedActivity().getComponent());

		File apk = new File(app.getCacheDir(), "update.apk");
		// Two bytes are enough for the file to exist. A path with ".missing" appended must start
		// nothing, while the real path must start an ACTION_VIEW intent with a file URI and the
		// package-archive MIME type.
		Files.write(apk.toPath(), new byte[] { 'P', 'K' });
		AppActivity.ReplaceLaunchApk(apk.getPath() + ".missing");
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		AppActivity.ReplaceLaunchApk(apk.getPath());
		Intent install = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void urlsGetASchemeAndNetworkSetupOpens() throws Exception {
		controller = Start.launch();
		AppActivity.OpenUrl("www.example.com/a");
		assertEquals("http://www.example.com/a", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		AppActivity.OpenUrl("https://example.com");
		assertEquals("https://example.com", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		AppActivity.OpenNetworkSetup();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
	}

	/**
	 * Builds a NetworkInfo of the given type whose detailed and simple states are both connected
	 * or both disconnected.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void networkStateIsWifiMobileOrNone() throws Exception {
		controller = Start.launch();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The expected codes are 1 when Wi-Fi is connected, even if mobile is too, 2 for mobile
		// alone and 0 for neither.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(1, AppActivity.GetNetworkState());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		assertEquals(2, AppActivity.GetNetworkState());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		assertEquals(0, AppActivity.GetNetworkState());
		// A device without Wi-Fi, then a Wi-Fi-only one, has no network info for the missing type.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(2, AppActivity.GetNetworkState());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(0, AppActivity.GetNetworkState());

		// DetectionNetwork is checked against the active network alone: a connected active network
		// gives true and none gives false.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(AppActivity.DetectionNetwork(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AppActivity.DetectionNetwork(app));
	}

	@Test
	public void deviceFactsCarrierAndStorage() throws Exception {
		controller = Start.launch();
		ShadowTelephonyManager tel = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tel.setDeviceId("865000000000001");
		assertEquals("865000000000001", AppActivity.GetDeviceID());

		// An absent SIM must give the no-card name. With a ready SIM, each subscriber ID in the
		// table must map to the carrier name paired with it, and the last ID must map to the
		// unrecognised-carrier name.
		tel.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("无卡", AppActivity.GetProvidersName());
		tel.setSimState(TelephonyManager.SIM_STATE_READY);
		String[][] carriers = { { "460020000000001", "中国移动" }, { "460010000000001", "中国联通" },
				{ "460030000000001", "中国电信" }, { "310260000000001", "无法识别的供应商" } };
		for (String[] carrier : carriers) {
			tel.setSubscriberId(carrier[0]);
			assertEquals(carrier[1], AppActivity.GetProvidersName());
		}

		// getUsableStorage is private and static, so it is called by reflection with a null
		// receiver.
		Method usable = AppActivity.class.getDeclaredMethod("getUsableStorage");
		usable.setAccessible(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The expected 19 matches 5000 available blocks at ShadowStatFs's 4096-byte block size
		// counted in whole mebibytes: 20,480,000 / 1,048,576 is about 19.5, cut to 19. Unmounted
		// storage must give -1.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		assertEquals(19L, usable.invoke(null));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(-1L, usable.invoke(null));

		String uuid = AppActivity.CreateUUID();
		// A UUID must be lower-case hex in groups of 8-4-4-4-12, and two calls must give different
		// values.
		assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertNotEquals(uuid, AppActivity.CreateUUID());
	}

	@Test
	public void pushMessageIsLoggedUntilDestroy() throws Exception {
		controller = Start.launch();
		// The receiver must log the message once under the MessageReceiver tag. After destroy the
		// same broadcast must add no log, so the receiver has to be unregistered by then.
		Intent push = new Intent(AppActivity.MESSAGE_RECEIVED_ACTION).putExtra(AppActivity.KEY_MESSAGE, "hello");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("MessageReceiver").size());
		assertEquals("KD_LOG:message : hello\n", ShadowLog.getLogsForTag("MessageReceiver").get(0).msg);

		controller.pause().stop().destroy();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("MessageReceiver").size());
	}
}
