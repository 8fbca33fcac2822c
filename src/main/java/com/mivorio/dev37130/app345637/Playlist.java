package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tracks of an audio section, with the current track and the shuffle and repeat modes that
 * decide which track comes next. Built by PlaylistBuilder, saved by PlaylistSerializer as JSON,
 * and handed between the activity, the player and the playlist manager as a Parcelable.
 */
public final class Playlist implements Parcelable {
	private static Random random;

	private final String id;
	private final String activityClassName;
	private final String folder;
	private final String title;
	private final String subtitle;
	private final String url;
	private final String description;
	private final ArrayList<AudioItem> items;
	private int currentIndex = -1;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState playbackState = PlaybackState.Stopped;
	/** Play order while shuffling: a permutation of the item indexes. */
	private List<Integer> shuffleOrder;

	Playlist(final String id, final String activityClassName, final String folder, final String title,
			final String subtitle, final String url, final String description, final List<AudioItem> items) {
		this.id = id != null ? id : "";
		this.activityClassName = activityClassName != null ? activityClassName : "";
		this.folder = folder != null ? folder : "";
		this.title = title != null ? title : "";
		this.subtitle = subtitle != null ? subtitle : "";
		this.url = url != null ? url : "";
		this.description = description != null ? description : "";
		this.items = items != null ? new ArrayList<AudioItem>(items) : new ArrayList<AudioItem>();
	}

	/**
	 * A copy of the playlist a serializer has loaded.
	 */
	Playlist(final PlaylistSerializer serializer, final Context context) {
		this(serializer.playlist);
	}

	private Playlist(final Playlist other) {
		this(other.id, other.activityClassName, other.folder, other.title, other.subtitle, other.url,
				other.description, other.items);
		this.currentIndex = other.currentIndex;
		this.shuffleMode = other.shuffleMode;
		this.repeatMode = other.repeatMode;
		this.playbackState = other.playbackState;
	}

	/**
	 * Whether the section's track list holds a playlist link (.pls, .m3u) that must be expanded
	 * into its stream entries before it can be played.
	 */
	static boolean isExpandable(final Context context) {
		final String[] files = context.getResources().getStringArray(R.array.Radio61688_track_files);
		final String[] types = context.getResources().getStringArray(R.array.Radio61688_track_types);
		for (int i = 0; i < files.length; i++) {
			if (i < types.length && AudioSource.fromTypeName(types[i]) == AudioSource.PLAYLIST) {
				return true;
			}
			if (isPlaylistLink(files[i])) {
				return true;
			}
		}
		return false;
	}

	static boolean isPlaylistLink(final String uri) {
		final String path = uri.toLowerCase().replaceAll("[?#].*$", "");
		return path.endsWith(".pls") || path.endsWith(".m3u") || path.endsWith(".m3u8");
	}

	/**
	 * Makes sure the random source used for shuffling exists.
	 */
	static synchronized void ensureInitialized() {
		if (random == null) {
			random = new Random();
		}
	}

	public String getId() {
		return this.id;
	}

	public String getActivityClassName() {
		return this.activityClassName;
	}

