/*
 * Drives AudioCacheService and FileDownloader under Robolectric with real HTTP. A local HttpServer
 * is set as the JVM's HTTP proxy, so requests to the example host reach it, and the path suffix
 * picks the answer: a 404, a dropped connection, an HTML type, a stalled body or the full 20000
 * bytes. Services the code under test starts are run by hand through runStarted, and waitFor idles
 * the main looper while background downloads finish. The tests then check files on disk, per-URI
 * status and broadcast extras.
 */
package com.mivorio.dev37130.app345637;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The audio cache's jobs through AudioCacheService's intents, files served by a local proxy. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix of every action and extra name the service uses.
	 */
	static final String P = "com.mivorio.dev37130.app345637.";
	/**
	 * The host is never resolved: the proxy properties send every request to the local server.
	 */
	static final String URL = "http://media.mivorio.example/audio/interview.mp3";
	/**
	 * 20000 zero bytes, always served in two halves of 10000.
	 */
	static final byte[] MP3 = new byte[20000];
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds slow.mp3 after its first half until a test or tearDown counts it down.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * The Accept header of each request, in order; its size also counts requests, which lets
	 * broken.mp3 fail only the first one.
	 */
	private final List<String> accepts = new ArrayList<>();
	private HttpServer server;
	private ServiceController<AudioCacheService> controller;
	private AudioCacheService service;
	/**
	 * Incremented per command so every start command gets its own id.
	 */
	private int startId = 1;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			accepts.add(ex.getRequestHeaders().getFirst("Accept"));
			if (path.endsWith("missing.mp3")) {
				ex.sendResponseHeaders(404, -1);
			} else if (path.endsWith("broken.mp3") && accepts.size() == 1) {
				// The first answer breaks off halfway: the server drops the connection mid-chunk.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(MP3, 0, 10000);
				ex.getResponseBody().flush();
				throw new IOException("dropped");
			} else {
				ex.getResponseHeaders().add("Content-Type", path.endsWith("page.mp3") ? "text/html" : "audio/mpeg");
				// The announced length of 20000 lets the client tell a short body from a whole
				// one.
				ex.sendResponseHeaders(200, MP3.length);
				OutputStream out = ex.getResponseBody();
				out.write(MP3, 0, 10000);
				out.flush();
				try {
					if (path.endsWith("slow.mp3"))
						release.await();
					out.write(MP3, 10000, 10000);
				} catch (Exception e) {
					// the client went away
				}
			}
			ex.close();
		});
		server.start();
		// With these properties, plain http requests for any host go to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildService(AudioCacheService.class).create();
		service = controller.get();
	}

	@After
	public void tearDown() {
		// Frees a handler still blocked on slow.mp3 so that no server thread is left waiting after
		// the test.
		release.countDown();
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static Intent intent(String action, String extra, String value) {
		// The extra name is the prefix plus extra. plus the given name, e.g. FROM_URI becomes the
		// service's FROM_URI extra.
		return new Intent(action).putExtra(P + "extra." + extra, value);
	}

	private void send(Intent intent) {
		controller.withIntent(intent).startCommand(0, startId++);
	}

	/** Runs the service the code under test started last. */
	@SuppressWarnings("unchecked")
	private <T extends Service> ServiceController<T> runStarted() throws Exception {
		// Takes the started intent off Robolectric's queue, so each call consumes one start, and
		// the next call finds the following one.
		Intent started = shadowOf(app).getNextStartedService();
		Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
		// Builds a new service of the intent's class and runs onStartCommand once with that
		// intent.
		return Robolectric.buildService(type, started).create().startCommand(0, 1);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 5 s, idling the main looper on each round so that posted
		// broadcasts and callbacks run, and fails with timed out.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		// Iterates a copy because background threads may add broadcasts during the loop.
		for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
			if (action.equals(i.getAction()))
				found.add(i);
		return found;
	}

	private Intent await(String action) throws InterruptedException {
		waitFor(() -> !sent(action).isEmpty());
		return sent(action).get(0);
	}

	private Intent download(String uri) throws Exception {
		// AUTOPLAY is set so the test can check that it is carried into the DOWNLOADED broadcast.
		send(intent(P + "AudioCache.action.DOWNLOAD", "FROM_URI", uri).putExtra(P + "extra.AUTOPLAY", true));
		runStarted();
		// Of the URIs passed here only URL is expected to succeed; the others wait for ERROR.
		return await(P + "AudioCache.broadcast." + (uri.equals(URL) ? "DOWNLOADED" : "ERROR"));
	}

	@Test
	public void downloadsIntoTheCacheOnceAndReportsEachStatus() throws Exception {
		Intent done = download(URL);
		File file = new File(done.getStringExtra(P + "extra.TO_PATH"));
		assertArrayEquals(MP3, Files.readAllBytes(file.toPath()));
		assertEquals(new File(service.getCacheDirectory()), file.getParentFile());
		assertTrue(done.getBooleanExtra(P + "extra.AUTOPLAY", false));
		assertEquals("audio/*", accepts.get(0));
		assertTrue(service.isDownloaded(URL));
		assertEquals(DownloadStatus.DOWNLOADED, service.getStatus(URL));
		List<String> statuses = new ArrayList<>();
		for (Intent i : sent(P + "AudioCache.broadcast.STATUS_CHANGE"))
			statuses.add(i.getStringExtra(P + "extra.STATUS"));
		// Exactly three status changes are reported, in this order, for one download.
		assertEquals("[QUEUED, DOWNLOADING, DOWNLOADED]", statuses.toString());

		// A second download of a cached URI answers ALREADY_IN_CACHE with the same path and starts
		// no downloader.
		send(intent(P + "AudioCache.action.DOWNLOAD", "FROM_URI", URL));
		assertEquals(file.getPath(), await(P + "AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(P + "extra.TO_PATH"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void brokenOffDownloadLeavesNoFileAndARetryFetchesItWhole() throws Exception {
		String uri = "http://media.mivorio.example/audio/broken.mp3";
		// The first request breaks off after 10000 bytes; the partial file must not remain.
		download(uri);
		assertFalse(new File(service.getFilePath(uri)).exists());
		assertFalse(service.isDownloaded(uri));
		send(intent(P + "AudioCache.action.DOWNLOAD", "FROM_URI", uri));
		runStarted();
		File file = new File(await(P + "AudioCache.broadcast.DOWNLOADED").getStringExtra(P + "extra.TO_PATH"));
		assertArrayEquals(MP3, Files.readAllBytes(file.toPath()));
		// Exactly two requests were made: the broken one and the retry, which is served whole.
		assertEquals(2, accepts.size());
	}

	@Test
	public void httpErrorsAndHtmlAnswersMarkTheItemError() throws Exception {
		for (String uri : new String[] { "http://media.mivorio.example/missing.mp3", "http://media.mivorio.example/page.mp3" }) {
			// Cleared so that await finds this URI's ERROR and not the previous one.
			shadowOf(app).clearBroadcastIntents();
			Intent error = download(uri);
			assertEquals(uri, error.getStringExtra(P + "extra.FILE"));
			assertNotNull(error.getStringExtra(P + "extra.ERROR_MESSAGE"));
			assertEquals(DownloadStatus.ERROR, service.getStatus(uri));
			assertFalse(service.isDownloaded(uri));
		}
		// The first ERROR after the last clear is for page.mp3, whose text/html type is refused.
		assertTrue(sent(P + "AudioCache.broadcast.ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE").contains("Unacceptable"));
	}

	@Test
	public void fileDownloaderWithoutTargetReportsInvalidParameters() throws Exception {
		// A null action with only a source URI and no target.
		Robolectric.buildService(FileDownloader.class, intent(null, "FROM_URI", URL)).create().startCommand(0, 1);
		assertEquals("Invalid parameters.", await(P + "FileDownloader.broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
	}

	@Test
	public void cancelStopsTheCurrentDownload() throws Exception {
		String uri = "http://media.mivorio.example/audio/slow.mp3";
		send(intent(P + "AudioCache.action.DOWNLOAD", "FROM_URI", uri));
		// The controller is kept so that the cancel intent reaches the same running instance.
		ServiceController<FileDownloader> downloader = runStarted();
		waitFor(() -> service.getStatus(uri) == DownloadStatus.DOWNLOADING);
		service.cancelDownload(uri);
		// cancelDownload starts FileDownloader again, this time with the cancel intent.
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
		downloader.withIntent(cancel).startCommand(0, 2);
		// Releases the second half so the blocked read returns and the downloader can act on the
		// cancel.
		release.countDown();
		// Waits for at least one PROGRESS broadcast and more than one CANCELLED broadcast.
		waitFor(() -> sent(P + "FileDownloader.broadcast.PROGRESS").size() > 0 && sent(P + "FileDownloader.broadcast.CANCELLED").size() > 1);
		// Gives late work from the download thread time to post, then runs it on the main looper.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.CANCELLED, service.getStatus(uri));
		assertFalse(new File(service.getFilePath(uri)).exists());
		Intent progress = sent(P + "FileDownloader.broadcast.PROGRESS").get(0);
		// Total bytes come from the announced 20000; the progress must stop short of that.
		assertEquals(MP3.length, progress.getLongExtra(P + "extra.TOTAL_BYTES", 0));
		assertTrue(progress.getLongExtra(P + "extra.PROGRESS_BYTES", 0) < MP3.length);
	}

	@Test
	public void deleteRemovesTheFileAndMarksTheItemNotDownloaded() throws Exception {
		// Builds a downloaded item by hand, with no network: file name, empty file and flag.
		service.setFileName(URL, service.generateFileName(URL));
		File file = new File(service.getFilePath(URL));
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		service.setDownloaded(URL, true);
		send(intent(P + "AudioCache.action.DELETE", "FROM_URI", URL));
		assertEquals(file.getPath(), await(P + "AudioCache.broadcast.DELETED").getStringExtra(P + "extra.TO_PATH"));
		assertFalse(file.exists());
		assertFalse(service.isDownloaded(URL));
		assertEquals(DownloadStatus.READY, service.getStatus(URL));
	}

	@Test
	public void openCacheSavesTheCurrentFileThenLoadsTheNext() throws Exception {
		// openCache starts a service to load the file; runStarted runs it.
		service.openCache("Radio61688_cache.dat");
		runStarted();
		await(P + "AudioCache.broadcast.LOADED");
		service.setFileName(URL, "a.mp3");
		service.setDownloaded(URL, true);

		// Opening another file first saves the current one (SAVED), then loads the new one, so
		// there are two started services in that order.
		service.openCache("other.dat");
		runStarted();
		await(P + "AudioCache.broadcast.SAVED");
		runStarted();
		waitFor(() -> sent(P + "AudioCache.broadcast.LOADED").size() == 2);
		// The newly loaded file has no entry for URL.
		assertFalse(service.hasItem(URL));

		send(intent(P + "AudioCache.action.LOAD_CACHE", "FILENAME", "Radio61688_cache.dat"));
		runStarted();
		waitFor(() -> sent(P + "AudioCache.broadcast.LOADED").size() == 3);
		assertTrue(service.isDownloaded(URL));
		assertEquals("a.mp3", service.getFileName(URL));
		// A status change after the reload still broadcasts, so the listener is attached to the
		// loaded map.
		service.setStatus(URL, DownloadStatus.QUEUED);
		assertEquals(URL, await(P + "AudioCache.broadcast.STATUS_CHANGE").getStringExtra(P + "extra.FILE"));
	}

	@Test
	public void cacheMapNamesFilesApartAndSurvivesAParcel() {
		AudioCacheMap map = new AudioCacheMap();
		String other = "http://other.mivorio.example/interview.mp3?x=1";
		// A generated name ends in _ plus the URL's last segment; two URLs with the same last
		// segment still get different names.
		assertTrue(map.generateFileName(URL).endsWith("_interview.mp3"));
		assertNotEquals(map.generateFileName(URL), map.generateFileName(other));
		// An unknown URI gives an empty path and status NONE.
		assertEquals("", map.getFilePath(URL));
		assertEquals(DownloadStatus.NONE, map.getStatus(URL));

		List<String> changes = new ArrayList<>();
		map.setListener((uri, status) -> changes.add(status.name()));
		map.setStatus(URL, DownloadStatus.QUEUED);
		map.setProgressAndStatus(URL, 7, DownloadStatus.QUEUED);
		map.setFileName(URL, "f.mp3");
		map.setDownloaded(URL, true);
		// Only the first QUEUED is reported: the same status again, progress, file name and
		// downloaded flag raise no change.
		assertEquals("[QUEUED]", changes.toString());

		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AudioCacheMap copy = AudioCacheMap.CREATOR.createFromParcel(parcel);
		// The parcel keeps name, status, progress and the downloaded flag, and the copy rebuilds
		// the same path from its cache directory.
		assertEquals(new File(map.getCacheDirectory(), "f.mp3").getPath(), copy.getFilePath(URL));
		assertEquals(DownloadStatus.QUEUED, copy.getStatus(URL));
		assertEquals(7, copy.getItem(URL).progress);
		assertTrue(copy.isDownloaded(URL));
		assertFalse(copy.hasItem(other));
	}

	@Test
	public void openFileStreamReadsTheFileAndLeavesNoneOpen() throws Exception {
		File file = File.createTempFile("cached", ".mp3");
		Files.write(file.toPath(), MP3);
		// Counts the process's open file descriptors through /proc/self/fd, which exists only on
		// Linux.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++)
			assertEquals(MP3.length, FileUtils.openFileStream(file.getPath(), 0).available());
		// A stream left open on each call would add 100 descriptors; the margin of 50 allows for
		// unrelated ones.
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
		file.delete();
	}
}
