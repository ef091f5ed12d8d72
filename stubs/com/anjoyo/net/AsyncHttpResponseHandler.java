/*
 * Stand-in for the com.anjoyo.net HTTP client library, which cannot be had: receives the outcome
 * of one request. The callbacks run on the main looper, whichever thread made the handler.
 */
package com.anjoyo.net;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	void sendSuccess(final String content) {
		mainHandler.post(new Runnable() {
			public void run() {
				onSuccess(content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		mainHandler.post(new Runnable() {
			public void run() {
				onFailure(error, content);
			}
		});
	}
}
