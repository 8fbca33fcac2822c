/*
 * When its dialog is cancelled, clears Radio61688's showingTrackInfo flag, the same reset that
 * DismissClickListener makes on a button click.
 */
package com.mivorio.dev37130.app345637;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final Radio61688 radio;

    CancelDismissListener(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
