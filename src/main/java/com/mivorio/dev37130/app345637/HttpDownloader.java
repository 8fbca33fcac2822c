package com.mivorio.dev37130.app345637;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP helpers for downloads and stream checks.
 */
final class HttpDownloader {
	private HttpDownloader() {
	}

	/**
	 * Opens a connection and reads the response headers.
	 *
	 * @param acceptHeader The Accept header to send, or null.
	 * @param userAgent The User-Agent header to send, or null.
	 * @throws IOException When the server cannot be reached or answers with an HTTP error.
	 */
	static HttpURLConnection openConnection(final String url, final String acceptHeader, final String userAgent,
			final int connectTimeoutMillis, final int readTimeoutMillis) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeoutMillis);
		connection.setReadTimeout(readTimeoutMillis);
		if (acceptHeader != null) {
			connection.setRequestProperty("Accept", acceptHeader);
		}
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		final int code = connection.getResponseCode();
		if (code >= 400) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
		}
		return connection;
	}

	/**
	 * Whether the response's content type (parameters aside) starts with one of the given types,
	 * ignoring case; "text/" matches "text/html; charset=utf-8".
	 */
	static boolean hasContentType(final URLConnection connection, final Collection<String> types) {
		final String contentType = connection.getContentType();
		if (contentType == null) {
			return false;
		}
		final String type = contentType.split(";")[0].trim().toLowerCase(Locale.US);
		for (final String candidate : types) {
			if (candidate != null && candidate.length() > 0 && type.startsWith(candidate.toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a response is caught by one of the filters: a filter matches when it occurs,
	 * ignoring case, in the connection's URL or in the name or value of a response header.
	 */
	static boolean matchesFilter(final URLConnection connection, final List<String> filters) {
		final StringBuilder text = new StringBuilder(connection.getURL().toString()).append('\n');
		for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				text.append(header.getKey()).append(": ");
			}
			text.append(header.getValue()).append('\n');
		}
		final String haystack = text.toString().toLowerCase(Locale.US);
		for (final String filter : filters) {
			if (filter != null && filter.length() > 0 && haystack.contains(filter.toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the response body into file, telling listener of each chunk. When the listener says
	 * the download is cancelled, the copy stops and the partial file is deleted.
	 */
	static void saveToFile(final HttpURLConnection connection, final File file, final ProgressListener listener)
			throws IOException {
		final long total = connection.getContentLength();
		final File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create " + parent);
		}
		boolean cancelled = false;
		final InputStream in = new BufferedInputStream(connection.getInputStream());
		try {
			final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try {
				final byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					if (listener != null) {
						listener.addBytesRead(count);
						if (listener.isCancelled(total)) {
							cancelled = true;
							break;
						}
					}
				}
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			// A copy broken off leaves no partial file, as a cancelled one.
			file.delete();
			throw e;
		} finally {
			in.close();
			connection.disconnect();
		}
		if (cancelled) {
			file.delete();
		}
	}
}
