/*
 * Stand-in for the com.anjoyo.net HTTP client library, which cannot be had: the handler the app
 * uses for JSON replies; the raw body reaches onSuccess(String), where the app parses it.
 */
package com.anjoyo.net;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
}
