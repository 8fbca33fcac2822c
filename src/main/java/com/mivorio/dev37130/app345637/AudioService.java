package com.mivorio.dev37130.app345637;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.IOException;

/**
 * Plays the tracks of a playlist with MediaPlayer. Clients bind to it (ServiceBinder) to hand it a
 * playlist and read its state, start it with the actions of getPlayAction() to getPrevAction(),
 * and hear what happens through its broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
	private static final String ACTION_PLAY = "com.mivorio.dev37130.app345637.audio.action.PLAY";
	private static final String ACTION_PAUSE = "com.mivorio.dev37130.app345637.audio.action.PAUSE";
	private static final String ACTION_STOP = "com.mivorio.dev37130.app345637.audio.action.STOP";
	private static final String ACTION_NEXT = "com.mivorio.dev37130.app345637.audio.action.NEXT";
	private static final String ACTION_PREV = "com.mivorio.dev37130.app345637.audio.action.PREV";
	static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev37130.app345637.broadcast.STATE_CHANGED";
	static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev37130.app345637.broadcast.POSITION_CHANGED";
	static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED =
			"com.mivorio.dev37130.app345637.broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev37130.app345637.broadcast.TRACK_CHANGED";
	static final String BROADCAST_ERROR = "com.mivorio.dev37130.app345637.broadcast.ERROR";
	static final String EXTRA_STATE = "com.mivorio.dev37130.app345637.extra.STATE";
	static final String EXTRA_SEEK_POSITION = "com.mivorio.dev37130.app345637.extra.SEEK_POSITION";
	static final String EXTRA_NOW_PLAYING_TEXT = "com.mivorio.dev37130.app345637.extra.NOW_PLAYING_TEXT";
	static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev37130.app345637.extra.ERROR_MESSAGE";
	static final String EXTRA_TRACK_INDEX = "com.mivorio.dev37130.app345637.extra.TRACK_INDEX";
	static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev37130.app345637.extra.PLAYER_TYPE";
	/** How long StreamMetadataTask may scan a stream for headers in its body. */
	private static final long METADATA_MAX_WAIT_MILLIS = 10000;
	/** While a live stream plays, its title is read again this often. */
	private static final long METADATA_REFRESH_MILLIS = 30000;

	private final Handler handler = new Handler();
	private final Runnable metadataRefresh = new Runnable() {
		@Override
		public void run() {
			readStreamTitle();
		}
	};
	private MediaPlayer player;
	private boolean prepared;
	private Playlist playlist;
	private AudioItem currentItem;
	private PlaybackState state = PlaybackState.Stopped;
	private String nowPlayingText = "";
	private StreamMetadataTask metadataTask;
	private StreamMode streamMode = StreamMode.STREAM;
	/** Playback paused by a passing loss of audio focus resumes when the focus returns. */
	private boolean autoResume;
	private int playerType;

	public final String getPlayAction() {
		return ACTION_PLAY;
	}

	public final String getPauseAction() {
		return ACTION_PAUSE;
	}

	public final String getStopAction() {
		return ACTION_STOP;
	}

	public final String getNextAction() {
		return ACTION_NEXT;
	}

	public final String getPrevAction() {
		return ACTION_PREV;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final String action = intent != null ? intent.getAction() : null;
		if (action != null) {
			this.playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, this.playerType);
			if (ACTION_PLAY.equals(action)) {
				this.play(intent.getIntExtra(EXTRA_TRACK_INDEX,
						this.playlist != null ? this.playlist.getCurrentIndex() : -1));
			} else if (ACTION_PAUSE.equals(action)) {
				this.pause();
			} else if (ACTION_STOP.equals(action)) {
				this.stop();
			} else if (ACTION_NEXT.equals(action)) {
				if (this.playlist != null && this.playlist.moveToNext(TrackAdvance.MANUAL)) {
					this.startTrack(this.playlist.getCurrentItem());
				}
			} else if (ACTION_PREV.equals(action)) {
				if (this.playlist != null && this.playlist.moveToPrevious()) {
					this.startTrack(this.playlist.getCurrentItem());
				}
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		this.releasePlayer();
		((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		if (this.state != PlaybackState.Stopped) {
			this.setState(PlaybackState.Stopped);
		}
		super.onDestroy();
	}

	/**
	 * Plays the playlist's track at index; the track already loaded resumes if paused.
	 */
	private void play(final int index) {
		if (this.playlist == null || !this.playlist.isValidIndex(index)) {
			return;
		}
		this.playlist.setCurrentIndex(index);
		final AudioItem item = this.playlist.getItem(index);
		if (this.state != PlaybackState.Stopped && AudioItem.sameTrack(item, this.currentItem)) {
			if (this.state == PlaybackState.Paused) {
				this.resume();
			}
			return;
		}
		this.startTrack(item);
	}

	private void startTrack(final AudioItem item) {
		this.releasePlayer();
		this.currentItem = item;
		this.nowPlayingText = item.getTitle();
		this.broadcast(new Intent(BROADCAST_TRACK_CHANGED));
		this.setState(PlaybackState.Preparing);
		this.broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_NOW_PLAYING_TEXT, this.nowPlayingText));
		this.player = new MediaPlayer();
		this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.player.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		this.player.setOnPreparedListener(this);
		this.player.setOnCompletionListener(this);
		this.player.setOnErrorListener(this);
		try {
			if (item.isAsset()) {
				final AssetFileDescriptor fd = this.getAssets().openFd(this.playlist.getFolder() + "/" + item.getUri());
				try {
					this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			} else {
				this.player.setDataSource(item.getUri());
			}
			this.player.prepareAsync();
		} catch (final IOException | RuntimeException e) {
			this.fail(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
	}

	private void pause() {
		if (this.state == PlaybackState.Playing || this.state == PlaybackState.Preparing) {
			if (this.prepared) {
				this.player.pause();
			}
			this.handler.removeCallbacks(this.metadataRefresh);
			this.setState(PlaybackState.Paused);
			this.broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, Math.max(this.getPosition(), 0)));
		}
	}

	private void resume() {
		if (this.prepared) {
			((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			this.player.start();
			this.setState(PlaybackState.Playing);
			this.readStreamTitle();
		} else {
			// Paused while preparing: onPrepared starts it.
			this.setState(PlaybackState.Preparing);
		}
	}

	private void stop() {
		this.releasePlayer();
		((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		this.setState(PlaybackState.Stopped);
		this.stopSelf();
	}

	/**
	 * The track cannot be played: stops, then tells why.
	 */
	private void fail(final String reason) {
		final String title = this.currentItem != null ? this.currentItem.getTitle() : "";
		this.stop();
		this.broadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE,
				this.getString(R.string.audio_service_cannot_play, title, reason)));
	}

	private void releasePlayer() {
		this.handler.removeCallbacks(this.metadataRefresh);
		if (this.metadataTask != null) {
			this.metadataTask.cancel(true);
			this.metadataTask = null;
		}
		if (this.player != null) {
			this.player.release();
			this.player = null;
		}
		this.prepared = false;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		this.prepared = true;
		if (this.state == PlaybackState.Preparing) {
			this.resume();
		}
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// The playlist applies its repeat and shuffle modes to an automatic advance.
		if (this.playlist != null && this.playlist.moveToNext(TrackAdvance.AUTOMATIC)) {
			this.startTrack(this.playlist.getCurrentItem());
		} else {
			this.stop();
		}
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		this.fail("MediaPlayer error " + what + "/" + extra);
		return true;
	}

	@Override
	public void onAudioFocusChange(final int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			if (this.autoResume) {
				this.autoResume = false;
				this.resume();
			}
		} else if (this.state == PlaybackState.Playing || this.state == PlaybackState.Preparing) {
			this.pause();
			this.autoResume = focusChange != AudioManager.AUDIOFOCUS_LOSS;
		}
	}

	/**
	 * For a live stream, reads the title the station sends (ICY metadata) into the now-playing
	 * text, and again every little while as long as titles come.
	 */
	private void readStreamTitle() {
		this.handler.removeCallbacks(this.metadataRefresh);
		if (this.metadataTask != null) {
			this.metadataTask.cancel(true);
		}
		final AudioItem item = this.currentItem;
		if (item == null || !item.getSource().isLiveStream() || this.state != PlaybackState.Playing) {
			return;
		}
		this.metadataTask = new StreamMetadataTask(new MetadataListener() {
			@Override
			public void onMetadata(final String title, final String station) {
				if (item != AudioService.this.currentItem || title.length() == 0) {
					return;
				}
				if (!title.equals(AudioService.this.nowPlayingText)) {
					AudioService.this.nowPlayingText = title;
					AudioService.this.broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED)
							.putExtra(EXTRA_NOW_PLAYING_TEXT, title));
				}
				if (AudioService.this.state == PlaybackState.Playing) {
					AudioService.this.handler.postDelayed(AudioService.this.metadataRefresh, METADATA_REFRESH_MILLIS);
				}
			}
		}, METADATA_MAX_WAIT_MILLIS);
		this.metadataTask.execute(item.getUri());
	}

	private void setState(final PlaybackState newState) {
		this.state = newState;
		if (this.playlist != null) {
			this.playlist.setPlaybackState(newState);
		}
		this.broadcast(new Intent(BROADCAST_STATE_CHANGED).putExtra(EXTRA_STATE, newState.name())
				.putExtra(EXTRA_PLAYER_TYPE, this.playerType));
	}

	private void broadcast(final Intent intent) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		this.sendBroadcast(intent);
	}

	/**
	 * The position in the loaded track in milliseconds, -1 when no track is loaded.
	 */
	public final int getPosition() {
		return this.prepared ? this.player.getCurrentPosition() : -1;
	}

	/**
	 * Back to the start of the loaded track.
	 */
	public final void resetPosition() {
		if (this.prepared) {
			this.player.seekTo(0);
		}
		this.broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, 0));
	}

	public final boolean isPlaying() {
		return this.state == PlaybackState.Playing;
	}

	/**
	 * Whether a track is loaded (preparing, playing or paused).
	 */
	public final boolean isActive() {
		return this.state != PlaybackState.Stopped;
	}

	public final PlaybackState getState() {
		return this.state;
	}

	public final PlaybackState getPlaybackState() {
		return this.getState();
	}

	public final void setAutoResume(final boolean autoResume) {
		this.autoResume = autoResume;
	}

	public final void setRepeatMode(final RepeatMode mode) {
		if (this.playlist != null) {
			this.playlist.setRepeatMode(mode);
		}
	}

	public final ShuffleMode getShuffleMode() {
		return this.playlist != null ? this.playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	/**
	 * Where the audio comes from; streaming is the only mode.
	 */
	public final void setOption(final StreamMode mode) {
		this.streamMode = mode;
	}

	/**
	 * The track the player holds, or null before the first one.
	 */
	public final AudioItem getCurrentItem() {
		return this.currentItem;
	}

	/**
	 * The title of the track, or for a live stream the title the station sends.
	 */
	public final String getNowPlayingText() {
		return this.nowPlayingText;
	}

	public final Playlist getPlaylist() {
		return this.playlist;
	}

	/**
	 * The playlist that next, previous and the end of a track move through. The track playing
	 * plays on.
	 */
	public final void setPlaylist(final Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * Marks the playlist with the player's state when its current track is the one the player
	 * holds, else as stopped.
	 */
	public final void refreshPlaylist() {
		if (this.playlist != null) {
			this.playlist.setPlaybackState(AudioItem.sameTrack(this.playlist.getCurrentItem(), this.currentItem)
					? this.state : PlaybackState.Stopped);
		}
	}
}
