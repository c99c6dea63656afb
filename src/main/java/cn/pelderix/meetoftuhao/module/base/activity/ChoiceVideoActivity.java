/*
 * Lists the device's videos from the media store, newest first, and looks up a thumbnail for each
 * one. The list and a main-thread Handler go to ChoiceVideoAdapter. The adapter sends a message
 * back when a tile is chosen: one kind ends the screen with a result, the other only shows a
 * toast.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.ChoiceVideoAdapter;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

import java.util.ArrayList;

/**
 * Picks a video of the device (newest first) for a dynamic: returns its file as the extra "path";
 * clips of 21 s or more are refused (ChoiceVideoAdapter's 444 and 555).
 */
public class ChoiceVideoActivity extends BaseActivity {

	/** A video of the media store. */
	public static class LocalVideo {
		private final String dataPath;
		private final String thumbPath;
		/**
		 * In milliseconds, as the media store stores durations.
		 */
		private final long duration;

		LocalVideo(String dataPath, String thumbPath, long duration) {
			this.dataPath = dataPath;
			this.thumbPath = thumbPath;
			this.duration = duration;
		}

		public String getDataPath() {
			return dataPath;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public long getDuration() {
			return duration;
		}
	}

	/**
	 * Created on the main thread, so it uses the main looper and can finish the activity directly.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				// The message's obj holds the chosen file path, which goes back to the caller as
				// "path".
				setResult(RESULT_OK, new Intent().putExtra("path", (String) msg.obj));
				finish();
			} else if (msg.what == 555) {
				// The screen stays open, so the user can pick another video.
				showToast("请选择20秒以内的视频");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_choice_video);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "选择视频");
		top.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((GridView) findViewById(R.id.yh_base_choice_video_grid)).setAdapter(new ChoiceVideoAdapter(this, videos(), handler));
	}

	private ArrayList<LocalVideo> videos() {
		ArrayList<LocalVideo> list = new ArrayList<LocalVideo>();
		// The projection's order sets the indexes read below: 0 is the id, 1 the file path, 2 the
		// duration.
		Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// Without a cursor the grid is simply empty.
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			String thumb = null;
			// One thumbnail query is made for each video, matched on its id. A video without a
			// thumbnail row gets a null thumbPath.
			Cursor t = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
					new String[]{c.getString(0)}, null);
			if (t != null) {
				thumb = t.moveToFirst() ? t.getString(0) : null;
				t.close();
			}
			list.add(new LocalVideo(c.getString(1), thumb, c.getLong(2)));
		}
		c.close();
		return list;
	}
}
