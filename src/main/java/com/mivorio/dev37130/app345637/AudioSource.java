package com.mivorio.dev37130.app345637;

/**
 * Kind of an audio track, named in a section's track types array ("stream", "file", "asset",
 * "playlist").
 */
public enum AudioSource {
	/** A live stream (SHOUTcast/Icecast): no end, no file to cache. */
	STREAM,
	/** A remote audio file. */
	FILE,
	/** A file shipped in the app's assets, under the playlist's folder. */
	ASSET,
	/** A link to a playlist file (.pls, .m3u) that must be expanded into stream entries. */
	PLAYLIST;

	public boolean isLiveStream() {
		return this == STREAM;
	}

	/**
	 * The source for a track type name; an unknown name is a remote file.
	 */
	static AudioSource fromTypeName(final String name) {
		for (final AudioSource source : values()) {
			if (source.name().equalsIgnoreCase(name)) {
				return source;
			}
		}
		return FILE;
	}
}
