package com.GalnoVex.cpp;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, its host here: grants what the manifest asks, launches
 * AppActivity as the launcher does (create, start, resume), then pauses and destroys it.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static ActivityController<AppActivity> launch() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// Granting every permission the manifest requests stands in for the user accepting them,
		// so permission checks pass.
		String[] asked = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		// Created, started and resumed in that order, as the launcher drives it. Callers must
		// pause, stop and destroy it.
		return Robolectric.buildActivity(AppActivity.class).create().start().resume();
	}

	@Test
	public void run() throws Exception {
		launch().pause().stop().destroy();
	}
}
