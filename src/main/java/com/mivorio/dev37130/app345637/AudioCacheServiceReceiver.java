/*
 * Receives broadcasts without acting on any of them; its onReceive leaves every intent unhandled.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver extends BroadcastReceiver {

   Radio61688 activity;
   
   @Override
   public void onReceive(Context context, Intent intent) {
      // No cache broadcasts are acted on.
   }

}
