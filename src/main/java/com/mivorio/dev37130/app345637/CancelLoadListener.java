/*
 * Cancelling its dialog stops any pending trackTask, allowing it to be interrupted, drops the task
 * and item, and removes dialog 3.
 */
package com.mivorio.dev37130.app345637;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Radio61688 radio;

    CancelLoadListener(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no pending task nothing happens, so a repeated cancel changes nothing.
        if (this.radio.trackTask != null) {
            this.radio.trackTask.cancel(true);
            this.radio.trackInfoItem = null;
            this.radio.trackTask = null;
            // Dialog 3 is the same one the metadata handlers remove once a result arrives.
            this.radio.removeDialog(3);
        }
    }
}
