/*
 * Converts a byte array to lowercase hex, two characters per byte, high nibble first.
 */
package com.mirevik.xiaowei.denglu.jiami;

/**
 * 字节转十六进制(小写)字符串
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift drops the sign bits: byte -1 shifts to -1, and & 0x0F gives
			// 15, so the byte becomes "ff".
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
			out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
