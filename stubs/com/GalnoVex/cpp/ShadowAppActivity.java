package com.GalnoVex.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the game's native library (the cocos2d-x engine side, not rebuilt here): a Robolectric
 * shadow of AppActivity that receives the retNative... calls that the Java code makes, records each
 * one in order as text such as "retNativeBatteryInfo(90, 1)" and prints it.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("native: " + call);
	}

	@Implementation
	protected static void retNativeWXEvent(int code, String msg) {
		record("retNativeWXEvent", code, msg);
	}

	@Implementation
	protected static void retNativeAliPay(int code, String msg) {
		record("retNativeAliPay", code, msg);
	}

	@Implementation
	protected static void retNativeUserLocation(int location_type, double longitude, double latitude, float radius,
			int errorcode, String errormsg) {
		record("retNativeUserLocation", location_type, longitude, latitude, radius, errorcode, errormsg);
	}

	@Implementation
	protected static void retNativeBatteryInfo(int electricity, int inChange) {
		record("retNativeBatteryInfo", electricity, inChange);
	}

	@Implementation
	protected static void retNativeSetJPushAlias(int code, String msg) {
		record("retNativeSetJPushAlias", code, msg);
	}
}
