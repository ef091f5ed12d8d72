/*
 * Stand-in for the chat app's share SDK, which cannot be had: a request sent to the chat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
