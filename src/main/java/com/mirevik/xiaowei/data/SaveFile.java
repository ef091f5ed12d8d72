/*
 * Writes a bitmap as a JPEG at quality 90 into the app's private files directory under the given
 * name, replacing any file of that name.
 */
package com.mirevik.xiaowei.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirevik.xiaowei.util.DateCompare;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 截图和录像封面保存到应用私有目录，相册用同一文件名读回。
 */
public class SaveFile {

	/** 记录时间的格式，与 DateCompare 共用 */
	public static SimpleDateFormat dateformat0 = DateCompare.dateformat0;

	public static void saveCapture(Context context, String fileName, Bitmap bmp) throws IOException {
		// A null bitmap is reported as an IOException, so callers handle a single failure type.
		if (bmp == null) {
			throw new IOException("没有图片数据");
		}
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("图片压缩失败");
			}
		} finally {
			// Runs even when compression fails, so the file stream is never left open.
			out.close();
		}
	}
}
