/*
 * Stand-in for the camera SDK, which cannot be had: the stream quality levels.
 */
package com.videogo.openapi;

public class EZConstants {

	public enum EZVideoLevel {
		VIDEO_LEVEL_FLUNET, VIDEO_LEVEL_BALANCED, VIDEO_LEVEL_HD
	}
}
