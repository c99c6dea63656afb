package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;

/** A box blur over the pixels of a bitmap (horizontal then vertical pass). */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, radius, 1, w);
		pass(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each line of n pixels (step apart) over a window of 2r+1; lines are lineStep apart. */
	private static void pass(int[] in, int[] out, int n, int lines, int r, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < n; i++) {
				int a = 0, rr = 0, g = 0, b = 0, c = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++, c++) {
					int p = in[base + k * step];
					a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
				}
				out[base + i * step] = (a / c) << 24 | (rr / c) << 16 | (g / c) << 8 | (b / c);
			}
		}
	}
}
