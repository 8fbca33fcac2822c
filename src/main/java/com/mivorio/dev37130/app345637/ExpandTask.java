package com.mivorio.dev37130.app345637;

/**
 * The audio cache: for each remote uri, the file it is downloaded to, its download status and
 * the listening progress.
 */
interface ExpandTask {
	CacheItem getItem(String uri);

	boolean hasItem(String uri);

	/** The folder the cached files are stored in. */
	String getCacheDirectory();

	/** A file name for the uri, unique within the cache folder. */
	String generateFileName(String uri);

	String getFileName(String uri);

	void setFileName(String uri, String fileName);

	/** The full path of the uri's file, or "" when it has none. */
	String getFilePath(String uri);

	DownloadStatus getStatus(String uri);

	void setStatus(String uri, DownloadStatus status);

	void setProgress(String uri, int progress);

	void setProgressAndStatus(String uri, int progress, DownloadStatus status);

	boolean isDownloaded(String uri);

	void setDownloaded(String uri, boolean downloaded);

	void setListener(CacheStateListener listener);
}
