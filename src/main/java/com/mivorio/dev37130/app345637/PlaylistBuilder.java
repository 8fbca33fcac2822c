/*
 * Collects playlist fields through chained setters and turns parallel arrays of track URLs,
 * titles, descriptions and types into a Playlist in build(). The pending, running and cancelled
 * flags let another thread watch the build. cancel() stops it between tracks or while a link's
 * lines are being read.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Makes a Playlist. The (Context) form takes the section's Radio61688_track_* arrays as they are;
 * the (id, activityClassName) form takes the tracks given to withItems and, in build(), downloads
 * each playlist link (.pls, .m3u) and puts its stream entries in its place. build() runs on the
 * caller's thread.
 */
final class PlaylistBuilder {
	/**
	 * This single value is passed as both timeouts when a playlist link is opened: 15000 ms, or 15
	 * s each.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private Context context;
	private String id;
	private String folder;
	private String activityClassName;
	private String title;
	private String subtitle;
	private String url;
	private String description;
	private ExpandPolicy expandPolicy = ExpandPolicy.AUTOMATIC;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String[] urls;
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	/** Whether build() downloads the playlist links. */
	private final boolean expanding;
	/**
	 * pending stays true until build() starts, and running is true only while it runs. volatile
	 * makes changes made on one thread visible to another.
	 */
	private volatile boolean pending = true;
	private volatile boolean running;
	private volatile boolean cancelled;

	PlaylistBuilder(final Context context) {
		this.context = context;
		this.expanding = false;
	}

	PlaylistBuilder(final String id, final String activityClassName) {
		this.id = id;
		this.activityClassName = activityClassName;
		// The folder is the class name's last segment, e.g. "com.x.Radio61688" gives "Radio61688";
		// a name without a dot is kept whole, since -1 + 1 = 0.
		this.folder = activityClassName.substring(activityClassName.lastIndexOf('.') + 1);
		this.expanding = true;
	}

	/** "folder/id": the asset folder of the tracks, then the playlist's id. */
	PlaylistBuilder setPath(final String path) {
		// Only the first slash splits: "music/set1" gives folder "music" and id "set1", "a/b/c"
		// gives "a" and "b/c", and "set1" gives "" and "set1".
		final int slash = path.indexOf('/');
		this.folder = slash >= 0 ? path.substring(0, slash) : "";
		this.id = path.substring(slash + 1);
		return this;
	}

	PlaylistBuilder setContext(final Context context) {
		this.context = context;
		return this;
	}

	PlaylistBuilder setExpandPolicy(final ExpandPolicy policy) {
		this.expandPolicy = policy;
		return this;
	}

	PlaylistBuilder setShuffleMode(final ShuffleMode mode) {
		this.shuffleMode = mode;
		return this;
	}

	PlaylistBuilder setRepeatMode(final RepeatMode mode) {
		this.repeatMode = mode;
		return this;
	}

	PlaylistBuilder setClassName(final String className) {
		this.activityClassName = className;
		return this;
	}

	PlaylistBuilder withTitle(final String value) {
		this.title = value;
		return this;
	}

	PlaylistBuilder withSubtitle(final String value) {
		this.subtitle = value;
		return this;
	}

	PlaylistBuilder withUrl(final String value) {
		this.url = value;
		return this;
	}

	PlaylistBuilder withDescription(final String value) {
		this.description = value;
		return this;
	}

