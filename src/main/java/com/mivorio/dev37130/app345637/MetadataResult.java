package com.mivorio.dev37130.app345637;

/**
 * Tags of an audio file; a tag that is missing is null.
 */
final class MetadataResult {
	private static final MetadataResult EMPTY = new MetadataResult(null, null, null, null, null, null);

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String duration;
	private final String genre;

	MetadataResult(final String title, final String artist, final String album, final String year,
			final String duration, final String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/** The result of a file whose tags could not be read. */
	static MetadataResult empty() {
		return EMPTY;
	}

	String getTitle() {
		return this.title;
	}

	String getArtist() {
		return this.artist;
	}

	String getAlbum() {
		return this.album;
	}

	String getYear() {
		return this.year;
	}

	String getDuration() {
		return this.duration;
	}

	String getGenre() {
		return this.genre;
	}
}
