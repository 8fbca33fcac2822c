package com.mivorio.dev37130.app345637;

/**
 * Represents metadata about a track of audio
 * media, such as information about the currently
 * playing song.
 */
final class TrackInfo {
	TrackInfo() {
	}
	
	/**
	 * Both fields default to "", so listeners get empty strings instead of null.
	 */
	String title = "";
	String station = "";
}