	PlaylistBuilder withItems(final String[] urls, final String[] titles, final String[] descriptions,
			final String[] types) {
		this.urls = urls;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	/**
	 * @return The playlist, or null when a playlist link could not be read or the build was
	 *         cancelled.
	 */
	Playlist build() {
		this.pending = false;
		this.running = true;
		try {
			// In the context form, the resource arrays read here replace anything passed to
			// withItems earlier. A builder made with an id keeps its own items even after
			// setContext, because expanding stays true.
			if (!this.expanding && this.context != null) {
				final Resources res = this.context.getResources();
				withItems(res.getStringArray(R.array.Radio61688_track_files),
						res.getStringArray(R.array.Radio61688_track_titles),
						res.getStringArray(R.array.Radio61688_track_descriptions),
						res.getStringArray(R.array.Radio61688_track_types));
			}
			final List<AudioItem> items = new ArrayList<AudioItem>();
			// With null urls the playlist is empty; shorter title, description or type arrays
			// yield "" for the missing entries.
			for (int i = 0; this.urls != null && i < this.urls.length; i++) {
				// Cancellation is checked before each track, so a cancel takes effect between
				// links and build returns null.
				if (this.cancelled) {
					return null;
				}
				final String itemTitle = valueAt(this.titles, i);
				final String itemDescription = valueAt(this.descriptions, i);
				final AudioSource source = AudioSource.fromTypeName(valueAt(this.types, i));
				// Only an expanding builder downloads links, found either by type PLAYLIST or by
				// the URL's extension. Every entry becomes a STREAM item, and an entry without a
				// title takes the track's title.
				if (this.expanding && (source == AudioSource.PLAYLIST || Playlist.isPlaylistLink(this.urls[i]))) {
					final Map<String, String> entries = readPlaylistLink(this.urls[i]);
					for (final Map.Entry<String, String> entry : entries.entrySet()) {
						items.add(new AudioItem(entry.getKey(), entry.getValue() != null ? entry.getValue() : itemTitle,
								itemDescription, AudioSource.STREAM));
					}
				}
				else {
					items.add(new AudioItem(this.urls[i], itemTitle, itemDescription, source));
				}
			}
			// A cancel that arrives during the last download still discards the result, even if
			// some entries were parsed.
			if (this.cancelled) {
				return null;
			}
			final Playlist playlist = new Playlist(this.id, this.activityClassName, this.folder, this.title,
					this.subtitle, this.url, this.description, items);
			// The Playlist setters ignore null, so a null mode set on the builder leaves the
			// playlist's default.
			playlist.setShuffleMode(this.shuffleMode);
			playlist.setRepeatMode(this.repeatMode);
			return playlist;
		}
		catch (final IOException e) {
			// One unreadable or empty link fails the whole build with null, not just that track.
			e.printStackTrace();
			return null;
		}
		finally {
			// running is cleared on every exit, including the null returns and unchecked
			// exceptions.
			this.running = false;
		}
	}

	private static String valueAt(final String[] values, final int index) {
		// E.g. an array of length 2 asked for index 3 gives "".
		return values != null && index < values.length ? values[index] : "";
	}

	/**
	 * Downloads a .pls or .m3u playlist and returns its stream URLs, in order, each with its title
	 * (null when the file gives none).
	 */
	private Map<String, String> readPlaylistLink(final String link) throws IOException {
		final HttpURLConnection connection =
				HttpDownloader.openConnection(link, null, null, TIMEOUT_MILLIS, TIMEOUT_MILLIS);
		final List<String> lines = new ArrayList<String>();
		try {
			final BufferedReader reader =
					new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			// Reading stops as soon as cancelled is set, but the lines gathered so far are still
			// parsed. Lines are trimmed, and blank ones are dropped.
			while (!this.cancelled && (line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
			reader.close();
		}
		finally {
			connection.disconnect();
		}
		final Map<String, String> entries = new LinkedHashMap<String, String>();
		// The first non-blank line chooses the format: "[playlist]" in any case means PLS, and
		// anything else is read as M3U.
		if (!lines.isEmpty() && "[playlist]".equalsIgnoreCase(lines.get(0))) {
			// FileN=url, TitleN=title
			final Map<String, String> files = new LinkedHashMap<String, String>();
			final Map<String, String> titlesByNumber = new LinkedHashMap<String, String>();
			for (final String line : lines) {
				final int equals = line.indexOf('=');
				if (equals > 0) {
					final String key = line.substring(0, equals).trim().toLowerCase(Locale.US);
					final String value = line.substring(equals + 1).trim();
					if (key.startsWith("file")) {
						files.put(key.substring(4), value);
					}
					else if (key.startsWith("title")) {
						titlesByNumber.put(key.substring(5), value);
					}
				}
			}
			// Entries follow the order in which the File keys appeared; a repeated number keeps
			// its first position but takes the later URL.
			for (final Map.Entry<String, String> file : files.entrySet()) {
				entries.put(new URL(new URL(link), file.getValue()).toString(), titlesByNumber.get(file.getKey()));
			}
		}
		else {
			// M3U: #EXTINF:length,title before each url
			String entryTitle = null;
			for (final String line : lines) {
				if (line.startsWith("#EXTINF:")) {
					final int comma = line.indexOf(',');
					// "#EXTINF:123,Morning Show" gives "Morning Show", and a line without a comma
					// gives no title. The title applies only to the next URL line.
					entryTitle = comma >= 0 ? line.substring(comma + 1).trim() : null;
				}
				else if (!line.startsWith("#")) {
					// A URL that appears twice becomes one entry in its first position, holding
					// the later title.
					entries.put(new URL(new URL(link), line).toString(), entryTitle);
					entryTitle = null;
				}
			}
		}
		// A file with no usable entries counts as unreadable, so build returns null.
		if (entries.isEmpty()) {
			throw new IOException("No entries in playlist " + link);
		}
		return entries;
	}

	boolean isRunning() {
		return this.running;
	}

	boolean isPending() {
		return this.pending;
	}

	/**
	 * May be called from another thread: build checks the flag between tracks, and
	 * readPlaylistLink checks it before each line.
	 */
	void cancel() {
		this.cancelled = true;
	}

	boolean isCancelled() {
		return this.cancelled;
	}

	String getId() {
		return this.id;
	}
}
