package com.mivorio.dev37130.app345637;

/**
 * Reports the cache's status changes through the service's STATUS_CHANGE broadcast.
 */
final class ServiceStateListener implements CacheStateListener {
	private final AudioCacheService service;

	ServiceStateListener(final AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(final String uri, final DownloadStatus status) {
		this.service.broadcastStatusChange(uri, status);
	}
}
