/*
 * Robolectric tests for the picture entry points of AppActivity. Each launches the activity,
 * starts a gallery or camera request, and feeds a result back through
 * ShadowActivity.receiveResult. It then checks the file that KDImagePicker writes at the requested
 * path.
 */
package com.GalnoVex.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KDImagePickerTest {
	private ActivityController<AppActivity> controller;
	private ShadowActivity activity;
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh activity, and that activity's cache directory holds the output
		// files.
		controller = Start.launch();
		activity = shadowOf(controller.get());
		dir = controller.get().getCacheDir();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void pickedPhotoIsWrittenToThePath() throws Exception {
		File head = new File(dir, "head.jpg");
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The registered stream is what the content resolver opens for this URI. The gallery
		// branch copies bytes without decoding them, so the file must equal them exactly.
		shadowOf(controller.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));

		AppActivity.KouDaiGameOpenPhoto(head.getPath());
		Intent gallery = activity.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		activity.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(picture, Files.readAllBytes(head.toPath()));
	}

	@Test
	public void cameraPictureIsWrittenToThePath() throws Exception {
		File head = new File(dir, "camera.jpg");
		AppActivity.KouDaiGameOpenCamera(head.getPath());
		Intent camera = activity.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera branch re-encodes the bitmap as JPEG, so the test checks only that the file
		// is not empty.
		Bitmap taken = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		activity.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		assertTrue(head.length() > 0);
	}

	@Test
	public void cancelledPickWritesNothing() {
		File head = new File(dir, "none.jpg");
		AppActivity.KouDaiGameOpenPhoto(head.getPath());
		// A cancelled result returns before the null data is read, so no file may be created.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(head.exists());
	}
}
