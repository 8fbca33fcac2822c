/*
 * Hands pinch detection to the platform's ScaleGestureDetector. Touch events pass straight through
 * to it, and each scale step it reports goes on to the listener held by MultiTouchDetector with
 * the step's factor and focus point.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection by the platform's ScaleGestureDetector (API 8 and above).
 */
final class ModernMultiTouchDetector extends MultiTouchDetector implements ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector detector;

	ModernMultiTouchDetector(final Context context) {
		super();

		// The detector calls back this object, so onScale and onScaleBegin below receive its
		// events.
		this.detector = new ScaleGestureDetector(context, this);
	}

	@Override
	final boolean isInProgress() {
		return this.detector.isInProgress();
	}

	@Override
	final boolean onTouchEvent(final MotionEvent event) {
		return this.detector.onTouchEvent(event);
	}

	@Override
	public final boolean onScale(final ScaleGestureDetector detector) {
		// The detector's factor is since the previous onScale, as ScaleListener expects.
		return this.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
	}

	@Override
	public final boolean onScaleBegin(final ScaleGestureDetector detector) {
		// Returning true accepts every pinch start; false would make the detector ignore that
		// gesture.
		return true;
	}

	@Override
	public final void onScaleEnd(final ScaleGestureDetector detector) {
	}
}
