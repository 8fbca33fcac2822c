package com.mivorio.dev37130.app345637;

/**
 * Receives the server status read by TrackInfoLoader.
 */
interface MetadataCallback {
	void onTrackMetadata(TrackMetadata metadata);
}
