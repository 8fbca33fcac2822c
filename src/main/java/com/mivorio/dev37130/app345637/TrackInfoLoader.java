package com.mivorio.dev37130.app345637;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the SHOUTcast server status (/7.html on the live stream's server) off the UI thread.
 */
final class TrackInfoLoader extends AsyncTask<String, Void, TrackMetadata> implements TrackInfoTask {
	/** The status page is only served to browsers; other agents get the stream itself. */
	private static final String USER_AGENT = "Mozilla/5.0";
	private static final int TIMEOUT_MILLIS = 15000;
	/** A status page is one short line; reading stops here in case audio is served instead. */
	private static final int MAX_PAGE_BYTES = 4096;

	private MetadataCallback callback;

	TrackInfoLoader(final MetadataCallback callback) {
		this.callback = callback;
	}

	@Override
	protected TrackMetadata doInBackground(final String... streamUrls) {
		try {
			final String statusUrl = new URL(new URL(streamUrls[0]), "/7.html").toString();
			final HttpURLConnection connection =
					HttpDownloader.openConnection(statusUrl, null, USER_AGENT, TIMEOUT_MILLIS, TIMEOUT_MILLIS);
			final ByteArrayOutputStream page = new ByteArrayOutputStream();
			try {
				final InputStream in = connection.getInputStream();
				final byte[] buffer = new byte[1024];
				int count;
				while (page.size() < MAX_PAGE_BYTES && !isCancelled() && (count = in.read(buffer)) != -1) {
					page.write(buffer, 0, count);
				}
				in.close();
			} finally {
				connection.disconnect();
			}
			return TrackMetadata.parse(page.toString("UTF-8"));
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		return TrackMetadata.empty();
	}

	@Override
	protected void onPostExecute(final TrackMetadata result) {
		if (!isCancelled() && this.callback != null) {
			this.callback.onTrackMetadata(result);
		}
	}

	@Override
	protected void onCancelled() {
		this.callback = null;
	}
}
