/*
 * Reports and clears the app's on-disk caches. getCacheSize sums five directories: three paths
 * from MyApplication, an "sp" folder at the external storage root, and Universal Image Loader's
 * cache directory. clearCache deletes the same five. Sizes come from recursive walks in
 * getFileSize, and formatFileSize turns the total into a string with a single unit.
 */
package frame.cache;

import android.content.Context;
import android.os.Environment;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
	/**
	 * 获取全部缓存大小
	 */
	public static String getCacheSize(Context context) throws Exception {
		// A directory that does not exist adds 0, because getFileSize only counts what listFiles
		// returns.
		long sumtotal = getFileSize(new File(MyApplication.IMAGE_CACHE));
		sumtotal += getFileSize(new File(MyApplication.VIDEO_CACHE));
		sumtotal += getFileSize(new File(MyApplication.AUDIO_CACHE));
		sumtotal += getFileSize(new File(Environment.getExternalStorageDirectory()
				+ File.separator + "sp"));

		sumtotal += getFileSize(com.nostra13.universalimageloader.utils.StorageUtils
				.getCacheDirectory(context, true));
		return formatFileSize(sumtotal);

	}

	/**
	 * 清除全部缓存
	 */
	public static void clearCache(Context context) {
		// An exception in one deletion skips the directories after it. A false result from
		// deleteRecursively does not stop the sequence.
		try {
			deleteRecursively(new File(MyApplication.IMAGE_CACHE));
			deleteRecursively(new File(MyApplication.VIDEO_CACHE));
			deleteRecursively(new File(MyApplication.AUDIO_CACHE));
			deleteRecursively(new File(Environment.getExternalStorageDirectory()
					+ File.separator + "sp"));
			deleteRecursively(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context,
					true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除文件
	 */
	private static boolean deleteRecursively(File f) {
		// Children are deleted first because File.delete refuses a non-empty directory. The first
		// child that fails aborts the walk and leaves the remaining entries in place.
		if (f != null && f.isDirectory()) {
			String children[] = f.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(f, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return f.delete();
	}
	
	/**
	 * 获取文件大小
	 */
	public static long getFileSize(File f) {
		long size = 0;
		try {
			// listFiles gives null for a plain file or an unreadable path, so such an argument
			// counts as 0 and only files inside a directory are measured.
			File flist[] = f.listFiles();
			if (flist != null) {
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getFileSize(flist[i]);
					} else {
						size = size + flist[i].length();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化大小
	 */
	public static String formatFileSize(double size) {
		// Each step divides by 1024 and stops at the first unit whose value is below 1024,
		// rounding half-up to two places. For example, 1,572,864 bytes gives 1536 KB, then 1.5 MB,
		// so the result is "1.50MB". Anything under 1024 bytes is "0KB".
		double kbsize = size / 1024;
		if (kbsize < 1) {
			return "0KB";
		}

		double mbsize = kbsize / 1024;
		if (mbsize < 1) {
			BigDecimal bcd = new BigDecimal(kbsize + "");
			return bcd.setScale(2, bcd.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gbsize = mbsize / 1024;
		if (gbsize < 1) {
			BigDecimal bcd = new BigDecimal(mbsize + "");
			return bcd.setScale(2, bcd.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double tbsize = gbsize / 1024;
		if (tbsize < 1) {
			BigDecimal bcd = new BigDecimal(gbsize + "");
			return bcd.setScale(2, bcd.ROUND_HALF_UP).toPlainString() + "GB";
		}

		BigDecimal bcd = new BigDecimal(tbsize);
		return bcd.setScale(2, bcd.ROUND_HALF_UP).toPlainString() + "TB";
	}
}
