package com.mivorio.dev37130.app345637;

/**
 * A SHOUTcast server's status line (its /7.html page): current listeners, status (1 = the source
 * is on air), peak, max and unique listeners, bitrate and the song now playing.
 */
final class TrackMetadata {
	private static final TrackMetadata EMPTY = new TrackMetadata(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	TrackMetadata(final int currentListeners, final int status, final int peakListeners, final int maxListeners,
			final int uniqueListeners, final int bitrate, final String songTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	/** The one instance that stands for an unreadable status. */
	static TrackMetadata empty() {
		return EMPTY;
	}

	/**
	 * Reads a status page such as
	 * "&lt;html&gt;&lt;body&gt;3,1,10,100,5,128,Artist - Song&lt;/body&gt;&lt;/html&gt;" (the song
	 * title may hold commas).
	 *
	 * @throws NumberFormatException When the page is not a status line.
	 */
	static TrackMetadata parse(final String page) {
		final String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
		if (fields.length < 7) {
			throw new NumberFormatException("Not a status line: " + page);
		}
		return new TrackMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
				Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
				Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
	}

	int getCurrentListeners() {
		return this.currentListeners;
	}

	int getStatus() {
		return this.status;
	}

	int getPeakListeners() {
		return this.peakListeners;
	}

	int getMaxListeners() {
		return this.maxListeners;
	}

	int getUniqueListeners() {
		return this.uniqueListeners;
	}

	int getBitrate() {
		return this.bitrate;
	}

	String getSongTitle() {
		return this.songTitle;
	}
}
