/*
 * Applies pinch gestures to an ImageViewTouch, multiplying its stored lastScale by the gesture
 * factor and zooming about the focus point.
 */
package com.mivorio.dev37130.app345637;

final class TouchScaleListener implements ScaleListener {
	final ImageViewTouch view;
	
	TouchScaleListener(final ImageViewTouch view) {
		super();
		
		this.view = view;
	}

	@Override
	public final boolean onScale(final float scale, final float focusX, final float focusY) {
		view.wasScaled = true;
		
		// E.g. lastScale 2 and a factor of 1.5 give 3, then clamped to between 0.9 and the maximum
		// zoom.
		float targetScale = view.lastScale * scale;
		// keep the scale between 0.9 and the maximum zoom
		targetScale = Math.min(view.getMaxZoom(), Math.max(targetScale, 0.9F));
		this.view.zoomTo(targetScale, focusX, focusY);
		targetScale = Math.min(view.getMaxZoom(), Math.max(targetScale, 0.9F));
		this.view.lastScale = targetScale;
		this.view.zoomDirection = 1;
		this.view.invalidate();
		
		return true;
	}
}
