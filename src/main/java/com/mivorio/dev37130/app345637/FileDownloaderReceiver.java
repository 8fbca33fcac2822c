/*
 * Relays the file downloader's broadcasts to the audio cache service. Each action updates the
 * uri's status in the service's cache, and downloading, downloaded and error are also rebroadcast
 * through the service. A broadcast is ignored unless its FROM_URI extra is non-empty and the cache
 * already holds that uri.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
   final AudioCacheService service;


   public FileDownloaderReceiver(AudioCacheService service) {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The action equals at most one constant, so this separate if and the else-if chain below
      // never both run.
      if("com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.hasItem(uri)) {
            String path = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.TO_PATH");
            // Only the status changes here; the item is not yet marked downloaded.
            this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADING);
            this.service.broadcastDownloading(uri, path);
         }
      }

      if("com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.hasItem(uri)) {
            String path = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.TO_PATH");
            // The item is flagged downloaded before its status moves to DOWNLOADED; the AUTOPLAY
            // extra defaults to false and is passed on.
            this.service.cache.setDownloaded(uri, true);
            this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADED);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", false);
            this.service.broadcastDownloaded(uri, path, autoplay);
         }
      } else if("com.mivorio.dev37130.app345637.FileDownloader.broadcast.CANCELLED".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.hasItem(uri)) {
            // A cancel only updates the status; no broadcast follows.
            this.service.cache.setStatus(uri, DownloadStatus.CANCELLED);
         }
      } else if("com.mivorio.dev37130.app345637.FileDownloader.broadcast.ERROR".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.hasItem(uri)) {
            this.service.cache.setStatus(uri, DownloadStatus.ERROR);
            String errorMessage = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.ERROR_MESSAGE");
            // A non-empty message is rebroadcast with its uri; otherwise a generic error without
            // the uri is sent.
            if(errorMessage != null && errorMessage.length() > 0) {
               this.service.broadcastErrorMessage(uri, errorMessage);
            } else {
               this.service.broadcastError();
            }
         }
      }

   }
}
