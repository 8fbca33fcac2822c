package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Simple queue-based web image loader. ImageLoader is intended to
 * fetch images in a non-UI thread, and then deliver notification
 * on the UI thread when the image has been fetched. This allows
 * list adapters to implement the ImageCallback interface and call
 * notifyDataSetChanged on receipt of the callback.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();
	
	final ImageCache cache;
	/**
	 * Requests are appended here by loadDrawable and removed from the front by nextRequest on the
	 * loader thread, both holding this list's lock.
	 */
	final ArrayList pending;
	/**
	 * Created on the thread that constructs the loader, and callbacks are posted to that thread's
	 * looper. Create the loader on the UI thread.
	 */
	final Handler handler = new Handler();
    private final ImageQueueWorker loaderRunnable =
    		new ImageQueueWorker(this);
    /**
     * A Thread can be started only once, so nextRequest and loadDrawable replace a finished one.
     */
    private Thread loaderThread = new Thread(loaderRunnable);
    
    private ImageLoader(final ImageCache cache) {
		this.cache = cache;
		this.pending = new ArrayList();
	}
    
    /**
     * Create a new ImageLoader.
     */
    public static ImageLoader create() {
    	return new ImageLoader(new MemoryImageCache());
    }
	
	/**
	 * Load an image from the passed url. The image will be passed to
	 * the specified callback when loaded.
	 * 
	 * @param url The url for the image
	 * @param callback The method to be invoked when the image is fetched.
	 * @return The image, if it was already downloaded and cached. Otherwise null.
	 */
	public final Drawable loadDrawable(final String url, final ImageCallback callback) {
		if (this.cache.contains(url)) {
			Bitmap bm = this.cache.get(url);
			
			if (bm != null) {
				return new BitmapDrawable(bm);
			}
		}
		
		// The image wasn't in the in-memory cache, request it
		// on the worker thread.
		
		ImageRequest request = new ImageRequest(this);
		request.url = url;
		request.callback = callback;
		
		synchronized (this.pending) {
			this.pending.add(request);
	    	
	    	// The worker returns when the queue empties, and nextRequest then puts a new thread in
	    	// place, so a request queued after that starts it. A terminated thread is replaced. A
	    	// running thread picks up the new request in its current loop.
	    	if(this.loaderThread.getState() == Thread.State.NEW){
	            this.loaderThread.start();
	        }else if(this.loaderThread.getState() == Thread.State.TERMINATED){
	        	this.loaderThread = new Thread(this.loaderRunnable);
	            this.loaderThread.start();
	        }
		}
    	
    	return null;
	}
	
	/**
	 * Takes the worker's next request, under the same lock as loadDrawable. With none left the
	 * worker is about to return, so a new, unstarted thread is put in its place.
	 * 
	 * @return The oldest queued request, or null when the queue is empty.
	 */
	final ImageRequest nextRequest() {
		synchronized (this.pending) {
			if (this.pending.isEmpty()) {
				this.loaderThread = new Thread(this.loaderRunnable);
				return null;
			}
			return (ImageRequest) this.pending.remove(0);
		}
	}
}
