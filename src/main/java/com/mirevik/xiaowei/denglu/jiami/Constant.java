/*
 * Gathers app-wide constants: an external-storage folder path, int flags for message side and
 * language, and string keys.
 */
package com.mirevik.xiaowei.denglu.jiami;

import android.os.Environment;

/**
 * 常用常量
 */

public class Constant {

    /**
     * Built once when the class loads, by appending "/minhan" to the external storage root, so
     * later storage changes are not picked up.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/minhan";

    /**
     * 语言
     */
    public static final int LANGUAGE = 0;

    /**
     * 发送左
     */
    public static final int LEFT_MSG = 0;

    /**
     * 接收右
     */
    public static final int RIGHT_MSG = 1;


    public static final String IMAGE_PATH = "image_path";

    public static final String LANGUAGE_NAME = "language_name"; //语言

    public static final String LANGUAGE_SIMPLE_NAME = "language_simple_name"; //语言

    /**
     * Unlike the snake_case keys above, this key's text is camelCase.
     */
    public static final String IS_AUTO_LOGIN = "isAutoLogin";

}
