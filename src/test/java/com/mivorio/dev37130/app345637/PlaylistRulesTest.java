/*
 * Tests how Playlist picks the next or previous track under each repeat and shuffle mode. It tells
 * an automatic advance at the end of a track apart from a next chosen by the user. playlist(size)
 * builds items numbered 0..size-1 so that indexes are easy to follow.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/** Which track comes next or before, by shuffle and repeat mode. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
	private static Playlist playlist(final int size) {
		final List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < size; i++) {
			// Item i has URL i.mp3 and title "T" + i.
			items.add(new AudioItem("http://media.mivorio.example/" + i + ".mp3", "T" + i, "", AudioSource.FILE));
		}
		return new Playlist("p", Radio61688.class.getName(), "Radio61688", "", "", "", "", items);
	}

	@Test
	public void sequentialNextAndPreviousByRepeatMode() {
		final Playlist playlist = playlist(3);
		// The list starts on its last index, 2, so every call below deals with the end of the
		// list.
		playlist.setCurrentIndex(2);
		// Repeat off: the end of the list stops the player, a user's next wraps around.
		assertFalse(playlist.moveToNext(TrackAdvance.AUTOMATIC));
		assertTrue(playlist.moveToNext(TrackAdvance.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
		// Previous from index 0 wraps back to the last index, 2.
		assertTrue(playlist.moveToPrevious());
		assertEquals(2, playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		// With ONE_TRACK, an automatic advance stays on index 2.
		assertTrue(playlist.moveToNext(TrackAdvance.AUTOMATIC));
		assertEquals(2, playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		assertTrue(playlist.moveToNext(TrackAdvance.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());
		// On an empty playlist even a manual next returns false.
		assertFalse(playlist(0).moveToNext(TrackAdvance.MANUAL));
	}

	@Test
	public void shufflePlaysEveryTrackOnceThenStopsOrRepeats() {
		final Playlist playlist = playlist(20);
		playlist.setShuffleMode(ShuffleMode.SHUFFLE);
		final List<Integer> order = new ArrayList<Integer>();
		// With repeat off, the loop collects indexes until an automatic next returns false at the
		// end of the shuffled order.
		while (playlist.moveToNext(TrackAdvance.AUTOMATIC)) {
			order.add(playlist.getCurrentIndex());
		}
		assertEquals(20, new HashSet<Integer>(order).size());
		assertEquals(20, order.size());
		// A sorted copy of the order must differ from it. For 20 tracks the chance of drawing the
		// identity order is 1 in 20!.
		assertTrue("shuffled", !order.equals(new ArrayList<Integer>(new TreeSet<Integer>(order))));
		// Previous walks the same order back; repeat all starts the same order again.
		playlist.moveToPrevious();
		// The cursor stands on order[19], and previous goes back to order[18].
		assertEquals(order.get(18), Integer.valueOf(playlist.getCurrentIndex()));
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.moveToNext(TrackAdvance.AUTOMATIC);
		// The first call moves from order[18] to order[19]. The second, with ALL_TRACKS, wraps to
		// order[0].
		assertTrue(playlist.moveToNext(TrackAdvance.AUTOMATIC));
		assertEquals(order.get(0), Integer.valueOf(playlist.getCurrentIndex()));
	}
}
