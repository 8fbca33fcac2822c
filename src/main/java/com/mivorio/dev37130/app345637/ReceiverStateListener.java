package com.mivorio.dev37130.app345637;

/**
 * Reports the status changes of a freshly loaded cache through the service's STATUS_CHANGE
 * broadcast.
 */
final class ReceiverStateListener implements CacheStateListener {
	private final AudioCacheLoaderReceiver receiver;

	ReceiverStateListener(final AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(final String uri, final DownloadStatus status) {
		this.receiver.service.broadcastStatusChange(uri, status);
	}
}
