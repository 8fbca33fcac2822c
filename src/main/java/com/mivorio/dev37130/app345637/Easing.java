package com.mivorio.dev37130.app345637;

/**
 * Cubic ease-out: fast at first, slowing to a stop at the end.
 */
final class Easing {
	private Easing() {
	}

	/**
	 * The part of change reached after currentMs of durationMs: 0 at the start, change at the end.
	 */
	static float ease(final float currentMs, final float change, final float durationMs) {
		final float t = currentMs / durationMs - 1F;
		return change * (t * t * t + 1F);
	}
}
