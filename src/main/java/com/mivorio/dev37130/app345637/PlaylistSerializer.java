package com.mivorio.dev37130.app345637;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes a saved playlist: a JSON private file holding its id, the time it was saved
 * and the playlist.
 */
final class PlaylistSerializer {
	volatile SerializerState state = SerializerState.PENDING;
	String id;
	/** When the playlist was saved (ms since the epoch). */
	long timestamp;
	Playlist playlist;

	PlaylistSerializer() {
	}

	PlaylistSerializer(final Playlist playlist) {
		this.playlist = playlist;
		this.id = playlist.getId();
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * Reads the private file filename. A load cancelled meanwhile (state set to CANCELLED) keeps
	 * nothing.
	 *
	 * @throws java.io.FileNotFoundException When there is no such file.
	 * @throws IOException When the file cannot be read or holds no saved playlist.
	 */
	void load(final Context context, final String filename) throws IOException {
		this.state = SerializerState.RUNNING;
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		final InputStream in = context.openFileInput(filename);
		try {
			final byte[] buffer = new byte[8192];
			int count;
			while (this.state != SerializerState.CANCELLED && (count = in.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		if (this.state == SerializerState.CANCELLED) {
			return;
		}
		try {
			final JSONObject json = new JSONObject(content.toString("UTF-8"));
			final Playlist loaded = Playlist.fromJson(json.getJSONObject("playlist"));
			this.id = json.getString("id");
			this.timestamp = json.getLong("timestamp");
			this.playlist = loaded;
			this.state = SerializerState.DONE;
		} catch (final JSONException e) {
			this.state = SerializerState.ERROR;
			throw new IOException("Not a saved playlist: " + filename, e);
		}
	}

	void write(final DataOutputStream out) throws IOException {
		try {
			final JSONObject json = new JSONObject();
			json.put("id", this.id);
			json.put("timestamp", this.timestamp);
			json.put("playlist", this.playlist.toJson());
			out.write(json.toString().getBytes("UTF-8"));
		} catch (final JSONException e) {
			throw new IOException(e);
		}
	}

	/** Whether the load was cancelled before it finished. */
	boolean hasFailed() {
		return this.state == SerializerState.CANCELLED;
	}
}
