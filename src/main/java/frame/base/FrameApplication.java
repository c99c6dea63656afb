package frame.base;

import android.app.Application;

import java.io.File;

/** The application base: a static instance for the framework's caches and preferences. */
public class FrameApplication extends Application {
	private static FrameApplication instance;
	/** Folder of DataCache's disk copies, under the app's external files folder. */
	public static String FILE_CACHE;

	public static FrameApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		File dir = getExternalFilesDir(null);
		FILE_CACHE = (dir != null ? dir : getCacheDir()) + File.separator + "fileCache";
	}
}
