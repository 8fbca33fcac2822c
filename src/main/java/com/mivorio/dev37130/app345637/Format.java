package com.mivorio.dev37130.app345637;

import java.util.Locale;

/**
 * Text forms of player values.
 */
final class Format {
	private Format() {
	}

	/**
	 * A playback time as "m:ss", or "h:mm:ss" from an hour on.
	 */
	static String formatTime(final int millis) {
		final int totalSeconds = Math.max(millis, 0) / 1000;
		final int hours = totalSeconds / 3600;
		final int minutes = totalSeconds / 60 % 60;
		final int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
