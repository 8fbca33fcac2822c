/*
 * Tests AudioService by starting it with action intents and checking its state, position and
 * broadcasts. setUp makes every track report a fixed length and gives the service a two-item
 * playlist: a remote file and then an asset. send delivers one action with a track index and
 * drains the main looper, so anything the service posted has run before the assertions. sent reads
 * back one extra from every broadcast sent so far, in order, which lets a test check a whole
 * sequence of states at once. The tests cover play, pause, resume, next and stop, what each repeat
 * mode does when a track ends, and a track that fails to prepare.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * The URL of the playlist's first item, and the data-source key that the failure test makes
	 * throw.
	 */
	private static final String INTERVIEW = "http://media.mivorio.example/audio/interview.mp3";
	private ServiceController<AudioService> controller;
	private AudioService service;

	/** The radio's playlist, its stream first. */
	static Playlist playlist() {
		return new PlaylistBuilder(RuntimeEnvironment.getApplication())
				.setPath("Radio61688/radio_playlist_345637_37130_61688").build();
	}

	@Before
	public void setUp() {
		// Every track lasts ten seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// create() runs only onCreate, so no command reaches the service until a test calls send.
		this.controller = Robolectric.buildService(AudioService.class).create();
		this.service = this.controller.get();
		// A remote file, then an asset of the radio's folder.
		this.service.setPlaylist(new PlaylistBuilder("test", Radio61688.class.getName())
				.withItems(new String[] {INTERVIEW, "jingle.wav"}, new String[] {"Interview", "Station Jingle"}, null,
						new String[] {"file", "asset"}).build());
	}

	private void send(final String action, final int index) {
		// startCommand passes flags 0 and start id 1, and the index extra goes with every action,
		// including those that ignore it. The idle() call runs the main-looper tasks queued so far
		// without moving the clock forward.
		this.controller.withIntent(new Intent(action).putExtra(AudioService.EXTRA_TRACK_INDEX, index)).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> sent(final String extra) {
		final List<String> values = new ArrayList<String>();
		// The list holds every broadcast the application has sent since the test began. Intents
		// without the extra are skipped, so the result lists only one kind of message.
		for (final Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.hasExtra(extra)) {
				values.add(intent.getStringExtra(extra));
			}
		}
		return values;
	}

	@Test
	public void playPausePlayNextStop() {
		// Before anything plays, the position reads -1.
		assertEquals(-1, this.service.getPosition());
		this.send(this.service.getPlayAction(), 0);
		assertEquals(PlaybackState.Playing, this.service.getState());
		assertEquals("Interview", this.service.getNowPlayingText());
		// Moving the paused looper's clock forward three seconds is what makes the paused position
		// exactly 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		this.send(this.service.getPauseAction(), 0);
		assertEquals(PlaybackState.Paused, this.service.getPlaybackState());
		assertEquals(PlaybackState.Paused, this.service.getPlaylist().getPlaybackState());
		// Playing the paused track resumes it where it was.
		this.send(this.service.getPlayAction(), 0);
		assertEquals(3000, this.service.getPosition());
		this.send(this.service.getNextAction(), 0);
		assertEquals("Station Jingle", this.service.getCurrentItem().getTitle());
		// A track reached with next starts again from 0.
		assertEquals(0, this.service.getPosition());
		this.send(this.service.getStopAction(), 0);
		assertEquals(-1, this.service.getPosition());
		assertFalse(this.service.isActive());
		// Resuming sends Playing without a new Preparing, and moving to the next track goes
		// through Preparing again, which gives seven states in all.
		assertEquals("[Preparing, Playing, Paused, Playing, Preparing, Playing, Stopped]",
				sent(AudioService.EXTRA_STATE).toString());
		// The now-playing text is broadcast once for each track that starts, not on pause or
		// resume, so two entries are expected.
		assertEquals("[Interview, Station Jingle]", sent(AudioService.EXTRA_NOW_PLAYING_TEXT).toString());
	}

	@Test
	public void finishedTrackAdvancesPerRepeatMode() {
		final RepeatMode[] modes = {RepeatMode.OFF, RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS};
		// These are the expected titles after the last track (index 1) ends, where null means
		// playback stops. With OFF the jingle ends the list, with ONE_TRACK the jingle plays
		// again, and with ALL_TRACKS play wraps to the interview.
		final String[] next = {null, "Station Jingle", "Interview"};
		for (int i = 0; i < modes.length; i++) {
			this.service.setRepeatMode(modes[i]);
			this.send(this.service.getPlayAction(), 1);
			// 10001 ms is one millisecond past the ten-second length, so the completion has fired
			// by the time of the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
			// The mode's name serves as the failure message, so a failure shows which mode went
			// wrong.
			assertEquals(modes[i].name(), next[i] != null, this.service.isPlaying());
			if (next[i] != null) {
				assertEquals(next[i], this.service.getCurrentItem().getTitle());
				// Each playing case is stopped so the next mode begins from a stopped player.
				this.send(this.service.getStopAction(), 0);
			}
		}
		// Without repeat the first track moves on to the second.
		this.service.setRepeatMode(RepeatMode.OFF);
		this.send(this.service.getPlayAction(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
		assertEquals("Station Jingle", this.service.getCurrentItem().getTitle());
	}

	@Test
	public void trackThatFailsToPrepareReportsErrorAndStops() {
		// ShadowMediaPlayer throws this exception when the interview's URL is set as the data
		// source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(INTERVIEW), new IOException("Unsupported format"));
		this.send(this.service.getPlayAction(), 0);
		assertEquals(PlaybackState.Stopped, this.service.getState());
		final List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The Stopped state is second to last and the error message comes last, so the error
		// follows the state change.
		assertEquals(PlaybackState.Stopped.name(), intents.get(intents.size() - 2).getStringExtra(AudioService.EXTRA_STATE));
		assertEquals("Cannot play Interview (Unsupported format).",
				intents.get(intents.size() - 1).getStringExtra(AudioService.EXTRA_ERROR_MESSAGE));
	}
}
