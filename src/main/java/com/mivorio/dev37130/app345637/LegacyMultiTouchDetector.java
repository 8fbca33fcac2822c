package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection for devices below API 8, which lack ScaleGestureDetector: each move reports the
 * distance between the first two fingers divided by that distance on the previous report. Any
 * finger lifting ends the pinch.
 */
final class LegacyMultiTouchDetector extends MultiTouchDetector {
	private boolean inProgress;
	private float lastSpan;

	LegacyMultiTouchDetector(final Context context) {
		super();
	}

	@Override
	final boolean isInProgress() {
		return this.inProgress;
	}

	@Override
	final boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					this.lastSpan = span(event);
					this.inProgress = this.lastSpan > 0F;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.inProgress && (event.getPointerCount() >= 2)) {
					final float span = span(event);
					if (span > 0F) {
						this.listener.onScale(span / this.lastSpan, (event.getX(0) + event.getX(1)) / 2F, (event.getY(0) + event.getY(1)) / 2F);
						this.lastSpan = span;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.inProgress = false;
				break;
		}
		return true;
	}

	private static float span(final MotionEvent event) {
		final float dx = event.getX(1) - event.getX(0);
		final float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
