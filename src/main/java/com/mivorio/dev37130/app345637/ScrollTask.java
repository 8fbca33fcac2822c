/*
 * Scrolls its ScrollView to trackInfoScrollY with x at 0. The value is read when the task runs,
 * not when it is created.
 */
package com.mivorio.dev37130.app345637;

import android.widget.ScrollView;

final class ScrollTask implements Runnable {
    final Radio61688 radio;
    final ScrollView view;

    ScrollTask(Radio61688 radio, ScrollView scrollView) {
        this.radio = radio;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