	/** The asset folder that the playlist's asset tracks are in. */
	public String getFolder() {
		return this.folder;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getUrl() {
		return this.url;
	}

	public String getDescription() {
		return this.description;
	}

	public int size() {
		return this.items.size();
	}

	public boolean isValidIndex(final int index) {
		return index >= 0 && index < this.items.size();
	}

	/** The item at index, or null for an index out of range. */
	public AudioItem getItem(final int index) {
		return isValidIndex(index) ? this.items.get(index) : null;
	}

	/** The uri of the track at index, or null for an index out of range. */
	public String getTrackAt(final int index) {
		return isValidIndex(index) ? this.items.get(index).getUri() : null;
	}

	public int indexOfItem(final AudioItem item) {
		for (int i = 0; i < this.items.size(); i++) {
			final AudioItem candidate = this.items.get(i);
			if (AudioItem.sameTrack(candidate, item) && candidate.getTitle().equals(item.getTitle())) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfUri(final String uri) {
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	/** -1 when no track is current. */
	public int getCurrentIndex() {
		return this.currentIndex;
	}

	/** An index out of range clears the current track. */
	public void setCurrentIndex(final int index) {
		this.currentIndex = isValidIndex(index) ? index : -1;
	}

	public boolean isCurrentIndex(final int index) {
		return index != -1 && index == this.currentIndex;
	}

	public AudioItem getCurrentItem() {
		return getItem(this.currentIndex);
	}

	/** The same playlist (same id), whatever its tracks and state. */
	public boolean isSameAs(final Playlist other) {
		return other != null && this.id.equals(other.id);
	}

	/** The same playlist with the same tracks in the same order. */
	public boolean matches(final Playlist other) {
		if (!isSameAs(other) || other.items.size() != this.items.size()) {
			return false;
		}
		for (int i = 0; i < this.items.size(); i++) {
			if (!AudioItem.sameTrack(this.items.get(i), other.items.get(i))) {
				return false;
			}
		}
		return true;
	}

	public ShuffleMode getShuffleMode() {
		return this.shuffleMode;
	}

	public void setShuffleMode(final ShuffleMode mode) {
		if (mode != null && mode != this.shuffleMode) {
			this.shuffleMode = mode;
			this.shuffleOrder = null;
		}
	}

	public RepeatMode getRepeatMode() {
		return this.repeatMode;
	}

	public void setRepeatMode(final RepeatMode mode) {
		if (mode != null) {
			this.repeatMode = mode;
		}
	}

	public PlaybackState getPlaybackState() {
		return this.playbackState;
	}

	public void setPlaybackState(final PlaybackState state) {
		if (state != null) {
			this.playbackState = state;
		}
	}

	/**
	 * Moves to the track that follows in play order. When the player finishes a track
	 * (AUTOMATIC), repeat one stays on it; at the end of the list, repeat all starts again from the
	 * first track and repeat off stops. A user's move (MANUAL) wraps around.
	 *
	 * @return false when there is no track to move to.
	 */
	public boolean moveToNext(final TrackAdvance advance) {
		if (this.items.isEmpty()) {
			return false;
		}
		if (advance == TrackAdvance.AUTOMATIC && this.repeatMode == RepeatMode.ONE_TRACK && isValidIndex(this.currentIndex)) {
			return true;
		}
		final List<Integer> order = playOrder();
		int position = order.indexOf(this.currentIndex) + 1;
		if (position >= order.size()) {
			if (advance == TrackAdvance.AUTOMATIC && this.repeatMode == RepeatMode.OFF) {
				return false;
			}
			position = 0;
		}
		this.currentIndex = order.get(position);
		return true;
	}

	/**
	 * Moves to the track before the current one in play order, wrapping to the last.
	 *
	 * @return false when the playlist is empty.
	 */
	public boolean moveToPrevious() {
		if (this.items.isEmpty()) {
			return false;
		}
		final List<Integer> order = playOrder();
		int position = order.indexOf(this.currentIndex) - 1;
		if (position < 0) {
			position = order.size() - 1;
		}
		this.currentIndex = order.get(position);
		return true;
	}

	/** Item indexes in play order: as listed, or a shuffled order kept until the mode changes. */
	private List<Integer> playOrder() {
		final List<Integer> order = new ArrayList<Integer>(this.items.size());
		for (int i = 0; i < this.items.size(); i++) {
			order.add(i);
		}
		if (this.shuffleMode != ShuffleMode.SHUFFLE) {
			return order;
		}
		if (this.shuffleOrder == null || this.shuffleOrder.size() != order.size()) {
			ensureInitialized();
			Collections.shuffle(order, random);
			this.shuffleOrder = order;
		}
		return this.shuffleOrder;
	}

	JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("id", this.id);
		json.put("activityClassName", this.activityClassName);
		json.put("folder", this.folder);
		json.put("title", this.title);
		json.put("subtitle", this.subtitle);
		json.put("url", this.url);
		json.put("description", this.description);
		json.put("currentIndex", this.currentIndex);
		json.put("shuffleMode", this.shuffleMode.name());
		json.put("repeatMode", this.repeatMode.name());
		final JSONArray tracks = new JSONArray();
		for (final AudioItem item : this.items) {
			final JSONObject track = new JSONObject();
			track.put("uri", item.getUri());
			track.put("title", item.getTitle());
			track.put("description", item.getDescription());
			track.put("source", item.getSource().name());
			tracks.put(track);
		}
		json.put("items", tracks);
		return json;
	}

	static Playlist fromJson(final JSONObject json) throws JSONException {
		final JSONArray tracks = json.getJSONArray("items");
		final List<AudioItem> items = new ArrayList<AudioItem>(tracks.length());
		for (int i = 0; i < tracks.length(); i++) {
			final JSONObject track = tracks.getJSONObject(i);
			items.add(new AudioItem(track.getString("uri"), track.optString("title"),
					track.optString("description"), AudioSource.valueOf(track.getString("source"))));
		}
		final Playlist playlist = new Playlist(json.getString("id"), json.optString("activityClassName"),
				json.optString("folder"), json.optString("title"), json.optString("subtitle"),
				json.optString("url"), json.optString("description"), items);
		playlist.setCurrentIndex(json.optInt("currentIndex", -1));
		playlist.setShuffleMode(ShuffleMode.valueOf(json.optString("shuffleMode", ShuffleMode.SEQUENTIAL.name())));
		playlist.setRepeatMode(RepeatMode.valueOf(json.optString("repeatMode", RepeatMode.OFF.name())));
		return playlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.id);
		dest.writeString(this.activityClassName);
		dest.writeString(this.folder);
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
		dest.writeString(this.url);
		dest.writeString(this.description);
		dest.writeTypedList(this.items);
		dest.writeInt(this.currentIndex);
		dest.writeString(this.shuffleMode.name());
		dest.writeString(this.repeatMode.name());
		dest.writeString(this.playbackState.name());
	}

	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
		@Override
		public Playlist createFromParcel(final Parcel in) {
			final String id = in.readString();
			final String activityClassName = in.readString();
			final String folder = in.readString();
			final String title = in.readString();
			final String subtitle = in.readString();
			final String url = in.readString();
			final String description = in.readString();
			final List<AudioItem> items = in.createTypedArrayList(AudioItem.CREATOR);
			final Playlist playlist = new Playlist(id, activityClassName, folder, title, subtitle, url, description, items);
			playlist.currentIndex = in.readInt();
			playlist.shuffleMode = ShuffleMode.valueOf(in.readString());
			playlist.repeatMode = RepeatMode.valueOf(in.readString());
			playlist.playbackState = PlaybackState.valueOf(in.readString());
			return playlist;
		}

		@Override
		public Playlist[] newArray(final int size) {
			return new Playlist[size];
		}
	};
}
