/*
 * Hosts the game activity and a set of static bridge methods that native code calls. Several
 * results go back to native through the native callbacks declared at the top rather than as return
 * values. onCreate must run first: it stores the activity in the static field the bridges reach it
 * through, reads the share and push app keys from manifest meta-data, starts the push SDK and
 * image picker, seeds the location state and registers the message receiver. Payment results, push
 * alias results and alias retries all pass through one Handler, which turns each message into a
 * native callback. Location, share return codes and the wake lock live in static fields shared by
 * the lifecycle methods and the static entry points.
 */
package com.GalnoVex.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.GalnoVex.cpp.AliPay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.gotye.api.GotyeAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Each native method below must be provided by the loaded native library; calling one that is not
 * linked throws UnsatisfiedLinkError.
 */
public class AppActivity extends Cocos2dxActivity {

	// java调用cpp的jni声明 +++++++++++++++++++++++++++++++++++++++++++++++++
	// 微信消息结果回调 code:0成功 msg:错误原因/返回的内容等
	public static native void retNativeWXEvent(int code, String msg);
	// 阿里支付结果回调
	public static native void retNativeAliPay(int code, String msg);
	// 获取地理位置
	public static native void retNativeUserLocation(int location_type, double longitude, double latitude,
			float radius, int errorcode, String errormsg);
	// 获取插头充电状态和电量
	public static native void retNativeBatteryInfo(int electricity, int inChange);
	// 获取升级文件结果
	public static native void retNativeUpdateInfo(int type, int result, String isFoce, String version, String file,
			int fileSize, int resultCode, String downLoadFilePath);
	// 获取版本城市升级结果
	public static native void retNativePlazaUpdateInfo(int type, int result, String version, int fileSize,
			String downLoadFilePath);
	// 远程文件获取进度和完成回调
	public static native void retNativeDownFileBackCall(long totalSize, long downloadedSize, int resultCode,
			String downLoadFilePath);
	// 远程文件获取成功完成回调,解压完成
	public static native void retNativeDownFileEnd(String downLoadFilePath);
	// 获取系统设置JPush-Alias反馈
	public static native void retNativeSetJPushAlias(int code, String msg);
	// java调用cpp的jni声明 -------------------------------------------------

	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";
	/**
	 * Only broadcasts with this action reach MessageReceiver: the filter in
	 * registerMessageReceiver and the check in onReceive both use it.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	// 阿里支付
	private static final int SDK_PAY_FLAG = 1001;
	// jiguang
	private static final int JPUSH_SET_ALIAS = 3001;
	/**
	 * Internal message codes for mHandler; they only need to differ from SDK_PAY_FLAG and
	 * JPUSH_SET_ALIAS inside that handler.
	 */
	private static final int JPUSH_SET_ALIAS_SUCCESS = 3010;
	private static final int JPUSH_SET_ALIAS_FAIL = 3011;

	/**
	 * Null until onCreate, so static methods that dereference it without a check, such as
	 * GetPhoneBatteryInfo or OpenUrl, must not be called before then.
	 */
	private static Activity mainActivity = null;
	private static String s_ClassName = "GalnoVex.GalnoVexFunction";
	/**
	 * Null means this class holds no lock, which is what lets onResume acquire at most one at a
	 * time.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	// 微信信息
	private static IWXAPI WXApi = null;
	/**
	 * 255 is the value each share call resets to, and it is also the code sent to native when the
	 * share app is missing or too old.
	 */
	private static int nWXRetCode = 255; // 微信回调错误代码
	private static String sWXRetMsg = ""; // 微信回调错误消息
	private static String sWXAppID = "";
	private static String sJGAppID = "";
	public static boolean isForeground = false;
	// 地理位置
	private static int queryType = 0; // 定位方式，2：网络定位
	/**
	 * Filled either from the last known network fix in onCreate or later by locationListener;
	 * while it is null, GetUserLocation reports mErrorCode and mErrorMsg instead.
	 */
	private static Location mLocation = null;
	private static int mErrorCode = 0; // 定位错误代码
	private static String mErrorMsg = ""; // 定位错误消息

