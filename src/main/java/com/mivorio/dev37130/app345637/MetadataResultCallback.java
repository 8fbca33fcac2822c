/*
 * Fills the track-info fields from a lookup result for one AudioItem, removing dialog 3 and then
 * showing dialog 2. Title and description always come from the item.
 */
package com.mivorio.dev37130.app345637;

final class MetadataResultCallback implements MetadataResultListener {
    final Radio61688 radio;
    final AudioItem item;

    MetadataResultCallback(Radio61688 radio, AudioItem audioItem) {
        this.radio = radio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataResult(MetadataResult metadata) {
        this.radio.removeDialog(3);
        this.radio.trackTask = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null result blanks artist, album and year instead of keeping values from an earlier
        // track. The Shoutcast text is always emptied here.
        if (metadata != null) {
            this.radio.trackInfoArtist = metadata.getArtist();
            this.radio.trackInfoAlbum = metadata.getAlbum();
            this.radio.trackInfoYear = metadata.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.trackInfoItem = null;
        this.radio.showDialog(2);
    }
}
