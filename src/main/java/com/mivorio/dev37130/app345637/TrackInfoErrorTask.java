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
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, 1).show();
    }
}
