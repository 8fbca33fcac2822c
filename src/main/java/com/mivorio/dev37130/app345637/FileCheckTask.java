package com.mivorio.dev37130.app345637;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes files off the UI thread, then hands on to its callback.
 */
final class FileCheckTask extends AsyncTask<String, Void, Void> {
	private final FileCheckCallback callback;

	FileCheckTask(final FileCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(final String... paths) {
		for (final String path : paths) {
			new File(path).delete();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		this.callback.onFileChecked();
	}
}
