/*
 * Hands a freshly loaded bitmap, wrapped in a BitmapDrawable, to the request's callback when run
 * on the loader's handler. A null callback drops the image.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class ImageDeliveryRunnable implements Runnable {
	final ImageQueueWorker worker;
	final ImageRequest request;
	final Bitmap bitmap;
	
	ImageDeliveryRunnable(final ImageQueueWorker worker, final ImageRequest request, 
			final Bitmap bitmap) {
		this.worker = worker;
		this.request = request;
		this.bitmap = bitmap;
	}
	
	public final void run() {
		if (this.request.callback != null) {
			this.request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
		}
	}
}
