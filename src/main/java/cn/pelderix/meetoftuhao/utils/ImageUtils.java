package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

/** Bitmaps from the app's drawables by name, and from Fresco's disk cache by URL. */
public class ImageUtils {

	public static Bitmap getBitmapByDrawable(String name, Context context) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
		}
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	/** The cached image of url, decoded to about width x height; null when it is not cached. */
	public static Bitmap getCacheBitmap(String url, int width, int height) {
		try {
			BinaryResource res = Fresco.getImagePipelineFactory().getMainFileCache()
					.getResource(new SimpleCacheKey(Tool.checkUrl(url)));
			if (!(res instanceof FileBinaryResource)) {
				return null;
			}
			String path = ((FileBinaryResource) res).getFile().getPath();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = Math.max(1, Math.min(o.outWidth / Math.max(1, width), o.outHeight / Math.max(1, height)));
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, o);
		} catch (Exception e) {
			return null;
		}
	}
}
