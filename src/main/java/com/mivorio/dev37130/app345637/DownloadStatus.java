package com.mivorio.dev37130.app345637;

/**
 * Where a cached item's download stands.
 */
public enum DownloadStatus {
	/** The cache holds nothing for the uri. */
	NONE,
	/** Known to the cache; nothing is being downloaded. */
	READY,
	QUEUED,
	DOWNLOADING,
	DOWNLOADED,
	CANCELLED,
	ERROR
}
