/*
 * Drains the loader's request queue on the loader thread. A request whose bitmap is cached is
 * delivered through CachedImageDeliveryRunnable; otherwise the bitmap is loaded, cached and
 * delivered. A null load gets no callback.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;

final class ImageQueueWorker implements Runnable {
	final ImageLoader loader;
	
	ImageQueueWorker(final ImageLoader loader) {
		this.loader = loader;
	}
	
	public final void run() {
    	synchronized(this) {
	    	ImageRequest request;
	    	// A null from nextRequest ends the loop and also installs a fresh unstarted thread, so
	    	// loadDrawable can start the worker again.
	    	while ((request = this.loader.nextRequest()) != null) {
	        	
	        	if (this.loader.cache.contains(request.url) &&
	        			this.loader.cache.get(request.url) != null) {
	        		this.loader.handler.post(new CachedImageDeliveryRunnable(this, request));
	        	} else {
	        		Bitmap loadedBitmap = BitmapLoader.load(request.url);
	        		
	        		if (loadedBitmap != null) {
	        			this.loader.cache.put(request.url, loadedBitmap);
	        			
	        			this.loader.handler.post(new ImageDeliveryRunnable(this, request, loadedBitmap));
	        		}
	        	}		
	    	}
    	}
	}
}