	// 阿里支付
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The handler is built during activity construction on the main thread, so the payment
		// thread and the alias callback both post here and native callbacks run on that thread.
		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the map returned by payV2 in AliPay, the only sender of SDK_PAY_FLAG,
				// which is why this unchecked cast holds.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Success reaches native as 0 rather than the status string; each known
					// failure status is passed on as its own number.
					retNativeAliPay(0, "OK");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						retNativeAliPay(8000, "支付系统繁忙,无法及时回复您的支付请求,请等待服务器回应");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						retNativeAliPay(4000, "提交支付订单失败!");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						retNativeAliPay(6001, "用户取消支付");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						retNativeAliPay(6002, "网络连接超时!请检查您的网络后重试");
					} else {
						// Any status not matched above collapses to -1 with a generic message.
						retNativeAliPay(-1, "支付失败!未知错误");
					}
				}
				break;
			}
			case JPUSH_SET_ALIAS: {
				String alias = (String) msg.obj;
				// Reached both from SetJPushAlias and from the five-second retry in
				// mAliasCallback; the outcome comes back through gotResult.
				JPushInterface.setAlias(AppActivity.getMainActivity().getApplicationContext(), alias, mAliasCallback);
				break;
			}
			case JPUSH_SET_ALIAS_SUCCESS: {
				AppActivity.retNativeSetJPushAlias(0, "");
				break;
			}
			case JPUSH_SET_ALIAS_FAIL: {
				String alias = (String) msg.obj;
				// Here msg.obj holds the explanation text chosen in gotResult, not the alias; for
				// codes with no mapped text it is null.
				AppActivity.retNativeSetJPushAlias(1, alias);
				break;
			}
			default:
				break;
			}
		}
	};
	// jiguang
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		private String TAG = "TagAliasCallback";

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Every branch posts to mHandler instead of calling native code directly, so all alias
			// results reach native from the handler's thread.
			switch (code) {
			case 0:
				Message msg1 = new Message();
				msg1.what = JPUSH_SET_ALIAS_SUCCESS;
				AppActivity.this.mHandler.sendMessage(msg1);
				break;

			// On a timeout the same alias is queued again with JPUSH_SET_ALIAS after 5 s, and each
			// further timeout schedules another attempt.
			case 6002:
				// 超时，5秒后重试
				Message msg = new Message();
				msg.what = JPUSH_SET_ALIAS;
				msg.obj = alias;
				AppActivity.this.mHandler.sendMessageDelayed(msg, 1000 * 5);
				break;

			default:
				Log.e(TAG, "KD_LOG:Failed with errorCode = " + code);
				Message msg2 = new Message();
				msg2.what = JPUSH_SET_ALIAS_FAIL;
				// Only fills in the text; native gets failure code 1 for every non-zero,
				// non-timeout result.
				if (code == 6001) {
					msg2.obj = "无效的设置，alias 不应参数为 null";
				} else if (code == 6002) {
					msg2.obj = "设置超时 建议重试";
				} else if (code == 6003) {
					msg2.obj = "alias 字符串不合法 有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字、特殊字符(v2.1.6支持)@!#$&*+=.|￥";
				} else if (code == 6004) {
					msg2.obj = "alias超长。最多 40个字节 中文 UTF-8 是 3 个字节";
				} else if (code == 6005) {
					msg2.obj = "某一个 tag 字符串不合法 有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字、特殊字符(v2.1.6支持)@!#$&*+=.|￥";
				} else if (code == 6006) {
					msg2.obj = "某一个 tag 超长。一个 tag 最多 40个字节 中文 UTF-8 是 3 个字节";
				} else if (code == 6007) {
					msg2.obj = "tags 数量超出限制。最多 1000个 这是一台设备的限制。一个应用全局的标签数量无限制。";
				} else if (code == 6008) {
					msg2.obj = "tag 超出总长度限制 总长度最多 7K 字节";
				} else if (code == 6009) {
					msg2.obj = "未知错误 由于权限问题，导致的PushService启动异常。";
				} else if (code == 6011) {
					msg2.obj = "10s内设置tag或alias大于10次 短时间内操作过于频繁";
				}
				AppActivity.this.mHandler.sendMessage(msg2);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化 GotyeAPI
		GotyeAPI.getInstance().init(this, "YOUR_GOTYE_APP_KEY", 1);

		// Static reference used by every static entry point called from native code; must be set
		// before GalnoVexJavaInit and before any native call arrives.
		mainActivity = this;

		// Reads the meta-data keys and starts the push SDK; a failure to read the package info
		// throws RuntimeException and aborts onCreate.
		GalnoVexJavaInit();

		// The picker is given this activity here and is fed its results from onActivityResult
		// below.
		KDImagePicker.getInstance().init(this);

		LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is considered. If it is not enabled, queryType stays 0 and
		// error 1 is stored, and nothing later changes these values.
		if (locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
			Log.v(s_ClassName, "KD_LOG:使用网络定位");
			queryType = 2;
			String locationProvider = LocationManager.NETWORK_PROVIDER;
			// When a last known fix exists, no listener is registered and that fix is what
			// GetUserLocation reports.
			mLocation = locationManager.getLastKnownLocation(locationProvider);
			if (mLocation == null) {
				Log.v(s_ClassName, "KD_LOG:开始建立位置监听器!");
				// -1 marks a pending request: GetUserLocation returns zeros with this code until
				// onLocationChanged stores a fix.
				mErrorCode = -1;
				mErrorMsg = "位置请求中!请稍后查询";
				// Asks for updates at most every 1000 ms with no minimum distance; the listener
				// removes itself after its first fix.
				locationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener);
			}
		} else {
			Log.v(s_ClassName, "KD_LOG:获取位置错误!无可用的位置提供器!");
			mErrorCode = 1;
			mErrorMsg = "获取地理位置失败!无可用的位置提供器!";
		}
		/// 注册广播接收
		registerMessageReceiver();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its request code, after the engine's own handling in
		// super.
		KDImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so the flag is already true while the engine resumes.
		isForeground = true;
		super.onResume();
		// Paired with the release in onPause, so the screen is kept at least dimly on only while
		// the activity is resumed.
		KouDaiGamePowerInit();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
		KouDaiGamePowerDeInit();
	}

	@Override
	protected void onDestroy() {
		// Removes updates whenever the activity is destroyed, covering the case where no fix
		// arrived before destruction.
		if (locationListener != null) {
			LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(locationListener);
		}
		// 仅在已注册时注销
		if (mMessageReceiver != null) {
			// Pairs with registerReceiver in registerMessageReceiver; a destroyed activity that
			// keeps a registered receiver leaks it.
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}

	private IntentFilter getFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		return intentFilter;
	}

	public void GalnoVexJavaInit() {
		// 读取微信AppID
		PackageManager pm = getPackageManager();
		try {
			// GET_META_DATA is needed, because without it ai.metaData is not filled in; a key
			// missing from the bundle makes getString return null.
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			sWXAppID = bundle.getString("WX_APP_ID");
			sJGAppID = bundle.getString("JPUSH_APPKEY");
			Log.v(s_ClassName, "GalnoVex: WX_APP_ID:" + sWXAppID + " sJGAppID:" + sJGAppID);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("GalnoVex: Could not read the name in the manifest file.", e);
		}
		// JG
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
	}

	public boolean KouDaiGamePowerInit() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean b = false;
		// The null check means a second call without an intervening KouDaiGamePowerDeInit returns
		// false and acquires nothing.
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			// acquire() is given no timeout, so the lock is held until KouDaiGamePowerDeInit
			// releases it.
			wakeLock.acquire();
			b = true;
		}
		return b;
	}

	public void KouDaiGamePowerDeInit() {
		// Setting wakeLock back to null after the release is what lets the next onResume create
		// and acquire a fresh lock.
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static void GetUserLocation() {
		if (mLocation != null) {
			// Sends the provider type, longitude, latitude and accuracy radius in metres with
			// error 0, synchronously on the calling thread.
			retNativeUserLocation(queryType, mLocation.getLongitude(), mLocation.getLatitude(), mLocation.getAccuracy(),
					0, "");
		} else {
			retNativeUserLocation(queryType, 0.0, 0.0, 0.0f, mErrorCode, mErrorMsg);
		}
	}

	public static void GetPhoneBatteryInfo() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		// Registering a null receiver for the sticky battery broadcast returns its last Intent at
		// once and keeps no registration, so nothing needs unregistering.
		Intent batteryStatus = mainActivity.registerReceiver(null, intentFilter);
		boolean isCharging;

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Only STATUS_CHARGING counts; a full battery that is still plugged in is reported as 0.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			isCharging = true;
		} else {
			isCharging = false;
		}
		int nNewIsCharging = isCharging ? 1 : 0;
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Converts to a percentage, e.g. level 45 of scale 50 gives 45*100/50 = 90; integer
		// division truncates, so 199 of 200 gives 99.
		level = level * 100 / scale;
		retNativeBatteryInfo(level, nNewIsCharging);
	}

	public static void KouDaiGameOpenPhoto(String filePath) {
		KDImagePicker.getInstance().openPhoto(filePath);
	}
	public static void KouDaiGameOpenCamera(String filePath) {
		KDImagePicker.getInstance().openCamera(filePath);
	}

	public static boolean DetectionGameAPK(String packageName) {
		// A launch intent exists only for installed packages that have a launcher activity, so an
		// installed app without one also yields false.
		Intent in = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (in == null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean OpenGameAPK(String packageName) {
		boolean b = false;
		Log.v(s_ClassName, "GalnoVex: java OpenGameAPK begin");
		if (mainActivity != null) {
			Intent in = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (in == null) {
				Log.v(s_ClassName, "GalnoVex: java No Find Pack:" + packageName);
			} else {
				// The intent comes from getLaunchIntentForPackage, so this opens that package's
				// launcher activity.
				mainActivity.startActivity(in);
				Log.v(s_ClassName, "GalnoVex: java OpenGameAPK end");
				b = true;
			}
		}
		return b;
	}

	public static boolean OpenUrl(String url) {
		Intent it = null;
		if ((url.startsWith("https://") == false) && (url.startsWith("http://") == false)) {
			url = "http://" + url;
		}
		Uri uri = Uri.parse(url);
		it = new Intent(Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean b = false;
		if (it == null) {
			Log.v(s_ClassName, "GalnoVex: java new Intent Erorr!");
		} else {
			// startActivity throws ActivityNotFoundException if nothing can view the URI, and that
			// exception is not caught here.
			mainActivity.startActivity(it);
			b = true;
		}
		return b;
	}

	public static String GetAPPLibPath() 
	{
		Application instance = mainActivity.getApplication();
		ApplicationInfo appInfo = instance.getApplicationInfo();
		// The directory holding this app's extracted native libraries.
		return appInfo.nativeLibraryDir;
	}
	
	public static String GetDeviceID() 
	{
		TelephonyManager tel = (TelephonyManager) mainActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission.
		return  tel.getDeviceId();
	}

	public static String GetProvidersName() {
		String ProvidersName;
		TelephonyManager tel = (TelephonyManager) mainActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			ProvidersName = "无卡";
		} 
		else {
			String IMSI = tel.getSubscriberId();
			System.out.println(IMSI);
			// Compares the first five digits of the IMSI, the MCC plus MNC, against a fixed list;
			// any other prefix maps to the unrecognised label.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			} 
			else 
			{
				ProvidersName = "无法识别的供应商";
			}
		}
		return ProvidersName;
	}

	/**
	 * Uses the context passed in rather than mainActivity; any exception is logged and treated as
	 * no network.
	 */
	public static boolean DetectionNetwork(Context context) {
		Log.v(s_ClassName, "GalnoVex: DetectionNetwork begin");
		try {
			// 获得网络连接服务
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v(s_ClassName, e.toString());
		}
		Log.v(s_ClassName, "GalnoVex: DetectionNetwork end");
		return false;
	}

	public static boolean OpenNetworkSetup() {
		Intent intent;
		// Honeycomb and later use the public settings action; older releases name the settings
		// component directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction(Intent.ACTION_VIEW);
		}
		// Always returns true; if no settings screen can be opened, startActivity throws instead.
		mainActivity.startActivity(intent);
		return true;
	}

	// 返回 1：WIFI已连接；2：移动网络已连接；0：无连接
	public static int GetNetworkState() {
		int result = 1;
		ConnectivityManager connManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WiFi is checked first, so 1 wins when both are connected; getNetworkInfo returns null
		// for a type the device lacks, which counts as not connected.
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State state = info == null ? State.UNKNOWN : info.getState();
		if (State.CONNECTED != state) {
			info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			state = info == null ? State.UNKNOWN : info.getState();
			if (State.CONNECTED != state) {
				// Gives 0 when neither is connected; e.g. WiFi DISCONNECTED with mobile CONNECTED
				// gives 2.
				result = 0;
			} else {
				result = 2;
			}
		} else {
			result = 1;
		}
		return result;
	}
	
	public static void ReplaceLaunchApk(String apkpath) {
        File file = new File(apkpath);
        // Nothing is returned to native; a missing file is only logged.
        if (file.exists()) {
            Log.e(s_ClassName, "KD_LOG: install "+ apkpath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mainActivity.startActivity(intent);
        } 
        else 
        {
            Log.e(s_ClassName, "KD_LOG: File not exsit:"+apkpath);
        }
	}
	
	// 微信相关
	public static String CreateUUID()
	{
		// A random version-4 UUID in the usual 36-character hyphenated form.
		UUID uuid = UUID.randomUUID();
		String ret = uuid.toString();
		Log.d(s_ClassName, "GalnoVex: ----->UUID: " + uuid);
		return ret;
	}
	
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		// Redraws into RGB_565, dropping alpha, before JPEG encoding at quality 100; when
		// needRecycle is true the source bitmap is recycled and must not be used afterwards.
		Bitmap rgbBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(rgbBitmap);
		// The source and destination rectangles are the same, so this is a 1:1 copy, not a scale.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), null);
		if (needRecycle)
			bitmap.recycle();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		rgbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,output);
		rgbBitmap.recycle();
		// toByteArray copies the buffer, so closing the stream afterwards leaves bytes intact.
		byte[] bytes = output.toByteArray();
		try {
			output.close();
			return bytes;
		} catch (Exception e) {
			Log.v(s_ClassName, "GalnoVex: getBitmapBytes thow Exception!");
		}
		return null;
	}

	public static Bitmap GetThumbImage(String ImgPath) {
		try {
			// The leading slash makes the path absolute rather than relative to the class's
			// package.
			InputStream inputStream = mainActivity.getClass().getResourceAsStream(ImgPath);
			if(inputStream == null){
				Log.v(s_ClassName, "GalnoVex: Get Thumb Image No file!");
			}
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			if (inputStream != null) {
				inputStream.close();
			}
			// Only a bitmap with a positive size is returned; every other outcome, including a
			// caught exception, returns null.
			if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
				Log.v(s_ClassName, "GalnoVex: Get Thumb Image error");
			}else{
				Log.v(s_ClassName, "GalnoVex: Get Thumb Image W:"+bmp.getWidth()+" H:"+bmp.getHeight());
				return bmp;
			}
		} catch (Exception e) {
			Log.v(s_ClassName, "GalnoVex: Get Thumb Image thow Exception");
		}
		return null;
	}
	
	public static boolean KDShareItWX(String ShareItTitle, String ShareItMsg, String ShareItUrl, int ShareItMode) {
		boolean b = false;
		Log.v(s_ClassName, "GalnoVex: KDShareItWX begin!");
		// 重置回调
		nWXRetCode = 255;
		sWXRetMsg = "";

		String WXAppID = GetWXAppID();
		Log.v(s_ClassName, "GalnoVex: WXAppID:" + WXAppID);
		// A new API object is created and registered on each share, replacing the static WXApi;
		// the app ID is the meta-data value read in GalnoVexJavaInit.
		WXApi = WXAPIFactory.createWXAPI(mainActivity, WXAppID, true);
		WXApi.registerApp(WXAppID);

		// If the share app is missing or too old, native gets the reset code 255 with a message,
		// and the method returns false without sending.
		if (WXApi.isWXAppInstalled() == false || WXApi.isWXAppSupportAPI() == false) {
			// 未安装微信或者微信版本过低
			retNativeWXEvent(nWXRetCode, "您并未安装微信或者微信版本过低!请先下载微信或更新微信到最新版本.");
			return b;
		}
		WXWebpageObject webObj = new WXWebpageObject(ShareItUrl);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webObj;
		msg.description = ShareItMsg;
		msg.title = "\uD83D\uDD34" + ShareItTitle;

		Bitmap bmp = GetThumbImage("/assets/WeiXin/fx.jpg");
		// needRecycle is false, so the decoded asset bitmap is not recycled inside getBitmapBytes.
		msg.thumbData = getBitmapBytes(bmp, false);
		if (msg.thumbData == null) {
			Log.v(s_ClassName, "GalnoVex: Get WeiXin msg.thumbData == null");
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// "text" plus the current time in milliseconds, distinct for calls made in different
		// milliseconds.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// Mode 1 posts to the timeline; any other value keeps the chat-session scene.
		if (ShareItMode == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The return value reflects only whether sendReq accepted the request.
		boolean bsend = WXApi.sendReq(req);
		if (bsend == false) {
			Log.v(s_ClassName, "GalnoVex: WXApi.sendReq error!");
		} else {
			Log.v(s_ClassName, "GalnoVex: WXApi.sendReq OK!");
			b = true;
		}
		return b;
	}
	
	public static boolean KDScreenShareItWX(String ShareItTitle, int ShareItMode, String filePath){
		Log.v(s_ClassName, "KD_LOG: KDScreenShareItWX begin!");
		boolean b = false;
		// 重置回调
		nWXRetCode = 255;
		sWXRetMsg = "";

		String WXAppID = GetWXAppID();
		Log.v(s_ClassName, "KD_LOG: WXAppID:" + WXAppID);
		WXApi = WXAPIFactory.createWXAPI(mainActivity, WXAppID, true);
		WXApi.registerApp(WXAppID);

		if (WXApi.isWXAppInstalled() == false || WXApi.isWXAppSupportAPI() == false) {
			// 未安装微信或者微信版本过低
			retNativeWXEvent(nWXRetCode, "您并未安装微信或者微信版本过低!请先下载微信或更新微信到最新版本.");
			return b;
		}

		try {
			File file = new File(filePath);
			// Codes sent to native on failure: 254 for a missing file, 253 for a bad or rejected
			// image, 252 for any exception, and 255 when the share app is missing.
			if (file.exists()) {
				Bitmap screenBmp = BitmapFactory.decodeFile(filePath);
				if (screenBmp.getWidth() <= 0 || screenBmp.getHeight() <= 0) {
					Log.v(s_ClassName, "KD_LOG: Create sreen Bitemap error!");
					retNativeWXEvent(253, "获取分享屏幕截图的数据失败!");
					return b;
				}
				Log.v(s_ClassName, "KD_LOG: Get sreen Bitemap W:" + screenBmp.getWidth() + " H:" + screenBmp.getHeight());
				
				WXImageObject ImageObj = new WXImageObject(screenBmp);
				// checkArgs is the SDK's own validation of the image object; a failure is reported
				// with the same 253 code as a bad decode.
				if (!ImageObj.checkArgs()) {
					Log.v(s_ClassName, "KD_LOG: Create sreen Bitemap error!");
					retNativeWXEvent(253, "获取分享屏幕截图的数据失败!");
					return b;
				}
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = ImageObj;
				msg.description = "什么都别说啦,赶快上车!";
				msg.title = ShareItTitle;

				Bitmap bmp = null;
				// Mode 0 decodes the file a second time and scales it to 100x150 for the
				// thumbnail; other modes use the packaged asset thumbnail.
				if (ShareItMode == 0) {
					bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(filePath), 100, 150, true);
				} else {
					bmp = GetThumbImage("/assets/WeiXin/fx.jpg");
				}
				msg.thumbData = getBitmapBytes(bmp, false);
				if (msg.thumbData == null) {
					Log.v(s_ClassName, "GalnoVex: Get WeiXin msg.thumbData == null");
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "text" + System.currentTimeMillis();
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				if (ShareItMode == 1) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				boolean bsend = WXApi.sendReq(req);
				if (bsend == false) {
					Log.v(s_ClassName, "KD_LOG: WXApi.sendReq error!");
				} else {
					Log.v(s_ClassName, "KD_LOG: WXApi.sendReq OK!");
					b = true;
				}
			} else {
				Log.v(s_ClassName, "KD_LOG: get sreen image error!文件路径:"+filePath);
				retNativeWXEvent(254, "获取分享屏幕截图失败!");
			}
		} catch (Exception e) {
			Log.v(s_ClassName, "KD_LOG: Get sreen catch!");
			retNativeWXEvent(252, "获取分享屏幕截图出现异常错误!");
		}
		return b;
	}
	
	public static void SetWXRet(int retCode, String retMsg){
		Log.v(s_ClassName, "KD_LOG: SetWXRet:" + retCode + "/" + retMsg);
		// The stored values are reset to 255 and empty by each share call; this method sends them
		// on to native straight away.
		nWXRetCode = retCode;
		sWXRetMsg = retMsg;
		retNativeWXEvent(nWXRetCode, sWXRetMsg);
	}
	
	public static String GetWXAppID(){
		// Empty until GalnoVexJavaInit runs, and null if the manifest lacks the key.
		return sWXAppID;
	}

	// 阿里支付
	public void AliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(AppActivity.this);
				// payV2 runs on this new thread rather than the caller's; its result map is handed
				// back to mHandler, which reports it to native.
				Map<String, String> result = alipay.payV2(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// Each call starts its own thread, so concurrent payments each post their own SDK_PAY_FLAG
		// message.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 供cpp调用
	public static boolean JniAliPay(String payInfo) {
		boolean b = false;
		if (mainActivity != null) {
			// Cast holds because mainActivity is only ever set to this activity in onCreate;
			// returns false if called before onCreate.
			AppActivity app = (AppActivity) mainActivity;
			app.AliPay(payInfo);
			// True only means the payment was started; the outcome arrives later through
			// retNativeAliPay.
			b = true;
		}
		return b;
	}
	
	//Jpush
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // For ordered broadcasts of this action, this receiver comes ahead of receivers with lower
        // priority.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	// jiguang
	static void SetJPushAlias(String alias)
	{
		// The alias is set from the handler's thread rather than the caller's; the outcome reaches
		// native through retNativeSetJPushAlias.
		Message msg = new Message();
        msg.what = JPUSH_SET_ALIAS;
        msg.obj = alias;
        // Requires onCreate to have run; before that mainActivity is null and this throws.
        AppActivity app = ((AppActivity) mainActivity);
        app.mHandler.sendMessage(msg);
	}
	
	//获得SD卡根目录路径
	public static String getSDCardPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String sdcardPath = sdcardDir.getPath();
		return sdcardPath;
	}

	//返回大小兆为单位的剩余存储空间容量
	private static long getUsableStorage() {
		long returnValue;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			long blockSize = statfs.getBlockSize();
			long availableBlocks = statfs.getAvailableBlocks();
			// Bytes divided by 1024 twice gives whole megabytes, truncated; e.g. 1000 free blocks
			// of 4096 bytes is 4096000 bytes, which gives 3. Returns -1 when external storage is
			// not mounted.
			returnValue = (availableBlocks * blockSize) / 1024 / 1024;
		} else {
			returnValue = -1;
		}
		return returnValue;
	}
	
	public static Activity getMainActivity() {
		return mainActivity;
	}
	

	/**
	 * As an inner class, each receiver holds a reference to this activity; it only logs the
	 * message text.
	 */
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                Log.v("MessageReceiver", "KD_LOG:" + showMsg.toString());
            }
        }
    }
	/**
	 * Set only by registerMessageReceiver; onDestroy checks it for null before unregistering.
	 */
	private MessageReceiver mMessageReceiver;
	
	 // 定位监听
    private LocationListener locationListener = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) 
		{
			Log.v(s_ClassName, "KD_LOG:位置监听器触发回调!");
			LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
			// 注销监听
			locationManager.removeUpdates(this);
			// mLocation is static, so GetUserLocation reads this fix directly.
			mLocation = location;
		}

		// Provider changes are ignored; if the provider turns off before a fix arrives, mErrorCode
		// stays -1.
		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}
    	
    };
}
