package com.mivorio.dev37130.app345637;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist.
 */
public final class AudioItem implements Parcelable {
	private final String uri;
	private final String title;
	private final String description;
	private final AudioSource source;
	/** The section's track arrays carry no artist, album or year. */
	private final String artist = "";
	private final String album = "";
	private final String year = "";

	public AudioItem(final String uri, final String title, final String description, final AudioSource source) {
		this.uri = uri != null ? uri : "";
		this.title = title != null ? title : "";
		this.description = description != null ? description : "";
		this.source = source != null ? source : AudioSource.FILE;
	}

	private AudioItem(final Parcel in) {
		this(in.readString(), in.readString(), in.readString(), AudioSource.valueOf(in.readString()));
	}

	public String getUri() {
		return this.uri;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public String getArtist() {
		return this.artist;
	}

	public String getAlbum() {
		return this.album;
	}

	public String getYear() {
		return this.year;
	}

	public AudioSource getSource() {
		return this.source;
	}

	/** The uri is a file name under the playlist's asset folder. */
	public boolean isAsset() {
		return this.source == AudioSource.ASSET;
	}

	/** Only remote files can be downloaded into the audio cache. */
	public boolean isCacheable() {
		return this.source == AudioSource.FILE;
	}

	/** An asset's uri means nothing outside the app, so only remote tracks share their url. */
	public boolean shareIncludesUrl() {
		return this.source != AudioSource.ASSET;
	}

	/**
	 * Whether two items stand for the same track (same uri); false when either is null.
	 */
	public static boolean sameTrack(final AudioItem a, final AudioItem b) {
		return a != null && b != null && a.uri.equals(b.uri);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.uri);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.source.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(final Parcel in) {
			return new AudioItem(in);
		}

		@Override
		public AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};
}
