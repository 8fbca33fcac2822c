package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;

/**
 * Implements a simple interface for a web image cache.
 */
public interface ImageCache {
	/**
	 * Returns the requested image.
	 * 
	 * @param url The bitmap url.
	 * @return The Bitmap, or null.
	 */
	Bitmap get(final String url);
	
	/**
	 * Adds a bitmap to the cache.
	 * 
	 * @param url The bitmap url.
	 * @param bitmap The bitmap.
	 */
	void put(final String url, final Bitmap bitmap);
	
	/**
	 * Returns true if the specified bitmap is in the cache.
	 * 
	 * @param url The bitmap url.
	 */
	boolean contains(final String url);
}
