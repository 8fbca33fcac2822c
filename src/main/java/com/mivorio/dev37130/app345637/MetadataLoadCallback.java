/*
 * Handles a finished stream metadata lookup for one AudioItem. It removes dialog 3, clears
 * trackTask, fills Radio61688's trackInfo fields and shows dialog 2. With real metadata, the title
 * gains the song title and a multi-line status text is built. With null metadata or the empty
 * marker, only the item's title is used and the status text is blank. Artist, album and year are
 * always cleared, and trackInfoItem is cleared before the dialog opens.
 */
package com.mivorio.dev37130.app345637;

final class MetadataLoadCallback implements MetadataCallback {
    final Radio61688 radio;
    final AudioItem item;

    MetadataLoadCallback(Radio61688 radio, AudioItem audioItem) {
        this.radio = radio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        this.radio.trackTask = null;
        if (metadata == null || metadata == TrackMetadata.empty()) {
            this.radio.trackInfoTitle = this.item.getTitle();
            this.radio.trackInfoShoutcast = "";
        } else {
            String newLine = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // Example: item title Jazz FM with song Blue in Green gives Jazz FM, a blank line,
                // then Blue in Green, using the platform line separator. An empty song title
                // leaves just the item title.
                this.radio.trackInfoTitle = this.item.getTitle() + newLine + newLine + metadata.getSongTitle();
            } else {
                this.radio.trackInfoTitle = this.item.getTitle();
            }
            StringBuilder builder = new StringBuilder();
            // A non-zero status reads as online and zero reads as offline. The lines that follow
            // give listeners current and unique, peak, maximum, then bitrate, with no newline
            // after the last.
            builder.append(metadata.getStatus() != 0 ? this.radio.getString(R.string.metadata_status_online) : this.radio.getString(R.string.metadata_status_offline)).append(newLine);
            builder.append(this.radio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(newLine);
            builder.append(this.radio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(newLine);
            builder.append(this.radio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(newLine);
            builder.append(this.radio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
            this.radio.trackInfoShoutcast = builder.toString();
        }
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.trackInfoItem = null;
        this.radio.showDialog(2);
    }
}
