/*
 * An Android list activity that shows a radio playlist and drives playback through a bound
 * AudioService, with an AudioCacheService bound alongside for downloads. The playlist is either
 * built directly in onCreate, or loaded, expanded and saved by the Radio61688_PlaylistManager
 * service through intents, with results returned as broadcasts. Receivers and service bindings are
 * set up in onStart and torn down in onStop, so player, playlist and ringtone broadcasts reach the
 * screen only while it is visible. Long-pressing a row opens a context menu whose group id picks
 * the action and whose item id carries the list position. Shuffle and repeat choices are persisted
 * in the shared preferences file "com.mivorio.dev37130.app345637.AudioActivity", and the list
 * scroll position in the activity's own preferences.
 */
package com.mivorio.dev37130.app345637;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Handles the play, pause, stop, previous, next, shuffle and repeat controls through onClick. Its
 * package-private fields are visible to helper classes in the same package, several of which are
 * constructed with this activity.
 */
public class Radio61688 extends SherlockListActivity implements View.OnClickListener {
   /** Navigation index of this activity */
   int navigationIndex = -1;
   /** The player service connection */
   private final ServiceConnection playerConnection = new RadioServiceConnection(this);
   /** Connection to the audio cache service */
   private final ServiceConnection secondaryConnection = new CacheServiceConnection(this);
   /** Used to post track info results back to the UI thread */
   private final Handler handler = new Handler();
   /** What is the user's audio source for the audio player? */
   StreamMode sourceMode = StreamMode.STREAM;
   /** Mechanism to display user messages */
   private Toast statusToast = null;
   /** Is the Audio Service bound? */
   boolean serviceBound = false;
   /** Has a bind to the audio service been requested? */
   private boolean serviceBindRequested = false;
   /** Is ringtone setting set enabled? */
   private boolean ringtoneAllowed = false;
   /** Is notification sound setting enabled? */
   private boolean notificationAllowed = false;
   /** Is alarm sound setting enabled? */
   private boolean alarmAllowed = false;
   /** Is sharing enabled? */
   private boolean shareAllowed = true;
   /** Is the built-in share action provider enabled? */
   private boolean shareProviderEnabled = false;
   boolean playOnLoad = false;
   /** Blinks the current time while playback is paused */
   BlinkTimer blinkTimer = new BlinkTimer(new IndicatorBlinker(this));
   /** Whether the blinking time is shown on the next blink */
   boolean showTimeOnBlink;
   /** Updates the current time display */
   Runnable updateTimeTask = new PlaybackProgressUpdater(this);
   /** Receiver for messages from the audio service. */
   private AudioServiceReceiver audioReceiver;
   /** Receiver for messages from the playlist manager service. */
   private PlaylistManagerReceiver playlistReceiver;
   /** For handling messages from the ringtone-setting service. */
   private SetRingtoneReceiver ringtoneReceiver;

   /**
    * Cancelled with interruption and cleared in onStop.
    */
   private AsyncTask loadTask;
   /**
    * Inflated when dialog 2 is first created and null until then; onPrepareDialog and
    * onSaveInstanceState look up the track info widgets through it.
    */
   private View trackInfoView;
   /**
    * Vertical scroll offset of the track info text, captured in onSaveInstanceState while the
    * dialog is showing and read back in onCreate.
    */
   int trackInfoScrollY;
   /**
    * The trackInfo strings are rendered by dialog 2; a null or empty value hides that field's
    * heading, divider and text.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Item whose details are being fetched; while non-null it is saved under "GettingTrackInfo" so
    * that a recreated activity knows a lookup was in progress.
    */
   AudioItem trackInfoItem;
   /**
    * Background loader started by onPrepareDialog for dialog 3; replaced on each lookup and
    * cancelled in onDestroy.
    */
   TrackInfoTask trackTask;
   /**
    * True when the playlist comes from the playlist manager; it gates saving in onStop and
    * reloading or re-expanding in onRestart.
    */
   private boolean playlistExpandable;
   /**
    * Null until onCreateOptionsMenu keeps the refresh item; showProgress and hideProgress swap its
    * action view.
    */
   private MenuItem refreshItem;
   /**
    * Set when progress was requested before the menu existed, so onCreateOptionsMenu can show the
    * spinner once the refresh item is available.
    */
   private boolean progressOnReady;
   /**
    * Decides whether onCreateOptionsMenu keeps the refresh item; saved and restored across
    * recreation.
    */
   private boolean needRefreshAction;
   boolean showingTrackInfo;
   /**
    * Added to list positions to get playlist indexes, and subtracted again when selecting a row;
    * with offset 0, list row 5 is track 5.
    */
   private int positionOffset;
   Playlist playlist;
   AsyncTask backgroundTask;
   /**
    * seekBar and currentTimeView are looked up lazily; onStop nulls seekBar so the next use finds
    * the view again.
    */
   SeekBar seekBar;
   TextView currentTimeView;
   private TextView trackTitleView;
   private ImageView artView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   private ImageButton stopButton;
   /**
    * Last text passed to setTrackTitle; saved in the bundle so the title survives recreation
    * before the player reports again.
    */
   String statusText;
   /**
    * Null until the player connection supplies the service; most playback actions silently do
    * nothing while it is null, and onDestroy clears it.
    */
   AudioService audioService;
   boolean cacheServiceBound;
   AudioCacheService audioCacheService;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The layout must contain a ListView with the id android.R.id.list, which a ListActivity
      // requires before getListView can be used.
      setContentView(R.layout.audio_list);

      // The control bar is injected through a ViewStub; after inflation the stub is detached from
      // the layout, so a later lookup of this id returns null, which the null check tolerates.
      final ViewStub controlStub = (ViewStub) findViewById(R.id.music_controls);
      if (controlStub != null) {
         controlStub.setLayoutResource(R.layout.radio_controls);
         // With NO_ID the inflated root keeps the id given in its own layout instead of taking one
         // from the stub.
         controlStub.setInflatedId(View.NO_ID);
         final View controlView = controlStub.inflate();
         if (controlView == null) {
            controlStub.setVisibility(View.GONE);
         }
      }

