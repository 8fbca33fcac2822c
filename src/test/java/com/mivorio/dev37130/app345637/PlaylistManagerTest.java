/*
 * Tests Radio61688_PlaylistManager by calling onHandleIntent directly and reading the broadcasts
 * each call sends. A local HttpServer is set as the JVM's HTTP proxy, so any http URL the manager
 * fetches is answered from the pages map by path alone. handle builds a LOAD, EXPAND or other
 * request, and for EXPAND it also attaches the playlist to expand and the ids of the track
 * resource arrays. status turns a broadcast into "ACTION_SUFFIX STATUS" so one string can be
 * compared. The tests go through not found, expanded and saved, fresh, stale, unreadable, failed
 * expansion, cancellation, and M3U expansion in PlaylistBuilder.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Radio61688_PlaylistManager's statuses, through its intents. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Requests are named by adding a suffix such as LOAD or EXPAND to this prefix.
	 */
	static final String ACTION = "com.mivorio.dev37130.app345637.Radio61688.PlaylistManager.action.";
	/**
	 * Extras are named by adding a suffix such as FILENAME, PLAYLIST or STATUS to this prefix.
	 */
	static final String EXTRA = "com.mivorio.dev37130.app345637.PlaylistManager.extra.";
	/**
	 * The name of the saved playlist file in the application's private storage, sent with every
	 * request.
	 */
	static final String FILE = "Radio61688_playlist.json";
	/**
	 * A two-entry PLS body. Tests serve it at /radio/stations.pls, and RadioActivityTest reuses
	 * it.
	 */
	static final String PLS = "[playlist]\nNumberOfEntries=2\nFile1=http://radio.mivorio.example:8000/one\n"
			+ "Title1=Station One\nFile2=http://radio.mivorio.example:8000/two\nTitle2=Station Two\n";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The handler looks up this map on each request, so a test can add pages after the server has
	 * started.
	 */
	private final Map<String, String> pages = new HashMap<String, String>();
	private HttpServer server;
	private ServiceController<Radio61688_PlaylistManager> manager;

	/** Serves pages (path -> body, else 404) as the JVM's http proxy. */
	static HttpServer serve(final Map<String, String> pages) throws Exception {
		// Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			final String body = pages.get(exchange.getRequestURI().getPath());
			// A length of -1 tells HttpServer that no body follows, which is what a 404 sends.
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length() : -1);
			final OutputStream out = exchange.getResponseBody();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			}
			out.close();
		});
		server.start();
		// http.proxyHost and http.proxyPort send plain HTTP requests through this server, so every
		// host resolves here and only the path decides the page.
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/**
	 * Clearing the proxy properties keeps later tests from being routed to a stopped server.
	 */
	static void stop(final HttpServer server) {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void setUp() throws Exception {
		this.server = serve(this.pages);
		this.manager = Robolectric.buildService(Radio61688_PlaylistManager.class).create();
	}

	@After
	public void tearDown() {
		stop(this.server);
	}

	/** Handles the intent as the manager's worker does; returns the broadcasts it sent. */
	private List<Intent> handle(final String action) {
		final Intent intent = new Intent(ACTION + action).putExtra(EXTRA + "FILENAME", FILE);
		// With SAVE_AFTER_EXPANDING set, a successful expansion also writes the file, which adds a
		// second broadcast.
		if ("EXPAND".equals(action)) {
			intent.putExtra(EXTRA + "PLAYLIST", new PlaylistBuilder(this.app).setPath("Radio61688/radio_test")
					.setClassName(Radio61688.class.getName()).build())
					.putExtra(EXTRA + "FILES_RES_ID", R.array.Radio61688_track_files)
					.putExtra(EXTRA + "TITLES_RES_ID", R.array.Radio61688_track_titles)
					.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Radio61688_track_descriptions)
					.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Radio61688_track_types)
					.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		}
		// Broadcasts are counted before the call so that only the ones this request sent are
		// returned.
		final int before = shadowOf(this.app).getBroadcastIntents().size();
		// Called directly, the request runs on the test thread and has finished before the
		// broadcasts are read.
		this.manager.get().onHandleIntent(intent);
		final List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
		return sent.subList(before, sent.size());
	}

	private static String status(final Intent broadcast) {
		// The regex keeps only the text after the last dot of the action, for example
		// PLAYLIST_LOADED. A missing status extra shows as "null".
		return broadcast.getAction().replaceAll(".*\\.", "") + " " + broadcast.getStringExtra(EXTRA + "STATUS");
	}

	@Test
	public void notFoundThenExpandedAndSavedThenFresh() {
		// No file has been saved yet, so loading reports NOT_FOUND.
		assertEquals("PLAYLIST_NOT_LOADED NOT_FOUND", status(handle("LOAD").get(0)));
		this.pages.put("/radio/stations.pls", PLS);
		final List<Intent> sent = handle("EXPAND");
		assertEquals("PLAYLIST_EXPANDED null", status(sent.get(0)));
		assertEquals("PLAYLIST_SAVED null", status(sent.get(1)));
		final Playlist expanded = sent.get(0).getParcelableExtra(EXTRA + "PLAYLIST");
		assertEquals("radio_test", expanded.getId());
		// The link gave way to its two stations, after the stream, the file and the asset.
		assertEquals(5, expanded.size());
		// The fifth item, index 4, is the PLS's second station, with the title and URL from the
		// page.
		assertEquals("Station Two", expanded.getItem(4).getTitle());
		assertEquals("http://radio.mivorio.example:8000/two", expanded.getTrackAt(4));
		assertEquals(AudioSource.STREAM, expanded.getItem(3).getSource());
		assertEquals(AudioSource.ASSET, expanded.getItem(2).getSource());
		final Intent loaded = handle("LOAD").get(0);
		assertEquals("PLAYLIST_LOADED null", status(loaded));
		// The file was just saved, so its status is FRESH.
		assertEquals(PlaylistStatus.FRESH, Radio61688_PlaylistManager.getStatus(this.app));
		final Playlist playlist = loaded.getParcelableExtra(EXTRA + "PLAYLIST");
		assertEquals(true, playlist.matches(expanded));
		assertEquals("Radio61688", playlist.getFolder());
	}

	@Test
	public void staleOrBadFileIsNotLoadedAndUnreadableLinkFailsTheExpansion() throws Exception {
		final PlaylistSerializer old = new PlaylistSerializer(new PlaylistBuilder(this.app).setPath("Radio61688/old").build());
		// Moving the timestamp back two days (2 × 86400000 ms) is enough to make loading report
		// STALE.
		old.timestamp -= 2 * 86400000L;
		DataOutputStream out = new DataOutputStream(this.app.openFileOutput(FILE, 0));
		old.write(out);
		out.close();
		assertEquals("PLAYLIST_NOT_LOADED STALE", status(handle("LOAD").get(0)));
		out = new DataOutputStream(this.app.openFileOutput(FILE, 0));
		// A truncated JSON document cannot be read, which gives ERROR_LOADING.
		out.writeBytes("{\"id\": ");
		out.close();
		assertEquals("PLAYLIST_NOT_LOADED ERROR_LOADING", status(handle("LOAD").get(0)));
		// No server answers for the .pls link.
		final List<Intent> sent = handle("EXPAND");
		// A failed expansion sends only the error and no save broadcast.
		assertEquals(1, sent.size());
		assertEquals("ERROR ERROR_EXPANDING", status(sent.get(0)));
	}

	@Test
	public void cancelStopsLaterLoadsAndExpansions() {
		this.pages.put("/radio/stations.pls", PLS);
		handle("EXPAND");
		// CANCEL goes through startCommand instead of handle. After it, later loads and expansions
		// report that they were cancelled.
		this.manager.withIntent(new Intent(ACTION + "CANCEL")).startCommand(0, 1);
		assertEquals("ERROR CANCELLED_LOADING", status(handle("LOAD").get(0)));
		assertEquals("ERROR CANCELLED_EXPANDING", status(handle("EXPAND").get(0)));
	}

	@Test
	public void builderExpandsM3uLinks() {
		// One entry has an #EXTINF title and one is a bare relative name.
		this.pages.put("/more.m3u", "#EXTM3U\n#EXTINF:-1,Jazz\nhttp://radio.mivorio.example:8000/jazz\nrock\n");
		final Playlist playlist = new PlaylistBuilder("more", Radio61688.class.getName())
				.withItems(new String[] {"http://media.mivorio.example/more.m3u"}, new String[] {"More"},
						new String[] {"Two more"}, new String[] {"playlist"}).build();
		// The single link is replaced by its two entries.
		assertEquals(2, playlist.size());
		assertEquals("Jazz", playlist.getItem(0).getTitle());
		// An entry without a title keeps the link's; a relative entry is read beside the link.
		assertEquals("More", playlist.getItem(1).getTitle());
		assertEquals("http://media.mivorio.example/rock", playlist.getTrackAt(1));
		// No page is served for none.m3u, so the server answers 404 and build() returns null.
		assertEquals(null, new PlaylistBuilder("none", Radio61688.class.getName()).withItems(
				new String[] {"http://media.mivorio.example/none.m3u"}, null, null, null).build());
	}
}
