/*
 * Handles one request at a time on the IntentService worker thread. onHandleIntent reads the item,
 * the playlist folder and the sound type from the intent. setSound then picks the public folder,
 * builds the media store row, copies the bytes through open and copy, and sets the new row as the
 * default sound. RINGTONE_SET goes out only when setSound returns. ERROR goes out when the item is
 * missing, is a live stream or has an empty URI, or when setSound throws an IOException.
 */
package com.mivorio.dev37130.app345637;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a track (an asset of the playlist's folder, or a remote file) to the public ringtone,
 * notification or alarm folder, registers it with the media store and makes it that default
 * sound.
 */
public class SetRingtoneService extends IntentService {
	/**
	 * Extra keys read by onHandleIntent; the two broadcast actions below are the same strings
	 * SetRingtoneReceiver compares against.
	 */
	static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev37130.app345637.SetRingtoneService.AUDIO_ITEM";
	static final String EXTRA_AUDIO_FOLDER = "com.mivorio.dev37130.app345637.SetRingtoneService.AUDIO_FOLDER";
	static final String EXTRA_RINGTONE_TYPE = "com.mivorio.dev37130.app345637.SetRingtoneService.RINGTONE_TYPE";
	static final String BROADCAST_RINGTONE_SET = "com.mivorio.dev37130.app345637.SetRingtoneService.RINGTONE_SET";
	static final String BROADCAST_ERROR = "com.mivorio.dev37130.app345637.SetRingtoneService.ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final AudioItem item = (AudioItem) intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
		final String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
		// A missing type falls back to ringtone; in setSound any value other than notification or
		// alarm also lands in the ringtones folder.
		final int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		// Starts as the error action and switches only once setSound has returned without
		// throwing.
		String action = BROADCAST_ERROR;
		// A live stream has no end to copy and an empty URI names nothing, so both go straight to
		// the error broadcast.
		if (item != null && !item.getSource().isLiveStream() && item.getUri().length() > 0) {
			try {
				setSound(item, folder, type);
				action = BROADCAST_RINGTONE_SET;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		final Intent broadcast = new Intent(action);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}

	private void setSound(final AudioItem item, final String folder, final int type) throws IOException {
		final String directory;
		if (type == RingtoneManager.TYPE_NOTIFICATION) {
			directory = Environment.DIRECTORY_NOTIFICATIONS;
		} else if (type == RingtoneManager.TYPE_ALARM) {
			directory = Environment.DIRECTORY_ALARMS;
		} else {
			directory = Environment.DIRECTORY_RINGTONES;
		}
		String name = Uri.parse(item.getUri()).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = item.getTitle();
		}

		final ContentValues values = new ContentValues();
		// An empty title is replaced by the file name, so the row always gets a non-empty title
		// when either exists.
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle().length() > 0 ? item.getTitle() : name);
		// The MIME type comes from the name's extension; an unknown extension gives null and the
		// column is left unset.
		final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
		if (mimeType != null) {
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		}
		// For the three known types exactly one flag is true; any other type value sets none of
		// them, yet the file still goes to the ringtones folder.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		final Uri soundUri;
		// Opened before the try so the finally below closes it on every path; if open itself
		// throws, there is nothing to close.
		final InputStream in = open(item, folder);
		try {
			// From Android Q the file can only be written through the media store row, so the
			// order of insert and copy differs between the two branches.
			final boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
			if (scoped) {
				// Scoped storage: the media store makes the file in the public folder.
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			} else {
				// Before Q the file is written first and its absolute path is then registered in
				// the DATA column.
				final File dir = Environment.getExternalStoragePublicDirectory(directory);
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new IOException("Cannot create " + dir);
				}
				final File file = new File(dir, name);
				copy(in, new FileOutputStream(file));
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			}
			// On Q this insert creates the empty file under RELATIVE_PATH; a null result means no
			// row, so nothing is copied or set.
			soundUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (soundUri == null) {
				throw new IOException("Cannot register " + name);
			}
			if (scoped) {
				// On Q the bytes are copied only after insert, because the row's URI is what
				// provides the output stream.
				copy(in, getContentResolver().openOutputStream(soundUri));
			}
		} finally {
			in.close();
		}
		// Runs only after the input is closed and the row exists, so the default never points at a
		// failed insert.
		RingtoneManager.setActualDefaultRingtoneUri(this, type, soundUri);
	}

	/** The item's content: an asset under the playlist's folder, or the remote file. */
	private InputStream open(final AudioItem item, final String folder) throws IOException {
		if (item.isAsset()) {
			// An asset path joins the folder and the URI, e.g. folder tracks and URI a.mp3 gives
			// tracks/a.mp3; without a folder the URI is used as it stands.
			return getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
		}
		return HttpDownloader.openConnection(item.getUri(), "audio/*", null, 30000, 60000).getInputStream();
	}

	/**
	 * Closes only the output, even when a read or write throws; the caller stays responsible for
	 * closing the input.
	 */
	private static void copy(final InputStream in, final OutputStream out) throws IOException {
		try {
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}
}
