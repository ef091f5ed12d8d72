/*
 * Stand-in for the chat app's share SDK, which cannot be had: a message to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
}
