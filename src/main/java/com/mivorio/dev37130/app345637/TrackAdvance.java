package com.mivorio.dev37130.app345637;

/**
 * Why the playlist moves on: the user asked (MANUAL), or the player finished a track (AUTOMATIC),
 * which is when the repeat mode applies.
 */
public enum TrackAdvance {
	MANUAL,
	AUTOMATIC
}
