/*
 * On connect, stores the playback service on Radio61688, refreshes the playback UI, restarts
 * blinking if playback is active but paused, then reconciles the playlists. Disconnect only clears
 * serviceBound.
 */
package com.mivorio.dev37130.app345637;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection implements ServiceConnection {
    final Radio61688 radio;

    RadioServiceConnection(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.radio.serviceBound = true;
        this.radio.refreshPlaybackUi();
        if (this.radio.audioService != null && this.radio.isPlaybackActive() && this.radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.radio.startBlinking();
        }
        // If the service holds a non-empty playlist, the activity adopts it only when isSameAs
        // matches; otherwise both are left as they are. A null or empty service playlist is
        // replaced by the activity's. Both paths that change anything refresh the service playlist
        // and reapply sourceMode.
        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            if (!(servicePlaylist == null || servicePlaylist.size() == 0)) {
                if (this.radio.playlist.isSameAs(servicePlaylist)) {
                    // The activity switches to the service's instance so both refer to one object,
                    // and the list adapter is pointed at it too.
                    this.radio.playlist = servicePlaylist;
                    this.radio.audioService.refreshPlaylist();
                    this.radio.audioService.setOption(this.radio.sourceMode);
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
                return;
            }
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refreshPlaylist();
            this.radio.audioService.setOption(this.radio.sourceMode);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceBound = false;
    }
}
