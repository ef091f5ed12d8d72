/*
 * Wraps android.util.Base64 with NO_WRAP, so the encoded text has no line breaks.
 */
package com.mirevik.xiaowei.denglu.jiami;

/**
 * 不换行的Base64编解码，由 android.util.Base64 完成
 */
public class Base64 {

	public static String encodeToString(byte[] bytes) {
		// A null array gives null instead of being passed on.
		return bytes == null ? null : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
