package com.GalnoVex.cpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the gallery or the camera for the game and writes the picked or taken picture to the path
 * that the game asked for.
 */
public class KDImagePicker {
	private static final int REQUEST_OPEN_PHOTO = 2001;
	private static final int REQUEST_OPEN_CAMERA = 2002;

	private static KDImagePicker mInstance = null;
	private static String s_ClassName = "KDImagePicker";
	private Activity mActivity = null;
	private String mFilePath = null;

	/**
	 * Created on first use and not synchronized. init must run before openPhoto or openCamera, or
	 * mActivity is null.
	 */
	public static KDImagePicker getInstance() {
		if (mInstance == null) {
			mInstance = new KDImagePicker();
		}
		return mInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void openPhoto(String filePath) {
		// Kept for onActivityResult. A second open before the result arrives replaces the path.
		mFilePath = filePath;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_OPEN_PHOTO);
	}

	public void openCamera(String filePath) {
		mFilePath = filePath;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mActivity.startActivityForResult(intent, REQUEST_OPEN_CAMERA);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture writes nothing and leaves any file at mFilePath as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_OPEN_PHOTO) {
				// The picked image is copied as it is from the URI the gallery hands back.
				InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(mFilePath);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} else if (requestCode == REQUEST_OPEN_CAMERA) {
				// Without EXTRA_OUTPUT the camera hands back its picture as the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				OutputStream out = new FileOutputStream(mFilePath);
				// Quality 100 is the top JPEG setting, so only the bitmap's own size limits the
				// file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} else {
				return;
			}
			Log.v(s_ClassName, "KD_LOG: picture saved to " + mFilePath);
		} catch (Exception e) {
			Log.v(s_ClassName, "KD_LOG: save picture thow Exception!" + e);
		}
	}
}
