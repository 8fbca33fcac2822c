/*
 * Updates the playback position display once, then posts radio.updateTimeTask again after 1000 ms
 * while the service reports playing. With a seek bar it moves the bar and sets the time text;
 * without one it sets only the text. Nothing runs until audioService is set.
 */
package com.mivorio.dev37130.app345637;

final class PlaybackProgressUpdater implements Runnable {
    final Radio61688 radio;

    PlaybackProgressUpdater(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {
            int progress;
            if (this.radio.seekBar != null) {
                progress = this.radio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the text shows 0:00
                // instead of a formatted time.
                if (progress != -1) {
                    this.radio.seekBar.setProgress(progress);
                    this.radio.setCurrentTime(Format.formatTime(progress));
                } else {
                    this.radio.seekBar.setProgress(progress);
                    this.radio.setCurrentTime("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.updateTimeTask, 1000);
                    return;
                }
                return;
            }
            progress = this.radio.audioService.getPosition();
            if (progress != -1) {
                this.radio.setCurrentTime(Format.formatTime(progress));
            } else {
                this.radio.setCurrentTime("0:00");
            }
            if (this.radio.audioService.isPlaying()) {
                // Without a seek bar the repost goes through currentTimeView, which must be
                // non-null here or this throws. Once playing stops, the chain ends until something
                // posts the task again.
                this.radio.currentTimeView.postDelayed(this.radio.updateTimeTask, 1000);
            }
        }
    }
}
