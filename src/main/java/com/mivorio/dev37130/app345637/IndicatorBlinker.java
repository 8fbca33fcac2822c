package com.mivorio.dev37130.app345637;

final class IndicatorBlinker implements Runnable {
    final Radio61688 radio;

    IndicatorBlinker(Radio61688 radio2) {
        this.radio = radio2;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (this.radio.currentTimeView != null) {
            if (this.radio.optionFlag) {
                this.radio.currentTimeView.setVisibility(0);
            } else {
                this.radio.currentTimeView.setVisibility(4);
            }
            if (!this.radio.optionFlag) {
                z = true;
            }
            this.radio.optionFlag = z;
        }
    }
}
