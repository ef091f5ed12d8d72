/*
 * Stand-in for the camera SDK, which cannot be had: the app only creates its view rotator.
 */
package com.videogo.util;

public class RotateViewUtil {
}
