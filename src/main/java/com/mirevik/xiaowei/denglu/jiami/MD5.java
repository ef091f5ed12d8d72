/*
 * Computes MD5 digests of strings or byte arrays and returns them raw, Base64-encoded or
 * hex-encoded, all through toBytes(byte[]).
 */
package com.mirevik.xiaowei.denglu.jiami;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String toBase64(String plainText, String charset) throws Exception {
        // getBytes(charset) throws on an unknown charset name, which is why these overloads
        // declare Exception.
        byte[] b = toBytes(plainText.getBytes(charset));
        return Base64.encodeToString(b);
    }

    public static String toHex(String plainText, String charset) throws Exception {
        byte[] b = toBytes(plainText.getBytes(charset));
        return Hex.toHex(b);
    }
    public static byte[] toBytes(String plainText, String charset) throws Exception {
        return toBytes(plainText.getBytes(charset));
    }

    public static String toBase64(byte[] bytes) throws Exception {
        byte[] b = toBytes(bytes);
        return Base64.encodeToString(b);
    }

    public static String toHex(byte[] bytes) throws Exception {
        byte[] b = toBytes(bytes);
        return Hex.toHex(b);
    }
    public static byte[] toBytes(byte[] bytes) {
        try {
            // Every Java platform must provide MD5, so a missing algorithm is reported as an
            // InternalError rather than a checked exception.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalError("怎么会没md5算法呢");
        }
    }
}
