package cn.pelderix.meetoftuhao.module.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app's screens under Robolectric the way the system would: starts each activity the app
 * asks for, lets the main looper and the request threads run, and saves pictures of what is shown.
 * Used by the start command (StartApp) and the start-path tests.
 */
public class StartFlow {
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/** Lets posted work, timers and request threads run for at least ms of real and of looper time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		for (long looper = 0; looper < ms || System.currentTimeMillis() < end; looper += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the app (as run does) until ok holds or ms have passed; whether it holds. */
	public static boolean until(BooleanSupplier ok, long ms) {
		for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean() && System.currentTimeMillis() < end;) {
			run(100);
		}
		return ok.getAsBoolean();
	}

	/**
	 * Sets up the device the splash expects: external storage mounted (else it closes the app) and
	 * the permissions it asks for granted (else it waits for the user).
	 */
	public static void prepareDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).setup();
			started.add(screen);
			Activity a = screen.get();
			run(300);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tells the activity's window that the app is visible, as the window manager does (Robolectric doesn't); Fresco loads only into visible windows. */
	public static <T extends Activity> T shown(T a) {
		Object root = a.getWindow().getDecorView().getParent(); // none for a screen that closed as it opened
		if (root != null) {
			ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	public static Activity start(Class<? extends Activity> c) {
		return start(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/**
	 * Waits up to ms for the app to start another activity and starts it; null when none was
	 * asked for.
	 */
	public static Activity next(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null) {
				return start(i);
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			run(100);
		}
	}

	/** Follows started activities until one of class c opens (or none is started within ms). */
	public static Activity nextUntil(Class<? extends Activity> c, long ms) {
		for (Activity a = next(ms); a != null; a = next(ms)) {
			if (c.isInstance(a)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Ends (pauses, stops, destroys) the screens started here, as closing the app does, so their timers stop. Screens an
	 * earlier test left open are only forgotten: their application, and what they registered with it, is gone.
	 */
	public static void endAll() {
		for (ActivityController<? extends Activity> screen : started) {
			if (!screen.get().isDestroyed() && screen.get().getApplication() == RuntimeEnvironment.getApplication()) {
				screen.pause().stop().destroy();
			}
		}
		started.clear();
	}

	/** Clears the list of started activities. */
	public static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The dialog shown last, if it is showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Writes a PNG of what the activity shows (its window, or its dialog over it) to file. */
	public static void shot(Activity a, File file) throws Exception {
		Dialog d = dialog();
		View v = (d != null ? d.getWindow() : a.getWindow()).getDecorView();
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// A first frame starts the fades of images that have just loaded (Fresco's); the second shows them done.
		v.draw(new Canvas(b));
		run(400);
		b.eraseColor(0);
		v.draw(new Canvas(b));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
