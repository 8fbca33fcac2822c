package com.mivorio.dev37130.app345637;

/**
 * What the audio cache knows of one uri.
 */
final class CacheItem {
	String fileName = "";
	DownloadStatus status = DownloadStatus.NONE;
	/** Listening progress. */
	int progress;
	boolean downloaded;

	/** An item the cache does not hold. */
	static CacheItem empty() {
		return new CacheItem();
	}
}
