package com.mivorio.dev37130.app345637;

import android.content.ComponentName;

/**
 * One recorded use of an app component, worth weight.
 */
final class UsageEvent {
    final ComponentName component;
    final float weight;

    UsageEvent(ComponentName component, float weight) {
        this.component = component;
        this.weight = weight;
    }
}
