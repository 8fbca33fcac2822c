package com.mivorio.dev37130.app345637;

final class MetadataResultCallback implements MetadataListener2 {
    final Radio61688 radio;
    final AudioItem item;

    MetadataResultCallback(Radio61688 radio2, AudioItem audioItem) {
        this.radio = radio2;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataResult(MetadataResult metadata) {
        this.radio.removeDialog(3);
        Radio61688.access$4200(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null result blanks artist, album and year.
        if (metadata != null) {
            this.radio.trackInfoArtist = metadata.getArtist();
            this.radio.trackInfoAlbum = metadata.getAlbum();
            this.radio.trackInfoYear = metadata.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        // Stream details are always blank on this path; title and description come from the item.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        Radio61688.access$4600(this.radio);
        this.radio.showingTrackInfo = true;
        Radio61688.access$5000(this.radio);
        this.radio.showDialog(2);
    }
}
