/*
 * Runs each request on the IntentService worker thread. It writes the AudioCacheMap from the
 * request's extra to the private file named there, replacing its contents. It answers with SAVED,
 * with CANCELLED once the service has been destroyed, or with ERROR when the name is empty or
 * missing, the map is absent, or writing fails. The answer echoes the file name so
 * AudioCacheSaverReceiver can match it.
 */
package com.mivorio.dev37130.app345637;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the audio cache map it is given to the named private file.
 */
public class AudioCacheSaver extends IntentService {
	static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev37130.app345637.extra.AUDIO_CACHE";
	static final String EXTRA_FILENAME = "com.mivorio.dev37130.app345637.extra.FILENAME";
	static final String BROADCAST_SAVED = "com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.SAVED";
	static final String BROADCAST_CANCELLED = "com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.CANCELLED";
	static final String BROADCAST_ERROR = "com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.ERROR";

	/** Set when the service is destroyed; a save not yet begun is then dropped. */
	private volatile boolean cancelled;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	public void onDestroy() {
		this.cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final String fileName = intent.getStringExtra(EXTRA_FILENAME);
		final AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra(EXTRA_AUDIO_CACHE);
		// ERROR is the default, and only a completed write sets SAVED.
		String action = BROADCAST_ERROR;
		// A request still queued when the service is destroyed is dropped without writing.
		if (this.cancelled) {
			action = BROADCAST_CANCELLED;
		} else if (fileName != null && fileName.length() > 0 && cache != null) {
			try {
				final DataOutputStream out = new DataOutputStream(openFileOutput(fileName, MODE_PRIVATE));
				try {
					cache.write(out);
				} finally {
					// Closing in finally releases the file even when write throws. The IOException
					// then reaches the catch below, and the answer stays ERROR.
					out.close();
				}
				action = BROADCAST_SAVED;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		final Intent broadcast = new Intent(action);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, fileName);
		sendBroadcast(broadcast);
	}
}
