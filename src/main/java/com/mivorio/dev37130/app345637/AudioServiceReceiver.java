/*
 * Turns the audio service's broadcasts into changes on the Radio61688 screen. State changes set
 * the play buttons, blinking, seek bar, time and title. Position changes move the seek bar and
 * time, and text and error broadcasts set the title. Every broadcast is dropped while the activity
 * reports no active playback.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver extends BroadcastReceiver {

   /**
    * The screen that is updated; the handlers read its audioService, seekBar and statusText fields
    * directly and check each for null before use.
    */
   final Radio61688 activity;
   
   public AudioServiceReceiver(Radio61688 activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // Nothing is updated unless the screen says playback is active; every action below is
      // dropped otherwise.
      if (activity.isPlaybackActive()) {
         if ("com.mivorio.dev37130.app345637.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.STATE");
            PlaybackState streamState = parseState(stateName);
            // A missing or unknown state name is ignored, and the list adapter is then not
            // refreshed either.
            if (streamState == null) {
               return;
            }
            switch (streamState) {
               // A new track starts from zero: the title is read from the service, and the seek
               // bar and time restart at 0:00.
               case Preparing:
                  if (activity.audioService != null) {
                     activity.setTrackTitle(activity.audioService.getNowPlayingText());
                  }
                  activity.updatePlayButtons(true);
                  activity.stopBlinking();
                  if (activity.seekBar != null) {
                     activity.seekBar.setProgress(0);
                  }
                  activity.setCurrentTime("0:00");
                  break;
               case Playing:
                  activity.refreshPlaybackUi();
                  activity.updatePlayButtons(true);
                  activity.stopBlinking();
                  break;
               case Paused:
                  activity.updatePlayButtons(false);
                  // Paused is the only handled state that starts the blink; Preparing, Playing and
                  // Stopped stop it.
                  activity.startBlinking();
                  break;
               case Stopped:
                  activity.resetSeekBar();
                  activity.updatePlayButtons(false);
                  activity.stopBlinking();
                  // The title is cleared only when statusText differs from the no_track text, so a
                  // shown no-track label stays.
                  if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                     activity.setTrackTitle("");
                  }
                  break;
               default:
                  // Do nothing
                  break;
            }
            // Rows are redrawn after every recognised state, so the list can reflect the new
            // state.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
         else if ("com.mivorio.dev37130.app345637.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
               // A missing extra reads as 0; a position of 75000 ms is 75 seconds, shown as 1:15
               // through Format.formatTime.
               int position = intent.getIntExtra("com.mivorio.dev37130.app345637.extra.SEEK_POSITION", 0);
               activity.seekBar.setProgress(position);
               activity.setCurrentTime(Format.formatTime(position));
            }
            else {
               // Without a seek bar, only the time text moves.
               int position = intent.getIntExtra("com.mivorio.dev37130.app345637.extra.SEEK_POSITION", 0);
               activity.setCurrentTime(Format.formatTime(position));
            }
         }
         else if ("com.mivorio.dev37130.app345637.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String trackTitle = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.NOW_PLAYING_TEXT");
            // An absent or empty text shows the no_track string instead.
            if (trackTitle == null || trackTitle.length() == 0) {
               trackTitle = activity.getString(R.string.no_track);
            }
            else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
               // A stopped player keeps its last text; clear it unless the display already shows "no track"
               if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                  trackTitle = "";
               }
            }
            activity.setTrackTitle(trackTitle);
         }
         else if ("com.mivorio.dev37130.app345637.broadcast.ERROR".equals(action)) {
            String msg = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the current title.
            if (msg != null) {
               activity.setTrackTitle(msg);
            }
         }
      }
   }

   private static PlaybackState parseState(String name) {
      if (name == null) {
         return null;
      }
      try {
         // valueOf needs the exact constant name, such as Playing; any other spelling throws and
         // yields null.
         return PlaybackState.valueOf(name);
      }
      catch (IllegalArgumentException e) {
         return null;
      }
   }

}
