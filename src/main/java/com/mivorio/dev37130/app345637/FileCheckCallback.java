package com.mivorio.dev37130.app345637;

import java.io.File;

/**
 * Finishes the deletion of a cached file: once the file is gone, the item is marked not
 * downloaded and DELETED is broadcast.
 */
final class FileCheckCallback {
	private final AudioCacheService service;
	private final String uri;
	private final String path;

	FileCheckCallback(final AudioCacheService service, final String uri, final String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	/** Called on the UI thread after the file was deleted. */
	void onFileChecked() {
		if (new File(this.path).exists()) {
			this.service.broadcastFileError(this.path);
		} else {
			this.service.setDownloaded(this.uri, false);
			this.service.setStatus(this.uri, DownloadStatus.READY);
			this.service.broadcastDeleted(this.uri, this.path);
		}
	}
}
