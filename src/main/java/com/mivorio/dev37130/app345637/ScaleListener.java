package com.mivorio.dev37130.app345637;

/**
 * Receives pinch steps from a MultiTouchDetector. scale is the factor since the previous step,
 * so successive factors multiply.
 */
interface ScaleListener {
	boolean onScale(float scale, float focusX, float focusY);
}
