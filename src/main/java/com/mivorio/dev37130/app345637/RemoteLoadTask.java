/*
 * Reads title, artist, album, year, duration and genre of a remote audio file on a background
 * thread and returns them through the listener on the UI thread. A failure gives an empty result
 * instead of an exception, and the retriever is released in every case.
 */
package com.mivorio.dev37130.app345637;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote audio file (its URL) off the UI thread.
 */
final class RemoteLoadTask extends AsyncTask<String, Void, MetadataResult> implements TrackInfoTask {
	/**
	 * Set to null by onCancelled so a cancelled task reports nothing.
	 */
	private MetadataResultListener listener;

	RemoteLoadTask(final MetadataResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected MetadataResult doInBackground(final String... urls) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Only urls[0] is read; the empty map sends no extra request headers.
			retriever.setDataSource(urls[0], new HashMap<String, String>());
			// When the artist tag is missing, the album artist is used instead.
			final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new AppMetadataBuilder()
					.title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.artist(artist != null ? artist
							: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
					.build();
		} catch (final RuntimeException e) {
			// setDataSource or a read failure ends here with an empty result, so the listener
			// still gets a value.
			e.printStackTrace();
			return MetadataResult.empty();
		} finally {
			try {
				retriever.release();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(final MetadataResult result) {
		// Checked again here because cancellation can happen after doInBackground has finished.
		if (!isCancelled() && this.listener != null) {
			this.listener.onMetadataResult(result);
		}
	}

	@Override
	protected void onCancelled() {
		this.listener = null;
	}
}
