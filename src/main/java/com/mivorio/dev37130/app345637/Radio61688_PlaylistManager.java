/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, one queued
 * intent at a time, and reports each outcome as a broadcast. LOAD reads a file through a
 * PlaylistSerializer and rejects copies older than a maximum age. EXPAND builds a full playlist
 * from four string-array resources with a PlaylistBuilder and can then save it, while SAVE writes
 * a playlist to a private app file. A CANCEL intent is caught on the main thread before it is
 * queued, and it flags the current serializer and builder. Each status change is also stored in
 * shared preferences, so the static getters can read it from any context.
 */
package com.mivorio.dev37130.app345637;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio61688_PlaylistManager extends IntentService
{
    /**
     * Last status set by setStatus; volatile because the worker thread writes it and onDestroy
     * reads it on the main thread.
     */
    private volatile PlaylistStatus       status              = PlaylistStatus.UNKNOWN;
    /**
     * Serializer of the current load or save, replaced by each loadPlaylist and savePlaylist call;
     * CANCEL and onDestroy set its state from the main thread.
     */
    private volatile PlaylistSerializer   serializer;
    /**
     * Builder of the current expand, kept in a field so a CANCEL arriving on the main thread can
     * stop a build in progress.
     */
    private volatile PlaylistBuilder      builder;
    /**
     * Set by a CANCEL intent and never cleared, so every later LOAD or EXPAND handled by this
     * service instance takes its cancelled branch.
     */
    private volatile boolean              cancelled;


    public Radio61688_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Radio61688_PlaylistManager");
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
    }


    @Override
    public void onDestroy()
    {
        // While saving, the serializer is not marked cancelled; otherwise a pending or running one
        // is.
        if (status != PlaylistStatus.SAVING) {
            if (serializer != null) {
                if (serializer.state == SerializerState.PENDING || serializer.state == SerializerState.RUNNING) {
                    serializer.state = SerializerState.CANCELLED;
                }
            }
        }
        // An unfinished expand is cancelled whatever the current status is.
        if (builder != null) {
            if (builder.isRunning() || builder.isPending()) {
                builder.cancel();
            }
        }

        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent is queued, so CANCEL takes effect while
        // onHandleIntent is still busy with an earlier intent rather than waiting behind it.
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (serializer != null) {
                    serializer.state = SerializerState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                // After stopSelf, onDestroy runs and cancels anything still pending or running.
                stopSelf();
            }
        }

        // The super call queues every intent, CANCEL included; onHandleIntent does nothing for
        // that action.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is set first so isLoadingOrExpanding reports the work while the file is
                // read.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME");
                // default maximum age: one day
                final long maxAgeInMillis = intent.getLongExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A null or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeInMillis);
                    // Any of these cases ends as CANCELLED_LOADING: a cancel, a serializer that
                    // reports failure without throwing, or a cancelled builder left from an
                    // earlier expand. This takes precedence over any playlist that was loaded.
                    if (cancelled || (serializer != null && serializer.hasFailed()) || (builder != null && (builder.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        if (playlist != null) {
                            broadcastLoaded(playlist, filename);
                        }
                        else {
                            // broadcastNotLoaded passes on the status that loadPlaylist left, such
                            // as STALE or NOT_FOUND.
                            broadcastNotLoaded(filename);
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The incoming playlist supplies the id, title, subtitle, url, description and
                // activity class name; its items come from the resource arrays.
                final Playlist playlist = intent.getParcelableExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST");
                if (playlist != null) {
                    final String playlistId = playlist.getId();
                    // All four resource-id extras default to 0 and must name string-array
                    // resources; the four arrays go together to withItems.
                    final int filesResId = intent.getIntExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String saveAfterExpandingAs = intent.getStringExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME");
                    // Saving needs both the SAVE_AFTER_EXPANDING flag and a filename that is not
                    // empty. A null filename passes this check, and savePlaylist then answers it
                    // with ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(saveAfterExpandingAs) && intent.getBooleanExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    Playlist expandedPlaylist = null;
                    // A cancel received before this intent was handled skips building entirely.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // Stored in the field before build runs, so a CANCEL on the main
                            // thread can reach it mid-build.
                            builder = new PlaylistBuilder(playlist.getId(), playlist.getActivityClassName());
                            if (builder != null) {
                                final String[] urls = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                expandedPlaylist = builder
                                        .withTitle(playlist.getTitle())
                                        .withSubtitle(playlist.getSubtitle())
                                        .withUrl(playlist.getUrl())
                                        .withDescription(playlist.getDescription())
                                        .withItems(urls, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked after build returns because a cancel can land during the build; a
                    // cancelled build reports an error even if it produced a playlist.
                    if ((builder != null && builder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            broadcastExpanded(expandedPlaylist);
                            // The save runs after the EXPANDED broadcast, so receivers get the
                            // playlist first, followed by a separate SAVED or error broadcast.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, saveAfterExpandingAs);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else {
                    // With no playlist extra there is nothing to identify, so the error carries
                    // neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = intent.getParcelableExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST");
                final String filename = intent.getStringExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME");
                // savePlaylist checks the playlist and filename itself and reports ERROR_SAVING
                // when either is missing.
                savePlaylist(playlist, filename);
            }
            else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand()
            }
        }
    }


    /**
     * Reads filename with a new PlaylistSerializer. Returns a Playlist only when the read succeeds
     * and the stored timestamp is recent enough; otherwise it returns null and leaves the reason
     * in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMillis)
    {
        Playlist playlist = null;

        serializer = new PlaylistSerializer();
        if (serializer != null) {
            try {
                // Now is taken before the read, so time spent loading does not count towards the
                // file's age.
                final long nowMsecs = System.currentTimeMillis();
                serializer.load(this, filename);
                if (!serializer.hasFailed() && serializer.state != SerializerState.ERROR) {
                    final long ageInMillis = nowMsecs - serializer.timestamp;
                    // A max age of zero or less turns the check off, and a negative age (a
                    // timestamp later than now) counts as stale. With the one-day default of
                    // 86,400,000 ms, a file saved two hours ago has an age of 7,200,000 and is
                    // FRESH.
                    if (maxAgeInMillis <= 0
                        || (ageInMillis >= 0
                            && ageInMillis <= maxAgeInMillis))
                    {
                        playlist = new Playlist(serializer, this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // A missing file is an expected case, logged as a warning with its own NOT_FOUND
                // status.
                Log.w("PlaylistManager", "File not found, VAVAVOOM: " + filename);
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


    /**
     * Writes the playlist to a private file through a new PlaylistSerializer and broadcasts SAVED.
     * A null playlist, a null or empty filename, or any IOException ends in ERROR_SAVING with an
     * error broadcast carrying the filename.
     */
    private void savePlaylist(final Playlist playlist, final String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            serializer = new PlaylistSerializer(playlist);

            try {
                if (serializer != null) {
                    serializer.state = SerializerState.RUNNING;
                    DataOutputStream out = null;
                    try {
                        try {
                            // MODE_PRIVATE replaces any earlier file of the same name; because of
                            // buffering, bytes may only reach the file at the flush below.
                            out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, ContextWrapper.MODE_PRIVATE)));
                            serializer.write(out);
                            serializer.state = SerializerState.DONE;
                        }
                        catch (IOException e) {
                            // The serializer is marked ERROR before rethrowing, and the outer
                            // catch then turns the exception into ERROR_SAVING.
                            serializer.state = SerializerState.ERROR;
                            throw e;
                        }
                    }
                    finally {
                        if (out != null) {
                            try {
                                // The finally around the flush closes the stream even when
                                // flushing fails; an IOException from either call still reaches
                                // the outer catch.
                                out.flush();
                            }
                            finally {
                                out.close();
                            }
                        }
                    }
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                }
                // Returning here skips the ERROR_SAVING tail, which only a failed guard or the
                // catch reaches.
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /**
     * Keeps the field and a shared-preferences copy in step; commit writes synchronously, so the
     * stored value is in place before the handler's next step.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        final SharedPreferences prefs = getSharedPreferences("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager", ContextWrapper.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Reads what setStatus stored and needs no running service instance; returns UNKNOWN when
     * nothing has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager", ContextWrapper.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return playlistStatus;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * An EXPAND that saves afterwards moves from EXPANDING through EXPANDED to SAVING, so this is
     * briefly false between the expanded broadcast and the save.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }


    /**
     * Each error broadcast carries the current status name, which tells receivers which step
     * failed. The filename is added for load and save errors and the playlist id for expand
     * errors; either is left out when null.
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent broadcast = new Intent();
        if (broadcast != null) {
            broadcast.setAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.ERROR");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.STATUS", status.name());
            if (filename != null) {
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", filename);
            }
            if (playlistId != null) {
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST_ID", playlistId);
            }
            sendBroadcast(broadcast);
        }
    }

    private void broadcastLoaded(final Playlist playlist, final String filename)
    {
        if (playlist != null) {
            // Unlike the other broadcasts, LOADED carries no status extra; the playlist travels as
            // a Parcelable.
            final Intent broadcast = new Intent();
            if (broadcast != null) {
                broadcast.setAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_LOADED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST", playlist);
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcast);
            }
        }
    }

    private void broadcastNotLoaded(final String filename)
    {
        final Intent broadcast = new Intent();
        if (broadcast != null) {
            broadcast.setAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Here the status tells receivers why nothing was loaded, for example STALE or
            // NOT_FOUND.
            broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.STATUS", status.name());
            broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcast);
        }
    }

    private void broadcastSaved(final String filename)
    {
        final Intent broadcast = new Intent();
        if (broadcast != null) {
            broadcast.setAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_SAVED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcast);
        }
    }

    private void broadcastExpanded(final Playlist playlist)
    {
        if (playlist != null) {
            final Intent broadcast = new Intent();
            if (broadcast != null) {
                broadcast.setAction("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST", playlist);
                // The id is also sent as its own extra, the same PLAYLIST_ID that expand error
                // broadcasts carry, so one receiver can match both kinds.
                broadcast.putExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                sendBroadcast(broadcast);
            }
        }
    }
}
