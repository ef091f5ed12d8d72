/*
 * Mutable holder with public fields and no logic; callers set and read the fields directly.
 */
package com.mirevik.xiaowei.shipinjiankong;

/**
 * 广场视频(取流地址)的参数
 */
public class RealPlaySquareInfo {
	public int mSquareId;
	public int mChannelNo;
	public String mCameraName;
	public int mSoundType;
	public String mCoverUrl;
}
