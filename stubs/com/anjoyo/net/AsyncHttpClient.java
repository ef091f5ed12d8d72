/*
 * Stand-in for the com.anjoyo.net HTTP client library, which cannot be had: form-encoded POSTs
 * over HttpURLConnection, each on its own thread, the outcome handed to the response handler.
 */
package com.anjoyo.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	private static final int TIMEOUT = 15000;

	public void post(final String url, final RequestParams params,
			final AsyncHttpResponseHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? null : read(in);
					conn.disconnect();
					if (code >= 200 && code < 300) {
						handler.sendSuccess(body);
					} else {
						handler.sendFailure(new IOException("HTTP " + code), body);
					}
				} catch (Throwable e) {
					handler.sendFailure(e, body);
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
