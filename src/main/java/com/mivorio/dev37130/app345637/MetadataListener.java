package com.mivorio.dev37130.app345637;

/**
 * Receives the results of StreamMetadataTask. Title or station is "" when it was not found.
 */
public interface MetadataListener {
    void onMetadata(String title, String station);
}
