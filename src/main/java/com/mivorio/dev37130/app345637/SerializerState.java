package com.mivorio.dev37130.app345637;

/**
 * Progress of a PlaylistSerializer's load or write.
 */
public enum SerializerState {
	PENDING,
	RUNNING,
	DONE,
	ERROR,
	CANCELLED
}
