/*
 * Runs SetRingtoneService under Robolectric with an audio item, the asset folder and a ringtone
 * type in its start intent, then waits for the broadcast the service sends when it is done. A
 * successful run inserts a MediaStore row and makes the copied file the platform default for the
 * given type, and the test compares that file byte for byte with the asset. A live stream or a
 * missing asset instead broadcasts the error action and inserts nothing.
 */
package com.mivorio.dev37130.app345637;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * Prefix of the service's extra and action names; each name is this prefix plus a suffix such
	 * as AUDIO_ITEM.
	 */
	static final String S = "com.mivorio.dev37130.app345637.SetRingtoneService.";
	static final String FOLDER = "Radio61688";
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent run(AudioItem item, int type) throws Exception {
		// Storage is marked mounted before each start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(app, SetRingtoneService.class).putExtra(S + "AUDIO_ITEM", item)
				.putExtra(S + "AUDIO_FOLDER", FOLDER).putExtra(S + "RINGTONE_TYPE", type);
		// The service is started once with start id 1; its work can finish off the test thread, so
		// the loop idles the main looper and returns the first broadcast seen within 5 seconds.
		Robolectric.buildService(SetRingtoneService.class, intent).create().startCommand(0, 1);
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			if (!sent.isEmpty())
				return sent.get(0);
		}
		throw new AssertionError("no broadcast");
	}

	@Test
	public void assetBecomesTheDefaultNotificationSound() throws Exception {
		Intent done = run(new AudioItem("jingle.wav", "Station Jingle", "", AudioSource.ASSET), RingtoneManager.TYPE_NOTIFICATION);
		assertEquals(S + "RINGTONE_SET", done.getAction());
		ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("jingle.wav", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// The row goes to the notifications directory and is flagged as a notification sound only,
		// matching TYPE_NOTIFICATION.
		assertEquals(Environment.DIRECTORY_NOTIFICATIONS, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
		assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
		assertFalse(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
		Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
		// The default notification URI must open the same bytes as the asset in the Radio61688
		// folder.
		assertArrayEquals(read(app.getAssets().open(FOLDER + "/jingle.wav")), read(app.getContentResolver().openInputStream(set)));
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reads one byte at a time until -1; closing in finally also covers a failing read.
			for (int b; (b = in.read()) != -1;)
				out.write(b);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	@Test
	public void liveStreamOrUnreadableFileIsAnError() throws Exception {
		for (AudioItem item : new AudioItem[] { new AudioItem("http://radio.mivorio.example:8000/live", "Live", "", AudioSource.STREAM),
				new AudioItem("absent.wav", "Absent", "", AudioSource.ASSET) }) {
			// Broadcasts are cleared for each item so run returns this item's own broadcast rather
			// than the previous one.
			shadowOf(app).clearBroadcastIntents();
			assertEquals(S + "ERROR", run(item, RingtoneManager.TYPE_RINGTONE).getAction());
		}
		// Neither failure may leave a MediaStore row behind.
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
	}
}
