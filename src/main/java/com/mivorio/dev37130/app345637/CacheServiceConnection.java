/*
 * Connects Radio61688 to the audio cache service. On connect it stores the service, sets the bound
 * flag and opens the cache file. On disconnect it only clears the flag.
 */
package com.mivorio.dev37130.app345637;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Radio61688 radio;

    CacheServiceConnection(Radio61688 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast throws ClassCastException if the binder passed in is not a ServiceBinder.
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.cacheServiceBound = true;
        this.radio.audioCacheService.openCache("Radio61688_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.radio.cacheServiceBound = false;
    }
}
