package com.mivorio.dev37130.app345637;

/**
 * A background read of a track's details for the track info dialog (AsyncTask.cancel).
 */
interface TrackInfoTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
