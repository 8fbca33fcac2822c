/*
 * Applies the loader's broadcasts to the AudioCacheService it was built with; each action string
 * equals a BROADCAST_ constant of AudioCacheLoader. A broadcast counts only if its file name
 * equals the service's loadingFileName, so answers to any other request are ignored. Each accepted
 * answer ends with loading false and loadingFileName empty.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
   final AudioCacheService service;


   public AudioCacheLoaderReceiver(AudioCacheService service) {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String fileName;
      if("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.LOADED".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         // The received map becomes the service's cache under its file name. A pending load of
         // that same file is dropped, since this load already satisfies it.
         if(fileName != null && fileName.equals(this.service.loadingFileName)) {
            this.service.cacheFileName = fileName;
            this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev37130.app345637.extra.AUDIO_CACHE");
            if(fileName.equals(this.service.pendingLoadFileName)) {
               this.service.pendingLoadFileName = "";
            }

            // From here on, status changes in the new map reach a ReceiverStateListener built
            // around this receiver.
            this.service.cache.setListener(new ReceiverStateListener(this));
            this.service.broadcastLoaded(fileName);
            this.service.loading = false;
            this.service.loadingFileName = "";
         }
      } else if("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         if(fileName != null && fileName.equals(this.service.loadingFileName)) {
            this.service.broadcastCancelled(fileName);
            this.service.loading = false;
            this.service.loadingFileName = "";
         }
      } else if("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.ERROR".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         if(fileName != null && fileName.equals(this.service.loadingFileName)) {
            this.service.broadcastError();
            this.service.loading = false;
            this.service.loadingFileName = "";
         }
      }

   }
}
