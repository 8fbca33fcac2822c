/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched. It does not
 * change trackTask or any trackInfo field.
 */
package com.mivorio.dev37130.app345637;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
    final Radio61688 radio;

    TrackInfoErrorTask(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
