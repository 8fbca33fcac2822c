/*
 * Tests StreamMetadataTask and AudioService's now-playing title against a raw socket server that
 * the app reaches as its http proxy, so the live stream URL from the app's resources lands there
 * whatever its host. serve starts the server thread and sets the proxy. icyBody builds a stream
 * whose metadata block follows 16 bytes of audio. tearDown clears the proxy and closes the socket,
 * which ends the server thread. Tests either run the task directly and read its listener, or play
 * track 0 through AudioService and use waitForTitle until the service's text changes from Live
 * Radio to the stream title.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * StreamMetadataTask against a local stream server, reached as the JVM's http proxy. The server
 * writes its responses raw, as an Icecast server does: JDK's HttpServer would capitalise the
 * header name "icy-metaint".
 */
@RunWith(RobolectricTestRunner.class)
public class StreamMetadataTaskTest {
	private ServerSocket server;
	/** The body the server sends; a test may change it between requests. */
	private volatile byte[] body;

	/** Answers every request with head and body; returns the live stream URL of the app's arrays. */
	private String serve(final String head, final byte[] body) throws Exception {
		// The body is kept in the volatile field rather than captured, so a test can swap it and
		// the next request gets the new one.
		this.body = body;
		// Port 0 on loopback, with up to 50 connections queued.
		this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread() {
			@Override
			public void run() {
				try {
					// Each accepted connection gets one full response and is then closed; the loop
					// only ends when closing the server makes accept throw.
					while (true) {
						final Socket socket = StreamMetadataTaskTest.this.server.accept();
						final InputStream in = socket.getInputStream();
						// last keeps the four most recent bytes, each new byte shifted in at the
						// bottom, so it equals 0x0d0a0d0a just after CR LF CR LF, the end of the
						// request headers, has been read.
						int last = 0;
						// Reads the request up to the blank line.
						for (int b; (b = in.read()) != -1 && (last = (last << 8 | b)) != 0x0d0a0d0a;) {
						}
						final OutputStream out = socket.getOutputStream();
						// The head is written as given, so header names keep their exact case,
						// followed by the current body.
						out.write(head.getBytes("ISO-8859-1"));
						out.write(StreamMetadataTaskTest.this.body);
						socket.close();
					}
				} catch (final Exception e) {
					// closed
				}
			}
		}.start();
		System.setProperty("http.proxyHost", this.server.getInetAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(this.server.getLocalPort()));
		// The returned URL is entry 0 of the track files array, which these tests use as the live
		// stream.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Radio61688_track_files)[0];
	}

	/** 16 bytes of audio, the length byte, the metadata padded to 16-byte units, more audio. */
	private static byte[] icyBody(final String metadata) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[16]);
		// Number of 16-byte units, rounded up; a 32-character string gives (32 + 15) / 16 = 2
		// units and no padding, as in the first test, where the title ends exactly at the block
		// end.
		final int units = (metadata.length() + 15) / 16;
		out.write(units);
		out.write(metadata.getBytes("ISO-8859-1"));
		// Zero padding up to the unit boundary, then 64 more zero bytes as audio after the block.
		out.write(new byte[units * 16 - metadata.length() + 64]);
		return out.toByteArray();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The field is null if serve never got to create the socket.
		if (this.server != null) {
			this.server.close();
		}
	}

	@Test
	public void readsStationAndTitleWithTheIntervalInTheHeaders() throws Exception {
		// The title fills its block to the last byte.
		final String url = this.serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Mivorio Live\r\n"
				+ "icy-metaint: 16\r\n\r\n", icyBody("StreamTitle='Mivorio - Morning';"));
		final String[] result = new String[2];
		final StreamMetadataTask task = new StreamMetadataTask(new MetadataListener() {
			@Override
			public void onMetadata(final String title, final String station) {
				result[0] = title;
				result[1] = station;
			}
		}, 5000);
		task.execute(url);
		// get waits up to 10 seconds for the background work; idling afterwards runs anything the
		// task posted to the main looper before the asserts.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mivorio - Morning", result[0]);
		assertEquals("Mivorio Live", result[1]);
	}

	@Test
	public void liveStreamPlaysWithTheTitleFromHeadersInTheBody() throws Exception {
		// Here the response head has no icy-metaint; the interval comes in header lines at the
		// start of the body, after a leading CR LF, and the title must still be read from the
		// metadata that follows.
		final String url = this.serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n",
				concat("\r\nicy-metaint:16\r\n\r\n".getBytes("ISO-8859-1"), icyBody("StreamTitle='News at Noon';StreamUrl='';")));
		// Robolectric's MediaPlayer reports any source as 600000 ms long with no preparation
		// delay, so playback of track 0 can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		final AudioService service = Robolectric.buildService(AudioService.class).create().get();
		service.setPlaylist(AudioServiceTest.playlist());
		service.onStartCommand(new Intent(service.getPlayAction()).putExtra(AudioService.EXTRA_TRACK_INDEX, 0), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.Playing, service.getState());
		// Before any metadata arrives, the service shows Live Radio.
		assertEquals("Live Radio", service.getNowPlayingText());

		waitForTitle(service, "News at Noon");
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The most recent broadcast must carry the stream title.
		assertEquals("News at Noon", sent.get(sent.size() - 1).getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT));
	}

	@Test
	public void liveStreamTitleFollowsTheStationWhilePlaying() throws Exception {
		this.serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 16\r\n\r\n",
				icyBody("StreamTitle='Morning Show Live';"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		final AudioService service = Robolectric.buildService(AudioService.class).create().get();
		service.setPlaylist(AudioServiceTest.playlist());
		service.onStartCommand(new Intent(service.getPlayAction()).putExtra(AudioService.EXTRA_TRACK_INDEX, 0), 0, 1);
		waitForTitle(service, "Morning Show Live");
		// From the next request on, the server returns a new title.
		this.body = icyBody("StreamTitle='Traffic at Ten';");
		// Advancing the main looper by 30 seconds runs the service's timed work, which must
		// request the metadata again for the new title to arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForTitle(service, "Traffic at Ten");
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("Traffic at Ten", sent.get(sent.size() - 1).getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT));
	}

	private static void waitForTitle(final AudioService service, final String title) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds, idling the main looper so posted updates run; on
		// timeout the assert reports the last text seen.
		final long deadline = System.currentTimeMillis() + 10000;
		while (!service.getNowPlayingText().equals(title) && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(title, service.getNowPlayingText());
	}

	private static byte[] concat(final byte[] a, final byte[] b) {
		final byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
