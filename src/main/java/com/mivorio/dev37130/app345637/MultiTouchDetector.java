package com.mivorio.dev37130.app345637;

import android.view.MotionEvent;

/**
 * Detects two-finger pinches in the touch events it is fed and reports them to its listener.
 */
abstract class MultiTouchDetector {
	ScaleListener listener;

	/**
	 * True while a pinch is running.
	 */
	abstract boolean isInProgress();

	abstract boolean onTouchEvent(MotionEvent event);
}
