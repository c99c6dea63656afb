/*
 * Starts the camera app with a new output file in the app's external files directory, and a 20
 * second limit. The file's path survives the activity being recreated, so the result can still
 * find it. The path is returned only when recording succeeded and the file exists.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import java.io.File;

/**
 * Records a video for a dynamic (PublishDynamicActivity, request 111) with the device's camera app
 * and returns its file as the extra "path"; a cancelled or unavailable recording returns
 * RESULT_CANCELED.
 */
public class RecordVideoActivity extends BaseActivity {

	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the saved path is reused and the camera is not started again; its
		// result arrives in onActivityResult.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
			return;
		}
		// The name includes the current time in milliseconds, so each recording gets its own file.
		file = new File(getExternalFilesDir(null), "video_" + System.currentTimeMillis() + ".mp4");
		try {
			// The limit is given in seconds.
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)).putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20), 1);
		} catch (ActivityNotFoundException e) {
			showToast("无法启动相机");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When this check fails, no result is set, so the caller gets the default RESULT_CANCELED.
		if (resultCode == RESULT_OK && file.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
		}
		finish();
	}
}
