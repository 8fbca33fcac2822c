package com.mivorio.dev37130.app345637;

/**
 * Told of a download's progress, and asked whether to go on.
 */
interface ProgressListener {
	/**
	 * @param bytesTotal The download's size, or -1 when unknown.
	 * @return Whether the download has been cancelled.
	 */
	boolean isCancelled(long bytesTotal);

	void addBytesRead(long bytesRead);
}
