/*
 * Displays a picked image and hands back its file path, shrinking files over 200 KB into a new
 * JPEG first. init reads the path from the "img" extra and starts a worker thread that runs
 * doResult, which may point dropFile at the compressed copy. The worker then posts a message, and
 * handler hides the progress bar and shows the final file. dropFile is shared by the worker,
 * handler and button2; button2 returns its path with RESULT_OK, while back and button1 just
 * finish.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageFilterUtil;
import frame.cache.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class SelectImgActivity extends BaseActivity {
	private PhotoView imageView;
	private Button button1;
	private Button button2;
	private Bitmap bimmap;
	private File dropFile;
	private LinearLayout backLy;
	private ProgressBar bar;
	String path;
	/**
	 * Built during field setup on the main thread, so handleMessage runs there and may touch
	 * views; the message code is not examined.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			// The image is decoded again from the final file because doResult has already recycled
			// its own bitmap.
			Bitmap bmp = ImageFilterUtil.decodeScaled(dropFile,720);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.error("SelectImgActivity", "SelectImgActivity");
		setContentView(R.layout.yh_user_selectimg);
		init();
	}

	void init() {
		bar = (ProgressBar) findViewById(R.id.select_img_pb);

		backLy = (LinearLayout) findViewById(R.id.user_selectimg_back_ly);

		button1 = (Button) findViewById(R.id.selectimg_btn1);
		button2 = (Button) findViewById(R.id.selectimg_btn2);
		imageView = (PhotoView) findViewById(R.id.select_img_img);
		path = getIntent().getStringExtra("img");

		Logger.error("path", "" + path);
		// Decoding and compressing run off the main thread; the message is sent only after
		// doResult returns, so handler sees the final dropFile.
		new Thread() {
			public void run() {
				doResult();
				handler.sendEmptyMessage(11);
			}
		}.start();

		backLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// dropFile is null only if the worker has not started doResult yet; then no result
				// is set and the caller gets the default cancel result.
				if (dropFile != null) {
					Intent intent = new Intent();
					intent.putExtra("path", dropFile.getAbsolutePath());
					setResult(RESULT_OK, intent);
				}
				Logger.error("button2", "button2button2");
				finish();

			}
		});
	}

	/**
	 * Frees the bitmap's pixel memory and clears the field; the guard makes repeated calls
	 * harmless.
	 */
	private void recycle() {
		if (bimmap != null && !bimmap.isRecycled()) {
			bimmap.recycle();
			bimmap = null;
		}
	}

	private void doResult() {
		dropFile = new File(path);
		// Rounds the size up to whole KB: 204800 bytes gives 199 + 1 = 200 (kept as is), 204801
		// gives 201 (compressed), and an empty file gives 1.
		int fileQuality = (int) ((dropFile.length() - 1) / 1024) + 1;
		Logger.error("图片质量", dropFile.length() + "");
		if (fileQuality > 200) {// 文件大于200KB时压缩

			Logger.error("压缩前", dropFile.getAbsolutePath());
			try {
				bimmap = ImageFilterUtil.decodeScaled(dropFile,720);// 得到图片
				// The timestamp gives each compressed copy its own name in the image cache folder.
				File f = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
				if (!f.exists()) {
					f.getParentFile().mkdirs();
					f.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(f);
				try {
					bimmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);// 压缩输出file
				} finally {
					fos.close();
				}
				// dropFile is switched only after the JPEG is written and closed; on any exception
				// it still names the original file, which is then shown and returned uncompressed.
				dropFile = f;
				recycle();
			} catch (Exception e) {
				Logger.error("图片解析失败", "图片解析失败");
				recycle();
			}
		}
		Logger.error("压缩hou", dropFile.getAbsolutePath());
	}
}
