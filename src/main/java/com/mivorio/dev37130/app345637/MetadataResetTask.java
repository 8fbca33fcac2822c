/*
 * Shows the track-info dialog for an item when no lookup data is available. It removes dialog 3,
 * clears the pending task and item, and blanks artist, album, year and Shoutcast text. It takes
 * the title and description from the item, sets the scroll position to 0 and shows dialog 2.
 */
package com.mivorio.dev37130.app345637;

final class MetadataResetTask implements Runnable {
    final Radio61688 radio;
    final AudioItem item;

    MetadataResetTask(Radio61688 radio, AudioItem audioItem) {
        this.radio = radio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.trackTask = null;
        this.radio.trackInfoItem = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
