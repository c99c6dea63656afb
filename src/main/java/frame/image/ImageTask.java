package frame.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import frame.base.FrameApplication;
import frame.cache.HashUtils;
import frame.cache.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one image (an http URL or a local path) off the UI thread into an ImageView. Downloads are
 * kept in the app's "imageTask" cache folder under the hash of the key (the URL when no key is given).
 * A view that was given another task meanwhile (a recycled row) is left alone.
 */
public class ImageTask implements Runnable {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler main = new Handler(Looper.getMainLooper());
	/** The last task given to each view. */
	private static final java.util.Map<ImageView, ImageTask> current = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<ImageView, ImageTask>());
	private final String url;
	private final String key;
	private int size;
	private ImageView view;
	private int width;

	public ImageTask(String url, Object key) {
		this(url, key, 0);
	}

	public ImageTask(String url, Object key, int size) {
		this.url = url;
		this.key = key == null ? url : String.valueOf(key);
		this.size = size;
	}

	/** Shows defaultRes (when not 0), then the image with its longer side at most size px (0: as it is). */
	public void display(ImageView view, int defaultRes, int size) {
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		this.size = size;
		start(view);
	}

	public void loadImage(ImageView view, int size) {
		display(view, 0, size);
	}

	/** Shows the image at the given width, setting the view's height to keep the aspect ratio. */
	public void displayByWidth(ImageView view, int width) {
		this.width = width;
		this.size = width;
		start(view);
	}

	private void start(ImageView view) {
		this.view = view;
		current.put(view, this);
		if (url != null && url.length() > 0) {
			pool.execute(this);
		}
	}

	@Override
	public void run() {
		try {
			File file = url.startsWith("http") ? download() : new File(url.replaceFirst("^file://", ""));
			final Bitmap b = size > 0 ? ImageFilterUtil.decodeScaled(file, size) : ImageFilterUtil.decodeFile(file.getPath());
			if (b == null) {
				return;
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					if (current.get(view) != ImageTask.this) {
						return;
					}
					if (width > 0) {
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						if (lp != null) {
							lp.width = width;
							lp.height = width * b.getHeight() / b.getWidth();
							view.setLayoutParams(lp);
						}
					}
					view.setImageBitmap(b);
				}
			});
		} catch (Exception e) {
			Logger.error("ImageTask", url + ": " + e);
		}
	}

	private File download() throws Exception {
		File dir = new File(FrameApplication.getInstance().getCacheDir(), "imageTask");
		dir.mkdirs();
		File file = new File(dir, HashUtils.hash(key));
		if (!file.exists()) {
			File tmp = new File(dir, file.getName() + ".tmp");
			InputStream in = new URL(url).openStream();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				out.close();
				out = null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
					tmp.delete();
				}
				in.close();
			}
			tmp.renameTo(file);
		}
		return file;
	}
}
