package com.mivorio.dev37130.app345637;

/**
 * Told when the status of an item of the audio cache changes.
 */
interface CacheStateListener {
	void onStatusChanged(String uri, DownloadStatus status);
}
