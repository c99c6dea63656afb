package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.File;

/** Bitmap sizing helpers: bounds, sampled decoding and scaling. */
public class ImageFilterUtil {
	/** Largest texture side; used when the GL driver cannot be asked. */
	private static final int DEFAULT_MAX_TEXTURE = 2048;

	/** Largest bitmap side the device's GL can draw, asked from a throw-away GL context. */
	public static int getMaxTextureSize() {
		try {
			EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] v = new int[2];
			EGL14.eglInitialize(dpy, v, 0, v, 1);
			EGLConfig[] cfg = new EGLConfig[1];
			int[] n = new int[1];
			EGL14.eglChooseConfig(dpy, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE }, 0, cfg, 0, 1, n, 0);
			EGLContext ctx = EGL14.eglCreateContext(dpy, cfg[0], EGL14.EGL_NO_CONTEXT, new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
			EGLSurface s = EGL14.eglCreatePbufferSurface(dpy, cfg[0], new int[] { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE }, 0);
			EGL14.eglMakeCurrent(dpy, s, s, ctx);
			int[] max = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
			EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(dpy, s);
			EGL14.eglDestroyContext(dpy, ctx);
			EGL14.eglTerminate(dpy);
			return max[0] > 0 ? max[0] : DEFAULT_MAX_TEXTURE;
		} catch (Throwable e) {
			return DEFAULT_MAX_TEXTURE;
		}
	}

	/** Only the bounds of the image file (outWidth, outHeight); null when it is no image. */
	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth > 0 && o.outHeight > 0 ? o : null;
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Decodes the file with a power-of-two sample so its longer side stays near maxSide, then scales it to fit. */
	public static Bitmap decodeScaled(File file, int maxSide) {
		BitmapFactory.Options o = getBitmapOptions(file.getAbsolutePath());
		if (o == null) {
			return null;
		}
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options d = new BitmapFactory.Options();
		d.inSampleSize = sample;
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), d);
		return b == null ? null : scaleBitmap(b, maxSide, maxSide);
	}

	/** Scales down to fit within maxW x maxH keeping the aspect ratio; a bitmap that fits is returned as it is. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
		if (bitmap == null || maxW <= 0 || maxH <= 0) {
			return bitmap;
		}
		float f = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
		if (f >= 1) {
			return bitmap;
		}
		return resize(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)), Math.max(1, Math.round(bitmap.getHeight() * f)));
	}

	/** Scales to exactly w x h. */
	public static Bitmap resize(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
