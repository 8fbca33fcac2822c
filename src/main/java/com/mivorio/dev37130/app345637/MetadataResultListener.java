package com.mivorio.dev37130.app345637;

/**
 * Receives the tags of an audio file read by MetadataLoadTask or RemoteLoadTask.
 */
interface MetadataResultListener {
	void onMetadataResult(MetadataResult metadata);
}
