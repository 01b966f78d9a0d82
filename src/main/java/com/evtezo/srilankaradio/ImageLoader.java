/*
 * Loads a remote image into an ImageView without blocking the UI. DisplayImage runs getBitmap on a
 * shared background pool, which reads the whole response into memory and decodes it. The bitmap is
 * then handed back to the activity's UI thread, which alone may touch the view.
 */
package com.evtezo.srilankaradio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the UI thread and sets it on the view on the UI thread, only while the
 * view's tag still names that url: the grid reuses cells, and the callers set the tag first.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download leaves the view as it was; nothing is retried.
				if (bitmap == null)
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** Returns null when the download or the decoding fails. */
	private Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The bytes are fully buffered before decoding, so the network stream can be closed
			// before BitmapFactory runs. decodeByteArray returns null for data it cannot decode,
			// which DisplayImage treats the same as a failed download.
			Utils.CopyStream(is, os);
			is.close();
			byte[] bytes = os.toByteArray();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}
}
