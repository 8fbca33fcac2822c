/*
 * Toggles the current-time view between visible and invisible on each run, and flips
 * showTimeOnBlink so the next run does the opposite. It never reposts itself, and it does nothing
 * while the view is null.
 */
package com.mivorio.dev37130.app345637;

import android.view.View;

final class IndicatorBlinker implements Runnable {
    final Radio61688 radio;

    IndicatorBlinker(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.currentTimeView != null) {
            if (this.radio.showTimeOnBlink) {
                this.radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.radio.showTimeOnBlink = !this.radio.showTimeOnBlink;
        }
    }
}
