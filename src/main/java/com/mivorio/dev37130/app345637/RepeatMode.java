package com.mivorio.dev37130.app345637;

/**
 * What happens when a track, or the whole playlist, has been played.
 */
public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
