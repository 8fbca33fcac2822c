/*
 * Background service that downloads one URL at a time to a local file and announces each outcome
 * through broadcasts. Each queued intent runs onHandleIntent on the worker thread, which reads the
 * extras, calls downloadFile and then sends DOWNLOADED or CANCELLED. downloadFile itself sends
 * DOWNLOADING and, on an I/O failure, ERROR. Stop requests arrive in onStartCommand on the main
 * thread. Like onDestroy, it raises the shared cancel flags while the worker may be busy, which is
 * why those fields are volatile.
 */
package com.mivorio.dev37130.app345637;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader
	extends IntentService 
{
	/**
	 * Written from the main thread and read by the worker after downloadFile returns, to pick the
	 * cancelled broadcast over the success one.
	 */
	private volatile boolean cancelled;
	/**
	 * URI of the download being handled; onStartCommand compares stop requests against it.
	 */
	private volatile String currentUri;
	/**
	 * Created for each download in downloadFile; onStartCommand and onDestroy raise its cancelled
	 * flag.
	 */
	DownloadTask task;
	/*
	 * Actions
	 */
	final static String ACTION_STOP = "com.mivorio.dev37130.app345637.FileDownloader.action.CANCEL";
	
	/*
	 * Parameters
	 */
	final static String EXTRA_FROM_URI = "com.mivorio.dev37130.app345637.extra.FROM_URI";
	final static String EXTRA_TO_PATH = "com.mivorio.dev37130.app345637.extra.TO_PATH";
	final static String EXTRA_ACCEPT_HEADER = "com.mivorio.dev37130.app345637.extra.ACCEPT_HEADER";
	final static String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev37130.app345637.extra.UNACCEPTABLE_MIME_TYPES";
	final static String EXTRA_OVERWRITE = "com.mivorio.dev37130.app345637.extra.OVERWRITE";
	final static String EXTRA_AUTOPLAY = "com.mivorio.dev37130.app345637.extra.AUTOPLAY";
	final static String EXTRA_PROGRESS_BYTES = "com.mivorio.dev37130.app345637.extra.PROGRESS_BYTES";
	final static String EXTRA_TOTAL_BYTES = "com.mivorio.dev37130.app345637.extra.TOTAL_BYTES";
	final static String EXTRA_ERROR_MESSAGE = "com.mivorio.dev37130.app345637.extra.ERROR_MESSAGE";
	
	/*
	 * Broadcasts
	 */
	final static String BROADCAST_DOWNLOADING = "com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADING";
	final static String BROADCAST_DOWNLOADED = "com.mivorio.dev37130.app345637.FileDownloader.broadcast.DOWNLOADED";
	final static String BROADCAST_PROGRESS = "com.mivorio.dev37130.app345637.FileDownloader.broadcast.PROGRESS";
	final static String BROADCAST_CANCELLED = "com.mivorio.dev37130.app345637.FileDownloader.broadcast.CANCELLED";
	final static String BROADCAST_ERROR = "com.mivorio.dev37130.app345637.FileDownloader.broadcast.ERROR";

	public FileDownloader() 
	{
		super("FileDownloader");
	}

	@Override
	public void onDestroy() {
		// Raising both flags lets a download that is still running when the service is destroyed
		// end as cancelled.
		cancelled = true;
		if (task != null) {
			task.cancelled = true;
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Returns the existing file when overwrite is false, the saved file after a download, or null
	 * on null arguments or an I/O failure. An IllegalArgumentException for an unguessable filename
	 * is not caught here.
	 */
	private File downloadFile(String sourceUrl, String destinationPath, String acceptHeader, Collection<String> unacceptableMimeTypes, boolean overwrite) {
		if (sourceUrl == null || destinationPath == null)
			return null;
		
		File path = new File(destinationPath);
		
		// A directory destination gets a filename guessed from the URL, so a URL ending in
		// song.mp3 saved to a folder lands at folder/song.mp3.
		if (path.isDirectory()) {
			String filename = URLUtil.guessFileName(sourceUrl, null, null);
			if (filename == null) {
				throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
			}
			path = new File(path, filename);
		}
		
		// If the file already exists, then don't download again.
		if (!overwrite && path.exists()) {
			return path;
		}
			
		// Final destination
		File file = path;
		
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		
		try {
			
			// Acquire wifi-lock
			if (wifiLock != null) {
				// The lock is not reference-counted, so the single release in the finally block
				// undoes the acquire.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException err) {
					err.printStackTrace();
				}
			}
			
			// Download to local file
			String localPath = file.getAbsolutePath();
			
			Intent intent = new Intent();
			intent.setAction(BROADCAST_DOWNLOADING);
			// Every category on an intent must appear in a receiver's filter, so listeners must
			// declare CATEGORY_DEFAULT to get these broadcasts.
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_FROM_URI, sourceUrl);
			intent.putExtra(EXTRA_TO_PATH, localPath);
			sendBroadcast(intent);
				
			// Download the URL to local file
			task = new DownloadTask(this, sourceUrl);
			if (sourceUrl == null) {
				throw new IllegalArgumentException("spec cannot be null");
			}
			HttpURLConnection connection = HttpDownloader.openConnection(sourceUrl, acceptHeader, null, 30000, 60000);
			if (connection != null) {
				// An unwanted content type raises FileNotFoundException, which is an IOException,
				// so it ends in the same error broadcast and null result as a network failure.
				if (unacceptableMimeTypes != null && HttpDownloader.hasContentType(connection, unacceptableMimeTypes)) {
					throw new FileNotFoundException("Unacceptable content-type.");
				}
				HttpDownloader.saveToFile(connection, file, task);
			}
		} catch (IOException err) {
			err.printStackTrace();
			sendErrorBroadcast(sourceUrl, err.getMessage());
			return null;
		} finally {
			// The lock is released on every exit path, including exceptions that are not
			// IOExceptions.
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
		}
			
		return file;
		
	}
	
	private void sendCancelledBroadcast(String uri) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CANCELLED);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	private void sendErrorBroadcast(String uri, String errorMessage) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(FileDownloader.EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
		sendBroadcast(intent);
	}
	
	/**
	 * Carries the source URI so receivers can tell which download the byte counts belong to.
	 */
	final void sendProgressBroadcast(String uri, long progressBytes, long totalBytes) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(FileDownloader.EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
		intent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Stop requests were handled in onStartCommand.
		if (ACTION_STOP.equals(intent.getAction()))
			return;
		currentUri = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);
		String toPath = intent.getStringExtra(FileDownloader.EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(FileDownloader.EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(FileDownloader.EXTRA_UNACCEPTABLE_MIME_TYPES);
		// Overwrite defaults to true when the extra is absent, so existing files are fetched again
		// unless the caller passes false.
		boolean overWrite = intent.getBooleanExtra(FileDownloader.EXTRA_OVERWRITE, true);
		
		// Make sure we have needed parameters
		if (currentUri == null || toPath == null) {
			// The URI is broadcast even when it is null, so error receivers may see no source URI.
			sendErrorBroadcast(currentUri, getString(R.string.error_invalid_parameters));
			return;
		}

		
		// Download the file
		File downloadedFile = downloadFile(currentUri, toPath, acceptHeader, unacceptableMimeTypes, overWrite);
		
		// Cancellation is checked before the result, so a stopped download reports CANCELLED even
		// if a file came back. A null result without cancellation sends nothing more, because the
		// error was already broadcast.
		if (cancelled) {
			sendCancelledBroadcast(currentUri);
		} else if (downloadedFile != null) {
			// Was downloaded.  Raise broadcast intent to indicate download is complete
			boolean autoPlay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
			
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_DOWNLOADED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra(FileDownloader.EXTRA_FROM_URI, currentUri);
			broadcastIntent.putExtra(FileDownloader.EXTRA_TO_PATH, downloadedFile.getAbsolutePath());
			broadcastIntent.putExtra(FileDownloader.EXTRA_AUTOPLAY, autoPlay);
			sendBroadcast(broadcastIntent);
		}
 		
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(ACTION_STOP)) {
					String objectPath = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);
					// Cancel when no URI is given, or when it names the current download
					if (objectPath == null || (objectPath.length() > 0 && objectPath.equals(currentUri))) {
						cancelled = true;
						if (task != null) {
							task.cancelled = true;
						}
						
						sendCancelledBroadcast(currentUri);
						stopSelf();
					}
				}
			}
		}
		// The stop intent is still passed on and queued, so onHandleIntent must ignore
		// ACTION_STOP.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
