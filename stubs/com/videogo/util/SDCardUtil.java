/*
 * Stand-in for the camera SDK, which cannot be had: the state of the phone's external storage.
 */
package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getSDCardRemainSize() {
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return fs.getAvailableBytes();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
