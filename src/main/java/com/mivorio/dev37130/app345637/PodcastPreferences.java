package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's audio settings.
 */
final class PodcastPreferences {
	private PodcastPreferences() {
	}

	/**
	 * Where the player takes its audio from (preference "STREAM_MODE", a StreamMode name).
	 */
	static StreamMode getStreamMode(final Context context) {
		return StreamMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("STREAM_MODE", StreamMode.STREAM.name()));
	}
}
