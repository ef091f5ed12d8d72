/*
 * Two helpers: dip2px multiplies a dp value by the screen density, so 50 dp at density 2.0 gives
 * 100 px. MyRecycle recycles a bitmap only when it is non-null and not yet recycled.
 */
package com.mirevik.xiaowei.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 尺寸换算与位图回收
 */
public class MathUtil {

	/** dp 转像素 */
	public static float dip2px(Context context, float dpValue) {
		return dpValue * context.getResources().getDisplayMetrics().density;
	}

	/** 回收尚未回收的位图 */
	public static void MyRecycle(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}
}
