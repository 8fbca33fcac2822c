/*
 * Turns gestures on an ImageViewTouch into view actions: a double tap animates a zoom, a
 * single-pointer fling or drag moves the image, a long press becomes a long click, and a confirmed
 * tap becomes a click. It shares lastScale and wasScaled with TouchScaleListener, so taps and
 * pinches build on each other's state.
 */
package com.mivorio.dev37130.app345637;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ImageViewTouch view;

	TouchGestureListener(final ImageViewTouch view)
	{
		super();

		this.view = view;
	}

	@Override
	public final boolean onDoubleTap(final MotionEvent e)
	{
		final float scale = this.view.getScale();

		float targetScale = this.view.computeZoom(scale, this.view.getMaxZoom());
		// keep the scale between 0.9 and the maximum zoom
		targetScale = Math.min(this.view.getMaxZoom(), Math.max(targetScale, 0.9F));

		// Storing the target lets a later pinch multiply from the double-tap scale.
		this.view.lastScale = targetScale;
		this.view.animateZoomTo(targetScale, e.getX(), e.getY(), 200F);
		this.view.invalidate();

		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		boolean result = false;

		// Flings are ignored while several pointers are down or a pinch is in progress.
		if ((e1.getPointerCount() <= 1) && (e2.getPointerCount() <= 1) && !this.view.multiTouchDetector.isInProgress())
		{
			// A third of the velocity is used as a distance, e.g. a fling of 900 px/s scrolls 300
			// px.
			this.view.scrollBy(velocityX / 3F, velocityY / 3F);
			this.view.invalidate();

			result = super.onFling(e1, e2, velocityX, velocityY);
		}

		return result;
	}

	@Override
	public final void onLongPress(final MotionEvent e)
	{
		super.onLongPress(e);

		// wasScaled is set by a pinch, so a long press after scaling gives no long click.
		if (!this.view.wasScaled)
		{
			this.view.performLongClick();
			this.view.afterLongPress();
		}
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		boolean result = false;

		if ((e1 != null) && (e2 != null) && (e1.getPointerCount() <= 1) && (e2.getPointerCount() <= 1) && !this.view.multiTouchDetector.isInProgress())
		{
			// Dragging pans only when the scale is not exactly 1; distances are negated so the
			// image follows the finger.
			if (this.view.getScale() != 1F)
			{
				this.view.panBy(-distanceX, -distanceY);
				this.view.invalidate();
				result = super.onScroll(e1, e2, distanceX, distanceY);
			}
		}

		return result;
	}

	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent e)
	{
		boolean result;

		// A click listener on the view takes precedence; otherwise the default handling decides.
		if (this.view.performClick())
			result = true;
		else
			result = super.onSingleTapConfirmed(e);

		return result;
	}
}
