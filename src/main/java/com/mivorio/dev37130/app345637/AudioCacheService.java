/*
 * Keeps a record of audio downloads keyed by URI and passes every ExpandTask call on to that
 * record, falling back to empty defaults once it is gone. Downloads, deletions, and the saving and
 * loading of the record are handed to other started services, and their outcomes go out as
 * broadcasts. onCreate attaches a state listener to the record and registers receivers for the
 * downloader, saver and loader broadcasts; onDestroy unregisters them, saves the record under
 * cacheFileName and drops it. openCache, saveCache and loadCache share cacheFileName,
 * pendingLoadFileName and the saving/loading name fields, which keep the same file from being
 * saved or loaded twice in a row.
 */
package com.mivorio.dev37130.app345637;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements ExpandTask {
   private final Handler handler = new Handler();
   private FileDownloaderReceiver downloaderReceiver;
   private AudioCacheSaverReceiver saverReceiver;
   private AudioCacheLoaderReceiver loaderReceiver;
   /**
    * Every delegating method checks this for null because onDestroy clears it; saveCache also
    * casts it to AudioCacheMap, so it must hold that type.
    */
   ExpandTask cache;
   CacheStateListener listener;
   /**
    * Name the current record is stored under; openCache treats an empty name as "nothing open
    * yet", and onDestroy saves under it, which saveCache skips while it is empty.
    */
   String cacheFileName = "";
   /**
    * File that openCache was asked for while a different file was open; loadCache clears it once
    * that name is sent to the loader, and openCache clears it when the open file is asked for
    * again.
    */
   String pendingLoadFileName = "";
   /**
    * Last file name handed to the saver; saveCache refuses a second request for the same name, and
    * onCreate and onDestroy reset it to empty.
    */
   String savingFileName;
   boolean saving;
   /**
    * Same guard as savingFileName, for loadCache.
    */
   String loadingFileName;
   boolean loading;


   /**
    * A record exists from construction, so delegating calls work before onCreate; onCreate only
    * replaces it if it is null or the EMPTY instance.
    */
   public AudioCacheService() {
      this.cache = new AudioCacheMap();
   }

   /**
    * Skips null or empty names, a missing record, and a repeat of the name already being saved,
    * e.g. saveCache("a.dat") twice starts the saver once. The whole map travels as an intent
    * extra.
    */
   private void saveCache(String fileName) {
      if(fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.savingFileName)) {
         Intent intent = new Intent(this, AudioCacheSaver.class);
         intent.putExtra("com.mivorio.dev37130.app345637.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
         intent.putExtra("com.mivorio.dev37130.app345637.extra.FILENAME", fileName);
         this.saving = true;
         this.savingFileName = fileName;
         this.startService(intent);
      }

   }

   @Override
   public final CacheItem getItem(String uri) {
      // With no record, an empty item is returned instead of null, so callers need no null check.
      return this.cache != null?this.cache.getItem(uri):CacheItem.empty();
   }

   @Override
   public final String getCacheDirectory() {
      return this.cache != null?this.cache.getCacheDirectory():"";
   }

   @Override
   public final void setListener(CacheStateListener listener) {
      this.listener = listener;
   }

   @Override
   public final void setProgress(String uri, int progress) {
      if(this.cache != null) {
         this.cache.setProgress(uri, progress);
      }

   }

   @Override
   public final void setProgressAndStatus(String uri, int progress, DownloadStatus status) {
      if(this.cache != null) {
         this.cache.setProgressAndStatus(uri, progress, status);
      }

   }

   @Override
   public final void setStatus(String uri, DownloadStatus status) {
      if(this.cache != null) {
         this.cache.setStatus(uri, status);
      }

   }

   @Override
   public final void setFileName(String uri, String fileName) {
      if(this.cache != null) {
         this.cache.setFileName(uri, fileName);
      }

   }

   /**
    * Uses the same three extras as the ALREADY_IN_CACHE broadcast in download, so a listener can
    * read both alike.
    */
   final void broadcastDownloaded(String uri, String path, boolean autoplay) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.DOWNLOADED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
      intent.putExtra("com.mivorio.dev37130.app345637.extra.TO_PATH", path);
      intent.putExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", autoplay);
      this.sendBroadcast(intent);
   }

   @Override
   public final void setDownloaded(String uri, boolean downloaded) {
      if(this.cache != null) {
         this.cache.setDownloaded(uri, downloaded);
      }

   }

   /**
    * Returns true when the file is already on disk or a download was started, false when the
    * record is gone, the URI is null or empty, or external storage is not mounted.
    */
   public final boolean download(String uri, boolean overwrite, boolean autoplay) {
      boolean result;
      if(this.cache != null && uri != null && uri.length() > 0) {
         // overwrite only decides whether this shortcut is tried; a record marked downloaded whose
         // file has vanished falls through to a fresh download.
         if(!overwrite && this.cache.isDownloaded(uri)) {
            String path = this.cache.getFilePath(uri);
            if((new File(path)).exists()) {
               this.cache.setStatus(uri, DownloadStatus.READY);
               Intent intent = new Intent();
               intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.ALREADY_IN_CACHE");
               intent.addCategory("android.intent.category.DEFAULT");
               intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
               intent.putExtra("com.mivorio.dev37130.app345637.extra.TO_PATH", path);
               intent.putExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", autoplay);
               this.sendBroadcast(intent);
               result = true;
               return result;
            }
         }

         // Without mounted external storage nothing is queued and the method returns false.
         if(FileUtils.isExternalStorageMounted()) {
            this.cache.setStatus(uri, DownloadStatus.QUEUED);
            (new File(this.cache.getCacheDirectory())).mkdirs();
            // The generated name must be stored before getFilePath is called below, so TO_PATH
            // reflects the new name.
            String fileName = this.cache.generateFileName(uri);
            this.cache.setFileName(uri, fileName);
            Intent intent = new Intent(this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
            intent.putExtra("com.mivorio.dev37130.app345637.extra.TO_PATH", this.cache.getFilePath(uri));
            intent.putExtra("com.mivorio.dev37130.app345637.extra.ACCEPT_HEADER", "audio/*");
            intent.putExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", autoplay);
            // The downloader is always told not to overwrite, whatever the caller passed as
            // overwrite.
            intent.putExtra("com.mivorio.dev37130.app345637.extra.OVERWRITE", false);
            ArrayList<String> unacceptableTypes = new ArrayList<String>();
            unacceptableTypes.add("text/html");
            intent.putStringArrayListExtra("com.mivorio.dev37130.app345637.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
            this.startService(intent);
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   /**
    * All error broadcasts share the ERROR action; this one sends an empty FILE and no message, so
    * receivers tell them apart by their extras.
    */
   final void broadcastError() {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.ERROR");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILE", "");
      this.sendBroadcast(intent);
   }

   /**
    * The status goes out as the enum constant's name, a plain string, rather than as the enum
    * itself.
    */
   final void broadcastStatusChange(String uri, DownloadStatus status) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.STATUS_CHANGE");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.STATUS", status.name());
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILE", uri);
      this.sendBroadcast(intent);
   }

   final void broadcastDownloading(String uri, String path) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.DOWNLOADING");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
      intent.putExtra("com.mivorio.dev37130.app345637.extra.TO_PATH", path);
      this.sendBroadcast(intent);
   }

   @Override
   public final boolean hasItem(String uri) {
      boolean result;
      if(this.cache != null) {
         result = this.cache.hasItem(uri);
      } else {
         result = false;
      }

      return result;
   }

   final void broadcastDeleted(String uri, String path) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.DELETED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
      intent.putExtra("com.mivorio.dev37130.app345637.extra.TO_PATH", path);
      this.sendBroadcast(intent);
   }

   @Override
   public final boolean isDownloaded(String uri) {
      boolean result;
      if(this.cache != null) {
         result = this.cache.isDownloaded(uri);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final DownloadStatus getStatus(String uri) {
      DownloadStatus status;
      if(this.cache != null) {
         status = this.cache.getStatus(uri);
      } else {
         status = DownloadStatus.NONE;
      }

      return status;
   }

   final void broadcastErrorMessage(String file, String errorMessage) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.ERROR");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.ERROR_MESSAGE", errorMessage);
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILE", file);
      this.sendBroadcast(intent);
   }

   @Override
   public final String getFilePath(String uri) {
      return this.cache != null?this.cache.getFilePath(uri):"";
   }

   @Override
   public final String getFileName(String uri) {
      return this.cache != null?this.cache.getFileName(uri):"";
   }

   @Override
   public final String generateFileName(String uri) {
      return this.cache != null?this.cache.generateFileName(uri):"";
   }

   /**
    * Same guards as saveCache, but only the file name is sent; the loader produces the record
    * itself.
    */
   final void loadCache(String fileName) {
      if(fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.loadingFileName)) {
         Intent intent = new Intent(this, AudioCacheLoader.class);
         intent.putExtra("com.mivorio.dev37130.app345637.extra.FILENAME", fileName);
         this.loading = true;
         this.loadingFileName = fileName;
         this.startService(intent);
         // Loading the file that openCache queued means the pending request is now satisfied.
         if(fileName.equals(this.pendingLoadFileName)) {
            this.pendingLoadFileName = "";
         }
      }

   }

   /**
    * Only an item currently in DOWNLOADING gets a cancel request; QUEUED and all other states are
    * left untouched.
    */
   public final void cancelDownload(String uri) {
      if(this.cache != null && uri != null && uri.length() > 0) {
         DownloadStatus status = this.cache.getStatus(uri);
         if(status != DownloadStatus.QUEUED && status == DownloadStatus.DOWNLOADING) {
            Intent intent = new Intent("com.mivorio.dev37130.app345637.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev37130.app345637.extra.FROM_URI", uri);
            this.startService(intent);
         }
      }

   }

   /**
    * Three cases: nothing open yet loads directly; a different name, e.g. "b.dat" while "a.dat" is
    * open, is queued and the open one saved; the same name just clears any queued request.
    */
   public final void openCache(String fileName) {
      if(fileName != null && fileName.length() > 0) {
         if(this.cacheFileName == null || this.cacheFileName.length() == 0) {
            this.loadCache(fileName);
         } else if(!fileName.equals(this.cacheFileName)) {
            // the current cache is saved first; the saver receiver then loads the pending file
            this.pendingLoadFileName = fileName;
            this.saveCache(this.cacheFileName);
         } else {
            this.pendingLoadFileName = "";
         }
      }

   }

   /**
    * true means the request was accepted, not that the file is already gone: an existing file is
    * checked and removed asynchronously through FileCheckTask, whose callback gets this service,
    * the URI and the path.
    */
   public final boolean deleteDownload(String uri) {
      boolean result;
      // Deletion is only attempted for items marked downloaded and with external storage mounted;
      // anything else returns false.
      if(this.cache != null && uri != null && uri.length() > 0 && FileUtils.isExternalStorageMounted() && this.cache.isDownloaded(uri)) {
         String path = this.cache.getFilePath(uri);
         if(path != null && path.length() > 0) {
            if((new File(path)).exists()) {
               (new FileCheckTask(new FileCheckCallback(this, uri, path))).execute(path);
            } else {
               // The file is already missing, so the item is simply marked not downloaded and
               // READY; an empty path still returns true with no change.
               this.cache.setDownloaded(uri, false);
               this.cache.setStatus(uri, DownloadStatus.READY);
            }
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * SAVED, LOADED and CANCELLED broadcasts carry only the cache file name.
    */
   final void broadcastSaved(String fileName) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.SAVED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILENAME", fileName);
      this.sendBroadcast(intent);
   }

   final void broadcastLoaded(String fileName) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.LOADED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILENAME", fileName);
      this.sendBroadcast(intent);
   }

   final void broadcastCancelled(String fileName) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.CANCELLED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILENAME", fileName);
      this.sendBroadcast(intent);
   }

   /**
    * Like broadcastError but names the affected file.
    */
   final void broadcastFileError(String file) {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev37130.app345637.AudioCache.broadcast.ERROR");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.mivorio.dev37130.app345637.extra.FILE", file);
      this.sendBroadcast(intent);
   }

   @Override
   public IBinder onBind(Intent intent) {
      // Each bind gets a new binder wrapping this service.
      return new ServiceBinder(this);
   }

   @Override
   public void onCreate() {
      // Reinstates a usable record if none exists or only the EMPTY placeholder is set.
      if(this.cache == null || this.cache == AudioCacheMap.EMPTY) {
         this.cache = new AudioCacheMap();
      }

      // The listener is set every time onCreate runs, so the record reports state changes back to
      // this service.
      this.cache.setListener(new ServiceStateListener(this));
      // Each receiver is registered only if not already present, so a second onCreate does not
      // register it twice.
      if(this.downloaderReceiver == null) {
         IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADED");
         downloaderFilter.addAction("com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADING");
         downloaderFilter.addAction("com.mivorio.dev37130.app345637.FileDownloader.broadcast.CANCELLED");
         downloaderFilter.addAction("com.mivorio.dev37130.app345637.FileDownloader.broadcast.ERROR");
         downloaderFilter.addCategory("android.intent.category.DEFAULT");
         this.downloaderReceiver = new FileDownloaderReceiver(this);
         if(this.downloaderReceiver != null) {
            this.registerReceiver(this.downloaderReceiver, downloaderFilter);
         }
      }

      if(this.saverReceiver == null) {
         IntentFilter saverFilter = new IntentFilter("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.SAVED");
         saverFilter.addAction("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.CANCELLED");
         saverFilter.addAction("com.mivorio.dev37130.app345637.AudioCacheSaver.broadcast.ERROR");
         saverFilter.addCategory("android.intent.category.DEFAULT");
         this.saverReceiver = new AudioCacheSaverReceiver(this);
         if(this.saverReceiver != null) {
            this.registerReceiver(this.saverReceiver, saverFilter);
            // Save state is reset only when the receiver is newly registered, so a fresh service
            // starts with no save in flight.
            this.saving = false;
            this.savingFileName = "";
         }
      }

      if(this.loaderReceiver == null) {
         IntentFilter loaderFilter = new IntentFilter("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.LOADED");
         loaderFilter.addAction("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.CANCELLED");
         loaderFilter.addAction("com.mivorio.dev37130.app345637.AudioCacheLoader.broadcast.ERROR");
         loaderFilter.addCategory("android.intent.category.DEFAULT");
         this.loaderReceiver = new AudioCacheLoaderReceiver(this);
         if(this.loaderReceiver != null) {
            this.registerReceiver(this.loaderReceiver, loaderFilter);
            this.loading = false;
            this.loadingFileName = "";
         }
      }

   }

   /**
    * Order matters: the saving fields are cleared before saveCache runs so its repeat-name guard
    * cannot block the final save, and the record is passed to the saver before it is set to null.
    */
   @Override
   public void onDestroy() {
      if(this.downloaderReceiver != null) {
         this.unregisterReceiver(this.downloaderReceiver);
         this.downloaderReceiver = null;
      }

      if(this.saverReceiver != null) {
         this.unregisterReceiver(this.saverReceiver);
         this.saverReceiver = null;
         this.saving = false;
         this.savingFileName = "";
      }

      if(this.loaderReceiver != null) {
         this.unregisterReceiver(this.loaderReceiver);
         this.loaderReceiver = null;
         this.loading = false;
         this.loadingFileName = "";
      }

      this.saveCache(this.cacheFileName);
      if(this.cache != null) {
         // Detaching the listener stops the record from calling back into a destroyed service.
         this.cache.setListener(null);
      }

      // After this every delegating method returns its empty default.
      this.cache = null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Expects an intent carrying an action; the variable is later reused to hold a file name.
      String action = intent.getAction();
      if(!action.equals("com.mivorio.dev37130.app345637.AudioCache.action.START")) {
         if(action.equals("com.mivorio.dev37130.app345637.AudioCache.action.SAVE_CACHE")) {
            // A missing or empty FILENAME extra falls back to the default cache file name.
            action = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
            if(action == null || action.length() == 0) {
               action = "com.mivorio.dev37130.app345637_cache.dat";
            }

            this.saveCache(action);
         } else if(action.equals("com.mivorio.dev37130.app345637.AudioCache.action.LOAD_CACHE")) {
            action = intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FILENAME");
            if(action == null || action.length() == 0) {
               action = "com.mivorio.dev37130.app345637_cache.dat";
            }

            this.loadCache(action);
         } else if(!action.equals("com.mivorio.dev37130.app345637.AudioCache.action.SET_ITEM")) {
            if(action.equals("com.mivorio.dev37130.app345637.AudioCache.action.DOWNLOAD")) {
               // Extras missing from the intent default to no overwrite and no autoplay; download
               // itself rejects a missing URI.
               this.download(intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI"), intent.getBooleanExtra("com.mivorio.dev37130.app345637.extra.OVERWRITE", false), intent.getBooleanExtra("com.mivorio.dev37130.app345637.extra.AUTOPLAY", false));
            } else if(action.equals("com.mivorio.dev37130.app345637.AudioCache.action.DELETE")) {
               this.deleteDownload(intent.getStringExtra("com.mivorio.dev37130.app345637.extra.FROM_URI"));
            }
         }
      }

      // The system will not restart this service on its own after killing it, so the pending save
      // or load requests are lost with it.
      return START_NOT_STICKY;
   }

   @Override
   public boolean onUnbind(Intent intent) {
      // Returning true asks the system to call onRebind when clients bind again after all have
      // unbound.
      return true;
   }
}
