package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * ImageCallback implementation that assigns a
 * Drawable to an ImageView.
 */
public final class ImageViewCallback implements ImageCallback {
	/**
	 * A soft reference, so a pending load does not keep the view alive.
	 */
	private final SoftReference viewRef;
	private final String tag;
	
	public ImageViewCallback(final ImageView view, final String tag) {
		this.viewRef = new SoftReference(view);
		this.tag = tag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onDrawableLoaded(final Drawable drawable) {
		// Check if our view is still around
		final ImageView view = (ImageView)this.viewRef.get();
		if (view != null) {
			// Verify that this view is still waiting for
			// the same file to be loaded
			final String viewTag = (String)view.getTag();
			// The tag records which url a recycled view now waits for, so a late result for an
			// older url is dropped. A null tag accepts any result. Clearing the tag afterwards
			// means later deliveries to this view are accepted too.
			if (viewTag == null || viewTag.equalsIgnoreCase(this.tag)) {
				view.setImageDrawable(drawable);
				
				// null out the view's tag
				view.setTag(null);
			}
		}
	}
}
