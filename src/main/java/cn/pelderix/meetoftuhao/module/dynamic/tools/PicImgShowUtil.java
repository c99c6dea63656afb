package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import frame.image.ImageFilterUtil;

/**
 * Shows a local picture scaled down to fit a box: decodes it off the main thread, sets it on the
 * view and hides the loading view. recycle() lets go of the bitmaps made this way.
 */
public class PicImgShowUtil {
	private static final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final String url;
	private final String type;
	private final View loadView;

	public PicImgShowUtil(String url, String type, View loadView) {
		this.url = url;
		this.type = type;
		this.loadView = loadView;
	}

	public void setLocalCompress(final ImageView view, final int maxW, final int maxH) {
		if (loadView != null) loadView.setVisibility(View.VISIBLE);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = ImageFilterUtil.decodeScaled(new File(url), Math.max(maxW, maxH));
				final Bitmap shown = b == null ? null : ImageFilterUtil.scaleBitmap(b, maxW, maxH);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (loadView != null) loadView.setVisibility(View.GONE);
						if (shown == null) return;
						synchronized (bitmaps) { bitmaps.add(shown); }
						view.setImageBitmap(shown);
					}
				});
			}
		}).start();
	}

	public static void recycle() {
		synchronized (bitmaps) {
			bitmaps.clear();
		}
	}
}
