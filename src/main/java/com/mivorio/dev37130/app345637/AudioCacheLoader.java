/*
 * Runs each request on the IntentService worker thread. It reads the AudioCacheMap from the
 * private file named in the request and answers with one broadcast: LOADED with the map, CANCELLED
 * once the service has been destroyed, or ERROR. Every answer carries the requested file name, so
 * the receiver can match it to its own request.
 */
package com.mivorio.dev37130.app345637;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the audio cache map from the named private file; a file not yet written gives an empty
 * map.
 */
public class AudioCacheLoader extends IntentService {
	static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev37130.app345637.extra.AUDIO_CACHE";
	static final String EXTRA_FILENAME = "com.mivorio.dev37130.app345637.extra.FILENAME";
	static final String BROADCAST_LOADED = "com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.LOADED";
	static final String BROADCAST_CANCELLED = "com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.CANCELLED";
	static final String BROADCAST_ERROR = "com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.ERROR";

	/** Set when the service is destroyed; a load not yet begun is then dropped. */
	private volatile boolean cancelled;

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	public void onDestroy() {
		this.cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final String fileName = intent.getStringExtra(EXTRA_FILENAME);
		// ERROR is the default, and only a finished read switches it to LOADED. So an empty or
		// missing name, an IOException, or an unknown status name in the file
		// (IllegalArgumentException from read) all end in ERROR.
		final Intent broadcast = new Intent(BROADCAST_ERROR);
		// A request still queued when the service is destroyed is answered without touching the
		// file.
		if (this.cancelled) {
			broadcast.setAction(BROADCAST_CANCELLED);
		} else if (fileName != null && fileName.length() > 0) {
			try {
				AudioCacheMap cache = new AudioCacheMap();
				// A file that was never written is not an error: the fresh empty map is sent as
				// LOADED.
				if (getFileStreamPath(fileName).exists()) {
					final DataInputStream in = new DataInputStream(openFileInput(fileName));
					try {
						cache = AudioCacheMap.read(in);
					} finally {
						// Closing in finally releases the file even when read throws, and the
						// exception still reaches the catches below.
						in.close();
					}
				}
				broadcast.setAction(BROADCAST_LOADED);
				broadcast.putExtra(EXTRA_AUDIO_CACHE, cache);
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, fileName);
		sendBroadcast(broadcast);
	}
}
