package com.mivorio.dev37130.app345637;

/**
 * States of the audio player. The names travel in broadcasts and preferences.
 */
public enum PlaybackState {
	Preparing,
	Playing,
	Paused,
	Stopped
}
