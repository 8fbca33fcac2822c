package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * An in-memory, unlimited capacity implementation of 
 * ImageCache that holds the bitmaps by SoftReference.
 */
public final class MemoryImageCache implements ImageCache {
	/**
	 * Maps each url to a SoftReference to its bitmap. The collector may clear a value while the
	 * key remains, so contains can be true while get returns null.
	 */
	private final HashMap map;

	/**
	 * The default constructor.
	 */
	public MemoryImageCache() {
		super();
		
		this.map = new HashMap();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Bitmap get(final String url) {
		// Call only for a url that contains reports. The result is null once the bitmap has been
		// reclaimed.
		SoftReference ref = (SoftReference)map.get(url);
		return (Bitmap)ref.get();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void put(final String url, final Bitmap bitmap) {
		map.put(url, new SoftReference(bitmap));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean contains(final String url) {
		return this.map.containsKey(url);
	}
}
