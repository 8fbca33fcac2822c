/*
 * Tests the Radio61688 activity end to end. The player is bound through Robolectric's bindService
 * stubs, and the playlist manager is built and started for each request the activity sends. setUp
 * binds the test's own AudioService and an AudioCacheService, and serves the PLS link through the
 * local proxy. next reads the started-service intents until one carries the wanted action.
 * runManager runs that request and waits until the manager stops itself, and runPlayer hands it to
 * the bound player. open() must run LOAD before EXPAND, because EXPAND is needed only when loading
 * left no playlist. The tests cover listing, playback controls, stored modes, track info, sharing
 * and going to the current track.
 */
package com.mivorio.dev37130.app345637;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The radio section as a person uses it, with the player bound and the manager run as started. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
	/**
	 * The URL of the Interview track, which the track-info and share tests expect.
	 */
	private static final String INTERVIEW = "http://media.mivorio.example/audio/interview.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, String> pages = new HashMap<String, String>();
	private HttpServer server;
	private ServiceController<AudioService> player;
	private Radio61688 activity;

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Served so that the expansion can read the link's two stations.
		this.pages.put("/radio/stations.pls", PlaylistManagerTest.PLS);
		this.server = PlaylistManagerTest.serve(this.pages);
		this.player = Robolectric.buildService(AudioService.class).create();
		// The intent matches the activity's START bind, and the returned binder is the test's own
		// player. That way the activity controls the same service instance that runPlayer drives.
		shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev37130.app345637.audio.action.START", null, this.app, AudioService.class),
				new ComponentName(this.app, AudioService.class), this.player.get().onBind(null));
		shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(this.app, AudioCacheService.class),
				new ComponentName(this.app, AudioCacheService.class),
				Robolectric.buildService(AudioCacheService.class).create().get().onBind(null));
	}

	@After
	public void tearDown() {
		PlaylistManagerTest.stop(this.server);
		// reset() removes the file-descriptor transform that the track-info test installs.
		DataSource.reset();
	}

	/**
	 * Each pass idles the main looper and then sleeps, giving background threads time to post
	 * their results. It gives up after ten seconds, and the assertion then fails.
	 */
	private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
		final long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The next service intent the activity sent with this action, skipping others. */
	private Intent next(final String action) {
		Intent intent;
		do {
			// Started intents with other actions are discarded. String.valueOf turns a null action
			// into "null" so endsWith can still be called.
			intent = shadowOf(this.app).getNextStartedService();
		} while (!String.valueOf(intent.getAction()).endsWith("." + action));
		return intent;
	}

	/** Runs the activity's next request to the playlist manager as a started service. */
	private void runManager(final String action) throws InterruptedException {
		final Radio61688_PlaylistManager manager =
				Robolectric.buildService(Radio61688_PlaylistManager.class, next(action)).create().startCommand(0, 1).get();
		// The manager stops itself once its request is done. Idling afterwards delivers its
		// broadcasts to the activity.
		waitFor(() -> shadowOf(manager).isStoppedBySelf());
		shadowOf(getMainLooper()).idle();
	}

	/** Runs the activity's next request to the player on the bound player. */
	private void runPlayer(final String action) {
		// The player is already created and bound, so only the command is delivered.
		this.player.withIntent(next(action)).startCommand(0, 1);
		shadowOf(getMainLooper()).idle();
	}

	/** Opens the section; the manager loads the saved list, or else expands the track list. */
	private Radio61688 open() throws InterruptedException {
		this.activity = Robolectric.buildActivity(Radio61688.class).setup().get();
		runManager("LOAD");
		// A null playlist after LOAD means nothing was loaded, as on a first start.
		if (this.activity.playlist == null) {
			runManager("EXPAND");
		}
		return this.activity;
	}

	private MenuItem menuItem(final int id) {
		// A new menu is built on each call, filled by the activity's own onCreateOptionsMenu.
		final MenuBuilder menu = new MenuBuilder(this.activity);
		this.activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	private void contextItem(final int group, final int position) {
		// The item id is the list position and the group picks the action: the tests use 6 for
		// track info and 4 for share.
		final RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		this.activity.onContextItemSelected(item);
	}

	private static String text(final View view, final int id) {
		final TextView text = (TextView) view.findViewById(id);
		// A text that is not visible is written as "(hidden)", so the joined info string shows
		// which fields the dialog displayed.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "(hidden)";
	}

	private String shown(final int id) {
		return text(this.activity.getWindow().getDecorView(), id);
	}

	/** Track info of the item at position: the texts of the info dialog, once shown, then closed. */
	private String trackInfo(final int position) throws InterruptedException {
		contextItem(6, position);
		waitFor(() -> this.activity.showingTrackInfo);
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		final View view = dialog.findViewById(R.id.scrollview);
		// The six fields are joined with "|" in dialog order: title, artist, album, year, stream
		// status, description.
		final String info = text(view, R.id.title_text) + "|" + text(view, R.id.artist_text) + "|"
				+ text(view, R.id.album_text) + "|" + text(view, R.id.year_text) + "|" + text(view, R.id.shoutcast_text)
				+ "|" + text(view, R.id.description_text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Robolectric's showDialog prepares a dialog only when it creates it.
		this.activity.removeDialog(2);
		return info;
	}

	@Test
	public void firstStartExpandsTheLinkAndListsTracksNextStartLoadsThem() throws Exception {
		this.activity = Robolectric.buildActivity(Radio61688.class).setup().get();
		runManager("LOAD");
		assertEquals(PlaylistStatus.NOT_FOUND, Radio61688_PlaylistManager.getStatus(this.activity));
		// Not found: the activity asks for the expansion, which is shown and saved.
		runManager("EXPAND");
		assertEquals(PlaylistStatus.SAVED, Radio61688_PlaylistManager.getStatus(this.activity));
		// Five rows: the stream, the interview, the jingle, and the two stations that replaced the
		// link.
		assertEquals(5, this.activity.getListAdapter().getCount());
		final View row = this.activity.getListAdapter().getView(1, null, this.activity.getListView());
		assertEquals("Interview", text(row, R.id.playlist_row_title));
		assertEquals("A recorded interview.", text(row, R.id.playlist_row_description));
		assertEquals("Station Two", ((AudioItem) this.activity.getListAdapter().getItem(4)).getTitle());

		// A second activity finds the file the expansion saved, so loading reports FRESH.
		this.activity = Robolectric.buildActivity(Radio61688.class).setup().get();
		runManager("LOAD");
		assertEquals(PlaylistStatus.FRESH, Radio61688_PlaylistManager.getStatus(this.activity));
		assertEquals(5, this.activity.getListAdapter().getCount());
		// Refresh expands again, with the progress item meanwhile.
		final MenuBuilder menu = new MenuBuilder(this.activity);
		this.activity.onCreateOptionsMenu(menu);
		final MenuItem refresh = menu.findItem(R.id.refresh);
		this.activity.onOptionsItemSelected(refresh);
		// Refresh shows a progress action view while the expansion runs, and it is cleared once
		// the manager finishes.
		assertNotNull(refresh.getActionView());
		runManager("EXPAND");
		assertNull(refresh.getActionView());
		assertEquals(PlaylistStatus.SAVED, Radio61688_PlaylistManager.getStatus(this.activity));
	}

	@Test
	public void tappedTrackPlaysAndTheControlsActOnThePlayer() throws Exception {
		// Position 1 is the Interview.
		open().getListView().performItemClick(null, 1, 1);
		runPlayer("PLAY");
		assertEquals("Interview", shown(R.id.track_title));
		assertEquals(View.VISIBLE, this.activity.findViewById(R.id.pause).getVisibility());
		final View row = this.activity.getListAdapter().getView(1, null, this.activity.getListView());
		assertEquals(View.VISIBLE, row.findViewById(R.id.playlist_row_current).getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
		// 3.5 s of playback shows as "0:03", since part seconds are dropped.
		assertEquals("0:03", shown(R.id.time_current));

		this.activity.findViewById(R.id.pause).performClick();
		runPlayer("PAUSE");
		assertEquals(View.VISIBLE, this.activity.findViewById(R.id.play).getVisibility());
		final Set<Integer> shown = new HashSet<Integer>();
		// Visibility is sampled every 500 ms, four times. Two different values mean the paused
		// time kept toggling.
		for (int i = 0; i < 4; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
			shown.add(this.activity.findViewById(R.id.time_current).getVisibility());
		}
		assertEquals("the paused time blinks", 2, shown.size());

		this.activity.findViewById(R.id.prev).performClick();
		runPlayer("PREV");
		// Previous from the Interview (1) goes to the stream (0), and next returns to the
		// Interview.
		assertEquals("Live Radio", shown(R.id.track_title));
		this.activity.findViewById(R.id.next).performClick();
		runPlayer("NEXT");
		assertEquals("Interview", shown(R.id.track_title));
		this.activity.onOptionsItemSelected(menuItem(R.id.stop));
		runPlayer("STOP");
		// Stop clears the title and resets the time to 0:00.
		assertEquals("", shown(R.id.track_title));
		assertEquals("0:00", shown(R.id.time_current));
		this.activity.findViewById(R.id.play).performClick();
		runPlayer("PLAY");
		assertEquals(PlaybackState.Playing, this.player.get().getState());
		this.activity.findViewById(R.id.stop).performClick();
		runPlayer("STOP");
		assertEquals(PlaybackState.Stopped, this.player.get().getState());
	}

	@Test
	public void shuffleAndRepeatFromBoxesAndMenuAreStored() throws Exception {
		open();
		// Shuffle and repeat are stored in this preferences file under PLAYLIST_MODE and
		// REPEAT_MODE.
		final SharedPreferences prefs = this.activity.getSharedPreferences("com.mivorio.dev37130.app345637.AudioActivity", 0);
		// The first click turns shuffle on with a toast. The second turns it off and stores
		// SEQUENTIAL.
		this.activity.findViewById(R.id.indicator_shuffle_box).performClick();
		assertEquals(ShuffleMode.SHUFFLE, this.activity.playlist.getShuffleMode());
		assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
		this.activity.findViewById(R.id.indicator_shuffle_box).performClick();
		assertEquals("SEQUENTIAL", prefs.getString("PLAYLIST_MODE", null));
		String repeats = "";
		// Each click moves repeat on in the cycle OFF → ONE_TRACK → ALL_TRACKS → OFF and stores
		// the new mode straight away.
		for (int i = 0; i < 3; i++) {
			this.activity.findViewById(R.id.indicator_repeat_box).performClick();
			repeats += this.activity.playlist.getRepeatMode() + "/" + prefs.getString("REPEAT_MODE", null) + " ";
		}
		assertEquals("ONE_TRACK/ONE_TRACK ALL_TRACKS/ALL_TRACKS OFF/OFF ", repeats);
		this.activity.onOptionsItemSelected(menuItem(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, this.activity.playlist.getRepeatMode());
		this.activity.onOptionsItemSelected(menuItem(R.id.shuffle_mode_on));
		assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
		// The next start keeps the stored shuffle and repeat modes, on the screen and in the player.
		assertEquals(ShuffleMode.SHUFFLE, open().playlist.getShuffleMode());
		assertEquals(RepeatMode.ALL_TRACKS, this.activity.playlist.getRepeatMode());
		assertEquals(RepeatMode.ALL_TRACKS, this.player.get().getPlaylist().getRepeatMode());
	}

	@Test
	public void trackInfoReadsStreamStatusOrFileTags() throws Exception {
		open();
		// As the assertion reads it, the fields give current listeners 3, server online 1, peak
		// 10, maximum 100, unique 5 and bitrate 128. Everything after the sixth comma, commas
		// included, becomes the stream's song title.
		this.pages.put("/7.html", "<html><body>3,1,10,100,5,128,Artist - Song, Live</body></html>");
		assertEquals("Live Radio\n\nArtist - Song, Live|(hidden)|(hidden)|(hidden)|Server is online\nListeners: 3 (5 unique)\n"
				+ "Peak listeners: 10\nMax listeners: 100\nBitrate: 128 kbps|The live stream.", trackInfo(0));
		// The file track's tags are registered under its URL.
		ShadowMediaMetadataRetriever.addMetadata(INTERVIEW, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann Vox");
		ShadowMediaMetadataRetriever.addMetadata(INTERVIEW, MediaMetadataRetriever.METADATA_KEY_YEAR, "2019");
		assertEquals("Interview|Ann Vox|(hidden)|2019|(hidden)|A recorded interview.", trackInfo(1));
		// The asset is opened by file descriptor. The transform maps any descriptor to the key
		// "asset" so that tags can be registered for it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Mivorio");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Jingles");
		assertEquals("Station Jingle|Mivorio|Jingles|(hidden)|(hidden)|The station jingle.", trackInfo(2));
	}

	@Test
	public void failedTrackInfoStillShowsTheTrackAndCancelStopsTheTask() throws Exception {
		open();
		// No status page: the dialog shows the stream's title and description only.
		assertEquals("Live Radio|(hidden)|(hidden)|(hidden)|(hidden)|The live stream.", trackInfo(0));
		// The paused executor holds the track-info task's background work until runAll, so its
		// progress dialog is still showing.
		final PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		contextItem(6, 1);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Cancelling the progress dialog clears trackTask. When the held work runs afterwards, no
		// info dialog appears and the progress dialog stays closed.
		progress.cancel();
		shadowOf(getMainLooper()).idle();
		assertNull(this.activity.trackTask);
		tasks.runAll();
		shadowOf(getMainLooper()).idle();
		assertTrue(!this.activity.showingTrackInfo && !progress.isShowing());
	}

	@Test
	public void shareSendsListeningToText() throws Exception {
		open();
		// Group 4 is share, applied to position 1, the Interview.
		contextItem(4, 1);
		final Intent sent = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Interview " + INTERVIEW, sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void gotoCurrentTrackSelectsThePlayingRowElseSaysThereIsNone() throws Exception {
		open();
		this.activity.onOptionsItemSelected(menuItem(R.id.goto_current_track));
		assertEquals("There is no current track.", ShadowToast.getTextOfLatestToast());
		// Position 3 is Station One, from the expanded link.
		this.activity.getListView().performItemClick(null, 3, 3);
		runPlayer("PLAY");
		// Resetting the toasts means the count below checks only the second goto, which selects
		// row 3 without a toast.
		ShadowToast.reset();
		this.activity.onOptionsItemSelected(menuItem(R.id.goto_current_track));
		shadowOf(getMainLooper()).idle();
		assertEquals(3, this.activity.getListView().getSelectedItemPosition());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
