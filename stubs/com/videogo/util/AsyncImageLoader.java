/*
 * Stand-in for the camera SDK, which cannot be had: loads one picture from its URL off the main
 * thread, keeps it in the given cache and shows it in the given view.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;
	private final LruCache<String, Bitmap> cache;

	public AsyncImageLoader(ImageView imageView, LruCache<String, Bitmap> cache) {
		this.imageView = imageView;
		this.cache = cache;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return cache.get(key);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp != null) {
				cache.put(urls[0], bmp);
			}
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		}
	}
}
