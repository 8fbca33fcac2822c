/*
 * Gathers six tag strings through setters that each return the builder so calls can be chained,
 * then build passes them to the MetadataResult constructor in the order title, artist, album,
 * year, duration, genre; any tag never set stays null.
 */
package com.mivorio.dev37130.app345637;

/**
 * Collects the tags of an audio file into a MetadataResult.
 */
final class AppMetadataBuilder {
	private String title;
	private String artist;
	private String album;
	private String year;
	private String duration;
	private String genre;

	AppMetadataBuilder title(final String value) {
		this.title = value;
		return this;
	}

	AppMetadataBuilder artist(final String value) {
		this.artist = value;
		return this;
	}

	AppMetadataBuilder album(final String value) {
		this.album = value;
		return this;
	}

	AppMetadataBuilder year(final String value) {
		this.year = value;
		return this;
	}

	AppMetadataBuilder duration(final String value) {
		this.duration = value;
		return this;
	}

	AppMetadataBuilder genre(final String value) {
		this.genre = value;
		return this;
	}

	MetadataResult build() {
		return new MetadataResult(this.title, this.artist, this.album, this.year, this.duration, this.genre);
	}
}
