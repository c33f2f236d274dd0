/*
 * Loads an entry's thumbnail off the UI thread and shows it in a list row's ImageView. The bitmap
 * is read from the entry URI through the content resolver, decoded, and softly cached under that
 * URI's string for the adapter. The row is updated only if its ImageView still carries this task
 * as its tag, so a recycled row now showing another entry is not overwritten.
 */
package com.mivorio.dev7228.app7098;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mivorio.dev7228.app70982015.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask<Uri, Void, Bitmap> {
	/**
	 * Weak, so a pending load does not keep a discarded row view alive.
	 */
	private final WeakReference<ImageView> imageViewRef;
	final RssEntryAdapter adapter;
	private Uri uri;

    public ThumbnailLoadTask(final RssEntryAdapter adapterInstance,ImageView imageView) {
        adapter = adapterInstance;	
		imageViewRef = new WeakReference<>(imageView);
	}

	private Bitmap loadBitmap(Uri... params) {
        // Saved for onPostExecute, which uses it as the cache key.
        uri = params[0];
        Bitmap bitmap = null;
		try (InputStream inputStream = adapter.context.getContentResolver().openInputStream(uri)) {
            BufferedInputStream reader = new BufferedInputStream(inputStream, 4096);
			// Any failure to open or decode yields null, and the row then shows the default feed
			// image.
			bitmap = BitmapFactory.decodeStream(reader);
			reader.close();
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
    protected final Bitmap doInBackground(Uri... params) {
		return loadBitmap(params);
	}

	@Override
    protected final void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
            RssEntryAdapter.bitmapCache.put(uri.toString(), new SoftReference<>(bitmap));
		if (imageViewRef != null) {
			ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				ThumbnailLoadTask loadTask = (ThumbnailLoadTask) imageView
						.getTag();
				if (this == loadTask) {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
					else
						imageView.setImageResource(R.drawable.rss_feed_default);
					imageView.setTag(null);
				}
			}
		}
	}
}
