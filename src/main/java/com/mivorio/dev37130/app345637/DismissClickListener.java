/*
 * Any click on its dialog, whichever button was pressed, clears Radio61688's showingTrackInfo
 * flag, matching CancelDismissListener's reset.
 */
package com.mivorio.dev37130.app345637;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Radio61688 radio;

    DismissClickListener(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
