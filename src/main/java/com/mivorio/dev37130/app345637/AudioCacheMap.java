/*
 * Keeps one download record per uri (file name, status, progress, downloaded flag) and implements
 * the ExpandTask accessors over them. Getters never add records: an unknown uri reads as
 * CacheItem.empty(). Setters create a record on demand through item(). The records are written as
 * a binary stream for the private file that AudioCacheSaver writes and AudioCacheLoader reads.
 * They are also written to a Parcel so the map can travel in broadcast extras, and both forms keep
 * the same field order.
 */
package com.mivorio.dev37130.app345637;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache's items by uri; the files lie in a cache folder on external storage.
 */
public class AudioCacheMap implements ExpandTask, Parcelable {
	/** A map that holds nothing; the service replaces it with a map of its own. */
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	/**
	 * Insertion order is kept, so write and writeToParcel emit records in the order their uris
	 * were first set, and reading rebuilds the same order.
	 */
	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	/**
	 * May stay null, in which case setStatus notifies no one.
	 */
	private CacheStateListener listener;

	public AudioCacheMap() {
	}

	/** The uri's item, added when the cache does not hold it yet. */
	private CacheItem item(final String uri) {
		CacheItem item = this.items.get(uri);
		if (item == null) {
			item = new CacheItem();
			this.items.put(uri, item);
		}
		return item;
	}

	@Override
	public CacheItem getItem(final String uri) {
		final CacheItem item = this.items.get(uri);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public boolean hasItem(final String uri) {
		return this.items.containsKey(uri);
	}

	@Override
	public String getCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.mivorio.dev37130.app345637/cache/audio").getAbsolutePath();
	}

	/**
	 * The last segment of the uri made safe for a file system, after the hex hash of the whole
	 * uri, so that files of the same name from other places do not collide.
	 */
	@Override
	public String generateFileName(final String uri) {
		String name = Uri.parse(uri).getLastPathSegment();
		// Every character other than a letter, digit, dot, underscore or hyphen becomes an
		// underscore; for example "my song.mp3" becomes "my_song.mp3".
		name = name != null ? name.replaceAll("[^A-Za-z0-9._-]", "_") : "";
		// toHexString gives a negative hash in unsigned form, up to eight digits and no minus
		// sign. An empty name drops the joining underscore, so a uri without a path segment yields
		// the hash alone.
		return Integer.toHexString(uri.hashCode()) + (name.length() > 0 ? "_" + name : "");
	}

	@Override
	public String getFileName(final String uri) {
		return getItem(uri).fileName;
	}

	@Override
	public void setFileName(final String uri, final String fileName) {
		// A null name is stored as the empty string, which getFilePath reads as having no file.
		item(uri).fileName = fileName != null ? fileName : "";
	}

	@Override
	public String getFilePath(final String uri) {
		final String fileName = getFileName(uri);
		// An empty file name gives an empty path rather than the cache folder itself.
		return fileName.length() > 0 ? new File(getCacheDirectory(), fileName).getAbsolutePath() : "";
	}

	@Override
	public DownloadStatus getStatus(final String uri) {
		return getItem(uri).status;
	}

	@Override
	public void setStatus(final String uri, final DownloadStatus status) {
		final CacheItem item = item(uri);
		// The listener fires only on a real change, so setting the same status twice notifies
		// once.
		if (item.status != status) {
			item.status = status;
			if (this.listener != null) {
				this.listener.onStatusChanged(uri, status);
			}
		}
	}

	@Override
	public void setProgress(final String uri, final int progress) {
		item(uri).progress = progress;
	}

	@Override
	public void setProgressAndStatus(final String uri, final int progress, final DownloadStatus status) {
		// Progress is stored first, so the record already holds the new progress when setStatus
		// calls the listener.
		setProgress(uri, progress);
		setStatus(uri, status);
	}

	@Override
	public boolean isDownloaded(final String uri) {
		return getItem(uri).downloaded;
	}

	@Override
	public void setDownloaded(final String uri, final boolean downloaded) {
		item(uri).downloaded = downloaded;
	}

	@Override
	public void setListener(final CacheStateListener listener) {
		this.listener = listener;
	}

	/** Writes the items to a file (AudioCacheSaver). */
	void write(final DataOutputStream out) throws IOException {
		// Stream layout: an int count, then for each record the uri, file name and status name as
		// modified UTF-8, the progress int and the downloaded boolean. read must consume exactly
		// this order.
		out.writeInt(this.items.size());
		for (final Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
			final CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.fileName);
			out.writeUTF(item.status.name());
			out.writeInt(item.progress);
			out.writeBoolean(item.downloaded);
		}
	}

	/**
	 * Reads the items written by {@link #write(DataOutputStream)} (AudioCacheLoader); an unknown
	 * status name throws IllegalArgumentException.
	 */
	static AudioCacheMap read(final DataInputStream in) throws IOException {
		final AudioCacheMap map = new AudioCacheMap();
		// A count of zero or below reads nothing and gives an empty map.
		for (int count = in.readInt(); count > 0; count--) {
			// A uri that appears twice in the stream keeps its first position, but its fields are
			// overwritten by the later record.
			final CacheItem item = map.item(in.readUTF());
			item.fileName = in.readUTF();
			item.status = DownloadStatus.valueOf(in.readUTF());
			item.progress = in.readInt();
			item.downloaded = in.readBoolean();
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Same order as write in Parcel types. The boolean travels as the int 1 or 0, and
		// createFromParcel reads any nonzero value as true.
		dest.writeInt(this.items.size());
		for (final Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
			final CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeString(item.fileName);
			dest.writeString(item.status.name());
			dest.writeInt(item.progress);
			dest.writeInt(item.downloaded ? 1 : 0);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(final Parcel in) {
			final AudioCacheMap map = new AudioCacheMap();
			for (int count = in.readInt(); count > 0; count--) {
				final CacheItem item = map.item(in.readString());
				item.fileName = in.readString();
				// As in read, an unknown status name throws IllegalArgumentException.
				item.status = DownloadStatus.valueOf(in.readString());
				item.progress = in.readInt();
				item.downloaded = in.readInt() != 0;
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(final int size) {
			return new AudioCacheMap[size];
		}
	};
}
