/*
 * Stand-in for the stream converter of the camera SDK, which cannot be had: only the callback
 * through which a player hands over the recorded stream.
 */
package com.hik.streamconvert;

public class StreamConvertCB {

	public interface OutputDataCB {
		void onOutputData(byte[] data, int dataLen, int dataType, byte[] user);
	}
}
