/*
 * Handles the playlist manager's broadcasts for one Radio61688 activity. On PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED it adopts the playlist in the PLAYLIST extra, keeps the activity's current
 * repeat and shuffle modes on it, syncs it, redraws the list, and passes it to the audio service
 * only when that service had no playlist or had this activity's playlist. PLAYLIST_NOT_LOADED asks
 * the activity to expand the playlist. ERROR only hides the progress, and only for
 * ERROR_EXPANDING.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver {

   final Radio61688 activity;

   public PlaylistManagerReceiver(Radio61688 activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Decided before activity.playlist is replaced, because the service's playlist must be
         // compared with the playlist the activity had until now.
         boolean shouldPlayPlaylist = false;
         final AudioService serviceRef = activity.audioService;
         if (serviceRef != null
            && (serviceRef.getPlaylist() == null || serviceRef.getPlaylist().isSameAs(activity.playlist))) {
            // The audio service has no playlist or is using this activity's playlist
            shouldPlayPlaylist = true;
         }
         // The modes are read from the activity first and then set on the loaded playlist, so a
         // reload keeps the user's current repeat and shuffle choice.
         RepeatMode desiredRepeat = activity.currentRepeatMode();
         ShuffleMode desiredShuffle = activity.currentPlaylistMode();
         Playlist mgrPlaylist =
            (Playlist) intent.getParcelableExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST");
         // With no playlist extra, nothing changes for a loaded broadcast, not even the playback
         // UI.
         if (mgrPlaylist != null) {
            activity.playlist = mgrPlaylist;
            activity.playlist.setRepeatMode(desiredRepeat);
            activity.playlist.setShuffleMode(desiredShuffle);
            activity.syncServicePlaylist(activity.playlist);

            // Update the list
            activity.updateList(activity.getListView());

            // Only this branch saves the playlist and refreshes the playback UI; the expanded
            // branch does neither.
            activity.savePlaylist();

            if (shouldPlayPlaylist) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.refreshPlaylist();
            }

            activity.refreshPlaybackUi();
            // If the player is paused, blink the current time
            if (activity.audioService != null && activity.isPlaybackActive()
               && activity.audioService.getState() == PlaybackState.Paused) {
               // A paused player with active playback makes the current time blink.
               activity.startBlinking();
            }
         }
      }
      else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
         .equals(action)) {
         activity.expandPlaylist();
      }
      else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
         .equals(action)) {
         // Same choice as for a loaded playlist, made again before the playlist is replaced.
         boolean shouldPlayPlaylist = false;
         final AudioService serviceRef = activity.audioService;
         if (serviceRef != null
            && (serviceRef.getPlaylist() == null || serviceRef.getPlaylist().isSameAs(activity.playlist))) {
            // The audio service has no playlist or is using this activity's playlist
            shouldPlayPlaylist = true;
         }
         RepeatMode desiredRepeat = activity.currentRepeatMode();
         ShuffleMode desiredShuffle = activity.currentPlaylistMode();
         Playlist mgrPlaylist =
            (Playlist) intent.getParcelableExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.PLAYLIST");
         if (mgrPlaylist != null) {
            activity.playlist = mgrPlaylist;
            activity.playlist.setRepeatMode(desiredRepeat);
            activity.playlist.setShuffleMode(desiredShuffle);
            activity.syncServicePlaylist(activity.playlist);

            // Update the list
            activity.updateList(activity.getListView());
            if (shouldPlayPlaylist) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.refreshPlaylist();
            }
         }
         // Runs whether or not the extra held a playlist, so the progress never stays up after an
         // expand.
         activity.hideProgress();
      }
      else if ("com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.broadcast.ERROR".equals(action)) {
         String status = intent.getStringExtra("com.mivorio.dev37130.app345637.PlaylistManager.extra.STATUS");
         if (status != null) {
            PlaylistStatus enumStatus;
            try {
               // A status that names no PlaylistStatus constant makes valueOf throw, and the
               // broadcast is then ignored.
               enumStatus = PlaylistStatus.valueOf(status);
            }
            catch (IllegalArgumentException e) {
               return;
            }
            // Every status other than ERROR_EXPANDING is received but does nothing here.
            switch (enumStatus) {
               case ERROR_EXPANDING:
                  // At least return the list to a usable state.
                  activity.hideProgress();
                  break;
               default:
                  break;
            }
         }
      }
   }

}
