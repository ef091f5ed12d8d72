/*
 * Small helpers for screen density, password hashing, Base64 text conversion and checking whether
 * a polling service is running.
 */
package com.mirevik.xiaowei.denglu.jiami;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class Utils {

    private static float sDensity = 0;
	public static int dipToPixel(Context context , int nDip) {
		// Density is read from the default display on the first call and cached statically; later
		// calls ignore their context. Example: density 2.75 and 10 dip gives 27.5, truncated to
		// 27.
		if (sDensity == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			sDensity = dm.density;
		}
		return (int) (sDensity * nDip);
	}

    public static String getPwd (String pwd) {
		// Uses the platform default charset, and returns an empty string if hashing throws.
		byte[] bytes = pwd.getBytes();
		String res = "";
		try {
			res = MD5.toHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String base64Encode(String str){
		// Base64.DEFAULT wraps long output and ends it with a newline.
		return android.util.Base64.encodeToString(str.getBytes(),android.util.Base64.DEFAULT);
	}

	public static String base64Decode(String str){
		return new String(android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT));
	}

	public static boolean isServiceWorked(Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
					.equals("com.mirevik.xiaowei.tuisong.PollingService")) {
				return true;
			}
		}
		return false;
	}
}
