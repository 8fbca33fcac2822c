/*
 * Drives the RSS list activities under Robolectric against a local HttpServer that every app HTTP
 * request reaches through the JVM proxy properties, so a feed or image is found by its URL path
 * alone, whatever host the app names. serve and stop bracket each test. The served map decides
 * what each path returns, and any other path gets a 404 with no body. requested records every path
 * asked for, which lets tests prove that no second download happened. Tests load a list, use
 * waitFor to idle the main looper until background results appear, and read rows through firstRow
 * because position 0 is the refresh header.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The RSS sections as a person uses them; the feeds are served locally through the http proxy. */
@RunWith(RobolectricTestRunner.class)
public class RssSectionTest {
	/**
	 * Bytes served wherever a thumbnail image is needed; the tests only check that a drawable
	 * appears, not its pixels.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
	/**
	 * Response bodies by request path; concurrent because the server thread reads it while a test
	 * may replace a feed.
	 */
	private final Map<String, byte[]> served = new ConcurrentHashMap<>();
	/**
	 * Every requested path in order, appended on the server thread and read by the test thread.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().getPath());
			byte[] body = served.get(ex.getRequestURI().getPath());
			// A path with no body answers 404 with length -1, which sends no body at all; any
			// other path answers 200 with the exact byte length.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// With plain http routed through this server, a URL naming any host arrives here and only
		// its path is used for the lookup.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		// Stopping at once and clearing the proxy keeps a later test from sending requests to a
		// closed port.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void feed(String path, String items) throws Exception {
		// Wraps the given items in a minimal RSS 2.0 channel; an empty string gives a channel with
		// no items.
		served.put(path, ("<rss version='2.0'><channel><title>C</title>" + items + "</channel></rss>").getBytes("UTF-8"));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 5 seconds, idling the main looper each pass so results
		// posted from background threads run; the assertion fails the test once the deadline
		// passes.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Row 1 of the list (row 0 is the refresh header). */
	private static View firstRow(ListView list) {
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void rss53021ListsTheFeed() throws Exception {
		served.put("/t.png", PNG);
		// Entry Two's media:thumbnail is pointed at /t.png so its image comes through the proxy.
		served.put("/news.xml", RssParserTest.FEED.replace("http://x/t.jpg", "http://feeds.mivorio.example/t.png").getBytes("UTF-8"));
		ListView list = Robolectric.buildActivity(Rss53021.class).setup().get().getListView();
		waitFor(() -> list.getAdapter() != null);
		// One header row plus the three items of the shared feed.
		assertEquals(1 + 3, list.getAdapter().getCount());
		View row = firstRow(list);
		assertEquals("One", text(row, R.id.rss_title));
		assertEquals("Mon, 01 Jan 2024", text(row, R.id.rss_date));
		assertEquals("D1", text(row, R.id.rss_text));
		// Position 2 is entry Two, whose thumbnail URL was replaced; the wait passes once that
		// image has been fetched and set.
		ImageView thumbnail = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.rss_thumbnail);
		waitFor(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void thumbnailsQueuedWhileTheLoaderDrainsAllArrive() throws Exception {
		served.put("/a.png", PNG);
		served.put("/b.png", PNG);
		ImageLoader loader = ImageLoader.create();
		AtomicInteger delivered = new AtomicInteger();
		// A non-null return means the image came straight from the cache and no callback will
		// follow, so it is counted here; each of the 40000 requests must then be counted exactly
		// once.
		ImageCallback count = drawable -> delivered.incrementAndGet();
		for (int i = 0; i < 20000; i++)
			if (loader.loadDrawable("http://feeds.mivorio.example/a.png", count) != null)
				count.onDrawableLoaded(null);
		// Once the first image has arrived the loader drains the rest from its cache; more are queued meanwhile.
		while (loader.pending.size() > 19990)
			Thread.yield();
		// The b.png requests are added while the a.png backlog is still being worked off, and the
		// 1 ms pause every 100 requests spreads them over that time.
		for (int i = 0; i < 20000; i++) {
			if (loader.loadDrawable("http://feeds.mivorio.example/b.png", count) != null)
				count.onDrawableLoaded(null);
			if (i % 100 == 0)
				Thread.sleep(1);
		}
		// If any request of either batch never reaches the callback, the count stays short and the
		// wait times out.
		waitFor(() -> delivered.get() == 40000);
	}

	@Test
	public void rss53022RefreshesOnPullAndMenu() throws Exception {
		feed("/updates.xml", "<item><title>Old</title></item>");
		Rss53022 activity = Robolectric.buildActivity(Rss53022.class).setup().get();
		ListView list = activity.getListView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Old", text(firstRow(list), R.id.rss_title));

		feed("/updates.xml", "<item><title>New</title></item>");
		// A drag from y 10 to y 400 on the list is the pull gesture that starts a reload.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		View header = list.getAdapter().getView(0, null, list).findViewById(R.id.rss_refresh_text);
		// The header's refresh text shows while the reload runs and must be hidden again once the
		// new entry is listed.
		assertEquals(View.VISIBLE, header.getVisibility());
		waitFor(() -> "New".equals(text(firstRow(list), R.id.rss_title)));
		assertEquals(View.GONE, header.getVisibility());

		feed("/updates.xml", "<item><title>Newer</title></item>");
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.about) != null);
		// The refresh menu item reloads the same path, which now serves a third title.
		activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
		waitFor(() -> "Newer".equals(text(firstRow(list), R.id.rss_title)));
	}

