/*
 * Returns a random version-4 UUID as standard hyphenated text.
 */
package com.mirevik.xiaowei.data;

import java.util.UUID;

/**
 * 生成唯一标识，用作本地记录的来源ID。
 */
public class LYUUID {

	public static String randomUUID() {
		return UUID.randomUUID().toString();
	}
}