      // Looked up only after the stub has been inflated, because the buttons belong to the
      // controls layout; each one reports to this activity's onClick.
      if (playButton == null) {
         playButton = (ImageButton) findViewById(R.id.play);
      }
      if (playButton != null) {
         playButton.setOnClickListener(this);
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton) findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         pauseButton.setOnClickListener(this);
      }
      if (stopButton == null) {
         stopButton = (ImageButton) findViewById(R.id.stop);
      }
      if (stopButton != null) {
         stopButton.setOnClickListener(this);
      }
      // Initialize the UI parameters
      if (navigationIndex == -1) {
         navigationIndex = NavigationUtils.indexOfCurrentActivity(this);
      }
      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         NavigationUtils.configureActionBar(actionBar, false);

         NavigationUtils.setupNavigationSpinner(actionBar, navigationIndex);
      }
      // Registering the list makes long presses open the menu built in onCreateContextMenu.
      final ListView listView = getListView();
      registerForContextMenu(listView);

      // Dims whatever lies behind the list using half-opaque dark grey.
      final View backgroundFrosting = findViewById(R.id.background_frosting);
      if (backgroundFrosting != null) {
         // Semi-transparent dark grey
         backgroundFrosting.setBackgroundColor(0x7F333333);
      }
      // A saved trackInfoItem means a track info lookup was still running when the state was
      // saved.
      boolean gettingTrackInfo = false;
      if (savedInstanceState != null) {
         showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
         gettingTrackInfo = trackInfoItem != null;
         trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         statusText = savedInstanceState.getString("StatusText");
         // setTrackTitle also writes statusText back, so the restored title is shown at once.
         if (statusText != null) {
            setTrackTitle(statusText);
         }
         progressOnReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }

      // Set up the section based on whether the feed is expandable.
      if (!Radio61688_PlaylistManager.isLoadingOrExpanding(this)) {
         // Expandable playlists are loaded from the saved JSON file through the manager; others
         // are built here and shown at once.
         playlistExpandable = Playlist.isExpandable(this);
         if (playlistExpandable) {
            // Will need a refresh button
            needRefreshAction = true;
            // Try to load the playlist from the playlist store.
            loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0L : DateUtils.DAY_IN_MILLIS);
         }
         else {
            // This is not an expandable playlist. Just create and use it.
            playlist =
               new PlaylistBuilder(this).setPath("Radio61688/radio_playlist_345637_37130_61688")
                  .setContext(this)
                  .setExpandPolicy(ExpandPolicy.AUTOMATIC)
                  .setShuffleMode(currentPlaylistMode())
                  .setRepeatMode(RepeatMode.OFF)
                  .setClassName(getClass()
                     .getName())
                  .build();
            // Installs the adapter and restores the scroll position saved by savePosition.
            updateList(listView);
         }
      }
      else {
         // On a fresh start the flags are computed now; after recreation the values restored from
         // the bundle are kept.
         if (savedInstanceState == null) {
            needRefreshAction = playlistExpandable = Playlist.isExpandable(this);
         }
         // The spinner request is deferred through progressOnReady if the options menu does not
         // exist yet.
         if (Radio61688_PlaylistManager.isExpanding(this)) {
            showProgress();
         }
      }
      // Set the player to control the proper stream type
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      // Lifecycle events are reported to ActivityLifecycleHelper at each stage, and an update
      // check is run once per creation.
      ActivityLifecycleHelper.created(this);
      UpdateChecker.check(this);
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      switch (id) {
         case 0:
            dialog = DialogFactory.createDialog(this);
            break;
         case 2:
            // Inflated without a parent and kept in trackInfoView, so onPrepareDialog can refill
            // the same views on every showing.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog =
               new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                  .setView(trackInfoView)
                  .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
                  .setOnCancelListener(new CancelDismissListener(this))
                  .create();
            break;
         case 3:
            // Get details of a track
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelLoadListener(this));
            dialog = progressDialog;
            break;
         default:
            dialog = super.onCreateDialog(id);
            break;
      }
      return dialog;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      // For id 2 the stored trackInfo fields are copied into the dialog's views; for id 3 showing
      // the progress dialog is what starts the background lookup.
      super.onPrepareDialog(id, dialog);
      if (id == 2) {
         // Nothing is filled in unless showingTrackInfo is set and the dialog view has been
         // inflated.
         if (showingTrackInfo && trackInfoView != null) {
            final TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
            if (titleText != null) {
               // An empty or null title is replaced by a placeholder string, while the other
               // fields are hidden instead.
               if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                  titleText.setText(trackInfoTitle);
               }
               else {
                  titleText.setText(getString(R.string.track_has_no_title));
               }
            }
            final View artistHead = trackInfoView.findViewById(R.id.artist_heading);
            final View artistLine = trackInfoView.findViewById(R.id.artist_line);
            final TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
            // Heading, divider and text are shown or hidden together, and GONE removes them from
            // the layout so no empty gap is left.
            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
               if (artistHead != null) {
                  artistHead.setVisibility(View.VISIBLE);
               }
               if (artistLine != null) {
                  artistLine.setVisibility(View.VISIBLE);
               }
               if (artistText != null) {
                  artistText.setText(trackInfoArtist);
                  artistText.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (artistHead != null) {
                  artistHead.setVisibility(View.GONE);
               }
               if (artistLine != null) {
                  artistLine.setVisibility(View.GONE);
               }
               if (artistText != null) {
                  artistText.setVisibility(View.GONE);
               }
            }
            final View albumHead = trackInfoView.findViewById(R.id.album_heading);
            final View albumLine = trackInfoView.findViewById(R.id.album_line);
            final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
               if (albumHead != null) {
                  albumHead.setVisibility(View.VISIBLE);
               }
               if (albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }
               if (albumText != null) {
                  albumText.setText(trackInfoAlbum);
                  albumText.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (albumHead != null) {
                  albumHead.setVisibility(View.GONE);
               }
               if (albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }
               if (albumText != null) {
                  albumText.setVisibility(View.GONE);
               }
            }
            final View yearHead = trackInfoView.findViewById(R.id.year_heading);
            final View yearLine = trackInfoView.findViewById(R.id.year_line);
            final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
            if (trackInfoYear != null && trackInfoYear.length() > 0) {
               if (yearHead != null) {
                  yearHead.setVisibility(View.VISIBLE);
               }
               if (yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }
               if (yearText != null) {
                  yearText.setText(trackInfoYear);
                  yearText.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (yearHead != null) {
                  yearHead.setVisibility(View.GONE);
               }
               if (yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }
               if (yearText != null) {
                  yearText.setVisibility(View.GONE);
               }
            }
            final View stationHead = trackInfoView.findViewById(R.id.shoutcast_heading);
            final View stationLine = trackInfoView.findViewById(R.id.shoutcast_line);
            final TextView stationText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
               if (stationHead != null) {
                  stationHead.setVisibility(View.VISIBLE);
               }
               if (stationLine != null) {
                  stationLine.setVisibility(View.VISIBLE);
               }
               if (stationText != null) {
                  stationText.setText(trackInfoShoutcast);
                  stationText.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (stationHead != null) {
                  stationHead.setVisibility(View.GONE);
               }
               if (stationLine != null) {
                  stationLine.setVisibility(View.GONE);
               }
               if (stationText != null) {
                  stationText.setVisibility(View.GONE);
               }
            }
            final View descHead = trackInfoView.findViewById(R.id.description_heading);
            final View descLine = trackInfoView.findViewById(R.id.description_line);
            final TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
            // The description is the only field that can be long, so it is the one that brings the
            // scroll view into play.
            if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
               if (descHead != null) {
                  descHead.setVisibility(View.VISIBLE);
               }
               if (descLine != null) {
                  descLine.setVisibility(View.VISIBLE);
               }
               if (descriptionText != null) {
                  descriptionText.setText(trackInfoDescription);
                  descriptionText.setVisibility(View.VISIBLE);
                  final ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                  if (scrollview != null) {
                     // Posted so that the task runs after the dialog has been laid out and the
                     // scroll view knows its content height.
                     scrollview.post(new ScrollTask(this, scrollview));
                  }
               }
            }
            else {
               if (descHead != null) {
                  descHead.setVisibility(View.GONE);
               }
               if (descLine != null) {
                  descLine.setVisibility(View.GONE);
               }
               if (descriptionText != null) {
                  descriptionText.setVisibility(View.GONE);
               }
            }
         }
      }
      else if (id == 3) {
         // Read into a local so the checks and the callbacks all see the same item.
         final AudioItem item = trackInfoItem;
         if (item != null) {
            // Live streams are handed to TrackInfoLoader by URI; file tracks go to an asset or
            // remote loader below.
            if (item.getSource()
               .isLiveStream()) {
               // the selected item is a streaming track
               trackInfoItem = item;
               final MetadataLoadCallback callback = new MetadataLoadCallback(this, item);
               final TrackInfoLoader streamTask = new TrackInfoLoader(callback);
               trackTask = streamTask;
               streamTask.execute(item.getUri());
            }
            else {
               // The selected item is a file track
               trackInfoItem = item;
               final MetadataResultCallback callback = new MetadataResultCallback(this, item);
               String filename;
               // Assets are opened through the AssetManager by a path relative to the assets root,
               // prefixed with the playlist folder when there is one; for example folder "radio"
               // and URI "a.mp3" give "radio/a.mp3".
               if (item.isAsset()) {
                  // If this is an asset, pass the asset file descriptor.
                  final MetadataLoadTask assetTask = new MetadataLoadTask(callback);
                  trackTask = assetTask;
                  try {
                     String mediaFile = item.getUri();
                     final String folderName = playlist != null ? playlist.getFolder() : null;
                     if (folderName != null && !"".equals(folderName)) {
                        mediaFile = folderName + "/" + mediaFile;
                     }
                     // openFd throws IOException when the asset cannot be opened; the lookup state
                     // is then cleared and a reset task is posted instead of starting the loader.
                     final AssetFileDescriptor assetFD = getAssets().openFd(mediaFile);
                     assetTask.execute(new AssetFileDescriptor[] {assetFD});
                  }
                  catch (final IOException e) {
                     e.printStackTrace();
                     trackTask = null;
                     trackInfoItem = null;
                     if (handler != null) {
                        handler.post(new MetadataResetTask(this, item));
                     }
                  }
               }
               else {
                  // Neither a live stream nor an asset, so the URI is passed to RemoteLoadTask as
                  // a plain string.
                  filename = item.getUri();
                  final RemoteLoadTask remoteTask = new RemoteLoadTask(callback);
                  trackTask = remoteTask;
                  remoteTask.execute(filename);
               }
            }
         }
         else if (handler != null) {
            handler.post(new TrackInfoErrorTask(this));
         }
      }
   }

   @Override
   protected void onStart() {
      // Resources acquired here mirror those released in onStop, so an activity that is stopped
      // and started again binds and registers exactly once per visible period.
      super.onStart();
      ActivityLifecycleHelper.started(this);

      // Configure the navigation to match the current activity.
      NavigationUtils.selectNavigationItem(getSupportActionBar(), navigationIndex);
      sourceMode = PodcastPreferences.getStreamMode(this);
      // Binding uses the START action plus a player type extra; BIND_AUTO_CREATE creates the
      // service if it is not yet running.
      if (!serviceBound && !serviceBindRequested) {
         serviceBindRequested = true;

         final Intent bindServiceIntent =
            new Intent("com.mivorio.dev37130.app345637.audio.action.START", null, this, AudioService.class);
         // Set additional details for the audio service
         bindServiceIntent.putExtra("com.mivorio.dev37130.app345637.extra.PLAYER_TYPE", 3);
         bindService(bindServiceIntent, playerConnection, Context.BIND_AUTO_CREATE);
      }
      if (!cacheServiceBound) {
         bindService(new Intent(this, AudioCacheService.class), secondaryConnection, Context.BIND_AUTO_CREATE);
      }
      // Receives the player's state, now-playing text, position, track change and error broadcasts
      // for as long as the activity is started.
      if (audioReceiver == null) {
         final IntentFilter intentFilter =
            new IntentFilter("com.mivorio.dev37130.app345637.broadcast.STATE_CHANGED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.broadcast.NOW_PLAYING_TEXT_CHANGED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.broadcast.POSITION_CHANGED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.broadcast.TRACK_CHANGED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         audioReceiver = new AudioServiceReceiver(this);
         if (audioReceiver != null) {
            registerReceiver(audioReceiver, intentFilter);
         }
      }
      // Receives the outcome of setAsSound requests sent to SetRingtoneService.
      if (ringtoneReceiver == null) {
         final IntentFilter intentFilter =
            new IntentFilter("com.mivorio.dev37130.app345637.SetRingtoneService.RINGTONE_SET");
         intentFilter.addAction("com.mivorio.dev37130.app345637.SetRingtoneService.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         ringtoneReceiver = new SetRingtoneReceiver(this);
         if (ringtoneReceiver != null) {
            registerReceiver(ringtoneReceiver, intentFilter);
         }
      }
      // Receives load, not-loaded, saved, expanded and error results for the requests sent by
      // loadPlaylist, expandPlaylist and savePlaylist.
      if (playlistReceiver == null) {
         final IntentFilter intentFilter =
            new IntentFilter(
               "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_LOADED");
         intentFilter.addAction(
            "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_SAVED");
         intentFilter.addAction(
            "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         intentFilter.addAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         playlistReceiver = new PlaylistManagerReceiver(this);
         if (playlistReceiver != null) {
            registerReceiver(playlistReceiver, intentFilter);
         }
      }
      // Brings title, time and buttons up to date with whatever player reference is already held;
      // it does nothing until audioService is set.
      refreshPlaybackUi();
   }

   /**
    * Ask the playlist manager service to load the saved playlist
    * 
    * @param maxAgeMillis - the maximum age of a saved playlist that may be used
    */
   private void loadPlaylist(long maxAgeMillis) {
      // Asynchronous: the manager answers with a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
      // handled by the receiver registered in onStart.
      final Intent i =
            new Intent(
                  "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.LOAD",
                  null,
                  this,
                  Radio61688_PlaylistManager.class);
      i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", "Radio61688_playlist.json");
      i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      startService(i);
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // Only manager-backed playlists need this; a playlist built in onCreate is still held in
      // memory.
      if (playlistExpandable) {
         ActivityLifecycleHelper.restarted();
         // Finish an expansion or reload a saved playlist
         PlaylistStatus status = Radio61688_PlaylistManager.getStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            expandPlaylist();
         }
         else if (status == PlaylistStatus.SAVED) {
            // Reload the playlist from the cache file
            loadPlaylist(DateUtils.DAY_IN_MILLIS);
         }
      }
   }

   /**
    * Ask the playlist manager service to expand the track list in the background
    */
   final void expandPlaylist() {
      // Builds a playlist template with the same settings as the non-expandable path, minus the
      // context, and sends it to the manager. The expanded result comes back by broadcast rather
      // than being assigned to playlist here.
      final PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
      final Intent i =
            new Intent(
                  "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.EXPAND",
                  null,
                  this,
                  Radio61688_PlaylistManager.class);
      Playlist podcastPlaylist =
         playlistBuilder.setPath("Radio61688/radio_playlist_345637_37130_61688")
            .setExpandPolicy(ExpandPolicy.AUTOMATIC)
            .setShuffleMode(currentPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setClassName(getClass()
               .getName())
            .build();
      if (podcastPlaylist != null) {
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST", podcastPlaylist);
         // The four resource ids name parallel string arrays of files, titles, descriptions and
         // types, which the manager uses to fill the template.
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILES_RES_ID",
            R.array.Radio61688_track_files);
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.TITLES_RES_ID",
            R.array.Radio61688_track_titles);
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            R.array.Radio61688_track_descriptions);
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            R.array.Radio61688_track_types);
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", "Radio61688_playlist.json");
         // Asks the manager to write the expanded playlist to the same JSON file that loadPlaylist
         // reads.
         i.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         startService(i);
         showProgress();
      }
      else {
         // Pop up an error message
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
            .show();
         // On failure the list is redrawn from the current playlist, which may be null.
         updateList(getListView());
      }
   }

   /**
    * Ask the playlist manager service to save the current playlist
    */
   final void savePlaylist() {
      // Sends the current playlist to be written to the JSON file; onStop calls this only for
      // manager-backed playlists.
      final Intent saveIntent =
            new Intent(
                  "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.SAVE",
                  null,
                  this,
                  Radio61688_PlaylistManager.class);
      saveIntent.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", "Radio61688_playlist.json");
      saveIntent.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST", playlist);
      startService(saveIntent);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // listState is set by onRestoreInstanceState, which runs after onStart but before this
      // method, when the list may not yet hold its rows; clearing it afterwards applies it only
      // once.
      if (listState != null) {
         // When restoring from onRestoreInstanceState, the list might not be ready, so if this is still set
         // restore it here.
         getListView().onRestoreInstanceState(listState);
         listState = null;
      }
      ActivityLifecycleHelper.resumed(this);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The list state goes both into the bundle and into the field, so onResume restores it even
      // without a full recreation.
      listState = getListView().onSaveInstanceState();
      outState.putParcelable("listState", listState);
      if (trackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", trackInfoItem);
      }
      outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
      // The scroll offset is only captured while the track info dialog is showing; otherwise the
      // last captured value is saved.
      if (showingTrackInfo && trackInfoView != null) {
         final View scrollview = trackInfoView.findViewById(R.id.scrollview);
         if (scrollview != null) {
            trackInfoScrollY = scrollview.getScrollY();
            outState.putInt("TrackInfoScrollY", trackInfoScrollY);
         }
      }
      outState.putString("TrackInfoTitle", trackInfoTitle);
      outState.putString("TrackInfoAlbum", trackInfoAlbum);
      outState.putString("TrackInfoArtist", trackInfoArtist);
      outState.putString("TrackInfoYear", trackInfoYear);
      outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
      outState.putString("TrackInfoDescription", trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", progressOnReady);
      outState.putBoolean("NeedRefreshAction", needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
      outState.putString("StatusText", statusText);
   }

   /** Parcelable implementation of the list's current visual state */
   private Parcelable listState;

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Only the list state is read here; the remaining keys were already read in onCreate.
      listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onPause() {
      // savePosition runs on every pause, so the scroll position and playback state are stored
      // before the activity can be killed.
      ActivityLifecycleHelper.beforePause();
      ActivityLifecycleHelper.paused(this);
      super.onPause();
      savePosition();
      // Cleared on each pause; onRetainNonConfigurationInstance, which runs later during a
      // configuration-change teardown, sets it again.
      configChanging = false;
   }

   @Override
   protected void onStop() {
      super.onStop();
      // Skipped while the manager is already saving or expanding, to avoid issuing a second write
      // of the same file.
      if (playlistExpandable) {
         if (!Radio61688_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
         }
      }
      if (loadTask != null) {
         loadTask.cancel(true);
         loadTask = null;
      }
      // Both flags are reset so that the next onStart binds again.
      if (serviceBound) {
         unbindService(playerConnection);
         serviceBound = false;
         serviceBindRequested = false;
      }
      if (cacheServiceBound) {
         unbindService(secondaryConnection);
         cacheServiceBound = false;
      }
      if (audioReceiver != null) {
         unregisterReceiver(audioReceiver);
         audioReceiver = null;
      }
      if (ringtoneReceiver != null) {
         unregisterReceiver(ringtoneReceiver);
         ringtoneReceiver = null;
      }
      if (playlistReceiver != null) {
         unregisterReceiver(playlistReceiver);
         playlistReceiver = null;
      }
      // Dropping the cached views forces a fresh lookup; refreshPlaybackUi only sets the title
      // when trackTitleView is null.
      trackTitleView = null;
      seekBar = null;
      // Removes any spinner and clears a pending progress request, so it does not reappear on the
      // next menu creation.
      hideProgress();

      ActivityLifecycleHelper.stopped();
   }

   @Override
   protected void onDestroy() {
      ActivityLifecycleHelper.destroyed(this);
      super.onDestroy();
      // The loader is cancelled here rather than in onStop, so a lookup can finish while the
      // activity is merely hidden.
      if (trackTask != null) {
         trackTask.cancel(true);
         trackTask = null;
      }
      trackInfoItem = null;
      audioService = null;
      // Detaches the artwork drawables so the view no longer holds on to the image data.
      if (artView != null) {
         artView.setImageDrawable(null);
         artView.setBackgroundDrawable(null);
         artView = null;
      }
   }

   @Override
   protected void onUserLeaveHint() {
   }

   @Override
   protected void onListItemClick(ListView list, View listItemView, int position, long id) {
      // The list position is converted to a track index with positionOffset; a negative result,
      // such as a header row with a positive offset, plays nothing.
      final int trackIndex = position + positionOffset;
      if (trackIndex >= 0) {
         playTrack(trackIndex);
      }
      super.onListItemClick(list, listItemView, position, id);
   }

   private boolean configChanging;

   @Override
   public Object onRetainNonConfigurationInstance() {
      configChanging = true;
      return super.onRetainNonConfigurationInstance();
   }

   /**
    * Set the file at the given index as the ringtone, notification sound, or alarm sound
    * 
    * @param position -- the track index of the item to use
    * @param ringtoneType -- one of the ringtone types in RingtoneManager
    */
   private void setAsSound(int position, int ringtoneType) {
      // Ringtone files are handled by SetRingtoneService, so this only checks preconditions and
      // sends the item, playlist folder and ringtone type; the result arrives through
      // SetRingtoneReceiver.
      final String state = Environment.getExternalStorageState();
      // Requires mounted external storage; otherwise a toast naming the sound type is shown and
      // nothing is sent.
      if (Environment.MEDIA_MOUNTED.equals(state)) {
         if (playlist != null) {
            AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
            if (item != null) {
               // Live streams have no file to install, so they are refused with a message naming
               // the sound type.
               if (item.getSource()
                  .isLiveStream()) {
                  final Toast toast =
                     Toast.makeText(this, getString(
                           R.string.unable_to_set_live_stream,
                           soundTypeName(ringtoneType)), Toast.LENGTH_LONG);
                  toast.show();
               }
               else {
                  boolean hasPhone = true;
                  final TelephonyManager teleManager =
                     (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                  // A device whose phone type is PHONE_TYPE_NONE cannot ring, so only the ringtone
                  // choice is refused there; notification and alarm sounds still go through.
                  if (teleManager != null && teleManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                     hasPhone = false;
                  }
                  if (!hasPhone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                     final Toast toast =
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
                     toast.show();
                  }
                  else {
                     final Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                     ringtoneIntent.putExtra("com.mivorio.dev37130.app345637.SetRingtoneService.AUDIO_ITEM", item);
                     ringtoneIntent.putExtra("com.mivorio.dev37130.app345637.SetRingtoneService.AUDIO_FOLDER",
                        playlist.getFolder());
                     ringtoneIntent.putExtra("com.mivorio.dev37130.app345637.SetRingtoneService.RINGTONE_TYPE",
                        ringtoneType);
                     startService(ringtoneIntent);
                  }
               }
            }
            else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                  .show();
            }
         }
         else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
               .show();
         }
      }
      else {
         final Toast toast =
            Toast.makeText(this, getString(
                  R.string.unable_to_set_no_external_storage,
                  soundTypeName(ringtoneType)), Toast.LENGTH_LONG);
         toast.show();
      }
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      // The item id of each menu entry is the raw list position, and the group id selects the
      // action; onContextItemSelected adds positionOffset back to find the track.
      final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      int trackIndex = info.position + positionOffset;
      if (playlist != null) {
         // Nothing is added for an invalid index, so the menu then has no entries.
         if (playlist.isValidIndex(trackIndex)) {
            AudioItem selectedItem = playlist.getItem(trackIndex);
            if (selectedItem != null) {
               // The track info entry is only offered when the item exists, and the header falls
               // back to a generic title otherwise.
               final String name = selectedItem.getTitle();
               menu.setHeaderTitle(name);
               menu.add(
                  6,
                  info.position,
                  0,
                  R.string.audio_context_menu_track_info);
            }
            else {
               menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Each optional entry appears only when its matching flag is set;
            // onContextItemSelected checks the same flag again before acting.
            if (ringtoneAllowed) {
               menu.add(
                  1,
                  info.position,
                  0,
                  R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
               menu.add(
                  2,
                  info.position,
                  0,
                  R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
               menu.add(
                  3,
                  info.position,
                  0,
                  R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
               menu.add(
                  4,
                  info.position,
                  0,
                  R.string.audio_context_menu_share);
            }
         }
      }
   }

   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      boolean result;
      // The item id holds the list position set in onCreateContextMenu; -1 means no position, so
      // the item goes to the superclass.
      int index = item.getItemId();

      if (index != -1) {
         // For example, with offset 0 a long press on row 4 acts on track 4.
         index += positionOffset;
         switch (item.getGroupId()) {
            case 1:
               // Ringtone
               if (ringtoneAllowed) {
                  setAsSound(index, RingtoneManager.TYPE_RINGTONE);
               }
               break;
            case 2:
               // Notification sound
               if (notificationAllowed) {
                  setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
               }
               break;
            case 3:
               // Alarm sound
               if (alarmAllowed) {
                  setAsSound(index, RingtoneManager.TYPE_ALARM);
               }
               break;
            case 4:
               // Share
               if (shareAllowed) {
                  // Share text comes from formatTitle and falls back to "listening to" plus the
                  // activity title when the track has neither title nor URI.
                  Intent shareIntent = null;
                  if (playlist != null) {
                     AudioItem menuItem = playlist.getItem(index);

                     if (menuItem != null) {
                        String activeTrackTitle = formatTitle(menuItem);
                        if (activeTrackTitle.length() == 0) {
                           activeTrackTitle =
                              getString(
                                    R.string.listening_to,
                                    NavigationUtils.getActivityTitle(
                                          this,
                                          navigationIndex));
                        }
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, activeTrackTitle);
                     }
                     else {
                        Toast.makeText(
                              this,
                              R.string.error_could_not_get_selected_item,
                              Toast.LENGTH_LONG)
                           .show();
                     }
                  }
                  else {
                     Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                        .show();
                  }
                  if (shareIntent != null) {
                     startActivity(shareIntent);
                  }
               }
               break;
            case 6:
               // Track info
               if (playlist != null) {
                  final AudioItem audioItem = playlist.getItem(index);
                  if (audioItem != null) {
                     // The item must be stored before showDialog(3), because onPrepareDialog
                     // starts the lookup from trackInfoItem.
                     trackInfoItem = audioItem;
                     showDialog(3);
                  }
               }
               break;
            case 11:
               // Download and play
               if (playlist != null) {
                  final AudioItem audioItem = playlist.getItem(index);
                  // Only cacheable, non-streaming tracks are downloaded; the bound service is
                  // called directly, and otherwise a DOWNLOAD intent starts the service.
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLiveStream()) {
                     if (audioCacheService != null) {
                        String dlPlayUri = audioItem.getUri();
                        // Case 11 passes true as the last argument where case 12 passes false,
                        // matching the AUTOPLAY extra used when the service is not bound.
                        audioCacheService.download(dlPlayUri, false, true);
                     }
                     else {
                        final Intent cacheIntent =
                              new Intent("com.mivorio.dev37130.app345637.AudioCache.action.DOWNLOAD", null, this,
                                 AudioCacheService.class);
                        cacheIntent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", audioItem.getUri());
                        cacheIntent.putExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", true);
                        startService(cacheIntent);
                     }
                  }
               }
               break;
            case 12:
               // Download
               if (playlist != null) {
                  final AudioItem audioItem = playlist.getItem(index);
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLiveStream()) {
                     if (audioCacheService != null) {
                        String dlUri = audioItem.getUri();
                        audioCacheService.download(dlUri, false, false);
                     }
                     else {
                        final Intent cacheIntent =
                              new Intent("com.mivorio.dev37130.app345637.AudioCache.action.DOWNLOAD", null, this,
                                 AudioCacheService.class);
                        cacheIntent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", audioItem.getUri());
                        cacheIntent.putExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", false);
                        startService(cacheIntent);
                     }
                  }
               }
               break;
            case 13:
               // Cancel download
               if (playlist != null && audioCacheService != null) {
                  final AudioItem audioItem = playlist.getItem(index);
                  if (audioItem != null) {
                     String cancelUri = audioItem.getUri();
                     audioCacheService.cancelDownload(cancelUri);
                  }
               }
               break;
            case 14:
               // Play
               playTrack(index);
               break;
            case 15:
               // Resume
               playTrack(index);
               break;
            case 16:
               // Pause the active track
               if (audioService != null && playlist != null
                  && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                  audioService.refreshPlaylist();
                  audioService.setAutoResume(false);
                  startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
               }
               break;
            case 17:
               // Stop the active track
               if (audioService != null && playlist != null
                  && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                  audioService.refreshPlaylist();
                  audioService.setAutoResume(false);
                  startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
               }
               break;
            case 18:
               // Reset progress
               if (audioService != null && playlist != null) {
                  boolean changed;
                  // For the active track the player's position is reset too; for any other track
                  // only the cached progress is reset, which needs the cache service.
                  if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                     // The item is the active track
                     audioService.refreshPlaylist();
                     audioService.setAutoResume(false);
                     audioService.resetPosition();
                     if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getTrackAt(index), 0);
                     }
                     changed = true;
                  }
                  else if (audioCacheService != null) {
                     audioCacheService.setProgress(playlist.getTrackAt(index), 0);
                     changed = true;
                  }
                  else {
                     changed = false;
                  }
                  // The adapter is redrawn so the row shows its cleared progress.
                  if (changed) {
                     BaseAdapter adapter = (BaseAdapter) getListAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            case 19:
               // Delete the cached file
               if (playlist != null) {
                  final AudioItem audioItem = playlist.getItem(index);
                  if (audioItem != null) {
                     if (audioCacheService != null) {
                        String deleteUri = audioItem.getUri();
                        audioCacheService.deleteDownload(deleteUri);
                     }
                     else {
                        final Intent cacheIntent =
                              new Intent("com.mivorio.dev37130.app345637.AudioCache.action.DELETE", null, this,
                                 AudioCacheService.class);
                        cacheIntent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", audioItem.getUri());
                        startService(cacheIntent);
                     }
                  }
               }
               break;
            // Unknown groups return the superclass result directly, skipping result = true.
            default:
               return super.onContextItemSelected(item);
         }
         result = true;
      }
      else {
         result = super.onContextItemSelected(item);
      }
      return result;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      ActivityLifecycleHelper.backPressed(this);
      super.onBackPressed();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The radio menu is inflated before the default one, so its items come first.
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate(R.menu.radio_list_options_menu, menu);
      // When the provider is enabled its intent is built once here from the current track;
      // otherwise the share item is removed and onOptionsItemSelected builds the intent on demand.
      if (shareProviderEnabled) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if (shareItem != null) {
            ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
            shareProvider.setShareHistoryFileName("share_history.xml");
            Intent createdShareIntent = createShareIntent();
            shareProvider.setShareIntent(createdShareIntent);
         }
      }
      else {
         menu.removeItem(R.id.share);
      }
      inflater.inflate(R.menu.default_options_menu, menu);
      // The refresh item is kept only for expandable playlists, and a spinner requested before the
      // menu existed is shown now.
      if (needRefreshAction) {
         refreshItem = menu.findItem(R.id.refresh);
         if (progressOnReady) {
            showProgress();
         }
      }
      else {
         refreshItem = null;
         menu.removeItem(R.id.refresh);
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = false;
      switch (item.getItemId()) {
         // Shuffle choices leave result false, so the item is still offered to NavigationUtils and
         // the superclass.
         case R.id.shuffle_mode_on:
            setPlaylistMode(ShuffleMode.SHUFFLE, null);
            break;
         case R.id.shuffle_mode_off:
            setPlaylistMode(ShuffleMode.SEQUENTIAL, null);
            break;
         case R.id.repeat_mode_off:
            if (playlist != null) {
               setRepeatMode(RepeatMode.OFF, null);
               result = true;
            }
            break;
         case R.id.repeat_mode_single:
            if (playlist != null) {
               setRepeatMode(RepeatMode.ONE_TRACK, null);
               result = true;
            }
            break;
         case R.id.repeat_mode_all:
            if (playlist != null) {
               setRepeatMode(RepeatMode.ALL_TRACKS, null);
               result = true;
            }
            break;
         case R.id.goto_current_track:
            result = true;
            if (playlist != null) {
               final AudioService serviceRef = audioService;
               // Prefers the player's current item while it is active and falls back to the
               // playlist's current index; for example, index 7 with offset 0 selects row 7.
               int index = serviceRef != null && serviceRef.isActive() ? playlist.indexOfItem(serviceRef.getCurrentItem()) : -1;
               if (index == -1) {
                  index = playlist.getCurrentIndex();
               }
               if (playlist.isValidIndex(index)) {
                  getListView().setSelection(index - positionOffset);
                  // Breaking here leaves the switch before the "no current track" toast.
                  break;
               }
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
               .show();
            break;
         case R.id.refresh:
            // Saving the scroll position first lets updateList restore it once the expanded
            // playlist arrives.
            savePosition();
            expandPlaylist();
            result = true;
            break;
         case R.id.stop:
            if (audioService != null) {
               final Intent stopIntent =
                     new Intent(audioService.getStopAction(), null, this, audioService.getClass());
               startService(stopIntent);
            }
            result = true;
            break;
         case R.id.share:
            startActivity(createShareIntent());
            result = true;
            break;
         default:
            break;
      }
      // Short-circuits, so NavigationUtils and the superclass see only the items not already
      // handled above.
      return result || NavigationUtils.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
   }

   @Override
   public void onClick(View view) {
      if (view != null) {
         int id = view.getId();
         if (id == R.id.play) {
            final AudioService serviceRef = audioService;
            if (serviceRef != null) {
               // Hands the playlist to the player and starts from the playlist's current index, or
               // 0 when there is no playlist.
               serviceRef.setPlaylist(playlist);
               serviceRef.refreshPlaylist();
               final Intent playIntent = new Intent(serviceRef.getPlayAction(), null, this, serviceRef.getClass());
               playIntent.putExtra("com.mivorio.dev37130.app345637.extra.TRACK_INDEX",
                  playlist != null ? playlist.getCurrentIndex() : 0);
               playIntent.putExtra("com.mivorio.dev37130.app345637.extra.PLAYER_TYPE", 3);
               startService(playIntent);
            }
            // The buttons are updated when the service broadcasts its new state
         }
         else if (id == R.id.pause) {
            final AudioService serviceRef = audioService;
            if (serviceRef != null) {
               final Intent pauseIntent = new Intent(serviceRef.getPauseAction(), null, this, serviceRef.getClass());
               startService(pauseIntent);
            }
         }
         else if (id == R.id.stop) {
            final AudioService serviceRef = audioService;
            if (serviceRef != null) {
               final Intent stopIntent = new Intent(serviceRef.getStopAction(), null, this, serviceRef.getClass());
               startService(stopIntent);
            }
         }
         else if (id == R.id.prev) {
            // While the player is on this playlist, previous and next go to the service; otherwise
            // only the playlist's current index moves and the list is redrawn.
            if (isPlaybackActive()) {
               final Intent prevIntent =
                  new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
               startService(prevIntent);
            }
            else {
               if (playlist != null) {
                  playlist.moveToPrevious();
                  BaseAdapter adapter = (BaseAdapter) getListAdapter();
                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }
               }
               else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                     .show();
               }
            }
         }
         else if (id == R.id.next) {
            if (isPlaybackActive()) {
               final Intent nextIntent =
                  new Intent(audioService.getNextAction(), null, this, audioService.getClass());
               startService(nextIntent);
            }
            else {
               if (playlist != null) {
                  playlist.moveToNext(TrackAdvance.MANUAL);
                  BaseAdapter adapter = (BaseAdapter) getListAdapter();
                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }
               }
               else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                     .show();
               }
            }
         }
         else if (id == R.id.indicator_shuffle_box) {
            // Shuffle toggles between SEQUENTIAL and SHUFFLE based on the stored preference rather
            // than the playlist's own mode.
            if (currentPlaylistMode() == ShuffleMode.SEQUENTIAL) {
               setPlaylistMode(ShuffleMode.SHUFFLE, "Shuffle is on.");
            }
            else {
               setPlaylistMode(ShuffleMode.SEQUENTIAL, "Shuffle is off.");
            }
         }
         else if (id == R.id.indicator_repeat_box) {
            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, treating a missing
            // playlist as OFF.
            final RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
            switch (repeatMode) {
               case OFF:
                  setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                  break;
               case ONE_TRACK:
                  setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                  break;
               case ALL_TRACKS:
                  setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Build the "listening to" text for a track, with any extra details in parentheses, or "" for a
    * track with neither title nor uri
    */
   private String formatTitle(AudioItem item) {
      // For example, title "Song" with artist "A" and year "1999" gives "Song (A, 1999)"; the URI
      // is appended after a space when the item asks for it, and the result is wrapped in the
      // listening_to string.
      String title;
      if (item != null) {
         title = item.getTitle();
         if (title != null && title.length() > 0) {
            final String artist = item.getArtist();
            final String album = item.getAlbum();
            final String year = item.getYear();
            final boolean hasArtist = artist != null && artist.length() > 0;
            final boolean hasAlbum = album != null && album.length() > 0;
            final boolean hasYear = year != null && year.length() > 0;
            if (hasArtist || hasAlbum || hasYear) {
               String details = title + " (";
               if (hasArtist) {
                  details = details + artist;
                  if (hasAlbum) {
                     details = details + ", " + album;
                  }
                  if (hasYear) {
                     details = details + ", " + year;
                  }
               }
               else if (hasAlbum) {
                  details = details + album;
                  if (hasYear) {
                     details = details + ", " + year;
                  }
               }
               else if (hasYear) {
                  details = details + year;
               }
               title = details + ")";
            }
            if (item.shareIncludesUrl()) {
               if (title.length() > 0) {
                  title = title + " ";
               }
               title = title + item.getUri();
            }
         }
         else {
            // Without a title the URI stands in, and no extra details or URL are added.
            final String uri = item.getUri();
            if (uri != null && uri.length() > 0) {
               title = item.getUri();
            }
            else {
               title = "";
            }
         }
      }
      else {
         title = "";
      }
      // An empty result stays empty so callers can substitute their own fallback.
      return title.length() > 0 ? getString(R.string.listening_to, title) : "";
   }

   /**
    * Fill or refresh the list with the current playlist and restore the saved scroll position
    */
   void updateList(ListView listView) {
      // Creates the adapter on first use and otherwise swaps in the new playlist, then restores
      // the scroll position saved by savePosition, defaulting to row 0 at offset 0.
      if (listView != null) {
         if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist));
         }
         else {
            final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(playlist);
            }
         }
         final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
         if (preferences != null) {
            int listIndex = preferences.getInt("listIndex", 0);
            int listTop = preferences.getInt("listTop", 0);
            getListView().setSelectionFromTop(listIndex, listTop);
         }
      }
   }

   /**
    * Applies the mode to both the activity's playlist and the player's copy, then persists it so
    * currentPlaylistMode returns it later.
    */
   private void setPlaylistMode(ShuffleMode mode, String message) {
      if (playlist != null) {
         playlist.setShuffleMode(mode);
      }
      final Playlist servicePlaylist;
      if (audioService != null) {
         servicePlaylist = audioService.getPlaylist();
      }
      else {
         servicePlaylist = null;
      }
      if (servicePlaylist != null) {
         servicePlaylist.setShuffleMode(mode);
      }
      final SharedPreferences preferences =
         getSharedPreferences("com.mivorio.dev37130.app345637.AudioActivity", Context.MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            // commit writes synchronously, so the stored mode is in place before any later read.
            editor.commit();
         }
      }
      if (message != null && message.length() > 0) {
         showToast(message);
      }
   }

   /**
    * Updates the player, the local playlist and the stored preference read by currentRepeatMode.
    */
   private void setRepeatMode(RepeatMode mode, String message) {
      if (audioService != null) {
         audioService.setRepeatMode(mode);
      }
      if (playlist != null) {
         playlist.setRepeatMode(mode);
      }
      final SharedPreferences preferences =
         getSharedPreferences("com.mivorio.dev37130.app345637.AudioActivity", Context.MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }
      if (message != null && message.length() > 0) {
         showToast(message);
      }
   }

   private void showToast(String message) {
      if (message != null && message.length() > 0) {
         if (statusToast == null) {
            statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }
         if (statusToast != null) {
            statusToast.setText(message);
            statusToast.show();
         }
      }
   }

   /**
    * Show the pause button while playing and the play button otherwise
    */
   void updatePlayButtons(boolean playing) {
      // Pause is shown only when the player is playing this activity's playlist; in every other
      // case the play button is shown.
      final boolean showPause = playing && isPlaybackActive();
      if (playButton == null) {
         playButton = (ImageButton) findViewById(R.id.play);
      }
      if (playButton != null) {
         if (showPause) {
            playButton.setVisibility(View.GONE);
         }
         else {
            playButton.setVisibility(View.VISIBLE);
         }
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton) findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         if (showPause) {
            pauseButton.setVisibility(View.VISIBLE);
         }
         else {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Whether the given track has been stored by the audio cache
    */
   boolean isCached(String uri) {
      // A track counts as cached when the cache service maps its URI to a file that exists; an
      // unbound service or an empty URI gives false.
      return audioCacheService != null && uri != null && uri.length() > 0
         && new File(audioCacheService.getFilePath(uri)).exists();
   }

   /**
    * Sets the current index first so the adapter highlights the track even when no player is bound
    * yet.
    */
   private void playTrack(int index) {
      if (playlist != null) {
         playlist.setCurrentIndex(index);
      }
      if (getListAdapter().getItem(index) != null && audioService != null) {
         audioService.setPlaylist(playlist);
         audioService.refreshPlaylist();
         audioService.setAutoResume(false);
         final Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
         playIntent.putExtra("com.mivorio.dev37130.app345637.extra.TRACK_INDEX", index);
         startService(playIntent);
         // Clearing the cached title view makes refreshPlaybackUi fetch the new now-playing text.
         trackTitleView = null;
         if (!serviceBound) {
            serviceBindRequested = true;
            // If the player was not bound, binding uses the same play intent; otherwise the UI is
            // refreshed immediately.
            bindService(playIntent, playerConnection, Context.BIND_AUTO_CREATE);
         }
         else {
            refreshPlaybackUi();
         }
      }
   }

   /**
    * Hand a new playlist to the player, keeping the track it is currently on
    */
   void syncServicePlaylist(Playlist newPlaylist) {
      // Reconciles the player's current track with a newly delivered playlist before handing it
      // over, so playback keeps its place.
      if (audioService != null && newPlaylist != null) {
         final Playlist oldPlaylist = audioService.getPlaylist();
         if (oldPlaylist != null) {
            Playlist.ensureInitialized();
            // When the player's playlist already matches the activity's, only the playback state
            // is copied; when it is a different playlist from the new one, the player is left
            // untouched.
            if (!oldPlaylist.matches(playlist)) {
               if (!oldPlaylist.isSameAs(newPlaylist)) {
                  return;
               }
               // The old index is kept when it still holds the playing track; for example, index 3
               // stays 3. Otherwise the new playlist is searched by item and then by URI.
               int trackIndex = oldPlaylist.getCurrentIndex();
               if (trackIndex == -1
                  || !AudioItem.sameTrack(oldPlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                  // Look for the player's current track in the new playlist
                  final AudioItem currentItem = audioService.getCurrentItem();
                  if (currentItem != null) {
                     trackIndex = newPlaylist.indexOfItem(currentItem);
                     if (trackIndex == -1) {
                        trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
                     }
                  }
                  else {
                     trackIndex = -1;
                  }
               }
               // An index of -1, or one beyond the new playlist, leaves the new playlist's current
               // index unchanged.
               if (newPlaylist.isValidIndex(trackIndex)) {
                  newPlaylist.setCurrentIndex(trackIndex);
               }
            }
            newPlaylist.setPlaybackState(audioService.getState());
         }
         audioService.setPlaylist(newPlaylist);
         audioService.refreshPlaylist();
      }
   }

   void setCurrentTime(String time) {
      if (currentTimeView == null) {
         currentTimeView = (TextView) findViewById(R.id.time_current);
      }
      if (currentTimeView != null) {
         currentTimeView.setText(time);
      }
   }

   /**
    * Only the three RingtoneManager types are accepted; any other value throws
    * IllegalArgumentException.
    */
   private String soundTypeName(int ringtoneType) {
      String name;
      switch (ringtoneType) {
         case RingtoneManager.TYPE_RINGTONE:
            name = getString(R.string.ringtone);
            break;
         case RingtoneManager.TYPE_NOTIFICATION:
            name = getString(R.string.notification_sound);
            break;
         case RingtoneManager.TYPE_ALARM:
            name = getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
      }
      return name;
   }

   void setTrackTitle(String title) {
      // Stored first, so the text is kept for the saved state even when the title view cannot be
      // found.
      statusText = title;
      if (trackTitleView == null) {
         trackTitleView = (TextView) findViewById(R.id.track_title);
      }
      if (trackTitleView != null) {
         trackTitleView.setText(title);
      }
   }

   final RepeatMode currentRepeatMode() {
      // Stored values are written with name(), so valueOf round-trips them; with nothing stored
      // the mode is OFF.
      final String storedMode =
         getSharedPreferences("com.mivorio.dev37130.app345637.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", null);
      return storedMode != null ? RepeatMode.valueOf(storedMode) : RepeatMode.OFF;
   }

   final ShuffleMode currentPlaylistMode() {
      final String storedMode =
         getSharedPreferences("com.mivorio.dev37130.app345637.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
      // The fallback order is stored preference, then the activity's playlist, then the player's
      // mode, and finally SEQUENTIAL.
      ShuffleMode mode = storedMode != null ? ShuffleMode.valueOf(storedMode) : null;
      if (mode == null) {
         if (playlist != null) {
            mode = playlist.getShuffleMode();
         }
         else if (audioService != null) {
            mode = audioService.getShuffleMode();
         }
         else {
            mode = ShuffleMode.SEQUENTIAL;
         }
      }
      return mode;
   }

   /**
    * Remember the list scroll position and the playlist state
    */
   private void savePosition() {
      // The first visible row and its top offset in pixels restore the exact scroll; for example,
      // row 12 scrolled up by 30 px is stored as 12 and -30.
      final int firstVisiblePosition = getListView().getFirstVisiblePosition();
      final View firstChild = getListView().getChildAt(0);
      final int top = firstChild == null ? 0 : firstChild.getTop();
      final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putInt("listIndex", firstVisiblePosition);
            editor.putInt("listTop", top);
            // The playback state and current index are stored only when a playlist exists.
            if (playlist != null) {
               editor.putString("playerState", playlist.getPlaybackState().name());
               editor.putInt("currentTrack", playlist.getCurrentIndex());
            }
            editor.commit();
         }
      }
   }

   /**
    * Whether the player is working on this activity's playlist
    */
   final boolean isPlaybackActive() {
      // True only when the player holds the same playlist as this activity; a playlist belonging
      // to another screen does not count.
      return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
   }

   private Intent createShareIntent() {
      String shareText = "";
      // Uses the player's now-playing text unless it is the "no track" placeholder, appending the
      // URI when the item allows it; otherwise the current playlist item is formatted.
      if (audioService != null && audioService.isActive()) {
         final String nowPlaying = audioService.getNowPlayingText();
         if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
            shareText = getString(R.string.listening_to, nowPlaying);
         }
         final AudioItem currentItem = audioService.getCurrentItem();
         if (currentItem != null && currentItem.shareIncludesUrl()) {
            if (shareText.length() > 0) {
               shareText = shareText + " ";
            }
            shareText = shareText + currentItem.getUri();
         }
      }
      else if (playlist != null && playlist.getCurrentIndex() != -1) {
         shareText = formatTitle(playlist.getCurrentItem());
      }
      // Falls back to "listening to" plus the activity title whenever no track text could be
      // built.
      final String text =
         shareText.length() == 0
            ? getString(R.string.listening_to, NavigationUtils.getActivityTitle(this, navigationIndex))
            : shareText;
      final Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, text);
      return shareIntent;
   }

   /**
    * Stop blinking the current time and leave it visible
    */
   void stopBlinking() {
      // Removes the pending blink task and marks the timer stopped, so startBlinking can post it
      // again, and leaves the time visible.
      if (blinkTimer != null && currentTimeView != null) {
         final BlinkTimer timer = blinkTimer;
         timer.handler.removeCallbacks(timer.task);
         timer.running = false;
         currentTimeView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Show the refresh progress indicator, or remember to once the menu exists
    */
   private void showProgress() {
      // Without the refresh item the request is remembered in progressOnReady and applied in
      // onCreateOptionsMenu.
      if (refreshItem != null) {
         refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
         progressOnReady = false;
      }
      else {
         progressOnReady = true;
      }
   }

   final void hideProgress() {
      if (refreshItem != null) {
         refreshItem.setActionView(null);
      }
      progressOnReady = false;
   }

   /**
    * Zeroes the seek bar and shows "0:00", looking the bar up again if onStop dropped it.
    */
   void resetSeekBar() {
      if (seekBar == null) {
         seekBar = (SeekBar) findViewById(R.id.seekbar);
      }
      if (seekBar != null) {
         seekBar.setProgress(0);
      }
      setCurrentTime("0:00");
   }

   /**
    * Update the title, time and buttons from the player's state
    */
   final void refreshPlaybackUi() {
      // Only updates the UI when the player is on this playlist, so a track from another screen
      // does not overwrite this one.
      if (audioService != null && isPlaybackActive()) {
         if (audioService.isActive()) {
            if (trackTitleView == null) {
               setTrackTitle(audioService.getNowPlayingText());
            }
            final int position = audioService.getPosition();
            // A position of -1 is shown as "0:00".
            if (position != -1) {
               setCurrentTime(Format.formatTime(position));
            }
            else {
               setCurrentTime("0:00");
            }
            if (audioService.isPlaying() && currentTimeView != null) {
               // Starts the one-second time updates; posting on the view ties the task to the
               // view's message queue.
               currentTimeView.postDelayed(updateTimeTask, 1000L);
            }
         }
         else {
            setCurrentTime("0:00");
         }
         updatePlayButtons(audioService.isPlaying());
      }
   }

   /**
    * Start blinking the current time, if not already blinking
    */
   void startBlinking() {
      if (blinkTimer != null) {
         final BlinkTimer timer = blinkTimer;
         // The running flag prevents a second post, which would make the time blink twice as fast.
         if (!timer.running) {
            timer.handler.postDelayed(timer.task, timer.interval);
            timer.running = true;
         }
      }
   }
}
