package com.mivorio.dev37130.app345637;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Specialized async task for retrieving video or audio metadata.
 *
 */
public final class MetadataLoadTask extends AsyncTask implements TrackInfoTask {
    /**
     * Receives the loaded metadata.
     */
    private MetadataResultListener listener;

    /**
     * Ctor.
     * @param target The listener for the result.
     */
    public MetadataLoadTask(final MetadataResultListener target) {
        super();
        this.listener = target;
    }

  /**
   * Reads the metadata of the first descriptor.
   * @param params Descriptors of the media file.
   * @return The metadata, or empty metadata if it could not be read.
   */
  private static MetadataResult loadMetadata(final AssetFileDescriptor... params) {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    // Only the first descriptor is read. A null first one gives empty metadata, and an empty array
    // throws.
    if (params[0] != null) {
      try {
        retriever.setDataSource(params[0].getFileDescriptor(), params[0].getStartOffset(),
            params[0].getLength());

        // Artist falls back to album artist when the artist tag is missing. The artist key is
        // extracted twice for this.
        return new AppMetadataBuilder()
        .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
          ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
      } catch (IllegalArgumentException e) {
        // Read failures are printed and fall through to empty metadata.
        e.printStackTrace();
      } catch (RuntimeException e) {
          e.printStackTrace();
      } finally {
        // The retriever is released on every path, including the successful return.
        try {
          retriever.release();
        } catch (java.io.IOException e) {
          e.printStackTrace();
        }
      }
    }

    return MetadataResult.empty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object doInBackground(final Object[] params) {
    // params must be an actual AssetFileDescriptor array, or the cast throws.
    return loadMetadata((AssetFileDescriptor[]) params);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPostExecute(final Object result) {
    final MetadataResult metadata = (MetadataResult) result;
    // A cancelled task, or one whose listener was cleared in onCancelled, delivers nothing.
    if (!this.isCancelled() && this.listener != null) {
        this.listener.onMetadataResult(metadata);
    }
  }

    /**
     * {@inheritDoc}
     */
    @Override
  protected void onCancelled() {
    // Dropping the listener stops a cancelled task from holding on to it.
    this.listener = null;
  }
}
