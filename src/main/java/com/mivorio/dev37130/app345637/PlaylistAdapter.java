/*
 * Shows a Playlist in a list: one row per track with its title and description, plus a marker that
 * is visible only on the current track. setPlaylist swaps in a new playlist and refreshes the
 * list, and a null playlist shows no rows.
 */
package com.mivorio.dev37130.app345637;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The radio's list: one row per track with its title and description; the current track is
 * marked.
 */
final class PlaylistAdapter extends BaseAdapter {
	private final Radio61688 activity;
	private Playlist playlist;

	PlaylistAdapter(final Radio61688 activity, final Playlist playlist) {
		this.activity = activity;
		this.playlist = playlist;
	}

	void setPlaylist(final Playlist playlist) {
		this.playlist = playlist;
		// notifyDataSetChanged makes the list ask getCount and getView again, so the rows follow
		// the new playlist.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.playlist != null ? this.playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(final int position) {
		// With no playlist or an out-of-range position this returns null, which getView turns into
		// empty texts.
		return this.playlist != null && this.playlist.isValidIndex(position) ? this.playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row = convertView != null ? convertView
				: LayoutInflater.from(this.activity).inflate(R.layout.radio_playlist_row, parent, false);
		final AudioItem item = getItem(position);
		((TextView) row.findViewById(R.id.playlist_row_title)).setText(item != null ? item.getTitle() : "");
		((TextView) row.findViewById(R.id.playlist_row_description)).setText(item != null ? item.getDescription() : "");
		// INVISIBLE rather than GONE keeps the marker's space in every row.
		row.findViewById(R.id.playlist_row_current).setVisibility(
				this.playlist != null && this.playlist.isCurrentIndex(position) ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