	@Test
	public void entryOpensDetailAndEntryMenu() throws Exception {
		served.put("/news.xml", RssParserTest.FEED.getBytes("UTF-8"));
		Rss53021 activity = Robolectric.buildActivity(Rss53021.class).setup().get();
		ListView list = activity.getListView();
		waitFor(() -> list.getAdapter() != null);

		// List position 1 is entry One, the first row after the header; clicking it starts the
		// detail activity.
		list.performItemClick(firstRow(list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RSSClassicContentActivity.class.getName(), intent.getComponent().getClassName());
		RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
		assertEquals("One", text(detail.getWindow().getDecorView(), R.id.rss_detail_title));
		assertEquals("Mon, 01 Jan 2024", text(detail.getWindow().getDecorView(), R.id.rss_detail_date));
		// The content:encoded HTML, not the description, is what the detail WebView loads.
		assertEquals("<p>Body</p>", shadowOf((WebView) detail.findViewById(R.id.rss_detail_content)).getLastLoadDataWithBaseURL().data);

		list.getOnItemLongClickListener().onItemLongClick(list, firstRow(list), 1, 1);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertArrayEquals(new CharSequence[] { "Open", "Open in browser", "Share link" }, shadowOf(menu).getItems());
		// Item 2 is Share link; the started activity carries a wrapped intent holding the entry's
		// link as text.
		shadowOf(menu).clickOnItem(2);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://x/1", share.getStringExtra(Intent.EXTRA_TEXT));

		// showEntryMenu takes the entry index rather than the list position; entry Two has no
		// link, so only Open is offered.
		activity.showEntryMenu(1); // entry "Two" has no link
		assertArrayEquals(new CharSequence[] { "Open" }, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
	}

	@Test
	public void failedDownloadShowsMessageThenEmptyFeedShowsEmptyList() throws Exception {
		Rss53021 activity = Robolectric.buildActivity(Rss53021.class).setup().get();
		// Nothing is served at /news.xml yet, so the download gets a 404 and the activity shows a
		// message and sets no adapter.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not load the feed.", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getListView().getAdapter());

		feed("/news.xml", "");
		// Once the path is served, calling loadFeed again retries without recreating the activity.
		activity.loadFeed();
		waitFor(() -> activity.getListView().getAdapter() != null);
		assertEquals(1, activity.getListView().getAdapter().getCount()); // the header only
	}

	@Test
	public void recreatedSectionKeepsEntriesAndPositionWithoutDownloadingAgain() throws Exception {
		StringBuilder items = new StringBuilder();
		// Forty items make the list long enough to scroll to row 12.
		for (int i = 0; i < 40; i++)
			items.append("<item><title>T" + i + "</title></item>");
		feed("/news.xml", items.toString());
		ActivityController<Rss53021> controller = Robolectric.buildActivity(Rss53021.class).setup();
		ListView list = controller.get().getListView();
		waitFor(() -> list.getAdapter() != null);
		list.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation must restore both the rows and the scroll position from saved state.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ListView restored = controller.get().getListView();
		assertEquals(1 + 40, restored.getAdapter().getCount());
		assertEquals(12, restored.getFirstVisiblePosition());
		// A single request means the recreated activity reused its entries instead of fetching the
		// feed again.
		assertEquals(Collections.singletonList("/news.xml"), requested);
	}

	@Test
	public void feedNamingAnExternalDtdListsItsItemsWithoutFetchingIt() throws Exception {
		// The DOCTYPE names an external DTD by URL; had the parser fetched it, the request would
		// pass through this proxy and show up in requested.
		served.put("/news.xml", ("<?xml version='1.0'?>\n<!DOCTYPE rss PUBLIC \"-//Netscape Communications//DTD RSS 0.91//EN\" "
				+ "\"http://my.netscape.com/publish/formats/rss-0.91.dtd\">\n<rss version='0.91'><channel><title>C</title>"
				+ "<item><title>Old style</title></item></channel></rss>").getBytes("UTF-8"));
		ListView list = Robolectric.buildActivity(Rss53021.class).setup().get().getListView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Old style", text(firstRow(list), R.id.rss_title));
		assertEquals(Collections.singletonList("/news.xml"), requested);
	}
}
