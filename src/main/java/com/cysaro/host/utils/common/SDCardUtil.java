/*
 * True only when external storage is mounted read-write. MEDIA_MOUNTED_READ_ONLY counts as not
 * valid.
 */
package com.cysaro.host.utils.common;

import android.os.Environment;

public class SDCardUtil {
	public static boolean isSDCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
