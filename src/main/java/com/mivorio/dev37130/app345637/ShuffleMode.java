package com.mivorio.dev37130.app345637;

/**
 * Order in which a playlist's tracks are played.
 */
public enum ShuffleMode {
	SEQUENTIAL,
	SHUFFLE
}
