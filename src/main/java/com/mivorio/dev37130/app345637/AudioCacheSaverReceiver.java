/*
 * Applies the saver's broadcasts to the AudioCacheService it was built with; each action string
 * equals a BROADCAST_ constant of AudioCacheSaver. A broadcast counts only if its file name equals
 * savingFileName, so answers to any other save are ignored. Whatever the outcome, the service
 * broadcast for it is sent, saving is cleared, and a load held in pendingLoadFileName is then
 * started. A failed or cancelled save therefore never leaves that load waiting.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
   final AudioCacheService service;


   public AudioCacheSaverReceiver(AudioCacheService service) {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String fileName;
      if("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.SAVED".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         if(fileName != null && fileName.equals(this.service.savingFileName)) {
            this.service.broadcastSaved(fileName);
            this.service.saving = false;
            this.service.savingFileName = "";
            // saving is already false when loadCache runs. The pending name is emptied afterwards,
            // so the same load is not started twice.
            if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
               this.service.loadCache(this.service.pendingLoadFileName);
               this.service.pendingLoadFileName = "";
            }
         }
      } else if("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         if(fileName != null && fileName.equals(this.service.savingFileName)) {
            this.service.broadcastCancelled(fileName);
            this.service.saving = false;
            this.service.savingFileName = "";
            if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
               this.service.loadCache(this.service.pendingLoadFileName);
               this.service.pendingLoadFileName = "";
            }
         }
      } else if("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.ERROR".equals(action)) {
         fileName = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
         if(fileName != null && fileName.equals(this.service.savingFileName)) {
            this.service.broadcastError();
            this.service.saving = false;
            this.service.savingFileName = "";
            if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
               this.service.loadCache(this.service.pendingLoadFileName);
               this.service.pendingLoadFileName = "";
            }
         }
      }

   }
}
