/*
 * Stand-in for the camera SDK, which cannot be had: the helpers the app calls.
 */
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

	/** Shows a short toast; like the SDK's, it must be called on a looper thread. */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** The on-screen time of a stream as "yyyy-MM-dd HH:mm:ss". */
	public static String OSD2Time(Calendar osd) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(osd.getTime());
	}

	/** The text of url between key and the next end, or to the end of url; null without key. */
	public static String getUrlValue(String url, String key, String end) {
		int i = url.indexOf(key);
		if (i < 0) {
			return null;
		}
		i += key.length();
		int j = url.indexOf(end, i);
		return j < 0 ? url.substring(i) : url.substring(i, j);
	}

	/** The camera id within a camera reference; the stand-in's ids stand alone. */
	public static String getCameraId(String cameraId) {
		return cameraId;
	}
}
