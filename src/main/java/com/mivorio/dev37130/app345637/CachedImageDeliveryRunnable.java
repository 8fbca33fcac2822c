/*
 * Delivers a queued request's image from the loader's cache when run on the loader's handler,
 * calling the callback only if both callback and cached bitmap are non-null.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CachedImageDeliveryRunnable implements Runnable {
	final ImageQueueWorker worker;
	final ImageRequest request;
	
	CachedImageDeliveryRunnable(final ImageQueueWorker worker, final ImageRequest request) {
		this.worker = worker;
		this.request = request;
	}
	
	public final void run() {
		if (this.request.callback != null) {
			// The bitmap is read at run time, so one cleared from the cache after posting gets no
			// callback.
			Bitmap bm = this.worker.loader.cache.get(this.request.url);
			
			if (bm != null) {
				this.request.callback.onDrawableLoaded(new BitmapDrawable(bm));
			}
		}
	}
}
