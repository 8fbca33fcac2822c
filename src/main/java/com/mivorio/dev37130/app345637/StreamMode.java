package com.mivorio.dev37130.app345637;

/**
 * Where the player takes its audio from.
 */
public enum StreamMode {
	STREAM
}
